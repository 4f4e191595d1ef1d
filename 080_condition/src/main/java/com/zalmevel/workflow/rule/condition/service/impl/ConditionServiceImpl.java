/*
 * Exposes the workflow condition operations by wrapping each request in a command object and
 * running it through the inherited commandExecutor. Most methods only forward their arguments to
 * one command. A few chain steps together. One filters condition keys through a source-specific
 * check before batch loading, and one turns form values into a value map and then runs a rule
 * comparison. Another evaluates many conditions against one value map and collects the matching
 * ids, and another converts external data into an entity by source and saves it. Saves and deletes
 * driven by a params map also start an asynchronous condition-set refresh through
 * conditionSetUtil.
 */
package com.zalmevel.workflow.rule.condition.service.impl;

import com.zalmevel.common.component.form.WeaForm;
import com.zalmevel.common.component.table.WeaTable;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.impl.WeaService;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.rule.common.constant.ConditionRelation;
import com.zalmevel.workflow.rule.common.constant.ConditionSource;
import com.zalmevel.workflow.rule.common.entity.ConditionFormEntity;
import com.zalmevel.workflow.rule.common.entity.ConditionResultEntity;
import com.zalmevel.workflow.rule.common.entity.ConditionRightEntity;
import com.zalmevel.workflow.rule.common.entity.ExpressionEntity;
import com.zalmevel.workflow.rule.common.entity.MapBaseEntity;
import com.zalmevel.workflow.rule.common.entity.MapEntity;
import com.zalmevel.workflow.rule.common.entity.RuleDesignEntity;
import com.zalmevel.workflow.rule.common.entity.cfg.RuleCompareConfig;
import com.zalmevel.workflow.rule.condition.cmd.CopyConditionSetCmd;
import com.zalmevel.workflow.rule.condition.cmd.DeleteConditionMappingCmd;
import com.zalmevel.workflow.rule.condition.cmd.DeleteConditionsCmd;
import com.zalmevel.workflow.rule.condition.cmd.DeleteMapListCmd;
import com.zalmevel.workflow.rule.condition.cmd.DeletePubConditionsCmd;
import com.zalmevel.workflow.rule.condition.cmd.GetConditionBaseCmd;
import com.zalmevel.workflow.rule.condition.cmd.GetConditionListCmd;
import com.zalmevel.workflow.rule.condition.cmd.GetConditionMappingCmd;
import com.zalmevel.workflow.rule.condition.cmd.GetConditionMappingFieldCmd;
import com.zalmevel.workflow.rule.condition.cmd.GetConditionMappingListCmd;
import com.zalmevel.workflow.rule.condition.cmd.GetConditionMappingOption;
import com.zalmevel.workflow.rule.condition.cmd.GetConditionSetCmd;
import com.zalmevel.workflow.rule.condition.cmd.GetContextListCmd;
import com.zalmevel.workflow.rule.condition.cmd.GetExpressionBeanCmd;
import com.zalmevel.workflow.rule.condition.cmd.GetMapBaseEntityBatchCmd;
import com.zalmevel.workflow.rule.condition.cmd.GetMapBaseEntityCmd;
import com.zalmevel.workflow.rule.condition.cmd.GetPubConditionDelListCmd;
import com.zalmevel.workflow.rule.condition.cmd.GetPubConditionDelSearchItemCmd;
import com.zalmevel.workflow.rule.condition.cmd.GetPubConditionListCmd;
import com.zalmevel.workflow.rule.condition.cmd.GetPubConditionMappingSearchItemCmd;
import com.zalmevel.workflow.rule.condition.cmd.GetPubConditionSearchItemCmd;
import com.zalmevel.workflow.rule.condition.cmd.GetRuleDesignConditionCmd;
import com.zalmevel.workflow.rule.condition.cmd.RuleCompareCmd;
import com.zalmevel.workflow.rule.condition.cmd.SaveConditionBaseCmd;
import com.zalmevel.workflow.rule.condition.cmd.SaveConditionCmd;
import com.zalmevel.workflow.rule.condition.cmd.SaveConditionMapCmd;
import com.zalmevel.workflow.rule.condition.cmd.SaveConditionMappingOperationCmd;
import com.zalmevel.workflow.rule.condition.cmd.SaveConditionSetCmd;
import com.zalmevel.workflow.rule.condition.cmd.SaveMapBaseEntityCmd;
import com.zalmevel.workflow.rule.condition.cmd.TransData2Entity;
import com.zalmevel.workflow.rule.condition.cmd.TransETData2Entity;
import com.zalmevel.workflow.rule.condition.cmd.TransETData2Entity4Operator;
import com.zalmevel.workflow.rule.condition.cmd.TransEntity2Data;
import com.zalmevel.workflow.rule.condition.cmd.getValueParamsCmd;
import com.zalmevel.workflow.rule.condition.factory.ConditionServiceFactory4Workflow;
import com.zalmevel.workflow.rule.condition.service.ConditionForETService;
import com.zalmevel.workflow.rule.condition.service.ConditionPermissionService;
import com.zalmevel.workflow.rule.condition.service.ConditionService;
import com.zalmevel.workflow.rule.condition.util.ConditionSetUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class ConditionServiceImpl extends WeaService implements ConditionService {
    /**
     * Shared by all instances; used here only to log how long conditionCheckBatch takes.
     */
    private static Logger log = LoggerFactory.getLogger(ConditionServiceImpl.class);

    /**
     * Not injected: getMapBaseEntityList(..., source, ...) overwrites it on each call with the
     * service the factory chose for that source.
     */
    ConditionForETService conditionForETService;

    /**
     * Runs the asynchronous condition-set refresh after map-based saves and deletes, and builds
     * the condition text returned by overtimeCopyConditionSet.
     */
    @Autowired
    ConditionSetUtil conditionSetUtil;

    @Override
    public MapBaseEntity getMapBaseEntity(long conditionKey, WeaUser user) {
        return commandExecutor.execute(new GetMapBaseEntityCmd(conditionKey, user));
    }

    /**
     * Loads many conditions at once under the caller's identity. The overload below resolves the
     * same keys by tenant key instead of a user.
     */
    @Override
    public List<MapBaseEntity> getMapBaseEntityList(List<Long> conditionKeyList, WeaUser user) {
        return commandExecutor.execute(new GetMapBaseEntityBatchCmd(conditionKeyList, user));
    }

    @Override
    public List<MapBaseEntity> getMapBaseEntityList(List<Long> conditionKeyList, String tenantKey) {
        return commandExecutor.execute(new GetMapBaseEntityBatchCmd(conditionKeyList, tenantKey));
    }

    /**
     * Filters the requested conditions before loading them. Each map must supply "conditionKey"
     * and "sourceId". The key is only loaded if the source's service accepts it, so the result can
     * be shorter than the input.
     */
    @Override
    public List<MapBaseEntity> getMapBaseEntityList(List<Map<String, Long>> conditionMapList, ConditionSource source, int dataSrc, WeaUser user) {
        List<Long> conditionKeyList = new ArrayList();
        ConditionForETService etService = ConditionServiceFactory4Workflow.getConditionServiceManager(source);
        this.conditionForETService = etService;
        conditionMapList.forEach(conditionMap -> {
            Long conditionKey = conditionMap.get("conditionKey");
            Long sourceId = conditionMap.get("sourceId");
            // For LINK the check returns the key to load, which may differ from the requested one,
            // and a result of 0 or less drops the entry. Example: requested key 12 with check
            // result 0 is skipped, and check result 15 adds 15. Other sources use a yes/no check
            // and keep the requested key.
            if (source == ConditionSource.LINK) {
                conditionKey = etService.conditionCheck4Link(conditionKey, source, sourceId, dataSrc, user);
                if (conditionKey > 0L) {
                    conditionKeyList.add(conditionKey);
                }
            } else if (etService.conditionCheck(conditionKey, source, sourceId, user)) {
                conditionKeyList.add(conditionKey);
            }

        });
        // If every entry is rejected, the batch command receives an empty list.
        return commandExecutor.execute(new GetMapBaseEntityBatchCmd(conditionKeyList, user));
    }

    /**
     * Converts the raw request into a MapEntity, then saves it with the context map that entity
     * carries. The refresh runs with the original params after the save, and the save command's
     * result is returned as is.
     */
    @Override
    public Map<String, Object> saveCondition(Map<String, Object> params, WeaUser user) {
        MapEntity mapEntity = commandExecutor.execute(new TransData2Entity(params, user));
        Map<String, Object> result = commandExecutor.execute(new SaveConditionCmd(mapEntity, mapEntity.getContextMap(), user, params));
        this.conditionSetUtil.asynConditionSet(params, user);
        return result;
    }

    /**
     * Uses the entity's own context map, not the contextMap argument. It marks the request with
     * workflowForm=true for the save command. Unlike the map-based overload, it starts no
     * condition-set refresh.
     */
    @Override
    public Map<String, Object> saveCondition(MapEntity mapEntity, Map<String, String> contextMap, WeaUser user) {
        Map<String, Object> params = new HashMap();
        params.put("workflowForm", true);
        return commandExecutor.execute(new SaveConditionCmd(mapEntity, mapEntity.getContextMap(), user, params));
    }

    @Override
    public Map<String, Object> getConditionSet(Map<String, Object> params, WeaUser user) {
        return commandExecutor.execute(new GetConditionSetCmd(params, user));
    }

    @Override
    public List<Long> getContextList(long conditionKey, WeaUser user) {
        return commandExecutor.execute(new GetContextListCmd(conditionKey, user));
    }

    /**
     * Same command as the single-key lookup, built from a key list. The next overload scopes the
     * lookup by tenant key rather than by user.
     */
    @Override
    public List<Long> getContextListBatch(List<Long> conditionKeyList, WeaUser user) {
        return commandExecutor.execute(new GetContextListCmd(conditionKeyList, user));
    }

    @Override
    public List<Long> getContextListBatch(List<Long> conditionKeyList, String tenantKey) {
        return commandExecutor.execute(new GetContextListCmd(conditionKeyList, tenantKey));
    }

    /**
     * Boolean shortcut over conditionCheck; any detail in ConditionResultEntity is dropped.
     */
    @Override
    public boolean ConditionCheck(MapBaseEntity mapBaseEntity, List<ConditionFormEntity> formList) {
        return conditionCheck(mapBaseEntity, formList).getResult();
    }

    /**
     * Two steps: the form entries are turned into a value map, then the rule is compared against
     * that map.
     */
    @Override
    public ConditionResultEntity conditionCheck(MapBaseEntity mapBaseEntity, List<ConditionFormEntity> formList) {
        Map<String, Object> valueParams = commandExecutor.execute(new getValueParamsCmd(formList));
        return commandExecutor.execute(new RuleCompareCmd(mapBaseEntity, valueParams));
    }

    /**
     * The caller supplies the value map directly, and the test flag is passed through to the
     * comparison unchanged.
     */
    @Override
    public ConditionResultEntity conditionCheck(MapBaseEntity mapBaseEntity, Map<String, Object> valueParams, boolean test) {
        return commandExecutor.execute(new RuleCompareCmd(mapBaseEntity, valueParams, test));
    }

    @Override
    public Set<Long> conditionCheckBatch(List<MapBaseEntity> mapBaseEntityList, List<ConditionFormEntity> formList) {
        return this.conditionCheckBatch(mapBaseEntityList, formList, null);
    }

    /**
     * Builds the value map once and reuses it for every condition. Only ids whose comparison
     * succeeds end up in the set, so a repeated id appears once. Example: entities with ids 5, 7
     * and 9 where only 7 matches return {7}. The elapsed milliseconds are logged at the end.
     */
    @Override
    public Set<Long> conditionCheckBatch(List<MapBaseEntity> mapBaseEntityList, List<ConditionFormEntity> formList, Map<String, Object> otherValueParams) {
        long time = System.currentTimeMillis();
        Map<String, Object> valueParams = commandExecutor.execute(new getValueParamsCmd(formList));
        // Extra values are merged after the form values, so an extra entry replaces a form value
        // with the same key. A null or empty map adds nothing.
        if (otherValueParams != null && otherValueParams.size() > 0) {
            valueParams.putAll(otherValueParams);
        }

        Set<Long> conditionKeySet = new HashSet();
        // One config instance is shared by all comparisons, and it turns off collecting error
        // compare info for every entity.
        RuleCompareConfig ruleCompareConfig = new RuleCompareConfig();
        ruleCompareConfig.setNeedErrCompareInfo(false);
        mapBaseEntityList.forEach(mapBaseEntity -> {
            boolean result = commandExecutor.execute(new RuleCompareCmd(mapBaseEntity, valueParams, ruleCompareConfig)).getResult();
            if (result) {
                conditionKeySet.add(mapBaseEntity.getId());
            }

        });
        log.info("mapBaseEntityList.size:" + (mapBaseEntityList == null ? 0 : mapBaseEntityList.size()) + " time:" + (System.currentTimeMillis() - time));
        return conditionKeySet;
    }

    /**
     * Loads the condition by key alone, without a user, and then evaluates it the same way as the
     * entity-based check.
     */
    @Override
    public boolean ConditionCheck(long conditionKey, List<ConditionFormEntity> formList) {
        MapBaseEntity mapBaseEntity = commandExecutor.execute(new GetMapBaseEntityCmd(conditionKey));
        return this.ConditionCheck(mapBaseEntity, formList);
    }

    /**
     * Picks the conversion command by source, saves the resulting entity, and returns that
     * entity's id after the save.
     */
    @Override
    public long TransETData(List<Map<String, Object>> conditionList, ConditionRelation relation, ConditionSource source, long sourceId, long conditionKey, String tenantKey, WeaUser user, Map<String, Object> otherParams) {
        MapBaseEntity mapBaseEntity = new MapBaseEntity();
        switch(source) {
            // LINK has its own converter. PUBLIC_OPERATOR and TRIGGER share the operator
            // converter.
            case LINK:
                mapBaseEntity = commandExecutor.execute(new TransETData2Entity(conditionList, relation, source, sourceId, conditionKey, tenantKey, user, otherParams));
                break;
            case PUBLIC_OPERATOR:
                mapBaseEntity = commandExecutor.execute(new TransETData2Entity4Operator(conditionList, relation, source, sourceId, conditionKey, tenantKey, user, otherParams));
                break;
            case TRIGGER:
                mapBaseEntity = commandExecutor.execute(new TransETData2Entity4Operator(conditionList, relation, source, sourceId, conditionKey, tenantKey, user, otherParams));
        }

        commandExecutor.execute(new SaveMapBaseEntityCmd(mapBaseEntity, user));
        return mapBaseEntity.getId();
    }

    /**
     * Deletes through the params map, then starts the condition-set refresh with the same params.
     * The delete result is returned whatever the refresh does.
     */
    @Override
    public Map<String, Object> deleteConditions(Map<String, Object> params, WeaUser user) {
        Map<String, Object> result = commandExecutor.execute(new DeleteMapListCmd(params, user));
        this.conditionSetUtil.asynConditionSet(params, user);
        return result;
    }

    @Override
    public RuleDesignEntity getRuleDesignCondition(Map<String, Object> params, WeaUser user) {
        return commandExecutor.execute(new GetRuleDesignConditionCmd(params, user));
    }

    /**
     * Loads the expression entity by its id, then converts it into a data map for the caller.
     */
    @Override
    public Map<String, Object> getExpressionBean(String conditionId, WeaUser user) {
        ExpressionEntity expressionEntity = commandExecutor.execute(new GetExpressionBeanCmd(conditionId, user));
        return commandExecutor.execute(new TransEntity2Data(expressionEntity, user));
    }

    /**
     * Reads "conditionId" from params as a string via null2String and also forwards the whole
     * params map to the converter.
     */
    @Override
    public Map<String, Object> getExpressionBean(Map<String, Object> params, WeaUser user) {
        ExpressionEntity expressionEntity = commandExecutor.execute(new GetExpressionBeanCmd(DataTransUtil.null2String(params.get("conditionId")), user));
        return commandExecutor.execute(new TransEntity2Data(expressionEntity, user, params));
    }

    @Override
    public WeaTable getConditionList(Map<String, Object> params, WeaUser user) {
        return commandExecutor.execute(new GetConditionListCmd(params, user));
    }

    @Override
    public Map<String, Object> saveConditionBase(Map<String, Object> params, WeaUser user) {
        return commandExecutor.execute(new SaveConditionBaseCmd(params, user));
    }

    @Override
    public WeaTable getPubConditionList(Map<String, Object> params, WeaUser user) {
        return commandExecutor.execute(new GetPubConditionListCmd(params, user));
    }

    @Override
    public Map<String, Object> saveConditionSet(Map<String, Object> params, WeaUser user) {
        return commandExecutor.execute(new SaveConditionSetCmd(params, user));
    }

    @Override
    public WeaTable getConditionMappingList(Map<String, Object> params, WeaUser user) {
        return commandExecutor.execute(new GetConditionMappingListCmd(params, user));
    }

    @Override
    public WeaForm getConditionBase(Map<String, Object> params, WeaUser user) {
        return commandExecutor.execute(new GetConditionBaseCmd(params, user));
    }

    @Override
    public WeaTable getPubConditionDelList(Map<String, Object> params, WeaUser user) {
        return commandExecutor.execute(new GetPubConditionDelListCmd(params, user));
    }

    @Override
    public Map<String, Object> deletePubConditions(Map<String, Object> params, WeaUser user) {
        return commandExecutor.execute(new DeletePubConditionsCmd(params, user));
    }

    @Override
    public Object getConditionMappingField(Map<String, Object> params, WeaUser user) {
        return commandExecutor.execute(new GetConditionMappingFieldCmd(params, user));
    }

    @Override
    public Object saveConditionMappingOperation(Map<String, Object> params, WeaUser user) {
      return commandExecutor.execute(new SaveConditionMappingOperationCmd(params, user));
    }

    @Override
    public Object deleteConditionMapping(Map<String, Object> params, WeaUser user) {
        return commandExecutor.execute(new DeleteConditionMappingCmd(params, user));
    }

    @Override
    public Object getConditionMapping(Map<String, Object> params, WeaUser user) {
        // The table built by the command is what gets returned.
        WeaTable weaTable =commandExecutor.execute(new GetConditionMappingCmd(params, user));
        List<Map<String, Object>> datas =weaTable .getData();
        for (Map map : datas) {

        }
        return weaTable;
    }

    @Override
    public Object getPubConditionSearchItem(WeaUser user) {
        return commandExecutor.execute(new GetPubConditionSearchItemCmd(user));
    }

    @Override
    public Object saveConditionMap(Map<String, Object> params, WeaUser user) {
        return commandExecutor.execute(new SaveConditionMapCmd(params, user));
    }

    @Override
    public Object getPubConditionDelSearchItem(WeaUser user) {
        return commandExecutor.execute(new GetPubConditionDelSearchItemCmd(user));
    }

    @Override
    public Object getConditionMappingOption(Map<String, Object> params, WeaUser user) {
        return commandExecutor.execute(new GetConditionMappingOption(user));
    }

    /**
     * Deletes by key list. Unlike the map-based deleteConditions, it starts no condition-set
     * refresh.
     */
    @Override
    public boolean deleteConditions(List<Long> conditionKeyList, WeaUser user) {
        return commandExecutor.execute(new DeleteConditionsCmd(conditionKeyList, user));
    }

    @Override
    public Object getPubConditionMappingSearchItem(WeaUser user) {
        return commandExecutor.execute(new GetPubConditionMappingSearchItemCmd(user));
    }

    @Override
    public List<Map<String, String>> copyConditionSet(Map<String, Object> params, WeaUser user) {
        return commandExecutor.execute(new CopyConditionSetCmd(params, user));
    }

    /**
     * Runs copyConditionSet and describes only the first copied entry. Example: a copy returning
     * [{conditionKey:"88"}, ...] yields result=true, haveData=true, conditionKey="88" and the
     * condition text for key 88.
     */
    @Override
    public Object overtimeCopyConditionSet(Map<String, Object> params, WeaUser user) {
        Map<String, Object> result = new HashMap<>();
        List<Map<String, String>> maps = copyConditionSet(params, user);
        // A null or empty copy result leaves the map empty, so callers see neither "result" nor
        // "haveData".
        if(maps != null && maps.size() > 0){
            String conditionKey = maps.get(0).get("conditionKey");
            result.put("result", true);
            result.put("haveData", true);
            result.put("conditionKey", DataTransUtil.null2String(conditionKey));
            result.put("conditionCn", conditionSetUtil.getConditionCn(DataTransUtil.getLongValue(conditionKey), user));
        }
        return result;
    }

    /**
     * Reads "source" from params as an int and maps it to a ConditionSource. The factory picks the
     * service for that source, and the rights check is left to that service.
     */
    @Override
    public ConditionRightEntity hasRuleRight(Map<String, Object> params, WeaUser user) {
      ConditionSource source = ConditionSource.getRuleSource(DataTransUtil.getIntValue(params.get("source")));
      ConditionPermissionService permissionService = ConditionServiceFactory4Workflow.getConditionServiceManager(source);
      return permissionService.hasRuleRight(params, user);
    }
}
