package com.zalmevel.workflow.application.form.service;

import com.zalmevel.workflow.common.constant.formdef.WfpRelateFormType;
import com.zalmevel.workflow.common.entity.formdef.PermissionCheckResEntity;
import com.zalmevel.workflow.common.entity.formdef.WfFieldOptionEntity;
import com.zalmevel.workflow.common.entity.formdef.WfFieldValueEntity;
import com.zalmevel.workflow.common.entity.formdef.WfFormFieldEntity;
import com.zalmevel.workflow.common.entity.formdef.condition.WfFieldValueCondition;
import com.zalmevel.workflow.common.entity.formdef.condition.WfFormFieldCondition;
import com.zalmevel.workflow.common.entity.formdef.condition.WfFormPermissionCondition;
import com.zalmevel.workflow.common.entity.org.WeaUser;

import java.util.List;
import java.util.Map;

/**
 * formfield相关操作接口
 * 1.多种查询typeTags相关数据接口
 * 2.field查询接口
 * 3.field过滤接口
 */
public interface WfFormFieldService {

    /**
     * 获取表单字段列表
     * @param condition  检索条件
     * @param user 登入人信息
     * @return 表单字段列表
     */
    List<WfFormFieldEntity> getFormFieldByCondition(WfFormFieldCondition condition, WeaUser user);

    /**
     * 根据流程id查询可用表单字段
     * @param workflowId 流程ID
     * @param params
     * @param user
     *         <p>
     * @deprecated 废弃，使用getFormFieldByCondition替代
     */
    @Deprecated
    List<WfFormFieldEntity> getFormFieldByWfId(Long workflowId, Map<String, Object> params, WeaUser user);

    /**
     * 根据表ID查询表字段
     * @param formId        表单ID
     *                      <p>
     * @param params
     * @param user
     * @deprecated 废弃，使用getFormFieldByCondition替代
     */
    @Deprecated
    List<WfFormFieldEntity> getFormFieldByRelId(Long formId, Map<String, Object> params, WeaUser user);

    /**
     * 根据模板的关键字和类型查询表字段
     *
     * @param relateKey
     * @param relateType 布局、表单、流程
     * @param params
     * @param user
     *         <p>
     * @deprecated 废弃，使用getFormFieldByCondition替代
     */
    @Deprecated
    List<WfFormFieldEntity> getFormFieldByRelType(Long relateKey, WfpRelateFormType relateType, Map<String, Object> params, WeaUser user);

    /**
     * 根据表ID查询表字段
     */
    @Deprecated
    List<WfFormFieldEntity> getFormFieldList(Long formId, Map<String, Object> params, WeaUser user);


    /**
     * 过滤主表字段
     * @param fields 表单所有字段
     * @param user 登入人信息
     * @return 主表字段
     */
    List<WfFormFieldEntity> filterMainTableFields(List<WfFormFieldEntity> fields, WeaUser user);


    /**
     * 过滤明细表字段
     */
    List<WfFormFieldEntity> filterDetailTableFields(List<WfFormFieldEntity> fields, WeaUser user);


    /**
     * 过滤表单字段中的数字类型字段
     * @param fields 表单字段
     * @param user 登入人
     * @return fields
     */
    List<WfFormFieldEntity> filterNumberFields(List<WfFormFieldEntity> fields, WeaUser user);

    /**
     * Deprecated. Here relateType is a boxed Integer that may be null, while getFormFieldByRelType
     * takes a WfpRelateFormType enum for a similar lookup. getFormFieldByCondition is the query
     * named as that variant's replacement.
     */
    @Deprecated
    List<WfFormFieldEntity> getFieldListByRelateKey(long relateKey, Integer relateType, WeaUser user);

    /**
     * Deprecated. The signature takes a userId and a WeaUser as separate arguments, so callers
     * must supply both.
     */
    @Deprecated
    List<WfFormFieldEntity> getReadFormFields(long formId, long listId, long userId, WeaUser user);

    /**
     * Deprecated single-workflow lookup. getFieldListByWorkflowIds takes the same Integer
     * relateType for a list of workflows and is not deprecated.
     */
    @Deprecated
    List<WfFormFieldEntity> getFieldListByWorkflowId(long workflowId, Integer relateType, WeaUser user);

    /**
     * Deprecated. It takes a primitive long workflow ID, so unlike getFormFieldByWfId(Long, Map,
     * WeaUser) it cannot receive null.
     */
    @Deprecated
    List<WfFormFieldEntity> getFormFieldListByWfIdAndParams(long workflowId, Map<String, Object> paramMap, WeaUser user);

    /**
     * Batch lookup that returns field lists grouped by workflow ID. It uses the same nullable
     * Integer relateType as getFieldListByWorkflowId.
     */
    Map<Long, List<WfFormFieldEntity>> getFieldListByWorkflowIds(List<Long> workflowIdList, Integer relateType, WeaUser user);

    /**
     * 过滤出type tags的约束类型的字段
     * @param typeTags
     * @param fields
     * @param user
     * @return
     */
    List<WfFormFieldEntity> filterFieldByTypeTags(String typeTags, List<WfFormFieldEntity> fields, WeaUser user);

    /**
     * 排除 type tags的约束类型的字段
     * @param typeTags
     * @param fields
     * @param user
     * @return
     */
    List<WfFormFieldEntity> excludeFieldByTypeTags(String typeTags, List<WfFormFieldEntity> fields, WeaUser user);



    /**
     * 包含过滤,1-1归并，全合集(不去重)
     * @param includeTypeTags 字段约束类型（见：com.zalmevel.workflow.common.constant.formdef.filter）
     * @param fields com.zalmevel.workflow.common.entity.formdef.WfFormFieldEntity
     * @param user
     * @return
     */
    List<WfFormFieldEntity> includeFilterMerge(String includeTypeTags, List<WfFormFieldEntity> fields, WeaUser user);

    /**
     * 排除过滤，1-n取没有的交集
     * @param excludeTypeTags 字段约束类型（见：com.zalmevel.workflow.common.constant.formdef.filter）
     * @param fields com.zalmevel.workflow.common.entity.formdef.WfFormFieldEntity
     * @param user
     * @return
     */
    List<WfFormFieldEntity> excludeFilterIntersection(String excludeTypeTags, List<WfFormFieldEntity> fields, WeaUser user);


    /**
     * 组合过滤器
     * @param fields com.zalmevel.workflow.common.entity.formdef.WfFormFieldEntity
     * @param tagsRange
     *  包含标签参数类型：includeTypeTags
     *  排除标签参数类型：excludeTypeTags
     *  节点类型参数类型：nativeType
     *  字段来源参数类型：sourceType
     * @param user
     * @return
     */
    List<WfFormFieldEntity> combinedFilter(List<WfFormFieldEntity> fields, Map<String, String> tagsRange, WeaUser user);

    /**
     * 此方法与combinedFilter类似
     * 传入字段列表按照来源类型先进行拆分，然后再使用组合过滤
     */
    List<WfFormFieldEntity> combinedFilterBySourceType(List<WfFormFieldEntity> fields, Map<String, String> tagsRange, WeaUser user);

    /**
     * Picks main-table or detail-table fields from a nativeType string rather than through the
     * fixed filterMainTableFields and filterDetailTableFields. nativeType is also one of the keys
     * accepted by combinedFilter in tagsRange.
     */
    List<WfFormFieldEntity> filterMainOrDetailByNativeType(List<WfFormFieldEntity> fields, String nativeType, WeaUser user);


    /**
     * 包含过滤，1-n取全部，以并集剔重复，过滤，最后，总体对fields取交集
     * @param fields com.zalmevel.workflow.common.entity.formdef.WfFormFieldEntity
     * @param includeTypeTags 字段约束类型（见：com.zalmevel.workflow.common.constant.formdef.filter）
     * @param user
     * @return
     */
    List<WfFormFieldEntity> includeFilteredUnion(List<WfFormFieldEntity> fields, String includeTypeTags, WeaUser user);


    /**
     * 排除过滤，1-n取全部，以并集剔重复，过滤，最后，总体对全部取交集
     * @param excludeTypeTags
     * @param fields com.zalmevel.workflow.common.entity.formdef.WfFormFieldEntity
     * @param user
     * @return
     */
    List<WfFormFieldEntity> excludeFilterTakeUnion(List<WfFormFieldEntity> fields, String excludeTypeTags, WeaUser user);


    /**
     * 包含过滤，1-1归并，符合 componentKey的字段，全合集(不去重)
     * @param fields com.zalmevel.workflow.common.entity.formdef.WfFormFieldEntity
     * @param includeComponentKeys 字段组件key
     * @param user
     * @return
     */
    List<WfFormFieldEntity> includeFilterByComponentKey(List<WfFormFieldEntity> fields, List<String> includeComponentKeys, WeaUser user);

    /**
     * 排除过滤，不含 componentKey的字段，全合集(不去重)
     * @param fields com.zalmevel.workflow.common.entity.formdef.WfFormFieldEntity
     * @param excludeComponentKeys 字段组件key
     * @param user
     * @return
     */
    List<WfFormFieldEntity> excludeFilterByComponentKey(List<WfFormFieldEntity> fields, List<String> excludeComponentKeys, WeaUser user);


    /**
     * 获取搜索字段列表
     *
     * @param workflowId
     * @param listId
     * @param user
     * @return
     */
    @Deprecated
    List<WfFormFieldEntity> selectRuleField(Long workflowId, Long listId, WeaUser user);

    /**
     * Deprecated. WfFormService.getAttachmentIds has the same form ID and Long list parameters and
     * is not deprecated.
     */
    @Deprecated
    List<Long> getAttachmentIds(long formId, List<Long> fieldIds, WeaUser user);

    /**
     * 根据查询条件获取字段选项列表
     *
     * @param condition
     * @param user
     * @return
     */
    List<WfFieldOptionEntity> getFieldOptionsByCondition(WfFormFieldCondition condition, WeaUser user);

    /**
     * 获取并检索字段
     *
     * @param condition
     * @param or
     * @param user
     * @return
     */
    List<WfFormFieldEntity> getAndFilterField(WfFormFieldCondition condition, Map<String, String> or, WeaUser user);


    /**
     * 必填校验
     *
     * @param condition
     * @param user
     * @return
     */
    PermissionCheckResEntity requiredVerify(WfFormPermissionCondition condition, WeaUser user);

    /**
     * 以requiredVerify方式检查表单有否编辑字段
     *
     * @param condition
     * @param user
     * @return
     */
    PermissionCheckResEntity hasEditableField(WfFormPermissionCondition condition, WeaUser user);


    /**
     * 获取字段总计
     *
     * @param condition
     * @param user
     * @return
     */
    List<WfFieldValueEntity> getFieldValueTotal(WfFieldValueCondition condition, WeaUser user) throws IllegalArgumentException,
            IllegalStateException;
}
