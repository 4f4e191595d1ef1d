/*
 * Assembles the parallel assignment settings of a fork middle node into an RPC DTO, or returns
 * null when the feature does not apply. execute passes four gates in order: the workflow's
 * parallel shunt config must allow use-and-divert, the node must have the FORK_MIDDLE attribute,
 * an assign-flow record must exist, and that record must be enabled. After the gates it takes the
 * node's main parallel record or a default, converts stored codes into enums and booleans, and
 * resolves multi-data keys to node id lists. It then attaches the alone and relate rows read from
 * their own DAOs, with every read scoped by workflowId, nodeId and the user's tenant key.
 */
package com.zalmevel.workflow.pathdef.pathnode.cmd.assignflow;

import com.zalmevel.workflow.common.constant.pathdef.MultiDataSceneEnum;
import com.zalmevel.workflow.common.constant.pathdef.pathnode.WfpNodeAttr;
import com.zalmevel.workflow.common.constant.pathdef.pathnode.assignflow.WfpAssignBackConditionEnum;
import com.zalmevel.workflow.common.constant.pathdef.pathnode.assignflow.WfpAssignEnableConditionEnum;
import com.zalmevel.workflow.common.constant.pathdef.pathnode.assignflow.WfpAssignEndTodoTypeEnum;
import com.zalmevel.workflow.common.constant.pathdef.pathnode.assignflow.WfpAssignFlowTypeEnum;
import com.zalmevel.workflow.common.dto.assignflow.WfpAssignParallelAloneRpcDto;
import com.zalmevel.workflow.common.dto.assignflow.WfpAssignParallelDtRpcDto;
import com.zalmevel.workflow.common.dto.assignflow.WfpAssignParallelRpcDto;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.assignflow.WfpAssignFlowEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.base.WfpNodeBaseEntity;
import com.zalmevel.workflow.common.entity.shunt.WfpParallelShuntConfigEntity;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.framework.util.ServiceUtil;
import com.zalmevel.workflow.common.util.BoolTransUtil;
import com.zalmevel.workflow.engine.pathset.service.impl.ParallelShuntConfigServiceImpl;
import com.zalmevel.workflow.pathdef.global.util.multi.MultiDataUtilNew;
import com.zalmevel.workflow.pathdef.pathnode.dao.assignflow.AssignFlowDao;
import com.zalmevel.workflow.pathdef.pathnode.dao.assignflow.AssignFlowParallelAloneDao;
import com.zalmevel.workflow.pathdef.pathnode.dao.assignflow.AssignFlowParallelDao;
import com.zalmevel.workflow.pathdef.pathnode.dao.assignflow.AssignFlowParallelDtDao;
import com.zalmevel.workflow.pathdef.pathnode.entity.assignflow.WfpAssignParallelAloneEntity;
import com.zalmevel.workflow.pathdef.pathnode.entity.assignflow.WfpAssignParallelDtEntity;
import com.zalmevel.workflow.pathdef.pathnode.entity.assignflow.WfpAssignParallelEntity;
import com.zalmevel.workflow.pathdef.pathnode.util.WfpNodeUtil;

import java.util.ArrayList;
import java.util.List;

import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;

public class GetAssignFlowParallelRpcCmd extends AbstractCommonCommand<WfpAssignParallelRpcDto> {

    private long workflowId;

    private long nodeId;

    @Autowired
    private AssignFlowParallelDtDao dtDao;

    @Autowired
    private AssignFlowParallelAloneDao aloneDao;

    @Autowired
    private AssignFlowParallelDao paralleDao;

    @Autowired
    private AssignFlowDao assignFlowDao;

    public GetAssignFlowParallelRpcCmd(long workflowId, long nodeId, WeaUser user) {
        this.workflowId = workflowId;
        this.nodeId = nodeId;
        this.user = user;
    }

    /**
     * Returns null, so this command supplies no business-log context.
     */
    public BizLogContext getLogContext() {
        return null;
    }

    @Override
    public WfpAssignParallelRpcDto execute(CommandContext commandContext) {
        // The shunt config is read for the whole workflow, not for the node. When
        // allowUseAndDiverted converts to false, nothing below is queried and the result is null.
        WfpParallelShuntConfigEntity wfpParallelShuntConfigEntity = ServiceUtil.getService(ParallelShuntConfigServiceImpl.class, user).getParallelShuntConfig(workflowId);
        boolean allowUseAndDiverted = BoolTransUtil.toBool(wfpParallelShuntConfigEntity.getAllowUseAndDiverted());
        if (!allowUseAndDiverted) {
            return null;
        }
        // 校验当前节点属性是否为分叉中间点
        WfpNodeBaseEntity nodeBaseEntity = WfpNodeUtil.getNodeBaseInfo(nodeId, user);
        // A missing node base record counts the same as a node with another attribute: both end
        // with null.
        boolean isForkMiddle = nodeBaseEntity != null && nodeBaseEntity.getNodeAttr() == WfpNodeAttr.FORK_MIDDLE;
        if (!isForkMiddle) {
            return null;
        }
        // 查询是否启用
        WfpAssignFlowEntity assignFlowEntity = assignFlowDao.getInfo(workflowId, nodeId, user.getTenantKey());
        if (assignFlowEntity == null) {
            return null;
        }
        // 校验启用指派需流程配置
        boolean enable = BoolTransUtil.toBool(assignFlowEntity.getEnable());
        if (!enable) {
            return null;
        }

        // A missing main record is not a failure. The default DTO is used instead, and the alone
        // and relate lists are still loaded below.
        WfpAssignParallelEntity parallelEntity = paralleDao.getInfo(workflowId, nodeId, user.getTenantKey());
        WfpAssignParallelRpcDto wfpAssignParallelRpcDto = null;
        if (parallelEntity == null) {
            //无数据返回默认值
            wfpAssignParallelRpcDto = getDefualtValue();
        } else {
            wfpAssignParallelRpcDto = new WfpAssignParallelRpcDto();
            // copyProperties fills same-named fields first. The setters after it then replace the
            // fields that need conversion from stored codes to booleans and enums, so they must
            // stay after the copy.
            BeanUtils.copyProperties(parallelEntity, wfpAssignParallelRpcDto);

            wfpAssignParallelRpcDto.setEnableAutoFlow(BoolTransUtil.toBool(parallelEntity.getEnableAutoFlow()));
            wfpAssignParallelRpcDto.setEnableCondition(WfpAssignEnableConditionEnum.getCondition(parallelEntity.getEnableCondition()));
            wfpAssignParallelRpcDto.setEndTodoType(WfpAssignEndTodoTypeEnum.getType(parallelEntity.getEndTodoType()));
            wfpAssignParallelRpcDto.setFlowType(WfpAssignFlowTypeEnum.getType(parallelEntity.getFlowType()));
            wfpAssignParallelRpcDto.setFlowTypeUser(WfpAssignFlowTypeEnum.getType(parallelEntity.getFlowTypeUser()));
            wfpAssignParallelRpcDto.setBackCondition(WfpAssignBackConditionEnum.getCondition(parallelEntity.getBackCondition()));

            // Only a positive key is resolved; with 0 the must and source node lists are not set
            // and keep the DTO's own defaults. Each key is read under its own scene, must-node
            // versus source-node.
            if (parallelEntity.getMustMultiNode() > 0L) {
                List<Long> data = MultiDataUtilNew.getData(parallelEntity.getMustMultiNode(), MultiDataSceneEnum.WFP_PARALLEL_MUST_NODE, user);
                wfpAssignParallelRpcDto.setMustNodeList(data);
            }
            if (parallelEntity.getConditionMultiNode() > 0L) {
                List<Long> data = MultiDataUtilNew.getData(parallelEntity.getConditionMultiNode(), MultiDataSceneEnum.WFP_PARALLEL_SRC_NODE, user);
                wfpAssignParallelRpcDto.setSrcNodeList(data);
            }
        }


        // Alone rows follow the same copy-then-convert pattern, turning the flowType,
        // flowTypeDefault and backCondition codes into enums.
        List<WfpAssignParallelAloneRpcDto> aloneList = new ArrayList<>();
        List<WfpAssignParallelAloneEntity> dataList = aloneDao.getDataList(workflowId, nodeId, user.getTenantKey());
        for (WfpAssignParallelAloneEntity aloneEntity : dataList) {
            WfpAssignParallelAloneRpcDto aloneRpcDto = new WfpAssignParallelAloneRpcDto();
            BeanUtils.copyProperties(aloneEntity, aloneRpcDto);
            aloneRpcDto.setFlowType(WfpAssignFlowTypeEnum.getType(aloneEntity.getFlowType()));
            aloneRpcDto.setFlowTypeDefault(WfpAssignFlowTypeEnum.getType(aloneEntity.getFlowTypeDefault()));
            aloneRpcDto.setBackCondition(WfpAssignBackConditionEnum.getCondition(aloneEntity.getBackCondition()));
            aloneList.add(aloneRpcDto);
        }
        // The DTO is non-null here in both branches, so the lists are attached whether or not a
        // main record existed. An empty DAO result gives an empty list, not null.
        wfpAssignParallelRpcDto.setAloneList(aloneList);


        List<WfpAssignParallelDtRpcDto> relateList = new ArrayList<>();
        List<WfpAssignParallelDtEntity> dtEntityList = dtDao.getDataList(workflowId, nodeId, user.getTenantKey());
        for (WfpAssignParallelDtEntity relateEntity : dtEntityList) {
            WfpAssignParallelDtRpcDto relateDto = new WfpAssignParallelDtRpcDto();
            BeanUtils.copyProperties(relateEntity, relateDto);
            // Relate rows use the same relate-must and relate-no scenes as
            // GetAssignFlowParallelListCmd, but here only the raw node ids are kept, without names
            // or browser entries.
            if (relateEntity.getMustMultiNode() > 0L) {
                List<Long> data = MultiDataUtilNew.getData(relateEntity.getMustMultiNode(), MultiDataSceneEnum.WFP_PARALLEL_RELATE_MUST_NODE, user);
                relateDto.setMustNodeList(data);
            }
            if (relateEntity.getNoMultiNode() > 0L) {
                List<Long> data = MultiDataUtilNew.getData(relateEntity.getNoMultiNode(), MultiDataSceneEnum.WFP_PARALLEL_RELATE_NO_NODE, user);
                relateDto.setNoNodeList(data);
            }
            relateList.add(relateDto);
        }

        wfpAssignParallelRpcDto.setRelateList(relateList);

        return wfpAssignParallelRpcDto;
    }



    private WfpAssignParallelRpcDto getDefualtValue() {

        WfpAssignParallelRpcDto wfpAssignParallelRpcDto = new WfpAssignParallelRpcDto();
        wfpAssignParallelRpcDto.setWorkflowId(workflowId);
        wfpAssignParallelRpcDto.setNodeId(nodeId);
        wfpAssignParallelRpcDto.setEndTodoType(WfpAssignEndTodoTypeEnum.SUBMIT_END);
        wfpAssignParallelRpcDto.setFlowType(WfpAssignFlowTypeEnum.TO_NEXT_NODE);
        wfpAssignParallelRpcDto.setFlowTypeUser(WfpAssignFlowTypeEnum.TO_NEXT_NODE);

        return wfpAssignParallelRpcDto;
    }


}
