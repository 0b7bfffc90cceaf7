/*
 * Static helpers shared by the recorder's screens: typed reads and writes of one private
 * SharedPreferences file, millisecond durations shown as HH:MM:SS, lookups from a category number
 * 1 to 7 to its color, icon and AudioCategory, a width count that weighs CJK characters double,
 * toast shortcuts, and the password checks. isPasswordSet reads the password through getParam
 * under a key from Constant, so the password must be written by setParam into the same file. The
 * three category lookups share the same seven numbers, so a new category needs all three switches
 * extended.
 */
package cj.recorder.Utils;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.widget.Toast;

import cj.recorder.PasswordPermissionActivity;
import cj.recorder.R;
import cj.recorder.database.AudioCategory;

public class CommonUtil {

    /**
     * Both getParam and setParam open this file in private mode, so values written by setParam are
     * read back only under this name.
     */
    private final static String FILE_NAME = "safe_box_recorder";


    /**
     * 获取相应类型的数据
     */
    public static Object getParam(Context pContext, String pKey, Object pDefaultObject) {
        // The default's runtime class picks the typed getter, so the default must be non-null and
        // its type fixes the stored type: getParam(ctx, key, 0) reads an int, getParam(ctx, key,
        // "") a String. Any other class, such as Double, falls through to null.
        String type = pDefaultObject.getClass().getSimpleName();
        SharedPreferences sp = pContext.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        if ("String".equals(type)) {
            return sp.getString(pKey, (String) pDefaultObject);
        } else if ("Integer".equals(type)) {
            return sp.getInt(pKey, (Integer) pDefaultObject);
        } else if ("Boolean".equals(type)) {
            return sp.getBoolean(pKey, (Boolean) pDefaultObject);
        } else if ("Float".equals(type)) {
            return sp.getFloat(pKey, (Float) pDefaultObject);
        } else if ("Long".equals(type)) {
            return sp.getLong(pKey, (Long) pDefaultObject);
        }
        return null;
    }


    /**
     * 设置相应类型的数据
     */
    public static void setParam(Context pContext, String pKey, Object pObject) {
        // Same class-name dispatch as getParam; a value of any other type writes nothing, yet the
        // editor is still committed.
        String type = pObject.getClass().getSimpleName();
        SharedPreferences sp = pContext.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();

        if ("String".equals(type)) {
            editor.putString(pKey, (String) pObject);
        } else if ("Integer".equals(type)) {
            editor.putInt(pKey, (Integer) pObject);
        } else if ("Boolean".equals(type)) {
            editor.putBoolean(pKey, (Boolean) pObject);
        } else if ("Float".equals(type)) {
            editor.putFloat(pKey, (Float) pObject);
        } else if ("Long".equals(type)) {
            editor.putLong(pKey, (Long) pObject);
        }
        // commit writes synchronously and returns a success flag, which is ignored here.
        editor.commit();
    }


    /**
     * 得到时，分，秒，数据格式化
     */
    public static String formatDuration(long time) {
        String hms;
        /**声音大于100小时*/
        if (time >= 100 * 60 * 60 * 1000) {
            // Durations of 100 hours (360,000,000 ms) or more become all zeros, since only two
            // hour digits fit the format.
            hms = "00:00:00";
        } else {
            // Each unit is prefixed with "0" and cut to its last two characters to pad single
            // digits. Example: 3,725,000 ms gives 1 hour ("01"), the 125,000 ms left give 2
            // minutes ("02"), the last 5,000 ms give 5 seconds ("05"), so "01:02:05"; leftover
            // milliseconds are dropped.
            long hours = time / (60 * 60 * 1000);
            String hour = "0" + hours;
            hour = hour.substring(hour.length() - 2, hour.length());

            long minutes = (time - hours * 60 * 60 * 1000) / (60 * 1000);
            String minute = "0" + minutes;
            minute = minute.substring(minute.length() - 2, minute.length());

            long seconds = (time - hours * 60 * 60 * 1000 - minutes * 60 * 1000) / (1000);
            String sec = "0" + seconds;
            sec = sec.substring(sec.length() - 2, sec.length());
            hms = hour + ":" + minute + ":" + sec;
        }
        return hms;
    }

    /**
     * 获取颜色
     */
    public static int getColor(int type) {
        // Returns a color resource id, not a color, so callers resolve it through
        // getResources().getColor as the adapters do; numbers outside 1 to 7 return -1.
        int color = -1;
        switch (type) {
            case 1:
                color = R.color.category_color_purple;
                break;
            case 2:
                color = R.color.category_color_green;
                break;
            case 3:
                color = R.color.category_color_blue;
                break;
            case 4:
                color = R.color.category_color_yellow;
                break;
            case 5:
                color = R.color.category_color_tan;
                break;
            case 6:
                color = R.color.category_color_red;
                break;
            case 7:
                color = R.color.category_color_golden;
                break;
        }
        return color;
    }


    /**
     * 获取 drawable
     */
    public static int getDrawable(int type) {
        // Same numbering as getColor, giving each category's unchecked swatch icon; other numbers
        // return -1.
        int drawable = -1;
        switch (type) {
            case 1:
                drawable = R.mipmap.ic_color_purple_unchecked;
                break;
            case 2:
                drawable = R.mipmap.ic_color_green_unchecked;
                break;
            case 3:
                drawable = R.mipmap.ic_color_blue_unchecked;
                break;
            case 4:
                drawable = R.mipmap.ic_color_yellow_unchecked;
                break;
            case 5:
                drawable = R.mipmap.ic_color_tan_unchecked;
                break;
            case 6:
                drawable = R.mipmap.ic_color_red_unchecked;
                break;
            case 7:
                drawable = R.mipmap.ic_color_golden_unchecked;
                break;
        }
        return drawable;
    }

    /**
     * 获取 category
     */
    public static AudioCategory getAudioCategory(int id) {
        // Builds a new AudioCategory whose id equals the number passed in; numbers outside 1 to 7
        // return null.
        AudioCategory category = null;
        switch (id) {
            case 1:
                category = new AudioCategory(1L, "Purple");
                break;
            case 2:
                category = new AudioCategory(2L, "Green");
                break;
            case 3:
                category = new AudioCategory(3L, "Blue");
                break;
            case 4:
                category = new AudioCategory(4L, "Yellow");
                break;
            case 5:
                category = new AudioCategory(5L, "Tan");
                break;
            case 6:
                category = new AudioCategory(6L, "Red");
                break;
            case 7:
                category = new AudioCategory(7L, "Golden");
                break;
        }
        return category;
    }


    /**
     * 获取字符串长度
     */
    public static int getTextLength(String pStr) {
        // Each char accepted by isChinese counts two, any other counts one: "ab" plus one CJK
        // ideograph gives 1 + 1 + 2 = 4.
        char[] charArr = pStr.toCharArray();
        int txtLength = 0;
        for (int i = 0; i < charArr.length; i++) {
            if (isChinese(charArr[i])) {
                txtLength = txtLength + 2;
            } else {
                txtLength = txtLength + 1;
            }
        }
        return txtLength;
    }

    /**
     * 检验是否是中文
     */
    public static boolean isChinese(char pChar) {
        //根据UniCODE编码判断
        Character.UnicodeBlock ub = Character.UnicodeBlock.of(pChar);

        // Beyond CJK ideographs, general punctuation, CJK symbols and halfwidth/fullwidth forms
        // also match, so fullwidth letters weigh double in getTextLength.
        return ub == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS
                || ub == Character.UnicodeBlock.CJK_COMPATIBILITY_IDEOGRAPHS
                || ub == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS_EXTENSION_A
                || ub == Character.UnicodeBlock.GENERAL_PUNCTUATION
                || ub == Character.UnicodeBlock.CJK_SYMBOLS_AND_PUNCTUATION
                || ub == Character.UnicodeBlock.HALFWIDTH_AND_FULLWIDTH_FORMS;
    }


    /**
     * The int overloads take a string resource id, the String overloads literal text; short and
     * long differ only in display time.
     */
    public static void showToast(Context pContext, String pText) {
        Toast.makeText(pContext, pText, Toast.LENGTH_SHORT).show();
    }

    public static void showToast(Context context, int text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }

    public static void showLongToast(Context pContext, String pText) {
        Toast.makeText(pContext, pText, Toast.LENGTH_LONG).show();
    }

    public static void showLongToast(Context context, int text) {
        Toast.makeText(context, text, Toast.LENGTH_LONG).show();
    }

    /**
     * 是否已设置密码
     */
    public static boolean isPasswordSet(Context context) {
        // The empty default makes a missing key read as unset, and trimming treats a
        // whitespace-only password as unset too.
        String passwordSaved = (String) CommonUtil.getParam(context, Constant.SP_PASSWORD_KEY, "");
        if (!TextUtils.isEmpty(passwordSaved.trim())) {
            return true;
        }
        return false;
    }

    /**
     * 打开密码权限界面
     */
    public static void requestPermission(Context context) {
        Intent intent = new Intent(context, PasswordPermissionActivity.class);
        // Required because the context may not be an Activity, and starting an activity from such
        // a context needs a new task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
