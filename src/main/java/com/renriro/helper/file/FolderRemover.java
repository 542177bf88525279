/*
 * Deletes a file tree children first, because a folder can be deleted only once it is empty.
 */
package com.renriro.helper.file;

import java.io.File;

public class FolderRemover {

    /**
     * Deletes the file, or the folder with everything inside it. A missing file is ignored.
     */
    public void remove(File file) {
        // listFiles is null for a plain file or a missing path, so the loop is skipped for those.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                remove(child);
            }
        }
        file.delete();
    }
}
