/*
 * Exposes create, update, delete and list operations on common comments. Each call wraps its input
 * in a command object and hands it to the inherited commandExecutor, together with the inherited
 * user, so every command acts for the current user. No state is kept here, and each method returns
 * exactly what its command returns.
 */
package com.zalmevel.workflow.list.services.impl;

import com.zalmevel.workflow.common.entity.core.flow.CommonCommentEntity;
import com.zalmevel.workflow.common.framework.impl.WeaService;
import com.zalmevel.workflow.list.cmd.comment.CreateCommonCommentCmd;
import com.zalmevel.workflow.list.cmd.comment.DeleteCommonCommentCmd;
import com.zalmevel.workflow.list.cmd.comment.GetCommonCommentCmd;
import com.zalmevel.workflow.list.cmd.comment.UpdateCommonCommentCmd;
import com.zalmevel.workflow.list.services.RequestListCommentService;

import java.util.List;

public class RequestListCommentServiceImpl extends WeaService implements RequestListCommentService {
  @Override
  public CommonCommentEntity createCommonComment(CommonCommentEntity commonCommentEntity) {
    return commandExecutor.execute(new CreateCommonCommentCmd(commonCommentEntity, user));
  }

  @Override
  public CommonCommentEntity updateCommonComment(CommonCommentEntity commonCommentEntity) {
    return commandExecutor.execute(new UpdateCommonCommentCmd(commonCommentEntity, user));
  }

  @Override
  public Boolean deleteCommonComment(CommonCommentEntity commonCommentEntity) {
    // Only the entity's id reaches the delete command, so other fields on the passed entity are
    // ignored. A null entity throws here before any command is built.
    return commandExecutor.execute(new DeleteCommonCommentCmd(commonCommentEntity.getId(), user));
  }

  @Override
  public List<CommonCommentEntity> getCommonComment() {
    return commandExecutor.execute(new GetCommonCommentCmd(user));
  }
}
