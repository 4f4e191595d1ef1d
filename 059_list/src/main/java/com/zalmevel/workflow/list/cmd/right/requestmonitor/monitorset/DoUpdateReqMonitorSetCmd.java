/*
 * Saves an edited request monitor setting. The entity passed in gets the current date as its
 * update time, then goes to the DAO with the tenant's detachable flag, the current module and the
 * bridge service.
 */
package com.zalmevel.workflow.list.cmd.right.requestmonitor.monitorset;

import com.zalmevel.workflow.common.bridge.util.BridgeServiceUtil;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.right.monitorset.RequestMonitorSetEntity;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DateTimeUtil;
import com.zalmevel.workflow.common.util.ModuleUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.list.dao.requestmonitor.RequestMonitorSettingDao;

import org.springframework.beans.factory.annotation.Autowired;

/**
 * 更新请求监控设置信息
 **/
public class DoUpdateReqMonitorSetCmd extends AbstractCommand<Boolean> {

    private RequestMonitorSetEntity monitorSetEntity;
    @Autowired
    private RequestMonitorSettingDao monitorSettingDao;

    public DoUpdateReqMonitorSetCmd(RequestMonitorSetEntity monitorSetEntity, WeaUser user) {
        this.monitorSetEntity = monitorSetEntity;
        this.user = user;
    }

    @Override
    public Boolean execute(CommandContext commandContext) {
        // Writes the timestamp into the caller's entity, so the caller sees the new update time
        // afterwards.
        monitorSetEntity.setUpdateTime(DateTimeUtil.getCurrentDate());
        monitorSettingDao.updateRequestMonitorSet(monitorSetEntity, OrgUtil.isDetachable(user.getTenantKey()), ModuleUtil.getModule(), BridgeServiceUtil.getBridgeServiceEnum());
        // Returns null in every case, so callers get no success flag from this command.
        return null;
    }
}
