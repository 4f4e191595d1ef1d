/*
 * Inserts a new share-config record for the current user's tenant. It fills in the server-side
 * fields before passing the entity to the DAO. The caller's entity is changed in place: its id,
 * tenant key, creator, both timestamps and delete type are overwritten, so any values the caller
 * set for them are lost. The result is true only when insertSelective reports more than zero
 * affected rows.
 */
package com.zalmevel.workflow.pathdef.path.cmd.workflowshare;

import com.zalmevel.common.distribution.genid.IdGenerator;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.path.shareconfig.WfpShareConfigEntity;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DateTimeUtil;
import com.zalmevel.workflow.pathdef.path.dao.shareconfig.ShareConfigDao;

import org.springframework.beans.factory.annotation.Autowired;

public class DoAddShareConfigCmd extends AbstractCommonCommand<Boolean> {
    private WfpShareConfigEntity wfpShareConfigEntity;
    @Autowired
    private ShareConfigDao workflowShareDao;

    /**
     * This constructor leaves the entity field null, so execute needs the entity and user supplied
     * another way.
     */
    public DoAddShareConfigCmd() {
    }

    public DoAddShareConfigCmd(WfpShareConfigEntity wfpShareConfigEntity, WeaUser weaUser) {
        this.wfpShareConfigEntity = wfpShareConfigEntity;
        user = weaUser;
    }

    @Override
    public Boolean execute(CommandContext commandContext) {
        // A fresh IdGenerator id replaces whatever id the caller put on the entity.
        wfpShareConfigEntity.setId(IdGenerator.generate());
        wfpShareConfigEntity.setTenantKey(user.getTenantKey());
        // Create and update time come from two separate getCurrentDate calls, so they can differ
        // by a small amount.
        wfpShareConfigEntity.setCreateTime(DateTimeUtil.getCurrentDate());
        wfpShareConfigEntity.setUpdateTime(DateTimeUtil.getCurrentDate());
        wfpShareConfigEntity.setCreator(user.getUserId());
        wfpShareConfigEntity.setDeleteType(0);
        return workflowShareDao.insertSelective(wfpShareConfigEntity) > 0 ;
    }

    public BizLogContext getLogContext() {
        return null;
    }
}
