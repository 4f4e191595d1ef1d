/*
 * Builds, for one request, the list of forms related to its workflow, each paired with the id of
 * that request's data record in the form. The related-form list comes from a remote call to the
 * workflow engine, and then each form gets its own data-id lookup. The result therefore keeps the
 * remote list's order and is empty when that list is empty.
 */
package com.zalmevel.workflow.core.form.util;

import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.workflow.common.entity.formdef.RequestFormInfoEntity;
import com.zalmevel.workflow.common.entity.formdef.WfpRelateFormEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.pathdef.api.rest.formdef.WfpRelateFormRest;

import java.util.ArrayList;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class RequestFormInfoUtil {

    /**
     * Resolved by the RPC framework against the workflow_engine group, so each call below is a
     * remote call.
     */
    @RpcReference(group = "workflow_engine")
    private WfpRelateFormRest wfpRelateFormRest;

    @Autowired
    protected WfcRelateFormDataUtil wfcRelateFormDataUtil;

    public List<RequestFormInfoEntity> buildFormInfo(long requestId, long workflowId, WeaUser user) {
        List<RequestFormInfoEntity> formInfo = new ArrayList<>();

        List<WfpRelateFormEntity> relateForms = wfpRelateFormRest.getRelateFormList(workflowId, user);
        for (WfpRelateFormEntity entity : relateForms) {
            RequestFormInfoEntity item = new RequestFormInfoEntity();

            long releateformId = entity.getId();
            item.setRelateFormId(releateformId);
            item.setRelateFormObj(entity);

            // One lookup per related form, keyed by request id and related-form id, so a workflow
            // with many related forms makes as many calls.
            long dataId = this.wfcRelateFormDataUtil.getFormDataId(requestId, releateformId, user);
            item.setDataId(dataId);

            formInfo.add(item);
        }

        return formInfo;
    }
}
