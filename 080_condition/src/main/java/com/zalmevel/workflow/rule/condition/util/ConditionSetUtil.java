/*
 * Copies a condition set (its map base, map entries, conditions, value bases, expression bases,
 * expressions, value maps and function parameters) under a new key. Every stored id is remapped
 * through per-call old-to-new maps, and field references can be translated through fieldDatas. The
 * same class renders condition sets as readable text and answers batch questions about whether
 * conditions use variables, fields, functions or system variables. All copy overloads funnel into
 * the ten-argument copyConditionSet, which reads tenant-scoped rows through ConditionDao,
 * generates ids with IdGenerator and saves children before the map base and map list. Many public
 * methods catch exceptions, log them and return an empty or failure value instead of throwing.
 */
package com.zalmevel.workflow.rule.condition.util;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.zalmevel.common.base.entity.base.BaseEntity;
import com.zalmevel.common.distribution.genid.IdGenerator;
import com.zalmevel.workflow.common.constant.pathdef.WfLogOperateType;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.impl.CommandExecutorUtil;
import com.zalmevel.workflow.common.framework.util.ServiceUtil;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.page.WorkflowPageUtil;
import com.zalmevel.workflow.rule.common.constant.ConditionBrowserInfo;
import com.zalmevel.workflow.rule.common.constant.ConditionBrowserType;
import com.zalmevel.workflow.rule.common.constant.ConditionRelation;
import com.zalmevel.workflow.rule.common.constant.ConditionSource;
import com.zalmevel.workflow.rule.common.constant.ConditionSystemVariable;
import com.zalmevel.workflow.rule.common.constant.ConditionValueOption;
import com.zalmevel.workflow.rule.common.constant.ConditionValueType;
import com.zalmevel.workflow.rule.common.entity.ConditionBaseEntity;
import com.zalmevel.workflow.rule.common.entity.ConditionResultEntity;
import com.zalmevel.workflow.rule.common.entity.ExpressionBaseEntity;
import com.zalmevel.workflow.rule.common.entity.ExpressionEntity;
import com.zalmevel.workflow.rule.common.entity.FunctionParamEntity;
import com.zalmevel.workflow.rule.common.entity.FunctionSetDetailEntity;
import com.zalmevel.workflow.rule.common.entity.FunctionSetEntity;
import com.zalmevel.workflow.rule.common.entity.MapBaseEntity;
import com.zalmevel.workflow.rule.common.entity.MapEntity;
import com.zalmevel.workflow.rule.common.entity.ValueBaseEntity;
import com.zalmevel.workflow.rule.common.entity.ValueMapEntity;
import com.zalmevel.workflow.rule.common.service.FunctionService;
import com.zalmevel.workflow.rule.condition.cfg.ConditionSetManager;
import com.zalmevel.workflow.rule.condition.cmd.GetContextListCmd;
import com.zalmevel.workflow.rule.condition.dao.ConditionDao;
import com.zalmevel.workflow.rule.condition.factory.ConditionServiceFactory4Workflow;
import com.zalmevel.workflow.rule.condition.service.ConditionLogService;
import com.zalmevel.workflow.rule.condition.service.ConditionService;
import com.zalmevel.workflow.rule.condition.service.impl.ConditionServiceImpl;
import com.zalmevel.workflow.rule.condition.service.impl.ConditionServiceManager;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang3.SerializationUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * Spring bean that holds the DAO and services. Each text-rendering call builds its own
 * ConditionSetManager, so no rendering state is kept between calls.
 */
@Component
public class ConditionSetUtil {
    private static Logger log = LoggerFactory.getLogger(ConditionSetUtil.class);
    /**
     * Every read and write goes through this DAO, and each query is scoped by the tenant key taken
     * from the calling user.
     */
    @Autowired
    private ConditionDao dao;
    
    ConditionServiceManager etService;

    ConditionServiceManager setService;

    /**
     * Used to load a function definition and its parameter list, both when copying function
     * parameters and when deciding in needMappingCondition whether a function value needs mapping.
     */
    @Autowired
    FunctionService functionService;

    /**
     * Read only by getConditionCnLogStrById, which loads full map bases for a list of keys.
     */
    @Autowired
    ConditionService conditionService;
    //获取规则条件副本
    public long copyConditionSet(int source, long conditionKey, WeaUser user){
        // Delegates with sourceIdOld and sourceId both -1, no field translation and an empty
        // fieldDatas. Through the overload chain newConditionKey becomes -1, so a fresh key is
        // generated and returned.
        return copyConditionSet(source,-1,-1, conditionKey, false, new HashMap<Long, Long>(), user);
    }

    public long copyConditionSet(int source, long conditionKey, WeaUser user ,Map<Long, Long> otherParams){
        // Same as the simple copy, but the caller's otherParams map receives the old-to-new value
        // base id pairs once the copy succeeds.
        return copyConditionSet(source,-1,-1, conditionKey, false, new HashMap<Long, Long>(), user, otherParams);
    }

    /**
     * @param otherParams 存放返还参数
     */
    public long copyConditionSet(int source, long sourceIdOld, long sourceId, long conditionKey, boolean transField, Map<Long, Long> fieldDatas, WeaUser user, Map<Long, Long> otherParams){
        // Converts the numeric source type to its ConditionSource before delegating, so each
        // int-based overload ends in the ConditionSource overloads.
        ConditionSource ruleSource = ConditionSource.getRuleSource(source);
        return copyConditionSet(ruleSource, sourceIdOld, sourceId,conditionKey, transField, fieldDatas, user, otherParams);
    }

    public long copyConditionSet(ConditionSource source,long sourceIdOld, long sourceId,long conditionKey, boolean transField, Map<Long, Long> fieldDatas, WeaUser user, Map<Long, Long> otherParams){
        // Passes -1 as newConditionKey, which makes the main copy generate a new key and build a
        // new map base from the source's one.
        return copyConditionSet(source, sourceIdOld, sourceId, conditionKey, -1, transField, fieldDatas, user, otherParams);
    }
    
    //获取规则条件副本
    public long copyConditionSet(int source, long conditionKey, long newConditionKey, WeaUser user){
        // Copies into a caller-chosen key. If that key already has a map base it is reused;
        // otherwise a minimal AND map base is created for it.
        return copyConditionSet(ConditionSource.getRuleSource(source),-1,-1, conditionKey, newConditionKey, false, new HashMap<Long, Long>(), user, new HashMap<Long, Long>());
    }

    //获取规则条件副本
    public long copyConditionSet(int source, long sourceIdOld, long sourceId,long conditionKey, boolean transField, Map<Long, Long> fieldDatas, WeaUser user){
        // Converts the int source and continues to the ConditionSource variant, which adds a
        // throwaway otherParams map.
        return copyConditionSet(ConditionSource.getRuleSource(source), sourceIdOld, sourceId, conditionKey, transField, fieldDatas, user);
    }

    //获取规则条件副本
    public long copyConditionSet(ConditionSource source, long sourceIdOld, long sourceId,long conditionKey, boolean transField, Map<Long, Long> fieldDatas, WeaUser user){
        // Uses -1 as newConditionKey and a fresh otherParams map, so the caller sees only the
        // returned key.
        return copyConditionSet(source,sourceIdOld, sourceId,conditionKey,-1,transField, fieldDatas, user, new HashMap<Long, Long>());
    }

    /**
     * @param sourceIdOld 来源规则的sourceId
     * @param sourceId 目标规则的sourceId
     */
    public long copyConditionSet(ConditionSource source,long sourceIdOld, long sourceId,long conditionKey, long newConditionKey, boolean transField, Map<Long, Long> fieldDatas, WeaUser user, Map<Long, Long> otherParams){
        // Non-sync entry into the main copy, so the target key's existing conditions are left in
        // place.
        return copyConditionSet(source, sourceIdOld, sourceId, conditionKey, newConditionKey, transField, fieldDatas, user, otherParams, false);
    }

    /**
     * Sync variant: it clears the conditions already under newConditionKey and then copies into
     * that key. Unlike the copy methods, it reports failure by throwing rather than by returning
     * -1.
     */
    public long syncConditionSet(ConditionSource source,long sourceIdOld, long sourceId,long conditionKey, long newConditionKey, boolean transField, Map<Long, Long> fieldDatas, WeaUser user, Map<Long, Long> otherParams) throws Exception  {
        // A non-positive key means there is nothing to sync. It is returned as is, and nothing is
        // deleted.
        if(DataTransUtil.getLongValue(conditionKey) <= 0) {
            return conditionKey;
        }
        long result = copyConditionSet(source, sourceIdOld, sourceId, conditionKey, newConditionKey, transField, fieldDatas, user, otherParams, true);
        // The main copy returns -1 when the delete step fails or when any exception is caught.
        // Both cases become an exception here so the caller cannot keep a half-synced key
        // unnoticed.
        if(result <= 0) {
            throw new Exception("syncConditionSet fail conditionKey:"+conditionKey);
        }
        return result;
    }

    /**
     * Main copy routine. It returns conditionKey unchanged when there is nothing to copy or the
     * source manager refuses the check, -1 on failure, and otherwise the key that now holds the
     * copy (newConditionKey, or a generated one when newConditionKey <= 0).
     */
    public long copyConditionSet(ConditionSource source,long sourceIdOld, long sourceId,long conditionKey, long newConditionKey, boolean transField, Map<Long, Long> fieldDatas, WeaUser user, Map<Long, Long> otherParams, boolean isSync){
        // Early exit: for example, conditionKey 0 returns 0, and conditionKey 5 with
        // newConditionKey 5 returns 5. Copying a set onto itself therefore does nothing, and in
        // sync mode it also deletes nothing.
        if(DataTransUtil.getLongValue(conditionKey)<=0||conditionKey==newConditionKey) return conditionKey;
        // In sync mode the target key's conditions are deleted first so that the copy does not sit
        // beside the old ones. A failed delete aborts with -1 before anything is written.
        if(isSync) {
            List<Long> conditionKeyList = new ArrayList<>();
            conditionKeyList.add(newConditionKey);
            boolean isDeleted = ServiceUtil.getService(ConditionServiceImpl.class).deleteConditions(conditionKeyList, user);
            if(!isDeleted) {
                log.info("delete fail newConditionKey:{}", newConditionKey);
                return -1;
            }
        }
        // Both fields are set on every call, and the copy below uses only its own local manager.
        ConditionServiceManager sourceManager = ConditionServiceFactory4Workflow.getConditionServiceManager(source);
        etService=sourceManager;
        setService=ConditionServiceFactory4Workflow.getConditionServiceManager(source);
        try{
            // The source-specific check runs against the old source id. When it fails, the
            // original key is returned and no rows are written, so the caller keeps pointing at
            // the original set.
            if(!sourceManager.conditionCheck(conditionKey, source, sourceIdOld, user)){
                return conditionKey;
            }
            // Created now but used only at the end, to save the rule form of each copied
            // non-public condition after all rows are stored.
            ConditionSetManager conditionSetManager = new ConditionSetManager(dao, user);
            String tenantKey = user.getTenantKey();
            // Holds the old condition ids read from the map entries. The batch value base query
            // uses it to load all values for the whole set in one call.
            List<Long> conditionIds = new ArrayList<>();
            // These maps translate old row ids to new ones and are filled in dependency order:
            // maps and conditions first, then value bases and expression bases per condition, then
            // expressions. Later rows can then rewrite their foreign keys. The maps are shared
            // across all conditions in one call.
            Map<Long,Long> mapIdMap = new HashMap<>();
            Map<Long,Long> conditionIdMap = new HashMap<>();
            Map<Long,Long> valueBaseIdMap = new HashMap<>();
            Map<Long,Long> expBaseIdMap = new HashMap<>();
            Map<Long,Long> expIdMap = new HashMap<>();
            // Keyed by the old context id of a function-valued value map and holding its newly
            // generated id. Function parameter rows use it to follow their data id to the copy.
            Map<Long, Long> functionDataIdMap = new HashMap<>();
            Map<Long, ValueBaseEntity> functionValueBaseMap = new HashMap<>();
            // Keyed by the same old context id and holding the function value base. For
            // INPUT_VALUE parameters it gives access to the function definition, so the
            // parameter's declared type can be checked.
            Map<Long, ValueBaseEntity> functionDataId2ValueBaseMap = new HashMap<>();
            // Collects only the non-public conditions that were re-saved, since only those need
            // their rule form generated again.
            List<ConditionBaseEntity> condition4drl = new ArrayList<>();
            List<Long> functionValueIdList = new ArrayList<>();
            // 获取condition 列表对应的source
            Map<Long, ConditionSource> conditionSourceMap = new HashMap<>();
			// Groups the batch-loaded value bases by old condition id, so each condition's values
			// can be copied without another query.
			Map<Long, List<ValueBaseEntity>> valueBaseMap = new HashMap<>();
            log.info("==ConditionSetUtil== conditionKey:" + conditionKey + " tenantKey:" + tenantKey);
            log.info("==ConditionSetUtil== fieldDatas:" + fieldDatas);
            MapBaseEntity mapBase = new MapBaseEntity();

            // With no target key, the source's map base row is copied under a generated id and
            // rebound to the target source and sourceId. It is saved later, after its children.
            // With a target key, the existing row is kept as it is.
            boolean needNewMapBase = newConditionKey<=0;
            if(needNewMapBase) {
                newConditionKey = IdGenerator.generate();
                mapBase = dao.getConditionMapBaseEntity(conditionKey, tenantKey);
                mapBase.setId(newConditionKey);
                mapBase.setSource(source);
                mapBase.setSourceId(sourceId);
                autoSetBaseInfo(mapBase, user);
            }else{
                // If the chosen key has no map base yet, a minimal AND map base is created and
                // saved at once. The key then exists even when the source set turns out to be
                // empty.
                mapBase = dao.getConditionMapBaseEntity(newConditionKey, tenantKey);
                if(mapBase == null) {
                    mapBase = new MapBaseEntity();
                    mapBase.setId(newConditionKey);
                    mapBase.setRelation(ConditionRelation.AND);
                    mapBase.setSourceId(sourceId);
                    mapBase.setSource(source);
                    autoSetBaseInfo(mapBase, user);
                    dao.saveMapBaseEntity(mapBase);
                }
            }

            // An empty source set still yields a valid empty target. A newly generated map base is
            // saved and its id returned, and an existing target key is returned untouched.
            List<MapEntity> mapList = dao.getMapEntityList(conditionKey, tenantKey);
            if(mapList.size()==0){
                if(needNewMapBase) {
                    dao.saveMapBaseEntity(mapBase);
                    return mapBase.getId();
                }else {
                    return newConditionKey;
                }
           }
            for(MapEntity mapItem : mapList){
                conditionIds.add(mapItem.getConditionId());
            }
            List<ConditionBaseEntity> conditionList = dao.getConditionBaseList(conditionIds, tenantKey);
            // Records each condition's source so that public conditions can be recognised. If a
            // map entry points at a condition missing from conditionList, the lookup yields null,
            // the call throws, and the outer catch returns -1.
            for (ConditionBaseEntity condition : conditionList) {
            	conditionSourceMap.put(condition.getId(), condition.getSource());
			}
            // Each map entry gets a new id and is rebound to the target key. Its condition gets a
            // new id unless the condition is public, in which case the copy points at the same
            // shared condition row. The mapItem objects are changed in place and saved together at
            // the end.
            for(MapEntity mapItem : mapList){
                long conditionId = mapItem.getConditionId();
                long newConditionId = IdGenerator.generate();
                // 公共条件沿用原条件id
                if(conditionSourceMap.get(conditionId).isPublicSource()) {
                	newConditionId = conditionId;
                }
                long mapId = mapItem.getId();
                long newMapId = IdGenerator.generate();

                conditionIds.add(conditionId);
                conditionIdMap.put(conditionId,newConditionId);
                mapIdMap.put(mapId,newMapId);

                mapItem.setId(newMapId);
                mapItem.setMapBaseId(newConditionKey);
                mapItem.setConditionId(newConditionId);
                autoSetBaseInfo(mapItem, user);
            }

            // A single batch query loads value bases for all old conditions. FUNCTION values are
            // also recorded by id, so their value maps can later get fresh context ids instead of
            // translated ones.
            List<ValueBaseEntity> valueBaseEntityList = dao.getValueBaseEntityListBatch(conditionIds, tenantKey);
            for (ValueBaseEntity valueBase : valueBaseEntityList) {
                long valueBaseId = valueBase.getId();
                long conditionId = valueBase.getConditionId();
                if(!valueBaseMap.containsKey(conditionId)) {
                    valueBaseMap.put(conditionId, new ArrayList<ValueBaseEntity>());
                }
                valueBaseMap.get(conditionId).add(valueBase);
                if(valueBase.getValueOption()==ConditionValueOption.FUNCTION) {
                    functionValueIdList.add(valueBaseId);
                    functionValueBaseMap.put(valueBaseId, valueBase);
                }
            }
            // Each loaded condition is renumbered through conditionIdMap. A public condition maps
            // to its own id and skips the branch below, so its rows are neither copied nor
            // re-saved. Only its value maps are copied, further down.
            for(ConditionBaseEntity condition : conditionList){
                long conditionId = condition.getId();
                long newConditionId = conditionIdMap.get(conditionId);
                ConditionSource  sourceTmp = condition.getSource();
                condition.setId(newConditionId);
                autoSetBaseInfo(condition, user);
                // Non-public branch: the condition moves to the target sourceId, and its value
                // bases, expression bases and expressions are copied with remapped ids, saved, and
                // queued for rule generation.
                if(!sourceTmp.isPublicSource()) {
                    condition.setSourceId(sourceId);

                    List<ValueBaseEntity> valueBaseList = valueBaseMap.get(conditionId);
                    String oldValue="",newValue="";
                    for(ValueBaseEntity valueBase : valueBaseList){
                        long valueId = valueBase.getId();
                        long expBaseId = valueBase.getExpressionBaseid();

                        long newValueId = IdGenerator.generate();
                        // Value bases that share an expression base share one new expression base
                        // id. For example, two values with expBaseId 100: the first generates a
                        // new id N, which is recorded after its processing; the second then finds
                        // 100→N and reuses it.
                        long newExpBaseId = expBaseIdMap.get(expBaseId)==null?IdGenerator.generate():expBaseIdMap.get(expBaseId);

                        valueBase.setId(newValueId);
                        valueBase.setConditionId(newConditionId);
                        valueBase.setExpressionBaseid(newExpBaseId);

                        // With translation on, a VARIABLE or FORM_FIELD value is read as a numeric
                        // id and looked up in fieldDatas. For example, value "12" with {12→34}
                        // becomes "34". Without a mapping the lookup gives an empty string and the
                        // old value stays.
                        if(transField&&(valueBase.getValueOption()==ConditionValueOption.VARIABLE||valueBase.getValueOption()==ConditionValueOption.FORM_FIELD)){
                            oldValue = valueBase.getValue();
                            newValue = DataTransUtil.null2String(fieldDatas.get(DataTransUtil.getLongValue(oldValue)));
                            if(!"".equals(newValue)){
                                valueBase.setValue(newValue);
                            }
                        }

                        // Datasource input values are comma lists in which an item containing '#'
                        // has three parts, and the third part is an id to translate. For example,
                        // "a#b#12,x" with {12→34} becomes "a#b#34,x". Items with no mapping or no
                        // '#' are kept. A '#' item with fewer than three parts throws outside the
                        // inner try and ends the copy with -1.
                        if(transField && valueBase.getBrowserType() == ConditionBrowserType.DATASOURCE && valueBase.getValueOption() == ConditionValueOption.INPUT_VALUE) {
                            String[] oldValueArr = valueBase.getValue().split(",");
                            List<String> newValueList = new ArrayList<>();
                            for(String value : oldValueArr) {
                                if(value.contains("#")) {
                                    String[] valueArr = value.split("#");
                                    String newDataValue = DataTransUtil.null2String(fieldDatas.get(DataTransUtil.getLongValue(valueArr[2])));
                                    if(!"".equals(newDataValue)) {
                                        newValueList.add(valueArr[0]+"#"+valueArr[1]+"#"+newDataValue);
                                    }else {
                                        newValueList.add(value);
                                    }
                                }else {
                                    newValueList.add(value);
                                }
                            }
                            String newDataValues = StringUtils.join(newValueList, ",");
                            log.info("==ConditionSetUtil== newDataValues:"+newDataValues);
                            valueBase.setValue(newDataValues);
                        }
                        // Select-type input values are comma lists of option ids. Each item is
                        // replaced when fieldDatas maps it, so "3,7" with {3→9} becomes "9,7".
                        // Failures in this step are only logged, so the value keeps whatever the
                        // earlier steps produced and the copy goes on.
                        try{
    	                    if(transField && !"".equals(valueBase.getValue()) && valueBase.getValueOption() == ConditionValueOption.INPUT_VALUE && valueBase.getBrowserType() != null && ConditionBrowserInfo.verifyIsSelect(valueBase.getBrowserType().getName())) {
    	                        List<String> newOptionValueList = new ArrayList<>();
    	                        String newOptionValue = "";
    	                        String[] optionValueArr = valueBase.getValue().split(",");
    	                        for(String optionValue : optionValueArr) {
                                    Long newValueOption = fieldDatas.get(DataTransUtil.getLongValue(optionValue));
    	                            if(newValueOption == null) {
    	                                newOptionValueList.add(optionValue);
    	                            }else {
    	                                newOptionValueList.add(DataTransUtil.null2String(newValueOption));
    	                            }
    	                        }
    	                        newOptionValue = StringUtils.join(newOptionValueList, ",");
    	                        log.info("==ConditionSetUtil== oldOptionValue:"+valueBase.getValue());
    	                        log.info("==ConditionSetUtil== newOptionValue:"+newOptionValue);
    	                        valueBase.setValue(newOptionValue);
    	                    }
                        }catch(Exception e){
                        	log.error("err", e);
                        }

                        autoSetBaseInfo(valueBase, user);

                        // The old-to-new pairs are recorded only after the value is fully
                        // processed. Later value bases in the same expression base, and the
                        // expression bases and value maps below, rely on these entries.
                        expBaseIdMap.put(expBaseId, newExpBaseId);
                        valueBaseIdMap.put(valueId, newValueId);
                    }

                    // Only expression bases that some copied value base points at, and that are
                    // therefore present in expBaseIdMap, are copied. Any others under the
                    // condition are skipped and not saved.
                    List<ExpressionBaseEntity> expBaseListTmp = dao.getExpressionBaseEntityList(conditionId, tenantKey);

                    List<ExpressionBaseEntity> expBaseList = new ArrayList<>();

                    for(ExpressionBaseEntity expBase : expBaseListTmp){
                        long expBaseId = expBase.getId();
                        if(expBaseIdMap.get(expBaseId)==null) {
                            continue;
                        }
                        long newExpBaseId = expBaseIdMap.get(expBaseId);
                        long dataValueId = expBase.getDataValueId();
                        // The data value and both element value ids must all be among the value
                        // bases copied above. A missing one makes the map lookup return null, the
                        // unboxing throws, and the whole copy returns -1.
                        long newDataValueId = valueBaseIdMap.get(dataValueId);
                        long elementValue1Id = expBase.getElementValue1Id();
                        long newElementValue1Id = valueBaseIdMap.get(elementValue1Id);
                        long elementValue2Id = expBase.getElementValue2Id();
                        long newElementValue2Id = valueBaseIdMap.get(elementValue2Id);

                        expBase.setId(newExpBaseId);
                        expBase.setConditionId(newConditionId);
                        expBase.setDataValueId(newDataValueId);
                        expBase.setElementValue1Id(newElementValue1Id);
                        expBase.setElementValue2Id(newElementValue2Id);

                        autoSetBaseInfo(expBase, user);

                        expBaseList.add(expBase);
                    }

                    List<ExpressionEntity> expList = dao.getExpressionEntityList(conditionId, tenantKey);

                    // Expressions are processed in two passes. The first pass gives every
                    // expression its new id, so the second can rewrite child id lists even when a
                    // child is listed before it has been handled.
                    for(ExpressionEntity exp : expList){
                        long expId = exp.getId();
                        long newExpId = IdGenerator.generate();

                        expIdMap.put(expId, newExpId);
                    }

                    for(ExpressionEntity exp : expList){
                        long expId = exp.getId();
                        long newExpId = expIdMap.get(expId);
                        
                        long expBaseId = DataTransUtil.getLongValue(exp.getExpBaseId());
                        String newExpBaseId = DataTransUtil.null2String(expBaseIdMap.get(expBaseId));

                        // expIds is a comma list of child expression ids, and each one is mapped
                        // through expIdMap. For example, "11,12" with {11→21, 12→22} builds
                        // "21,22," and the trailing comma is trimmed.
                        String [] expIds = DataTransUtil.null2String(exp.getExpIds()).split(",");

                        String newExpIds = "";

                        for(int i =0; i<expIds.length;i++){
                            newExpIds += DataTransUtil.null2String(expIdMap.get(DataTransUtil.getLongValue(expIds[i]))) + ",";
                        }
                        if(!"".equals(newExpIds))
                            newExpIds = newExpIds.substring(0, newExpIds.length()-1);

                        exp.setId(newExpId);
                        exp.setConditionId(newConditionId);
                        exp.setExpBaseId(newExpBaseId);
                        exp.setExpIds(newExpIds);

                        autoSetBaseInfo(exp, user);
                    }

                    // Save order is condition, values, expression bases, expressions. The
                    // condition is queued for rule generation only after all its rows are stored.
                    dao.saveConditionBaseEntity(condition);
                    dao.saveValueBaseList(valueBaseList);
                    dao.saveExpressionBaseEntityList(expBaseList);
                    dao.saveExpressionList(expList);

                    condition4drl.add(condition);
                }

                // The source set's value maps for this old condition are loaded for both public
                // and non-public conditions. Each copy is rebound to the new key, the new map
                // entry and the new condition. A value id that was not copied, such as a public
                // condition's value, is kept as it is.
                QueryWrapper<ValueMapEntity> queryWrapper = new QueryWrapper<>();
                queryWrapper.eq("mapbaseId",conditionKey)
                        .eq("conditionId",conditionId)
                        .eq("delete_type",0)
                        .eq("tenant_key",tenantKey);
                List<ValueMapEntity> valueMapList = dao.getValueMapByWrapper(queryWrapper);
                for(ValueMapEntity valueMap : valueMapList){
                    long newValueMapId = IdGenerator.generate();
                    long mapId = valueMap.getMapId();
                    long newMapId = mapIdMap.get(mapId);
                    long valueId = valueMap.getValueId();
                    long newValueId = valueBaseIdMap.get(valueId)==null?valueId:valueBaseIdMap.get(valueId);
                    valueMap.setId(newValueMapId);
                    valueMap.setMapBaseId(newConditionKey);
                    valueMap.setMapId(newMapId);
                    valueMap.setValueId(newValueId);
                    valueMap.setConditionId(newConditionId);
                    String contextId = DataTransUtil.null2String(valueMap.getContextId());
                    String newContextId = "";
                    // For a FUNCTION value, the context id names function parameter data, so it
                    // gets a fresh id, and the old→new pair and the function value base are
                    // recorded for the parameter pass. Any other context goes through
                    // getNewContext.
                    if(functionValueIdList.contains(valueId)) {
                        newContextId = DataTransUtil.null2String(IdGenerator.generate());
                        functionDataIdMap.put(DataTransUtil.getLongValue(contextId), DataTransUtil.getLongValue(newContextId));
                        functionDataId2ValueBaseMap.put(DataTransUtil.getLongValue(contextId), functionValueBaseMap.get(valueId));
                    }else {
                        newContextId = getNewContext(contextId, fieldDatas);
                    }
                    valueMap.setContextId(newContextId);
                    autoSetBaseInfo(valueMap, user);
                }
                // An empty list is not passed to the batch save.
                if(valueMapList.size()>0)
                    dao.saveValueMapList(valueMapList);
            }

            // Function parameters for the whole source set are loaded once, after every value map
            // has been seen. Each parameter's dataId and mapId must already be in
            // functionDataIdMap and mapIdMap; otherwise the null unboxing throws and the copy
            // returns -1.
            QueryWrapper<FunctionParamEntity> functionWrapper = new QueryWrapper<>();
            functionWrapper.eq("mapbaseId",conditionKey);
            functionWrapper.eq("delete_type",0);
            functionWrapper.eq("tenant_key",tenantKey);
            List<FunctionParamEntity> functionParamList = dao.getFunctionParamByWrapper(functionWrapper);

            for(FunctionParamEntity function : functionParamList){
                long dataId = function.getDataId();
                long mapId = function.getMapId();
                String dataValue = function.getDataValue();
                long newDataId = functionDataIdMap.get(dataId);
                long newMapId = mapIdMap.get(mapId);
                
                int orderId = function.getOrders();
                // With translation on, FORM_FIELD and VARIABLE parameter values are always
                // translated. An INPUT_VALUE parameter is translated only if the function's
                // definition declares the parameter with the same orders as FIELD type. For
                // example, a parameter with orders 2 is translated when the detail with orders 2
                // has valueType FIELD.
                if(transField&&(function.getValueoption()==ConditionValueOption.FORM_FIELD||function.getValueoption()==ConditionValueOption.VARIABLE)){
                    function.setDataValue(getNewContext(dataValue, fieldDatas));
                }else if(transField&&function.getValueoption()==ConditionValueOption.INPUT_VALUE&&functionDataId2ValueBaseMap.containsKey(dataId)) {
                    ValueBaseEntity valueBaseEntity = functionDataId2ValueBaseMap.get(dataId);
                    if(valueBaseEntity!=null) {
                        FunctionSetEntity functionBase = functionService.getFunction(DataTransUtil.getLongValue(valueBaseEntity.getValue()));
                        if(functionBase!=null) {
                            List<FunctionSetDetailEntity> functionDetailList = functionService.getFunctionSetParamList(DataTransUtil.getLongValue(valueBaseEntity.getValue()));
                            for(FunctionSetDetailEntity functionDetail : functionDetailList) {
                                if(functionDetail.getOrders()==orderId&&functionDetail.getValueType()==ConditionValueType.FIELD) {
                                    function.setDataValue(getNewContext(dataValue, fieldDatas));
                                    break;
                                }
                            }
                        }
                    }
                }
                // Every parameter gets a fresh id and is rebound to the copied data id, the copied
                // map entry and the target key.
                function.setId(IdGenerator.generate());
                function.setDataId(newDataId);
                function.setMapId(newMapId);
                function.setMapBaseId(newConditionKey);
            }
            if(functionParamList.size()>0) {
                dao.saveFunctionParamList(functionParamList);
            }
            // A generated map base is saved only now, after all its children. A reused key's map
            // base either existed already or was saved when it was created. The map entries come
            // next, and rule generation runs last, once every row exists.
            if(needNewMapBase) {
                dao.saveMapBaseEntity(mapBase);
            }
            dao.saveMapEntityList(mapList);
            condition4drl.stream().forEach(condition -> conditionSetManager.saveConditionBaseDrl(condition));
            // Gives the caller the old-to-new value base id pairs, so references to value ids held
            // outside this set can be remapped.
            otherParams.putAll(valueBaseIdMap);
            return newConditionKey;
        }catch(Exception e){
        	log.error("err", e);
            return -1;
        }
    }
    
    /**
     * Translates a comma-separated context string through fieldDatas. A null or empty fieldDatas
     * returns the input unchanged, and an empty input gives "". For example, "5,7" with {5→50,
     * 7→70} gives "50,70".
     */
    private String getNewContext(String contextId,Map<Long, Long> fieldDatas){
        String newContextId = "";
        if(fieldDatas==null||fieldDatas.size()==0){
            newContextId = contextId;
        }else{
            if(!"".equals(contextId)){
                String [] contextIdArr = contextId.split(",");
                List<Object> newContextIdList = new ArrayList<>();
                for(int i=0;i<contextIdArr.length;i++){
                    long oldContextId = DataTransUtil.getLongValue(contextIdArr[i]);
                    // An item that parses to a positive id, or whose parsed value is a key of
                    // fieldDatas, is replaced by its mapping. StringUtils.join writes a null
                    // element as an empty string, so a positive id with no mapping becomes empty
                    // in the result.
                    if(oldContextId > 0 || fieldDatas.containsKey(oldContextId))
                        newContextIdList.add(fieldDatas.get(oldContextId));
                    else if(contextIdArr[i].contains("_")){
                        Long oldContextIdTmp = DataTransUtil.getLongValue(contextIdArr[i].split("_")[0]);
                        Long newContextIdTmp = fieldDatas.get(oldContextIdTmp);
                        newContextIdList.add(contextIdArr[i].replace(DataTransUtil.null2String(oldContextIdTmp), DataTransUtil.null2String(newContextIdTmp)));
                    }else{
                    	// Any remaining item is written back as its parsed long value rather than
                    	// as its original text.
                    	newContextIdList.add(oldContextId);
                    }
                }
                newContextId = StringUtils.join(newContextIdList,",");
            }
        }
        return newContextId;
    }

    /**
     * With isCreate, the create time, update time and creator are all set, so user must be
     * non-null. Otherwise only the update time changes and the creator and create time stay as
     * they were. The tenant key is overwritten only when the user has a non-empty one.
     */
    public void autoSetBaseInfo(BaseEntity base, WeaUser user, boolean isCreate) {
        Timestamp nowTime = new Timestamp(System.currentTimeMillis());
        if(isCreate) {
            base.setCreateTime(nowTime);
            base.setUpdateTime(nowTime);
            base.setCreator(user.getUserId());
        }else {
            base.setUpdateTime(nowTime);
        }
        if(user!=null&&!"".equals(user.getTenantKey())){
            base.setTenantKey(user.getTenantKey());
        }
    }

    /**
     * Create-mode stamping. The copy routine applies it to every copied row, so copies carry fresh
     * timestamps and the calling user as creator.
     */
    public void autoSetBaseInfo(BaseEntity base, WeaUser user) {
        autoSetBaseInfo(base, user, true);
    }

    /**
     * Returns true when the key has map entries, and also when no map base row exists for it at
     * all. It returns false only for an existing map base with no map entries.
     */
    public boolean haveData(long conditionKey, WeaUser user){
        List<Long> mapIds = dao.getMapIdList(conditionKey, user.getTenantKey());
        if(mapIds.size()>0) {
            return true;
        }
        MapBaseEntity mapbase = dao.getConditionMapBaseEntity(conditionKey, user.getTenantKey());
        if(mapbase==null) {
            return true;
        }
        return false;
    }
    
    /**
     * Returns the context id of whichever value map row the query returns first for this value
     * base, or "" when none exists.
     */
    public String getContextId(long valueBaseId, WeaUser user){
        String contextId = "";
        QueryWrapper<ValueMapEntity> queryWrapper = new QueryWrapper<>();
        queryWrapper.eq("valueId",valueBaseId).eq("delete_type",0).eq("tenant_key",user.getTenantKey());
        List<ValueMapEntity> valueMapList = dao.getValueMapByWrapper(queryWrapper);
        if(valueMapList!=null&&valueMapList.size()>0){
            ValueMapEntity valueMap = valueMapList.get(0);
            contextId = valueMap.getContextId();
        }
        return contextId;
    }

    public String getConditionCn(long conditionKey, WeaUser user){
       return getConditionCn(conditionKey, user, new HashMap<String, Object>());
    }

    /**
     * Renders the condition set under a key as text, with the detail option decided by the
     * source's own manager. A non-positive key, a missing map base, or any exception gives "".
     */
    public String getConditionCn(long conditionKey, WeaUser user, Map<String, Object> params){
        try{
            if(conditionKey <=0) {
                return "";
            }
            MapBaseEntity mapBase = dao.getConditionMapBaseEntity(conditionKey,user.getTenantKey());
            if(mapBase == null) {
                return "";
            }
            ConditionServiceManager conditionServiceManager = ConditionServiceFactory4Workflow.getConditionServiceManager(mapBase.getSource());
            boolean showDetailOption = conditionServiceManager.getShowDetailOption(mapBase.getSource(),mapBase.getId(),user);
            ConditionSetManager conditionSetManager = new ConditionSetManager(dao, user, params);
            conditionSetManager.setShowDetailOption(showDetailOption);
            return conditionSetManager.getConditionCn(conditionKey);
        }catch(Exception e){
            log.error("err", e);
        }
        return "";
    }

    /**
     * Same rendering as getConditionCn, with the manager also switched to Excel mode before the
     * text is built.
     */
    public String getConditionCn4Excel(long conditionKey, WeaUser user, Map<String, Object> params){
        try{
            if (conditionKey <= 0) {
                return "";
            }
            MapBaseEntity mapBase = dao.getConditionMapBaseEntity(conditionKey, user.getTenantKey());
            if (mapBase == null) {
                return "";
            }
            ConditionServiceManager conditionServiceManager = ConditionServiceFactory4Workflow.getConditionServiceManager(mapBase.getSource());
            boolean showDetailOption = conditionServiceManager.getShowDetailOption(mapBase.getSource(), mapBase.getId(), user);
            ConditionSetManager conditionSetManager = new ConditionSetManager(dao, user, params);
            conditionSetManager.setShowDetailOption(showDetailOption);
            conditionSetManager.setExcelMode(true);
            return conditionSetManager.getConditionCn(conditionKey);
        }catch(Exception e){
            log.error("err", e);
        }
        return "";
    }

    /**
     * Renders with a blank WeaUser, so no user id or tenant key comes from a real user.
     */
    @Deprecated
    public Map<Long, String> getConditionCn(List<MapBaseEntity> mapBaseList, Map<String, Object> params) {
        return getConditionCn(mapBaseList, params, new WeaUser());
    }

    /**
     * Batch rendering that uses one manager with caching on for all map bases, cleared once at the
     * end. Each text is taken as the first entry of getErrorInfo after the result is marked false.
     * A map base that throws is logged and left out of the result.
     */
    public Map<Long, String> getConditionCn(List<MapBaseEntity> mapBaseList, Map<String, Object> params, WeaUser user){
        Map<Long, String> conditionCnMap = new HashMap<>();
        ConditionSetManager conditionSetManager = new ConditionSetManager(dao, user, params);
        conditionSetManager.setCache(true);
        for(MapBaseEntity mapBase : mapBaseList) {
        	try {
        		ConditionResultEntity conditionResult = new ConditionResultEntity();
        		// The caller's params map is changed in place. The current-operator system
        		// variable key is set to the user id before each evaluation, and the caller can
        		// still see it afterwards.
        		params.put(DataTransUtil.null2String(ConditionSystemVariable.CURRENT_OPERATOR.getType()),user.getUserId());
        		conditionResult.setResultInfo(ConditionServiceFactory4Workflow.getConditionServiceManager(mapBase.getSource()).
        			getCompareResultInfo(mapBase.getMapEntityList(), params, mapBase.getSource(), conditionSetManager));
        		conditionResult.setRelation(mapBase.getRelation());
        		conditionResult.setResult(false);
        		conditionCnMap.put(mapBase.getId(), conditionResult.getErrorInfo().get(0));
        	}catch(Exception e) {
        		log.info("err",e);
        	}
        }
        conditionSetManager.clear();
        return conditionCnMap;
    }

    public String getConditionDetailCn(long conditionId, WeaUser user){
        return getConditionDetailCn(conditionId, user, new HashMap<String, Object>());
    }

    /**
     * Renders a single condition's expressions rather than a whole set. A non-positive id or any
     * failure gives "".
     */
    public String getConditionDetailCn(long conditionId, WeaUser user, Map<String, Object> params){
        if(conditionId>0) {
            ConditionSetManager conditionSetManager = new ConditionSetManager(dao, user, params);
            try {
                return conditionSetManager.getConditionCn(conditionSetManager.getExpressions(conditionId));
            }catch(Exception e) {
                return "";
            }
        }
        return "";
    }

    /**
     * True as soon as any expression base of any condition under the map base has a non-null
     * detail option. On any exception it logs and returns false.
     */
    public boolean haveDetail(long mapBaseId, WeaUser user) {
        boolean haveDetail = false;
        try {
            List<Long> conditionIdList = dao.getConditionIdList(mapBaseId, user.getTenantKey());
            List<ExpressionBaseEntity> expressionBaseEntityList = dao.getExpressionBaseEntityListBatch(conditionIdList, user.getTenantKey());
            for(ExpressionBaseEntity exp : expressionBaseEntityList) {
                if(exp.getDetailOption()!=null) {
                    return true;
                }
            }
            return haveDetail;
        }catch(Exception e) {
        	log.error("err", e);
            return haveDetail;
        }
    }
    /**
     * The stored entity is cloned before the name is changed, so the change log receives separate
     * before and after objects. Update-mode stamping leaves the creator and create time as they
     * were. Any exception returns false without logging.
     */
    public boolean updateConditionName(long conditionId, String conditionName, WeaUser user) {
        try {
            ConditionBaseEntity oldConditionBase = dao.getConditionBaseEntity(conditionId, user.getTenantKey());
            ConditionBaseEntity conditionBase = SerializationUtils.clone(oldConditionBase);
            conditionBase.setConditionName(conditionName);
            autoSetBaseInfo(conditionBase, user, false);
            dao.updateConditionBaseEntity(conditionBase);

            ConditionLogService conditionLogUtil=ConditionServiceFactory4Workflow.getConditionServiceManager(conditionBase.getSource());
            //记录变更日志
            conditionLogUtil.doRecordConditionLog(oldConditionBase,conditionBase, WfLogOperateType.UPDATE,user);
            return true;
        }catch(Exception e) {
            return false;
        }
    }


    /**
     * Maps each VARIABLE, FIELD or FORM_FIELD value base id, as a string, to its display text for
     * one condition. Failures are logged and give whatever was collected before them.
     */
    public Map<String, String> getPubValueBaseMap(long conditionId, WeaUser user){
        Map<String, String> valueBaseMap = new HashMap<>();
        try{
            List<ValueBaseEntity> valueBaseList = dao.getValueBaseEntity(conditionId, user.getTenantKey());
            for(ValueBaseEntity valueBase : valueBaseList){
                ConditionValueOption valueOption = valueBase.getValueOption();
                if(valueOption==ConditionValueOption.VARIABLE||valueOption==ConditionValueOption.FIELD||valueOption==ConditionValueOption.FORM_FIELD){
                    String valueBaseId = DataTransUtil.null2String(valueBase.getId());
                    String valueText = DataTransUtil.null2String(valueBase.getValueText());
                    valueBaseMap.put(valueBaseId, valueText);
                }
            }
        }catch(Exception e){
        	log.error("err", e);
        }
        return valueBaseMap;
    }

    /**
     * Same as getPubValueBaseMap, but it keeps only FUNCTION value bases.
     */
    public Map<String, String> getPubFucValueBaseMap(long conditionId, WeaUser user){
        Map<String, String> valueBaseMap = new HashMap<>();
        try{
            List<ValueBaseEntity> valueBaseList = dao.getValueBaseEntity(conditionId, user.getTenantKey());
            for(ValueBaseEntity valueBase : valueBaseList){
                ConditionValueOption valueOption = valueBase.getValueOption();
                if(valueOption==ConditionValueOption.FUNCTION){
                    String valueBaseId = DataTransUtil.null2String(valueBase.getId());
                    String valueText = DataTransUtil.null2String(valueBase.getValueText());
                    valueBaseMap.put(valueBaseId, valueText);
                }
            }
        }catch(Exception e){
        	log.error("err", e);
        }
        return valueBaseMap;
    }

    /**
     * Keyed by value id. Since the query already fixes the value id, the result has at most one
     * entry, and when several rows match, the last one read wins.
     */
    public Map<String, String> getPubContextMap(long valueBaseId, long mapId ,WeaUser user){
        Map<String, String> contextMap = new HashMap<>();
        try{
            QueryWrapper<ValueMapEntity> queryWrapper = new QueryWrapper<>();
            queryWrapper.eq("valueId",valueBaseId).eq("mapId",mapId).eq("tenant_key",user.getTenantKey()).eq("delete_type",0);
            List<ValueMapEntity> valueMapList = dao.getValueMapByWrapper(queryWrapper);
            for(ValueMapEntity valueMap :valueMapList){
                String valueBaseid = DataTransUtil.null2String(valueMap.getValueId());
                String contextId = DataTransUtil.null2String(valueMap.getContextId());
                contextMap.put(valueBaseid, contextId);
            }
        }catch(Exception e){
        	log.error("err", e);
        }
        return contextMap;
    }

    /**
     * Returns each input key, once, whose conditions hold at least one FUNCTION value. If a
     * condition belongs to several keys, only the last map entry read is kept for it. Any
     * exception gives an empty list.
     */
    public List<Long> haveFucCondition(List<Long> ConditionKeyList, WeaUser user){
        List<Long> haveFucList = new ArrayList<Long>();
        try{
            Map<Long, Long> map = new HashMap<>();
            List<Long> conditionIdList = new ArrayList<>();
            List<MapEntity> mapEntityList = dao.getMapEntityListBatch(ConditionKeyList, user.getTenantKey());
            for(MapEntity mapEntity : mapEntityList){
                map.put(mapEntity.getConditionId(), mapEntity.getMapBaseId());
                conditionIdList.add(mapEntity.getConditionId());
            }            
            if(conditionIdList.size()==0) {
                return haveFucList;
            }
            QueryWrapper<ValueBaseEntity> queryWrapper = new QueryWrapper<>();
            WorkflowPageUtil.wrapperIn(queryWrapper, "conditionId", conditionIdList);
            queryWrapper.eq("valueOption",ConditionValueOption.FUNCTION.getType()).eq("delete_type",0).eq("tenant_key",user.getTenantKey());
            List<ValueBaseEntity> valueBaseList = dao.getValueBaseByWrapper(queryWrapper);
            for(ValueBaseEntity valueBase : valueBaseList){
                Long conditionKey = map.get(valueBase.getConditionId());
                if(conditionKey!=null &&!haveFucList.contains(conditionKey)) {
                    haveFucList.add(conditionKey);
                }
            }
        }catch(Exception e){
        	log.error("err", e);
        	return new ArrayList<Long>();
        }
        return haveFucList;
    }

    /**
     * With isConditionKey false, the input and the output are condition ids. Otherwise they are
     * map base keys, resolved through the map entries. FIELD and VARIABLE values always need
     * mapping, while a FUNCTION value needs it only when its function declares at least one
     * parameter.
     */
    public List<Long> needMappingCondition(List<Long> conditionKeyList, WeaUser user, boolean isConditionKey){
        List<Long> needMappingList = new ArrayList<Long>();
        try{
            Map<Long, Long> map = new HashMap<>();
            List<Long> conditionIdList = new ArrayList<>();
            if(!isConditionKey) {
                conditionIdList = conditionKeyList;
            }else {
                List<MapEntity> mapEntityList = dao.getMapEntityListBatch(conditionKeyList, user.getTenantKey());
                for(MapEntity mapEntity : mapEntityList){
                    map.put(mapEntity.getConditionId(), mapEntity.getMapBaseId());
                    conditionIdList.add(mapEntity.getConditionId());
                }
            }
            if(conditionIdList.size()==0) {
                return needMappingList;
            }
            QueryWrapper<ValueBaseEntity> queryWrapper = new QueryWrapper<>();
            List<Integer> valueOptionList = new ArrayList<>();
            valueOptionList.add(ConditionValueOption.FUNCTION.getType());
            valueOptionList.add(ConditionValueOption.FIELD.getType());
            valueOptionList.add(ConditionValueOption.VARIABLE.getType());
            WorkflowPageUtil.wrapperIn(queryWrapper, "conditionId", conditionIdList);
            WorkflowPageUtil.wrapperIn(queryWrapper, "valueOption", valueOptionList);
            queryWrapper.eq("delete_type",0).eq("tenant_key",user.getTenantKey());
            List<ValueBaseEntity> valueBaseList = dao.getValueBaseByWrapper(queryWrapper);
            if(valueBaseList!=null&&valueBaseList.size()>0) {
                for(ValueBaseEntity valueBase : valueBaseList){
                    boolean needMapping = false;
                    if(valueBase.getValueOption()==ConditionValueOption.FUNCTION) {
                        long functionId = DataTransUtil.getLongValue(valueBase.getValue());
                        List<FunctionSetDetailEntity> functionSetParamList = functionService.getFunctionSetParamList(functionId);
                      if(functionSetParamList!=null&&functionSetParamList.size()>0) {
                          needMapping = true;
                      }
                    }else {
                        needMapping = true;
                    }
                    if(needMapping) {
                        Long conditionKey = null;
                        if(isConditionKey) {
                            conditionKey = map.get(valueBase.getConditionId());
                        }else {
                            conditionKey = valueBase.getConditionId();
                        }
                        if(conditionKey!=null &&!needMappingList.contains(conditionKey)) {
                            needMappingList.add(conditionKey);
                        }
                    }
                }
            }
        }catch(Exception e){
        	log.error("err", e);
        	return new ArrayList<Long>();
        }
        return needMappingList;
    }

    /**
     * Treats the input as map base keys.
     */
    public List<Long> needMappingCondition(List<Long> ConditionKeyList, WeaUser user){
        return needMappingCondition(ConditionKeyList, user, true);
    }

    /**
     * A value naming a known system variable is never a variable. Otherwise a negative numeric
     * value is one, so -3 is a variable unless -3 is a system variable type, and 12 is not.
     */
    public static boolean isVar(Object var){
        if(ConditionSystemVariable.getConditionSystemVariable((int) DataTransUtil.getLongValue(var))!=null)
            return false;
        return DataTransUtil.getLongValue(DataTransUtil.null2String(var), 0)<0;
    }

    /**
     * Asks the condition service for a new key, marking it as a new source and passing sourceId
     * only when it is positive, then saves one condition holding the expression under that key. If
     * the key request fails the result is -1; if saving fails after the key was obtained, that key
     * is still returned.
     */
    public long createCondition(ConditionSource source, String sourceName, ExpressionEntity expression, WeaUser user, Map<String, String> contextMap){
        long conditionKey = -1;
        try{
            Map<String, Object> params =new HashMap<>();
            params.put("newSource", true);
            params.put("source", source.getType());
            long sourceId = DataTransUtil.getLongValue(contextMap.get("sourceId"));
            if(sourceId>0)
                params.put("sourceId", sourceId);
            Map<String, Object> conditionSetMap = ServiceUtil.getService(ConditionServiceImpl.class).getConditionSet(params, user);

            conditionKey = DataTransUtil.getLongValue(conditionSetMap.get("conditionKey"));

            ConditionBaseEntity conditionBase = new ConditionBaseEntity();
            conditionBase.setSource(source);
            conditionBase.setConditionName(sourceName);
            conditionBase.setExpressionEntity(expression);
            conditionBase.setTenantKey(user.getTenantKey());
            autoSetBaseInfo(conditionBase, user);

            MapEntity mapEntity = new MapEntity();
            mapEntity.setMapBaseId(conditionKey);
            mapEntity.setConditionBaseEntity(conditionBase);
            mapEntity.setTenantKey(user.getTenantKey());
            mapEntity.setContextMap(contextMap);
            autoSetBaseInfo(mapEntity, user);
            ServiceUtil.getService(ConditionServiceImpl.class).saveCondition(mapEntity, contextMap, user);
        }catch(Exception e){
        	log.error("err", e);
        }
        return conditionKey;
    }

    /**
     * Creates the condition with an empty name.
     */
    public long createCondition(ConditionSource source, ExpressionEntity expression, WeaUser user, Map<String, String> contextMap){
        return createCondition(source,"", expression,user, contextMap);
    }

    /**
     * Passes the sync request to the manager for the source type given in params. Any exception is
     * logged and gives false.
     */
    public boolean asynConditionSet(Map<String, Object> params, WeaUser user){
        try{
            ConditionSource source = ConditionSource.getRuleSource(DataTransUtil.getIntValue(params.get("source")));
            ConditionServiceManager conditionServiceManager = ConditionServiceFactory4Workflow.getConditionServiceManager(source);
            return conditionServiceManager.syncCondition(params, user);
        }catch(Exception e){
        	log.error("err", e);
        }
        return false;
    }

    /**
     * 根据conditionKeyList获取条件中取值方式为表单字段、变量或字段的值映射
     */
    public List<ValueMapEntity> getHasVarEntityByConditionKey(List<Long> conditionKeyList, WeaUser user){
        // Resolves keys to condition ids through the map list, keeps the FORM_FIELD, VARIABLE and
        // FIELD value bases, and returns their value maps restricted to the given keys. A shared
        // condition's value maps from other sets are therefore left out. Null or empty input, no
        // matches, or an exception give an empty list.
        try{
            if(conditionKeyList!=null&&conditionKeyList.size()>0){
                QueryWrapper<ConditionBaseEntity> queryWrapper = new QueryWrapper<>();
                WorkflowPageUtil.wrapperIn(queryWrapper,"mapBaseId",conditionKeyList);
                queryWrapper.eq("delete_type",0).eq("tenant_key",user.getTenantKey());
                List<Long> conditionIdList = dao.getMapListConditionId(queryWrapper);
                log.info("conditionIdList:{}", conditionIdList);
                if(conditionIdList!=null&&conditionIdList.size()>0){
                    QueryWrapper<ValueBaseEntity> valueBaseWrapper = new QueryWrapper<>();
                    List<Integer> valueOptionList = new ArrayList<>();
                    valueOptionList.add(ConditionValueOption.FORM_FIELD.getType());
                    valueOptionList.add(ConditionValueOption.VARIABLE.getType());
                    valueOptionList.add(ConditionValueOption.FIELD.getType());
                    WorkflowPageUtil.wrapperIn(valueBaseWrapper,"valueOption",valueOptionList);
                    WorkflowPageUtil.wrapperIn(valueBaseWrapper,"conditionId",conditionIdList);
                    valueBaseWrapper.eq("delete_type",0).eq("tenant_key",user.getTenantKey());
                    List<ValueBaseEntity> valueBaseList = dao.getValueBaseByWrapper(valueBaseWrapper);
                    List<Long> valueBaseIdList = new ArrayList<>();
                    if(valueBaseList!=null){
                        for(ValueBaseEntity valueBase : valueBaseList){
                            valueBaseIdList.add(valueBase.getId());
                        }
                    }
                    if(valueBaseIdList.size()>0){
                        QueryWrapper<ValueMapEntity> valueMapWrapper = new QueryWrapper<>();
                        WorkflowPageUtil.wrapperIn(valueMapWrapper,"valueId",valueBaseIdList);
                        WorkflowPageUtil.wrapperIn(valueMapWrapper,"mapbaseId",conditionKeyList);
                        valueMapWrapper.eq("tenant_key",user.getTenantKey()).eq("delete_type",0);
                        List<ValueMapEntity> valueMapList = dao.getValueMapByWrapper(valueMapWrapper);
                        if(valueMapList!=null){
                            return valueMapList;
                        }

                    }
                }
            }
        }catch(Exception e){
        	log.error("err", e);
        }

        return new ArrayList<>();
    }

    /**
     * Groups value map ids by the variable they reference. A context id is read as a number with
     * default 0 and kept only when isVar accepts it, so the keys are variable ids.
     */
    public Map<Long, List<Long>> getVarByConditionKey(List<Long> conditionKeyList, WeaUser user){
        Map<Long,List<Long>> varIdMaps = new HashMap<>();
        try{
            List<ValueMapEntity> valueMapList = getHasVarEntityByConditionKey(conditionKeyList, user);
            if(valueMapList!=null){
                for(ValueMapEntity valueMap : valueMapList){
                    long contextId = DataTransUtil.getLongValue(valueMap.getContextId(),0);
                    if(isVar(contextId)){
                        if(!varIdMaps.containsKey(contextId)){
                            varIdMaps.put(contextId, new ArrayList<>());
                        }
                        varIdMaps.get(contextId).add(valueMap.getId());
                    }
                }
            }
            log.info("varIdMaps:{}", varIdMaps);
        }catch(Exception e){
        	log.error("err", e);
        }
        return varIdMaps;
    }

    /**
     * True when the single key's conditions reference at least one variable through a value map.
     */
    public boolean checkHasVariableByConditionKey(Long conditionKey, WeaUser user){
        List<Long> conditionKeyList = new ArrayList<>();
        conditionKeyList.add(conditionKey);
        Map<Long, List<Long>> varMap = getVarByConditionKey(conditionKeyList, user);
        if(varMap != null && varMap.size() != 0) {
            return true;
        }
        return false;
    }

    /**
     * Every input key appears in the result. Keys with a variable-valued value map get true, and
     * all others are filled in as false.
     */
    public Map<Long, Boolean> checkHasVariableByConditionKeyList(List<Long> conditionKeyList, WeaUser user){
        List<ValueMapEntity> valueMapList = getHasVarEntityByConditionKey(conditionKeyList, user);
        Map<Long, Boolean> map = new HashMap<>();
        if(valueMapList!=null) {
            for(ValueMapEntity valueMap : valueMapList) {
                long conditionKey = valueMap.getMapBaseId();
                long contextId = DataTransUtil.getLongValue(valueMap.getContextId(),0);
                if(isVar(contextId)) {
                    map.put(conditionKey, true);
                }
            }
        }
        for(Long conditionKey : conditionKeyList) {
            if(!map.containsKey(conditionKey)) {
                map.put(conditionKey, false);
            }
        }
        return map;
    }


    /**
     * The list version puts every input key into its map, so the lookup here finds the key.
     */
    public boolean checkHasField(Long conditionKey, WeaUser user){
        List<Long> conditionKeyList = new ArrayList<>();
        conditionKeyList.add(conditionKey);
        Map<Long, Boolean> map = checkHasField(conditionKeyList, user);
        return map.get(conditionKey);
    }

    /**
     * A key gets true once any of its value maps has a non-empty context that is not a variable;
     * later rows for that key are skipped. The id before '_' is tested, so "12_x" counts as field
     * 12, while "-5" is a variable and does not count. Keys never marked get false.
     */
    public Map<Long, Boolean> checkHasField(List<Long> conditionKeyList, WeaUser user){
        List<ValueMapEntity> valueMapList = getHasVarEntityByConditionKey(conditionKeyList, user);
        Map<Long, Boolean> map = new HashMap<>();
        if(valueMapList!=null) {
            for(ValueMapEntity valueMap : valueMapList) {
                long conditionKey = valueMap.getMapBaseId();
                if(map.containsKey(conditionKey)) {
                    continue;
                }
                String contextId = DataTransUtil.null2String(valueMap.getContextId());
                if(contextId.indexOf("_")>-1) {
                    contextId = contextId.split("_")[0];
                }
                if(!isVar(contextId)&& !"".equals(contextId)) {
                    map.put(conditionKey, true);
                }
            }
        }
        for(Long conditionKey : conditionKeyList) {
            if(!map.containsKey(conditionKey)) {
                map.put(conditionKey, false);
            }
        }
        return map;
    }

    /**
     * Starts from the ids returned by GetContextListCmd, then adds the values of SYSTEM_VARIABLE
     * value bases under the same keys, skipping ids already present. An exception returns whatever
     * was collected up to that point.
     */
    public List<Long> getAllContextId(List<Long> conditionKeyList, WeaUser user) {
        List<Long> contextIdList = new ArrayList<>();
        try {
            contextIdList =  CommandExecutorUtil.execute(new GetContextListCmd(conditionKeyList,user));
            QueryWrapper<ConditionBaseEntity> conditionBaseWrapper = new QueryWrapper<>();
            WorkflowPageUtil.wrapperIn(conditionBaseWrapper,"mapBaseId",conditionKeyList);
            conditionBaseWrapper.eq("delete_type",0).eq("tenant_key",user.getTenantKey());
            List<Long> conditionIdList = dao.getMapListConditionId(conditionBaseWrapper);
            QueryWrapper<ValueBaseEntity> valueBaseWrapper = new QueryWrapper<>();
            WorkflowPageUtil.wrapperIn(valueBaseWrapper,"conditionId",conditionIdList);
            valueBaseWrapper.eq("valueOption",ConditionValueOption.SYSTEM_VARIABLE.getType()).eq("delete_type",0).eq("tenant_key",user.getTenantKey());
            List<ValueBaseEntity> valueBaseList = dao.getValueBaseByWrapper(valueBaseWrapper);
            for(ValueBaseEntity valueBase : valueBaseList){
                String value = valueBase.getValue();
                if( ! "".equals(value) && !contextIdList.contains(DataTransUtil.getLongValue(value))){
                    contextIdList.add(DataTransUtil.getLongValue(value));
                }
            }
        }catch(Exception e) {
        	log.error("err", e);
        }
        return contextIdList;
    }
    
    /**
     * Works on already loaded entities without querying. It gathers context ids from every value
     * map plus the system variable values found in each condition's expression tree, and a set
     * removes duplicates, so the output order is not kept.
     */
    public List<Long> getAllContextId(List<MapBaseEntity> mapBaseList) {
    	Set<Long> contextList = new HashSet<>();
        try {
            for(MapBaseEntity mapBase : mapBaseList) {
            	List<MapEntity> mapList = mapBase.getMapEntityList();
            	if(mapList == null) {
            		continue;
            	}
            	for(MapEntity mapEntity : mapList) {
                	List<ValueMapEntity> valueMapList = mapEntity.getValueMapEntityList();
                	if(valueMapList ==  null) {
                		continue;
                	}
                	for(ValueMapEntity valueMap : valueMapList) {
                		String context = DataTransUtil.null2String(valueMap.getContextId());
                		if("".equals(context)) {
                			continue;
                		}
                		// A comma list adds each item parsed on its own. An item carrying a level
                		// suffix has both suffix texts removed before parsing, another '_' form
                		// adds the id before the first '_', and a plain value is parsed whole.
                		if(context.contains(",")) {
                			for(String contextId:Arrays.asList(context.split(","))) {
                				contextList.add(DataTransUtil.getLongValue(contextId));
                			}
                		}else if(context.contains("_levelMax") || context.contains("_levelMax")) {
                			contextList.add(DataTransUtil.getLongValue(context.replace("_levelMax", "").replace("_levelMin", "")));
                		}else if(context.contains("_")) {
                			contextList.add(DataTransUtil.getLongValue(context.split("_")[0]));
                		}else {
                			contextList.add(DataTransUtil.getLongValue(context));
                		}
                	}
                	ConditionBaseEntity conditionBase = mapEntity.getConditionBaseEntity();
                	if(conditionBase != null) {
                		ExpressionEntity expression = conditionBase.getExpressionEntity();
                		if(expression != null && expression.getChildrens() != null) {
                			contextList.addAll(getContextByExp(expression));
                		}
                    }
                }
            }
        }catch(Exception e) {
        	log.error("err", e);
        }
        return new ArrayList<>(contextList);
    }
    
    /**
     * Walks the expression tree depth-first. Nested expressions are searched recursively, and each
     * expression base adds the non-empty values of its data value and of both element values when
     * they are SYSTEM_VARIABLE. Duplicates are kept. Any exception returns what was collected so
     * far.
     */
    public List<Long> getContextByExp(ExpressionEntity expression){
    	List<Long> contextList = new ArrayList<>();
    	try {
    		List<Object> childrens = expression.getChildrens();
    		for(Object child : childrens) {
    			if(child instanceof ExpressionEntity) {
    				contextList.addAll(getContextByExp((ExpressionEntity)child));
    			}else if(child instanceof ExpressionBaseEntity) {
    				ExpressionBaseEntity expBase = (ExpressionBaseEntity)child;
    				ValueBaseEntity dataValue = expBase.getDataValueEntity();
    				ValueBaseEntity elementValue1 = expBase.getElementValue1();
    				ValueBaseEntity elementValue2 = expBase.getElementValue2();
    				if(dataValue != null && dataValue.getValueOption()==ConditionValueOption.SYSTEM_VARIABLE && !"".equals(DataTransUtil.null2String(dataValue.getValue()))) {
    					contextList.add(DataTransUtil.getLongValue(dataValue.getValue()));
    				}
    				if(elementValue1 != null && elementValue1.getValueOption()==ConditionValueOption.SYSTEM_VARIABLE && !"".equals(DataTransUtil.null2String(elementValue1.getValue()))) {
    					contextList.add(DataTransUtil.getLongValue(elementValue1.getValue()));
    				}
    				if(elementValue2 != null && elementValue2.getValueOption()==ConditionValueOption.SYSTEM_VARIABLE && !"".equals(DataTransUtil.null2String(elementValue2.getValue()))) {
    					contextList.add(DataTransUtil.getLongValue(elementValue2.getValue()));
    				}
    			}
    		}
    	}catch(Exception e) {
    		log.error("err", e);
    	}
    	return contextList;
    }

    /**
     * Loads the full map bases for the keys and builds their log strings. A failure while loading
     * gives an empty map.
     */
    public Map<Long, String> getConditionCnLogStrById(List<Long> conditionKeyList, WeaUser user){
        Map<Long, String> map = new HashMap<>();
        try{
            List<MapBaseEntity> mapBaseEntityList = conditionService.getMapBaseEntityList(conditionKeyList, user);
           return getConditionCnLogStr(mapBaseEntityList, user);
        }catch(Exception e){
        	log.error("err", e);
            return map;
        }
    }

    /**
     * Builds one log string per map base id. An exception stops the loop, and the entries built so
     * far are returned.
     */
    public Map<Long, String> getConditionCnLogStr(List<MapBaseEntity> mapBaseList, WeaUser user){
        Map<Long, String> map = new HashMap<>();
        try{
            for(MapBaseEntity mapBase : mapBaseList){
                map.put(mapBase.getId(), getConditionCnLogStr(mapBase, user));
            }
        }catch(Exception e){
        	log.error("err", e);
        }
        return map;
    }

    /**
     * Joins the conditions' texts with " AND " or " OR " depending on the relation. A condition
     * with a stored sqlWhere uses its saved text instead of one generated from its expression.
     * More than one condition is wrapped in parentheses, so "A" and "B" under OR give "(A OR B)".
     * A null map list ends in the catch and gives "".
     */
    public String getConditionCnLogStr(MapBaseEntity mapBase, WeaUser user){
        List<MapEntity> mapList = mapBase.getMapEntityList();
        String conditionCn = "";
        try{
            StringBuilder sBuilder = new StringBuilder();
            String relation = mapBase.getRelation()==ConditionRelation.OR?" OR ":" AND ";
            if(mapList!=null) {
            	for(int i=0; i<mapList.size(); i++){
                    if(i>0)
                        sBuilder.append(relation);
                    ConditionBaseEntity conditionBase = mapList.get(i).getConditionBaseEntity();
                    String sqlwhere = DataTransUtil.null2String(conditionBase.getSqlWhere());
                    String expressionCn = "";
                    if("".equals(sqlwhere)){
                        expressionCn =  new ConditionSetManager(dao, user).getConditionCnLogStr(conditionBase.getExpressionEntity());
                    }else{
                        expressionCn = DataTransUtil.null2String(conditionBase.getConditionCn());
                    }
                    sBuilder.append(expressionCn);
                }
            }
            if(mapList.size()>1){
                conditionCn = "(" +sBuilder +")";
            }else{
                conditionCn = sBuilder.toString();
            }
        }catch(Exception e){
        	log.error("err", e);
        }
        return conditionCn;
    }

    /**
     * Translates one log string with a fresh, uncached manager.
     */
    public String transConditionCnLogStr(String conditionCnLogStr, WeaUser user){
        return new ConditionSetManager(dao, user).transConditionCnLogStr(conditionCnLogStr);
    }

    /**
     * Translates every entry with one shared manager whose cache is on, and clears that cache
     * after the loop. An exception returns only the entries already translated.
     */
    public Map<Long, String> transConditionCnLogStr(Map<Long, String> conditionCnLogStrMap, WeaUser user){
        Map<Long, String> map = new HashMap<>();
        try{
            Iterator<Map.Entry<Long, String>> it = conditionCnLogStrMap.entrySet().iterator();
            ConditionSetManager conditionSetManager = new ConditionSetManager(dao, user);
            conditionSetManager.setCache(true);
            while(it.hasNext()){
                Map.Entry<Long, String> entry = it.next();
                map.put(entry.getKey(), conditionSetManager.transConditionCnLogStr(entry.getValue()));
            }
            conditionSetManager.clear();
        }catch(Exception e){
        	log.error("err", e);
        }
        return map;
    }

    /**
     * Builds text the same way as getConditionCnLogStr, but through a manager carrying
     * valueKeyMap. The joined string, or "" when building it failed, is then passed through the
     * same manager's log string translation.
     */
    public String getConditionCnShowData(MapBaseEntity mapBase, WeaUser user, Map<String, Object> valueKeyMap){
        ConditionSetManager conditionSetManager = new ConditionSetManager(dao, user);
        conditionSetManager.setValueKeyMap(valueKeyMap);
        List<MapEntity> mapList = mapBase.getMapEntityList();
        String conditionCn = "";
        try{
            StringBuilder sBuilder = new StringBuilder();
            String relation = mapBase.getRelation()==ConditionRelation.OR?" OR ":" AND ";
            for(int i=0; i<mapList.size(); i++){
                if(i>0)
                    sBuilder.append(relation);
                ConditionBaseEntity conditionBase = mapList.get(i).getConditionBaseEntity();
                String sqlwhere = DataTransUtil.null2String(conditionBase.getSqlWhere());
                String expressionCn = "";
                if("".equals(sqlwhere)){
                    expressionCn =  conditionSetManager.getConditionCnShowData(conditionBase.getExpressionEntity());
                }else{
                    expressionCn = DataTransUtil.null2String(conditionBase.getConditionCn());
                }
                sBuilder.append(expressionCn);
            }
            if(mapList.size()>1){
                conditionCn = "(" +sBuilder +")";
            }else{
                conditionCn = sBuilder.toString();
            }
        }catch(Exception e){
        	log.error("err", e);
        }
        return conditionSetManager.transConditionCnLogStr(conditionCn);
    }
}
