/*
 * Stores search keywords in the IdleKeyword table through one shared instance that wraps a
 * CommonDaoUtils built from the DaoManager session. Reads return every row, either as queryAll
 * gives them or newest date first. Writes go by name: insertOrReplace drops every row sharing the
 * new row's name before storing it, and delete drops rows by name. The session is taken once, on
 * the first getInstance call, so DaoManager must be able to supply one by then.
 */
package com.weltedex.funko.util.database;

import com.weltedex.funko.bean.IdleKeyword;
import com.weltedex.funko.dao.IdleKeywordDao;

import java.util.List;

import org.greenrobot.greendao.query.QueryBuilder;

public class DaoIdleKeywordUtils {
    public CommonDaoUtils<IdleKeyword> keywordCommonDaoUtils;
    private static volatile DaoIdleKeywordUtils instance=null;
    private DaoIdleKeywordUtils(){
        keywordCommonDaoUtils=new CommonDaoUtils<IdleKeyword>(IdleKeyword.class, DaoManager.getInstance().getDaoSession().getIdleKeywordDao());
    }
    public static DaoIdleKeywordUtils getInstance()
    {
        // Every call takes the class lock, so two threads racing on the first call still build
        // only one instance.
        synchronized (DaoIdleKeywordUtils.class) {
            if (instance == null) {
                instance = new DaoIdleKeywordUtils();
            }
        }
        return instance;
    }

    public void registerDB()
    {}

    /**
     * Goes through DaoManager.getInstance(), the same object the constructor took its session
     * from.
     */
    public void closeConnection()
    {
        DaoManager.getInstance().closeConnection();
    }

    public List<IdleKeyword> daoQueryAllKeyword()
    {
        List<IdleKeyword> keywordList = keywordCommonDaoUtils.queryAll();
        return keywordList;
    }

    public List<IdleKeyword> daoQueryAllKeywordOrderByDate()
    {
        // Builds its own query because queryAll takes no ordering; Date descending puts the latest
        // keyword first.
        QueryBuilder<IdleKeyword> qb = keywordCommonDaoUtils.getDaoSession().queryBuilder(IdleKeyword.class);
        qb.orderDesc(IdleKeywordDao.Properties.Date);
        List<IdleKeyword> keywordList = qb.list();
        return keywordList;
    }

    public boolean insertOrReplace(IdleKeyword k)
    {
        // Clearing same-name rows first keeps one row per name on this path, so saving "pop" twice
        // leaves one row carrying k's date, which then sorts by that date.
        List<IdleKeyword> keywordList =keywordCommonDaoUtils.queryByBuilder(IdleKeywordDao.Properties.Name.eq(k.getName()));
        if (keywordList.size() > 0) {
            keywordList.forEach(keyword -> {
                keywordCommonDaoUtils.delete(keyword);
            });
        }
        return keywordCommonDaoUtils.insertOrReplace(k);
    }

    public void delete(String keyword)
    {
        List<IdleKeyword> keywordList =keywordCommonDaoUtils.queryByBuilder(IdleKeywordDao.Properties.Name.eq(keyword));
        if (keywordList.size() > 0) {
            keywordList.forEach(k -> {
                keywordCommonDaoUtils.delete(k);
            });
        }
    }

    public void deleteAll() {
        keywordCommonDaoUtils.deleteAll();
    }
}
