package com.zalmevel.workflow.core.api.rest.impl.todoc;

import com.zalmevel.workflow.common.dto.todoc.WfToDocFileParamDto;
import com.zalmevel.workflow.common.dto.todoc.WfToDocFileResultDto;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.util.ServiceUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.core.api.rest.todoc.WfcTodocRest;
import com.zalmevel.workflow.core.services.WfcTodocExecResultService;
import com.zalmevel.workflow.core.services.impl.WfcTodocExecResultServiceImpl;
import com.zalmevel.workflow.core.util.subtable.RequestShardingTableUtil;

import com.zalmevel.common.form.data.log.OperationType;
import com.zalmevel.common.form.dto.data.FormDataDetailDto;
import com.zalmevel.common.form.dto.data.FormDataDto;
import com.zalmevel.common.form.dto.data.FormDataOptionDto;
import com.zalmevel.common.form.formapi.FormDataAPIService;
import com.zalmevel.common.form.metadata.ModuleSource;
import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.workflow.application.form.service.WfFormLayoutService;
import com.zalmevel.workflow.common.dto.todoc.WfcMultiLayoutIdParamDto;
import com.zalmevel.workflow.common.entity.pathdef.path.wftodoc.WfpWorkflowToDocEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.nodeformrelate.WfpNodeFormRelateEntity;
import com.zalmevel.workflow.common.framework.impl.CommandExecutorUtil;
import com.zalmevel.workflow.common.util.ModuleUtil;
import com.zalmevel.workflow.core.cmd.todoc.DoGetArchiveNodeLayoutIdCmd;
import com.zalmevel.workflow.core.form.util.WfcRelateFormDataUtil;
import com.zalmevel.workflow.pathdef.api.rest.todoc.WfpWorkflowTodocRest;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service("workflowCore_WfcTodocRest")
public class WfcTodocRestImpl implements WfcTodocRest {

    /**
     * Unlike the other delegating methods, the two result lookups set no sharding key and pass the
     * request ids straight to the service.
     */
    @Override
    public Boolean getDocResultByRequestId(long requestId, WeaUser user) {
        return this.getWfcTodocExecResultService(user).getResultByRequestId(requestId, user);
    }

    @Override
    public Map<Long, Boolean> getDocResultByRequestIds(List<Long> requestIdList, WeaUser user) {
        return this.getWfcTodocExecResultService(user).getDocResultByRequestIds(requestIdList, user);
    }

    @Override
    public Long workFlowTodoc(long folderId, long owner, boolean isOpenComment, long nodeId, boolean onLineHtml,
                             boolean offLineHtml, boolean pdf, boolean attachment, boolean isSHowInForm, long fieldId,
                             boolean isShowWaterMark, WeaUser user) {
        return null;
    }

    @Override
    public Long workFlowTodoc(long requestId, long nodeId, long actionId, Long folderId, int optType, WeaUser user) {
        try {
            // Set before the service call so its queries go to the request's shard. The finally
            // removes the key whether the call returns or throws.
            RequestShardingTableUtil.addSharingKey(requestId);
            return this.getWfcTodocExecResultService(user).workFlowTodoc(requestId, nodeId, actionId, folderId, optType, user);
        } finally {
            RequestShardingTableUtil.removeSharingKey();
        }
    }

    @Override
    public WfToDocFileResultDto wfToDocFile(WfToDocFileParamDto wfToDocFileParamDto, long loginUserId) {
        try {
            RequestShardingTableUtil.addSharingKey(wfToDocFileParamDto.getRequestId());
            // OrgUtil.getUser is called twice: once to pick the service for that user and once as
            // the user argument of the call.
            return getWfcTodocExecResultService(OrgUtil.getUser(loginUserId)).wfToDocFile(wfToDocFileParamDto, OrgUtil.getUser(loginUserId));
        } finally {
            RequestShardingTableUtil.removeSharingKey();
        }
    }

    /**
     * Gives saveDocToForm the request's related form id and that form's data id.
     */
    @Autowired
    private WfcRelateFormDataUtil relateFormDataUtil;

    @Autowired
    private FormDataAPIService formDataAPIService;

    @Autowired
    private WfFormLayoutService wfFormLayoutService;

    @RpcReference(group = "workflow_engine")
    private WfpWorkflowTodocRest wfpWorkflowTodocRest;

    /**
     * Puts the files of a saved-to-document result (online html, offline html and pdf, those that
     * were made) into the form field of the request's form data, as file options in that order.
     */
    @Override
    public Boolean saveDocToForm(WfToDocFileResultDto wfToDocFileResultDto, Long formFieldId, long userId, long requestId, WeaUser user) {
        // With no result or no positive field id there is nothing to write, so false is returned
        // before any sharding key is set.
        if (wfToDocFileResultDto == null || formFieldId == null || formFieldId <= 0) {
            return false;
        }
        try {
            RequestShardingTableUtil.addSharingKey(requestId);
            long formId = relateFormDataUtil.getRelateFormIdByRequestId(requestId, user);
            // The request's record in its related form. A dataId of 0 or less means there is no
            // record to update, and the method returns false.
            long dataId = relateFormDataUtil.getFormDataId(requestId, formId, user);
            if (dataId <= 0) {
                return false;
            }
            List<FormDataOptionDto> options = new ArrayList<>();
            // Each file id is added only when positive, and each file is named after the request
            // id. Example: requestId 1001 with online 0, offline 0 and pdf 57 gives one option
            // with content 1001.pdf and option id 57. If all three ids are 0 the list stays empty
            // and false is returned.
            addFileOption(options, wfToDocFileResultDto.getOnlineHtmlFileId(), requestId + ".html");
            addFileOption(options, wfToDocFileResultDto.getOfflineHtmlFileId(), requestId + ".zip");
            addFileOption(options, wfToDocFileResultDto.getPdfFileId(), requestId + ".pdf");
            if (options.isEmpty()) {
                return false;
            }
            FormDataDetailDto detail = new FormDataDetailDto();
            detail.setFieldId(formFieldId);
            detail.setDataOptions(options);
            FormDataDto dataDto = new FormDataDto();
            dataDto.setDataId(dataId);
            dataDto.setFormId(formId);
            // The single detail is copied into an ArrayList, so the details list is not the
            // fixed-size singleton list.
            dataDto.setDataDetails(new ArrayList<>(Collections.singletonList(detail)));
            dataDto.setModule(ModuleUtil.getModuleName());
            // The save is tagged with the WORKFLOW_TO_DOC operation type and made as the employee
            // of userId, not as the WeaUser argument.
            dataDto.setType(OperationType.WORKFLOW_TO_DOC);
            formDataAPIService.saveFieldData(dataDto, OrgUtil.getSimpleEmployeeById(userId));
            return true;
        } finally {
            RequestShardingTableUtil.removeSharingKey();
        }
    }

    /**
     * Skips non-positive ids. The option id is the file id as a string, and the option type is
     * file.
     */
    private void addFileOption(List<FormDataOptionDto> options, long fileId, String name) {
        if (fileId > 0) {
            FormDataOptionDto option = new FormDataOptionDto();
            option.setContent(name);
            option.setOptionId(String.valueOf(fileId));
            option.setType(ModuleSource.file);
            options.add(option);
        }
    }

    /**
     * The layout the request's form is shown in for saving: the node's layout when a node is given,
     * else the layout of the request's archive node.
     */
    @Override
    public Long getMultiLayoutId(WfcMultiLayoutIdParamDto wfcMultiLayoutIdParamDto, WeaUser user) {
        try {
            RequestShardingTableUtil.addSharingKey(wfcMultiLayoutIdParamDto.getRequestId());
            // A null or non-positive node id falls through to the archive-node command. A node
            // with no relation record gives null rather than the archive layout.
            if (wfcMultiLayoutIdParamDto.getNodeId() != null && wfcMultiLayoutIdParamDto.getNodeId() > 0) {
                WfpNodeFormRelateEntity nodeFormRelate = wfFormLayoutService.getLayoutIdByNodeId(
                        wfcMultiLayoutIdParamDto.getWorkflowId(), wfcMultiLayoutIdParamDto.getNodeId(), 0, user);
                return nodeFormRelate == null ? null : nodeFormRelate.getLayoutId();
            }
            // CommandExecutorUtil runs the command and returns its result as the layout id.
            return CommandExecutorUtil.execute(new DoGetArchiveNodeLayoutIdCmd(wfcMultiLayoutIdParamDto.getWorkflowId(),
                    wfcMultiLayoutIdParamDto.getRequestId(), user));
        } finally {
            RequestShardingTableUtil.removeSharingKey();
        }
    }

    @Override
    public Map<String, Object> workflowTodocByManual(long requestId, Long folderId, WeaUser user) {
        try {
            RequestShardingTableUtil.addSharingKey(requestId);
            // The service takes the request id as a string, so it is converted here.
            return this.getWfcTodocExecResultService(user).workflowTodocByManualNew(String.valueOf(requestId), folderId, user);
        } finally {
            RequestShardingTableUtil.removeSharingKey();
        }
    }

    /**
     * The folder the workflow's save-to-document setting saves into; null when the workflow has no
     * such setting or no folder is set.
     */
    @Override
    public Long getFolderId(long formId, long workflowId, WeaUser user) {
        // The remote call takes a list, so a one-element list is sent and this workflow's entry is
        // read back from the map. A null map is treated like a missing entry.
        Map<Long, WfpWorkflowToDocEntity> toDocSettings = wfpWorkflowTodocRest.getWfpWorkflowToDocEntityByWfIds(
                Collections.singletonList(workflowId), user);
        WfpWorkflowToDocEntity toDocSetting = toDocSettings == null ? null : toDocSettings.get(workflowId);
        // Example: a setting with saveDirectoryBrowser 0 yields null, while 42 yields 42.
        if (toDocSetting == null || toDocSetting.getSaveDirectoryBrowser() <= 0) {
            return null;
        }
        return toDocSetting.getSaveDirectoryBrowser();
    }

    /**
     * Looked up on each call through ServiceUtil for the given user and cast to the interface,
     * instead of being injected.
     */
    private WfcTodocExecResultService getWfcTodocExecResultService(WeaUser user) {
        return (WfcTodocExecResultService) ServiceUtil.getService(WfcTodocExecResultServiceImpl.class, user);
    }

}
