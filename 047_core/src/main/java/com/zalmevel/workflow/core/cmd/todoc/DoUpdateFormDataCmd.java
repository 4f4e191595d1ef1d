/*
 * Writes references to generated documents into the workflow form field that is configured as the
 * document-formation target, then saves that field. It resolves the target field, the request's
 * form data id, the first related form and the current node's layout. It then builds one field
 * detail whose option list depends on the field's type tags. A document field gets the created
 * document. Other fields get the first online-HTML, offline-HTML and PDF result wherever that
 * output is enabled. In append mode, unless the field is single-line, existing options are kept
 * after the new ones. Configuration errors return -1; otherwise 1 is returned after the save call.
 */
package com.zalmevel.workflow.core.cmd.todoc;

import com.alibaba.fastjson.JSON;
import com.zalmevel.common.form.data.detail.FormDataDetail;
import com.zalmevel.common.form.data.log.OperationType;
import com.zalmevel.common.form.dto.data.FormDataDetailDto;
import com.zalmevel.common.form.dto.data.FormDataDto;
import com.zalmevel.common.form.dto.data.FormDataOptionDto;
import com.zalmevel.common.form.dto.field.FormFieldDto;
import com.zalmevel.common.form.formapi.FormAPIService;
import com.zalmevel.common.form.formapi.FormDataAPIService;
import com.zalmevel.common.form.formapi.FormFieldAPIService;
import com.zalmevel.common.form.metadata.ModuleSource;
import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.teams.client.doc.domain.Document;
import com.zalmevel.teams.domain.user.SimpleEmployee;
import com.zalmevel.workflow.common.constant.formdef.WfFieldTypeTag;
import com.zalmevel.workflow.common.entity.formdef.FormDataEntity;
import com.zalmevel.workflow.common.entity.formdef.WfFormFieldEntity;
import com.zalmevel.workflow.common.entity.formdef.WfpRelateFormEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.path.wftodoc.WfpWorkflowToDocEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.nodeformrelate.WfpNodeFormRelateEntity;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.BoolTransUtil;
import com.zalmevel.workflow.common.util.ModuleUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.core.constant.tohtml.WfTodocType;
import com.zalmevel.workflow.core.entity.todoc.WfTodoResultDto;
import com.zalmevel.workflow.core.form.util.WfcRelateFormDataUtil;
import com.zalmevel.workflow.core.form.util.WfcWeaFormUtil;
import com.zalmevel.workflow.pathdef.api.rest.formdef.WfpRelateFormRest;
import com.zalmevel.workflow.pathdef.api.rest.pathnode.NodeFormRelateRest;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * The Integer result is a status: -1 for an unusable field configuration, 1 after the save call
 * has been made.
 */
public class DoUpdateFormDataCmd extends AbstractCommand<Integer> {


    Logger logger = LoggerFactory.getLogger(DoUpdateFormDataCmd.class);

    @Autowired
    WfcWeaFormUtil wfcWeaFormUtil;

    @Autowired
    WfcRelateFormDataUtil wfcRelateFormDataUtil;

    @RpcReference(group = "workflow_engine")
    private NodeFormRelateRest nodeFormRelateRest;

    @RpcReference(group = "workflow_engine")
    private WfpRelateFormRest wfpRelateFormRest;
    @Autowired
    private FormAPIService formAPIService;
    @Autowired
    FormDataAPIService formDataAPIService;
    @Autowired
    FormFieldAPIService formFieldAPIService;

    WfpWorkflowToDocEntity wfpWorkflowToDocEntity;

    long requestId;

    long currentNodeId;

    /**
     * Results of this run's generation, each tagged with a doc type; at most the first entry of
     * each type is used.
     */
    List<WfTodoResultDto> wfTodoResultDtoList;

    /**
     * The created document; only used when the target field is tagged as a document field, both
     * for the new option and the appended content.
     */
    Document document;


    public DoUpdateFormDataCmd(WfpWorkflowToDocEntity wfpWorkflowToDocEntity, Document document, long requestId, long currentNodeId, List<WfTodoResultDto> wfTodoResultDtoList, WeaUser user) {
        this.wfpWorkflowToDocEntity = wfpWorkflowToDocEntity;
        this.user = user;
        this.requestId = requestId;
        this.document = document;
        this.currentNodeId = currentNodeId;
        this.wfTodoResultDtoList = wfTodoResultDtoList;
    }

    @Override
    public Integer execute(CommandContext commandContext) {


        // The target field's id is read from fileCoverFieldValue, not from fileCoverField, which
        // holds the cover-or-append switch.
        long fileCoverFieldValue = wfpWorkflowToDocEntity.getFileCoverFieldValue();
        //如果文档形成字段id是负数，信息错误
        if (fileCoverFieldValue < 0) {
            return -1;
        }

        List<Long> fieldIds = new ArrayList<>();
        fieldIds.add(fileCoverFieldValue);
        // The id list built here is reused later for the existing-value lookup and the single-line
        // check.
        List<WfFormFieldEntity> wfFieldList = wfcWeaFormUtil.getWfFieldList(fieldIds, user);
        //如果没有查到对应的表单字段 信息错误
        if (wfFieldList.isEmpty()) {
            return -1;
        }
        // Only one field was asked for, so only the first entry is used.
        WfFormFieldEntity entity = wfFieldList.get(0);
        //文档形成字段的类型标签信息记录
        List<WfFieldTypeTag> fieldTags = entity.getFieldTags();

        //文档是否覆盖
        boolean fileCoverField = BoolTransUtil.toBool(wfpWorkflowToDocEntity.getFileCoverField());

        List<Long> requestIds = new ArrayList<>();
        requestIds.add(requestId);

        List<FormDataEntity> formDataEntities = wfcRelateFormDataUtil.getFormDataEntities(requestIds, user);
        // The first form-data entity for this request supplies the data id that is saved.
        long dataId = formDataEntities.get(0).getDataId();

        long workflowId = wfpWorkflowToDocEntity.getWorkflowId();

        WfpRelateFormEntity relateForm = wfpRelateFormRest.getFirstRelateForm(workflowId, user.getUserId().longValue());
        // A missing related form yields formId -1, and the save still goes ahead with it.
        long formId = relateForm != null ? relateForm.getRelateKey() : -1;
        // Stays null when the current node has no form relation, so no layout is sent.
        Long layoutId = null;
        WfpNodeFormRelateEntity nodeFormRelateEntity = nodeFormRelateRest.getNodeFormRelateByNodeIdAndWfId(workflowId, currentNodeId, user.getUserId());
        if (null != nodeFormRelateEntity) {
            layoutId = nodeFormRelateEntity.getLayoutId();
        }

        logger.info("todoc 参数：docIds =" + JSON.toJSONString(wfTodoResultDtoList) + " fileCoverFieldValue =" + fileCoverFieldValue + " layoutId = " + layoutId + " formId " + formId + "dataId = " + dataId);
        FormDataDto dataDto = new FormDataDto();

        dataDto.setDataId(dataId);
        dataDto.setFormId(formId);
        dataDto.setLayoutMultiId(layoutId);
        SimpleEmployee employee = OrgUtil.transWeaUser2Employee(user);
        List<FormDataOptionDto> optionDtoList = new ArrayList<>();

        FormDataDetailDto formDataDetail = new FormDataDetailDto();
        // The same field id as fileCoverFieldValue, read again from the entity.
        formDataDetail.setFieldId(wfpWorkflowToDocEntity.getFileCoverFieldValue());
        //当为文档字段的情况下
        if (fieldTags.contains(WfFieldTypeTag.WF_DOCUMENT)) {
            //将文档设置到该字段的dataOption中
            FormDataOptionDto formDataOptionDto = new FormDataOptionDto();
            formDataOptionDto.setContent(document.getName());
            formDataOptionDto.setOptionId(document.getId() + "");
            formDataOptionDto.setType(ModuleSource.document);
            optionDtoList.add(formDataOptionDto);
        } else {
            //当为非文档字段的情况下
            //判断是否需要添加在线预览文档

            if (BoolTransUtil.toBool(wfpWorkflowToDocEntity.getOnlineHtml())) {
                // Filters by doc type and takes only the first match, so with two online-HTML
                // results only the first is linked. Results are linked as file options.
                List<WfTodoResultDto> workflowToDocEntities = wfTodoResultDtoList.stream().filter(t -> t.getDocType() == WfTodocType.ONLINE_HTML.getType()).collect(Collectors.toList());
                if (!workflowToDocEntities.isEmpty()) {
                    WfTodoResultDto dto = workflowToDocEntities.get(0);

                    FormDataOptionDto formDataOptionDto = new FormDataOptionDto();
                    formDataOptionDto.setContent(dto.getName());
                    formDataOptionDto.setOptionId(dto.getDocId() + "");
                    formDataOptionDto.setType(ModuleSource.file);
                    optionDtoList.add(formDataOptionDto);
                }
            }
            //判断是否需要线下预览文档
            if (BoolTransUtil.toBool(wfpWorkflowToDocEntity.getOfflineHtml())) {
                // The same first-match rule for offline-HTML results, and only when offline output
                // is enabled.
                List<WfTodoResultDto> workflowToDocEntities = wfTodoResultDtoList.stream().filter(t -> t.getDocType() == WfTodocType.OFFLINE_HTML.getType()).collect(Collectors.toList());
                if (!workflowToDocEntities.isEmpty()) {
                    WfTodoResultDto dto = workflowToDocEntities.get(0);

                    FormDataOptionDto formDataOptionDto = new FormDataOptionDto();
                    formDataOptionDto.setContent(dto.getName());
                    formDataOptionDto.setOptionId(dto.getDocId() + "");
                    formDataOptionDto.setType(ModuleSource.file);
                    optionDtoList.add(formDataOptionDto);
                }
            }
            //判断是否需要pdf文档
            if (BoolTransUtil.toBool(wfpWorkflowToDocEntity.getPdf())) {
                // The same first-match rule for PDF results. The option order is therefore always
                // online, offline, then PDF.
                List<WfTodoResultDto> workflowToDocEntities = wfTodoResultDtoList.stream().filter(t -> t.getDocType() == WfTodocType.PDF.getType()).collect(Collectors.toList());
                if (!workflowToDocEntities.isEmpty()) {
                    WfTodoResultDto dto = workflowToDocEntities.get(0);

                    FormDataOptionDto formDataOptionDto = new FormDataOptionDto();
                    formDataOptionDto.setContent(dto.getName());
                    formDataOptionDto.setOptionId(dto.getDocId() + "");
                    formDataOptionDto.setType(ModuleSource.file);
                    optionDtoList.add(formDataOptionDto);
                }
            }
        }

        //如果文档追加且字段不是单行文本字段，保留字段原有内容
        if (!fileCoverField && !checkIsSingleField(fieldIds)) {
            // Existing values are read through an employee converted back to the user type, for
            // the same data id and field.
            List<FormDataDetail> formDataDetails = wfcWeaFormUtil.listFormDataDetailByFormDataIdAndFieldIds(dataId, fieldIds, OrgUtil.transSimpleEmployee2WeaUser(employee));

            if (fieldTags.contains(WfFieldTypeTag.WF_DOCUMENT)) {
                StringBuilder stringBuilder = new StringBuilder();
                if (formDataDetails != null && !formDataDetails.isEmpty()) {
                    formDataDetails.forEach(dataDetail -> {
                        if (dataDetail.getDataOptions() != null && !dataDetail.getDataOptions().isEmpty()) {
                            dataDetail.getDataOptions().forEach(option -> {
                                // Each existing option's optionId value is added to the content with
                                // a trailing comma, and its option is kept after the new ones.
                                stringBuilder.append(option.getOptionId()).append(",");
                                FormDataOptionDto formDataOptionDto = new FormDataOptionDto();
                                formDataOptionDto.setContent(option.getContent());
                                formDataOptionDto.setOptionId(option.getOptionId());
                                formDataOptionDto.setType(option.getType());
                                optionDtoList.add(formDataOptionDto);
                            });
                        }
                    });
                }
                // On this append path the content is the existing option ids plus the new document
                // id, e.g. options 11 and 12 with document 30 give "11,12,30". With no existing
                // options it is just "30". Other paths set no content and send only the options.
                formDataDetail.setContent(stringBuilder.toString() + document.getId());
            } else if (fieldTags.contains(WfFieldTypeTag.WF_ANNEX)) {
                //如果为附件字段 保留原有附件
                if (formDataDetails != null && !formDataDetails.isEmpty()) {
                    formDataDetails.forEach(dataDetail -> {
                        if (dataDetail.getDataOptions() != null && !dataDetail.getDataOptions().isEmpty()) {
                            dataDetail.getDataOptions().forEach(option -> {

                                FormDataOptionDto formDataOptionDto = new FormDataOptionDto();
                                formDataOptionDto.setContent(option.getContent());
                                formDataOptionDto.setOptionId(option.getOptionId());
                                formDataOptionDto.setType(option.getType());
                                optionDtoList.add(formDataOptionDto);
                            });
                        }
                    });
                }
            }
        }
        // The shared option list is attached only after all branches have added to it, so new
        // options come before old ones.
        formDataDetail.setDataOptions(optionDtoList);

        List<FormDataDetailDto> dataDetails = new ArrayList<>();
        dataDetails.add(formDataDetail);
        dataDto.setDataDetails(dataDetails);
        dataDto.setModule(ModuleUtil.getModuleName());
        dataDto.setType(OperationType.WORKFLOW_TO_DOC);
        // The save is marked as a workflow-to-document operation, with the current node id as its
        // reference string.
        dataDto.setRefId(currentNodeId + "");
        logger.info("调用保存表单字段方法，入参：dataDto" + JSON.toJSONString(dataDto));
        // The return value of saveFieldData is not checked, and 1 follows once the call returns
        // without throwing.
        formDataAPIService.saveFieldData(dataDto, employee);
        return 1;
    }

    //校验字段是否是单行文本字段
    private boolean checkIsSingleField(List<Long> fieldIds) {

        // Returns true when the service lists at least one single-line field among the ids, and
        // false for a null or empty list.
        List<FormFieldDto> formFieldDtos = formFieldAPIService.listSingleLineField(fieldIds, OrgUtil.transWeaUser2Employee(user));
        if (formFieldDtos != null && !formFieldDtos.isEmpty()) {
            return true;
        }
        return false;

    }
}
