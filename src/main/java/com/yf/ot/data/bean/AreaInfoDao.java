/*
 * Wraps the area dao from DatabaseHelper: init seeds the table from the bundled area.json asset,
 * and the query methods filter rows by type, parent id, area id or code. Each query method returns
 * an empty list instead of throwing when the database raises SQLException, while create, update
 * and init only print the error and carry on. Queries find no seeded rows until init has loaded
 * them, so init with a Context has to run first.
 */
package com.yf.ot.data.bean;

import android.content.Context;
import android.content.res.AssetManager;

import com.alibaba.fastjson.JSON;
import com.yf.ot.utils.LogUtils;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class AreaInfoDao{

    /**
     * Inserts one row; a failure is printed and not passed to the caller.
     */
    public void create(AreaInfo area){
        try {
            DatabaseHelper.getHelper().getAreaInfoDao().create(area);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Seeds only when the table holds fewer than 100 rows or counting fails; for example, a count
     * of 40 triggers loading the asset, while 3000 skips it. Rows already present are not deleted
     * before the insert.
     */
    public void init(Context context) {
        boolean needInit = false;

        try {
            long total = DatabaseHelper.getHelper().getAreaInfoDao().countOf();
            LogUtils.log("DbUtil", "total area count = " + total);
            if (total < 100) {
                needInit = true;
            }
        } catch (Exception e) {
            // Any exception from counting also forces seeding.
            needInit = true;
            e.printStackTrace();
        }

        if (needInit) {
            LogUtils.log("DbUtil", "init area db data");

            AssetManager am = context.getAssets();
            List<AreaInfo> areaList = null;
            try {
                InputStream areaStream = am.open("area.json");
                BufferedReader reader = new BufferedReader(new InputStreamReader(areaStream));
                StringBuffer sb = new StringBuffer();
                String line = null;
                // readLine strips line breaks, so the lines are joined with no separator before
                // parsing.
                while ((line = reader.readLine()) != null) {
                    sb.append(line);
                }
                areaStream.close();
                reader.close();

                // parseArray maps the whole JSON array to AreaInfo objects in one step.
                areaList = JSON.parseArray(sb.toString(), AreaInfo.class);
                LogUtils.log("DbUtil", "save area info size : " + (areaList == null ? 0 : areaList.size()));
                // Bulk insert of the parsed list; any failure while reading, parsing or inserting
                // is caught just below, so init never throws.
                DatabaseHelper.getHelper().getAreaInfoDao().create(areaList);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Matches both columns at once, for example every row of one type under one parent; the column
     * names are the raw strings type and parentid.
     */
    public List<AreaInfo> query(String type,String parentId){
        List<AreaInfo> list = null;
        try {
            list = DatabaseHelper.getHelper().getAreaInfoDao().queryBuilder().where().eq("type",type).and().eq("parentid",parentId).query();
        } catch (SQLException e) {
            list = new ArrayList<>();
            e.printStackTrace();
        }
        return list;
    }


    public List<AreaInfo> queryByAreaId(String areaId){
        List<AreaInfo> list = null;
        try {
            list = DatabaseHelper.getHelper().getAreaInfoDao().queryBuilder().where().eq("areaid",areaId).query();
        } catch (SQLException e) {
            list = new ArrayList<>();
            e.printStackTrace();
        }
        return list;
    }

    public List<AreaInfo> queryByCode(String code){
        List<AreaInfo> list = null;
        try {
            list = DatabaseHelper.getHelper().getAreaInfoDao().queryBuilder().where().eq("code",code).query();
        } catch (SQLException e) {
            list = new ArrayList<>();
            e.printStackTrace();
        }
        return list;
    }

    /**
     * The area's name, or the code itself when no row has it.
     */
    public String queryNameByCode(String code){
        List<AreaInfo> list = queryByCode(code);
        // With several rows sharing the code, the first row's name is used.
        return list.isEmpty() ? code : list.get(0).getName();
    }

    public List<AreaInfo> queryByType(String type){
        List<AreaInfo> list = null;
        try {
            list = DatabaseHelper.getHelper().getAreaInfoDao().queryBuilder().where().eq("type",type).query();
        } catch (SQLException e) {
            list = new ArrayList<>();
            e.printStackTrace();
        }
        return list;
    }

    /**
     * createOrUpdate inserts when the row's id is new and updates the existing row otherwise.
     */
    public void update(AreaInfo area){
        try {
            DatabaseHelper.getHelper().getAreaInfoDao().createOrUpdate(area);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }
}
