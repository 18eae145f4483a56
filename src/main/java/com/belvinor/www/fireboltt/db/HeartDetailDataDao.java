/*
 * Maps HeartDetailData objects to heartTable's companion table heartDetailTable, with DDL helpers,
 * statement binding and cursor reading in the same pattern as the other DAOs. It also offers one
 * lookup that lists every row sharing a given detailTimestamp value. That query is built once,
 * lazily and under a lock on the DAO. Afterwards, each calling thread gets its own copy in which
 * to set the parameter. Unlike HeartDataDao, this class keeps no DaoSession and does not override
 * attachEntity.
 */
package com.belvinor.www.fireboltt.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.belvinor.www.fireboltt.bean.dao.HeartDetailData;

import java.util.List;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;
import org.greenrobot.greendao.query.Query;
import org.greenrobot.greendao.query.QueryBuilder;

/**
 * DAO for table "heartDetailTable".
 */
public class HeartDetailDataDao extends AbstractDao<HeartDetailData, Long> {

    /**
     * Must match the quoted name in the create and drop SQL below.
     */
    public static final String TABLENAME = "heartDetailTable";

    /**
     * Properties of entity HeartDetailData. The ordinal is the column position: bind index ordinal + 1,
     * cursor offset + ordinal.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property DetailTimestamp = new Property(1, long.class, "detailTimestamp", false, "detailTimestamp");
        public final static Property Timestamp = new Property(2, long.class, "timestamp", false, "timestamp");
        public final static Property Times = new Property(3, String.class, "times", false, "times");
        public final static Property Heart = new Property(4, int.class, "heart", false, "heart");
    }

    /**
     * Holds the query compiled on the first findByDetailTimestamp call; it is null until then and
     * reused afterwards. It is only assigned inside the synchronized block.
     */
    private Query<HeartDetailData> detailTimestampQuery;

    public HeartDetailDataDao(DaoConfig config, DaoSession daoSession) {
        // The session only goes to super; nothing here stores it.
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createHeartDetailTable(Database db, boolean ifNotExists) {
        // Passing true yields CREATE TABLE IF NOT EXISTS, so repeated calls on an existing table
        // do nothing instead of failing.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"heartDetailTable\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"detailTimestamp\" INTEGER NOT NULL ," + // 1: detailTimestamp
                "\"timestamp\" INTEGER NOT NULL ," + // 2: timestamp
                "\"times\" TEXT," + // 3: times
                "\"heart\" INTEGER NOT NULL );"); // 4: heart
    }

    /** Drops the underlying database table. */
    public static void dropHeartDetailTable(Database db, boolean ifExists) {
        // With ifExists false, dropping a missing table makes execSQL fail.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"heartDetailTable\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, HeartDetailData entity) {
        // Clearing first matters because a reused statement would otherwise keep the previous
        // entity's values at any index skipped below, such as a null times.
        stmt.clearBindings();

        Long id = entity.getId();
        // A null id leaves index 1 NULL, so an insert gets a fresh AUTOINCREMENT row id.
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getDetailTimestamp());
        stmt.bindLong(3, entity.getTimestamp());

        String times = entity.getTimes();
        // times is the only nullable column besides the id, so it alone is bound conditionally at
        // index 4.
        if (times != null) {
            stmt.bindString(4, times);
        }
        stmt.bindLong(5, entity.getHeart());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, HeartDetailData entity) {
        // Must bind in the same index order as the DatabaseStatement overload above.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getDetailTimestamp());
        stmt.bindLong(3, entity.getTimestamp());

        String times = entity.getTimes();
        if (times != null) {
            stmt.bindString(4, times);
        }
        stmt.bindLong(5, entity.getHeart());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // With offset 0 this reads column 0 (_id); a NULL there gives a null key.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public HeartDetailData readEntity(Cursor cursor, int offset) {
        // With offset 0, cursor columns 0 to 4 fill id, detailTimestamp, timestamp, times and
        // heart in that order; a larger offset shifts all five reads by the same amount.
        HeartDetailData entity = new HeartDetailData( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getLong(offset + 1), // detailTimestamp
            cursor.getLong(offset + 2), // timestamp
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // times
            cursor.getInt(offset + 4) // heart
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, HeartDetailData entity, int offset) {
        // Refreshes an existing object in place from the row, at the same positions as the
        // constructor read.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setDetailTimestamp(cursor.getLong(offset + 1));
        entity.setTimestamp(cursor.getLong(offset + 2));
        entity.setTimes(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setHeart(cursor.getInt(offset + 4));
    }

    @Override
    protected final Long updateKeyAfterInsert(HeartDetailData entity, long rowId) {
        // Writes SQLite's new row id into the entity, so later updates and deletes target that
        // row.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(HeartDetailData entity) {
        // A null entity yields a null key rather than throwing.
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(HeartDetailData entity) {
        // A null entity throws here, since there is no null check.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

    /** Returns the rows whose detailTimestamp equals the given value (the details of one parent). */
    public List<HeartDetailData> findByDetailTimestamp(long detailTimestamp) {
        // The lock makes the null check and the build one step, so that threads making their first
        // call at the same time build the shared query only once.
        synchronized (this) {
            if (detailTimestampQuery == null) {
                QueryBuilder<HeartDetailData> queryBuilder = queryBuilder();
                // eq(null) puts a parameter placeholder in the WHERE clause; as the only condition
                // it has index 0, which setParameter fills below.
                queryBuilder.where(Properties.DetailTimestamp.eq(null));
                detailTimestampQuery = queryBuilder.build();
            }
        }
        // forCurrentThread gives the calling thread its own query instance, so parameters set by
        // one thread do not change another's.
        Query<HeartDetailData> query = detailTimestampQuery.forCurrentThread();
        query.setParameter(0, detailTimestamp);
        // For example, findByDetailTimestamp(42) lists every row whose detailTimestamp is 42, in
        // no ORDER BY order, or an empty list when none match.
        return query.list();
    }

}
