/*
 * Keeps the collected questions in the collect table through the collect manager from DbHelper.
 * collect toggles a question in or out, isCollect asks whether it is there, and collectList turns
 * the rows of one exam type back into SubjectEntity objects. collect and isCollect identify a
 * question through find, by its title code and its text.
 */
package com.leon.core.utils;

import com.db.DBManager;
import com.db.DbHelper;
import com.leon.core.model.Collect;
import com.zalvenor.dldjk.entity.SubjectEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * My collection: questions kept in the collect table, one row per question (its number and text).
 */
public class DBUtils {

    private static final DBUtils instance = new DBUtils();

    private DBUtils() {
    }

    public static DBUtils getInstance() {
        return instance;
    }

    /**
     * Adds the question to the collection, or takes it out when it is already there.
     */
    public void collect(SubjectEntity entity) {
        // A null entity does nothing here, and isCollect likewise answers false for null.
        if (entity == null) return;
        DBManager<Collect, Long> manager = DbHelper.getInstance().getCollectDbManager();
        List<Collect> found = find(entity);
        // Every matching row is deleted, so any duplicate rows are removed together.
        if (!found.isEmpty()) {
            for (Collect collect : found) {
                manager.delete(collect);
            }
            return;
        }
        Collect collect = new Collect();
        collect.setType(entity.getType());
        collect.setSubjectMatter(entity.getSubjectMatter());
        collect.setOptionContent(entity.getOptionContent());
        collect.setAnswer(entity.getAnswer());
        collect.setFileUrl(entity.getFileUrl());
        collect.setTitleCode(entity.getTitleCode());
        collect.setExaminationType(entity.getExaminationType());
        collect.setReply(entity.getReply());
        collect.setWrongSubject(entity.getIsWrongSubject());
        // The insert time is stored for the oldest-first order that collectList returns.
        collect.setDate_time(System.currentTimeMillis());
        collect.setExplains(entity.getExplains());
        collect.setSubject_type(entity.getSubject_type());
        manager.insert(collect);
    }

    public boolean isCollect(SubjectEntity entity) {
        return entity != null && !find(entity).isEmpty();
    }

    /**
     * The collected questions of the exam type, oldest first.
     */
    public List<SubjectEntity> collectList(String examinationType) {
        List<Collect> rows = DbHelper.getInstance().getCollectDbManager()
                .query("examinationType=? order by date_time, id", examinationType);
        List<SubjectEntity> list = new ArrayList<>();
        for (Collect collect : rows) {
            // Builds fresh entities; date_time and the row id are not copied back.
            SubjectEntity entity = new SubjectEntity();
            entity.setType(collect.getType());
            entity.setSubjectMatter(collect.getSubjectMatter());
            entity.setOptionContent(collect.getOptionContent());
            entity.setAnswer(collect.getAnswer());
            entity.setFileUrl(collect.getFileUrl());
            entity.setTitleCode(collect.getTitleCode());
            entity.setExaminationType(collect.getExaminationType());
            entity.setReply(collect.getReply());
            entity.setIsWrongSubject(collect.isWrongSubject());
            entity.setExplains(collect.getExplains());
            entity.setSubject_type(collect.getSubject_type());
            list.add(entity);
        }
        return list;
    }

    private List<Collect> find(SubjectEntity entity) {
        // ifnull maps a stored NULL text to an empty string, and a null argument also becomes an
        // empty string. A question without text therefore matches rows whose text is NULL or
        // empty.
        return DbHelper.getInstance().getCollectDbManager().query("titleCode=? and ifnull(subjectMatter, '')=?",
                entity.getTitleCode(), entity.getSubjectMatter() == null ? "" : entity.getSubjectMatter());
    }
}
