/*
 * Wraps an afinal FinalDb so callers can save, delete, update, query and run raw SQL through one
 * object. init builds a DaoConfig from the context, database name, version and debug flag, then
 * creates the FinalDb that every other method delegates to, so init must be called first. Save,
 * delete, update and executeSql turn any exception into a false return value, and only the two
 * save methods log it. select instead lets FinalDb exceptions reach the caller.
 */
package com.dorsaza.sns.database.base;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.dorsaza.sns.utils.LogUtil;

import java.util.List;

import net.tsz.afinal.FinalDb;

public class BaseDbClient {

    /**
     * Holds the configuration from the last init call; it is used only to create mFinalDb.
     */
    private FinalDb.DaoConfig mDaoConfig;
    /**
     * Null until init runs. Before that, the catching methods return false, while select and getDb
     * throw NullPointerException.
     */
    private FinalDb mFinalDb;

    /**
     * 数据库初始化方法
     *
     * @param context   上下文
     * @param isDebug   是否调试模式
     * @param dbVersion 数据库版本号
     * @param dbName    数据库名
     */
    public void init(Context context, boolean isDebug, int dbVersion, String dbName) {
        // Only a null name is rejected here, and the check runs before any config is built. An
        // empty name is passed on to FinalDb as it is.
        if (dbName == null) {
            throw new NullPointerException(
                    "dbname is null,please set a dbname in init() method");
        }

        mDaoConfig = new FinalDb.DaoConfig();
        mDaoConfig.setContext(context);
        mDaoConfig.setDbName(dbName);

        // 数据库的版本，修改了表结构时请自行更改版本号
        mDaoConfig.setDbVersion(dbVersion);
        mDaoConfig.setDebug(isDebug);

        // Calling init again replaces the FinalDb with one built from the new config.
        mFinalDb = FinalDb.create(mDaoConfig);

    }

    /**
     * Unlike the other methods, this one checks that init has run and fails with a message.
     */
    public FinalDb getFinalDb() {
        if (mFinalDb == null) {
            throw new NullPointerException(
                    "finaldb is null ,please call  method init() first");
        }
        return mFinalDb;
    }

    /**
     * @param t：要保存的对象
     */
    public boolean saveModel(Object t) {
        try {
            mFinalDb.save(t);
            return true;
        } catch (Exception e) {
            // Failures are logged under the tag "test" and reported as false.
            LogUtil.logd("test", e.getMessage());
        }
        return false;

    }

    /**
     * @param list：要保存的对象列表
     */
    public <T> boolean saveModelList(List<T> list) {
        // A null or empty list returns false, the same value a failed save returns.
        if (list == null || list.size() < 1) {
            return false;
        }
        // Each object is saved by its own call, so the loop stops at the first failure. For
        // example, with three objects where the second throws, the first stays saved and the
        // method returns false.
        try {
            for (T object : list) {
                mFinalDb.save(object);
            }
            return true;
        } catch (Exception e) {
            LogUtil.logd("test", e.getMessage());

        }
        return false;
    }

    /**
     * 删除数据
     *
     * @param t：要删除的对象
     */
    public boolean deleteModel(Object t) {
        try {

            // Here the exception is discarded without logging, unlike in the save methods.
            mFinalDb.delete(t);
            return true;
        } catch (Exception e) {
        }
        return false;
    }

    /**
     * 删除表里面的所有数据
     * Class<T> clazz：清空数据的表，对用的bean对象
     */
    public <T> boolean deleteModelAll(Class<T> clazz) {
        try {
            mFinalDb.deleteAll(clazz);
            return true;
        } catch (Exception e) {
        }
        return false;
    }

    /**
     * 改变字段内容
     *
     * @param t          要更新的对象
     * @param strWhere：筛选条件,可为空
     */
    public boolean updateModel(Object t, String strWhere) {
        try {
            // A null condition updates the row matching the object itself; otherwise
            // FinalDb.update receives strWhere as the filter.
            if (strWhere == null) {
                mFinalDb.update(t);
            } else {
                mFinalDb.update(t, strWhere);
            }
            return true;
        } catch (Exception e) {
        }
        return false;
    }

    /**
     * @param clazz
     * @param strWhere：筛选条件
     * @param orderBy：排序方式
     */
    public <T> List<T> select(Class<T> clazz, String strWhere, String orderBy) {
        // The find call is chosen by which arguments are null. For example, strWhere "id>3" with a
        // null orderBy calls findAllByWhere(clazz, "id>3").
        if (strWhere == null && orderBy == null) {
            return mFinalDb.findAll(clazz);
        } else if (strWhere == null) {
            return mFinalDb.findAll(clazz, orderBy);
        } else if (orderBy == null) {
            return mFinalDb.findAllByWhere(clazz, strWhere);
        } else {
            return mFinalDb.findAllByWhere(clazz, strWhere, orderBy);
        }
    }

    public SQLiteDatabase getDb() {
        return mFinalDb.getDb();
    }

    /**
     * Any SQL error, including one from getDb before init, yields false.
     */
    public boolean executeSql(String strSql) {
        try {
            getDb().execSQL(strSql);
            return true;
        } catch (Exception e) {

        }
        return false;
    }
}
