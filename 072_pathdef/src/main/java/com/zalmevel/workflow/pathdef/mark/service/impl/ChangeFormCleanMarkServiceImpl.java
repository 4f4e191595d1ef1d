/*
 * When a form is unbound from workflows, this recalculates the number settings of each affected
 * workflow. It calls MarkDefServiceImpl.changeWorkflowFormDealMark once per workflow id, in list
 * order, as the given user.
 */
package com.zalmevel.workflow.pathdef.mark.service.impl;

import com.alibaba.nacos.common.utils.CollectionUtils;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.util.ServiceUtil;
import com.zalmevel.workflow.mark.services.impl.MarkDefServiceImpl;
import com.zalmevel.workflow.pathdef.global.entity.FormUnBindParamsEntity;
import com.zalmevel.workflow.pathdef.global.service.FormUnBindService;

import java.util.List;

import org.springframework.stereotype.Component;

/**
 * 表单解绑时处理流程的编号设置
 */
@Component
public class ChangeFormCleanMarkServiceImpl  implements FormUnBindService {

    @Override
    public void unBind(FormUnBindParamsEntity formUnBindParamsEntity) {
        // A null or empty id list means there is nothing to process, so the method returns before
        // any service lookup.
        List<Long> workflowIds = formUnBindParamsEntity.getWorkflowIds();
        if (workflowIds == null || workflowIds.size() <= 0) {
            return;
        }

        WeaUser user = formUnBindParamsEntity.getUser();
        // It also stops when no user is supplied, because both the service lookup and each
        // per-workflow call are made as this user.
        if(CollectionUtils.isEmpty(workflowIds) || user == null){
            return;
        }

        MarkDefServiceImpl markDefService = ServiceUtil.getService(MarkDefServiceImpl.class,user);
        // The ids are handled one by one with no error handling, so an exception stops the loop
        // and later ids are not processed.
        for(Long workflowId : workflowIds){
            markDefService.changeWorkflowFormDealMark(workflowId,user);
        }
    }

}
