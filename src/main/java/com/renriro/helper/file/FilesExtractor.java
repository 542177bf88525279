package com.renriro.helper.file;

import com.renriro.model.File;

import java.util.ArrayList;
import java.util.List;

public class FilesExtractor {
    /**
     * Recursively appends parent's entries to files; each folder gets its own list, filled the
     * same way. A folder that cannot be listed adds no entries.
     */
    public void extract(java.io.File parent, List<File> files) {
        java.io.File[] children = parent.listFiles();
        if (children == null) {
            return;
        }
        for (java.io.File child : children) {
            File file = new File();
            file.setName(child.getName());
            files.add(file);
            if (child.isFile()) {
                file.setType("file");
                // Path holds the containing directory, not the file's own path.
                file.setPath(parent.getAbsolutePath());
                file.setSize(child.length());
            } else {
                file.setType("folder");
                file.setChildren(new ArrayList<File>());
                extract(child, file.getChildren());
            }
        }
    }
}
