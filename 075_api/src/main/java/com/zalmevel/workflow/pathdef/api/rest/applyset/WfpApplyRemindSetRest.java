/*
 * Declares the read contract for application-level reminder settings: one method resolves the
 * settings from the calling user alone, the other looks up the flow-error reminder configuration
 * by a numeric id together with a user.
 */
package com.zalmevel.workflow.pathdef.api.rest.applyset;

import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.applyset.remind.WfpApplyRemindSetEntity;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;

import java.util.Map;

/**
 * @ClassName WfpApplyRemindSetRest
 * @Description  获取流程应用设置-提醒设置信息接口
 **/
@Api(value = "获取流程应用设置-提醒设置信息接口")
public interface WfpApplyRemindSetRest {

    @ApiOperation(value = "获取流程应用设置-提醒设置信息")
    public WfpApplyRemindSetEntity getApplyRemindSetConfig(WeaUser weaUser);

    /**
     * Returns an untyped map keyed by String, so callers read entries by key and cast the values
     * themselves.
     */
    @ApiOperation(value = "获取路径设置-流转错误提醒人")
    public Map<String, Object> getErrorReminderConfig(long id , WeaUser user);
}
