/*
 * Moves operator configuration references from the person id sourceId to targetId, and acts only
 * for the HRM_GENERAL_HRMRESOURCE item type. With isCreate set, each start-node operator detail
 * found for sourceId is saved again under a new id. Its member rows and creator rows are copied
 * under new ids, pointing at targetId and at the new detail. Without isCreate, existing member
 * rows, superior-approval target rows and end-approver rows that refer to sourceId are rewritten
 * in place to targetId. Rows whose node is a start node are skipped on this path. Every query is
 * filtered by the tenant key.
 */
package com.zalmevel.workflow.pathdef.pathnode.cmd.operator;

import com.zalmevel.common.distribution.genid.IdGenerator;
import com.zalmevel.workflow.common.constant.nodeoperator.OperatorItemType;
import com.zalmevel.workflow.common.constant.pathdef.pathnode.WfpNodeType;
import com.zalmevel.workflow.common.entity.nodeoperator.HrmOperatorSetEntity;
import com.zalmevel.workflow.common.entity.nodeoperator.OperatorCreateEntity;
import com.zalmevel.workflow.common.entity.nodeoperator.OperatorSetEntity;
import com.zalmevel.workflow.common.entity.nodeoperator.OperatorSupApproveEndEntity;
import com.zalmevel.workflow.common.entity.nodeoperator.OperatorSupApproveSetEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.base.WfpNodeBaseEntity;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.TenantUtil;
import com.zalmevel.workflow.pathdef.pathnode.dao.base.NodeBaseDao;
import com.zalmevel.workflow.pathdef.pathnode.dao.operator.HrmOperatorSetDao;
import com.zalmevel.workflow.pathdef.pathnode.dao.operator.OperatorCreateDao;
import com.zalmevel.workflow.pathdef.pathnode.dao.operator.OperatorSetDao;
import com.zalmevel.workflow.pathdef.pathnode.dao.operator.OperatorSupCycEndDao;
import com.zalmevel.workflow.pathdef.pathnode.dao.operator.OperatorSupCycSetDao;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;

public class DoTransferOperatorGroupDetailsCmd extends AbstractCommonCommand<Boolean> {

    /**
     * Id that existing rows are looked up by; targetId is the id written in its place.
     */
    private long sourceId;
    private long targetId;
    /**
     * Selects the branch in execute, and its numeric form is also passed as a filter to the
     * member, detail and creator queries.
     */
    private OperatorItemType type;
    /**
     * Chooses between copying start-node details and rewriting non-start rows in place; the two
     * paths never both run.
     */
    private boolean isCreate;
    private WeaUser user;


    @Autowired
    HrmOperatorSetDao hrmOperatorSetDao;
    @Autowired
    OperatorCreateDao operatorCreateDao;
    @Autowired
    NodeBaseDao nodeBaseDao;
    @Autowired
    OperatorSetDao operatorSetDao;
    @Autowired
    OperatorSupCycSetDao operatorSupCycSetDao;
    @Autowired
    OperatorSupCycEndDao operatorSupCycEndDao;


    @Override
    public Boolean execute(CommandContext commandContext) {
        boolean replaceResult = false;
        // A null type throws NullPointerException here, before any data is touched.
        switch (type) {
            case HRM_GENERAL_HRMRESOURCE:
                doHrmTransfer();
                // True means the transfer ran without throwing, even if no rows matched. Every
                // other type returns false and changes nothing.
                replaceResult = true;
                break;
            default:
                break;
        }
        return replaceResult;
    }

    private void doHrmTransfer() {
        String tenantKey = getTenantKey();
        if (isCreate) {
            // Operator detail rows tied to sourceId on start nodes for this item type.
            List<OperatorSetEntity> operatorSetEntityList = operatorSetDao.getOperatorSetEntityByCreateObjectId(sourceId, WfpNodeType.START.getType(), DataTransUtil.getIntValue(type.getType()), tenantKey);
            if (operatorSetEntityList != null && operatorSetEntityList.size() > 0) {
                // 同步人员信息的操作组的情况下  创建人的处理
                for (OperatorSetEntity operatorSetEntity : operatorSetEntityList) {
                    // The old id is kept because the member and creator lookups below still need
                    // it after the entity's id is overwritten.
                    long oldGroupDetailId = operatorSetEntity.getId();
                    long newGroupDetailId = IdGenerator.generate();
                    // The loaded entity object is reused, so the saved row copies every other
                    // field unchanged and points at nothing new besides its id.
                    operatorSetEntity.setId(newGroupDetailId);
                    operatorSetDao.saveOperatorSetEntity(operatorSetEntity);
                    // 操作组的成员处理
                    List<HrmOperatorSetEntity> hrmOperatorSetEntityList = hrmOperatorSetDao.getHrmOperatorSetListByCreateObjectId(oldGroupDetailId, sourceId, WfpNodeType.START.getType(), DataTransUtil.getIntValue(type.getType()), tenantKey);
                    if (hrmOperatorSetEntityList != null && hrmOperatorSetEntityList.size() > 0) {
                        for (HrmOperatorSetEntity hrmOperatorSetEntity : hrmOperatorSetEntityList) {
                            // Each copy gets a new id, targetId as its object, and the new detail
                            // as its parent, so the source rows are left as they were.
                            hrmOperatorSetEntity.setId(IdGenerator.generate());
                            hrmOperatorSetEntity.setObjId(targetId);
                            hrmOperatorSetEntity.setGroupDetailId(newGroupDetailId);
                        }
                        // One batch insert per detail, issued only when there were members to
                        // copy.
                        hrmOperatorSetDao.saveBatchHrmOperatorSet(hrmOperatorSetEntityList);
                    }
                    // 操作组的 创建者 处理
                    List<OperatorCreateEntity> operatorCreateEntityList = operatorCreateDao.getOperatorCreateByObjectId(oldGroupDetailId, sourceId, DataTransUtil.getIntValue(type.getType()), tenantKey);
                    if (operatorCreateEntityList != null && operatorCreateEntityList.size() > 0) {
                        for (OperatorCreateEntity operatorCreateEntity : operatorCreateEntityList) {
                            // Creator rows are copied the same way, with targetId stored as their
                            // content.
                            operatorCreateEntity.setId(IdGenerator.generate());
                            operatorCreateEntity.setContent(targetId);
                            operatorCreateEntity.setGroupDetailId(newGroupDetailId);
                        }
                        operatorCreateDao.saveBatchOperatorCreate(operatorCreateEntityList);
                    }
                }
            }
        } else {
            // 同步人员信息的操作组的情况下
            List<HrmOperatorSetEntity> updateOperatorSetList = new ArrayList<>();
            // All member rows for sourceId across every node, start nodes included; the start-node
            // ones are filtered out below.
            List<HrmOperatorSetEntity> hrmOperatorSetEntityList = hrmOperatorSetDao.getHrmOperatorSetListByObjectId(sourceId, DataTransUtil.getIntValue(type.getType()), tenantKey);
            if (hrmOperatorSetEntityList != null && hrmOperatorSetEntityList.size() > 0) {
                for (HrmOperatorSetEntity hrmOperatorSetEntity : hrmOperatorSetEntityList) {
                    long nodeId = hrmOperatorSetEntity.getNodeId();
                    // Reads user.getLanguageId(), so this path requires a non-null user even
                    // though getTenantKey accepts null.
                    WfpNodeBaseEntity wfpNodeBaseEntity = nodeBaseDao.getNodeBaseInfoById(nodeId, tenantKey, user.getLanguageId());
                    boolean isCreateNode = false;
                    // A node that cannot be found counts as a non-start node, so its row is still
                    // rewritten.
                    if (wfpNodeBaseEntity != null && wfpNodeBaseEntity.getNodeType() == WfpNodeType.START) {
                        isCreateNode = true;
                    }
                    // Start-node rows are left untouched here, because the isCreate path handles
                    // them by copying instead.
                    if (!isCreateNode) {
                        hrmOperatorSetEntity.setObjId(targetId);
                        hrmOperatorSetEntity.setUpdateTime(LocalDateTime.now());
                        updateOperatorSetList.add(hrmOperatorSetEntity);
                    }
                }
            }
            if (updateOperatorSetList != null && updateOperatorSetList.size() > 0) {
                // One batch update for all collected rows, skipped when nothing qualified.
                hrmOperatorSetDao.updateObjectIdBatchHrmOperatorSet(updateOperatorSetList);
            }

            // 上级审批设置的目标人处理
            List<OperatorSupApproveSetEntity> updateTargetIdList = new ArrayList<>();
            // Superior-approval settings whose target is sourceId, filtered by node type the same
            // way as the members above.
            List<OperatorSupApproveSetEntity> operatorSupApproveSetList = operatorSupCycSetDao.getSupCycSetByTargetId(sourceId, tenantKey);
            if (operatorSupApproveSetList != null && operatorSupApproveSetList.size() > 0) {
                for (OperatorSupApproveSetEntity operatorSupApproveSet : operatorSupApproveSetList) {
                    long nodeId = operatorSupApproveSet.getNodeId();
                    WfpNodeBaseEntity wfpNodeBaseEntity = nodeBaseDao.getNodeBaseInfoById(nodeId, tenantKey, user.getLanguageId());
                    boolean isCreateNode = false;
                    if (wfpNodeBaseEntity != null && wfpNodeBaseEntity.getNodeType() == WfpNodeType.START) {
                        isCreateNode = true;
                    }
                    if (!isCreateNode) {
                        // The same loaded entity is changed and later sent to the batch update,
                        // and the update time is stamped per row.
                        operatorSupApproveSet.setTargetId(targetId);
                        operatorSupApproveSet.setUpdateTime(LocalDateTime.now());
                        updateTargetIdList.add(operatorSupApproveSet);
                    }
                }
            }
            if (updateTargetIdList != null && updateTargetIdList.size() > 0) {
                operatorSupCycSetDao.updateBatchTargetIdSupCycSet(updateTargetIdList);
            }

            // 上级审批  end approver 处理
            List<OperatorSupApproveEndEntity> updateEndApproveSetList = new ArrayList<>();
            // End-approver settings naming sourceId get the same start-node filter and in-place
            // rewrite.
            List<OperatorSupApproveEndEntity> operatorSupApproveEndList = operatorSupCycEndDao.getOperatorSupApproveEndListByEndApprover(sourceId, tenantKey);
            if (operatorSupApproveEndList != null && operatorSupApproveEndList.size() > 0) {
                for (OperatorSupApproveEndEntity operatorSupApproveEndEntity : operatorSupApproveEndList) {
                    long nodeId = operatorSupApproveEndEntity.getNodeId();
                    WfpNodeBaseEntity wfpNodeBaseEntity = nodeBaseDao.getNodeBaseInfoById(nodeId, tenantKey, user.getLanguageId());
                    boolean isCreateNode = false;
                    if (wfpNodeBaseEntity != null && wfpNodeBaseEntity.getNodeType() == WfpNodeType.START) {
                        isCreateNode = true;
                    }
                    if (!isCreateNode) {
                        operatorSupApproveEndEntity.setEndApprover(targetId);
                        operatorSupApproveEndEntity.setUpdateTime(LocalDateTime.now());
                        updateEndApproveSetList.add(operatorSupApproveEndEntity);
                    }
                }
            }
            if (updateEndApproveSetList != null && updateEndApproveSetList.size() > 0) {
                // The three batch updates are independent calls made in this order, members first,
                // then targets, then end approvers.
                operatorSupCycEndDao.updateBatchEndApproverSupApproveEnd(updateEndApproveSetList);
            }
        }


    }

    public DoTransferOperatorGroupDetailsCmd(long sourceId, long targetId, OperatorItemType type, boolean isCreate, WeaUser user) {
        this.sourceId = sourceId;
        this.targetId = targetId;
        this.type = type;
        this.isCreate = isCreate;
        this.user = user;
    }

    public DoTransferOperatorGroupDetailsCmd() {
    }


    public BizLogContext getLogContext() {
        return null;
    }

    /**
     * Uses the user's tenant when a user is set, otherwise the tenant of the current context.
     */
    private String getTenantKey() {
        if (user != null) {
            return user.getTenantKey();
        }
        return TenantUtil.getCurrentTenantKey();
    }
}
