/*
 * Opens with an examination type and question type taken from the intent and posts them as a JSON
 * body to the getQList endpoint once initData runs. The reply is parsed as a JSON object and only
 * logged: its msg is logged when code is not 1, and a request failure is shown as a toast.
 */
package com.zalvenor.dldjk.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.base.https.EasyHttp;
import com.base.https.Logger;
import com.base.https.listener.OnHttpListener;
import com.base.https.request.PostRequest;
import com.zalvenor.dldjk.R;
import com.zalvenor.dldjk.api.JkApi;
import com.zalvenor.dldjk.base.MActivity;
import com.zalvenor.dldjk.helper.HttpCallback;

import java.util.HashMap;
import java.util.Map;

/**
 * @description 题库练习
 */
public class QuestionBankActivity extends MActivity {

    /**
     * Copied from the intent extras in initData and sent as the request parameters.
     */
    String questType;
    String examinationType;
    /**
     * Builds the intent with both extras. NEW_TASK is added when the context is not an Activity,
     * since Android requires it for starting an activity from a non-activity context.
     */
    public static void start(Context context,String examinationType, String questType) {
        Intent intent = new Intent(context, QuestionBankActivity.class);
        intent.putExtra("examinationType",examinationType);
        intent.putExtra("questType",questType);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
    @Override
    protected int getLayoutId() {
        return R.layout.activity_question_bank;
    }

    @Override
    protected void initData() {
        examinationType=getIntent().getStringExtra("examinationType");
        questType=getIntent().getStringExtra("questType");
        getQList();
    }

    private void getQList() {
        Map<String, String> map = new HashMap<>();
        map.put("examinationType", examinationType);
        map.put("questType", questType);

        PostRequest pr = EasyHttp.post(this).api(JkApi.getQList).json(map);

        pr.request(new HttpCallback<Object>(new OnHttpListener<Object>() {
            @Override
            public void onSucceed(Object result) {
                Logger.d(result.toString());
                // fastjson's getIntValue returns 0 for a missing code, so a reply without one is
                // treated as failure and its msg is logged.
                JSONObject obj = JSON.parseObject(result.toString());
                int code = obj.getIntValue("code");
                String msg = obj.getString("msg");
                if (1 != code) {
                    Logger.d(msg);
                }
            }

            @Override
            public void onFail(Exception e) {
                // Request errors are shown to the user as a toast of the exception message.
                toast(e.getMessage());
            }
        }));
    }
}
