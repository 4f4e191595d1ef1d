package com.zalmevel.workflow.rule.condition.service;

import com.zalmevel.common.component.form.WeaForm;
import com.zalmevel.common.component.table.WeaTable;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.rule.common.constant.ConditionRelation;
import com.zalmevel.workflow.rule.common.constant.ConditionSource;
import com.zalmevel.workflow.rule.common.entity.ConditionFormEntity;
import com.zalmevel.workflow.rule.common.entity.ConditionResultEntity;
import com.zalmevel.workflow.rule.common.entity.ConditionRightEntity;
import com.zalmevel.workflow.rule.common.entity.MapBaseEntity;
import com.zalmevel.workflow.rule.common.entity.MapEntity;
import com.zalmevel.workflow.rule.common.entity.RuleDesignEntity;

import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 条件相关对外提供接口，支持相关数据的增、删、改、查
 */
public interface ConditionService {

    /**
     * 获取一个设置条件核心接口
     * @param conditionId 条件ID
     * @param user 用户信息，用于权限校验
     * @return MapEntity 条件核心实体，若无数据，则返回Null
     */
    MapBaseEntity getMapBaseEntity(long conditionId, WeaUser user);

    /**
     * 批量获取一个设置条件核心接口集合
     * @param conditionIds 条件IDs
     * @param user 用户信息，用于权限校验
     * @return List<MapEntity> 条件核心实体集合，不为null
     */
    List<MapBaseEntity> getMapBaseEntityList(List<Long> conditionIds, WeaUser user);

    /**
     * 批量获取一个设置条件核心接口集合
     * @param conditionIds 条件IDs
     * @param otherIds     其他ID，split转数组
     * @return List<MapEntity> 条件核心实体集合，不为null
     */
    List<MapBaseEntity> getMapBaseEntityList(List<Long> conditionIds, String otherIds);

    /**
     * 获取一个设置条件核心接口
     * @param idList 共享 描述
     * @param source 条件来源
     * @param isGetOrigin 是否获取原始值
     * @param user 该用户用于权限校验
     * @return MapEntity 条件核心实体，若无数据，则返回Null
     */
    List<MapBaseEntity> getMapBaseEntityList(List<Map<String, Long>> idList, ConditionSource source, int isGetOrigin, WeaUser user);

    /**
     * 保存条件接口
     * @param params 参数
     * @param user 操作用户
     * @return 保存结果 标准化返回值
     */
    Map<String, Object> saveCondition(Map<String, Object> params, WeaUser user);

    /**
     * 保存条件接口（装载-用于途径配置特殊处理）
     * @param condition 条件基础信息实体
     * @param params 参数
     * @param user 操作用户
     * @return 保存结果 标准化返回值
     */
    Map<String, Object> saveCondition(MapEntity condition, Map<String, String> params, WeaUser user);

    /**
     * 新建或编辑一个条件集
     * @param params 参数（id/seclevel/cnname/redirectUrl/sourceId/sourcefrom/conditionSourceId）
     * @param user 操作用户
     * @return 标准化返回接口
     */
    Map<String, Object> getConditionSet(Map<String, Object> params, WeaUser user);

    /**
     * 根据业务sourceId， 获取与业务规则传入参数相关联的所有规则字段
     *
     * @param sourceId 业务ID
     * @param user     用户
     * @return 规则主键集合
     */
    List<Long> getContextList(long sourceId, WeaUser user);

    /**
     * 批量的
     * @param sourceIdList
     * @param user
     * @return
     */
    List<Long> getContextListBatch(List<Long> sourceIdList, WeaUser user);

    /**
     * 批量获取条件对应的上下文信息
     * @param mapIdList 规则主键集合
     * @param otherIds  其他参数
     * @return List
     */
    List<Long> getContextListBatch(List<Long> mapIdList, String otherIds);

    /**
     * 条件判断服务，传递条件对象主键ID，以及数据内容，返回条件判断结果。
     *
     * @param id    条件对象主键
     * @param datas 判断内容
     * @return 判断结果
     */
    boolean ConditionCheck(long id, List<ConditionFormEntity> datas);

    /**
     * 条件判断服务，传递条件对象主键ID，以及数据内容，返回条件判断结果。
     *
     * @param mapEntity 条件对象
     * @param datas     判断内容
     * @return 条件判断结果
     */
    boolean ConditionCheck(MapBaseEntity mapEntity, List<ConditionFormEntity> datas);

    /**
     * 条件判断服务，传递条件对象主键ID，以及数据内容，返回条件判断结果。
     *
     * @param mapEntity 条件对象
     * @param datas     判断内容
     * @return 条件结果实体 MsgInfo
     */
    ConditionResultEntity conditionCheck(MapBaseEntity mapEntity, List<ConditionFormEntity> datas);

    /**
     * 条件判断服务，传递条件对象主键ID，以及数据内容，返回条件判断结果。
     * 新接口-增加处理日志和引用接口判断支持
     *
     * @param mapBaseEntity 条件对象
     * @param params        判断内容
     * @param isCheckData   是否进行数据获取，如果进行一般不进行提取值转化；否则一定要转
     * @return 条件结果实体 MsgInfo
     */
    ConditionResultEntity conditionCheck(MapBaseEntity mapBaseEntity, Map<String, Object> params, boolean isCheckData);

    /**
     * 批量判断接口
     *
     * @param mapBaseEntities 判断使用条件信息列表（可先根据判断场景得到条件信息列表）
     * @param forms           表单信息  值内容、代表判断对象
     * @return 标准化判断结果
     */
    Set<Long> conditionCheckBatch(List<MapBaseEntity> mapBaseEntities, List<ConditionFormEntity> forms);

    /**
     * 批量判断接口
     *
     * @param mapBaseEntities 判断使用条件信息列表（可先根据判断场景得到条件信息列表）
     * @param forms           表单信息  值内容、代表判断对象
     * @param params          参数
     * @return 标准化判断结果
     */
    Set<Long> conditionCheckBatch(List<MapBaseEntity> mapBaseEntities, List<ConditionFormEntity> forms, Map<String, Object> params);

    /**
     * 条件对象转化服务，传输整体的数据列表，ET内容，主要用于EC与ET之间的比对。提供该接口，用于ET向EC传递内容
     *
     * @param datas     数据内容（ET内容）
     * @param relation  比对关系，并为用，默认传递为 0
     * @param source    源类型
     * @param sourceId  源共享对象ID
     * @param linktId   链接对象ID
     * @param ruleName  规则分类Key
     * @param user      当前登录用户信息
     * @param complexId 其他 例如 companyId userId
     * @return 条件对象主键
     */
    long TransETData(List<Map<String, Object>> datas, ConditionRelation relation, ConditionSource source, long sourceId, long linktId, String ruleName, WeaUser user, Map<String, Object> complexId);

    /**
     * 批量删除条件，未考虑源删除功能入口，需要由业务方按照业务侧进行，目前方法真实意义不具备
     *
     * @param params 条件目标信息，具体由业务实现
     * @param user   当前用户信息
     * @return
     */
    Map<String, Object> deleteConditions(Map<String, Object> params, WeaUser user);

    /**
     * 获取目标的条件字段内容，如流程节点and条件设置
     *
     * @param params 条件目标信息，具体由业务实现
     * @param user   当前用户信息
     * @return
     */
    RuleDesignEntity getRuleDesignCondition(Map<String, Object> params, WeaUser user);

    /**
     * 获取条件表达式信息（自定义字段、运算符、值）
     * 用于smart、wf_rule_designer等场景在getFormConfig补全表达式数据
     *
     * @param conditionKey 上下文key
     * @param user         当前用户信息
     * @return
     */
    Map<String, Object> getExpressionBean(String conditionKey, WeaUser user);

    /**
     * 获取条件表达式信息（自定义字段、运算符、值）
     * 用于smart、wf_rule_designer等场景在getFormConfig补全表达式数据
     *
     * @param params 参数
     * @param user   当前用户信息
     * @return
     */
    Map<String, Object> getExpressionBean(Map<String, Object> params, WeaUser user);

    /**
     * 条件设置列表
     * @param params 参数
     * @param user 操作用户
     * @return 标准化返回结果
     */
    WeaTable getConditionList(Map<String, Object> params, WeaUser user);

    /**
     * 保存基础数据（如：名称，描述，适用数据类型，对应页面--条件设置，编辑条件基础设置信息）
     * @param params 参数
     * @param user 操作用户
     * @return
     */
    Map<String, Object> saveConditionBase(Map<String, Object> params, WeaUser user);

    /**
     * 通用条件设置获取条件列表
     * @param params 参数
     * @param user 操作用户
     * @return 标准化返回结果
     */
    WeaTable getPubConditionList(Map<String, Object> params, WeaUser user);

    /**
     * 通用条件设置，保存页面设置信息
     * @param params 参数
     * @param user 操作用户
     * @return 标准化返回结果
     */
    Map<String, Object> saveConditionSet(Map<String, Object> params, WeaUser user);

    /**
     *  获取条件映射列表
     * @param params 参数
     * @param user 操作用户
     * @return WeaTable
     */
    WeaTable getConditionMappingList(Map<String, Object> params, WeaUser user);

    /**
     *  获取条件作为表单对象的通用方法
     * @param params 参数
     * @param user 操作用户
     * @return WeaForm
     */
    WeaForm getConditionBase(Map<String, Object> params, WeaUser user);

    /**
     * 获取已删除通用条件
     * @param params 参数
     * @param user 操作用户
     * @return WeaTable
     */
    WeaTable getPubConditionDelList(Map<String, Object> params, WeaUser user);

    /**
     * 删除通用条件
     * @param params 参数
     * @param user 操作用户
     * @return
     */
    Map<String, Object> deletePubConditions(Map<String, Object> params, WeaUser user);

    /**
     * 获取条件映射改变字段对象
     * @param params 参数
     * @param user 操作用户
     * @return
     */
    Object getConditionMappingField(Map<String, Object> params, WeaUser user);

    /**
     * 保存条件映射操作结果
     * @param params 参数
     * @param user 操作用户
     * @return
     */
    Object saveConditionMappingOperation(Map<String, Object> params, WeaUser user);

    /**
     * 删除条件映射
     * @param params 参数
     * @param user 操作用户
     * @return
     */
    Object deleteConditionMapping(Map<String, Object> params, WeaUser user);

    /**
     *  获取条件映射信息
     * @param params 参数
     * @param user 操作用户
     * @return
     */
    Object getConditionMapping(Map<String, Object> params, WeaUser user);

    /**
     * 获取通用条件设置搜索字段
     * @param user 操作用户
     * @return
     */
    Object getPubConditionSearchItem(WeaUser user);

    /**
     * 通用条件映射设置条件映射后，重试条件方法
     * @param params 参数
     * @param user 操作用户
     */
    Object saveConditionMap(Map<String, Object> params, WeaUser user);

    /**
     * 获取已删除条件搜索字段
     * @param user 操作用户
     * @return
     */
    Object getPubConditionDelSearchItem(WeaUser user);

    /**
     * 条件映射修改值内容时，获取前端搜索框选项值
     * @param params 参数
     * @param user 操作用户
     * @return
     */
    Object getConditionMappingOption(Map<String, Object> params, WeaUser user);

    /**
     * 删除条件
     * @param ids 条件ID集合
     * @param user 操作用户
     * @return
     */
    boolean deleteConditions(List<Long> ids, WeaUser user);

    /**
     * 获取条件映射搜索项
     * @param user 操作用户
     * @return
     */
    Object getPubConditionMappingSearchItem(WeaUser user);

    /**
     * 复制条件
     * @param params 参数
     * @param user 操作用户
     * @return
     */
    List<Map<String, String>> copyConditionSet(Map<String, Object> params, WeaUser user);

    /**
     * 复制数据量较大的条件
     * @param params 参数
     * @param user 操作用户
     * @return
     */
    Object overtimeCopyConditionSet(Map<String, Object> params, WeaUser user);

    /**
     * 是否有条件查看权限
     *
     * @param params
     * @param user
     * @return
     */
    ConditionRightEntity hasRuleRight(Map<String, Object> params, WeaUser user);
}
