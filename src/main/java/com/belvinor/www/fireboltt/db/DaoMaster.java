/*
 * Sets up the SQLite schema for the app's seventeen entity tables at schema version 1 and is the
 * entry point for getting DAOs. createAllTables and dropAllTables call each DAO's static table
 * method in turn, and the open helpers run them when Android creates or upgrades the database
 * file. A DaoMaster wraps an open database and registers every DAO class, which puts their
 * configurations in the inherited daoConfigMap. newSession hands that map and the database to a
 * DaoSession, which builds the DAO instances. The call order is therefore: an open helper opens
 * the database, then DaoMaster is built, then newSession is called.
 */
package com.belvinor.www.fireboltt.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import org.greenrobot.greendao.AbstractDaoMaster;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseOpenHelper;
import org.greenrobot.greendao.database.StandardDatabase;
import org.greenrobot.greendao.identityscope.IdentityScopeType;

/**
 * Master of DAO (schema version 1): knows all DAOs.
 */
public class DaoMaster extends AbstractDaoMaster {
    /**
     * Passed to both the open helper and the base class; the helper compares it with the version
     * stored in the database file and calls onUpgrade when the stored version is lower.
     */
    public static final int SCHEMA_VERSION = 1;

    /** Creates underlying database table using DAOs. */
    public static void createAllTables(Database db, boolean ifNotExists) {
        // With ifNotExists false, a table that already exists makes its CREATE statement fail, so
        // false only suits a fresh database; true lets the call run against a schema that is
        // already partly built.
        AlarmClockDataDao.createTable(db, ifNotExists);
        BloodDataDao.createTable(db, ifNotExists);
        BloodDetailDataDao.createBloodDetailTable(db, ifNotExists);
        GpsDataDao.createGpsTable(db, ifNotExists);
        HeartDataDao.createHeartTable(db, ifNotExists);
        HeartDetailDataDao.createHeartDetailTable(db, ifNotExists);
        OxygenDataDao.createTable(db, ifNotExists);
        OxygenDetailDataDao.createTable(db, ifNotExists);
        RTHeartDataDao.createTable(db, ifNotExists);
        SleepDataDao.createTable(db, ifNotExists);
        SleepDetailDataDao.createTable(db, ifNotExists);
        SportDetailDataDao.createTable(db, ifNotExists);
        StepDataDao.createTable(db, ifNotExists);
        StepDetailDataDao.createTable(db, ifNotExists);
        TiwenDataDao.createTable(db, ifNotExists);
        TiwenDetailDataDao.createTable(db, ifNotExists);
        UpgradeDevHistoryDataDao.createTable(db, ifNotExists);
    }
    
    /** Drops underlying database table using DAOs. */
    public static void dropAllTables(Database db, boolean ifExists) {
        // With ifExists true, tables that are absent are skipped instead of the call failing on
        // the first missing one.
        AlarmClockDataDao.dropTable(db, ifExists);
        BloodDataDao.dropTable(db, ifExists);
        BloodDetailDataDao.dropBloodDetailTable(db, ifExists);
        GpsDataDao.dropGpsTable(db, ifExists);
        HeartDataDao.dropHeartTable(db, ifExists);
        HeartDetailDataDao.dropHeartDetailTable(db, ifExists);
        OxygenDataDao.dropTable(db, ifExists);
        OxygenDetailDataDao.dropTable(db, ifExists);
        RTHeartDataDao.dropTable(db, ifExists);
        SleepDataDao.dropTable(db, ifExists);
        SleepDetailDataDao.dropTable(db, ifExists);
        SportDetailDataDao.dropTable(db, ifExists);
        StepDataDao.dropTable(db, ifExists);
        StepDetailDataDao.dropTable(db, ifExists);
        TiwenDataDao.dropTable(db, ifExists);
        TiwenDetailDataDao.dropTable(db, ifExists);
        UpgradeDevHistoryDataDao.dropTable(db, ifExists);
    }
    
    /**
     * Opens the database file with the given name at SCHEMA_VERSION; onCreate builds every table
     * when the file has no schema yet, and DevOpenHelper is the subclass shown that supplies an
     * upgrade path.
     */
    public static abstract class OpenHelper extends DatabaseOpenHelper {
        public OpenHelper(Context context, String name) {
            super(context, name, SCHEMA_VERSION);
        }

        @Override
        public void onCreate(Database db) {
            // false is enough here because onCreate runs only for a new, empty database, where no
            // table can exist yet.
            createAllTables(db, false);
        }
    }
    
    /** Drops all tables on upgrade and creates them again. */
    public static class DevOpenHelper extends OpenHelper {
        public DevOpenHelper(Context context, String name) {
            super(context, name);
        }

        @Override
        public void onUpgrade(Database db, int oldVersion, int newVersion) {
            // Every row in every table is lost here: going from version 1 to 2, for example, drops
            // all 17 tables and recreates them empty. The drop must come first so the CREATE
            // statements in onCreate do not hit tables that still exist.
            dropAllTables(db, true);
            onCreate(db);
        }
    }

    /**
     * Wraps a plain Android database in the library's Database interface and delegates to the
     * other constructor.
     */
    public DaoMaster(SQLiteDatabase db) {
        this(new StandardDatabase(db));
    }

    /**
     * Each registerDaoClass call builds a DaoConfig for that DAO and stores it in daoConfigMap. A
     * DAO left out here makes DaoSession fail when it looks up that DAO's config.
     */
    public DaoMaster(Database db) {
        super(db, SCHEMA_VERSION);
        registerDaoClass(AlarmClockDataDao.class);
        registerDaoClass(BloodDataDao.class);
        registerDaoClass(BloodDetailDataDao.class);
        registerDaoClass(GpsDataDao.class);
        registerDaoClass(HeartDataDao.class);
        registerDaoClass(HeartDetailDataDao.class);
        registerDaoClass(OxygenDataDao.class);
        registerDaoClass(OxygenDetailDataDao.class);
        registerDaoClass(RTHeartDataDao.class);
        registerDaoClass(SleepDataDao.class);
        registerDaoClass(SleepDetailDataDao.class);
        registerDaoClass(SportDetailDataDao.class);
        registerDaoClass(StepDataDao.class);
        registerDaoClass(StepDetailDataDao.class);
        registerDaoClass(TiwenDataDao.class);
        registerDaoClass(TiwenDetailDataDao.class);
        registerDaoClass(UpgradeDevHistoryDataDao.class);
    }
    
    @Override
    public DaoSession newSession() {
        // Defaults to session-scoped identity, so within one session, loading the same key twice
        // can hand back the same entity object.
        return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }
    
    @Override
    public DaoSession newSession(IdentityScopeType type) {
        // Lets the caller choose the identity scope, for example IdentityScopeType.None to turn
        // entity caching off for this session.
        return new DaoSession(db, type, daoConfigMap);
    }
    
}
