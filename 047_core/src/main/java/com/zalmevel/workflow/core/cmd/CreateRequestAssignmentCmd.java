/*
 * Builds the initial values for a workflow form from the field mappings configured for a node, so
 * that a new or opened request can be pre-filled. The command gets its workflow, node and request
 * ids either from a front-end FormParam or from a plain parameter map. It then asks the remote
 * AddActionRest for the mapping list, loads the target fields, and turns each mapping into one
 * FormDataDetail. A mapping either reads a system variable (creator, operator and similar) or uses
 * a stored custom value. The ids are stored in fields by execute and read later by the helper
 * lookups, so execute must set them before any helper runs.
 */
package com.zalmevel.workflow.core.cmd;

import cn.hutool.core.convert.Convert;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.alibaba.nacos.common.utils.CollectionUtils;
import com.zalmevel.common.component.browser.entity.BrowserEntity;
import com.zalmevel.common.form.component.base.ComponentConfig;
import com.zalmevel.common.form.data.detail.FieldDescribeType;
import com.zalmevel.common.form.data.detail.FormDataDetail;
import com.zalmevel.common.form.data.option.FormDataOption;
import com.zalmevel.common.form.data.text.FormDataText;
import com.zalmevel.common.form.metadata.field.FormField;
import com.zalmevel.common.form.metadata.subform.SubForm;
import com.zalmevel.common.form.param.FormParam;
import com.zalmevel.eteams.file.client.file.FileObj;
import com.zalmevel.eteams.file.client.remote.FileClientService;
import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.teams.domain.user.SimpleEmployee;
import com.zalmevel.workflow.application.form.service.WfFormFieldService;
import com.zalmevel.workflow.common.cfg.org.service.DepartMentService;
import com.zalmevel.workflow.common.cfg.org.service.UserService;
import com.zalmevel.workflow.common.constant.formdef.WeaFieldTag;
import com.zalmevel.workflow.common.dto.addaction.GetPreNodeFieldMappingConfigDto;
import com.zalmevel.workflow.common.dto.addaction.GetPreNodeFieldMappingConfigResultDto;
import com.zalmevel.workflow.common.entity.addaction.WfpFieldMappingEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestBaseInfoEntity;
import com.zalmevel.workflow.common.entity.formdef.WfFieldOptionEntity;
import com.zalmevel.workflow.common.entity.formdef.WfFormFieldEntity;
import com.zalmevel.workflow.common.entity.formdef.condition.ConditionSpecialConfig;
import com.zalmevel.workflow.common.entity.formdef.condition.WfFormFieldCondition;
import com.zalmevel.workflow.common.entity.org.WeaDepartMent;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.core.api.rest.form.WfcFieldShowDataRest;
import com.zalmevel.workflow.core.dao.flow.RequestBaseDao;
import com.zalmevel.workflow.core.util.fieldmapping.ExecuteFieldMappingUtil;
import com.zalmevel.workflow.pathdef.api.rest.addaction.AddActionRest;
import com.zalmevel.workflow.pathdef.api.rest.pathnode.NodeFormRelateRest;
import com.zalmevel.workflow.pathdef.constant.FieldMappingFieldType;
import com.zalmevel.workflow.pathdef.constant.TempVariableEnum;
import com.zalmevel.workflow.pathdef.util.FieldMappingUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import javax.annotation.Resource;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * 流程创建 附加操作赋值
 */
public class CreateRequestAssignmentCmd extends AbstractCommand<List<FormDataDetail>> {
    private static Logger log = LoggerFactory.getLogger(CreateRequestAssignmentCmd.class);

    /**
     * Filled in by execute from the parameters; getFormFieldMap and getFormDataOptionsByOptionId
     * read workflowId, so they depend on execute having set it first.
     */
    private long workflowId;
    private long requestId;
    private long nodeId;

    /**
     * Set only by the front-end constructor; a non-null value is how execute tells a front-end
     * call from a map-based call.
     */
    private FormParam formParam;

    private Long layoutId;

    @Autowired
    UserService userService;
    @Autowired
    DepartMentService departMentService;
    @Autowired
    WfFormFieldService wfFormFieldService;
    @Autowired
    ExecuteFieldMappingUtil executeFieldMappingUtil;
    /**
     * Loads the display data for browser-type fields from a list of option ids; a null result is
     * handled differently from an empty list below.
     */
    @Resource(name = "workflow_WfcFieldShowDataRest")
    WfcFieldShowDataRest wfcFieldShowDataRest;
    /**
     * Remote service that supplies the field-mapping configuration for the workflow, node and
     * user.
     */
    @RpcReference(group = "workflow_engine")
    AddActionRest addActionRest;
    @RpcReference(group = "workflow_engine")
    NodeFormRelateRest nodeFormRelateRest;
    @Autowired
    FieldMappingUtil fieldMappingUtil;
    @Autowired
    RequestBaseDao requestBaseDao;
    /**
     * Used only on the front-end path to attach file details to image and attachment options.
     */
    @RpcReference
    FileClientService fileClientService;

    /**
     * Front-end entry: the ids are read later from the custom parameters of the FormParam, and
     * user is the inherited field from AbstractCommand.
     */
    public CreateRequestAssignmentCmd(FormParam params, WeaUser user) {
        this.formParam = params;
        this.user = user;
    }

    /**
     * Map-based entry: sets the inherited params map, which must hold workflowId and nodeId and
     * may hold requestId.
     */
    public CreateRequestAssignmentCmd(Map<String, Object> params, WeaUser user) {
        this.params = params;
        this.user = user;
    }

    @Override
    public List<FormDataDetail> execute(CommandContext commandContext) {
        //获取流程基础信息
        //是否是前端进入
        boolean isFrontInto = false;
        // On the front-end path the ids come only from customParam, and only when it contains
        // workflowId; otherwise they keep their defaults and the check below returns an empty
        // list.
        if (formParam != null) {
            isFrontInto = true;
            Map<String, Object> customParam = formParam.getCustomParam();
            if (customParam != null && customParam.containsKey("workflowId")) {
                workflowId = Convert.toLong(customParam.get("workflowId"), 0L);
                nodeId = Convert.toLong(customParam.get("nodeId"), 0L);
                requestId = Convert.toLong(customParam.get("requestId"), 0L);
                //测试用例直接返回
                boolean isTest = Convert.toBool(customParam.get("isTest"), false);
                // A test call returns an empty list unless executeFM is also true, in which case
                // the mappings are run as usual.
                if (isTest) {
                    boolean executeFM = Convert.toBool(customParam.get("executeFM"), false);
                    if (!executeFM) { //执行字段映射不返回
                        return new ArrayList<>();
                    }
                }
            }
            // Without a positive workflow and node id there is no mapping to look up. For example,
            // customParam {workflowId: 5} alone yields nodeId 0, so an empty list is returned.
            if (workflowId <= 0 || nodeId <= 0) {
                return new ArrayList<>();
            }
        } else {
            // The map path does no range check, so missing ids convert to 0 and are passed on as
            // they are.
            workflowId = Convert.toLong(params.get("workflowId"), 0L);
            nodeId = Convert.toLong(params.get("nodeId"), 0L);
            requestId = Convert.toLong(params.get("requestId"), 0L);
        }
        //获取创建人信息
        long creatorId = user.getUserId();
        //当前操作人 默认当前操作人取
        long currentOperatorId = user.getUserId();
        // The creator starts as the current user and is replaced by the stored request owner only
        // for an existing request (requestId > 0) that is found for the user's tenant; a new
        // request keeps the current user as creator.
        if (requestId > 0L) {
            RequestBaseInfoEntity requestBaseInfoEntity = requestBaseDao.findByRequestId(requestId, user.getTenantKey());
            if (requestBaseInfoEntity != null) {
                creatorId = requestBaseInfoEntity.getUserId();
            }
        }
        // The mapping query is built from the workflow, node and current user.
        GetPreNodeFieldMappingConfigDto getPreNodeFieldMappingConfigDto = new GetPreNodeFieldMappingConfigDto();
        getPreNodeFieldMappingConfigDto.setWorkflowId(workflowId);
        getPreNodeFieldMappingConfigDto.setNodeId(nodeId);
        getPreNodeFieldMappingConfigDto.setUserId(user.getUserId());

        GetPreNodeFieldMappingConfigResultDto preNodeFieldMappingConfig = addActionRest.getPreNodeFieldMappingConfig(getPreNodeFieldMappingConfigDto);

        //配置为空直接返回空数据
        List<WfpFieldMappingEntity> configList = preNodeFieldMappingConfig.getList();
        // No configured mappings means there is nothing to pre-fill, so an empty list is returned
        // before any field lookup.
        if (CollectionUtils.isEmpty(configList)) {
            return new ArrayList<>();
        }
        // The employee form of the user is built once and reused for every browser data query in
        // the loop.
        SimpleEmployee simpleEmployee = OrgUtil.transWeaUser2Employee(user);

        // Mappings are keyed by target field id, so each form field gets at most one value; when
        // two mappings target the same field, the first in the list is kept.
        Map<Long, WfpFieldMappingEntity> configMap = configList.stream().collect(Collectors.toMap(WfpFieldMappingEntity::getTargetField, v -> v, (k1, k2) -> k1));

        //获取字段映射字段信息
        Map<Long, WfFormFieldEntity> formFieldEntityMap = getFormFieldMap(new ArrayList<>(configMap.keySet()));
        List<FormDataDetail> list = new ArrayList<>();
        // Each target field produces at most one FormDataDetail. Fields that are missing, deleted
        // or of an unsupported option type are skipped, and any exception is caught per field so
        // the other fields are still returned.
        for (Long fieldId : configMap.keySet()) {
            try {
                WfFormFieldEntity formFieldEntity = formFieldEntityMap.get(fieldId);

                // A mapping whose target field was not returned by getFormFieldMap, or is flagged
                // as deleted, produces no entry.
                if (formFieldEntity == null || formFieldEntity.isDelete()) {
                    continue;
                }
                // The detail holds only the field identity at this point; the branches below add
                // either content, text or option data.
                FormDataDetail formDataDetail = getFormDataDetail(formFieldEntity);

                WfpFieldMappingEntity fieldMappingEntity = configMap.get(fieldId);

                // A non-null firstField means the value comes from a system variable; otherwise
                // the stored custom value of the mapping is used.
                if (fieldMappingEntity.getFirstField() != null) {
                    TempVariableEnum tempVariableEnum = TempVariableEnum.getTempVariableEnum(fieldMappingEntity.getFirstField());

                    // The creator id and the current operator id are both passed so the variable
                    // can resolve against either one; the current operator is always the calling
                    // user.
                    String sysFieldValue = fieldMappingUtil.getSysFieldValue(tempVariableEnum, creatorId, currentOperatorId, user.getTenantKey(), requestId, workflowId);

                    // Browser-type variables return a comma-separated id list that must be turned
                    // into options. For example "3,7" becomes ids ["3","7"], which are looked up
                    // so each option gets its display content.
                    if (tempVariableEnum.getFieldType() == FieldMappingFieldType.BROWSER || tempVariableEnum.getFieldType() == FieldMappingFieldType.RELATE_BROWSER) {
                        if (StringUtils.isNotBlank(sysFieldValue)) {
                            List<String> optionIds = Convert.toList(String.class, sysFieldValue.split(","));
                            //查询当前值对应的选项
                            List<BrowserEntity> browserEntities = wfcFieldShowDataRest.queryBrowserData(formFieldEntity, optionIds, simpleEmployee, user.getLanguageId());
                            // Only the entities found by the lookup become options. If the lookup
                            // returns null or an empty list, the field gets an empty option list
                            // rather than the raw ids.
                            if (CollectionUtils.isNotEmpty(browserEntities)) {
                                List<FormDataOption> dataOptions = browserEntities.stream().map(v -> {
                                    FormDataOption formDataOption = new FormDataOption();
                                    formDataOption.setOptionId(v.getDataId() + "");
                                    formDataOption.setContent(v.getContent());
                                    return formDataOption;
                                }).collect(Collectors.toList());
                                formDataDetail.setDataOptions(dataOptions);
                            } else {
                                formDataDetail.setDataOptions(new ArrayList<>());
                            }
                        } else {
                            // A blank browser variable is set as empty content, not as an empty
                            // option list.
                            formDataDetail.setContent("");
                        }
                    } else {
                        // Non-browser variables are used directly as text content.
                        formDataDetail.setContent(sysFieldValue);
                    }
                } else {
                    // A mapping with no custom value clears the field by setting empty content.
                    if (StringUtils.isEmpty(Convert.toStr((fieldMappingEntity.getCustomValue())))) {
                        formDataDetail.setContent("");
                    } else {
                        // The custom-process flag decides below whether the stored value is JSON
                        // prepared by the front end, with content and dataOptions keys, rather
                        // than a plain value.
                        boolean isCustomProcess = ExecuteFieldMappingUtil.isCustomProcess(formFieldEntity);

                        // Fields that are not option components keep their value as content or
                        // text; option components are built as option lists in the else branch.
                        if (!ComponentConfig.isOptionComponent(formFieldEntity.getFieldType())) {
                            //判断是否是文本类型
                            if (ComponentConfig.isTextAreaComponent(formFieldEntity.getFieldType())) {
                                // Text areas take actualValue from the mapping instead of
                                // customValue and store it as a FormDataText rather than as plain
                                // content.
                                FormDataText formDataText = new FormDataText();
                                formDataText.setContent(fieldMappingEntity.getActualValue());
                                formDataDetail.setDataText(formDataText);

                            } else if (ComponentConfig.isPositionComponent(formFieldEntity.getFieldType())) {
                                // Position values are stored as JSON with content, latitude and
                                // longitude. A missing content becomes "", and the coordinates are
                                // converted to Double.
                                Map<String, Object> jsonObject = JSON.parseObject(String.valueOf(fieldMappingEntity.getCustomValue()));
                                formDataDetail.setContent(Convert.toStr(jsonObject.get("content"), ""));
                                formDataDetail.setLatitude(Convert.toDouble(jsonObject.get("latitude")));
                                formDataDetail.setLongitude(Convert.toDouble(jsonObject.get("longitude")));
                            } else if (ComponentConfig.isMoneyComponent(formFieldEntity.getFieldType())) {
                                //金额类型
                                if (formFieldEntity.getOtherParams() != null && formFieldEntity.getOtherParams().get("type") != null) {
                                    // The money describe type is copied from the field's own
                                    // otherParams "type" only when that entry exists; the amount
                                    // itself is the custom value as a string.
                                    formDataDetail.setType(Convert.convert(FieldDescribeType.class, formFieldEntity.getOtherParams().get("type")));
                                }
                                formDataDetail.setContent(fieldMappingEntity.getCustomValue() + "");
                            } else if (isCustomProcess) { //自定义处理
                                // Custom-processed text fields store JSON, and only its content
                                // key is used; a missing key gives "".
                                Map<String, Object> jsonObject = JSON.parseObject(String.valueOf(fieldMappingEntity.getCustomValue()));
                                formDataDetail.setContent(Convert.toStr(jsonObject.get("content"), ""));
                            } else {
                                // All other plain fields use the custom value as its string form.
                                formDataDetail.setContent(fieldMappingEntity.getCustomValue() + "");
                            }
                        } else {
                            //选项类字段
                            FieldMappingFieldType fieldMappingFieldType = executeFieldMappingUtil.transFieldTag(formFieldEntity, true);
                            // An option field whose tag cannot be mapped to a
                            // FieldMappingFieldType is skipped and is not added to the result.
                            if (fieldMappingFieldType == null) {
                                continue;
                            }
                            //自定义处理，前端已经处理数据
                            if (isCustomProcess) {
                                if (fieldMappingFieldType == FieldMappingFieldType.RELATE_BROWSER) {
                                    //{"content":"dc","dataOptions":[{"optionId":"35","optionObj":{"courseCode":"J001","name":"javase-java基础","courseId":35},"content":"javase-java基础","name":"javase-java基础"}]}
                                    Map<String, Object> jsonObject = JSON.parseObject(String.valueOf(fieldMappingEntity.getCustomValue()));
                                    // The stored JSON must hold a dataOptions array; each
                                    // element's optionId is read as a string, and a missing
                                    // optionId becomes "".
                                    List<Map<String, Object>> dataOptionList = (List<Map<String, Object>>) jsonObject.get("dataOptions");
                                    List<String> optionIds = dataOptionList.stream().map(dataOption -> Convert.toStr(dataOption.get("optionId"), "")).collect(Collectors.toList());
                                    // An empty dataOptions array gives an empty option list
                                    // without calling the browser lookup.
                                    if (optionIds.isEmpty()) {
                                        formDataDetail.setDataOptions(new ArrayList<>());
                                    } else {
                                        //查询当前值对应的选项
                                        List<BrowserEntity> browserEntities = wfcFieldShowDataRest.queryBrowserData(formFieldEntity, optionIds, simpleEmployee, user.getLanguageId());
                                        //也需要回显，再缺省搜索回显，如果查不到存入的数据，则还是之前的数据
                                        //避免回显字段无值，当数据过大的时候前端无法回显，根据optionId走搜索回显，
                                        // 单行文本不支持跨库渲染,顾缺省手动存入content
                                        if (browserEntities == null) {
                                            // Only a null lookup result falls back to the stored
                                            // options. Each option's content is its stored
                                            // content, or its name when content is empty, so
                                            // {"optionId":"4","content":"","name":"A"} gives
                                            // option 4 with content "A".
                                            List<FormDataOption> dataOptions = dataOptionList.stream().map(v -> {
                                                FormDataOption formDataOption = new FormDataOption();
                                                formDataOption.setOptionId(v.get("optionId") + "");
                                                formDataOption.setContent(StringUtils.isNotEmpty(Convert.toStr(v.get("content"))) ? v.get("content") + "" : v.get("name") + "");
                                                return formDataOption;
                                            }).collect(Collectors.toList());
                                            formDataDetail.setDataOptions(dataOptions);
                                        } else {
                                            // When the lookup answers, its entities replace the
                                            // stored options, so an empty answer clears the field
                                            // even if options were stored.
                                            List<FormDataOption> dataOptions = browserEntities.stream().map(v -> {
                                                FormDataOption formDataOption = new FormDataOption();
                                                formDataOption.setOptionId(v.getDataId() + "");
                                                formDataOption.setContent(v.getContent());
                                                return formDataOption;
                                            }).collect(Collectors.toList());
                                            formDataDetail.setDataOptions(dataOptions);
                                        }
                                    }
                                }
                                else {
                                    Map<String, Object> jsonObject = JSON.parseObject(String.valueOf(fieldMappingEntity.getCustomValue()));
                                    // Other custom-processed option fields take the stored
                                    // dataOptions array as it is, converted to FormDataOption
                                    // objects.
                                    formDataDetail.setDataOptions(Convert.toList(FormDataOption.class, jsonObject.get("dataOptions")));
                                    WeaFieldTag weaFieldTag = WeaFieldTag.getWeaFieldTag(formFieldEntity.getFieldType());
                                    //前端进入时，为图片和附件字段补充文件详情
                                    if (isFrontInto && (weaFieldTag == WeaFieldTag.ImageComponent || weaFieldTag == WeaFieldTag.FileComponent) && CollectionUtils.isNotEmpty(formDataDetail.getDataOptions())) {
                                        // Option ids are taken as file ids and duplicates are
                                        // removed before one batch lookup, so two options pointing
                                        // at file 9 lead to a single request for 9.
                                        List<Long> fileIds = formDataDetail.getDataOptions().stream().map(v -> Convert.toLong(v.getOptionId())).distinct().collect(Collectors.toList());
                                        try {
                                            // The file lookup is limited to the user's tenant and
                                            // user id.
                                            List<FileObj> fileObjs = fileClientService.findFileObjs(user.getTenantKey(), fileIds, user.getUserId());
                                            if (CollectionUtils.isNotEmpty(fileObjs)) {
                                                // Files are indexed by file id with the first one
                                                // kept on duplicates; an option whose file is not
                                                // returned gets a null optionObj.
                                                Map<Long, FileObj> fieldObjMap = fileObjs.stream().collect(Collectors.toMap(FileObj::getFileid, v -> v, (a, b) -> a));
                                                formDataDetail.getDataOptions().forEach(v -> v.setOptionObj(fieldObjMap.get(DataTransUtil.getLongValue(v.getOptionId()))));
                                            }
                                        } catch (Exception e) {
                                            // A failed file lookup is only logged, and the options
                                            // are kept without file details.
                                            log.error("获取附件id失败,workflowId:" + workflowId + "~fileIds:" + fileIds, e);
                                        }
                                    }
                                }
                            } else if (fieldMappingFieldType == FieldMappingFieldType.BROWSER) {
                                //[{"id":"1","name":"角色1(常规角色)","content":"角色1(常规角色)"}
                                List<Map<String, Object>> optionList = JSON.parseObject(String.valueOf(fieldMappingEntity.getCustomValue()), new TypeReference<List<Map<String, Object>>>() {
                                });
                                // Non-custom browser values are a JSON array whose elements carry
                                // the id under "id", not "optionId"; a missing id becomes "".
                                List<String> optionIds = optionList.stream().map(dataOption -> Convert.toStr(dataOption.get("id"), "")).collect(Collectors.toList());
                                if (optionIds.isEmpty()) {
                                    formDataDetail.setDataOptions(new ArrayList<>());
                                } else {
                                    //查询当前值对应的选项
                                    List<BrowserEntity> browserEntities = wfcFieldShowDataRest.queryBrowserData(formFieldEntity, optionIds, simpleEmployee, user.getLanguageId());
                                    //也需要回显，再缺省搜索回显，如果查不到存入的数据，则还是之前的数据
                                    //避免回显字段无值，当数据过大的时候前端无法回显，根据optionId走搜索回显，
                                    // 单行文本不支持跨库渲染,顾缺省手动存入content
                                    if (browserEntities == null) {
                                        // As with the relate browser above, a null lookup falls
                                        // back to the stored entries, using content or else name
                                        // as the display text.
                                        List<FormDataOption> dataOptions = optionList.stream().map(v -> {
                                            FormDataOption formDataOption = new FormDataOption();
                                            formDataOption.setOptionId(v.get("id") + "");
                                            formDataOption.setContent(StringUtils.isNotEmpty(Convert.toStr(v.get("content"))) ? v.get("content") + "" : v.get("name") + "");
                                            return formDataOption;
                                        }).collect(Collectors.toList());
                                        formDataDetail.setDataOptions(dataOptions);
                                    } else {
                                        // A non-null lookup result replaces the stored entries
                                        // with the looked-up ids and content.
                                        List<FormDataOption> dataOptions = browserEntities.stream().map(v -> {
                                            FormDataOption formDataOption = new FormDataOption();
                                            formDataOption.setOptionId(v.getDataId() + "");
                                            formDataOption.setContent(v.getContent());
                                            return formDataOption;
                                        }).collect(Collectors.toList());
                                        formDataDetail.setDataOptions(dataOptions);
                                    }
                                }
                            } else if (fieldMappingFieldType == FieldMappingFieldType.CHECKBOX || fieldMappingFieldType == FieldMappingFieldType.RADIO || fieldMappingFieldType == FieldMappingFieldType.SELECT) {
                                //根据选项Id组装数据
                                List<FormDataOption> dataOptions = getFormDataOptionsByOptionId(formFieldEntity.getId(), fieldMappingEntity.getActualValue());
                                // Checkbox, radio and select fields resolve the comma-separated
                                // actualValue against the field's defined option names; other
                                // option types get an entry with no value set.
                                formDataDetail.setDataOptions(dataOptions);
                            }
                        }
                    }
                }
                // Only a field that reached this line without an exception or a skip is returned.
                list.add(formDataDetail);
            } catch (Exception e) {
                // The failing mapping is logged as JSON, and the loop goes on to the next field.
                log.error("流程创建时附加操作赋值失败:{}", JSON.toJSONString(configMap.get(fieldId)), e);
            }
        }
        // The result order follows the key order of configMap, which is a HashMap, so it is not
        // the order of the configured mappings.
        return list;

    }


    /**
     * Loads the form field definitions for the given ids within the current workflow, using the
     * workflowId set by execute, and indexes them by field id.
     */
    private Map<Long, WfFormFieldEntity> getFormFieldMap(List<Long> fieldList) {
        WfFormFieldCondition condition = new WfFormFieldCondition();
        condition.setWorkflowId(workflowId);
        condition.setFieldIdList(fieldList);
        Map<String, Object> otherParams = new HashMap<>();
        // subFormId is passed as 0 in the condition's other parameters, and the special config
        // asks for field layout detail.
        otherParams.put("subFormId", 0L);
        condition.setOtherParams(otherParams);
        condition.setSpecialConfig(ConditionSpecialConfig.CONDITION_FIELD_LAYOUT_DETAIL);
        List<WfFormFieldEntity> formFieldEntities = wfFormFieldService.getFormFieldByCondition(condition, user);
        // Fields are keyed by id with the first kept on duplicates; ids that are not returned are
        // simply absent, which execute treats as a skipped field.
        Map<Long, WfFormFieldEntity> formFieldEntityMap = formFieldEntities.stream().collect(Collectors.toMap(WfFormFieldEntity::getId, v -> v, (k1, k2) -> k1));

        return formFieldEntityMap;
    }

    /**
     * Builds an empty detail that only identifies the field by id and component type. It is linked
     * to its sub form only when the field belongs to a detail table.
     */
    private FormDataDetail getFormDataDetail(WfFormFieldEntity formFieldEntity) {
        FormDataDetail formDataDetail = new FormDataDetail();
        FormField formField = new FormField();
        formField.setId(formFieldEntity.getId());
        formField.setComponentKey(formFieldEntity.getFieldType());
        formDataDetail.setFormField(formField);
        //表单数据域ID，如果为空,代表的是主表数据
        if (formFieldEntity.isDetail()) {
            // The sub form is identified only by the detail table id of the field.
            SubForm subForm = new SubForm();
            subForm.setId(formFieldEntity.getDetailTableId());
            formDataDetail.setSubForm(subForm);
        }
        return formDataDetail;
    }

    /**
     * Resolves a system variable id into organisation options. Both the creator and operator
     * variants are always resolved from the current user, never from the request creator. An
     * unknown id returns null, while a known id with no matching data returns an empty list.
     */
    private List<FormDataOption> getFormDataOption(Long id) {
        List<FormDataOption> dataOptions = new ArrayList<>();
        TempVariableEnum tempVariableEnum = TempVariableEnum.getTempVariableEnum(id);
        if (tempVariableEnum == null) {
            return null;
        }
        switch (tempVariableEnum) {
            // Creator and operator both give one option holding the current user's id and name.
            case CREATOR:
            case OPERATOR:
                FormDataOption formDataOption = new FormDataOption();
                formDataOption.setOptionId(user.getUserId() + "");
                formDataOption.setContent(user.getUserName());
                dataOptions.add(formDataOption);
                break;
            case CREATOR_SUPERIOR:
            case OPERATOR_SUPERIOR:
                WeaUser manager = userService.getManager(user.getUserId());
                // The superior is added only when a manager is found with a non-null user id and a
                // non-zero main user id; otherwise the list stays empty.
                if (manager != null && manager.getUserId() != null && manager.getMainUserId() != 0) {
                    FormDataOption formDataOption2 = new FormDataOption();
                    formDataOption2.setOptionId(manager.getUserId() + "");
                    formDataOption2.setContent(manager.getUserName());
                    dataOptions.add(formDataOption2);
                }
                break;
            case CREATOR_OTHER_SUPERIOR:
            case OPERATOR_OTHER_SUPERIOR:
                // Each other manager becomes one option; the lambda parameter user here is the
                // manager, not the command's user field.
                List<WeaUser> otherManagers = userService.getOtherManagers(user.getUserId());
                otherManagers.stream().forEach(user -> {
                    FormDataOption formDataOption1 = new FormDataOption();
                    formDataOption1.setOptionId(user.getUserId() + "");
                    formDataOption1.setContent(user.getUserName());
                    dataOptions.add(formDataOption1);
                });
                break;
            case CREATOR_SUBORDINATE:
            case OPERATOR_SUBORDINATE:
                // Each direct subordinate becomes one option, in the order the user service
                // returns them.
                List<WeaUser> directBelongUser = userService.getDirectBelongUser(user.getUserId());
                directBelongUser.stream().forEach(user -> {
                    FormDataOption formDataOption1 = new FormDataOption();
                    formDataOption1.setOptionId(user.getUserId() + "");
                    formDataOption1.setContent(user.getUserName());
                    dataOptions.add(formDataOption1);
                });
                break;
            case CREATOR_DEPARTMENT:
            case OPERATOR_DEPARTMENT:
                FormDataOption formDataOption3 = new FormDataOption();
                formDataOption3.setOptionId(user.getDepartMentId() + "");
                // The option id is the user's department id, while the name is looked up from the
                // user's department through OrgUtil.
                formDataOption3.setContent(OrgUtil.getDepartMent(user.getUserId()).getDepartMentName());
                dataOptions.add(formDataOption3);
                break;
            case CREATOR_SUPERIOR_DEPARTMENT:
            case OPERATOR_SUPERIOR_DEPARTMENT:
                FormDataOption formDataOption5 = new FormDataOption();
                WeaDepartMent superDep = departMentService.getSuperDep(user.getDepartMentId());
                // The superior department is added only when it exists and has a positive id, so a
                // top-level department gives an empty list.
                if (superDep != null && superDep.getDepartMentId() > 0) {
                    formDataOption5.setOptionId(superDep.getDepartMentId() + "");
                    formDataOption5.setContent(superDep.getDepartMentName());
                    dataOptions.add(formDataOption5);
                }
                break;
            // Variables that are not organisation lookups give an empty list.
            default:
                break;

        }
        return dataOptions;
    }


    //根据选项ID组装数据
    private List<FormDataOption> getFormDataOptionsByOptionId(long fieldId, String optionIds) {
        // Turns a comma-separated list of option keys into options named from the field's defined
        // options. Empty input gives an empty list without a lookup.
        if (StringUtils.isEmpty(optionIds)) {
            return new ArrayList<>();
        }
        // Only options of this field in the current workflow with delete type 0 are queried.
        WfFormFieldCondition formFieldCondition = new WfFormFieldCondition();
        formFieldCondition.setFieldId(fieldId);
        formFieldCondition.setDeleteType(0);
        formFieldCondition.setWorkflowId(workflowId);
        //查询出所有的选项名
        Map<String, String> optionMap = wfFormFieldService.getFieldOptionsByCondition(formFieldCondition, user).stream().collect(Collectors.toMap(WfFieldOptionEntity::getKey, WfFieldOptionEntity::getName));
        // Input ids are kept in the given order, including repeats; they are not checked against
        // the defined options.
        List<String> optionIdList = Convert.toList(String.class, optionIds.split(","))               ;

        List<FormDataOption> list = new ArrayList<>();
        // A key with no matching defined option still gives an option, with null content. For
        // example "2,5" with defined options {2: "Red"} gives (2, Red) and (5, null).
        for (String optionId : optionIdList) {
                FormDataOption formDataOption = new FormDataOption();
                formDataOption.setOptionId(optionId);
                formDataOption.setContent(optionMap.get(optionId));
                list.add(formDataOption);
        }

        // Because toMap above has no merge function, duplicate option keys make it throw. In
        // execute, that exception is caught and the field is left out.
        return list;
    }


}
