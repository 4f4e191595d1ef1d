/*
 * Declares the time-limit operations for a workflow path: saving remind configs and the limit
 * setting, querying remind and limit forms, listing and deleting reminds, and checking whether the
 * time limit is in use. Most query methods take loosely typed parameter maps and wrap their answer
 * in a WeaResult.
 */
package com.zalmevel.workflow.pathdef.path.services;

import com.zalmevel.common.base.entity.result.WeaResult;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.path.limittime.LimitTimeSetEntity;
import com.zalmevel.workflow.common.entity.pathdef.path.limittime.WfpLimitTimeDtConfigEntity;

import java.util.Map;

public interface WfpApproveLimitTimeConfigService {

    Map<String, Object> saveRemindConfig(WfpLimitTimeDtConfigEntity wfpLimitTimeDtConfigEntity, WeaUser weaUser);

    /**
     * 查询时限提醒条件的数据
     */
    WeaResult<Object> getLimitTimeRemindCondition(Map<String, Object> params);

    /**
     * Returns the list of configured time-limit reminders that match the given parameters.
     */
    WeaResult<Object> getLimitTimeRemindList(Map<String, Object> params);

    Map<String, Object> deleteLimitTimeRemind(Map<String, Object> params);

    /**
     * 保存时限设置数据
     *
     * @param limitTimeSetEntity 时限设置实体
     * @return Object
     */
    Object saveLimitTime(LimitTimeSetEntity limitTimeSetEntity);

    WeaResult<Object> getLimitTimeCondition(Map<String, Object> params);

    /**
     * Despite its command-like name, this is an ordinary query that returns the time-limit config
     * form.
     */
    WeaResult<Object> GetLimitTimeConfigFormCmd(Map<String, Object> params);

    /**
     * Answers whether the time-limit setting is marked as used for the workflow within the given
     * user's tenant.
     */
    boolean getLimitTimeIsUsed(long workflowId, WeaUser user);
}
