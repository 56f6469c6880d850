/*
 * Models a file attachment record and maps it to a local table row, to a JSON object keyed by the
 * column names, and from a server JSON object with its own field names. fromCursor and
 * getContentValues cover the same twelve columns, and toJSON writes those columns except
 * visitorId. fromJSON fills a different set of fields, including comment and source, which have no
 * column.
 */
package com.ralderio.evh.model;

import android.content.ContentValues;
import android.database.Cursor;

import org.json.JSONException;
import org.json.JSONObject;

public class FileAttachement implements DataModel<FileAttachement> {

    /**
     * Table name and column keys; the column keys also serve as the JSON keys in toJSON.
     */
    public static final String FILE_ATTACHMENT_TABLE = "fileAttachment";
    public static final String FILE_ID = "commentFileId";
    public static final String VISITOR_ID = "visitorId";
    public static final String VISITOR_SERVER_ID = "visitorServerId";
    public static final String ORG_ID = "visitorOrgId";
    public static final String FILE_NAME = "commentFileName";
    public static final String FILE_LOCAL_PATH = "commentFileLocalPath";

    public static final String FILE_SIZE = "commentFileSize";
    public static final String S3_URL = "commentS3Path";
    public static final String UPLOAD_TIME = "commentUploadTime";
    public static final String UPLOAD_STATUS = "commentUploadstatus";
    public static final String USER_ID = "commentUserId";
    public static final String THUMBNAIL_IMAGE = "thumbnailImage";

    private int fileId;
    private int visitorId;
    private String visitorServerId;
    private int orgId;
    private String fileName;
    private String fileLocalPath;
    private int fileSize;
    private String s3Url;
    private String uploadTime;
    private String uploadStatus;
    private int byUserId;
    /**
     * byUserName, fileType, comment and source are neither read by fromCursor nor written by
     * getContentValues, so they live only in memory.
     */
    private String byUserName;
    private String thumbnail;
    private int fileType;
    private String comment;
    private String source;

    @Override
    public FileAttachement fromCursor(Cursor cursor) {
        // Each column is looked up with getColumnIndexOrThrow, so a cursor missing any of the
        // twelve throws IllegalArgumentException partway through, and the fields assigned before
        // that keep their new values.
        fileId = cursor.getInt(cursor.getColumnIndexOrThrow(FILE_ID));
        visitorId = cursor.getInt(cursor.getColumnIndexOrThrow(VISITOR_ID));
        visitorServerId = cursor.getString(cursor.getColumnIndexOrThrow(VISITOR_SERVER_ID));
        orgId = cursor.getInt(cursor.getColumnIndexOrThrow(ORG_ID));
        fileName = cursor.getString(cursor.getColumnIndexOrThrow(FILE_NAME));
        fileLocalPath = cursor.getString(cursor.getColumnIndexOrThrow(FILE_LOCAL_PATH));

        fileSize = cursor.getInt(cursor.getColumnIndexOrThrow(FILE_SIZE));
        s3Url = cursor.getString(cursor.getColumnIndexOrThrow(S3_URL));
        uploadTime = cursor.getString(cursor.getColumnIndexOrThrow(UPLOAD_TIME));
        uploadStatus = cursor.getString(cursor.getColumnIndexOrThrow(UPLOAD_STATUS));
        byUserId = cursor.getInt(cursor.getColumnIndexOrThrow(USER_ID));
        thumbnail = cursor.getString(cursor.getColumnIndexOrThrow(THUMBNAIL_IMAGE));
        return this;
    }

    @Override
    public ContentValues getContentValues() {
        // A null string field is put as null and becomes SQL NULL on insert.
        ContentValues values = new ContentValues();
        values.put(FILE_ID, getFileId());
        values.put(VISITOR_ID, getVisitorId());
        values.put(VISITOR_SERVER_ID, getVisitorServerId());
        values.put(ORG_ID, getOrgId());
        values.put(FILE_NAME, getFileName());
        values.put(FILE_LOCAL_PATH, getFileLocalPath());

        values.put(FILE_SIZE, getFileSize());
        values.put(S3_URL, getS3Url());
        values.put(UPLOAD_TIME, getUploadTime());
        values.put(UPLOAD_STATUS, getUploadStatus());
        values.put(USER_ID, getByUserId());
        values.put(THUMBNAIL_IMAGE, getThumbnail());
        return values;
    }

    @Override
    public JSONObject toJSON() {
        // JSONObject.put with a null value removes the key, so null string fields such as an unset
        // thumbnail are left out of the output instead of being written as null.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put(FILE_ID, getFileId());
            jsonObject.put(VISITOR_SERVER_ID, getVisitorServerId());
            jsonObject.put(ORG_ID, getOrgId());
            jsonObject.put(FILE_NAME, getFileName());
            jsonObject.put(FILE_LOCAL_PATH, getFileLocalPath());
            jsonObject.put(FILE_SIZE, getFileSize());
            jsonObject.put(S3_URL, getS3Url());
            jsonObject.put(UPLOAD_TIME, getUploadTime());
            jsonObject.put(UPLOAD_STATUS, getUploadStatus());
            jsonObject.put(USER_ID, getByUserId());
            jsonObject.put(THUMBNAIL_IMAGE, getThumbnail());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return jsonObject;
    }

    @Override
    public FileAttachement fromJSON(JSONObject jsonObject) {
        // A missing or mistyped key makes getInt or getString throw; the catch prints the error
        // and skips every later setter. For example, a payload without "fileSize" sets fileId and
        // fileName but leaves fileSize, s3Url, orgId and the later fields at their earlier values.
        try {
            // The id arrives under "commentId" and is stored as fileId.
            setFileId(jsonObject.getInt("commentId"));
            setFileName(jsonObject.getString("fileName"));
            setFileSize(jsonObject.getInt("fileSize"));
            setS3Url(jsonObject.getString("fileLink"));
            setOrgId(jsonObject.getInt("organizationId"));
            setUploadStatus(jsonObject.getString("status"));
            setUploadTime(jsonObject.getString("createdAt"));
            // A "thumbnail" value equal to "0" is stored as null; any other text is kept.
            setThumbnail(!jsonObject.getString("thumbnail").equals("0") ? jsonObject.getString("thumbnail") : null);
            // optString returns "" for a missing comment, so this key alone cannot stop the
            // remaining setters.
            setComment(jsonObject.optString("comment"));
            setSource(jsonObject.getString("source"));
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        return this;
    }

    public String getByUserName() {
        return byUserName;
    }

    public void setByUserName(String byUserName) {
        this.byUserName = byUserName;
    }

    public int getFileType() {
        return fileType;
    }

    public void setFileType(int fileType) {
        this.fileType = fileType;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public int getFileId() {
        return fileId;
    }

    public void setFileId(int fileId) {
        this.fileId = fileId;
    }

    public int getVisitorId() {
        return visitorId;
    }

    public void setVisitorId(int visitorId) {
        this.visitorId = visitorId;
    }

    public String getVisitorServerId() {
        return visitorServerId;
    }

    public void setVisitorServerId(String visitorServerId) {
        this.visitorServerId = visitorServerId;
    }

    public int getOrgId() {
        return orgId;
    }

    public void setOrgId(int orgId) {
        this.orgId = orgId;
    }

    public int getFileSize() {
        return fileSize;
    }

    public void setFileSize(int fileSize) {
        this.fileSize = fileSize;
    }

    public int getByUserId() {
        return byUserId;
    }

    public void setByUserId(int byUserId) {
        this.byUserId = byUserId;
    }


    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getFileLocalPath() {
        return fileLocalPath;
    }

    public void setFileLocalPath(String fileLocalPath) {
        this.fileLocalPath = fileLocalPath;
    }

    public String getS3Url() {
        return s3Url;
    }

    public void setS3Url(String s3Url) {
        this.s3Url = s3Url;
    }

    public String getUploadTime() {
        return uploadTime;
    }

    public void setUploadTime(String uploadTime) {
        this.uploadTime = uploadTime;
    }

    public String getUploadStatus() {
        return uploadStatus;
    }

    public void setUploadStatus(String uploadStatus) {
        this.uploadStatus = uploadStatus;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    public @interface TYPE {
        int DATE = 0;
        int AUDIO = 1;
        int IMAGE = 2;
        int ATTACH = 3;

    }

    @Override
    public String toString() {
        // The text form is the file name, null until fromCursor, fromJSON or setFileName assigns
        // one.
        return fileName;
    }
}
