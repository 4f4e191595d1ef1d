/*
 * Recursively walks a directory tree and builds one map per jar file found, with its path, its
 * file name and, when the jar has a manifest, four of its main attributes. One method keeps only
 * files named weaver-*.jar; the other keeps every .jar and adds an MD5 digest. Each method calls
 * itself on subdirectories and appends their results depth first, in listFiles order. No state is
 * shared between calls.
 */
package com.zalmevel.secondev.weaversecondevservice.service;

import cn.hutool.crypto.SecureUtil;

import com.google.common.collect.Lists;
import com.google.common.collect.Maps;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.jar.JarFile;
import java.util.jar.Manifest;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

@Service
public class JarScanService {
    private final static Logger log = LoggerFactory.getLogger(JarScanService.class);

    /**
     * Returns an empty list when the argument is not a directory, even for a jar passed directly.
     * An IOException from opening any jar aborts the whole scan, and the maps gathered so far,
     * including those from outer recursion levels, are lost.
     */
    public List<Map<String, Object>> getWeaverJarFileList(File fileObj) throws IOException {
        List<Map<String, Object>> res = Lists.newArrayList();
        if (fileObj.isDirectory()) {
            File[] files = fileObj.listFiles();
            // listFiles gives null on an I/O error or an unreadable directory; that case is
            // treated as an empty directory.
            for (File jarFile : files == null ? new File[0] : files) {
                if (jarFile.isDirectory()) {
                    res.addAll(getWeaverJarFileList(jarFile));
                } else {
                    String jarName = jarFile.getName();
                    // The match is case-sensitive: weaver-core.jar is kept, while Weaver-core.jar
                    // and weaver-core.JAR are skipped.
                    if (jarName.startsWith("weaver-") && jarName.endsWith(".jar")) {
                        Map<String, Object> jarInfo = Maps.newHashMap();
                        Manifest manifest;
                        try (JarFile jf = new JarFile(jarFile)) {
                            manifest = jf.getManifest();
                        }
                        jarInfo.put("path", jarFile.getPath());
                        jarInfo.put("jarName", jarFile.getName());
                        // Without a manifest the map holds only path and jarName; a missing
                        // attribute still gets its key, mapped to null.
                        if (Objects.nonNull(manifest)) {
                            String version = manifest.getMainAttributes().getValue("Implementation-Version");
                            String artifactId = manifest.getMainAttributes().getValue("Implementation-Title");
                            String groupId = manifest.getMainAttributes().getValue("Implementation-Vendor-Id");
                            String manifestVersion = manifest.getMainAttributes().getValue("Manifest-Version");
                            jarInfo.put("version", version);
                            jarInfo.put("artifactId", artifactId);
                            jarInfo.put("groupId", groupId);
                            jarInfo.put("manifest", manifestVersion);
                        }
                        res.add(jarInfo);
                    }
                }
            }
        }

        return res;
    }

    /**
     * Same walk as getWeaverJarFileList, but it accepts any name ending in .jar and reads each
     * file again in full for the md5 entry, so cost grows with total jar size.
     */
    public List<Map<String, Object>> getAllJarFileList(File fileObj) throws IOException {
        List<Map<String, Object>> res = Lists.newArrayList();
        if (fileObj.isDirectory()) {
            File[] files = fileObj.listFiles();
            for (File jarFile : files == null ? new File[0] : files) {
                if (jarFile.isDirectory()) {
                    res.addAll(getAllJarFileList(jarFile));
                } else {
                    if (jarFile.getName().endsWith(".jar")) {
                        Map<String, Object> jarInfo = Maps.newHashMap();
                        Manifest manifest;
                        try (JarFile jf = new JarFile(jarFile)) {
                            manifest = jf.getManifest();
                        }
                        jarInfo.put("path", jarFile.getPath());
                        jarInfo.put("jarName", jarFile.getName());
                        if (Objects.nonNull(manifest)) {
                            String version = manifest.getMainAttributes().getValue("Implementation-Version");
                            String artifactId = manifest.getMainAttributes().getValue("Implementation-Title");
                            String groupId = manifest.getMainAttributes().getValue("Implementation-Vendor-Id");
                            String manifestVersion = manifest.getMainAttributes().getValue("Manifest-Version");
                            jarInfo.put("version", version);
                            jarInfo.put("artifactId", artifactId);
                            jarInfo.put("groupId", groupId);
                            jarInfo.put("manifest", manifestVersion);
                        }
                        // Hutool digests the file's bytes and returns a 32-character hex string.
                        jarInfo.put("md5", SecureUtil.md5(jarFile));
                        res.add(jarInfo);
                    }
                }
            }
        }
        return res;
    }

}
