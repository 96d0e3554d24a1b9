/*
 * Stand-in for com.alexbbb.uploadservice.UploadRequest (android-upload-service library), written
 * from its callers in MainFragment and CameraActivity: one multipart upload of a file plus
 * string parameters to a URL, identified by an upload id.
 */
package com.alexbbb.uploadservice;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * Describes one multipart/form-data upload. Pass it to {@link UploadService#startUpload}.
 */
public class UploadRequest {

    final Context context;
    final String uploadId;
    final String url;
    final List<FileToUpload> files = new ArrayList<FileToUpload>();
    final List<String[]> parameters = new ArrayList<String[]>();

    /**
     * @param uploadId id under which the receivers get this upload's progress and result
     */
    public UploadRequest(Context context, String uploadId, String url) {
        this.context = context;
        this.uploadId = uploadId;
        this.url = url;
    }

    /**
     * Adds a file part; the file is read only when the upload runs.
     */
    public void addFileToUpload(String path, String parameterName, String fileName, String contentType) {
        files.add(new FileToUpload(path, parameterName, fileName, contentType));
    }

    /**
     * Adds a form field. Parameters are sent in the order added; a null value is sent as an
     * empty string.
     */
    public void addParameter(String paramName, String paramValue) {
        parameters.add(new String[] {paramName, paramValue});
    }

    /**
     * Accepted for compatibility with the library; this stand-in shows no notification.
     */
    public void setNotificationConfig(int iconResourceID, String title, String message,
                                      String completed, String error, boolean autoClearOnSuccess) {
    }

    static class FileToUpload {
        final String path;
        final String parameterName;
        final String fileName;
        final String contentType;

        FileToUpload(String path, String parameterName, String fileName, String contentType) {
            this.path = path;
            this.parameterName = parameterName;
            this.fileName = fileName;
            this.contentType = contentType;
        }
    }
}
