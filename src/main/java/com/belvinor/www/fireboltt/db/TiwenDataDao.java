/*
 * Maps TiwenData objects to rows of tiwenTable through greenDAO's AbstractDao, keyed by a nullable
 * Long id that SQLite assigns and updateKeyAfterInsert writes back. Six of the ten columns are
 * nullable TEXT (macAddress, date and the four tiwen strings), so binding skips null fields and
 * reading turns NULL columns back into null. Property ordinal n is parameter n+1 and cursor column
 * offset+n. The CREATE statement, both bindValues overloads and both readEntity methods must keep
 * that order. attachEntity gives each attached entity the DAO's session.
 */
package com.belvinor.www.fireboltt.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.belvinor.www.fireboltt.bean.dao.TiwenData;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "tiwenTable".
 */
public class TiwenDataDao extends AbstractDao<TiwenData, Long> {

    public static final String TABLENAME = "tiwenTable";

    /**
     * Properties of entity TiwenData. The ordinal is the column position: bind index ordinal + 1,
     * cursor offset + ordinal.
     */
    public static class Properties {
        /**
         * Primary key on _id; the Long type allows null before insert.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Mid = new Property(1, int.class, "mid", false, "mid");
        public final static Property MacAddress = new Property(2, String.class, "macAddress", false, "macAddress");
        public final static Property DetailTimestamp = new Property(3, long.class, "detailTimestamp", false, "detailTimestamp");
        public final static Property Timestamp = new Property(4, long.class, "timestamp", false, "timestamp");
        /**
         * Stored as TEXT like the four fields after it, not as a number, and may be NULL.
         */
        public final static Property Date = new Property(5, String.class, "date", false, "date");
        public final static Property AvgTiwen = new Property(6, String.class, "avgTiwen", false, "avgTiwen");
        public final static Property MaxTiwen = new Property(7, String.class, "maxTiwen", false, "maxTiwen");
        public final static Property MinTiwen = new Property(8, String.class, "minTiwen", false, "minTiwen");
        public final static Property TiwenRate = new Property(9, String.class, "tiwenRate", false, "tiwenRate");
    }

    /**
     * Kept only to be passed to entities in attachEntity.
     */
    private DaoSession daoSession;

    public TiwenDataDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // ifNotExists true makes the call a no-op on an existing table instead of an SQL error.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"tiwenTable\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"mid\" INTEGER NOT NULL ," + // 1: mid
                "\"macAddress\" TEXT," + // 2: macAddress
                "\"detailTimestamp\" INTEGER NOT NULL ," + // 3: detailTimestamp
                "\"timestamp\" INTEGER NOT NULL ," + // 4: timestamp
                "\"date\" TEXT," + // 5: date
                "\"avgTiwen\" TEXT," + // 6: avgTiwen
                "\"maxTiwen\" TEXT," + // 7: maxTiwen
                "\"minTiwen\" TEXT," + // 8: minTiwen
                "\"tiwenRate\" TEXT);"); // 9: tiwenRate
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"tiwenTable\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, TiwenData entity) {
        // Parameters persist between uses of a statement; clearing them means each skipped null
        // field below is stored as NULL, not as the previous entity's value.
        stmt.clearBindings();

        Long id = entity.getId();
        // A null id leaves parameter 1 NULL, so SQLite assigns the next AUTOINCREMENT id.
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getMid());

        String macAddress = entity.getMacAddress();
        if (macAddress != null) {
            stmt.bindString(3, macAddress);
        }
        stmt.bindLong(4, entity.getDetailTimestamp());
        stmt.bindLong(5, entity.getTimestamp());

        // Each nullable string is bound only when present; e.g. a null maxTiwen leaves parameter 8
        // unbound, so that row's maxTiwen column is NULL.
        String date = entity.getDate();
        if (date != null) {
            stmt.bindString(6, date);
        }

        String avgTiwen = entity.getAvgTiwen();
        if (avgTiwen != null) {
            stmt.bindString(7, avgTiwen);
        }

        String maxTiwen = entity.getMaxTiwen();
        if (maxTiwen != null) {
            stmt.bindString(8, maxTiwen);
        }

        String minTiwen = entity.getMinTiwen();
        if (minTiwen != null) {
            stmt.bindString(9, minTiwen);
        }

        String tiwenRate = entity.getTiwenRate();
        if (tiwenRate != null) {
            stmt.bindString(10, tiwenRate);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, TiwenData entity) {
        // Same steps as the DatabaseStatement overload; the parameter indices 1 to 10 must match
        // it exactly.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getMid());

        String macAddress = entity.getMacAddress();
        if (macAddress != null) {
            stmt.bindString(3, macAddress);
        }
        stmt.bindLong(4, entity.getDetailTimestamp());
        stmt.bindLong(5, entity.getTimestamp());

        String date = entity.getDate();
        if (date != null) {
            stmt.bindString(6, date);
        }

        String avgTiwen = entity.getAvgTiwen();
        if (avgTiwen != null) {
            stmt.bindString(7, avgTiwen);
        }

        String maxTiwen = entity.getMaxTiwen();
        if (maxTiwen != null) {
            stmt.bindString(8, maxTiwen);
        }

        String minTiwen = entity.getMinTiwen();
        if (minTiwen != null) {
            stmt.bindString(9, minTiwen);
        }

        String tiwenRate = entity.getTiwenRate();
        if (tiwenRate != null) {
            stmt.bindString(10, tiwenRate);
        }
    }

    @Override
    protected final void attachEntity(TiwenData entity) {
        super.attachEntity(entity);
        // Runs after the library's attach step and gives the entity the session this DAO was built
        // with.
        entity.__setDaoSession(daoSession);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key sits at offset+0, where this table's columns begin in the cursor row; NULL gives
        // null, not 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public TiwenData readEntity(Cursor cursor, int offset) {
        // Each TEXT column is NULL-checked and read as null; mid and the two timestamps are NOT
        // NULL and are read straight into primitives. E.g. tiwenRate, at ordinal 9, is read from
        // column offset+9.
        TiwenData entity = new TiwenData( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getInt(offset + 1), // mid
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // macAddress
            cursor.getLong(offset + 3), // detailTimestamp
            cursor.getLong(offset + 4), // timestamp
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // date
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // avgTiwen
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // maxTiwen
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // minTiwen
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9) // tiwenRate
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, TiwenData entity, int offset) {
        // Refreshes an existing instance from the same column positions as the constructing form,
        // overwriting every field including the id.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setMid(cursor.getInt(offset + 1));
        entity.setMacAddress(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setDetailTimestamp(cursor.getLong(offset + 3));
        entity.setTimestamp(cursor.getLong(offset + 4));
        entity.setDate(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setAvgTiwen(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setMaxTiwen(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setMinTiwen(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setTiwenRate(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
    }

    @Override
    protected final Long updateKeyAfterInsert(TiwenData entity, long rowId) {
        // Puts the new row id into the entity, so the saved object now has a key and hasKey
        // returns true.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(TiwenData entity) {
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(TiwenData entity) {
        // Unlike getKey, assumes a non-null entity.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // true lets the library refresh loaded instances in place through the three-argument
        // readEntity.
        return true;
    }

}
