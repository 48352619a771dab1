/*
 * Turns an image Uri into a file path. Document Uris from the external storage, downloads and
 * media providers are resolved through their document id or a _data column query. Document Uris
 * that can't be resolved, and content Uris without _data, are copied into the cache directory and
 * the copy's path is returned. File Uris and Uris without a scheme return their path directly, and
 * other schemes give null.
 */
package com.obvonix.xylc.utils;

import android.annotation.TargetApi;
import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.text.TextUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Uri 转文件路径
 */
public class UriUtil {

    /**
     * 取图片 Uri 对应的文件绝对路径(file、content 及 4.4 以上的文档 Uri)
     */
    @TargetApi(19)
    public static String getImageAbsolutePath(Context context, Uri imageUri) {
        if (context == null || imageUri == null) {
            return null;
        }
        // isDocumentUri exists only from API 19, so the version check guards it, and older devices
        // go straight to imgUriToPath.
        if (Build.VERSION.SDK_INT >= 19 && DocumentsContract.isDocumentUri(context, imageUri)) {
            String authority = imageUri.getAuthority();
            String docId = DocumentsContract.getDocumentId(imageUri);
            if ("com.android.externalstorage.documents".equals(authority)) {
                // External storage ids look like "primary:DCIM/a.jpg", which becomes the external
                // storage root plus "/DCIM/a.jpg"; other volumes fall through to copying.
                String[] split = docId.split(":");
                if ("primary".equalsIgnoreCase(split[0]) && split.length > 1) {
                    return Environment.getExternalStorageDirectory() + "/" + split[1];
                }
            } else if ("com.android.providers.downloads.documents".equals(authority)) {
                try {
                    // A non-numeric downloads id throws NumberFormatException, which is caught so
                    // the Uri is copied instead.
                    Uri contentUri = ContentUris.withAppendedId(Uri.parse("content://downloads/public_downloads"),
                            Long.valueOf(docId));
                    String path = getDataColumn(context, contentUri, null, null);
                    if (path != null) {
                        return path;
                    }
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            } else if ("com.android.providers.media.documents".equals(authority)) {
                // Media ids look like "image:1234". The prefix picks the MediaStore table, and the
                // number is matched against _ID.
                String[] split = docId.split(":");
                Uri contentUri = null;
                if ("image".equals(split[0])) {
                    contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                } else if ("video".equals(split[0])) {
                    contentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
                } else if ("audio".equals(split[0])) {
                    contentUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
                }
                if (contentUri != null && split.length > 1) {
                    String path = getDataColumn(context, contentUri, MediaStore.Images.Media._ID + "=?",
                            new String[]{split[1]});
                    if (path != null) {
                        return path;
                    }
                }
            }
            // Reached when no branch produced a path, including for unknown authorities.
            return copyToCache(context, imageUri);
        }
        return imgUriToPath(context, imageUri);
    }

    /**
     * 取相册返回的 Uri 对应的文件路径
     */
    public static String imgUriToPath(Context context, Uri uri) {
        if (context == null || uri == null) {
            return null;
        }
        String scheme = uri.getScheme();
        // A null scheme is treated as a plain file path.
        if (scheme == null || "file".equalsIgnoreCase(scheme)) {
            return uri.getPath();
        }
        if ("content".equalsIgnoreCase(scheme)) {
            String path = getDataColumn(context, uri, null, null);
            if (!TextUtils.isEmpty(path)) {
                return path;
            }
            // 取不到 _data 列时把内容复制到缓存目录
            return copyToCache(context, uri);
        }
        return null;
    }

    private static String getDataColumn(Context context, Uri uri, String selection, String[] selectionArgs) {
        Cursor cursor = null;
        // The _data column holds a file path. A provider that doesn't return it, or throws, leads
        // to null here.
        String column = MediaStore.Images.Media.DATA;
        try {
            // Any exception from the query is logged and turns into null.
            cursor = context.getContentResolver().query(uri, new String[]{column}, selection, selectionArgs, null);
            // Only the first row is read.
            if (cursor != null && cursor.moveToFirst()) {
                int index = cursor.getColumnIndex(column);
                if (index >= 0) {
                    return cursor.getString(index);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }

    private static String copyToCache(Context context, Uri uri) {
        InputStream in = null;
        OutputStream out = null;
        try {
            in = context.getContentResolver().openInputStream(uri);
            if (in == null) {
                return null;
            }
            // The copy is named from the current time with a .jpg suffix whatever the real content
            // type, and it stays in the app's cache directory.
            File file = new File(context.getCacheDir(), "img_" + System.currentTimeMillis() + ".jpg");
            out = new FileOutputStream(file);
            byte[] buffer = new byte[8192];
            int len;
            // Copies in 8 KB chunks until read returns -1 at the end of the stream.
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            return file.getAbsolutePath();
        } catch (IOException e) {
            e.printStackTrace();
            // Read or write failures return null to the caller.
            return null;
        } finally {
            // The finally block closes the streams on every path, including the early return when
            // no input stream is opened.
            try {
                if (in != null) {
                    in.close();
                }
                if (out != null) {
                    out.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
