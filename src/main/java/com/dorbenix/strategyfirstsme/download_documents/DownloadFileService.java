/*
 * Handles each download intent on IntentService's worker thread, one at a time. The URL is
 * streamed in 8 KB chunks into a file in the DIRECTORY folder of external storage, named by the
 * FILE_NAME extra plus the URL's extension. getDownloadService builds the intent with those
 * extras. A failure is logged and the partial file deleted.
 */
package com.dorbenix.strategyfirstsme.download_documents;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

/**
 * Downloads one document on its own worker thread into a folder of external storage, then stops.
 */
public class DownloadFileService extends IntentService {
    private static final String TAG = "DownloadFileService";
    /**
     * Extra keys shared by getDownloadService and onHandleIntent.
     */
    private static final String DOWNLOAD_URL = "DOWNLOAD_URL";
    private static final String FILE_NAME = "FILE_NAME";
    private static final String DIRECTORY = "DIRECTORY";

    public DownloadFileService() {
        super(TAG);
    }

    public static Intent getDownloadService(Context context, String url, String name, String directory) {
        return new Intent(context, DownloadFileService.class)
                .putExtra(DOWNLOAD_URL, url)
                .putExtra(FILE_NAME, name)
                .putExtra(DIRECTORY, directory);
    }

    /**
     * The file keeps the extension of the URL's file, where it has one, so the document opens.
     */
    @Override
    protected void onHandleIntent(Intent intent) {
        String url = intent.getStringExtra(DOWNLOAD_URL);
        String fileName = Uri.parse(url).getLastPathSegment();
        // Example: ".../files/plan.v2.pdf" gives the segment "plan.v2.pdf", and lastIndexOf yields
        // ".pdf"; a segment with no dot, or no segment at all, gives an empty extension.
        String extension = fileName != null && fileName.contains(".") ? fileName.substring(fileName.lastIndexOf('.')) : "";
        // The folder isn't created here; if it is missing, opening the output stream fails and the
        // catch below runs.
        File directory = new File(Environment.getExternalStorageDirectory(), intent.getStringExtra(DIRECTORY));
        File file = new File(directory, intent.getStringExtra(FILE_NAME) + extension);
        // try-with-resources closes both streams whether the copy finishes or fails.
        try (InputStream in = new URL(url).openStream(); OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
            }
        } catch (IOException e) {
            Log.e(TAG, "download failed: " + url, e);
            // Removes the partly written file, so a failed download leaves no broken document
            // behind.
            file.delete();
        }
    }
}
