/*
 * Writes workflow log messages at a level taken from the global config entry
 * WFC_WRITE_LOG_USED_LEVEL. getLogLevel resolves that level on every call, and
 * writeLogByCongfigLevel, which logModule also goes through, sends the message to the caller's
 * SLF4J logger.
 */
package com.zalmevel.workflow.core.util.flow.log;

import com.zalmevel.workflow.common.constant.core.global.GlobalConfigEnum;
import com.zalmevel.workflow.common.entity.core.global.GlobalConfigEntity;
import com.zalmevel.workflow.core.util.flow.WfcGlobalConfigUtil;

import org.slf4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.logging.LogLevel;
import org.springframework.stereotype.Component;

/**
 * 描述: 按全局配置的级别写流程日志
 */
@Component
public class RequestWriteLogUtil {

    @Autowired
    private WfcGlobalConfigUtil wfcGlobalConfigUtil;

    /**
     * Only a configured ERROR level routes to logger.error, and every other level, including WARN,
     * DEBUG and OFF, falls to logger.info. With no arguments the message is logged as given, so
     * any {} placeholders stay literal.
     */
    public void writeLogByCongfigLevel(Logger logger, String msg,Object...arguments) {
        LogLevel logLevel = getLogLevel();
        switch (logLevel) {
            case ERROR:
                if(arguments!=null && arguments.length>0){
                    logger.error(msg,arguments);
                }else{
                    logger.error(msg);
                }
                break;
            default:
                if(arguments!=null && arguments.length>0){
                    logger.info(msg,arguments);
                }else{
                    logger.info(msg);
                }
        }
    }



    /**
     * Writes a step of a module for the request ("requestId:..., msg") at the configured level.
     */
    public void logModule(Logger logger, long requestId, String msg) {
        writeLogByCongfigLevel(logger, "requestId:{}, {}", requestId, msg);
    }

    /**
     * 控制动作写log级别,默认info
     */
    public LogLevel getLogLevel() {
        // Falls back to INFO when the config entry is missing or its value matches no LogLevel
        // name. Matching ignores case, so "error" gives ERROR.
        LogLevel logLevel = LogLevel.INFO;
        GlobalConfigEntity config = wfcGlobalConfigUtil.getConfig(GlobalConfigEnum.WFC_WRITE_LOG_USED_LEVEL);
        if (config == null) {
            return logLevel;
        }
        String configValue = config.getConfigValue();
        for (LogLevel value : LogLevel.values()) {
            if (value.name().equalsIgnoreCase(configValue)) {
                return value;
            }
        }
        return logLevel;
    }

}
