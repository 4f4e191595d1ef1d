/*
 * Deletes the condition bases whose ids arrive in params under "conditionIds" and writes one
 * delete log per base through the PUBLIC-source service manager. The bases are read before the
 * delete so the logs keep their contents. Any exception is logged and gives result false with a
 * failure message; otherwise result is true.
 */
package com.zalmevel.workflow.rule.condition.cmd;

import com.zalmevel.workflow.common.constant.pathdef.WfLogOperateType;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.rule.common.constant.ConditionSource;
import com.zalmevel.workflow.rule.common.entity.ConditionBaseEntity;
import com.zalmevel.workflow.rule.condition.dao.ConditionDao;
import com.zalmevel.workflow.rule.condition.factory.ConditionServiceFactory4Workflow;
import com.zalmevel.workflow.rule.condition.service.impl.ConditionServiceManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * 删除规则
 */
public class DeletePubConditionsCmd extends AbstractCommonCommand<Map<String, Object>> {

    private static Logger log = LoggerFactory.getLogger(DeletePubConditionsCmd.class);

    private Map<String, Object> params;

    private String tenantKey;

    @Autowired
    ConditionDao dao;

    public DeletePubConditionsCmd(Map<String, Object> params, WeaUser user) {
        this.params = params;
        this.tenantKey = user.getTenantKey();
    }

    public BizLogContext getLogContext() {
        return null;
    }

    @Override
    public Map<String, Object> execute(CommandContext commandContext) {
        Map<String, Object> result = new HashMap<>();
        try {
            // Expects a List of Long ids under "conditionIds"; the value is cast as it is, with no
            // conversion.
            List<Long> conditionIds = (ArrayList<Long>) params.get("conditionIds");
            List<ConditionBaseEntity> conditoinBaseList = dao.getConditionBaseList(conditionIds, tenantKey);
            // Only the condition entities are deleted by this command; no expression, value or
            // mapping rows are touched here.
            dao.deleteConditionEntitys(conditionIds, tenantKey);

            ConditionServiceManager conditionLogUtil = ConditionServiceFactory4Workflow
                    .getConditionServiceManager(ConditionSource.PUBLIC);
            for (ConditionBaseEntity conditoinBase : conditoinBaseList) {
                conditionLogUtil.doRecordConditionLog(conditoinBase, null, WfLogOperateType.DELETE, user);
            }
        } catch (Exception e) {
            log.error("err", e);
            result.put("result", false);
            result.put("msg", "删除失败");
            return result;
        }
        result.put("result", true);
        return result;
    }
}
