/*
 * Returns the reserved-number entries stored for one mark definition within the user's tenant; the
 * definition id and user come from the two-argument constructor.
 */
package com.zalmevel.workflow.mark.cmd.reserved;

import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.interceptor.Command;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.mark.dao.MarkReservedDao;
import com.zalmevel.workflow.mark.entity.MarkReservedEntity;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;

public class GetMarkReservedByworkflowDefIdCmd implements Command<List<MarkReservedEntity>> {

    private long workflowId;
    private long markDefId;
    private WeaUser user;

    @Autowired
    MarkReservedDao markReservedDao;

    public GetMarkReservedByworkflowDefIdCmd(long markDefId, WeaUser user) {
        this.markDefId = markDefId;
        this.user = user;
    }

    public GetMarkReservedByworkflowDefIdCmd() {
    }

    @Override
    public List<MarkReservedEntity> execute(CommandContext commandContext) {
        // The query uses only markDefId and the user's tenant key, so both must be set before
        // execute runs.
        return markReservedDao.getMarkReservedBymarkDefId(markDefId, user.getTenantKey());
    }
}
