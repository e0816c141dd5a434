/*
 * Robolectric tests for the study tab: video pages played from a copy of a bundled asset, an
 * inspection-date query sent to the backend, and a calendar reminder that either asks for
 * permissions first or writes an event with its reminder through the calendar provider. setUp
 * starts the backend and keeps its recorder for reading the query's fields. The expected
 * inspection date is worked out with the same Inspection.query the backend answers with, for
 * today, so no date is written into the test. Dialogs are reached through
 * ShadowDialog.getLatestDialog after the click that opens them, with idle run in between.
 */
package com.zalvenor.dldjk.ui.fragment;

import static com.zalvenor.dldjk.ui.ScreenTestSupport.*;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.provider.CalendarContract;
import android.view.View;
import android.widget.EditText;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.android.providers.calendar.CalendarProviderStandIn;
import com.obrivio.wheelview.WheelView;
import com.zalvenor.dldjk.R;
import com.zalvenor.dldjk.TestBackend;
import com.zalvenor.dldjk.ui.activity.RemindSettingActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.util.Calendar;

import backendstub.BackendServer;
import backendstub.Inspection;
import cn.jzvd.JZMediaSystem;
import cn.jzvd.Jzvd;
import cn.jzvd.JzvdStd;

/** The study videos, the inspection-date query and the calendar reminder. */
@RunWith(RobolectricTestRunner.class)
public class StudyTabTest {

    /**
     * Both permissions in this order: the permission test checks that the request asks for exactly
     * this array, and the other tests grant it before opening the reminder.
     */
    private static final String[] CALENDAR = {Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR};

    private BackendServer server;
    private Application app;

    @Before
    public void setUp() throws Exception {
        server = TestBackend.start();
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        closeAll();
    }

    /** Stands in for the media engine: plays until paused. */
    static class PlayingMedia extends JZMediaSystem {
        /**
         * Starts true so the player looks busy; only pause() clears it, which shows whether a page
         * change paused the video.
         */
        boolean playing = true;

        PlayingMedia(Jzvd jzvd) {
            super(jzvd);
        }

        @Override
        public void pause() {
            playing = false;
        }

        @Override
        public boolean isPlaying() {
            return playing;
        }
    }

    /** Whether the app asked to start that screen since the last look. */
    private static boolean started(Class<?> cls) {
        // Drains every started intent, so a later call only sees intents started after this one;
        // an intent without a component is skipped.
        for (Intent intent = next(); intent != null; intent = next()) {
            if (intent.getComponent() != null && cls.getName().equals(intent.getComponent().getClassName())) {
                return true;
            }
        }
        return false;
    }

    /** Picks the registration year in the date dialog; the day goes back to the 1st. */
    private static String pickDate(View root, int year) {
        root.findViewById(R.id.date_layout).performClick();
        idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((WheelView) dialog.findViewById(R.id.year_wv)).setSelection(year - 1990);
        dialog.findViewById(R.id.confirm_btn).performClick();
        // The expected text uses the month of the run, zero-padded, and day 01, matching the
        // dialog, which only sets the year.
        return String.format("%d-%02d-01", year, Calendar.getInstance().get(Calendar.MONTH) + 1);
    }

    @Test
    public void videoPageIsSetUpOnTheCopiedAssetAndAPageChangePausesIt() throws Exception {
        StudyFragment study = tab(StudyFragment.class, "学习");
        VideoFragment first = null;
        for (Fragment fragment : study.getChildFragmentManager().getFragments()) {
            // The video fragments are found by their video_name argument rather than by their
            // place in the child fragment list.
            if ("study_video_0.mp4".equals(fragment.getArguments().getString("video_name"))) {
                first = (VideoFragment) fragment;
            }
        }
        JzvdStd player = first.getView().findViewById(R.id.jz_video);
        File copy = new File(app.getCacheDir(), "study_video_0.mp4");
        // The data source must point at the copy in the cache dir, and its bytes must equal the
        // asset, so playback uses the copied file.
        assertEquals(copy.getAbsolutePath(), player.jzDataSource.getCurrentUrl().toString());
        try (InputStream asset = app.getAssets().open("study_video_0.mp4")) {
            assertArrayEquals(asset.readAllBytes(), Files.readAllBytes(copy.toPath()));
        }

        // PlayingMedia is swapped in before the page change so the test can see whether the
        // fragment calls pause when its page leaves view.
        PlayingMedia media = new PlayingMedia(player);
        player.mediaInterface = media;
        ((ViewPager) study.getView().findViewById(R.id.view_pager)).setCurrentItem(1);
        idle();
        assertFalse(media.playing);
    }

    @Test
    public void queryShowsTheComputedDateAndTheReminderOpensWithIt() throws Exception {
        View root = tab(StudyFragment.class, "学习").getView();
        // Calculate with no registration date stops at this toast.
        root.findViewById(R.id.calculate_btn).performClick();
        assertEquals("请选择登记日期", ShadowToast.getTextOfLatestToast());

        root.findViewById(R.id.car_type_layout).performClick();
        idle();
        // Picking type_2_tv shows 摩托车 and, as checked below, sends type "4" to the service.
        ShadowDialog.getLatestDialog().findViewById(R.id.type_2_tv).performClick();
        assertEquals("摩托车", text(root, R.id.car_type_tv));
        String date = pickDate(root, 2018);
        assertEquals(date, text(root, R.id.date_tv));
        // Choosing yes is what sends iis_sg "1" in the query.
        root.findViewById(R.id.yes_layout).performClick();

        root.findViewById(R.id.calculate_btn).performClick();
        // The result layout only turns visible once the answer has arrived, so after this wait the
        // call is already recorded.
        await(() -> root.findViewById(R.id.result_layout).getVisibility() == View.VISIBLE);
        BackendServer.Call call = server.calls("fapigw/chejian/query").get(0);
        assertEquals("4", call.params.get("type"));
        assertEquals(date, call.params.get("reg_date"));
        assertEquals("1", call.params.get("iis_sg"));
        String expected = Inspection.query("4", date, "1", LocalDate.now()).getAsJsonObject("result").get("date").getAsString();
        assertEquals(expected, text(root, R.id.inspect_date_tv));

        // With the permissions granted, the reminder button starts RemindSettingActivity at once,
        // and its date field shows the 年月日 date as yyyy-MM-dd.
        shadowOf(app).grantPermissions(CALENDAR);
        root.findViewById(R.id.calendar_remind_btn).performClick();
        RemindSettingActivity remind = launch(RemindSettingActivity.class, next());
        assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(new SimpleDateFormat("yyyy年MM月dd日").parse(expected)),
                text(remind.getWindow().getDecorView(), R.id.date_tv));
    }

    @Test
    public void aQueryTheServiceRefusesSaysItFailed() throws Exception {
        View root = tab(StudyFragment.class, "学习").getView();
        // The service refuses a registration year two years ahead, so the app shows 查询失败 and
        // leaves the result hidden.
        pickDate(root, LocalDate.now().getYear() + 2);
        root.findViewById(R.id.calculate_btn).performClick();
        await(() -> "查询失败".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.GONE, root.findViewById(R.id.result_layout).getVisibility());
    }

    @Test
    public void withoutCalendarPermissionsTheReminderAsksFirst() throws Exception {
        StudyFragment study = tab(StudyFragment.class, "学习");
        study.getView().findViewById(R.id.calendar_remind_btn).performClick();
        idle();
        // Confirming the explanation dialog is what triggers the system request; the reminder page
        // must not start before the answer.
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm_tv).performClick();
        idle();
        ShadowActivity main = shadowOf(study.requireActivity());
        ShadowActivity.PermissionsRequest request = main.getLastRequestedPermission();
        assertArrayEquals(CALENDAR, request.requestedPermissions);
        assertFalse(started(RemindSettingActivity.class));

        shadowOf(app).grantPermissions(CALENDAR);
        // The result is fed back by hand with the request's own code; 0 in the grant results is
        // PERMISSION_GRANTED.
        study.requireActivity().onRequestPermissionsResult(request.requestCode, CALENDAR, new int[]{0, 0});
        idle();
        assertTrue(started(RemindSettingActivity.class));
    }

    @Test
    public void reminderWithDateAndTimeStoresAnEventWithItsReminder() throws Exception {
        // A calendar provider is registered under CalendarContract.AUTHORITY so the insert has a
        // target; the last test leaves it out and expects the failure toast.
        Robolectric.setupContentProvider(CalendarProviderStandIn.class, CalendarContract.AUTHORITY);
        shadowOf(app).grantPermissions(CALENDAR);
        Intent intent = new Intent(app, RemindSettingActivity.class).putExtra("inspect_date", "2027年05月01日");
        RemindSettingActivity remind = launch(RemindSettingActivity.class, intent);
        View root = remind.getWindow().getDecorView();
        assertEquals("2027-05-01", text(root, R.id.date_tv));
        // OK with no time set stops at a toast and stores nothing.
        root.findViewById(R.id.ok_iv).performClick();
        assertEquals("请设置提醒时间", ShadowToast.getTextOfLatestToast());

        root.findViewById(R.id.time_layout).performClick();
        idle();
        Dialog timeDialog = ShadowDialog.getLatestDialog();
        // Wheels never moved give the time they show.
        timeDialog.findViewById(R.id.confirm_btn).performClick();
        assertEquals("00时00分00秒", text(root, R.id.time_tv));
        // timeDialog from the first open is still used, so the picker must reuse one dialog rather
        // than build a new one.
        root.findViewById(R.id.time_layout).performClick();
        idle();
        ((WheelView) timeDialog.findViewById(R.id.hour_wv)).setSelection(9);
        ((WheelView) timeDialog.findViewById(R.id.minute_wv)).setSelection(30);
        ((WheelView) timeDialog.findViewById(R.id.second_wv)).setSelection(0);
        timeDialog.findViewById(R.id.confirm_btn).performClick();
        assertEquals("09时30分00秒", text(root, R.id.time_tv));
        ((EditText) root.findViewById(R.id.description_et)).setText("带上行驶证");
        root.findViewById(R.id.ok_iv).performClick();
        assertEquals("提醒日设置成功", ShadowToast.getTextOfLatestToast());
        assertTrue(remind.isFinishing());

        // dtstart must equal 09:30 local time on the passed day; the seconds wheel at 0 adds
        // nothing.
        long start = new SimpleDateFormat("yyyy-MM-dd HH:mm").parse("2027-05-01 09:30").getTime();
        try (Cursor event = app.getContentResolver().query(CalendarContract.Events.CONTENT_URI,
                new String[]{"_id", "title", "description", "dtstart"}, null, null, null);
             Cursor reminder = app.getContentResolver().query(CalendarContract.Reminders.CONTENT_URI,
                     new String[]{"event_id", "minutes"}, null, null, null)) {
            assertTrue(event.moveToFirst());
            assertEquals("车检检查提醒", event.getString(1));
            assertEquals("带上行驶证", event.getString(2));
            assertEquals(start, event.getLong(3));
            assertTrue(reminder.moveToFirst());
            // The reminder row points at the event's _id and goes off 10 minutes ahead.
            assertEquals(event.getLong(0), reminder.getLong(0));
            assertEquals(10, reminder.getInt(1));
        }
    }

    @Test
    public void withoutACalendarTheReminderSaysItFailed() {
        shadowOf(app).grantPermissions(CALENDAR);
        Intent intent = new Intent(app, RemindSettingActivity.class).putExtra("inspect_date", "2027年05月01日");
        View root = launch(RemindSettingActivity.class, intent).getWindow().getDecorView();
        ((android.widget.TextView) root.findViewById(R.id.time_tv)).setText("08时00分00秒");
        root.findViewById(R.id.ok_iv).performClick();
        assertEquals("提醒日设置失败", ShadowToast.getTextOfLatestToast());
    }
}
