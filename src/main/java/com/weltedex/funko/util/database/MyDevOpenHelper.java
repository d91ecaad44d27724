/*
 * Opens the named database through the generated DevOpenHelper, and onUpgrade only passes the
 * versions on to the parent, so upgrades behave exactly as the parent's.
 */
package com.weltedex.funko.util.database;

import android.content.Context;

import com.weltedex.funko.dao.DaoMaster;

import org.greenrobot.greendao.database.Database;

/**
 * 重写 DevOpenHelper 的 onUpgrade 方法
 */

public class MyDevOpenHelper extends DaoMaster.DevOpenHelper {
    public MyDevOpenHelper(Context context, String name) {
        super(context, name);
    }

    @Override
    public void onUpgrade(Database db, int oldVersion, int newVersion) {
        super.onUpgrade(db, oldVersion, newVersion);
    }
}
