/*
 * Builds one SearchHistoryDao for a session from the master's config and registers it with the
 * session. Callers get the DAO through the session, so it shares that session's identity scope.
 */
package com.tordatia.greendao.dao;

import com.tordatia.greendao.bean.SearchHistory;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

import java.util.Map;

/**
 * Session of the DAOs (greenDAO 生成的形式).
 */
public class DaoSession extends AbstractDaoSession {

    private final DaoConfig searchHistoryDaoConfig;
    private final SearchHistoryDao searchHistoryDao;

    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);
        // Cloned so that the identity scope set up next belongs to this session only and does not
        // change the master's shared config.
        searchHistoryDaoConfig = daoConfigMap.get(SearchHistoryDao.class).clone();
        // With IdentityScopeType.Session, reads that go through this session return cached
        // instances for keys already loaded.
        searchHistoryDaoConfig.initIdentityScope(type);
        searchHistoryDao = new SearchHistoryDao(searchHistoryDaoConfig, this);
        registerDao(SearchHistory.class, searchHistoryDao);
    }

    public SearchHistoryDao getSearchHistoryDao() {
        return searchHistoryDao;
    }
}
