package com.zalmevel.loom.core.util;

import java.util.jar.Attributes;
import java.util.jar.JarFile;

public class LoomJarUtil {

    /**
     * jar include dev mark configure key in manifest attribute
     */
    private static final String ECODE_DEV_JAR_FLAG_KEY = "weaver-ecode-seconddev-id";


    /**
     * get dev jar flag id
     *
     * @param jarPath
     *
     * @return
     */
    public static String getDevJarFlagId(String jarPath) {

        // Any failure, such as an unreadable jar or a missing manifest, returns "". A manifest
        // without the key returns null.
        try (JarFile jarFileObj = new JarFile(jarPath)) {

            Attributes mainAttributes = jarFileObj.getManifest().getMainAttributes();

            return mainAttributes.getValue(ECODE_DEV_JAR_FLAG_KEY);
        } catch (Exception e) {
            return "";
        }

    }
}
