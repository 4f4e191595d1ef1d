/*
 * Declares the rule-condition contract: saving condition forms as a stored condition, loading
 * MapBaseEntity rules, checking them against form entries, rendering display text, and copying or
 * deleting condition sets. The save and copy calls return long ids. The getters return
 * MapBaseEntity objects, the same type the check and display-text calls take.
 */
package com.zalmevel.workflow.pathdef.api.rest.condition;

import com.alibaba.fastjson.JSONArray;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.rule.common.constant.ConditionRelation;
import com.zalmevel.workflow.rule.common.constant.ConditionSource;
import com.zalmevel.workflow.rule.common.entity.ConditionFormEntity;
import com.zalmevel.workflow.rule.common.entity.ConditionResultEntity;
import com.zalmevel.workflow.rule.common.entity.MapBaseEntity;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;

import java.util.List;
import java.util.Map;
import java.util.Set;

@Api("获取流程路径规则信息接口")
public interface ConditionRest {

    @ApiOperation("保存ET规则")
    long TransETData(List<Map<String, Object>> ETFormList, ConditionRelation relation, ConditionSource source,
                     long sourceId, long groupId, String targetRelation, WeaUser weaUser, Map<String, Object> extraParams);

    @ApiOperation("获取规则实体")
    MapBaseEntity getMapBaseEntity(long id, WeaUser weaUser);

    /**
     * This overload narrows the lookup by source, source id and severity level on top of the id.
     */
    @ApiOperation("获取规则实体")
    MapBaseEntity getMapBaseEntity(long id, ConditionSource source, long sourceId, int severityLevel, WeaUser weaUser);

    /**
     * Each entry in idList is a string-to-Long map rather than a bare id, so one entry can carry
     * several keys.
     */
    @ApiOperation("获取规则实体")
    List<MapBaseEntity> getMapBaseEntityList(List<Map<String, Long>> idList, ConditionSource source, int severityLevel, WeaUser weaUser);

    @ApiOperation("获取所需上下文")
    List<Long> getContextList(long conditionId, WeaUser weaUser);

    @ApiOperation("批量获取所需上下文")
    List<Long> getContextListBatch(List<Long> IdList, WeaUser weaUser);

    /**
     * Takes no WeaUser; getConditionCheckResult takes the same inputs but returns a result entity
     * instead of a boolean.
     */
    @ApiOperation("规则比较")
    boolean conditionCheck(MapBaseEntity conditionEntity, List<ConditionFormEntity> formList);

    @ApiOperation("规则比较")
    ConditionResultEntity getConditionCheckResult(MapBaseEntity conditionEntity, List<ConditionFormEntity> formList);

    /**
     * The result is a Set of Long, so any id returned more than once appears only once.
     */
    @ApiOperation("同一流程批量规则比较")
    Set<Long> conditionCheckBatch(List<MapBaseEntity> conditionList, List<ConditionFormEntity> formEntityList);

    @ApiOperation("获取条件显示内容")
    String getConditionCn(long id, WeaUser weaUser);

    @ApiOperation("批量获取条件显示内容")
    Map<Long, String> getConditionCn(List<MapBaseEntity> conditionList, Map<String, Object> filterMap, WeaUser weaUser);

    @ApiOperation("删除条件")
    boolean deleteConditions(List<Long> idList, WeaUser weaUser);

    long copyConditionSet(int severityLevel, long sourceId, WeaUser weaUser);

    /**
     * This overload also takes target source and workflow ids, an isCopy flag, and Long-to-Long
     * maps for nodes and fields.
     */
    long copyConditionSet(int severityLevel, long sourceId, long targetSourceId, long targetWorkflowId, boolean isCopy, Map<Long, Long> nodeMap, WeaUser weaUser, Map<Long, Long> fieldMap);

    Map<Long, Boolean> checkHasField(List<Long> conditionIdList, WeaUser weaUser);

    /**
     * 批量将条件展示信息中的id转换中文
     */
    Map<Long, String> transConditionCnLogStr(Map<Long, String> conditionCnMap, WeaUser weaUser);

    /**
     * Same conversion as the two-argument overload, with an extra filter map passed along.
     */
    Map<Long, String> transConditionCnLogStr(Map<Long, String> conditionCnMap, WeaUser weaUser, Map<String, Object> filterMap);

    Map<String, String> getOptions(long operatorId, WeaUser weaUser);

    /**
     * 返回流程条件选择框
     */
    JSONArray getConditionFieldOptionLayout(long groupId, long fieldId, WeaUser weaUser);
}
