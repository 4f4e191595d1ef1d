/*
 * Turns one external form on or off within the user's tenant and records the change as an update
 * log entry. execute checks the id and loads the current row. It then writes the new flag with the
 * current time and reloads the row, so doWriteLog can store the before and after snapshots
 * together. An invalid or unknown id returns the parameter error result, and nothing is written or
 * logged.
 */
package com.zalmevel.workflow.pathdef.externalform.cmd;

import com.zalmevel.workflow.common.constant.pathdef.WfLogOperateType;
import com.zalmevel.workflow.common.constant.pathdef.WfpLogSmallType;
import com.zalmevel.workflow.common.entity.formdef.externalform.WfpExternalFormEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.BoolTransUtil;
import com.zalmevel.workflow.common.util.DateTimeUtil;
import com.zalmevel.workflow.engine.log.util.WfpLogCommonUtil;
import com.zalmevel.workflow.pathdef.externalform.dao.ExternalFormDao;
import com.zalmevel.workflow.pathdef.global.entity.WfpLogEntity;
import com.zalmevel.workflow.pathdef.global.util.WfGlobalUtil;

import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;

public class EnableExternalFormCmd extends AbstractCommonCommand<Map<String, Object>> {

    private long formId;

    private boolean enable;

    @Autowired
    private ExternalFormDao externalFormDao;


    /**
     * user is the field inherited from AbstractCommonCommand; execute reads its tenant key for
     * every query, so it has to be set.
     */
    public EnableExternalFormCmd(long formId, boolean enable, WeaUser user) {

        this.formId = formId;
        this.enable = enable;
        this.user = user;
    }

    public BizLogContext getLogContext() {
        return null;
    }

    @Override
    public Map<String, Object> execute(CommandContext commandContext) {

        // Zero or negative ids are rejected before any database access.
        if (this.formId <= 0) {
            return WfGlobalUtil.getParamsExceptionResult();
        }

        WfpExternalFormEntity oldEntity = this.externalFormDao.selectById(this.formId, this.user.getTenantKey());
        if (oldEntity == null) {
            return WfGlobalUtil.getParamsExceptionResult();
        }

        // The boolean is stored as an int flag through BoolTransUtil, and the update time is
        // stamped in the same call.
        this.externalFormDao.enableById(BoolTransUtil.toInt(this.enable),DateTimeUtil.getCurrentDate(),this.formId, this.user.getTenantKey());

        // The row is reloaded after the update so the log's new values show what was actually
        // stored, not just the requested flag.
        WfpExternalFormEntity newEntity = this.externalFormDao.selectById(this.formId, this.user.getTenantKey());

        //记录日志
        this.doWriteLog(oldEntity, newEntity, this.user);

        return WfGlobalUtil.getSaveSuccessResult();
    }


    private void doWriteLog(WfpExternalFormEntity oldEntity, WfpExternalFormEntity newEntity, WeaUser user) {

        WfpLogEntity logEntity = new WfpLogEntity();
        logEntity.setSmallType(WfpLogSmallType.EXTERNAL_FORM);
        // The logged id is a string, and the target name is taken from the row loaded before the
        // update.
        logEntity.setTargetId(oldEntity.getId() + "");
        logEntity.setTargetName(oldEntity.getFormName());

        logEntity.setOperateType(WfLogOperateType.UPDATE);

        logEntity.setOldValues(oldEntity);
        logEntity.setNewValues(newEntity);
        WfpLogCommonUtil.writeLog(logEntity,user);
    }
}
