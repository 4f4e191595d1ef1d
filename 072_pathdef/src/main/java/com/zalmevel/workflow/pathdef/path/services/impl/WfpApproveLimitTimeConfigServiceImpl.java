/*
 * Implements the time-limit service by running commands through the inherited commandExecutor,
 * mostly one command per method with the inherited current user. Two paths chain commands. The
 * remind condition query loads the remind set first and feeds it to two form builders. The config
 * lookup fetches a base DTO and runs a second command only when reminders are requested.
 * getLimitTimeIsUsed reuses that lookup and reduces the DTO's isUsed value to a boolean.
 */
package com.zalmevel.workflow.pathdef.path.services.impl;

import com.zalmevel.common.base.entity.result.WeaResult;
import com.zalmevel.common.component.form.WeaForm;
import com.zalmevel.workflow.common.dto.pathdef.path.limittime.LimitTimeConfigDto;
import com.zalmevel.workflow.common.dto.pathdef.path.limittime.LimitTimePathDto;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.path.limittime.LimitTimeConditionsEntity;
import com.zalmevel.workflow.common.entity.pathdef.path.limittime.LimitTimeSetEntity;
import com.zalmevel.workflow.common.entity.pathdef.path.limittime.WfpLimitTimeDt;
import com.zalmevel.workflow.common.entity.pathdef.path.limittime.WfpLimitTimeDtConfigEntity;
import com.zalmevel.workflow.common.framework.impl.WeaService;
import com.zalmevel.workflow.common.util.BoolTransUtil;
import com.zalmevel.workflow.pathdef.path.cmd.limittime.GetLimitTimeConfigFormCmd;
import com.zalmevel.workflow.pathdef.path.cmd.limittime.GetLimitTimeDtoCmd;
import com.zalmevel.workflow.pathdef.path.cmd.limittime.GetLimitTimeSetConditionCmd;
import com.zalmevel.workflow.pathdef.path.cmd.limittime.SaveLimitTimeCmd;
import com.zalmevel.workflow.pathdef.path.cmd.limittime.remind.DeleteLimitTimeRemindCmd;
import com.zalmevel.workflow.pathdef.path.cmd.limittime.remind.GetAllEnableLimitTimeWorkflowInfoCmd;
import com.zalmevel.workflow.pathdef.path.cmd.limittime.remind.GetAutoDefineSettingCmd;
import com.zalmevel.workflow.pathdef.path.cmd.limittime.remind.GetLimitTimeConfigCmd;
import com.zalmevel.workflow.pathdef.path.cmd.limittime.remind.GetLimitTimeRemindListCmd;
import com.zalmevel.workflow.pathdef.path.cmd.limittime.remind.GetLimitTimeRemindSetConditionCmd;
import com.zalmevel.workflow.pathdef.path.cmd.limittime.remind.LoadLimitTimeRemindSetCmd;
import com.zalmevel.workflow.pathdef.path.cmd.limittime.remind.SaveRemindConfigCmd;
import com.zalmevel.workflow.pathdef.path.services.WfpApproveLimitTimeConfigService;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WfpApproveLimitTimeConfigServiceImpl extends WeaService implements WfpApproveLimitTimeConfigService {

    @Override
    public Map<String, Object> saveRemindConfig(WfpLimitTimeDtConfigEntity wfpLimitTimeDtConfigEntity, WeaUser weaUser) {
        return commandExecutor.execute(new SaveRemindConfigCmd(wfpLimitTimeDtConfigEntity, weaUser));
    }

    @Override
    public WeaResult<Object> getLimitTimeRemindCondition(Map<String, Object> params) {
        // The map is sized for the two forms placed into it below.
        Map<String, Object> result = new HashMap<>(8);
        // This load must run first, because both form commands below take the loaded remind set as
        // input.
        WfpLimitTimeDt wfpLimitTimeDt = commandExecutor.execute(new LoadLimitTimeRemindSetCmd(params, user));
        WeaForm remindForm = commandExecutor.execute(new GetLimitTimeRemindSetConditionCmd(params, wfpLimitTimeDt, user));
        // The second form is built from the same parameters and the same loaded remind set as the
        // first, and it is returned under its own key.
        WeaForm flowRemindForm = commandExecutor.execute(new GetAutoDefineSettingCmd(params, wfpLimitTimeDt, user));
        result.put("remindForm", remindForm);
        result.put("flowRemindForm", flowRemindForm);
        // Both forms are wrapped together as a single successful result.
        return WeaResult.success(result);
    }

    @Override
    public WeaResult<Object> getLimitTimeRemindList(Map<String, Object> params) {
        return commandExecutor.execute(new GetLimitTimeRemindListCmd(params, user));
    }

    @Override
    public Map<String, Object> deleteLimitTimeRemind(Map<String, Object> params) {
        return commandExecutor.execute(new DeleteLimitTimeRemindCmd(params, user));
    }

    /**
     * The interface declares Object here, and this override narrows the return type to Map through
     * a covariant return.
     */
    @Override
    public Map<String, Object> saveLimitTime(LimitTimeSetEntity limitTimeSetEntity) {
        return commandExecutor.execute(new SaveLimitTimeCmd(limitTimeSetEntity, user));
    }

    @Override
    public WeaResult<Object> getLimitTimeCondition(Map<String, Object> params) {
        return commandExecutor.execute(new GetLimitTimeSetConditionCmd(params, user));
    }
    /**
     * The capitalised name matches the interface declaration, and the command class of the same
     * name is imported.
     */
    @Override
    public WeaResult<Object> GetLimitTimeConfigFormCmd(Map<String, Object> params) {
        return commandExecutor.execute(new GetLimitTimeConfigFormCmd(params, user));
    }

    /**
     * This method is public but not in the interface and takes no user, so it is reachable only
     * through this concrete class.
     */
    public List<LimitTimePathDto> getAllEnableLimitTimeWorkflowInfo() {
        return commandExecutor.execute(new GetAllEnableLimitTimeWorkflowInfoCmd());
    }

    /**
     * Always runs GetLimitTimeDtoCmd first. When the condition does not ask for reminders, that
     * DTO is returned as is. Otherwise the DTO is handed to GetLimitTimeConfigCmd, whose result
     * replaces it.
     */
    public LimitTimeConfigDto getLimitTimeConfigByWorkflowidTenantKey(LimitTimeConditionsEntity condition) {
        LimitTimeConfigDto limitTimeConfigDto = commandExecutor.execute(new GetLimitTimeDtoCmd(condition));
        if (!condition.isNeedRemind()) {
            return limitTimeConfigDto;
        }
        return commandExecutor.execute(new GetLimitTimeConfigCmd(condition, limitTimeConfigDto));
    }

    @Override
    public boolean getLimitTimeIsUsed(long workflowId, WeaUser user) {
        // The tenant comes from the user parameter, which shadows the inherited user field inside
        // this method.
        LimitTimeConditionsEntity conditionsEntity =
                new LimitTimeConditionsEntity(user.getTenantKey(), 0L, workflowId, false, false);
        LimitTimeConfigDto limitTimeConfigDto = this.getLimitTimeConfigByWorkflowidTenantKey(conditionsEntity);
        // A missing config falls back to 0 before BoolTransUtil converts the value, so a null DTO
        // never reaches getIsUsed.
        return BoolTransUtil.toBool(limitTimeConfigDto != null ? limitTimeConfigDto.getIsUsed() : 0);
    }
}
