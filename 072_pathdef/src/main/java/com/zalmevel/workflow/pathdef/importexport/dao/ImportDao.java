package com.zalmevel.workflow.pathdef.importexport.dao;

import com.zalmevel.workflow.rule.common.entity.ExpressionBaseEntity;

import java.time.LocalDateTime;
import java.util.List;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;

@Mapper
public interface ImportDao {

    /**
     * 根据conditionIds、租户key获取表达式表id和分组表id
     * @param conditionIds
     * @param tenantKey
     * @return
     */
    List<Long> getExpressionsIdByConditionIds(@Param("conditionIds") List<Long> conditionIds, @Param("tenantKey") String tenantKey);

    /**
     * 根据conditionIds、租户key获取表达式基础表id
     * @param conditionIds
     * @param tenantKey
     * @return
     */
    List<Long> getExpressionBaseIdByConditionIds(@Param("conditionIds") List<Long> conditionIds, @Param("tenantKey") String tenantKey);

    /**
     * 根据conditionIds、租户key获取值表达式的值基础表id
     * @param conditionIds
     * @param tenantKey
     * @return
     */
    List<Long> getValueBaseIdByConditionIds(@Param("conditionIds") List<Long> conditionIds, @Param("tenantKey") String tenantKey);

    /**
     * 根据conditionIds、租户key标记id获取表达式表id和分组表的虚假id（写成6开头的id，比如6000000001）
     * @param conditionIds
     * @param tenantKey
     * @return
     */
    boolean deleteExpressionsByConditionIds(@Param("conditionIds") List<Long> conditionIds, @Param("tenantKey") String tenantKey);

    /**
     * 根据conditionIds、租户key标记id获取表达式基础表的虚假id（写成6开头的id，比如6000000001）
     * @param conditionIds
     * @param tenantKey
     * @return
     */
    boolean deleteExpressionBaseByConditionIds(@Param("conditionIds") List<Long> conditionIds, @Param("tenantKey") String tenantKey);

    /**
     * 根据conditionIds、租户key标记id获取值表达式基础表的虚假id（写成6开头的id，比如6000000001）
     * @param conditionIds
     * @param tenantKey
     * @return
     */
    boolean deleteValueBaseByConditionIds(@Param("conditionIds") List<Long> conditionIds, @Param("tenantKey") String tenantKey);

    /**
     * 根据ids、租户key标记id获取表达式表id和分组表的真实id
     * @param Ids
     * @param tenantKey
     * @return
     */
    boolean updateExpressionsByIds(@Param("ids") List<Long> Ids, @Param("tenantKey") String tenantKey);

    /**
     * 根据ids、租户key标记id获取表达式基础表的真实id
     * @param Ids
     * @param tenantKey
     * @return
     */
    boolean updateExpressionBaseByIds(@Param("ids") List<Long> Ids, @Param("tenantKey") String tenantKey);

    /**
     * 根据ids、租户key标记id获取值表达式基础表的真实id
     * @param Ids
     * @param tenantKey
     * @return
     */
    boolean updateValueBaseByIds(@Param("ids") List<Long> Ids, @Param("tenantKey") String tenantKey);

    /**
     * 根据权限分组IDs获取操作者id
     * @param groupIds
     * @param tenantKey
     * @return
     */
    List<Long> getOperatorByGroupIds(@Param("groupIds") List<Long> groupIds, @Param("tenantKey") String tenantKey);

    /**
     * 根据权限分组IDs获取关联表id
     * @param groupIds
     * @param tenantKey
     * @return
     */
    List<Long> getGroupdtByGroupIds(@Param("groupIds") List<Long> groupIds, @Param("tenantKey") String tenantKey);

    /**
     * 根据权限分组IDs获取权限设置id
     * @param groupIds
     * @param tenantKey
     * @return
     */
    List<Long> getMatrixByGroupIds(@Param("groupIds") List<Long> groupIds, @Param("tenantKey") String tenantKey);

    /**
     * 根据权限设置IDs获取设置规则id
     * @param matrixIds
     * @param tenantKey
     * @return
     */
    List<Long> getMatrixRuleByMatrixIds(@Param("matrixIds") List<Long> matrixIds, @Param("tenantKey") String tenantKey);

    /**
     * 根据操作者ID，删除操作者
     * @param Ids
     * @param tenantKey
     * @return
     */
    boolean deleteOperatorByIds(@Param("Ids") List<Long> Ids, @Param("tenantKey") String tenantKey);

    /**
     * 根据关联表ID，删除关联表
     * @param Ids
     * @param tenantKey
     * @return
     */
    boolean deleteGroupdtByIds(@Param("Ids") List<Long> Ids, @Param("tenantKey") String tenantKey);

    /**
     *  根据权限设置IDs，删除权限设置表中数据
     * @param Ids
     * @param updateTime
     * @param tenantKey
     * @return
     */
    boolean deleteMatrixByIds(@Param("Ids") List<Long> Ids, @Param("updateTime") LocalDateTime updateTime, @Param("tenantKey") String tenantKey);

    /**
     * 根据设置规则IDs，删除设置规则
     * @param Ids
     * @param updateTime
     * @param tenantKey
     * @return
     */
    boolean deleteMatrixRuleByIds(@Param("Ids") List<Long> Ids, @Param("updateTime") LocalDateTime updateTime, @Param("tenantKey") String tenantKey);

    /**
     * 把操作者ID的true_id和租户标识的tenant_key改成当前租户
     * @param Ids
     * @param tenantKey
     * @return
     */
    boolean updateOperatorByIds(@Param("Ids") List<Long> Ids, @Param("tenantKey") String tenantKey);

    /**
     * 把关联表ID的true_id和租户标识的tenant_key改成当前租户
     * @param Ids
     * @param tenantKey
     * @return
     */
    boolean updateGroupdtByIds(@Param("Ids") List<Long> Ids, @Param("tenantKey") String tenantKey);

    /**
     * 把权限设置表ID的true_id和租户标识的tenant_key改成当前租户
     * @param Ids
     * @param updateTime
     * @param tenantKey
     * @return
     */
    boolean updateMatrixByIds(@Param("Ids") List<Long> Ids, @Param("updateTime") LocalDateTime updateTime, @Param("tenantKey") String tenantKey);

    /**
     * 把设置规则ID的true_id和租户标识的tenant_key改成当前租户
     * @param Ids
     * @param updateTime
     * @param tenantKey
     * @return
     */
    boolean updateMatrixRuleByIds(@Param("Ids") List<Long> Ids, @Param("updateTime") LocalDateTime updateTime, @Param("tenantKey") String tenantKey);

    /**
     * 把oldValueId未曾替换的值修改成newValueId
     *
     * @param oldValueId 旧valueId
     * @param newValueId 新valueId
     * @param tenantKey 租户标识
     * @return
     */
    boolean updateValueMapValueId(@Param("oldValueId") long oldValueId, @Param("newValueId") long newValueId, @Param("tenantKey") String tenantKey);

    /**
     * 把映射id删除
     *
     * @param mapBaseIds 映射ids
     * @param tenantKey 租户标识
     * @return
     */
    boolean deleteMapBaseByIds(@Param("mapBaseIds") List<Long> mapBaseIds, @Param("tenantKey") String tenantKey);

    /**
     * 更新映射基础表的租户
     * @param mapBaseIds
     * @param tenantKey
     * @return
     */
    boolean updateMapBaseByIds(@Param("mapBaseIds") List<Long> mapBaseIds,@Param("tenantKey") String tenantKey);

    /**
     * 获取有共享权限的group_id
     * @param ids 操作者ids
     * @param tenantKey 租户标识
     * @return
     */
    List<Long> getOptPubGroupByIds(@Param("ids") List<Long> ids, @Param("tenantKey") String tenantKey);

    /**
     * 获取表达式基础表
     * @param conditionIds 条件ids
     * @param tenantKey 租户标识
     * @return
     */
    List<ExpressionBaseEntity> getExpressionBaseByConditionIds(@Param("conditionIds") List<Long> conditionIds, @Param("tenantKey") String tenantKey);

    /**
     * 根据sourceIds、租户获取字段映射id和常量映射id
     *
     * @param sourceIds 来源ids：节点和路径ids
     * @param tenantKey 租户标识
     * @return
     */
    List<Long> getMapBaseIdBySourceIds(List<Long> sourceIds, String tenantKey);

    /**
     * 更新路径节点通过提示
     * @param id
     * @param rulePassTip
     * @param tenantKey
     * @return
     */
    boolean updateRulePassTipById(@Param("id") long id, @Param("rulePassTip")String rulePassTip, @Param("tenantKey")String tenantKey);

    /**
     * 更新路径节点不通过提示
     * @param id
     * @param ruleNoPassTip
     * @param tenantKey
     * @return
     */
    boolean updateRuleNoPassTipById(@Param("id") long id, @Param("ruleNoPassTip")String ruleNoPassTip, @Param("tenantKey") String tenantKey);
}
