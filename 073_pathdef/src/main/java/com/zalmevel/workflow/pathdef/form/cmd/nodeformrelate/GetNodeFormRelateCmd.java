/*
 * Loads one node-form relation by its id within the user's tenant and returns whatever the DAO
 * gives back.
 */
package com.zalmevel.workflow.pathdef.form.cmd.nodeformrelate;

import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.nodeformrelate.WfpNodeFormRelateEntity;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.pathdef.form.dao.NodeFormRelateDao;

import org.springframework.beans.factory.annotation.Autowired;

public class GetNodeFormRelateCmd extends AbstractCommonCommand<WfpNodeFormRelateEntity> {

    @Autowired
    NodeFormRelateDao nodeFormRelateDao;

    /**
     * Key of the relation to load. No range check is made before the query.
     */
    private long id;

    public GetNodeFormRelateCmd(long id, WeaUser user) {
        this.id = id;
        this.user = user;
    }

    @Override
    public BizLogContext getLogContext() {
        return null;
    }

    @Override
    public WfpNodeFormRelateEntity execute(CommandContext commandContext) {
        // user must be set and non-null, because its tenant key is read without a check.
        return nodeFormRelateDao.selectNodeFormRelateById(this.id, this.user.getTenantKey());
    }
}
