/*
 * Implements the public comment interface. Looking up a comment by id and listing request log
 * entries for a request node both return null for any ids and user.
 */
package com.zalmevel.workflow.core.api.defimpl.publicapi;

import com.zalmevel.teams.domain.comment.Comment;
import com.zalmevel.teams.domain.user.SimpleEmployee;
import com.zalmevel.workflow.common.entity.core.flow.RequestLogEntity;
import com.zalmevel.workflow.core.api.rest.publicapi.WfcCommentRest;

import java.util.List;

public class WfcCommentDefImplRest implements WfcCommentRest {

  @Override
  public Comment getCommentById(Long id, SimpleEmployee currentUser) {
    return null;
  }

  @Override
  public List<RequestLogEntity> findRequestLogByNodeId(long requestId, long nodeId, SimpleEmployee currentUser) {
    return null;
  }
}
