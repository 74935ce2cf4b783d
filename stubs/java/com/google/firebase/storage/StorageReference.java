// Working replacement (stubs/) for Firebase Storage's reference: a path under the storage root;
// getFile copies <stubs.storageDir>/<path> into the given file.
package com.google.firebase.storage;

import java.io.File;
import java.io.FileNotFoundException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

public class StorageReference {
    private final String mPath;

    StorageReference(String path) {
        mPath = path;
    }

    public StorageReference child(String pathString) {
        String child = pathString.replaceAll("^/+|/+$", "");
        return new StorageReference(mPath.isEmpty() ? child : mPath + "/" + child);
    }

    /** Copies now; the task's success or failure listeners run on the main looper. */
    public FileDownloadTask getFile(File destinationFile) {
        try {
            String dir = System.getProperty("stubs.storageDir");
            if (dir == null || dir.isEmpty()) {
                throw new FileNotFoundException("Storage download failed: stubs.storageDir is not set");
            }
            File source = new File(dir, mPath);
            if (!source.isFile()) {
                throw new FileNotFoundException("Storage download failed: no object at " + mPath);
            }
            Files.copy(source.toPath(), destinationFile.toPath(), StandardCopyOption.REPLACE_EXISTING);
            return new FileDownloadTask(new FileDownloadTask.TaskSnapshot(), null);
        } catch (Exception e) {
            return new FileDownloadTask(null, e);
        }
    }
}
