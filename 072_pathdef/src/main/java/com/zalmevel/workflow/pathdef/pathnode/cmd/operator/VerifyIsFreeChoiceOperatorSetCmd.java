package com.zalmevel.workflow.pathdef.pathnode.cmd.operator;

import com.zalmevel.workflow.common.constant.nodeoperator.OperatorItemType;
import com.zalmevel.workflow.common.entity.nodeoperator.OperatorSetEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.impl.CommandExecutorUtil;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.TenantUtil;
import com.zalmevel.workflow.pathdef.pathnode.cmd.publicflow.node.GetRefPublicNodesByWfIdCmd;
import com.zalmevel.workflow.pathdef.pathnode.dao.operator.OperatorSetDao;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * Checks whether a workflow, together with the public nodes it refers to, has any operator setting
 * of the free-choice type. When looking up the public nodes fails, the error is logged and
 * swallowed, pubNodeIds stays null, and the type query still runs.
 */
public class VerifyIsFreeChoiceOperatorSetCmd extends AbstractCommonCommand<Boolean> {

    private Logger logger = LoggerFactory.getLogger(this.getClass());

    private long workflowId;
    private WeaUser user;

    @Autowired
    OperatorSetDao operatorSetDao;

    public VerifyIsFreeChoiceOperatorSetCmd(long workflowId, WeaUser user) {
        super();
        this.workflowId = workflowId;
        this.user = user;
    }

    @Override
    public Boolean execute(CommandContext commandContext) {
        //查询公共流程节点
        List<Long> pubNodeIds = null;
        try {
            // For workflowId zero or negative the lookup is skipped and null is passed on to the
            // DAO.
            if (workflowId > 0L) {
                pubNodeIds = CommandExecutorUtil.execute(new GetRefPublicNodesByWfIdCmd(workflowId, user));
            }
        } catch (Exception e) {
            logger.error("VerifyIsFreeChoiceOperatorSetCmd GetRefPublicNodesByWfIdCmd ERROR:", e);
        }

        // The free-choice type constant is converted to int for the query.
        List<OperatorSetEntity> operatorSetEntityList = operatorSetDao.getOperatorSetByType(workflowId, pubNodeIds, DataTransUtil.getIntValue(OperatorItemType.FREE_CHOSE.getType()), 1, getTenantKey());
        if(operatorSetEntityList != null && operatorSetEntityList.size() > 0) {
            return true;
        }
        // Returned when the query gives null or an empty list.
        return false;
    }

    @Override
    public BizLogContext getLogContext() {
        return null;
    }

    private String getTenantKey(){
        // Uses the user's tenant when a user is present, otherwise the current tenant.
        return user!=null?user.getTenantKey(): TenantUtil.getCurrentTenantKey();
    }
}
