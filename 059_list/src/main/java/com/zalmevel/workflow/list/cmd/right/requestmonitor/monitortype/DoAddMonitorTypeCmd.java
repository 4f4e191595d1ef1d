/*
 * Builds a new request monitor category from the submitted parameters, stores it and returns its
 * id. The id comes from the caller when it is positive and is generated otherwise. Audit fields
 * come from the user and the clock, while module and bridge service come from the current context.
 */
package com.zalmevel.workflow.list.cmd.right.requestmonitor.monitortype;

import com.zalmevel.common.distribution.genid.IdGenerator;
import com.zalmevel.workflow.common.bridge.util.BridgeServiceUtil;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.right.monitortype.RequestMonitorTypeEntity;
import com.zalmevel.workflow.common.entity.right.monitortype.RequestMonitorTypeParamEntity;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DateTimeUtil;
import com.zalmevel.workflow.common.util.ModuleUtil;
import com.zalmevel.workflow.list.dao.requestmonitor.RequestMonitorTypeDao;

import java.util.Optional;

import org.springframework.beans.factory.annotation.Autowired;

/**
 * @说明：添加监控类别命令
 */
public class DoAddMonitorTypeCmd extends AbstractCommand<Long> {

    /**
     * Supplies the optional id plus the name, sort number and description copied onto the stored
     * entity.
     */
    private RequestMonitorTypeParamEntity monitorTypeParamEntity;

    @Autowired
    private RequestMonitorTypeDao requestMonitorTypeDao;

    public DoAddMonitorTypeCmd(RequestMonitorTypeParamEntity monitorTypeParamEntity, WeaUser user) {
        this.monitorTypeParamEntity = monitorTypeParamEntity;
        this.user = user;
    }

    @Override
    public Long execute(CommandContext commandContext) {

        RequestMonitorTypeEntity monitorTypeEntity = new RequestMonitorTypeEntity();

        // A fresh id is generated on every call and then replaced when the caller supplies one: a
        // null or 0 id keeps the generated value, while 15 is used as is.
        long monitorTypeId = IdGenerator.generate();
        if (monitorTypeParamEntity.getMonitorTypeId() != null && monitorTypeParamEntity.getMonitorTypeId() > 0) {
            monitorTypeId = monitorTypeParamEntity.getMonitorTypeId();
        }

        monitorTypeEntity.setId(monitorTypeId);

        // 公共字段初始化
        monitorTypeEntity.setCreator(user.getUserId());
        // Stores the row under the caller's tenant, the same scope the delete and in-use lookups
        // filter by.
        monitorTypeEntity.setTenantKey(user.getTenantKey());
        monitorTypeEntity.setCreateTime(DateTimeUtil.getCurrentDate());
        monitorTypeEntity.setUpdateTime(DateTimeUtil.getCurrentDate());

        monitorTypeEntity.setDeleteType(0);
        monitorTypeEntity.setMonitorTypeName(monitorTypeParamEntity.getMonitorTypeName());
        monitorTypeEntity.setSortNum(monitorTypeParamEntity.getSortNum());
        monitorTypeEntity.setMonitorTypeDesc(monitorTypeParamEntity.getMonitorTypeDesc());
        monitorTypeEntity.setModule(ModuleUtil.getModule());
        // Defaults to 0 and is overwritten on the next line only when a bridge service enum is
        // present for the current context.
        monitorTypeEntity.setBridgeService(0);

        Optional.ofNullable(BridgeServiceUtil.getBridgeServiceEnum()).ifPresent(item -> monitorTypeEntity.setBridgeService(item.getType()));

        requestMonitorTypeDao.addRequestMonitorType(monitorTypeEntity);
        // Returns the same id written onto the entity, so a caller that supplied an id gets that
        // id back.
        return monitorTypeId;
    }
}
