/*
 * Implements WfcRequestCommonRest with four methods that ignore their arguments and return null.
 * The methods cover request transfer, paged flow comments, extended comment queries and
 * reboot-node print remarks.
 */
package com.zalmevel.workflow.core.api.defimpl.flow;

import com.zalmevel.basecommon.param.CommentQueryParam;
import com.zalmevel.common.base.entity.result.WeaResult;
import com.zalmevel.teams.core.orm.mybatis.Page;
import com.zalmevel.teams.domain.comment.Comment;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.core.api.rest.flow.WfcRequestCommonRest;

import java.util.List;

public class WfcRequestCommonDefImplRest implements WfcRequestCommonRest {
    @Override
    public WeaResult<String> addNotArriveRequestTransfer(Long operateId, Long transferId, Long creatorId) {
        return null;
    }

    @Override
    public Page<Comment> getFlowComment(long requestId, long userId, int pageNo, int pageSize) {
        return null;
    }

    @Override
    public Page<Comment> extCommentPageQuery(CommentQueryParam queryParam, String tenantKey, Page<Comment> page) {
        // The Page passed in is neither filled nor returned, so the caller gets null back instead
        // of its own page.
        return null;
    }

    @Override
    public List<Comment> getReBootNodePrintRemark(List<Comment> commentList, WeaUser user) {
        return null;
    }
}
