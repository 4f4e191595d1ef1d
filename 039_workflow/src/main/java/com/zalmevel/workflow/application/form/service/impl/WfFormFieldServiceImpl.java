/*
 * Resolves workflow form field definitions, field options, value totals and permission checks by
 * asking FormManagerParamsConverter or FormManagerConfig for a FormManager that matches the form's
 * relate type, then delegating to it. getFormFieldByCondition is the hub: it turns context-field
 * ids into field ids, gets the manager, filters non-bridge, non-meeting results by the condition,
 * and writes each matched field's context id back. Most deprecated lookups only build a
 * WfFormFieldCondition and call it. Tag, native-type and component-key filters reshape the
 * returned lists. requiredVerify and hasEditableField read node form relations remotely and fall
 * back to stored flow steps for ET-sourced or nodeless history data; both fill ids into the
 * caller's condition.
 */
package com.zalmevel.workflow.application.form.service.impl;

import cn.hutool.core.convert.Convert;

import com.alibaba.fastjson.JSON;
import com.zalmevel.common.form.data.detail.FormDataDetail;
import com.zalmevel.common.form.data.option.FormDataOption;
import com.zalmevel.common.form.formapi.FormAPIService;
import com.zalmevel.common.form.metadata.field.FormField;
import com.zalmevel.common.form.metadata.field.FormFieldService;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.workflow.application.form.dao.FlowStepDao;
import com.zalmevel.workflow.application.form.service.WfFormFieldService;
import com.zalmevel.workflow.application.form.service.WfFormLayoutService;
import com.zalmevel.workflow.application.form.service.converter.FormManagerParamsConverter;
import com.zalmevel.workflow.application.form.util.ParamsConvertUtil;
import com.zalmevel.workflow.application.form.util.WfWeaFormUtil;
import com.zalmevel.workflow.bridge.form.BridgeFormServiceFactory;
import com.zalmevel.workflow.bridge.form.util.BridgeFormServiceDispatchFactory;
import com.zalmevel.workflow.common.cfg.formmanager.FormManager;
import com.zalmevel.workflow.common.constant.common.DataSrcEnum;
import com.zalmevel.workflow.common.constant.formdef.WfFieldTypeTag;
import com.zalmevel.workflow.common.constant.formdef.WfpRelateFormType;
import com.zalmevel.workflow.common.constant.pathdef.pathnode.WfpNodeType;
import com.zalmevel.workflow.common.entity.compatible.FlowStepEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestBaseInfoEntity;
import com.zalmevel.workflow.common.entity.formdef.FormDataEntity;
import com.zalmevel.workflow.common.entity.formdef.PermissionCheckResEntity;
import com.zalmevel.workflow.common.entity.formdef.WfFieldOptionEntity;
import com.zalmevel.workflow.common.entity.formdef.WfFieldValueEntity;
import com.zalmevel.workflow.common.entity.formdef.WfFormFieldEntity;
import com.zalmevel.workflow.common.entity.formdef.WfpContextFieldEntity;
import com.zalmevel.workflow.common.entity.formdef.WfpRelateFormEntity;
import com.zalmevel.workflow.common.entity.formdef.condition.RelateFormTypeCondition;
import com.zalmevel.workflow.common.entity.formdef.condition.WfFieldValueCondition;
import com.zalmevel.workflow.common.entity.formdef.condition.WfFormFieldCondition;
import com.zalmevel.workflow.common.entity.formdef.condition.WfFormPermissionCondition;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.path.base.WfpBaseFlowExt;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.base.WfpNodeBaseEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.nodeformrelate.WfpNodeFormRelateEntity;
import com.zalmevel.workflow.common.framework.util.ServiceUtil;
import com.zalmevel.workflow.common.util.BoolTransUtil;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.ObjConvertUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.core.util.flow.RequestCommonBaseUtil;
import com.zalmevel.workflow.engine.formdef.service.impl.DataRelateServiceImpl;
import com.zalmevel.workflow.formmanager.FormManagerConfig;
import com.zalmevel.workflow.pathdef.api.rest.context.WfpContextRest;
import com.zalmevel.workflow.pathdef.api.rest.formdef.WfpRelateFormRest;
import com.zalmevel.workflow.pathdef.api.rest.path.WfpBaseFlowExtRest;
import com.zalmevel.workflow.pathdef.api.rest.pathnode.NodeFormRelateRest;
import com.zalmevel.workflow.pathdef.api.rest.pathnode.WfpNodeRest;
import com.zalmevel.workflow.pathdef.api.rest.pathnode.WfpSysFieldPermissionRest;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Collectors;

import javax.annotation.Resource;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * Holds no request state of its own; every method works only on its arguments and the injected
 * collaborators, so concurrent calls share nothing but those beans.
 */
@Service
public class WfFormFieldServiceImpl implements WfFormFieldService {

    private static final Logger log = LoggerFactory.getLogger(WfFormFieldServiceImpl.class);


    @Autowired
    private FormManagerParamsConverter formManagerParamsConverter;

    /**
     * Remote stubs in the workflow_engine RPC group supply relate forms, node relations, context
     * fields, node bases, flow extensions and system-field permissions; each call below that uses
     * one is a remote lookup.
     */
    @RpcReference(group = "workflow_engine")
    private WfpRelateFormRest wfpRelateFormRest;

    @Autowired
    private FormFieldService formFieldService;

    @RpcReference(group = "workflow_engine")
    private NodeFormRelateRest nodeFormRelateRest;

    @RpcReference(group = "workflow_engine")
    private WfpContextRest wfpContextRest;
    @Autowired
    private ParamsConvertUtil paramsConvertUtil;

    @Autowired
    private RequestCommonBaseUtil requestCommonBaseUtil;

    @RpcReference(group = "workflow_engine")
    private WfpNodeRest wfpNodeRest;

    @RpcReference(group = "workflow_engine")
    private WfpBaseFlowExtRest baseFlowExtRest;
    @Autowired
    private FlowStepDao flowStepDao;

    @Autowired
    private FormAPIService formAPIService;

    @RpcReference(group = "workflow_engine")
    private WfpSysFieldPermissionRest sysFieldPermissionRest;

    @Resource(name = "wfWeaFormUtil")
    private WfWeaFormUtil wfWeaFormUtil;

    @Autowired
    private WfFormLayoutService wfFormLayoutService;

    @Autowired
    private BridgeFormServiceFactory bridgeFormServiceFactory;

    @Autowired
    private BridgeFormServiceDispatchFactory bridgeFormServiceDispatchFactory;

    /**
     * The order matters: context ids are converted first, so the converter already sees the filled
     * field ids, relate form id and workflow id. Context mapping is restored last, so it annotates
     * the final filtered list. Callers pass a condition whose contextIdList and fieldIdList are
     * non-null, because the conversion reads both without a null check.
     */
    @Override
    public List<WfFormFieldEntity> getFormFieldByCondition(WfFormFieldCondition condition, WeaUser user) {
        //wf参数转为form参数
        wfParamConvertToFormParam(condition, user);
        // 通过类型分辨获取对应formManager
        FormManager formManager = formManagerParamsConverter.paramsPerConvert(condition, user);
        // No manager for the condition's type gives an empty list, never null, so callers can
        // iterate the result directly.
        if (formManager == null) {
            // 由于找不到对应formManager，返回空列表
            return new ArrayList<>();
        }
        List<WfFormFieldEntity> fields = formManager.getFormFieldByCondition(condition, user);
        // 表单类型
        WfpRelateFormType relateType = condition.getRelateType();
        // wf bridge表单、会议以外的类型按condition过滤字段
        if (!WfpRelateFormType.useWfBridgeForm(relateType) && !WfpRelateFormType.WEA_MEETING.equals(relateType)) {
            // Bridge and meeting results skip this filtering and supplementing and are returned as
            // the manager built them. Other types are narrowed here, because their manager may
            // return more fields than the condition asked for.
            fields = filterFormField(condition, fields);
            // 补充wfFormFieldEntity参数数据
            ObjConvertUtil.supplementFieldProp(fields, condition);
        }
        // 根据上下文字段映射恢复
        recoverCtxFieldMapping(condition, fields);
        return fields;
    }

    /**
     * Each criterion is optional: an empty id or type list, a null or empty name, a null detail
     * flag or a null delete type imposes no limit. Example: ids [5, 7] with name "amt" keep field
     * 7 named "amount" but drop field 5 named "date". The name test is a case-sensitive substring
     * match. deleteType goes through Hutool Convert.toBool, so 1 keeps deleted fields and 0 keeps
     * live ones. fieldIdList and fieldTypes must be non-null.
     */
    private List<WfFormFieldEntity> filterFormField(WfFormFieldCondition condition, List<WfFormFieldEntity> fields) {
        // Null or empty input is returned as is, so a null list from the manager stays null here.
        if (fields == null || fields.isEmpty()) {
            return fields;
        }
        // 按照condition过滤符合条件的字段
        List<Long> fieldIdList = condition.getFieldIdList();
        List<String> fieldTypes = condition.getFieldTypes();
        String fieldName = condition.getFieldName();
        Boolean detail = condition.getDetail();
        Integer deleteType = condition.getDeleteType();
        fields = fields.stream().filter(field -> fieldIdList.isEmpty() || fieldIdList.contains(field.getId()))
                .filter(field -> fieldTypes.isEmpty() || fieldTypes.contains(field.getFieldType()))
                .filter(field -> fieldName == null || "".equals(fieldName) || field.getName().contains(fieldName))
                .filter(field -> detail == null || detail.equals(field.isDetail()))
                .filter(field -> deleteType == null || Convert.toBool(deleteType).equals(field.isDelete()))
                .collect(Collectors.toList());
        return fields;
    }

    /**
     * Reads the fieldKey-to-contextId map stored by wfParamConvertToFormParam and stamps each
     * matching field with "contextId" in its own otherParams. A field with no params map gets a
     * new one; otherwise the existing map is updated in place. Keys are field ids in string form,
     * so field 300 matches key "300". Without the stored map, nothing changes.
     */
    private void recoverCtxFieldMapping(WfFormFieldCondition condition, List<WfFormFieldEntity> fields) {
        Map<String, Object> otherParams = condition.getOtherParams();
        if (otherParams == null || !otherParams.containsKey("fieldMapToCtx")) {
            return;
        }
        Map<String, Long> fieldMapToCtx = (Map) otherParams.get("fieldMapToCtx");
        for (WfFormFieldEntity field : fields) {
            if (fieldMapToCtx.containsKey(field.getId() + "")) {
                Map<String, Object> fieldOtherParams = field.getOtherParams();
                if (fieldOtherParams == null) {
                    // 还原上下文映射
                    fieldOtherParams = new HashMap<>();
                    fieldOtherParams.put("contextId", fieldMapToCtx.get(field.getId() + ""));
                    field.setOtherParams(fieldOtherParams);
                    continue;
                }
                field.getOtherParams().put("contextId", fieldMapToCtx.get(field.getId() + "") + "");
            }
        }

    }


    /**
     * Acts only when context ids are given and no field ids are; an explicit field id list wins
     * and the context ids are then ignored. Each context field's fieldKey is parsed as a long
     * field id, so a non-numeric key throws NumberFormatException. The condition is updated in
     * place, and its otherParams carries the key mapping forward to recoverCtxFieldMapping.
     */
    private void wfParamConvertToFormParam(WfFormFieldCondition condition, WeaUser user) {
        List<Long> contextIdList = condition.getContextIdList();
        List<Long> fieldIdList = condition.getFieldIdList();
        // 上下文id条件转换为id条件
        if (!contextIdList.isEmpty() && fieldIdList.isEmpty()) {
            List<WfpContextFieldEntity> contextFieldList = wfpContextRest.getContextFieldByIds(contextIdList, user);

            List<Long> tempIdList = contextFieldList.stream().map(
                    item -> Long.parseLong(item.getFieldKey())
            ).collect(Collectors.toList());
            // Appends to the condition's own list, so that list must be mutable; it is replaced by
            // a deduplicated copy right after.
            condition.getFieldIdList().addAll(tempIdList);

            // 去重参数id
            tempIdList = condition.getFieldIdList().stream().filter(Objects::nonNull).collect(Collectors.toList());
            tempIdList = new ArrayList<>(new HashSet(tempIdList));
            condition.setFieldIdList(tempIdList);

            // 补充表单id
            if (condition.getRelateType() == null && condition.getWorkflowId() == null && condition.getRelateFormId() == null && !contextFieldList.isEmpty()) {
                WfpContextFieldEntity contextEntity = contextFieldList.get(0);
                condition.setRelateFormId(contextEntity.getRelateFormId());
            }
            // 补充流程id
            if (DataTransUtil.getLongValue(condition.getWorkflowId()) <= 0 && !contextFieldList.isEmpty()) {
                condition.setWorkflowId(contextFieldList.get(0).getWorkflowId());
            }
            // 构建出字段与上下文映射 fieldKey-contextId
            Map<String, Long> fieldMapToCtx = contextFieldList.stream().collect(Collectors.toMap(WfpContextFieldEntity::getFieldKey, WfpContextFieldEntity::getId, (first, second) -> first));
            // A caller without otherParams gets a new map holding only the mapping. Otherwise the
            // mapping is added to the caller's existing map, which is therefore changed.
            if (Objects.isNull(condition.getOtherParams())) {
                HashMap<String, Object> otherParams = new HashMap<>();
                otherParams.put("fieldMapToCtx", fieldMapToCtx);
                condition.setOtherParams(otherParams);
                return;
            }
            // 存入
            condition.getOtherParams().put("fieldMapToCtx", fieldMapToCtx);
        }
    }


    /**
     * Same result as building a condition for the workflow id and calling getFormFieldByCondition,
     * which this does.
     */
    @Override
    @Deprecated
    public List<WfFormFieldEntity> getFormFieldByWfId(Long workflowId, Map<String, Object> otherParams, WeaUser user) {
        WfFormFieldCondition condition = new WfFormFieldCondition(workflowId);
        condition.setOtherParams(otherParams);
        return getFormFieldByCondition(condition, user);
    }

    @Override
    @Deprecated
    public List<WfFormFieldEntity> getFormFieldByRelId(Long relateFormId, Map<String, Object> otherParams, WeaUser user) {
        WfFormFieldCondition condition = new WfFormFieldCondition(relateFormId, null);
        condition.setOtherParams(otherParams);
        return getFormFieldByCondition(condition, user);
    }

    @Override
    @Deprecated
    public List<WfFormFieldEntity> getFormFieldByRelType(Long relateKey, WfpRelateFormType relateType,
                                                         Map<String, Object> otherParams, WeaUser user) {
        WfFormFieldCondition condition = new WfFormFieldCondition(relateType);
        condition.setRelateKey(relateKey);
        condition.setOtherParams(otherParams);
        return getFormFieldByCondition(condition, user);
    }

    /**
     * Only WEA forms and meetings bypass getFormFieldByCondition. They are loaded by form id
     * straight from the manager for their type code, so they get no condition filtering and no
     * context-id restoration. An unknown relate form id, or a type with no registered manager,
     * gives an empty list.
     */
    @Override
    @Deprecated
    public List<WfFormFieldEntity> getFormFieldList(Long relateFormId, Map<String, Object> otherParams, WeaUser user) {
        // 获取表单关系表数据
        WfpRelateFormEntity relateForm = wfpRelateFormRest.getRelateForm(relateFormId, user);
        if (relateForm == null) {
            return new ArrayList<>();
        }
        // 类型非WEA表单或会议
        if (!isWeaOrMeeting(relateForm.getRelateType())) {
            WfFormFieldCondition condition = new WfFormFieldCondition(relateFormId, null);
            condition.setOtherParams(otherParams);
            return getFormFieldByCondition(condition, user);
        }
        // 类型是WEA表单或会议
        long formId = relateForm.getRelateKey();
        String relateType = relateForm.getRelateType().getCode();
        FormManager formManager = FormManagerConfig.getFormManager(relateType);
        if (formManager != null) {
            return formManager.getFormFieldByFormId(formId, otherParams, user);
        }

        return new ArrayList<>();
    }


    /**
     * Keeps fields tagged WF_MAIN in their input order. The break adds each field at most once
     * even if the tag repeats, and every field must have a non-null tag list.
     */
    @Override
    public List<WfFormFieldEntity> filterMainTableFields(List<WfFormFieldEntity> fields, WeaUser user) {
        List<WfFormFieldEntity> res = new ArrayList<WfFormFieldEntity>();
        for (WfFormFieldEntity field : fields) {
            List<WfFieldTypeTag> tags = field.getFieldTags();
            for (WfFieldTypeTag tag : tags) {
                if (tag.equals(WfFieldTypeTag.WF_MAIN)) {
                    res.add(field);
                    break;
                }
            }
        }
        return res;
    }

    /**
     * Same scan as filterMainTableFields, but keyed on WF_DETAIL.
     */
    @Override
    public List<WfFormFieldEntity> filterDetailTableFields(List<WfFormFieldEntity> fields, WeaUser user) {
        List<WfFormFieldEntity> res = new ArrayList<WfFormFieldEntity>();
        for (WfFormFieldEntity field : fields) {
            List<WfFieldTypeTag> tags = field.getFieldTags();
            for (WfFieldTypeTag tag : tags) {
                if (tag.equals(WfFieldTypeTag.WF_DETAIL)) {
                    res.add(field);
                    break;
                }
            }
        }
        return res;
    }

    /**
     * Same scan as filterMainTableFields, but keyed on WF_NUMBER.
     */
    @Override
    public List<WfFormFieldEntity> filterNumberFields(List<WfFormFieldEntity> fields, WeaUser user) {
        List<WfFormFieldEntity> res = new ArrayList<>();
        for (WfFormFieldEntity field : fields) {
            List<WfFieldTypeTag> tags = field.getFieldTags();
            for (WfFieldTypeTag tag : tags) {
                if (tag.equals(WfFieldTypeTag.WF_NUMBER)) {
                    res.add(field);
                    break;
                }
            }
        }
        return res;
    }


    @Override
    @Deprecated
    public List<WfFormFieldEntity> getFieldListByRelateKey(long relateKey, Integer isDelete, WeaUser user) {
        List<WfFormFieldEntity> res = new ArrayList<>();
        WfpRelateFormType relateType = wfpRelateFormRest.getRelateFormTypeByRelateKey(relateKey, user.getUserId());
        if (relateType == null) {
            return res;
        }
        // 类型非WEA表单或会议
        if (!isWeaOrMeeting(relateType)) {
            WfFormFieldCondition condition = new WfFormFieldCondition(relateType);
            condition.setRelateKey(relateKey);
            condition.setDeleteType(isDelete);
            return getFormFieldByCondition(condition, user);
        }

        // 类型是WEA表单或会议
        String code = relateType.getCode();
        FormManager formManager = FormManagerConfig.getFormManager(code);
        if (formManager != null) {
            Map<String, Object> otherParams = new HashMap<>();
            otherParams.put("isDelete", isDelete);
            res = formManager.getFormFieldByFormId(relateKey, otherParams, user);
        }
        return res;
    }

    @Override
    @Deprecated
    public List<WfFormFieldEntity> getReadFormFields(long workflowId, long nodeId, long relateKey, WeaUser user) {
        WfpRelateFormType relateType = wfpRelateFormRest.getRelateFormTypeByRelateKey(relateKey, user.getUserId());
        long permissionId = nodeFormRelateRest.getNodeFormRelate(nodeId, workflowId, relateKey, user.getUserId());
        if (relateType == null) {
            return null;
        }
        String code = relateType.getCode();
        FormManager formManager = FormManagerConfig.getFormManager(code);
        List<Long> permissionIds = new ArrayList<>();
        permissionIds.add(permissionId);
        if (formManager != null) {
            return formManager.getReadFormFieldByFormIdAndPermissionIds(relateKey, permissionIds, 0, user);
        }
        return null;
    }


    @Override
    @Deprecated
    public List<WfFormFieldEntity> getFieldListByWorkflowId(long workflowId, Integer isDelete, WeaUser user) {
        WfFormFieldCondition condition = new WfFormFieldCondition(workflowId);
        condition.setDeleteType(isDelete);
        return getFormFieldByCondition(condition, user);
    }

    @Override
    @Deprecated
    public List<WfFormFieldEntity> getFormFieldListByWfIdAndParams(long workflowId, Map<String, Object> otherParams, WeaUser user) {
        WfFormFieldCondition condition = new WfFormFieldCondition(workflowId);
        condition.setOtherParams(otherParams);
        return getFormFieldByCondition(condition, user);
    }

    @Override
    public Map<Long, List<WfFormFieldEntity>> getFieldListByWorkflowIds(List<Long> workflowIds, Integer isDelete, WeaUser user) {
        Map<Long, List<WfFormFieldEntity>> res = new HashMap<>();
        if (workflowIds != null && workflowIds.size() > 0) {
            for (Long workflowId : workflowIds) {
                List<WfFormFieldEntity> fieldList = getFieldListByWorkflowId(workflowId, isDelete, user);
                res.put(workflowId, fieldList);
            }
        }
        return res;
    }

    @Override
    public List<WfFormFieldEntity> filterFieldByTypeTags(String tags, List<WfFormFieldEntity> fields, WeaUser user) {
        List<WfFormFieldEntity> res = new ArrayList<>();
        if (tags != null && !tags.isEmpty() && fields != null && fields.size() > 0) {
            String[] tagArr = tags.split(",");
            int standLine = tagArr.length;
            int index = 0;
            for (WfFormFieldEntity field : fields) {
                for (String tag : tagArr) {
                    if (field.getFieldTags().contains(WfFieldTypeTag.getFieldTypeTag(tag))) {
                        ++index;
                    } else {
                        break;
                    }
                }
                if (index == standLine) {
                    res.add(field);
                }
                index = 0;
            }
        }
        return res;
    }

    @Override
    public List<WfFormFieldEntity> excludeFieldByTypeTags(String tags, List<WfFormFieldEntity> fields, WeaUser user) {
        List<WfFormFieldEntity> res = new ArrayList<>();
        if (tags != null && !tags.isEmpty() && fields != null && fields.size() > 0) {
            List<WfFormFieldEntity> copies = new ArrayList<>(fields);
            String[] tagArr = tags.split(",");
            // 移除含任一标签的字段
            Iterator<WfFormFieldEntity> iterator = copies.iterator();
            while (iterator.hasNext()) {
                WfFormFieldEntity fieldEntity = iterator.next();
                for (String tag : tagArr) {
                    if (fieldEntity.getFieldTags().contains(WfFieldTypeTag.getFieldTypeTag(tag))) {
                        iterator.remove();
                        break;
                    }
                }
            }

            res.addAll(copies);
        }
        return res;
    }

    @Override
    public List<WfFormFieldEntity> includeFilterMerge(String tags, List<WfFormFieldEntity> fields, WeaUser user) {
        List<WfFormFieldEntity> res = new ArrayList<>();
        if (tags != null && !tags.isEmpty() && fields != null && !fields.isEmpty()) {
            String[] tagArr = tags.split(",");
            fields.forEach(field -> {
                for (String tag : tagArr) {
                    if (field.getFieldTags().contains(WfFieldTypeTag.getFieldTypeTag(tag))) {
                        // 满足任一标签的字段进入集合
                        res.add(field);
                        break;
                    }
                }
            });
        }
        return res;
    }

    @Override
    public List<WfFormFieldEntity> excludeFilterIntersection(String tags, List<WfFormFieldEntity> fields, WeaUser user) {
        List<WfFormFieldEntity> res = new ArrayList<>();
        if (tags != null && !tags.isEmpty() && fields != null && !fields.isEmpty()) {
            res.addAll(fields);
            List<WfFieldTypeTag> tagList = Arrays.stream(tags.split(",")).map(WfFieldTypeTag::valueOf).collect(Collectors.toList());
            res.removeIf(field -> field.getFieldTags().containsAll(tagList));
            return res;
        }
        return res;
    }

    @Override
    public List<WfFormFieldEntity> combinedFilter(List<WfFormFieldEntity> fields, Map<String, String> condition, WeaUser user) {
        if (fields != null && !fields.isEmpty() && condition != null) {
            for (String filterMode : condition.keySet()) {
                String tags = condition.get(filterMode);
                switch (filterMode) {
                    case "0":
                        fields = filterFieldByTypeTags(tags, fields, user);
                        break;
                    case "1":
                        fields = includeFilterMerge(tags, fields, user);
                        break;
                    case "2":
                        fields = excludeFilterIntersection(tags, fields, user);
                        break;
                    case "3":
                        fields = excludeFieldByTypeTags(tags, fields, user);
                        break;
                }
            }
        }
        return fields;
    }

    @Override
    public List<WfFormFieldEntity> combinedFilterBySourceType(List<WfFormFieldEntity> fields, Map<String, String> condition, WeaUser user) {
        if (fields != null && !fields.isEmpty() && condition != null) {
            for (String filterMode : condition.keySet()) {
                String nativeTypes = condition.get(filterMode);
                // 将结果集进行主从字段过滤
                fields = filterMainOrDetailByNativeType(fields, nativeTypes, user);
                switch (filterMode) {
                    // 保留指定类型
                    case "0":
                        fields = includeFilteredUnion(fields, nativeTypes, user);
                        break;
                    // 排除指定类型
                    case "1":
                        fields = excludeFilterTakeUnion(fields, nativeTypes, user);
                        break;
                }
            }
        }
        return fields;
    }

    @Override
    public List<WfFormFieldEntity> filterMainOrDetailByNativeType(List<WfFormFieldEntity> fields, String nativeTypes, WeaUser user) {
        nativeTypes = DataTransUtil.null2String(nativeTypes);
        boolean main = nativeTypes.contains("Main"), detail = nativeTypes.contains("Detail");
        // 未指定主表或明细时直接返回
        if (!main && !detail) {
            return fields;
        }
        if (fields != null && !fields.isEmpty() && user != null) {
            List<WfFormFieldEntity> copyFields = new ArrayList<>(fields);
            if (main) {
                return copyFields.stream().filter(i -> !i.isDetail()).collect(Collectors.toList());
            }
            return copyFields.stream().filter(WfFormFieldEntity::isDetail).collect(Collectors.toList());
        }
        return fields;
    }

    @Override
    public List<WfFormFieldEntity> includeFilteredUnion(List<WfFormFieldEntity> fields, String types, WeaUser user) {
        if (fields != null && !fields.isEmpty() && types != null && !"".equals(types)) {
            List<String> typeList = Arrays.stream(types.split(",")).collect(Collectors.toList());
            List<WfFormFieldEntity> copyFields = new ArrayList<>(fields);
            return copyFields.stream().filter(item -> typeList.contains(item.getNativeType())).collect(Collectors.toList());
        }
        return fields;
    }

    @Override
    public List<WfFormFieldEntity> excludeFilterTakeUnion(List<WfFormFieldEntity> fields, String types, WeaUser user) {
        if (fields != null && !fields.isEmpty() && types != null && !"".equals(types)) {
            List<String> typeList = Arrays.stream(types.split(",")).collect(Collectors.toList());
            List<WfFormFieldEntity> copyFields = new ArrayList<>(fields);
            return copyFields.stream().filter(item -> !typeList.contains(item.getNativeType())).collect(Collectors.toList());
        }
        return fields;
    }

    @Override
    public List<WfFormFieldEntity> includeFilterByComponentKey(List<WfFormFieldEntity> fields, List<String> componentKey, WeaUser user) {
        List<WfFormFieldEntity> res = new ArrayList<>();
        if (fields != null && fields.size() > 0) {
            res = fields.stream().filter(i -> componentKey.contains(i.getFieldType())).collect(Collectors.toList());
        }
        return res;
    }

    @Override
    public List<WfFormFieldEntity> excludeFilterByComponentKey(List<WfFormFieldEntity> fields, List<String> componentKey, WeaUser user) {
        List<WfFormFieldEntity> res = new ArrayList<>();
        if (fields != null && fields.size() > 0) {
            res = fields.stream().filter(i -> !componentKey.contains(i.getFieldType())).collect(Collectors.toList());
        }
        return res;
    }

    @Override
    @Deprecated
    public List<WfFormFieldEntity> selectRuleField(Long formId, Long subFormId, WeaUser user) {
        List<WfFormFieldEntity> res = new ArrayList<>();
        List<FormField> formFields = formFieldService.selectRuleField(formId, subFormId, OrgUtil.transWeaUser2Employee(user));
        if (formFields != null) {
            for (FormField formField : formFields) {
                WfFormFieldEntity wfFormFieldEntity = ObjConvertUtil.encapsulatedFields(formField);
                res.add(wfFormFieldEntity);
            }
        }
        return res;
    }


    @Override
    public List<Long> getAttachmentIds(long requestId, List<Long> fieldIds, WeaUser user) {
        log.info("传入参数requestId：" + requestId + ",userId:" + user.getUserId() + ",tanentKey：" + user.getTenantKey());
        List<Long> res = new ArrayList<>();
        List<Long> requestIdList = new ArrayList<>();
        requestIdList.add(requestId);
        List<FormDataEntity> formDataEntities = ServiceUtil.getService(DataRelateServiceImpl.class).getFormDataEntities(requestIdList, user);
        // 通过requestId与对应formId获得相应的相关表数据
        if (formDataEntities != null && formDataEntities.size() > 0) {
            for (FormDataEntity formDataEntity : formDataEntities) {
                long dataId = formDataEntity.getDataId();
                long relateFormId = formDataEntity.getRelateFormId();
                // 获取表单关联信息
                WfpRelateFormEntity relateFormEntity = wfpRelateFormRest.getRelateForm(relateFormId, user);
                List<Long> attachFieldIdList = new ArrayList<>();
                List<WfFormFieldEntity> formFieldList = new ArrayList<>();
                // fieldsid为null则获取所有附件字段id,不为空以fieldsId为准
                if (fieldIds == null) {
                    formFieldList = getFormFieldList(relateFormId, null, user);
                } else {
                    WfFormFieldCondition condition = new WfFormFieldCondition(relateFormId, null);
                    condition.setFieldIdList(fieldIds);
                    formFieldList = getFormFieldByCondition(condition, user);
                }
                // 筛选出附件字段
                List<WfFormFieldEntity> attachFields = filterFieldByTypeTags(WfFieldTypeTag.WF_ANNEX.getTag(), formFieldList, user);
                for (WfFormFieldEntity attachField : attachFields) {
                    attachFieldIdList.add(attachField.getId());
                }
                // Rows whose relate form cannot be found, or that have no attachment fields, add
                // nothing. The manager is only checked for existence; the values themselves come
                // from the dispatch factory.
                if (relateFormEntity != null && attachFieldIdList.size() > 0) {
                    String relateType = relateFormEntity.getRelateType().getCode();
                    FormManager formManager = FormManagerConfig.getFormManager(relateType);
                    if (formManager != null) {
                        List<FormDataDetail> valueList = bridgeFormServiceDispatchFactory.getFormDataBridgeFormService(
                                new RelateFormTypeCondition(relateFormEntity.getWorkflowId(), relateFormEntity.getRelateType()), user
                        ).listFormDataDetailByFormDataIdAndFieldIdsAndDeleteTypes(dataId, attachFieldIdList, null, OrgUtil.transWeaUser2Employee(user));
                        for (FormDataDetail formDataDetail : valueList) {
                            if (formDataDetail.getDataOptions() != null) {
                                List<FormDataOption> dataOptions = formDataDetail.getDataOptions();
                                for (FormDataOption dataOption : dataOptions) {
                                    res.add(Long.parseLong(dataOption.getOptionId()));
                                }
                            }
                        }
                    }
                }
            }
        }
        return res;
    }


    @Override
    public List<WfFieldOptionEntity> getFieldOptionsByCondition(WfFormFieldCondition condition, WeaUser user) {
        if (condition == null || user == null) {
            throw new IllegalArgumentException("condition and user must be not null");
        }
        // 通过类型分辨获取对应formManager
        FormManager formManager = formManagerParamsConverter.paramsPerConvert(condition, user);
        if (formManager == null) {
            return new ArrayList<>();
        }
        return formManager.getFieldOptionByCondition(condition, user);
    }

    @Override
    public List<WfFormFieldEntity> getAndFilterField(WfFormFieldCondition condition, Map<String, String> filterConfig, WeaUser user) {
        if (condition == null || user == null) {
            throw new IllegalArgumentException("condition and user must be not null");
        }
        List<WfFormFieldEntity> res;
        // 获取表单控件信息
        res = getFormFieldByCondition(condition, user);
        if (filterConfig != null && !res.isEmpty()) {
            res = combinedFilter(res, filterConfig, user);
        }
        return res;
    }

    @Override
    public PermissionCheckResEntity requiredVerify(WfFormPermissionCondition condition, WeaUser user) {
        if (condition == null || user == null || user.getUserId() == null || condition.getNodeId() == null || condition.getRequestId() == null) {
            throw new IllegalArgumentException("userId, workflowId, nodeId, requestId must be pass, " +
                    "condition: " + JSON.toJSONString(condition) +
                    ", user: " + JSON.toJSONString(user));
        }
        PermissionCheckResEntity res = new PermissionCheckResEntity(true);
        // wfId为空时根据请求id获取wfId
        if (condition.getWorkflowId() == null) {
            RequestBaseInfoEntity requestBaseInfo = requestCommonBaseUtil.findByRequestId(condition.getRequestId(), user);
            if (requestBaseInfo != null) {
                condition.setWorkflowId(requestBaseInfo.getWorkflowId());
            }
        }
        FormManager formManager = formManagerParamsConverter.paramsPerConvert(condition, user);
        paramsConvertUtil.convertAdditionDataRelate(condition, user);
        // 表单类型
        WfpRelateFormType relateType = condition.getRelateType();

        if (WfpRelateFormType.useWfBridgeForm(relateType)) {
            // bridge表单
            res = weaFormRequiredVerify(condition, formManager, res, user);
        } else {
            // 委托其他formManager处理实际逻辑
            res = formManager.requiredVerify(condition, user);
        }
        return res;
    }

    /**
     * Runs only when the form check passed and the type is exactly WEA_FORM. A failing
     * draft-opinion check flips the result to false. In the "requiredVerifyDetail" scene a label
     * is added to the "required" list under the condition's data id in the "requierdVerifyMsg"
     * map; otherwise a message is appended to any existing one. Example: msg "A" becomes "A " plus
     * the label.
     */
    private void verifyDraftData(WfFormPermissionCondition condition, PermissionCheckResEntity res, WeaUser user) {
        if (res.isData() && condition.getRelateType() == WfpRelateFormType.WEA_FORM) {
            boolean isData = bridgeFormServiceFactory.getCoreInstance(null).verifyDraftOpinionData(condition.getWorkflowId(), condition.getNodeId(), condition.getRequestId(), user, null);
            if (!isData) {
                // 拟签意见校验未通过
                res.setData(isData);
                final Map<String, Object> otherParams = condition.getOtherParams();
                // 是否详情校验
                boolean isRequiredVerifyDetail = otherParams != null && otherParams.containsKey("requiredVerifyScene") && "requiredVerifyDetail".equals(DataTransUtil.null2String(otherParams.get("requiredVerifyScene")));
                if (isRequiredVerifyDetail) {
                    try {
                        if (Objects.isNull(res.getOtherParams())) {
                            res.setOtherParams(new HashMap<>());
                        }
                        // The existing map, or a new one, is read and written back, so required
                        // messages already recorded for other data ids are kept.
                        Map<Long, Map<String, List<String>>> requiredMsg = (Map) res.getOtherParams().get("requierdVerifyMsg");
                        if (Objects.isNull(requiredMsg)) {
                            requiredMsg = new HashMap<>();
                        }
                        Map<String, List<String>> checkMsg = requiredMsg.get(condition.getDataId());
                        if (Objects.isNull(checkMsg)) {
                            checkMsg = new HashMap<>();
                        }

                        List<String> requiredMsgList = checkMsg.get("required") == null ? new ArrayList<>() : checkMsg.get("required");
                        requiredMsgList.add(SystemEnv.getHtmlLabelName(178245L, "拟签意见"));
                        checkMsg.put("required", requiredMsgList);
                        requiredMsg.put(condition.getDataId(), checkMsg);
                        res.getOtherParams().put("requierdVerifyMsg", requiredMsg);
                    } catch (Exception e) {
                        log.error("verifyDraftData error", e);
                    }
                } else {
                    String msg =
                            SystemEnv.getHtmlLabelName(206952L, "表单中存在拟签意见必填");
                    res.setMsg(StringUtils.isEmpty(res.getMsg()) ? msg : res.getMsg() + " " + msg);
                }

            }
        }
    }


    /**
     * ET-sourced requests are checked as history data. Other requests use the node's form
     * relation: a node that may not modify the form passes without checking, and a start node
     * always counts as modifiable. A non-start node without a relation also passes, because res
     * started true. A missing request record is treated as NEW.
     */
    private PermissionCheckResEntity weaFormRequiredVerify(WfFormPermissionCondition condition, FormManager formManager, PermissionCheckResEntity res, WeaUser user) {

        RequestBaseInfoEntity requestBaseInfo = requestCommonBaseUtil.findByRequestId(condition.getRequestId(), user);
        DataSrcEnum dataSrc = DataSrcEnum.NEW;
        if (requestBaseInfo != null) {
            dataSrc = requestBaseInfo.getDataSrc();
        }
        // 非ET来源数据，走普通流程
        if (!DataSrcEnum.ET.equals(dataSrc)) {
            // 判断是否显示最新布局
            WfpBaseFlowExt baseFlowExt = baseFlowExtRest.getBaseFlowExtByWorkflowId(condition.getWorkflowId(), user.getUserId());
            if (baseFlowExt != null) {
                Integer showLatestLayout = baseFlowExt.getShowLatestLayout();
                if (showLatestLayout != null) {
                    // The flag is added to the caller's otherParams map when one exists, so the
                    // caller sees "newLayout" afterwards. For example, showLatestLayout 2 stores
                    // true and 0 stores false.
                    Map<String, Object> otherPrams = condition.getOtherParams() == null ? new HashMap<>(1) : condition.getOtherParams();
                    otherPrams.put("newLayout", showLatestLayout > 0);
                    condition.setOtherParams(otherPrams);
                }
            }

            // 通过nodeId，wfId，relateId获得节点表单关系
            WfpNodeBaseEntity nodeBase = wfpNodeRest.getNodeBaseById(condition.getNodeId(), user.getUserId());

            boolean isStartNode = nodeBase != null && WfpNodeType.START.equals(nodeBase.getNodeType());
            WfpNodeFormRelateEntity nodeFormRelateEntity = nodeFormRelateRest.getNodeFormRelateEntityByNodeIdWfIdRelId(condition.getNodeId(), condition.getWorkflowId(), condition.getRelateFormId(), user.getUserId());
            if (nodeFormRelateEntity != null) {
                boolean allowModify = isStartNode || BoolTransUtil.toBool(nodeFormRelateEntity.isAllowModify());
                // 不可编辑时不校验必填
                if (!allowModify) {
                    return res;
                }
                // A layout id of 0 or less leaves any layout already in the condition unchanged.
                if (nodeFormRelateEntity.getLayoutId() > 0) {
                    condition.setLayoutId(nodeFormRelateEntity.getLayoutId());
                }
                // Only a flag of exactly 1 narrows the check to the node's permission id; any
                // other value leaves the permission id as it was.
                if (nodeFormRelateEntity.getEnableNodePermission() == 1) {
                    // 使用节点权限,否则使用布局下的全部权限
                    condition.setPermissionId(nodeFormRelateEntity.getPermissionId());
                }
                res = formManager.requiredVerify(condition, user);
                verifyDraftData(condition, res, user);
            } else if (isStartNode) {
                // 开始节点未配置节点表单
                res = formManager.requiredVerify(condition, user);
                verifyDraftData(condition, res, user);
            }
        } else {
            // ET来源数据按历史数据处理
            res = processRequiredHistoryData(condition, formManager, user);
        }

        return res;
    }

    /**
     * Uses the stored flow step for the request and the absolute node id, so -15 and 15 read the
     * same step. Only a writable step with a positive field-auth version is checked by the
     * manager; a missing step, a read-only step or a version of 0 or less all pass.
     */
    private PermissionCheckResEntity processRequiredHistoryData(WfFormPermissionCondition condition, FormManager formManager, WeaUser user) {
        long nodeId = condition.getNodeId();
        nodeId = nodeId > 0 ? nodeId : -nodeId;
        FlowStepEntity flowStep = flowStepDao.getFlowStep(condition.getRequestId(), nodeId, user.getTenantKey());
        if (flowStep != null) {
            int formWritable = flowStep.getFormWritable();
            if (formWritable > 0) {
                condition.setPermissionId(flowStep.getFieldAuthVersion());
                if (condition.getPermissionId() <= 0) {
                    // 表单权限不控制字段
                    return new PermissionCheckResEntity(true);
                }
                return formManager.requiredVerify(condition, user);
            }
        }
        return new PermissionCheckResEntity(true);
    }


    @Override
    public PermissionCheckResEntity hasEditableField(WfFormPermissionCondition condition, WeaUser user) {
        if (user == null || user.getUserId() == null || user.getTenantKey() == null) {
            throw new IllegalArgumentException("user must be not null, user: " + JSON.toJSONString(user));
        }
        if (condition == null || condition.getRequestId() == null || condition.getNodeId() == null) {
            throw new IllegalArgumentException("condition must be not null and requestId and node must be pass, condition: " + JSON.toJSONString(condition));
        }

        PermissionCheckResEntity res = new PermissionCheckResEntity(false);
        // 节点id取绝对值
        Long nodeId = condition.getNodeId();
        nodeId = nodeId > 0 ? nodeId : -nodeId;
        condition.setNodeId(nodeId);
        WfpNodeBaseEntity nodeBaseEntity = wfpNodeRest.getNodeBaseById(condition.getNodeId(), user.getUserId());

        if (nodeBaseEntity != null) {
            // A missing workflow id is taken from the node. When the caller gave one, the relate
            // type is cleared so the converter sets it again from the workflow rather than keeping
            // a type passed in.
            if (condition.getWorkflowId() == null) {
                // 填入流程id，完成布局查询
                condition.setWorkflowId(nodeBaseEntity.getWorkflowId());
            } else {
                // 清空关联表类型
                condition.setRelateType(null);
            }
            // 获取布局id
            WfpNodeFormRelateEntity layoutIdByNodeId = wfFormLayoutService.getLayoutIdByNodeId(condition.getWorkflowId(), condition.getNodeId(), 0, user);
            if (layoutIdByNodeId != null) {
                condition.setLayoutId(layoutIdByNodeId.getLayoutId());
            }
            FormManager formManager = formManagerParamsConverter.paramsPerConvert(condition, user);
            // 表单类型
            if (WfpRelateFormType.WEA_FORM.equals(condition.getRelateType())) {
                // This branch writes into res itself; the other branch replaces res with the
                // manager's own result object.
                weaFormHasEditableField(condition, nodeBaseEntity, formManager, res, user);
            } else {
                res = formManager.hasEditableField(condition, user);
            }
        } else {
            // 节点不存在，按历史数据处理
            processEditableHistoryData(condition, res, user);
        }
        // 判断是否存在系统字段能够编辑
        Boolean sysFieldIsEdit = sysFieldPermissionRest.getNodeSysFieldIsEdit(condition.getWorkflowId(), condition.getNodeId(), user.getUserId());
        res.setData(res.isData() || sysFieldIsEdit);
        return res;
    }

    @Override
    public List<WfFieldValueEntity> getFieldValueTotal(WfFieldValueCondition condition, WeaUser user) throws IllegalArgumentException, IllegalStateException {

        if (user == null || user.getUserId() == null || user.getTenantKey() == null || condition == null) {
            throw new IllegalArgumentException("user and condtion must be not null, user: " + JSON.toJSONString(user) + ",condition:" + JSON.toJSONString(condition));
        }
        // 获取对应类型formManager
        FormManager formManager = formManagerParamsConverter.paramsPerConvert(condition, user);
        if (formManager == null) {
            return new ArrayList<>();
        }
        // 对集合数据关联参数补充
        paramsConvertUtil.convertAdditionDataRelate(condition, user);
        return formManager.getFieldValueTotal(condition, user);

    }


    /**
     * Mutates the caller's result instead of returning one, because hasEditableField keeps using
     * its own res. A node that allows modification asks the manager, narrowed to the node
     * permission when the flag is exactly 1; a node that does not is set to false. Without a
     * relation only a start node counts as editable, and other nodes keep the caller's false.
     */
    private void weaFormHasEditableField(WfFormPermissionCondition condition, WfpNodeBaseEntity nodeBaseEntity, FormManager formManager, PermissionCheckResEntity res, WeaUser user) {
        // 通过nodeId，wfId获得节点表单关系
        WfpNodeFormRelateEntity nodeFormRelateEntity = nodeFormRelateRest.getNodeFormRelateByNodeIdAndWfId(condition.getWorkflowId(), condition.getNodeId(), user.getUserId());
        if (nodeFormRelateEntity != null) {
            boolean allowModify = BoolTransUtil.toBool(nodeFormRelateEntity.isAllowModify());
            if (allowModify) {
                if (nodeFormRelateEntity.getEnableNodePermission() == 1) {
                    // 使用节点权限,否则使用布局下的全部权限
                    condition.setPermissionId(nodeFormRelateEntity.getPermissionId());
                }
                // 结果写回调用方的res
                PermissionCheckResEntity editableRes = formManager.hasEditableField(condition, user);
                res.setData(editableRes.isData());
            } else {
                // 设为不能编辑
                res.setData(false);
            }
        } else {
            WfpNodeType nodeType = nodeBaseEntity.getNodeType();
            // 创建节点权限全为可编辑
            if (WfpNodeType.START.equals(nodeType)) {
                res.setData(true);
            }
        }
    }

    /**
     * Called with the node id already made positive. A writable stored step is needed. Its
     * field-auth version is used as the permission id for listing writable fields of the request's
     * form by relate key, and any field found sets the result true. A missing step, a read-only
     * step or an unknown form leaves the result as the caller set it.
     */
    private void processEditableHistoryData(WfFormPermissionCondition condition, PermissionCheckResEntity res, WeaUser user) {
        FlowStepEntity flowStep = flowStepDao.getFlowStep(condition.getRequestId(), condition.getNodeId(), user.getTenantKey());
        if (flowStep != null) {
            int formWritable = flowStep.getFormWritable();
            if (formWritable > 0) {
                long permissionId = flowStep.getFieldAuthVersion();
                long relateFormId = ServiceUtil.getService(DataRelateServiceImpl.class).getRelateFormIdByRequestId(condition.getRequestId(), user);
                WfpRelateFormEntity relateForm = wfpRelateFormRest.getRelateForm(relateFormId, user);
                if (relateForm != null) {
                    List<FormField> formFields = wfWeaFormUtil.listWriteFormFieldByLayoutMultiple(relateForm.getRelateKey(), permissionId, 0, null, user);
                    if (formFields != null && formFields.size() > 0) {
                        // 历史流程存在可编辑字段
                        res.setData(true);
                    }
                }
            }
        }
    }


    /**
     * Only these two types are loaded straight from FormManagerConfig by form id in the deprecated
     * lookups; every other type goes through getFormFieldByCondition.
     */
    private boolean isWeaOrMeeting(WfpRelateFormType relateType) {
        return WfpRelateFormType.WEA_FORM.equals(relateType) || WfpRelateFormType.WEA_MEETING.equals(relateType);
    }

}
