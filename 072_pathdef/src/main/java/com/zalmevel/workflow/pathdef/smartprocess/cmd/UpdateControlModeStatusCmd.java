/*
 * Sets the tenant-wide smart rule control mode and open switch. execute loads the tenant's global
 * record. If there is none, it builds one with a generated id and creation fields, inserts it and
 * logs an ADD with no previous value. Otherwise it copies the existing record into a new object,
 * changes the mode, switch and update time, updates it and logs an UPDATE with the old and new
 * records. In both branches control mode 1 forces the switch on, whatever isOpen was passed.
 */
package com.zalmevel.workflow.pathdef.smartprocess.cmd;

import com.zalmevel.common.distribution.genid.IdGenerator;
import com.zalmevel.workflow.common.constant.pathdef.WfLogOperateType;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.smart.WfpSmartGlobal;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.pathdef.smartprocess.dao.WfpSmartRuleDao;
import com.zalmevel.workflow.pathdef.smartprocess.util.WfpSmartRuleSetUtil;

import java.time.LocalDateTime;

import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * 更新智能规则模式开关
 */
public class UpdateControlModeStatusCmd extends PubSmartProcessCmd<Boolean> {

    private int controlMode;
    /**
     * Ignored when controlMode is 1, because the switch is then stored as 1.
     */
    private int isOpen;
    @Autowired
    WfpSmartRuleDao wfpSmartRuleDao;
    @Autowired
    WfpSmartRuleSetUtil wfpSmartRuleSetUtil;
    private WeaUser user;

    public UpdateControlModeStatusCmd(int controlMode, int isOpen, WeaUser user){
        this.controlMode = controlMode;
        this.isOpen = isOpen;
        this.user = user;
    }

    @Override
    public Boolean execute(CommandContext commandContext) {

        // Nothing reassigns this, so execute returns true whenever it completes.
        boolean result = true;
        String tenantKey =getTenantKey(user);
        // At most one global record per tenant is read here, and whether it exists decides between
        // insert and update.
        WfpSmartGlobal wfpSmartGlobal = wfpSmartRuleDao.getSmartGlobal(tenantKey);
        if(wfpSmartGlobal == null){
            //新增系统默认配置
            WfpSmartGlobal newWfpSmartGlobal = new WfpSmartGlobal();
            // A new global record gets only id, creator, timestamps, delete type, tenant, mode and
            // switch set here.
            newWfpSmartGlobal.setId(IdGenerator.generate());
            newWfpSmartGlobal.setCreator(user.getUserId());
            newWfpSmartGlobal.setCreateTime(LocalDateTime.now());
            newWfpSmartGlobal.setUpdateTime(LocalDateTime.now());
            newWfpSmartGlobal.setDeleteType(0);
            newWfpSmartGlobal.setTenantKey(tenantKey);
            // 控制模式为1时开关固定开启
            if(controlMode == 1){
                newWfpSmartGlobal.setControlMode(controlMode);
                newWfpSmartGlobal.setIsOpen(1);
            }else{
                newWfpSmartGlobal.setControlMode(controlMode);
                newWfpSmartGlobal.setIsOpen(isOpen);
            }
            wfpSmartRuleDao.saveSmartGlobal(newWfpSmartGlobal);

            //记录配置日志
            wfpSmartRuleSetUtil.writeCustomSmartRuleSetLog(null,newWfpSmartGlobal, WfLogOperateType.ADD,user);
        }else{
            //更新已有配置
            WfpSmartGlobal newWfpSmartGlobal = new WfpSmartGlobal();
            // Copying keeps wfpSmartGlobal unchanged, so the UPDATE log below receives the
            // previous mode and switch alongside the new ones.
            BeanUtils.copyProperties(wfpSmartGlobal,newWfpSmartGlobal);
            // 控制模式为1时开关固定开启
            if(controlMode == 1){
                newWfpSmartGlobal.setControlMode(controlMode);
                newWfpSmartGlobal.setIsOpen(1);
            }else{
                newWfpSmartGlobal.setControlMode(controlMode);
                newWfpSmartGlobal.setIsOpen(isOpen);
            }
            // Only the update time is refreshed here; the creation fields copied from the stored
            // record are kept.
            newWfpSmartGlobal.setUpdateTime(LocalDateTime.now());
            wfpSmartRuleDao.updateSmartGlobal(newWfpSmartGlobal);

            //记录配置日志
            wfpSmartRuleSetUtil.writeCustomSmartRuleSetLog(wfpSmartGlobal,newWfpSmartGlobal, WfLogOperateType.UPDATE,user);
        }
        return result;
    }

}
