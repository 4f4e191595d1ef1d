/*
 * Fetches all mark records of one request under one mark definition for the user's tenant, passing
 * the ids given at construction straight to MarkRecordDao.
 */
package com.zalmevel.workflow.mark.cmd.record;

import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.interceptor.Command;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.mark.dao.MarkRecordDao;
import com.zalmevel.workflow.mark.entity.MarkRecordEntity;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;

public class GetMarkRecordByRequestMarkDefIdCmd implements Command<List<MarkRecordEntity>> {
    private long requestId;
    private long markDefId;

    private WeaUser user;

    @Autowired
    MarkRecordDao markRecordDao;

    /**
     * execute reads the tenant key from user, so it needs the user supplied by this constructor;
     * the no-argument constructor sets no user.
     */
    public GetMarkRecordByRequestMarkDefIdCmd(long requestId, long markDefId,WeaUser user) {
        this.requestId = requestId;
        this.markDefId = markDefId;
        this.user = user;
    }
    public GetMarkRecordByRequestMarkDefIdCmd() {
    }

    @Override
    public List<MarkRecordEntity> execute(CommandContext commandContext) {
        return markRecordDao.getMarkRecordByRequestMarkDefId(requestId,markDefId,user.getTenantKey());
    }
}
