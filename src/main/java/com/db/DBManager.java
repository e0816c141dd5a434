/*
 * Gives access to one entity class's table through an xUtils DbManager. Reads build a SELECT from
 * the table name and a tail the caller supplies, then copy each cursor column into a new entity
 * through the table's column map. Writes go straight to xUtils. All methods log failures instead
 * of throwing them.
 */
package com.db;

import android.database.Cursor;
import android.util.Log;

import org.xutils.DbManager;
import org.xutils.common.util.KeyValue;
import org.xutils.db.sqlite.SqlInfo;
import org.xutils.db.table.ColumnEntity;
import org.xutils.db.table.TableEntity;
import org.xutils.ex.DbException;

import java.util.ArrayList;
import java.util.List;

/**
 * Access to the rows of one table through xUtils' database; K is the type of the table's id.
 * Failures are logged; a query then gives an empty list, never null.
 */
public class DBManager<T, K> {

    private final DbManager db;
    private final Class<T> entityClass;

    public DBManager(DbManager db, Class<T> entityClass) {
        this.db = db;
        this.entityClass = entityClass;
    }

    public List<T> loadAll() {
        // An empty tail selects every row.
        return select("", new Object[0]);
    }

    /**
     * Rows matching the SQL that follows the table name, as the caller writes it, e.g.
     * "where subject_type=0".
     */
    public List<T> queryRaw(String where) {
        // The text is appended verbatim, so it must start with its own keyword, such as where or
        // order by.
        return select(where == null ? "" : where, new Object[0]);
    }

    /**
     * Rows matching the condition, whose '?' take the values as parameters.
     */
    public List<T> query(String condition, Object... values) {
        // "where " is added here; for example query("type=? and id>?", 0, 5) selects with that
        // condition and binds 0 and 5 in order.
        return select("where " + condition, values);
    }

    /**
     * Inserts the row and writes its new id back into the entity.
     */
    public void insert(T entity) {
        try {
            // Errors only reach the log; the method returns normally either way.
            db.saveBindingId(entity);
        } catch (DbException e) {
            Log.e("db_manager", "insert " + entityClass.getSimpleName(), e);
        }
    }

    public void update(T entity) {
        try {
            db.update(entity);
        } catch (DbException e) {
            Log.e("db_manager", "update " + entityClass.getSimpleName(), e);
        }
    }

    public void delete(T entity) {
        try {
            db.delete(entity);
        } catch (DbException e) {
            Log.e("db_manager", "delete " + entityClass.getSimpleName(), e);
        }
    }

    public void deleteAll() {
        try {
            // Removes every row of the table; the table itself stays.
            db.delete(entityClass);
        } catch (DbException e) {
            Log.e("db_manager", "deleteAll " + entityClass.getSimpleName(), e);
        }
    }

    private List<T> select(String tail, Object[] values) {
        List<T> list = new ArrayList<>();
        Cursor cursor = null;
        try {
            TableEntity<T> table = db.getTable(entityClass);
            // A table that was never created gives an empty list instead of an SQL error.
            if (!table.tableIsExists()) return list;
            // The table name is quoted so it works as an identifier even when it matches an SQL
            // keyword.
            SqlInfo sqlInfo = new SqlInfo("SELECT * FROM \"" + table.getName() + "\" " + tail);
            for (Object value : values) {
                // A KeyValue with a null key carries each value by position, in the order of the
                // '?' marks.
                sqlInfo.addBindArg(new KeyValue(null, value));
            }
            cursor = db.execQuery(sqlInfo);
            while (cursor != null && cursor.moveToNext()) {
                T entity = table.createEntity();
                for (int i = 0; i < cursor.getColumnCount(); i++) {
                    // Result columns with no mapped column are skipped, so extra columns do not
                    // break the read.
                    ColumnEntity column = table.getColumnMap().get(cursor.getColumnName(i));
                    if (column != null) {
                        column.setValueFromCursor(entity, cursor, i);
                    }
                }
                list.add(entity);
            }
        } catch (Throwable e) {
            Log.e("db_manager", "select " + entityClass.getSimpleName() + " " + tail, e);
        } finally {
            // Runs on every path, including the early return for a missing table, when the cursor
            // is still null.
            if (cursor != null) cursor.close();
        }
        return list;
    }
}
