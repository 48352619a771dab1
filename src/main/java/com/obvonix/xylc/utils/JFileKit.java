package com.obvonix.xylc.utils;

import android.os.Environment;

import java.io.File;

/**
 * 文件工具
 */
public class JFileKit {

    /**
     * 在外部存储的 dirName 目录下生成一个新文件(目录不存在时创建)，文件名为当前时间加后缀
     *
     * @param dirName 目录名
     * @param suffix  后缀，如 ".jpg"
     */
    public static File productFilePath(String dirName, String suffix) {
        File dir = new File(Environment.getExternalStorageDirectory(), dirName);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return new File(dir, System.currentTimeMillis() + suffix);
    }
}
