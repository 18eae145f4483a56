/*
 * Maps AlarmClockData objects to rows of the AlarmClockTable SQLite table through greenDAO's
 * AbstractDao, keyed by a Long id. createTable and dropTable manage the schema. The bindValues
 * methods write an entity's fields into statement placeholders 1 to 9, and the readEntity methods
 * read them back from a cursor starting at a given offset. The column order is shared by the
 * Properties ordinals, the CREATE TABLE text, the bind indexes and the cursor offsets, so a column
 * change has to be made in all four places. After an insert, the row id from the database is
 * copied into the entity as its key.
 */
package com.belvinor.www.fireboltt.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.belvinor.www.fireboltt.bean.dao.AlarmClockData;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

public class AlarmClockDataDao extends AbstractDao<AlarmClockData, Long> {

    public static final String TABLENAME = "AlarmClockTable";

    /**
     * Each Property's first argument is the column's zero-based position in the table and cursor,
     * and the last is its SQL column name. Only Id is flagged as the primary key, and it maps to
     * "_id".
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Mac = new Property(1, String.class, "mac", false, "mac");
        /**
         * mid is a primitive int, so it cannot be null. Its column is NOT NULL and it is bound
         * unconditionally, unlike every other field here.
         */
        public final static Property Mid = new Property(2, int.class, "mid", false, "mid");
        public final static Property Upload = new Property(3, String.class, "upload", false, "upload");
        public final static Property Time = new Property(4, String.class, "time", false, "time");
        public final static Property Type = new Property(5, String.class, "type", false, "type");
        public final static Property Cycle = new Property(6, String.class, "cycle", false, "cycle");
        public final static Property Alarm_time = new Property(7, String.class, "alarm_time", false, "alarm_time");
        public final static Property Remind = new Property(8, String.class, "remind", false, "remind");
    }

    public AlarmClockDataDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true, creating a table that already exists does nothing; with false, it
        // is an SQL error.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // _id is INTEGER PRIMARY KEY AUTOINCREMENT, so SQLite picks the id whenever none is bound
        // on insert.
        db.execSQL("CREATE TABLE " + constraint + "\"AlarmClockTable\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"mac\" TEXT," + // 1: mac
                "\"mid\" INTEGER NOT NULL ," + // 2: mid
                "\"upload\" TEXT," + // 3: upload
                "\"time\" TEXT," + // 4: time
                "\"type\" TEXT," + // 5: type
                "\"cycle\" TEXT," + // 6: cycle
                "\"alarm_time\" TEXT," + // 7: alarm_time
                "\"remind\" TEXT);"); // 8: remind
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, dropping a table that is not there raises an SQL error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"AlarmClockTable\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, AlarmClockData entity) {
        // Bindings persist on a prepared statement between executions. Clearing them first makes a
        // null field, which is skipped below, store NULL instead of the previous entity's value.
        stmt.clearBindings();

        // A null id leaves placeholder 1 as NULL, which lets SQLite assign a new id on insert.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String mac = entity.getMac();
        if (mac != null) {
            stmt.bindString(2, mac);
        }
        // Bind indexes are 1-based, one more than the Property ordinal. For example, Mid has
        // ordinal 2 and so binds at index 3.
        stmt.bindLong(3, entity.getMid());

        String upload = entity.getUpload();
        if (upload != null) {
            stmt.bindString(4, upload);
        }

        String time = entity.getTime();
        if (time != null) {
            stmt.bindString(5, time);
        }

        String type = entity.getType();
        if (type != null) {
            stmt.bindString(6, type);
        }

        String cycle = entity.getCycle();
        if (cycle != null) {
            stmt.bindString(7, cycle);
        }

        String alarm_time = entity.getAlarm_time();
        if (alarm_time != null) {
            stmt.bindString(8, alarm_time);
        }

        String remind = entity.getRemind();
        if (remind != null) {
            stmt.bindString(9, remind);
        }
    }

    /**
     * This overload does the same binding for greenDAO's DatabaseStatement wrapper; both overloads
     * must keep identical indexes.
     */
    @Override
    protected final void bindValues(DatabaseStatement stmt, AlarmClockData entity) {
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String mac = entity.getMac();
        if (mac != null) {
            stmt.bindString(2, mac);
        }
        stmt.bindLong(3, entity.getMid());

        String upload = entity.getUpload();
        if (upload != null) {
            stmt.bindString(4, upload);
        }

        String time = entity.getTime();
        if (time != null) {
            stmt.bindString(5, time);
        }

        String type = entity.getType();
        if (type != null) {
            stmt.bindString(6, type);
        }

        String cycle = entity.getCycle();
        if (cycle != null) {
            stmt.bindString(7, cycle);
        }

        String alarm_time = entity.getAlarm_time();
        if (alarm_time != null) {
            stmt.bindString(8, alarm_time);
        }

        String remind = entity.getRemind();
        if (remind != null) {
            stmt.bindString(9, remind);
        }
    }

    @Override
    public Long getKey(AlarmClockData entity) {
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(AlarmClockData entity) {
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

    @Override
    public AlarmClockData readEntity(Cursor cursor, int offset) {
        // Column i of the entity is read at offset + i, so the same layout works when these
        // columns start later in a wider cursor. For example, with offset 3, mac is read from
        // column 4. Nullable columns are checked with isNull, because getLong on NULL returns 0
        // and would turn a missing id into 0.
        AlarmClockData entity = new AlarmClockData( //
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // mac
                cursor.getInt(offset + 2), // mid
                cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // upload
                cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // time
                cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // type
                cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // cycle
                cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // alarm_time
                cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8) // remind
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, AlarmClockData entity, int offset) {
        // Refills an existing entity in place with the same column mapping, instead of allocating
        // a new object.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setMac(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setMid(cursor.getInt(offset + 2));
        entity.setUpload(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setTime(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setType(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setCycle(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setAlarm_time(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setRemind(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
    }

    @Override
    protected final Long updateKeyAfterInsert(AlarmClockData entity, long rowId) {
        // Storing the new row id makes hasKey true, so later updates or deletes of this object
        // target the inserted row.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads only the key column, with the same NULL-to-null handling as readEntity.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }
}
