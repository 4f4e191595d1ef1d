/*
 * Mutable context for one comment query, holding both its inputs and its intermediate results:
 * user, request id, paging, query wrapper, authority data, loaded comments and request logs keyed
 * by long. The two-argument constructor derives user, requestId and the isDebug and inType flags
 * from a CommentQueryParam. The no-argument constructor leaves every field at its default.
 * workflowId, userAuth, requestLogEntityMap, queryWrapper, comments and viewParam are never set by
 * either constructor, so they stay null or zero until a setter runs.
 */
package com.zalmevel.workflow.core.entity.comment;

import com.zalmevel.workflow.common.entity.core.flow.RequestViewParamEntity;
import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.zalmevel.basecommon.param.CommentQueryParam;
import com.zalmevel.teams.core.orm.mybatis.Page;
import com.zalmevel.teams.domain.comment.Comment;
import com.zalmevel.workflow.common.entity.core.flow.RequestLogEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestUserAuthorityDataEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.OrgUtil;

import java.util.List;
import java.util.Map;

public class RequestCommentRunningDataEntity {
    public RequestCommentRunningDataEntity() {
    }

    /**
     * These fields have no access modifier, so classes in the same package can read and write them
     * directly without going through the setters.
     */
    long requestId;
    long workflowId;
    RequestUserAuthorityDataEntity userAuth;
    Page<Comment> page;
    CommentQueryParam queryParam;
    Map<Long, RequestLogEntity> requestLogEntityMap;
    QueryWrapper<Map<String, Object>> queryWrapper;
    WeaUser user;
    List<Comment> comments;
    boolean isDebug;
    private int inType;

    /**
     * queryParam must be non-null because getCurrentUser and getTargetId are read unconditionally.
     * When getOtherParam() returns null, isDebug stays false and inType stays 0.
     */
    public RequestCommentRunningDataEntity(CommentQueryParam queryParam, Page<Comment> page) {
        this.user = OrgUtil.transSimpleEmployee2WeaUser(queryParam.getCurrentUser());
        this.page = page;
        this.queryParam = queryParam;
        this.requestId = queryParam.getTargetId();
        if(queryParam.getOtherParam() != null){
            // Debug is switched on only when the string form of the value equals "1" exactly;
            // "true" or "yes" leave it false.
            this.isDebug = DataTransUtil.null2String(queryParam.getOtherParam().get("isDebug")).equals("1");
            this.inType = DataTransUtil.getIntValue(DataTransUtil.null2String(queryParam.getOtherParam().get("inType")));
        }
    }

    public long getRequestId() {
        return requestId;
    }

    public void setRequestId(long requestId) {
        this.requestId = requestId;
    }

    public RequestUserAuthorityDataEntity getUserAuth() {
        return userAuth;
    }

    public void setUserAuth(RequestUserAuthorityDataEntity userAuth) {
        this.userAuth = userAuth;
    }

    public Page<Comment> getPage() {
        return page;
    }

    public void setPage(Page<Comment> page) {
        this.page = page;
    }

    public CommentQueryParam getQueryParam() {
        return queryParam;
    }

    public void setQueryParam(CommentQueryParam queryParam) {
        this.queryParam = queryParam;
    }

    public Map<Long, RequestLogEntity> getRequestLogEntityMap() {
        return requestLogEntityMap;
    }

    public void setRequestLogEntityMap(Map<Long, RequestLogEntity> requestLogEntityMap) {
        this.requestLogEntityMap = requestLogEntityMap;
    }

    public QueryWrapper<Map<String, Object>> getQueryWrapper() {
        return queryWrapper;
    }

    public void setQueryWrapper(QueryWrapper<Map<String, Object>> queryWrapper) {
        this.queryWrapper = queryWrapper;
    }

    public WeaUser getUser() {
        return user;
    }

    public void setUser(WeaUser user) {
        this.user = user;
    }

    public List<Comment> getComments() {
        return comments;
    }

    public void setComments(List<Comment> comments) {
        this.comments = comments;
    }

    /**
     * Because the getter is named getIsDebug, JavaBeans introspection exposes the property as
     * isDebug rather than debug.
     */
    public boolean getIsDebug() {
        return isDebug;
    }

    public void setIsDebug(boolean debug) {
        isDebug = debug;
    }

    public long getWorkflowId() {
        return workflowId;
    }

    public void setWorkflowId(long workflowId) {
        this.workflowId = workflowId;
    }

    public int getInType() {
        return inType;
    }

    public void setInType(int inType) {
        this.inType = inType;
    }

    /** The view parameters of the request page the comments are loaded for. */
    private RequestViewParamEntity viewParam;

    public RequestViewParamEntity getViewParam() {
        return viewParam;
    }

    public void setViewParam(RequestViewParamEntity viewParam) {
        this.viewParam = viewParam;
    }
}
