/*
 * Builds the effective allinone configuration once, when Spring Boot reports the environment
 * prepared. The steps run in a fixed order: the Dubbo XML handler, the file loader, one processor
 * per ConfigFilePatternEnum constant, the project-to-file mapping, and then the merge processor
 * chosen by the context's merge type. The merged items held in AllinoneConfigContext are written
 * to a properties file under the user's home and copied into system properties. A class-level lock
 * and a static flag make repeated or concurrent events return without redoing the work.
 */
package com.zalmevel.allinone.boot.listener;

import com.zalmevel.allinone.boot.listener.configfile.ConfigFilePatternEnum;
import com.zalmevel.allinone.boot.listener.configfile.ConfigFilePatternProcessor;
import com.zalmevel.allinone.boot.listener.configfile.configitem.ConfigItemMergeTypeEnum;
import com.zalmevel.allinone.boot.listener.configfile.configitem.ConfigItemMergeTypeProcessor;
import com.zalmevel.allinone.boot.listener.dubboxml.handler.DubboXmlMergeRpcServicePropertiesHandler;

import java.io.File;
import java.io.IOException;

import org.apache.commons.io.FileUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.boot.context.event.ApplicationEnvironmentPreparedEvent;
import org.springframework.context.ApplicationListener;
import org.springframework.core.Ordered;
import org.springframework.core.annotation.Order;

/**
 * 环境准备完成后加载并合并 allinone 配置，结果回写到文件和系统属性中（只执行一次）
 */
@Order(Ordered.HIGHEST_PRECEDENCE + 100) // 尽量提前
public class AllinoneConfigListener implements ApplicationListener<ApplicationEnvironmentPreparedEvent> {

    private static final Logger log = LoggerFactory.getLogger(AllinoneConfigListener.class);

    /**
     * Set only after every step has succeeded; if any step throws, it stays false, so a later
     * event runs the whole sequence again.
     */
    private static volatile boolean initialized = false; // 是否初始化完成
    private static final String FILE_ALLINONE_EFFECTIVE_PREFIX = System.getProperty("user.home") + "/weaver/config/"; // 生效配置文件的输出目录

    @SuppressWarnings("deprecation")
    @Override
    public void onApplicationEvent(ApplicationEnvironmentPreparedEvent event) {
        synchronized (AllinoneConfigListener.class) {
            try {
                if (initialized) {
                    log.info("Has been initialized!");
                    return;
                }

                // 记住开始时间
                long startTime = System.currentTimeMillis();

                // 处理dubbo xml
                DubboXmlMergeRpcServicePropertiesHandler.handle();
                System.out.println("handle dubbo xml used time : " + (System.currentTimeMillis() - startTime) + "ms");

                AllinoneConfigFileLoader.load();

                log.info("Start to process config file for config item list.");
                // values() yields constants in declaration order, so GLOBAL is registered first
                // and PROJECT_LOCAL last.
                for (ConfigFilePatternEnum cfpEnum : ConfigFilePatternEnum.values()) {
                    // 实例化处理类
                    ConfigFilePatternProcessor configFileProcessor = cfpEnum.getConfigFilePatternProcessorClass().newInstance();
                    configFileProcessor.process(cfpEnum);
                }
                log.info("Processed all the config files for config item list successfully!");

                log.info("Start to load project info from config file. ");
                // 项目配置在配置文件上 项目配置 配置文件 映射
                AllinoneConfigFileLoader.loadProjects4ConfigFileDOs();
                log.info("Loaded project info from config file. ");

                log.info("Start to process merge.");
                // This runs only after every pattern processor and the project mapping have filled
                // the context.
                ConfigItemMergeTypeProcessor configItemMergeProcessor = AllinoneConfigContext.getConfigItemMergeTypeEnum().getConfigItemMergeProcessor()
                        .newInstance();
                configItemMergeProcessor.process();
                log.info("Processed merge successfully!");

                // 回写文件
                writeAllinoneMapToFile();
                // 回写系统属性
                writeAllinoneMapToSystemProperties();

                initialized = true; // 标记已初始化完成

                System.out.println("Total Used time : " + (System.currentTimeMillis() - startTime) + "ms");
                log.info("Total Used time : " + (System.currentTimeMillis() - startTime) + "ms");

            } catch (Exception e) {
                // Any failure is logged and rethrown unchecked to whoever published the event,
                // with initialized still false.
                log.error("", e);
                throw new RuntimeException(e);
            }
        }
    }

    /**
     * 回写到系统属性中（已存在的系统属性不覆盖）
     */
    private void writeAllinoneMapToSystemProperties() {
        AllinoneConfigContext.getEffectiveConfigItemMap().forEach((k, v) -> {
            // Keys already present, for example from -D options, take precedence over merged
            // values.
            if (!System.getProperties().containsKey(k)) {
                System.setProperty(k, v.getValue()); // 配置回写到系统属性中
            }
        });
        log.info("Write merge config item to system property successfully!");
    }

    /**
     * 回写到文件
     */
    private void writeAllinoneMapToFile() {
        // With user home /home/app and application name demo, the file is
        // /home/app/weaver/config/demo-<LOCAL type>.properties; FileUtils.writeLines creates
        // missing parent directories and replaces any existing file.
        String filePath = FILE_ALLINONE_EFFECTIVE_PREFIX + AllinoneConfigContext.getSpringApplicationName() + "-" 
                + ConfigItemMergeTypeEnum.LOCAL.getType() + ".properties";
        try {
            FileUtils.writeLines(new File(filePath), "UTF-8", AllinoneConfigItemFormatter.formatToLines(AllinoneConfigContext.getEffectiveConfigItemMap().values()));
            log.info("Write merge config item to temp file:" + filePath + " successfully!");
        } catch (IOException e) {
            // A write failure is only logged, so startup continues and system properties are still
            // written.
            log.info("Write to " + filePath + " failed!");
            e.printStackTrace();
        }
    }

}
