/*
 * Answers both WfpApplyRemindSetRest calls with null, for the reminder-settings entity and for the
 * error-reminder map, whatever workflow ID or user is passed.
 */
package com.zalmevel.workflow.pathdef.api.defimpl.applyset;

import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.applyset.remind.WfpApplyRemindSetEntity;
import com.zalmevel.workflow.pathdef.api.rest.applyset.WfpApplyRemindSetRest;

import java.util.Map;

/**
 * 获取申请-催办处理操作配置信息
 */
public class WfpApplyRemindSetDefImplRest implements WfpApplyRemindSetRest {
    @Override
    public WfpApplyRemindSetEntity getApplyRemindSetConfig(WeaUser user) {
        return null;
    }

    /**
     * 错误提醒
     */
    @Override
    public Map<String, Object> getErrorReminderConfig(long workflowId, WeaUser user) {
        // Null, not an empty map, so a caller that iterates the result must check for null first.
        return null;
    }
}
