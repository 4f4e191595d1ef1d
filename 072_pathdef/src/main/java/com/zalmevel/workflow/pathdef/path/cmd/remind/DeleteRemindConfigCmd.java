/*
 * Deletes the reminder config of one workflow for the current tenant through the DAO and wraps the
 * DAO's boolean result in a map under "success".
 */
package com.zalmevel.workflow.pathdef.path.cmd.remind;

import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DateTimeUtil;
import com.zalmevel.workflow.pathdef.path.dao.remind.WfRemindConfigDao;

import java.util.HashMap;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;

/**
 * 删除催办设置
 */
public class DeleteRemindConfigCmd extends AbstractCommonCommand<Map<String, Object>> {

    private long workflowId;

    @Autowired
    WfRemindConfigDao wfRemindConfigDao;

    public DeleteRemindConfigCmd(long workflowId, WeaUser user) {
        this.workflowId = workflowId;
        this.user = user;
    }

    public BizLogContext getLogContext() {
        return null;
    }

    @Override
    public Map<String, Object> execute(CommandContext commandContext) {
        // The tenant key scopes the delete, and the current date is handed to the DAO with it;
        // unlike the add command, no log entry is written.
        boolean success = wfRemindConfigDao.deleteRemindConfig(workflowId, user.getTenantKey(), DateTimeUtil.getCurrentDate());
        Map<String, Object> result = new HashMap<>();
        result.put("success", success);
        return result;
    }

}
