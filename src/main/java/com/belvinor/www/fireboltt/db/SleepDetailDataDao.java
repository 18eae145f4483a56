/*
 * Maps SleepDetailData entities to rows of the "sleepDetailTable" SQLite table through the hooks
 * that greenDAO's AbstractDao calls for every insert, load, update and refresh. Each column's
 * position is set by its Properties ordinal. createTable, both bindValues overloads (bind index =
 * ordinal + 1) and both readEntity overloads (cursor index = offset + ordinal) all depend on that
 * order, so they must change together. The auto-increment id is written back into the entity after
 * insert by updateKeyAfterInsert. findBySleepDetailTimestamp builds one shared query lazily and
 * then binds the timestamp on a per-thread copy of it.
 */
package com.belvinor.www.fireboltt.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.belvinor.www.fireboltt.bean.dao.SleepDetailData;

import java.util.List;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;
import org.greenrobot.greendao.query.Query;
import org.greenrobot.greendao.query.QueryBuilder;

/**
 * DAO for table "sleepDetailTable".
*/
public class SleepDetailDataDao extends AbstractDao<SleepDetailData, Long> {

    public static final String TABLENAME = "sleepDetailTable";

    /**
     * Properties of entity SleepDetailData.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Ordinal 0 is the only primary-key property (flag true) and lives in column "_id". Every
         * other ordinal equals its cursor offset in readEntity and is one less than its bind index
         * in bindValues.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property SleepDetailTimestamp = new Property(1, long.class, "sleepDetailTimestamp", false, "sleepDetailTimestamp");
        public final static Property BeginTime = new Property(2, long.class, "beginTime", false, "beginTime");
        public final static Property SleepBeginMode = new Property(3, int.class, "sleepBeginMode", false, "sleepBeginMode");
        public final static Property EndTime = new Property(4, long.class, "endTime", false, "endTime");
        public final static Property SleepDuration = new Property(5, long.class, "sleepDuration", false, "sleepDuration");
    }

    /**
     * Built on the first call to findBySleepDetailTimestamp, under the lock on this DAO, and
     * reused by every later call.
     */
    private Query<SleepDetailData> sleepDetailTimestampQuery;

    public SleepDetailDataDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // "_id" is AUTOINCREMENT, so inserting a row whose id is unbound lets SQLite assign the
        // key. The other five columns are NOT NULL because they map to Java primitives and can
        // never be null.
        db.execSQL("CREATE TABLE " + constraint + "\"sleepDetailTable\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"sleepDetailTimestamp\" INTEGER NOT NULL ," + // 1: sleepDetailTimestamp
                "\"beginTime\" INTEGER NOT NULL ," + // 2: beginTime
                "\"sleepBeginMode\" INTEGER NOT NULL ," + // 3: sleepBeginMode
                "\"endTime\" INTEGER NOT NULL ," + // 4: endTime
                "\"sleepDuration\" INTEGER NOT NULL );"); // 5: sleepDuration
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"sleepDetailTable\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, SleepDetailData entity) {
        // Statements are reused between entities, so the bindings are cleared first. When id is
        // null, index 1 is left unbound and reads as NULL, not the previous entity's id, and
        // SQLite then generates a new key.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getSleepDetailTimestamp());
        stmt.bindLong(3, entity.getBeginTime());
        // The int mode is widened to long for bindLong; readEntity narrows it back with getInt.
        stmt.bindLong(4, entity.getSleepBeginMode());
        stmt.bindLong(5, entity.getEndTime());
        stmt.bindLong(6, entity.getSleepDuration());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, SleepDetailData entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getSleepDetailTimestamp());
        stmt.bindLong(3, entity.getBeginTime());
        stmt.bindLong(4, entity.getSleepBeginMode());
        stmt.bindLong(5, entity.getEndTime());
        stmt.bindLong(6, entity.getSleepDuration());
    }

    @Override
    protected final Long updateKeyAfterInsert(SleepDetailData entity, long rowId) {
        // Stores the key SQLite generated so that later update or delete calls on the same object
        // find its row. For example, the first insert into an empty table gives rowId 1, and the
        // entity's id becomes 1.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(SleepDetailData entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(SleepDetailData entity) {
        // Unlike getKey, this dereferences the entity directly, so a null argument throws
        // NullPointerException.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
    @Override
    public SleepDetailData readEntity(Cursor cursor, int offset) {
        // offset lets this entity's six columns start anywhere in a wider cursor row. With offset
        // 0, index 3 is sleepBeginMode; with offset 6 it would be index 9. Only id is
        // null-checked, because the other columns are NOT NULL.
        SleepDetailData entity = new SleepDetailData(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getLong(offset + 1), // sleepDetailTimestamp
            cursor.getLong(offset + 2), // beginTime
            cursor.getInt(offset + 3), // sleepBeginMode
            cursor.getLong(offset + 4), // endTime
            cursor.getLong(offset + 5) // sleepDuration
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, SleepDetailData entity, int offset) {
        // Same mapping as the constructor form above, but it overwrites the fields of an existing
        // instance in place.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setSleepDetailTimestamp(cursor.getLong(offset + 1));
        entity.setBeginTime(cursor.getLong(offset + 2));
        entity.setSleepBeginMode(cursor.getInt(offset + 3));
        entity.setEndTime(cursor.getLong(offset + 4));
        entity.setSleepDuration(cursor.getLong(offset + 5));
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }
    

    /** Returns the entries whose "sleepDetailTimestamp" equals the given value. */
    public List<SleepDetailData> findBySleepDetailTimestamp(long sleepOverviewTimestampId) {
        // The lock only guards the lazy creation, so two threads calling at once cannot both build
        // and assign the query.
        synchronized (this) {
            if (sleepDetailTimestampQuery == null) {
                QueryBuilder<SleepDetailData> queryBuilder = queryBuilder();
                // eq(null) is a placeholder for parameter 0; each call sets the real value below.
                queryBuilder.where(Properties.SleepDetailTimestamp.eq(null));
                sleepDetailTimestampQuery = queryBuilder.build();
            }
        }
        // forCurrentThread gives each thread its own copy, so setParameter here cannot overwrite a
        // value another thread has just bound. For example, calling with 1000 binds 1000 and
        // returns every row whose sleepDetailTimestamp is 1000, or an empty list if there is none.
        Query<SleepDetailData> query = sleepDetailTimestampQuery.forCurrentThread();
        query.setParameter(0, sleepOverviewTimestampId);
        return query.list();
    }

}
