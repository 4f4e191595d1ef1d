/*
 * Deletes one workflow's operator settings whose item type is one of seven customer-portal
 * OperatorItemType codes, in a single DAO call keyed by workflow id, type list and tenant. Any
 * exception, including one raised while resolving the tenant, is logged and reported as false;
 * otherwise it returns true.
 */
package com.zalmevel.workflow.pathdef.pathnode.cmd.operator;

import com.zalmevel.workflow.common.constant.nodeoperator.OperatorItemType;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.TenantUtil;
import com.zalmevel.workflow.pathdef.pathnode.dao.operator.OperatorSetDao;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

public class DoDeleteOperatorCustomSetCmd extends AbstractCommonCommand<Boolean> {
    Logger logger = LoggerFactory.getLogger(DoDeleteOperatorCustomSetCmd.class);
    private long workflowId;
    private WeaUser user;
    @Autowired
    OperatorSetDao operatorSetDao;

    public DoDeleteOperatorCustomSetCmd(long workflowId, WeaUser user) {
        this.workflowId = workflowId;
        this.user = user;
    }

    @Override
    public Boolean execute(CommandContext commandContext) {
        // Rebuilt on every execute; a customer-portal type left out of this list keeps its rows
        // after the delete.
        List<String> typeList = new ArrayList();
        typeList.add(OperatorItemType.CUSTOMER_PORTAL_TYPE.getType());
        typeList.add(OperatorItemType.CUSTOMER_PORTAL_STATE.getType());
        typeList.add(OperatorItemType.CUSTOMER_PORTAL_DEPARTMENT.getType());
        typeList.add(OperatorItemType.CUSTOMER_PORTAL_MANAGER.getType());
        typeList.add(OperatorItemType.CUSTOMER_PORTAL_FIELD_THIS.getType());
        typeList.add(OperatorItemType.CUSTOMER_PORTAL_OUTUSERS.getType());
        typeList.add(OperatorItemType.CUSTOMER_PORTAL_ALL.getType());

        // Failures are logged and reported to the caller as false.
        try {
            // getTenantKey is evaluated inside the try, so a failure in TenantUtil is also caught
            // and turned into false.
            this.operatorSetDao.deleteOperatorByWorkflowIdAndTypes(this.workflowId, typeList, this.getTenantKey());
        } catch (Exception e) {
            this.logger.error("error", e);
            return false;
        }

        return true;
    }

    /**
     * No business log context is produced.
     */
    public BizLogContext getLogContext() {
        return null;
    }

    /**
     * The user's tenant wins; TenantUtil is consulted only for a null user.
     */
    private String getTenantKey() {
        return this.user != null ? this.user.getTenantKey() : TenantUtil.getCurrentTenantKey();
    }
}
