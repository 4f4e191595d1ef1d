/*
 * Returns the tabs for a workflow's free-node permission page. The result is a map holding a
 * "tabs" list with two entries, first the start node and then the end node. Each entry is reduced
 * to id, name and node type, the id and type as strings. Node rows come from NodeBaseDao for the
 * workflow, in the user's tenant and language.
 */
package com.zalmevel.workflow.pathdef.form.cmd.nodeformrelate;

import com.zalmevel.workflow.common.constant.pathdef.pathnode.WfpNodeType;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.base.WfpNodeBaseEntity;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.pathdef.pathnode.dao.base.NodeBaseDao;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * 查询自由节点tabs
 */
public class GetFreeNodePermissionTabsCmd extends AbstractCommonCommand<Map<String, Object>> {

    private final Logger logger = LoggerFactory.getLogger(GetFreeNodePermissionTabsCmd.class);

    @Autowired
    private NodeBaseDao nodeBaseDao;

    private long workflowId;

    public GetFreeNodePermissionTabsCmd(long workflowId,  WeaUser user) {
        this.workflowId = workflowId;
        this.user = user;
    }

    @Override
    public BizLogContext getLogContext() {
        return null;
    }

    @Override
    public Map<String, Object> execute(CommandContext commandContext) {

        Map<String, Object> result = new HashMap<>();

        List<Map<String, Object>> tabs = new ArrayList<>();
        result.put("tabs", tabs);

        // A non-positive workflow id is logged and answered with an empty tabs list rather than an
        // exception. The list was put into the result first, so the "tabs" key is present on this
        // path too.
        if (workflowId <= 0) {
            logger.error("工作流id异常" + workflowId);
            return result;
        }

        Map<String, Object> start = new HashMap<>();
        Map<String, Object> end = new HashMap<>();


        List<WfpNodeBaseEntity> nodeList = nodeBaseDao.getNodeBaseInfoByWorkflowid(workflowId, user.getTenantKey(), user.getLanguageId());
        // If several nodes share a type, each later one overwrites the same map, so the last start
        // node and the last end node win. A type with no node leaves its tab as an empty map.
        for (WfpNodeBaseEntity nodeBaseEntity : nodeList) {
            if (nodeBaseEntity.getNodeType() == WfpNodeType.START) {
                start = getTabInfo(start, nodeBaseEntity);
            }
            if (nodeBaseEntity.getNodeType() == WfpNodeType.END) {
                end = getTabInfo(end, nodeBaseEntity);
            }

        }
        tabs.add(start);
        tabs.add(end);


        return result;
    }

    /**
     * Writes into the map it is given and returns that same map, so repeated calls on one map
     * replace its three keys.
     */
    private Map<String, Object> getTabInfo(Map<String, Object> nodeInfo, WfpNodeBaseEntity nodeBaseEntity) {

        nodeInfo.put("id", nodeBaseEntity.getId() + "");
        nodeInfo.put("content", nodeBaseEntity.getNodeName());
        nodeInfo.put("nodeType", nodeBaseEntity.getNodeType().getType()+"");

        return nodeInfo;
    }
}
