/*
 * Saves edits to one monitor type. It copies the name, description, sort number and id from the
 * request into a new entity, stamps the current time and the user's tenant, and hands the entity
 * to the DAO with the current module. It returns true once the DAO call returns, and any exception
 * from the DAO propagates to the caller.
 */
package com.zalmevel.workflow.list.cmd.right.requestmonitor.monitortype;

import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.right.monitortype.RequestMonitorTypeEntity;
import com.zalmevel.workflow.common.entity.right.monitortype.RequestMonitorTypeParamEntity;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DateTimeUtil;
import com.zalmevel.workflow.common.util.ModuleUtil;
import com.zalmevel.workflow.list.dao.requestmonitor.RequestMonitorTypeDao;

import org.springframework.beans.factory.annotation.Autowired;

/**
 * 编辑监控类型
 */
public class DoUpdateMonitorTypeCmd extends AbstractCommand<Boolean> {
    /**
     * Carries the edited values and, through getMonitorTypeId, the id of the row to change.
     */
    private RequestMonitorTypeParamEntity monitorTypeParamEntity;
    @Autowired
    private RequestMonitorTypeDao monitorTypeDao;

    public DoUpdateMonitorTypeCmd(RequestMonitorTypeParamEntity monitorTypeParamEntity, WeaUser user) {
        this.monitorTypeParamEntity = monitorTypeParamEntity;
        this.user = user;
    }

    @Override
    public Boolean execute(CommandContext commandContext) {
        // A fresh entity is built, so only the fields set below carry values to the DAO.
        RequestMonitorTypeEntity monitorTypeEntity = new RequestMonitorTypeEntity();
        monitorTypeEntity.setMonitorTypeDesc(monitorTypeParamEntity.getMonitorTypeDesc());
        monitorTypeEntity.setMonitorTypeName(monitorTypeParamEntity.getMonitorTypeName());
        monitorTypeEntity.setSortNum(monitorTypeParamEntity.getSortNum());
        // The request's monitorTypeId becomes the entity id that the DAO receives.
        monitorTypeEntity.setId(monitorTypeParamEntity.getMonitorTypeId());
        monitorTypeEntity.setUpdateTime(DateTimeUtil.getCurrentDate());
        monitorTypeEntity.setTenantKey(user.getTenantKey());
        monitorTypeDao.updateRequestMonitorType(monitorTypeEntity, ModuleUtil.getModule());
        // There is no false path; success is reported whenever no exception was thrown.
        return true;
    }
}
