/*
 * Reports whether a form permission allows changes by reading a flag from NodeFormRelateDao for
 * the user's tenant. A permission id of 0 or less skips the query and gives false. Otherwise a DAO
 * result above 0 gives true, and null, 0 or a negative value gives false.
 */
package com.zalmevel.workflow.pathdef.pathnode.cmd.base;

import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.pathdef.form.dao.NodeFormRelateDao;

import org.springframework.beans.factory.annotation.Autowired;

public class GetAllowModifyCmd extends AbstractCommonCommand<Boolean> {
    private long permissionId;

    @Autowired
    private NodeFormRelateDao nodeFormRelateDao;

    public GetAllowModifyCmd(long permissionId, WeaUser user) {
        this.permissionId = permissionId;
        this.user = user;
    }

    public BizLogContext getLogContext() {
        return null;
    }

    @Override
    public Boolean execute(CommandContext commandContext) {
        // A boxed Integer, so a null DAO result can be checked before comparing without an
        // unboxing NullPointerException.
        Integer res = 0;
        if (permissionId > 0) {
            res = nodeFormRelateDao.selectAllowModify(permissionId, user.getTenantKey());
        }
        return res != null && res > 0;
    }
}
