/*
 * Backs the "us" screen: each row opens a screen or an AppUtils page, a switch image shows and
 * flips a stored recommendation flag, and a feed ad fills ad_layout when several stored flags
 * allow it. The comment-reward flow runs in order: pjyxClick sets isJumpMarketComment and opens
 * MarketCommentUtils. On return, onResume or onActivityResult calls marketCommentCallback, which
 * may call sceneSave. The HTTP result of sceneSave goes through MyHandler to sceneSaveSuccess or
 * sceneSaveError. SPUtils holds every persisted flag, and each read goes back to it rather than to
 * a cached copy.
 */
package com.zalvenor.dldjk.ui.fragment;

import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.zalvenor.dldjk.AppApplication;
import com.zalvenor.dldjk.R;
import com.zalvenor.dldjk.ui.activity.CollectionSelectActivity;
import com.zalvenor.dldjk.ui.activity.NewFeedbackActivity;
import com.leon.core.activity.WebActivity;
import com.leon.core.ad.AdChaPingUtils;
import com.leon.core.ad.AdXinXiLiuUtils;
import com.leon.core.base.BaseFragment;
import com.leon.core.dialog.YesNoDialog;
import com.leon.core.event.MarketCommentAdConfigEvent;
import com.leon.core.event.MarketCommentRemoveAdEvent;
import com.leon.core.event.ProxyEvent;
import com.leon.core.listener.OnHttpListener;
import com.leon.core.listener.OnYesNoDialogListener;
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

public class UsFragment extends BaseFragment {

    /**
     * The no-argument Handler binds to the Looper of the thread that builds the fragment, so
     * sceneSave's HTTP callbacks hand their results to that thread through this handler.
     */
    private MyHandler myHandler = new MyHandler(this);

    LinearLayout pjyx_layout;
    ImageView switch_iv;
    FrameLayout ad_layout;

    private YesNoDialog yesNoDialog;

    @Override
    protected void initDialogs() {

        // The dialog is shown only when the switch is on, so confirming always flips the stored
        // value from open to closed and then redraws the icon; cancelling leaves both unchanged.
        yesNoDialog = new YesNoDialog(getContext(), new OnYesNoDialogListener() {
            @Override
            public void onConfirm() {
                SPUtils.getInstance(getContext()).setSwitchOpen(!SPUtils.getInstance(getContext()).getSwitchOpen());
                switchStatus();
            }

            @Override
            public void onCancel() {

            }
        });
    }

    @Override
    protected int getViewId() {
        return R.layout.fragment_us;
    }

    @Override
    protected void initViews() {
        pjyx_layout = getFragmentView().findViewById(R.id.pjyx_layout);
        switch_iv = getFragmentView().findViewById(R.id.switch_iv);
        ad_layout = getFragmentView().findViewById(R.id.ad_layout);

        // Every row sends its click to one method below, so a change to a row's behaviour belongs
        // in that method rather than here.
        getFragmentView().findViewById(R.id.sc_layout).setOnClickListener(view -> scClick());
        getFragmentView().findViewById(R.id.yszc_layout).setOnClickListener(view -> yszcClick());
        getFragmentView().findViewById(R.id.yhxy_layout).setOnClickListener(view -> yhxyClick());
        getFragmentView().findViewById(R.id.sdk_layout).setOnClickListener(view -> sdkClick());
        getFragmentView().findViewById(R.id.qd_layout).setOnClickListener(view -> qdClick());
        getFragmentView().findViewById(R.id.switch_iv).setOnClickListener(view -> switchClick());
        getFragmentView().findViewById(R.id.yjfk_layout).setOnClickListener(view -> yjfkClick());
        getFragmentView().findViewById(R.id.pjyx_layout).setOnClickListener(view -> pjyxClick());
        // Draws the icon from the stored value before any click, so the switch reflects the
        // persisted state on first display.
        switchStatus();
        // The feed ad is requested only when all four checks pass: the ad is enabled, no market
        // comment is recorded, there is no free-ad time, and the shield is not closing ads. If any
        // check fails, ad_layout keeps its inflated state.
        if (SPUtils.getInstance(getContext()).getXinXiLiuAdShow()
                && !SPUtils.getInstance(getContext()).getMarketCommented()
                && !AppApplication.getInstance().getFreeAdTime()
                && !ShieldUtils.getInstance().getShieldCloseAd()) {
            AdXinXiLiuUtils.getInstance().showAd(getActivity(), SPUtils.getInstance(getContext()).getXinXiLiuAdId(), SPUtils.getInstance(getContext()).getXinXiLiuAdSpaceType(), ad_layout);
        }
    }

    /**
     * Called for the shield case; it hides both the comment row and the ad container regardless of
     * the stored flags.
     */
    @Override
    protected void shieldCloseAd() {
        pjyx_layout.setVisibility(View.GONE);
        ad_layout.setVisibility(View.GONE);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The comment row is visible only when no comment is recorded and the scene status is
        // exactly 1. For example, a recorded comment gives GONE whatever the status is.
        pjyx_layout.setVisibility(!SPUtils.getInstance(getContext()).getMarketCommented()
                && SPUtils.getInstance(getContext()).getAdSceneFixedStatus() == 1 ? View.VISIBLE : View.GONE);
        if (SPUtils.getInstance(getContext()).getMarketCommented()) {
            ad_layout.setVisibility(View.GONE);
        }
        // Coming back from the market or web comment screen resumes the fragment, so the callback
        // runs here too; it does nothing unless pjyxClick set the jump flag.
        if (SPUtils.getInstance(getContext()).getAdSceneFixedStatus() == 1) {
            marketCommentCallback();
        }
    }

    public void scClick() {
        startActivity(CollectionSelectActivity.class);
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

    public void qdClick() {
        AppUtils.getInstance().gongXiangQingDan(getContext());
    }

    public void switchClick() {
        // Only turning the switch off asks for confirmation; turning it on flips the stored value
        // and redraws at once.
        if (SPUtils.getInstance(getContext()).getSwitchOpen()) {
            yesNoDialog.show();
            // The title is set after show(), once the dialog has been displayed.
            yesNoDialog.setTitle("当你关闭个性化推荐后，应用将不再根据你的兴趣和行为来推荐相关内容。");
        } else {
            SPUtils.getInstance(getContext()).setSwitchOpen(!SPUtils.getInstance(getContext()).getSwitchOpen());
            switchStatus();
        }
    }

    public void yjfkClick() {
        startActivity(NewFeedbackActivity.class);
    }

    public void pjyxClick() {
        // The praise text is copied and the toast shown only when the stored text is non-empty;
        // the jump to the comment screen happens either way.
        if (!TextUtils.isEmpty(SPUtils.getInstance(getContext()).getMarketCommentPraise())) {
            Utils.getInstance().copy(SPUtils.getInstance(getContext()).getMarketCommentPraise(), getContext());
            MyToast.show(getContext(), "已为您复制简便评论，粘贴即可使用");
        }
        // The flag is set before the jump so that the next marketCommentCallback can tell the
        // return came from this click.
        isJumpMarketComment = true;
        MarketCommentUtils.getInstance().marketComment(getActivity());
    }

    private void switchStatus() {
        switch_iv.setImageDrawable(getContext().getResources().getDrawable(
                SPUtils.getInstance(getContext()).getSwitchOpen() ? R.mipmap.icon_switch_open : R.mipmap.icon_switch_close
        ));
    }

    /**
     * Each ProxyEvent opens WebActivity, passing its title and url as the "title" and "url"
     * extras.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void proxyEvent(ProxyEvent proxyEvent) {
        Intent intent = new Intent(getContext(), WebActivity.class);
        intent.putExtra("title", proxyEvent.getTitle());
        intent.putExtra("url", proxyEvent.getUrl());
        startActivity(intent);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void marketCommentAdConfigEvent(MarketCommentAdConfigEvent marketCommentAdConfigEvent) {
        Log.d("market_comment_aty", "评论去广告成功，再次请求广告配置成功，关闭页面");
        EventBus.getDefault().post(new MarketCommentRemoveAdEvent());
        SPUtils.getInstance(getContext()).setMarketCommentShowing(false);
    }

    /**
     * The class is static and holds only a weak reference, so queued messages do not keep the
     * fragment itself reachable.
     */
    private static class MyHandler extends Handler {

        WeakReference<UsFragment> weakReference;

        public MyHandler(UsFragment usFragment) {
            weakReference = new WeakReference<>(usFragment);
        }

        @Override
        public void handleMessage(Message msg) {
            UsFragment usFragment = weakReference.get();
            // what 0 carries the error text in obj and what 1 carries no payload; any other value
            // is ignored.
            switch (msg.what) {
                case 0:
                    usFragment.sceneSaveError((String) msg.obj);
                    break;
                case 1:
                    usFragment.sceneSaveSuccess();
                    break;
            }
        }
    }

    private boolean isJumpMarketComment;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.d("market_comment_aty", "onActivityResult requestCode " + requestCode);
        // Only the two MarketCommentUtils request codes count, and only while the scene status is
        // 1, the same gate onResume uses.
        if ((requestCode == MarketCommentUtils.REQUEST_MARKET || requestCode == MarketCommentUtils.REQUEST_WEB)
                && SPUtils.getInstance(getContext()).getAdSceneFixedStatus() == 1) {
            marketCommentCallback();
        }
    }

    private void marketCommentCallback() {
        // The flag is cleared before anything else, so when onActivityResult and onResume both
        // fire after one return, only the first call goes on.
        if (isJumpMarketComment) {
            isJumpMarketComment = false;
            // Locale.ROOT keeps the lowercase mapping independent of the device language, so the
            // brand comparison behaves the same everywhere.
            String brand = Build.BRAND.toLowerCase(Locale.ROOT);
            Log.d("market_comment_aty", "brand " + brand);
            // For the four listed brands, the reward needs getMarketCommentTime to be true,
            // otherwise a toast says no comment was made yet. Every other brand goes straight to
            // sceneSave.
            if (brand.equals("xiaomi") || brand.equals("redmi")
                    || brand.equals("huawei") || brand.equals("honor")) {
                Log.d("market_comment_aty", "time " + SPUtils.getInstance(getContext()).getMarketCommentTime());
                if (SPUtils.getInstance(getContext()).getMarketCommentTime()) {
                    MyToast.show(getContext(), "领取成功，已为您去除广告" + SPUtils.getInstance(getContext()).getMarketCommentBenefit() + "小时~");
                    sceneSave();
                } else {
                    MyToast.show(getContext(), "还没有给好评哦!");
                }
            } else {
                sceneSave();
            }
        }
    }

    /**
     * 提交评论场景，成功后标记已评论并刷新广告配置
     */
    private void sceneSave() {
        // Submits the stored fixed scene id. The response text is parsed into BaseResult, and
        // every outcome is routed through myHandler.
        HttpUtils.getInstance().sceneSave(getContext(), SPUtils.getInstance(getContext()).getAdSceneFixedId(),
                new OnHttpListener() {
                    @Override
                    public void onSuccess(String result) {
                        BaseResult baseResult = GsonUtil.stringToObject(result, BaseResult.class);
                        if (baseResult != null) {
                            // Code 0 means success. The commented flag is stored before the ad
                            // config is requested and before the success message, so hideAd then
                            // reads it as true.
                            if (baseResult.getCode() == 0) {
                                SPUtils.getInstance(getContext()).setMarketCommented(true);
                                HttpUtils.getInstance().adConfig(getContext());
                                myHandler.obtainMessage(1).sendToTarget();
                            } else {
                                Message message = myHandler.obtainMessage(0);
                                message.obj = baseResult.getMsg();
                                message.sendToTarget();
                            }
                        } else {
                            // A response that does not parse to BaseResult is reported with a
                            // fixed error text instead of a server message.
                            Message message = myHandler.obtainMessage(0);
                            message.obj = "服务器错误";
                            message.sendToTarget();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Network or request failures show the exception's toString() as the toast
                        // text.
                        Message message = myHandler.obtainMessage(0);
                        message.obj = e.toString();
                        message.sendToTarget();
                    }
                });
    }

    /**
     * hideAd runs first, then the interstitial ad is destroyed and the application finishes its ad
     * activity.
     */
    private void sceneSaveSuccess() {
        hideAd();
        AdChaPingUtils.getInstance().destoryAd();
        AppApplication.getInstance().finishAdActivity();
    }

    private void sceneSaveError(String msg) {
        MyToast.show(getContext(), msg);
    }

    /**
     * Visibility follows the stored commented flag: the row shows only while no comment is
     * recorded, and ad_layout is hidden only once one is. The null checks cover calls made before
     * initViews has bound the views.
     */
    public void hideAd() {
        if (pjyx_layout != null) {
            pjyx_layout.setVisibility(SPUtils.getInstance(getContext()).getMarketCommented() ? View.GONE : View.VISIBLE);
        }
        if (SPUtils.getInstance(getContext()).getMarketCommented() && ad_layout != null) {
            ad_layout.setVisibility(View.GONE);
        }
    }
}
