/*
 * Builds the about screen: policy, agreement, feedback, email and list links, a
 * personalised-recommendation switch stored through SPUtils, and an optional feed ad in ad_layout.
 * A review reward runs across several methods: pjyxClick sets isJumpMarketComment and opens the
 * store, and on return both onResume and onActivityResult call marketCommentCallback, which
 * consumes the flag and may call sceneSave. The sceneSave response reaches the UI through
 * MyHandler as message 1 for success or 0 for error. On success the commented flag is stored, the
 * ad config is requested again, and the ad views are hidden and FixedCommentEvent is posted.
 */
package com.zalvenor.dldjk.ui.fragment;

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

import com.zalvenor.dldjk.AppApplication;
import com.zalvenor.dldjk.R;
import com.zalvenor.dldjk.event.FixedCommentEvent;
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

public class AboutUsFragment extends BaseFragment {

    ImageView switch_iv;
    FrameLayout ad_layout;
    FrameLayout pjyx_layout;
    TextView email_tv;

    private YesNoDialog yesNoDialog;
    /**
     * Set only by pjyxClick and cleared only by marketCommentCallback, so it marks one pending
     * return from the store.
     */
    private boolean isJumpMarketComment;//是否跳转了应用市场评论

    /**
     * Built with the fragment's fields, so it uses the Looper of the thread constructing the
     * fragment; sceneSaveSuccess and sceneSaveError run there.
     */
    private MyHandler myHandler = new MyHandler(this);

    @Override
    protected int getViewId() {
        return R.layout.fragment_about_us;
    }

    @Override
    protected void initDialogs() {
        // Shown only while the switch is on, so confirming flips the stored value to off and
        // redraws the icon; cancelling changes nothing.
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
    protected void initViews() {
        switch_iv = getFragmentView().findViewById(R.id.switch_iv);
        ad_layout = getFragmentView().findViewById(R.id.ad_layout);
        pjyx_layout = getFragmentView().findViewById(R.id.pjyx_layout);
        email_tv = getFragmentView().findViewById(R.id.email_tv);
        getFragmentView().findViewById(R.id.yszc_layout).setOnClickListener(view -> yszcClick());
        getFragmentView().findViewById(R.id.yhxy_layout).setOnClickListener(view -> yhxyClick());
        getFragmentView().findViewById(R.id.yjfk_layout).setOnClickListener(view -> yjfkClick());
        getFragmentView().findViewById(R.id.switch_iv).setOnClickListener(view -> switchClick());
        getFragmentView().findViewById(R.id.pjyx_layout).setOnClickListener(view -> pjyxClick());
        getFragmentView().findViewById(R.id.lxwm_layout).setOnClickListener(view -> lxwmClick());
        getFragmentView().findViewById(R.id.sdk_layout).setOnClickListener(view -> sdkClick());
        getFragmentView().findViewById(R.id.xxqd_layout).setOnClickListener(view -> xxqdClick());

        // The layout's own text stays unless a non-empty email is stored.
        if (!TextUtils.isEmpty(SPUtils.getInstance(getContext()).getEmail())) email_tv.setText(SPUtils.getInstance(getContext()).getEmail());

        switchStatus();
        // The feed ad loads only when all four hold: feed ads are enabled, no review reward has
        // been stored, the application reports no free-ad time, and the shield does not close ads.
        if (SPUtils.getInstance(getContext()).getXinXiLiuAdShow() && !SPUtils.getInstance(getContext()).getMarketCommented() && !AppApplication.getInstance().getFreeAdTime() && !ShieldUtils.getInstance().getShieldCloseAd())
            AdXinXiLiuUtils.getInstance().showAd(getActivity(), SPUtils.getInstance(getContext()).getXinXiLiuAdId(), SPUtils.getInstance(getContext()).getXinXiLiuAdSpaceType(), ad_layout);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The review entry shows only while scene status is 1 and no reward is stored; INVISIBLE
        // keeps its space in the layout.
        pjyx_layout.setVisibility(!SPUtils.getInstance(getContext()).getMarketCommented() && SPUtils.getInstance(getContext()).getAdSceneFixedStatus() == 1 ? View.VISIBLE : View.INVISIBLE);
        if (SPUtils.getInstance(getContext()).getMarketCommented())
            ad_layout.setVisibility(View.GONE);

        // Coming back from the store resumes the fragment, so the callback runs here as well; it
        // does nothing unless pjyxClick set the flag.
        if (SPUtils.getInstance(getContext()).getAdSceneFixedStatus() == 1) marketCommentCallback();
    }

    public void yszcClick() {
        AppUtils.getInstance().yinSiZhengCe(getContext());
    }

    public void yhxyClick() {
        AppUtils.getInstance().yongHuXieYi(getContext());
    }

    public void yjfkClick() {
        startActivity(NewFeedbackActivity.class);
    }

    /**
     * Turning the switch off asks for confirmation through yesNoDialog; turning it on flips the
     * stored value at once.
     */
    public void switchClick() {
        if (SPUtils.getInstance(getContext()).getSwitchOpen()) {
            yesNoDialog.show();
            yesNoDialog.setTitle("当你关闭个性化推荐后，应用将不再根据你的兴趣和行为来推荐相关内容。");
        } else {
            SPUtils.getInstance(getContext()).setSwitchOpen(!SPUtils.getInstance(getContext()).getSwitchOpen());
            switchStatus();
        }
    }

    public void pjyxClick() {
        // When a ready-made review text is configured, it goes to the clipboard before the store
        // opens so the user can paste it.
        if (!TextUtils.isEmpty(SPUtils.getInstance(getContext()).getMarketCommentPraise())) {
            Utils.getInstance().copy(SPUtils.getInstance(getContext()).getMarketCommentPraise(), getContext());
            MyToast.show(getContext(), "已为您复制简便评论，粘贴即可使用");
        }

        // The flag must be set before launching so the return path knows the user went to the
        // store.
        isJumpMarketComment = true;
        MarketCommentUtils.getInstance().marketComment(getActivity());
    }

    public void lxwmClick() {
        // If no app handles the mailto intent, startActivity throws and the catch copies the
        // address to the clipboard instead.
        try {
            Intent intent = new Intent(Intent.ACTION_SENDTO);
            intent.setData(Uri.parse("mailto:" + SPUtils.getInstance(getContext()).getEmail()));
            // Subject joins fixed text, app name and version; for app name "A" and version "2.1"
            // it reads "用户反馈 - A - v 2.1".
            intent.putExtra(Intent.EXTRA_SUBJECT, "用户反馈 - " + getResources().getString(R.string.app_name) + " - v " + Utils.getInstance().getVersion(getContext()));
            intent.putExtra(Intent.EXTRA_TEXT, getResources().getString(R.string.email_content));
            startActivity(intent);
        } catch (Exception e) {
            Utils.getInstance().copy(SPUtils.getInstance(getContext()).getEmail(), getContext());
            MyToast.show(getContext(), "邮箱地址已复制，去发送邮件吧");
        }
    }

    public void sdkClick() {
        AppUtils.getInstance().sdkList(getContext());
    }

    public void xxqdClick() {
        AppUtils.getInstance().gongXiangQingDan(getContext());
    }

    private void switchStatus() {
        // Icon follows the stored switch value, so this is called after every change to it.
        switch_iv.setImageDrawable(getContext().getResources().getDrawable(SPUtils.getInstance(getContext()).getSwitchOpen() ? R.mipmap.icon_switch_open : R.mipmap.icon_switch_close));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void proxyEvent(ProxyEvent event) {
        Intent intent = new Intent(getContext(), WebActivity.class);
        intent.putExtra("title", event.getTitle());
        intent.putExtra("url", event.getUrl());
        startActivity(intent);
    }

    /**
     * 接收移除广告显示的信息
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void marketCommentAdConfigEvent(MarketCommentAdConfigEvent event) {
        Log.d("market_comment_aty", "评论去广告成功，再次请求广告配置成功，关闭页面");
        // Passes the result on as MarketCommentRemoveAdEvent for other subscribers, then clears
        // the stored showing flag.
        EventBus.getDefault().post(new MarketCommentRemoveAdEvent());
        SPUtils.getInstance(getContext()).setMarketCommentShowing(false);
    }

    /**
     * 接收点击页面返回时调用
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        Log.d("market_comment_aty", "onActivityResult requestCode " + requestCode);
        // Both store request codes are treated as returns from the app store. onResume may
        // also fire, and the flag keeps the reward to one run.
        if (requestCode == MarketCommentUtils.REQUEST_MARKET || requestCode == MarketCommentUtils.REQUEST_WEB) {//应用商店的回调
            if (SPUtils.getInstance(getContext()).getAdSceneFixedStatus() == 1) marketCommentCallback();
        }
    }

    private void marketCommentCallback() {
        // Clearing the flag first makes the second trigger, from onResume or onActivityResult,
        // find it false and return.
        if (isJumpMarketComment) {
            isJumpMarketComment = false;

            // Lower-casing with Locale.ROOT keeps the comparison independent of the device locale,
            // so "Redmi" becomes "redmi".
            String brand = Build.BRAND.toLowerCase(Locale.ROOT);
            Log.d("market_comment_aty", "brand " + brand);
            // For these four brands the reward needs getMarketCommentTime to be true; any other
            // brand goes straight to sceneSave without that check.
            if (brand.equals("xiaomi") || brand.equals("redmi") || brand.equals("huawei") || brand.equals("honor")) {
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

    private void sceneSave() {
        // Sends the stored fixed ad scene id; every outcome is handed to myHandler as a Message
        // rather than touching views inside the listener.
        HttpUtils.getInstance().sceneSave(getContext(), SPUtils.getInstance(getContext()).getAdSceneFixedId(), new OnHttpListener() {
            @Override
            public void onSuccess(String result) {
                // A null parse result is reported as a server error; code 0 is success, and any
                // other code shows the server's message.
                BaseResult baseResult = GsonUtil.stringToObject(result, BaseResult.class);
                if (baseResult != null) {
                    if (baseResult.getCode() == 0) {
                        // Stored before the success message is sent, so hideAd and later onResume
                        // calls read the flag as true.
                        SPUtils.getInstance(getContext()).setMarketCommented(true);

                        HttpUtils.getInstance().adConfig(getContext());

                        myHandler.obtainMessage(1).sendToTarget();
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
                // The error text shown is the throwable's toString.
                message.obj = throwable.toString();
                message.sendToTarget();
            }
        });
    }

    private void sceneSaveSuccess() {
        // Hides the review entry and feed ad, destroys the AdChaPingUtils ad, finishes the
        // application's ad activity, then posts FixedCommentEvent.
        hideAd();
        AdChaPingUtils.getInstance().destoryAd();
        AppApplication.getInstance().finishAdActivity();

        EventBus.getDefault().post(new FixedCommentEvent());
    }

    private void sceneSaveError(String msg) {
        MyToast.show(getContext(), msg);
    }

    public void hideAd() {
        // Null checks guard views not yet bound by initViews; once the commented flag is set the
        // review entry becomes INVISIBLE and the ad container GONE.
        if (pjyx_layout != null) {
            pjyx_layout.setVisibility(SPUtils.getInstance(getContext()).getMarketCommented() ? View.INVISIBLE : View.VISIBLE);
        }
        if (SPUtils.getInstance(getContext()).getMarketCommented()) {
            if (ad_layout != null) {
                ad_layout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Holds the fragment only through a weak reference so a queued message does not keep it alive;
     * what 0 shows the String in obj, what 1 runs the success path, other codes are ignored.
     */
    private static class MyHandler extends Handler {
        WeakReference<AboutUsFragment> weakReference;

        public MyHandler(AboutUsFragment aboutUsFragment) {
            weakReference = new WeakReference<>(aboutUsFragment);
        }

        @Override
        public void handleMessage(Message msg) {
            AboutUsFragment fragment = weakReference.get();
            switch (msg.what) {
                case 0:
                    fragment.sceneSaveError((String) msg.obj);
                    break;
                case 1:
                    fragment.sceneSaveSuccess();
                    break;
            }
        }
    }

}
