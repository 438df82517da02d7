package com.yf.ot.data;

import android.content.Context;
import android.content.SharedPreferences;

public class Configs {
    /**
     * Every value lives in the private preference file data.pref.
     */
    private String DATA_PREF_FILENAME = "data.pref";

    private SharedPreferences sharedPref;
    private SharedPreferences.Editor editor;
    private static Configs _configs;

    private Configs(Context context) {
        sharedPref = context.getSharedPreferences(DATA_PREF_FILENAME, Context.MODE_PRIVATE);
        editor = sharedPref.edit();
    }

    public static Configs getConfigs() {
        return _configs;
    }

    /**
     * Must run before getConfigs, which otherwise returns null; each call replaces the instance.
     */
    public static void init(Context context) {
        _configs = new Configs(context);
    }

    public String getCity() {
        String key = "el_city";
        // An unset or empty city reads as 杭州.
        String value = sharedPref.getString(key, "杭州");
        if (value == null || value.length() == 0) {
            value = "杭州";
        }
        return value;
    }

    /**
     * Returns [lng, lat, city, address] split on commas, or null when unset; a comma inside
     * city or address shifts the later fields.
     */
    public String[] getLocation() {
        String key = "el_location";
        String value = sharedPref.getString(key, null);
        if (value == null || value.length() == 0) {
            return null;
        }
        return value.split(",");
    }

    public void setCity(String city) {
        String key = "el_city";
        // Null or empty clears the key, so the next read gets the 杭州 default.
        if (city == null || city.length() == 0) {
            editor.remove(key);
        } else {
            editor.putString(key, city);
        }
        editor.apply();
    }

    public void setLocation(double lng, double lat, String city, String address) {
        String key = "el_location";
        // For example 120.1, 30.2, "杭州", "西湖" gives "120.1,30.2,杭州,西湖".
        String value = "" + lng + "," + lat + "," + city + "," + address;
        // Only city decides removal; a null address is still stored as "null".
        if (city == null || city.length() == 0) {
            editor.remove(key);
        } else {
            editor.putString(key, value);
        }
        editor.apply();
    }
}
