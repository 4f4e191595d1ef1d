/*
 * Chooses which WfcToDocEBCompDataRest implementation to use for a relate-form type: the RPC proxy
 * in the workflow group for WEA_EBUILDER, otherwise the locally qualified bean.
 */
package com.zalmevel.workflow.bridge.form.util;

import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.workflow.common.constant.formdef.WfpRelateFormType;
import com.zalmevel.workflow.core.api.rest.todoc.WfcToDocEBCompDataRest;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.stereotype.Component;

@Component
public class WfToDocEBComDataInstanceFactory {

    @RpcReference(group = "workflow")
    WfcToDocEBCompDataRest wfcToDocEBCompDataRestRpc;
    @Autowired(required = false)
    @Qualifier("workflowCore_WfcToDocEBCompDataRest")
    WfcToDocEBCompDataRest wfcToDocEBCompDataRest;

    public WfcToDocEBCompDataRest getWfcToDocEBCompDataRest (WfpRelateFormType wfpRelateFormType){
        // The local bean is optional (required = false), so other types may get null when it is
        // not present.
        if(wfpRelateFormType==WfpRelateFormType.WEA_EBUILDER){
            return wfcToDocEBCompDataRestRpc;
        }
        return wfcToDocEBCompDataRest;
    }

}
