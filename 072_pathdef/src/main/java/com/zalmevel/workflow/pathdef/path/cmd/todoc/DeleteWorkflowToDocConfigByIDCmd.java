/*
 * Deletes one workflow-to-document config by primary key within the user's tenant and returns that
 * key.
 */
package com.zalmevel.workflow.pathdef.path.cmd.todoc;

import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DateTimeUtil;
import com.zalmevel.workflow.pathdef.path.dao.workflowtodoc.WfpWorkflowToDocDao;

import org.springframework.beans.factory.annotation.Autowired;

/**
 * @Description: 根据主键删除配置
 */
public class DeleteWorkflowToDocConfigByIDCmd extends AbstractCommonCommand<Long> {

    @Autowired
    WfpWorkflowToDocDao wfpWorkflowToDocDao;
    private long id;
    public DeleteWorkflowToDocConfigByIDCmd(long id, WeaUser user) {
        this.id = id;

        this.user = user;
    }

    @Override
    public BizLogContext getLogContext() {
        return null;
    }

    @Override
    public Long execute(CommandContext commandContext) {
        // The current date goes to the DAO with the id and tenant key. The id is returned as
        // given, whether or not a row matched.
        wfpWorkflowToDocDao.deleteById(DateTimeUtil.getCurrentDate(), id,user.getTenantKey());
        return id;
    }
}
