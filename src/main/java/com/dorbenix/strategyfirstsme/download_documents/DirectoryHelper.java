package com.dorbenix.strategyfirstsme.download_documents;

import android.content.Context;
import android.os.Environment;

import java.io.File;

/**
 * The folder in external storage that downloaded documents are saved in.
 */
public class DirectoryHelper {
    public static final String ROOT_DIRECTORY_NAME = "StrategyFirstSME";

    public static void createDirectory(Context context) {
        File directory = new File(Environment.getExternalStorageDirectory(), ROOT_DIRECTORY_NAME);
        if (!directory.exists()) {
            directory.mkdirs();
        }
    }
}
