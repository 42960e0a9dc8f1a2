/*
 * Turns a content Uri into a file-system path by reading the MediaStore DATA column. The lookup
 * method is chosen by SDK level. Each branch returns null when its query finds no row.
 */
package com.talnoria.elevatorguard.common.utils;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.CursorLoader;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.provider.DocumentsContract;
import android.provider.MediaStore;

public class UriPathUtils {
    public static String getPath(Context context, Uri uri) {
        int sdkVersion = Build.VERSION.SDK_INT;
        // Below API 11 it queries the ContentResolver directly, below API 19 it uses a
        // CursorLoader, and otherwise it treats the Uri as a document Uri.
        if (sdkVersion < 11) {
            return getPathFromResolver(context, uri);
        } else if (sdkVersion < 19) {
            return getPathFromCursorLoader(context, uri);
        } else {
            return getPathFromDocumentUri(context, uri);
        }
    }

    /**
     * 4.4及以上版本获取图片真实地址
     */
    @TargetApi(19)
    private static String getPathFromDocumentUri(Context context, Uri pathUri) {
        String path = null;
        // A document id of the form "type:number" uses the part after the colon, and an id with no
        // colon is used whole. That value is then matched against _ID in external images only.
        String documentId = DocumentsContract.getDocumentId(pathUri);
        String[] wholeID = documentId.split(":");
        if (wholeID == null) {
            return null;
        }
        String id;
        if (wholeID.length > 1) {
            id = wholeID[1];
        } else {
            id = wholeID[0];
        }
        String[] column = {
                MediaStore.Images.Media.DATA
        };
        String sel = MediaStore.Images.Media._ID + "=?";
        String[] selectionArgs = {
                id
        };
        Uri pictureUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        Cursor cursor = context.getContentResolver().query(pictureUri, column, sel, selectionArgs, null);
        int columnIndex = cursor.getColumnIndex(column[0]);
        if (cursor.moveToFirst()) {
            path = cursor.getString(columnIndex);
        }
        cursor.close();
        return path;
    }

    /**
     * 3.0以上版本获取图片真实地址
     */
    private static String getPathFromCursorLoader(Context context, Uri pathUri) {
        String path = null;
        String[] proj = {MediaStore.Images.Media.DATA};
        CursorLoader loader = new CursorLoader(context, pathUri, proj, null, null, null);
        // loadInBackground is called directly, so the query runs on the calling thread.
        Cursor cursor = loader.loadInBackground();
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                path = cursor.getString(cursor.getColumnIndex(proj[0]));
            }
            cursor.close();
        }
        return path;
    }

    /**
     * 获取图片真实地址
     */
    private static String getPathFromResolver(Context context, Uri pathUri) {
        String path = null;
        String[] proj = {MediaStore.Images.Media.DATA};
        // Queries the given Uri itself for the DATA column.
        Cursor cursor = context.getContentResolver().query(pathUri, proj, null, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                path = cursor.getString(cursor.getColumnIndex(proj[0]));
            }
            cursor.close();
        }
        return path;
    }
}
