/*
 * Returns a map with two option lists from constant enums: "optionInfo" from
 * WfpDeftitleFormatContentValue and "showInfo" from WfpDeftitleFormatShowContentValue; it reads no
 * workflow or user input.
 */
package com.zalmevel.workflow.pathdef.path.cmd.deftitleformat;

import com.zalmevel.workflow.common.constant.pathdef.path.WfpDeftitleFormatContentValue;
import com.zalmevel.workflow.common.constant.pathdef.path.WfpDeftitleFormatShowContentValue;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;

import java.util.HashMap;
import java.util.Map;

public class GetSystemSelectOptionsCmd extends AbstractCommonCommand<Map<String,Object>> {

    @Override
    public Map<String,Object> execute(CommandContext commandContext) {

        // A new map is built on each call, so callers may change the map without affecting later
        // calls.
        Map<String,Object> resultMap = new HashMap<>();
        resultMap.put("optionInfo", WfpDeftitleFormatContentValue.toMapList());
        resultMap.put("showInfo", WfpDeftitleFormatShowContentValue.toMapList());
        return resultMap;
    }

    /**
     * Returns null, so this command supplies no business log context.
     */
    public BizLogContext getLogContext() {
        return null;
    }
}
