/*
 * Wraps the insert, delete and query calls for one greenDAO entity type. Each call gets the DAO
 * afresh from DaoManager's current session by entity class.
 */
package com.weltedex.funko.util.database;

import com.weltedex.funko.dao.DaoSession;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.query.WhereCondition;

import java.util.List;

/**
 *    desc   : 单表的增删查工具
 */
public class CommonDaoUtils<T> {

    /**
     * The key used to look up this table's DAO in the session.
     */
    private final Class<T> mEntityClass;

    /**
     * @param dao 该表的 DAO；每次操作都从当前的 DaoSession 取，连接关闭重开后仍可用
     */
    public CommonDaoUtils(Class<T> entityClass, AbstractDao<T, ?> dao) {
        mEntityClass = entityClass;
    }

    public DaoSession getDaoSession() {
        return DaoManager.getInstance().getDaoSession();
    }

    @SuppressWarnings("unchecked")
    private AbstractDao<T, ?> getDao() {
        // Looks the DAO up again on every call, so work continues on the new session after
        // DaoManager reopens the database.
        return (AbstractDao<T, ?>) getDaoSession().getDao(mEntityClass);
    }

    public boolean insertOrReplace(T entity) {
        // insertOrReplace returns the row id, and -1 is read as a failed write.
        return getDao().insertOrReplace(entity) != -1;
    }

    public void delete(T entity) {
        getDao().delete(entity);
    }

    public void deleteAll() {
        getDao().deleteAll();
    }

    public List<T> queryAll() {
        return getDao().loadAll();
    }

    public List<T> queryByBuilder(WhereCondition condition) {
        // list() runs the query at once and returns all matching rows.
        return getDao().queryBuilder().where(condition).list();
    }
}
