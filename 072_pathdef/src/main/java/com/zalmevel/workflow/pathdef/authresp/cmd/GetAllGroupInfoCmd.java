/*
 * Builds a flat list of operator-group rows for a list of node ids, one row for each group of each
 * node. Node records are loaded in one batch up front only to set the end-node flag. Groups are
 * fetched node by node through GetOperatorGroupCmd with the node-operator source type. A null or
 * empty id list yields an empty list.
 */
package com.zalmevel.workflow.pathdef.authresp.cmd;

import com.zalmevel.authresp.common.dto.table.WAuthRespOperator;
import com.zalmevel.workflow.common.constant.nodeoperator.OperatorSourceType;
import com.zalmevel.workflow.common.constant.pathdef.pathnode.WfpNodeType;
import com.zalmevel.workflow.common.entity.nodeoperator.OperatorGroupEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.base.WfpNodeBaseEntity;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.impl.CommandExecutorUtil;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.pathdef.pathnode.cmd.operator.GetOperatorGroupCmd;
import com.zalmevel.workflow.pathdef.pathnode.dao.base.NodeBaseDao;

import java.util.ArrayList;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;

public class GetAllGroupInfoCmd extends AbstractCommonCommand<List<WAuthRespOperator>> {
    /**
     * The order of this list sets the order of the output rows.
     */
    private List<Long> nodeIds;
    private WeaUser user;
    @Autowired
    NodeBaseDao nodeBaseDao;

    public GetAllGroupInfoCmd(List<Long> nodeIds, WeaUser user){
        this.nodeIds = nodeIds;
        this.user = user;
    }

    @Override
    public List<WAuthRespOperator> execute(CommandContext commandContext) {
        List<WAuthRespOperator> authRespOperators = new ArrayList<>();
        if(nodeIds!=null&&nodeIds.size()>0){
            //获取节点信息,主要是获取这个节点是否为结束节点
            List<WfpNodeBaseEntity> wfpNodeBaseEntities = nodeBaseDao.getNodeListByNodeIds(nodeIds, -1l, user.getTenantKey(), user.getLanguageId());
            // Row keys run across all nodes, not per node. For example, a first node with two
            // groups and a second with one give keys 0, 1 and 2.
            int rowKey = 0;
            for(Long nodeId : nodeIds){
                List<OperatorGroupEntity> groupEntityList = CommandExecutorUtil.
                        execute(new GetOperatorGroupCmd(nodeId.longValue(), OperatorSourceType.NODE_OPERATOR.getType(),user));
                // Nodes without groups contribute no rows.
                if(groupEntityList!=null&&groupEntityList.size()>0){
                    for(OperatorGroupEntity group : groupEntityList){
                        WAuthRespOperator wAuthRespOperator  = new WAuthRespOperator();
                        wAuthRespOperator.setGroupId(group.getId());
                        wAuthRespOperator.setGroupName(group.getGroupName());
                        wAuthRespOperator.setNodeId(nodeId);
                        if(wfpNodeBaseEntities!=null&&wfpNodeBaseEntities.size()>0){
                            // Linear search of the batch for this node. If the node is absent,
                            // isEnd is left unset rather than set to 0.
                            for(WfpNodeBaseEntity nodeBase : wfpNodeBaseEntities){
                                if(nodeBase.getId() == nodeId.longValue()){
                                    WfpNodeType wfpNodeType = nodeBase.getNodeType();
                                    // The flag is 1 only for the END type; any other type, or a
                                    // null type, gives 0.
                                    wAuthRespOperator.setIsEnd(wfpNodeType!=null&&wfpNodeType==WfpNodeType.END?1:0);
                                    break;
                                }
                            }
                        }

                        wAuthRespOperator.setRowKey(rowKey++);
                        authRespOperators.add(wAuthRespOperator);
                    }
                }


            }

        }

        return authRespOperators;
    }

    /**
     * No business log context is supplied for this command.
     */
    @Override
    public BizLogContext getLogContext() {
        return null;
    }
}
