/*
 * Fetches one request log entry by its id, scoped to the calling user's tenant, and returns the
 * DAO result as it is. The command holds only the log id and the user. The work is a single
 * lookup, with no further processing of the entity.
 */
package com.zalmevel.workflow.core.cmd.comment;

import com.zalmevel.basecommon.comment.service.impl.NewCommonCommentServiceImpl;
import com.zalmevel.teams.domain.comment.Comment;
import com.zalmevel.workflow.common.entity.core.flow.RequestLogEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.core.dao.comment.RequestCommentDao;
import com.zalmevel.workflow.core.dao.flow.RequestLogDao;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

public class GetRequestLogByIdCmd extends AbstractCommand<RequestLogEntity> {
    private static final Logger log = LoggerFactory.getLogger(GetRequestLogByIdCmd.class);
    private Long logId;
    private Comment comment;
    @Autowired
    RequestLogDao requestLogDao;
    @Autowired
    RequestCommentDao requestCommentDao;
    @Autowired
    NewCommonCommentServiceImpl commonCommentService;

    /**
     * The primitive id is boxed into the logId field. The user supplies the tenant for the lookup.
     */
    public GetRequestLogByIdCmd(long logId, WeaUser user) {
        this.logId = logId;
        this.user = user;
    }

    @Override
    public RequestLogEntity execute(CommandContext commandContext) {
        // The result is returned without checks, so the caller receives whatever the DAO gives for
        // this id and tenant.
        return requestLogDao.findByRequestLogId(logId, user.getTenantKey());
    }

}
