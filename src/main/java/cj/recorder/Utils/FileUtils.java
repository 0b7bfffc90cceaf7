/*
 * Checks free space on the storage that holds the app folder and deletes single files or whole
 * folder trees.
 */
package cj.recorder.Utils;

import android.os.StatFs;

import cj.recorder.MyApplication;

import java.io.File;

public class FileUtils {

    /**
     * 录音所需的最小剩余空间：10 MB，约两分钟的 44.1 kHz 16 bit 单声道录音
     */
    private static final long MIN_FREE_BYTES = 10L * 1024 * 1024;

    /**
     * 应用文件夹所在的存储是否还有空间录音
     */
    public static boolean hasFreeMemory() {
        StatFs statFs = new StatFs(MyApplication.getAppPath().getAbsolutePath());
        // Bytes free to the app on that volume; exactly 10 MB still counts as enough.
        return statFs.getAvailableBytes() >= MIN_FREE_BYTES;
    }

    /**
     * 删除文件，或文件夹及其中的全部内容
     */
    public static void deleteFile(File file) {
        // listFiles gives null for a plain file, which ends the recursion; children go first
        // because a folder deletes only once empty.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteFile(child);
            }
        }
        file.delete();
    }
}
