/*
 * Registers two LoggerTemplate beans built by LoggerTemplateBuilder, one for the wfp module and
 * one for its node function; their bean names are the values WfpLogType.getBeanName returns, so
 * the two must be renamed together.
 */
package com.zalmevel.workflow.engine.log.config;

import com.zalmevel.common.elog.util.LoggerTemplate;
import com.zalmevel.common.elog.util.LoggerTemplateBuilder;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

/**
 * @Description:日志配置
 **/
@Configuration
public class WfpLogConfiguration {

    /**
     * wfp模块主表或自定义字段修改的日志记录
     * @return
     */
    @Bean("wfpLoggerTemplate")
    public LoggerTemplate getWfpViewLoggerTemplate() {
        // Built with the module name only, for path-level and main-table logs.
        return LoggerTemplateBuilder.build("wfp");
    }

    /**
     * 节点下面自定义字段的日志记录
     * @return
     */
    @Bean("wfpNodeLoggerTemplate")
    public LoggerTemplate getWfpNodeViewLoggerTemplate() {
        // Module plus node function, matching the @ElogTable module and function of
        // WfpNodeLogCustomFields.
        return LoggerTemplateBuilder.build("wfp", "node");
    }

}
