/*
 * Opens the local ot.db SQLite database through ORMLite and keeps it in one process-wide instance.
 * init must run before getHelper, which otherwise returns null. Creating the database builds the
 * area_info table. Any version upgrade drops that table and rebuilds it empty. The area DAO is
 * created once and cached.
 */
package com.yf.ot.data.bean;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;

/**
 * 本地数据库, 使用前须在 Application 中调用 {@link #init(Context)}
 */
public class DatabaseHelper extends OrmLiteSqliteOpenHelper {
    private static final String DATABASE_NAME = "ot.db";
    /**
     * Raising this value triggers onUpgrade on devices that already have the database, and that
     * erases all stored areas.
     */
    private static final int DATABASE_VERSION = 1;

    private static DatabaseHelper helper;

    private Dao<AreaInfo, Integer> areaInfoDao;

    private DatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    public static synchronized void init(Context context) {
        if (helper == null) {
            // The application context is used so the shared helper does not hold on to an
            // Activity; later calls with another context are ignored.
            helper = new DatabaseHelper(context.getApplicationContext());
        }
    }

    public static DatabaseHelper getHelper() {
        return helper;
    }

    @Override
    public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
        try {
            TableUtils.createTable(connectionSource, AreaInfo.class);
        } catch (SQLException e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion) {
        try {
            // The true argument ignores errors when the table does not exist, so the upgrade still
            // recreates it.
            TableUtils.dropTable(connectionSource, AreaInfo.class, true);
            onCreate(database, connectionSource);
        } catch (SQLException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Synchronized so that concurrent first calls do not each create a separate DAO.
     */
    public synchronized Dao<AreaInfo, Integer> getAreaInfoDao() throws SQLException {
        if (areaInfoDao == null) {
            areaInfoDao = getDao(AreaInfo.class);
        }
        return areaInfoDao;
    }
}
