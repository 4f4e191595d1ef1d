/*
 * Loads every add-operation of the workflow for one trigger mode and resolves each into plain id
 * lists for execution. Detail rows with performId -1 are flow elements. objId 2 expands into the
 * ids of all end nodes of the workflow, and any other objId is added as it is. Other rows add
 * their performId as a rule to run. Both groups go through LinkedHashSets, which drop duplicates
 * but keep first-seen order, and are then stored on the record as lists.
 */
package com.zalmevel.workflow.pathdef.path.cmd.addOpertion;

import com.zalmevel.workflow.common.constant.pathdef.path.addOperation.WfpOperationTriggerModeEnum;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.path.addOperation.WfpAddOperateDetailEntity;
import com.zalmevel.workflow.common.entity.pathdef.path.addOperation.WfpAddOperationEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.base.WfpNodeBaseEntity;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.framework.util.ServiceUtil;
import com.zalmevel.workflow.pathdef.path.dao.addOperation.AddOperationDao;
import com.zalmevel.workflow.pathdef.path.dao.addOperation.AddOperationDetailDao;
import com.zalmevel.workflow.pathdef.path.util.AddOperationUtil;
import com.zalmevel.workflow.pathdef.pathnode.services.NodeBaseService;
import com.zalmevel.workflow.pathdef.pathnode.services.impl.NodeBaseServiceImpl;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.springframework.beans.factory.annotation.Autowired;

/**
 * 获取当前需要执行的 额外操作
 */
public class GetExecuteAddOperationCmd extends AbstractCommonCommand<List<WfpAddOperationEntity>> {
        private long workflowId;

        /**
         * Its getType() value filters the records by trigger mode.
         */
        private WfpOperationTriggerModeEnum triggerModeEnum;

    @Autowired
    AddOperationUtil addOperationUtil;
    @Autowired
        AddOperationDao addOperationDao;
        @Autowired
        AddOperationDetailDao addOperationDetailDao;

        public GetExecuteAddOperationCmd(long workflowId,
                                         WfpOperationTriggerModeEnum wfpOperationTriggerModeEnum, WeaUser user) {
            this.workflowId = workflowId;
            this.triggerModeEnum = wfpOperationTriggerModeEnum;
            this.user = user;
        }

        @Override
        public List<WfpAddOperationEntity> execute(CommandContext commandContext) {
            // Fetched once and shared by all records in the loop.
            NodeBaseService baseService = (NodeBaseService) ServiceUtil.getService(NodeBaseServiceImpl.class, this.user);
            // Tenant comes from the user; the second filter argument is left null.
            List<WfpAddOperationEntity> addOperationList = addOperationDao
                    .getAddOperation(workflowId, null,
                            triggerModeEnum.getType(), user.getTenantKey());
            for (WfpAddOperationEntity addOperationEntity : addOperationList) {
                addOperationUtil.etConditionKeyTrans(addOperationEntity);
                 //给每个额外操作设置操作元素集合 和 触发规则集合
                List<WfpAddOperateDetailEntity> operateDetailList = addOperationDetailDao
                        .getAddOperateDetail(addOperationEntity.getId(), user.getTenantKey());
                // Example: detail objIds 5, 2 (end nodes 9 and 11) and 9 give [5, 9, 11].
                Set<Long> objTriggerSet = new LinkedHashSet<Long>();
                Set<Long> performExecuteSet = new LinkedHashSet<Long>();
                for (WfpAddOperateDetailEntity wfpAddOperateDetailEntity : operateDetailList) {
                    if (wfpAddOperateDetailEntity.getPerformId() == -1) { // 流程元素
                        if(wfpAddOperateDetailEntity.getObjId() == 2){
                            // 将所有的结束节点 放到触发列表中
                            List<WfpNodeBaseEntity> wfpEndNodeBaseEntities = baseService.getWfpEndNodeBaseByWorkflowId(this.workflowId);
                            for (WfpNodeBaseEntity wfpEndNodeBaseEntity : wfpEndNodeBaseEntities) {
                                objTriggerSet.add(wfpEndNodeBaseEntity.getId());
                            }
                        }else {
                            objTriggerSet.add(wfpAddOperateDetailEntity.getObjId());
                        }
                    } else { //触发规则
                        performExecuteSet.add(wfpAddOperateDetailEntity.getPerformId());
                    }
                }
                // Copied into new lists so the sets' order is kept.
                addOperationEntity.setObjTriggerList(new ArrayList<>(objTriggerSet));
                addOperationEntity.setPerformExecuteList(new ArrayList<>(performExecuteSet));
            }
            return addOperationList;
        }

        @Override
        public BizLogContext getLogContext() {
            // Returns null: no business-log context.
            return null;
        }

    }
