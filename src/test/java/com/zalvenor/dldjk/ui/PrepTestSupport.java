/*
 * Sets up data for screen tests: a backend serving a generated question bank, rows written
 * straight into the subject and exam tables, and a TestActivity to host a fragment. Tests call
 * clearDb before adding rows, then host the fragment and idle or await so answers from the backend
 * reach the views. next reads the start requests the screens made.
 */
package com.zalvenor.dldjk.ui;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import androidx.fragment.app.Fragment;

import com.db.DbHelper;
import com.zalvenor.dldjk.TestBackend;
import com.zalvenor.dldjk.entity.ExamsEntity;
import com.zalvenor.dldjk.entity.SubjectEntity;
import com.zalvenor.dldjk.ui.activity.TestActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.function.BooleanSupplier;

import backendstub.BackendServer;

/** Data and hosting helpers for the tests of the screens that no menu opens. */
public final class PrepTestSupport {

    private PrepTestSupport() {
    }

    /** Starts the backend stand-in on its data, with a car-type-0 bank of k1 and k4 questions. */
    public static BackendServer backend(int k1, int k4) throws IOException {
        // Works on a copy, so writing bank/0.json leaves DATA untouched; only car type 0 gets the
        // generated bank.
        Path dir = TestBackend.copyData();
        StringBuilder bank = new StringBuilder("[");
        // Ids run from 1 and the first k1 items are k1. For example, backend(2, 1) gives ids 1 and
        // 2 as k1 and id 3 as k4, each with empty options and the same answer.
        for (int i = 0; i < k1 + k4; i++) {
            bank.append(i == 0 ? "" : ",").append("{\"id\":").append(i + 1).append(",\"km\":\"")
                    .append(i < k1 ? "k1" : "k4").append("\",\"question\":\"题").append(i + 1)
                    .append("\",\"option1\":\"\",\"option2\":\"\",\"option3\":\"\",\"option4\":\"\",\"answer\":\"正确\",\"pic\":\"\",\"explain\":\"\"}");
        }
        Files.createDirectories(dir.resolve("bank"));
        Files.write(dir.resolve("bank/0.json"), bank.append("]").toString().getBytes(StandardCharsets.UTF_8));
        return TestBackend.start(dir.toFile());
    }

    /** Empties the tables the screens count from (the database outlives a single test). */
    public static void clearDb() {
        DbHelper.getInstance().getSubjectDbManager().deleteAll();
        DbHelper.getInstance().getExamsDbManager().deleteAll();
        DbHelper.getInstance().getCollectDbManager().deleteAll();
    }

    /** Stores an answered question of the exam type; wrong marks it for the wrong book. */
    public static SubjectEntity subject(String examinationType, boolean wrong) {
        SubjectEntity entity = new SubjectEntity();
        entity.setExaminationType(examinationType);
        // nanoTime makes each subject text differ, so repeated calls store rows with distinct
        // text.
        entity.setSubjectMatter("题" + System.nanoTime());
        entity.setAnswer("A");
        // A wrong row gets reply B against answer A; a right one replies A.
        entity.setReply(wrong ? "B" : "A");
        entity.setIsWrongSubject(wrong);
        entity.setType("2");
        entity.setSubject_type("0");
        entity.setOptionContent("A、对，B、错");
        DbHelper.getInstance().getSubjectDbManager().insert(entity);
        return entity;
    }

    /** Stores an exam record; 90 and more is a pass. */
    public static void exam(String examinationType, int score) {
        ExamsEntity entity = new ExamsEntity();
        entity.setExaminationType(examinationType);
        entity.setScore(score);
        // The pass flag is derived here, so a score of 90 stores true and 89 stores false.
        entity.setIsEligible(score >= 90);
        entity.setDate("2026-01-01");
        entity.setDuration("10:00");
        DbHelper.getInstance().getExamsDbManager().insert(entity);
    }

    /** Hosts the fragment in the app's plain TestActivity and lets it resume. */
    public static TestActivity host(Fragment fragment) {
        TestActivity activity = Robolectric.buildActivity(TestActivity.class).setup().get();
        // commitNow adds the fragment before the method goes on, and idle then runs what the
        // fragment posted on the main looper.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        idle();
        return activity;
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Idles the main looper until the condition holds (backend answers come from OkHttp's thread). */
    public static void await(BooleanSupplier condition) throws InterruptedException {
        ScreenTestSupport.await(condition, 5000);
    }

    /** The next activity the app asked to start, or null. */
    public static Intent next() {
        // Each call removes the intent it returns, so once every start has been read it gives
        // null.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

}
