/*
 * Turns the Uri in an image-picking Intent's result into a file path the app can open. Both entry
 * points first work out a candidate path, either from the MediaStore _data column via getImagePath
 * or straight from a file Uri. They then pass it to readable, which keeps the path only if that
 * file can be read and otherwise copies the picked content into the cache directory. The caller
 * gets null when the Intent has no Uri; otherwise it gets the readable path, the cache copy, or
 * the candidate path (possibly null) when copying fails.
 */
package com.mirelio.patrolshop.utils;

import android.app.Activity;
import android.content.ContentUris;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.DocumentsContract;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * File path of an image picked from the album (ACTION_PICK result).
 */
public class ImgUtil {

    /**
     * Resolves document, content and file Uris (API 19 and later).
     */
    public static String handleImageOnKitKat(Activity activity, Intent data) {
        Uri uri = data.getData();
        String imagePath = null;
        // An Intent without data has nothing to resolve, so null is returned before any query or
        // copy.
        if (uri == null) {
            return null;
        }
        if (DocumentsContract.isDocumentUri(activity, uri)) {
            String docId = DocumentsContract.getDocumentId(uri);
            // Media documents are looked up by id in the external images table. A document from
            // any authority other than these two leaves imagePath null, so readable falls back to
            // copying from the Uri.
            if ("com.android.providers.media.documents".equals(uri.getAuthority())) {
                // "image:123": the media id after the colon
                String selection = MediaStore.Images.Media._ID + "=?";
                imagePath = getImagePath(activity, MediaStore.Images.Media.EXTERNAL_CONTENT_URI, selection,
                        new String[]{docId.split(":")[1]});
            } else if ("com.android.providers.downloads.documents".equals(uri.getAuthority())) {
                try {
                    // The downloads document id must be a plain number, which is appended to the
                    // public downloads Uri. A non-numeric id leaves the path null, and the copy
                    // fallback takes over.
                    imagePath = getImagePath(activity, ContentUris.withAppendedId(
                            Uri.parse("content://downloads/public_downloads"), Long.parseLong(docId)), null, null);
                } catch (NumberFormatException e) {
                    imagePath = null;
                }
            }
        } else if ("content".equalsIgnoreCase(uri.getScheme())) {
            imagePath = getImagePath(activity, uri, null, null);
        } else if ("file".equalsIgnoreCase(uri.getScheme())) {
            // A file Uri already holds the path, so no query is made.
            imagePath = uri.getPath();
        }
        return readable(activity, uri, imagePath);
    }

    public static String handleImageBeforeKitKat(Activity activity, Intent data) {
        Uri uri = data.getData();
        if (uri == null) {
            return null;
        }
        // Only the file and content schemes are told apart here; every non-file Uri goes through
        // the _data query.
        String imagePath = "file".equalsIgnoreCase(uri.getScheme()) ? uri.getPath() : getImagePath(activity, uri, null, null);
        return readable(activity, uri, imagePath);
    }

    private static String getImagePath(Activity activity, Uri uri, String selection, String[] args) {
        String path = null;
        // Try-with-resources closes the cursor, and only the first row's _data value is used.
        try (Cursor cursor = activity.getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, selection, args, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
            }
        } catch (RuntimeException e) {
            // A failing query, such as a missing column or a provider refusal, is treated like an
            // empty result instead of reaching the caller.
            path = null;
        }
        return path;
    }

    /**
     * A path the app may not read (scoped storage, or no _data column) is replaced by a copy of
     * the picked image in the cache directory.
     */
    private static String readable(Activity activity, Uri uri, String path) {
        if (path != null && new File(path).canRead()) {
            return path;
        }
        // The millisecond timestamp keeps successive picks from overwriting one another. The .jpg
        // suffix is fixed whatever the content type.
        File copy = new File(activity.getCacheDir(), "pick_" + System.currentTimeMillis() + ".jpg");
        try (InputStream in = activity.getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(copy)) {
            // When the provider yields no stream, the original candidate path is returned
            // unchanged.
            if (in == null) {
                return path;
            }
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            return copy.getPath();
        } catch (Exception e) {
            // A partial copy is deleted so no truncated file is handed out; the caller gets the
            // unreadable candidate path, which may be null.
            copy.delete();
            return path;
        }
    }
}
