/*
 * Exposes remind settings as a REST service bean. The apply remind configuration comes from an
 * injected utility, while error reminder settings come from a remind config service that is looked
 * up for the given user on each call.
 */
package com.zalmevel.workflow.pathdef.applyset.api.rest.impl.remind;

import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.applyset.remind.WfpApplyRemindSetEntity;
import com.zalmevel.workflow.common.framework.util.ServiceUtil;
import com.zalmevel.workflow.pathdef.api.rest.applyset.WfpApplyRemindSetRest;
import com.zalmevel.workflow.pathdef.applyset.util.remind.ApplyRemindSetUtil;
import com.zalmevel.workflow.pathdef.path.services.impl.RemindConfigServiceImpl;

import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * 提供提醒相关的rest实现接口
 */
@Service("workflowPath_WfpApplyRemindSetRest")
public class WfpApplyRemindSetRestImpl implements WfpApplyRemindSetRest {

    @Autowired
    ApplyRemindSetUtil applyRemindSetUtil;

    @Override
    public WfpApplyRemindSetEntity getApplyRemindSetConfig(WeaUser user) {
        return applyRemindSetUtil.getApplySetRemindData(user);
    }

    @Override
    public Map<String, Object> getErrorReminderConfig(long workflowId, WeaUser user) {
        // The service is resolved through ServiceUtil per call rather than injected, and both the
        // workflow id and the user are handed on to build the error reminder map.
        RemindConfigServiceImpl remindConfigServiceImpl = ServiceUtil.getService(RemindConfigServiceImpl.class, user);
        return remindConfigServiceImpl.getErrorReminderDto(workflowId, user);
    }
}
