/*
 * Holds the dev lib directory settings bound from Spring properties and resolves the directory
 * actually used. An explicit loom.devlibdir wins. Otherwise the path is derived from where the
 * code's jar sits, with a home-directory default when it is not running from a jar.
 */
package com.zalmevel.loom.core.config;

import cn.hutool.core.util.StrUtil;

import com.zalmevel.loom.core.util.ClassUtil;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import lombok.Data;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.context.annotation.Configuration;

/**
 * <p>loomConfig
 *
 */
@Configuration
@Data
public class LoomConfig {

    /**
     * 用于热加载的 lib 目录路径:
     */
    @Value("${loom.devlibdir:}")
    private String devlibdir;

    /**
     * 是否监听 devLibDir 目录下的文件变动事件：
     */
    @Value("${loom.devlibdir-watch:n}")
    private String devLibDirWatch;

    /**
     * devlibdir目录监听时间间隔, 单位: ms
     */
    @Value("${loom.devlibdir-watch-interval:3000}")
    private String watchIntervalTime;


    /**
     * Resolution order: the configured value if not blank, then a path beside the running jar,
     * then the home default. The explicit getter replaces the one Lombok would generate.
     */
    public String getDevLibDir(){
        if(StrUtil.isNotBlank(devlibdir)){
            return devlibdir;
        }
        Map<String, Object> clsInfo = ClassUtil.getClsInfo(ClassUtil.class);
        String path = (String) clsInfo.getOrDefault("path", "");
        // When running from a class directory rather than a jar, there is no jar to place the
        // directory beside, so the home default is used.
        if(StrUtil.isBlank(path) || !path.endsWith(".jar")){
            return System.getProperty("user.home") + "/ecode/devlibdir";
        }
        File jarFile = new File(path);
        // Goes two levels up from the jar: a jar at /opt/app/lib/core.jar gives
        // /opt/app/devlibdir.
        File devlibdir = new File(jarFile.getParentFile().getParentFile(), "devlibdir");
        try {
            return devlibdir.getCanonicalPath();
        } catch (IOException e) {
            return System.getProperty("user.home") + "/ecode/devlibdir";
        }
    }

    public Map<String, Object> toMap(){
        Map<String, Object> map = new HashMap<>();
        map.put("devlibdir", devlibdir);
        map.put("devLibDirWatch", devLibDirWatch);
        map.put("watchIntervalTime", watchIntervalTime);
        // Holds the resolved directory as well as the raw property, so a blank devlibdir still
        // shows the path in use.
        map.put("getDevLibDir", getDevLibDir());
        return map;
    }

}
