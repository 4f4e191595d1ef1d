/*
 * Base class that a form provider extends so workflow code can read and change its forms, fields,
 * field values and sub-forms. A subclass must implement the three abstract queries and
 * changeFormData. getSubFormByCondition validates its input and builds sub-form entities from ids,
 * and createFormData always throws. Every other method returns a fixed value or does nothing, with
 * copyForm and getFieldValueTotal as the exceptions. copyForm chains the form, field and sub-form
 * queries into an identity id mapping, and getFieldValueTotal sums numeric detail values per field
 * id, so both behave only as well as the subclass's query results allow.
 */
package com.zalmevel.workflow.common.cfg.formmanager;

import com.alibaba.fastjson.JSON;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.workflow.common.constant.formdef.FormDataStatusEnum;
import com.zalmevel.workflow.common.constant.formdef.WfFieldTypeTag;
import com.zalmevel.workflow.common.constant.pathdef.FuncCompEnum;
import com.zalmevel.workflow.common.dto.formrelate.WfFormDataDto;
import com.zalmevel.workflow.common.entity.component.WeappCompEntity;
import com.zalmevel.workflow.common.entity.formdef.PermissionCheckResEntity;
import com.zalmevel.workflow.common.entity.formdef.WfExternalFormInfoEntity;
import com.zalmevel.workflow.common.entity.formdef.WfExternalFormTypeInfoEntity;
import com.zalmevel.workflow.common.entity.formdef.WfFieldOptionEntity;
import com.zalmevel.workflow.common.entity.formdef.WfFieldValueEntity;
import com.zalmevel.workflow.common.entity.formdef.WfFormEntity;
import com.zalmevel.workflow.common.entity.formdef.WfFormFieldEntity;
import com.zalmevel.workflow.common.entity.formdef.WfSubFormEntity;
import com.zalmevel.workflow.common.entity.formdef.condition.CopyFormCondition;
import com.zalmevel.workflow.common.entity.formdef.condition.CreateFormCondition;
import com.zalmevel.workflow.common.entity.formdef.condition.FormManagerBaseCondition;
import com.zalmevel.workflow.common.entity.formdef.condition.WfFieldValueCondition;
import com.zalmevel.workflow.common.entity.formdef.condition.WfFormCondition;
import com.zalmevel.workflow.common.entity.formdef.condition.WfFormFieldCondition;
import com.zalmevel.workflow.common.entity.formdef.condition.WfFormPermissionCondition;
import com.zalmevel.workflow.common.entity.formdef.condition.WfSubFormCondition;
import com.zalmevel.workflow.common.entity.formdef.external.WfFlowPageCustomEntity;
import com.zalmevel.workflow.common.entity.formdef.external.WfNodeLayoutCustomEntity;
import com.zalmevel.workflow.common.entity.formmanager.WorkflowConfigEntity;
import com.zalmevel.workflow.common.entity.formmanager.WorkflowFunConfig;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.util.DataTransUtil;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class FormManager {
    private static final Logger LOGGER = LoggerFactory.getLogger(FormManager.class);

    protected WorkflowFunConfig workflowFunConfigs;

    public FormManager() {
    }

    /**
     * copyForm takes the first entity of this list as the form to copy, and returns null when the
     * list is null or empty.
     */
    public abstract List<WfFormEntity> getFormListByCondition(WfFormCondition condition, WeaUser user);

    /**
     * copyForm needs the distinct entries returned here to have unique, non-null ids.
     * Collectors.toMap throws IllegalStateException on a repeated id and NullPointerException on a
     * null one.
     */
    public abstract List<WfFormFieldEntity> getFormFieldByCondition(WfFormFieldCondition condition, WeaUser user);

    /**
     * getFieldValueTotal calls removeIf on the returned list, so implementations should return a
     * modifiable list. An unmodifiable one can throw UnsupportedOperationException, which happens
     * before the try block and so reaches the caller.
     */
    public abstract List<WfFieldValueEntity> getFieldValueByCondition(WfFieldValueCondition condition, WeaUser user);

    /**
     * 创建表单数据，默认不支持
     *
     * @param formDataDto 表单数据参数
     * @param user        当前用户
     */
    public Long createFormData(WfFormDataDto formDataDto, WeaUser user) {
        // Throws IllegalStateException with a localized message looked up by label id. A subclass
        // that accepts interface-created data has to override this method.
        throw new IllegalStateException(SystemEnv.getHtmlLabelName(204986L, "工作流挂载卡片，暂不支持通过esb/接口等形式创建模块卡片数据"));
    }

    public abstract Boolean changeFormData(WfFormDataDto formDataDto, WeaUser user);

    /**
     * 获取外部表单类型信息
     *
     * @return WfExternalFormTypeInfoEntity
     */
    public WfExternalFormTypeInfoEntity getExternalFormInfo() {
        return null;
    }

    /**
     * 获取外部表单列表
     *
     * @param user
     * @return
     */
    public List<WfExternalFormInfoEntity> getExternalFormList(WeaUser user) {
        return new ArrayList<>();
    }

    /**
     * 配置流程页面设置
     *
     * @param condition
     * @param user
     * @return
     */
    @Deprecated
    public WfFlowPageCustomEntity configFlowPageSetting(FormManagerBaseCondition condition, WeaUser user) {
        return null;
    }

    /**
     * 配置流程页面挂载动态组件
     *
     * @param condition
     * @param user
     * @return
     */
    @Deprecated
    public Map<FuncCompEnum, WeappCompEntity> configDynamicComp(FormManagerBaseCondition condition, WeaUser user) {
        return new HashMap<>();
    }

    /**
     * 查询子表列表
     * 默认实现按传入的子表id返回明细表，未传子表id时返回空列表
     *
     * @param condition
     * @param user
     * @return
     */
    public List<WfSubFormEntity> getSubFormByCondition(WfSubFormCondition condition, WeaUser user) {
        // Both arguments are required even though the default body never reads user, so an
        // override that calls super must still pass a user.
        if (null == condition || null == user) {
            throw new IllegalArgumentException("WfSubFormCondition and user must be not null");
        }
        // Valid input carries a relateKey, a non-empty subFormIds, or both. For example, relateKey
        // set with subFormIds null passes this check.
        if (null == condition.getRelateKey() && (null == condition.getSubFormIds() || condition.getSubFormIds().size() == 0)) {
            throw new IllegalArgumentException("formId and subFormIds must pass on one or the other");
        }
        if (null == condition.getSubFormIds() || condition.getSubFormIds().size() == 0) {
            // With only a relateKey the default has nothing to look up, so it returns an empty
            // list. copyForm always takes this path unless a subclass overrides the method, so by
            // default it adds no sub-form mappings.
            return new ArrayList<>();
        }
        List<WfSubFormEntity> result = new ArrayList<>();
        // Builds one entity per requested id, in input order, with duplicates kept. Ids [7, 7]
        // yield two entities with id 7, each titled with the localized detail-table label.
        for (Long subFormId : condition.getSubFormIds()) {
            WfSubFormEntity subFormEntity = new WfSubFormEntity();
            subFormEntity.setId(subFormId);
            subFormEntity.setTitle(SystemEnv.getHtmlLabelName(63187L, "明细表"));
            result.add(subFormEntity);
        }
        return result;
    }

    /**
     * 复制一份表单
     *
     * @param condition 查询表单的条件
     * @param user      用户信息
     * @return 新的表单信息
     */
    public WfFormEntity copyForm(CopyFormCondition condition, WeaUser user) {
        //校验参数
        if (condition == null || condition.getRelateKey() == null) {
            // Without a relateKey no form can be located, so the copy is abandoned with null after
            // the condition and user are logged as JSON.
            LOGGER.warn("default copy form filed, condition is null or relateKey is null, condition:{},user:{}", JSON.toJSONString(condition), JSON.toJSONString(user));
            return null;
        }
        WfFormCondition formCondition = new WfFormCondition();
        formCondition.setRelateKey(condition.getRelateKey());
        // Only the relateKey of the incoming condition is carried into this query.
        List<WfFormEntity> formList = this.getFormListByCondition(formCondition, user);
        if (formList == null || formList.isEmpty()) {
            LOGGER.warn("default copy form filed, formList is null or empty, condition:{},user:{}", JSON.toJSONString(condition), JSON.toJSONString(user));
            return null;
        }
        // The first form is the one copied, and any further forms in the list are ignored.
        WfFormEntity formInfo = formList.get(0);
        //查询表单字段信息
        WfFormFieldCondition fieldCondition = new WfFormFieldCondition();
        fieldCondition.setRelateKey(condition.getRelateKey());
        List<WfFormFieldEntity> fieldList = this.getFormFieldByCondition(fieldCondition, user);
        Map<String, String> fieldMapping = new HashMap<>();
        if (fieldList != null && !fieldList.isEmpty()) {
            // distinct relies on WfFormFieldEntity equality, so only entries equal as objects
            // collapse. Two different entities sharing an id still reach toMap and make it throw.
            fieldList = fieldList.stream().distinct().collect(Collectors.toList());
            // Maps each field id to itself as strings: ids 101 and 102 give
            // {"101":"101","102":"102"}. A null or empty field list leaves fieldMapping as the
            // empty HashMap created above.
            fieldMapping = fieldList.stream().collect(Collectors.toMap(WfFormFieldEntity::getId, WfFormFieldEntity::getId))
                    .entrySet().stream().collect(Collectors.toMap(k -> String.valueOf(k.getKey()), v -> String.valueOf(v.getValue())));
        }
        WfSubFormCondition subFormCondition = new WfSubFormCondition();
        subFormCondition.setRelateKey(condition.getRelateKey());
        List<WfSubFormEntity> subFormByCondition = this.getSubFormByCondition(subFormCondition, user);
        if (subFormByCondition != null && subFormByCondition.size() > 0) {
            for (WfSubFormEntity subFormEntity : subFormByCondition) {
                // Sub-form ids go into the same map in the same identity form, so a sub-form id
                // equal to a field id writes the same key with the same value.
                String subFormId = DataTransUtil.null2String(subFormEntity.getId());
                //将字段映射的关系设置为一样
                fieldMapping.put(subFormId, subFormId);
            }
        }
        // The result reuses the source form's own id and name, and an identity mapping in which
        // every old id maps to itself. layoutMapping and optionRelateIds start empty.
        Map<String, Object> otherParams = new HashMap<>();
        otherParams.put("formId", formInfo.getId());
        otherParams.put("fieldMapping", fieldMapping);
        otherParams.put("layoutMapping", new HashMap<>());
        otherParams.put("optionRelateIds", new HashMap<>());
        otherParams.put("formName", formInfo.getName());
        otherParams.put("state", true);
        // Sets otherParams on the object that getFormListByCondition returned and returns that
        // same object, replacing any otherParams it held.
        formInfo.setOtherParams(otherParams);
        return formInfo;
    }

    /**
     * 字段选项
     *
     * @param condition
     * @param user
     * @return
     */
    public List<WfFieldOptionEntity> getFieldOptionByCondition(WfFormFieldCondition condition, WeaUser user) {
        return new ArrayList<>();
    }


    /**
     * 必填校验
     *
     * @param condition condition
     * @param user      user
     * @return
     */
    public PermissionCheckResEntity requiredVerify(WfFormPermissionCondition condition, WeaUser user) {
        // The default treats the required-field check as passed for any input, including a null
        // condition.
        return new PermissionCheckResEntity(true, "this is default message");
    }

    /**
     * 是否有可编辑字段
     *
     * @param condition
     * @param user
     * @return
     */
    public PermissionCheckResEntity hasEditableField(WfFormPermissionCondition condition, WeaUser user) {
        // Like requiredVerify, the default reports success whatever condition and user are passed.
        return new PermissionCheckResEntity(true, "this is default message");
    }

    /**
     * 获取表单合计
     * @param condition 前端给定入参
     * @param user      当前用户
     * @return 每个字段id对应的合计值
     */
    public List<WfFieldValueEntity> getFieldValueTotal(WfFieldValueCondition condition, WeaUser user) {
        // 获取 所有字段的值 然后进行行数据合计
        List<WfFieldValueEntity> fieldValues = getFieldValueByCondition(condition, user);
        // 校验
        if (fieldValues == null || fieldValues.isEmpty()) {
            // Never returns null: this branch builds a new empty list, and the later returns give
            // back the filtered list or the result list.
            return new ArrayList<>();
        }
        // 只统计明细的
        fieldValues.removeIf(fieldValue -> {
            // Keeps only values flagged as detail whose tags include WF_NUMBER. A null flag or a
            // null tag list counts as no match, so a main-table number field or a detail text
            // field is dropped.
            Boolean detail = fieldValue.getDetail();
            List<WfFieldTypeTag> tags = fieldValue.getTags();
            //非明细或非数字字段的移除
            return detail == null || !detail || tags == null || !tags.contains(WfFieldTypeTag.WF_NUMBER);
        });
        if (fieldValues.isEmpty()) {
            // Returns the provider's own list, now emptied by removeIf, rather than a new one.
            return fieldValues;
        }

        //对字段的值 进行聚合 fieldIdToValueEntity
        Map<Long, List<WfFieldValueEntity>> fieldIdToValueEntity = new HashMap<>();
        // Groups the values by field id, with one list per id kept in encounter order. A null id
        // is grouped under the HashMap null key like any other id.
        for (WfFieldValueEntity fieldValue : fieldValues) {
            Long fieldId = fieldValue.getId();
            if (fieldIdToValueEntity.containsKey(fieldId)) {
                fieldIdToValueEntity.get(fieldId).add(fieldValue);
            } else {
                List<WfFieldValueEntity> fieldValueEntities = new ArrayList<>();
                fieldValueEntities.add(fieldValue);
                fieldIdToValueEntity.put(fieldId, fieldValueEntities);
            }
        }

        List<WfFieldValueEntity> res = new ArrayList<>();
        // The pattern prints at most five fraction digits, drops trailing zeros, uses no grouping
        // separator and rounds HALF_EVEN. So 3.75 prints "3.75", 2.50 prints "2.5", 1.123456
        // prints "1.12346" and a zero total prints "0".
        DecimalFormat format = new DecimalFormat("#.#####");
        // Null or empty realValues are skipped. A failure such as a non-numeric realValue stops the loop; totals built before it
        // are still returned, and the remaining fields get none.
        try {
            // Iteration follows HashMap key order, so the result list is sorted neither by field
            // id nor by input order.
            for (Long fieldId : fieldIdToValueEntity.keySet()) {
                List<WfFieldValueEntity> valueEntities = fieldIdToValueEntity.get(fieldId);
                // Example: field 9 with realValues "1.5", "2.25" and "" sums to 3.75, and its
                // result entry gets id 9 and realValue "3.75".
                BigDecimal total = BigDecimal.ZERO;
                //进行合计统计
                for (WfFieldValueEntity valueEntity : valueEntities) {
                    if (valueEntity.getRealValue() == null || valueEntity.getRealValue().trim().isEmpty()) {
                        continue;
                    }
                    // The blank check above trims, but the value parsed here is untrimmed. So
                    // "12", "-3.5" and "1E3" parse, while " 5" or "1,000" throw
                    // NumberFormatException.
                    BigDecimal doubleValue = new BigDecimal(valueEntity.getRealValue());
                    total = total.add(doubleValue);
                }

                String totalValue = format.format(total);
                // Each result carries only the field id and the formatted total. Tags, the detail
                // flag and other attributes of the source values are not copied.
                WfFieldValueEntity valueEntity = new WfFieldValueEntity();
                valueEntity.setRealValue(totalValue);
                valueEntity.setId(fieldId);
                res.add(valueEntity);
            }
        } catch (Exception e) {
            LOGGER.error(e.getMessage(), e);
        }
        return res;
    }

    /**
     * 获取当前工作流按钮配置
     *
     * @return
     */
    @Deprecated
    public WorkflowFunConfig getWorkflowFunConfigs() {
        return null;
    }

    /**
     * 流程按钮控制
     *
     * @return
     */
    public WorkflowConfigEntity controlWorkflowConfig(FormManagerBaseCondition condition, WeaUser user) {
        return new WorkflowConfigEntity();
    }

    /**
     * 批量获取表单数据
     *
     * @param condition 获取条件信息
     * @param user      当前用户
     * @return 表单数据值
     */
    public Map<Long, List<WfFieldValueEntity>> batchGetFormDataByCondition(WfFieldValueCondition condition, WeaUser user) {
        return new HashMap<>();
    }

    /**
     * 更新表单逻辑删除字段
     *
     * @param condition
     * @param user
     * @return
     */
    public boolean updateFormDelType(WfFormCondition condition, WeaUser user) {
        return false;
    }

    /**
     * 配置节点布局设置，默认隐藏布局设置
     *
     * @param condition
     * @param user
     * @return
     */
    @Deprecated
    public WfNodeLayoutCustomEntity configNodeLayoutSetting(FormManagerBaseCondition condition, WeaUser user) {
        WfNodeLayoutCustomEntity result = new WfNodeLayoutCustomEntity();
        // Only hideLayoutSetting is set; every other property of the entity keeps its default.
        result.setHideLayoutSetting(true);
        return result;
    }

    /**
     * 获取明细表最大序号
     *
     * @param dataId
     * @param subFormId
     * @param user
     * @return
     */
    @Deprecated
    public long getDetailTableDataMaxIndex(Long dataId, Long subFormId, WeaUser user) {
        // Returns 0 whatever data id, sub-form id or user is given.
        return 0;
    }

    /**
     * 获取明细表最大序号
     *
     * @param dataId
     * @param subFormId
     * @param user
     * @return
     */
    public long getDetailTableDataMaxIndex(Long dataId, Long subFormId, Map<String, Object> otherParams, WeaUser user) {
        // This overload also takes otherParams, ignores them and returns 0. It does not delegate
        // to the deprecated overload or the other way round, so overriding one leaves the other at
        // 0.
        return 0;
    }

    /**
     * 创建表单
     *
     * @param condition condition
     * @param user      user
     * @return 表单id，默认-1
     */
    public long createForm(CreateFormCondition condition, WeaUser user) {
        // Returns -1 for any condition. The deprecated createForm(WfFormEntity, WeaUser) returns
        // -1 on its own, without calling this overload.
        return -1L;
    }

    /**
     * 同步dataId的状态
     *
     * @param dataIds             dataIds
     * @param formDataStatusEnum  formDataStatusEnum
     * @param user                user
     */
    public void syncFormDataStatus(Set<Long> dataIds, FormDataStatusEnum formDataStatusEnum, WeaUser user) {
    }

    /**
     * 通过当前用户获取表单列表
     *
     * @param user
     * @return
     */
    @Deprecated
    public List<WfFormEntity> getFormListByCurrentUser(WeaUser user) {
        return new ArrayList<>();
    }

    /**
     * 通过表单id获取表单
     *
     * @param formId
     * @return
     */
    @Deprecated
    public WfFormEntity getFormByFormId(Long formId, WeaUser user) {
        // Returns null, unlike the list getters around it, so callers must check for null.
        return null;
    }

    /**
     * 通过字段id获取表单字段
     *
     * @param fieldId
     * @return
     */
    @Deprecated
    public WfFormFieldEntity getFormFieldByFieldId(Long fieldId, WeaUser user) {
        // Also returns null for any field id, so callers need the same null check as
        // getFormByFormId.
        return null;
    }


    /**
     * 通过表单id获取表单字段
     *
     * @param formId
     * @return
     */
    @Deprecated
    public List<WfFormFieldEntity> getFormFieldByFormId(Long formId, Map<String, Object> otherParams, WeaUser user) {
        return new ArrayList<>();
    }

    /**
     * 获取指定字段的值
     *
     * @param fields
     * @param user
     * @return
     */
    @Deprecated
    public List<WfFieldValueEntity> getFieldValueByFields(List<Long> fields, WeaUser user, Map<String, Object> params) {
        return new ArrayList<>();
    }


    /**
     * 获取字段读权限
     *
     * @param formId
     * @param user
     * @return
     */
    @Deprecated
    public List<WfFormFieldEntity> getReadFormFieldByFormIdAndPermissionIds(Long formId, List<Long> permissionIds, Integer isDelete, WeaUser user) {
        return new ArrayList<>();
    }

    /**
     * 获取字段写权限
     *
     * @param formId
     * @param user
     * @return
     */
    @Deprecated
    public List<WfFormFieldEntity> getWriteFormFieldByFormIdAndPermissionId(Long formId, Long permissionId, Integer isDelete, WeaUser user) {
        return new ArrayList<>();
    }


    /**
     * 创建表单数据
     *
     * @param formData 表单数据
     * @param user     创建数据所属的用户
     * @return 表单数据的id
     */
    @Deprecated
    public long createFormDataByFormId(long formId, Object formData, WeaUser user) {
        // This deprecated create path returns -1 and does not route to createFormData, which
        // throws instead.
        return -1L;
    }

    /**
     * 复制一份表单
     *
     * @param formId     表单id
     * @param toModule   目前模块
     * @param fromModule 来源模块
     * @param user       用户信息
     * @return 新的表单id
     */
    @Deprecated
    public Long copyForm(long formId, String formName, String formType, Object toModule, Object fromModule, WeaUser user) {
        // This overload neither calls nor is called by copyForm(CopyFormCondition, WeaUser), and
        // returns -1 for any arguments.
        return -1L;
    }


    /**
     * 获取指定字段的值
     *
     * @param dataId 数据id
     * @param fieldIds    字段列表
     * @param user   用户信息
     * @return 返回的内容
     */
    @Deprecated
    public List<?> getTargetFieldsValue(long dataId, List<Long> fieldIds, WeaUser user) {
        return new ArrayList<>();
    }

    /**
     * 必填校验
     *
     * @param params
     * @param user
     * @return
     */
    @Deprecated
    public boolean checkRequired(Map<String, Object> params, WeaUser user) {
        // Reports the check as passed for any params, like requiredVerify.
        return true;
    }

    /**
     * 更新表单数据状态
     *
     * @param ids   数据id
     * @param state     状态
     * @param user    用户信息
     * @return 是否执行成功或者更新成功
     */
    @Deprecated
    public boolean updateFormDataState(List<Long> ids, Object state, WeaUser user) {
        // Reports no update for any id list and state, including an empty or null list.
        return false;
    }

    /**
     * 复制表单字段或关联选项集的映射关系
     *
     * @param formId   表单id
     * @param formName 表单名称
     * @param params   其他参数
     * @param user     用户信息
     * @return 表单新字段或关联选项集关系
     */
    @Deprecated
    public Map<String, Object> copyFormFieldMapping(long formId, String formName, Map<String, Object> params, WeaUser user) {
        return new HashMap<>();
    }


    /**
     * 按照映射关系复制原有权限集合
     *
     * @param permissionId   权限id
     * @param fieldMapping   字段映射
     * @param user           用户信息
     * @return 返回复制之后对应的权限id
     */
    @Deprecated
    public long copyPermissionByFieldMapping(long permissionId, Map<String, String> fieldMapping, WeaUser user) {
        // Returns 0 for any permission id and field mapping. It does not use the mapping that
        // copyForm builds.
        return 0L;
    }


    /**
     * 获取可以关联电子签章字段的表单列表
     */
    @Deprecated
    public List<WfFormEntity> getElectSignFieldForm(WeaUser user) {
        return new ArrayList<>();
    }

    /**
     * 获取外部表单
     */
    @Deprecated
    public List<WfExternalFormInfoEntity> getExternalFormList() {
        // This no-argument overload does not call getExternalFormList(WeaUser), so overriding one
        // leaves the other returning an empty list.
        return new ArrayList<>();
    }

    @Deprecated
    public Long createForm(WfFormEntity formEntity, WeaUser weaUser) {
        // Returns -1 like createForm(CreateFormCondition, WeaUser), without calling it.
        return -1L;
    }
}
