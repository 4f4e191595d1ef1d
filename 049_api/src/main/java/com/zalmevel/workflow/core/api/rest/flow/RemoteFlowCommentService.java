/*
 * Declares the remote comment operations for workflow objects. They create, read, update and
 * delete comments, manage at-mention links and comment relevance records, and page comments by
 * view. Most methods take the acting SimpleEmployee. The per-view page methods return a plain
 * List<Comment> for one object id and type, with a Page<Comment> passed in, while pageQuery
 * returns the Page itself. Several views have a matching count method that returns an int for the
 * same object id, type and query, so a page and its total come from two separate calls.
 */
package com.zalmevel.workflow.core.api.rest.flow;

import com.zalmevel.teams.core.orm.mybatis.Page;
import com.zalmevel.teams.domain.at.AtLink;
import com.zalmevel.teams.domain.comment.Comment;
import com.zalmevel.teams.domain.relevance.SimpleRelevance;
import com.zalmevel.teams.domain.user.SimpleEmployee;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;

import java.util.Date;
import java.util.List;
import java.util.Map;

@Api(value = "流程评论接口")
public interface RemoteFlowCommentService {

    /**
     * 创建评论
     * @param comment
     * @return
     */
    @ApiOperation(value = "创建")
    Comment create(Comment comment);

    /**
     * 根据实体对象，获取评论信息
     * @param comment
     * @param page
     * @param employee
     * @return
     */
    @ApiOperation(value = "根据实体对象获取评论信息")
    Page<Comment> pageQuery(Comment comment, Page<Comment> page, SimpleEmployee employee);

    /**
     * Stores one at-mention link; the links can later be read back per comment id through
     * getAtLinksByObjectIds.
     */
    void createAtLink(AtLink atLink);

    List<AtLink> getAtLinksByObjectIds(List<Long> commentIds, SimpleEmployee employee);

    /**
     * Returns a boolean rather than a number, for the given object, user and at-time.
     */
    boolean countByUserId(Long objectId, Long userId, Date atTime, SimpleEmployee employee);

    List<Comment> queryFlowCommentorAndParents(List<Long> objectIds, SimpleEmployee employee);


    /**
     * Identifies the caller by a Long userId, not a SimpleEmployee, and matches comments by a
     * target type string and target id.
     */
    List<Comment> queryByTargetId(String targetType, Long targetId, Long userId);

    @ApiOperation(value = "通过id获取评论")
    Comment getCommentById(Long id, SimpleEmployee employee);

    @ApiOperation(value = "更新评论")
    Comment updateComment(Comment comment, SimpleEmployee employee);

    void createCommentRelevanceBatch(List<SimpleRelevance> relevanceds, SimpleEmployee employee);

    /**
     * Deletion needs both the owning object id and the comment id.
     */
    void deleteByComment(Long objectId, Long commentId, SimpleEmployee employee);

    /**
     * This is a batch lookup. It takes many comment ids and one relevance type and returns
     * SimpleRelevance lists grouped under Long keys.
     */
    Map<Long, List<SimpleRelevance>> queryRelevanceByComment(List<Long> commentIds, String relevanceType);

    /**
     * 企业圈建模
     *
     * @param objectId
     * @param objectType
     * @param q
     * @return
     */
    @ApiOperation(value = "获取未读反馈")
    List<Comment> pageUnread(Long objectId, String objectType, String q, Page<Comment> page, SimpleEmployee employee);

    /**
     * 企业圈建模
     *
     * @param objectId
     * @param objectType
     * @param q
     * @return
     */
    @ApiOperation(value = "获取未读反馈")
    int countUnread(Long objectId, String objectType, String q, SimpleEmployee employee);


    /**
     * 企业圈建模
     *
     * @param objectId
     * @param objectType
     * @param isReplay
     * @return
     */
    @ApiOperation(value = "获取全部未读反馈")
    List<Comment> pageUnreadAll(Long objectId, String objectType, boolean isReplay, Page<Comment> page, SimpleEmployee employee);

    /**
     * The boolean parameter here is named isNotReplay, whereas pageUnreadAll names its flag
     * isReplay.
     */
    int countUnreadAll(Long objectId, String objectType, boolean isNotReplay, SimpleEmployee employee);

    /**
     * This method pairs with countOther, which takes the same object id, type and query but no
     * Page.
     */
    List<Comment> pageOther(Long objectId, String objectType, String q, Page<Comment> page,SimpleEmployee employee);

    int countOther(Long objectId, String objectType, String q, SimpleEmployee employee);

    /**
     * This method pairs with countReply, which takes the same filters.
     */
    List<Comment> pageReply(Long objectId, String objectType, String q, Page<Comment> page,SimpleEmployee employee);

    int countReply(Long objectId, String objectType, String q, SimpleEmployee employee);

    List<Comment> pageCharger(Long objectId, String objectType, String q, Page<Comment> page,SimpleEmployee employee);

    /**
     * The second parameter is named targetType here, where the sibling methods call it objectType.
     */
    List<Comment> pageCreator(Long objectId, String targetType, String q, Page<Comment> page,SimpleEmployee employee);

    List<Comment> pageParticipants(Long objectId, String objectType, String q, Page<Comment> page,SimpleEmployee employee);

    /**
     * Filters by a key string where the sibling methods take q.
     */
    List<Comment> pageWatch(Long objectId, String objectType, String key, Page<Comment> page, SimpleEmployee employee);

    List<Comment> pageSubordinatemodule(Long objectId, String objectType, String q, Page<Comment> page,SimpleEmployee employee);

    List<Comment> pageShare(Long objectId, String objectType, String q, Page<Comment> page,SimpleEmployee employee);

    List<Comment> pageMy(Long objectId, String objectType, String q, Page<Comment> page,SimpleEmployee employee);

    List<Comment> pageSubordinate(Long objectId, String objectType, String q, Page<Comment> page,SimpleEmployee employee);

    /**
     * The mainline methods narrow by a workflow id instead of a free-text query.
     */
    List<Comment> pageMainlineWorkflow(Long objectId, String objectType, Long workflowId, Page<Comment> page,SimpleEmployee employee);

    List<Comment> pageMainlineAll(Long objectId, String objectType, Long workflowId, Page<Comment> page,SimpleEmployee employee);

    /**
     * The watch methods name the employee parameter creator. countWatch and countWatchUnread take
     * no query or page.
     */
    List<Comment> pageWatchUnread(Long objectId, String objectType, Page<Comment> page, SimpleEmployee creator);

    int countWatch(Long objectId,String objectType, SimpleEmployee creator);

    int countWatchUnread(Long objectId, String objectType, SimpleEmployee creator);

    /**
     * Pages comments for a list of employee ids and a current user id. No SimpleEmployee is
     * passed.
     */
    List<Comment> pageQueryByEmployees(List<Long> ids, Long currentUserId, String q, Page<Comment> page);
}
