/*
 * Removes the submit-confirmation setting of one workflow and evicts its cached copy. The cache
 * key is built from the module cache key, the WORKFLOW_SUBMIT_CONFIRM_SET name and the workflow id
 * as a string, which is the same key GetSubmitConfirmCmd reads and fills.
 */
package com.zalmevel.workflow.pathdef.path.cmd.submit;

import com.zalmevel.common.cache.base.BaseCache;
import com.zalmevel.workflow.common.constant.cache.WfpModuleCacheKey;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.TenantUtil;
import com.zalmevel.workflow.pathdef.path.dao.submit.SubmitConfirmDao;

import org.springframework.beans.factory.annotation.Autowired;

public class DeleteSubmitConfirmCmd extends AbstractCommonCommand<Boolean> {

    @Autowired
    SubmitConfirmDao submitConfirmDao;

    private long workflowId;

    @Autowired
    private BaseCache baseCache;

    public DeleteSubmitConfirmCmd(long workflowId,WeaUser user) {
        this.workflowId = workflowId;
        this.user = user;
    }

    public BizLogContext getLogContext() {
        return null;
    }


    @Override
    public Boolean execute(CommandContext commandContext) {

        // The tenant key comes from TenantUtil's current tenant, not from the user passed to the
        // constructor.
        boolean deleted = submitConfirmDao.deleteByWorkflowId(workflowId, TenantUtil.getCurrentTenantKey());
        //清除基础设置缓存
        baseCache.del(WfpModuleCacheKey.getModuleCacheKey(), "WORKFLOW_SUBMIT_CONFIRM_SET", workflowId+"");
        // The cache entry is dropped whether or not the DAO reported a deletion; the boolean
        // returned is the DAO's own result.
        return deleted;
    }
}
