/*
 * Stores keywords in the Keyword table through one shared instance wrapping a CommonDaoUtils built
 * from the DaoManager session. Reads list all rows, optionally newest date first. insertOrReplace
 * and delete both match rows by name, and insertOrReplace clears same-name rows before storing.
 * The session is fixed at the first getInstance call.
 */
package com.weltedex.funko.util.database;

import com.weltedex.funko.bean.Keyword;
import com.weltedex.funko.dao.KeywordDao;

import java.util.List;

import org.greenrobot.greendao.query.QueryBuilder;

public class DaoKeywordUtils {
    public CommonDaoUtils<Keyword> keywordCommonDaoUtils;
    private static volatile DaoKeywordUtils instance=null;
    private DaoKeywordUtils(){
        keywordCommonDaoUtils=new CommonDaoUtils<Keyword>(Keyword.class, DaoManager.getInstance().getDaoSession().getKeywordDao());
    }
    public static DaoKeywordUtils getInstance()
    {
        // Locks on every call, not just the first, so at most one instance is ever built.
        synchronized (DaoKeywordUtils.class) {
            if (instance == null) {
                instance = new DaoKeywordUtils();
            }
        }
        return instance;
    }

    public void registerDB()
    {}

    public void closeConnection()
    {
        DaoManager.getInstance().closeConnection();
    }

    public List<Keyword> daoQueryAllKeyword()
    {
        List<Keyword> keywordList = keywordCommonDaoUtils.queryAll();
        return keywordList;
    }

    public List<Keyword> daoQueryAllKeywordOrderByDate()
    {
        // Ordering needs a QueryBuilder from the session, since queryAll offers none.
        QueryBuilder<Keyword> qb = keywordCommonDaoUtils.getDaoSession().queryBuilder(Keyword.class);
        qb.orderDesc(KeywordDao.Properties.Date);
        List<Keyword> keywordList = qb.list();
        return keywordList;
    }

    public boolean insertOrReplace(Keyword k)
    {
        // Deleting every row with this name first means a repeated keyword is stored once.
        List<Keyword> keywordList =keywordCommonDaoUtils.queryByBuilder(KeywordDao.Properties.Name.eq(k.getName()));
        if (keywordList.size() > 0) {
            keywordList.forEach(keyword -> {
                keywordCommonDaoUtils.delete(keyword);
            });
        }
        // Returns whatever CommonDaoUtils.insertOrReplace reports.
        return keywordCommonDaoUtils.insertOrReplace(k);
    }

    public void delete(String keyword)
    {
        List<Keyword> keywordList =keywordCommonDaoUtils.queryByBuilder(KeywordDao.Properties.Name.eq(keyword));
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
