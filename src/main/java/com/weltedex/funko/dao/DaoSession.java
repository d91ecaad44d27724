/*
 * Holds one database session and its two DAOs. Each DAO config is copied from the master's map so
 * that this session gets its own identity scope. Each DAO is then registered under its entity
 * class, so the inherited generic session calls find the right one.
 */
package com.weltedex.funko.dao;

import com.weltedex.funko.bean.IdleKeyword;
import com.weltedex.funko.bean.Keyword;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

import java.util.Map;

/**
 *    desc   : 数据库会话，持有各表的 DAO
 */
public class DaoSession extends AbstractDaoSession {

    private final DaoConfig keywordDaoConfig;
    private final DaoConfig idleKeywordDaoConfig;

    private final KeywordDao keywordDao;
    private final IdleKeywordDao idleKeywordDao;

    public DaoSession(Database db, IdentityScopeType type,
                      Map<Class<? extends AbstractDao<?, ?>>, DaoConfig> daoConfigMap) {
        super(db);

        // Cloned so that the identity scope set up on the next line belongs only to this session,
        // not to the shared config held by DaoMaster.
        keywordDaoConfig = daoConfigMap.get(KeywordDao.class).clone();
        keywordDaoConfig.initIdentityScope(type);
        idleKeywordDaoConfig = daoConfigMap.get(IdleKeywordDao.class).clone();
        idleKeywordDaoConfig.initIdentityScope(type);

        keywordDao = new KeywordDao(keywordDaoConfig, this);
        idleKeywordDao = new IdleKeywordDao(idleKeywordDaoConfig, this);

        // Links each entity class to its DAO for the inherited generic load and insert calls.
        registerDao(Keyword.class, keywordDao);
        registerDao(IdleKeyword.class, idleKeywordDao);
    }

    /**
     * 清空缓存的实体
     */
    public void clear() {
        // Empties both identity caches so later loads read from the database again. The DAO
        // objects stay usable.
        keywordDaoConfig.clearIdentityScope();
        idleKeywordDaoConfig.clearIdentityScope();
    }

    public KeywordDao getKeywordDao() {
        return keywordDao;
    }

    public IdleKeywordDao getIdleKeywordDao() {
        return idleKeywordDao;
    }
}
