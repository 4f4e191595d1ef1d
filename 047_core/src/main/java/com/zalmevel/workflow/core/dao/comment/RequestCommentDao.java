/*
 * MyBatis mapper for workflow request comments, covering several paged inboxes (unread, at-me,
 * replies, others, shared, per-user), their counts, single and batch lookups, inserts and updates
 * of counts, types, creators and delete states. Most list queries take the same security trio
 * (userSecLevel, isOpenClassified, resourceDefaultSecLevel) along with userId, keywords and
 * tenantKey, and the paged ones take the project's Page type. The newer query methods add a
 * QueryWrapper bound as ew, the MyBatis-Plus wrapper name, so callers can append conditions. Two
 * methods carry @WeaDataPermission against table wfc_requestbase.
 */
package com.zalmevel.workflow.core.dao.comment;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.zalmevel.common.mybatis.permission.anno.WeaDataPermission;
import com.zalmevel.framework.spring.annotation.AopClass;
import com.zalmevel.teams.core.orm.mybatis.Page;
import com.zalmevel.teams.domain.comment.Comment;
import com.zalmevel.teams.domain.user.SimpleEmployee;
import com.zalmevel.workflow.common.entity.core.comment.WfcCommentEntity;
import com.zalmevel.workflow.common.entity.core.view.RequestCommentEntity;

import java.sql.Timestamp;
import java.util.List;
import java.util.Map;

import org.apache.ibatis.annotations.MapKey;
import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;

/**
 * <p>
 * 流程评论信息表Mapper 接口
 * </p>
 *
 */
@Mapper
@AopClass
public interface RequestCommentDao {
    /**
     * Deprecated paged at-me listing; the page is bound by name as page, alongside the three
     * security parameters.
     */
    @Deprecated
    List<Comment> pageAtMeComment(@Param("userId") Long userId,
                                  @Param("commentKeywords") String commentKeywords,
                                  @Param("tenantKey") String tenantKey,
                                  @Param("page") Page<Comment> page,
                                  @Param("userSecLevel") int userSecLevel,
                                  @Param("isOpenClassified") boolean isOpenClassified, @Param("resourceDefaultSecLevel") int resourceDefaultSecLevel);

    /**
     * Returns RequestCommentEntity rows although the page is typed Page<Comment>.
     */
    List<RequestCommentEntity> pageUnreadComment(@Param("userId") Long userId,
                                                 @Param("commentKeywords") String commentKeywords,
                                                 @Param("tenantKey") String tenantKey,
                                                 @Param("page") Page<Comment> page,
                                                 @Param("userSecLevel") int userSecLevel,
                                                 @Param("isOpenClassified") boolean isOpenClassified, @Param("resourceDefaultSecLevel") int resourceDefaultSecLevel);

    /**
     * Same parameters and row type as pageUnreadComment.
     */
    List<RequestCommentEntity> pageOtherComment(@Param("userId") Long userId,
                                                @Param("commentKeywords") String commentKeywords,
                                                @Param("tenantKey") String tenantKey,
                                                @Param("page") Page<Comment> page,
                                                @Param("userSecLevel") int userSecLevel,
                                                @Param("isOpenClassified") boolean isOpenClassified, @Param("resourceDefaultSecLevel") int resourceDefaultSecLevel);

    /**
     * Deprecated, with the same signature as pageOtherComment.
     */
    @Deprecated
    List<RequestCommentEntity> pageReplayComment(@Param("userId") Long userId,
                                                 @Param("commentKeywords") String commentKeywords,
                                                 @Param("tenantKey") String tenantKey,
                                                 @Param("page") Page<Comment> page,
                                                 @Param("userSecLevel") int userSecLevel,
                                                 @Param("isOpenClassified") boolean isOpenClassified, @Param("resourceDefaultSecLevel") int resourceDefaultSecLevel);

    /**
     * Adds a type string and the watchEntityIds list to the common paged parameters.
     */
    List<Comment> pageDomainComment(@Param("type") String type,
                                    @Param("userId") Long userId,
                                    @Param("commentKeywords") String commentKeywords,
                                    @Param("tenantKey") String tenantKey,
                                    @Param("watchEntityIds") List<Long> watchEntityIds, @Param("page") Page<Comment> page,
                                    @Param("userSecLevel") int userSecLevel,
                                    @Param("isOpenClassified") boolean isOpenClassified, @Param("resourceDefaultSecLevel") int resourceDefaultSecLevel);

    /**
     * Deprecated. querySubordinates is a String array, which the SQL receives as an array
     * parameter.
     */
    @Deprecated
    List<Comment> pageEmployeeComment(@Param("type") String type,
                                        @Param("subordinateType") String subordinateType,
                                        @Param("userId") Long userId,
                                        @Param("commentKeywords") String commentKeywords,
                                        @Param("tenantKey") String tenantKey,
                                        @Param("querySubordinates") String[] querySubordinates, @Param("page") Page<Comment> page,
                                        @Param("userSecLevel") int userSecLevel,
                                        @Param("isOpenClassified") boolean isOpenClassified, @Param("resourceDefaultSecLevel") int resourceDefaultSecLevel);

    /**
     * Returns a single String, or null when no row matches the comment id. It takes no tenant
     * argument.
     */
    String queryByCommentId(@Param("id") Long id);

    /**
     * The annotation's attributes name main table wfc_requestbase, alias t1, primary key requestid
     * and permission id wfc_share.
     */
    @WeaDataPermission(mainDataTable = "wfc_requestbase" , mainDataTableAlias = "t1" , primaryKey = "requestid" ,permissionId = "wfc_share")
    List<RequestCommentEntity> pageOtherShareComment(@Param("userId") Long userId,
                                                     @Param("commentKeywords") String commentKeywords,
                                                     @Param("tenantKey") String tenantKey,
                                                     @Param("page") Page<Comment> page,
                                                     @Param("userSecLevel") int userSecLevel,
                                                     @Param("isOpenClassified") boolean isOpenClassified, @Param("resourceDefaultSecLevel") int resourceDefaultSecLevel);

    @WeaDataPermission(mainDataTable = "wfc_requestbase" , mainDataTableAlias = "t1" , primaryKey = "requestid" ,permissionId = "wfc_share" ,
            permissionTypeCompare = "in" ,permissionType = "1,3")
    List<Long> pageDomainShareToMeComment(String type, Long userId, String commentKeywords, String tenantKey, List<Long> watchEntityIds, Page<Comment> page,
                                          @Param("userSecLevel") int userSecLevel,
                                          @Param("isOpenClassified") boolean isOpenClassified, @Param("resourceDefaultSecLevel") int resourceDefaultSecLevel);


    /**
     * The count variants drop keywords and the page but keep userId, tenantKey and the security
     * trio.
     */
    int countUnreadComment(@Param("userId") Long userId,
                                                 @Param("tenantKey") String tenantKey,
                                                 @Param("userSecLevel") int userSecLevel,
                                                 @Param("isOpenClassified") boolean isOpenClassified, @Param("resourceDefaultSecLevel") int resourceDefaultSecLevel);

    /**
     * Same parameters as countUnreadComment.
     */
    int countAtMeComment(@Param("userId") Long userId,
                                  @Param("tenantKey") String tenantKey,
                                  @Param("userSecLevel") int userSecLevel,
                                  @Param("isOpenClassified") boolean isOpenClassified, @Param("resourceDefaultSecLevel") int resourceDefaultSecLevel);

    /**
     * Same parameters as countUnreadComment.
     */
    int countOtherComment(@Param("userId") Long userId,
                                @Param("tenantKey") String tenantKey,
                                @Param("userSecLevel") int userSecLevel,
                                @Param("isOpenClassified") boolean isOpenClassified, @Param("resourceDefaultSecLevel") int resourceDefaultSecLevel);

    /**
     * Same parameters as countUnreadComment.
     */
    int countReplayComment(@Param("userId") Long userId,
                                  @Param("tenantKey") String tenantKey,
                                  @Param("userSecLevel") int userSecLevel,
                                  @Param("isOpenClassified") boolean isOpenClassified, @Param("resourceDefaultSecLevel") int resourceDefaultSecLevel);

    /**
     * Boxed Integer: null is possible when the SQL yields no row.
     */
    Integer countByTargetIdInt(@Param("targetId") Long targetId,
                                 @Param("tenantKey") String tenantKey);

    /**
     * The Comment is bound as comment, while the page is unannotated. foldCommentList and
     * signShowOrder are passed to the SQL as a flag and an int.
     */
    List<Comment> pageQuery(@Param("comment") Comment comment,
                                   Page<Comment> page,
                                   @Param("viewType") Integer viewType,
                            @Param("ew") QueryWrapper<Map<String,Object>> ew,
                            @Param("foldCommentList") boolean foldCommentList, @Param("signShowOrder") int signShowOrder);
    /**
     * Returns only ids for one request, filtered by a dataType int and tenant.
     */
    List<Long> getCommentIdByRequestId(@Param("requestId") long requestId, @Param("dataType") int dataType, @Param("tenantKey") String tenantKey);

    /**
     * Takes the comment id list as ids and a SimpleEmployee whose properties the SQL reads as
     * employee.field.
     */
    List<Comment> queryFlowCommentorAndParents(@Param("ids") List<Long> commentIds, @Param("employee") SimpleEmployee employee);

    /**
     * Returns raw column maps, one per row, rather than entities.
     */
    List<Map<String, Object>> queryByCommentIds(@Param("commentIds") List<java.lang.Long> commentIds, @Param("tenantKey") String tenantKey);

    /**
     * rootId and requestId are boxed and may be null. isSecond is a flag for the SQL, and the page
     * is unannotated.
     */
    List<Comment> queryPressCommentList(@Param("rootId") Long rootId, @Param("requestId") Long requestId, Page<Comment> page, @Param("tenantKey") String tenantKey, @Param("isSecond")boolean isSecond);

    /**
     * Single-row lookup by id and tenant: null when absent, and an exception if several rows
     * match.
     */
    WfcCommentEntity findCommentById(@Param("commentId") Long commentId, @Param("tenantKey") String tenantKey);

	/**
	 * Boxed Long, so null is possible when nothing matches.
	 */
	Long findSecondIdLong(@Param("parentId") long parentId, @Param("tenantKey") String tenantKey);

	/**
	 * MyBatis turns the affected-row count into a boolean, true when it is above zero.
	 */
	boolean insertComment(@Param("comment") WfcCommentEntity comment);

    /**
     * Returns one WfcCommentEntity by id and tenant, or null when absent.
     */
    WfcCommentEntity findPerantById(@Param("commentId") Long commentId, @Param("tenantKey") String tenantKey);

    /**
     * The void return discards the affected-row count.
     */
    void updateCommentCount(@Param("parentId") Long parentId, @Param("tenantKey") String tenantKey,@Param("updateTime")   Timestamp updateTime);

    /**
     * Takes the id list plus a caller-supplied Timestamp, and returns nothing.
     */
    void updateCommentType(@Param("commentIds") List<Long> commentIds, @Param("tenantKey") String tenantKey,@Param("updateTime")  Timestamp updateTime);

    /**
     * The Java argument comments reaches the SQL as commentIds.
     */
    List<Comment> findCommentByIds(@Param("commentIds") List<Long> comments, @Param("tenantKey") String tenantKey);

    /**
     * operatorId is bound as id and the new creator as userId, so the names differ between Java
     * and SQL.
     */
    int updateCommentCreator(@Param("userId") long userId, @Param("id") long operatorId, @Param("tenantKey") String tenantKey, @Param("updateTime") Timestamp now);

    /**
     * Returns the affected-row count, with the timestamp bound as updateTime.
     */
    int deleteCommentCount(@Param("commentId") Long commentId, @Param("tenantKey") String tenantKey,  @Param("updateTime")Timestamp now);

    /**
     * Whole Comment bound as comment. The caller's variable name is deleteComent, and no row count
     * is returned.
     */
    void updateComment(@Param("comment") Comment deleteComent);

    @MapKey("comment_id")
    Map<Long,Object> queryByCommentIdTo(@Param("commentIds") List<Long> commentIdList, @Param("tenantKey") String tenantKey);

    /**
     * Deprecated; like pageAtMeComment but with an extra module string.
     */
    @Deprecated
    List<Comment> pageMineAtComment(@Param("userId") Long userId,
                                    @Param("commentKeywords") String commentKeywords,
                                    @Param("tenantKey") String tenantKey,
                                    @Param("page") Page<Comment> page,
                                    @Param("userSecLevel") int userSecLevel,
                                    @Param("isOpenClassified") boolean isOpenClassified, @Param("resourceDefaultSecLevel") int resourceDefaultSecLevel, @Param("module") String module);

    /**
     * Deprecated; same parameters as pageMineAtComment.
     */
    @Deprecated
    List<Comment> pageMineReplyComment(@Param("userId") Long userId,
                                       @Param("commentKeywords") String commentKeywords,
                                       @Param("tenantKey") String tenantKey,
                                       @Param("page") Page<Comment> page,
                                       @Param("userSecLevel") int userSecLevel,
                                       @Param("isOpenClassified") boolean isOpenClassified, @Param("resourceDefaultSecLevel") int resourceDefaultSecLevel, @Param("module") String module);

    /**
     * Boxed Integer, null when no row matches the id, tenant and module.
     */
    Integer findDeleteTypeById(@Param("commentId") Long commentId, @Param("tenantKey") String tenantKey, @Param("module") String module);

    /**
     * customSql is passed as a plain string next to the ew wrapper and the unannotated page.
     */
    List<Comment> pageQueryWithWrapper(@Param("comment") Comment comment, Page<Comment> page, @Param("customSql") String customSql, @Param("ew") QueryWrapper<Map<String,Object>> ew);

    /**
     * lastAddTime is passed as a String, and the wrapper is bound as ew.
     */
    List<Comment> pageMineComment(@Param("userId") Long userId,
                                    @Param("commentKeywords") String commentKeywords, @Param("lastAddTime") String lastAddTime,
                                    @Param("tenantKey") String tenantKey,
                                    @Param("page") Page<Comment> page,
                                    @Param("userSecLevel") int userSecLevel,
                                    @Param("isOpenClassified") boolean isOpenClassified, @Param("resourceDefaultSecLevel") int resourceDefaultSecLevel, @Param("ew") QueryWrapper<Map<String,Object>> ew);

    /**
     * Same binding as findCommentByIds: the Java list reaches the SQL as commentIds.
     */
    List<Comment> findCommentByIdList(@Param("commentIds") List<Long> list, @Param("tenantKey") String tenantKey);

    /**
     * Wrapper-taking successor in shape to pageAtMeComment, adding ew.
     */
    List<Comment> queryAtMeComment(@Param("userId") Long userId,
                                   @Param("commentKeywords") String commentKeywords,
                                   @Param("tenantKey") String tenantKey,
                                   @Param("page") Page<Comment> page,
                                   @Param("userSecLevel") int userSecLevel,
                                   @Param("isOpenClassified") boolean isOpenClassified, @Param("resourceDefaultSecLevel") int resourceDefaultSecLevel, @Param("ew") QueryWrapper<Map<String,Object>> ew);

    /**
     * Adds ew to the pageReplayComment parameters and returns RequestCommentEntity rows.
     */
    List<RequestCommentEntity> queryReplayComment(@Param("userId") Long userId,
                                                 @Param("commentKeywords") String commentKeywords,
                                                 @Param("tenantKey") String tenantKey,
                                                 @Param("page") Page<Comment> page,
                                                 @Param("userSecLevel") int userSecLevel,
                                                 @Param("isOpenClassified") boolean isOpenClassified, @Param("resourceDefaultSecLevel") int resourceDefaultSecLevel, @Param("ew") QueryWrapper<Map<String,Object>> ew);

    /**
     * Like pageMineAtComment plus the ew wrapper.
     */
    List<Comment> queryMineAtComment(@Param("userId") Long userId,
                                  @Param("commentKeywords") String commentKeywords,
                                  @Param("tenantKey") String tenantKey,
                                  @Param("page") Page<Comment> page,
                                  @Param("userSecLevel") int userSecLevel,
                                  @Param("isOpenClassified") boolean isOpenClassified, @Param("resourceDefaultSecLevel") int resourceDefaultSecLevel, @Param("module") String module, @Param("ew") QueryWrapper<Map<String,Object>> ew);

    /**
     * Like pageMineReplyComment plus the ew wrapper.
     */
    List<Comment> queryMineReplyComment(@Param("userId") Long userId,
                                     @Param("commentKeywords") String commentKeywords,
                                     @Param("tenantKey") String tenantKey,
                                     @Param("page") Page<Comment> page,
                                     @Param("userSecLevel") int userSecLevel,
                                     @Param("isOpenClassified") boolean isOpenClassified, @Param("resourceDefaultSecLevel") int resourceDefaultSecLevel, @Param("module") String module, @Param("ew") QueryWrapper<Map<String,Object>> ew);

    /**
     * The Java list modifyOrDelete reaches the SQL as excludeIdList. deleteType and preDeleteType
     * are both passed as ints.
     */
    List<Comment> findNeedUpdateCommentList(@Param("requestId") long requestId,
                                            @Param("excludeIdList") List<Long> modifyOrDelete,
                                            @Param("deleteType") int deleteType,
                                            @Param("tenantKey") String tenantKey, @Param("preDeleteType") int preDeleteType);

    /**
     * Here the same kind of exclusion list is bound as ids, not excludeIdList. The int is the
     * affected-row count.
     */
    int updateDelTypeByRequestId(@Param("requestId") long requestId, @Param("ids") List<Long> excludeIdList,
                                    @Param("updateTime") Timestamp now,
                                    @Param("deleteType") int deleteType, @Param("tenantKey") String tenantKey,
                                    @Param("preDeleteType") int preDeleteType);

    /**
     * Boxed requestId may be null. Returns WfcCommentEntity rows for the request and tenant.
     */
    List<WfcCommentEntity> queryChildrenCommentKey(@Param("requestId") Long requestId,
                                                   @Param("tenantKey") String tenantKey);
}
