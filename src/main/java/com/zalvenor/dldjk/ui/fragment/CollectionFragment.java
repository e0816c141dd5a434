/*
 * Shows the collected questions for exam type k1 in a vertical RecyclerView, drawn by
 * WrongAdapter. The list is read from DBUtils once in initViews, so entries collected later appear
 * only after the view is built again.
 */
package com.zalvenor.dldjk.ui.fragment;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zalvenor.dldjk.R;
import com.zalvenor.dldjk.entity.SubjectEntity;
import com.zalvenor.dldjk.ui.adapter.WrongAdapter;
import com.leon.core.base.BaseFragment;
import com.leon.core.utils.DBUtils;

import java.util.List;

public class CollectionFragment extends BaseFragment {

    RecyclerView recycler_view;

    private WrongAdapter adapter;

    private List<SubjectEntity> list;

    @Override
    protected int getViewId() {
        return R.layout.fragment_collection;
    }

    @Override
    protected void initViews() {
        recycler_view = getFragmentView().findViewById(R.id.recycler_view);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recycler_view.setLayoutManager(layoutManager);
        adapter = new WrongAdapter();
        recycler_view.setAdapter(adapter);

        list = DBUtils.getInstance().collectList("k1");
        adapter.setList(list);
    }

}
