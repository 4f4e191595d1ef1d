/*
 * Looks up the full receiver list of one request comment and returns it as a two-key map inside a
 * WeaResult. The DAO call is scoped by request id, comment id and the user's tenant. Any exception
 * is logged and turned into a failure result with the message "err". That includes a
 * NullPointerException raised if the lookup returns no entity.
 */
package com.zalmevel.workflow.core.cmd.comment;

import com.zalmevel.common.base.entity.result.WeaResult;
import com.zalmevel.workflow.common.entity.core.flow.RequestLogEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.core.dao.flow.RequestLogDao;

import java.util.HashMap;
import java.util.Map;

import javax.annotation.Resource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class GetRequestCommentAllReceiveCmd extends AbstractCommand<WeaResult<Map<String, Object>>> {

    private Logger log = LoggerFactory.getLogger(getClass());

    @Resource
    RequestLogDao requestLogDao;

    private long requestId;
    private long commentId;

    public GetRequestCommentAllReceiveCmd(long requestId, long commentId, WeaUser user) {
        this.requestId = requestId;
        this.commentId = commentId;
        this.user = user;
    }

    @Override
    public WeaResult<Map<String, Object>> execute(CommandContext commandContext) {
        try {
            // The receiver entity holds both the ids and the names of everyone who received the
            // comment.
            RequestLogEntity allReceiver = requestLogDao.getAllReceiver(requestId, commentId, user.getTenantKey());
            Map<String, Object> result = new HashMap<>();
            // The ids and the names go under separate keys so that the caller can read each one
            // directly.
            result.put("allreceivedpersonids", allReceiver.getAllReceivedPersonIds());
            result.put("allreceivedpersons", allReceiver.getAllReceivedPersons());
            return WeaResult.success(result);
        } catch (Exception e) {
            log.error("GetRequestCommentAllReceiveCmd---err", e);
            return WeaResult.fail("err");
        }
    }
}
