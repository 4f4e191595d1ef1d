/*
 * Command that holds the page request parameters for the path-configuration lookup. Its execute
 * returns a new, empty HashMap on each call.
 */
package com.zalmevel.workflow.core.cmd.flow.flowpage;

import com.zalmevel.workflow.common.entity.core.flow.RequestViewParamEntity;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;

import java.util.HashMap;
import java.util.Map;

/**
 * 路径配置获取命令
 **/
public class GetPathConfigCmd extends AbstractCommand<Map<String, Object>> {

    /**
     * 前端请求参数
     */
    private RequestViewParamEntity requestViewParam;

    public GetPathConfigCmd(RequestViewParamEntity requestViewParam) {
        this.requestViewParam = requestViewParam;
    }

    @Override
    public Map<String, Object> execute(CommandContext commandContext) {
        // A fresh map is created per call, so a caller may fill it without affecting any other
        // call.
        Map<String,Object> pathConfig = new HashMap<String, Object>();

        return pathConfig;
    }
}
