package com.zalmevel.workflow.pathdef.path.dao.comment;

import com.zalmevel.workflow.common.entity.pathdef.path.comment.WfpCommentSetEntity;

import java.util.List;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;
import org.springframework.stereotype.Component;

@Component
@Mapper
public interface CommentSetDao {

    /**
     * 获取流程评论设置
     * @param tenantKey
     * @param workflowId
     * @return
     */
    WfpCommentSetEntity getCommnetSet(@Param("tenantKey") String tenantKey, @Param("workflowId") long workflowId);

    /**
     * 添加评论设置
     * @param commentSetEntity
     * @return
     */
    long addCommentSet(WfpCommentSetEntity commentSetEntity);

    /**
     * 更新评论设置
     * @param commentSetEntity
     * @return
     */
    long updateCommentSet(WfpCommentSetEntity commentSetEntity);

    /**
     * 根据流程id批量查流程评论设置
     * @param tenantKey
     * @param workflowIds
     * @return
     */
    List<WfpCommentSetEntity> getCommnetSetByWorkflowIds(@Param("tenantKey") String tenantKey, @Param("workflowIds") List<Long> workflowIds);
}
