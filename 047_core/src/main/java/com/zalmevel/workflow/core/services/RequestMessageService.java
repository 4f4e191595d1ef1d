package com.zalmevel.workflow.core.services;

import com.zalmevel.common.component.batchTask.param.BatchTaskResult;
import com.zalmevel.common.component.batchTask.taskEnum.BatchOperateTypeEnum;
import com.zalmevel.teams.domain.comment.Comment;

/**
 * 流程消息推送
 */
public interface RequestMessageService {

    /**
     * 发送意见消息到MQ
     * @param comment
     */
    void pushCommentMessage2MQ(Comment comment);

    /**
     * 从MQ中获取意见消息并且发送
     * @param comment
     */
    void takeMQCommentMessage2Send(Comment comment);

    /**
     * 批量提交结果推送至mq
     * @param batchTaskResult 批量提交结果
     * @param batchOperateTypeEnum 批量操作类型
     * @return void
     */
    void pushBatchSubmitResult2MQ(BatchTaskResult batchTaskResult, BatchOperateTypeEnum batchOperateTypeEnum);
}
