package com.zalmevel.workflow.core.api.rest.flow;

import com.zalmevel.workflow.common.entity.org.WeaUser;

import io.swagger.annotations.Api;

/**
 * The only method updates a node name keyed by both requestId and nodeId.
 */
@Api(value = "数据规则日志入口")
public interface WfcDataRuleExecuteLogRest {

    /**
     * 更新节点名称
     * @param nodeName
     * @param requestId
     * @param nodeId
     * @param weaUser
     * @return
     */
    boolean updateNodeName(String nodeName, long requestId, long nodeId, WeaUser weaUser);
}
