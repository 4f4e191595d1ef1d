package com.zalmevel.workflow.pathdef.api.rest.path;

import com.zalmevel.workflow.common.dto.comment.WfpCommentConfigDto;
import com.zalmevel.workflow.common.entity.pathdef.path.comment.WfpCommentSetEntity;
import com.zalmevel.workflow.common.entity.pathdef.path.comment.WfpCommentSetInfoEntity;

import java.util.List;
import java.util.Map;

/**
 * 批注配置对外Rest接口
 **/
public interface WfpCommentSetRest {

    /**
     * 获取审批表批注设置
     *
     * @param workflowId
     */
    WfpCommentSetInfoEntity getCommentSetInfo(long workflowId, long nodeId);

    /**
     * 批量获取审批表批注设置
     *
     * @param workflowIds
     * @return key为workflowId,
     *      value为WfpCommentSet实体类
     */
    Map<Long, WfpCommentSetEntity> getCommentSetByWorkflowIds(List<Long> workflowIds, long userId);

    /**
     * 获取审批表全部批注相关设置
     * @param workflowId
     */
    WfpCommentConfigDto getCommentAllConfig(long workflowId, long userId);

}
