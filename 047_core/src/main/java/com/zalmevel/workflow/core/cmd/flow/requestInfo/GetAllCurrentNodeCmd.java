/*
 * Returns every current-node record of one request, scoped to the user's tenant, by delegating
 * directly to CurrentNodeDao.
 */
package com.zalmevel.workflow.core.cmd.flow.requestInfo;

import com.zalmevel.workflow.common.entity.core.flow.CurrentNodeEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.core.dao.flow.CurrentNodeDao;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;

public class GetAllCurrentNodeCmd extends AbstractCommand<List<CurrentNodeEntity>> {

    private long requestId;
    @Autowired
    private CurrentNodeDao currentNodeDao;

    public GetAllCurrentNodeCmd(long requestId, WeaUser user) {
        this.requestId = requestId;
        // The user field is inherited from AbstractCommand; execute needs it non-null to read the
        // tenant key.
        this.user = user;
    }

    @Override
    public List<CurrentNodeEntity> execute(CommandContext commandContext) {
        return currentNodeDao.findByRequestId(requestId, user.getTenantKey());
    }
}
