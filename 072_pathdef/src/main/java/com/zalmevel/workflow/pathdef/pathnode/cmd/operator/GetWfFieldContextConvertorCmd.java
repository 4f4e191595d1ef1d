package com.zalmevel.workflow.pathdef.pathnode.cmd.operator;

import com.zalmevel.workflow.common.constant.nodeoperator.OperatorBigType;
import com.zalmevel.workflow.common.constant.nodeoperator.OperatorItemType;
import com.zalmevel.workflow.common.constant.pathdef.ContextUsageScene;
import com.zalmevel.workflow.common.entity.formdef.WfpRelateFormEntity;
import com.zalmevel.workflow.common.entity.nodeoperator.OperatorSetEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.base.WfpNodeBaseEntity;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.NodeUtil;
import com.zalmevel.workflow.common.util.TenantUtil;
import com.zalmevel.workflow.pathdef.formdef.util.WfpContextUtil;
import com.zalmevel.workflow.pathdef.formdef.util.WfpRelateFormUtil;
import com.zalmevel.workflow.pathdef.pathnode.dao.base.FreeNodeBaseDao;
import com.zalmevel.workflow.pathdef.pathnode.dao.base.NodeBaseDao;
import com.zalmevel.workflow.pathdef.pathnode.dao.operator.OperatorSetDao;
import com.zalmevel.workflow.pathdef.pathnode.dao.operator.OperatorSetIsFreeDao;

import java.time.LocalDateTime;

import org.springframework.beans.factory.annotation.Autowired;

/**
 * Works out the context id that a field-based operator setting should use, and migrates legacy
 * settings to the context form. Types outside the field group return -1. Field-group types with an
 * objectId of zero or less return that objectId. Otherwise the objectId itself is returned, unless
 * the setting is flagged as legacy and a workflow can be determined. In that case a form context
 * is added on the workflow's first related form, its id is returned, and the id is written back to
 * the free-node or the regular operator table, except for public operator settings. Which
 * constructor is used decides whether workflowId or nodeId is set, and this steers both the
 * workflow lookup and the table choice.
 */
public class GetWfFieldContextConvertorCmd extends AbstractCommonCommand<Long> {

    private OperatorSetEntity operatorSet;
    private WeaUser user;
    private long nodeId;
    private long workflowId;
    private  WfpNodeBaseEntity wfpNodeBaseEntity;
    private boolean isPubOperator = false;
    @Autowired
    private NodeBaseDao nodeBaseDao;
    @Autowired
    private FreeNodeBaseDao freeNodeBaseDao;
    @Autowired
    private WfpContextUtil wfpContextUtil;
    @Autowired
    private WfpRelateFormUtil wfpRelateFormUtil;

    /**
     * Only nodeId is set here; workflowId stays 0, so the workflow comes from wfpNodeBaseEntity,
     * and with a null entity no migration happens.
     */
    public GetWfFieldContextConvertorCmd(long nodeId, OperatorSetEntity operatorSet, WeaUser user, WfpNodeBaseEntity wfpNodeBaseEntity) {
        super();
        this.nodeId = nodeId;
        this.operatorSet = operatorSet;
        this.user = user;
        this.wfpNodeBaseEntity = wfpNodeBaseEntity;
    }

    // wfpNodeBaseEntity 如果为null 则id为工作流程id
    public GetWfFieldContextConvertorCmd(long id, OperatorSetEntity operatorSet, WeaUser user, WfpNodeBaseEntity wfpNodeBaseEntity,boolean isPubOperator) {
        super();
        if (wfpNodeBaseEntity == null) {
            workflowId = id;
        } else {
            nodeId = id;
        }
        this.operatorSet = operatorSet;
        this.user = user;
        this.wfpNodeBaseEntity = wfpNodeBaseEntity;
        this.isPubOperator = isPubOperator;
    }

    /**
     * wfpNodeBaseEntity stays null, so execute uses this workflowId and any update goes to the
     * regular table.
     */
    public GetWfFieldContextConvertorCmd(long workflowId, OperatorSetEntity operatorSet, WeaUser user) {
        super();
        this.workflowId = workflowId;
        this.operatorSet = operatorSet;
        this.user = user;
    }

    @Autowired
    OperatorSetDao dao;
    @Autowired
    OperatorSetIsFreeDao isFreeDao;


    @Override
    public Long execute(CommandContext commandContext) {
        // 租户key
        String tenantKey = this.getTenantKey();
        // operatorSet must be non-null; its type decides whether any conversion is attempted.
        OperatorItemType operatorItemType = operatorSet.getType();
        // Returned unchanged for types outside the field group.
        long contextId = -1;
        // The field big type plus the four listed types are handled the same way.
        if(operatorItemType.getBigType() == OperatorBigType.FIELD.getBigType()||operatorSet.getType()== OperatorItemType.MANAGER_CYCLE_FIELD||
                operatorSet.getType()==OperatorItemType.CUSTOMER_PORTAL_FIELD_THIS||
                operatorSet.getType()==OperatorItemType.CUSTOMER_PORTAL_OUTUSERS||
                operatorSet.getType()==OperatorItemType.CUSTOMER_PORTAL_MANAGER) {
            int isOldObjId = operatorSet.getIsOldObjId();
            long objectId = operatorSet.getObjectId();
            if (objectId <= 0) {
                return objectId;
            } else {
                // 如果是老的数据, 转为上下文形式
                contextId = objectId;
                if (isOldObjId == 1) {
                    // This reduces to "entity present or workflowId positive"; when neither holds,
                    // objectId is returned unconverted.
                    if (wfpNodeBaseEntity != null || (wfpNodeBaseEntity == null && workflowId > 0)) {
                        // The entity's workflow id takes priority over the workflowId field.
                        long workflowIdParam = wfpNodeBaseEntity == null ? workflowId : wfpNodeBaseEntity.getWorkflowId();
                        WfpRelateFormEntity wfpRelateFormEntity = wfpRelateFormUtil.getFirstRelateForm(workflowIdParam, user);
                        // Without a related form nothing is migrated and objectId is returned.
                        if (wfpRelateFormEntity != null) {
                            // The old objectId, as a string, is registered as a form context for
                            // the operator scene, and the new context id replaces the return
                            // value.
                            contextId = wfpContextUtil.addFormContext(
                                    workflowIdParam,
                                    wfpRelateFormEntity.getId(),
                                    ContextUsageScene.OPERATOR,
                                    DataTransUtil.null2String(Long.valueOf(objectId)),
                                    user
                            );

                            // Only EBUILDER_FIELD has its legacy flag cleared on the in-memory
                            // entity; other types keep isOldObjId 1 in memory.
                            if (operatorItemType == OperatorItemType.EBUILDER_FIELD) {
                                operatorSet.setIsOldObjId(0);
                            }
                            // The operator set's own id identifies the group detail row to update.
                            long groupDetailId = operatorSet.getId();
                            // 更新
                            if (!isPubOperator) {
                                if (workflowId > 0) {
                                    dao.updateIsOldObjIdContextId(groupDetailId, contextId, tenantKey);
                                } else {
                                    // A free node is written to the free-node table with the
                                    // current time; a regular node goes to the main table.
                                    if (NodeUtil.isFree(nodeId)) {
                                        isFreeDao.updateIsOldObjIdContextId(groupDetailId, contextId,LocalDateTime.now(), tenantKey);
                                    } else {
                                        dao.updateIsOldObjIdContextId(groupDetailId, contextId, tenantKey);
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        return contextId;
    }


    private String getTenantKey(){
        // Uses the user's tenant when a user is present, otherwise the current tenant.
        return user!=null?user.getTenantKey(): TenantUtil.getCurrentTenantKey();
    }

    @Override
    public BizLogContext getLogContext() {
        return null;
    }
}
