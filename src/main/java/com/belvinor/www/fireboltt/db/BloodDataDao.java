/*
 * Persists BloodData records in the bloodTable SQLite table through greenDAO's AbstractDao, keyed
 * by an auto-incremented Long id. Only id and macAddress may be NULL; mid, the two timestamps,
 * avgSBP and avgDBP are primitive NOT NULL columns that are always bound and read without null
 * checks. The DAO keeps the DaoSession it was built with and passes it to each entity given to
 * attachEntity, which links those records to that session. Column positions must agree across the
 * Properties ordinals, CREATE TABLE, the bind indexes and the cursor offsets.
 */
package com.belvinor.www.fireboltt.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.belvinor.www.fireboltt.bean.dao.BloodData;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

public class BloodDataDao extends AbstractDao<BloodData, Long> {

    public static final String TABLENAME = "bloodTable";

    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Mid = new Property(1, int.class, "mid", false, "mid");
        /**
         * bloodDetailTimestamp and timestamp are primitive long values, stored in INTEGER columns
         * and read back with getLong.
         */
        public final static Property BloodDetailTimestamp = new Property(2, long.class, "bloodDetailTimestamp", false, "bloodDetailTimestamp");
        public final static Property MacAddress = new Property(3, String.class, "macAddress", false, "macAddress");
        public final static Property Timestamp = new Property(4, long.class, "timestamp", false, "timestamp");
        public final static Property AvgSBP = new Property(5, int.class, "avgSBP", false, "avgSBP");
        public final static Property AvgDBP = new Property(6, int.class, "avgDBP", false, "avgDBP");
    }

    /**
     * The session is also passed to the base constructor. It is kept here so that attachEntity can
     * hand it to each entity.
     */
    private DaoSession daoSession;

    public BloodDataDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"bloodTable\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"mid\" INTEGER NOT NULL ," + // 1: mid
                "\"bloodDetailTimestamp\" INTEGER NOT NULL ," + // 2: bloodDetailTimestamp
                "\"macAddress\" TEXT," + // 3: macAddress
                "\"timestamp\" INTEGER NOT NULL ," + // 4: timestamp
                "\"avgSBP\" INTEGER NOT NULL ," + // 5: avgSBP
                "\"avgDBP\" INTEGER NOT NULL );"); // 6: avgDBP
    }

    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"bloodTable\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, BloodData entity) {
        // Clearing first matters because bindings persist between executions. A null macAddress,
        // which is skipped below, is stored as NULL rather than a stale value.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        // Each bind index is the Property ordinal plus one. For example, avgDBP has ordinal 6 and
        // binds at index 7.
        stmt.bindLong(2, entity.getMid());
        stmt.bindLong(3, entity.getBloodDetailTimestamp());

        String macAddress = entity.getMacAddress();
        if (macAddress != null) {
            stmt.bindString(4, macAddress);
        }
        stmt.bindLong(5, entity.getTimestamp());
        stmt.bindLong(6, entity.getAvgSBP());
        stmt.bindLong(7, entity.getAvgDBP());
    }

    /**
     * This overload mirrors the SQLiteStatement version for greenDAO's DatabaseStatement wrapper,
     * and its indexes must stay identical.
     */
    @Override
    protected final void bindValues(DatabaseStatement stmt, BloodData entity) {
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getMid());
        stmt.bindLong(3, entity.getBloodDetailTimestamp());

        String macAddress = entity.getMacAddress();
        if (macAddress != null) {
            stmt.bindString(4, macAddress);
        }
        stmt.bindLong(5, entity.getTimestamp());
        stmt.bindLong(6, entity.getAvgSBP());
        stmt.bindLong(7, entity.getAvgDBP());
    }

    @Override
    protected final void attachEntity(BloodData entity) {
        // The base class does its own attach handling first, and only then is the session set on
        // the entity.
        super.attachEntity(entity);
        entity.__setDaoSession(daoSession);
    }

    @Override
    public Long getKey(BloodData entity) {
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(BloodData entity) {
        // Throws NullPointerException for a null entity, whereas getKey returns null in that case.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

    @Override
    public BloodData readEntity(Cursor cursor, int offset) {
        // Only id and macAddress are checked with isNull. The NOT NULL columns are read directly,
        // so column i comes from offset + i; for example, with offset 2, timestamp is read from
        // column 6.
        BloodData entity = new BloodData( //
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
                cursor.getInt(offset + 1), // mid
                cursor.getLong(offset + 2), // bloodDetailTimestamp
                cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // macAddress
                cursor.getLong(offset + 4), // timestamp
                cursor.getInt(offset + 5), // avgSBP
                cursor.getInt(offset + 6) // avgDBP
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, BloodData entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setMid(cursor.getInt(offset + 1));
        entity.setBloodDetailTimestamp(cursor.getLong(offset + 2));
        entity.setMacAddress(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setTimestamp(cursor.getLong(offset + 4));
        entity.setAvgSBP(cursor.getInt(offset + 5));
        entity.setAvgDBP(cursor.getInt(offset + 6));
    }

    @Override
    protected final Long updateKeyAfterInsert(BloodData entity, long rowId) {
        // Copies the SQLite row id into the entity, so hasKey turns true and later updates target
        // this row.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

}
