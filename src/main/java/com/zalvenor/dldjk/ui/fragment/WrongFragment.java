/*
 * The list is filled once, in initViews, from a DbHelper query, and nothing in this fragment
 * reloads it afterwards.
 */
package com.zalvenor.dldjk.ui.fragment;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.db.DbHelper;
import com.zalvenor.dldjk.R;
import com.zalvenor.dldjk.ui.adapter.WrongAdapter;
import com.leon.core.base.BaseFragment;
import com.leon.core.utils.SPUtils;

/**
 * The questions answered wrong for the current car type, as the wrong-question book selects them,
 * listed vertically with WrongAdapter.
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
        // Rows must have subject_type equal to the stored subject type, passed as a string, and
        // isWrongSubject true; for example, a stored type of 1 matches subject_type "1".
        adapter.setList(DbHelper.getInstance().getSubjectDbManager().query("subject_type=? and isWrongSubject=?",
                String.valueOf(SPUtils.getInstance(getContext()).getSubjectType()), true));
    }
}
