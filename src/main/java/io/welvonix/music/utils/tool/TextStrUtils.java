/*
 * Null-or-empty checks that also treat the literal text "null" as empty, so the two methods always
 * return opposite results for the same input.
 */
package io.welvonix.music.utils.tool;

import android.text.TextUtils;
import android.util.Log;

import com.blankj.utilcode.util.StringUtils;

public class TextStrUtils {

    public static boolean isNotEmpty(String str) {
        // For example, "null" gives false here while " " gives true, since only a null or
        // zero-length string counts as empty.
        if (!StringUtils.isEmpty(str) && !TextUtils.equals("null",str)){
            return  true;
        }else {
            return  false;
        }
    }

    public static boolean isEmpty(String str) {
        if (StringUtils.isEmpty(str) || TextUtils.equals("null",str)){
            return  true;
        }else {
            return  false;
        }
    }



    void TextStrUtilsaisHELP(String str,boolean isJions,Object Jions){
        Log.d("TextStrUtils",str);
        Log.d("TextStrUtils",str);
        Log.d("TextStrUtils",str);
    }


}
