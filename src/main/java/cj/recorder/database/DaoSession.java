/*
 * Ties the database to the two DAOs, one for AudioBean and one for AudioCategory. The constructor
 * copies each DAO's configuration from the given map, sets up an identity scope of the requested
 * type on the copy, creates the DAO and registers it under its entity class. The getters hand out
 * those DAO instances, and clear empties both identity scopes.
 */
package cj.recorder.database;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * Master of DAO: knows all DAOs.
 */
public class DaoSession extends AbstractDaoSession {

    private final DaoConfig audioBeanDaoConfig;
    private final DaoConfig audioCategoryDaoConfig;

    private final AudioBeanDao audioBeanDao;
    private final AudioCategoryDao audioCategoryDao;

    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // Clones before initializing the identity scope, so the scope belongs to this session's
        // copy and the shared map entry stays untouched.
        audioBeanDaoConfig = daoConfigMap.get(AudioBeanDao.class).clone();
        audioBeanDaoConfig.initIdentityScope(type);

        audioCategoryDaoConfig = daoConfigMap.get(AudioCategoryDao.class).clone();
        audioCategoryDaoConfig.initIdentityScope(type);

        audioBeanDao = new AudioBeanDao(audioBeanDaoConfig, this);
        audioCategoryDao = new AudioCategoryDao(audioCategoryDaoConfig, this);

        // Registering by entity class lets the generic methods of AbstractDaoSession find the
        // right DAO for an entity.
        registerDao(AudioBean.class, audioBeanDao);
        registerDao(AudioCategory.class, audioCategoryDao);
    }
    
    public void clear() {
        // Drops the entities cached in both identity scopes; the DAOs themselves stay in use.
        audioBeanDaoConfig.clearIdentityScope();
        audioCategoryDaoConfig.clearIdentityScope();
    }

    public AudioBeanDao getAudioBeanDao() {
        return audioBeanDao;
    }

    public AudioCategoryDao getAudioCategoryDao() {
        return audioCategoryDao;
    }

}
