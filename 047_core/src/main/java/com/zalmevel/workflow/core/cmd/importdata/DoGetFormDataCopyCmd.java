/*
 * Builds the FormDataCopyDto that tells the form layer which fields of a source request's
 * main-table data to copy into a new request during approval import. Over RPC it reads the
 * workflow's import approval settings, its create node, that node's form relation and the
 * workflow's unique-mark field ids. It then locates the source request's form data and fills the
 * DTO's field list, flags, layout, permission and reference node. Nothing is written; the DTO is
 * only returned for a later copy step. The create node is looked up twice, once for the form
 * relation and once for the reference id.
 */
package com.zalmevel.workflow.core.cmd.importdata;

import com.zalmevel.common.form.data.log.OperationType;
import com.zalmevel.common.form.dto.data.FormDataCopyDto;
import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.workflow.application.form.service.WfFormFieldService;
import com.zalmevel.workflow.common.entity.formdef.FormDataEntity;
import com.zalmevel.workflow.common.entity.formdef.WfFormFieldEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.path.importset.WfpImportApprovalSetEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.base.WfpNodeBaseEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.nodeformrelate.WfpNodeFormRelateEntity;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.BoolTransUtil;
import com.zalmevel.workflow.core.form.util.WfcRelateFormDataUtil;
import com.zalmevel.workflow.core.form.util.WfcRelateFormUtil;
import com.zalmevel.workflow.core.util.flow.RequestCommonBaseUtil;
import com.zalmevel.workflow.pathdef.api.rest.context.WfpContextRest;
import com.zalmevel.workflow.pathdef.api.rest.mark.WfpGenerateMarkRest;
import com.zalmevel.workflow.pathdef.api.rest.path.WfpLoadPathConfigRest;
import com.zalmevel.workflow.pathdef.api.rest.pathnode.NodeFormRelateRest;
import com.zalmevel.workflow.pathdef.api.rest.pathnode.WfpNodeRest;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Autowired;

public class DoGetFormDataCopyCmd extends AbstractCommonCommand<FormDataCopyDto> {
    @RpcReference(group = "workflow_engine")
    private WfpLoadPathConfigRest wfpLoadPathConfigRest;

    @RpcReference(group = "workflow_engine")
    private NodeFormRelateRest nodeFormRelateRest;

    @RpcReference(group = "workflow_engine")
    private WfpNodeRest wfpNodeRest;


    @RpcReference(group = "workflow_engine")
    private WfpGenerateMarkRest wfpGenerateMarkRest;

    @RpcReference(group = "workflow_engine")
    protected WfpContextRest wfpContextRest;
    @Autowired
    protected WfFormFieldService wfFormFieldService;

    @Autowired
    WfcRelateFormDataUtil wfcRelateFormDataUtil;

    @Autowired
    WfcRelateFormUtil wfcRelateFormUtil;

    @Autowired
    RequestCommonBaseUtil requestCommonBaseUtil;


    /**
     * Request whose form data is the copy source; workflowId is the target workflow whose settings
     * and create node drive the copy.
     */
    long requestId;
    long workflowId;

    public BizLogContext getLogContext() {
        return null;
    }

    public DoGetFormDataCopyCmd(long requestId, long workflowId, WeaUser user) {
        this.requestId = requestId;

        this.user = user;
        this.workflowId = workflowId;
    }

    @Override
    public FormDataCopyDto execute(CommandContext commandContext) {
        WfpImportApprovalSetEntity wfpImportApprovalSetData = wfpLoadPathConfigRest.getWfpImportApprovalSetData(workflowId, user);
        // With no saved import settings an empty entity is used, so the getters below read unset
        // values instead of dereferencing null.
        if (wfpImportApprovalSetData == null) {
            wfpImportApprovalSetData = new WfpImportApprovalSetEntity();
        }

        // 获取流程第一个节点信息

        WfpNodeBaseEntity node = wfpNodeRest.getCreateNodeBaseInfo(workflowId, user.getUserId());


        // 获取流程表单信息
        WfpNodeFormRelateEntity nodeFormRelateEntity = nodeFormRelateRest.getNodeFormRelateByNodeIdAndWfId(workflowId, node.getId(), user.getUserId());
        FormDataCopyDto copyFormDataDto = new FormDataCopyDto();


        //默认只读保持与原流程相同
        Boolean importReadOnlyField = BoolTransUtil.toBool(wfpImportApprovalSetData.getImportReadOnlyField());
        // 非必导
        Long notNeedToReportField = wfpImportApprovalSetData.getNotNeedToReportField();
        // 获取流程的唯一标识字段ID列表
        List<Long> markFieldIdList = wfpGenerateMarkRest.getMarkFieldIdByWorkflowId(workflowId, user);
        // Field list rule: when notNeedToReportField is positive, the selected import fields come
        // first and the mark fields are appended; otherwise only mark fields are copied. E.g.
        // selected 11 and 12 with mark field 5 gives [11, 12, 5]; with the setting 0 or null it
        // gives [5]. Duplicates are not removed.
        if (notNeedToReportField != null && notNeedToReportField > 0) {
            // 需要导入字段
            List<WfFormFieldEntity> fieldBrowserValue = wfpImportApprovalSetData.getFieldBrowserValue();
            // fieldBrowserValue must be non-null whenever the setting is positive, or stream()
            // throws.
            List<Long> fieldIds = fieldBrowserValue.stream().map(WfFormFieldEntity::getId).collect(Collectors.toList());
            if(markFieldIdList.size()>0){
                fieldIds.addAll(markFieldIdList);
            }
            copyFormDataDto.setFieldIds(fieldIds);
        } else {
            List<Long> fieldIds = new ArrayList<>();
            if(markFieldIdList.size()>0){
                fieldIds.addAll(markFieldIdList);
            }

            copyFormDataDto.setFieldIds(fieldIds);

        }


        // The form data lookup takes a list, so the single request id is wrapped; at least one
        // entity must come back because the first one's data id is read.
        List<Long> requestIds = new ArrayList<>();
        requestIds.add(requestId);
        List<FormDataEntity> formDataEntities = wfcRelateFormDataUtil.getFormDataEntities(requestIds, user);
        // 主表id
        long dataId = formDataEntities.get(0).getDataId();


        copyFormDataDto.setDataId(dataId);

        // Import-read is always on; read-only follows the import setting, and relate and
        // defaultValue turn the stored flags into booleans.
        copyFormDataDto.setImportRead(1);
        copyFormDataDto.setReadOnlyValue(importReadOnlyField);
        copyFormDataDto.setNewLayout(true);
        copyFormDataDto.setRelate(BoolTransUtil.toBool(wfpImportApprovalSetData.getRelate())); // 建立关联
        copyFormDataDto.setDefaultValue(BoolTransUtil.toBool(wfpImportApprovalSetData.getDefaultValue())); // 默认值
        copyFormDataDto.setType(OperationType.APPROVE_IMPORT);


        /*
         * 创建节点表单关联分有布局和无布局两种情况，各自再区分是否启用节点权限。
         */
        if (null == nodeFormRelateEntity) {
            // Without a node form relation the copy uses neither a layout nor a node permission.
            copyFormDataDto.setPermissionId(null);
            copyFormDataDto.setMultiLayoutId(null);
        } else if (nodeFormRelateEntity.getLayoutId() <= 0) {
            // No layout (id 0 or below): the node permission applies only when its id is positive
            // and the enable flag is exactly 1.
            copyFormDataDto.setMultiLayoutId(null);
            if (nodeFormRelateEntity.getPermissionId() > 0 && nodeFormRelateEntity.getEnableNodePermission() == 1) {
                copyFormDataDto.setPermissionId(nodeFormRelateEntity.getPermissionId());
            } else {
                copyFormDataDto.setPermissionId(null);
            }
        } else {
            // With a layout any non-zero enable flag is accepted, so enable value 2 with
            // permission 7 gives permission 7 here but null in the no-layout branch.
            copyFormDataDto.setMultiLayoutId(nodeFormRelateEntity.getLayoutId());
            if (nodeFormRelateEntity.getPermissionId() > 0 && nodeFormRelateEntity.getEnableNodePermission() != 0) {
                copyFormDataDto.setPermissionId(nodeFormRelateEntity.getPermissionId());
            } else {
                copyFormDataDto.setPermissionId(null);
            }
        }



        // The reference id is the create node id as text, e.g. 42 becomes "42"; when no create
        // node is returned, refId stays unset.
        WfpNodeBaseEntity createNode = wfpNodeRest.getCreateNodeBaseInfo(workflowId, user.getUserId());
        if (createNode != null) {
            copyFormDataDto.setRefId(createNode.getId() + "");
        }



        return copyFormDataDto;


    }
}
