/*
 * Updates a condition set's base record with a new relation and source, then reports the set's
 * readable description. It parses mapBaseId, relation and source from the request map and picks a
 * log manager for that source through a factory. It reads the stored record, writes the new one,
 * and logs the change with the old and new records. Only a failed update stops the command,
 * returning "result" false with a message; a failed lookup or log write is only logged. On success
 * the result holds conditionKey, conditionCn and "result" true.
 */
package com.zalmevel.workflow.rule.condition.cmd;

import com.zalmevel.workflow.common.constant.pathdef.WfLogOperateType;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.rule.common.constant.ConditionRelation;
import com.zalmevel.workflow.rule.common.constant.ConditionSource;
import com.zalmevel.workflow.rule.common.entity.MapBaseEntity;
import com.zalmevel.workflow.rule.condition.cfg.ConditionSetManager;
import com.zalmevel.workflow.rule.condition.dao.ConditionDao;
import com.zalmevel.workflow.rule.condition.factory.ConditionServiceFactory4Workflow;
import com.zalmevel.workflow.rule.condition.service.impl.ConditionServiceManager;

import java.util.HashMap;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * 保存条件集的基本信息
 */
public class SaveConditionSetCmd extends AbstractCommonCommand<Map<String, Object>> {

    private static Logger log = LoggerFactory.getLogger(SaveConditionSetCmd.class);

    private Map<String, Object> params;

    private String tenantKey;

    private WeaUser user;

    @Autowired
    ConditionDao dao;

    /**
     * Not injected: execute assigns it from the factory on each run, based on the request's
     * source.
     */
    ConditionServiceManager conditionLogUtil;

    public SaveConditionSetCmd(Map<String, Object> params, WeaUser user) {
        super();
        this.params = params;
        this.tenantKey = user.getTenantKey();
        this.user = user;
    }

    public BizLogContext getLogContext() {
        return null;
    }

    @Override
    public Map<String, Object> execute(CommandContext commandContext) {
        // Built with the DAO and user; it is used only at the end to produce conditionCn.
        ConditionSetManager conditionSetManager = new ConditionSetManager(dao, user);
        Map<String, Object> result = new HashMap<String, Object>();
        Long mapBaseId = DataTransUtil.getLongValue(params.get("mapBaseId"));
        ConditionRelation relation = ConditionRelation.getRuleRelation(DataTransUtil.getIntValue(params.get("relation")));
        ConditionSource source = ConditionSource.getRuleSource(DataTransUtil.getIntValue(params.get("source")));

        // 根据条件集设置获取适配的日志记录方法
        conditionLogUtil = ConditionServiceFactory4Workflow.getConditionServiceManager(source);

        MapBaseEntity mapbase = new MapBaseEntity();
        mapbase.setRelation(relation);
        mapbase.setSource(source);
        mapbase.setId(mapBaseId);
        mapbase.setTenantKey(tenantKey);
        // Put before any save, so the key appears in both success and failure results, e.g.
        // mapBaseId 42 gives "42".
        result.put("conditionKey", mapBaseId + "");
        // If the lookup below throws, this empty entity remains the old value handed to the change
        // log.
        MapBaseEntity oldMapbase = new MapBaseEntity();
        try {
            oldMapbase = dao.getConditionMapBaseEntity(mapBaseId, tenantKey);
        } catch (Exception e) {
            log.error("err", e);
        }

        // The only step whose failure aborts the command; it returns "result" false and msg "保存失败"
        // without logging the change.
        try {
            dao.updateMapBaseEntity(mapbase);
        } catch (Exception e) {
            log.error("err", e);
            result.put("result", false);
            result.put ("msg", "保存失败");
            return result;
        }
        try {
            // Runs only after a successful update; a logging failure is written to the error log
            // and the save still reports success.
            conditionLogUtil.doRecordMapBaseLog(oldMapbase, mapbase, WfLogOperateType.UPDATE, user);
        } catch (Exception e) {
            log.error("err", e);
        }
        // The description is read after the update has been written.
        result.put("conditionCn", conditionSetManager.getConditionCn(mapBaseId));
        result.put("result", true);

        return result;
    }

}
