package com.zalmevel.allinone.boot.listener;

import com.zalmevel.allinone.boot.listener.configfile.ConfigFilePatternEnum;

import java.util.Properties;

import lombok.Data;

/**
 * 配置文件实体对象：一个已加载的配置文件及其所属项目
 */
@Data
public class ConfigFileDO {

    private static final String WEAVER_CONFIG = "weaver/config/";

    private ConfigFilePatternEnum configFilePattern;
    private Properties properties;
    private String fileName;
    private String filePath;
    /**
     * 所属项目
     */
    private String project;
    private ConfigFileProjectTypeEnum configFileProjectType;

    /**
     * 文件的短路径：weaver/config/ 之后的部分，不在该目录下时为文件名
     */
    public String getFileShortPath() {
        String path = filePath == null ? "" : filePath.replace("\\", "/");
        int index = path.indexOf(WEAVER_CONFIG);
        return index >= 0 ? path.substring(index + WEAVER_CONFIG.length()) : fileName;
    }
}
