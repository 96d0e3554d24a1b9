/*
 * Stand-in for com.alexbbb.uploadservice.UploadService (android-upload-service library), written
 * from its callers in MainFragment and CameraActivity: the app sets NAMESPACE and calls
 * startUpload(UploadRequest). Here the uploads run on a background thread of the app process
 * instead of in an Android service.
 */
package com.alexbbb.uploadservice;

import android.content.Context;
import android.content.Intent;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs multipart/form-data uploads one after another on a background thread and broadcasts their
 * progress and result, which {@link AbstractUploadServiceReceiver} receives on the main thread.
 */
public class UploadService {

    /**
     * Prefix of the status broadcast action; the app sets it before starting uploads. Receivers
     * listen on the value current when they register.
     */
    public static String NAMESPACE = "com.alexbbb";

    static final String UPLOAD_ID = "id";
    static final String STATUS = "status";
    static final int STATUS_IN_PROGRESS = 1;
    static final int STATUS_COMPLETED = 2;
    static final int STATUS_ERROR = 3;
    static final String PROGRESS = "progress";
    static final String ERROR_EXCEPTION = "errorException";
    static final String SERVER_RESPONSE_CODE = "serverResponseCode";
    static final String SERVER_RESPONSE_MESSAGE = "serverResponseMessage";

    private static final int BUFFER_SIZE = 4096;

    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor(r -> {
        Thread thread = new Thread(r, "UploadService");
        thread.setDaemon(true);
        return thread;
    });

    /**
     * The constructor is private, so no instance is ever made and uploads run only through the
     * static executor; the library's UploadService is an IntentService subclass that Android
     * itself starts.
     */
    private UploadService() {
    }

    static String getActionBroadcast() {
        return NAMESPACE + ".uploadservice.broadcast.status";
    }

    /**
     * Queues the upload. Returns at once; the outcome arrives through the receivers.
     *
     * @throws MalformedURLException if the request's URL is not valid
     */
    public static void startUpload(final UploadRequest request) throws MalformedURLException {
        new URL(request.url);
        EXECUTOR.execute(() -> upload(request));
    }

    private static void upload(UploadRequest request) {
        final String boundary = "-------UploadService" + System.currentTimeMillis();
        HttpURLConnection conn = null;
        try {
            byte[] parameterBytes = getParameterBytes(request, boundary);
            byte[][] fileHeaders = new byte[request.files.size()][];
            long totalBytes = parameterBytes.length;
            for (int i = 0; i < fileHeaders.length; i++) {
                UploadRequest.FileToUpload file = request.files.get(i);
                fileHeaders[i] = ("--" + boundary + "\r\n"
                        + "Content-Disposition: form-data; name=\"" + file.parameterName
                        + "\"; filename=\"" + file.fileName + "\"\r\n"
                        + "Content-Type: " + file.contentType + "\r\n\r\n")
                        .getBytes(StandardCharsets.UTF_8);
                totalBytes += fileHeaders[i].length + new File(file.path).length() + 2;
            }
            byte[] trailer = ("--" + boundary + "--\r\n").getBytes(StandardCharsets.UTF_8);
            totalBytes += trailer.length;

            conn = (HttpURLConnection) new URL(request.url).openConnection();
            conn.setDoInput(true);
            conn.setDoOutput(true);
            conn.setUseCaches(false);
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Connection", "Keep-Alive");
            conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
            conn.setFixedLengthStreamingMode(totalBytes);

            long uploadedBytes = 0;
            int lastProgress = -1;
            OutputStream out = conn.getOutputStream();
            try {
                out.write(parameterBytes);
                uploadedBytes += parameterBytes.length;
                for (int i = 0; i < fileHeaders.length; i++) {
                    out.write(fileHeaders[i]);
                    uploadedBytes += fileHeaders[i].length;
                    InputStream in = new FileInputStream(request.files.get(i).path);
                    try {
                        byte[] buffer = new byte[BUFFER_SIZE];
                        int read;
                        while ((read = in.read(buffer)) != -1) {
                            out.write(buffer, 0, read);
                            uploadedBytes += read;
                            int progress = (int) (uploadedBytes * 100 / totalBytes);
                            if (progress != lastProgress) {
                                lastProgress = progress;
                                broadcastProgress(request, progress);
                            }
                        }
                    } finally {
                        in.close();
                    }
                    out.write("\r\n".getBytes(StandardCharsets.UTF_8));
                    uploadedBytes += 2;
                }
                out.write(trailer);
                out.flush();
            } finally {
                out.close();
            }
            broadcastProgress(request, 100);

            int serverResponseCode = conn.getResponseCode();
            String serverResponseMessage = conn.getResponseMessage();
            // Only a 2xx answer counts as completed; the app marks the photo uploaded on it.
            if (serverResponseCode / 100 == 2) {
                broadcastCompleted(request, serverResponseCode, serverResponseMessage);
            } else {
                // The library hands any response code, 2xx or not, to onCompleted and leaves the
                // check to the receiver. This stub sends a non-2xx answer as an error broadcast
                // carrying an IOException instead, so onCompleted only ever sees 2xx codes.
                broadcastError(request, new IOException("Server responded with "
                        + serverResponseCode + " " + serverResponseMessage));
            }
        } catch (Exception exception) {
            broadcastError(request, exception);
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    private static byte[] getParameterBytes(UploadRequest request, String boundary) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        for (String[] parameter : request.parameters) {
            String value = parameter[1] == null ? "" : parameter[1];
            bytes.write(("--" + boundary + "\r\n"
                    + "Content-Disposition: form-data; name=\"" + parameter[0] + "\"\r\n\r\n"
                    + value + "\r\n").getBytes(StandardCharsets.UTF_8));
        }
        return bytes.toByteArray();
    }

    private static void broadcastProgress(UploadRequest request, int progress) {
        Intent intent = newStatusIntent(request, STATUS_IN_PROGRESS);
        intent.putExtra(PROGRESS, progress);
        send(request.context, intent);
    }

    private static void broadcastCompleted(UploadRequest request, int serverResponseCode,
                                           String serverResponseMessage) {
        Intent intent = newStatusIntent(request, STATUS_COMPLETED);
        intent.putExtra(SERVER_RESPONSE_CODE, serverResponseCode);
        intent.putExtra(SERVER_RESPONSE_MESSAGE, serverResponseMessage);
        send(request.context, intent);
    }

    private static void broadcastError(UploadRequest request, Exception exception) {
        Intent intent = newStatusIntent(request, STATUS_ERROR);
        intent.putExtra(ERROR_EXCEPTION, exception);
        send(request.context, intent);
    }

    private static Intent newStatusIntent(UploadRequest request, int status) {
        Intent intent = new Intent(getActionBroadcast());
        intent.putExtra(UPLOAD_ID, request.uploadId);
        intent.putExtra(STATUS, status);
        return intent;
    }

    private static void send(Context context, Intent intent) {
        context.sendBroadcast(intent);
    }
}
