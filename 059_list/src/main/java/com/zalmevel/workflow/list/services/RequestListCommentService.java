/*
 * Creates, updates, deletes and lists quick-reply CommonCommentEntity records. Create and update
 * return an entity, delete returns a boxed Boolean, and the list call takes no arguments.
 */
package com.zalmevel.workflow.list.services;

import com.zalmevel.workflow.common.entity.core.flow.CommonCommentEntity;

import java.util.List;

public interface RequestListCommentService {

    /**
     * 创建快捷回复
     * @param commonCommentEntity
     * @return
     */
     CommonCommentEntity createCommonComment(CommonCommentEntity commonCommentEntity);

    /**
     * 更新快捷回复
     * @param commonCommentEntity
     * @return
     */
     CommonCommentEntity updateCommonComment(CommonCommentEntity commonCommentEntity);

    /**
     * 删除快捷回复
     * @param commonCommentEntity
     * @return
     */
     Boolean deleteCommonComment(CommonCommentEntity commonCommentEntity);

    /**
     * 获取快捷回复列表
     * @return
     */
     List<CommonCommentEntity> getCommonComment();
}
