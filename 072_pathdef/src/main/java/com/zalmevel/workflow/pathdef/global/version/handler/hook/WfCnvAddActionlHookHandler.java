/*
 * Copies a workflow's add-on actions to a new workflow id, together with their field-assignment
 * mapping rows, condition sets, linked action flows, custom trigger forms and execution-order
 * rows. Stored ids are remapped through the tables carried by WfCnvBaseParamsEntity. handler first
 * loads the old actions, then calls fieldMappingConfigProcess for the mapping rows and the
 * context-field-to-form-field lookups, and getEsbCopyActionFlowDTO for one shared id-replacement
 * map used by the ESB copy service. Each action then has its trigger object, payload and condition
 * key rewritten and is saved under a fresh id. The old-to-new action ids gathered in that pass are
 * used last to copy the order rows, so the order pass must run after the action pass.
 */
package com.zalmevel.workflow.pathdef.global.version.handler.hook;

import cn.hutool.core.convert.Convert;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.zalmevel.common.base.entity.result.WeaResult;
import com.zalmevel.common.distribution.genid.IdGenerator;
import com.zalmevel.esb.api.dto.EsbCopyActionFlowDTO;
import com.zalmevel.esb.api.rest.EsbActionFlowRest;
import com.zalmevel.esb.common.sdk.businessForm.dao.OutFormDao;
import com.zalmevel.esb.common.sdk.businessForm.dto.setting.OutFieldValue;
import com.zalmevel.esb.common.sdk.businessForm.dto.setting.OutFormDto;
import com.zalmevel.esb.common.sdk.businessForm.dto.setting.OutFormTableDto;
import com.zalmevel.esb.common.sdk.businessForm.entity.OutFormEntity;
import com.zalmevel.esb.common.sdk.businessForm.service.OutFormService;
import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.workflow.common.constant.ModuleType;
import com.zalmevel.workflow.common.constant.addaction.AddActionTypeEnum;
import com.zalmevel.workflow.common.constant.addaction.TriggerTypeEnum;
import com.zalmevel.workflow.common.constant.formdef.WfFieldTypeTag;
import com.zalmevel.workflow.common.constant.pathdef.version.SaveTypeEnum;
import com.zalmevel.workflow.common.entity.addaction.AddActionEntity;
import com.zalmevel.workflow.common.entity.addaction.AddActionOrderEntity;
import com.zalmevel.workflow.common.entity.formdef.WfFormFieldEntity;
import com.zalmevel.workflow.common.entity.formdef.WfpContextFieldEntity;
import com.zalmevel.workflow.common.entity.formdef.WfpRelateFormEntity;
import com.zalmevel.workflow.common.entity.formdef.condition.ConditionSpecialConfig;
import com.zalmevel.workflow.common.entity.formdef.condition.WfFormFieldCondition;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.DateTimeUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.core.api.rest.form.WfcFormRest;
import com.zalmevel.workflow.engine.version.annotation.WfCnvHookImpl;
import com.zalmevel.workflow.engine.version.entity.WfCnvBaseParamsEntity;
import com.zalmevel.workflow.engine.version.entity.WfCnvFormEntity;
import com.zalmevel.workflow.engine.version.handler.WfCnvHookHandler;
import com.zalmevel.workflow.pathdef.addaction.dao.AddActionDao;
import com.zalmevel.workflow.pathdef.addaction.util.TransFieldMappingUtil;
import com.zalmevel.workflow.pathdef.dao.FieldMappingDao;
import com.zalmevel.workflow.pathdef.entity.FieldMappingEntity;
import com.zalmevel.workflow.pathdef.entity.SingleFieldInfoDTO;
import com.zalmevel.workflow.pathdef.formdef.util.WfpContextUtil;
import com.zalmevel.workflow.pathdef.formdef.util.WfpFormUtil;
import com.zalmevel.workflow.pathdef.formdef.util.WfpRelateFormUtil;
import com.zalmevel.workflow.pathdef.pathnode.util.AddActionModuleUtil;
import com.zalmevel.workflow.pathdef.util.FieldMappingUtil;
import com.zalmevel.workflow.rule.condition.util.ConditionSetUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.StringJoiner;
import java.util.stream.Collectors;

import lombok.extern.slf4j.Slf4j;
import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.collections.MapUtils;
import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * Spring bean with no per-call state: each handler call builds its own lookup maps, and the only
 * shared members are the injected DAOs, utilities and RPC clients.
 */
@Slf4j
@WfCnvHookImpl(moduleType = ModuleType.WORKFLOW, global = true)
@Component
public class WfCnvAddActionlHookHandler implements WfCnvHookHandler {

    @Autowired
    AddActionDao addActionDao;

    @Autowired
    FieldMappingDao fieldMappingDao;

    @Autowired
    WfpContextUtil wfpContextUtil;

    @Autowired
    WfpFormUtil formUtil;
    @Autowired
    WfpRelateFormUtil wfpRelateFormUtil;
    /**
     * Remote form service in the workflow_engine group, used only by getFieldList to read the
     * fields of the old relate form.
     */
    @RpcReference(group = "workflow_engine")
    WfcFormRest wfcFormRest;
    @Autowired
    ConditionSetUtil conditionSetUtil;
    /**
     * Remote ESB client that duplicates action flows; handler reads its result data as a map from
     * old to new action-flow ids.
     */
    @RpcReference
    EsbActionFlowRest esbActionFlowRest;
    /**
     * outFormService and outFormDao work together in getNewCustomDataId: the service reads and
     * saves the full custom form, and the DAO inserts the header row that supplies the new id.
     */
    @Autowired
    OutFormService outFormService;
    @Autowired
    OutFormDao outFormDao;
    @Autowired
    FieldMappingUtil fieldMappingUtil;

    /**
     * Returns true without writing anything when the old workflow lacks add-action support;
     * otherwise it copies everything and returns false. An exception inside one action is logged
     * and only that action is dropped, so the remaining actions are still copied.
     */
    @Override
    public boolean handler(WfCnvBaseParamsEntity requestParams) throws Exception {
        //判断高级版本功能
        if (!AddActionModuleUtil.supportAddAction(requestParams.getOldWorkflowId(), requestParams.getUser())) {
            return true;
        }
        WeaUser user = requestParams.getUser();
        //加载链接id和节点id映射
        Map<Long, Long> linkIdMapping = requestParams.getLinkIdMapping();
        // Link, node and context maps send old ids to new ones. An id missing from them causes the
        // dependent action, mapping or order row to be skipped rather than saved with a stale id.
        Map<Long, Long> nodeIdMapping = requestParams.getNodeIdMapping();
        Map<Long, Long> contextIdMapping = requestParams.getContextIdMapping();
        //动节点配置数据转化
        List<AddActionEntity> addActionEntity = getAddActonConfig(requestParams);
        // 字段赋值动作基础信息加载
        WfpRelateFormEntity firstRelateForm = wfpRelateFormUtil.getFirstRelateForm(requestParams.getOldWorkflowId(), requestParams.getUser());
        boolean isWeaForm = fieldMappingUtil.isWeaFormProcess(firstRelateForm);
        // For FIELD_MAPPING actions the action id is the foreign key of their field-mapping row,
        // so these ids select which mapping rows to load.
        List<Long> foreignKeyList = addActionEntity.stream().filter(v -> v.getActionType() == AddActionTypeEnum.FIELD_MAPPING).map(v -> v.getActionId()).collect(Collectors.toList());
        // 源表单字段ID， 源动作ID
        Map<Long, FieldMappingEntity> fmConfigMap = new HashMap<>();
        Map<Long, Long> context2FieldMap = new HashMap<>();
        Map<Long, WfFormFieldEntity> fieldEntityMap = new HashMap<>();
        // Fills the three maps: fmConfigMap keys mapping rows by foreign key, context2FieldMap
        // links a context field id to its form field id, and fieldEntityMap holds the old form's
        // fields by id, filled only on COPY.
        fieldMappingConfigProcess(requestParams, foreignKeyList, fmConfigMap, context2FieldMap, fieldEntityMap);

        //表单选项id
        Map<Long, Long> optionRelateIds = requestParams.getWfCnvFormEntity().getOptionRelateIds();
        Map<Long, Long> fieldRelateIds = requestParams.getWfCnvFormEntity().getFieldIdMapping();
        // Built once and reused for every action-flow copy; only its export ids change from call
        // to call.
        EsbCopyActionFlowDTO esbCopyActionFlowDTO = getEsbCopyActionFlowDTO(requestParams);
        log.info("workflowid:{}, 复制动作流:{}", requestParams.getOldWorkflowId(), JSON.toJSONString(esbCopyActionFlowDTO));
        // wfpAddActionIdMap records old to new add-action ids for the order pass below.
        // old2newActionMap caches ESB copy results, so each action flow is copied at most once
        // even when several actions share it.
        Map<Long, Long> wfpAddActionIdMap = new HashMap<>();
        Map<Long, Long> old2newActionMap = new HashMap<>();
        for (AddActionEntity actionEntity : addActionEntity) {
            try {
                //处理触发点信息
                if (actionEntity.getPubaction() == null || !actionEntity.getPubaction()) {
                    // Only non-public actions move to the new link or node id; public actions keep
                    // their object id. Example: with link map {10 -> 110}, a LINK action on 10
                    // moves to 110, while one on 11 is skipped.
                    if (actionEntity.getTriggerType() == TriggerTypeEnum.LINK) {
                        if (linkIdMapping.get(actionEntity.getObjId()) == null) {
                            continue;
                        }
                        actionEntity.setObjId(linkIdMapping.get(actionEntity.getObjId()));
                    } else {
                        if (nodeIdMapping.get(actionEntity.getObjId()) == null) {
                            continue;
                        }
                        actionEntity.setObjId(nodeIdMapping.get(actionEntity.getObjId()));
                    }
                }

                //处理动作数据
                //复制动作流
                if (actionEntity.getActionType() == AddActionTypeEnum.ACTION_FLOW) {
                    try {
                        // Custom trigger actions keep their action id and only get a copied custom
                        // form, using the same id map that is sent to the ESB copy.
                        if ("CustomTrigger".equals(actionEntity.getEventType())) { // 自定义触发点
                            // 处理自定义数据
                            actionEntity.setCustomDataId(getNewCustomDataId(actionEntity.getCustomDataId(), actionEntity.getActionId(), esbCopyActionFlowDTO.getIdmap(), user));
                        } else {
                            // Only an action id not yet cached triggers a remote copy. The whole
                            // returned map is merged, so any other ids it contains are reused by
                            // later actions too.
                            if (old2newActionMap.get(actionEntity.getActionId()) == null) {
                                // 产生结果
                                esbCopyActionFlowDTO.setExportIds(Arrays.asList(String.valueOf(actionEntity.getActionId())));
                                WeaResult weaResult = esbActionFlowRest.copyActionFlow(esbCopyActionFlowDTO);
                                Map<Long, Long> resultMap = Convert.toMap(Long.class, Long.class, weaResult.getData());
                                log.info("workflowid:{}, 复制动作流结果:{}", requestParams.getOldWorkflowId(), JSON.toJSONString(resultMap));
                                // An empty copy result gives no new id, so the action is dropped
                                // instead of being saved with a reference to the old flow.
                                if (MapUtils.isEmpty(resultMap)) {
                                    log.error("copyIsEmpty~err~actionId:{}, workflowid:{}", actionEntity.getActionId(), requestParams.getOldWorkflowId());
                                    continue;
                                }
                                old2newActionMap.putAll(resultMap);
                            }
                            actionEntity.setActionId(old2newActionMap.get(actionEntity.getActionId()));
                        }
                    } catch (Exception e) {
                        String errInfo = "复制动作流报错==actionid:"+ actionEntity.getActionId();
                        log.error(errInfo, e);
                        continue;
                    }
                }
                //处理字段赋值动作数据
                if (actionEntity.getActionType() == AddActionTypeEnum.FIELD_MAPPING) {
                    // Actions whose mapping row was not loaded are skipped.
                    FieldMappingEntity fieldMappingEntity = fmConfigMap.get(actionEntity.getActionId());
                    if (fieldMappingEntity == null) {
                        continue;
                    }
                    // The copied mapping row gets a fresh id, which also becomes its foreign key
                    // and the action's new action id, so action and mapping stay linked one to
                    // one.
                    long fieldMappingId = IdGenerator.generate();
                    fieldMappingEntity.setId(fieldMappingId);
                    fieldMappingEntity.setCreator(requestParams.getUser().getUserId());
                    fieldMappingEntity.setTenantKey(requestParams.getUser().getTenantKey());
                    fieldMappingEntity.setUpdateTime(null);
                    fieldMappingEntity.setCreateTime(DateTimeUtil.getCurrentDate());
                    //循环赋值加载一次
                    fieldMappingEntity.setForeignKey(fieldMappingId);
                    //等于0没有配置，小于0变量
                    if (fieldMappingEntity.getTargetField() != null && fieldMappingEntity.getTargetField() > 0) {
                        // Only positive target ids are context field references that need
                        // remapping; an unmapped one drops the whole action.
                        if (contextIdMapping.get(fieldMappingEntity.getTargetField()) == null) {
                            continue;
                        }
                        //判断是否是常量,是否换选项
                        if (StringUtils.isNotEmpty(Convert.toStr(fieldMappingEntity.getCustomValue())) && requestParams.getSaveType() == SaveTypeEnum.COPY) {
                            // Constant values are rewritten only on COPY, the only save type for
                            // which fieldEntityMap is filled. The context id resolves to the old
                            // form field id and then to its entity; a missing or deleted field
                            // skips the action.
                            WfFormFieldEntity formFieldEntity = fieldEntityMap.get(context2FieldMap.get(fieldMappingEntity.getTargetField()));
                            if (formFieldEntity == null) {
                                continue;
                            }
                            Long targetFormField = context2FieldMap.get(fieldMappingEntity.getTargetField());
                            // Integrated-form fields of a custom-processed kind go through the
                            // typed JSON rewrite below; all other fields use the option-list
                            // rewrite in the else branch.
                            if (isWeaForm && TransFieldMappingUtil.isCustomProcess(formFieldEntity)) {
                                SingleFieldInfoDTO singleFieldInfoDTO = new SingleFieldInfoDTO();
                                // 仅仅是一体化流程需要，需要转化,非一体化流程直接实用id作为key,一体化流程需要使用fieldName
                                TransFieldMappingUtil.transFieldTag(formFieldEntity, singleFieldInfoDTO, isWeaForm);
                                String customValue;
                                switch (singleFieldInfoDTO.getFieldMappingFieldType()) {
                                    // The value is a JSON array whose entries each carry a
                                    // dataOptions list, parsed from its string form, and its
                                    // optionId values are mapped through optionRelateIds. Example:
                                    // with {501 -> 901}, each occurrence of the text 501 in the
                                    // stored value becomes 901, and unmapped ids stay.
                                    case COMBO_SELECT:
                                        //兼容柔性字段选项前后相关
                                        customValue = Convert.toStr(fieldMappingEntity.getCustomValue());
                                        List<Map<String,Object>> value = JSON.parseObject(String.valueOf(fieldMappingEntity.getCustomValue()), new TypeReference<List<Map<String,Object>>>(){});
                                        for(Map<String,Object> jsonObject : value){
                                            List<Map<String,String>> jsonObject1 = JSON.parseObject(Convert.toStr(jsonObject.get("dataOptions")), new TypeReference<List<Map<String, String>>>(){});
                                            for(Object dataOption : jsonObject1){
                                                String optionId = String.valueOf(((Map) dataOption).get("optionId"));
                                                if (optionRelateIds.get(Long.parseLong(optionId)) != null) {
                                                    customValue = customValue.replaceAll(optionId, optionRelateIds.get(Long.parseLong(optionId)) + "");
                                                }
                                            }
                                        }
                                        fieldMappingEntity.setCustomValue(customValue);
                                        break;
                                    case SELECT:
                                    case RADIO:
                                    case CHECKBOX:
                                    case IMAGE_CHECKBOX:
                                    case IMAGE_RADIOBOX:
                                    case BROWSER:
                                        // Here the value is a single JSON object; a null parse or
                                        // empty dataOptions leaves it unchanged. Errors are
                                        // caught, so a bad value skips only the option rewrite and
                                        // not the action.
                                        try {
                                            customValue = Convert.toStr(fieldMappingEntity.getCustomValue());
                                            JSONObject jsonObject = JSON.parseObject(Convert.toStr(fieldMappingEntity.getCustomValue(), null));
                                            if (jsonObject == null) {
                                                break;
                                            }
                                            List dataOptions = (List) jsonObject.get("dataOptions");
                                            if (CollectionUtils.isEmpty(dataOptions)) {
                                                break;
                                            }
                                            for (Object dataOption : dataOptions) {
                                                String optionId = String.valueOf(((Map) dataOption).get("optionId"));
                                                if (optionRelateIds.get(Long.parseLong(optionId)) != null) {
                                                    customValue = customValue.replaceAll(optionId, optionRelateIds.get(Long.parseLong(optionId)) + "");
                                                }
                                            }
                                            fieldMappingEntity.setCustomValue(customValue);
                                        } catch (Exception e) {
                                            log.error("存新版报错", e);
                                        }
                                        break;
                                    default:
                                        break;
                                }
                                // After option rewriting, the old target form field id inside the
                                // value text is replaced by its new id from fieldRelateIds.
                                fieldMappingEntity.setCustomValue(Convert.toStr(fieldMappingEntity.getCustomValue()).replaceAll(targetFormField + "", fieldRelateIds.get(targetFormField) + ""));
                            } else {
                                //如果是选项类型
                                if (isReplaceOption(formFieldEntity)) {
                                    // Radio, checkbox and select fields keep the chosen option ids
                                    // in actualValue as a comma list; they are rewritten only when
                                    // actualValue is set and getDataSourceId() is not positive.
                                    if (StringUtils.isNotEmpty(Convert.toStr(fieldMappingEntity.getActualValue())) && formFieldEntity.getDataSourceId() <= 0) {
                                        String customValue = fieldMappingEntity.getCustomValue() + "";
                                        String[] ids = fieldMappingEntity.getActualValue().split(",");
                                        StringJoiner sb = new StringJoiner(",");
                                        // Example: actualValue "5,6" with option map {5 -> 15}
                                        // becomes "15". In customValue, 5 becomes 15, 6 is removed
                                        // together with a following comma, and every empty pair of
                                        // double quotes is removed.
                                        for (String optionId : ids) {
                                            if (optionRelateIds.get(Long.parseLong(optionId)) != null) {
                                                sb.add(optionRelateIds.get(Long.parseLong(optionId)) + "");
                                                customValue = customValue.replace(optionId, optionRelateIds.get(Long.parseLong(optionId)) + "");
                                            } else {
                                                customValue = customValue.replace(optionId + ",", "");
                                                customValue = customValue.replace(optionId + "", "");
                                                customValue = customValue.replace("\"\"", "");
                                            }
                                        }
                                        fieldMappingEntity.setActualValue(sb.toString());
                                        fieldMappingEntity.setCustomValue(customValue);
                                    }
                                }
                            }
                        }
                        // The target switches to its new context id only after the value rewrite,
                        // which still needs the old id for lookups in context2FieldMap.
                        fieldMappingEntity.setTargetField(contextIdMapping.get(fieldMappingEntity.getTargetField()));
                    }
                    // First and second operand fields follow the same rule as the target: a
                    // positive id must be mapped, or the action is skipped.
                    if (fieldMappingEntity.getFirstField() != null && fieldMappingEntity.getFirstField() > 0) {
                        if (contextIdMapping.get(fieldMappingEntity.getFirstField()) == null) {
                            continue;
                        }
                        fieldMappingEntity.setFirstField(contextIdMapping.get(fieldMappingEntity.getFirstField()));
                    }
                    if (fieldMappingEntity.getSecondField() != null && fieldMappingEntity.getSecondField() > 0) {
                        if (contextIdMapping.get(fieldMappingEntity.getSecondField()) == null) {
                            continue;
                        }
                        fieldMappingEntity.setSecondField(contextIdMapping.get(fieldMappingEntity.getSecondField()));
                    }
                    actionEntity.setActionId(fieldMappingId);
                    // The mapping row is saved before the action itself, so if a later step
                    // throws, the row stays saved without its action.
                    fieldMappingDao.saveFieldMappingEntity(fieldMappingEntity);
                }
                // 动作数据处理
                long newId = IdGenerator.generate();
                // Every action that reaches here, of any type, is saved under a fresh id, and its
                // old id is kept for the order rows.
                wfpAddActionIdMap.put(actionEntity.getId(), newId);
                actionEntity.setId(newId);
                actionEntity.setCreator(requestParams.getUser().getUserId());
                actionEntity.setTenantKey(requestParams.getUser().getTenantKey());
                actionEntity.setUpdateTime(DateTimeUtil.getCurrentDate());
                actionEntity.setCreateTime(DateTimeUtil.getCurrentDate());
                actionEntity.setWorkflowId(requestParams.getNewWorkflowId());
                // A positive condition key means a condition set is attached; it is copied and the
                // copy's key is stored. NEWVERSION remaps only context ids, while other save types
                // merge the form field, context and option maps, and a later map wins on a shared
                // key.
                if (actionEntity.getConditionKey() != null && actionEntity.getConditionKey() > 0) {
                    Map<Long, Long> fieldMap = new HashMap<>();
                    long newConditionKey;
                    if (requestParams.getSaveType() == SaveTypeEnum.NEWVERSION) {
                        fieldMap.putAll(requestParams.getContextIdMapping());
                        newConditionKey = conditionSetUtil.copyConditionSet(19, -1L,
                                -1L, actionEntity.getConditionKey(), true, fieldMap, requestParams.getUser(), new HashMap<>());
                    } else {
                        WfCnvFormEntity wfCnvFormEntity = requestParams.getWfCnvFormEntity();
                        if (wfCnvFormEntity != null) {
                            if (MapUtils.isNotEmpty(wfCnvFormEntity.getFieldIdMapping())) {
                                fieldMap.putAll(wfCnvFormEntity.getFieldIdMapping());
                            }
                            if (MapUtils.isNotEmpty(requestParams.getContextIdMapping())) {
                                fieldMap.putAll(requestParams.getContextIdMapping());
                            }
                            if (MapUtils.isNotEmpty(wfCnvFormEntity.getOptionRelateIds())) {
                                fieldMap.putAll(wfCnvFormEntity.getOptionRelateIds());
                            }
                        }
                        newConditionKey = conditionSetUtil.copyConditionSet(19, -1L,
                                -1L, actionEntity.getConditionKey(), true, fieldMap, requestParams.getUser(), new HashMap<>());
                    }
                    actionEntity.setConditionKey(newConditionKey);
                }
                addActionDao.saveAddActionEntity(actionEntity);
            } catch (Exception e) {
                log.error("存新版报错", e);
            }
        }
        // Order rows are read from the old workflow after wfpAddActionIdMap is complete. A row is
        // skipped when its link or node, or its action, has no new id, for example an action
        // dropped above.
        List<AddActionOrderEntity> addActionOrderEntities = addActionDao.getAddActionOrderEntityByWorkflowId(requestParams.getOldWorkflowId(), user.getTenantKey());
        for (AddActionOrderEntity addActionOrderEntity : addActionOrderEntities) {
            // Unlike actions, order rows always remap their object id; they have no public-action
            // exception.
            if(addActionOrderEntity.getTriggerType() == TriggerTypeEnum.LINK){
                if (linkIdMapping.get(addActionOrderEntity.getObjId()) == null) {
                    continue;
                }
                addActionOrderEntity.setObjId(linkIdMapping.get(addActionOrderEntity.getObjId()));
            }else {
                if (nodeIdMapping.get(addActionOrderEntity.getObjId()) == null) {
                    continue;
                }
                addActionOrderEntity.setObjId(nodeIdMapping.get(addActionOrderEntity.getObjId()));
            }
            if(wfpAddActionIdMap.get(addActionOrderEntity.getAddActionId()) == null){
                continue;
            }
            addActionOrderEntity.setAddActionId(wfpAddActionIdMap.get(addActionOrderEntity.getAddActionId()));
            // Each order row gets a fresh id, the current user, tenant and timestamps, and the new
            // workflow id.
            addActionOrderEntity.setId(IdGenerator.generate());
            addActionOrderEntity.setCreator(requestParams.getUser().getUserId());
            addActionOrderEntity.setTenantKey(requestParams.getUser().getTenantKey());
            addActionOrderEntity.setUpdateTime(DateTimeUtil.getCurrentDate());
            addActionOrderEntity.setCreateTime(DateTimeUtil.getCurrentDate());
            addActionOrderEntity.setWorkflowId(requestParams.getNewWorkflowId());
            addActionDao.saveAddActionOrderEntity(addActionOrderEntity);
        }
        return false;
    }

    private long getNewCustomDataId(long customDataId, WeaUser user) {
        return getNewCustomDataId(customDataId, -1, user);
    }

    private long getNewCustomDataId(long customDataId, long actionId, WeaUser user) {
        return getNewCustomDataId(customDataId, -1, new HashMap<>(), user);
    }

    /**
     * Copies the custom form only when both customDataId and actionId are positive; otherwise it
     * returns the id unchanged. It returns -1 when the form cannot be read. Exceptions are logged,
     * not rethrown, so after a failure it returns whatever new id was obtained first, or -1 if the
     * insert was never reached.
     */
    private long getNewCustomDataId(long customDataId, long actionId, Map<Long, Long> idMap, WeaUser user) {
        if (customDataId > 0) {
            if (actionId > 0) { // 自定义触发点
                long newCustomDataId = -1;
                try {
                    OutFormDto outForm = outFormService.getOutForm(customDataId, OrgUtil.transWeaUser2Employee(user));

                    if (outForm != null) {
                        // The header row is inserted first so its generated id can key the save of
                        // the copied form.
                        OutFormEntity outFormEntity = new OutFormEntity();
                        outFormEntity.init(user.getTenantKey(), user.getUserId());
                        outFormEntity.setFormType(DataTransUtil.null2String(outForm.getFormType()));
                        outFormEntity.setBusinessModule(DataTransUtil.null2String(outForm.getBusinessModule()));
                        outFormEntity.setCustomId(DataTransUtil.getLongValue(outForm.getCustomId()));
                        outFormDao.insert(outFormEntity);
                        newCustomDataId = outFormEntity.getId();

                        // The table DTOs are changed in place inside outForm, so the save below
                        // stores the new ids and remapped values.
                        List<OutFormTableDto> tableList = outForm.getTableList();
                        if (tableList != null && tableList.size() > 0) {
                            for (OutFormTableDto tableDto : tableList) {
                                // Each table gets a fresh id, and its primary map is cleared
                                // before saving.
                                tableDto.setId(IdGenerator.generate());
                                tableDto.setPrimaryMap(null);

                                // 处理extFieldDatas
                                Map<String, OutFieldValue> newExtFieldDatas = new HashMap<>();
                                Map<String, OutFieldValue> extFieldDatas = tableDto.getExtFieldDatas();

                                if (extFieldDatas != null) {
                                    Iterator<Map.Entry<String, OutFieldValue>> it = extFieldDatas.entrySet().iterator();
                                    while (it.hasNext()) {
                                        Map.Entry<String, OutFieldValue> entry = it.next();

                                        String switchType = entry.getValue().getSwitchType();
                                        OutFieldValue value = entry.getValue();
                                        // Only values whose switch type is formField hold an id to
                                        // remap; an id absent from idMap is kept. Example: idMap
                                        // {300 -> 700} turns a formField value of 300 into 700.
                                        if ("formField".equals(switchType)) {
                                            long fieldValue = DataTransUtil.getLongValue((Object) value.getValue());
                                            if (idMap.containsKey(fieldValue)) {
                                                value.setValue(idMap.get(fieldValue));
                                            }
                                        }
                                        newExtFieldDatas.put(entry.getKey(), entry.getValue());
                                    }
                                    tableDto.setExtFieldDatas(newExtFieldDatas);
                                }

                                // 处理ext首要值
                                Object extBasisValue = tableDto.getExtBasisValue();
                                // When the basis value is a map, its value entry is remapped
                                // through idMap if present and written back.
                                if (extBasisValue instanceof Map) {
                                    Long detailTableId = DataTransUtil.getLongValue(((Map) extBasisValue).get("value"));
                                    if (idMap.containsKey(detailTableId)) {
                                        ((Map) extBasisValue).put("value", idMap.get(detailTableId));
                                        tableDto.setExtBasisValue(extBasisValue);
                                    }
                                }
                            }
                        }
                        // Saves the changed form under the newly inserted id.
                        outFormService.saveOutForm(newCustomDataId, outForm, OrgUtil.transWeaUser2Employee(user));
                    } else {
                        log.info("outForm is null:{}", customDataId);
                    }
                } catch (Exception e) {
                    log.info("err", e);
                }

                return newCustomDataId;
            } else {
                return customDataId;
            }
        } else {
            return customDataId;
        }
    }

    /**
     * True when the field carries the WF_RADIO, WF_CHECKBOX or WF_SELECT tag; these are the kinds
     * whose actualValue handler remaps as option ids.
     */
    private boolean isReplaceOption(WfFormFieldEntity formFieldEntity) {
        List<WfFieldTypeTag> fieldTags = formFieldEntity.getFieldTags();
        if(fieldTags.contains(WfFieldTypeTag.WF_RADIO)){
            return true;
        }
        if(fieldTags.contains(WfFieldTypeTag.WF_CHECKBOX)){
            return true;
        }
        if(fieldTags.contains(WfFieldTypeTag.WF_SELECT)){
            return true;
        }
        return false;
    }

    @Override
    public void rollBack(WfCnvBaseParamsEntity requestParams) throws Exception {

    }

    /**
     * 获取旧版本节点配置数据
     * @param requestParams
     * @return
     */
    private List<AddActionEntity> getAddActonConfig(WfCnvBaseParamsEntity requestParams) {
        // Query by example; the old workflow id and the user's tenant key are the only criteria
        // set.
        AddActionEntity addActionEntityCondition = new AddActionEntity();
        addActionEntityCondition.setWorkflowId(requestParams.getOldWorkflowId());
        addActionEntityCondition.setTenantKey(requestParams.getUser().getTenantKey());
        return addActionDao.getAddActionEntity(addActionEntityCondition);
    }

    /**
     * Loads the mapping rows for the given foreign keys. For each positive target, first and
     * second field, it asks for the context field and stores that field's fieldKey as the form
     * field id. Nothing is loaded for an empty key list.
     */
    private void fieldMappingConfigProcess(WfCnvBaseParamsEntity requestParams, List<Long> foreignKeyList, Map<Long, FieldMappingEntity> fmConfigMap, Map<Long, Long> context2FieldMap, Map<Long, WfFormFieldEntity> fieldEntityMap) {
        if(CollectionUtils.isNotEmpty(foreignKeyList)){
            List<FieldMappingEntity> fieldMappingEntities = fieldMappingDao.getFieldMappingEntityByIds(foreignKeyList, requestParams.getUser().getTenantKey());
            for (FieldMappingEntity fieldMappingEntity : fieldMappingEntities) {
                if (fieldMappingEntity.getTargetField() != null && fieldMappingEntity.getTargetField() > 0) {
                    WfpContextFieldEntity contextField = wfpContextUtil.getContextField(fieldMappingEntity.getTargetField(), requestParams.getUser());
                    context2FieldMap.put(fieldMappingEntity.getTargetField(), Convert.toLong(contextField.getFieldKey()));
                }
                if (fieldMappingEntity.getFirstField() != null && fieldMappingEntity.getFirstField() > 0) {
                    WfpContextFieldEntity contextField = wfpContextUtil.getContextField(fieldMappingEntity.getFirstField(), requestParams.getUser());
                    context2FieldMap.put(fieldMappingEntity.getFirstField(), Convert.toLong(contextField.getFieldKey()));
                }
                if (fieldMappingEntity.getSecondField() != null && fieldMappingEntity.getSecondField() > 0) {
                    WfpContextFieldEntity contextField = wfpContextUtil.getContextField(fieldMappingEntity.getSecondField(), requestParams.getUser());
                    context2FieldMap.put(fieldMappingEntity.getSecondField(), Convert.toLong(contextField.getFieldKey()));
                }
                fmConfigMap.put(fieldMappingEntity.getForeignKey(), fieldMappingEntity);
            }
        }
        // Only COPY needs the old form's fields, taken from the first key of relateFormIdMapping
        // in iteration order, so the map is expected to hold at least one entry. Deleted fields
        // are left out, so constants targeting them are skipped in handler.
        if (requestParams.getSaveType() == SaveTypeEnum.COPY) {
            Map<Long, Long> relateFormIdMappingId = requestParams.getRelateFormIdMapping();
            Long oldRelateKey = new ArrayList<>(relateFormIdMappingId.keySet()).get(0);
            List<WfFormFieldEntity> fieldEntityList = this.getFieldList(oldRelateKey, 0L, requestParams.getUser());
            fieldEntityList.stream().filter(v -> !v.isDelete()).forEach(v -> fieldEntityMap.put(v.getId(), v));
        }
    }

    /**
     * Queries the fields of a relate form with the detail-layout condition; subFormId is passed
     * through the other-params map, and handler passes 0.
     */
    private List<WfFormFieldEntity> getFieldList(Long relateFormId, Long subFormId, WeaUser user) {
        Map<String, Object> otherMap = new HashMap<>();
        otherMap.put("subFormId", subFormId);
        WfFormFieldCondition wfFormFieldCondition = new WfFormFieldCondition();
        wfFormFieldCondition.setRelateFormId(relateFormId);
        wfFormFieldCondition.setSpecialConfig(ConditionSpecialConfig.CONDITION_FIELD_LAYOUT_DETAIL);
        wfFormFieldCondition.setOtherParams(otherMap);
        return wfcFormRest.getFormFieldByCondition(wfFormFieldCondition, user.getUserId());
    }

    /**
     * Builds the replacement map the ESB copy applies to ids inside action flows. The old workflow
     * id always maps to the new one; COPY adds the form field, context, option and form id maps,
     * and the node map is added last for every save type. Because putAll overwrites, a key present
     * in several maps keeps the value from the last one added.
     */
    private EsbCopyActionFlowDTO getEsbCopyActionFlowDTO(WfCnvBaseParamsEntity requestParams) {
        WeaUser user = requestParams.getUser();
        EsbCopyActionFlowDTO esbCopyActionFlowDTO = new EsbCopyActionFlowDTO();
        esbCopyActionFlowDTO.setTenantKey(user.getTenantKey());
        esbCopyActionFlowDTO.setWorkflowId(requestParams.getOldWorkflowId());
        esbCopyActionFlowDTO.setCreator(user.getUserId());
        //组装替换项与数据源id
        Map<Long,Long> fieldMap = new HashMap<>();
        //流程id替换
        fieldMap.put(requestParams.getOldWorkflowId(), requestParams.getNewWorkflowId());
        if (requestParams.getSaveType() == SaveTypeEnum.COPY) {
            WfCnvFormEntity wfCnvFormEntity = requestParams.getWfCnvFormEntity();
            if (wfCnvFormEntity != null) {
                if (MapUtils.isNotEmpty(wfCnvFormEntity.getFieldIdMapping())) {
                    fieldMap.putAll(wfCnvFormEntity.getFieldIdMapping());
                }
                if (MapUtils.isNotEmpty(requestParams.getContextIdMapping())) {
                    fieldMap.putAll(requestParams.getContextIdMapping());
                }
                if (MapUtils.isNotEmpty(wfCnvFormEntity.getOptionRelateIds())) {
                    fieldMap.putAll(wfCnvFormEntity.getOptionRelateIds());
                }
                if (MapUtils.isNotEmpty(wfCnvFormEntity.getFormIdMapping())) {
                    fieldMap.putAll(wfCnvFormEntity.getFormIdMapping());
                }
            }
        }
        if (MapUtils.isNotEmpty(requestParams.getNodeIdMapping())) {
            fieldMap.putAll(requestParams.getNodeIdMapping());
        }
        esbCopyActionFlowDTO.setIdmap(fieldMap);
        return esbCopyActionFlowDTO;
    }
}
