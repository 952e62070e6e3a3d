package com.fensano.chinese.framework.utils.cache;

import android.content.Context;

import com.fensano.chinese.framework.utils.Md5Utils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;

/**
 * 接口数据磁盘缓存: 每个地址一个文件, 文件名为地址的 md5
 */
public class DiskCache {

    private final File dir;
    private boolean closed = false;

    public DiskCache(Context context) throws IOException {
        dir = new File(context.getCacheDir(), "http_data");
        if (!dir.exists() && !dir.mkdirs()) {
            throw new IOException("cannot create " + dir);
        }
    }

    private File fileOf(String key) {
        return new File(dir, Md5Utils.md5(key));
    }

    /**
     * @return 缓存内容, 没有时返回 null
     */
    public String get(String key) {
        File file = fileOf(key);
        if (!file.exists()) {
            return null;
        }
        StringBuilder builder = new StringBuilder();
        try {
            BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(file), "UTF-8"));
            try {
                char[] buffer = new char[4096];
                int len;
                while ((len = reader.read(buffer)) > 0) {
                    builder.append(buffer, 0, len);
                }
            } finally {
                reader.close();
            }
        } catch (IOException e) {
            return null;
        }
        return builder.toString();
    }

    public void put(String key, String value) {
        try {
            Writer writer = new OutputStreamWriter(new FileOutputStream(fileOf(key)), "UTF-8");
            try {
                writer.write(value);
            } finally {
                writer.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public void remove(String key) {
        File file = fileOf(key);
        if (file.exists()) {
            file.delete();
        }
    }

    /**
     * 缓存占用字节数
     */
    public long getSize() {
        long size = 0;
        File[] files = dir.listFiles();
        if (files != null) {
            for (File file : files) {
                size += file.length();
            }
        }
        return size;
    }

    /**
     * 清空缓存, 之后 isClosed 为 true, 需重新创建
     */
    public void clear() throws IOException {
        File[] files = dir.listFiles();
        if (files != null) {
            for (File file : files) {
                file.delete();
            }
        }
        closed = true;
    }

    public boolean isClosed() {
        return closed;
    }
}
