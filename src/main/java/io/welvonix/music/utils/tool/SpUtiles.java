/*
 * Static helpers read and write values in one private SharedPreferences file via
 * MyApplication.appContext, which must be set before any call. Writes use apply(), so a change is
 * visible at once but saved to disk asynchronously.
 */
package io.welvonix.music.utils.tool;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import io.welvonix.music.appliation.MyApplication;

public class SpUtiles {

    /**
     * Yields 0 when no time has been stored.
     */
    public static long getVeryTime() {
        SharedPreferences prefs = MyApplication.appContext.getSharedPreferences("Cocos2dxPrefsFile", Context.MODE_PRIVATE);
        long strValue = prefs.getLong("VeryTime", 0);
        return strValue;
    }

    /**
     * Passing null throws a NullPointerException when the Long is unboxed for putLong.
     */
    public static void setVeryTime(Long strTime) {
        SharedPreferences prefs = MyApplication.appContext.getSharedPreferences("Cocos2dxPrefsFile", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putLong("VeryTime", strTime);
        editor.apply();
    }



    /**
     * Returns defaultValue if strKey has no stored entry.
     */
    public static boolean getSpBoolvalue(String strKey,boolean defaultValue) {
        SharedPreferences prefs = MyApplication.appContext.getSharedPreferences("Cocos2dxPrefsFile", Context.MODE_PRIVATE);
        boolean strValue = prefs.getBoolean(strKey, defaultValue);
        return strValue;
    }

    public static void setSpBoolvalue(String strKey, boolean strNumber) {
        SharedPreferences prefs = MyApplication.appContext.getSharedPreferences("Cocos2dxPrefsFile", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(strKey, strNumber);
        editor.apply();
    }




    /**
     * Logs str three times; the other parameters are ignored.
     */
    void SpUtilesaisHELP(String str,boolean isJions,Object Jions){
        Log.d("SpUtiles",str);
        Log.d("SpUtiles",str);
        Log.d("SpUtiles",str);
    }

}
