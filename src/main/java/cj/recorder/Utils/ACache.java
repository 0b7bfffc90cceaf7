/*
 * Wraps one cache folder, creating it with its parents when missing; get ignores its size and
 * count limits and builds a new instance on every call.
 */
package cj.recorder.Utils;

import java.io.File;

/**
 * 应用的缓存，存放在指定文件夹中
 */
public class ACache {

    private final File mCacheDir;

    private ACache(File cacheDir) {
        if (!cacheDir.exists() && !cacheDir.mkdirs()) {
            throw new RuntimeException("can't make dirs in " + cacheDir.getAbsolutePath());
        }
        mCacheDir = cacheDir;
    }

    /**
     * 取得该文件夹的缓存，文件夹不存在时创建；maxSize 与 maxCount 是缓存的上限，目前没有成员写入缓存
     */
    public static ACache get(File cacheDir, long maxSize, int maxCount) {
        return new ACache(cacheDir);
    }
}
