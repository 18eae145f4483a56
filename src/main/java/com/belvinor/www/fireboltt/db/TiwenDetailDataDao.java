/*
 * Maps TiwenDetailData objects to rows of tiwenDetailTable, which has an auto-increment id, two
 * required timestamps and two nullable text columns. bindValues writes an entity's fields into a
 * prepared statement by column position, and the readEntity methods read them back from a cursor
 * at the same positions. Properties, the CREATE statement, the binders and the readers must
 * therefore keep one column order. After an insert, the new row id is copied into the entity, and
 * findByDetailTimestamp runs a cached query that filters on detailTimestamp.
 */
package com.belvinor.www.fireboltt.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.belvinor.www.fireboltt.bean.dao.TiwenDetailData;

import java.util.List;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;
import org.greenrobot.greendao.query.Query;
import org.greenrobot.greendao.query.QueryBuilder;

/**
 * DAO for table "tiwenDetailTable".
 */
public class TiwenDetailDataDao extends AbstractDao<TiwenDetailData, Long> {

    public static final String TABLENAME = "tiwenDetailTable";

    /**
     * Properties of entity TiwenDetailData.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The first argument is the column position: bindValues uses it plus one, and the readers
         * add it to offset. The last argument is the SQL column name, "_id" for the key.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property DetailTimestamp = new Property(1, long.class, "detailTimestamp", false, "detailTimestamp");
        public final static Property Timestamp = new Property(2, long.class, "timestamp", false, "timestamp");
        public final static Property Times = new Property(3, String.class, "times", false, "times");
        public final static Property Tiwen = new Property(4, String.class, "tiwen", false, "tiwen");
    }

    /**
     * Built on first use by findByDetailTimestamp and reused afterwards; it is created while
     * holding this DAO's monitor.
     */
    private Query<TiwenDetailData> detailQuery;

    public TiwenDetailDataDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true, the statement does nothing when the table already exists.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"tiwenDetailTable\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"detailTimestamp\" INTEGER NOT NULL ," + // 1: detailTimestamp
                "\"timestamp\" INTEGER NOT NULL ," + // 2: timestamp
                "\"times\" TEXT," + // 3: times
                "\"tiwen\" TEXT);"); // 4: tiwen
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"tiwenDetailTable\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, TiwenDetailData entity) {
        // The statement is reused across entities, so stale values must be cleared. Without this,
        // inserting an entity with times "a" and then one with times null would write "a" again,
        // because the null branch below binds nothing.
        stmt.clearBindings();
 
        Long id = entity.getId();
        // A null id leaves parameter 1 unbound, which SQLite treats as NULL, so the INTEGER
        // PRIMARY KEY AUTOINCREMENT column gets a new row id.
        if (id != null) {
            stmt.bindLong(1, id);
        }
        // The two timestamps are primitive longs, so they are always bound, matching their NOT
        // NULL columns.
        stmt.bindLong(2, entity.getDetailTimestamp());
        stmt.bindLong(3, entity.getTimestamp());
 
        String times = entity.getTimes();
        if (times != null) {
            stmt.bindString(4, times);
        }
 
        String tiwen = entity.getTiwen();
        if (tiwen != null) {
            stmt.bindString(5, tiwen);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, TiwenDetailData entity) {
        // Same bindings as the DatabaseStatement overload, for a raw Android statement; the two
        // overloads must stay in step.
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
 
        String tiwen = entity.getTiwen();
        if (tiwen != null) {
            stmt.bindString(5, tiwen);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns start in the cursor. With offset 3, for example,
        // the id is read from cursor column 3 and tiwen from column 7.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public TiwenDetailData readEntity(Cursor cursor, int offset) {
        // id, times and tiwen may be NULL, so each is tested with isNull and mapped to Java null;
        // the timestamps are NOT NULL and are read directly.
        TiwenDetailData entity = new TiwenDetailData( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getLong(offset + 1), // detailTimestamp
            cursor.getLong(offset + 2), // timestamp
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // times
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4) // tiwen
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, TiwenDetailData entity, int offset) {
        // Refills an existing object in place, using the same column mapping as the reader above
        // that builds a new object.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setDetailTimestamp(cursor.getLong(offset + 1));
        entity.setTimestamp(cursor.getLong(offset + 2));
        entity.setTimes(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setTiwen(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(TiwenDetailData entity, long rowId) {
        // Copies SQLite's row id into the entity so later updates and deletes by key find this
        // row; the row id equals _id because _id is the INTEGER PRIMARY KEY. For example, the
        // first insert into an empty table gets rowId 1, so the entity's id becomes 1.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(TiwenDetailData entity) {
        // A null entity gives a null key rather than an exception.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    public boolean hasKey(TiwenDetailData entity) {
        // Unlike getKey, this throws NullPointerException for a null entity.
        return entity.getId() != null;
    }

    /** @inheritdoc */
    @Override
    protected final boolean isEntityUpdateable() {
        // Reports that entities of this type can be changed after construction, which the in-place
        // readEntity and updateKeyAfterInsert above rely on.
        return true;
    }
    
    /** Returns all entries whose detailTimestamp equals the given value. */
    public List<TiwenDetailData> findByDetailTimestamp(long detailTimestamp) {
        // Builds the query lazily, once; the lock keeps two threads from both building it on the
        // first call.
        synchronized (this) {
            if (detailQuery == null) {
                QueryBuilder<TiwenDetailData> queryBuilder = queryBuilder();
                // eq(null) only reserves parameter slot 0; the real value is supplied on each call
                // by setParameter below.
                queryBuilder.where(Properties.DetailTimestamp.eq(null));
                detailQuery = queryBuilder.build();
            }
        }
        // forCurrentThread returns a Query instance for the calling thread, so setting its
        // parameter does not change a value another thread is using. For example,
        // findByDetailTimestamp(42) binds 42 to slot 0, and list returns every row whose
        // detailTimestamp is 42, or an empty list if none match.
        Query<TiwenDetailData> query = detailQuery.forCurrentThread();
        query.setParameter(0, detailTimestamp);
        return query.list();
    }

}
