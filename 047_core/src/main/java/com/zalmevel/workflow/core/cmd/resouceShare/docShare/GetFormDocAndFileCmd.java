/*
 * Reads the document ids and file ids stored in the data of the workflow's first related form for
 * one request. Each kind is read only when the workflow's document-sharing configuration enables
 * it. The form data id is resolved first from the workflow and the request, and then each enabled
 * flag triggers one lookup on the form service. A disabled flag, or a null or empty lookup result,
 * leaves the matching list empty, and both lists are returned together.
 */
package com.zalmevel.workflow.core.cmd.resouceShare.docShare;

import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.workflow.application.form.service.WfWeaFormService;
import com.zalmevel.workflow.common.entity.formdef.WfpRelateFormEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.path.docshare.WfpDocShareConfigEntity;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.BoolTransUtil;
import com.zalmevel.workflow.core.entity.flow.docshare.WfDocShareResultEntity;
import com.zalmevel.workflow.core.form.util.WfcRelateFormDataUtil;
import com.zalmevel.workflow.pathdef.api.rest.formdef.WfpRelateFormRest;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

public class GetFormDocAndFileCmd extends AbstractCommand<WfDocShareResultEntity> {
    private static Logger logger = LoggerFactory.getLogger(GetFormDocAndFileCmd.class);

    private long requestId;
    private long workflowId;
    private WfpDocShareConfigEntity wfpDocShareConfigEntity;

    @RpcReference(group = "workflow_engine")
    private WfpRelateFormRest wfpRelateFormRest;
    @Autowired
    private WfcRelateFormDataUtil wfcRelateFormDataUtil;

    @Autowired
    private WfWeaFormService wfWeaFormService;

    public GetFormDocAndFileCmd(long requestId, long workflowId, WfpDocShareConfigEntity wfpDocShareConfigEntity, WeaUser user) {
        this.requestId = requestId;
        this.workflowId = workflowId;
        this.wfpDocShareConfigEntity = wfpDocShareConfigEntity;
        this.user = user;
    }

    @Override
    public WfDocShareResultEntity execute(CommandContext commandContext) {
        // The form data id is resolved even when both sharing flags are off, because these remote
        // lookups run before the configuration is consulted.
        WfpRelateFormEntity firstRelateForm = wfpRelateFormRest.getFirstRelateForm(workflowId, user);
        long formDataId = wfcRelateFormDataUtil.getFormDataId(this.requestId, firstRelateForm.getId(), user);

        // Each flag is converted from the config's stored value by BoolTransUtil. A value it
        // treats as false skips the matching form lookup entirely.
        boolean isEnableFormDocShare = BoolTransUtil.toBool(wfpDocShareConfigEntity.getEnableFormDoc());
        boolean isEnablFormFileShare = BoolTransUtil.toBool(wfpDocShareConfigEntity.getEnablFormFile());

        List<Long> docIds = new ArrayList<>();
        List<Long> fileIds = new ArrayList<>();
        if (isEnableFormDocShare) {
            Set<Long> unionDocIdSet = wfWeaFormService.getDocIdsByDataID(formDataId, 1L, user);
            if (unionDocIdSet != null && (!unionDocIdSet.isEmpty())) {
                // Copying the set into a new list keeps every id once, since a set holds no
                // duplicates.
                docIds = new ArrayList<>(unionDocIdSet);
            }
        }
        if (isEnablFormFileShare) {
            Set<Long> fileIdSet = wfWeaFormService.getFileIdsByDataID(formDataId, 1L, user);
            if (fileIdSet != null && (!fileIdSet.isEmpty())) {
                fileIds = new ArrayList<>(fileIdSet);
            }
        }

        return new WfDocShareResultEntity(docIds, fileIds);
    }
}
