/*
 * Maps OxygenDetailData objects to rows of oxygenDetailTable, with DDL helpers, statement binding
 * and cursor reading in the pattern the other DAOs use. It also lists every row that shares one
 * oxygenDetailTimestamp value. That lookup compiles its query once, under the DAO's lock, then
 * uses a per-thread copy to set the parameter and run it. No DaoSession is stored and attachEntity
 * is not overridden.
 */
package com.belvinor.www.fireboltt.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.belvinor.www.fireboltt.bean.dao.OxygenDetailData;

import java.util.List;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;
import org.greenrobot.greendao.query.Query;
import org.greenrobot.greendao.query.QueryBuilder;

/**
 * DAO for table "oxygenDetailTable".
 */
public class OxygenDetailDataDao extends AbstractDao<OxygenDetailData, Long> {

    /**
     * Must match the quoted table name in the SQL below.
     */
    public static final String TABLENAME = "oxygenDetailTable";

    /**
     * Properties of entity OxygenDetailData. The ordinal is the column position: bind index ordinal + 1,
     * cursor offset + ordinal.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property OxygenDetailTimestamp = new Property(1, long.class, "oxygenDetailTimestamp", false, "oxygenDetailTimestamp");
        public final static Property Timestamp = new Property(2, long.class, "timestamp", false, "timestamp");
        public final static Property Oxygen = new Property(3, int.class, "oxygen", false, "oxygen");
    }

    /**
     * Holds the query compiled on the first findByOxygenDetailTimestamp call; it is null until
     * then and assigned only under the lock.
     */
    private Query<OxygenDetailData> oxygenDetailTimestampQuery;

    public OxygenDetailDataDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With true the SQL is CREATE TABLE IF NOT EXISTS, so an existing table is left as is
        // instead of causing an error.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"oxygenDetailTable\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"oxygenDetailTimestamp\" INTEGER NOT NULL ," + // 1: oxygenDetailTimestamp
                "\"timestamp\" INTEGER NOT NULL ," + // 2: timestamp
                "\"oxygen\" INTEGER NOT NULL );"); // 3: oxygen
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, execSQL fails if the table does not exist.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"oxygenDetailTable\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, OxygenDetailData entity) {
        // Cleared so a reused statement cannot carry over an earlier entity's id when this
        // entity's id is null.
        stmt.clearBindings();

        Long id = entity.getId();
        // A null id leaves index 1 NULL, so the insert gets a fresh AUTOINCREMENT row id; the
        // three other columns are NOT NULL primitives and are always bound.
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getOxygenDetailTimestamp());
        stmt.bindLong(3, entity.getTimestamp());
        stmt.bindLong(4, entity.getOxygen());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, OxygenDetailData entity) {
        // Must use the same index order as the DatabaseStatement overload above.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getOxygenDetailTimestamp());
        stmt.bindLong(3, entity.getTimestamp());
        stmt.bindLong(4, entity.getOxygen());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Column at offset is _id; a NULL gives a null key.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public OxygenDetailData readEntity(Cursor cursor, int offset) {
        // With offset 0, cursor columns 0 to 3 map to id, oxygenDetailTimestamp, timestamp and
        // oxygen; a larger offset shifts all four reads equally.
        OxygenDetailData entity = new OxygenDetailData( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getLong(offset + 1), // oxygenDetailTimestamp
            cursor.getLong(offset + 2), // timestamp
            cursor.getInt(offset + 3) // oxygen
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, OxygenDetailData entity, int offset) {
        // Refreshes an existing object in place, at the same positions as the constructor read.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setOxygenDetailTimestamp(cursor.getLong(offset + 1));
        entity.setTimestamp(cursor.getLong(offset + 2));
        entity.setOxygen(cursor.getInt(offset + 3));
    }

    @Override
    protected final Long updateKeyAfterInsert(OxygenDetailData entity, long rowId) {
        // Copies SQLite's new row id into the entity so later updates and deletes reach that row.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(OxygenDetailData entity) {
        // Null entity yields a null key without throwing.
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(OxygenDetailData entity) {
        // Throws on a null entity; true whenever an id is set.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

    /** Returns the rows whose oxygenDetailTimestamp equals the given value (the details of one parent). */
    public List<OxygenDetailData> findByOxygenDetailTimestamp(long oxygenDetailTimestamp) {
        // The lock makes the check and the build atomic, so the shared query is compiled once even
        // if threads make their first calls together.
        synchronized (this) {
            if (oxygenDetailTimestampQuery == null) {
                QueryBuilder<OxygenDetailData> queryBuilder = queryBuilder();
                // eq(null) adds a placeholder; as the only condition it is parameter 0.
                queryBuilder.where(Properties.OxygenDetailTimestamp.eq(null));
                oxygenDetailTimestampQuery = queryBuilder.build();
            }
        }
        // Each thread gets its own instance, so setting the parameter here does not affect a
        // concurrent caller.
        Query<OxygenDetailData> query = oxygenDetailTimestampQuery.forCurrentThread();
        query.setParameter(0, oxygenDetailTimestamp);
        // For example, findByOxygenDetailTimestamp(42) lists every row whose oxygenDetailTimestamp
        // is 42; with no match, the list is empty.
        return query.list();
    }

}
