/*
 * Wraps one SharedPreferences file named "UserDefaults" behind static helpers for primitives,
 * strings and Gson-serialized objects and lists. getInstance(Context) must be called before any
 * static helper, since every helper reads ourInstance and would throw NullPointerException while
 * it is null. Every write goes through apply(), so the value is visible to readers at once and is
 * written to disk asynchronously. Lists and objects are stored as JSON strings, and the typed
 * readers parse back what putStrings and putJson wrote.
 */
package cn.prirenia.common.data;

import android.content.Context;
import android.content.SharedPreferences;

import cn.prirenia.uikit.kvo.NotificationCenter;
import cn.prirenia.uikit.utils.StringUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class UserDefaults {

    private static final String KEY_FIRST_LAUNCH = "first_lunch";
    private static final String KEY_AGREE_PRIVACY = "hasAgreedPrivacy";

    private static UserDefaults ourInstance;
    private final static Object sSync = new Object();
    private Context mContext;
    private SharedPreferences mPreferences;

    /**
     * Lazily creates the singleton under sSync; the context from the first call is kept for the
     * instance's lifetime and contexts passed later are ignored.
     */
    public static UserDefaults getInstance(Context context) {
        synchronized (sSync) {
            if (ourInstance == null) {
                ourInstance = new UserDefaults(context);
            }
            return ourInstance;
        }
    }

    private UserDefaults(Context context) {
        mContext = context;
        mPreferences = context.getSharedPreferences("UserDefaults",Context.MODE_PRIVATE);
    }

    /**
     * Consumes the flag: the first call returns the default true and writes false, so every later
     * call returns false.
     */
    public static boolean isFirstLaunch() {

        boolean isFirst = boolValue(KEY_FIRST_LAUNCH,true);
        put(KEY_FIRST_LAUNCH,false);
        return isFirst;
    }

    public static boolean isAgreePrivacy() {
        return boolValue(KEY_AGREE_PRIVACY,false);
    }

    public static void setAgreePrivacy(boolean agree) {
        // The old value is read before writing so the notification is posted only on a change from
        // false to true; agreeing twice posts once.
        boolean isAgree = isAgreePrivacy();
        put(KEY_AGREE_PRIVACY, agree);

        if (agree && !isAgree) {
            NotificationCenter.postNotification("AGREE_REQUIRE_PRIVACY", null);
        }
    }

    public static void put(String key, boolean value) {
        ourInstance.mPreferences.edit().putBoolean(key,value).apply();
    }

    public static void put(String key, int value) {
        ourInstance.mPreferences.edit().putInt(key,value).apply();
    }

    public static void put(String key, float value) {
        ourInstance.mPreferences.edit().putFloat(key,value).apply();
    }

    public static void put(String key, long value) {
        ourInstance.mPreferences.edit().putLong(key,value).apply();
    }

    public static void put(String key, String value) {
        ourInstance.mPreferences.edit().putString(key,value).apply();
    }

    /**
     * A null list removes the key instead of storing JSON null, so stringList then returns null;
     * ["a","b"] is stored as the string ["a","b"].
     */
    public static void putStrings(String key, List<String> value) {
        if (value == null) {
            ourInstance.mPreferences.edit().remove(key).apply();
            return;
        }
        Gson gson = new Gson();
        String strArr = gson.toJson(value);
        ourInstance.mPreferences.edit().putString(key, strArr).apply();
    }

    public static void putJson(String key, Object object) {

        Gson gson = new Gson();
        String value = gson.toJson(object);
        put(key, value);
    }

    /**
     * Missing or blank values give null; parse errors are not caught here, unlike in stringList.
     */
    public static <T> T getObjectFromJson(String key, Class<T> objClass) {

        String value = stringValue(key);
        if (StringUtils.isBlank(value)) {
            return null;
        }
        Gson gson = new Gson();
        return gson.fromJson(value, objClass);
    }

    public static <T> List<T> getArrayFromJson(String key, Class<T[]> arrClass) {

        String value = stringValue(key);
        if (StringUtils.isBlank(value)) {
            return null;
        }
        Gson gson = new Gson();
        // Arrays.asList returns a fixed-size view, so it is copied into an ArrayList that callers
        // can add to or remove from.
        List<T> objects = Arrays.asList(gson.fromJson(value, arrClass));

        return new ArrayList<>(objects);


    }


    public static boolean boolValue(String key) {
        return ourInstance.mPreferences.getBoolean(key,false);
    }

    public static boolean boolValue(String key, boolean defValue) {
        return ourInstance.mPreferences.getBoolean(key,defValue);
    }

    public static int intValue(String key) {
        return ourInstance.mPreferences.getInt(key,0);
    }

    public static int intValue(String key, int defValue) {
        return ourInstance.mPreferences.getInt(key,defValue);
    }

    public static float floatValue(String key) {
        return ourInstance.mPreferences.getFloat(key,0);
    }

    public static long longValue(String key) {
        return ourInstance.mPreferences.getLong(key,0);
    }

    public static String stringValue(String key) {
        return ourInstance.mPreferences.getString(key,null);
    }

    public static String stringValue(String key, String defValue) {
        return ourInstance.mPreferences.getString(key,defValue);
    }

    /**
     * Parse failures are caught and reported as null, so a null result means the key is either
     * absent or unreadable.
     */
    public static List<String> stringList(String key) {

        String str = ourInstance.mPreferences.getString(key,null);
        if (str == null) {
            return null;
        }
        Gson gson = new Gson();
        List<String> strings;
        try {
            strings = gson.fromJson(str,new TypeToken<List<String>>() {}.getType());
        } catch (Exception e) {
            e.printStackTrace();
            strings = null;
        }

        return strings;
    }

    public static void remove(String key) {
        ourInstance.mPreferences.edit().remove(key).apply();
    }




}
