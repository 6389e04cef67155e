/*
 * Instance helpers give the current epoch time in milliseconds and check whether 48 hours have
 * passed since a timestamp.
 */
package io.welvonix.music.utils.tool;

import android.util.Log;

import java.util.Date;

public class TimerUtils {

    public String getNowDateS() {
        return new Date().getTime()+"";
    }


    public long getNowDateL() {
        return new Date().getTime();
    }

    /**
     * Zero means no timestamp and returns true; otherwise the window is 172,800,000 ms, and at
     * exactly that age the result is still false.
     */
    public boolean get48DateAfter(long Date) {
        if (Date==0){
            return  true;
        }else
            // true once 48 hours have passed since the given timestamp
            return Date+(48 * 60 * 60 * 1000)-getNowDateL()<0;
    }

    void TimerUtilsaisHELP(String str,boolean isJions,Object Jions){
        Log.d("TimerUtils",str);
        Log.d("TimerUtils",str);
        Log.d("TimerUtils",str);
    }
}
