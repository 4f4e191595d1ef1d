/*
 * Loads the operate records of one request for the user's tenant by delegating straight to the
 * operate DAO. The command adds no filtering or ordering of its own, so the list comes back
 * exactly as the DAO returns it.
 */
package com.zalmevel.workflow.core.cmd.resouceShare.docShare;

import com.zalmevel.workflow.common.entity.core.flow.OperateEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.core.dao.flow.OperateDao;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;

public class GetAllOperatedByRequestIdCmd extends AbstractCommand<List<OperateEntity>> {
    @Autowired
    private OperateDao operateDao;

    private long requestId;

    public GetAllOperatedByRequestIdCmd(long requestId, WeaUser user) {
        this.requestId = requestId;
        this.user = user;
    }

    @Override
    public List<OperateEntity> execute(CommandContext commandContext) {
        return operateDao.findAllOperatedByRequestId(requestId, this.user.getTenantKey());
    }
}
