/*
 * Declares MyBatis statements for opinion relation rows: inserts, sign-status updates for one id
 * or a list, and reads by opinion id, opinion list, dimension or request log.
 * selectContentsByCondition instead returns content entities, driven by a query-condition object
 * and two condition maps. Writes return booleans derived from affected-row counts.
 */
package com.zalmevel.workflow.core.dao.draftopinion;

import com.zalmevel.workflow.core.dto.draftopinion.WfcDraftOpinionQueryCondition;
import com.zalmevel.workflow.core.entity.draftopinion.WfcDraftOpinionContentEntity;
import com.zalmevel.workflow.core.entity.draftopinion.WfcDraftOpinionRelationEntity;

import java.time.LocalDateTime;
import java.util.List;
import java.util.Map;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;

/**
 * @Description 意见操作
 */
@Mapper
public interface WfcDraftOpinionRelationDao {
    /**
     * true means the insert affected at least one row.
     */
    boolean insert(WfcDraftOpinionRelationEntity relation);

    /**
     * The Java argument relationId is bound as id. signStatus is a primitive int written as given.
     */
    boolean updateSignStatus(@Param("tenantKey") String tenantKey, @Param("id") long relationId,
        @Param("updateTime") LocalDateTime updateTime, @Param("signStatus") int signStatus);

    /**
     * In a batch update, true only shows that at least one row changed, not that every id in
     * relationIdList did.
     */
    boolean batchUpdateSignStatus(@Param("tenantKey") String tenantKey, @Param("relationIdList") List<Long> relationId,
        @Param("updateTime") LocalDateTime updateTime, @Param("signStatus") int signStatus);

    List<WfcDraftOpinionRelationEntity> selectByOpinionId(@Param("tenantKey") String tenantKey,
        @Param("opinionId") long opinionId);

    /**
     * The Java argument opinionId carries a list, bound as opinionIdList. An empty list result
     * means no matches.
     */
    List<WfcDraftOpinionRelationEntity> selectByOpinionIdList(@Param("tenantKey") String tenantKey,
        @Param("opinionIdList") List<Long> opinionId);

    /**
     * @Description 根据意见id和签字围度id获取签字记录
     * @param tenantKey
     * @param opinionId
     * @param dimensionId
     * @return List<WfcDraftOpinionRelationEntity>
     */
    List<WfcDraftOpinionRelationEntity> selectByOpinionIdAndDimensionId(@Param("tenantKey") String tenantKey,
        @Param("opinionId") Long opinionId, @Param("dimensionId") Long dimensionId);

    /**
     * 根据意见查询条件查询工作流签字意见内容列表
     * @param opinionQueryCondition 意见查询类
     * @return List<WfcDraftOpinionContentEntity>
     */
    List<WfcDraftOpinionContentEntity> selectContentsByCondition(@Param("opinionQueryCondition")
        WfcDraftOpinionQueryCondition opinionQueryCondition, @Param("quickCondition") Map<String,
        String> quickCondition, @Param("advanceCondition") Map<String, Object> advanceCondition);

    /**
     * requestLogId is a boxed Long, so null can reach the statement.
     */
    List<WfcDraftOpinionRelationEntity> selectByRequestLogId(@Param("tenantKey") String tenantKey,
        @Param("requestLogId") Long requestLogId);
}
