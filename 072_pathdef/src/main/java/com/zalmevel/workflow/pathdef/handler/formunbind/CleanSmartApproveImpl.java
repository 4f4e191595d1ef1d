/*
 * Hands the cleanup of smart approval settings for workflows whose form is being unbound to the
 * smart process rule set service, after returning early on a null or empty id list or a null user.
 */
package com.zalmevel.workflow.pathdef.handler.formunbind;

import com.alibaba.nacos.common.utils.CollectionUtils;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.util.ServiceUtil;
import com.zalmevel.workflow.pathdef.global.entity.FormUnBindParamsEntity;
import com.zalmevel.workflow.pathdef.global.service.FormUnBindService;
import com.zalmevel.workflow.pathdef.smartprocess.services.SmartProcessRuleSetService;
import com.zalmevel.workflow.pathdef.smartprocess.services.impl.SmartProcessRuleSetServiceImpl;

import java.util.List;

import org.springframework.stereotype.Component;

@Component
public class CleanSmartApproveImpl implements FormUnBindService {
    @Override
    public void unBind(FormUnBindParamsEntity params) {
        List<Long> workflowIds = params.getWorkflowIds();
        if (workflowIds == null || workflowIds.size() <= 0) return;
        WeaUser user = params.getUser();
        // The user check is what this line adds; a null user ends the call without any cleanup.
        if(CollectionUtils.isEmpty(workflowIds) || user == null) return;
        getSmartProcessRuleSetService(user).cleanSmartApprove(workflowIds, user);
    }

    /**
     * The service is looked up through ServiceUtil by implementation class and user, then cast to
     * its interface.
     */
    private SmartProcessRuleSetService getSmartProcessRuleSetService(WeaUser user) {
        return (SmartProcessRuleSetService) ServiceUtil.getService(SmartProcessRuleSetServiceImpl.class, user);
    }

}
