package com.ralderio.evh.util;

import android.app.DownloadManager;
import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.OpenableColumns;
import android.webkit.MimeTypeMap;

import androidx.core.content.FileProvider;

import java.io.File;

/**
 * Static helpers for attachment downloads: MIME type and file name lookup, DownloadManager
 * requests and FileProvider URIs.
 */
public class FileUtils {

    private FileUtils() {

    }

    /**
     * Attachments are saved under the public Downloads directory, one sub-folder per kind. The
     * path is built from the external storage root, as the provider's external-path is.
     */
    public static class Folders {
        private static final File ROOT = new File(new File(Environment.getExternalStorageDirectory(), Environment.DIRECTORY_DOWNLOADS), "Cytalor");
        public static final File ATTACHMENT_IMAGES = new File(ROOT, "Images");
        public static final File ATTACHMENT_AUDIOS = new File(ROOT, "Audios");
        public static final File ATTACHMENT_FILES = new File(ROOT, "Files");

        private Folders() {
        }
    }

    /**
     * Guessed from the file extension only; returns null when there is no extension or it is
     * unknown.
     */
    public static String getMimeType(String urlOrName) {
        String extension = MimeTypeMap.getFileExtensionFromUrl(urlOrName);
        if (extension == null || extension.isEmpty()) return null;
        return MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension.toLowerCase());
    }

    /**
     * Content URIs are asked for their display name; any other URI gives its last path segment.
     */
    public static String getFileName(Context context, Uri uri) {
        String fileName = null;
        if (ContentResolver.SCHEME_CONTENT.equals(uri.getScheme())) {
            try (Cursor cursor = context.getContentResolver().query(uri, new String[]{OpenableColumns.DISPLAY_NAME}, null, null, null)) {
                if (cursor != null && cursor.moveToFirst())
                    fileName = cursor.getString(0);
            }
        }
        if (fileName == null)
            fileName = uri.getLastPathSegment();
        return fileName;
    }

    /**
     * Queues the download into the given folder, created if missing, and returns the
     * DownloadManager id.
     */
    public static long downloadFileFromServer(Context context, String url, File folder) {
        Uri uri = Uri.parse(url);
        String fileName = getFileName(context, uri);
        folder.mkdirs();
        DownloadManager.Request request = new DownloadManager.Request(uri);
        request.setTitle(fileName);
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        request.setDestinationUri(Uri.fromFile(new File(folder, fileName)));
        DownloadManager downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        return downloadManager.enqueue(request);
    }

    /**
     * An id that DownloadManager does not know, such as 0, counts as not downloading.
     */
    public static boolean isDownloading(Context context, long id) {
        DownloadManager downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        try (Cursor cursor = downloadManager.query(new DownloadManager.Query().setFilterById(id))) {
            if (cursor != null && cursor.moveToFirst()) {
                int status = cursor.getInt(cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_STATUS));
                return status == DownloadManager.STATUS_PENDING
                        || status == DownloadManager.STATUS_RUNNING
                        || status == DownloadManager.STATUS_PAUSED;
            }
        }
        return false;
    }

    /**
     * The authority must match the provider declared in the manifest.
     */
    public static Uri getUriFromFile(Context context, File file) {
        return FileProvider.getUriForFile(context, context.getPackageName() + ".provider", file);
    }
}
