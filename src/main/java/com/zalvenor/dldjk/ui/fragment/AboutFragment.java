/*
 * Builds a settings-style screen that wires each row to an action, shows or hides ad areas based
 * on stored preferences, and runs a reward flow for leaving a store review. pjyxClick sets
 * isJumpMarketComment and opens the market page. When the user comes back, onActivityResult or
 * onResume calls marketCommentCallback, which consumes that flag once and may call sceneSave.
 * sceneSave's network callbacks do not touch views; they post messages to MyHandler, which routes
 * them to sceneSaveSuccess or sceneSaveError. EventBus subscribers react to HideAdEvent,
 * ProxyEvent and MarketCommentAdConfigEvent, and updateTopCardVisibility recomputes the top card
 * after each change.
 */
package com.zalvenor.dldjk.ui.fragment;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.zalvenor.dldjk.AppApplication;
import com.zalvenor.dldjk.R;
import com.zalvenor.dldjk.event.HideAdEvent;
import com.zalvenor.dldjk.ui.activity.CollectionActivity;
import com.zalvenor.dldjk.ui.activity.DriveExamsActivity;
import com.zalvenor.dldjk.ui.activity.NewFeedbackActivity;
import com.leon.core.activity.WebActivity;
import com.leon.core.ad.AdChaPingUtils;
import com.leon.core.ad.AdXinXiLiuUtils;
import com.leon.core.ad.IncentiveAdUtils;
import com.leon.core.base.BaseFragment;
import com.leon.core.event.MarketCommentAdConfigEvent;
import com.leon.core.event.MarketCommentRemoveAdEvent;
import com.leon.core.event.ProxyEvent;
import com.leon.core.listener.OnHttpListener;
import com.leon.core.listener.OnIncentiveAdListener;
import com.leon.core.result.BaseResult;
import com.leon.core.shield.ShieldUtils;
import com.leon.core.utils.AppUtils;
import com.leon.core.utils.GsonUtil;
import com.leon.core.utils.HttpUtils;
import com.leon.core.utils.MarketCommentUtils;
import com.leon.core.utils.SPUtils;
import com.leon.core.utils.Utils;
import com.leon.core.widget.MyToast;

import java.lang.ref.WeakReference;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * initViews reads through getFragmentView, so it needs the layout from getViewId to exist; until
 * it runs, every view field below is null.
 */
public class AboutFragment extends BaseFragment {

    CardView qgg_cv;
    ImageView gxhts_switch_iv;

    FrameLayout ad_layout;

    TextView version_tv, email_tv, bah_tv;
    FrameLayout kspqgg_layout, hpqgg_layout;

    /**
     * Only pjyxClick sets this and only marketCommentCallback clears it, so one tap grants at most
     * one reward check; a resume or activity result without a prior tap does nothing.
     */
    private boolean isJumpMarketComment;
    /**
     * Built when the fragment is constructed, so network callbacks always have a target to post
     * to.
     */
    private final MyHandler myHandler = new MyHandler(this);

    @Override
    protected void initViews() {
        qgg_cv = getFragmentView().findViewById(R.id.qgg_cv);
        gxhts_switch_iv = getFragmentView().findViewById(R.id.gxhts_switch_iv);

        ad_layout = getFragmentView().findViewById(R.id.ad_layout);

        version_tv = getFragmentView().findViewById(R.id.version_tv);
        email_tv = getFragmentView().findViewById(R.id.email_tv);
        bah_tv = getFragmentView().findViewById(R.id.bah_tv);
        kspqgg_layout = getFragmentView().findViewById(R.id.kspqgg_layout);
        hpqgg_layout = getFragmentView().findViewById(R.id.hpqgg_layout);

        // Both hpqgg_layout and pjyx_layout lead to pjyxClick, so the ad card and the plain row
        // start the same review flow.
        getFragmentView().findViewById(R.id.kspqgg_layout).setOnClickListener(view -> kspqggClick());
        getFragmentView().findViewById(R.id.wdct_cv).setOnClickListener(view -> wdctClick());
        getFragmentView().findViewById(R.id.wdsc_cv).setOnClickListener(view -> wdscClick());
        getFragmentView().findViewById(R.id.yszc_layout).setOnClickListener(view -> yszcClick());
        getFragmentView().findViewById(R.id.yhxy_layout).setOnClickListener(view -> yhxyClick());
        getFragmentView().findViewById(R.id.sdk_layout).setOnClickListener(view -> sdkClick());
        getFragmentView().findViewById(R.id.xxsj_layout).setOnClickListener(view -> xxsjClick());
        getFragmentView().findViewById(R.id.lxwm_layout).setOnClickListener(view -> lxwmClick());
        getFragmentView().findViewById(R.id.bah_layout).setOnClickListener(view -> bahClick());
        getFragmentView().findViewById(R.id.gxhts_switch_iv).setOnClickListener(view -> gxhtsClick());
        getFragmentView().findViewById(R.id.yjfk_layout).setOnClickListener(view -> yjfkClick());
        getFragmentView().findViewById(R.id.hpqgg_layout).setOnClickListener(view -> pjyxClick());
        getFragmentView().findViewById(R.id.pjyx_layout).setOnClickListener(view -> pjyxClick());

        version_tv.setText("版本号: " + Utils.getInstance().getVersion(getContext()));
        gxhtsSwitchStatus();

        email_tv.setText(SPUtils.getInstance(getContext()).getEmail());
        bah_tv.setText(SPUtils.getInstance(getContext()).getBeiAnHao());

        // Run after the text setup so the top card matches the stored flags before any ad is
        // requested.
        updateTopCardVisibility();

        Log.d("about_frg", "bannerAdShow " + (SPUtils.getInstance(getContext()).getXinXiLiuAdShow() && !SPUtils.getInstance(getContext()).getMarketCommented()));
        // The feed ad is requested into ad_layout only if it is enabled in preferences, no review
        // has been recorded, the app is not in free-ad time, and ShieldUtils does not close ads;
        // any failed check leaves the container empty.
        if (SPUtils.getInstance(getContext()).getXinXiLiuAdShow() && !SPUtils.getInstance(getContext()).getMarketCommented()) {
            if (!AppApplication.getInstance().getFreeAdTime() && !ShieldUtils.getInstance().getShieldCloseAd()) {
                AdXinXiLiuUtils.getInstance().showAd(getActivity(), SPUtils.getInstance(getContext()).getXinXiLiuAdId(), SPUtils.getInstance(getContext()).getXinXiLiuAdSpaceType(), ad_layout);
            }
        }
    }

    @Override
    protected void shieldCloseAd() {
        // Uses GONE rather than INVISIBLE for all four containers so the hidden card takes no
        // space.
        qgg_cv.setVisibility(View.GONE);
        kspqgg_layout.setVisibility(View.GONE);
        hpqgg_layout.setVisibility(View.GONE);
        ad_layout.setVisibility(View.GONE);
    }

    public void hideAd() {
        Log.d("about_frg","hideAd()");
        if (hpqgg_layout != null && hpqgg_layout.getVisibility() != View.GONE) {
            // INVISIBLE keeps this slot's space inside the card, while ad_layout below collapses
            // completely.
            hpqgg_layout.setVisibility(View.INVISIBLE);
        }
        if (ad_layout != null && ad_layout.getVisibility() != View.GONE) {
            ad_layout.setVisibility(View.GONE);
        }
        // The main screen may call this before the tab's views exist; onResume calls it again.
        if (hpqgg_layout != null) {
            updateTopCardVisibility();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        Log.e("about_frg", "getMarketCommented " + SPUtils.getInstance(getContext()).getMarketCommented());
        // Checked on every resume, so a review recorded while the user was away hides ads as soon
        // as the screen returns.
        if (SPUtils.getInstance(getContext()).getMarketCommented()) {
            hideAd();
        }
        updateTopCardVisibility();

        // Status 1 turns the review reward on. If onActivityResult and onResume both fire after
        // one return, only the first grants anything, because marketCommentCallback clears
        // isJumpMarketComment.
        if (1 == SPUtils.getInstance(getContext()).getAdSceneFixedStatus()) {
            marketCommentCallback();
        }
    }

    private void updateTopCardVisibility() {
        // Example: not yet commented and status 1 gives pjyxAd true; with kspAd false,
        // hpqgg_layout is VISIBLE, kspqgg_layout INVISIBLE and the card VISIBLE. If both are
        // false, the card is GONE and both children are hidden with it.
        boolean pjyxAd = !SPUtils.getInstance(getContext()).getMarketCommented() && 1 == SPUtils.getInstance(getContext()).getAdSceneFixedStatus();
        boolean kspAd = SPUtils.getInstance(getContext()).getJiLiFixedFreeTimeAdShow();

        hpqgg_layout.setVisibility(pjyxAd ? View.VISIBLE : View.INVISIBLE);
        kspqgg_layout.setVisibility(kspAd ? View.VISIBLE : View.INVISIBLE);
        qgg_cv.setVisibility(pjyxAd || kspAd ? View.VISIBLE : View.GONE);
    }

    public void kspqggClick() {
        // Loads the rewarded ad with the stored ad id and space type; the reward is reported with
        // a separate stored free-time id.
        IncentiveAdUtils.getInstance().incentiveAd(getActivity(), SPUtils.getInstance(getContext()).getJiLiFixedFreeTimeAdId(), SPUtils.getInstance(getContext()).getJiLiFixedFreeTimeSpaceType(), new OnIncentiveAdListener() {
            @Override
            public void onIncentiveAdClose(boolean done) {
                // Reports the free-time reward only when the ad was watched to the end.
                if (done) {
                    HttpUtils.getInstance().freeTimeAdvert(getContext(), SPUtils.getInstance(getContext()).getJiLiFixedFreeTimeId());
                }
            }
        });
    }

    public void wdctClick() {
        // Opens the exam screen with the app-wide current examination and question type, so it
        // follows whatever type is selected elsewhere.
        DriveExamsActivity.start(getContext(), AppApplication.getInstance().getCurrentExaminationType(), AppApplication.getInstance().getCurrentQuestionType(), 2, 0);
    }

    public void wdscClick() {
        startActivity(CollectionActivity.class);
    }

    public void yszcClick() {
        AppUtils.getInstance().yinSiZhengCe(getContext());
    }

    public void yhxyClick() {
        AppUtils.getInstance().yongHuXieYi(getContext());
    }

    public void sdkClick() {
        AppUtils.getInstance().sdkList(getContext());
    }

    public void xxsjClick() {
        AppUtils.getInstance().gongXiangQingDan(getContext());
    }

    public void lxwmClick() {
        // Delegates to emailClick so the contact row and the email behaviour share one path.
        emailClick();
    }

    public void bahClick() {
        Utils.getInstance().beiAnHaoJump(getContext());
    }

    /**
     * 联系邮箱开发者
     */
    private void emailClick() {
        // ACTION_SENDTO with a mailto URI limits the chooser to mail apps. The subject carries the
        // app name and version; if no app handles it, the catch shows a toast instead of crashing.
        Intent intent = new Intent(Intent.ACTION_SENDTO);
        intent.setData(Uri.parse("mailto:" + SPUtils.getInstance(getContext()).getEmail()));
        intent.putExtra(Intent.EXTRA_SUBJECT, "用户反馈 - " + getResources().getString(R.string.app_name) + " - v " + Utils.getInstance().getVersion(getContext()));
        intent.putExtra(Intent.EXTRA_TEXT, getResources().getString(R.string.email_content));
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            MyToast.show(getContext(), "未找到邮件应用");
        }
    }

    /**
     * 协议点击事件接收，打开协议页面
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void proxyEvent(ProxyEvent proxyEvent) {
        Intent intent = new Intent(getContext(), WebActivity.class);
        // NEW_TASK is set because the event may arrive while this fragment is not the foreground
        // screen.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("title", proxyEvent.getTitle());
        intent.putExtra("url", proxyEvent.getUrl());
        startActivity(intent);
    }

    /**
     * 切换开关并刷新显示
     */
    public void gxhtsClick() {
        // The stored preference is the source of truth: it is flipped first, then the icon is
        // redrawn from what was saved.
        SPUtils.getInstance(getContext()).setSwitchOpen(!SPUtils.getInstance(getContext()).getSwitchOpen());
        gxhtsSwitchStatus();
    }

    /**
     * 根据保存的开关状态刷新开关图标
     */
    private void gxhtsSwitchStatus() {
        gxhts_switch_iv.setImageDrawable(getContext().getResources().getDrawable(SPUtils.getInstance(getContext()).getSwitchOpen() ? R.mipmap.icon_switch_open : R.mipmap.icon_switch_close));
    }

    public void yjfkClick() {
        Intent intent = new Intent(getContext(), NewFeedbackActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        getContext().startActivity(intent);
    }

    /**
     * 评价有礼
     */
    public void pjyxClick() {
        // The praise text goes to the clipboard only when it is non-empty. The flag is set before
        // the market page opens so the return path can tell that this tap started it.
        if (!TextUtils.isEmpty(SPUtils.getInstance(getContext()).getMarketCommentPraise())) {
            Utils.getInstance().copy(SPUtils.getInstance(getContext()).getMarketCommentPraise(), getContext());
            MyToast.show(getContext(), "已为您复制简便评价，粘贴即可使用");
        }
        isJumpMarketComment = true;
        MarketCommentUtils.getInstance().marketComment(getActivity());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void marketCommentAdConfigEvent(MarketCommentAdConfigEvent marketCommentAdConfigEvent) {
        Log.d("about_market_comment", "market comment ad config success");

        // Passes the config success on as a remove-ad event and clears the showing flag so the
        // review prompt is not treated as open.
        EventBus.getDefault().post(new MarketCommentRemoveAdEvent());
        SPUtils.getInstance(getContext()).setMarketCommentShowing(false);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.d("about_market_comment", "onActivityResult requestCode " + requestCode);
        // Only the two MarketCommentUtils request codes lead on to the reward check; all other
        // results pass through to super and stop there.
        if (requestCode == MarketCommentUtils.REQUEST_MARKET || requestCode == MarketCommentUtils.REQUEST_WEB) {
            if (1 == SPUtils.getInstance(getContext()).getAdSceneFixedStatus()) {
                marketCommentCallback();
            }
        }
    }

    private void marketCommentCallback() {
        if (isJumpMarketComment) {
            isJumpMarketComment = false;
            // Locale.ROOT keeps the lowercasing independent of the device language, so the brand
            // comparison below is stable.
            String brand = Build.BRAND.toLowerCase(Locale.ROOT);
            Log.d("about_market_comment", "brand " + brand);
            // For the four listed brands, the reward also needs getMarketCommentTime to be true,
            // otherwise only a toast appears and nothing is saved; every other brand goes straight
            // to sceneSave.
            if (brand.equals("xiaomi") || brand.equals("redmi") || brand.equals("huawei") || brand.equals("honor")) {
                Log.d("about_market_comment", "time " + SPUtils.getInstance(getContext()).getMarketCommentTime());

                if (SPUtils.getInstance(getContext()).getMarketCommentTime()) {
                    MyToast.show(getContext(), "领取成功，已为您去除广告" + SPUtils.getInstance(getContext()).getMarketCommentBenefit() + "小时");
                    sceneSave();
                } else {
                    MyToast.show(getContext(), "还没有给好评哦");
                }
            } else {
                sceneSave();
            }
        }
    }

    private void sceneSave() {
        // A parsed code of 0 sends message 1; a non-zero code sends message 0 with the server's
        // text; an unparseable body or a network error sends message 0 with a fixed or exception
        // text. Views are changed only in the handler.
        HttpUtils.getInstance().sceneSave(getContext(), SPUtils.getInstance(getContext()).getAdSceneFixedId(), new OnHttpListener() {
            @Override
            public void onSuccess(String result) {
                BaseResult baseResult = GsonUtil.stringToObject(result, BaseResult.class);
                if (baseResult != null) {
                    if (baseResult.getCode() == 0) {
                        // Saved before message 1 is handled, so updateTopCardVisibility in
                        // sceneSaveSuccess already sees the review as done and stops offering it.
                        SPUtils.getInstance(getContext()).setMarketCommented(true);
                        HttpUtils.getInstance().adConfig(getContext());

                        Message message = myHandler.obtainMessage(1);
                        message.sendToTarget();
                    } else {
                        Message message = myHandler.obtainMessage(0);
                        message.obj = baseResult.getMsg();
                        message.sendToTarget();
                    }
                } else {
                    Message message = myHandler.obtainMessage(0);
                    message.obj = "服务器错误";
                    message.sendToTarget();
                }
            }

            @Override
            public void onError(Throwable throwable) {
                Message message = myHandler.obtainMessage(0);
                message.obj = throwable.toString();
                message.sendToTarget();
            }
        });
    }

    private void sceneSaveSuccess() {
        // This fragment also subscribes to HideAdEvent, so it runs hideAd itself on top of the
        // direct hiding below.
        EventBus.getDefault().post(new HideAdEvent());
        AdChaPingUtils.getInstance().destoryAd();
        AppApplication.getInstance().finishAdActivity();
        hpqgg_layout.setVisibility(View.GONE);
        ad_layout.setVisibility(View.GONE);
        // Since the review is now recorded, this turns hpqgg_layout's GONE into INVISIBLE and
        // collapses the card unless kspAd still holds.
        updateTopCardVisibility();
    }

    private void sceneSaveError(String errorMsg) {
        // Shows whatever text the handler received: the server message, the fixed error text or
        // the exception string.
        MyToast.show(getContext(), errorMsg);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void hideAdEvent(HideAdEvent hideAdEvent) {
        // Lets other screens hide this tab's ads; hideAd's null checks cover an event that arrives
        // before initViews.
        hideAd();
    }

    @Override
    protected int getViewId() {
        return R.layout.fragment_about;
    }

    private static class MyHandler extends Handler {
        /**
         * Weak so a pending message does not keep a destroyed fragment alive; if the fragment has
         * been collected, the message is dropped.
         */
        private final WeakReference<AboutFragment> weakReference;

        MyHandler(AboutFragment fragment) {
            weakReference = new WeakReference<AboutFragment>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            AboutFragment aboutFragment = weakReference.get();
            if (aboutFragment == null) {
                return;
            }
            // what 0 must carry a String in obj; what 1 has no payload; any other value is
            // ignored.
            if (msg.what == 0) {
                aboutFragment.sceneSaveError((String) msg.obj);
            } else if (msg.what == 1) {
                aboutFragment.sceneSaveSuccess();
            }
        }
    }
}
