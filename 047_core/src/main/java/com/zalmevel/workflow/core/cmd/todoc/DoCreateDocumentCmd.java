/*
 * Creates a document from a workflow request and returns the Document that the remote
 * DocClientService.createByWorkflow gives back. execute first sets the name, creator, author,
 * folder and secret level from the to-doc config entity, the request base info and the user. It
 * then walks the configured doc-property mappings and matches each one against the folder's doc
 * fields. Fields of type 1 are copied directly onto Document properties by field id. Any other
 * matched mapping is passed on as a form-field to doc-field pair, together with option lists for
 * option components and the form data details. getSelectOptionId narrows the mappings to one
 * folder when the save folder is chosen by a form select field.
 */
package com.zalmevel.workflow.core.cmd.todoc;

import com.alibaba.fastjson.JSONObject;
import com.zalmevel.common.escheduler.util.DateUtil;
import com.zalmevel.common.form.component.base.ComponentType;
import com.zalmevel.common.form.data.FormData;
import com.zalmevel.common.form.data.detail.FormDataDetail;
import com.zalmevel.common.form.data.option.FormDataOption;
import com.zalmevel.common.form.data.option.FormDataOptionService;
import com.zalmevel.common.form.formapi.FormAPIService;
import com.zalmevel.common.form.metadata.field.FormField;
import com.zalmevel.common.hrm.entity.BrowserDataDto;
import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.teams.client.doc.domain.Document;
import com.zalmevel.teams.client.doc.domain.DocumentStatus;
import com.zalmevel.teams.client.doc.domain.Folder;
import com.zalmevel.teams.client.doc.domain.SimpleDocField;
import com.zalmevel.teams.client.doc.remote.DocClientService;
import com.zalmevel.teams.domain.user.SimpleEmployee;
import com.zalmevel.workflow.application.form.service.WfFormService;
import com.zalmevel.workflow.application.form.service.WfWeaFormService;
import com.zalmevel.workflow.application.seclevel.util.WfSecLevelUtil;
import com.zalmevel.workflow.common.constant.formdef.SystemContext;
import com.zalmevel.workflow.common.entity.core.flow.RequestBaseInfoEntity;
import com.zalmevel.workflow.common.entity.formdef.WfFieldValueEntity;
import com.zalmevel.workflow.common.entity.formdef.condition.WfFieldValueCondition;
import com.zalmevel.workflow.common.entity.org.WeaDepartMent;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.path.wftodoc.WfpWorkflowToDocEntity;
import com.zalmevel.workflow.common.entity.pathdef.path.wftodoc.docprop.WfpTodocDocPropEntity;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.core.form.util.WfcWeaFormUtil;
import com.zalmevel.workflow.core.util.classified.WfcClassifiedUtil;
import com.zalmevel.workflow.core.util.form.SysContextValueUtil;
import com.zalmevel.workflow.pathdef.api.rest.formdef.WfpRelateFormRest;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * 创建文档
 */
public class DoCreateDocumentCmd extends AbstractCommand<Document> {

    Logger log = LoggerFactory.getLogger(DoCreateDocumentCmd.class);

    @RpcReference
    private DocClientService docClientService;

    @Autowired
    private FormAPIService formAPIService;

    @Autowired
    private WfWeaFormService wfWeaFormService;

    @Autowired
    private WfcWeaFormUtil wfcWeaFormUtil;

    @Autowired
    private FormDataOptionService formDataOptionService;

    @Autowired
    private SysContextValueUtil sysContextValueUtil;

    @Autowired
    private WfcClassifiedUtil wfcClassifiedUtil;

    @Autowired
    private WfSecLevelUtil wfSecLevelUtil;

    @RpcReference(group = "workflow_engine")
    private WfpRelateFormRest wfpRelateFormRest;

    @Autowired
    private WfFormService wfFormService;

    /**
     * Component types whose values are held as option lists; for these, execute also sends the
     * field's options in optionMap.
     */
    private final ComponentType[] OPTION_COMPONENT = new ComponentType[] {ComponentType.Select, ComponentType.CheckBox, ComponentType.RadioBox, ComponentType.ImageRadioBox, ComponentType.ImageCheckBox};

    /**
     * Integer values of the searchable document statuses; a status mapped from the form (doc field
     * id 7) is applied only if it is in this list.
     */
    private List<Integer> docStatusList = DocumentStatus.searchableList().stream().map(DocumentStatus::value).collect(Collectors.toList());

    private WfpWorkflowToDocEntity wfpWorkflowToDocEntity;

    private String requestName;

    /**
     * Form data id used for every field-value and option lookup in execute.
     */
    private long dataId;

    /**
     * Request id used for the system-context values and the select-field lookup in
     * getSelectOptionId.
     */
    private long requestId;

    private RequestBaseInfoEntity requestBaseInfo;


    public DoCreateDocumentCmd(WfpWorkflowToDocEntity wfpWorkflowToDocEntity, String requestName, long requestId, long dataId, RequestBaseInfoEntity requestBaseInfo, WeaUser user){
        this.wfpWorkflowToDocEntity = wfpWorkflowToDocEntity;
        this.user = user;
        this.requestName = requestName;
        this.requestId = requestId;
        this.requestBaseInfo = requestBaseInfo;
        this.dataId = dataId;
    }

    @Override
    public Document execute(CommandContext commandContext) {
        // The request name is the default title; a mapping to doc field id 1 with a non-blank
        // value replaces it later.
        Document document = new Document();
        document.setName(requestName);
        document.setCreateTime(new Date());
        document.setLastUpdateTime(new Date());
        SimpleEmployee employee = OrgUtil.transWeaUser2Employee(user);
        String hrmId = "";
        // 0 takes the first person from the fixed browser value, and 1 reads the person from the
        // form field hrmResourceValue; any other value leaves hrmId empty, so the author falls
        // back to the current user.
        Integer fileManagerSelect = wfpWorkflowToDocEntity.getFileManagerSelect();
        // 固定值
        if (0 == fileManagerSelect){
            List<BrowserDataDto> hrmResourceBroswerValue = wfpWorkflowToDocEntity.getHrmResourceBroswerValue();
            if (hrmResourceBroswerValue != null && hrmResourceBroswerValue.size() > 0) {
                hrmId = hrmResourceBroswerValue.get(0).getId();
            }
        }

        // 根据表单选择
        else if (1 == fileManagerSelect){
            List<Long> hrmIds = new ArrayList<>();
            hrmIds.add(wfpWorkflowToDocEntity.getHrmResourceValue());
            // Only the first detail and its first option are used, so a multi-person field
            // contributes just its first entry.
            List<FormDataDetail> hrmDataDetailList = wfcWeaFormUtil.listFormDataDetailByFormDataIdAndFieldIds(dataId, hrmIds, user);
            if (hrmDataDetailList!=null&&hrmDataDetailList.size()>0){
                List<FormDataOption> dataOptions = hrmDataDetailList.get(0).getDataOptions();
                if (dataOptions != null && dataOptions.size() > 0) {
                    hrmId = dataOptions.get(0).getOptionId();
                }
            }
        }
        SimpleEmployee creater;
        // 如果获取到人员则为文档作者
        if (StringUtils.isNotEmpty(hrmId)){
            creater = OrgUtil.getSimpleEmployeeById(DataTransUtil.getLongValue(hrmId));
        }else {
            // 未获取到人员则取当前用户
            creater = employee;
        }
        // The creator is always the current user, while the author may be a different person
        // chosen above or by a later mapping with doc field id 8.
        document.setCreator(OrgUtil.transWeaUser2Employee(user));
        document.setAuthor(creater);
        document.setTenantKey(user.getTenantKey());
        Folder folder = new Folder();
        // The folder carries only its id, the configured save directory.
        folder.setId(wfpWorkflowToDocEntity.getSaveDirectoryBrowser());
        document.setFolder(folder);

        // 设置文档必填的密级
        int documentSeclevel = wfSecLevelUtil.getPublicResourceSecretLevel();
        String secLevelValidity = "";
        // 前提是工作流开启了密级
        Integer requestSeclevel = wfcClassifiedUtil.getRequestSecLevel(requestBaseInfo, user);
        // A request secret level of 0 leaves the public-resource level and an empty validity; any
        // other level replaces both, and the validity is empty when no base info was given.
        if (requestSeclevel != 0) {
            documentSeclevel = requestSeclevel;
            secLevelValidity = requestBaseInfo != null ?  requestBaseInfo.getSecValidity() : "";
        }
        document.setSecLevel(documentSeclevel);
        document.setValidity(secLevelValidity);

        // These start empty and are refilled only when mappings exist, so with no mappings
        // createByWorkflow receives empty maps and an empty detail list.
        FormData formData = new FormData();
        List<FormDataDetail> dataDetails = new ArrayList<>();
        Map<FormField, SimpleDocField> fieldIdMap =new HashMap<>();
        Map<Long,List<FormDataOption>> optionMap=new HashMap<>();
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        List<WfpTodocDocPropEntity> wfpTodocDocPropEntityList = wfpWorkflowToDocEntity.getWfpTodocDocPropEntityList();
        // The doc fields of the save folder, fetched once and searched by id for each mapping.
        List<SimpleDocField> docFieldList = getAllDocFields(wfpWorkflowToDocEntity.getSaveDirectoryBrowser(), this.user);
        Map<SystemContext,WfFieldValueEntity> systemContextValue = sysContextValueUtil.getMoreSystemContextValue(requestId, Arrays.asList(SystemContext.todocContexts),wfpWorkflowToDocEntity.getWorkflowId(),user);
        //额外参数：打印次数
        Map<String, Object> extraParams = new HashMap<>();
        if (wfpTodocDocPropEntityList != null && wfpTodocDocPropEntityList.size() >0) {
            Long selectOptionId = getSelectOptionId();
            // 判断目录的值是否选中
            if (selectOptionId != null) {
                // For example, if the select resolves to option 5, only mappings whose folder id
                // equals 5 are kept; a null id keeps all of them.
                wfpTodocDocPropEntityList = wfpTodocDocPropEntityList.stream().filter(entity -> entity.getFolderId().equals(selectOptionId)).collect(Collectors.toList());
            }

            for (WfpTodocDocPropEntity wfpTodocDocPropEntity : wfpTodocDocPropEntityList) {
                FormField formField = new FormField();
                SimpleDocField simpleDocField = new SimpleDocField();
                Long docId = wfpTodocDocPropEntity.getDocId();
                long fieldId = wfpTodocDocPropEntity.getFieldId();
                // A mapping whose docId matches no doc field of the folder is skipped entirely.
                List<SimpleDocField> simpleDocFields = docFieldList.stream().filter(t -> t.getId()!=null && t.getId().equals(docId)).collect(Collectors.toList());
                if (simpleDocFields!=null && simpleDocFields.size() > 0){
                    SimpleDocField simpleDoc = simpleDocFields.get(0);
                    int type = simpleDoc.getType();
                    Long id = simpleDoc.getId();
                    Object data = null;
                    SimpleEmployee simpleEmployeeById = null;
                    // A positive fieldId is a form field; zero or negative is a system-context
                    // code.
                    if (fieldId > 0) {
                        List<Long> fieldIds = new ArrayList<>();
                        fieldIds.add(fieldId);
                        String componentKey = simpleDoc.getComponentKey();
                        List<FormDataDetail> dataDetailList = wfcWeaFormUtil.listFormDataDetailByFormDataIdAndFieldIds(dataId, fieldIds, this.user);
                        if (dataDetailList !=null&&dataDetailList.size()>0) {
                            FormDataDetail detail = dataDetailList.get(0);
                            // Person and department fields yield the first option id, and other
                            // fields yield the rich content, falling back to the plain content.
                            if (componentKey.equals("Employee") || componentKey.equals("Department")) {
                                List<FormDataOption> dataOptions = detail.getDataOptions();
                                if (dataOptions != null && dataOptions.size() > 0) {
                                    data = dataOptions.get(0).getOptionId();
                                }
                            } else {
                                data = detail.getRichContent();
                                if (data == null) {
                                    data = detail.getContent();
                                }
                            }
                        }
                    } else {
                        // 获取的是系统上下文
                        int value = Integer.valueOf(fieldId + "");
                        WfFieldValueEntity wfFieldValueEntity = systemContextValue.get(SystemContext.getSystemContext(value));
                        data = wfFieldValueEntity.getValue();
                    }

                    String dataValue = DataTransUtil.null2String(data);
                    // 保存文档字段
                    if (type == 1) {
                        // 标题
                        if (id ==1) {
                            if (StringUtils.isNotBlank(dataValue)) {
                                document.setName(dataValue);
                            }
                            continue;
                        }
                        //编码
                        else if (id ==28){
                            if (StringUtils.isNotBlank(dataValue)) {
                                document.setDocumentCode(DataTransUtil.null2String(data));
                            }
                            continue;
                        }
                        //认证状态
                        else if (id ==7) {

                            // The status is taken only from a form field and only when its int
                            // value is a searchable status.
                            if (fieldId>0 && data!=null && docStatusList.contains(DataTransUtil.getIntValue(data))){
                                document.setDocStatus(DataTransUtil.getIntValue(data));
                            }
                            continue;
                        }
                        //作者
                        else if (id ==8) {

                            // Only a form field can set the author; it replaces the author chosen
                            // earlier only when an employee with that id is found.
                            if (fieldId>0 && data!=null) {
                                simpleEmployeeById = OrgUtil.getSimpleEmployeeById(DataTransUtil.getLongValue(data));
                                if (simpleEmployeeById !=null){
                                    document.setAuthor(simpleEmployeeById);
                                }
                            }
                            continue;
                        }
                        // 归档人
                        else if (id ==24) {
                            // The archive person is stored as the raw id, and only when an
                            // employee with that id exists; the same applies to the expired person
                            // below.
                            simpleEmployeeById = OrgUtil.getSimpleEmployeeById(DataTransUtil.getLongValue(data));
                            if (simpleEmployeeById !=null){
                                document.setArchivePerson(DataTransUtil.getLongValue(data));
                            }
                            continue;
                        }
                        // 失效人
                        else if (id ==26) {
                            simpleEmployeeById = OrgUtil.getSimpleEmployeeById(DataTransUtil.getLongValue(data));
                            if (simpleEmployeeById != null){
                                document.setExpiredPerson(DataTransUtil.getLongValue(data));
                            }
                            continue;
                        }
                        // 归档时间
                        else if (id ==25) {
                            if (data == null) {
                                continue;
                            }
                            try {
                                // The value is parsed as yyyy-MM-dd; if parsing fails, the failure
                                // is logged at info and the archive time stays unset.
                                Date parseDate = DateUtil.parse(data.toString(), "yyyy-MM-dd");
                                document.setArchiveTime(parseDate);
                                continue;
                            } catch (Exception e) {
                                log.info("归档时间转换失败，参数为 ="+data);
                                continue;
                            }
                        }
                        // 失效时间
                        else if (id ==27) {
                            if (data == null) {
                                continue;
                            }
                            try {
                                // The same yyyy-MM-dd parse is used as for the archive time; on
                                // failure the expiry time stays unset.
                                Date parseDate = DateUtil.parse(data.toString(), "yyyy-MM-dd");
                                document.setExpiredTime(parseDate);
                                continue;
                            } catch (Exception e) {
                                log.info("失效时间转换失败，参数为 ="+data);
                                continue;
                            }
                        }
                        else if (id ==38) {
                            if (data == null) {
                                continue;
                            }
                            // The knowledge category accepts only 0 or 1; any other value is
                            // logged and skipped.
                            if (DataTransUtil.getIntValue(data) == 0 || DataTransUtil.getIntValue(data) == 1) {
                                document.setDocCategory(DataTransUtil.getIntValue(data));
                            } else {
                                log.info("知识分类，参数格式不符合 ="+data);
                                continue;
                            }
                        }
                        // 版本号
                        else if (id == 18) {
                            if (data == null) {
                                continue;
                            }
                            // The version number is set from the int value of the field without a
                            // range check.
                            document.setVersionNumber(DataTransUtil.getIntValue(data));
                        }
                        // 部门
                        else if (id == 42) {
                            if (data == null) {
                                continue;
                            }
                            try {
                                // The department id is set only when OrgUtil finds a department
                                // for it; an exception is logged and the mapping skipped.
                                WeaDepartMent departMent = OrgUtil.getDepartMent(DataTransUtil.getLongValue(data));
                                log.info("部门id：data：{}",DataTransUtil.getLongValue(data));
                                if (departMent != null){
                                    log.info("部门：data：{}",DataTransUtil.getLongValue(data));
                                    document.setDepartmentId(DataTransUtil.getLongValue(data));
                                }
                            } catch (Exception e) {
                                log.info("err", e);
                                continue;
                            }
                        }
                        // 关键词
                        else if (id == 41) {
                            if (data == null) {
                                continue;
                            }
                            document.setKeywords(DataTransUtil.null2String(data));
                        }
                        // 打印次数
                        else if (id == 37) {
                            if (data == null) {
                                continue;
                            }
                            // The print count goes into extraParams rather than onto the Document.
                            extraParams.put("printCount",DataTransUtil.getIntValue(data));
                        }
                        // 封面
                        else if (id == 39) {
                            if (data == null) {
                                continue;
                            }
                            // The cover picture id must be positive to be set.
                            if (DataTransUtil.getLongValue(data) > 0) {
                                document.setCoverPictureId(DataTransUtil.getLongValue(data));
                            } else {
                                log.info("封面，参数格式不符合 ="+data);
                                continue;
                            }
                        }
                        // 多人协同编辑
                        else if (id == 35) {
                            if (data == null) {
                                continue;
                            }
                            // Collaborative editing, like the category, accepts only 0 or 1.
                            if (DataTransUtil.getIntValue(data) == 0 || DataTransUtil.getIntValue(data) == 1) {
                                document.setCoordinate(DataTransUtil.getIntValue(data));
                            } else {
                                log.info("多人协同编辑，参数格式不符合 ="+data);
                                continue;
                            }
                        }
                    }else {
                        formField.setId(fieldId);
                        simpleDocField.setId(docId);
                        // The map keeps this FormField that carries only the id; reassigning
                        // formField below changes the local variable, not the map entry.
                        fieldIdMap.put(formField,simpleDocField);
                        if (fieldId>0){
                            // Only positive form field ids are looked up; for system-context
                            // mappings, the pair is sent without options.
                            formField = formAPIService.getFormFieldById(fieldId, employee);
                            String componentKey = formField.getComponentKey();
                            ComponentType componentType = ComponentType.valueOf(componentKey);
                            boolean optionComponent = isOptionComponent(componentType);
                            if (optionComponent){
                                // The field's options within this form data are stored under the
                                // field id, so a repeated field id keeps only its last lookup.
                                List<FormDataOption> originFormDataOptions = formDataOptionService.queryOptionsByFieldId(Collections.singletonList(fieldId), dataId, employee);
                                optionMap.put(fieldId,originFormDataOptions);
                            }
                        }

                    }
                }
            }
            // The full form data with all details is fetched once, after the loop, and only when
            // there are mappings.
            formData = formAPIService.getFormDataContainsDataDetailsById(dataId, employee);
            dataDetails = formData.getDataDetails();
        }
        log.info("document:{},fieldIdMap:{},dataDetails:{},optionMap:{},extraParams:{},tenantkey:{}", JSONObject.toJSONString(document),JSONObject.toJSONString(fieldIdMap),JSONObject.toJSONString(dataDetails),JSONObject.toJSONString(optionMap),JSONObject.toJSONString(extraParams),employee.getTenantKey());
        // The document returned by the service replaces the locally built one, so the caller gets
        // the service's result.
        document = docClientService.createByWorkflow(document, fieldIdMap, dataDetails, optionMap, extraParams, employee);
        return document;
    }

    private boolean isOptionComponent(ComponentType componentType) {
        // The result is true when the type is one of the option component types.
        return Arrays.asList(OPTION_COMPONENT).contains(componentType);
    }

    private List<SimpleDocField> getAllDocFields(long folderId, WeaUser user){
        // The folder's doc fields are read as the employee with the user's id, within the user's
        // tenant.
        return docClientService.getDocFieldList(folderId, OrgUtil.getSimpleEmployeeById(user.getUserId()), user.getTenantKey());
    }
    // 获取select框的值
    private Long getSelectOptionId() {
        // 如果无需判断
        if (wfpWorkflowToDocEntity.getSaveDirectorySelect() == 0) {
            return null;
        }

        Long fieldId = wfpWorkflowToDocEntity.getSaveDirectoryOptionValue();
        // A negative option field id also means there is no filter.
        if (DataTransUtil.getLongValue(fieldId) < 0) {
            return null;
        }

        // 获取select的值，查询出程序值然后和从表单中比较
        WfFieldValueCondition fieldValueCondition = new WfFieldValueCondition();
        fieldValueCondition.setRequestId(requestId);
        fieldValueCondition.setDeleteType(0);
        fieldValueCondition.setFieldId(fieldId);
        // 主表id
        long relateFormId = wfpRelateFormRest.getFirstRelateForm(wfpWorkflowToDocEntity.getWorkflowId(), user.getUserId()).getId();
        fieldValueCondition.setRelateFormId(relateFormId);
        List<WfFieldValueEntity> fieldValueByValueCondition = wfFormService.getFieldValueByValueCondition(fieldValueCondition, user);
        if (fieldValueByValueCondition != null && fieldValueByValueCondition.size() > 0) {
            // The first matching value's idValues, as a Long, is the selected folder option; null
            // is returned when no value is found.
            return DataTransUtil.getLongValue(fieldValueByValueCondition.get(0).getIdValues());
        }
        return null;
    }
}
