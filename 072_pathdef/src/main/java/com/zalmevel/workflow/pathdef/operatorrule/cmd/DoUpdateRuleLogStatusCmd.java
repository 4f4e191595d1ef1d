/*
 * Resets the error marker of one operator rule to 0 for the caller's tenant. It returns the DAO's
 * result directly, so true or false is decided by the DAO.
 */
package com.zalmevel.workflow.pathdef.operatorrule.cmd;

import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.pathdef.operatorrule.dao.OperatorPubGroupDao;

import org.springframework.beans.factory.annotation.Autowired;

/**
 * @description  修改操作者规则错误状态
 */
public class DoUpdateRuleLogStatusCmd extends AbstractCommonCommand<Boolean> {

    private long operatorPublicGroupId;
    private WeaUser user;

    @Autowired
    OperatorPubGroupDao operatorPubGroupDao;

    public BizLogContext getLogContext() {
        return null;
    }

    @Override
    public Boolean execute(CommandContext commandContext) {
        String tenantKey = user.getTenantKey();

        // Passing 0 clears the marker; the tenant comes from the user given to the constructor.
        return  this.operatorPubGroupDao.updateHasErrorByRuleId(this.operatorPublicGroupId, 0, tenantKey);
    }

    public DoUpdateRuleLogStatusCmd(long operatorPublicGroupId, WeaUser user) {
        this.operatorPublicGroupId = operatorPublicGroupId;
        this.user = user;
    }
}
