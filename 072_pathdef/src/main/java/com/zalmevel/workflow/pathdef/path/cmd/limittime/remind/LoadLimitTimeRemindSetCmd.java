/*
 * Loads one limit-time reminder setting by the id in the wfpLimittimeDtId param, limited to the
 * requesting user's tenant, and returns what the DAO returns.
 */
package com.zalmevel.workflow.pathdef.path.cmd.limittime.remind;

import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.path.limittime.WfpLimitTimeDt;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.pathdef.path.dao.limittime.remind.WfpLimitTimeDtDao;

import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;

public class LoadLimitTimeRemindSetCmd extends AbstractCommand<WfpLimitTimeDt> {
    private long wfpLimittimeDtId;

    @Autowired
    WfpLimitTimeDtDao wfpLimitTimeDtDao;

    public LoadLimitTimeRemindSetCmd(Map<String, Object> params, WeaUser user) {
        this.params = params;
        this.user = user;
        // The id is converted from the param's text form once, at construction, so execute always
        // queries that value.
        this.wfpLimittimeDtId = DataTransUtil.getLongValue(DataTransUtil.null2String((params.get("wfpLimittimeDtId"))));
    }

    @Override
    public WfpLimitTimeDt execute(CommandContext commandContext) {

        // The tenant key filter means a row belonging to another tenant is not matched by id
        // alone.
        return wfpLimitTimeDtDao.selectByIdAndTenantKey(wfpLimittimeDtId, user.getTenantKey());
    }
}
