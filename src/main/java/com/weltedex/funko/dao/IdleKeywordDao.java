/*
 * Maps IdleKeyword objects to rows of the IDLE_KEYWORD table, which has three columns: _id, NAME
 * and DATE. DaoMaster calls the static createTable and dropTable. The overrides are hooks the
 * greenDAO base class calls to read cursors, bind insert and update statements, and handle keys.
 * Column order is shared by the Properties ordinals, the CREATE statement, the cursor offsets and
 * the bind indexes, so a new column must take the same position in all four.
 */
package com.weltedex.funko.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.weltedex.funko.bean.IdleKeyword;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.database.StandardDatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

import java.util.Date;

/**
 *    desc   : 表 IDLE_KEYWORD 的 DAO（按 greenDAO 运行库的约定手写）
 */
public class IdleKeywordDao extends AbstractDao<IdleKeyword, Long> {

    public static final String TABLENAME = "IDLE_KEYWORD";

    /**
     * 列属性，DaoConfig 通过反射读取
     */
    public static class Properties {
        /**
         * Ordinal 0 with the primary key flag set; it maps to the column _id.
         */
        public static final Property Id = new Property(0, Long.class, "id", true, "_id");
        public static final Property Name = new Property(1, String.class, "name", false, "NAME");
        public static final Property Date = new Property(2, Date.class, "date", false, "DATE");
    }

    public IdleKeywordDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    public static void createTable(Database db, boolean ifNotExists) {
        // AUTOINCREMENT makes SQLite never reuse a row id. DATE is stored as INTEGER milliseconds,
        // not as text.
        db.execSQL("CREATE TABLE " + (ifNotExists ? "IF NOT EXISTS " : "") + "\"" + TABLENAME + "\" ("
                + "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ,"
                + "\"NAME\" TEXT,"
                + "\"DATE\" INTEGER);");
    }

    public static void dropTable(Database db, boolean ifExists) {
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"" + TABLENAME + "\"");
    }

    @Override
    protected IdleKeyword readEntity(Cursor cursor, int offset) {
        IdleKeyword entity = new IdleKeyword();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    protected Long readKey(Cursor cursor, int offset) {
        // The key is the first column at offset, and a NULL there gives a null key.
        return cursor.isNull(offset) ? null : cursor.getLong(offset);
    }

    @Override
    protected void readEntity(Cursor cursor, IdleKeyword entity, int offset) {
        // offset is where this entity's columns start in the row, and the three columns follow in
        // Properties order. For example, offset 0 reads _id at 0, NAME at 1 and DATE at 2.
        entity.setId(cursor.isNull(offset) ? null : cursor.getLong(offset));
        entity.setName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        // Rebuilds the Date from the stored milliseconds, the reverse of getTime in bindValues.
        entity.setDate(cursor.isNull(offset + 2) ? null : new Date(cursor.getLong(offset + 2)));
    }

    @Override
    protected void bindValues(DatabaseStatement stmt, IdleKeyword entity) {
        // Cleared first so that a null field leaves its parameter NULL. Otherwise the reused
        // statement would keep the value bound for the previous entity.
        stmt.clearBindings();
        if (entity.getId() != null) {
            // Bind indexes start at 1, so the column with ordinal n binds at n+1.
            stmt.bindLong(1, entity.getId());
        }
        if (entity.getName() != null) {
            stmt.bindString(2, entity.getName());
        }
        if (entity.getDate() != null) {
            stmt.bindLong(3, entity.getDate().getTime());
        }
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, IdleKeyword entity) {
        // Wraps the platform statement so both overloads share one binding path.
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    @Override
    protected Long updateKeyAfterInsert(IdleKeyword entity, long rowId) {
        // Copies the SQLite row id into the entity, so hasKey afterwards reports it as stored.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    protected Long getKey(IdleKeyword entity) {
        // A null entity gives a null key instead of throwing.
        return entity == null ? null : entity.getId();
    }

    @Override
    protected boolean hasKey(IdleKeyword entity) {
        return entity.getId() != null;
    }

    @Override
    protected boolean isEntityUpdateable() {
        // Returning true allows entities of this table to be updated in place through this DAO.
        return true;
    }
}
