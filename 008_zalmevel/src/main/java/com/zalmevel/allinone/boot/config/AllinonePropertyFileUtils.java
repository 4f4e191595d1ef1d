package com.zalmevel.allinone.boot.config;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.apache.commons.io.FileUtils;

/**
 * 读取内置配置中心目录下的配置文件
 */
public final class AllinonePropertyFileUtils {

    private static final String PROPERTIES_SUFFIX = ".properties";

    private AllinonePropertyFileUtils() {
    }

    /**
     * 目录下的 properties 文件（按文件名排序）；目录不存在时为空. A folder inside the program's jar
     * is read beside the jar instead (e.g. {@code <jar folder>/weaver/config/config-center}).
     */
    public static List<FileDTO> getFileDTOs(String directoryPath) {
        File directory = new File(directoryPath);
        int jarEnd = directoryPath.indexOf(".jar!/");
        if (directoryPath.startsWith("file:") && jarEnd > 0) {
            // the class path root of the packaged program lies inside its jar: the same folder beside the jar
            File jar = new File(directoryPath.substring("file:".length(), jarEnd + ".jar".length()));
            directory = new File(jar.getParentFile(), directoryPath.substring(directoryPath.lastIndexOf("!/") + 2));
        }
        File[] files = directory.listFiles((dir, name) -> name.endsWith(PROPERTIES_SUFFIX));
        if (files == null) {
            return Collections.emptyList();
        }
        Arrays.sort(files);
        List<FileDTO> fileDTOs = new ArrayList<>();
        for (File file : files) {
            if (!file.isFile()) {
                continue;
            }
            try {
                fileDTOs.add(new FileDTO(file.getName(), FileUtils.readFileToString(file, StandardCharsets.UTF_8)));
            } catch (IOException e) {
                // 读取失败的文件本轮忽略，下次刷新再读
            }
        }
        return fileDTOs;
    }

    public static class FileDTO {

        private final String fileName;
        private final String content;

        public FileDTO(String fileName, String content) {
            this.fileName = fileName;
            this.content = content;
        }

        public String getFileName() {
            return fileName;
        }

        public String getContent() {
            return content;
        }
    }
}
