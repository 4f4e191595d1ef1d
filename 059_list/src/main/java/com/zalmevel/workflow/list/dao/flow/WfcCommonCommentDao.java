/*
 * MyBatis mapper for saved common comments. It creates, updates and deletes single entries, and
 * lists the entries for a user id.
 */
package com.zalmevel.workflow.list.dao.flow;

import com.zalmevel.workflow.common.entity.core.flow.CommonCommentEntity;

import java.util.List;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;

/**
 * Writes return int row counts. Create and update bind the entity under the name comment, so the
 * mapped SQL reaches its properties through that prefix.
 */
@Mapper
public interface WfcCommonCommentDao {

    /**
     * 创建常用意见
     *
     * @param commentEntity
     * @return
     */
    int createCommonComment(@Param("comment") CommonCommentEntity commentEntity);

    /**
     * 更新常用意见
     *
     * @param commonCommentEntity
     * @return
     */
    int updateCommonComment(@Param("comment") CommonCommentEntity commonCommentEntity);

    /**
     * 删除常用意见
     *
     * @param commentId
     * @return
     */
    int deleteCommonComment(@Param("id") Long commentId);

    /**
     * 获取常用意见
     *
     * @param userId
     * @return
     */
    List<CommonCommentEntity> getCommonComment(@Param("userId") Long userId);
}
