/*
 * Maps SleepData objects to rows of the twelve-column sleepTable SQLite table and back, as a
 * greenDAO AbstractDao keyed by a nullable Long row id. The static create and drop methods issue
 * the DDL. The two bindValues overloads write fields into statement parameters, and the two
 * readEntity methods rebuild or refresh an object from a cursor row. Every bind index is its
 * Properties ordinal plus one, and every cursor position is the offset plus the ordinal, so the
 * DDL column order, the binds and the reads must move together. Inserts write the generated row id
 * back, and attachEntity hands each entity the DaoSession kept at construction.
 */
package com.belvinor.www.fireboltt.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.belvinor.www.fireboltt.bean.dao.SleepData;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "sleepTable".
 */
public class SleepDataDao extends AbstractDao<SleepData, Long> {

    /**
     * Must match the quoted table name in the create and drop SQL below.
     */
    public static final String TABLENAME = "sleepTable";

    /**
     * Properties of entity SleepData. The ordinal is the column position: bind index ordinal + 1,
     * cursor offset + ordinal.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Mid = new Property(1, int.class, "mid", false, "mid");
        public final static Property MacAddress = new Property(2, String.class, "macAddress", false, "macAddress");
        public final static Property SleepDetailTimestamp = new Property(3, long.class, "sleepDetailTimestamp", false, "sleepDetailTimestamp");
        public final static Property Timestamp = new Property(4, long.class, "timestamp", false, "timestamp");
        public final static Property AwakeCount = new Property(5, int.class, "awakeCount", false, "awakeCount");
        public final static Property AwakeDuration = new Property(6, int.class, "awakeDuration", false, "awakeDuration");
        public final static Property AwakeTime = new Property(7, String.class, "awakeTime", false, "awakeTime");
        public final static Property DeepSleepDuration = new Property(8, int.class, "deepSleepDuration", false, "deepSleepDuration");
        public final static Property LightSleepDuration = new Property(9, int.class, "lightSleepDuration", false, "lightSleepDuration");
        public final static Property FallSleepTime = new Property(10, String.class, "fallSleepTime", false, "fallSleepTime");
        public final static Property TotalSleepDuration = new Property(11, int.class, "totalSleepDuration", false, "totalSleepDuration");
    }

    /**
     * Stored besides passing it to super, so attachEntity can give it to each entity.
     */
    private DaoSession daoSession;

    public SleepDataDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With true the SQL becomes CREATE TABLE IF NOT EXISTS, so an existing table causes no
        // error.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"sleepTable\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"mid\" INTEGER NOT NULL ," + // 1: mid
                "\"macAddress\" TEXT," + // 2: macAddress
                "\"sleepDetailTimestamp\" INTEGER NOT NULL ," + // 3: sleepDetailTimestamp
                "\"timestamp\" INTEGER NOT NULL ," + // 4: timestamp
                "\"awakeCount\" INTEGER NOT NULL ," + // 5: awakeCount
                "\"awakeDuration\" INTEGER NOT NULL ," + // 6: awakeDuration
                "\"awakeTime\" TEXT," + // 7: awakeTime
                "\"deepSleepDuration\" INTEGER NOT NULL ," + // 8: deepSleepDuration
                "\"lightSleepDuration\" INTEGER NOT NULL ," + // 9: lightSleepDuration
                "\"fallSleepTime\" TEXT," + // 10: fallSleepTime
                "\"totalSleepDuration\" INTEGER NOT NULL );"); // 11: totalSleepDuration
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, execSQL fails when the table is absent.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"sleepTable\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, SleepData entity) {
        // A reused statement would otherwise keep the last entity's values at any skipped index;
        // after clearing, skipped indices are NULL.
        stmt.clearBindings();

        Long id = entity.getId();
        // A null id leaves index 1 NULL, so the insert gets an AUTOINCREMENT row id that
        // updateKeyAfterInsert stores.
        if (id != null) {
            stmt.bindLong(1, id);
        }
        // int getters are widened to long; the NOT NULL integer columns are bound without checks.
        stmt.bindLong(2, entity.getMid());

        String macAddress = entity.getMacAddress();
        // The three nullable text columns are macAddress, awakeTime and fallSleepTime, bound
        // conditionally at indices 3, 8 and 11; for example, a null awakeTime leaves index 8 NULL.
        if (macAddress != null) {
            stmt.bindString(3, macAddress);
        }
        stmt.bindLong(4, entity.getSleepDetailTimestamp());
        stmt.bindLong(5, entity.getTimestamp());
        stmt.bindLong(6, entity.getAwakeCount());
        stmt.bindLong(7, entity.getAwakeDuration());

        String awakeTime = entity.getAwakeTime();
        if (awakeTime != null) {
            stmt.bindString(8, awakeTime);
        }
        stmt.bindLong(9, entity.getDeepSleepDuration());
        stmt.bindLong(10, entity.getLightSleepDuration());

        String fallSleepTime = entity.getFallSleepTime();
        if (fallSleepTime != null) {
            stmt.bindString(11, fallSleepTime);
        }
        stmt.bindLong(12, entity.getTotalSleepDuration());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, SleepData entity) {
        // Same binding for the platform SQLiteStatement type; any index change must be mirrored in
        // the DatabaseStatement overload above.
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
        stmt.bindLong(4, entity.getSleepDetailTimestamp());
        stmt.bindLong(5, entity.getTimestamp());
        stmt.bindLong(6, entity.getAwakeCount());
        stmt.bindLong(7, entity.getAwakeDuration());

        String awakeTime = entity.getAwakeTime();
        if (awakeTime != null) {
            stmt.bindString(8, awakeTime);
        }
        stmt.bindLong(9, entity.getDeepSleepDuration());
        stmt.bindLong(10, entity.getLightSleepDuration());

        String fallSleepTime = entity.getFallSleepTime();
        if (fallSleepTime != null) {
            stmt.bindString(11, fallSleepTime);
        }
        stmt.bindLong(12, entity.getTotalSleepDuration());
    }

    @Override
    protected final void attachEntity(SleepData entity) {
        super.attachEntity(entity);
        // Each entity attached by the DAO receives the session stored by the constructor.
        entity.__setDaoSession(daoSession);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads _id at the entity's starting offset; a NULL gives a null key rather than 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public SleepData readEntity(Cursor cursor, int offset) {
        // With offset 0, cursor columns 0 to 11 feed id through totalSleepDuration in constructor
        // order; with offset 3 the columns 3 to 14 are read. The text columns at ordinals 2, 7 and
        // 10 go through isNull so they come back null, not as a default.
        SleepData entity = new SleepData( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getInt(offset + 1), // mid
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // macAddress
            cursor.getLong(offset + 3), // sleepDetailTimestamp
            cursor.getLong(offset + 4), // timestamp
            cursor.getInt(offset + 5), // awakeCount
            cursor.getInt(offset + 6), // awakeDuration
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // awakeTime
            cursor.getInt(offset + 8), // deepSleepDuration
            cursor.getInt(offset + 9), // lightSleepDuration
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // fallSleepTime
            cursor.getInt(offset + 11) // totalSleepDuration
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, SleepData entity, int offset) {
        // Refreshes all twelve fields of an existing object in place, at the same positions as the
        // constructor read.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setMid(cursor.getInt(offset + 1));
        entity.setMacAddress(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setSleepDetailTimestamp(cursor.getLong(offset + 3));
        entity.setTimestamp(cursor.getLong(offset + 4));
        entity.setAwakeCount(cursor.getInt(offset + 5));
        entity.setAwakeDuration(cursor.getInt(offset + 6));
        entity.setAwakeTime(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setDeepSleepDuration(cursor.getInt(offset + 8));
        entity.setLightSleepDuration(cursor.getInt(offset + 9));
        entity.setFallSleepTime(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setTotalSleepDuration(cursor.getInt(offset + 11));
    }

    @Override
    protected final Long updateKeyAfterInsert(SleepData entity, long rowId) {
        // rowId is the id SQLite gave the new row; storing it lets later updates and deletes of
        // this object reach that row.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(SleepData entity) {
        // A null entity yields a null key instead of an exception.
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(SleepData entity) {
        // True whenever an id is set, however it was set; a null entity throws here.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true allows the base class to run update statements for this entity type.
        return true;
    }

}
