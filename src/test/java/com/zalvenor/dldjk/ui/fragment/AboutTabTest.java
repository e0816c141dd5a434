/*
 * Robolectric tests that click rows on the About and Practice tabs and check the intents the app
 * tries to start, the toasts it shows and what it keeps in SPUtils. setUp starts the backend
 * through TestBackend.start and keeps the BackendServer it returns, so a test can read back the
 * request the app sent, and closeAll runs after every test. The open helper pairs one click with
 * the intent it produced, so most checks read as one row in and one intent out.
 */
package com.zalvenor.dldjk.ui.fragment;

import static com.zalvenor.dldjk.ui.ScreenTestSupport.*;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.leon.core.activity.WebActivity;
import com.leon.core.utils.HttpUtils;
import com.leon.core.utils.SPUtils;
import com.zalvenor.dldjk.R;
import com.zalvenor.dldjk.TestBackend;
import com.zalvenor.dldjk.ui.activity.ChangJianWenTiActivity;
import com.zalvenor.dldjk.ui.activity.NewFeedbackActivity;
import com.zalvenor.dldjk.ui.activity.ZhengCeJieDuActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

import backendstub.BackendServer;

/** The About tab's rows and switch, feedback, and the Practice tab's two text pages. */
@RunWith(RobolectricTestRunner.class)
public class AboutTabTest {

    /**
     * Kept so the feedback test can read the recorded request through calls("api/feedback") and
     * compare its fields and uploaded file.
     */
    private BackendServer server;
    private Application app;
    private SPUtils sp;

    @Before
    public void setUp() throws Exception {
        server = TestBackend.start();
        app = RuntimeEnvironment.getApplication();
        // The tab's URLs and email come from these stored preferences, so the checks compare
        // against the same store instead of fixed strings.
        sp = SPUtils.getInstance(app);
    }

    @After
    public void tearDown() {
        closeAll();
    }

    /** Taps the row and gives the activity the app then asked to start. */
    private static Intent open(View root, int row) {
        // idle runs between the click and next() so any work the click posted has run before the
        // started intent is read.
        root.findViewById(row).performClick();
        idle();
        return next();
    }

    private static View aboutTab() {
        // Each call asks tab() for the fragment again; the first test calls it a second time to
        // check the switch icon on that view as well.
        return tab(AboutFragment.class, "我的").getView();
    }

    private static int switchIcon(View root) {
        // The shadow records which resource id a drawable was built from, so the open and closed
        // switch images are told apart by id rather than by pixels.
        return shadowOf(((ImageView) root.findViewById(R.id.gxhts_switch_iv)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void aboutRowsOpenTheConfiguredPagesAndTheSwitchFlipsAndStays() throws Exception {
        // appInfo completes in the background, so the test waits until both the policy URL and the
        // email are stored before it builds the tab and reads the expected values.
        HttpUtils.getInstance().appInfo(app);
        await(() -> !sp.getYinSiZhengCe().isEmpty() && !sp.getEmail().isEmpty());
        View root = aboutTab();
        assertEquals(sp.getEmail(), text(root, R.id.email_tv));

        // rows and urls are paired by index: the n-th row must open WebActivity with the n-th
        // stored URL as its url extra.
        int[] rows = {R.id.yszc_layout, R.id.yhxy_layout, R.id.sdk_layout, R.id.xxsj_layout};
        String[] urls = {sp.getYinSiZhengCe(), sp.getYongHuXieYi(), sp.getSdkList(), sp.getGongXiangQingDan()};
        for (int i = 0; i < rows.length; i++) {
            Intent page = open(root, rows[i]);
            assertEquals(WebActivity.class.getName(), page.getComponent().getClassName());
            assertEquals(urls[i], page.getStringExtra("url"));
        }
        // The contact row builds an ACTION_SENDTO intent whose data is mailto: followed by the
        // stored email.
        Intent mail = open(root, R.id.lxwm_layout);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto:" + sp.getEmail(), mail.getDataString());
        // With no email app the row says so instead of failing.
        shadowOf(app).checkActivities(true);
        // With checkActivities on, Robolectric throws ActivityNotFoundException for an intent
        // nothing resolves, so this click shows whether the app catches it and shows the toast.
        root.findViewById(R.id.lxwm_layout).performClick();
        assertEquals("未找到邮件应用", ShadowToast.getTextOfLatestToast());
        // Turned off again so the next open() records its intent instead of failing to resolve it.
        shadowOf(app).checkActivities(false);
        // For this row only a data URI containing "beian" is required; the full address is not
        // asserted.
        assertTrue(open(root, R.id.bah_layout).getDataString().contains("beian"));

        // The switch starts on; one click stores false and swaps the icon, and the view got again
        // from aboutTab must show the closed icon too.
        assertTrue(sp.getSwitchOpen());
        root.findViewById(R.id.gxhts_switch_iv).performClick();
        assertFalse(sp.getSwitchOpen());
        assertEquals(R.mipmap.icon_switch_close, switchIcon(root));
        assertEquals(R.mipmap.icon_switch_close, switchIcon(aboutTab()));
    }

    @Test
    public void feedbackWithTextAndAPictureReachesTheBackend() throws Exception {
        // The row's intent is checked first and then launched as it is, so the activity gets
        // whatever extras the row put in.
        Intent intent = open(aboutTab(), R.id.yjfk_layout);
        assertEquals(NewFeedbackActivity.class.getName(), intent.getComponent().getClassName());
        NewFeedbackActivity feedback = launch(NewFeedbackActivity.class, intent);
        View root = feedback.getWindow().getDecorView();
        // get(0) below finds the typed text, so this empty submit must stop at the toast without
        // sending a request.
        root.findViewById(R.id.submit_btn).performClick();
        assertEquals("请输入反馈内容", ShadowToast.getTextOfLatestToast());

        RecyclerView images = root.findViewById(R.id.img_rv);
        // The bytes are compared one for one after upload, so they only need to be distinct;
        // nothing here decodes them as an image.
        File picture = File.createTempFile("shot", ".png");
        byte[] bytes = {(byte) 0x89, 'P', 'N', 'G', 1, 2, 3};
        Files.write(picture.toPath(), bytes);
        ShadowActivity shadow = shadowOf(feedback);
        for (int i = 0; i < 2; i++) {
            // The add tile is always the last child: each pass clicks it, answers the GET_CONTENT
            // request with the temp file, and the picture is added ahead of the tile.
            images.getChildAt(images.getChildCount() - 1).findViewById(R.id.fb_iv).performClick();
            Intent pick = shadow.getNextStartedActivityForResult().intent;
            assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
            shadow.receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
            idle();
        }
        // Two pictures plus the add tile make 3 items; removing the first picture leaves one
        // picture and the tile, so exactly one file should be uploaded.
        assertEquals(3, images.getAdapter().getItemCount());
        images.getChildAt(0).findViewById(R.id.remove_iv).performClick();
        idle();
        assertEquals(2, images.getAdapter().getItemCount());

        ((EditText) root.findViewById(R.id.content_et)).setText("模拟考试的计时不准");
        root.findViewById(R.id.submit_btn).performClick();
        // The activity finishing is taken as the submit being done; then the first feedback call
        // holds the text and the remaining picture under image0.
        await(feedback::isFinishing);
        BackendServer.Call call = server.calls("api/feedback").get(0);
        assertEquals("模拟考试的计时不准", call.params.get("content"));
        assertEquals(1, call.files.size());
        assertArrayEquals(bytes, call.files.get("image0"));
    }

    @Test
    public void policyAndFaqPagesOpenWithTheirTitles() {
        // The two text pages are opened from the Practice tab, not the About tab.
        View practice = tab(PracticeFragment.class, "练习").getView();
        Intent policy = open(practice, R.id.zcjd_btn);
        assertEquals(ZhengCeJieDuActivity.class.getName(), policy.getComponent().getClassName());
        Activity page = launch(ZhengCeJieDuActivity.class, policy);
        // find looks inside the title bar for the title text; only the policy page's body is
        // compared, against its string resource.
        assertNotNull(find(page.findViewById(R.id.titlebar), "政策解读"));
        assertEquals(app.getString(R.string.zheng_ce_jie_du_text), text(page.getWindow().getDecorView(), R.id.content_tv));

        Intent faq = open(practice, R.id.wtdy_layout);
        assertEquals(ChangJianWenTiActivity.class.getName(), faq.getComponent().getClassName());
        page = launch(ChangJianWenTiActivity.class, faq);
        assertNotNull(find(page.findViewById(R.id.titlebar), "常见问题"));
    }
}
