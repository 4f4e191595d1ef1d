/*
 * Declares the plan-side contract that other modules call for work reports and their comments. It
 * covers fetching reports by creator, id or id list, counting unread reports and comments, and
 * paging comments and replies. It also lists a report's attachment ids and clears data for a set
 * of tenants. Several methods are scoped by a tenant key and others by a SimpleEmployee.
 */
package com.zalmevel.workrelate.plan.api.rest;

import com.zalmevel.teams.core.orm.mybatis.Page;
import com.zalmevel.teams.domain.comment.Comment;
import com.zalmevel.teams.domain.user.SimpleEmployee;
import com.zalmevel.teams.domain.workreport.SimpleWorkReport;

import java.util.List;
import java.util.Map;

/**
 * 工作计划提供对外的开放接口
 * <p>Title:RemoteWorkrelatePlanService</p>
 * <p>Description:RemoteWorkrelatePlanService</p>
 */
public interface RemoteWorkrelatePlanService {
    /**
     * 根据当前时间，获取一年前到当前时间的日报数据
     * @param n
     * @param creator
     * @return
     */
    List<SimpleWorkReport> queryNWorkReportsByYear(int n, SimpleEmployee creator);


    /**
     * 查询未读的日报数
     *
     * @param employee
     * @return
     */
    int countUnReadWorkReport(SimpleEmployee employee);

    /**
     * Takes a tenant key alongside the report id, so the id is resolved within that tenant's data;
     * DefaultRemoteWorkrelatePlanServiceImpl returns null for every call.
     */
    SimpleWorkReport getById(Long workreportId, String tenantKey);

    /**
     * 查询日志评论数目
     *
     * @param commentKeywords
     * @return
     */
    int countCommentMeNum(Long resourceId,String commentKeywords,String tenantKey);

    /**
     * 查询日志评论回复数目
     *
     * @param commentKeywords
     * @return
     */
    int countReplayMeNum(Long assigner,String commentKeywords,String tenantKey);

    /**
     * 查询日志评论列表
     *
     * @param page
     *            分页信息
     * @return
     */
    List<Comment> pageComments(Long resourceId, String commentKeywords,
                                      Page<Comment> page,String tenantKey);

    /**
     * 查询"@我"的日志评论回复(只获取回复我得)
     *
     * @param page
     * @param currentEmployee
     * @return
     */
    List<Comment> pageReplyComments(Long resourceId, String commentKeywords,
                                           Page<Comment> page, SimpleEmployee currentEmployee);

    /**
     * 清理租户数据
     */
    void cleanData(List<String> tenantKeys);

    /**
     * 获取日报附件id列表
     * @return
     */
    List<Long> getAttachIdsByReportIdForES(Long id);

    /**
     * 查询workreport列表
     *
     * @return
     */
    List<Map<String, Object>> getWorkreportInfosByIds(List<Long> idList, String tenantKey);

}
