/*
 * Reports whether a request has any recorded activity within the user's tenant. It counts the
 * comments whose target is the request and the request-log rows for it. The result is true when
 * either count is above zero and false when both are zero.
 */
package com.zalmevel.workflow.core.cmd.flow.requestlog;

import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.core.dao.comment.RequestCommentDao;
import com.zalmevel.workflow.core.dao.flow.RequestLogDao;

import org.springframework.beans.factory.annotation.Autowired;

/**
 * @Description: 是否存在相应和日志
 */
public class GetRequestLogIsOperator extends AbstractCommand<Boolean> {
    @Autowired
    RequestLogDao requestLogDao;
    @Autowired
    RequestCommentDao requestCommentDao;
    Long requestId;
    /**
     * The user must be non-null, because execute reads its tenant key to scope both counts.
     */
    public GetRequestLogIsOperator(Long requestId,WeaUser user){
        this.requestId = requestId;
        this.user = user;
    }
    @Override
    public Boolean execute(CommandContext commandContext) {
        Integer comment = requestCommentDao.countByTargetIdInt(requestId, user.getTenantKey());
        Integer countByRequestId = requestLogDao.findCountByRequestId(requestId,user.getTenantKey());
        if(comment>0 || countByRequestId>0){
            return true;
        }
        return false;
    }
}
