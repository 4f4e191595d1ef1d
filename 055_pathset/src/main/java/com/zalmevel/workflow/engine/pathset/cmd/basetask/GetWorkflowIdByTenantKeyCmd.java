/*
 * Reads workflow ids for a tenant and module from the timer-task DAO, which returns them as rows
 * of column maps. Each row's "workflowid" value is converted to a long and added to the result in
 * the order the rows are returned.
 */
package com.zalmevel.workflow.engine.pathset.cmd.basetask;

import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.engine.pathset.dao.basetask.BaseTimerTaskDao;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;

/**
 * 功能描述：获取该租户的工作流id
 */
public class GetWorkflowIdByTenantKeyCmd extends AbstractCommonCommand<List<Long>> {
    private String tenantKey;
    private int module;

    @Autowired
    private BaseTimerTaskDao baseTimerTaskDao;

    public GetWorkflowIdByTenantKeyCmd(String tenantKey, int module) {
        this.tenantKey = tenantKey;
        this.module = module;
    }

    public BizLogContext getLogContext() {
        return null;
    }

    @Override
    public List<Long> execute(CommandContext commandContext) {
        List<Long> workflowIdList = new ArrayList<Long>();
        // Only the exact empty string short-circuits to an empty list; any other key, including
        // one of only spaces, goes on to the DAO.
        if ("".equals(this.tenantKey)) {
            return workflowIdList;
        }
        List<Map<String, Object>> mapList = this.baseTimerTaskDao.selectWorkflowIdByTenantKey(this.tenantKey, this.module);
        for (Map<String, Object> map : mapList) {
            // The row key must be spelled exactly as lowercase "workflowid"; the conversion of the
            // raw column value to a long is left to DataTransUtil.getLongValue.
            long workflowId = DataTransUtil.getLongValue(map.get("workflowid"));
            workflowIdList.add(workflowId);
        }
        return workflowIdList;
    }
}
