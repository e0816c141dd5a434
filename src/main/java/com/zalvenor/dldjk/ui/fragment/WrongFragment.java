package com.zalvenor.dldjk.ui.fragment;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zalvenor.dldjk.R;
import com.zalvenor.dldjk.ui.adapter.WrongAdapter;
import com.leon.core.base.BaseFragment;

/**
 * A vertical list backed by WrongAdapter. No data is passed in here; the adapter is built with its
 * no-argument constructor.
 */
public class WrongFragment extends BaseFragment {

    RecyclerView recycler_view;

    private WrongAdapter adapter;

    @Override
    protected int getViewId() {
        return R.layout.fragment_wrong;
    }

    @Override
    protected void initViews() {
        recycler_view = getFragmentView().findViewById(R.id.recycler_view);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recycler_view.setLayoutManager(linearLayoutManager);
        adapter = new WrongAdapter();
        recycler_view.setAdapter(adapter);
    }
}
