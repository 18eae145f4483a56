/*
 * Maps StepData objects to rows of the SQLite table stepTable through greenDAO's AbstractDao,
 * keyed by a nullable Long id that the database assigns. The bindValues overloads write fields as
 * statement parameters 1 to 9, and the readEntity methods read cursor columns offset+0 to
 * offset+8. The order in Properties, the CREATE statement, binding and reading must therefore
 * agree. updateKeyAfterInsert stores each new row id back in the entity, and attachEntity hands
 * the DAO's session to each attached entity.
 */
package com.belvinor.www.fireboltt.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.belvinor.www.fireboltt.bean.dao.StepData;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "stepTable".
 */
public class StepDataDao extends AbstractDao<StepData, Long> {

    public static final String TABLENAME = "stepTable";

    /**
     * Properties of entity StepData. The ordinal is the column position: bind index ordinal + 1,
     * cursor offset + ordinal.
     */
    public static class Properties {
        /**
         * The only property flagged as primary key; it maps to the column _id, and its Long type
         * lets a new entity carry null until the insert assigns one.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Mid = new Property(1, int.class, "mid", false, "mid");
        public final static Property MacAddress = new Property(2, String.class, "macAddress", false, "macAddress");
        public final static Property DeviceType = new Property(3, int.class, "deviceType", false, "deviceType");
        /**
         * Has the same column name and type as stepDetailTable's stepDetailTimestamp, the value
         * StepDetailDataDao.findByStepDetailTimestamp selects by.
         */
        public final static Property StepDetailTimestamp = new Property(4, long.class, "stepDetailTimestamp", false, "stepDetailTimestamp");
        public final static Property Timestamp = new Property(5, long.class, "timestamp", false, "timestamp");
        public final static Property TotalStep = new Property(6, int.class, "totalStep", false, "totalStep");
        public final static Property TotalCalorie = new Property(7, double.class, "totalCalorie", false, "totalCalorie");
        public final static Property TotalDistance = new Property(8, double.class, "totalDistance", false, "totalDistance");
    }

    /**
     * Kept only to be handed to entities in attachEntity.
     */
    private DaoSession daoSession;

    public StepDataDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS, so calling it on
        // an existing table is a no-op instead of an SQL error.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"stepTable\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"mid\" INTEGER NOT NULL ," + // 1: mid
                "\"macAddress\" TEXT," + // 2: macAddress
                "\"deviceType\" INTEGER NOT NULL ," + // 3: deviceType
                "\"stepDetailTimestamp\" INTEGER NOT NULL ," + // 4: stepDetailTimestamp
                "\"timestamp\" INTEGER NOT NULL ," + // 5: timestamp
                "\"totalStep\" INTEGER NOT NULL ," + // 6: totalStep
                "\"totalCalorie\" REAL NOT NULL ," + // 7: totalCalorie
                "\"totalDistance\" REAL NOT NULL );"); // 8: totalDistance
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"stepTable\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, StepData entity) {
        // The statement may be reused across entities, so clearing first makes a skipped bind
        // below leave its parameter NULL rather than the previous entity's value.
        stmt.clearBindings();

        Long id = entity.getId();
        // A null id leaves parameter 1 NULL, and SQLite then assigns the next AUTOINCREMENT id on
        // insert.
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getMid());

        String macAddress = entity.getMacAddress();
        // macAddress is the only nullable value column; when null it stays unbound and is stored
        // as NULL, matching the TEXT column that has no NOT NULL.
        if (macAddress != null) {
            stmt.bindString(3, macAddress);
        }
        stmt.bindLong(4, entity.getDeviceType());
        stmt.bindLong(5, entity.getStepDetailTimestamp());
        stmt.bindLong(6, entity.getTimestamp());
        stmt.bindLong(7, entity.getTotalStep());
        stmt.bindDouble(8, entity.getTotalCalorie());
        stmt.bindDouble(9, entity.getTotalDistance());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, StepData entity) {
        // Same binding as the DatabaseStatement overload, for a raw SQLiteStatement; a change to
        // one must be copied to the other with the same indices.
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
        stmt.bindLong(4, entity.getDeviceType());
        stmt.bindLong(5, entity.getStepDetailTimestamp());
        stmt.bindLong(6, entity.getTimestamp());
        stmt.bindLong(7, entity.getTotalStep());
        stmt.bindDouble(8, entity.getTotalCalorie());
        stmt.bindDouble(9, entity.getTotalDistance());
    }

    @Override
    protected final void attachEntity(StepData entity) {
        super.attachEntity(entity);
        // Runs after the library's own attach step, giving each attached entity the session this
        // DAO was built with.
        entity.__setDaoSession(daoSession);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is where this table's columns begin in the cursor row, so the key is at offset+0;
        // a NULL column gives null rather than 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public StepData readEntity(Cursor cursor, int offset) {
        // Only id and macAddress are checked for NULL; the other columns are NOT NULL in the
        // schema and are read straight into primitives.
        StepData entity = new StepData( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getInt(offset + 1), // mid
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // macAddress
            cursor.getInt(offset + 3), // deviceType
            cursor.getLong(offset + 4), // stepDetailTimestamp
            cursor.getLong(offset + 5), // timestamp
            cursor.getInt(offset + 6), // totalStep
            cursor.getDouble(offset + 7), // totalCalorie
            cursor.getDouble(offset + 8) // totalDistance
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, StepData entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setMid(cursor.getInt(offset + 1));
        entity.setMacAddress(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setDeviceType(cursor.getInt(offset + 3));
        entity.setStepDetailTimestamp(cursor.getLong(offset + 4));
        entity.setTimestamp(cursor.getLong(offset + 5));
        entity.setTotalStep(cursor.getInt(offset + 6));
        entity.setTotalCalorie(cursor.getDouble(offset + 7));
        entity.setTotalDistance(cursor.getDouble(offset + 8));
    }

    @Override
    protected final Long updateKeyAfterInsert(StepData entity, long rowId) {
        // Copies the row id SQLite returned into the entity, so after insert the object carries
        // its key; e.g. rowId 7 makes getId() return 7.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(StepData entity) {
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(StepData entity) {
        // Unlike getKey, this dereferences entity, so it must not be null; an entity not yet
        // inserted, with a null id, reports false.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // true lets the library refresh an already loaded instance in place through the
        // three-argument readEntity.
        return true;
    }

}
