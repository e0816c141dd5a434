/*
 * Keeps the number of questions answered in the last handed-in exam in the private "exam_sp"
 * preferences. One shared instance serves all callers, and each of its methods opens that store
 * again on every call.
 */
package com.zalvenor.dldjk.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.zalvenor.dldjk.AppApplication;

/**
 * Exam figures kept between runs.
 */
public class ExamSPUtils {

    private static final ExamSPUtils instance = new ExamSPUtils();

    private ExamSPUtils() {
    }

    public static ExamSPUtils getInstance() {
        return instance;
    }

    private SharedPreferences sp() {
        return AppApplication.getInstance().getSharedPreferences("exam_sp", Context.MODE_PRIVATE);
    }

    /**
     * Questions answered in the last handed-in exam.
     */
    public void setExamAnsweredCount(int count) {
        sp().edit().putInt("exam_answered_count", count).apply();
    }

    public int getExamAnsweredCount() {
        // Returns 0 until a count has been saved.
        return sp().getInt("exam_answered_count", 0);
    }
}
