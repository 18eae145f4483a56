/*
 * Stores UpgradeDevHistoryData entities in upgradeTable, whose only column, MAC, is a text primary
 * key. bindValues writes the key into a prepared statement, and readKey and readEntity read it
 * back from cursor column offset. Because the key is the MAC text itself, an insert leaves the
 * entity unchanged. A plain insert of a MAC that is already stored fails on the primary key.
 */
package com.belvinor.www.fireboltt.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.belvinor.www.fireboltt.bean.dao.UpgradeDevHistoryData;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "upgradeTable".
 */
public class UpgradeDevHistoryDataDao extends AbstractDao<UpgradeDevHistoryData, String> {

    public static final String TABLENAME = "upgradeTable";

    /**
     * Properties of entity UpgradeDevHistoryData.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Position 0 is both the only bound parameter (index 1) and the cursor column read at
         * offset.
         */
        public final static Property Mac = new Property(0, String.class, "mac", true, "MAC");
    }


    public UpgradeDevHistoryDataDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // PRIMARY KEY NOT NULL means every row needs a MAC string. An entity with a null MAC
        // leaves parameter 1 unbound, so NULL is written and the insert is rejected.
        db.execSQL("CREATE TABLE " + constraint + "\"upgradeTable\" (" + //
                "\"MAC\" TEXT PRIMARY KEY NOT NULL );"); // 0: mac
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"upgradeTable\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, UpgradeDevHistoryData entity) {
        // Clears the previous entity's value, so a null MAC binds NULL instead of repeating the
        // last MAC.
        stmt.clearBindings();
 
        String mac = entity.getMac();
        if (mac != null) {
            stmt.bindString(1, mac);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, UpgradeDevHistoryData entity) {
        stmt.clearBindings();
 
        String mac = entity.getMac();
        if (mac != null) {
            stmt.bindString(1, mac);
        }
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        // The text key is read as stored; a NULL column yields null.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public UpgradeDevHistoryData readEntity(Cursor cursor, int offset) {
        // Only one column exists, so the entity is built from the MAC alone.
        UpgradeDevHistoryData entity = new UpgradeDevHistoryData( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0) // mac
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, UpgradeDevHistoryData entity, int offset) {
        entity.setMac(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
     }
    
    /** @inheritdoc */
    @Override
    protected final String updateKeyAfterInsert(UpgradeDevHistoryData entity, long rowId) {
        // rowId is ignored because the key is the MAC string the caller already set, so that
        // string is returned unchanged.
        return entity.getMac();
    }
    
    /** @inheritdoc */
    @Override
    public String getKey(UpgradeDevHistoryData entity) {
        // A null entity gives a null key rather than an exception.
        if(entity != null) {
            return entity.getMac();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    public boolean hasKey(UpgradeDevHistoryData entity) {
        // Unlike getKey, this throws NullPointerException for a null entity.
        return entity.getMac() != null;
    }

    /** @inheritdoc */
    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
