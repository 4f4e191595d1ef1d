/*
 * Toggles the open flag of one smart rule set for the caller's tenant and records an update log
 * entry. execute first reads the current row and copies it into a new bean carrying the new flag,
 * so the log gets a before and after pair. It then writes the flag with the current time and
 * writes the log. Any exception is logged and ends the method with whatever result holds at that
 * point.
 */
package com.zalmevel.workflow.pathdef.smartprocess.cmd;

import com.zalmevel.workflow.common.constant.pathdef.WfLogOperateType;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.smart.WfpSmartBase;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.pathdef.pathnode.cmd.conformance.PubConformanceCmd;
import com.zalmevel.workflow.pathdef.smartprocess.dao.WfpSmartBaseDao;
import com.zalmevel.workflow.pathdef.smartprocess.util.WfpSmartRuleSetUtil;

import java.time.LocalDateTime;

import org.apache.commons.beanutils.BeanUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

public class UpdateIsOpenCmd extends PubConformanceCmd<Boolean> {

    Logger logger = LoggerFactory.getLogger(UpdateIsOpenCmd.class);

    /**
     * Set only by the constructor and read once in execute.
     */
    private long smartRuleSetId;
    private int isOpen;
    @Autowired
    WfpSmartBaseDao wfpSmartBaseDao;
    @Autowired
    WfpSmartRuleSetUtil wfpSmartRuleSetUtil;


    public UpdateIsOpenCmd(long smartRuleSetId, int isOpen, WeaUser user) {
        this.smartRuleSetId = smartRuleSetId;
        this.isOpen = isOpen;
        this.user = user;
    }
    @Override
    public Boolean execute(CommandContext commandContext) {
        boolean result= false;
        try {
            String tenantKey = this.getTenantKey(user);
            // The row is read before the update so that it can serve as the "before" side of the
            // log; reading it afterwards would show the new flag on both sides.
            WfpSmartBase oldSmartBase = wfpSmartBaseDao.getSmartBase(smartRuleSetId, tenantKey);
            WfpSmartBase newSmartBase =new WfpSmartBase();
            BeanUtils.copyProperties(newSmartBase , oldSmartBase);
            newSmartBase.setIsOpen(isOpen);
            // 将规则（代码里是集合）设为开启/关闭
            result = wfpSmartBaseDao.updateIsOpen(smartRuleSetId, isOpen, LocalDateTime.now(), tenantKey);
            // The log is written whatever updateIsOpen returned, so an update that reports false
            // still leaves a log entry.
            wfpSmartRuleSetUtil.writeSmartRuleSetLog(oldSmartBase, newSmartBase,WfLogOperateType.UPDATE,user);
        }catch (Exception e){
            // If writing the log throws, result already holds the update's value, so the method
            // can return true even though no log entry was written.
            logger.error("update isOpen failed, smartRuleSetId: {}", smartRuleSetId, e);
        }

        return result;
    }
}
