/*
 * Hands workflow comment messages and batch-operation results to commands. One call queues a
 * comment task and another sends a comment message, both with the current user. A third queues a
 * batch result along with its operation type.
 */
package com.zalmevel.workflow.core.services.impl;

import com.zalmevel.common.component.batchTask.param.BatchTaskResult;
import com.zalmevel.common.component.batchTask.taskEnum.BatchOperateTypeEnum;
import com.zalmevel.teams.domain.comment.Comment;
import com.zalmevel.workflow.common.framework.impl.WeaService;
import com.zalmevel.workflow.core.cmd.flow.SendBatchOperateResultToQueueCmd;
import com.zalmevel.workflow.core.cmd.flow.SendCommentTaskToQueueCmd;
import com.zalmevel.workflow.core.cmd.msg.comment.SendCommentMsgCmd;
import com.zalmevel.workflow.core.services.RequestMessageService;

/**
 * 流程的消息服务
 *
 */
public class RequestMessageServiceImpl extends WeaService implements RequestMessageService {


    /**
     * 推送评论消息到队列
     *
     * @param comment 评论
     */
    @Override
    public void pushCommentMessage2MQ(Comment comment) {

        // Runs with this.user, as the send call below does.
        commandExecutor.execute(new SendCommentTaskToQueueCmd(comment, this.user));
    }

    @Override
    public void takeMQCommentMessage2Send(Comment comment){

        commandExecutor.execute(new SendCommentMsgCmd(comment, this.user));
    }

    /**
     * 流程批量操作结果队列推送
     **/
    @Override
    public void pushBatchSubmitResult2MQ(BatchTaskResult result,BatchOperateTypeEnum batchOperateType){
        // Unlike the comment calls, this command receives no user, only the result and its
        // operation type.
        commandExecutor.execute(new SendBatchOperateResultToQueueCmd(result, batchOperateType));
    }
}
