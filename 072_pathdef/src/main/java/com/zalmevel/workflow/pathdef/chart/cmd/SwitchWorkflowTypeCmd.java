/*
 * Switches a workflow between free and fixed type through WorkflowFixToFreeUtil, then reports what
 * the caller should show. isFree gives the type before the switch: 1 runs freeToFix, anything else
 * fixToFree. The util's result is either -1 for failure, the same id for an in-place switch, or a
 * different id for a newly created workflow. After a successful switch the command can activate
 * the resulting workflow and stamp a template id onto the chart rows.
 */
package com.zalmevel.workflow.pathdef.chart.cmd;

import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DateTimeUtil;
import com.zalmevel.workflow.pathdef.chart.dao.WorkflowFlowChartDao;
import com.zalmevel.workflow.pathdef.global.util.WorkflowFixToFreeUtil;
import com.zalmevel.workflow.pathdef.path.dao.base.BaseInfoDao;
import com.zalmevel.workflow.pathdef.pathnode.util.WfpNodeUtil;

import java.util.HashMap;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;

/**
 * 自由流程和固定流程的转换
 */
public class SwitchWorkflowTypeCmd extends AbstractCommonCommand<Map<String, Object>> {
    long workflowId;
    /**
     * Type before the switch; the response carries the flipped value only when the switch is
     * visible to the caller.
     */
    int isFree;
    boolean isShowNewVersion;
    boolean setActiveVersion;
    private int templateId;
    @Autowired
    WfpNodeUtil wfpNodeUtill;
    @Autowired
    WorkflowFlowChartDao workflowFlowChartDao;

    @Autowired
    BaseInfoDao baseInfoDao;
    @Autowired
    WorkflowFixToFreeUtil workflowFixToFreeUtil;

    public SwitchWorkflowTypeCmd(long workflowId, int isFree, boolean isShowNewVersion, boolean setActiveVersion, int templateId, WeaUser user) {
        this.workflowId = workflowId;
        this.isFree = isFree;
        this.isShowNewVersion = isShowNewVersion;
        this.setActiveVersion = setActiveVersion;
        this.templateId = templateId;
        this.user = user;
    }

    @Override
    public Map<String, Object> execute(CommandContext commandContext) {

        Map<String, Object> map = new HashMap<>();

        long newWorkflowId;
        if (isFree == 1) {
            //自由流程-->固定流程
            newWorkflowId = workflowFixToFreeUtil.freeToFix(workflowId, user);
        } else {
            //固定流程-->自由流程
            newWorkflowId = workflowFixToFreeUtil.fixToFree(workflowId, user);
        }

        // Failure stops here, so neither activation nor the template update runs.
        if (newWorkflowId == -1) {
            map.put("isSuccess", false);
            return map;
        }
        // With a new id, the response depends on isShowNewVersion. For example, workflowId 10,
        // isFree 1, a returned id 11 and isShowNewVersion false gives workflowId "10", refresh
        // false and isFree 1. The caller stays on the old workflow with its old type.
        if (workflowId != newWorkflowId && isShowNewVersion) {
            // 重新生成了一个流程，返回新流程id
            map.put("workflowId", newWorkflowId + "");
            map.put("refresh", true);
            map.put("isFree", isFree == 1 ? 0 : 1);
        } else if(workflowId == newWorkflowId) {
            // id相同，在原流程上完成了转换
            map.put("workflowId", workflowId + "");
            map.put("refresh", true);
            map.put("isFree", isFree == 1 ? 0 : 1);

        } else{
            map.put("workflowId", workflowId + "");
            map.put("refresh", false);
            map.put("isFree", isFree );
        }
        // newWorkflowId equals workflowId for an in-place switch, so activation targets whichever
        // workflow the util produced.
        if (this.setActiveVersion) {
            // 设置新增的流程为启用版本
            workflowFixToFreeUtil.setActiveVersion(newWorkflowId, user);
        }
        // A negative templateId skips the update. Otherwise both workflows get it, and the new one
        // is only updated when its id differs, so one row is never written twice.
        if (templateId >= 0) {
            if (workflowId != newWorkflowId) {
                workflowFlowChartDao.updateFlowChartTemplateIdByWorkflowId(newWorkflowId, templateId, DateTimeUtil.getCurrentDate(), user.getTenantKey());
            }
            workflowFlowChartDao.updateFlowChartTemplateIdByWorkflowId(workflowId, templateId, DateTimeUtil.getCurrentDate(), user.getTenantKey());
        }
        map.put("isSuccess", true);
        return map;
    }

    @Override
    public BizLogContext getLogContext() {
        return null;
    }
}
