/*
 * Returns the per-target-node ("alone") assignment-flow rows stored for one node, for the current
 * tenant, together with the workflow's allowUseAndDiverted shunt flag. Each row becomes a
 * string-keyed map under "datas", and the target node's name and type are added from a separate
 * node lookup.
 */
package com.zalmevel.workflow.pathdef.pathnode.cmd.assignflow;

import com.zalmevel.workflow.common.constant.pathdef.pathnode.WfpAssignFlowCCTypeEnum;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.assignflow.WfpAssignFlowAloneEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.base.WfpNodeBaseEntity;
import com.zalmevel.workflow.common.entity.shunt.WfpParallelShuntConfigEntity;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.framework.util.ServiceUtil;
import com.zalmevel.workflow.common.util.BoolTransUtil;
import com.zalmevel.workflow.engine.pathset.service.impl.ParallelShuntConfigServiceImpl;
import com.zalmevel.workflow.pathdef.pathnode.dao.assignflow.AssignFlowAloneDao;
import com.zalmevel.workflow.pathdef.pathnode.util.WfpNodeUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;

public class GetAssignFlowTargetNodeListCmd extends AbstractCommonCommand<Map<String, Object>> {
    private long workflowId;
    private long nodeId;
    @Autowired
    private AssignFlowAloneDao assignFlowAloneDao;

    public GetAssignFlowTargetNodeListCmd(long workflowId, long nodeId, WeaUser user) {
        this.workflowId = workflowId;
        this.nodeId = nodeId;
        this.user = user;
    }

    public BizLogContext getLogContext() {
        return null;
    }

    @Override
    public Map<String, Object> execute(CommandContext commandContext) {
        Map<String, Object> result = new HashMap<>();

        // For non-positive ids the result is an empty map, with neither "datas" nor
        // "allowUseAndDiverted", so callers must handle missing keys.
        if (workflowId <= 0 || nodeId <= 0) {
            return result;
        }

        List<Map<String,Object>> datas = new ArrayList<>();

        //根据条件查询数据
        List<WfpAssignFlowAloneEntity> aloneEntityList = assignFlowAloneDao.geByNodeId(workflowId, nodeId, user.getTenantKey());
        // The loop keeps the DAO's order; no sorting or de-duplication is done here.
        for (WfpAssignFlowAloneEntity wfpAssignFlowAloneEntity : aloneEntityList) {
            Map<String,Object> data = new HashMap<>();
            data.put("id",wfpAssignFlowAloneEntity.getId() + "");
            long targetNodeId = wfpAssignFlowAloneEntity.getTargetNodeId();
            // 节点信息

            WfpNodeBaseEntity nodeBaseEntity = WfpNodeUtil.getNodeBaseInfo(targetNodeId, user);
            data.put("targetNodeId",targetNodeId + "");
            data.put("targetNodeName", nodeBaseEntity == null ? "" : nodeBaseEntity.getNodeName());

            boolean modifyOperator = BoolTransUtil.toBool(wfpAssignFlowAloneEntity.getModifyOperator());
            boolean autoOperator = BoolTransUtil.toBool(wfpAssignFlowAloneEntity.getAutoOperator());
            int signRelationship = wfpAssignFlowAloneEntity.getSignRelationship();
            int rangeType = wfpAssignFlowAloneEntity.getRangeType();
            long receiverRangeKey = wfpAssignFlowAloneEntity.getReceiverRangeKey();
            // modifyOperator and autoOperator are stored as booleans after conversion. The numeric
            // fields and ids are turned into strings with + "". For example, rangeType 2 becomes
            // "2".
            data.put("modifyOperator",modifyOperator);
            data.put("autoOperator",autoOperator);
            data.put("signRelationship",signRelationship + "");
            data.put("rangeType",rangeType + "");
            data.put("receiverRangeKey",receiverRangeKey + "");

            // 节点类型
            data.put("nodeAttr", nodeBaseEntity == null ? 0 : nodeBaseEntity.getNodeAttr().getCode());
            data.put("signRelationshipNew", wfpAssignFlowAloneEntity.getSignRelationshipNew() + "");
            // 分发到抄送节点
            WfpAssignFlowCCTypeEnum ccType = wfpAssignFlowAloneEntity.getCcType() == null ? WfpAssignFlowCCTypeEnum.USER_SELECT : wfpAssignFlowAloneEntity.getCcType();
            data.put("ccType", ccType.getCode() + "");
            datas.add(data);
        }
        result.put("datas",datas);

        //分叉合流
        WfpParallelShuntConfigEntity wfpParallelShuntConfigEntity = ServiceUtil.getService(ParallelShuntConfigServiceImpl.class, user).getParallelShuntConfig(workflowId);
        result.put("allowUseAndDiverted",wfpParallelShuntConfigEntity.getAllowUseAndDiverted());
        // isUpgrade is always true in this command.
        result.put("isUpgrade",true);
        return result;
    }
}
