package com.zalmevel.workflow.rule.condition.service;

import com.alibaba.fastjson.JSONArray;
import com.zalmevel.common.component.form.item.WeaFormItem;
import com.zalmevel.workflow.common.entity.formdef.WfFieldOptionEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.rule.common.constant.ConditionBrowserType;
import com.zalmevel.workflow.rule.common.constant.ConditionSource;
import com.zalmevel.workflow.rule.common.constant.ConditionValueType;
import com.zalmevel.workflow.rule.common.entity.ConditionFieldEntity;
import com.zalmevel.workflow.rule.common.entity.MapEntity;
import com.zalmevel.workflow.rule.common.entity.ValueBaseEntity;
import com.zalmevel.workflow.rule.common.entity.WeaFormConditionItem;
import com.zalmevel.workflow.rule.condition.cfg.ConditionSetManager;

import java.util.List;
import java.util.Map;

/**
 * 条件设置相关表单服务
 */
public interface ConditionSetService {

    /**
     * 建造条件字段列表
     *
     * @param source    条件来源
     * @param sourceId  共享源对应的配置
     * @return 条件字段列表
     */
    List<ConditionFieldEntity> getConditionFieldList(ConditionSource source, long sourceId);

    /**
     * 建造条件字段列表
     *
     * @param params
     * @param user
     * @return 条件字段列表
     */
    List<ConditionFieldEntity> getConditionFieldList(Map<String, Object> params, WeaUser user);

    /**
     * 建造条件字段内容对象
     *
     * @param source 条件来源
     * @param params 参数内容
     * @param user   当前用户
     * @return 前端内容对应的构造内容
     */
    Map<String, WeaFormConditionItem> formParamMap(ConditionSource source, Map<String, Object> params, WeaUser user);

    /**
     * 获取指定条件的前端数据结构
     *
     * @param fieldId 条件字段id
     * @param user    用户信息
     * @return 条件字段前端数据结构
     */
    JSONArray getConditionFieldOptionLayout(long fieldId, WeaUser user);

    /**
     * Overload of getConditionFieldOptionLayout(fieldId, user) that adds a rowIndex, so the layout
     * can be built for one row rather than for the field as a whole. Like that overload, it
     * returns the front-end structure of the condition field's options as a fastjson JSONArray.
     * Every implementation and caller is therefore tied to that library type, not to the WeaForm
     * types used elsewhere in the rule services. The same options are also available in two other
     * shapes: getOptions gives a Map of option entries, and getOptionList gives
     * WfFieldOptionEntity objects. A change to how a field's options are produced may need to be
     * made consistently across all of these methods. rowIndex is a long, like fieldId, so callers
     * pass it without narrowing.
     */
    JSONArray getConditionFieldOptionLayout(long fieldId, long rowIndex, WeaUser user);

    /**
     * 获取组合字段值的展示内容
     *
     * @param fieldId     字段id
     * @param value       值
     * @param isShowAll   是否获取全部的子项内容
     * @param user        用户信息
     * @return
     */
    List<String> getComboselectFieldChildContentList(long fieldId, String value, boolean isShowAll, WeaUser user);

    /**
     * 返回条件内容的字段名及字段类型
     * fieldName#fieldtype
     * @param valueBaseEntity
     * @param user
     * @return
     */
    String getFieldName(ValueBaseEntity valueBaseEntity, WeaUser user);

    /**
     * 返回条件内容的字段名及字段类型
     * fieldName#fieldtype
     * @param valueBaseEntity
     * @param user
     * @return
     */
    String getFieldName(ValueBaseEntity valueBaseEntity, WeaUser user, Map<String, Object> params);

    /**
     * 获取对应规则字段的值内容
     *
     * @param valueBaseEntity 条件值
     * @param compareBase     对比值
     * @param user            用户信息
     * @return
     */
    String getConditionTextValue(ValueBaseEntity valueBaseEntity, ValueBaseEntity compareBase, WeaUser user);


    /**
     * 构造选属性内容
     *
     * @param fieldId
     * @param user
     * @return
     */
    Map<String, String> getOptions(long fieldId, WeaUser user);

    /**
     * 构造选属性内容（新版）
     *
     * @param fieldId
     * @param user
     * @param params
     * @return
     */
    Map<String, String> getOptions(long fieldId, WeaUser user, Map<String, Object> params);

    /**
     * 根据字段id 查询属性
     *
     * @param fieldId
     * @return
     */
    List<WfFieldOptionEntity> getOptionList(long fieldId, WeaUser user);

    /**
     * 根据字段id 查询属性
     *
     * @param fieldId
     * @return
     */
    List<WfFieldOptionEntity> getOptionList(long fieldId, WeaUser user, Map<String, Object> params);

    /**
     * 根据规则字段Id 返回对应的构造条件
     *
     * @param sourceId
     * @param fieldId
     * @param user
     * @return
     */
    ConditionFieldEntity getConditionFieldById(long sourceId, long fieldId, WeaUser user);

    /**
     * 根据条件所属字段及所属字段值内容，构造获取比较内容
     *
     * @param valueBaseEntity
     * @param orgFieldId       来源字段id
     * @param user
     * @return
     */
    ConditionFieldEntity getConditionFieldByValueId(ValueBaseEntity valueBaseEntity, long orgFieldId, WeaUser user);

    /**
     * 根据条件所属字段及所属字段值内容，构造获取比较内容
     *
     * @param valueBaseEntity
     * @param orgFieldId
     * @param user
     * @param params
     * @return
     */
    ConditionFieldEntity getConditionFieldByValueId(ValueBaseEntity valueBaseEntity, long orgFieldId, WeaUser user, Map<String, Object> params);

    /**
     * 获取值转化的上下文信息
     *
     * @param contextKey 业务自定义 业务数据主体key  host[x[;conditionSourceId]]
     * @param sourceId   主题主键
     * @param user
     * @return
     */
    String getContextId(String contextKey, long sourceId, WeaUser user);

    /**
     * 根据对比字段，值内容，转换对应值
     * @param valueBaseEntity
     * @param params
     * @param user
     * @return
     */
    String getTransData(ValueBaseEntity valueBaseEntity, Map<String, Object> params, WeaUser user);

    /**
     * 获取比较原始值
     *
     * @param type
     * @param params
     * @param user
     * @return
     */
    Object getOriginData(String type, Map<String, Object> params, WeaUser user);


    /**
     * 根据条件规则值主体，构造对应字段对象
     *
     * @param type
     * @param valueBaseEntity
     * @param user
     * @return
     */
    ConditionFieldEntity getFieldByValueBase(String type, ValueBaseEntity valueBaseEntity, WeaUser user);


    /**
     * 获取组合项需要的其他字段内容 用于构造结果
     *
     * @return
     */
    List<Map<String, String>> getPubOtherItem(String domKey);

    /**
     *  迭代添加并返回条件内容
     * @param markerItems
     * @param params
     */
    String[] appendMappingGroupItem(Map<String, WeaFormItem> markerItems, Map<String, Object> params,
                                  String labelId, ConditionValueType valueType,
                                  ConditionBrowserType browserType, Map<String, List<String>> limiteMap,

                                  Map<String, Object> extraInfo,
                                  WeaUser user) ;

    /**
     * 获得对比详情
     * @param conditionId 条件IDs
     */
    List<String> getCompareResultInfo(List<MapEntity> compareResult, Map<String, Object> conditionId, ConditionSource conditionSource);

    /**
     *获得对比详情
     * @param compareResult
     * @param params
     * @param conditionSource
     * @param conditionSetManager
     */
    List<String> getCompareResultInfo(List<MapEntity> compareResult, Map<String, Object> params, ConditionSource conditionSource,
                                      ConditionSetManager conditionSetManager);
}
