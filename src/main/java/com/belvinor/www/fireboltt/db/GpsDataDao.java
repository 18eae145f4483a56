/*
 * Maps GpsData points (a time, a latitude, a longitude, an altitude and an optional mac) to rows
 * of gpsTable and back for the AbstractDao base class. Bind indexes and cursor positions follow
 * the Property ordinals, so bindValues, readEntity and the CREATE TABLE column list must keep the
 * same order.
 */
package com.belvinor.www.fireboltt.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.belvinor.www.fireboltt.bean.dao.GpsData;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "gpsTable".
 */
public class GpsDataDao extends AbstractDao<GpsData, Long> {

    public static final String TABLENAME = "gpsTable";

    /**
     * Properties of entity GpsData. The ordinal is the column position: bind index ordinal + 1,
     * cursor offset + ordinal.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        /**
         * Mac is the only nullable data column: its Property type is a boxed String and the table
         * gives it no NOT NULL.
         */
        public final static Property Mac = new Property(1, String.class, "mac", false, "mac");
        public final static Property Time = new Property(2, long.class, "time", false, "time");
        /**
         * Lat and lon are float in the entity but are stored as SQLite REAL.
         */
        public final static Property Lat = new Property(3, float.class, "lat", false, "lat");
        public final static Property Lon = new Property(4, float.class, "lon", false, "lon");
        public final static Property Altitude = new Property(5, int.class, "altitude", false, "altitude");
    }

    public GpsDataDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createGpsTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"gpsTable\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"mac\" TEXT," + // 1: mac
                "\"time\" INTEGER NOT NULL ," + // 2: time
                "\"lat\" REAL NOT NULL ," + // 3: lat
                "\"lon\" REAL NOT NULL ," + // 4: lon
                "\"altitude\" INTEGER NOT NULL );"); // 5: altitude
    }

    /** Drops the underlying database table. */
    public static void dropGpsTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"gpsTable\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, GpsData entity) {
        // Needed because id and mac are bound only when present; a reused statement would
        // otherwise keep the previous entity's values in those slots.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String mac = entity.getMac();
        // A null mac leaves slot 2 unbound, which SQLite stores as NULL.
        if (mac != null) {
            stmt.bindString(2, mac);
        }
        stmt.bindLong(3, entity.getTime());
        // bindDouble widens the float exactly, so the stored REAL gives back the same float when
        // getFloat reads it.
        stmt.bindDouble(4, entity.getLat());
        stmt.bindDouble(5, entity.getLon());
        stmt.bindLong(6, entity.getAltitude());
    }

    /**
     * The same bindings for the platform SQLiteStatement; keep both overloads in step when a
     * column changes.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, GpsData entity) {
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String mac = entity.getMac();
        if (mac != null) {
            stmt.bindString(2, mac);
        }
        stmt.bindLong(3, entity.getTime());
        stmt.bindDouble(4, entity.getLat());
        stmt.bindDouble(5, entity.getLon());
        stmt.bindLong(6, entity.getAltitude());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public GpsData readEntity(Cursor cursor, int offset) {
        // Columns are read at offset plus ordinal: with offset 0, time is column 2 and altitude
        // column 5.
        GpsData entity = new GpsData( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // mac
            cursor.getLong(offset + 2), // time
            cursor.getFloat(offset + 3), // lat
            cursor.getFloat(offset + 4), // lon
            cursor.getInt(offset + 5) // altitude
        );
        return entity;
    }

    /**
     * Refreshes an existing object in place, and mac goes back to null when its column is NULL.
     */
    @Override
    public void readEntity(Cursor cursor, GpsData entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setMac(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setTime(cursor.getLong(offset + 2));
        entity.setLat(cursor.getFloat(offset + 3));
        entity.setLon(cursor.getFloat(offset + 4));
        entity.setAltitude(cursor.getInt(offset + 5));
    }

    /**
     * Stores the new row id on the point, so later updates and deletes by key find its row.
     */
    @Override
    protected final Long updateKeyAfterInsert(GpsData entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(GpsData entity) {
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /**
     * entity must not be null here, unlike in getKey.
     */
    @Override
    public boolean hasKey(GpsData entity) {
        return entity.getId() != null;
    }

    /**
     * Returning true lets the base class run update calls for GpsData rows.
     */
    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
