/*
 * Implements the plan-side work relation service with fixed results. No method reads data: each
 * returns null, zero or a new empty list, or does nothing, whatever arguments it gets.
 */
package com.zalmevel.workrelate.plan.api.rest;

import com.zalmevel.teams.core.orm.mybatis.Page;
import com.zalmevel.teams.domain.comment.Comment;
import com.zalmevel.teams.domain.user.SimpleEmployee;
import com.zalmevel.teams.domain.workreport.SimpleWorkReport;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 工作关联（plan部分）提供对外的开放接口
 * <p>Title:DefaultRemoteWorkrelatePlanServiceImpl</p>
 * <p>Description:DefaultRemoteWorkrelatePlanServiceImpl</p>
 */
public class DefaultRemoteWorkrelatePlanServiceImpl implements RemoteWorkrelatePlanService {
    @Override
    public List<SimpleWorkReport> queryNWorkReportsByYear(int n, SimpleEmployee creator) {
        // Returns null rather than an empty list, so callers that iterate the result must check
        // for null first.
        return null;
    }

    @Override
    public int countUnReadWorkReport(SimpleEmployee employee) {
        // Reports zero unread reports for any employee, null included.
        return 0;
    }

    @Override
    public SimpleWorkReport getById(Long workreportId, String tenantKey) {
        return null;
    }

    @Override
    public int countCommentMeNum(Long resourceId, String resource, String tenantKey) {
        return 0;
    }

    @Override
    public int countReplayMeNum(Long assigner, String respayType, String tenantKey) {
        return 0;
    }

    @Override
    public List<Comment> pageComments(Long resourceId, String comment, Page<Comment> page, String tenantKey) {
        return null;
    }

    @Override
    public List<Comment> pageReplyComments(Long resourceId, String comment, Page<Comment> page, SimpleEmployee simpleEmployee) {
        return null;
    }

    /**
     * Removes nothing for any list of tenant keys.
     */
    @Override
    public void cleanData(List<String> tenantKeys) {

    }

    @Override
    public List<Long> getAttachIdsByReportIdForES(Long id) {
        // Unlike the other list methods, returns a new empty list, so callers can iterate or add
        // to it without a null check.
        return new ArrayList<Long>();
    }

    @Override
    public List<Map<String, Object>> getWorkreportInfosByIds(List<Long> idList, String tenantKey) {
        // Returns null for any id list, an empty one included.
        return null;
    }

}
