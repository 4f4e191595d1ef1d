/*
 * Fetches sign-opinion templates by id: execute passes the id list and the user's tenant key to
 * SignGroupDao.getSignGroupMould and returns its result unchanged.
 */
package com.zalmevel.workflow.engine.applyset.cmd.signgroup;

import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.applyset.signgroup.WfpSigngroup;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.engine.applyset.dao.signgroup.SignGroupDao;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;

public class GetSignGroupMouldCmd extends AbstractCommonCommand<List<WfpSigngroup>> {
    @Autowired
    SignGroupDao signGroupDao;
    /**
     * Kept as given to the constructor; any null or empty handling is left to the DAO.
     */
    private List<Long> idList;

    public GetSignGroupMouldCmd(List<Long> idList, WeaUser user) {
        this.idList = idList;
        this.user = user;
    }

    @Override
    public List<WfpSigngroup> execute(CommandContext commandContext) {
        return signGroupDao.getSignGroupMould(idList,user.getTenantKey());
    }

    public BizLogContext getLogContext() {

        return null;
    }

}
