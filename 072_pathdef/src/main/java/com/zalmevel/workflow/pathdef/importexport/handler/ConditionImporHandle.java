/*
 * Prepares and undoes workflow condition data around an installer import, keyed per task and
 * export. execute finds the expression, expression-base and value-base rows tied to the incoming
 * condition ids, records their ids in the module cache and deletes them. rollback reads those
 * cached ids back to restore the rows, then reverses the cached value-map changes and restores the
 * cached map-base rows. preHandle deletes map-base rows of conditional public groups and, for
 * imports from another team, marks value-base rows with datasrc 3, while updateValueMap rewrites
 * value-map ids for public conditions and caches what it changed. All cache keys follow
 * taskId_newExportId_suffix, so rollback finds only what earlier steps stored under the same task
 * and export ids.
 */
package com.zalmevel.workflow.pathdef.importexport.handler;

import com.zalmevel.common.cache.base.BaseCache;
import com.zalmevel.ebuilder.common.installer.handle.context.EbFailCallbackInstallerServiceContext;
import com.zalmevel.ebuilder.common.installer.handle.context.EbPreInstallerServiceContext;
import com.zalmevel.ebuilder.common.installer.handle.context.EbPreMainInstallerServiceContext;
import com.zalmevel.workflow.common.constant.cache.WfpModuleCacheKey;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.pathdef.importexport.dao.ImportDao;
import com.zalmevel.workflow.rule.common.constant.ConditionSource;
import com.zalmevel.workflow.rule.common.entity.ExpressionBaseEntity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Collectors;

import org.apache.commons.collections.map.CaseInsensitiveMap;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * A Spring component that uses the injected ImportDao for table access and BaseCache for the state
 * carried between install phases.
 */
@Component
public class ConditionImporHandle {

    Logger logger = LoggerFactory.getLogger(ConditionImporHandle.class);

    @Autowired
    ImportDao importDao;

    @Autowired
    BaseCache baseCache;
    /**
     * 暂停表达式（查询表达式id存入缓存 -- 回滚用，需要恢复的id）
     * @param ebPreMainInstallerServiceContext
     * @return
     */
    public Boolean execute(EbPreMainInstallerServiceContext ebPreMainInstallerServiceContext) {
        // Builds a one-line trace of keys and ids; the finally block logs it even when a step
        // throws, so the log shows how far the method got.
        StringBuilder sb = new StringBuilder();
        try {
            String moduleKey = WfpModuleCacheKey.getModuleCacheKey();
            String taskId = DataTransUtil.null2String(ebPreMainInstallerServiceContext.getTaskId());
            String newExportId = ebPreMainInstallerServiceContext.getNewExportId();
            String tenantKey = ebPreMainInstallerServiceContext.getTenantKey();
            sb.append(moduleKey + "_" + taskId + "_" + newExportId + "_" + tenantKey + ";");
            Map<String, List<Map<String, Object>>> dataMap = ebPreMainInstallerServiceContext.getDataMap();
            // If the table is absent this is null, which getValueIds turns into an empty list, so
            // the table is skipped and logged as expNodata.
            List<Map<String, Object>> exps = dataMap.get("wfr_expressions");
            //取条件id
            List<Long> conditionIds = getValueIds(exps, "conditionid");
            if (conditionIds != null && conditionIds.size() > 0) {
                List<Long> expressionsIds = importDao.getExpressionsIdByConditionIds(conditionIds, tenantKey);
                // The ids are looked up and cached before the delete below, so they survive for
                // rollback; the list is stored as a comma-joined string, e.g. [7, 9] becomes
                // "7,9", which getIds splits back.
                baseCache.set(moduleKey, taskId + "_" + newExportId + "_expressionsIds", StringUtils.join(expressionsIds,","));
                //删除
                importDao.deleteExpressionsByConditionIds(conditionIds, tenantKey);
                sb.append(conditionIds).append(";").append(expressionsIds).append(";");
            } else {
                sb.append("expNodata;");
            }
            List<Map<String, Object>> expBases = dataMap.get("wfr_expressionbase");
            // The same variable is reused, but each table builds its condition id list from its
            // own rows.
            conditionIds = getValueIds(expBases, "conditionid");
            if (conditionIds != null && conditionIds.size() > 0) {
                List<Long> expressionBaseIds = importDao.getExpressionBaseIdByConditionIds(conditionIds, tenantKey);
                baseCache.set(moduleKey, taskId + "_" + newExportId + "_expressionBaseIds", StringUtils.join(expressionBaseIds,","));
                //删除
                importDao.deleteExpressionBaseByConditionIds(conditionIds, tenantKey);
                sb.append(conditionIds).append(";").append(expressionBaseIds).append(";");
            } else {
                sb.append("expBaseNodata;");
            }
            List<Map<String, Object>> valueBases = dataMap.get("wfr_valuebase");
            conditionIds = getValueIds(valueBases, "conditionid");
            if (conditionIds != null && conditionIds.size() > 0) {
                List<Long> valueBaseIds = importDao.getValueBaseIdByConditionIds(conditionIds, tenantKey);
                baseCache.set(moduleKey, taskId + "_" + newExportId + "_valueBaseIds", StringUtils.join(valueBaseIds,","));
                //删除
                importDao.deleteValueBaseByConditionIds(conditionIds, tenantKey);
                sb.append(conditionIds).append(";").append(valueBaseIds).append(";");
            } else {
                sb.append("valueBaseNodata;");
            }
        } catch (Exception e) {
            logger.error("err", e);
        } finally {
            logger.info(sb.toString());
        }
        // Exceptions are only logged, so true comes back whether or not the lookups, cache writes
        // and deletes succeeded.
        return true;
    }

    /**
     * 暂停表达式回滚(恢复缓存中记录的表达式、值、字典选中项及分组映射数据)
     * @param ebFailCallbackInstallerServiceContext
     * @return
     */
    public Boolean rollback(EbFailCallbackInstallerServiceContext ebFailCallbackInstallerServiceContext) {
        StringBuilder sb = new StringBuilder();
        try {
            String moduleKey = WfpModuleCacheKey.getModuleCacheKey();
            String taskId = DataTransUtil.null2String(ebFailCallbackInstallerServiceContext.getTaskId());
            String newExportId = ebFailCallbackInstallerServiceContext.getNewExportId();
            String tenantKey = ebFailCallbackInstallerServiceContext.getTenantKey();
            sb.append(moduleKey + "_" + taskId + "_" + newExportId + "_" + tenantKey + ";");
            // getIds returns an empty list when the key is missing, so a table that execute never
            // touched is skipped and logged as Nodata.
            List<Long> ids = getIds(moduleKey, taskId + "_" + newExportId + "_expressionsIds");
            if (ids != null && ids.size() > 0) {
                // Restores the rows that execute deleted; the cache key is removed only after this
                // call returns, so a throwing update leaves the key in place.
                importDao.updateExpressionsByIds(ids, tenantKey);
                baseCache.del(moduleKey, taskId + "_" + newExportId + "_expressionsIds");
                sb.append(ids).append(";");
            } else {
                sb.append("expNodata;");
            }
            ids = getIds(moduleKey, taskId + "_" + newExportId + "_expressionBaseIds");
            if (ids != null && ids.size() > 0) {
                importDao.updateExpressionBaseByIds(ids, tenantKey);
                baseCache.del(moduleKey, taskId + "_" + newExportId + "_expressionBaseIds");
                sb.append(ids).append(";");
            } else {
                sb.append("expBaseNodata;");
            }
            ids = getIds(moduleKey, taskId + "_" + newExportId + "_valueBaseIds");
            if (ids != null && ids.size() > 0) {
                importDao.updateValueBaseByIds(ids, tenantKey);
                baseCache.del(moduleKey, taskId + "_" + newExportId + "_valueBaseIds");
                sb.append(ids).append(";");
            } else {
                sb.append("valueBaseNodata;");
            }
            // updateValueMap stores this map with the original value id as key and the new value
            // id as value.
            Object updateIdMapObj = baseCache.get(moduleKey, taskId + "_" + newExportId + "_updateIdMap");
            //修改表达式字典表的选中项ID值
            if (updateIdMapObj instanceof Map) {
                Map<Long, Long> updateIdMap = (Map<Long, Long>) updateIdMapObj;
                for (Iterator<Map.Entry<Long, Long>> it = updateIdMap.entrySet().iterator(); it.hasNext(); ) {
                    Map.Entry<Long, Long> entry = it.next();
                    // The arguments go in reverse order compared with updateValueMap's call,
                    // turning each rewritten id back; e.g. entry 40→140 is passed as (140, 40).
                    importDao.updateValueMapValueId(entry.getValue(), entry.getKey(), tenantKey);
                }
                sb.append("updateIdMap:").append(updateIdMap).append(";");
            } else {
                sb.append("updateIdMapNodata;");
            }
            // Written by deleteMapBase; its oldMapBaseIds list holds the map-base ids deleted
            // there, and a missing map, a non-list value or an empty list skips the restore.
            Object mapBaseIdMapObj = baseCache.get(moduleKey, taskId + "_" + newExportId + "_rollBackMapBaseIdMap");
            if (mapBaseIdMapObj instanceof Map) {
                Map<String, Object> mapBaseIdMap = (Map<String, Object>) mapBaseIdMapObj;
                Object oldMapBaseIds = mapBaseIdMap.get("oldMapBaseIds");
                if (oldMapBaseIds instanceof List) {
                    List<Long> list = (List<Long>) oldMapBaseIds;
                    if (list.size() > 0) {
                        importDao.updateMapBaseByIds(list, tenantKey);
                    }
                }
            }
        } catch (Exception e) {
            logger.error("err", e);
        } finally {
            logger.info(sb.toString());
        }
        return true;
    }

    /**
     * Collects positive ids from one column of each row; a null list gives an empty list, and rows
     * whose value converts to zero or less are skipped.
     */
    private List<Long> getValueIds(List<Map<String, Object>> datas, String column) {
        List<Long> valueIds = new ArrayList<>();
        if (datas == null) {
            return valueIds;
        }
        for (Map<String, Object> data : datas) {
            // Wrapping the row makes the column lookup ignore case, so a row keyed "ConditionId"
            // still matches "conditionid".
            CaseInsensitiveMap insensitiveMap = new CaseInsensitiveMap(data);
            long id = DataTransUtil.getLongValue(insensitiveMap.get(column));
            if (id > 0L) {
                valueIds.add(id);
            }
        }
        return valueIds;
    }

    /**
     * Parses a comma-joined id string stored by execute back into longs, keeping only ids above
     * zero; a missing or empty cache value gives an empty list.
     */
    private List<Long> getIds(String moduleKey, String key) {
        String idStr = DataTransUtil.null2String(baseCache.get(moduleKey,  key));
        if (!"".equals(idStr)) {
            List<Long> ids = new ArrayList<>();
            String[] expIdArr = idStr.split(",");
            for (String expId : expIdArr) {
                long id = DataTransUtil.getLongValue(expId);
                if (id > 0L) {
                    ids.add(id);
                }
            }
            return ids;
        }
        return new ArrayList<>();
    }

    /**
     * 处理数据执行前上下文
     * @param ebPreInstallerContext
     */
    public void preHandle(EbPreInstallerServiceContext ebPreInstallerContext) {
        //删除被删除的分组
        deleteMapBase(ebPreInstallerContext);
        //更新动态值：如果是同一个团队的不需要处理，如果不是同一个团队，需要将datasrc改为3。
        updateValueBase(ebPreInstallerContext);
    }

    /**
     * 处理数据执行后上下文
     * @param ebPreInstallerContext
     */
    public void updateValueMap(EbPreInstallerServiceContext ebPreInstallerContext) {
        StringBuilder sb = new StringBuilder();
        try {
            String moduleKey = WfpModuleCacheKey.getModuleCacheKey();
            String taskId = DataTransUtil.null2String(ebPreInstallerContext.getTaskId());
            String newExportId = ebPreInstallerContext.getNewExportId();
            String tenantKey = ebPreInstallerContext.getTenantKey();
            sb.append(moduleKey + "_" + taskId + "_" + newExportId + "_" + tenantKey + ";");
            Map<String, List<Map<String, Object>>> dataMap = ebPreInstallerContext.getDataMap();
            Map<String, Map<Object, Object>> idMap = ebPreInstallerContext.getIdMap();
            Map<String, Map<Object, Object>> oldIdDbIdMap = ebPreInstallerContext.getOldIdDbIdMap();
            Map<Long,Long> valueBaseOldIdMap = new HashMap<>();
            // oldIdDbIdMap may be null as a whole; in that case, or when it has no value-base
            // entries, valueBaseOldIdMap stays empty and only oldValueBaseIds can select rows
            // below.
            Map<Object, Object> valueBaseOldIdMapTmp = Objects.isNull(oldIdDbIdMap) ? null : oldIdDbIdMap.get("wfr_valuebase");
            if (valueBaseOldIdMapTmp != null && valueBaseOldIdMapTmp.size() > 0){
                // Keys and values are converted to long so later lookups with a long valueId can
                // match.
                valueBaseOldIdMap = valueBaseOldIdMapTmp.entrySet().stream().collect(Collectors.toMap(entry -> DataTransUtil.getLongValue(entry.getKey()), entry -> DataTransUtil.getLongValue(entry.getValue())));
            }
            sb.append("#valueBaseOldIdMap:").append(valueBaseOldIdMap);
            //获取公用条件
            List<Long> pubConditionIds = new ArrayList<>();
            // Without conditionbase rows there is nothing to remap, and the method returns before
            // touching value maps or the cache.
            List<Map<String, Object>> conditionBases = dataMap.get("wfr_conditionbase");
            if (conditionBases == null) {
                sb.append("#conditionBases is null");
                return;
            }
            for (Map<String, Object> conditionBase : conditionBases) {
                // Only condition rows whose source code maps to a public ConditionSource are kept;
                // a code with no match gives null and is skipped.
                ConditionSource source = ConditionSource.getRuleSource(DataTransUtil.getIntValue(conditionBase.get("source")));
                if (source != null && source.isPublicSource()) {
                    long conditionId = DataTransUtil.getLongValue(conditionBase.get("id"));
                    if (conditionId > 0) {
                        pubConditionIds.add(conditionId);
                    }
                }
            }
            sb.append("#pubConditionIds:").append(pubConditionIds);
            //查询出旧的条件id
            List<Long> oldPubConditionIds = new ArrayList<>();
            Map<Object, Object> map = idMap.get("wfr_conditionbase");
            if (map == null){
                sb.append("#conditionBaseIdmap is null");
                return;
            }
            // The id map is inverted, value to key, so each id read from the conditionbase rows
            // can be looked up; e.g. an entry 5→105 lets row id 105 give 5.
            Map<Long, Long> conditionBaseIdMap = map.entrySet().stream().collect(Collectors.toMap(entry -> DataTransUtil.getLongValue(entry.getValue()), entry -> DataTransUtil.getLongValue(entry.getKey())));
            for (Long newConditionId : pubConditionIds) {
                // Each public condition id has to be present in the inverted map; a missing one
                // yields null, its unboxing throws, and the catch block ends the method.
                long conditionId = conditionBaseIdMap.get(newConditionId);
                oldPubConditionIds.add(conditionId);
            }
            sb.append("#oldPubConditionIds:").append(oldPubConditionIds);
            if (oldPubConditionIds == null || oldPubConditionIds.size() == 0){
                sb.append("#oldPubConditionIds is null");
                return;
            }
            //获取旧的valuebaseid
            List<ExpressionBaseEntity> expBaseList = importDao.getExpressionBaseByConditionIds(oldPubConditionIds, tenantKey);
            if (expBaseList == null){
                sb.append("#expBaseList is null");
                return;
            }
            List<Long> oldValueBaseIds = new ArrayList<>();
            for (ExpressionBaseEntity expBas : expBaseList) {
                long dataValueId = expBas.getDataValueId();
                long elementValue1Id = expBas.getElementValue1Id();
                long elementValue2Id = expBas.getElementValue2Id();
                oldValueBaseIds.add(dataValueId);
                oldValueBaseIds.add(elementValue1Id);
                oldValueBaseIds.add(elementValue2Id);
            }
            sb.append("#oldValueBaseIds:").append(oldValueBaseIds);
            List<Map<String, Object>> valueMaps = dataMap.get("wfr_valuemap");
            // Gives each row's replacement value-base id, looked up with the row's long valueid.
            Map<Object,Object> valueBaseIdMap = idMap.get("wfr_valuebase");
            if (valueMaps == null){
                sb.append("#valueMaps is null");
                return;
            }
            if (valueBaseIdMap == null){
                sb.append("#valueBaseIdMap is null");
                return;
            }
            //比较并更新字典表的选中项id值
            Map<Long, Long> updateIdMap = new HashMap<>();
            for (Map<String, Object> valueMap : valueMaps) {
                long valueId = DataTransUtil.getLongValue(valueMap.get("valueid"));
                // A value-map row is rewritten when its valueid is among those expression-base
                // value ids or has a recorded database id in valueBaseOldIdMap.
                if(oldValueBaseIds.contains(valueId) || valueBaseOldIdMap.containsKey(valueId)) {
                    // The new id is looked up with the original valueid, before that id may be
                    // swapped for its database id.
                    long newValueId = DataTransUtil.getLongValue(valueBaseIdMap.get(valueId));
                    Long dbId = valueBaseOldIdMap.get(valueId);
                    if (dbId != null && dbId > 0){
                        // When a positive database id is recorded, the update targets it instead;
                        // e.g. valueid 40 with dbId 55 and mapping 40→140 records 55→140.
                        valueId = dbId;
                    }
                    // A repeated valueId overwrites its earlier entry in the cached map, while the
                    // update call still runs for every matching row.
                    updateIdMap.put(valueId, newValueId);
                    importDao.updateValueMapValueId(valueId, newValueId, tenantKey);
                }
            }
            sb.append("#updateIdMap:").append(updateIdMap);
            //存入缓存，供回滚时恢复
            baseCache.set(moduleKey, taskId + "_" + newExportId + "_updateIdMap", updateIdMap);
        }catch (Exception e){
            logger.error("err",e);
        }finally {
            logger.info(sb.toString());
        }
    }

    /**
     * 处理wfp_opt_pubGroup以及对应的wfr_mapbase中的数据
     * @param ebPreInstallerContext
     */
    private void deleteMapBase(EbPreInstallerServiceContext ebPreInstallerContext){
        StringBuilder sb = new StringBuilder();
        try {
            String moduleKey = WfpModuleCacheKey.getModuleCacheKey();
            String taskId = DataTransUtil.null2String(ebPreInstallerContext.getTaskId());
            String newExportId = ebPreInstallerContext.getNewExportId();
            String tenantKey = ebPreInstallerContext.getTenantKey();
            sb.append(moduleKey + "_" + taskId + "_" + newExportId + "_" + tenantKey + ";");
            Map<String, List<Map<String, Object>>> dataMap = ebPreInstallerContext.getDataMap();
            Map<String, Map<Object, Object>> idMap = ebPreInstallerContext.getIdMap();
            Map<String,List<Long>> rollBackMapBaseIdMap = new HashMap<>();
            // Without an id mapping for wfr_mapbase nothing is deleted or cached; this mapping is
            // used only as a presence check.
            Map<Object, Object> mapBaseMap = Objects.isNull(idMap) ? null : idMap.get("wfr_mapbase");
            if (mapBaseMap == null){
                sb.append("#mapBaseMap is null");
                return;
            }
            List<Long> updateIds = new ArrayList<>();
            List<Long> optPubGroupIds = new ArrayList<>();
            List<Map<String, Object>> optPubGroups = dataMap.get("wfp_opt_pubGroup");
            if (optPubGroups == null){
                sb.append("#optPubGroups is null");
                return;
            }
            for (Map<String, Object> optPubGroup : optPubGroups) {
                long id = DataTransUtil.getLongValue(optPubGroup.get("id"));
                long triggerId = DataTransUtil.getLongValue(optPubGroup.get("triggerid"));
                long conditionKey = DataTransUtil.getLongValue(optPubGroup.get("conditionkey"));
                //如果节点不是触发器，并且有条件
                if (triggerId < 0 && conditionKey > 0) {
                    // e.g. triggerid -1 with conditionkey 8 selects the group, while triggerid 0
                    // does not, because the test is strictly below zero.
                    optPubGroupIds.add(id);
                }
            }
            sb.append("#optPubGroupIds:"+optPubGroupIds);
            //取出分组对应的mapBase并删除
            if (optPubGroupIds.size() <= 0){
                sb.append("#optPubGroupIds is null");
                return;
            }
            // Looks up the group ids, then the map-base ids whose source is one of them, and
            // deletes those; when the group lookup returns null, an empty list is cached instead.
            updateIds = importDao.getOptPubGroupByIds(optPubGroupIds, tenantKey);
            List<Long> mapBaseIds = new ArrayList<>();
            if (updateIds != null) {
                mapBaseIds = importDao.getMapBaseIdBySourceIds(updateIds, tenantKey);
                importDao.deleteMapBaseByIds(mapBaseIds, tenantKey);
            }
            // Stored under oldMapBaseIds, the key that rollback reads to restore these rows.
            rollBackMapBaseIdMap.put("oldMapBaseIds",mapBaseIds);
            sb.append("#oldMapBaseIds:").append(mapBaseIds);
            //缓存下来
            baseCache.set(moduleKey, taskId + "_" + newExportId + "_rollBackMapBaseIdMap", rollBackMapBaseIdMap);
        }catch (Exception e){
            logger.error("err",e);
        }finally {
            logger.info(sb.toString());
        }
    }

    /**
     * wfr_valuebase更新前处理
     * @param ebPreInstallerContext
     */
    private void updateValueBase(EbPreInstallerServiceContext ebPreInstallerContext){
        StringBuilder sb = new StringBuilder();
        try {
            Map<String, List<Map<String, Object>>> dataMap = ebPreInstallerContext.getDataMap();
            // When source and target are the same team the rows are left unchanged and the logged
            // trace stays empty.
            boolean theSameTeam = ebPreInstallerContext.getTheSameTeam();
            if (theSameTeam) {
                return;
            }
            List<Map<String, Object>> valueBases = dataMap.get("wfr_valuebase");
            if (valueBases == null || valueBases.size() == 0){
                sb.append("#valueBases is null");
                return;
            }
            // Only the first row's conditionid goes into the trace.
            if (valueBases.get(0) != null) {
                sb.append("#updateValueBase:"+valueBases.get(0).get("conditionid"));
            }
            //改成使用修改动态值
            for (Map<String, Object> valueBase : valueBases) {
                // Rows are changed in place inside the context's data map, so any later step
                // reading the same map sees datasrc 3.
                valueBase.put("datasrc", 3);
            }
        }catch (Exception e){
            logger.error("err",e);
        }finally {
            logger.info(sb.toString());
        }
    }
}
