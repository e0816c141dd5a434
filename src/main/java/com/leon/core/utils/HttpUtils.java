/*
 * Talks to the backend through one OkHttp client. Most requests go through postConfig, which posts
 * JSON and reads the {code, msg, data} answer on OkHttp's thread. It hands data to a handler that
 * copies it into SPUtils through store, and then posts the event the caller waits for. Ad reports
 * are sent without waiting for an answer. The question bank and PDF requests parse their own
 * answers, and toListener carries raw answers to OnHttpListener on the main thread. Every address
 * is getHost() followed by the path, and user requests carry the oaid from userParams.
 */
package com.leon.core.utils;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.leon.core.event.AdConfigEvent;
import com.leon.core.event.FreeTimeAdEvent;
import com.leon.core.event.MarketCommentAdConfigEvent;
import com.leon.core.event.PdfEvent;
import com.leon.core.event.SaveUserInfoEvent;
import com.leon.core.event.SplashAppInterfaceEvent;
import com.leon.core.listener.OnHttpListener;
import com.leon.core.listener.OnTiKuListener;
import com.leon.core.model.Subject;
import com.zalvenor.dldjk.BuildConfig;

import org.greenrobot.eventbus.EventBus;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * 后台接口：每个方法发一次请求，回答存进 SPUtils，并发出调用方等待的事件（失败时也发，启动链不会卡住）
 */
public class HttpUtils {

    private static final String TAG = "http_utils";

    /**
     * Media type of every JSON body built by post; feedback sends multipart instead.
     */
    private static final MediaType JSON = MediaType.get("application/json; charset=utf-8");

    /**
     * Ad names in the adConfig answer and the SPUtils prefix of their show/id/spaceType values.
     */
    private static final String[][] ADS = {
            {"splash", "Splash"}, {"splashSecond", "SplashSecond"}, {"homeFlash", "HomeFlash"},
            {"backgroundFlash", "BackgroundFlash"}, {"exitApp", "ExitApp"}, {"xinXiLiu", "XinXiLiu"},
            {"examsDrive", "ExamsDrive"}, {"pdf", "PDF"}, {"appLooper", "AppLooper"},
            {"foreground", "Foreground"}, {"jiLi", "JiLi"}};

    /**
     * volatile so that the double-checked creation in getInstance publishes a fully built object.
     */
    private static volatile HttpUtils instance;

    /**
     * One shared client, so all requests reuse its connection pool. A connect that takes longer
     * than 10 s, or a read pause longer than 20 s, ends in onFailure.
     */
    private final OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(10, TimeUnit.SECONDS)
            .readTimeout(20, TimeUnit.SECONDS)
            .build();

    private final Gson gson = new Gson();

    /**
     * Created lazily by main() on the main looper.
     */
    private Handler mainHandler;

    private HttpUtils() {
    }

    public static HttpUtils getInstance() {
        if (instance == null) {
            synchronized (HttpUtils.class) {
                if (instance == null) {
                    instance = new HttpUtils();
                }
            }
        }
        return instance;
    }

    /**
     * The backend's base URL, ending with "/": the system property dldjk.host when set, else the
     * build's HOST_URL.
     */
    public String getHost() {
        // Read on every call, so setting the property changes the address of later requests
        // without rebuilding anything.
        String host = System.getProperty("dldjk.host");
        if (TextUtils.isEmpty(host)) {
            host = BuildConfig.HOST_URL;
        }
        // A host without a trailing slash gets one, so host plus api/appInfo becomes
        // host/api/appInfo.
        return host.endsWith("/") ? host : host + "/";
    }

    public void appInterface(Context context) {
        SPUtils sp = SPUtils.getInstance(context);
        Map<String, Object> params = new HashMap<>();
        params.put("package", context.getPackageName());
        params.put("versionName", BuildConfig.VERSION_NAME);
        params.put("channel", BuildConfig.agentId);
        // Unlike most requests, this one sends no oaid. UmengAppId and AdsparkId are kept as text,
        // while vip keeps its JSON type.
        postConfig("api/appInterface", params, data -> store(sp, data,
                "appCode", "AppCode", "umengAppId", "UmengAppId", "adsparkId", "AdsparkId", "vip", "Vip"),
                new SplashAppInterfaceEvent());
    }

    public void saveAppInfo(Context context) {
        SPUtils sp = SPUtils.getInstance(context);
        Map<String, Object> params = new HashMap<>();
        params.put("oaid", sp.getOaid());
        params.put("brand", Build.BRAND);
        params.put("model", Build.MODEL);
        params.put("sdk", Build.VERSION.SDK_INT);
        params.put("versionName", BuildConfig.VERSION_NAME);
        params.put("channel", BuildConfig.agentId);
        params.put("package", context.getPackageName());
        // SaveUserInfoEvent follows the answer, so a subscriber can read UserId afterwards when
        // the request succeeded.
        postConfig("api/saveAppInfo", params, data -> store(sp, data, "userId", "UserId"), new SaveUserInfoEvent());
    }

    /**
     * Stores which shield detectors the backend switches on, as feature_NAME.
     */
    public void getFeatureList(Context context) {
        SPUtils sp = SPUtils.getInstance(context);
        postConfig("api/featureList", userParams(sp), data -> {
            for (Map.Entry<String, JsonElement> entry : data.entrySet()) {
                // Each value goes through getAsBoolean: true stays true, and text is parsed so
                // that only true, ignoring case, counts. A number reads as false. An object or
                // null value throws; postConfig catches the exception, and entries after it are
                // not stored.
                sp.put("feature_" + entry.getKey(), entry.getValue().getAsBoolean());
            }
        }, null);
    }

    public void wechatConfig(Context context) {
        SPUtils sp = SPUtils.getInstance(context);
        // WechatAppId ends with Id, so a numeric appId is stored as text.
        postConfig("api/wechatConfig", userParams(sp), data -> store(sp, data, "appId", "WechatAppId"), null);
    }

    public void appInfo(Context context) {
        SPUtils sp = SPUtils.getInstance(context);
        // Stores the contact, the filing number and the protocol addresses; keys missing from the
        // answer keep their earlier values.
        postConfig("api/appInfo", userParams(sp), data -> store(sp, data,
                "email", "Email", "beiAnHao", "BeiAnHao", "yongHuXieYi", "YongHuXieYi", "yinSiZhengCe", "YinSiZhengCe",
                "sdkList", "SdkList", "gongXiangQingDan", "GongXiangQingDan"), null);
    }

    /**
     * Stores every ad switch, id and space type. While MarketCommentActivity is up, a successful
     * answer also posts MarketCommentAdConfigEvent.
     */
    public void adConfig(Context context) {
        SPUtils sp = SPUtils.getInstance(context);
        Map<String, Object> params = userParams(sp);
        params.put("commented", sp.getMarketCommented());
        postConfig("api/adConfig", params, data -> {
            // GromoreAppId ends with Id and is stored as text; AdSDKInit keeps the JSON type of
            // sdkInit.
            store(sp, data, "sdkInit", "AdSDKInit", "gromoreAppId", "GromoreAppId");
            // Without an ads object no ad key is written, and every ad keeps the values from the
            // last answer that contained them.
            JsonObject ads = data.has("ads") ? data.getAsJsonObject("ads") : new JsonObject();
            for (String[] ad : ADS) {
                if (ads.has(ad[0])) {
                    store(sp, ads.getAsJsonObject(ad[0]), "show", ad[1] + "AdShow", "id", ad[1] + "AdId",
                            "spaceType", ad[1] + "AdSpaceType", "second", ad[1] + "ShowSecond", "freeTimeId", ad[1] + "AdFreeTimeId");
                }
            }
            // This block has its own key names and no second value, so it is handled outside the
            // ADS table.
            if (ads.has("jiLiFixedFreeTime")) {
                store(sp, ads.getAsJsonObject("jiLiFixedFreeTime"), "show", "JiLiFixedFreeTimeAdShow", "id", "JiLiFixedFreeTimeAdId",
                        "spaceType", "JiLiFixedFreeTimeSpaceType", "freeTimeId", "JiLiFixedFreeTimeId");
            }
            // Runs only on success, and before postConfig posts AdConfigEvent, so the comment
            // screen hears first.
            if (sp.getMarketCommentShowing()) {
                EventBus.getDefault().post(new MarketCommentAdConfigEvent());
            }
        }, new AdConfigEvent());
    }

    public void sceneConfig(Context context) {
        SPUtils sp = SPUtils.getInstance(context);
        postConfig("api/sceneConfig", userParams(sp), data -> {
            // Each placement is read only when present; status keeps its JSON type, while id
            // becomes text.
            if (data.has("fixed")) {
                store(sp, data.getAsJsonObject("fixed"), "id", "AdSceneFixedId", "status", "AdSceneFixedStatus");
            }
            if (data.has("float")) {
                store(sp, data.getAsJsonObject("float"), "id", "AdSceneFloatId", "status", "AdSceneFloatStatus");
            }
        }, null);
    }

    public void scenePraise(Context context) {
        SPUtils sp = SPUtils.getInstance(context);
        // text and benefit stay text; second and looperSecond become numbers when they are sent as
        // numbers.
        postConfig("api/scenePraise", userParams(sp), data -> store(sp, data, "text", "MarketCommentPraise",
                "benefit", "MarketCommentBenefit", "second", "MarketCommentSecond", "looperSecond", "MarketCommentLooperSecond"), null);
    }

    public void expireStatus(Context context) {
        SPUtils sp = SPUtils.getInstance(context);
        // No event follows; callers read Expired and ExpireDate from SPUtils later.
        postConfig("api/expireStatus", userParams(sp), data -> store(sp, data, "expired", "Expired", "expireDate", "ExpireDate"), null);
    }

    public void adRequestPost(Context context, String adId, int spaceType) {
        // Fire-and-forget: with a null callback, enqueue only logs failures and closes the answer.
        post("api/ad/request", adParams(context, adId, spaceType), null);
    }

    public void adBackPost(Context context, String adId, int spaceType) {
        post("api/ad/back", adParams(context, adId, spaceType), null);
    }

    public void adShowPost(Context context, String adId, int spaceType, String slotId, int reqBiddingType, String ecpm) {
        Map<String, Object> params = adParams(context, adId, spaceType);
        params.put("slotId", slotId);
        params.put("reqBiddingType", reqBiddingType);
        // ecpm is passed on as given, as text.
        params.put("ecpm", ecpm);
        post("api/ad/show", params, null);
    }

    /**
     * The practice bank of car type 0-3. The listener runs on OkHttp's thread; a failure gives an
     * empty list.
     */
    public void tiKuXunLian(int type, OnTiKuListener listener) {
        // A null page leaves pagenum out of the request entirely.
        tiKu("api/tiku/xunlian", type, null, listener);
    }

    /**
     * Page pagenum (from 1) of the practice bank, 100 items a page.
     */
    public void tiKuXunLian(int type, int pagenum, OnTiKuListener listener) {
        tiKu("api/tiku/xunlian", type, pagenum, listener);
    }

    /**
     * An exam paper drawn by the backend from the bank of the car type.
     */
    public void tiKuKaoShi(int type, OnTiKuListener listener) {
        tiKu("api/tiku/kaoshi", type, null, listener);
    }

    /**
     * Asks for the PDF of a question set and posts PdfEvent with its URL, or a failed one.
     */
    public void getQList(String examinationType, String questType) {
        Map<String, Object> params = new HashMap<>();
        params.put("examinationType", examinationType);
        params.put("questType", questType);
        post("api/getQList", params, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // A network failure posts a failed PdfEvent, so the waiting screen always gets an
                // answer.
                EventBus.getDefault().post(new PdfEvent(false, null));
            }

            @Override
            public void onResponse(Call call, Response response) {
                String url = null;
                try {
                    // An unreadable body, a missing field or a wrong type throws here, is logged,
                    // and leaves url null.
                    JsonObject object = JsonParser.parseString(response.body().string()).getAsJsonObject();
                    if (object.get("code").getAsInt() == 1) {
                        url = object.getAsJsonObject("data").get("url").getAsString();
                    }
                } catch (Exception e) {
                    Log.e(TAG, "getQList " + e);
                }
                EventBus.getDefault().post(new PdfEvent(url != null, url));
            }
        });
    }

    /**
     * The question total of an exam type (k1-k4) for the stored car type; the answer goes to the
     * listener on the main thread.
     */
    public void jiaZhaoTiKu(int questType, String examinationType, OnHttpListener listener) {
        Map<String, Object> params = new HashMap<>();
        params.put("questType", questType);
        params.put("examinationType", examinationType);
        // The car type comes from SPUtils rather than from a parameter.
        params.put("type", SPUtils.getInstance(null).getSubjectType());
        // The raw body goes to the listener; parsing it into SubjectResult is left to the caller.
        post("api/jiaZhaoTiKu", params, toListener(listener));
    }

    public void sceneSave(Context context, String sceneId, OnHttpListener listener) {
        Map<String, Object> params = userParams(SPUtils.getInstance(context));
        params.put("sceneId", sceneId);
        // The answer is passed on raw on the main thread; no SPUtils value is stored.
        post("api/sceneSave", params, toListener(listener));
    }

    /**
     * Reports a verified reward ad. The backend grants the hours of that free-time id; they are
     * stored and FreeTimeAdEvent is posted. A refusal posts nothing.
     */
    public void freeTimeAdvert(Context context, String freeTimeId) {
        SPUtils sp = SPUtils.getInstance(context);
        Map<String, Object> params = userParams(sp);
        params.put("freeTimeId", freeTimeId);
        postConfig("api/freeTimeAdvert", params, data -> {
            // Example: data {"hours": 2} stores 2. A missing or non-numeric hours value throws,
            // postConfig catches it, and no FreeTimeAdvent is posted.
            sp.put("JiLiAdFreeTime", data.get("hours").getAsInt());
            EventBus.getDefault().post(new FreeTimeAdEvent());
        }, null);
    }

    /**
     * Sends the feedback text with its pictures in one multipart request; the answer (an
     * UploadResult) goes to the listener on the main thread.
     */
    public void feedback(Context context, String content, List<String> imagePaths, OnHttpListener listener) {
        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("content", content == null ? "" : content)
                .addFormDataPart("oaid", SPUtils.getInstance(context).getOaid());
        if (imagePaths != null) {
            for (int i = 0; i < imagePaths.size(); i++) {
                // Parts are named image0, image1 and so on, in list order. Each file is read only
                // when the request is written, so an unreadable path fails the whole call and
                // reaches onError.
                File file = new File(imagePaths.get(i));
                builder.addFormDataPart("image" + i, file.getName(),
                        RequestBody.create(MediaType.get("application/octet-stream"), file));
            }
        }
        // Goes straight to enqueue because the body is multipart, not the JSON that post builds.
        enqueue("api/feedback", builder.build(), toListener(listener));
    }

    private void tiKu(String path, int type, Integer pagenum, OnTiKuListener listener) {
        Map<String, Object> params = new HashMap<>();
        params.put("type", type);
        if (pagenum != null) {
            params.put("pagenum", pagenum);
        }
        post(path, params, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // The listener is called on OkHttp's thread, never on the main thread, on both
                // paths.
                listener.onTiKu(new ArrayList<>());
            }

            @Override
            public void onResponse(Call call, Response response) {
                // Starts empty, so a non-zero code or a parse error also hands over an empty list.
                List<Subject> list = new ArrayList<>();
                try {
                    JsonObject object = JsonParser.parseString(response.body().string()).getAsJsonObject();
                    if (object.get("code").getAsInt() == 0) {
                        list = gson.fromJson(object.get("data"), new TypeToken<List<Subject>>() {
                        }.getType());
                    }
                } catch (Exception e) {
                    Log.e(TAG, "tiKu " + e);
                }
                listener.onTiKu(list);
            }
        });
    }

    /**
     * Returns a new mutable map each time, so callers can add their own keys.
     */
    private Map<String, Object> userParams(SPUtils sp) {
        Map<String, Object> params = new HashMap<>();
        params.put("oaid", sp.getOaid());
        return params;
    }

    private Map<String, Object> adParams(Context context, String adId, int spaceType) {
        Map<String, Object> params = userParams(SPUtils.getInstance(context));
        params.put("adId", adId);
        params.put("spaceType", spaceType);
        return params;
    }

    /**
     * Copies the named values of an answer into SPUtils: pairs of answer key and SPUtils key. Ids
     * are kept as text even when the answer gives a number.
     */
    private void store(SPUtils sp, JsonObject data, String... pairs) {
        // Pairs must come in twos; an odd count would read past the end of the array.
        for (int i = 0; i < pairs.length; i += 2) {
            JsonElement value = data.get(pairs[i]);
            // Absent keys, JSON null, objects and arrays are skipped, leaving the stored value
            // untouched.
            if (value == null || !value.isJsonPrimitive()) {
                continue;
            }
            if (value.getAsJsonPrimitive().isBoolean()) {
                sp.put(pairs[i + 1], value.getAsBoolean());
            } else if (value.getAsJsonPrimitive().isNumber() && !pairs[i + 1].endsWith("Id")) {
                sp.put(pairs[i + 1], value.getAsInt());
            } else {
                sp.put(pairs[i + 1], value.getAsString());
            }
        }
    }

    /**
     * Runs on OkHttp's thread and receives the data object, or an empty one.
     */
    private interface OnDataListener {
        void onData(JsonObject data);
    }

    /**
     * A request answered with {code, msg, data}: code 0 hands data on. The event, when given, is
     * posted afterwards in every case.
     */
    private void postConfig(String path, Map<String, Object> params, OnDataListener onData, Object event) {
        post(path, params, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.e(TAG, path + " " + e);
                // The event goes out even after a network failure.
                postEvent(event);
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    JsonObject object = JsonParser.parseString(response.body().string()).getAsJsonObject();
                    // A missing code throws and is caught below; any non-zero code is only logged.
                    if (object.get("code").getAsInt() == 0) {
                        // Absent or non-object data becomes an empty object, so handlers that use
                        // has() store nothing instead of failing.
                        onData.onData(object.has("data") && object.get("data").isJsonObject()
                                ? object.getAsJsonObject("data") : new JsonObject());
                    } else {
                        Log.e(TAG, path + " code " + object.get("code") + " " + object.get("msg"));
                    }
                } catch (Exception e) {
                    Log.e(TAG, path + " " + e);
                }
                // Posted after onData and outside the try. Subscribers therefore see the stored
                // values, and an exception in parsing or in onData still lets the event out.
                postEvent(event);
            }
        });
    }

    private void postEvent(Object event) {
        if (event != null) {
            EventBus.getDefault().post(event);
        }
    }

    private Callback toListener(OnHttpListener listener) {
        return new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Both outcomes are posted to the main thread, so listeners may touch views.
                main().post(() -> listener.onError(e));
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    // The body is read here on OkHttp's thread because reading it does network
                    // I/O; string() also closes the response.
                    String body = response.body().string();
                    main().post(() -> listener.onSuccess(body));
                } catch (IOException e) {
                    main().post(() -> listener.onError(e));
                }
            }
        };
    }

    private Handler main() {
        // The handler is created once and reused while it stays tied to the main looper.
        if (mainHandler == null || mainHandler.getLooper() != Looper.getMainLooper()) {
            mainHandler = new Handler(Looper.getMainLooper());
        }
        return mainHandler;
    }

    private void post(String path, Map<String, Object> params, Callback callback) {
        // Gson serialises the map into the JSON body.
        enqueue(path, RequestBody.create(JSON, gson.toJson(params)), callback);
    }

    private void enqueue(String path, RequestBody body, Callback callback) {
        Request request = new Request.Builder().url(getHost() + path).post(body).build();
        // Requests without a callback get one that only logs failures and closes the answer.
        client.newCall(request).enqueue(callback != null ? callback : new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.e(TAG, path + " " + e);
            }

            @Override
            public void onResponse(Call call, Response response) {
                // Closing releases the connection back to the pool; the body is never read.
                response.close();
            }
        });
    }
}
