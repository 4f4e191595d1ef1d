/*
 * Looks up the request levels in use for the tenant of the user passed to the constructor, by
 * handing that tenant key to RequestBaseDao.findUsedRequestLevel and returning its list as is.
 */
package com.zalmevel.workflow.core.cmd.requestLevel;

import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.core.dao.flow.RequestBaseDao;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;

public class RequestLevelCmd extends AbstractCommand<List<Integer>> {

    private WeaUser user;

    @Autowired
    RequestBaseDao requestBaseDao;

    public RequestLevelCmd(WeaUser user) {
        this.user = user;
    }

    @Override
    public List<Integer> execute(CommandContext commandContext) {
        return requestBaseDao.findUsedRequestLevel(user.getTenantKey());
    }

}
