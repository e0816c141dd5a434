/*
 * Starts QuestionBankActivity against the local test backend and checks what it posts to
 * api/getQList and how it reacts to the answer. Each test starts the backend fresh and stops it
 * afterwards. The screen is only built and resumed, and the test then polls until the answer
 * arrives, either as a logged JSON reply or as a toast.
 */
package com.zalvenor.dldjk.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Intent;

import com.alibaba.fastjson.JSON;
import com.zalvenor.dldjk.TestBackend;
import com.zalvenor.dldjk.ui.ScreenTestSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.function.BooleanSupplier;

import backendstub.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class QuestionBankActivityTest {

    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        server = TestBackend.start();
    }

    @After
    public void tearDown() {
        TestBackend.stop();
    }

    @Test
    public void postsItsExtrasToGetQListAndTakesTheAnswer() {
        // The request runs off the main thread, so the backend's record is only checked once the
        // reply has been seen.
        open("k1", "7");
        // the screen logs the answer it was handed
        await(() -> ShadowLog.getLogsForTag("EasyHttp").stream()
                .anyMatch(l -> l.msg.startsWith("{") && JSON.parseObject(l.msg).containsKey("code")));

        // The first recorded call to the path carries the two extras as posted parameters.
        BackendServer.Call call = server.calls("api/getQList").get(0);
        assertEquals("k1", call.params.get("examinationType"));
        assertEquals("7", call.params.get("questType"));
        // A successful answer shows no toast.
        assertNull(ShadowToast.getLatestToast());
    }

    @Test
    public void failedRequestToastsItsMessage() {
        // a host path the stand-in does not serve answers HTTP 404
        System.setProperty("dldjk.host", server.getBaseUrl() + "missing/");
        open("k4", "5");
        // Waits up to 10 s for the error toast that the failed request raises.
        await(() -> ShadowToast.getLatestToast() != null);

        assertEquals("服务器响应异常（404），请稍后再试", ShadowToast.getTextOfLatestToast());
    }

    private static void open(String examinationType, String questType) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), QuestionBankActivity.class)
                .putExtra("examinationType", examinationType)
                .putExtra("questType", questType);
        // The controller is discarded, because the tests look only at the backend, the log and
        // toasts.
        Robolectric.buildActivity(QuestionBankActivity.class, intent).setup();
    }

    private static void await(BooleanSupplier condition) {
        // Polls through ScreenTestSupport with a 10000 ms limit.
        ScreenTestSupport.await(condition, 10000);
    }
}
