/*
 * Updates a workflow's batch submit setting. It overwrites the tenant key with the command user's
 * tenant and sets the update time to now, then runs the DAO's selective update by primary key. A
 * row count above zero becomes the result. The multi-field node table is not touched here.
 */
package com.zalmevel.workflow.pathdef.path.cmd.batchsubmit;

import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.path.batchsubmit.WfpBatchSubmitEntity;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DateTimeUtil;
import com.zalmevel.workflow.pathdef.path.dao.batchsubmit.BatchSubmitDao;

import org.springframework.beans.factory.annotation.Autowired;

/**
 * 修改批量提交
 */
public class DoUpdateBatchSubmitCmd extends AbstractCommonCommand<Boolean> {

    public DoUpdateBatchSubmitCmd() {
    }

    private WfpBatchSubmitEntity entity;

    @Autowired
    BatchSubmitDao dao;

    public DoUpdateBatchSubmitCmd(WfpBatchSubmitEntity entity, WeaUser weaUser) {
        this.entity = entity;
        this.user = weaUser;
    }

    @Override
    public Boolean execute(CommandContext commandContext) {
        String currentTenantKey = user.getTenantKey();
        entity.setTenantKey(currentTenantKey);
        entity.setUpdateTime(DateTimeUtil.getCurrentDate());
        // The entity has to carry its id for the primary-key update to match a row, and 0 rows
        // affected gives false.
        return dao.updateByPrimaryKeySelective(entity) > 0;
    }

    public BizLogContext getLogContext() {
        return null;
    }
}
