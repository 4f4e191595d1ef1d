/*
 * Routes form-field mapping queries to one of several REST clients chosen by ModuleType.
 * Path-definition calls (relate form, layout, subforms) use the injected local bean when the type
 * is null or equals ModuleUtil's current module. Other types go to the odoc or workflow RPC group,
 * and anything else falls back to the local bean. Core calls (designer check, field options, form
 * fields) always go over RPC: a null type becomes the current module, and ODOC and WORKFLOW pick
 * their groups while any other type goes to workflow_engine. Arguments are passed through
 * unchanged.
 */
package com.zalmevel.workflow.pathdef.addaction.util;

import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.workflow.common.constant.ModuleType;
import com.zalmevel.workflow.common.entity.formdef.WfFieldOptionEntity;
import com.zalmevel.workflow.common.entity.formdef.WfFormFieldEntity;
import com.zalmevel.workflow.common.entity.formdef.WfSubFormEntity;
import com.zalmevel.workflow.common.entity.formdef.WfpRelateFormEntity;
import com.zalmevel.workflow.common.entity.formdef.condition.WfFormFieldCondition;
import com.zalmevel.workflow.common.entity.formdef.condition.WfSubFormCondition;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.util.ModuleUtil;
import com.zalmevel.workflow.core.api.rest.fieldmapping.WfcFmComponentRest;
import com.zalmevel.workflow.pathdef.api.rest.fieldmapping.WfpFmComponentRest;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.stereotype.Component;

@Component
public class WfpFmComponentUtil {

    /**
     * This is the in-process implementation, picked by bean name because RPC proxies of the same
     * interface also exist.
     */
    @Autowired
    @Qualifier("workflowPath_WfpFmComponentRest")
    WfpFmComponentRest wfpFmComponentRest;


    /**
     * Each RPC reference targets the provider registered under its group, one per module that
     * serves these interfaces.
     */
    @RpcReference(group = "odoc")
    WfpFmComponentRest odocWfpFmComponentRest;
    @RpcReference(group = "workflow")
    WfpFmComponentRest workflowWfpFmComponentRest;
    @RpcReference(group = "odoc")
    WfcFmComponentRest odocWfcFmComponentRest;
    @RpcReference(group = "workflow")
    WfcFmComponentRest workflowWfcFmComponentRest;
    @RpcReference(group = "workflow_engine")
    WfcFmComponentRest innerWfcFmComponentRest;


    /**
     * The designer check, field options and field lookup use the core routing, which has no local
     * branch.
     */
    public boolean isNewFormDesigner(Long formId, long userId, ModuleType moduleType) {
        return getWfcFmComponentRest(moduleType).isNewFormDesigner(formId, userId);
    }

    public List<WfFieldOptionEntity> getFieldOptions(WfFormFieldCondition condition, long userId, ModuleType moduleType) {
        return getWfcFmComponentRest(moduleType).getFieldOptions(condition, userId);
    }

    public List<WfFormFieldEntity> getFormFieldByCondition(WfFormFieldCondition condition, long userId, ModuleType moduleType) {
        return getWfcFmComponentRest(moduleType).getFormFieldByCondition(condition, userId);
    }

    /**
     * Relate-form, layout and subform lookups use the path-definition routing, which prefers the
     * local bean.
     */
    public WfpRelateFormEntity getFirstRelateForm(long workflowId, WeaUser user, ModuleType moduleType) {
        return getWfpFmComponentRest(moduleType).getFirstRelateForm(workflowId, user);
    }

    public long getLayoutIdByFormId(long relateKey, long userId, ModuleType moduleType) {
        return getWfpFmComponentRest(moduleType).getLayoutIdByFormId(relateKey, userId);
    }

    public List<WfSubFormEntity> getSubFormByCondition(WfSubFormCondition condition, WeaUser user, ModuleType moduleType) {
        return getWfpFmComponentRest(moduleType).getSubFormByCondition(condition, user);
    }

    private WfpFmComponentRest getWfpFmComponentRest(ModuleType moduleType) {
        if (isLocalModel(moduleType)) {
            return wfpFmComponentRest;
        }
        // This is reached only with a non-null type that differs from the current module; for
        // example, a WORKFLOW caller running in the ODOC module gets the workflow RPC client.
        if (moduleType == ModuleType.ODOC) {
            return odocWfpFmComponentRest;
        } else if (moduleType == ModuleType.WORKFLOW) {
            return workflowWfpFmComponentRest;
        } else { // 兜底大不了走本模块调用吧
            return wfpFmComponentRest;
        }
    }

    private WfcFmComponentRest getWfcFmComponentRest(ModuleType moduleType) {
        // Unlike the path-definition routing, the current module is still called over RPC. In the
        // ODOC module, a null type resolves to odocWfcFmComponentRest.
        if (moduleType == null) {
            moduleType = ModuleUtil.getModuleType();
        }
        if (moduleType == ModuleType.ODOC) {
            return odocWfcFmComponentRest;
        } else if (moduleType == ModuleType.WORKFLOW) {
            return workflowWfcFmComponentRest;
        } else {
            // This branch also takes a null returned by ModuleUtil, since null matches neither
            // comparison.
            return innerWfcFmComponentRest;
        }
    }

    /**
     * A null type counts as local, so callers that do not state a module stay in-process.
     */
    private boolean isLocalModel(ModuleType moduleType) {
        return moduleType == null || moduleType == ModuleUtil.getModuleType();
    }

}
