/*
 * Exposes a workflow's comment settings, in three forms: the full info, settings for several
 * workflows keyed by id, and the combined config DTO. Each is obtained by resolving the user id
 * and calling CommentSetServiceImpl.
 */
package com.zalmevel.workflow.pathdef.path.api.rest.impl;

import com.zalmevel.workflow.common.dto.comment.WfpCommentConfigDto;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.path.comment.WfpCommentSetEntity;
import com.zalmevel.workflow.common.entity.pathdef.path.comment.WfpCommentSetInfoEntity;
import com.zalmevel.workflow.common.framework.util.ServiceUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.pathdef.api.rest.path.WfpCommentSetRest;
import com.zalmevel.workflow.pathdef.path.services.impl.CommentSetServiceImpl;

import java.util.List;
import java.util.Map;

import org.springframework.stereotype.Service;

@Service("workflowPath_WfpCommentSetRest")
public class WfpCommentSetRestImpl implements WfpCommentSetRest {

    /**
     * Public helper that fetches the service bound to the given user. Each method below calls it
     * with OrgUtil.getUser(userId).
     */
    public CommentSetServiceImpl getService(WeaUser user) {
        return ServiceUtil.getService(CommentSetServiceImpl.class, user);
    }

    @Override
    public WfpCommentSetInfoEntity getCommentSetInfo( long userId, long workflowid) {
        return getService(OrgUtil.getUser(userId)).getCommentSetInfo(workflowid);
    }

    @Override
    public Map<Long, WfpCommentSetEntity> getCommentSetByWorkflowIds(List<Long> workflowIds, long userId) {
        // The map returned by the service is keyed by workflow id and passed back unchanged.
        return getService(OrgUtil.getUser(userId)).getCommentSetByWorkflowIds(workflowIds);
    }

    @Override
    public WfpCommentConfigDto getCommentAllConfig(long workflowid, long userId) {
        return getService(OrgUtil.getUser(userId)).getCommentAllConfig(workflowid);
    }
}
