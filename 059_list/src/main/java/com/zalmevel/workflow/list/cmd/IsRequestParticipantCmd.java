/*
 * Answers whether a user takes part in a request. It counts rows that match the user's id, the
 * request id and the user's tenant key through the list DAO, and any count above zero yields true.
 * The user is stored in the inherited user field by the constructor.
 */
package com.zalmevel.workflow.list.cmd;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.list.dao.requestlist.RequestListDao;

import org.springframework.beans.factory.annotation.Autowired;

public class IsRequestParticipantCmd extends AbstractListCmd<Boolean> {

    private Long requestId;

    @Autowired
    private RequestListDao listDao;


    public IsRequestParticipantCmd(Long requestId, WeaUser user) {
        this.requestId = requestId;
        this.user = user;
    }

    @Override
    public Boolean executionProcess() {
        QueryWrapper<Long> queryWrapper = new QueryWrapper<>();
        queryWrapper.eq("userid", user.getUserId());
        queryWrapper.eq("requestid", requestId);
        queryWrapper.eq("tenant_key", user.getTenantKey());
        // A count of zero, such as for a request that belongs to another tenant, yields false.
        boolean result = listDao.isRequestParticipant(queryWrapper) > 0;
        return result;
    }

}
