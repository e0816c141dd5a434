/*
 * Shows a grid of feedback image tiles: an entry equal to "add" becomes an add tile, and any other
 * entry is loaded by Glide as a thumbnail with a remove button. Clicks are not handled here;
 * AddImageEvent and RemoveImageEvent are posted on EventBus so the owner can change its list and
 * pass it back through setList. Every tile gets one square size computed from the screen width.
 */
package com.zalvenor.dldjk.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.zalvenor.dldjk.R;
import com.zalvenor.dldjk.event.AddImageEvent;
import com.zalvenor.dldjk.event.RemoveImageEvent;
import com.leon.core.utils.ScreenUtils;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class FeedbackImgAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{

    private Context context;
    private List<String> list;
    private final int TYPE_ADD = 1;
    private final int TYPE_IMG = 2;
    /**
     * A single LayoutParams instance is built once and set on every tile.
     */
    private FrameLayout.LayoutParams params;

    public FeedbackImgAdapter(Context context) {
        this.context = context;
        int realScreenWidth = ScreenUtils.getInstance().getScreenWidth(context);
        int widthItemPadding = Math.round(context.getResources().getDimension(R.dimen.dp_6));
        int widthLeftMargin = Math.round( context.getResources().getDimension(R.dimen.dp_15));
        int widthRightMargin = Math.round( context.getResources().getDimension(R.dimen.dp_12));
        // The four columns share the width left after the margins; with a width of 1080, a left
        // margin of 45 and a right margin of 36, the result is (1080 − 90 − 108) / 4 = 220.5,
        // which rounds to 221.
        float imageWidth = (realScreenWidth - (widthLeftMargin * 2) - (widthRightMargin * 3)) / (float) 4;
        int itemWidth = Math.round(imageWidth);
        params = new FrameLayout.LayoutParams(itemWidth, itemWidth);
        params.topMargin = widthItemPadding;
        params.bottomMargin = widthItemPadding;
        params.leftMargin = widthItemPadding;
        params.rightMargin = widthItemPadding;
    }

    public void setList(List<String> list) {
        // The list is kept by reference and the whole grid is rebound.
        this.list = list;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The view type comes from getItemViewType, which checks for the "add" entry.
        if (viewType==TYPE_ADD) {
            return new AddViewHolder(LayoutInflater.from(context).inflate(R.layout.item_feedback_add, null, false));
        } else if (viewType == TYPE_IMG) {
            return new ImgViewHolder(LayoutInflater.from(context).inflate(R.layout.item_feedback_img, null, false));
        }
        return null;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof AddViewHolder) {
            AddViewHolder addViewHolder = (AddViewHolder) holder;
            addViewHolder.fb_iv.setLayoutParams(params);
            addViewHolder.fb_iv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    EventBus.getDefault().post(new AddImageEvent());
                }
            });
        }
        if (holder instanceof ImgViewHolder) {
            ImgViewHolder imgViewHolder = (ImgViewHolder) holder;
            imgViewHolder.fb_iv.setLayoutParams(params);
            // Each non-"add" entry is passed to Glide as the image source.
            Glide.with(context).load(list.get(position)).into(imgViewHolder.fb_iv);
            imgViewHolder.remove_iv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The index sent is the adapter position captured when this tile was bound.
                    EventBus.getDefault().post(new RemoveImageEvent(position));
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return list==null ? 0 : list.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The "add" test is exact and case-sensitive.
        return list.get(position).equals("add") ? TYPE_ADD : TYPE_IMG;
    }

    static class ImgViewHolder extends RecyclerView.ViewHolder {
        ImageView fb_iv;
        ImageView remove_iv;
        public ImgViewHolder(@NonNull View itemView) {
            super(itemView);
            fb_iv = itemView.findViewById(R.id.fb_iv);
            remove_iv = itemView.findViewById(R.id.remove_iv);
        }
    }

    static class AddViewHolder extends RecyclerView.ViewHolder {
        ImageView fb_iv;
        public AddViewHolder(@NonNull View itemView) {
            super(itemView);
            fb_iv = itemView.findViewById(R.id.fb_iv);
        }
    }
}
