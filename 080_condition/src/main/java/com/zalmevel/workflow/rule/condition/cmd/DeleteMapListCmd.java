/*
 * Deletes rule-to-function-set mapping records named by a comma-separated list of map ids, along
 * with any non-published conditions tied to them, and writes delete logs. execute first takes a
 * snapshot of the affected condition bases and value maps. It then runs the deletes, recomputes
 * summary data for a condition key when one is given, and finally logs from the snapshot. Failures
 * while taking the snapshot or logging are only logged, so the deletes still run. A failure
 * elsewhere sets "result" to false, while a successful run adds no "result" key.
 */
package com.zalmevel.workflow.rule.condition.cmd;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.zalmevel.workflow.common.constant.pathdef.WfLogOperateType;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.rule.common.constant.ConditionSource;
import com.zalmevel.workflow.rule.common.entity.ConditionBaseEntity;
import com.zalmevel.workflow.rule.common.entity.MapEntity;
import com.zalmevel.workflow.rule.common.entity.ValueMapEntity;
import com.zalmevel.workflow.rule.condition.cfg.ConditionSetManager;
import com.zalmevel.workflow.rule.condition.dao.ConditionDao;
import com.zalmevel.workflow.rule.condition.factory.ConditionServiceFactory4Workflow;
import com.zalmevel.workflow.rule.condition.service.impl.ConditionServiceManager;
import com.zalmevel.workflow.rule.condition.util.ConditionSetUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * 删除规则-函数集映射记录
 */
public class DeleteMapListCmd extends AbstractCommonCommand<Map<String, Object>> {

    private static Logger log = LoggerFactory.getLogger(DeleteMapListCmd.class);

    /**
     * Stays 0 and is passed to the DAO when looking up the non-published conditions for the map
     * ids.
     */
    private int module = 0;

    private String tenantKey;

    private Map<String, Object> params = new HashMap<>();

    private WeaUser user;

    @Autowired
    ConditionDao dao;

    @Autowired
    private ConditionSetUtil conditionSetUtil;

    ConditionServiceManager conditionLogUtil;

    public DeleteMapListCmd(Map<String, Object> params, WeaUser user) {
        this.params = params;
        this.user = user;
        this.tenantKey = user.getTenantKey();
    }

    @Override
    public Map<String, Object> execute(CommandContext commandContext) {
        Map<String, Object> result = new HashMap<>();

        // Optional; only when it is above 0 does the result also get summary data for that key,
        // read after the deletes.
        long conditionKey = DataTransUtil.getLongValue(params.get("conditionKey"));

        // "3,5" becomes ["3","5"]; this one list drives the condition lookup, the snapshot query
        // and both map deletes.
        List<String> mapIdList = Arrays.asList(DataTransUtil.null2String(params.get("mapIds")).split(","));

        try {
            List<Long> notPubConditionList = dao.getNotPubConditionByMapIds(mapIdList, module, tenantKey);

            List<ConditionBaseEntity> oldConditionBaseList = new ArrayList<>();
            Map<Long, MapEntity> mapEntityMap = new HashMap<>();
            // The log source defaults to PUBLIC and switches to the source of the first
            // non-published condition when there is one, so a single service manager writes every
            // log entry below.
            ConditionSource source = ConditionSource.PUBLIC;
            try {
                // The snapshot is read before the deletes so the logs can still describe the rows
                // being removed.
                QueryWrapper<ValueMapEntity> queryWrapper = new QueryWrapper<>();
                if (notPubConditionList.size() > 0) {
                    oldConditionBaseList = dao.getConditionBaseList(notPubConditionList, tenantKey);
                    // Value maps of non-published conditions are left out of the map logs; those
                    // conditions are logged as whole conditions through doRecordConditionLog
                    // instead.
                    queryWrapper.notIn("conditionId", notPubConditionList);
                    source = oldConditionBaseList.get(0).getSource();
                }
                queryWrapper.in("mapId", mapIdList)
                            .eq("tenant_key", tenantKey)
                            .eq("delete_type", 0);
                List<ValueMapEntity> oldValueMapList = dao.getValueMapByWrapper(queryWrapper);
                if (oldValueMapList != null && oldValueMapList.size() > 0) {
                    // Groups value maps by mapBaseId: rows with mapBaseId 7, 7 and 9 give two
                    // MapEntity objects, 7 holding two rows and 9 one, each taking its conditionId
                    // from the first row seen for it.
                    for (ValueMapEntity valueMap : oldValueMapList) {
                        long mapBaseId = valueMap.getMapBaseId();
                        if (mapEntityMap.containsKey(mapBaseId)) {
                            mapEntityMap.get(mapBaseId).getValueMapEntityList().add(valueMap);
                        } else {
                            MapEntity mapEntity = new MapEntity();
                            mapEntity.getValueMapEntityList().add(valueMap);
                            mapEntity.setMapBaseId(mapBaseId);
                            mapEntity.setConditionId(valueMap.getConditionId());
                            mapEntityMap.put(mapBaseId, mapEntity);
                        }
                    }
                }
            } catch (Exception e) {
                // A snapshot failure is only logged, so deletion goes on and the logs below cover
                // whatever was gathered before the error.
                log.error("err", e);
            }
            dao.deleteMapEntityByMapIds(mapIdList, tenantKey);
            dao.deleteValueMapByMapIds(mapIdList, tenantKey);

            // Only non-published conditions are removed outright, together with their expressions,
            // expression bases and value bases.
            if (notPubConditionList != null && notPubConditionList.size() > 0) {
                dao.deleteConditionEntitys(notPubConditionList, tenantKey);
                dao.deleteExpressionByConditionIdList(notPubConditionList, tenantKey);
                dao.deleteExpressionBaseByConditionIdList(notPubConditionList, tenantKey);
                dao.deleteValueBaseByConditionIdList(notPubConditionList, tenantKey);
            }

            result.put("conditionIds", notPubConditionList);

            if (conditionKey > 0) {
                // Computed after the deletes, so haveData and conditionCn reflect what remains
                // under the key.
                result.put("haveData", conditionSetUtil.haveData(conditionKey, user));
                result.put("conditionCn", new ConditionSetManager(dao, user).getConditionCn(conditionKey));
            }

            try {
                // Errors while logging are caught here, so they do not reach the outer catch that
                // would set result to false after the deletes have already run.
                conditionLogUtil = ConditionServiceFactory4Workflow.getConditionServiceManager(source);
                for (ConditionBaseEntity oldConditionBase : oldConditionBaseList) {
                    conditionLogUtil.doRecordConditionLog(oldConditionBase, null, WfLogOperateType.DELETE, user);
                }
                if (mapEntityMap.size() > 0) {
                    Set<Long> keySet = mapEntityMap.keySet();
                    for (Long key : keySet) {
                        conditionLogUtil.doRecordMapListLog(mapEntityMap.get(key), null, WfLogOperateType.DELETE, params, user);
                    }
                }
            } catch (Exception e) {
                log.error("err", e);
            }

        } catch (Exception e) {
            log.error("err", e);
            result.put("result", false);
        }
        return result;
    }

    /**
     * Returns null, so this command supplies no log context and records its delete logs itself in
     * execute.
     */
    public BizLogContext getLogContext() {
        return null;
    }
}
