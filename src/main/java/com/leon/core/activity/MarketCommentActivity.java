/*
 * A page that trades a five-star store review for ad-free hours. Tapping go copies a suggested
 * review, sets a flag and opens the store; on return, whichever of onResume and onActivityResult
 * comes first runs the check once, and on some phone brands it also needs a stored time condition.
 * A passing check claims the reward, records the review and refreshes the ad config; the following
 * remove-ad event hides ads everywhere and closes the page. While open, the page marks itself as
 * showing in preferences and is registered with the application.
 */
package com.leon.core.activity;

import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.widget.TextView;

import com.leon.core.ad.AdChaPingUtils;
import com.leon.core.base.BaseActivity;
import com.leon.core.event.MarketCommentRemoveAdEvent;
import com.leon.core.listener.OnHttpListener;
import com.leon.core.result.BaseResult;
import com.leon.core.utils.GsonUtil;
import com.leon.core.utils.HttpUtils;
import com.leon.core.utils.MarketCommentUtils;
import com.leon.core.utils.SPUtils;
import com.leon.core.utils.Utils;
import com.leon.core.widget.MyToast;
import com.zalvenor.dldjk.AppApplication;
import com.zalvenor.dldjk.R;
import com.zalvenor.dldjk.event.HideAdEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.Locale;

/**
 * 好评去广告页（轮询弹出）：去好评打开应用市场，回来后领取首页的好评场景（sceneSave）。成功后记下已评论并
 * 重新拉取广告配置；配置回来（MarketCommentRemoveAdEvent）时隐藏各页广告并关闭本页。
 */
public class MarketCommentActivity extends BaseActivity {

    /**
     * Set just before leaving for the store and cleared by the first callback on return, so an
     * ordinary onResume never claims the reward.
     */
    private boolean isJumpMarketComment;

    @Override
    protected int getViewId() {
        return R.layout.activity_market_comment;
    }

    @Override
    protected void initViews() {
        AppApplication.getInstance().addMarketCommentActivity(this);
        // Paired with setMarketCommentShowing(false) in onDestroy.
        SPUtils.getInstance(this).setMarketCommentShowing(true);

        TextView content_tv = findViewById(R.id.market_comment_content_tv);
        // The hours come from preferences, and the success toast shows the same value.
        content_tv.setText("给我们一个五星好评，即可去除广告" + SPUtils.getInstance(this).getMarketCommentBenefit() + "小时");
        findViewById(R.id.market_comment_go_tv).setOnClickListener(view -> goComment());
        findViewById(R.id.market_comment_cancel_tv).setOnClickListener(view -> finish());
    }

    private void goComment() {
        // The suggested text is copied only when preferences hold one, so the user can paste it in
        // the store.
        if (!TextUtils.isEmpty(SPUtils.getInstance(this).getMarketCommentPraise())) {
            Utils.getInstance().copy(SPUtils.getInstance(this).getMarketCommentPraise(), this);
            MyToast.show(this, "已为您复制简便评论，粘贴即可使用");
        }
        // Set before the store opens, so the callback that fires on return finds it.
        isJumpMarketComment = true;
        MarketCommentUtils.getInstance().marketComment(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, including the first; the flag makes it do nothing unless the user
        // went to the store.
        marketCommentCallback();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The store and web requests both lead to the same check, and the flag makes it run only
        // once per trip.
        if (requestCode == MarketCommentUtils.REQUEST_MARKET || requestCode == MarketCommentUtils.REQUEST_WEB) {
            marketCommentCallback();
        }
    }

    /**
     * Runs once per trip to the store: the flag is cleared first. On these brands the user must have
     * stayed away long enough.
     */
    private void marketCommentCallback() {
        if (!isJumpMarketComment) {
            return;
        }
        isJumpMarketComment = false;
        // Locale.ROOT keeps the lowercased brand independent of the device language.
        String brand = Build.BRAND.toLowerCase(Locale.ROOT);
        // On the four listed brands the claim also needs getMarketCommentTime() to be true;
        // otherwise the user is told no review was given and, since the flag is already cleared,
        // must tap go again.
        if ((brand.equals("xiaomi") || brand.equals("redmi") || brand.equals("huawei") || brand.equals("honor"))
                && !SPUtils.getInstance(this).getMarketCommentTime()) {
            MyToast.show(this, "还没有给好评哦!");
            return;
        }
        sceneSave();
    }

    private void sceneSave() {
        // The scene id is the float ad scene id from preferences.
        HttpUtils.getInstance().sceneSave(this, SPUtils.getInstance(this).getAdSceneFloatId(), new OnHttpListener() {
            @Override
            public void onSuccess(String result) {
                // A response that cannot be parsed gives null and a server error toast; code 0
                // means success, and any other code shows the server's message.
                BaseResult baseResult = GsonUtil.stringToObject(result, BaseResult.class);
                if (baseResult == null) {
                    MyToast.show(MarketCommentActivity.this, "服务器错误");
                } else if (baseResult.getCode() == 0) {
                    MyToast.show(MarketCommentActivity.this, "领取成功，已为您去除广告" + SPUtils.getInstance(MarketCommentActivity.this).getMarketCommentBenefit() + "小时~");
                    SPUtils.getInstance(MarketCommentActivity.this).setMarketCommented(true);
                    // The refreshed config comes back as MarketCommentAdConfigEvent while this page shows.
                    HttpUtils.getInstance().adConfig(MarketCommentActivity.this);
                } else {
                    MyToast.show(MarketCommentActivity.this, baseResult.getMsg());
                }
            }

            @Override
            public void onError(Throwable throwable) {
                // The raw exception text is shown to the user.
                MyToast.show(MarketCommentActivity.this, throwable.toString());
            }
        });
    }

    /**
     * Delivered on the main thread, so finish() is called directly; EventBus only delivers it
     * while this subscriber is registered.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void marketCommentRemoveAdEvent(MarketCommentRemoveAdEvent event) {
        Log.d("market_comment_aty", "remove ad, close");
        // HideAdEvent tells other pages to hide their ads, and the interstitial ad is destroyed
        // before the page closes.
        EventBus.getDefault().post(new HideAdEvent());
        AdChaPingUtils.getInstance().destoryAd();
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Runs on every way the page closes: cancel, success or the system.
        SPUtils.getInstance(this).setMarketCommentShowing(false);
        AppApplication.getInstance().removeMarketCommentActivity();
    }
}
