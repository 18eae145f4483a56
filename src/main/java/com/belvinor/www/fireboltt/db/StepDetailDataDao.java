/*
 * Maps StepDetailData objects to rows of stepDetailTable through greenDAO's AbstractDao, keyed by
 * a nullable Long id that SQLite assigns and updateKeyAfterInsert writes back. Parameters 1 to 7
 * and cursor columns offset+0 to offset+6 follow the order in Properties. Every value column is
 * NOT NULL, so only the id can be left unbound. findByStepDetailTimestamp builds one cached query
 * on first use and runs a per-thread copy of it for each lookup.
 */
package com.belvinor.www.fireboltt.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.belvinor.www.fireboltt.bean.dao.StepDetailData;

import java.util.List;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;
import org.greenrobot.greendao.query.Query;
import org.greenrobot.greendao.query.QueryBuilder;

/**
 * DAO for table "stepDetailTable".
 */
public class StepDetailDataDao extends AbstractDao<StepDetailData, Long> {

    public static final String TABLENAME = "stepDetailTable";

    /**
     * Properties of entity StepDetailData. The ordinal is the column position: bind index ordinal + 1,
     * cursor offset + ordinal.
     */
    public static class Properties {
        /**
         * Primary key on column _id; null until an insert assigns it.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property StepDetailTimestamp = new Property(1, long.class, "stepDetailTimestamp", false, "stepDetailTimestamp");
        public final static Property Timestamp = new Property(2, long.class, "timestamp", false, "timestamp");
        public final static Property Hour = new Property(3, int.class, "hour", false, "hour");
        public final static Property RealStep = new Property(4, int.class, "realStep", false, "realStep");
        public final static Property RealCalorie = new Property(5, double.class, "realCalorie", false, "realCalorie");
        public final static Property RealDistance = new Property(6, double.class, "realDistance", false, "realDistance");
    }

    /**
     * Built lazily by the first findByStepDetailTimestamp call and reused afterwards; null until
     * then.
     */
    private Query<StepDetailData> stepDetailTimestampQuery;

    public StepDetailDataDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // No column besides _id may hold NULL, which is why bindValues binds every value field
        // unconditionally.
        db.execSQL("CREATE TABLE " + constraint + "\"stepDetailTable\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"stepDetailTimestamp\" INTEGER NOT NULL ," + // 1: stepDetailTimestamp
                "\"timestamp\" INTEGER NOT NULL ," + // 2: timestamp
                "\"hour\" INTEGER NOT NULL ," + // 3: hour
                "\"realStep\" INTEGER NOT NULL ," + // 4: realStep
                "\"realCalorie\" REAL NOT NULL ," + // 5: realCalorie
                "\"realDistance\" REAL NOT NULL );"); // 6: realDistance
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"stepDetailTable\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, StepDetailData entity) {
        // Clears the previous entity's parameters; only the id may be skipped below, and it must
        // then be NULL so SQLite picks the next AUTOINCREMENT id.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getStepDetailTimestamp());
        stmt.bindLong(3, entity.getTimestamp());
        stmt.bindLong(4, entity.getHour());
        stmt.bindLong(5, entity.getRealStep());
        stmt.bindDouble(6, entity.getRealCalorie());
        stmt.bindDouble(7, entity.getRealDistance());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, StepDetailData entity) {
        // Must stay identical to the DatabaseStatement overload above, index for index.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getStepDetailTimestamp());
        stmt.bindLong(3, entity.getTimestamp());
        stmt.bindLong(4, entity.getHour());
        stmt.bindLong(5, entity.getRealStep());
        stmt.bindDouble(6, entity.getRealCalorie());
        stmt.bindDouble(7, entity.getRealDistance());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public StepDetailData readEntity(Cursor cursor, int offset) {
        // Only the id column is checked for NULL; the rest are read directly, in the order of the
        // constructor's parameters.
        StepDetailData entity = new StepDetailData( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getLong(offset + 1), // stepDetailTimestamp
            cursor.getLong(offset + 2), // timestamp
            cursor.getInt(offset + 3), // hour
            cursor.getInt(offset + 4), // realStep
            cursor.getDouble(offset + 5), // realCalorie
            cursor.getDouble(offset + 6) // realDistance
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, StepDetailData entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setStepDetailTimestamp(cursor.getLong(offset + 1));
        entity.setTimestamp(cursor.getLong(offset + 2));
        entity.setHour(cursor.getInt(offset + 3));
        entity.setRealStep(cursor.getInt(offset + 4));
        entity.setRealCalorie(cursor.getDouble(offset + 5));
        entity.setRealDistance(cursor.getDouble(offset + 6));
    }

    @Override
    protected final Long updateKeyAfterInsert(StepDetailData entity, long rowId) {
        // Writes the SQLite row id into the entity, so a saved object can later be updated or
        // deleted by key.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(StepDetailData entity) {
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(StepDetailData entity) {
        // Requires a non-null entity, unlike getKey; false means the entity has no id yet.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // true allows loaded instances to be refreshed in place through the three-argument
        // readEntity.
        return true;
    }

    /** Returns the rows whose stepDetailTimestamp equals the given value (the details of one parent). */
    public List<StepDetailData> findByStepDetailTimestamp(long stepDetailTimestamp) {
        // The lock makes two threads calling this at once build the query only once.
        synchronized (this) {
            if (stepDetailTimestampQuery == null) {
                QueryBuilder<StepDetailData> queryBuilder = queryBuilder();
                // eq(null) leaves a placeholder parameter, filled on each call through
                // setParameter(0, ...) below.
                queryBuilder.where(Properties.StepDetailTimestamp.eq(null));
                stepDetailTimestampQuery = queryBuilder.build();
            }
        }
        // forCurrentThread gives this thread its own copy of the query, so setting the parameter
        // here cannot change the value another thread's call is using; e.g.
        // findByStepDetailTimestamp(42) lists the rows whose stepDetailTimestamp is 42, or an
        // empty list if there are none.
        Query<StepDetailData> query = stepDetailTimestampQuery.forCurrentThread();
        query.setParameter(0, stepDetailTimestamp);
        return query.list();
    }

}
