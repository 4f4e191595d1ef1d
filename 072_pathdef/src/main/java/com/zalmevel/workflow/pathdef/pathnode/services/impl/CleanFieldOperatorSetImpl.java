/*
 * Clears the field-based operator settings of workflows whose form is unbound, both for node
 * operators and for supervisors. It takes the workflow ids and the user from the params entity and
 * stops early when the user is null or the id list is empty. It then looks up the operator-set
 * service for that user and makes two clear calls per workflow under the user's tenant key,
 * logging and swallowing any exception.
 */
package com.zalmevel.workflow.pathdef.pathnode.services.impl;

import com.zalmevel.workflow.common.constant.nodeoperator.OperatorSourceType;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.util.ServiceUtil;
import com.zalmevel.workflow.pathdef.global.entity.FormUnBindParamsEntity;
import com.zalmevel.workflow.pathdef.global.service.FormUnBindService;
import com.zalmevel.workflow.pathdef.pathnode.services.OperatorSetService;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;
import org.springframework.util.CollectionUtils;

/**
 * 字段操作者设置实现类
 */
@Component
public class CleanFieldOperatorSetImpl implements FormUnBindService {

    private static Logger logger = LoggerFactory.getLogger(CleanFieldOperatorSetImpl.class);

    @Override
    public void unBind(FormUnBindParamsEntity params) {
        try {
            List<Long> workflowIds = params.getWorkflowIds();
            WeaUser user = params.getUser();
            // The user is checked before the next log line because that line reads the user's
            // tenant key.
            if (null == user) {
                logger.info("切换表单,清除操作者和督办人设置,user is null");
                return;
            }

            logger.info("工作流:{},tenantKey:{},切换表单,清除操作者和督办人设置", workflowIds, user.getTenantKey());
            if (CollectionUtils.isEmpty(workflowIds)) {
                logger.info("切换表单,清除操作者和督办人设置,workflowIds is null");
                return;
            }

            // The service is looked up for this user; if the lookup yields null, nothing is
            // cleared and nothing is logged.
            OperatorSetService operatorSetService = (OperatorSetService) ServiceUtil.getService(OperatorSetServiceImpl.class, user);
            if (operatorSetService != null) {
                // For each workflow, operators are cleared before supervisors, so if a call throws
                // midway, the workflows handled earlier stay cleared.
                workflowIds.forEach(workflowId -> {
                    //操作者
                    operatorSetService.clearFieldOperatorSetByWorkflowId(workflowId, OperatorSourceType.NODE_OPERATOR, user.getTenantKey());
                    //督办人
                    operatorSetService.clearFieldOperatorSetByWorkflowId(workflowId, OperatorSourceType.SUPERVISOR_OPERATOR, user.getTenantKey());

                });
            }
        } catch (Exception e) {
            // The exception is only logged, so the unbind caller never learns that clearing
            // failed.
            logger.error("err", e);
        }


    }


}
