/*
 * Maps one handed-in mock exam to a row of the xUtils table "exams", with each field bound to the
 * column named in its @Column. Stored rows use the column names, not the field names, so a field
 * keeps its stored data through a rename only while its @Column name stays the same. date and
 * duration are stored as ready-made text, while score and isEligible are plain values read back
 * through their getters.
 */
package com.zalvenor.dldjk.entity;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * One handed-in mock exam: when, the score, whether it passed, the car type and the time taken.
 */
@Table(name = "exams")
public class ExamsEntity {

    @Column(name = "id", isId = true)
    private Long id;
    @Column(name = "date")
    private String date;
    @Column(name = "score")
    private int score;
    @Column(name = "isEligible")
    private boolean isEligible;
    @Column(name = "subject_type")
    private String subject_type;
    @Column(name = "examinationType")
    private String examinationType;
    @Column(name = "duration")
    private String duration;

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public int getScore() {
        return score;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public boolean getIsEligible() {
        return isEligible;
    }

    public void setIsEligible(boolean isEligible) {
        this.isEligible = isEligible;
    }

    public void setSubject_type(String subject_type) {
        this.subject_type = subject_type;
    }

    public String getExaminationType() {
        return examinationType;
    }

    public void setExaminationType(String examinationType) {
        this.examinationType = examinationType;
    }

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }
}
