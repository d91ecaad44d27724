/*
 * Holds one process-wide database connection and its DaoSession. getInstance() creates the manager
 * once using double-checked locking on a volatile field. The session is opened lazily on first
 * use. init() and closeConnection() drop the connection so the next getDaoSession() reopens it.
 * All three instance methods are synchronized on the manager, so opening and closing never
 * interleave.
 */
package com.weltedex.funko.util.database;

import android.content.Context;

import com.weltedex.funko.app.AppApplication;
import com.weltedex.funko.dao.DaoMaster;
import com.weltedex.funko.dao.DaoSession;

/**
 *    desc   : 数据库管理：打开数据库并持有 DaoSession
 */
public final class DaoManager {

    private static final String DB_NAME = "funko.db";

    /**
     * volatile so a thread that sees a non-null value also sees the fully constructed manager.
     */
    private static volatile DaoManager sInstance;

    private Context mContext;
    private MyDevOpenHelper mHelper;
    private DaoSession mDaoSession;

    private DaoManager() {
    }

    public static DaoManager getInstance() {
        if (sInstance == null) {
            synchronized (DaoManager.class) {
                if (sInstance == null) {
                    sInstance = new DaoManager();
                }
            }
        }
        return sInstance;
    }

    /**
     * 设置数据库所用的 Context（关闭之前打开的连接）
     */
    public synchronized void init(Context context) {
        closeConnection();
        // Keeps the application context so no Activity is held by the singleton.
        mContext = context.getApplicationContext();
    }

    /**
     * 获取 DaoSession，未打开时打开数据库
     */
    public synchronized DaoSession getDaoSession() {
        if (mDaoSession == null) {
            if (mContext == null) {
                // Falls back to the application instance when init() was never called.
                mContext = AppApplication.getInstance();
            }
            mHelper = new MyDevOpenHelper(mContext, DB_NAME);
            mDaoSession = new DaoMaster(mHelper.getWritableDb()).newSession();
        }
        return mDaoSession;
    }

    /**
     * 关闭数据库连接，下次使用时重新打开
     */
    public synchronized void closeConnection() {
        if (mDaoSession != null) {
            // clear() empties the session's cached entities before the reference is dropped.
            mDaoSession.clear();
            mDaoSession = null;
        }
        if (mHelper != null) {
            mHelper.close();
            mHelper = null;
        }
    }
}
