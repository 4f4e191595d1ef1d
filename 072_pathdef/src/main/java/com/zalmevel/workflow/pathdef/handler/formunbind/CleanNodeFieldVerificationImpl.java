/*
 * Clears the node field-check settings of the given workflows when their form is unbound, by
 * handing the ids and user to the conformance-set service.
 */
package com.zalmevel.workflow.pathdef.handler.formunbind;

import com.alibaba.nacos.common.utils.CollectionUtils;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.util.ServiceUtil;
import com.zalmevel.workflow.pathdef.global.entity.FormUnBindParamsEntity;
import com.zalmevel.workflow.pathdef.global.service.FormUnBindService;
import com.zalmevel.workflow.pathdef.pathnode.services.ConformanceSetService;
import com.zalmevel.workflow.pathdef.pathnode.services.impl.ConformanceSetServiceImpl;

import java.util.List;

import org.springframework.stereotype.Component;

/**
 * 切换表单，清除节点字段校验设置
 */
@Component
public class CleanNodeFieldVerificationImpl implements FormUnBindService {

    @Override
    public void unBind(FormUnBindParamsEntity params) {
        List<Long> workflowIds = params.getWorkflowIds();
        // A null or empty list returns here, so the next check only adds the missing-user case.
        if (workflowIds == null || workflowIds.size() <= 0) {
            return;
        }
        WeaUser user = params.getUser();
        if (CollectionUtils.isEmpty(workflowIds) || user == null) {
            return;
        }
        getService(user).cleanNodeFieldVerification(workflowIds, user );
    }

    /**
     * The service implementation is looked up for the given user on each call rather than
     * injected.
     */
    public ConformanceSetService getService(WeaUser user) {
        return ServiceUtil.getService(ConformanceSetServiceImpl.class, user);
    }
}
