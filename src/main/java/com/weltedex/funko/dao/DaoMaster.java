/*
 * Database entry point with schema version 1 and two tables, one for KeywordDao and one for
 * IdleKeywordDao. The constructor registers both DAO classes, which builds the config map that
 * every newSession passes on to DaoSession. OpenHelper creates both tables when the database file
 * is first made. DevOpenHelper handles any version change by dropping each table and creating it
 * again, which throws away all stored rows.
 */
package com.weltedex.funko.dao;

import android.content.Context;

import org.greenrobot.greendao.AbstractDaoMaster;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseOpenHelper;
import org.greenrobot.greendao.identityscope.IdentityScopeType;

/**
 *    desc   : 数据库入口：建表/删表，创建 DaoSession（按 greenDAO 运行库的约定手写）
 */
public class DaoMaster extends AbstractDaoMaster {

    /**
     * Passed to both the master and the open helper. Raising it makes an existing database run
     * onUpgrade.
     */
    public static final int SCHEMA_VERSION = 1;

    /**
     * With ifNotExists false, CREATE fails if a table already exists.
     */
    public static void createAllTables(Database db, boolean ifNotExists) {
        KeywordDao.createTable(db, ifNotExists);
        IdleKeywordDao.createTable(db, ifNotExists);
    }

    public static void dropAllTables(Database db, boolean ifExists) {
        KeywordDao.dropTable(db, ifExists);
        IdleKeywordDao.dropTable(db, ifExists);
    }

    /**
     * Every DAO that DaoSession looks up in the config map must be registered here, or the lookup
     * there returns null.
     */
    public DaoMaster(Database db) {
        super(db, SCHEMA_VERSION);
        registerDaoClass(KeywordDao.class);
        registerDaoClass(IdleKeywordDao.class);
    }

    @Override
    public DaoSession newSession() {
        // The default scope is Session, so loaded entities are cached for each session.
        return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }

    @Override
    public DaoSession newSession(IdentityScopeType type) {
        return new DaoSession(db, type, daoConfigMap);
    }

    /**
     * 创建数据库时建表
     */
    public abstract static class OpenHelper extends DatabaseOpenHelper {

        public OpenHelper(Context context, String name) {
            super(context, name, SCHEMA_VERSION);
        }

        @Override
        public void onCreate(Database db) {
            // A brand new database has no tables yet, so the plain CREATE TABLE form is enough.
            createAllTables(db, false);
        }
    }

    /**
     * 升级时删除所有表后重建
     */
    public static class DevOpenHelper extends OpenHelper {

        public DevOpenHelper(Context context, String name) {
            super(context, name);
        }

        @Override
        public void onUpgrade(Database db, int oldVersion, int newVersion) {
            // Drop first, then create. IF EXISTS keeps a missing table from failing the drop. For
            // example, an upgrade from version 1 to 2 leaves both tables empty.
            dropAllTables(db, true);
            onCreate(db);
        }
    }
}
