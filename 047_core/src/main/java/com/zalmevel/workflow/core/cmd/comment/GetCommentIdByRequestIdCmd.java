/*
 * Returns the ids of the comments the DAO finds for one request id and data type. The lookup is
 * limited to the tenant of the user passed to the constructor.
 */
package com.zalmevel.workflow.core.cmd.comment;

import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.core.dao.comment.RequestCommentDao;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;

/**
* 根据requestId获取所有的评论ID
*/
public class GetCommentIdByRequestIdCmd extends AbstractCommand<List<Long>> {

    private Long requestId;

    private Integer dataType;

    public GetCommentIdByRequestIdCmd(Long requestId,Integer dataType, WeaUser user) {
        this.user = user;
        this.requestId = requestId;
        this.dataType = dataType;
    }

    @Override
    public List<Long> execute(CommandContext commandContext) {
        return requestCommentDao.getCommentIdByRequestId(requestId, dataType, user.getTenantKey());
    }

    @Autowired
    RequestCommentDao requestCommentDao;
}
