/*
 * Rewrites the target fields of operator matrix rules from form field ids to context field ids for
 * a workflow's first related form. The workflow comes from the node entity when given, otherwise
 * from a positive sourceId; with neither, an empty list is returned. For rules of the
 * field-referencing types with a positive target field, WfpContextUtil.addFormContext registers
 * the field, and the id it returns replaces the target field.
 */
package com.zalmevel.workflow.pathdef.pathnode.cmd.operator;

import com.zalmevel.workflow.common.constant.pathdef.ContextUsageScene;
import com.zalmevel.workflow.common.entity.formdef.WfpRelateFormEntity;
import com.zalmevel.workflow.common.entity.nodeoperator.OperatorMatrixRuleEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.base.WfpNodeBaseEntity;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.TenantUtil;
import com.zalmevel.workflow.pathdef.formdef.util.WfpContextUtil;
import com.zalmevel.workflow.pathdef.formdef.util.WfpRelateFormUtil;
import com.zalmevel.workflow.pathdef.pathnode.dao.base.FreeNodeBaseDao;
import com.zalmevel.workflow.pathdef.pathnode.dao.base.NodeBaseDao;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

public class GetRelateFieldContextConvertorCmd extends AbstractCommonCommand<List<OperatorMatrixRuleEntity>> {
    Logger logger = LoggerFactory.getLogger(GetRelateFieldContextConvertorCmd.class);
    /**
     * This is the caller's list; execute modifies its entities in place.
     */
    private List<OperatorMatrixRuleEntity> operatorMatrixRuleList;
    private long sourceId;
    private WeaUser user;
    private WfpNodeBaseEntity wfpNodeBaseEntity;
    @Autowired
    private NodeBaseDao nodeBaseDao;
    @Autowired
    private FreeNodeBaseDao freeNodeBaseDao;
    @Autowired
    private WfpContextUtil wfpContextUtil;
    @Autowired
    private WfpRelateFormUtil wfpRelateFormUtil;

    public GetRelateFieldContextConvertorCmd(List<OperatorMatrixRuleEntity> operatorMatrixRuleList, long sourceId, WeaUser user, WfpNodeBaseEntity wfpNodeBaseEntity) {
        this.operatorMatrixRuleList = operatorMatrixRuleList;
        this.sourceId = sourceId;
        this.user = user;
        this.wfpNodeBaseEntity = wfpNodeBaseEntity;
    }

    @Override
    public List<OperatorMatrixRuleEntity> execute(CommandContext commandContext) {
        // Stays empty unless a workflow can be resolved and one of the branches below fills it.
        List<OperatorMatrixRuleEntity> operatorMatrixRuleEntityList = new ArrayList<>();
        getTenantKey();
        if (wfpNodeBaseEntity != null || (wfpNodeBaseEntity == null && sourceId > 0)) {
            long workflowId = (wfpNodeBaseEntity == null ? sourceId : wfpNodeBaseEntity.getWorkflowId());
            WfpRelateFormEntity wfpRelateFormEntity = wfpRelateFormUtil.getFirstRelateForm(workflowId, user);
            if (wfpRelateFormEntity != null) {
                if (operatorMatrixRuleList != null && operatorMatrixRuleList.size() > 0) {
                    // addAll copies references, so setTargetField below changes the same entity
                    // objects the caller passed in; the returned list is new, but its elements are
                    // shared.
                    operatorMatrixRuleEntityList.addAll(operatorMatrixRuleList);
                    for (OperatorMatrixRuleEntity operatorMatrixRule : operatorMatrixRuleEntityList) {
                        // only rule types 1, -1 and 2 reference a form field that needs a context field
                        if (operatorMatrixRule.getType() == 1 || operatorMatrixRule.getType() == -1 || operatorMatrixRule.getType() == 2) {
                            long targetField = operatorMatrixRule.getTargetField();
                            // Target fields of zero or less stay unchanged. Example: a type 2 rule
                            // with target field 55 ends up holding whatever context id
                            // addFormContext returns for field 55.
                            if (targetField > 0) {
                                long contextId = wfpContextUtil.addFormContext(workflowId, wfpRelateFormEntity.getId(), ContextUsageScene.OPERATOR, DataTransUtil.null2String(targetField), user);
                                operatorMatrixRule.setTargetField(contextId);

                            }
                        }
                    }
                }
            } else {
                // Without a related form, the rules pass through unchanged only for workflow id
                // -99999999; any other workflow id gives an empty result.
                if (workflowId == -99999999 && operatorMatrixRuleList != null) {
                    operatorMatrixRuleEntityList.addAll(operatorMatrixRuleList);
                }
            }
        }
        return operatorMatrixRuleEntityList;
    }

    public BizLogContext getLogContext() {
        return null;
    }
    /**
     * Takes the tenant of the supplied user, or else that of the current context.
     */
    private String getTenantKey() {
        if (user != null) {
            return user.getTenantKey();
        }
        return TenantUtil.getCurrentTenantKey();
    }
}
