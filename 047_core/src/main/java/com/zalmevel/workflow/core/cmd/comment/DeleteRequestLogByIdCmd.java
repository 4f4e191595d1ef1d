/*
 * Deletes a signature comment through the common comment service, then marks the matching request
 * log deleted with the current time, but only if the comment deletion succeeded. The comment id
 * may be given directly, or, when left at zero, it is looked up from the log row. Errors are
 * caught and reported as false rather than thrown.
 */
package com.zalmevel.workflow.core.cmd.comment;

import com.zalmevel.basecommon.comment.service.NewCommonCommentService;
import com.zalmevel.workflow.common.entity.core.comment.WfcCommentEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestLogEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.core.dao.comment.RequestCommentDao;
import com.zalmevel.workflow.core.dao.flow.RequestLogDao;

import java.time.LocalDateTime;

import lombok.extern.slf4j.Slf4j;
import org.springframework.beans.factory.annotation.Autowired;

@Slf4j
/**
 * 删除意见
 */
public class DeleteRequestLogByIdCmd extends AbstractCommand<Boolean> {
    private Long logId;
    /**
     * Zero means the comment id is not known. execute then reads it from the log row.
     */
    private Long commentId=0L;
    public DeleteRequestLogByIdCmd(long logId,long commentId,WeaUser user){
        this.logId=logId;
        this.commentId=commentId;
        this.user=user;
    }
    public DeleteRequestLogByIdCmd(long logId,WeaUser user){
        this.logId=logId;
        this.user=user;
    }

    @Autowired
    RequestLogDao requestLogDao;
    @Autowired
    NewCommonCommentService commonCommentService;
    @Autowired
    private RequestCommentDao requestCommentDao;
    @Override
    public Boolean execute(CommandContext commandContext) {
        log.error("DeleteRequestLogByIdCmd----requestLogId:{},userId:{},commentId:{}",logId,user.getUserId(),commentId);

        boolean result=true;
        try{
            String tenantKey=user.getTenantKey();
            // Only the two-argument constructor leaves commentId at 0, so this lookup is the path
            // for callers that know just the log id.
            if(commentId==0){
                RequestLogEntity requestLogEntity=requestLogDao.findByRequestLogId(logId,tenantKey);
                commentId=requestLogEntity.getCommentId();
            }
            WfcCommentEntity commentEntity= requestCommentDao.findCommentById(commentId,tenantKey);
            boolean delete = commonCommentService.deleteComment(commentEntity, user.getTenantKey());
            result=delete;
            // The log row is removed only after the comment service confirms deletion. If the
            // comment delete fails, both records are left in place and false is returned.
            if(delete) {
                requestLogDao.deleteRequestLogById(logId,tenantKey, LocalDateTime.now());
            }
        }catch(Exception e){
            log.error("DeleteRequestLogByIdCmd----requestLogId:{},userId:{},删除签字意见报错err",logId,user.getUserId());
            result=false;
        }
        return result;

    }

}
