/*
 * Gives the condition interface fixed results without parsing, storing or evaluating anything. The
 * convert and copy methods return 0L as the condition key, the checks return false, and the
 * entity, list, set and option lookups return null. The readable-text methods differ: the
 * single-key version returns an empty string, while the batch and log-text versions return a new
 * empty HashMap, as checkHasField does. Those results can be iterated without a null check.
 */
package com.zalmevel.workflow.pathdef.api.defimpl.condition;

import com.alibaba.fastjson.JSONArray;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.pathdef.api.rest.condition.ConditionRest;
import com.zalmevel.workflow.rule.common.constant.ConditionRelation;
import com.zalmevel.workflow.rule.common.constant.ConditionSource;
import com.zalmevel.workflow.rule.common.entity.ConditionFormEntity;
import com.zalmevel.workflow.rule.common.entity.ConditionResultEntity;
import com.zalmevel.workflow.rule.common.entity.MapBaseEntity;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 流程条件
 */
public class ConditionDefImplRest implements ConditionRest {
    /**
     * Returns 0L as the new condition key whatever the condition list, relation, source or tenant
     * is, so callers that store the key get 0.
     */
    @Override
    public long TransETData(List<Map<String, Object>> conditionList, ConditionRelation relation, ConditionSource source, long sourceId, long conditionKey, String tenantKey, WeaUser user, Map<String, Object> otherParams) {
        return 0L;
    }

    @Override
    public MapBaseEntity getMapBaseEntity(long conditionKey, WeaUser user) {
        return null;
    }

    @Override
    public MapBaseEntity getMapBaseEntity(long conditionKey, ConditionSource source, long sourceId, int dataSrc, WeaUser user) {
        return null;
    }

    @Override
    public List<MapBaseEntity> getMapBaseEntityList(List<Map<String, Long>> conditionMapList, ConditionSource source, int dataSrc, WeaUser user) {
        return null;
    }

    @Override
    public List<Long> getContextList(long conditionKey, WeaUser user) {
        return null;
    }

    @Override
    public List<Long> getContextListBatch(List<Long> conditionKeyList, WeaUser user) {
        return null;
    }

    /**
     * False for any entity and form list. conditionCheckBatch returns null rather than an empty
     * set of matched IDs, so the two check paths differ in how a caller must handle the result.
     */
    @Override
    public boolean conditionCheck(MapBaseEntity mapBaseEntity, List<ConditionFormEntity> formList) {
        return false;
    }

    @Override
    public ConditionResultEntity getConditionCheckResult(MapBaseEntity mapBaseEntity, List<ConditionFormEntity> formList) {
        return null;
    }

    @Override
    public Set<Long> conditionCheckBatch(List<MapBaseEntity> mapBaseEntityList, List<ConditionFormEntity> formList) {
        return null;
    }

    /**
     * Empty string, not null, so the text can be concatenated directly.
     */
    @Override
    public String getConditionCn(long conditionKey, WeaUser user) {
        return "";
    }

    /**
     * A new empty map on each call, so a caller may add to it without affecting other callers.
     */
    @Override
    public Map<Long, String> getConditionCn(List<MapBaseEntity> mapBaseList, Map<String, Object> params, WeaUser user) {
        return new HashMap<Long, String>();
    }

    @Override
    public boolean deleteConditions(List<Long> conditionKeyList, WeaUser user) {
        return false;
    }

    /**
     * Both overloads return 0L, so a copied condition key is always 0 regardless of source or
     * field mapping.
     */
    @Override
    public long copyConditionSet(int source, long conditionKey, WeaUser user) {
        return 0L;
    }

    @Override
    public long copyConditionSet(int source, long sourceIdOld, long sourceId, long conditionKey, boolean transField, Map<Long,Long> fieldDatas, WeaUser user, Map<Long, Long> otherParams) {
        return 0L;
    }

    @Override
    public Map<Long, Boolean> checkHasField(List<Long> conditionKeyList, WeaUser user) {
        return new HashMap<Long, Boolean>();
    }

    @Override
    public Map<Long, String> transConditionCnLogStr(Map<Long, String> conditionCnLogStrMap, WeaUser user) {
        return new HashMap<Long, String>();
    }

    @Override
    public Map<Long, String> transConditionCnLogStr(Map<Long, String> conditionCnLogStrMap, WeaUser user, Map<String, Object> params) {
        return new HashMap<Long, String>();
    }

    /**
     * Null, as is the JSONArray layout below, so the option map and the layout both need null
     * checks.
     */
    @Override
    public Map<String, String> getOptions(long fieldId, WeaUser user) {
        return null;
    }

    @Override
    public JSONArray getConditionFieldOptionLayout(long workflowId, long fieldId, WeaUser user) {
        return null;
    }
}
