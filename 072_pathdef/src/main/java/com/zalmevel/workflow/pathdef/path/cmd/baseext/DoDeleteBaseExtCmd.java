/*
 * Removes a workflow's extended settings. It loads the tenant's row, deletes its node-range
 * multi-data, then deletes the row by workflow id, passing the current time. It returns false when
 * no row exists or the multi-data delete fails.
 */
package com.zalmevel.workflow.pathdef.path.cmd.baseext;

import com.zalmevel.workflow.common.constant.pathdef.MultiDataHandleTypeEnum;
import com.zalmevel.workflow.common.constant.pathdef.MultiDataSceneEnum;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.path.baseext.WfpBaseExtEntity;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DateTimeUtil;
import com.zalmevel.workflow.pathdef.global.util.multi.MultiDataUtilNew;
import com.zalmevel.workflow.pathdef.path.dao.baseext.BaseExtDao;

import org.springframework.beans.factory.annotation.Autowired;

public class DoDeleteBaseExtCmd extends AbstractCommonCommand<Boolean> {

    private long workflowId;

    @Autowired
    BaseExtDao dao;

    public DoDeleteBaseExtCmd() {
    }

    public DoDeleteBaseExtCmd(long workflowId, WeaUser user) {
        this.workflowId = workflowId;
        this.user = user;
    }

    @Override
    public Boolean execute(CommandContext commandContext) {
        String currentTenantKey = user.getTenantKey();
        WfpBaseExtEntity wfpBaseExtEntity = dao.selectByWorkflowId(workflowId,currentTenantKey);
        if (wfpBaseExtEntity == null) {
            return false;
        }
        // The multi-data delete runs first. If it fails, the row is left in place and false is
        // returned.
        boolean result = (Boolean) MultiDataUtilNew.excute(wfpBaseExtEntity.getWorkflowId(),wfpBaseExtEntity.getNodeRangeMultiKey(),"",MultiDataSceneEnum.WFP_FUNCTION_EXT_NODERANGE_NODES, MultiDataHandleTypeEnum.DELETE,user);
        if (!result) {
            return false;
        }
        // Returns true only when the delete affected at least one row.
        return dao.deleteByWorkflowId(DateTimeUtil.getCurrentDate(),workflowId,currentTenantKey) != 0;
    }

    @Override
    public BizLogContext getLogContext() {
        return null;
    }
}
