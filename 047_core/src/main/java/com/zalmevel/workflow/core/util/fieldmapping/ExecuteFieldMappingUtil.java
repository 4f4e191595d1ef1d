/*
 * Maps field values from a source workflow request's form onto a target request's form and writes
 * the result back. It also has side paths for add-action mapping rules and for pushing form data
 * into a custom ESB flow. The main path starts with getFieldMappingParams, which resolves ids into
 * a string-keyed Long map. fieldMappingProcess then loads the mapping rules, builds target and
 * source field definitions and values into an FmComponentExecuteDataDto, and hands it to
 * fieldMappingUtil; updateFormData turns the computed details into a WfFormDataDto saved through
 * wfcFmComponentUtil. The params map is shared and mutated along the way, and definitions must be
 * built before values, because values are appended to the definition objects held in the info
 * maps.
 */
package com.zalmevel.workflow.core.util.fieldmapping;

import cn.hutool.core.convert.Convert;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.google.common.base.Enums;
import com.google.common.collect.Lists;
import com.zalmevel.common.form.component.base.ComponentConfig;
import com.zalmevel.common.form.data.detail.FormDataDetail;
import com.zalmevel.common.form.data.log.OperationType;
import com.zalmevel.common.form.data.option.FormDataOption;
import com.zalmevel.common.form.searchentity.FormDataSearchEntity;
import com.zalmevel.esb.api.entity.EsbResponseEntity;
import com.zalmevel.esb.api.entity.EventParams;
import com.zalmevel.esb.api.service.EsbActionFlow;
import com.zalmevel.esb.common.sdk.businessForm.dto.setting.OutFieldValue;
import com.zalmevel.esb.common.sdk.businessForm.dto.setting.OutFormDto;
import com.zalmevel.esb.common.sdk.businessForm.dto.setting.OutFormTableDto;
import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.framework.spring.annotation.AopClass;
import com.zalmevel.workflow.application.form.service.WfFormFieldService;
import com.zalmevel.workflow.application.form.service.WfFormService;
import com.zalmevel.workflow.application.form.service.WfWeaFormService;
import com.zalmevel.workflow.common.constant.ModuleType;
import com.zalmevel.workflow.common.constant.core.global.GlobalConfigEnum;
import com.zalmevel.workflow.common.constant.formdef.FieldValueSpecialScene;
import com.zalmevel.workflow.common.constant.formdef.WeaFieldTag;
import com.zalmevel.workflow.common.constant.formdef.WfFieldTypeTag;
import com.zalmevel.workflow.common.constant.pathdef.fieldmpping.FieldMappingSysFieldEnum;
import com.zalmevel.workflow.common.dto.addaction.FieldMappingExecuteInfoEntity;
import com.zalmevel.workflow.common.dto.fieldmapping.FieldMappingExecuteResultDto;
import com.zalmevel.workflow.common.dto.fieldmapping.WfExecuteFieldInfoDto;
import com.zalmevel.workflow.common.dto.fieldmapping.WfExecuteFieldMappingDto;
import com.zalmevel.workflow.common.dto.fieldmapping.WfFmComponentFieldValueDto;
import com.zalmevel.workflow.common.dto.fieldmapping.WfFmFormDataDetailDto;
import com.zalmevel.workflow.common.dto.formrelate.WfFormDataDetailDto;
import com.zalmevel.workflow.common.dto.formrelate.WfFormDataDto;
import com.zalmevel.workflow.common.entity.addaction.WfpFieldMappingEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestBaseInfoEntity;
import com.zalmevel.workflow.common.entity.core.global.GlobalConfigEntity;
import com.zalmevel.workflow.common.entity.formdef.WfFieldValueEntity;
import com.zalmevel.workflow.common.entity.formdef.WfFormFieldEntity;
import com.zalmevel.workflow.common.entity.formdef.WfpContextFieldEntity;
import com.zalmevel.workflow.common.entity.formdef.WfpRelateFormEntity;
import com.zalmevel.workflow.common.entity.formdef.condition.RelateFormTypeCondition;
import com.zalmevel.workflow.common.entity.formdef.condition.WfFieldValueCondition;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.LogTenantUtil;
import com.zalmevel.workflow.common.util.ModuleUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.core.dao.flow.RequestBaseDao;
import com.zalmevel.workflow.core.dao.flowlog.WfcFmExecuteLogDao;
import com.zalmevel.workflow.core.form.util.WfcFormUtil;
import com.zalmevel.workflow.core.form.util.WfcRelateFormDataUtil;
import com.zalmevel.workflow.core.form.util.WfcWeaFormUtil;
import com.zalmevel.workflow.core.util.flow.WfcGlobalConfigUtil;
import com.zalmevel.workflow.pathdef.api.rest.addaction.AddActionRest;
import com.zalmevel.workflow.pathdef.api.rest.context.WfpContextRest;
import com.zalmevel.workflow.pathdef.api.rest.formdef.WfpRelateFormRest;
import com.zalmevel.workflow.pathdef.cmd.fieldmappingtable.FmComponentExecuteCmd;
import com.zalmevel.workflow.pathdef.constant.FieldMappingFieldType;
import com.zalmevel.workflow.pathdef.constant.FmTriggerSourceEnum;
import com.zalmevel.workflow.pathdef.entity.ExecuteFieldMappingDTO;
import com.zalmevel.workflow.pathdef.entity.FieldMappingEntity;
import com.zalmevel.workflow.pathdef.entity.FieldMappingFormEntity;
import com.zalmevel.workflow.pathdef.entity.FieldMappingFormFieldEntity;
import com.zalmevel.workflow.pathdef.entity.FieldMappingTempVariableEntity;
import com.zalmevel.workflow.pathdef.entity.FmFormDataDetailDto;
import com.zalmevel.workflow.pathdef.entity.FmFormDataDto;
import com.zalmevel.workflow.pathdef.entity.fieldmappingtable.FmComponentExecuteDataDto;
import com.zalmevel.workflow.pathdef.entity.fieldmappingtable.FmComponentFieldDto;
import com.zalmevel.workflow.pathdef.entity.fieldmappingtable.FmComponentFieldValueDto;
import com.zalmevel.workflow.pathdef.util.FieldMappingUtil;

import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.collections.MapUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * Spring-managed component whose own state is the injected collaborators plus the three type
 * lists. Everything that belongs to a single execution travels in method parameters and DTOs, so
 * concurrent calls share nothing mutable here.
 */
@AopClass
@Component
public class ExecuteFieldMappingUtil {

    private static Logger log = LoggerFactory.getLogger(ExecuteFieldMappingUtil.class);

    /**
     * Component keys for which isCustomProcess reports true. For wea forms,
     * getFieldMappingFormEntity uses that answer to set the target's custom flag.
     */
    private static List<String> needCustomFieldType = Lists.newArrayList("FileComponent", "ImageComponent", "ComboSelect",
            "ImageRadioBox", "ImageCheckBox", "TreeSelect", "PositionComponent", "ProgressBar", "EinvoiceComponent", "Raty", "SignatureComponent", "Switch",
            "EmployeeScope", "Cascader", "RelateBrowser", "EmployeeShare",
            "Cascader", "Country", "Province", "City", "District", "EmployeeOrganization");

    /**
     * Component keys that transFieldTag maps straight to BROWSER for wea forms. The check runs
     * before the generic WeaFieldTag lookup.
     */
    private static List<String> needDataOptions = Lists.newArrayList("Cascader", "Country", "Province", "City", "District");

    /**
     * Field types whose mapped value is the stored id list (idValues) rather than the display
     * text. The display text is kept separately as optionName. Both getFmComponentFieldValueDto
     * and getFieldMappingFormEntity consult this list when copying values.
     */
    List<FieldMappingFieldType> needReadIdFieldType = Lists.newArrayList(
            FieldMappingFieldType.ANNEX,
            FieldMappingFieldType.BROWSER,
            FieldMappingFieldType.ELECTRONIC_INVOICE,
            FieldMappingFieldType.RELATE_BROWSER,
            FieldMappingFieldType.SIGNATURE,
            FieldMappingFieldType.RADIO,
            FieldMappingFieldType.CHECKBOX,
            FieldMappingFieldType.IMAGE_RADIOBOX,
            FieldMappingFieldType.IMAGE_CHECKBOX,
            FieldMappingFieldType.SELECT,
            FieldMappingFieldType.EMPLOYEE_SHARE,
            FieldMappingFieldType.EMPLOYEE_SCOPE,
            FieldMappingFieldType.EMPLOYEE_ORGANIZATION,
            FieldMappingFieldType.CASCADE,
            FieldMappingFieldType.SWITCH
    );

    /**
     * Remote service that supplies stored mapping rules for the deprecated id-based loader and the
     * out-form definition read by executeCustomMapping.
     */
    @RpcReference(group = "workflow_engine")
    AddActionRest addActionRest;

    @Autowired
    FieldMappingUtil fieldMappingUtil;

    @Autowired
    WfcWeaFormUtil wfcWeaFormUtil;

    @Autowired
    WfcFmExecuteLogDao wfcFmExecuteLogDao;

    @RpcReference(group = "workflow_engine")
    protected WfpContextRest wfpContextRest;

    @RpcReference(group = "workflow_engine")
    private WfpRelateFormRest wfpRelateFormRest;

    @Autowired
    WfFormService wfFormService;

    @Autowired
    RequestBaseDao requestBaseDao;

    @Autowired
    WfcFormUtil wfcFormUtil;

    @Autowired
    WfcRelateFormDataUtil wfcRelateFormDataUtil;

    @Autowired
    WfWeaFormService wfWeaFormService;

    @Autowired
    WfFormFieldService wfFormFieldService;

    /**
     * Gateway for most form and request reads and writes here: request lookup, first relate form,
     * field lists, field values, detail row counts and changeFormData. Calls that take a
     * ModuleType go through it.
     */
    @Autowired
    WfcFmComponentUtil wfcFmComponentUtil;

    /**
     * Triggers the ESB flow at the end of executeCustomMapping.
     */
    @Autowired
    EsbActionFlow esbActionFlow;

    /**
     * Source of the MATCH_BY_VALUEKEY global setting read by matchByValueKey.
     */
    @Autowired
    WfcGlobalConfigUtil wfcGlobalConfigUtil;
    /**
     * Decides per tenant whether writeExecuteLog actually prints.
     */
    @Autowired
    LogTenantUtil logTenantUtil;

    /**
     * 更新表单数据
     * @param fmFormDataDto
     * @param fieldMappingMap
     * @param user
     * @param customValue
     * @param operationType
     * @return
     */
    public boolean updateFormData(FmFormDataDto fmFormDataDto, Map<String, Long> fieldMappingMap, WeaUser user, Map<String, String> customValue, OperationType operationType) {
        // Passes a null execute DTO. The module type therefore falls back to
        // ModuleUtil.getModuleType(), and no attachment field is flagged for copying.
        return updateFormData(fmFormDataDto, fieldMappingMap, user, customValue, operationType, null);
    }

    /**
     * 更新表单数据
     * @param fmFormDataDto
     * @param fieldMappingMap
     * @param user
     * @param customValue
     * @param operationType
     * @return
     */
    public boolean updateFormData(FmFormDataDto fmFormDataDto, Map<String, Long> fieldMappingMap, WeaUser user, Map<String, String> customValue, OperationType operationType, WfExecuteFieldMappingDto executeFieldMappingDto) {
        // With nothing computed, the form is left untouched and true is returned. System fields
        // are not updated either, because that step comes after the form write.
        if (CollectionUtils.isEmpty(fmFormDataDto.getDataDetails())) {
            return true;
        }
        // Keys come from getFieldMappingParams or the add-action execute info. When
        // getFieldMappingParams had no target request, "requestId" and "dataId" are absent, so
        // these getters yield null.
        Long requestId = fieldMappingMap.get("requestId");
        WfFormDataDto wfFormDataDto = new WfFormDataDto();
        wfFormDataDto.setRequestId(requestId);
        wfFormDataDto.setFormId(fieldMappingMap.get("formId"));
        wfFormDataDto.setDataId(fieldMappingMap.get("dataId"));
        ModuleType moduleType;
        // A target module type on the execute DTO wins; otherwise the module of the current
        // context is used. The same moduleType is reused for the row insert, the main write and
        // the system-field update.
        if (executeFieldMappingDto != null && executeFieldMappingDto.getTargetModuleType() != null) {
            moduleType = executeFieldMappingDto.getTargetModuleType();
        } else {
            moduleType = ModuleUtil.getModuleType();
        }
        wfFormDataDto.setModule(moduleType.getEntityType().name());
        wfFormDataDto.setWorkflowId(fieldMappingMap.get("workflowId"));
        wfFormDataDto.setRelateFormId(fieldMappingMap.get("relateFormId"));
        wfFormDataDto.setOperateType(operationType);
        // Flags forwarded to changeFormData. execMonitor and execRelate come from the DTO (the
        // three-argument updateFormData copies them from the request), and coverMap defaults to an
        // empty map when none was computed. The client is reported as mobile or pc, while
        // moneyTypeUseDefault and crossLayout are always true on this path.
        Map<String, Object> otherParams = new HashMap<>();
        otherParams.put("execMonitor", fmFormDataDto.isExecMonitor());
        otherParams.put("execRelate", fmFormDataDto.isExecRelate());
        otherParams.put("coverMap", Optional.ofNullable(fmFormDataDto.getCoverMap()).orElse(new HashMap<>()));
        otherParams.put("refId", fieldMappingMap.get("refId"));//绑定一下节点id
        otherParams.put("client", fmFormDataDto.isMobile() ? "mobile" : "pc");
        otherParams.put("moneyTypeUseDefault", true);
        otherParams.put("crossLayout", true);
        wfFormDataDto.setOtherParams(otherParams);
        List<FmFormDataDetailDto> dataDetails = fmFormDataDto.getDataDetails();
        List<FmFormDataDetailDto> sysDataDetails = new ArrayList<>();
        List<WfFormDataDetailDto> fieldValues = new ArrayList<>();
        List<WfFormDataDetailDto> rowIdFieldValues = new ArrayList<>();
        Set<Long> rowIdSet = new HashSet<>();
        //处理存在rowId时的数据
        for (FmFormDataDetailDto fmFormDataDetailDto : dataDetails) {
            if (fmFormDataDetailDto.getFieldId() < 0) {
                sysDataDetails.add(fmFormDataDetailDto);
                continue;
            }
            WfFormDataDetailDto wfFormDataDetailDto = new WfFormDataDetailDto();
            // Form fields are addressed by field id, anything else by context id. The same numeric
            // id is placed in whichever slot matches.
            if (fmFormDataDetailDto.isFormField()) {
                wfFormDataDetailDto.setFieldId(fmFormDataDetailDto.getFieldId());
            } else {
                wfFormDataDetailDto.setContextId(fmFormDataDetailDto.getFieldId());
            }
            // Builds the customValue key. The plain field id is used first; a "_<row>" suffix is
            // added only when customValue is non-empty, lacks the plain key and the detail has a
            // row index above 0. Example: field 123 on row 2 with customValue holding "123_2"
            // looks up "123_2". If customValue holds "123", every row of that field gets the same
            // value.
            String fieldKey = String.valueOf(fmFormDataDetailDto.getFieldId());
            if (MapUtils.isNotEmpty(customValue) && !customValue.keySet().contains(fieldKey) && fmFormDataDetailDto.getDataIndex() != null && fmFormDataDetailDto.getDataIndex() > 0) {
                fieldKey += "_" + fmFormDataDetailDto.getDataIndex();
            }
            //判断自定义设置值

            if (MapUtils.isNotEmpty(customValue) && customValue.keySet().contains(fieldKey)) {
                String tempValueStr = customValue.get(fieldKey);
                try {
                    JSON.parseArray(tempValueStr, FormDataOption.class);
                    Map<String, Object> extendParams = new HashMap<>();
                    extendParams.put("dataOptions", tempValueStr);
                    fmFormDataDetailDto.setExtendParams(extendParams);
                } catch (Exception e) {
                    wfFormDataDetailDto.setValue(tempValueStr);
                    // When a plain custom value overrides the computed one, an older dataOptions
                    // entry would contradict it. The remaining entries are therefore copied into a
                    // new map without it.
                    if (MapUtils.isNotEmpty(fmFormDataDetailDto.getExtendParams()) && fmFormDataDetailDto.getExtendParams().keySet().contains("dataOptions")) {
                        Map<String, Object> extendParams = new HashMap<>();
                        for (Map.Entry<String, Object> entry : fmFormDataDetailDto.getExtendParams().entrySet()) {
                            if ("dataOptions".equals(entry.getKey())) {
                                continue;
                            }
                            extendParams.put(entry.getKey(), entry.getValue());
                        }
                        fmFormDataDetailDto.setExtendParams(extendParams);
                    }
                }
            } else {
                wfFormDataDetailDto.setValue(fmFormDataDetailDto.getContent());
            }
            // Attachment fields listed in needCopyAttachField are marked with needCopy="true". The
            // existing extendParams map receives the flag when there is one, and a new map is
            // created otherwise.
            if (executeFieldMappingDto != null && CollectionUtils.isNotEmpty(executeFieldMappingDto.getNeedCopyAttachField()) && executeFieldMappingDto.getNeedCopyAttachField().contains(fmFormDataDetailDto.getFieldId())) {
                Map<String, Object> extendParams = Optional.ofNullable(fmFormDataDetailDto.getExtendParams()).orElse(new HashMap<>());
                extendParams.put("needCopy", "true");
                fmFormDataDetailDto.setExtendParams(extendParams);
            }
            // otherParams gets the detail's extendParams map itself. extendParams gets a
            // String-to-String copy made with hutool Convert.toMap and wrapped in a new HashMap,
            // so the rowId added below lands only in the copy.
            wfFormDataDetailDto.setOtherParams(fmFormDataDetailDto.getExtendParams());
            wfFormDataDetailDto.setTableIndex(fmFormDataDetailDto.getDataIndex());
            wfFormDataDetailDto.setExtendParams(new HashMap<String, Object>(Convert.toMap(String.class, String.class, fmFormDataDetailDto.getExtendParams())));

            // A rowId binds the value to a particular detail row. It is stored as a string in
            // extendParams so rowIdSpecialProcess can read it back, and the id goes into rowIdSet
            // for the existence check.
            if (fmFormDataDetailDto.getRowId() != null) {
                Map<String, Object> extendParams = Optional.ofNullable(wfFormDataDetailDto.getExtendParams()).orElse(new HashMap<>());
                extendParams.put("rowId", String.valueOf(fmFormDataDetailDto.getRowId()));
                wfFormDataDetailDto.setExtendParams(extendParams);
                rowIdFieldValues.add(wfFormDataDetailDto);
                rowIdSet.add(fmFormDataDetailDto.getRowId());
            } else {
                fieldValues.add(wfFormDataDetailDto);
            }
        }
        // Must run before fieldValues is set. rowIdSpecialProcess writes rows that do not exist
        // yet through this same wfFormDataDto and then empties its fieldValues. It also removes
        // those entries from rowIdFieldValues, so only rows that already exist are appended here
        // for the main update.
        rowIdSpecialProcess(rowIdSet, rowIdFieldValues, fieldMappingMap, wfFormDataDto, user, moduleType);
        wfFormDataDto.setFieldValues(fieldValues);
        wfFormDataDto.getFieldValues().addAll(rowIdFieldValues);
        Boolean res = false;
        // Logs the full payload before the write. On failure it logs again and rethrows, so the
        // caller sees the exception and updateSysField is never reached.
        try {
            writeExecuteLog(user,requestId, "4、更新值[wfFormDataDto]json:" + JSON.toJSONString(wfFormDataDto));
            res = wfcFmComponentUtil.changeFormData(wfFormDataDto, user, moduleType);
        } catch (Exception e) {
            writeExecuteLog(user,requestId, "4.1、字段更新报错[wfFormDataDto]json:" + JSON.toJSONString(wfFormDataDto));
            log.info("4.1、字段更新报错,requestId:" + requestId + "==json:{}", JSON.toJSONString(wfFormDataDto));
            log.error("err", e);
            throw e;
        }
        // System fields such as request name and level are written after the form data and only
        // when that write did not throw. The returned value is the result of changeFormData alone.
        updateSysField(sysDataDetails, requestId, user, moduleType);
        return res;
    }

    @Deprecated
    public boolean executeFieldMapping(WfExecuteFieldMappingDto executeFieldMappingDto) {
        writeExecuteLog(executeFieldMappingDto.getUser(),executeFieldMappingDto.getTargetRequestId(), "1、进入字段赋值组件json:" + JSON.toJSONString(executeFieldMappingDto));
        Map<String, Long> fieldMappingParams = getFieldMappingParams(executeFieldMappingDto);
        FmFormDataDto fmFormDataDto = fieldMappingProcess(executeFieldMappingDto, fieldMappingParams);
        updateFormData(fmFormDataDto, fieldMappingParams, executeFieldMappingDto);
        return true;
    }

    /**
     * 查询字段赋值结果并且更新表单
     * @param executeFieldMappingDto
     * @return
     */
    public FieldMappingExecuteResultDto executeFieldMappingV2(WfExecuteFieldMappingDto executeFieldMappingDto) {
        writeExecuteLog(executeFieldMappingDto.getUser(),executeFieldMappingDto.getTargetRequestId(), "1、进入字段赋值组件json:" + JSON.toJSONString(executeFieldMappingDto));
        Map<String, Long> fieldMappingParams = getFieldMappingParams(executeFieldMappingDto);
        FmFormDataDto fmFormDataDto = fieldMappingProcess(executeFieldMappingDto, fieldMappingParams);
        // With isNeedUpdateData false the mapping is still computed and can be returned to the
        // caller, but nothing is written to the target form.
        if (executeFieldMappingDto.isNeedUpdateData()) {
            updateFormData(fmFormDataDto, fieldMappingParams, executeFieldMappingDto);
        }
        updateListTitle(executeFieldMappingDto,fmFormDataDto,executeFieldMappingDto.getTargetModuleType());
        return buildResult(fmFormDataDto, fieldMappingParams, executeFieldMappingDto);
    }

    /**
     * success is set to true unconditionally here. Detail data is attached only when
     * isNeedReturnData is set. An extendParams entry "filterReturnField" restricts the result to
     * the listed field ids. Example: filter [101, 102] with computed fields 101 and 103 returns
     * only 101; a present but empty filter returns nothing.
     */
    private FieldMappingExecuteResultDto buildResult(FmFormDataDto fmFormDataDto, Map<String, Long> fieldMappingParams, WfExecuteFieldMappingDto executeFieldMappingDto) {
        FieldMappingExecuteResultDto fieldMappingExecuteResultDto = new FieldMappingExecuteResultDto();
        fieldMappingExecuteResultDto.setSuccess(true);
        if (executeFieldMappingDto.isNeedReturnData()) {
            if (CollectionUtils.isEmpty(fmFormDataDto.getDataDetails())) {
                fieldMappingExecuteResultDto.setWfFmFormDataDetailDtos(new ArrayList<>());
            } else {
                boolean isFilterField = false;
                List<Long> filterFieldList = new ArrayList<>();
                if (executeFieldMappingDto.getExtendParams() != null && executeFieldMappingDto.getExtendParams().containsKey("filterReturnField")) {
                    filterFieldList = Convert.toList(Long.class, (executeFieldMappingDto.getExtendParams().get("filterReturnField")));
                    isFilterField = true;
                }
                List<WfFmFormDataDetailDto> datas = new ArrayList<>();
                for (FmFormDataDetailDto dataDetail : fmFormDataDto.getDataDetails()) {
                    if (isFilterField && !filterFieldList.contains(dataDetail.getFieldId())) {
                        continue;
                    }
                    WfFmFormDataDetailDto wfFmFormDataDetailDto = new WfFmFormDataDetailDto();
                    BeanUtils.copyProperties(dataDetail, wfFmFormDataDetailDto);
                    datas.add(wfFmFormDataDetailDto);
                }
                fieldMappingExecuteResultDto.setWfFmFormDataDetailDtos(datas);
            }
        }
        // The params map is returned as it stands after processing, including any keys added along
        // the way such as targetDetailId.
        fieldMappingExecuteResultDto.setFieldMappingParams(fieldMappingParams);
        return fieldMappingExecuteResultDto;
    }

    private void updateListTitle(WfExecuteFieldMappingDto executeFieldMappingDto, FmFormDataDto fmFormDataDto, ModuleType moduleType) {
    }

    /**
     * 获取字段赋值结果
     * @param executeFieldMappingDto
     * @return
     */
    public WfFormDataDto getFormFieldMappingResult(WfExecuteFieldMappingDto executeFieldMappingDto) {
        // Computes the mapping without writing it; the log call passes the target workflow id
        // where other paths pass a request id. Unlike updateFormData, this path drops system
        // fields and keeps rowId entries as they are without inserting rows. It takes the module
        // from ModuleUtil.getModuleName() and sets no client, operate type or money flags.
        writeExecuteLog(executeFieldMappingDto.getUser(), executeFieldMappingDto.getTargetWorkflowId(), "1、获取表单字段映射结果==进入字段赋值组件获取值json:" + JSON.toJSONString(executeFieldMappingDto));
        Map<String, Long> fieldMappingMap = getFieldMappingParams(executeFieldMappingDto);
        FmFormDataDto fmFormDataDto = fieldMappingProcess(executeFieldMappingDto, fieldMappingMap);
        if (CollectionUtils.isEmpty(fmFormDataDto.getDataDetails())) {
            return new WfFormDataDto();
        }
        Long requestId = fieldMappingMap.get("requestId");
        WfFormDataDto wfFormDataDto = new WfFormDataDto();
        wfFormDataDto.setRequestId(requestId);
        wfFormDataDto.setFormId(fieldMappingMap.get("formId"));
        wfFormDataDto.setDataId(fieldMappingMap.get("dataId"));
        wfFormDataDto.setModule(ModuleUtil.getModuleName());
        wfFormDataDto.setWorkflowId(fieldMappingMap.get("workflowId"));
        wfFormDataDto.setRelateFormId(fieldMappingMap.get("relateFormId"));
        Map<String, Object> otherParams = new HashMap<>();
        otherParams.put("execMonitor", fmFormDataDto.isExecMonitor());
        otherParams.put("execRelate", fmFormDataDto.isExecRelate());
        otherParams.put("coverMap", Optional.ofNullable(fmFormDataDto.getCoverMap()).orElse(new HashMap<>()));
        otherParams.put("refId", fieldMappingMap.get("refId"));
        wfFormDataDto.setOtherParams(otherParams);
        List<FmFormDataDetailDto> dataDetails = fmFormDataDto.getDataDetails();
        List<WfFormDataDetailDto> fieldValues = new ArrayList<>();
        for (FmFormDataDetailDto fmFormDataDetailDto : dataDetails) {
            // Negative ids are system fields. They have no place in the returned form data, so
            // they are skipped rather than collected.
            if (fmFormDataDetailDto.getFieldId() < 0) {
                continue;
            }
            WfFormDataDetailDto wfFormDataDetailDto = new WfFormDataDetailDto();
            if (fmFormDataDetailDto.isFormField()) {
                wfFormDataDetailDto.setFieldId(fmFormDataDetailDto.getFieldId());
            } else {
                wfFormDataDetailDto.setContextId(fmFormDataDetailDto.getFieldId());
            }
            //判断自定义设置值
            if (MapUtils.isNotEmpty(executeFieldMappingDto.getCustomValue()) && executeFieldMappingDto.getCustomValue().keySet().contains(fmFormDataDetailDto.getFieldId())) {
                wfFormDataDetailDto.setValue(executeFieldMappingDto.getCustomValue().get(fmFormDataDetailDto.getFieldId()));
                if (MapUtils.isNotEmpty(fmFormDataDetailDto.getExtendParams()) && fmFormDataDetailDto.getExtendParams().keySet().contains("dataOptions")) {
                    fmFormDataDetailDto.getExtendParams().remove("dataOptions");
                }
            } else {
                wfFormDataDetailDto.setValue(fmFormDataDetailDto.getContent());
            }
            wfFormDataDetailDto.setOtherParams(fmFormDataDetailDto.getExtendParams());
            wfFormDataDetailDto.setTableIndex(fmFormDataDetailDto.getDataIndex());
            wfFormDataDetailDto.setExtendParams(new HashMap<String, Object>(Convert.toMap(String.class, String.class, fmFormDataDetailDto.getExtendParams())));

            // The rowId is forwarded in extendParams so the caller can tell which detail row a
            // value belongs to. Here it stays in the single fieldValues list.
            if (fmFormDataDetailDto.getRowId() != null) {
                Map<String, Object> extendParams = Optional.ofNullable(wfFormDataDetailDto.getExtendParams()).orElse(new HashMap<>());
                extendParams.put("rowId", String.valueOf(fmFormDataDetailDto.getRowId()));
                wfFormDataDetailDto.setExtendParams(extendParams);
            }

            fieldValues.add(wfFormDataDetailDto);
        }
        wfFormDataDto.setFieldValues(fieldValues);
        writeExecuteLog(executeFieldMappingDto.getUser(), executeFieldMappingDto.getTargetWorkflowId(), "4、获取表单字段映射结果==结果返回json:" + JSON.toJSONString(wfFormDataDto));
        return wfFormDataDto;
    }

    /**
     * Pipeline order matters. Rules are loaded first, and with no rules an empty result is
     * returned. buildExecuteDataContext then seeds the field ids, buildFieldDefInfo turns them
     * into definitions, buildFieldValueInfo appends values to those definitions, and
     * buildExtendFieldInfo applies caller overrides before execution.
     */
    private FmFormDataDto fieldMappingProcess(WfExecuteFieldMappingDto executeFieldMappingDto, Map<String, Long> fieldMappingParams) {
        FmComponentExecuteDataDto fmComponentExecuteDataDto = new FmComponentExecuteDataDto();
        // Copies same-named properties such as user, source, rule flags and trigger detail table
        // id. Later steps read these from fmComponentExecuteDataDto, and nothing else in this
        // class sets them.
        BeanUtils.copyProperties(executeFieldMappingDto, fmComponentExecuteDataDto);
        setFieldMappingEntities(fmComponentExecuteDataDto, executeFieldMappingDto);
        if (CollectionUtils.isEmpty(fmComponentExecuteDataDto.getFieldMappingEntities())) {
            return new FmFormDataDto();
        }
        // getFieldMappingParams always stores isWeaForm as 1 or 0, so the comparison is numeric
        // and true only for 1.
        fmComponentExecuteDataDto.setWeaForm(fieldMappingParams.get("isWeaForm") == 1);
        buildExecuteDataContext(fmComponentExecuteDataDto);
        buildFieldDefInfo(fmComponentExecuteDataDto, fieldMappingParams, executeFieldMappingDto);
        buildFieldValueInfo(fmComponentExecuteDataDto, executeFieldMappingDto, fieldMappingParams);
        buildExtendFieldInfo(fmComponentExecuteDataDto, executeFieldMappingDto);
        writeExecuteLog(executeFieldMappingDto.getUser(), executeFieldMappingDto.getTargetRequestId(), "2、执行字段计算之前{FmComponentExecuteDataDto}json:" + JSON.toJSONString(fmComponentExecuteDataDto));
        // fieldMappingUtil performs the actual value calculation from the prepared definitions,
        // values and rules. The returned FmFormDataDto is what updateFormData writes and
        // buildResult returns.
        FmFormDataDto fmFormDataDto = fieldMappingUtil.fmComponentExecute(fmComponentExecuteDataDto);
        writeExecuteLog(executeFieldMappingDto.getUser(), executeFieldMappingDto.getTargetRequestId(), "3、执行字段计算之后{FmFormDataDto}json:" + JSON.toJSONString(fmFormDataDto));
        return fmFormDataDto;
    }

    /**
     * 组装其他扩展字段
     *
     * @param fmComponentExecuteDataDto
     * @param executeFieldMappingDto
     */
    public void buildExtendFieldInfo(FmComponentExecuteDataDto fmComponentExecuteDataDto, WfExecuteFieldMappingDto executeFieldMappingDto) {
        if (executeFieldMappingDto.getExtendParams() != null) {
            if (executeFieldMappingDto.getExtendParams().containsKey("targetField")) {
                List<WfExecuteFieldInfoDto> targetWfExecuteFieldInfoDto = Convert.toList(WfExecuteFieldInfoDto.class, (executeFieldMappingDto.getExtendParams().get("targetField")));
                if (CollectionUtils.isNotEmpty(targetWfExecuteFieldInfoDto)) {
                    for (WfExecuteFieldInfoDto wfExecuteFieldInfoDto : targetWfExecuteFieldInfoDto) {
                        FmComponentFieldDto fmComponentFieldDto = new FmComponentFieldDto();
                        // Guava Enums.getIfPresent turns an unknown type name into null instead of
                        // throwing. Such a field gets no mapping type.
                        fmComponentFieldDto.setFieldMappingFieldType(Enums.getIfPresent(FieldMappingFieldType.class, wfExecuteFieldInfoDto.getFieldMappingFieldType()).orNull());
                        fmComponentFieldDto.setDetail(wfExecuteFieldInfoDto.isDetail());
                        fmComponentFieldDto.setMaxRowIndex(wfExecuteFieldInfoDto.getMaxRowIndex());
                        fmComponentFieldDto.setComponentKey(wfExecuteFieldInfoDto.getComponentKey());
                        fmComponentFieldDto.setDataSource(wfExecuteFieldInfoDto.isDataSource());
                        fmComponentFieldDto.setDetailTableId(wfExecuteFieldInfoDto.getDetailTableId());
                        //设置值
                        if (CollectionUtils.isNotEmpty(wfExecuteFieldInfoDto.getValue())) {
                            for (WfFmComponentFieldValueDto wfFmComponentFieldValueDto : wfExecuteFieldInfoDto.getValue()) {
                                FmComponentFieldValueDto fmComponentFieldValueDto = new FmComponentFieldValueDto();
                                BeanUtils.copyProperties(wfFmComponentFieldValueDto, fmComponentFieldValueDto);
                                fmComponentFieldDto.getValues().add(fmComponentFieldValueDto);
                            }
                        }
                        fmComponentExecuteDataDto.getTargetFieldInfoMap().put(wfExecuteFieldInfoDto.getFieldId(), fmComponentFieldDto);
                    }
                }
            }

            // Same conversion as for target fields, but the results go into srcFieldInfoMap.
            if (executeFieldMappingDto.getExtendParams().containsKey("srcField")) {
                List<WfExecuteFieldInfoDto> srcWfExecuteFieldInfoDto = Convert.toList(WfExecuteFieldInfoDto.class, (executeFieldMappingDto.getExtendParams().get("srcField")));
                if (CollectionUtils.isNotEmpty(srcWfExecuteFieldInfoDto)) {
                    for (WfExecuteFieldInfoDto wfExecuteFieldInfoDto : srcWfExecuteFieldInfoDto) {
                        FmComponentFieldDto fmComponentFieldDto = new FmComponentFieldDto();
                        fmComponentFieldDto.setFieldMappingFieldType(Enums.getIfPresent(FieldMappingFieldType.class, wfExecuteFieldInfoDto.getFieldMappingFieldType()).orNull());
                        fmComponentFieldDto.setDetail(wfExecuteFieldInfoDto.isDetail());
                        fmComponentFieldDto.setMaxRowIndex(wfExecuteFieldInfoDto.getMaxRowIndex());
                        fmComponentFieldDto.setComponentKey(wfExecuteFieldInfoDto.getComponentKey());
                        fmComponentFieldDto.setDataSource(wfExecuteFieldInfoDto.isDataSource());
                        fmComponentFieldDto.setDetailTableId(wfExecuteFieldInfoDto.getDetailTableId());
                        //设置值
                        if (CollectionUtils.isNotEmpty(wfExecuteFieldInfoDto.getValue())) {
                            for (WfFmComponentFieldValueDto wfFmComponentFieldValueDto : wfExecuteFieldInfoDto.getValue()) {
                                FmComponentFieldValueDto fmComponentFieldValueDto = new FmComponentFieldValueDto();
                                BeanUtils.copyProperties(wfFmComponentFieldValueDto, fmComponentFieldValueDto);
                                fmComponentFieldDto.getValues().add(fmComponentFieldValueDto);
                            }
                        }
                        fmComponentExecuteDataDto.getSrcFieldInfoMap().put(wfExecuteFieldInfoDto.getFieldId(), fmComponentFieldDto);
                    }
                }
            }
        }
    }

    /**
     * A non-empty configJson from the caller is parsed as the rule list and used as is, without
     * the per-target deduplication. Otherwise stored rules are fetched and deduplicated.
     */
    private void setFieldMappingEntities(FmComponentExecuteDataDto fmComponentExecuteDataDto, WfExecuteFieldMappingDto executeFieldMappingDto) {
        if (StringUtils.isNotEmpty(executeFieldMappingDto.getConfigJson())) {
            fmComponentExecuteDataDto.setFieldMappingEntities(JSON.parseObject(executeFieldMappingDto.getConfigJson(), new TypeReference<List<FieldMappingEntity>>() {
            }));
        } else {
            setFieldMappingEntities(executeFieldMappingDto, fmComponentExecuteDataDto);
        }
    }

    /**
     * Prepares the computed data before the main update. It copies the request's execMonitor and
     * execRelate flags onto it and may append node pre-assignment values via preNodeAddProcess. It
     * then passes newCustomValue, not customValue, as the override map.
     */
    public void updateFormData(FmFormDataDto fmFormDataDto, Map<String, Long> fieldMappingMap, WfExecuteFieldMappingDto executeFieldMappingDto) {
        fmFormDataDto.setExecMonitor(executeFieldMappingDto.isExecMonitor());
        fmFormDataDto.setExecRelate(executeFieldMappingDto.isExecRelate());
        //如果开启了节点前附加操作
        preNodeAddProcess(executeFieldMappingDto, fmFormDataDto, executeFieldMappingDto.getUser());
        updateFormData(fmFormDataDto, fieldMappingMap, executeFieldMappingDto.getUser(), executeFieldMappingDto.getNewCustomValue(),
                executeFieldMappingDto.getOperationType(), executeFieldMappingDto);
    }

    /**
     * 执行字段赋值组件
     * @param requestId
     * @param actionId
     * @param fieldMappingTempVariableEntity
     */
    public FmFormDataDto executeFieldMapping(long requestId, long actionId, FieldMappingTempVariableEntity fieldMappingTempVariableEntity,
                                             FieldMappingExecuteInfoEntity fieldMappingExecuteInfoEntity) {
        // Add-action entry point for a single mapping rule, identified by actionId in the execute
        // info's rule map. The rule's fields are context ids, resolved to form fields by
        // getFieldMappingFormEntity.
        WeaUser user = fieldMappingExecuteInfoEntity.getCurrentOperator();
        Map<String, Long> fieldMappingParams = fieldMappingExecuteInfoEntity.getFieldMappingParams();
        WfpFieldMappingEntity wfpFieldMappingEntity = fieldMappingExecuteInfoEntity.getFieldMappingMap().get(actionId);
        FieldMappingEntity fieldMappingConfig = new FieldMappingEntity();
        BeanUtils.copyProperties(wfpFieldMappingEntity, fieldMappingConfig);
        // A rule whose target is also its only operand would copy a field onto itself, so it is
        // skipped with an empty result.
        if (fieldMappingConfig.getTargetField().equals(fieldMappingConfig.getFirstField()) && fieldMappingConfig.getSecondField() == null) {
            return new FmFormDataDto();
        }

        FieldMappingFormEntity fieldMappingFormEntity = getFieldMappingFormEntity(requestId, actionId, fieldMappingConfig, fieldMappingParams, user,
                fieldMappingExecuteInfoEntity);
        // A detail target with zero rows has nothing to assign. A rule touching a deleted field is
        // abandoned as well; both cases return an empty result, which updateFormData treats as a
        // no-op.
        if (fieldMappingFormEntity.isTargetIsDetailField() && fieldMappingFormEntity.getDetailDataMaxIndex() == 0) {
            log.info("requestId:{} 明细行数为0退出", requestId);
            return new FmFormDataDto();
        }
        if (fieldMappingFormEntity.isFieldDelete()) {
            log.info("requestId:{},字段删除退出", requestId);
            return new FmFormDataDto();
        }
        ExecuteFieldMappingDTO executeFieldMappingDTO = new ExecuteFieldMappingDTO();
        executeFieldMappingDTO.setFieldMappingId(actionId);
        executeFieldMappingDTO.setFieldMappingFormEntity(fieldMappingFormEntity);
        executeFieldMappingDTO.setFieldMappingTempVariableEntity(fieldMappingTempVariableEntity);
        executeFieldMappingDTO.setFieldMappingEntity(fieldMappingConfig);
        // creatorId and currentOperatorId must be present in the execute info's params.
        // getFieldMappingParams does not produce these keys.
        executeFieldMappingDTO.setCreatorId(fieldMappingParams.get("creatorId"));
        executeFieldMappingDTO.setCurrentOperatorId(fieldMappingParams.get("currentOperatorId"));
        executeFieldMappingDTO.setRequestId(fieldMappingParams.get("requestId"));
        executeFieldMappingDTO.setWorkflowId(fieldMappingParams.get("workflowId"));
        try {
            FmFormDataDto fmFormDataDto = fieldMappingUtil.executeFieldMapping(executeFieldMappingDTO, user);
            // For a detail target the detail table is flagged in coverMap, which updateFormData
            // forwards to changeFormData. The target's fieldMap list is non-empty here, because
            // the row count is above zero and adaptData adds a placeholder for every missing row.
            if (fieldMappingFormEntity.isTargetIsDetailField()) {
                Map<Long, Boolean> coverMap = new HashMap<>();
                coverMap.put(fieldMappingFormEntity.getFieldMap().get(fieldMappingConfig.getTargetField()).get(0).getDetailTableId(), true);
                fmFormDataDto.setCoverMap(coverMap);
            }
            return fmFormDataDto;
        } catch (Exception e) {
            log.error("附加操作执行报错", e);
            log.error("requestId:{}, ruleid:{}附加操作执行报错，json:{}, user:{}", requestId, actionId, JSON.toJSONString(executeFieldMappingDTO), JSON.toJSONString(user));
            return new FmFormDataDto();
        }
    }

    /**
     * 获取字段赋值的基本参数
     * @param executeFieldMappingDto
     * @return
     */
    public Map<String, Long> getFieldMappingParams(WfExecuteFieldMappingDto executeFieldMappingDto) {
        // Resolves the ids both sides need. With a target request (id > 0) it reads the request,
        // its first relate form and the form data id, and records the request's workflow id back
        // onto the DTO. Without one, only workflow-level keys are filled, so requestId and dataId
        // stay absent. Example: targetRequestId 0 yields formId, workflowId, relateFormId, refId
        // and isWeaForm, plus the src* keys.
        Map<String, Long> fieldMappingParams = new HashMap<>();
        if (executeFieldMappingDto.getTargetRequestId() > 0) {
            RequestBaseInfoEntity requestBaseEntity = wfcFmComponentUtil.findByRequestId(executeFieldMappingDto.getTargetRequestId(), executeFieldMappingDto.getUser().getTenantKey(), executeFieldMappingDto.getTargetModuleType());
            WfpRelateFormEntity relateFormEntity = wfcFmComponentUtil.getFirstRelateForm(requestBaseEntity.getWorkflowId(), executeFieldMappingDto.getUser(), executeFieldMappingDto.getTargetModuleType());
            fieldMappingParams.put("formId", relateFormEntity.getRelateKey());
            fieldMappingParams.put("dataId", wfcFmComponentUtil.getFormDataId(executeFieldMappingDto.getTargetRequestId(), relateFormEntity.getId(), executeFieldMappingDto.getUser(), executeFieldMappingDto.getTargetModuleType()));
            fieldMappingParams.put("workflowId", requestBaseEntity.getWorkflowId());
            fieldMappingParams.put("requestId", requestBaseEntity.getRequestId());
            fieldMappingParams.put("relateFormId", relateFormEntity.getId());
            // The node id is stored as refId, which updateFormData and getFormFieldMappingResult
            // pass to the write as the node reference.
            fieldMappingParams.put("refId", executeFieldMappingDto.getNodeId());
            fieldMappingParams.put("isWeaForm", fieldMappingUtil.isWeaFormProcess(relateFormEntity)
                    ? 1L : 0L);
            executeFieldMappingDto.setTargetWorkflowId(requestBaseEntity.getWorkflowId());
        } else {
            WfpRelateFormEntity relateFormEntity = wfcFmComponentUtil.getFirstRelateForm(executeFieldMappingDto.getTargetWorkflowId(), executeFieldMappingDto.getUser(), executeFieldMappingDto.getTargetModuleType());
            fieldMappingParams.put("formId", relateFormEntity.getRelateKey());
            fieldMappingParams.put("workflowId", executeFieldMappingDto.getTargetWorkflowId());
            fieldMappingParams.put("relateFormId", relateFormEntity.getId());
            fieldMappingParams.put("refId", executeFieldMappingDto.getNodeId());
            fieldMappingParams.put("isWeaForm", fieldMappingUtil.isWeaFormProcess(relateFormEntity)
                    ? 1L : 0L);
        }

        // The source side is always resolved from the source request. srcWorkflowId is taken from
        // the source relate form, not from the request record.
        RequestBaseInfoEntity srcRequestBaseEntity = wfcFmComponentUtil.findByRequestId(executeFieldMappingDto.getSrcRequestId(), executeFieldMappingDto.getUser().getTenantKey(), executeFieldMappingDto.getSrcModuleType());
        WfpRelateFormEntity srcRelateFormEntity = wfcFmComponentUtil.getFirstRelateForm(srcRequestBaseEntity.getWorkflowId(), executeFieldMappingDto.getUser(), executeFieldMappingDto.getSrcModuleType());
        fieldMappingParams.put("srcFormId", srcRelateFormEntity.getRelateKey());
        fieldMappingParams.put("srcRelateFormId", srcRelateFormEntity.getId());
        fieldMappingParams.put("srcRequestId", executeFieldMappingDto.getSrcRequestId());
        fieldMappingParams.put("srcIsWeaForm", fieldMappingUtil.isWeaFormProcess(srcRelateFormEntity)
                ? 1L : 0L);
        fieldMappingParams.put("srcWorkflowId", srcRelateFormEntity.getWorkflowId());
        return fieldMappingParams;
    }

    /**
     * 附加操作自定义字段取值
     * @param requestId
     * @param actionId
     * @param customDataId
     * @param fieldMappingParams
     * @param user
     * @return
     */
    public EsbResponseEntity executeCustomMapping(long requestId, long actionId, long customDataId, Map<String, Long> fieldMappingParams, WeaUser
            user) {
        // Pushes the current request's field values into a custom ESB flow. Values are grouped by
        // field id and detail row counts are fetched per table. Then the out-form definition for
        // customDataId is walked to build a mainTable map, with detail tables stored under
        // "detail" plus their order number. Any error is logged and turns into an empty
        // EsbResponseEntity.
        try {
            WfFieldValueCondition wfFieldValueCondition = new WfFieldValueCondition();
            wfFieldValueCondition.setRelateFormId(fieldMappingParams.get("relateFormId"));
            wfFieldValueCondition.setRequestId(fieldMappingParams.get("requestId"));
            Map<String, Object> fieldValueOtherParams = new HashMap<>();
            fieldValueOtherParams.put("valSpecialScene", FieldValueSpecialScene.SUB_FLOW);
            wfFieldValueCondition.setOtherParams(fieldValueOtherParams);
            Map<Long, List<WfFieldValueEntity>> contextMap = new HashMap<>();
            Map<Long, Long> maxDetailRowMap = new HashMap<>();
            List<WfFieldValueEntity> contextValue = wfFormService.getFieldValueByValueCondition(wfFieldValueCondition, user);
            // Main fields contribute one entry per id and detail fields one per row. Each detail
            // table's row count is queried only once, on the first value seen from that table.
            for (WfFieldValueEntity contextEntity : contextValue) {
                if (!contextMap.containsKey(contextEntity.getId())) {
                    contextMap.put(contextEntity.getId(), new ArrayList<>());
                }
                contextMap.get(contextEntity.getId()).add(contextEntity);
                if (contextEntity.getDetail() && !maxDetailRowMap.containsKey(contextEntity.getDetailTableId())) {
                    maxDetailRowMap.put(contextEntity.getDetailTableId(), getMaxDetailRows(contextEntity.getDetailTableId(), requestId, fieldMappingParams.get("relateFormId"), user));
                }
            }
            OutFormDto outForm = addActionRest.getOutForm(customDataId, user);
            EventParams eventParams = new EventParams();
            Map<String, Object> customParams = new HashMap<>();
            eventParams.setEsbFlowId(actionId);
            eventParams.setEmployeeId(user.getUserId() + "");
            //参照esb触发
            eventParams.setSource("workflow");
            if (outForm != null) {
                Map<String, Object> data = new HashMap<>();
                List<OutFormTableDto> tableList = outForm.getTableList();
                for (OutFormTableDto tableDto : tableList) {
                    Map<String, OutFieldValue> extFieldDatas = tableDto.getExtFieldDatas();
                    // Tables without field data are skipped entirely, so no "detailN" key is
                    // produced for them.
                    if (extFieldDatas == null || extFieldDatas.size() == 0) continue;
                    Iterator<Map.Entry<String, OutFieldValue>> it = extFieldDatas.entrySet().iterator();
                    if (tableDto.getIsMain()) {
                        while (it.hasNext()) {
                            Map.Entry<String, OutFieldValue> entry = it.next();
                            OutFieldValue outField = entry.getValue();
                            if (outField == null) continue;
                            // "fixvalue" entries carry a literal. Every other entry's value is
                            // read as a field id and looked up in contextMap.
                            if ("fixvalue".equals(outField.getSwitchType())) {
                                data.put(entry.getKey(), outField.getValue());
                                continue;
                            }
                            long valueKey = DataTransUtil.getLongValue(outField.getValue());
                            List<WfFieldValueEntity> wfFieldValueList = contextMap.get(valueKey);
                            if (wfFieldValueList != null && wfFieldValueList.size() > 0) {
                                WfFieldValueEntity wfFieldValueEntity = wfFieldValueList.get(0);
                                // Multi-group and multi-condition employee fields send their raw
                                // dataOptions. Multi-range fields are reshaped by
                                // getEmployeeScope. Other fields prefer idValues and fall back to
                                // the display value. Example: a browser field with idValues
                                // "12,15" and value "A,B" sends "12,15", while a text field with
                                // empty idValues sends its value.
                                if (wfFieldValueEntity.getTags() != null && (wfFieldValueEntity.getTags().contains(WfFieldTypeTag.WF_HRM_MULTI_GROUP) || wfFieldValueEntity.getTags().contains(WfFieldTypeTag.WF_HRM_MULTI_CONDITION))) {
                                    Map<String, Object> otherParams = wfFieldValueEntity.getOtherParams();
                                    data.put(entry.getKey(), otherParams == null ? "" : otherParams.get("dataOptions"));
                                } else if (wfFieldValueEntity.getTags() != null && wfFieldValueEntity.getTags().contains(WfFieldTypeTag.WF_HRM_MULTI_RANGE)) {
                                    Map<String, Object> otherParams = wfFieldValueEntity.getOtherParams();
                                    data.put(entry.getKey(), otherParams == null ? "" : getEmployeeScope(otherParams.get("dataOptions")));
                                } else {
                                    String idValues = DataTransUtil.null2String(wfFieldValueEntity.getIdValues());
                                    data.put(entry.getKey(), "".equals(idValues) ? wfFieldValueList.get(0).getValue() : idValues);
                                }
                            }
                            // These two fixed keys are checked after the field lookup. A match
                            // overwrites the entry with the requestId or dataId parameter.
                            if (valueKey == 100000000000000001L) {
                                data.put(entry.getKey(), fieldMappingParams.get("requestId"));
                            }
                            if (valueKey == 100000000000000002L) {
                                data.put(entry.getKey(), fieldMappingParams.get("dataId"));
                            }
                        }
                    } else {
                        List<Map<String, Object>> detailData = new ArrayList<>();
                        long detailTableId = -1;
                        // The detail table id comes from the "value" entry of extBasisValue when
                        // that is a map; otherwise it stays -1 and no row count is found.
                        if (tableDto.getExtBasisValue() instanceof Map) {
                            detailTableId = DataTransUtil.getLongValue(((Map) tableDto.getExtBasisValue()).get("value"));
                        }
                        long maxRow = 0;
                        if (detailTableId > 0 && maxDetailRowMap.get(detailTableId) != null) {
                            maxRow = maxDetailRowMap.get(detailTableId);
                        }
                        boolean noRow = false;
                        // With no rows the loop still runs once in noRow mode, so only fixed
                        // values are emitted. Example: maxRow 3 builds rows matched to rowIndex 1,
                        // 2 and 3, while maxRow 0 builds one row holding just the fixvalue
                        // entries.
                        if (maxRow == 0) {
                            maxRow = 1;
                            noRow = true;
                        }
                        for (int i = 0; i < maxRow; i++) {
                            Map<String, Object> detail = new HashMap<>();
                            it = extFieldDatas.entrySet().iterator();
                            while (it.hasNext()) {
                                Map.Entry<String, OutFieldValue> entry = it.next();
                                OutFieldValue outField = entry.getValue();
                                if (outField == null) continue;
                                if ("fixvalue".equals(outField.getSwitchType())) {
                                    detail.put(entry.getKey(), outField.getValue());
                                    continue;
                                }
                                if (noRow) {
                                    continue;
                                }
                                long valueKey = DataTransUtil.getLongValue(outField.getValue());
                                List<WfFieldValueEntity> wfFieldValueList = contextMap.get(valueKey);
                                if (wfFieldValueList != null && wfFieldValueList.size() > 0) {
                                    for (WfFieldValueEntity wfFieldValue : wfFieldValueList) {
                                        // A main-field value is repeated into every detail row by
                                        // taking its first entry. A detail value is taken only
                                        // from the entry whose rowIndex equals the current row
                                        // number i + 1.
                                        if (!wfFieldValue.getDetail()) {

                                            String idValues = DataTransUtil.null2String(wfFieldValue.getIdValues());
                                            detail.put(entry.getKey(), "".equals(idValues) ? wfFieldValue.getValue() : idValues);
                                            break;
                                        }
                                        if (DataTransUtil.getLongValue(wfFieldValue.getRowIndex()) == i + 1) {
                                            String idValues = DataTransUtil.null2String(wfFieldValue.getIdValues());
                                            detail.put(entry.getKey(), "".equals(idValues) ? wfFieldValue.getValue() : idValues);
                                            break;
                                        }
                                    }
                                }
                                if (valueKey == 100000000000000001L) {
                                    detail.put(entry.getKey(), fieldMappingParams.get("requestId"));
                                }
                                if (valueKey == 100000000000000002L) {
                                    detail.put(entry.getKey(), fieldMappingParams.get("dataId"));
                                }
                            }
                            // Rows that received no entries are dropped, so a detail list can be
                            // shorter than the row count or empty.
                            if (detail.size() > 0) {
                                detailData.add(detail);
                            }
                        }
                        data.put("detail" + tableDto.getOrderNum(), detailData);
                        log.info("detailData:{}", JSON.toJSONString(detailData));
                    }
                }
                customParams.put("mainTable", data);
            } else {
                customParams.put("mainTable", new HashMap<>());
            }
            customParams.put("moduleSource", "workflow");
            customParams.put("esbFlowId", actionId);
            eventParams.setCustomParams(customParams);
            return esbActionFlow.customTriggerEsbFlow(eventParams, user.getTenantKey());
        } catch (Exception e) {
            log.error("executeCustomMapping", e);
            log.error("requestId:{}, ruleid:{}, user:{}", requestId, actionId, JSON.toJSONString(user));
            return new EsbResponseEntity();
        }
    }

    /**
     * Only request name and level are written back to the request record. The level is parsed with
     * Convert.toInt and becomes -1 when not numeric. Other system ids and unknown ids are ignored,
     * yet updateRequestBaseInfo is still called once whenever the list is non-empty.
     */
    private void updateSysField(List<FmFormDataDetailDto> sysDataDetails, long requestId, WeaUser user, ModuleType moduleType) {
        if (CollectionUtils.isEmpty(sysDataDetails)) {
            return;
        }
        RequestBaseInfoEntity requestBaseInfoEntity = new RequestBaseInfoEntity();
        requestBaseInfoEntity.setRequestId(requestId);
        requestBaseInfoEntity.setTenantKey(user.getTenantKey());
        for (FmFormDataDetailDto sysDataDetail : sysDataDetails) {
            FieldMappingSysFieldEnum fieldMappingSysFieldEnum = FieldMappingSysFieldEnum.getFieldMappingSysFieldEnum(sysDataDetail.getFieldId());
            if (fieldMappingSysFieldEnum == null) {
                continue;
            }
            switch (fieldMappingSysFieldEnum) {
                case REQUEST_NAME:
                    requestBaseInfoEntity.setRequestName(sysDataDetail.getContent());
                    break;
                case REQUEST_LEVEL:
                    requestBaseInfoEntity.setRequestLevel(Convert.toInt(sysDataDetail.getContent(), -1));
                    break;
            }
        }
        wfcFmComponentUtil.updateRequestBaseInfo(requestBaseInfoEntity, moduleType);
    }

    @Deprecated
    public void setFieldMappingEntities(Long fieldMappingId, FmComponentExecuteDataDto fmComponentExecuteDataDto) {
        List<WfpFieldMappingEntity> wfpFieldMappingConfigList = addActionRest.getFieldMappingConfig(fieldMappingId, fmComponentExecuteDataDto.getUser().getUserId());
        fmComponentExecuteDataDto.setFieldMappingEntities(getDistinctFieldMappingEntities(wfpFieldMappingConfigList));
    }

    public void setFieldMappingEntities(WfExecuteFieldMappingDto executeFieldMappingDto, FmComponentExecuteDataDto fmComponentExecuteDataDto) {
        List<WfpFieldMappingEntity> wfpFieldMappingConfigList;
        // Rules for a sub-workflow summary trigger are read under the target module type; every
        // other trigger source reads them under the source module type.
        if (FmTriggerSourceEnum.SUB_WORKFLOW_SUMMARY.getType().equals(executeFieldMappingDto.getSource())) {
            wfpFieldMappingConfigList = wfcFmComponentUtil.getFieldMappingConfig(executeFieldMappingDto.getFieldMappingId(), fmComponentExecuteDataDto.getUser(), executeFieldMappingDto.getTargetModuleType());
        } else {

            wfpFieldMappingConfigList = wfcFmComponentUtil.getFieldMappingConfig(executeFieldMappingDto.getFieldMappingId(), fmComponentExecuteDataDto.getUser(), executeFieldMappingDto.getSrcModuleType());
        }
        fmComponentExecuteDataDto.setFieldMappingEntities(getDistinctFieldMappingEntities(wfpFieldMappingConfigList));
    }

    /**
     * Keeps one rule per target field: a later rule removes the earlier one and is appended at the
     * end. Example: [A→t1, B→t2, C→t1] becomes [B→t2, C→t1]. When C arrives, t1 is found at index
     * 0, both lists drop that position, and C is added last.
     */
    private List<FieldMappingEntity> getDistinctFieldMappingEntities(List<WfpFieldMappingEntity> wfpFieldMappingConfigList) {
        List<FieldMappingEntity> list = new ArrayList<>();
        List<Long> targetFieldList = new ArrayList<>();
        for (WfpFieldMappingEntity wfpFieldMappingEntity : wfpFieldMappingConfigList) {
            if (targetFieldList.contains(wfpFieldMappingEntity.getTargetField())) {
                int index = targetFieldList.indexOf(wfpFieldMappingEntity.getTargetField());
                list.remove(index);
                targetFieldList.remove(index);
            }
            FieldMappingEntity fieldMappingEntity = new FieldMappingEntity();
            BeanUtils.copyProperties(wfpFieldMappingEntity, fieldMappingEntity);
            list.add(fieldMappingEntity);
            targetFieldList.add(fieldMappingEntity.getTargetField());
        }
        return list;
    }

    /**
     * 构建组件执行的时候的字段和上下文id的对应关系
     *
     * @param fmComponentExecuteDataDto
     */
    public void buildExecuteDataContext(FmComponentExecuteDataDto fmComponentExecuteDataDto) {
        // Seeds both info maps with the rule's field ids mapped to null. buildFieldDefInfo later
        // replaces each key with a definition when the id is found among the form fields. Only the
        // first operand is seeded on the source side.
        for (FieldMappingEntity fieldMappingEntity : fmComponentExecuteDataDto.getFieldMappingEntities()) {
            fmComponentExecuteDataDto.getTargetFieldInfoMap().put(fieldMappingEntity.getTargetField(), null);
            if (fieldMappingEntity.getFirstField() != null) {
                fmComponentExecuteDataDto.getSrcFieldInfoMap().put(fieldMappingEntity.getFirstField(), null);
            }
        }
    }

    private Map<Long, List<Long>> getField2ContextMap(FmComponentExecuteDataDto fmComponentExecuteDataDto) {
        List<Long> contextList = Arrays.asList(fmComponentExecuteDataDto.getSrcFieldInfoMap().keySet(),
                fmComponentExecuteDataDto.getTargetFieldInfoMap().keySet()).stream().flatMap(v -> v.stream()).collect(Collectors.toList());
        List<WfpContextFieldEntity> contextFieldList = wfpContextRest.getContextFieldByIds(contextList, fmComponentExecuteDataDto.getUser());
        Map<Long, List<Long>> fieldId2ContextIdMap = contextFieldList.stream().
                collect(Collectors.groupingBy(v -> Long.parseLong(v.getFieldKey()), Collectors.mapping(WfpContextFieldEntity::getId, Collectors.toList())));
        return fieldId2ContextIdMap;
    }

    /**
     * 过滤组装值的组别
     *
     * @param fmComponentExecuteDataDto
     * @param targetFieldInfoList
     */
    public void groupFormFilter(WfExecuteFieldMappingDto executeFieldMappingDto, FmComponentExecuteDataDto fmComponentExecuteDataDto, List<WfFormFieldEntity> targetFieldInfoList, Map<String, Long> fieldMappingParams) {
        //是否配置组别过滤
        long groupFormId = executeFieldMappingDto.getGroupFormId();
        if (groupFormId <= 0) {
            return;
        }
        //查组别内的字段
        List<Long> fieldList = targetFieldInfoList.stream().filter(v -> (!v.isDetail() && v.getFormId() == groupFormId) || (v.isDetail() && v.getDetailTableId() == groupFormId)).map(v -> v.getId()).collect(Collectors.toList());
        //判断组别主表还是明细
        boolean groupFormIsMain = fieldMappingParams.get("formId") == groupFormId;
        if (groupFormIsMain) {
            getSysFieldBySource(executeFieldMappingDto.getSource(), true).stream().forEach(v -> fieldList.add(v.getFieldId()));
        }
        List<FieldMappingEntity> fieldMappingEntities = fmComponentExecuteDataDto.getFieldMappingEntities();
        // Removal goes through the iterator because the rule list is modified while it is being
        // walked.
        Iterator<FieldMappingEntity> iterator = fieldMappingEntities.iterator();
        while (iterator.hasNext()) {
            FieldMappingEntity fieldMappingEntity = iterator.next();
            //目标值出现在组别内的保留
            if (fieldList.contains(fieldMappingEntity.getTargetField())) {
                continue;
            }
            fmComponentExecuteDataDto.getTargetFieldInfoMap().remove(fieldMappingEntity.getTargetField());
            iterator.remove();
        }
    }

    /**
     * Loads both forms' field lists, including complex and panel fields, and applies the group
     * filter. It flattens sub fields, then builds a definition for every seeded id or combo sub
     * field. Source detail fields also get their row count. Finally, definitions for the system
     * fields of the current trigger source are added on both sides.
     */
    public void buildFieldDefInfo(FmComponentExecuteDataDto fmComponentExecuteDataDto, Map<String, Long> fieldMappingParams, WfExecuteFieldMappingDto executeFieldMappingDto) {
        fmComponentExecuteDataDto.setSrcWorkflowId(fieldMappingParams.get("srcWorkflowId"));
        fmComponentExecuteDataDto.setTargetWorkflowId(fieldMappingParams.get("workflowId"));
        Map<Long, FmComponentFieldDto> targetFieldInfoMap = fmComponentExecuteDataDto.getTargetFieldInfoMap();
        Map<Long, FmComponentFieldDto> srcFieldInfoMap = fmComponentExecuteDataDto.getSrcFieldInfoMap();
        Map<String, Object> otherParams = new HashMap<>();
        otherParams.put("containsComplexAndPanel", true);
        List<WfFormFieldEntity> targetFieldInfoList = wfcFmComponentUtil.getFormFieldByRelId(fieldMappingParams.get("relateFormId"), otherParams, fmComponentExecuteDataDto.getUser(), executeFieldMappingDto.getTargetModuleType());
        List<WfFormFieldEntity> srcFieldInfoList = wfcFmComponentUtil.getFormFieldByRelId(fieldMappingParams.get("srcRelateFormId"), otherParams, fmComponentExecuteDataDto.getUser(), executeFieldMappingDto.getSrcModuleType());
        groupFormFilter(executeFieldMappingDto, fmComponentExecuteDataDto, targetFieldInfoList, fieldMappingParams);
        List<WfFormFieldEntity> allFieldList = new ArrayList<>();
        Map<Long, List<Long>> targetComboSelectMap = new HashMap<>();
        Map<Long, List<Long>> srcComboSelectMap = new HashMap<>();
        // Both forms' fields are walked together, and each field's sub fields are appended before
        // the field itself. A ComboSelect parent whose id is seeded on a side records its sub
        // field ids for that side.
        Stream.concat(targetFieldInfoList.stream(), srcFieldInfoList.stream()).forEach(v -> {
            if ("ComboSelect".equals(v.getFieldType()) && CollectionUtils.isNotEmpty(v.getSubFields())) {
                List<Long> subFieldIds = v.getSubFields().stream().map(WfFormFieldEntity::getId).collect(Collectors.toList());
                if (targetFieldInfoMap.keySet().contains(v.getId())) {
                    targetComboSelectMap.put(v.getId(), subFieldIds);
                }
                if (srcFieldInfoMap.keySet().contains(v.getId())) {
                    srcComboSelectMap.put(v.getId(), subFieldIds);
                }
            }
            if (CollectionUtils.isNotEmpty(v.getSubFields())) {

                allFieldList.addAll(v.getSubFields());
            }
            allFieldList.add(v);
        });
        fmComponentExecuteDataDto.setTargetComboSelectMap(targetComboSelectMap);
        fmComponentExecuteDataDto.setSrcComboSelectMap(srcComboSelectMap);
        boolean matchByValueKey = matchByValueKey(fmComponentExecuteDataDto.getUser());
        Map<Long, Long> srcMaxDetailMap = new HashMap<>();
        List<Long> srcComboSelectField = srcComboSelectMap.values().stream().flatMap(Collection::stream).collect(Collectors.toList());
        List<Long> targetComboSelectField = targetComboSelectMap.values().stream().flatMap(Collection::stream).collect(Collectors.toList());
        for (WfFormFieldEntity formFieldEntity : allFieldList) {
            // Combo sub fields get definitions even though no rule seeded them, because the
            // parent's value is spread across them.
            if (targetFieldInfoMap.keySet().contains(formFieldEntity.getId()) || targetComboSelectField.contains(formFieldEntity.getId())) {
                FmComponentFieldDto fmComponentFieldDto = new FmComponentFieldDto();
                fmComponentFieldDto.setFieldMappingFieldType(transFieldTag(formFieldEntity, fieldMappingParams.get("isWeaForm") == 1));
                fmComponentFieldDto.setComponentKey(formFieldEntity.getFieldType());
                fmComponentFieldDto.setDetail(formFieldEntity.isDetail());
                fmComponentFieldDto.setDetailTableId(formFieldEntity.getDetailTableId());
                fmComponentFieldDto.setDataSource(formFieldEntity.getDataSourceId() > 0);
                //valuekey匹配特殊处理
                if (FmComponentExecuteCmd.matchNameOptionType.contains(fmComponentFieldDto.getFieldMappingFieldType())
                        && matchByValueKey) {
                    fmComponentFieldDto.setDataSource(true);
                }
                targetFieldInfoMap.put(formFieldEntity.getId(), fmComponentFieldDto);
                //构造特殊数据值key对其规则
                if (executeFieldMappingDto.getDetailEqualsRule() == 2 || executeFieldMappingDto.getMainEqualsRule() == 2) {
                    fieldMappingParams.put("targetDetailId", formFieldEntity.getDetailTableId());
                }
            }
            if (srcFieldInfoMap.keySet().contains(formFieldEntity.getId()) || srcComboSelectField.contains(formFieldEntity.getId())) {
                FmComponentFieldDto fmComponentFieldDto = new FmComponentFieldDto();
                fmComponentFieldDto.setFieldMappingFieldType(transFieldTag(formFieldEntity, fieldMappingParams.get("srcIsWeaForm") == 1));
                fmComponentFieldDto.setComponentKey(formFieldEntity.getFieldType());
                fmComponentFieldDto.setDetail(formFieldEntity.isDetail());
                // Row counts are cached per detail table in srcMaxDetailMap. For the table that
                // triggered the sub request, when trigger data was supplied, the count is the
                // highest rowIndex among that table's trigger rows instead of a query, or 0 if
                // none. Example: trigger rows 2 and 5 give 5.
                if (formFieldEntity.isDetail()) {
                    long detailDataMaxIndex = 0;
                    if (srcMaxDetailMap.get(formFieldEntity.getDetailTableId()) == null) {
                        if (formFieldEntity.getDetailTableId() == executeFieldMappingDto.getTriggerSubReqByDetailTableId() && CollectionUtils.isNotEmpty(executeFieldMappingDto.getTriSourceData())) {
                            WfFieldValueEntity tempEntity = executeFieldMappingDto.getTriSourceData().stream().filter(v -> v.getDetail() != null && v.getDetail()
                                    && v.getRowIndex() != null
                                    && v.getDetailTableId() == executeFieldMappingDto.getTriggerSubReqByDetailTableId()).max(Comparator.comparing(WfFieldValueEntity::getRowIndex)).orElse(null);
                            if (tempEntity != null) {
                                detailDataMaxIndex = tempEntity.getRowIndex();
                            }
                        } else {
                            detailDataMaxIndex = getMaxDetailRows(formFieldEntity.getDetailTableId(), fieldMappingParams.get("srcRequestId"), fieldMappingParams.get("srcRelateFormId"), fmComponentExecuteDataDto.getUser(), executeFieldMappingDto.getSrcModuleType());
                        }
                    } else {
                        detailDataMaxIndex = srcMaxDetailMap.get(formFieldEntity.getDetailTableId());
                    }
                    fmComponentFieldDto.setMaxRowIndex(detailDataMaxIndex);
                    srcMaxDetailMap.put(formFieldEntity.getDetailTableId(), detailDataMaxIndex);
                }
                fmComponentFieldDto.setDetailTableId(formFieldEntity.getDetailTableId());
                srcFieldInfoMap.put(formFieldEntity.getId(), fmComponentFieldDto);
            }
        }
        // System field definitions are added last, so they replace any entry with the same id.
        // buildSysFieldValue relies on the source-side definitions existing for every system field
        // of the trigger source.
        List<FieldMappingSysFieldEnum> srcSysFieldList = getSysFieldBySource(executeFieldMappingDto.getSource(), false);
        List<FieldMappingSysFieldEnum> targetSysFieldList = getSysFieldBySource(executeFieldMappingDto.getSource(), true);
        for (FieldMappingSysFieldEnum fieldMappingSysFieldEnum : targetSysFieldList) {
            FmComponentFieldDto fmComponentFieldDto = buildSysFieldDef(fieldMappingSysFieldEnum.getFieldId());
            targetFieldInfoMap.put(fieldMappingSysFieldEnum.getFieldId(), fmComponentFieldDto);
        }
        for (FieldMappingSysFieldEnum fieldMappingSysFieldEnum : srcSysFieldList) {
            FmComponentFieldDto fmComponentFieldDto = buildSysFieldDef(fieldMappingSysFieldEnum.getFieldId());
            srcFieldInfoMap.put(fieldMappingSysFieldEnum.getFieldId(), fmComponentFieldDto);
        }
    }

    /**
     * Decides whether option fields match by value key. One tenant key, compared
     * case-insensitively, always gets true. A missing setting means true and a blank value means
     * false. Otherwise the tenant key must occur in the value or the value must be "all". Errors
     * give false. Example: value "t1,t2" with tenant "t2" gives true.
     */
    private boolean matchByValueKey(WeaUser user) {
        try {
            if ("t7akvdnf84".equalsIgnoreCase(user.getTenantKey())) {
                return true;
            }

            GlobalConfigEntity config = wfcGlobalConfigUtil.getConfig(GlobalConfigEnum.MATCH_BY_VALUEKEY);
            if (config == null) {
                return true;
            }
            String configValue = config.getConfigValue();
            if (StringUtils.isBlank(configValue)) {
                return false;
            }
            return configValue.contains(user.getTenantKey()) || "all".equals(configValue);
        } catch (Exception e) {
            log.error("防止意外报错", e);
            return false;
        }
    }

    /**
     * Builds a definition for a system field from its enum. Dates map to DATE_TIME and users to
     * BROWSER with component "Employee", while the request level is a data-source SELECT. The
     * detail row id is a detail INTEGER with component "text". Enum values without a case keep a
     * null type.
     */
    private FmComponentFieldDto buildSysFieldDef(long contextId) {
        FmComponentFieldDto fmComponentFieldDto = new FmComponentFieldDto();
        FieldMappingSysFieldEnum fieldMappingSysFieldEnum = FieldMappingSysFieldEnum.getFieldMappingSysFieldEnum(contextId);
        switch (fieldMappingSysFieldEnum) {
            case REQUEST_NAME:
            case REQUEST_NO:
                fmComponentFieldDto.setFieldMappingFieldType(FieldMappingFieldType.SINGLE_TEXT);
                break;
            case REQUEST_LEVEL:
                fmComponentFieldDto.setFieldMappingFieldType(FieldMappingFieldType.SELECT);
                fmComponentFieldDto.setDataSource(true);
                break;
            case SUBMIT_TIME:
            case FINISH_TIME:
            case NOW_DATE:
            case NOW_DATETIME:
            case MAIN_CREATE_DATE:
            case MAIN_CREATE_DATETIME:
            case MAIN_FINISH_DATETIME:
            case MAIN_FINISH_DATE:
                fmComponentFieldDto.setFieldMappingFieldType(FieldMappingFieldType.DATE_TIME);
                break;
            case OVERTIME_USER:
            case CREATE_USER:
            case REMIND_USER:
            case SUB_CREATE_USER:
            case MAIN_CREATE_USER:
                fmComponentFieldDto.setFieldMappingFieldType(FieldMappingFieldType.BROWSER);
                fmComponentFieldDto.setComponentKey("Employee");
                break;
            case REQUEST_ID:
            case MAIN_CREATE_USER_DEP:
            case MAIN_CREATE_USER_SUB:
            case SUB_CREATE_USER_DEP:
            case SUB_CREATE_USER_SUB:
                fmComponentFieldDto.setFieldMappingFieldType(FieldMappingFieldType.BROWSER);
                break;
            case OVERTIME_NODE_ID:
            case DETAIL_TABLE_ID:
                fmComponentFieldDto.setFieldMappingFieldType(FieldMappingFieldType.INTEGER);
                break;
            case DETAIL_ROW_ID:
                fmComponentFieldDto.setFieldMappingFieldType(FieldMappingFieldType.INTEGER);
                fmComponentFieldDto.setDetail(true);
                fmComponentFieldDto.setComponentKey("text");
                break;
            case OVERTIME_NODE_NAME:
                fmComponentFieldDto.setFieldMappingFieldType(FieldMappingFieldType.SINGLE_TEXT);
                break;
            case NOW_TIME:
            case MAIN_CREATE_TIME:
            case MAIN_FINISH_TIME:
                fmComponentFieldDto.setFieldMappingFieldType(FieldMappingFieldType.TIME);
                break;
        }
        return fmComponentFieldDto;
    }

    public void buildFieldValueInfo(FmComponentExecuteDataDto fmComponentExecuteDataDto, WfExecuteFieldMappingDto executeFieldMappingDto, Map<String, Long> fieldMappingParams) {
        // Form values must be added before system values. Both append to definitions created by
        // buildFieldDefInfo, so that step has to come first.
        buildFormFieldValue(fmComponentExecuteDataDto, executeFieldMappingDto, fieldMappingParams);
        buildSysFieldValue(fmComponentExecuteDataDto, executeFieldMappingDto, fieldMappingParams);
    }

    /**
     * 构建表单字段值
     *
     * @param fmComponentExecuteDataDto
     * @param executeFieldMappingDto
     * @param fieldMappingParams
     */
    private void buildFormFieldValue(FmComponentExecuteDataDto fmComponentExecuteDataDto, WfExecuteFieldMappingDto executeFieldMappingDto, Map<String, Long> fieldMappingParams) {
        List<WfFieldValueEntity> srcDataList = executeFieldMappingDto.getTriSourceData();
        Map<Long, FmComponentFieldDto> srcFieldInfoMap = fmComponentExecuteDataDto.getSrcFieldInfoMap();
        // Source values supplied by the trigger are used as given; otherwise the source request's
        // values are queried in the sub-flow scene. Values whose id has no key in srcFieldInfoMap
        // are skipped.
        if (srcDataList == null) {
            WfFieldValueCondition wfFieldValueCondition = new WfFieldValueCondition();
            wfFieldValueCondition.setRelateFormId(fieldMappingParams.get("srcRelateFormId"));
            wfFieldValueCondition.setRequestId(fieldMappingParams.get("srcRequestId"));
            Map<String, Object> srcFieldValueOtherParams = new HashMap<>();
            srcFieldValueOtherParams.put("valSpecialScene", FieldValueSpecialScene.SUB_FLOW);
            wfFieldValueCondition.setOtherParams(srcFieldValueOtherParams);
            srcDataList = wfcFmComponentUtil.getFieldValueByValueCondition(wfFieldValueCondition, executeFieldMappingDto.getUser(), executeFieldMappingDto.getSrcModuleType());
        }
        for (WfFieldValueEntity data : srcDataList) {
            if (!srcFieldInfoMap.keySet().contains(data.getId())) {
                continue;
            }
            FmComponentFieldDto fmComponentFieldDto = srcFieldInfoMap.get(data.getId());
            FmComponentFieldValueDto fmComponentFieldValueDto = getFmComponentFieldValueDto(fmComponentFieldDto, data);
            fmComponentFieldDto.getValues().add(fmComponentFieldValueDto);
        }
        // Under detail equals rule 1 the target request's current values are also loaded into the
        // target definitions, so the execution sees what the target already holds.
        if (fmComponentExecuteDataDto.getDetailEqualsRule() == 1) {
            Map<Long, FmComponentFieldDto> targetFieldInfoMap = fmComponentExecuteDataDto.getTargetFieldInfoMap();
            WfFieldValueCondition targetFieldValueCondition = new WfFieldValueCondition();
            targetFieldValueCondition.setRelateFormId(fieldMappingParams.get("relateFormId"));
            targetFieldValueCondition.setRequestId(fieldMappingParams.get("requestId"));
            Map<String, Object> targetFieldValueOtherParams = new HashMap<>();
            targetFieldValueOtherParams.put("valSpecialScene", FieldValueSpecialScene.SUB_FLOW);
            targetFieldValueCondition.setOtherParams(targetFieldValueOtherParams);
            List<WfFieldValueEntity> targetDataList = wfcFmComponentUtil.getFieldValueByValueCondition(targetFieldValueCondition, executeFieldMappingDto.getUser(), executeFieldMappingDto.getTargetModuleType());
            for (WfFieldValueEntity data : targetDataList) {
                if (!targetFieldInfoMap.keySet().contains(data.getId())) {
                    continue;
                }
                FmComponentFieldDto fmComponentFieldDto = targetFieldInfoMap.get(data.getId());
                FmComponentFieldValueDto fmComponentFieldValueDto = getFmComponentFieldValueDto(fmComponentFieldDto, data);
                fmComponentFieldDto.getValues().add(fmComponentFieldValueDto);
            }
        }

        // Rows of the detail table that triggered the sub request are gathered per field id into a
        // separate map. This keeps them apart from the source definitions' own value lists.
        if (executeFieldMappingDto.getTriggerSubReqByDetailTableId() > 0 && CollectionUtils.isNotEmpty(executeFieldMappingDto.getTriggerSubReqByDetailTableSourceData())) {
            Map<Long, List<FmComponentFieldValueDto>> triggerSubReqByDetailTableSourceData = fmComponentExecuteDataDto.getTriggerSubReqByDetailTableSourceData();
            for (WfFieldValueEntity data : executeFieldMappingDto.getTriggerSubReqByDetailTableSourceData()) {
                if (!srcFieldInfoMap.keySet().contains(data.getId())) {
                    continue;
                }
                List<FmComponentFieldValueDto> fmComponentFieldValueDtos = Optional.ofNullable(triggerSubReqByDetailTableSourceData.get(data.getId())).orElse(new ArrayList<>());
                FmComponentFieldDto fmComponentFieldDto = srcFieldInfoMap.get(data.getId());
                FmComponentFieldValueDto fmComponentFieldValueDto = getFmComponentFieldValueDto(fmComponentFieldDto, data);
                fmComponentFieldValueDtos.add(fmComponentFieldValueDto);
                triggerSubReqByDetailTableSourceData.put(data.getId(), fmComponentFieldValueDtos);
            }
        }
    }

    /**
     * Converts one stored value into an execution value. Id-based types take idValues as the value
     * and the display text as optionName. Money fields always get a moneyType in otherParams,
     * taken from "type" or defaulting to "RMB". Example: {type:"USD"} yields moneyType "USD", and
     * no type yields "RMB".
     */
    private FmComponentFieldValueDto getFmComponentFieldValueDto(FmComponentFieldDto fmComponentFieldDto, WfFieldValueEntity data) {
        FmComponentFieldValueDto fmComponentFieldValueDto = new FmComponentFieldValueDto();
        if (needReadIdFieldType.contains(fmComponentFieldDto.getFieldMappingFieldType())) {
            fmComponentFieldValueDto.setValue(data.getIdValues());
            fmComponentFieldValueDto.setOptionName(data.getValue());
        } else {
            fmComponentFieldValueDto.setValue(data.getValue());
        }
        if (WeaFieldTag.Money.getType().equals(fmComponentFieldDto.getComponentKey())) {
            Map<String,Object> map= Optional.ofNullable(data.getOtherParams()).orElse(new HashMap<>());
            if (StringUtils.isNotEmpty(Convert.toStr(map.get("type"), ""))){
                map.put("moneyType",Convert.toStr(map.get("type"), ""));
            }else{
                map.put("moneyType","RMB");
            }
            // The moneyType is written into the source entity's otherParams, which then becomes
            // the value's extendParams.
            data.setOtherParams(map);
        }
        fmComponentFieldValueDto.setExtendParams(data.getOtherParams());
        fmComponentFieldValueDto.setRowIndex(data.getRowIndex());
        fmComponentFieldValueDto.setRowId(data.getDetailRowDataId());
        return fmComponentFieldValueDto;
    }

    /**
     * 构建系统字段值
     *
     * @param fmComponentExecuteDataDto
     * @param executeFieldMappingDto
     * @param fieldMappingParams
     */
    private void buildSysFieldValue(FmComponentExecuteDataDto fmComponentExecuteDataDto, WfExecuteFieldMappingDto executeFieldMappingDto, Map<String, Long> fieldMappingParams) {
        // With trigger-supplied system data, each value is appended to its source definition.
        // Detail values keep their row index, and the highest row per field is tracked from a
        // floor of 1. Example: rows 1 and 3 give 3, and a lone row 0 still gives 1. Without
        // trigger data, values come from the source request record.
        List<WfFieldValueEntity> triSourceSysData = executeFieldMappingDto.getTriSourceSysData();
        if (triSourceSysData != null) {
            Map<Long, Integer> triSourceDetailMaxRowIndexMap = new HashMap<>();
            for (WfFieldValueEntity data : triSourceSysData) {
                if (Objects.isNull(fmComponentExecuteDataDto.getSrcFieldInfoMap().get(data.getId()))) {
                    continue;
                }
                FmComponentFieldDto fmComponentFieldDto = fmComponentExecuteDataDto.getSrcFieldInfoMap().get(data.getId());
                FmComponentFieldValueDto fmComponentFieldValueDto = new FmComponentFieldValueDto();
                fmComponentFieldValueDto.setValue(data.getValue());
                if (fmComponentFieldDto.isDetail() && data.getRowIndex() != null) {
                    fmComponentFieldValueDto.setRowIndex(data.getRowIndex());
                    Integer currentMaxRowId = Optional.ofNullable(triSourceDetailMaxRowIndexMap.get(data.getId())).orElse(1);
                    if (currentMaxRowId < data.getRowIndex()) {
                        currentMaxRowId = data.getRowIndex();
                    }
                    triSourceDetailMaxRowIndexMap.put(data.getId(), currentMaxRowId);
                    // When a detail table triggered the sub request, detail system fields are
                    // pinned to that table.
                    if (fmComponentExecuteDataDto.getTriggerSubReqByDetailTableId() > 0) {
                        fmComponentFieldDto.setDetailTableId(fmComponentExecuteDataDto.getTriggerSubReqByDetailTableId());
                    }
                }
                fmComponentFieldDto.getValues().add(fmComponentFieldValueDto);
            }
            if (fmComponentExecuteDataDto.getSrcFieldInfoMap().containsKey(FieldMappingSysFieldEnum.DETAIL_ROW_ID.getFieldId())) {
                // The detail-row-id values list itself is shared into the trigger detail map, so
                // both places see the same entries.
                fmComponentExecuteDataDto.getTriggerSubReqByDetailTableSourceData().put(FieldMappingSysFieldEnum.DETAIL_ROW_ID.getFieldId(), fmComponentExecuteDataDto.getSrcFieldInfoMap().get(FieldMappingSysFieldEnum.DETAIL_ROW_ID.getFieldId()).getValues());
            }
            for (Long fieldId : triSourceDetailMaxRowIndexMap.keySet()) {
                fmComponentExecuteDataDto.getSrcFieldInfoMap().get(fieldId).setMaxRowIndex(triSourceDetailMaxRowIndexMap.get(fieldId));
            }
            return;
        }
        List<FieldMappingSysFieldEnum> sysFieldList = getSysFieldBySource(executeFieldMappingDto.getSource(), false);
        RequestBaseInfoEntity requestBaseInfoEntity = wfcFmComponentUtil.findByRequestId(executeFieldMappingDto.getSrcRequestId(), executeFieldMappingDto.getUser().getTenantKey(), executeFieldMappingDto.getSrcModuleType());
        // Submit and finish times are formatted with this pattern; a missing time leaves the value
        // null.
        DateTimeFormatter dateTimeFormatter = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
        for (FieldMappingSysFieldEnum fieldMappingSysFieldEnum : sysFieldList) {
            FmComponentFieldValueDto fmComponentFieldValueDto = new FmComponentFieldValueDto();
            // Overtime and reminder fields are blanked with an empty string, and system fields
            // without a case keep a null value. Every field still gets exactly one value, appended
            // to the definition that buildFieldDefInfo created for the same list.
            switch (fieldMappingSysFieldEnum) {
                case REQUEST_NAME:
                    fmComponentFieldValueDto.setValue(requestBaseInfoEntity.getRequestName());
                    break;
                case REQUEST_LEVEL:
                    fmComponentFieldValueDto.setValue(Convert.toStr(requestBaseInfoEntity.getRequestLevel()));
                    break;
                case REQUEST_NO:
                    fmComponentFieldValueDto.setValue(requestBaseInfoEntity.getRequestMark());
                    break;
                case SUBMIT_TIME:
                    if (requestBaseInfoEntity.getCreateDateTime() != null) {
                        fmComponentFieldValueDto.setValue(dateTimeFormatter.format(requestBaseInfoEntity.getCreateDateTime()));
                    }
                    break;
                case FINISH_TIME:
                    if (requestBaseInfoEntity.getFinishDateTime() != null) {
                        fmComponentFieldValueDto.setValue(dateTimeFormatter.format(requestBaseInfoEntity.getFinishDateTime()));
                    }
                    break;
                case OVERTIME_USER:
                case REMIND_USER:
                case OVERTIME_NODE_ID:
                case OVERTIME_NODE_NAME:
                    fmComponentFieldValueDto.setValue("");
                    break;
                case CREATE_USER:
                    fmComponentFieldValueDto.setValue(Convert.toStr(requestBaseInfoEntity.getUserId()));
                    break;
                case REQUEST_ID:
                    fmComponentFieldValueDto.setValue(Convert.toStr(requestBaseInfoEntity.getRequestId()));
                    break;
            }
            fmComponentExecuteDataDto.getSrcFieldInfoMap().get(fieldMappingSysFieldEnum.getFieldId()).getValues().add(fmComponentFieldValueDto);
        }
    }

    /**
     * 组装系统值
     *
     * @param source
     * @return
     */
    private List<FieldMappingSysFieldEnum> getSysFieldBySource(String source, boolean isTarget) {
        // Picks the system fields for a trigger source and side. Sub-workflow sources get a fresh
        // list, with detail row id and detail table id added on the source side. Other sources
        // return the enum's shared lists, which the callers here only read. Unmatched sources get
        // an empty list.
        FmTriggerSourceEnum sourceEnum = FmTriggerSourceEnum.getTriggerSourceByType(source);
        switch (sourceEnum) {
            case SUB_WORKFLOW:
                List<FieldMappingSysFieldEnum> list = new ArrayList<>();
                list.addAll(isTarget ? FieldMappingSysFieldEnum.subWorkflowTargetSysField : FieldMappingSysFieldEnum.subWorkflowSrcSysField);
                if (!isTarget) {
                    list.add(FieldMappingSysFieldEnum.DETAIL_ROW_ID);
                    list.add(FieldMappingSysFieldEnum.DETAIL_TABLE_ID);
                }
                return list;
            case CREATE_FLOW:
                return isTarget ? FieldMappingSysFieldEnum.createTargetSysField : FieldMappingSysFieldEnum.createSrcSysField;
            case SUB_WORKFLOW_SUMMARY:
                return isTarget ? FieldMappingSysFieldEnum.subWorkflowSummaryTargetSysField : FieldMappingSysFieldEnum.subWorkflowSummarySrcSysField;
            case FLOW_REMIND:
                return isTarget ? FieldMappingSysFieldEnum.flowRemindTargetSysField : FieldMappingSysFieldEnum.flowRemindSrcSysField;
            default:
                return new ArrayList<>();
        }
    }

    /**
     * 获取附加操作执行需要的参数
     *
     * @param requestId
     * @param actionId
     * @param fieldMappingConfig
     * @param fieldMappingParams
     * @param user
     * @return
     */
    private FieldMappingFormEntity getFieldMappingFormEntity(long requestId, long actionId, FieldMappingEntity fieldMappingConfig,
                                                             Map<String, Long> fieldMappingParams, WeaUser user, FieldMappingExecuteInfoEntity fieldMappingExecuteInfoEntity) {
        // Builds the add-action execution data for one rule. Context fields give fieldId↔contextId
        // maps and a definition per context. Form fields come from the execute info for new
        // components or are queried otherwise. Each context-bound field then gets its type, target
        // settings and detail flags; values are loaded and grouped per context id, and every
        // operand's list is completed by adaptData.
        FieldMappingFormEntity fieldMappingFormEntity = new FieldMappingFormEntity();
        List<WfpContextFieldEntity> contextFieldEntityList = fieldMappingExecuteInfoEntity.getContextEntityMap().get(actionId);
        Map<Long, Long> fieldId2ContextID = new HashMap<>();
        Map<Long, FieldMappingFormFieldEntity> fieldDefMap = new HashMap<>();
        for (WfpContextFieldEntity wfpContextFieldEntity : contextFieldEntityList) {
            FieldMappingFormFieldEntity fieldMappingFormFieldEntity = new FieldMappingFormFieldEntity();
            fieldMappingFormFieldEntity.setFieldId(Long.parseLong(wfpContextFieldEntity.getFieldKey()));
            fieldMappingFormFieldEntity.setDetail("1".equals(wfpContextFieldEntity.getIsDetail()));
            fieldMappingFormFieldEntity.setContextId(wfpContextFieldEntity.getId());
            fieldMappingFormFieldEntity.setName(wfpContextFieldEntity.getFieldLabel());
            fieldDefMap.put(wfpContextFieldEntity.getId(), fieldMappingFormFieldEntity);
            fieldId2ContextID.put(Long.parseLong(wfpContextFieldEntity.getFieldKey()), wfpContextFieldEntity.getId());
        }
        long detailDataMaxIndex = 0;
        List<WfFormFieldEntity> wfFieldList;
        // isNewComp must be present in the params, since it is unboxed for the comparison.
        if (fieldMappingParams.get("isNewComp") == 1) {
            wfFieldList = fieldMappingExecuteInfoEntity.getFormFieldMap().get(actionId);
        } else {
            Map<String, Object> otherParams = new HashMap<>();
            otherParams.put("containsComplexAndPanel", true);
            wfFieldList = wfFormFieldService.getFormFieldByRelId(fieldMappingParams.get("relateFormId"), otherParams, user);
        }

        Map<Long, List<Long>> comboSelectMap = new HashMap<>();
        List<WfFormFieldEntity> allFieldList = new ArrayList<>();
        wfFieldList.stream().forEach(v -> {
            if ("ComboSelect".equals(v.getFieldType()) && CollectionUtils.isNotEmpty(v.getSubFields())) {
                List<Long> subFieldIds = v.getSubFields().stream().map(WfFormFieldEntity::getId).collect(Collectors.toList());
                if (fieldId2ContextID.containsKey(v.getId())) {
                    comboSelectMap.put(fieldId2ContextID.get(v.getId()), subFieldIds);
                }
            }
            if (CollectionUtils.isNotEmpty(v.getSubFields())) {
                allFieldList.addAll(v.getSubFields());
            }
            allFieldList.add(v);
        });
        fieldMappingFormEntity.setComboSelectMap(comboSelectMap);
        for (WfFormFieldEntity wfFormFieldEntity : allFieldList) {
            if (!fieldId2ContextID.containsKey(wfFormFieldEntity.getId())) {
                continue;
            }
            // One deleted field among the rule's context fields stops the build at once. The
            // caller sees isFieldDelete and abandons the rule.
            if (wfFormFieldEntity.isDelete()) {
                fieldMappingFormEntity.setFieldDelete(true);
                return fieldMappingFormEntity;
            }
            FieldMappingFormFieldEntity fieldMappingFormFieldEntity = fieldDefMap.get(fieldId2ContextID.get(wfFormFieldEntity.getId()));
            fieldMappingFormFieldEntity.setFieldMappingFieldType(transFieldTag(wfFormFieldEntity, fieldMappingParams.get("isWeaForm") == 1));
            if (fieldMappingConfig.getTargetField().equals(fieldId2ContextID.get(wfFormFieldEntity.getId()))) {
                // Rule fields are context ids, so the target is recognised by comparing its
                // context id. Custom processing applies only to wea forms, and data-source
                // handling follows the same name-matched-type rule as buildFieldDefInfo.
                fieldMappingFormEntity.setCustom(fieldMappingParams.get("isWeaForm") == 1 ? isCustomProcess(wfFormFieldEntity) : false);
                fieldMappingFormEntity.setComponentKey(wfFormFieldEntity.getFieldType());
                if (FmComponentExecuteCmd.matchNameOptionType.contains(fieldMappingFormFieldEntity.getFieldMappingFieldType())) {
                    fieldMappingFormEntity.setDataSource(true);
                } else {
                    fieldMappingFormEntity.setDataSource(wfFormFieldEntity.getDataSourceId() > 0);
                }
                // A second operand of -999 is cleared. For types that judgeFilter accepts, the
                // custom and actual values are reset to empty strings as well.
                if (fieldMappingConfig.getSecondField() != null && fieldMappingConfig.getSecondField() == -999) {
                    if (fieldMappingUtil.judgeFilter(fieldMappingFormFieldEntity.getFieldMappingFieldType())) {
                        fieldMappingConfig.setSecondField(null);
                        fieldMappingConfig.setCustomValue("");
                        fieldMappingConfig.setActualValue("");
                    } else {
                        fieldMappingConfig.setSecondField(null);
                    }
                    fieldDefMap.remove(-999);
                }
            }
            if (wfFormFieldEntity.isDetail()) {
                Long contextId = fieldId2ContextID.get(wfFormFieldEntity.getId());
                fieldDefMap.get(contextId).setDetail(true);
                fieldDefMap.get(contextId).setDetailTableId(wfFormFieldEntity.getDetailTableId());
                // The row count is queried for every detail field and overwritten each time. It
                // ends as the count of the last detail field in walk order and becomes the rule's
                // detailDataMaxIndex.
                detailDataMaxIndex = getMaxDetailRows(wfFormFieldEntity.getDetailTableId(), requestId, fieldMappingParams.get("relateFormId"), user);
                // The chain is exclusive: a context that is the target is not also flagged as
                // first or second operand.
                if (fieldMappingConfig.getTargetField().equals(contextId)) {
                    fieldMappingFormEntity.setTargetIsDetailField(wfFormFieldEntity.isDetail());
                } else if (contextId.equals(fieldMappingConfig.getFirstField())) {
                    fieldMappingFormEntity.setFirstIsDetailField(true);
                } else if (contextId.equals(fieldMappingConfig.getSecondField())) {
                    fieldMappingFormEntity.setSecondIsDetailField(true);
                }
            }
        }

        fieldMappingFormEntity.setDetailDataMaxIndex(detailDataMaxIndex);
        // Returns before loading values. The caller exits on this same condition and never reads
        // fieldMap.
        if (fieldMappingFormEntity.isTargetIsDetailField() && detailDataMaxIndex == 0) {
            return fieldMappingFormEntity;
        }
        Map<Long, List<FieldMappingFormFieldEntity>> fieldMap = new HashMap<>();
        // Values are loaded only when a first operand exists. New components query by dataId for
        // the mapped field ids; the others query by requestId in the sub-flow scene.
        if (fieldMappingConfig.getFirstField() != null) {
            List<WfFieldValueEntity> contextValue;
            if (fieldMappingParams.get("isNewComp") == 1) {
                WfFieldValueCondition wfFieldValueCondition = new WfFieldValueCondition();
                wfFieldValueCondition.setRelateFormId(fieldMappingParams.get("relateFormId"));
                wfFieldValueCondition.setDataId(fieldMappingParams.get("dataId"));
                wfFieldValueCondition.setFieldIdList(new ArrayList<>(fieldId2ContextID.keySet()));
                contextValue = wfFormService.getFieldValueByValueCondition(wfFieldValueCondition, user);
            } else {
                WfFieldValueCondition wfFieldValueCondition = new WfFieldValueCondition();
                wfFieldValueCondition.setRelateFormId(fieldMappingParams.get("relateFormId"));
                wfFieldValueCondition.setRequestId(fieldMappingParams.get("requestId"));
                Map<String, Object> fieldValueOtherParams = new HashMap<>();
                fieldValueOtherParams.put("valSpecialScene", FieldValueSpecialScene.SUB_FLOW);
                wfFieldValueCondition.setOtherParams(fieldValueOtherParams);
                contextValue = wfFormService.getFieldValueByValueCondition(wfFieldValueCondition, user);
            }

            for (WfFieldValueEntity wfFieldValueEntity : contextValue) {
                // A value is kept when its field id maps to a context id or is a key of
                // comboSelectMap; all others are skipped.
                if (!fieldId2ContextID.containsKey(wfFieldValueEntity.getId()) &&
                        (MapUtils.isEmpty(fieldMappingFormEntity.getComboSelectMap()) || !fieldMappingFormEntity.getComboSelectMap().containsKey(wfFieldValueEntity.getId()))) {
                    continue;
                }
                wfFieldValueEntity.setContextId(fieldId2ContextID.get(wfFieldValueEntity.getId()));
                FieldMappingFormFieldEntity fieldMappingFormFieldEntity = new FieldMappingFormFieldEntity();
                // The type comes from the context's definition before the bean copy fills the
                // remaining properties. Row indexes are set only for operands flagged as detail.
                fieldMappingFormFieldEntity.setFieldMappingFieldType(fieldDefMap.get(wfFieldValueEntity.getContextId()).getFieldMappingFieldType());
                BeanUtils.copyProperties(wfFieldValueEntity, fieldMappingFormFieldEntity);

                if ((fieldMappingFormEntity.isTargetIsDetailField() && wfFieldValueEntity.getContextId().equals(fieldMappingConfig.getTargetField()))
                        || (fieldMappingFormEntity.isFirstIsDetailField() && wfFieldValueEntity.getContextId().equals(fieldMappingConfig.getFirstField()))
                        || (fieldMappingFormEntity.isSecondIsDetailField() && wfFieldValueEntity.getContextId().equals(fieldMappingConfig.getSecondField()))) {
                    fieldMappingFormFieldEntity.setRowIndex(Long.parseLong(wfFieldValueEntity.getRowIndex() + ""));
                }
                if (needReadIdFieldType.contains(fieldMappingFormFieldEntity.getFieldMappingFieldType())) {
                    fieldMappingFormFieldEntity.setValue(wfFieldValueEntity.getIdValues());
                    fieldMappingFormFieldEntity.setOptionName(wfFieldValueEntity.getValue());
                } else {
                    fieldMappingFormFieldEntity.setValue(wfFieldValueEntity.getValue());
                }
                fieldMappingFormFieldEntity.setExtendParams(wfFieldValueEntity.getOtherParams());
                // Values are grouped per context id, appending to an existing list or starting a
                // new one.
                List<FieldMappingFormFieldEntity> list = Optional.ofNullable(fieldMap.get(wfFieldValueEntity.getContextId())).orElse(new ArrayList<>());
                list.add(fieldMappingFormFieldEntity);
                fieldMap.put(fieldMappingFormFieldEntity.getContextId(), list);
            }
        }
        adaptData(fieldMappingConfig.getTargetField(), fieldMap, fieldDefMap, detailDataMaxIndex);
        adaptData(fieldMappingConfig.getFirstField(), fieldMap, fieldDefMap, detailDataMaxIndex);
        adaptData(fieldMappingConfig.getSecondField(), fieldMap, fieldDefMap, detailDataMaxIndex);
        fieldMappingFormEntity.setFieldMap(fieldMap);
        return fieldMappingFormEntity;
    }

    /**
     * Completes an operand's values; null or negative ids (system fields) are ignored. A main
     * field with no values gets its definition as the single entry. A detail field gets one
     * definition copy for each missing row from 1 to the maximum. Example: maximum 3 with values
     * on rows 1 and 3 adds a copy for row 2. Only main fields get the fixed-size Arrays.asList
     * list, and they never reach the add loop.
     */
    private void adaptData(Long contextId, Map<Long, List<FieldMappingFormFieldEntity>> fieldMap, Map<Long, FieldMappingFormFieldEntity>
            fieldDefMap, long detailDataMaxIndex) {
        if (contextId == null || contextId < 0) {
            return;
        }
        if (fieldMap.get(contextId) == null) {
            if (fieldDefMap.get(contextId).getDetail()) {
                fieldMap.put(contextId, new ArrayList<>());
            } else {
                fieldMap.put(contextId, Arrays.asList(fieldDefMap.get(contextId)));
            }
        }
        if (fieldDefMap.get(contextId).getDetail()) {
            Set<Long> rowDataId = new HashSet<>();
            List<FieldMappingFormFieldEntity> fieldMappingFormFieldEntities = fieldMap.get(contextId);
            fieldMappingFormFieldEntities.forEach(v -> rowDataId.add(v.getRowIndex()));
            for (int i = 1; i <= detailDataMaxIndex; i++) {
                if (!rowDataId.contains(Long.valueOf(i + ""))) {
                    FieldMappingFormFieldEntity fieldMappingFormFieldEntity = fieldDefMap.get(contextId);
                    FieldMappingFormFieldEntity tempFieldMappingFormFieldEntity = new FieldMappingFormFieldEntity();
                    BeanUtils.copyProperties(fieldMappingFormFieldEntity, tempFieldMappingFormFieldEntity);
                    tempFieldMappingFormFieldEntity.setRowIndex((long) i);
                    fieldMappingFormFieldEntities.add(tempFieldMappingFormFieldEntity);
                }
            }

        }
    }

    /**
     * 转换tag
     * @param formFieldEntity
     * @param isWeaForm
     * @return
     */
    public FieldMappingFieldType transFieldTag(WfFormFieldEntity formFieldEntity, boolean isWeaForm) {
        if (isWeaForm) {
            if (needDataOptions.contains(formFieldEntity.getFieldType())) {
                return FieldMappingFieldType.BROWSER;
            }
            if ("EmployeeShare".equals(formFieldEntity.getFieldType())) {
                return FieldMappingFieldType.EMPLOYEE_SHARE;
            }
            if ("EmployeeOrganization".equals(formFieldEntity.getFieldType())) {
                return FieldMappingFieldType.EMPLOYEE_ORGANIZATION;
            }
            if ("EmployeeScope".equals(formFieldEntity.getFieldType())) {
                return FieldMappingFieldType.EMPLOYEE_SCOPE;
            }
            if ("RelateODoc".equals(formFieldEntity.getFieldType())) {
                return FieldMappingFieldType.BROWSER;
            }
            WeaFieldTag weaFieldTag = WeaFieldTag.getWeaFieldTag(formFieldEntity.getFieldType());
            if (Objects.isNull(weaFieldTag)) {
                return null;
            }
            switch (weaFieldTag) {
                case Text:
                    return FieldMappingFieldType.SINGLE_TEXT;
                case TextArea:
                    return FieldMappingFieldType.TEXT_AREA;
                case NumberComponent:
                case Money:
                    return FieldMappingFieldType.DECIMAL;
                case Email:
                    return FieldMappingFieldType.SINGLE_TEXT;
                case Mobile:
                    return FieldMappingFieldType.INTEGER;
                case Phone:
                    return FieldMappingFieldType.SINGLE_TEXT;
                case Raty:
                    return FieldMappingFieldType.SLIDER;
                case PositionComponent:
                    return FieldMappingFieldType.SPECIAL;
                case DateComponent:
                    return FieldMappingFieldType.DATE_TIME;
                case TimeComponent:
                    return FieldMappingFieldType.TIME;
                case IDCard:
                    return FieldMappingFieldType.SINGLE_TEXT;
                case Monitor:
                    return FieldMappingFieldType.DECIMAL;
                case SerialNumber:
                    return FieldMappingFieldType.SINGLE_TEXT;
                case ProgressBar:
                    return FieldMappingFieldType.SLIDER;
                case FileComponent:
                    return FieldMappingFieldType.ANNEX;
                case ImageComponent:
                    return FieldMappingFieldType.ANNEX;
                case RadioBox:
                    return FieldMappingFieldType.RADIO;
                case CheckBox:
                    return FieldMappingFieldType.CHECKBOX;
                case Select:
                    return FieldMappingFieldType.SELECT;
                case ComboSelect:
                    return FieldMappingFieldType.COMBO_SELECT;
                case ImageCheckBox:
                    return FieldMappingFieldType.IMAGE_CHECKBOX;
                case ImageRadioBox:
                    return FieldMappingFieldType.IMAGE_RADIOBOX;
                case TreeSelect:
                    return FieldMappingFieldType.BROWSER;
                case MatrixComponent:
                    return FieldMappingFieldType.CHECKBOX;
                case Department:
                case Employee:
                case Mainline:
                case Task:
                case Document:
                case Workflow:
                case AgendaComponent:
                case FormComponent:
                case CustomerComponent:
                case ClueComponent:
                case OrderComponent:
                case ContactComponent:
                case ChanceComponent:
                case ProductionComponent:
                case ContractComponent:
                case ActivityComponent:
                case WorkreportComponent:
                case CompetitorComponent:
                case KpiFlowComponent:
                case DataSource:
                case Ebuilder:
                case QuoteComponent:
                case AttendComponent:
                    return FieldMappingFieldType.BROWSER;
                case EinvoiceComponent:
                    return FieldMappingFieldType.ELECTRONIC_INVOICE;
                case SignatureComponent:
                    return FieldMappingFieldType.SIGNATURE;
                case ODocReceiveComponent:
                case Subcompany:
                    return FieldMappingFieldType.BROWSER;
                case RelateBrowser:
                    return FieldMappingFieldType.RELATE_BROWSER;
                case Switch:
                    return FieldMappingFieldType.SWITCH;
            }
            return null;
        }
        List<WfFieldTypeTag> fieldTags = formFieldEntity.getFieldTags();
        if (fieldTags.contains(WfFieldTypeTag.WF_TEXTAREA)) {
            return FieldMappingFieldType.TEXT_AREA;
        }
        if (fieldTags.contains(WfFieldTypeTag.WF_DECIMAL)) {
            return FieldMappingFieldType.DECIMAL;
        }
        if (fieldTags.contains(WfFieldTypeTag.WF_INTEGER) || fieldTags.contains(WfFieldTypeTag.WF_TELEPHONE) || fieldTags.contains(WfFieldTypeTag.WF_MOBILE)) {
            return FieldMappingFieldType.INTEGER;
        }
        if (fieldTags.contains(WfFieldTypeTag.WF_SELECT)) {
            return FieldMappingFieldType.SELECT;
        }
        if (fieldTags.contains(WfFieldTypeTag.WF_RADIO)) {
            return FieldMappingFieldType.RADIO;
        }
        if (fieldTags.contains(WfFieldTypeTag.WF_CHECKBOX)) {
            return FieldMappingFieldType.CHECKBOX;
        }
        if (fieldTags.contains(WfFieldTypeTag.WF_DATE) || fieldTags.contains(WfFieldTypeTag.WF_DATETIME)) {
            return FieldMappingFieldType.DATE_TIME;
        }
        if (fieldTags.contains(WfFieldTypeTag.WF_TIME)) {
            return FieldMappingFieldType.TIME;
        }
        if (fieldTags.contains(WfFieldTypeTag.WF_SINGLE_TEXT) || fieldTags.contains(WfFieldTypeTag.WF_TEXT) || fieldTags.contains(WfFieldTypeTag.WF_IDCARD)) {
            return FieldMappingFieldType.SINGLE_TEXT;
        }
        return FieldMappingFieldType.BROWSER;
    }

    /**
     * Counts the rows of one detail table for a request via wfFormService without a module type,
     * and logs how long the query took. The five-argument overload goes through wfcFmComponentUtil
     * with a module type instead.
     */
    private long getMaxDetailRows(long detailTableId, long requestId, long relateFormId, WeaUser user) {
        WfFieldValueCondition wfFieldValueCondition = new WfFieldValueCondition();
        wfFieldValueCondition.setRequestId(requestId);
        Map<String, Object> params = new HashMap<>();
        params.put("subFormId", detailTableId);
        wfFieldValueCondition.setOtherParams(params);
        wfFieldValueCondition.setRelateFormId(relateFormId);
        wfFieldValueCondition.setOtherParams(params);
        long t0 = System.currentTimeMillis();
        long detailDataMaxIndex = wfFormService.getDetailDataMaxIndex(wfFieldValueCondition, user);
        log.info("requestId:{},获取最大明细行行数:{},耗时:{}", requestId, detailDataMaxIndex, System.currentTimeMillis() - t0);
        return detailDataMaxIndex;
    }

    /**
     * 获取最大明细行数
     *
     * @param detailTableId
     * @param requestId
     * @param relateFormId
     * @param user
     * @return
     */
    private long getMaxDetailRows(long detailTableId, long requestId, long relateFormId, WeaUser user, ModuleType moduleType) {
        WfFieldValueCondition wfFieldValueCondition = new WfFieldValueCondition();
        wfFieldValueCondition.setRequestId(requestId);
        Map<String, Object> params = new HashMap<>();
        params.put("subFormId", detailTableId);
        wfFieldValueCondition.setOtherParams(params);
        wfFieldValueCondition.setRelateFormId(relateFormId);
        return wfcFmComponentUtil.getDetailDataMaxIndex(wfFieldValueCondition, user, moduleType);
    }

    /**
     * 是否自定义赋值
     *
     * @param formFieldEntity
     * @return
     */
    public static boolean isCustomProcess(WfFormFieldEntity formFieldEntity) {
        if (formFieldEntity == null) {
            return false;
        }
        if (needCustomFieldType.contains(formFieldEntity.getFieldType())) {
            return true;
        }
        if ("RadioBox".equals(formFieldEntity.getFieldType()) || "CheckBox".equals(formFieldEntity.getFieldType())) {
            if (formFieldEntity.getComplexId() > 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Inserts detail rows whose rowId does not exist yet in the target data. New rows are numbered
     * after the current maximum of the table in targetDetailId, which must be in the params, and
     * are written at once through the shared wfFormDataDto. Example: maximum 4 and new rowIds 77
     * then 80 give indexes 5 and 6, and every field of rowId 77 shares index 5.
     */
    private void rowIdSpecialProcess(Set<Long> rowIdSet, List<WfFormDataDetailDto> rowIdFieldValues, Map<String, Long> fieldMappingParams, WfFormDataDto wfFormDataDto, WeaUser user, ModuleType moduleType) {
        if (rowIdFieldValues.isEmpty()) {
            return;
        }
        FormDataSearchEntity formDataSearchEntity = new FormDataSearchEntity();
        formDataSearchEntity.setDataId(fieldMappingParams.get("dataId"));
        formDataSearchEntity.setFormId(fieldMappingParams.get("formId"));
        formDataSearchEntity.setRowIds(new ArrayList<>(rowIdSet));
        RelateFormTypeCondition relateFormTypeCondition = new RelateFormTypeCondition();
        relateFormTypeCondition.setWorkflowId(fieldMappingParams.get("workflowId"));
        List<FormDataDetail> formDataDetails = wfcFmComponentUtil.listFormDataDetailsByRowIds(relateFormTypeCondition, formDataSearchEntity, OrgUtil.transWeaUser2Employee(user), moduleType);
        List<Long> existRowId = formDataDetails.stream().map(v -> v.getRowId()).collect(Collectors.toList());
        // Row ids already present in the target are taken out of the set. Their values stay in
        // rowIdFieldValues and are updated by the caller's main write.
        rowIdSet.removeAll(existRowId);
        if (rowIdSet.isEmpty()) {
            return;
        }
        List<WfFormDataDetailDto> newRowIdFieldValues = new ArrayList<>();
        Long beginIndex = getMaxDetailRows(fieldMappingParams.get("targetDetailId"), fieldMappingParams.get("requestId"), fieldMappingParams.get("relateFormId"), user, moduleType) + 1;
        Map<Long, Long> rowId2Index = new HashMap<>();
        for (Iterator<WfFormDataDetailDto> iterator = rowIdFieldValues.iterator(); iterator.hasNext(); ) {
            WfFormDataDetailDto formDataDetailDto = iterator.next();
            Long rowId = Convert.toLong(formDataDetailDto.getExtendParams().get("rowId"));
            if (!rowIdSet.contains(rowId)) {
                continue;
            }
            if (rowId2Index.get(rowId) == null) {
                formDataDetailDto.setTableIndex(beginIndex);
                rowId2Index.put(rowId, beginIndex);
                beginIndex++;
            } else {
                formDataDetailDto.setTableIndex(rowId2Index.get(rowId));
            }
            newRowIdFieldValues.add(formDataDetailDto);
            // Inserted entries are removed from the caller's list so they are not written a second
            // time.
            iterator.remove();
        }
        wfFormDataDto.setFieldValues(newRowIdFieldValues);
        log.info("新增触发行:" + fieldMappingParams.get("requestId") + "==json:{}", JSON.toJSONString(wfFormDataDto));
        wfcFmComponentUtil.changeFormData(wfFormDataDto, user, moduleType);
        // fieldValues is emptied after the insert; the caller then sets its own list for the main
        // write.
        wfFormDataDto.setFieldValues(new ArrayList<>());
    }

    /**
     * Does nothing without a user or tenant key. It prints at error level only for tenants that
     * logTenantUtil enables, and swallows its own errors so logging cannot interrupt a mapping.
     * The id argument is a workflow id on the getFormFieldMappingResult path.
     */
    public void writeExecuteLog(WeaUser user, Long targetRequestId, String detailInfo) {
        try {
            if (user == null||StringUtils.isBlank(user.getTenantKey())) {
                return;
            }
            if (logTenantUtil.needPrint(user.getTenantKey())) {
                log.error("targetRequestId:{}~~detailInfo:{}", targetRequestId, detailInfo);
            }
        } catch (Exception e) {
            log.error("[writeExecuteLog]err", e);
        }
    }


    /**
     * 节点生成后赋值附加操作
     * @param wfExecuteFieldMappingDto
     * @param fmFormDataDto
     * @param user
     */
    private void preNodeAddProcess(WfExecuteFieldMappingDto wfExecuteFieldMappingDto, FmFormDataDto fmFormDataDto, WeaUser user) {
        if (wfExecuteFieldMappingDto == null) {
            return;
        }
        if (wfExecuteFieldMappingDto.getNodeId() > 0 && wfExecuteFieldMappingDto.isExecPreNodeAdd()) {
            List<FormDataDetail> formDataDetails = getPreFormDataDetails(wfExecuteFieldMappingDto, user, wfExecuteFieldMappingDto.getTargetModuleType());
            if (CollectionUtils.isEmpty(formDataDetails)) {
                return;
            }
            //转封装类
            List<FmFormDataDetailDto> preNodeAddDataDetailDtos = new ArrayList<>();
            try {
                //保证明细行不为0 更新明细行
                Map<Long, Long> targetDetailMaxRow = fmFormDataDto.getTargetDetailMaxRow();
                Map<Long, FmComponentFieldDto> targetFieldInfoMap = fmFormDataDto.getTargetFieldInfoMap();
                //当前通过字段赋值组件更新字段
                Set<Long> fieldMappingUpdateField = new HashSet<>();
                for (FmFormDataDetailDto dataDetail : fmFormDataDto.getDataDetails()) {
                    Long fieldId = dataDetail.getFieldId();
                    FmComponentFieldDto fmComponentFieldDto = targetFieldInfoMap.get(fieldId);
                    if (fmComponentFieldDto.isDetail()) {
                        if (targetDetailMaxRow.get(fmComponentFieldDto.getDetailTableId()) == null) {
                            targetDetailMaxRow.put(fmComponentFieldDto.getDetailTableId(), 1L);
                        }
                    }
                    fieldMappingUpdateField.add(fieldId);
                }

                for (FormDataDetail formDataDetail : formDataDetails) {
                    Long fieldId = formDataDetail.getFormField().getId();
                    //配置了字段赋值值的不处理
                    if (fieldMappingUpdateField.contains(fieldId)) {
                        continue;
                    }
                    FmFormDataDetailDto fmFormDataDetailDto = transFormDataDetail2FmFormDataDetailDto(formDataDetail);
                    if (formDataDetail.getSubForm() != null) {
                        Long subFormId = formDataDetail.getSubForm().getId();
                        if (!targetDetailMaxRow.containsKey(subFormId)) {
                            continue;
                        }
                        for (Long tableIndex = 1L; tableIndex <= targetDetailMaxRow.get(subFormId); tableIndex++) {
                            FmFormDataDetailDto tempFmFormDataDetailDto = new FmFormDataDetailDto();
                            BeanUtils.copyProperties(fmFormDataDetailDto, tempFmFormDataDetailDto);
                            tempFmFormDataDetailDto.setDataIndex(tableIndex);
                            preNodeAddDataDetailDtos.add(tempFmFormDataDetailDto);
                        }
                    } else {
                        preNodeAddDataDetailDtos.add(fmFormDataDetailDto);
                    }
                }

            } catch (Exception e) {
                log.error("err子流程节点前附加操作执行失败", e);
            }
            if (CollectionUtils.isNotEmpty(preNodeAddDataDetailDtos)) {
                writeExecuteLog(user, wfExecuteFieldMappingDto.getTargetRequestId(), "节点前附加操作计算完毕:" + JSON.toJSONString(preNodeAddDataDetailDtos));
                fmFormDataDto.getDataDetails().addAll(preNodeAddDataDetailDtos);
            }
            return;
        }
    }

    private List<FormDataDetail> getPreFormDataDetails(WfExecuteFieldMappingDto wfExecuteFieldMappingDto, WeaUser user, ModuleType moduleType) {
        //同步节点前附加
        Map<String, Object> map = new HashMap<>();
        map.put("workflowId", wfExecuteFieldMappingDto.getTargetWorkflowId());
        map.put("nodeId", wfExecuteFieldMappingDto.getNodeId());
        map.put("requestId", wfExecuteFieldMappingDto.getTargetRequestId());
        return wfcFmComponentUtil.createRequestAssignmentExecute(map, user, moduleType);
    }

    /**
     * 构造更新方法需要的FmFormDataDto信息
     *
     * @param formDataDetails
     * @param fieldMappingParams
     * @param creator
     * @return
     */
    public FmFormDataDto getPreCreateNodeFormDataDto(List<FormDataDetail> formDataDetails, Map<String, Long> fieldMappingParams, WeaUser creator) {
        // Builds update data from preset details. Each detail table present is marked in coverMap,
        // and its row count is queried once. Detail values are repeated for rows 1 to that count,
        // while main values are added once. Example: table 9 with 2 rows and field x yields x at
        // dataIndex 1 and 2; a table with 0 rows contributes nothing.
        Map<Long, Boolean> coverMap = new HashMap<>();
        Map<Long, Long> maxDetailRowMap = new HashMap<>();
        for (FormDataDetail dataDetail : formDataDetails) {
            if (dataDetail.getSubForm() != null && dataDetail.getSubForm().getId() != null && dataDetail.getSubForm().getId() > 0) {
                Long detailTableId = dataDetail.getSubForm().getId();
                coverMap.put(detailTableId, true);
                if (maxDetailRowMap.get(detailTableId) == null) {
                    long maxDetailRows = getMaxDetailRows(detailTableId, fieldMappingParams.get("requestId"),
                            fieldMappingParams.get("relateFormId"), creator);
                    maxDetailRowMap.put(detailTableId, maxDetailRows);
                }
            }
        }
        //转封装类   更新明细明细行
        List<FmFormDataDetailDto> dataDetails = new ArrayList<>();
        for (FormDataDetail formDataDetail : formDataDetails) {
            FmFormDataDetailDto fmFormDataDetailDto = transFormDataDetail2FmFormDataDetailDto(formDataDetail);
            if (formDataDetail.getSubForm() != null) {
                Long subFormId = formDataDetail.getSubForm().getId();
                if (maxDetailRowMap.get(subFormId) != null && maxDetailRowMap.get(subFormId) != 0) {
                    for (Long tableIndex = 1L; tableIndex <= maxDetailRowMap.get(subFormId); tableIndex++) {
                        FmFormDataDetailDto tempFmFormDataDetailDto = new FmFormDataDetailDto();
                        BeanUtils.copyProperties(fmFormDataDetailDto, tempFmFormDataDetailDto);
                        tempFmFormDataDetailDto.setDataIndex(tableIndex);
                        dataDetails.add(tempFmFormDataDetailDto);
                    }
                }
            } else {
                dataDetails.add(fmFormDataDetailDto);
            }
        }

        FmFormDataDto fmFormDataDto = new FmFormDataDto();
        fmFormDataDto.setDataDetails(dataDetails);
        fmFormDataDto.setCoverMap(coverMap);
        return fmFormDataDto;
    }

    /**
     * Converts a stored detail into a form-field entry, with dataOptions serialised to a JSON
     * string. Text areas take their content from the data text. Positions add latitude and
     * longitude, and money fields with a type add its enum name as moneyType.
     */
    private FmFormDataDetailDto transFormDataDetail2FmFormDataDetailDto(FormDataDetail formDataDetail) {
        Long fieldId = formDataDetail.getFormField().getId();
        FmFormDataDetailDto fmFormDataDetailDto = new FmFormDataDetailDto();
        fmFormDataDetailDto.setFormField(true);
        fmFormDataDetailDto.setFieldId(fieldId);
        fmFormDataDetailDto.setContent(formDataDetail.getContent());
        Map<String, Object> extendParams = new HashMap<>();
        fmFormDataDetailDto.setExtendParams(extendParams);
        if (CollectionUtils.isNotEmpty(formDataDetail.getDataOptions())) {
            extendParams.put("dataOptions", JSON.toJSONString(formDataDetail.getDataOptions()));
        }
        if (ComponentConfig.isTextAreaComponent(formDataDetail.getFormField().getComponentKey())) {
            fmFormDataDetailDto.setContent(formDataDetail.getDataText().getContent());
        } else if (ComponentConfig.isPositionComponent(formDataDetail.getFormField().getComponentKey())) {
            fmFormDataDetailDto.setContent(formDataDetail.getContent());
            extendParams.put("latitude", formDataDetail.getLatitude());
            extendParams.put("longitude", formDataDetail.getLongitude());
        } else if (ComponentConfig.isMoneyComponent(formDataDetail.getFormField().getComponentKey()) &&
                formDataDetail.getType() != null) {
            extendParams.put("moneyType", formDataDetail.getType().name());
        }
        return fmFormDataDetailDto;
    }

    /**
     * Reshapes employee scope options into objects with id, name and type taken from optionId,
     * content and type. Example: [{"optionId":"5","content":"Sales","type":"dept"}] becomes
     * [{"id":"5","name":"Sales","type":"dept"}]. A parse failure is logged and "[]" is returned.
     */
    private static Object getEmployeeScope(Object jsonObj) {
        List<Object> dataList = new ArrayList<>();
        try {
            List<Map<String, Object>> scopeList = JSON.parseObject(DataTransUtil.null2String(jsonObj), new TypeReference<List<Map<String, Object>>>() {
            });
            if (scopeList != null && scopeList.size() > 0) {
                JSONObject data = null;
                for (Map<String, Object> scope : scopeList) {
                    data = new JSONObject();
                    data.put("id", DataTransUtil.null2String(scope.get("optionId")));
                    data.put("name", DataTransUtil.null2String(scope.get("content")));
                    data.put("type", DataTransUtil.null2String(scope.get("type")));
                    dataList.add(data);
                }
            }
        } catch (Exception e) {
            log.error("err", e);
        }
        return JSON.toJSONString(dataList);
    }

}
