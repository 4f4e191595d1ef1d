/*
 * Turns a list of candidate node ids into id and name pairs for choosing an add-sign node. execute
 * fetches the base info of the workflow's nodes for this request over the WfpNodeRest RPC and
 * keeps only the nodes whose id appears in nodeList.
 */
package com.zalmevel.workflow.core.cmd.flow;

import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.base.WfpNodeBaseEntity;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.pathdef.api.rest.pathnode.WfpNodeRest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 *  初始化可选的加签节点信息
 *
 */
public class InitAddSignNodeInfoCmd extends AbstractCommand<List<Map<String,Object>>> {
    private List<Long> nodeList;
    private long requestId;
    private long workflowId;
    @RpcReference(group = "workflow_engine")
    private WfpNodeRest wfpNodeRest;

    public InitAddSignNodeInfoCmd(List<Long> nodeList, long requestId, long workflowId, WeaUser user) {
        this.nodeList = nodeList;
        this.requestId = requestId;
        this.workflowId = workflowId;
        this.user = user;
    }

    @Override
    public List<Map<String, Object>> execute(CommandContext commandContext) {
        List<Map<String, Object>> result=new ArrayList<>();
        List<WfpNodeBaseEntity> nodeBaseListInfo = wfpNodeRest.getNodeBaseListInfo(workflowId, requestId, user.getUserId().longValue());
        // Output order follows the REST result, not nodeList; ids in nodeList with no matching
        // node are dropped, and repeating an id in nodeList does not repeat it in the output.
        nodeBaseListInfo.stream().filter(item->Boolean.TRUE.equals(nodeList.contains(item.getId()))).forEach(item->{
            Map<String, Object> nodeInfo=new HashMap<>();
            // The id is stored as a String rather than a long, and the node name goes under the
            // key content.
            nodeInfo.put("id",String.valueOf(item.getId()));
            nodeInfo.put("content", item.getNodeName());
            result.add(nodeInfo);
        });
        return result;
    }
}
