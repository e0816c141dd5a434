/*
 * Shows each question of a list as one banner page: a video or image, the title tagged with its
 * question type, a progress label and bar, an answer and explanation card, an optional collect
 * row, and a nested OptionsAdapter for the choices. A tap on an option reaches the ItemClick
 * handler set in onBindView. That handler changes the OptionEntity flags and the SubjectEntity
 * reply and wrong flag, and may store the subject. It then reports through AnswerCallback and
 * rebinds the page with notifyItemChanged. Types other than "3" are graded on the first tap, while
 * type "3" toggles choices until the confirm button grades the joined string.
 */
package com.zalvenor.dldjk.ui.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import cn.jzvd.JzvdStd;

import com.base.toast.ToastUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.db.DbHelper;
import com.zalvenor.dldjk.R;
import com.zalvenor.dldjk.entity.OptionEntity;
import com.zalvenor.dldjk.entity.SubjectEntity;
import com.zalvenor.dldjk.event.ExamsOptionsClickEvent;
import com.zalvenor.dldjk.widget.TagTextView;
import com.leon.core.utils.DBUtils;
import com.widget.layout.WrapRecyclerView;
import com.youth.banner.adapter.BannerAdapter;
import com.youth.banner.util.BannerUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class ExerciseExamsAdapter extends BannerAdapter<SubjectEntity, ExerciseExamsAdapter.MHolder> {

    private final Context context;
    /**
     * Only the numeric value is tested: 1 stores answers through DbHelper, 2 makes option taps do
     * nothing and hides the confirm button, and 3 shows the collect row and hides the answer card.
     */
    private final int driveType;//1练习2模拟3收藏

    /**
     * Both callbacks are optional, because every call site checks for null first.
     */
    private AnswerCallback answerCallback;//答案回调
    private CollectCallback collectCallback;//收藏回调

    public void setAnswerCallback(AnswerCallback answerCallback) {
        this.answerCallback = answerCallback;
    }

    public void setCollectCallback(CollectCallback collectCallback) {
        this.collectCallback = collectCallback;
    }

    /**
     * isContinue is true while another page follows; at position 4 of 5 items, nextPosition is 5
     * and isContinue is false.
     */
    public interface AnswerCallback {
        /**
         * 作答完成
         * @param nextPosition 下一题序号
         * @param isWrong 是否错题
         */
        void answerNext(int nextPosition, boolean isWrong, boolean isContinue);
    }

    /**
     * The adapter does not change collect state itself; the icon and text are read again from
     * DBUtils only when the page is bound again.
     */
    public interface CollectCallback {
        void onCollectClick(SubjectEntity subjectEntity, int position);
    }

    public ExerciseExamsAdapter(List<SubjectEntity> datas, Context context, int driveType) {
        super(datas);
        this.context = context;
        this.driveType = driveType;
    }

    @Override
    public MHolder onCreateHolder(ViewGroup parent, int viewType) {
        // Every page uses the same layout, so viewType is ignored.
        return new MHolder(BannerUtils.getView(parent, R.layout.item_drive_exams));
    }

    @Override
    public void onBindView(MHolder holder, SubjectEntity data, int position, int size) {
        // A null subject returns early and leaves the recycled page showing its previous content.
        if(null == data) return;

        //媒体
        String fileUrl = data.getFileUrl();
        bindMedia(holder, fileUrl);

        final String type = data.getType();
        final String reply = data.getReply();

        //题型
        holder.tv_question_type.setText(getQuestionType(type));
        // The label counts from 1, so position 0 of 20 shows "1/20".
        holder.tv_progress.setText((position + 1) + "/" + size);
        // The size check avoids dividing by zero; position 4 of 20 gives 5/20 = 0.25.
        float progress = size > 0 ? ((float) (position + 1) / size) : 0f;
        updateProgressWidth(holder.progress_view, progress);
        //是否多选且没有作答结果
        holder.tv_sure.setVisibility("3".equals(type) && TextUtils.isEmpty(reply) && driveType != 2 ? View.VISIBLE : View.GONE);
        //解析
        holder.cd_answer.setVisibility(!TextUtils.isEmpty(reply) && driveType != 3 ? View.VISIBLE : View.GONE);

        //标题
        List<String> tags = new ArrayList<>();
        tags.add(getQuestionType(type));
        // The title keeps a leading tab before the subject text, and the tag list holds the same
        // type label as the header.
        holder.tv_title.setContentAndTag("\t" + data.getSubjectMatter(), tags);
        //答案
        String answer = data.getAnswer();
        holder.tv_answer.setText(answer);
        holder.tv_reply.setText(reply);
        holder.explains_tv.setText(data.getExplains());

        // Collect state comes from DBUtils on every bind, so after onCollectClick the page must be
        // rebound to refresh the icon and label.
        boolean isCollect = DBUtils.getInstance().isCollect(data);
        holder.collect_item_layout.setVisibility(driveType == 3 ? View.VISIBLE : View.GONE);
        holder.collect_divider.setVisibility(driveType == 3 ? View.VISIBLE : View.GONE);
        holder.collect_item_iv.setImageResource(isCollect ? R.mipmap.icon_collect_selected : R.mipmap.icon_collect_normal);
        holder.collect_item_tv.setText(isCollect ? "取消收藏" : "收藏");
        holder.collect_item_tv.setTextColor(context.getResources().getColor(R.color.color_3273f7));

        holder.collect_item_layout.setOnClickListener(view -> {
            if(collectCallback != null) collectCallback.onCollectClick(data, position);
        });

        final List<OptionEntity> datasOption = data.getOptionEntity();
        // A new OptionsAdapter is built on every bind and is given this page position and the
        // question type for its events and click rules.
        OptionsAdapter adapter = new OptionsAdapter(context, position, type);
        adapter.setItemClick((item, pos) -> {
            // With driveType 2 a tap changes nothing here.
            if(item == null || driveType == 2) return;
            if(!"3".equals(type)) {
                // Once any option is choiced, later taps return at once, so these questions accept
                // only one answer.
                if(!getChoice(datasOption).isEmpty()) return;
                for (int i = 0; i < datasOption.size(); i++) {
                    OptionEntity optionEntity = datasOption.get(i);
                    // Every option is marked replyed, so after the rebind OptionsAdapter shows
                    // correct and wrong icons and ignores taps.
                    optionEntity.setReplyed(true);

                    if(i == pos) {
                        if(optionEntity.isChoiced()) continue;//只允许作答一次

                        String optionValue = optionEntity.getOption();
                        // Correctness is a substring test on the answer string: answer "B" with
                        // option "B" is correct, and option "A" is wrong.
                        boolean isCorrect = answer.contains(optionValue);
                        optionEntity.setChoiced(true);
                        data.setIsWrongSubject(!isCorrect);
                        data.setReply(optionEntity.getOption());
                        //写入数据库
                        if(driveType == 1) {
                            DbHelper.getInstance().getSubjectDbManager().insert(data);
                        }

                        // The callback runs after the reply and wrong flag have been written, so
                        // its receiver sees the graded subject.
                        if(answerCallback != null) answerCallback.answerNext(position+1, !isCorrect, (position + 1) < getItemCount());
                    }
                }
                // The whole page is rebound so the option icons, the confirm button and the answer
                // card all reflect the new reply.
                notifyItemChanged(position);
            } else {
                //多选
                for(int i = 0; i < datasOption.size(); i++) {
                    OptionEntity optionEntity = datasOption.get(i);
                    // Multi-select only toggles the tapped option; nothing is locked or graded
                    // until the confirm button, which marks the options answered.
                    if(i == pos && !optionEntity.isReplyed()) optionEntity.setChoiced(!optionEntity.isChoiced());
                }
                // Rebinding redraws the toggled option with the blue selected icon.
                notifyItemChanged(position);
            }
        });
        adapter.setData(datasOption);
        holder.rv_item.setAdapter(adapter);

        holder.tv_sure.setOnClickListener(v -> {
            // The choices are joined in list order, not in tap order, and the result is empty when
            // nothing is choiced.
            String choiceAnswer = getChoiceAnswer(adapter.getData());
            if(TextUtils.isEmpty(choiceAnswer)) {
                ToastUtils.show("您尚未作答哦~");
                return;
            }
            //统一答案分隔符
            String formattedAnswer = answer.replaceAll(",", "、").replaceAll("，", "、");
            // The match is exact and depends on order: answer "A,C" becomes "A、C" and matches only
            // when A and C are the choiced options.
            boolean isCorrect = formattedAnswer.equals(choiceAnswer);
            data.setIsWrongSubject(!isCorrect);
            data.setReply(choiceAnswer);
            // Marking every option replyed makes the rows ignore further taps, and after the
            // rebind the confirm button is hidden because the reply is set.
            for(int i = 0; i < datasOption.size(); i++) {
                OptionEntity optionEntity = datasOption.get(i);
                optionEntity.setReplyed(true);
            }
            //写入数据库
            if(driveType == 1) {
                DbHelper.getInstance().getSubjectDbManager().insert(data);
            }

            // The event carries 1 for a correct answer and -1 for a wrong one, the same codes
            // OptionsAdapter posts for single taps.
            ExamsOptionsClickEvent event = new ExamsOptionsClickEvent(position, formattedAnswer.equals(choiceAnswer) ? 1 : -1);
            EventBus.getDefault().post(event);

            if(answerCallback != null) answerCallback.answerNext(position+1, !formattedAnswer.equals(choiceAnswer), (position + 1) < getItemCount());


            notifyItemChanged(position);
        });
    }

    //媒体
    private void bindMedia(MHolder holder, String fileUrl) {
        // A null or empty URL hides both the video and the image views.
        if(!TextUtils.isEmpty(fileUrl)) {
            // Only the exact suffixes ".mp4" and ".MP4" choose the video player; any other URL
            // goes to the image path.
            if(fileUrl.endsWith(".mp4") || fileUrl.endsWith(".MP4")) {
                holder.iv_image.setVisibility(View.GONE);
                holder.jz_video.setVisibility(View.VISIBLE);
                holder.jz_video.setUp(fileUrl, "");
            } else {
                holder.iv_image.setVisibility(View.VISIBLE);
                holder.jz_video.setVisibility(View.GONE);
                loadPicsFitWidth(context, fileUrl, holder.iv_image);
            }
        } else {
            holder.iv_image.setVisibility(View.GONE);
            holder.jz_video.setVisibility(View.GONE);
        }
    }

    //题型
    private String getQuestionType(String type) {
        String result;
        // Any type other than "1" or "3", null included, gets the single-choice label.
        if("1".equals(type)) {
            result = "判断题";
        } else if("3".equals(type)) {
            result = "多选题";
        } else {
            result = "单选题";
        }
        return result;
    }

    /**
     * Each page view is looked up once here, and the package-private fields are read directly by
     * onBindView.
     */
    public static final class MHolder extends RecyclerView.ViewHolder {
        JzvdStd jz_video;
        ImageView iv_image;
        LinearLayout rl_item;
        TagTextView tv_title;
        WrapRecyclerView rv_item;
        CardView cd_answer;
        TextView tv_answer;
        TextView tv_sure;
        TextView explains_tv;
        TextView tv_question_type;
        TextView tv_reply;
        TextView tv_progress;
        LinearLayout collect_item_layout;
        ImageView collect_item_iv;
        TextView collect_item_tv;
        View collect_divider;
        View progress_view;

        public MHolder(View view) {
            super(view);
            jz_video = view.findViewById(R.id.jz_video);
            iv_image = view.findViewById(R.id.iv_image);
            rl_item = view.findViewById(R.id.rl_item);
            tv_title = view.findViewById(R.id.tv_title);
            rv_item = view.findViewById(R.id.rv_item);
            cd_answer = view.findViewById(R.id.cd_answer);
            tv_answer = view.findViewById(R.id.tv_answer);
            tv_sure = view.findViewById(R.id.tv_sure);
            explains_tv = view.findViewById(R.id.explains_tv);
            tv_question_type = view.findViewById(R.id.tv_question_type);
            tv_reply = view.findViewById(R.id.tv_reply);
            tv_progress = view.findViewById(R.id.tv_progress);
            progress_view = view.findViewById(R.id.progress_view);
            collect_item_layout = view.findViewById(R.id.collect_item_layout);
            collect_item_iv = view.findViewById(R.id.collect_item_iv);
            collect_item_tv = view.findViewById(R.id.collect_item_tv);
            collect_divider = view.findViewById(R.id.collect_divider);
        }
    }


    private void updateProgressWidth(View progressView, float progress) {
        // The work is posted so it runs after layout; before layout the parent width is still 0.
        progressView.post(() -> {
            View parent = (View) progressView.getParent();
            int parentWidth = parent.getWidth();
            float ratio = Math.max(0f, Math.min(progress, 1f));
            int target = Math.round(parentWidth * ratio);
            // A 300 px parent at a progress of 0.001 rounds to 0, so one pixel is forced to keep
            // the bar visible.
            if (progress > 0f && target == 0) target = 1;
            ViewGroup.LayoutParams lp = progressView.getLayoutParams();
            lp.width = target;
            progressView.requestLayout();
        });
    }

    /**
     * 拿到选中数据
     */
    private List<OptionEntity> getChoice(List<OptionEntity> datas) {
        List<OptionEntity> choiceList = new ArrayList<>();
        for(OptionEntity entity : datas) {
            if(entity.isChoiced()) choiceList.add(entity);
        }

        return choiceList;
    }

    /**
     * 组装选中的答案
     */
    private String getChoiceAnswer(List<OptionEntity> datas) {
        StringBuilder choiceAnswer = new StringBuilder();
        if(null == datas || datas.isEmpty()) return "";
        for(OptionEntity entity : datas) {
            if(entity.isChoiced()) choiceAnswer.append(entity.getOption()).append("、");
        }
        // The trailing separator is dropped, so "A、C、" becomes "A、C".
        if(choiceAnswer.length() > 0) choiceAnswer.deleteCharAt(choiceAnswer.length() - 1);
        return choiceAnswer.toString();
    }

    /**
     * 加载宽度填充的图片
     *
     * @param imageView 显示图片的imageview
     */
    public void loadPicsFitWidth(Context context, String picUrl, final ImageView imageView) {
        RequestBuilder requestBuilder = Glide.with(context).load(picUrl).diskCacheStrategy(DiskCacheStrategy.ALL);
        requestBuilder.listener(new RequestListener<Drawable>() {

            @Override
            public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                // Returning false leaves failure handling to Glide.
                return false;
            }

            @Override
            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                if (imageView == null) {
                    return false;
                }
                if (imageView.getScaleType() != ImageView.ScaleType.FIT_XY) {
                    imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                }
                ViewGroup.LayoutParams params = imageView.getLayoutParams();
                // The height keeps the aspect ratio at the view's inner width: with 400 px inner
                // width, a 200×100 image gives a scale of 2 and a height of 200 plus vertical
                // padding.
                int vw = imageView.getWidth() - imageView.getPaddingStart() - imageView.getPaddingEnd();
                float scale = (float) vw / (float) resource.getIntrinsicWidth();
                int vh = Math.round(resource.getIntrinsicHeight() * scale) + imageView.getPaddingTop() + imageView.getPaddingBottom();
                params.height = vh;
                imageView.setLayoutParams(params);
                // Returning false lets Glide still set the drawable into the view.
                return false;
            }
        }).into(imageView);
    }
}
