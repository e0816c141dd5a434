/*
 * Plays one bundled video. The "video_name" argument names an asset, which is copied into the
 * cache, and the JzvdStd player is set up on that file. A frame taken at one second becomes the
 * poster, with the launcher icon as fallback. VideoPauseEvent pauses playback if it is running.
 */
package com.zalvenor.dldjk.ui.fragment;

import android.graphics.Bitmap;
import android.view.View;

import cn.jzvd.JzvdStd;

import com.zalvenor.dldjk.R;
import com.zalvenor.dldjk.event.VideoPauseEvent;
import com.zalvenor.dldjk.utils.AssetsFileUtils;
import com.leon.core.base.BaseFragment;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class VideoFragment extends BaseFragment {

    JzvdStd jz_video;
    private String video_name;
    /**
     * Frame time is in microseconds, so 1,000,000 takes the poster frame at the one-second mark.
     */
    private final long FRAME_TIME_US = 1000000;

    @Override
    protected int getViewId() {
        return R.layout.fragment_video;
    }

    @Override
    protected void initViews() {
        jz_video = getFragmentView().findViewById(R.id.jz_video);

        video_name = getArguments().getString("video_name");
        String filePath = AssetsFileUtils.copyAssetsFileToCache(getContext(), video_name);
        // When the copy returns null, the player is never set up, but the fullscreen button is
        // still hidden below.
        if (filePath != null) {
            jz_video.setUp(filePath, "本地视频", 0);
            // The launcher icon is set first so that it stays as the poster when frame extraction
            // returns null.
            jz_video.posterImageView.setImageResource(R.mipmap.ic_launcher);
            Bitmap bitmap = AssetsFileUtils.getVideoFrameAtTime(filePath, FRAME_TIME_US);
            if (bitmap != null) {
                jz_video.posterImageView.setImageBitmap(bitmap);
            }
        }
        jz_video.fullscreenButton.setVisibility(View.GONE);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void videoPauseEvent(VideoPauseEvent videoPauseEvent) {
        pause();
    }

    private void pause() {
        // Pauses only when the media interface reports it is playing, so an idle player is left
        // alone.
        if (jz_video.mediaInterface.isPlaying()) {
            jz_video.mediaInterface.pause();
        }
    }
}
