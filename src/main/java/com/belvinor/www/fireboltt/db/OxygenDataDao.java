/*
 * Maps OxygenData objects to rows of the oxygenTable SQLite table and back, as a greenDAO
 * AbstractDao keyed by a nullable Long row id. Static methods create and drop the table. The two
 * bindValues overloads copy entity fields into statement parameters, and the two readEntity
 * methods copy a cursor row into a new or an existing object. Column order in the DDL, bind
 * indices and cursor offsets all follow the Properties ordinals, so a column change must touch all
 * three. Inserted entities get their row id written back, and attachEntity gives each entity the
 * DaoSession stored by the constructor.
 */
package com.belvinor.www.fireboltt.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.belvinor.www.fireboltt.bean.dao.OxygenData;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "oxygenTable".
 */
public class OxygenDataDao extends AbstractDao<OxygenData, Long> {

    /**
     * Must match the quoted table name in the create and drop SQL below.
     */
    public static final String TABLENAME = "oxygenTable";

    /**
     * Properties of entity OxygenData. The ordinal is the column position: bind index ordinal + 1,
     * cursor offset + ordinal.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Mid = new Property(1, int.class, "mid", false, "mid");
        public final static Property MacAddress = new Property(2, String.class, "macAddress", false, "macAddress");
        public final static Property OxygenDetailTimestamp = new Property(3, long.class, "oxygenDetailTimestamp", false, "oxygenDetailTimestamp");
        public final static Property Timestamp = new Property(4, long.class, "timestamp", false, "timestamp");
        public final static Property AvgOxygen = new Property(5, int.class, "avgOxygen", false, "avgOxygen");
        public final static Property MaxOxygen = new Property(6, int.class, "maxOxygen", false, "maxOxygen");
        public final static Property MinOxygen = new Property(7, int.class, "minOxygen", false, "minOxygen");
        public final static Property Oxygen = new Property(8, int.class, "oxygen", false, "oxygen");
    }

    /**
     * Stored so that attachEntity can pass it on to each entity the DAO attaches.
     */
    private DaoSession daoSession;

    public OxygenDataDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // Passing true makes it CREATE TABLE IF NOT EXISTS, so running against an existing table
        // does nothing rather than fail.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"oxygenTable\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"mid\" INTEGER NOT NULL ," + // 1: mid
                "\"macAddress\" TEXT," + // 2: macAddress
                "\"oxygenDetailTimestamp\" INTEGER NOT NULL ," + // 3: oxygenDetailTimestamp
                "\"timestamp\" INTEGER NOT NULL ," + // 4: timestamp
                "\"avgOxygen\" INTEGER NOT NULL ," + // 5: avgOxygen
                "\"maxOxygen\" INTEGER NOT NULL ," + // 6: maxOxygen
                "\"minOxygen\" INTEGER NOT NULL ," + // 7: minOxygen
                "\"oxygen\" INTEGER NOT NULL );"); // 8: oxygen
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, execSQL fails when the table is absent.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"oxygenTable\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, OxygenData entity) {
        // Bindings are cleared so that a reused statement keeps no value from the previous entity
        // at an index skipped below.
        stmt.clearBindings();

        Long id = entity.getId();
        // A null id leaves index 1 NULL, letting AUTOINCREMENT choose the row id on insert;
        // updateKeyAfterInsert then stores it.
        if (id != null) {
            stmt.bindLong(1, id);
        }
        // int getters are widened to long; every column except the id and macAddress is NOT NULL
        // and bound unconditionally.
        stmt.bindLong(2, entity.getMid());

        String macAddress = entity.getMacAddress();
        // macAddress is the only nullable non-key column here; when null, index 3 stays NULL.
        if (macAddress != null) {
            stmt.bindString(3, macAddress);
        }
        stmt.bindLong(4, entity.getOxygenDetailTimestamp());
        stmt.bindLong(5, entity.getTimestamp());
        stmt.bindLong(6, entity.getAvgOxygen());
        stmt.bindLong(7, entity.getMaxOxygen());
        stmt.bindLong(8, entity.getMinOxygen());
        stmt.bindLong(9, entity.getOxygen());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, OxygenData entity) {
        // Binds exactly as the DatabaseStatement overload does, for the platform SQLiteStatement
        // type; keep the index order of both overloads identical.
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
        stmt.bindLong(4, entity.getOxygenDetailTimestamp());
        stmt.bindLong(5, entity.getTimestamp());
        stmt.bindLong(6, entity.getAvgOxygen());
        stmt.bindLong(7, entity.getMaxOxygen());
        stmt.bindLong(8, entity.getMinOxygen());
        stmt.bindLong(9, entity.getOxygen());
    }

    @Override
    protected final void attachEntity(OxygenData entity) {
        super.attachEntity(entity);
        // Each entity the DAO attaches receives the session kept by this DAO.
        entity.__setDaoSession(daoSession);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads _id at the entity's starting offset; a NULL there gives a null key instead of 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public OxygenData readEntity(Cursor cursor, int offset) {
        // With offset 0, cursor columns 0 to 8 supply id through oxygen in constructor order; with
        // offset 2 the same fields come from columns 2 to 10.
        OxygenData entity = new OxygenData( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getInt(offset + 1), // mid
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // macAddress
            cursor.getLong(offset + 3), // oxygenDetailTimestamp
            cursor.getLong(offset + 4), // timestamp
            cursor.getInt(offset + 5), // avgOxygen
            cursor.getInt(offset + 6), // maxOxygen
            cursor.getInt(offset + 7), // minOxygen
            cursor.getInt(offset + 8) // oxygen
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, OxygenData entity, int offset) {
        // Refreshes all nine fields of an existing object from the row, at the same positions as
        // the constructor read above.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setMid(cursor.getInt(offset + 1));
        entity.setMacAddress(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setOxygenDetailTimestamp(cursor.getLong(offset + 3));
        entity.setTimestamp(cursor.getLong(offset + 4));
        entity.setAvgOxygen(cursor.getInt(offset + 5));
        entity.setMaxOxygen(cursor.getInt(offset + 6));
        entity.setMinOxygen(cursor.getInt(offset + 7));
        entity.setOxygen(cursor.getInt(offset + 8));
    }

    @Override
    protected final Long updateKeyAfterInsert(OxygenData entity, long rowId) {
        // Stores the id SQLite assigned, so the same object can later be updated or deleted by
        // key.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(OxygenData entity) {
        // A null entity gives a null key rather than an exception.
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(OxygenData entity) {
        // True whenever any id is set, whether from an insert, a cursor read or the caller; a null
        // entity throws here.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true permits update statements for this entity type.
        return true;
    }

}
