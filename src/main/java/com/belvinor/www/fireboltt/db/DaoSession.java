/*
 * Holds one live instance of each DAO for a single working session with the database. For each
 * DAO, the constructor copies the shared configuration from the map DaoMaster built and gives the
 * copy the requested identity scope. It then creates the DAO with that copy and this session, and
 * registers the DAO under its entity class so the inherited generic methods can route an entity to
 * its DAO. Configurations must exist before the DAOs and DAOs before registration, which is the
 * order the constructor follows. The getters only return instances already built here; nothing is
 * created lazily.
 */
package com.belvinor.www.fireboltt.db;

import com.belvinor.www.fireboltt.bean.dao.AlarmClockData;
import com.belvinor.www.fireboltt.bean.dao.BloodData;
import com.belvinor.www.fireboltt.bean.dao.BloodDetailData;
import com.belvinor.www.fireboltt.bean.dao.GpsData;
import com.belvinor.www.fireboltt.bean.dao.HeartData;
import com.belvinor.www.fireboltt.bean.dao.HeartDetailData;
import com.belvinor.www.fireboltt.bean.dao.OxygenData;
import com.belvinor.www.fireboltt.bean.dao.OxygenDetailData;
import com.belvinor.www.fireboltt.bean.dao.RTHeartData;
import com.belvinor.www.fireboltt.bean.dao.SleepData;
import com.belvinor.www.fireboltt.bean.dao.SleepDetailData;
import com.belvinor.www.fireboltt.bean.dao.SportDetailData;
import com.belvinor.www.fireboltt.bean.dao.StepData;
import com.belvinor.www.fireboltt.bean.dao.StepDetailData;
import com.belvinor.www.fireboltt.bean.dao.TiwenData;
import com.belvinor.www.fireboltt.bean.dao.TiwenDetailData;
import com.belvinor.www.fireboltt.bean.dao.UpgradeDevHistoryData;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * {@inheritDoc}
 * 
 * @see org.greenrobot.greendao.AbstractDaoSession
 */
public class DaoSession extends AbstractDaoSession {

    /**
     * Per-session copies of the DAO configurations. Each copy gets its own identity scope from
     * initIdentityScope instead of sharing one held by DaoMaster's map.
     */
    private final DaoConfig alarmClockDataDaoConfig;
    private final DaoConfig bloodDataDaoConfig;
    private final DaoConfig bloodDetailDataDaoConfig;
    private final DaoConfig gpsDataDaoConfig;
    private final DaoConfig heartDataDaoConfig;
    private final DaoConfig heartDetailDataDaoConfig;
    private final DaoConfig oxygenDataDaoConfig;
    private final DaoConfig oxygenDetailDataDaoConfig;
    private final DaoConfig rTHeartDataDaoConfig;
    private final DaoConfig sleepDataDaoConfig;
    private final DaoConfig sleepDetailDataDaoConfig;
    private final DaoConfig sportDetailDataDaoConfig;
    private final DaoConfig stepDataDaoConfig;
    private final DaoConfig stepDetailDataDaoConfig;
    private final DaoConfig tiwenDataDaoConfig;
    private final DaoConfig tiwenDetailDataDaoConfig;
    private final DaoConfig upgradeDevHistoryDataDaoConfig;

    /**
     * DAOs created once per session and bound to it; they are final, so a session keeps the same
     * instances for its whole life.
     */
    private final AlarmClockDataDao alarmClockDataDao;
    private final BloodDataDao bloodDataDao;
    private final BloodDetailDataDao bloodDetailDataDao;
    private final GpsDataDao gpsDataDao;
    private final HeartDataDao heartDataDao;
    private final HeartDetailDataDao heartDetailDataDao;
    private final OxygenDataDao oxygenDataDao;
    private final OxygenDetailDataDao oxygenDetailDataDao;
    private final RTHeartDataDao rTHeartDataDao;
    private final SleepDataDao sleepDataDao;
    private final SleepDetailDataDao sleepDetailDataDao;
    private final SportDetailDataDao sportDetailDataDao;
    private final StepDataDao stepDataDao;
    private final StepDetailDataDao stepDetailDataDao;
    private final TiwenDataDao tiwenDataDao;
    private final TiwenDetailDataDao tiwenDetailDataDao;
    private final UpgradeDevHistoryDataDao upgradeDevHistoryDataDao;

    /**
     * daoConfigMap is the map filled by DaoMaster's registerDaoClass calls. Every DAO class looked
     * up below must be in it, or get returns null and the following clone throws
     * NullPointerException.
     */
    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        // The base class keeps the database and the entity-to-DAO table that the registerDao calls
        // below fill.
        super(db);

        // Cloning leaves the map's entry untouched, so other sessions built from the same
        // DaoMaster still start from a config without this session's scope. initIdentityScope then
        // attaches a scope of the requested type: None leaves entities uncached, while Session
        // keeps loaded entities keyed by primary key.
        alarmClockDataDaoConfig = daoConfigMap.get(AlarmClockDataDao.class).clone();
        alarmClockDataDaoConfig.initIdentityScope(type);

        bloodDataDaoConfig = daoConfigMap.get(BloodDataDao.class).clone();
        bloodDataDaoConfig.initIdentityScope(type);

        // Same clone-then-scope pair as above, repeated for every DAO; each pair must come before
        // the matching constructor call further down.
        bloodDetailDataDaoConfig = daoConfigMap.get(BloodDetailDataDao.class).clone();
        bloodDetailDataDaoConfig.initIdentityScope(type);

        gpsDataDaoConfig = daoConfigMap.get(GpsDataDao.class).clone();
        gpsDataDaoConfig.initIdentityScope(type);

        heartDataDaoConfig = daoConfigMap.get(HeartDataDao.class).clone();
        heartDataDaoConfig.initIdentityScope(type);

        heartDetailDataDaoConfig = daoConfigMap.get(HeartDetailDataDao.class).clone();
        heartDetailDataDaoConfig.initIdentityScope(type);

        oxygenDataDaoConfig = daoConfigMap.get(OxygenDataDao.class).clone();
        oxygenDataDaoConfig.initIdentityScope(type);

        oxygenDetailDataDaoConfig = daoConfigMap.get(OxygenDetailDataDao.class).clone();
        oxygenDetailDataDaoConfig.initIdentityScope(type);

        rTHeartDataDaoConfig = daoConfigMap.get(RTHeartDataDao.class).clone();
        rTHeartDataDaoConfig.initIdentityScope(type);

        sleepDataDaoConfig = daoConfigMap.get(SleepDataDao.class).clone();
        sleepDataDaoConfig.initIdentityScope(type);

        sleepDetailDataDaoConfig = daoConfigMap.get(SleepDetailDataDao.class).clone();
        sleepDetailDataDaoConfig.initIdentityScope(type);

        sportDetailDataDaoConfig = daoConfigMap.get(SportDetailDataDao.class).clone();
        sportDetailDataDaoConfig.initIdentityScope(type);

        stepDataDaoConfig = daoConfigMap.get(StepDataDao.class).clone();
        stepDataDaoConfig.initIdentityScope(type);

        stepDetailDataDaoConfig = daoConfigMap.get(StepDetailDataDao.class).clone();
        stepDetailDataDaoConfig.initIdentityScope(type);

        tiwenDataDaoConfig = daoConfigMap.get(TiwenDataDao.class).clone();
        tiwenDataDaoConfig.initIdentityScope(type);

        tiwenDetailDataDaoConfig = daoConfigMap.get(TiwenDetailDataDao.class).clone();
        tiwenDetailDataDaoConfig.initIdentityScope(type);

        // Last config; if a new entity is added to the schema, it needs a clone here, a field, a
        // constructor call and a registerDao line, in that order.
        upgradeDevHistoryDataDaoConfig = daoConfigMap.get(UpgradeDevHistoryDataDao.class).clone();
        upgradeDevHistoryDataDaoConfig.initIdentityScope(type);

        // Each DAO receives its own cloned config plus this session. The configs must already
        // carry their identity scopes, since the DAO takes the scope from its config when it is
        // constructed.
        alarmClockDataDao = new AlarmClockDataDao(alarmClockDataDaoConfig, this);
        bloodDataDao = new BloodDataDao(bloodDataDaoConfig, this);
        bloodDetailDataDao = new BloodDetailDataDao(bloodDetailDataDaoConfig, this);
        gpsDataDao = new GpsDataDao(gpsDataDaoConfig, this);
        heartDataDao = new HeartDataDao(heartDataDaoConfig, this);
        heartDetailDataDao = new HeartDetailDataDao(heartDetailDataDaoConfig, this);
        oxygenDataDao = new OxygenDataDao(oxygenDataDaoConfig, this);
        oxygenDetailDataDao = new OxygenDetailDataDao(oxygenDetailDataDaoConfig, this);
        rTHeartDataDao = new RTHeartDataDao(rTHeartDataDaoConfig, this);
        sleepDataDao = new SleepDataDao(sleepDataDaoConfig, this);
        sleepDetailDataDao = new SleepDetailDataDao(sleepDetailDataDaoConfig, this);
        sportDetailDataDao = new SportDetailDataDao(sportDetailDataDaoConfig, this);
        stepDataDao = new StepDataDao(stepDataDaoConfig, this);
        stepDetailDataDao = new StepDetailDataDao(stepDetailDataDaoConfig, this);
        tiwenDataDao = new TiwenDataDao(tiwenDataDaoConfig, this);
        tiwenDetailDataDao = new TiwenDetailDataDao(tiwenDetailDataDaoConfig, this);
        upgradeDevHistoryDataDao = new UpgradeDevHistoryDataDao(upgradeDevHistoryDataDaoConfig, this);

        // Maps each entity class to its DAO. The inherited generic methods that take an entity or
        // an entity class (insert, update, delete, load and the like) look up the DAO in this
        // table, so an entity class missing from this list cannot be used through them.
        registerDao(AlarmClockData.class, alarmClockDataDao);
        registerDao(BloodData.class, bloodDataDao);
        registerDao(BloodDetailData.class, bloodDetailDataDao);
        registerDao(GpsData.class, gpsDataDao);
        registerDao(HeartData.class, heartDataDao);
        registerDao(HeartDetailData.class, heartDetailDataDao);
        registerDao(OxygenData.class, oxygenDataDao);
        registerDao(OxygenDetailData.class, oxygenDetailDataDao);
        registerDao(RTHeartData.class, rTHeartDataDao);
        registerDao(SleepData.class, sleepDataDao);
        registerDao(SleepDetailData.class, sleepDetailDataDao);
        registerDao(SportDetailData.class, sportDetailDataDao);
        registerDao(StepData.class, stepDataDao);
        registerDao(StepDetailData.class, stepDetailDataDao);
        registerDao(TiwenData.class, tiwenDataDao);
        registerDao(TiwenDetailData.class, tiwenDetailDataDao);
        registerDao(UpgradeDevHistoryData.class, upgradeDevHistoryDataDao);
    }

    /**
     * Returns the instance built in the constructor, so every caller of this session shares one
     * DAO and therefore one identity scope for alarm clock entities.
     */
    public AlarmClockDataDao getAlarmClockDataDao() {
        return alarmClockDataDao;
    }

    public BloodDataDao getBloodDataDao() {
        return bloodDataDao;
    }

    public BloodDetailDataDao getBloodDetailDataDao() {
        return bloodDetailDataDao;
    }

    /**
     * Like the other getters, hands out the session-bound instance; an entity loaded through it
     * and held by two callers can be the same object while the scope caches it.
     */
    public HeartDataDao getHeartDataDao() {
        return heartDataDao;
    }

    public HeartDetailDataDao getHeartDetailDataDao() {
        return heartDetailDataDao;
    }

    public OxygenDataDao getOxygenDataDao() {
        return oxygenDataDao;
    }

    public OxygenDetailDataDao getOxygenDetailDataDao() {
        return oxygenDetailDataDao;
    }

    public SleepDataDao getSleepDataDao() {
        return sleepDataDao;
    }

    public SleepDetailDataDao getSleepDetailDataDao() {
        return sleepDetailDataDao;
    }

    public SportDetailDataDao getSportDetailDataDao() {
        return sportDetailDataDao;
    }

    /**
     * Returns the shared step DAO; code that needs a fresh, uncached view of rows should open a
     * new session rather than expect this instance to change.
     */
    public StepDataDao getStepDataDao() {
        return stepDataDao;
    }

    public StepDetailDataDao getStepDetailDataDao() {
        return stepDetailDataDao;
    }

    public TiwenDataDao getTiwenDataDao() {
        return tiwenDataDao;
    }

    public TiwenDetailDataDao getTiwenDetailDataDao() {
        return tiwenDetailDataDao;
    }

    /**
     * Last getter, for the upgrade history DAO, whose entities are keyed by a text MAC rather than
     * a numeric id, so its identity scope is keyed by string.
     */
    public UpgradeDevHistoryDataDao getUpgradeDevHistoryDataDao() {
        return upgradeDevHistoryDataDao;
    }

}
