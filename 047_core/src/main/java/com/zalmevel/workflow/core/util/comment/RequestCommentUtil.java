/*
 * Queries workflow comments for a request through the injected comment service. The current user
 * is resolved from a user id, and that user's tenant key scopes the query. One method returns a
 * page of comments, one keeps only their ids and one passes a custom SQL string to the service.
 * Flow log lists are fetched from a comment service looked up per user.
 */
package com.zalmevel.workflow.core.util.comment;

import com.zalmevel.basecommon.param.CommentQueryParam;
import com.zalmevel.teams.core.orm.mybatis.Page;
import com.zalmevel.teams.domain.EntityType;
import com.zalmevel.teams.domain.comment.Comment;
import com.zalmevel.workflow.common.entity.core.comment.WfcCommentQueryParamEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.util.ServiceUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.common.util.TenantUtil;
import com.zalmevel.workflow.core.common.services.RequestExtCommentServiceImpl;
import com.zalmevel.workflow.core.services.impl.RequestCommentServiceImpl;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * 流程意见信息Util类
 */
@Component
public class RequestCommentUtil {

    /**
     * Used only by the custom SQL query, to log the tenant keys it sees.
     */
    private static Logger logger = LoggerFactory.getLogger(RequestCommentUtil.class);

    /**
     * Runs the page queries for every method except the flow log list.
     */
    @Autowired
    RequestExtCommentServiceImpl requestExtCommentService;
    /**
     * 根据requestId和用户id来获取流程的意见
     *
     * @param requestId 请求ID
     * @param userId    用户ID
     * @return
     */
    public Page<Comment> getFlowComment(long requestId, long userId, int pageNo, int pageSize) {
        // The user's tenant key is read three times below, for the query, for the template comment
        // and for the service call.
        WeaUser user = OrgUtil.getUser(userId);

        // pageNo and pageSize go into the Page unchecked, and the service returns the page it
        // fills.
        Page<Comment> page=new Page<Comment>(pageNo,pageSize);
        // The query carries the request id as target, the current user as a simple employee, the
        // tenant and the workflow module.
        CommentQueryParam queryParam = new CommentQueryParam();
        queryParam.setTargetId(requestId);
        queryParam.setCurrentUser(OrgUtil.getSimpleEmployeeById(userId));
        queryParam.setTenantKey(user.getTenantKey());
        queryParam.setModule(EntityType.workflow);

        // A template comment repeats tenant, module and target and is attached to the query as
        // well.
        Comment comment = new Comment();
        comment.setTenantKey(user.getTenantKey());
        comment.setModule(EntityType.workflow);
        comment.setTargetId(requestId);
        queryParam.setComment(comment);

        return requestExtCommentService.commentQuery(queryParam, user.getTenantKey(), page);
    }

    /**
     * Builds the same query as getFlowComment but returns only the comment ids, in the order the
     * service lists them.
     */
    public List<Long> getFlowCommentIds(long requestId, long userId, int pageNo, int pageSize) {
        List<Long> commentIds = new ArrayList<>();
        WeaUser user = OrgUtil.getUser(userId);
        Page<Comment> page = new Page<>(pageNo, pageSize);
        CommentQueryParam queryParam = new CommentQueryParam();
        queryParam.setTargetId(requestId);
        queryParam.setCurrentUser(OrgUtil.getSimpleEmployeeById(userId));
        queryParam.setTenantKey(user.getTenantKey());
        queryParam.setModule(EntityType.workflow);

        Comment comment = new Comment();
        comment.setTenantKey(user.getTenantKey());
        comment.setModule(EntityType.workflow);
        comment.setTargetId(requestId);
        queryParam.setComment(comment);

        Page<Comment> comments = requestExtCommentService.commentQuery(queryParam, user.getTenantKey(), page);
        // Only the requested page is read, so ids on other pages are not included. An empty page
        // gives an empty list.
        List<Comment> commentList = comments.getResult();
        for (Comment comment1 : commentList) {
            long id = comment1.getId();
            commentIds.add(id);
        }

        return commentIds;
    }

    /**
     * 获取流程日志列表
     *
     * @param commentQueryParam 意见查询参数
     * @param user              用户信息
     * @return
     */
    public List<Comment> getRequestFlowLogList(WfcCommentQueryParamEntity commentQueryParam, WeaUser user) {
        // The service is looked up per user at call time instead of being injected, as the
        // implementation class.
        return ServiceUtil.getService(RequestCommentServiceImpl.class, user)
                .getRequestLogList(commentQueryParam,user);
    }

    /**
     * Unlike the other queries, no CommentQueryParam is built. The template comment, the user and
     * customSql go straight to the service.
     */
    public Page<Comment> getFlowCommentWithCustomSql(long requestId, long userId, int pageNo, int pageSize,String customSql) {

        WeaUser user = OrgUtil.getUser(userId);

        Page<Comment> page=new Page<Comment>(pageNo,pageSize);

        Comment comment = new Comment();
        comment.setTenantKey(user.getTenantKey());
        comment.setModule(EntityType.workflow);
        comment.setTargetId(requestId);

        // Both the thread's current tenant key and the user's tenant key are logged, so a mismatch
        // between them shows in the log.
        logger.info("~~~getFlowCommentWithCustomSql~~~CurrentTenantKey:{}",TenantUtil.getCurrentTenantKey());
        logger.info("~~~getFlowCommentWithCustomSql~~~user.getTenantKey():{}",user.getTenantKey());


        return requestExtCommentService.commentQueryWithCustomSql(comment,user,page,customSql);
    }

}
