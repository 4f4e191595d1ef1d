/*
 * Exposes request-level helpers: recording a transfer for an operation, paging a request's
 * comments, paging comments via the extended comment service, and adjusting reboot-node print
 * remarks. The transfer method checks its ids, resolves the creator as the service's user and maps
 * the boolean save result to a localized success or failure message. The comment page lookup is
 * wrapped in the request's sharding key, cleared in finally, while the other methods delegate
 * straight to injected or looked-up services.
 */
package com.zalmevel.workflow.core.api.rest.impl.flow;

import com.zalmevel.common.base.entity.result.WeaResult;
import com.zalmevel.teams.core.orm.mybatis.Page;
import com.zalmevel.teams.domain.comment.Comment;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.util.ServiceUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.core.api.rest.flow.WfcRequestCommonRest;
import com.zalmevel.workflow.core.services.RequestDataService;
import com.zalmevel.workflow.core.services.impl.RequestDataServiceImpl;
import com.zalmevel.workflow.core.util.comment.RequestCommentUtil;
import com.zalmevel.workflow.core.util.flow.I18nUtil;
import com.zalmevel.workflow.core.util.subtable.RequestShardingTableUtil;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service("workflowCore_WfcRequestCommonRest")
public class WfcRequestCommonRestImpl implements WfcRequestCommonRest {

    @Autowired
    private RequestCommentUtil requestCommentUtil;


    @Override
    public WeaResult<String> addNotArriveRequestTransfer(Long operateId, Long transferId, Long creatorId) {
        // Any null id fails at once with the localized parameter error; the lookup passes a null
        // user because no user has been resolved yet.
        if (creatorId == null || operateId == null || transferId == null) {
            return WeaResult.fail(I18nUtil.getMsg(180705L, "参数异常", null));
        }
        // The creator id is resolved to a user, who becomes both the service context and the
        // locale source for the messages that follow.
        WeaUser currentUser = OrgUtil.getUser(creatorId);
        if (currentUser == null) {
            return WeaResult.fail(I18nUtil.getMsg(180714L, "创建人不存在",currentUser));
        }
        // A true result from addNotArriveTransfer gives success with message 180712; false gives
        // failure with 180713.
        RequestDataService requestDataService = ServiceUtil.getService(RequestDataServiceImpl.class, currentUser);
        boolean saveResult = requestDataService.addNotArriveTransfer(operateId, transferId);
        return saveResult ? WeaResult.success(I18nUtil.getMsg(180712L, "保存成功",currentUser)) : WeaResult.fail(I18nUtil.getMsg(180713L, "保存失败",currentUser));
    }

    /**
     * 获取评论分页数据
     *
     * @param requestId 流程请求ID
     * @param userId    用户ID
     * @param pageIndex 页码
     * @param pageSize  页面大小
     * @return 评论实体
     */
    @Override
    public Page<Comment> getFlowComment(long requestId, long userId, int pageIndex, int pageSize) {
        try {
            // The key is added inside the try, so removeSharingKey runs even if adding it throws.
            RequestShardingTableUtil.addSharingKey(requestId);
            return requestCommentUtil.getFlowComment(requestId, userId, pageIndex, pageSize);
        } finally {
            RequestShardingTableUtil.removeSharingKey();
        }
    }

    /**
     * Wired by bean name, since the field type is the abstract comment service class.
     */
    @javax.annotation.Resource(name = "requestExtCommentService")
    private com.zalmevel.teams.service.comment.AbstractExCommentServiceImpl requestExtCommentService;

    /**
     * Same as the SDK's extCommentPageQuery: the workflow's comment service pages the comments of the
     * query; the second argument is the tenant key the comments are read in.
     */
    @Override
    public Page<Comment> extCommentPageQuery(com.zalmevel.basecommon.param.CommentQueryParam queryParam, String replyValue, Page<Comment> page) {
        return requestExtCommentService.pageQuery(queryParam, replyValue, page);
    }

    @Override
    public java.util.List<Comment> getReBootNodePrintRemark(java.util.List<Comment> result, WeaUser user) {
        // The verification module's node field service for this user processes the given comment
        // list and returns its result.
        return ServiceUtil.getService(
                com.zalmevel.workflow.verification.services.impl.VerificationNodeFieldServiceImpl.class, user).getReBootNodePrintRemark(result, user);
    }
}
