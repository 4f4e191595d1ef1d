/*
 * Stamps the current date as the change time of a workflow's analysis settings, within the user's
 * tenant, whenever the workflow changes.
 */
package com.zalmevel.workflow.pathdef.smartprocess.util;

import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.util.DateTimeUtil;
import com.zalmevel.workflow.pathdef.smartprocess.dao.FlowAnalysisSetDao;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class WfpFlowAnalysisUtil {
    private static Logger log = LoggerFactory.getLogger(WfpFlowAnalysisUtil.class);

    @Autowired
    FlowAnalysisSetDao flowAnalysisSetDao;

    /**
     * 描述：流程变更时更新流程变更时间
     */
    public void updateWfChangeTime(Long workflowId, WeaUser user) {
        try {
            flowAnalysisSetDao.updateChangeTimeByWorkflowId(workflowId, DateTimeUtil.getCurrentDate(), user.getTenantKey());
        } catch (Exception e) {
            // The exception is logged with the workflow id and swallowed, so a failed update never
            // stops the caller.
            log.error("更新日期报错workflowId" + workflowId, e);
        }
    }
}
