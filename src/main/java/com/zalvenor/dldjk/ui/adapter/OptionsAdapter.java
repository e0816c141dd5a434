/*
 * Lists the options of one question vertically, each row showing "option. description" with a
 * state icon taken from its choiced and replyed flags. A tap first calls ItemClick, where the
 * parent adapter changes the flags and rebinds. Then, for types other than "3", the row posts an
 * ExamsOptionsClickEvent with 1 when the option equals its answer and -1 when it does not.
 */
package com.zalvenor.dldjk.ui.adapter;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.base.BaseAdapter;
import com.zalvenor.dldjk.R;
import com.zalvenor.dldjk.base.MAdapter;
import com.zalvenor.dldjk.entity.OptionEntity;
import com.zalvenor.dldjk.event.ExamsOptionsClickEvent;
import com.zalvenor.dldjk.helper.WLinearLayoutManager;
import com.zalvenor.dldjk.widget.LastLineSpaceTextView;

import org.greenrobot.eventbus.EventBus;

public class OptionsAdapter extends MAdapter<OptionEntity> {

    /**
     * The question's page position is sent in each posted event.
     */
    private final int parentPosition;//父项位置
    /**
     * Type "3" skips the event post and leaves grading to the parent.
     */
    private final String type;

    private ItemClick itemClick;

    public void setItemClick(ItemClick itemClick) {
        this.itemClick = itemClick;
    }

    public interface ItemClick {
        void click(OptionEntity entity, int position);
    }

    public OptionsAdapter(Context context, int parentPosition, String type) {
        super(context);
        this.parentPosition = parentPosition;
        this.type = type;
    }

    @Override
    public BaseAdapter<BaseAdapter<?>.ViewHolder>.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new OptionsAdapter.MHolder();
    }

    private final class MHolder extends BaseAdapter<BaseAdapter<?>.ViewHolder>.ViewHolder {

        ImageView iv_option_state;
        LastLineSpaceTextView tv_answer;

        private MHolder() {
            super(R.layout.item_options_item);
            iv_option_state = findViewById(R.id.iv_option_state);
            tv_answer = findViewById(R.id.tv_answer);
        }

        @Override
        public void onBindView(int position) {
            final OptionEntity item = getItem(position);
            if(null == item) return;

            String option = item.getOption();//选项
            boolean isChoiced = item.isChoiced();//是否选中（点击后选中）
            String answer = item.getAnswer();//答案
            boolean isReplyed = item.isReplyed();//是否作答

            tv_answer.setText((option + ". " + item.getDescription()));
            //自己当前的状态icon
            iv_option_state.setImageResource(getOptionIcon(option, answer, isChoiced, isReplyed));

            itemView.setOnClickListener(v -> {
                // isReplyed is captured at bind time, so the row stays locked until it is rebound.
                if(isReplyed) return;//已经answer就闭环了

                // The event below is posted even when the parent's handler returned early.
                if(itemClick != null)itemClick.click(item, position);
                if(!"3".equals(type)) {
                    ExamsOptionsClickEvent event = new ExamsOptionsClickEvent(parentPosition, option.equals(answer) ? 1 : -1);
                    EventBus.getDefault().post(event);
                }
            });
        }
    }

    /**
     * 获取当前的Option状态
     *
     * @param option 选项
     * @param answer 答案
     * @param isChoice 是否选中
     * @param isReplyed 是否已经作答
     * @return icon
     */
    private int getOptionIcon(String option, String answer, boolean isChoice, boolean isReplyed) {
        int icon;

        // After a reply, a chosen option that matches the answer is correct, another chosen option
        // is wrong, and an unchosen option that matches is also shown as correct; before a reply
        // only the chosen state shows, in blue.
        if(isReplyed) {
            //实际答案
            if(isChoice && option.equals(answer)) {
                icon = R.mipmap.exam_option_correct;//正确
            } else if(isChoice) {
                icon = R.mipmap.exam_option_wrong;//错误
            } else if(option.equals(answer)) {
                icon = R.mipmap.exam_option_correct;
            } else {
                icon = R.mipmap.exam_option_unselected;//无关
            }
        } else {
            icon = isChoice ? R.mipmap.exam_option_selected_blue : R.mipmap.exam_option_unselected;
        }

        return icon;
    }

    @Override
    protected RecyclerView.LayoutManager generateDefaultLayoutManager(Context context) {
        // The vertical, non-reversed layout manager is created from the adapter's own context.
        return new WLinearLayoutManager(getContext(), RecyclerView.VERTICAL, false);
    }
}
