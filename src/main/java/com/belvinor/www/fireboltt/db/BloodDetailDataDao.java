/*
 * Maps BloodDetailData objects to rows of bloodDetailTable and back for the AbstractDao base
 * class, which calls bindValues on insert and update and readKey and readEntity on query. Each
 * Property ordinal is a column position, so the bind index is ordinal plus one and the cursor
 * position is offset plus ordinal. One cached query lists the detail rows that share a
 * bloodDetailTimestamp.
 */
package com.belvinor.www.fireboltt.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.belvinor.www.fireboltt.bean.dao.BloodDetailData;

import java.util.List;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;
import org.greenrobot.greendao.query.Query;
import org.greenrobot.greendao.query.QueryBuilder;

/**
 * DAO for table "bloodDetailTable".
 */
public class BloodDetailDataDao extends AbstractDao<BloodDetailData, Long> {

    public static final String TABLENAME = "bloodDetailTable";

    /**
     * Properties of entity BloodDetailData. The ordinal is the column position: bind index ordinal + 1,
     * cursor offset + ordinal.
     */
    public static class Properties {
        /**
         * Id is a boxed Long because an unsaved entity has no id; the AUTOINCREMENT key gives it
         * one on insert.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property BloodDetailTimestamp = new Property(1, long.class, "bloodDetailTimestamp", false, "bloodDetailTimestamp");
        public final static Property Timestamp = new Property(2, long.class, "timestamp", false, "timestamp");
        public final static Property SBP = new Property(3, int.class, "SBP", false, "SBP");
        public final static Property DBP = new Property(4, int.class, "DBP", false, "DBP");
    }

    /**
     * Built on the first findByBloodDetailTimestamp call and reused after that, with only its
     * parameter changed.
     */
    private Query<BloodDetailData> bloodDetailTimestampQuery;

    public BloodDetailDataDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createBloodDetailTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"bloodDetailTable\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"bloodDetailTimestamp\" INTEGER NOT NULL ," + // 1: bloodDetailTimestamp
                "\"timestamp\" INTEGER NOT NULL ," + // 2: timestamp
                "\"SBP\" INTEGER NOT NULL ," + // 3: SBP
                "\"DBP\" INTEGER NOT NULL );"); // 4: DBP
    }

    /** Drops the underlying database table. */
    public static void dropBloodDetailTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"bloodDetailTable\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, BloodDetailData entity) {
        // The base class reuses the statement, and id is bound only when non-null, so without this
        // clear its slot would keep the id of the previous entity.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            // An unbound slot binds as NULL, letting SQLite pick the next AUTOINCREMENT value for
            // the new row.
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getBloodDetailTimestamp());
        stmt.bindLong(3, entity.getTimestamp());
        // The index is ordinal plus one: SBP has ordinal 3 and binds at 4, DBP at 5.
        stmt.bindLong(4, entity.getSBP());
        stmt.bindLong(5, entity.getDBP());
    }

    /**
     * The same five bindings for the platform SQLiteStatement; a column change has to be made in
     * both overloads.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, BloodDetailData entity) {
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getBloodDetailTimestamp());
        stmt.bindLong(3, entity.getTimestamp());
        stmt.bindLong(4, entity.getSBP());
        stmt.bindLong(5, entity.getDBP());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public BloodDetailData readEntity(Cursor cursor, int offset) {
        // offset is where this entity's columns start in the cursor: with offset 0, DBP is column
        // 4; with offset 5, as when another entity's five columns come first, DBP is column 9.
        BloodDetailData entity = new BloodDetailData( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getLong(offset + 1), // bloodDetailTimestamp
            cursor.getLong(offset + 2), // timestamp
            cursor.getInt(offset + 3), // SBP
            cursor.getInt(offset + 4) // DBP
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, BloodDetailData entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setBloodDetailTimestamp(cursor.getLong(offset + 1));
        entity.setTimestamp(cursor.getLong(offset + 2));
        entity.setSBP(cursor.getInt(offset + 3));
        entity.setDBP(cursor.getInt(offset + 4));
    }

    /**
     * Copies the row id SQLite assigned into the entity, so the inserted object can later be
     * updated or deleted by key.
     */
    @Override
    protected final Long updateKeyAfterInsert(BloodDetailData entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(BloodDetailData entity) {
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /**
     * Unlike getKey, this reads entity without a null check, so entity must not be null.
     */
    @Override
    public boolean hasKey(BloodDetailData entity) {
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

    /** Returns the rows whose bloodDetailTimestamp equals the given value (the details of one parent). */
    public List<BloodDetailData> findByBloodDetailTimestamp(long bloodDetailTimestamp) {
        synchronized (this) {
            if (bloodDetailTimestampQuery == null) {
                QueryBuilder<BloodDetailData> queryBuilder = queryBuilder();
                queryBuilder.where(Properties.BloodDetailTimestamp.eq(null));
                bloodDetailTimestampQuery = queryBuilder.build();
            }
        }
        // forCurrentThread gives this thread its own copy, so setting the parameter cannot clash
        // with another thread running the same query.
        Query<BloodDetailData> query = bloodDetailTimestampQuery.forCurrentThread();
        // Parameter 0 replaces the null placeholder passed to eq when the query was built.
        query.setParameter(0, bloodDetailTimestamp);
        return query.list();
    }

}
