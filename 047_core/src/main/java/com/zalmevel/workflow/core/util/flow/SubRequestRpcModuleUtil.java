/*
 * Picks, per call, between paired RPC client proxies bound to the "workflow" and "odoc" groups,
 * based on a module code string. Each getter compares the module with the name of
 * ModuleType.WORKFLOW's entity type. A match returns the workflow-group proxy; any other value,
 * including null or an unknown code, returns the odoc-group proxy. All fields are injected through
 * @RpcReference, and the class has no other state.
 */
package com.zalmevel.workflow.core.util.flow;

import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.workflow.common.constant.ModuleType;
import com.zalmevel.workflow.core.api.rest.subrequest.OdocSubRequestRest;
import com.zalmevel.workflow.list.api.rest.list4core.WflRequestListCommonRest;
import com.zalmevel.workflow.list.api.rest.right.WflRequestShareRest;
import com.zalmevel.workflow.pathdef.api.rest.formdef.WfpRelateFormRest;
import com.zalmevel.workflow.pathdef.api.rest.path.WfpLoadPathConfigRest;
import com.zalmevel.workflow.pathdef.api.rest.path.WfpPathRest;
import com.zalmevel.workflow.pathdef.api.rest.pathnode.SubWfSetRest;
import com.zalmevel.workflow.pathdef.api.rest.pathnode.WfpNodeRest;

import org.springframework.stereotype.Component;

/**
 * 根据模块代码获取对应模块的rpc接口
 * 用于子流程场景
 */
@Component
public class SubRequestRpcModuleUtil {


    /**
     * The field type alone does not pick the target. Both of these fields are OdocSubRequestRest,
     * and only the group attribute decides which module's service a call reaches.
     */
    @RpcReference(group = "odoc")
    OdocSubRequestRest odocSubRequestRest;

    /**
     * The workflow-group counterpart, returned by getSubRequestRpc when the module matches
     * WORKFLOW.
     */
    @RpcReference(group = "workflow")
    OdocSubRequestRest wfSubRequestRest;

    @RpcReference(group = "workflow")
    SubWfSetRest subWfSetRest;

    @RpcReference(group = "odoc")
    SubWfSetRest odocSubWfSetRest;

    @RpcReference(group = "workflow")
    WfpPathRest wfpPathRest;

    @RpcReference(group = "odoc")
    WfpPathRest odocPathRest;

    @RpcReference(group = "workflow")
    WfpNodeRest wfpNodeRest;

    @RpcReference(group = "odoc")
    WfpNodeRest odocNodeRest;

    @RpcReference(group = "workflow")
    WfpLoadPathConfigRest wfpLoadPathConfigRest;

    @RpcReference(group = "odoc")
    WfpLoadPathConfigRest odocLoadPathConfigRest;

    @RpcReference(group = "workflow")
    WfpRelateFormRest relateFormRest;

    @RpcReference(group = "odoc")
    WfpRelateFormRest odocRelateFormRest;

    @RpcReference(group = "workflow")
    WflRequestListCommonRest wflRequestListCommonRest;

    @RpcReference(group = "odoc")
    WflRequestListCommonRest odocRequestListCommonRest;

    @RpcReference(group = "workflow")
    WflRequestShareRest wflRequestShareRest;
    /**
     * Every interface here has one workflow field and one odoc field, and the getters below keep
     * that pairing.
     */
    @RpcReference(group = "odoc")
    WflRequestShareRest odocRequestShareRest;


    /**
     * With the WORKFLOW entity-type name, this returns wfSubRequestRest. With any other string,
     * such as an empty one, it returns odocSubRequestRest.
     */
    public OdocSubRequestRest getSubRequestRpc(String module) {

        // equals is called on the constant, so a null module does not throw; it falls through to
        // the odoc proxy.
        if (ModuleType.WORKFLOW.getEntityType().name().equals(module)) {
            return wfSubRequestRest;
        }
        return odocSubRequestRest;
    }

    /**
     * Same selection rule; non-workflow modules get the odoc sub-workflow settings service.
     */
    public SubWfSetRest getSubWfSetRpc(String module) {

        if (ModuleType.WORKFLOW.getEntityType().name().equals(module)) {
            return subWfSetRest;
        }
        return odocSubWfSetRest;
    }

    public WfpPathRest getWfpPathRpc(String module) {

        if (ModuleType.WORKFLOW.getEntityType().name().equals(module)) {
            return wfpPathRest;
        }
        return odocPathRest;
    }

    public WfpNodeRest getWfpNodeRpc(String module) {

        if (ModuleType.WORKFLOW.getEntityType().name().equals(module)) {
            return wfpNodeRest;
        }
        return odocNodeRest;
    }

    public WfpLoadPathConfigRest getWfpLoadPathConfigRpc(String module) {

        if (ModuleType.WORKFLOW.getEntityType().name().equals(module)) {
            return wfpLoadPathConfigRest;
        }
        return odocLoadPathConfigRest;
    }

    public WfpRelateFormRest getWfpRelateFormRpc(String module) {

        if (ModuleType.WORKFLOW.getEntityType().name().equals(module)) {
            return relateFormRest;
        }
        return odocRelateFormRest;
    }

    /**
     * Same selection rule, applied to the request-list service.
     */
    public WflRequestListCommonRest getWflRequestListCommonRpc(String module) {

        if (ModuleType.WORKFLOW.getEntityType().name().equals(module)) {
            return wflRequestListCommonRest;
        }
        return odocRequestListCommonRest;
    }

    /**
     * Same selection rule, applied to the request-sharing service.
     */
    public WflRequestShareRest getWflRequestShareRpc(String module) {

        if (ModuleType.WORKFLOW.getEntityType().name().equals(module)) {
            return wflRequestShareRest;
        }
        return odocRequestShareRest;
    }

}
