/*
 * Renames conditions in one of two ways, chosen by which constructor built the command. One path
 * renames every condition id listed under a condition key to the same name. The other renames a
 * single condition id, reading name and description from params. Each rename writes only id, name,
 * description and tenant key into a fresh ConditionBaseEntity and hands it to the DAO update.
 * execute returns false if anything throws and true otherwise.
 */
package com.zalmevel.workflow.rule.condition.cmd;

import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.rule.common.entity.ConditionBaseEntity;
import com.zalmevel.workflow.rule.condition.dao.ConditionDao;

import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * 规则重命名
 */
public class DoConditionRenameCmd extends AbstractCommonCommand<Boolean> {

    private static Logger log = LoggerFactory.getLogger(DoConditionRenameCmd.class);

    private Map<String, Object> params;

    private WeaUser user;
    /**
     * Set only by the three-argument constructor; when it stays 0, execute takes the params path
     * instead.
     */
    private long conditionKey;
    private String conditionName;
    @Autowired
    ConditionDao dao;

    public DoConditionRenameCmd(Map<String, Object> params, WeaUser user) {
        this.params = params;
        this.user = user;
    }

    /**
     * With this constructor params stays unset, so only the key path can use it.
     */
    public DoConditionRenameCmd(long conditionKey, String conditionName, WeaUser user) {
        this.conditionKey = conditionKey;
        this.conditionName = conditionName;
        this.user = user;
    }

    public BizLogContext getLogContext() {
        return null;
    }

    @Override
    public Boolean execute(CommandContext commandContext) {
        try {
            if (conditionKey > 0) {
                List<Long> conditionIdList = dao.getConditionIdList(conditionKey, user.getTenantKey());
                conditionIdList.forEach(conditionId -> {
                    // On the key path the description is passed as null, so only the name is
                    // supplied for each condition.
                    doConditionRename(conditionId, conditionName, null, user);
                });
            } else {
                doConditionRename(DataTransUtil.getLongValue(params.get("conditionId")),
                        DataTransUtil.null2String(params.get("conditionName")),
                        DataTransUtil.null2String(params.get("conditionDesc")),
                        user);
            }
        } catch (Exception e) {
            log.error("err", e);
            return false;
        }
        return true;
    }

    private void doConditionRename(long conditionId, String conditionName, String conditionDesc, WeaUser user) {
        // A new entity is built rather than one loaded from the DAO, so fields not set here keep
        // ConditionBaseEntity's own defaults when it is passed to the update.
        ConditionBaseEntity conditionBase = new ConditionBaseEntity();
        conditionBase.setId(conditionId);
        conditionBase.setConditionName(conditionName);
        conditionBase.setConditionDesc(conditionDesc);
        conditionBase.setTenantKey(user.getTenantKey());
        dao.updateConditionBaseEntity(conditionBase);
    }

}
