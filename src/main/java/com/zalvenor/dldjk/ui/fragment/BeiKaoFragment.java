/*
 * Builds a study screen with two pages, each a Subject4Fragment for exam type k1 or k4 with
 * question type 1, inside a NoScrollViewPager. Category names from CommonDataHelper fill a
 * DslTabLayout installed on the pager, and two custom headers with indicators also switch pages on
 * click. Each page change writes the current exam and question type into AppApplication and
 * restyles the headers, so code reading those values follows the visible page. The top image only
 * posts BeiKaoTopImageEvent.
 */
package com.zalvenor.dldjk.ui.fragment;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.base.FragmentPagerAdapter;
import com.zalvenor.dldjk.AppApplication;
import com.zalvenor.dldjk.R;
import com.zalvenor.dldjk.base.TitleBarFragment;
import com.zalvenor.dldjk.entity.CommonCategoryEntity;
import com.zalvenor.dldjk.event.BeiKaoTopImageEvent;
import com.zalvenor.dldjk.helper.CommonDataHelper;
import com.zalvenor.dldjk.helper.DensityUtil;
import com.zalvenor.dldjk.widget.tablayout.DslTabLayout;
import com.zalvenor.dldjk.widget.tablayout.ViewPager1Delegate;
import com.leon.core.base.BaseFragment;
import com.widget.layout.NoScrollViewPager;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class BeiKaoFragment extends BaseFragment {

    RelativeLayout rl_item;
    DslTabLayout tab_layout_inside;
    NoScrollViewPager view_pager;
    TextView kemu_1_tv;
    ImageView kemu_1_indicator;
    TextView kemu_4_tv;
    ImageView kemu_4_indicator;

    /**
     * Pages keep the order they are added in, which fixes what each position means.
     */
    private FragmentPagerAdapter<TitleBarFragment> mPagerAdapter;

    @Override
    protected int getViewId() {
        return R.layout.fragment_bei_kao;
    }

    @Override
    protected void initViews() {
        rl_item = getFragmentView().findViewById(R.id.rl_item);
        tab_layout_inside = getFragmentView().findViewById(R.id.tab_layout_inside);
        view_pager = getFragmentView().findViewById(R.id.view_pager);
        kemu_1_tv = getFragmentView().findViewById(R.id.kemu_1_tv);
        kemu_1_indicator = getFragmentView().findViewById(R.id.kemu_1_indicator);
        kemu_4_tv = getFragmentView().findViewById(R.id.kemu_4_tv);
        kemu_4_indicator = getFragmentView().findViewById(R.id.kemu_4_indicator);
        getFragmentView().findViewById(R.id.top_iv).setOnClickListener(view -> topImageClick());
        getFragmentView().findViewById(R.id.kemu_1_layout).setOnClickListener(view -> kemu1Click());
        getFragmentView().findViewById(R.id.kemu_4_layout).setOnClickListener(view -> kemu4Click());

        mPagerAdapter = new FragmentPagerAdapter<>(this);
        // Tab labels come from the category list, while the pages are the two fragments added
        // below.
        List<CommonCategoryEntity> commonCategoryEntity = CommonDataHelper.getInstance().getCommonCategoryEntity();
        List<TitleBarFragment> fragments = new ArrayList<>(4);
        // Order fixes page indexes: 0 is k1 and 1 is k4, which kemu1Click, kemu4Click,
        // onPageSelected and indicatorChange all assume.
        fragments.add(Subject4Fragment.newInstance("k1", "1"));
        fragments.add(Subject4Fragment.newInstance("k4", "1"));

        setAddView(commonCategoryEntity);
        setViewPagerAdapter(fragments);
    }

    public void topImageClick() {
        EventBus.getDefault().post(new BeiKaoTopImageEvent());
    }

    private void setViewPagerAdapter(List<TitleBarFragment> fragments) {
        for (int i = 0; i < fragments.size(); i++) {
            mPagerAdapter.addFragment(fragments.get(i));
        }
        mPagerAdapter.setLazyMode(true);
        view_pager.setAdapter(mPagerAdapter);
        // With a limit of 2 and only two pages, both pages stay alive while the user switches
        // between them.
        view_pager.setOffscreenPageLimit(2);
        ViewPager1Delegate.Companion.install(view_pager, tab_layout_inside, false);
        // Item 0 is selected before the listener is added, so onPageSelected never fires for it.
        // The two calls after the listener set the initial types by hand for that reason.
        view_pager.setCurrentItem(0);
        view_pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                //当前position的数字，就代表当前第几页
                switch (position) {
                    // Position 0 maps to k1 and position 1 to k4, both with question type 1; other
                    // positions leave the stored types unchanged.
                    case 0:
                        AppApplication.getInstance().setCurrentExaminationType("k1");
                        AppApplication.getInstance().setCurrentQuestionType("1");
                        break;
                    case 1:
                        AppApplication.getInstance().setCurrentExaminationType("k4");
                        AppApplication.getInstance().setCurrentQuestionType("1");
                        break;
                }

                // Headers are restyled after the types are written, for every selected position.
                indicatorChange(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        AppApplication.getInstance().setCurrentExaminationType("k1");
        AppApplication.getInstance().setCurrentQuestionType("1");
    }

    private void setAddView(List<CommonCategoryEntity> typeEntities) {
        // Padding base of 14dp in pixels; the last tab gets dp*5/4 on the right, so at density 2
        // it is 28px, giving 35px after integer division.
        int dp = DensityUtil.dp2px(getContext(), 14);
        for (int i = 0; i < typeEntities.size(); i++) {
            TextView tv_name = setView(typeEntities.get(i).getName());
            if (i == typeEntities.size() - 1) tv_name.setPadding(dp, 0, dp * 5 / 4, 0);
            tab_layout_inside.addView(tv_name);
        }
    }

    private TextView setView(String typeName) {
        // Inflated with no parent, so the root's layout attributes are not applied; only the
        // tv_name view found inside is returned and added to the tab layout.
        View inflate = LayoutInflater.from(getActivity()).inflate(R.layout.item_common_type, null);
        TextView tv_name = inflate.findViewById(R.id.tv_name);
        tv_name.setText(typeName);
        return tv_name;
    }

    public void kemu1Click() {
        view_pager.setCurrentItem(0);
    }

    public void kemu4Click() {
        view_pager.setCurrentItem(1);
    }

    private void indicatorChange(int position) {
        // Both headers are first reset to the unselected look, then the case for position marks
        // one with dark color, visible indicator and fake bold; any other position leaves both
        // unselected.
        kemu_1_tv.setTextColor(getContext().getResources().getColor(R.color.color_676f7d));
        kemu_4_tv.setTextColor(getContext().getResources().getColor(R.color.color_676f7d));
        kemu_1_indicator.setVisibility(View.INVISIBLE);
        kemu_4_indicator.setVisibility(View.INVISIBLE);
        kemu_1_tv.getPaint().setFakeBoldText(false);
        kemu_4_tv.getPaint().setFakeBoldText(false);
        switch (position) {
            case 0:
                kemu_1_tv.setTextColor(getContext().getResources().getColor(R.color.color_101010));
                kemu_1_indicator.setVisibility(View.VISIBLE);
                kemu_1_tv.getPaint().setFakeBoldText(true);
                break;
            case 1:
                kemu_4_tv.setTextColor(getContext().getResources().getColor(R.color.color_101010));
                kemu_4_indicator.setVisibility(View.VISIBLE);
                kemu_4_tv.getPaint().setFakeBoldText(true);
                break;
        }
    }

}
