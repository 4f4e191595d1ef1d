/*
 * Base for property services: it returns new, empty lists for the enabled flow functions and for
 * the other module paths, and leaves the module path to subclasses.
 */
package com.zalmevel.workflow.common.cfg.properties;

import com.zalmevel.workflow.common.constant.sdk.FlowFunctionEmun;

import java.util.ArrayList;
import java.util.List;

/**
 * 基础属性服务配置
 */
public abstract class AbstractPropertieService implements PropertieService{
    @Override
    public List<FlowFunctionEmun> getOpenFlowFunction() {
        return new ArrayList<>();
    }
    @Override
    public List<String> getOtherModuleUrl() {
        return new ArrayList<>();
    }
}
