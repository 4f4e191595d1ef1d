/*
 * Exposes three boolean switches read from configuration, each defaulting to false when its
 * property is unset. Because the bean is in refresh scope, Spring Cloud rebuilds it after a
 * configuration refresh, so the getters return the current values rather than those read at
 * startup.
 */
package com.zalmevel.workflow.common.util.deploy;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.cloud.context.config.annotation.RefreshScope;
import org.springframework.context.annotation.Configuration;

/**
 * @Description 类描述： 实时刷新的配置
 */
@Configuration
@RefreshScope
public class WfRealTimeConfigUtil {

    /**
     * 是否开启批量预加载表单标识
     */
    @Value("${weaver.workflow.openBatchPreloadFormSign:false}")
    private boolean openBatchPreloadFormSign;

    /**
     * 是否允许跨流程版本联动
     */
    @Value("${weaver.workflow.pathdef.linkageAllowCrossVersion:false}")
    private boolean linkageAllowCrossVersion;

    /**
     * 工具类是否需要加返回字段
     */
    @Value("${weaver.workflow.form.tools.needOtherProperties:false}")
    private boolean needOtherProperties;

    /**
     * 是否开启批量预加载表单标识
     * @return
     */
    public boolean  openBatchPreloadFormSign(){
        return openBatchPreloadFormSign;
    }

    /**
     * 是否允许跨流程版本联动
     */
    public boolean isLinkageAllowCrossVersion() {
        return linkageAllowCrossVersion;
    }

    /**
     * 工具类是否需要加返回字段
     */
    public boolean isNeedOtherProperties() {
        return needOtherProperties;
    }
}
