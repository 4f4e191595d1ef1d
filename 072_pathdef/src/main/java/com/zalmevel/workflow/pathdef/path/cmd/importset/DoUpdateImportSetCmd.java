package com.zalmevel.workflow.pathdef.path.cmd.importset;

import com.zalmevel.common.mybatis.util.TimeUtil;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.path.importset.WfpImportApprovalSetEntity;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.pathdef.path.dao.importset.WfpImportApprovalSetDao;

import org.springframework.beans.factory.annotation.Autowired;

/**
 * @Description 更新引入审批设置
 */
public class DoUpdateImportSetCmd extends AbstractCommonCommand<Boolean> {
    private WfpImportApprovalSetEntity wfpImportApprovalSetEntity;
    @Autowired
    WfpImportApprovalSetDao         wfpImportApprovalSetDao;


    public DoUpdateImportSetCmd(WfpImportApprovalSetEntity wfpImportApprovalSetEntity, WeaUser user) {
        this.wfpImportApprovalSetEntity = wfpImportApprovalSetEntity;
        this.user = user;
    }


    @Override
    public BizLogContext getLogContext() {
        return null;
    }

    @Override
    public Boolean execute(CommandContext commandContext) {
        wfpImportApprovalSetEntity.setUpdateTime(TimeUtil.getCurrentTimeStamp());
        // The tenant key is taken from the user and not from the entity, so the DAO receives the
        // caller's tenant whatever the entity carried. A null user fails here with a
        // NullPointerException.
        wfpImportApprovalSetEntity.setTenantKey(user.getTenantKey());
        return wfpImportApprovalSetDao.updateByWorkflowId(wfpImportApprovalSetEntity) > 0;
    }
}
