/*
 * Fetches the operate records of one request whose owners are among the given user ids, within the
 * acting user's tenant. The request id and user-id list are fixed at construction and only passed
 * through to the DAO.
 */
package com.zalmevel.workflow.core.cmd.common;

import com.zalmevel.workflow.common.entity.core.flow.OperateEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.core.dao.flow.OperateDao;

import java.util.ArrayList;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;

/**
 *  返回list<OperateEntity>，requestId,allBeLongUserIds
 *
 */
public class GetOperateByAllBeLongUserIdsCmd extends AbstractCommand<List<OperateEntity>> {

    private Long requestId;

    private List<Long> allBeLongUserIds;

    @Autowired
    OperateDao operateDao;

    public GetOperateByAllBeLongUserIdsCmd(Long requestId, List<Long> allBeLongUserIds, WeaUser user){
        this.requestId = requestId;
        this.allBeLongUserIds = allBeLongUserIds;
        this.user = user;
    }

    @Override
    public List<OperateEntity> execute(CommandContext commandContext) {
        // A null request id, or a null or empty user list, returns a new empty list without
        // querying the DAO.
        if (requestId == null || allBeLongUserIds == null  || allBeLongUserIds.size() == 0){
            return new ArrayList<>();
        }
        return operateDao.findByAllBeLongUserIds(requestId,allBeLongUserIds,user.getTenantKey());
    }
}
