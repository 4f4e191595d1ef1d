/*
 * Updates an existing share config. When the caller gives no primary key, the key is found from
 * the workflow id. The tenant key and update time are set on the caller's entity before any
 * lookup, so these two fields stay changed even when the result is false. The result is true only
 * when updateByPrimaryKeySelective reports at least one updated row.
 */
package com.zalmevel.workflow.pathdef.path.cmd.workflowshare;

import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.path.shareconfig.WfpShareConfigEntity;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DateTimeUtil;
import com.zalmevel.workflow.pathdef.path.dao.shareconfig.ShareConfigDao;

import org.springframework.beans.factory.annotation.Autowired;

public class DoUpdateShareConfigCmd extends AbstractCommonCommand<Boolean> {
    private WfpShareConfigEntity wfpShareConfigEntity;
    @Autowired
    ShareConfigDao shareConfigDao;

    @Override
    public Boolean execute(CommandContext commandContext) {
        // The workflow id must be nonzero; otherwise false is returned and nothing is written.
        if(wfpShareConfigEntity.getWorkflowId() == 0){
            return false;
        }
        String currentTenantKey = user.getTenantKey();
        // The tenant comes from the user, not the entity, so the lookup and the update both stay
        // in the caller's tenant.
        wfpShareConfigEntity.setTenantKey(currentTenantKey);
        wfpShareConfigEntity.setUpdateTime(DateTimeUtil.getCurrentDate());
        // An id of 0 means no key was given, so the row is found by workflow id and tenant. For
        // example, id 0 with workflowId 42 and a stored row of id 7 sets the id to 7, and row 7 is
        // updated.
        if(wfpShareConfigEntity.getId() == 0){
            WfpShareConfigEntity wfpShareConfigEntityOld = shareConfigDao.selectByWorkflowId(wfpShareConfigEntity.getWorkflowId(),currentTenantKey);
            if(wfpShareConfigEntityOld == null){
                // No share config exists for this workflow in the tenant, so nothing is written.
                return false;
            }
            wfpShareConfigEntity.setId(wfpShareConfigEntityOld.getId());
        }
        // A nonzero id from the caller is used as given, without checking that it matches the
        // workflow id.
        return shareConfigDao.updateByPrimaryKeySelective(wfpShareConfigEntity) > 0;
    }

    public DoUpdateShareConfigCmd(WfpShareConfigEntity wfpShareConfigEntity, WeaUser weaUser) {
        this.wfpShareConfigEntity = wfpShareConfigEntity;
        this.user = weaUser;
    }

    public DoUpdateShareConfigCmd() {
    }

    public BizLogContext getLogContext() {
        return null;
    }

}
