package com.zalmevel.workflow.common.cfg.properties;

import com.zalmevel.workflow.common.constant.sdk.FlowFunctionEmun;

import java.util.List;

/**
 * 流程属性配置
 */
public interface PropertieService {
    /**
     * 获取模块路径
     * @return
     */
    String getModuleUrl();

    /**
     * 获取开启的功能
     * @return
     */
    List<FlowFunctionEmun> getOpenFlowFunction();

    /**
     * 获取其他模块运行路径
     * @return
     */
    List<String> getOtherModuleUrl();
}
