/*
 * Loads the nodes of the given segments through GetNodeBySegmentIdCmd and copies each one into a
 * WAuthRespNode, turning ids into strings and enum-typed fields into their numeric codes. A null
 * or empty id list, or a lookup that finds no nodes, gives an empty list instead of null.
 */
package com.zalmevel.workflow.pathdef.authresp.cmd;

import com.zalmevel.authresp.common.dto.table.WAuthRespNode;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.base.WfpNodeBaseEntity;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.impl.CommandExecutorUtil;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.pathdef.pathnode.cmd.publicflow.node.GetNodeBySegmentIdCmd;

import java.util.ArrayList;
import java.util.List;

/**
 * 权责按选择的数据源回显节点（根据点选的应用节点）
 */
public class GetNodeListBySourceIdsCmd extends AbstractCommonCommand<List<WAuthRespNode>> {
    private List<Long> sourceIds;

    private WeaUser user;

    public GetNodeListBySourceIdsCmd(List<Long> sourceIds, WeaUser user) {
        this.sourceIds = sourceIds;
        this.user = user;
    }

    @Override
    public BizLogContext getLogContext() {
        return null;
    }

    @Override
    public List<WAuthRespNode> execute(CommandContext commandContext) {
        List<WAuthRespNode> wAuthRespNodes = new ArrayList<>();
        if(sourceIds!=null && sourceIds.size()>0) {
            List<WfpNodeBaseEntity> allNodes = CommandExecutorUtil.execute(
                    new GetNodeBySegmentIdCmd(sourceIds, true, user));
            if (allNodes != null && allNodes.size() > 0) {
                for (WfpNodeBaseEntity nodeBase : allNodes) {
                    WAuthRespNode wAuthRespNode = new WAuthRespNode();
                    // Node ids are sent as strings, and DataTransUtil.null2String decides how a
                    // null id is shown.
                    wAuthRespNode.setNodeId(DataTransUtil.null2String(nodeBase.getId()));
                    // getNodeType is dereferenced directly, so every returned node needs a node
                    // type. A missing node attribute, by contrast, falls back to 0.
                    wAuthRespNode.setNodeType(nodeBase.getNodeType().getType());
                    wAuthRespNode.setNodeAttr(nodeBase.getNodeAttr() == null ? 0 : nodeBase.getNodeAttr().getCode());
                    wAuthRespNode.setNodeName(nodeBase.getNodeName());
                    wAuthRespNode.setNodeDesc(nodeBase.getNodeDesc());
                    wAuthRespNode.setPubNodeAttr(nodeBase.getPublicAttr());
                    wAuthRespNode.setPublicSegmentId(nodeBase.getPublicSegmentId());
                    // The public node id is turned into a string like nodeId, so both id fields
                    // reach callers with the same type.
                    wAuthRespNode.setPubNodeId(DataTransUtil.null2String(nodeBase.getPublicNodeId()));
                    wAuthRespNodes.add(wAuthRespNode);
                }
            }
        }
        return wAuthRespNodes;
    }
}
