/*
 * Opens question sets in QuestionsActivity against the local test backend. It compares the PDF
 * view's page count with the count PDFBox reads from the same file the backend serves. The view's
 * count only rises above zero once the document arrives, so each test polls before comparing.
 * Requests are checked through the server's recorded calls: set 7 asks api/getQList and then
 * downloads its PDF, set 3 downloads a fixed path without asking, and a missing file ends in a
 * toast. Two more tests cover the PDF ad config feeding the ad request and the in-app browser's
 * error view.
 */
package com.zalvenor.dldjk.ui.activity;

import static com.zalvenor.dldjk.ui.ScreenTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.recyclerview.widget.RecyclerView;

import com.leon.core.utils.HttpUtils;
import com.leon.core.utils.SPUtils;
import com.tom_roush.pdfbox.android.PDFBoxResourceLoader;
import com.tom_roush.pdfbox.pdmodel.PDDocument;
import com.zalvenor.dldjk.R;
import com.zalvenor.dldjk.TestBackend;
import com.zalvenor.dldjk.widget.StatusLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

import backendstub.BackendServer;

/** Question sets as PDFs from the backend stand-in, the PDF interstitial, the in-app browser. */
@RunWith(RobolectricTestRunner.class)
public class QuestionPdfTest {

    /**
     * Served path of the PDF that set 3 loads directly, used both as the key for recorded calls
     * and as the relative path given to pagesOf.
     */
    private static final String FIXED_PDF = "20260203/48fa5187b45e475693789294b06b46ab.pdf";

    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        server = TestBackend.start();
    }

    @After
    public void tearDown() {
        // Cleanup is left to ScreenTestSupport.closeAll.
        closeAll();
    }

    private static QuestionsActivity openSet(String examinationType, String questType) {
        // start fires the intent that next() then hands to launch, as a caller would.
        QuestionsActivity.start(RuntimeEnvironment.getApplication(), examinationType, questType);
        return launch(QuestionsActivity.class, next());
    }

    /** Pages the PDF view shows. */
    private static int shownPages(Activity activity) {
        ViewGroup pdfView = activity.findViewById(R.id.pd_view);
        // The PDF view's first child is a RecyclerView with one item per page, and its adapter
        // counts 0 until the document is shown.
        return ((RecyclerView) pdfView.getChildAt(0)).getAdapter().getItemCount();
    }

    private static int pagesOf(String servedPath) throws Exception {
        // PDFBox needs its resource loader set up with a Context before any document is loaded.
        PDFBoxResourceLoader.init(RuntimeEnvironment.getApplication());
        // Served paths map onto files under stubs/backend-data/static, resolved from the working
        // directory, and try-with-resources closes the document.
        try (PDDocument document = PDDocument.load(new File("stubs/backend-data/static/" + servedPath))) {
            return document.getNumberOfPages();
        }
    }

    @Test
    public void set7AsksTheBackendAndShowsItsPdf() throws Exception {
        QuestionsActivity activity = openSet("k1", "7");
        assertNotNull(find(activity.findViewById(R.id.titlebar), "精简500题"));
        // Loading happens off the main thread, so the count is polled until pages appear.
        await(() -> shownPages(activity) > 0);
        assertEquals(pagesOf("pdf/7.pdf"), shownPages(activity));
        assertEquals("7", server.calls("api/getQList").get(0).params.get("questType"));
        // A single recorded download shows the file was fetched once for this display.
        assertEquals(1, server.calls("pdf/7.pdf").size());
    }

    @Test
    public void set3LoadsTheFixedPdfWithoutAsking() throws Exception {
        // Set 3, opened with examinationType "1", reads its PDF from the fixed path and never
        // calls api/getQList.
        QuestionsActivity activity = openSet("1", "3");
        assertNotNull(find(activity.findViewById(R.id.titlebar), "易错题集"));
        await(() -> shownPages(activity) > 0);
        assertEquals(pagesOf(FIXED_PDF), shownPages(activity));
        assertEquals(1, server.calls(FIXED_PDF).size());
        assertTrue(server.calls("api/getQList").isEmpty());
    }

    @Test
    public void aSetTheBackendLacksSaysTheDataFailed() throws Exception {
        // The server restarts on a copy of the data without 9.pdf, so the shared data keeps the
        // file for the other tests.
        Path data = TestBackend.copyData();
        Files.delete(data.resolve("static/pdf/9.pdf"));
        server = TestBackend.start(data.toFile());
        QuestionsActivity activity = openSet("k1", "9");
        await(() -> "数据获取失败".equals(ShadowToast.getTextOfLatestToast()));
        // After the failure the view shows no pages.
        assertEquals(0, shownPages(activity));
    }

    @Test
    public void pdfAdOnWithShortIntervalAsksForTheInterstitial() throws Exception {
        // The served config now sets the PDF ad interval to 1, and adConfig fetches it. The wait
        // confirms the preferences hold it before the set is opened.
        server.config().getAsJsonObject("ads").getAsJsonObject("pdf").addProperty("second", 1);
        SPUtils sp = SPUtils.getInstance(RuntimeEnvironment.getApplication());
        HttpUtils.getInstance().adConfig(RuntimeEnvironment.getApplication());
        await(() -> sp.getPDFShowSecond() == 1 && sp.getPDFAdShow());
        openSet("k1", "7");
        // The ad id comes from the same config, and the test passes once an ad request carrying it
        // reaches the backend.
        String adId = sp.getPDFAdId();
        await(() -> server.calls("api/ad/request").stream().anyMatch(c -> adId.equals(c.params.get("adId"))));
    }

    @Test
    public void browserLoadsTheUrlAndShowsTheErrorViewOnFailure() {
        String url = server.getBaseUrl() + "pages/privacy.html";
        CommonBrowserActivity.start(RuntimeEnvironment.getApplication(), "隐私政策", url);
        CommonBrowserActivity activity = launch(CommonBrowserActivity.class, next());
        WebView webView = activity.findViewById(R.id.webview);
        // The shadow records the last URL the page asked the WebView to load.
        assertEquals(url, shadowOf(webView).getLastLoadedUrl());
        assertNotNull(find(activity.findViewById(R.id.titlebar), "隐私政策"));
        StatusLayout statusLayout = activity.findViewById(R.id.statusLayout);
        // While the page loads normally, the status layout stays hidden.
        assertFalse(statusLayout.isShow());

        // -2 is WebViewClient.ERROR_HOST_LOOKUP, and calling the client directly fakes a failed
        // lookup with no network involved.
        shadowOf(webView).getWebViewClient().onReceivedError(webView, -2, "net::ERR_NAME_NOT_RESOLVED", url);
        // idle runs any work the error callback posted before the status layout is checked.
        idle();
        assertTrue(statusLayout.isShow());
        assertNotNull(find(statusLayout, activity.getString(R.string.common_network_error)));
    }
}
