/*
 * Clears the overtime settings of the affected workflows when a workflow's form is unbound. unBind
 * checks its inputs, then hands the whole parameter object to a WorkflowOvertimeSetServiceImpl
 * bound to the parameters' user. Any exception is logged and swallowed, so the caller never sees a
 * failure.
 */
package com.zalmevel.workflow.pathdef.path.services.impl;

import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.util.ServiceUtil;
import com.zalmevel.workflow.pathdef.global.entity.FormUnBindParamsEntity;
import com.zalmevel.workflow.pathdef.global.service.FormUnBindService;
import com.zalmevel.workflow.pathdef.pathnode.services.impl.WorkflowOvertimeSetServiceImpl;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;
import org.springframework.util.CollectionUtils;

@Component
public class CleanOvertimeSetImpl implements FormUnBindService {
    private static Logger logger = LoggerFactory.getLogger(CleanOvertimeSetImpl.class);

    /**
     * 切换表单,清除表单超时设置
     *
     * @param params
     */
    @Override
    public void unBind(FormUnBindParamsEntity params) {
        try {
            List<Long> workflowIds = params.getWorkflowIds();
            WeaUser user = params.getUser();
            // Logged before the null checks, so a missing user is written as an empty tenant key
            // instead of throwing.
            logger.info("工作流:{},tenantKey:{},切换表单,清除超时设置", workflowIds, user == null ? "" : user.getTenantKey());
            // An empty or null id list and a null user each end the call with only a log line.
            if (CollectionUtils.isEmpty(workflowIds)) {
                logger.info("切换表单,清除超时设置,workflowIds is null");
                return;
            }
            if (null == user) {
                logger.info("切换表单,清除超时设置,user is null");
                return;
            }
            // Fetched through ServiceUtil with the parameters' user instead of being injected, so
            // the service instance is tied to that user.
            WorkflowOvertimeSetServiceImpl overtimeSetService = ServiceUtil.getService(WorkflowOvertimeSetServiceImpl.class, user);
            overtimeSetService.modifyFormCleanOvertime(params);
        } catch (Exception e) {
            logger.error("err", e);
        }
    }
}
