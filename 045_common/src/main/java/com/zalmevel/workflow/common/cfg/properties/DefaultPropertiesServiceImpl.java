/*
 * Property service whose module path is "workflow", with every FlowFunctionEmun constant enabled
 * and no other module paths.
 */
package com.zalmevel.workflow.common.cfg.properties;

import com.zalmevel.workflow.common.constant.sdk.FlowFunctionEmun;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class DefaultPropertiesServiceImpl implements PropertieService{
    @Override
    public String getModuleUrl() {
        return "workflow";
    }

    @Override
    public List<FlowFunctionEmun> getOpenFlowFunction() {
        // The constants are copied into an ArrayList, so callers get a list they can modify rather
        // than the fixed-size Arrays.asList view.
        List list = new ArrayList<FlowFunctionEmun>();
        list.addAll(Arrays.asList(FlowFunctionEmun.values()));
        return list;
    }

    @Override
    public List<String> getOtherModuleUrl() {
        return new ArrayList<>();
    }
}
