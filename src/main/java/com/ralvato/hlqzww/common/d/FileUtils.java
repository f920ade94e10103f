/*
 * Small file-system helpers; for now only a rename inside one directory.
 */
package com.ralvato.hlqzww.common.d;

import java.io.File;

/**
 * File helpers.
 */
public class FileUtils {

    /** Renames dir/oldName to dir/newName; true on success. */
    public static boolean renameFile(String dir, String oldName, String newName) {
        File from = new File(dir, oldName);
        // When the source is missing, the check short-circuits. Any other failure comes back as
        // false from renameTo rather than as an exception.
        return from.exists() && from.renameTo(new File(dir, newName));
    }
}
