/*
 * Builds the small data map used by a flow-chart test view for one workflow, holding the
 * workflow's name under the key workflowName. The name comes from running GetBaseInfoCmd through
 * the command executor with the same workflow id and user.
 */
package com.zalmevel.workflow.pathdef.chart.cmd;

import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.path.base.WfpBaseInfoEntity;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.impl.CommandExecutorUtil;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.pathdef.path.cmd.base.GetBaseInfoCmd;
import com.zalmevel.workflow.pathdef.path.dao.base.BaseInfoDao;

import java.util.HashMap;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;

public class GetChartTestInfoCmd extends AbstractCommonCommand<Map<String, Object>> {
    private long workflowId;
    @Autowired
    BaseInfoDao baseInfoDao;
    public GetChartTestInfoCmd(long workflowId, WeaUser user) {
        this.workflowId = workflowId;
        this.user = user;
    }
    @Override
    public BizLogContext getLogContext() {
        return null;
    }
    @Override
    public Map<String, Object> execute(CommandContext commandContext) {
        HashMap<String, Object> map = new HashMap<>();
        // This assumes base info exists for the workflow, because the result is dereferenced on
        // the next line without a null check.
        WfpBaseInfoEntity wfpBaseInfoEntity = CommandExecutorUtil.execute(new GetBaseInfoCmd(workflowId, user));
        map.put("workflowName", wfpBaseInfoEntity.getWorkflowName());
        return map;
    }
}
