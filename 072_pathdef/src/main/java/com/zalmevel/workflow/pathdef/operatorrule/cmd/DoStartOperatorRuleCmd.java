/*
 * Enables or disables one public operator group rule and then logs the change. It reads the rule
 * before and after writing the new status, so the log command gets both snapshots. Depending on
 * the direction of the change, it may also switch the "open reference" flag on operator settings
 * that point at this group. The only value treated as enabling is status 1; every other status
 * takes the disabling path.
 */
package com.zalmevel.workflow.pathdef.operatorrule.cmd;

import com.zalmevel.workflow.common.constant.nodeoperator.OperatorItemType;
import com.zalmevel.workflow.common.constant.pathdef.WfLogOperateType;
import com.zalmevel.workflow.common.entity.nodeoperator.OperatorRuleEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.impl.CommandExecutorUtil;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.TenantUtil;
import com.zalmevel.workflow.pathdef.operatorrule.dao.OperatorPubGroupDao;
import com.zalmevel.workflow.pathdef.pathnode.cmd.operator.DoRecordOperatorLogCmd;
import com.zalmevel.workflow.pathdef.pathnode.dao.operator.OperatorSetDao;

import org.springframework.beans.factory.annotation.Autowired;

/**
 * 操作者规则启用或停用
 */
public class DoStartOperatorRuleCmd extends AbstractCommonCommand<Boolean> {

    /**
     * Id of the public group rule whose status is changed; it is used for the status write, for
     * both rule reads and for the reference update.
     */
    private long operatorPublicGroupId;
    private WeaUser user;
    //状态 0 停用 1 启用
    private int status;
    /**
     * Only matters when enabling: the reference flag is switched back on only when this and
     * isReference are both true.
     */
    private boolean updateReferenceChange;
    /**
     * Tells whether operator settings use this group by reference; when false, no operator setting
     * is touched in either branch.
     */
    private boolean isReference;

    @Autowired
    OperatorPubGroupDao operatorPubGroupDao;

    @Autowired
    OperatorSetDao operatorSetDao;

    /**
     * No framework log context is supplied; the change is logged inside execute through
     * DoRecordOperatorLogCmd instead.
     */
    public BizLogContext getLogContext() {
        return null;
    }

    @Override
    public Boolean execute(CommandContext commandContext) {
        String tenantKey = user.getTenantKey();
        boolean result = false;
        //获取原规则
        OperatorRuleEntity oldValue = this.operatorPubGroupDao.getOperatorRule(this.operatorPublicGroupId, tenantKey);

        // Exactly 1 means enable; for example, 0 or any other value falls to the else branch and
        // is stored as given.
        if(this.status == 1){
            this.operatorPubGroupDao.updatePubGroupStatus(this.operatorPublicGroupId, this.status, tenantKey);
            //由停用修改为启用
            if(this.isReference && this.updateReferenceChange){
                // Sets the reference flag to 1 for settings of the public-group item type that
                // point at this group id.
                this.operatorSetDao.updateIsOpenOperatorReference(this.operatorPublicGroupId, DataTransUtil.getIntValue(OperatorItemType.HRM_GENERAL_PUBLIC_GROUP.getType()), 1, TenantUtil.getCurrentTenantKey());
            }
        }else{
            this.operatorPubGroupDao.updatePubGroupStatus(this.operatorPublicGroupId, this.status, tenantKey);
            //由启用修改为停用 开启引用方式都修改为不开启引用
            if(this.isReference){
                // When disabling, the reference flag is cleared whenever isReference is true,
                // whatever updateReferenceChange says.
                this.operatorSetDao.updateIsOpenOperatorReference(this.operatorPublicGroupId, DataTransUtil.getIntValue(OperatorItemType.HRM_GENERAL_PUBLIC_GROUP.getType()), 0, TenantUtil.getCurrentTenantKey());
            }
        }

        //获取新规则
        OperatorRuleEntity newValue = this.operatorPubGroupDao.getOperatorRule(this.operatorPublicGroupId, tenantKey);
        result = true;

        //记录日志
        CommandExecutorUtil.execute(new DoRecordOperatorLogCmd(oldValue, newValue, WfLogOperateType.UPDATE));

        return result;
    }

    public DoStartOperatorRuleCmd(long operatorPublicGroupId, int status, boolean isReference, boolean updateReferenceChange, WeaUser user) {
        this.operatorPublicGroupId = operatorPublicGroupId;
        this.status = status;
        this.isReference = isReference;
        this.updateReferenceChange = updateReferenceChange;
        this.user = user;
    }
}
