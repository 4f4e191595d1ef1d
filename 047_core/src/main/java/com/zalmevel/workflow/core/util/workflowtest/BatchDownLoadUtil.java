package com.zalmevel.workflow.core.util.workflowtest;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * File helpers of the batch download of workflow test logs: a work folder, zipping it, removing it.
 */
public class BatchDownLoadUtil {

    /** Creates (when missing) the folder parent/name and gives its path. */
    public static Path createDirectory(String name, String parent) {
        Path path = Paths.get(parent, name);
        try {
            return Files.createDirectories(path);
        } catch (IOException e) {
            throw new IllegalStateException("cannot create directory " + path, e);
        }
    }

    /**
     * Zips the file or folder source into zipPath. Entries are named from baseName (the source's
     * own name when null); with keepEmptyFolders empty folders get an entry of their own.
     */
    public static void compress(File source, String baseName, String zipPath, boolean keepEmptyFolders) throws IOException {
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(zipPath))) {
            add(zip, source, baseName == null ? source.getName() : baseName, keepEmptyFolders);
        }
    }

    private static void add(ZipOutputStream zip, File file, String entryName, boolean keepEmptyFolders) throws IOException {
        if (file.isDirectory()) {
            File[] children = file.listFiles();
            if (children == null || children.length == 0) {
                if (keepEmptyFolders) {
                    zip.putNextEntry(new ZipEntry(entryName + "/"));
                    zip.closeEntry();
                }
                return;
            }
            for (File child : children) {
                add(zip, child, entryName + "/" + child.getName(), keepEmptyFolders);
            }
            return;
        }
        zip.putNextEntry(new ZipEntry(entryName));
        Files.copy(file.toPath(), zip);
        zip.closeEntry();
    }

    /** Deletes the file, or the folder with all it holds. */
    public static void deleteFile(File file) {
        if (file == null || !file.exists()) {
            return;
        }
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteFile(child);
            }
        }
        file.delete();
    }
}
