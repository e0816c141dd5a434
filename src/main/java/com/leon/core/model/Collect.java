/*
 * xUtils database entity mapped to the collect table. Each annotated field is stored in a column
 * of the same name, with id as the primary key. The class holds plain values behind getter and
 * setter pairs and has no logic of its own. The subject_type accessors come first in the class but
 * map the same way as the rest. Renaming a column name breaks reads of rows already saved under
 * the old name.
 */
package com.leon.core.model;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

@Table(name = "collect")
public class Collect {
    public String getSubject_type() {
        return subject_type;
    }

    public void setSubject_type(String subject_type) {
        this.subject_type = subject_type;
    }

    /**
     * Primary key column; isId marks it as the row identity that xUtils uses for updates and
     * deletes.
     */
    @Column(name = "id", isId = true)
    private long id;
    @Column(name = "type")
    private String type;
    @Column(name = "subjectMatter")
    private String subjectMatter;
    @Column(name = "optionContent")
    private String optionContent;
    @Column(name = "answer")
    private String answer;
    @Column(name = "fileUrl")
    private String fileUrl;
    /**
     * Stored as an int column, unlike the other descriptive fields, which are strings.
     */
    @Column(name = "titleCode")
    private int titleCode;
    @Column(name = "examinationType")
    private String examinationType;
    @Column(name = "reply")
    private String reply;
    /**
     * Stored in the isWrongSubject column; its accessors are isWrongSubject and setWrongSubject.
     */
    @Column(name = "isWrongSubject")
    private boolean isWrongSubject;
    /**
     * A long value in the date_time column; no unit is fixed by this class.
     */
    @Column(name = "date_time")
    private long date_time;
    @Column(name = "explains")
    private String explains;
    /**
     * Mapped like the other fields even though its accessors appear at the top of the class.
     */
    @Column(name = "subject_type")
    private String subject_type;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getSubjectMatter() {
        return subjectMatter;
    }

    public void setSubjectMatter(String subjectMatter) {
        this.subjectMatter = subjectMatter;
    }

    public String getOptionContent() {
        return optionContent;
    }

    public void setOptionContent(String optionContent) {
        this.optionContent = optionContent;
    }

    public String getAnswer() {
        return answer;
    }

    public void setAnswer(String answer) {
        this.answer = answer;
    }

    public String getFileUrl() {
        return fileUrl;
    }

    public void setFileUrl(String fileUrl) {
        this.fileUrl = fileUrl;
    }

    public int getTitleCode() {
        return titleCode;
    }

    public void setTitleCode(int titleCode) {
        this.titleCode = titleCode;
    }

    public String getExaminationType() {
        return examinationType;
    }

    public void setExaminationType(String examinationType) {
        this.examinationType = examinationType;
    }

    public String getReply() {
        return reply;
    }

    public void setReply(String reply) {
        this.reply = reply;
    }

    public boolean isWrongSubject() {
        return isWrongSubject;
    }

    public void setWrongSubject(boolean wrongSubject) {
        isWrongSubject = wrongSubject;
    }

    public long getDate_time() {
        return date_time;
    }

    public void setDate_time(long date_time) {
        this.date_time = date_time;
    }

    public String getExplains() {
        return explains;
    }

    public void setExplains(String explains) {
        this.explains = explains;
    }
}
