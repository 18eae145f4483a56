/*
 * Maps RTHeartData objects (a mac string, a crtTime long and a heart int) to rows of the
 * rtHeartTable SQLite table, as a greenDAO AbstractDao keyed by a nullable Long row id. Static
 * methods create and drop the table, the bindValues overloads fill insert and update statements,
 * and the readEntity methods read a cursor row into a new or existing object. Bind indices and
 * cursor offsets follow the Properties ordinals, so column order must stay the same in all of
 * them. No DaoSession is stored.
 */
package com.belvinor.www.fireboltt.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.belvinor.www.fireboltt.bean.dao.RTHeartData;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "rtHeartTable".
 */
public class RTHeartDataDao extends AbstractDao<RTHeartData, Long> {

    /**
     * Must match the quoted table name in the SQL below.
     */
    public static final String TABLENAME = "rtHeartTable";

    /**
     * Properties of entity RTHeartData. The ordinal is the column position: bind index ordinal + 1,
     * cursor offset + ordinal.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Mac = new Property(1, String.class, "mac", false, "mac");
        public final static Property CrtTime = new Property(2, long.class, "crtTime", false, "crtTime");
        public final static Property Heart = new Property(3, int.class, "heart", false, "heart");
    }

    public RTHeartDataDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // Passing true gives CREATE TABLE IF NOT EXISTS, so calling on an existing table is
        // harmless.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"rtHeartTable\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"mac\" TEXT," + // 1: mac
                "\"crtTime\" INTEGER NOT NULL ," + // 2: crtTime
                "\"heart\" INTEGER NOT NULL );"); // 3: heart
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, a missing table makes execSQL fail.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"rtHeartTable\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, RTHeartData entity) {
        // Cleared so that skipped indices stay NULL instead of holding values from the statement's
        // previous use.
        stmt.clearBindings();

        Long id = entity.getId();
        // A null id leaves index 1 NULL, so insert assigns an AUTOINCREMENT row id.
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String mac = entity.getMac();
        // mac is the only nullable non-key column; when null, index 2 stays NULL.
        if (mac != null) {
            stmt.bindString(2, mac);
        }
        stmt.bindLong(3, entity.getCrtTime());
        stmt.bindLong(4, entity.getHeart());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, RTHeartData entity) {
        // Binds in the same order as the DatabaseStatement overload; the two must change together.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String mac = entity.getMac();
        if (mac != null) {
            stmt.bindString(2, mac);
        }
        stmt.bindLong(3, entity.getCrtTime());
        stmt.bindLong(4, entity.getHeart());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // A NULL _id at the given offset gives a null key.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public RTHeartData readEntity(Cursor cursor, int offset) {
        // With offset 0, cursor columns 0 to 3 fill id, mac, crtTime and heart; a larger offset
        // shifts every read by that amount.
        RTHeartData entity = new RTHeartData( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // mac
            cursor.getLong(offset + 2), // crtTime
            cursor.getInt(offset + 3) // heart
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, RTHeartData entity, int offset) {
        // Refreshes an existing object from the row, at the same positions as the constructor
        // read.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setMac(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setCrtTime(cursor.getLong(offset + 2));
        entity.setHeart(cursor.getInt(offset + 3));
    }

    @Override
    protected final Long updateKeyAfterInsert(RTHeartData entity, long rowId) {
        // Stores the row id SQLite assigned so later updates and deletes target it.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(RTHeartData entity) {
        // Null entity gives a null key.
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(RTHeartData entity) {
        // Throws on a null entity; true whenever an id is set.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
