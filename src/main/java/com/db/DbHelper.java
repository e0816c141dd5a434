/*
 * Holds the process's single xUtils database and one DBManager for each of its four entity tables.
 * init() must run first: it opens the database in the application's own database folder and builds
 * the managers around it, and until then every getter returns null. A later init closes the
 * previous database and replaces all managers, so managers fetched earlier still point at the
 * closed one.
 */
package com.db;

import android.app.Application;

import com.leon.core.model.Collect;
import com.zalvenor.dldjk.entity.ExamsEntity;
import com.zalvenor.dldjk.entity.SubjectEntity;
import com.zalvenor.dldjk.entity.SubjectTextEntity;

import org.xutils.DbManager;
import org.xutils.x;

/**
 * Opens the app's one database (xUtils) and hands out a manager per table.
 */
public class DbHelper {

    private static volatile DbHelper instance;

    private DbManager db;
    private DBManager<SubjectEntity, Long> subjectDbManager;
    private DBManager<ExamsEntity, Long> examsDbManager;
    private DBManager<SubjectTextEntity, Long> subjectTextDbManager;
    private DBManager<Collect, Long> collectDbManager;

    private DbHelper() {
    }

    public static DbHelper getInstance() {
        // Double-checked locking; volatile on instance makes the fully built object visible to
        // other threads.
        if (instance == null) {
            synchronized (DbHelper.class) {
                if (instance == null) {
                    instance = new DbHelper();
                }
            }
        }
        return instance;
    }

    public void init(Application application, String dbName) {
        DbManager.DaoConfig config = new DbManager.DaoConfig()
                // The application's own database folder (xUtils otherwise keeps the first app it saw).
                .setDbDir(application.getDatabasePath(dbName).getParentFile())
                .setDbName(dbName)
                .setDbVersion(1)
                .setAllowTransaction(true);
        try {
            if (db != null) {
                // A second init (a new application in the same process) reopens the file.
                db.close();
            }
            db = x.getDb(config);
        } catch (java.io.IOException e) {
            // An open failure becomes an unchecked exception, so init stops before building
            // managers and the old ones keep their previous values.
            throw new IllegalStateException("database " + dbName + " cannot be opened", e);
        }
        // The id type parameter is Long for every table here.
        subjectDbManager = new DBManager<>(db, SubjectEntity.class);
        examsDbManager = new DBManager<>(db, ExamsEntity.class);
        subjectTextDbManager = new DBManager<>(db, SubjectTextEntity.class);
        collectDbManager = new DBManager<>(db, Collect.class);
    }

    public DBManager<SubjectEntity, Long> getSubjectDbManager() {
        return subjectDbManager;
    }

    public DBManager<ExamsEntity, Long> getExamsDbManager() {
        return examsDbManager;
    }

    public DBManager<SubjectTextEntity, Long> getSubjectTextDbManager() {
        return subjectTextDbManager;
    }

    public DBManager<Collect, Long> getCollectDbManager() {
        return collectDbManager;
    }
}
