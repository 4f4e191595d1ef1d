package com.zalmevel.workflow.pathdef.path.cmd.importset;

import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.pathdef.path.dao.importset.WfpImportApprovalSetDao;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;

/**
 * @Description 获取所有的引入审批设置
 */
public class GetAllImportApprovalSetDatasCmd extends AbstractCommonCommand<List<Long>> {
    @Autowired
    WfpImportApprovalSetDao wfpImportApprovalSetDao;

    public GetAllImportApprovalSetDatasCmd(WeaUser user) {
        this.user = user;
    }

    @Override
    public BizLogContext getLogContext() {
        return null;
    }

    /**
     * Results are limited to the user's tenant. Unlike the batch update command, there is no null
     * check, so a null user throws here.
     */
    @Override
    public List<Long> execute(CommandContext commandContext) {
        return wfpImportApprovalSetDao.getAllImportApprovalSetDatas(user.getTenantKey());
    }
}
