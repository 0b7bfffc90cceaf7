/*
 * Builds a recording name from the current time as year/month/day hour:minute:second, logs it and
 * returns it.
 */
package cj.recorder.Utils;

import com.socks.library.KLog;

import java.text.SimpleDateFormat;
import java.util.Date;

public class FileNameUtil {

    /**
     * 根据时间创建文件名称
     */
    public static String getFileNameByTime() {
        SimpleDateFormat nowDate;
        nowDate = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");

        String fileName = nowDate.format(new Date(System.currentTimeMillis()));

        KLog.i("create the new audio=" + fileName);
        return fileName;
    }
}
