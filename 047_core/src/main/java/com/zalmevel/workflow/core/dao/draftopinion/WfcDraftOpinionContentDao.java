/*
 * Declares MyBatis statements for opinion content rows scoped by tenant key. It covers inserts,
 * reads by id, relation id, relation-id list or relation plus operator, updates of text and
 * request-log id, deletion by id, and submit or end-sign queries by user list. List reads yield
 * entities, and writes report success as a boolean or a row count.
 */
package com.zalmevel.workflow.core.dao.draftopinion;

import com.zalmevel.workflow.core.entity.draftopinion.WfcDraftOpinionContentEntity;

import java.time.LocalDateTime;
import java.util.List;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;

/**
 * 意见明细表操作dao
 */
@Mapper
public interface WfcDraftOpinionContentDao {

    /**
     * For an insert mapping, MyBatis turns the affected-row count into a boolean, so true means at
     * least one row was written.
     */
    boolean insert(WfcDraftOpinionContentEntity opinionContent);

    /**
     * This is a single-row result. MyBatis returns null when no row matches and throws
     * TooManyResultsException when more than one does. idOfOpinion is bound as id.
     */
    WfcDraftOpinionContentEntity getOpinionContentById(@Param("tenantKey") String tenantKey,
        @Param("id") long idOfOpinion);

    List<WfcDraftOpinionContentEntity> selectByRelationId(@Param("tenantKey") String tenantKey,
        @Param("relationId") long relationId);

    /**
     * The Java argument is named relationId but carries a whole list, bound as relationIdList.
     */
    List<WfcDraftOpinionContentEntity> selectByRelationIdList(@Param("tenantKey") String tenantKey,
        @Param("relationIdList") List<Long> relationId);

    /**
     * All three ids are primitive longs, so none of them can be passed as null.
     */
    List<WfcDraftOpinionContentEntity> selectByRelationIdAndOperator(@Param("tenantKey") String tenantKey,
        @Param("relationId") long relationId, @Param("departmentId") long departmentId,
        @Param("operatorId") long operatorId);

    boolean updateById(@Param("tenantKey") String tenantKey, @Param("id") long id,
        @Param("opinionContent") String opinionContent, @Param("updateTime") LocalDateTime updateTime);

    /**
     * deleteById binds an update time, so whatever the statement does to the row can be stamped
     * with that time. true means at least one row was affected.
     */
    boolean deleteById(@Param("tenantKey") String tenantKey, @Param("id") long opinionContentId,
        @Param("updateTime") LocalDateTime updateTime);

    /**
     * The Java argument tenkatKey is bound as tenantKey, so the SQL refers to tenantKey.
     */
    int updateRequestLogIdById(@Param("tenantKey") String tenkatKey, @Param("id") long id,
        @Param("requestLogId") long requestLogId);

    List<WfcDraftOpinionContentEntity> getSubmitContentsByUserId(@Param("opinionId") long opinionId,
        @Param("userIdList") List<Long> userIdList, @Param("nodeId") Long nodeId, @Param("tenantKey") String tenantKey);

    List<WfcDraftOpinionContentEntity> getEndSignContentsByUserId(long opinionId, List<Long> userIdList,
        @Param("nodeId") Long nodeId, String tenantKey);
}
