/*
 * Keeps one question both as a row of the xUtils table "subject" and as a live option list for the
 * screens. The list has no column of its own: setOptionJson builds it from the stored text, and
 * getOptionJson turns it back, marking every option replyed once reply is set. Screens go through
 * getOptionEntity, which makes an empty list on first use.
 */
package com.zalvenor.dldjk.entity;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

import java.util.ArrayList;
import java.util.List;

/**
 * A question as the screens use and store it. type: "1" true/false, "2" single choice, "3" multiple
 * choice. reply is the user's answer; the option states are stored with it as JSON, so a reopened
 * question shows what was chosen.
 */
@Table(name = "subject")
public class SubjectEntity {

    @Column(name = "id", isId = true)
    private Long id;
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
    @Column(name = "titleCode")
    private int titleCode;
    @Column(name = "examinationType")
    private String examinationType;
    /**
     * Null or empty means not yet answered; getOptionJson checks this to decide whether to mark
     * the options replyed.
     */
    @Column(name = "reply")
    private String reply;
    @Column(name = "isWrongSubject")
    private boolean isWrongSubject;
    @Column(name = "explains")
    private String explains;
    @Column(name = "subject_type")
    private String subject_type;
    /**
     * Read and written by the database through getOptionJson/setOptionJson.
     */
    @Column(name = "optionJson")
    private String optionJson;

    /**
     * Not a column. It is null until setOptionJson parses text or getOptionEntity creates it, and
     * setOptionJson(null) sets it back to null.
     */
    private List<OptionEntity> optionEntity;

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

    public boolean getIsWrongSubject() {
        return isWrongSubject;
    }

    public void setIsWrongSubject(boolean isWrongSubject) {
        this.isWrongSubject = isWrongSubject;
    }

    public String getExplains() {
        return explains;
    }

    public void setExplains(String explains) {
        this.explains = explains;
    }

    public String getSubject_type() {
        return subject_type;
    }

    public void setSubject_type(String subject_type) {
        this.subject_type = subject_type;
    }

    public List<OptionEntity> getOptionEntity() {
        // Once this has run, the list is never null, so getOptionJson serializes the list (for
        // example "[]") rather than returning the stored text.
        if (optionEntity == null) {
            optionEntity = new ArrayList<>();
        }
        return optionEntity;
    }

    public void setOptionEntity(List<OptionEntity> optionEntity) {
        this.optionEntity = optionEntity;
    }

    /**
     * The option states as they are now, for the database. Once there is a reply every option
     * counts as answered, so a reopened question shows which options were right.
     */
    public String getOptionJson() {
        // With no list in memory, the stored text is handed back unchanged, and it may be null.
        if (optionEntity == null) return optionJson;
        // The marking is done on the live list, so the screen's option objects also become replyed
        // as a side effect of saving. For example, reply "A" on a four-option question marks all
        // four, while a null or empty reply marks none.
        if (!TextUtils.isEmpty(reply)) {
            for (OptionEntity option : optionEntity) {
                option.setReplyed(true);
            }
        }
        // The OptionEntity field names become the JSON keys, so renaming them stops rows stored
        // earlier from reading back into those fields.
        return new Gson().toJson(optionEntity);
    }

    public void setOptionJson(String optionJson) {
        this.optionJson = optionJson;
        // The TypeToken subclass carries List<OptionEntity> past type erasure, so Gson builds
        // OptionEntity objects rather than maps. Malformed text throws here after optionJson has
        // already been assigned, which leaves optionEntity as it was.
        List<OptionEntity> list = optionJson == null ? null
                : new Gson().<List<OptionEntity>>fromJson(optionJson, new TypeToken<List<OptionEntity>>() {}.getType());
        // Null text clears the list, and getOptionEntity then starts a fresh empty one.
        this.optionEntity = list;
    }
}
