/*
 * Offers file helpers: reading a leading byte run from a file, and collecting the files under a
 * directory that pass a filter. The scan keeps a stack of pending entries and filters only regular
 * files.
 */
package com.zalmevel.loom.core.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;
import java.util.Objects;
import java.util.function.Function;

public class FileUtil {


    /**
     * get file magicnumber by file
     *
     * @param file
     * @param bitLen
     * @return
     * @throws IOException
     */
    public static byte[] getMagicNumber(File file, int bitLen) throws IOException {

        if (Objects.isNull(file) || !file.exists() || !file.isFile()) {

                throw new RuntimeException("file: " + file.getPath() + ", is error");
        }

        try (FileInputStream inputStream = new FileInputStream(file)) {

            byte[] magicNumbers = new byte[bitLen];

            // A single read may fill fewer than bitLen bytes, for example on a file shorter than
            // bitLen. Unfilled positions stay zero.
            inputStream.read(magicNumbers);

            return magicNumbers;
        }
    }

    public static List<File> scanFileList(String dirFilePath, Function<File, Boolean> checkFn) {
        return scanFileList(new File(dirFilePath), checkFn);
    }


    /**
     * return file list in dir and sub dir
     *
     * @return
     */
    public static List<File> scanFileList(File dirFile, Function<File, Boolean> checkFn) {


        List<File> files = new ArrayList<>();

        // push and pop both work on the head, so this acts as a stack: the walk is depth-first,
        // and the last child listed is visited first.
        LinkedList<File> queue = new LinkedList<>();

        // start compute dir file
        queue.push(dirFile);

        while (!queue.isEmpty()) {
            File fileOrDir = queue.pop();

            if (fileOrDir.isFile()) {
                // A null checkFn accepts every file.
                if (Objects.isNull(checkFn) || checkFn.apply(fileOrDir)) {
                    files.add(fileOrDir);
                }
            } else {

                // listFiles returns null for a path that is not a directory or cannot be read, so
                // a start path that does not exist yields an empty list.
                if (Objects.nonNull(fileOrDir.listFiles())) {
                    Arrays.stream(fileOrDir.listFiles()).forEach(file -> queue.push(file));
                }
            }
        }

        return files;
    }

    public static List<File> scanFileListByEnds(File dirFile, String ends) {

        // Plain suffix match on the file name: ends ".jar" keeps "a.jar" but not "a.jar.bak".
        return scanFileList(dirFile, (file) -> Objects.nonNull(file) && file.getName().endsWith(ends));
    }

    public static List<File> scanFileListByEnds(String dirFilePath, String ends) {

        return scanFileListByEnds(new File(dirFilePath), ends);
    }



    public static String getFileExtByMagicNumber() {

        return "";
    }


    public static void main(String[] args) throws IOException {

    }
}
