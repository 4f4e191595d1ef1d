/*
 * Serves the pathdef condition REST interface mostly by delegation. Rule storage, lookup and
 * evaluation go to a ConditionService fetched on each call through getService, display text and
 * copying go to the injected ConditionSetUtil, and field options go to WfpConditionServiceImpl
 * resolved for the given user. The two MapBaseEntity lookups that take a ConditionSource add a
 * filtering step first. They ask the source-specific ConditionServiceManager from
 * ConditionServiceFactory4Workflow whether each key applies to its sourceId, and only then load
 * entities for the keys that pass.
 */
package com.zalmevel.workflow.pathdef.condition.api.rest.impl;

import com.alibaba.fastjson.JSONArray;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.util.ServiceUtil;
import com.zalmevel.workflow.pathdef.api.rest.condition.ConditionRest;
import com.zalmevel.workflow.pathdef.condition.service.impl.WfpConditionServiceImpl;
import com.zalmevel.workflow.rule.common.constant.ConditionRelation;
import com.zalmevel.workflow.rule.common.constant.ConditionSource;
import com.zalmevel.workflow.rule.common.entity.ConditionFormEntity;
import com.zalmevel.workflow.rule.common.entity.ConditionResultEntity;
import com.zalmevel.workflow.rule.common.entity.MapBaseEntity;
import com.zalmevel.workflow.rule.condition.factory.ConditionServiceFactory4Workflow;
import com.zalmevel.workflow.rule.condition.service.ConditionService;
import com.zalmevel.workflow.rule.condition.service.impl.ConditionServiceImpl;
import com.zalmevel.workflow.rule.condition.service.impl.ConditionServiceManager;
import com.zalmevel.workflow.rule.condition.util.ConditionSetUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service("workflowPath_ConditionRest")
public class ConditionRestImpl implements ConditionRest {

    @Autowired
    ConditionSetUtil conditionSetUtil;

    /**
     * Passes every argument unchanged to the condition service, including tenantKey and
     * otherParams, and returns its long result.
     */
    public long TransETData(List<Map<String, Object>> conditionList, ConditionRelation relation, ConditionSource source, long sourceId, long conditionKey, String tenantKey, WeaUser user, Map<String, Object> otherParams) {
        return getService().TransETData(conditionList, relation, source, sourceId, conditionKey, tenantKey, user, otherParams);
    }

    /**
     * Loads the entity for a key with no source check, unlike the overload below that filters by
     * ConditionSource first.
     */
    public MapBaseEntity getMapBaseEntity(long conditionKey, WeaUser user) {
        return getService().getMapBaseEntity(conditionKey, user);
    }

    @Override
    public MapBaseEntity getMapBaseEntity(long conditionKey, ConditionSource conditionSource, long sourceId, int dataSrc, WeaUser user) {
        // The manager is chosen by conditionSource, so LINK and the other sources can apply
        // different checks.
        ConditionServiceManager conditionForETService = ConditionServiceFactory4Workflow.getConditionServiceManager(conditionSource);
        //conditionkey等于查询的conditionkey，才能返回MapBaseEntity实体，说明该满足某个分支节点条件
        if(conditionSource == ConditionSource.LINK){
            //连线条件需要判断该条件是否在sourceId的连线条件中，并且该连线是否需要生效（视图所见即所得的属性）
            conditionKey = conditionForETService.conditionCheck4Link(conditionKey, conditionSource, sourceId, dataSrc, user);
            if(conditionKey > 0){
                return getService().getMapBaseEntity(conditionKey, user);
            }else{
                return null;
            }
        }else{
            // Other sources use a plain true or false check and load the entity for the key passed
            // in; a failed check returns null, so callers must handle null.
            boolean isMatch = conditionForETService.conditionCheck(conditionKey, conditionSource, sourceId, user);
            if(isMatch){
                return getService().getMapBaseEntity(conditionKey, user);
            }else{
                return null;
            }
        }
    }

    @Override
    public List<MapBaseEntity> getMapBaseEntityList(List<Map<String, Long>> conditionMapList, ConditionSource conditionSource, int dataSrc, WeaUser user) {
        // A single manager serves the whole batch, because every entry shares the same
        // conditionSource.
        ConditionServiceManager conditionForETService = ConditionServiceFactory4Workflow.getConditionServiceManager(conditionSource);
        List<Long> conditionKeyList = new ArrayList<>();
        conditionMapList.forEach(conditionMap->{
            // Each map must carry the keys conditionKey and sourceId. Entries that fail their
            // check are dropped, and the keys that pass keep their input order for one batch load.
            Long conditionKey = conditionMap.get("conditionKey");
            Long sourceId = conditionMap.get("sourceId");
            if(conditionSource == ConditionSource.LINK){
                conditionKey = conditionForETService.conditionCheck4Link(conditionKey, conditionSource, sourceId, dataSrc, user);
                if(conditionKey > 0){
                    conditionKeyList.add(conditionKey);
                }
            }else{
                boolean isMatch = conditionForETService.conditionCheck(conditionKey, conditionSource, sourceId, user);
                if(isMatch){
                    conditionKeyList.add(conditionKey);
                }
            }
        });
        // An empty input, or one where nothing passes, still calls the service, with an empty
        // list.
        return getService().getMapBaseEntityList(conditionKeyList, user);
    }

    @Override
    public List<Long> getContextList(long conditionKey, WeaUser user) {
        return getService().getContextList(conditionKey, user);
    }

    @Override
    public List<Long> getContextListBatch(List<Long> conditionKeyList, WeaUser user) {
        return getService().getContextListBatch(conditionKeyList, user);
    }

    @Override
    public boolean conditionCheck(MapBaseEntity mapBaseEntity, List<ConditionFormEntity> list) {

        // Calls ConditionCheck, with a capital C, for a plain boolean; getConditionCheckResult
        // below calls the lower-case conditionCheck for a full ConditionResultEntity.
        return getService().ConditionCheck(mapBaseEntity, list);
    }

    @Override
    public ConditionResultEntity getConditionCheckResult(MapBaseEntity mapBaseEntity, List<ConditionFormEntity> list) {
        return getService().conditionCheck(mapBaseEntity, list);
    }

    /**
     * Evaluates many entities against the same form values in one service call and returns the
     * service's Set of Long values.
     */
    public Set<Long> conditionCheckBatch(List<MapBaseEntity> mapBaseEntityList, List<ConditionFormEntity> list) {
        return getService().conditionCheckBatch(mapBaseEntityList, list);
    }

    @Override
    public String getConditionCn(long conditionKey, WeaUser user) {

        return conditionSetUtil.getConditionCn(conditionKey, user);
    }

    @Override
    public Map<Long, String> getConditionCn(List<MapBaseEntity> mapBaseList, Map<String, Object> params, WeaUser user) {

        return conditionSetUtil.getConditionCn(mapBaseList, params, user);
    }

    @Override
    public boolean deleteConditions(List<Long> conditionKeyList, WeaUser user) {

        return getService().deleteConditions(conditionKeyList, user);
    }

    @Override
    public long copyConditionSet(int source, long conditionKey, WeaUser user) {
        // This copy takes only a source and a key; the longer overload below also passes old and
        // new source ids, the transField flag and field mapping data.
        return conditionSetUtil.copyConditionSet(source, conditionKey, user);
    }

    @Override
    public Map<Long, Boolean> checkHasField(List<Long> conditionKeyList, WeaUser user) {
        return conditionSetUtil.checkHasField(conditionKeyList, user);
    }

    @Override
    public long copyConditionSet(int source, long sourceIdOld, long sourceId, long conditionKey, boolean transField,
            Map<Long, Long> fieldDatas, WeaUser user, Map<Long, Long> otherParams) {
        return conditionSetUtil.copyConditionSet(source, sourceIdOld, sourceId, conditionKey, transField, fieldDatas, user, otherParams);
    }

    @Override
    public Map<Long, String> transConditionCnLogStr(Map<Long, String> conditionCnMap, WeaUser user) {
        return conditionSetUtil.transConditionCnLogStr(conditionCnMap, user);
    }

    /**
     * The display texts are already made; the filter only shapes getConditionCn, so it is not used
     * here.
     */
    @Override
    public Map<Long, String> transConditionCnLogStr(Map<Long, String> conditionCnMap, WeaUser user, Map<String, Object> filterMap) {
        return conditionSetUtil.transConditionCnLogStr(conditionCnMap, user);
    }

    @Override
    public Map<String, String> getOptions(long fieldId, WeaUser user) {
        // The service is looked up with the user here, unlike getService, which passes only the
        // class.
        return ServiceUtil.getService(WfpConditionServiceImpl.class, user).getOptions(fieldId, user);
    }

    @Override
    public JSONArray getConditionFieldOptionLayout(long workflowId, long fieldId, WeaUser user) {
        return ServiceUtil.getService(WfpConditionServiceImpl.class, user).getConditionFieldOptionLayout(fieldId, user);
    }

    public ConditionService getService() {
        // Resolved again on every call and cast to the ConditionService interface, so each
        // delegating method above depends on this lookup succeeding.
        return (ConditionService) ServiceUtil.getService(ConditionServiceImpl.class);
    }

}
