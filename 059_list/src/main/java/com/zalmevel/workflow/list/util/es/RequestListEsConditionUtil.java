/*
 * Converts request search-condition entries into search-library condition entities and appends
 * them to a condition list supplied by the caller. The result is either flat or wrapped in one
 * group node keyed by a relation such as SHOULD. buildEsConditionList does the one-to-one
 * conversion, and every other method reuses its output or groups a ready list. The caller's list
 * is changed in place. A null or empty input list adds nothing.
 */
package com.zalmevel.workflow.list.util.es;

import com.zalmevel.esearch.search.api.entity.BaseConditionEntity;
import com.zalmevel.esearch.search.api.enums.QueryConditionRelationEnum;
import com.zalmevel.workflow.common.entity.list.requestlist.es.RequestEsBuildConditionEntity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.stereotype.Component;
import org.springframework.util.CollectionUtils;

/**
 * @Description es查询条件构造工具类
 */
@Component
public class RequestListEsConditionUtil {

    public static List<BaseConditionEntity> buildEsConditionList(List<RequestEsBuildConditionEntity> buildConditionEntityList) {
        // Returns null rather than an empty list, so callers must null-check, as the appending
        // methods below do.
        if (CollectionUtils.isEmpty(buildConditionEntityList)) return null;
        List<BaseConditionEntity> esMustConditionList = new ArrayList<>();
        for (RequestEsBuildConditionEntity requestEsBuildConditionVoEntity : buildConditionEntityList) {
            // Field name, value and operator are copied one to one, and input order is kept.
            esMustConditionList.add(new BaseConditionEntity(requestEsBuildConditionVoEntity.getSearchFieldName(), requestEsBuildConditionVoEntity.getSearchFieldValue(), requestEsBuildConditionVoEntity.getOperator()));
        }
        return esMustConditionList;
    }

    public static void esOrToNestingShouldCondition(List<BaseConditionEntity> conditionList, List<RequestEsBuildConditionEntity> buildConditionEntityList) {
        BaseConditionEntity baseConditionEntity = esOrToNestingShouldCondition(buildConditionEntityList);
        if (baseConditionEntity != null) {
            conditionList.add(baseConditionEntity);
        }
    }

    public static BaseConditionEntity esOrToNestingShouldCondition(List<RequestEsBuildConditionEntity> buildConditionEntityList) {
        if (CollectionUtils.isEmpty(buildConditionEntityList)) return null;
        Map<QueryConditionRelationEnum, List<BaseConditionEntity>> esShouldConditionMap = new HashMap<>();
        List<BaseConditionEntity> esShouldConditionList = buildEsConditionList(buildConditionEntityList);
        esShouldConditionMap.put(QueryConditionRelationEnum.SHOULD, esShouldConditionList);
        // A node with an empty field name and no value or operator acts only as a group; its map
        // holds the converted entries under SHOULD.
        return new BaseConditionEntity("", null, null, esShouldConditionMap);
    }

    public static void esNestingCondition(List<BaseConditionEntity> conditionList, List<BaseConditionEntity> nestingConditionList, QueryConditionRelationEnum relationEnum) {
        if (CollectionUtils.isEmpty(nestingConditionList)) return;
        Map<QueryConditionRelationEnum, List<BaseConditionEntity>> nestingConditionMap = new HashMap<>();
        nestingConditionMap.put(relationEnum, nestingConditionList);
        // Same group-node form as above, but under whatever relation the caller passes, wrapping
        // conditions that are already built.
        conditionList.add(new BaseConditionEntity("", null, null, nestingConditionMap));
    }

    public static void esAndToMustCondition(List<BaseConditionEntity> conditionList, List<RequestEsBuildConditionEntity> buildConditionEntityList) {
        List<BaseConditionEntity> esMustConditionList = buildEsConditionList(buildConditionEntityList);
        if (esMustConditionList != null) {
            // Entries are added directly rather than grouped, so they take on the relation of
            // conditionList itself, for example its MUST list.
            conditionList.addAll(esMustConditionList);
        }
    }
}
