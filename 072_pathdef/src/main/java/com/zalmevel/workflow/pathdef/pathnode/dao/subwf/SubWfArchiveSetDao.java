/*
 * Declares MyBatis mapper operations for sub-workflow archive settings of a workflow node and
 * their child sum and scope settings. It covers reads by workflow and node, with parallel 4ET
 * variants, plus single and batch inserts, updates, and deletes by archive set, detail ids or
 * workflow. The tenant binding name is tenantkey in some methods and tenantKey in others, and each
 * must match its mapped statement exactly.
 */
package com.zalmevel.workflow.pathdef.pathnode.dao.subwf;

import com.zalmevel.workflow.common.entity.pathdef.pathnode.subwf.SubWfArchiveSetEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.subwf.SubWfScopeSetEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.subwf.SubWfSetEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.subwf.SubWfSumSetEntity;

import java.sql.Timestamp;
import java.util.List;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;

@Mapper
public interface SubWfArchiveSetDao {
    /**
     * This method and getArchiveSet4ET bind the tenant as lowercase tenantkey, unlike the rest of
     * this mapper, so renaming either side breaks the statement.
     */
    SubWfArchiveSetEntity getArchiveSet(@Param("workflowId") String workflowId, @Param("nodeId") String nodeId, @Param("tenantkey") String tenantkey);

    SubWfArchiveSetEntity getArchiveSet4ET(@Param("workflowId") String workflowId, @Param("nodeId") String nodeId, @Param("tenantkey") String tenantkey);

    /**
     * The entity's fields are reached as archiveSet.<property> in the statement; the int results
     * of the insert, update and delete methods here are MyBatis row counts.
     */
    int updateMainSubmit(@Param("archiveSet") SubWfArchiveSetEntity subWfArchiveSetEntity,@Param("updateTime") Timestamp updateTime);

    int addArchiveSet(@Param("archiveSet") SubWfArchiveSetEntity setEntity);

    int updateArchiveSet(@Param("archiveSet") SubWfArchiveSetEntity setEntity);

    List<SubWfScopeSetEntity> getArchiveSubWfSetList(@Param("workflowId") String workflowId, @Param("tenantKey") String tenantKey);

    List<SubWfSetEntity> getArchiveSubWfSetListData(@Param("workflowId") String workflowId, @Param("scope") List<String> scope, @Param("tenantKey") String tenantKey);

    int syncAdd(@Param("params") List<SubWfArchiveSetEntity> params);

    List<SubWfArchiveSetEntity> getAllArchiveSet(@Param("workflowId") long workflowId, @Param("nodeId") long nodeId, @Param("tenantKey") String tenantKey);

    int addSumSet(@Param("sumSet") SubWfSumSetEntity sumSetEntity);

    int updateSumSet(@Param("sumSet") SubWfSumSetEntity sumSetEntity);

    /**
     * There are two delete paths for sum settings, one by a single archive set id and one by a
     * list of sub detail ids; both take the update time from the caller rather than the database.
     */
    int delSumSetByArchiveSetId(@Param("updateTime") Timestamp updateTime, @Param("archiveSetId") String archiveSetId,@Param("tenantKey") String tenantKey);

    int delSumSetByDetailSetId(@Param("updateTime") Timestamp updateTime, @Param("subDetailIds") List<String> subDetailIds,@Param("tenantKey") String tenantKey);

    String getMainSubmitSet(@Param("workflowId") long workflowId, @Param("nodeId") long nodeId, @Param("tenantKey") String tenantKey);

    String getMainSubmitSet4ET(@Param("workflowId") long workflowId, @Param("nodeId") long nodeId, @Param("tenantKey") String tenantKey);

    List<SubWfSumSetEntity> getAllSubWfSumSet(@Param("archiveSetId") long archiveSetId, @Param("tenantKey") String tenantKey);

    List<SubWfSumSetEntity> getAllSubWfSumSet4ET(@Param("workflowId") long workflowId, @Param("nodeId") long nodeId, @Param("tenantKey") String tenantKey);

    List<SubWfSumSetEntity> getSubWfSumSet(@Param("subSetDetailId") String subSetDetailId, @Param("workflowId") String workflowId, @Param("nodeId") String nodeId, @Param("tenantKey") String tenantKey);

    int updateDataRuleIdBySubDetailId(@Param("subSetDetailId") String setDetailId, @Param("updateTime") Timestamp updateTime, @Param("tenantKey") String tenantKey);

    int deleteArchiveSetByWorkflowId(@Param("workflowId") Long workflowId,@Param("updateTime") Timestamp updateTime, @Param("tenantKey") String tenantKey);

    /**
     * This takes Long ids, while deleteScopeSetBySubDetailId takes String ids under the same
     * parameter name, so callers must convert differently.
     */
    int deleteSumSetBySubDetailId(@Param("subDetailId") List<Long> subDetailId,@Param("updateTime") Timestamp updateTime, @Param("tenantKey") String tenantKey);

    int deleteScopeSetBySubDetailId(@Param("subDetailId") List<String> subDetailId,@Param("updateTime") Timestamp updateTime, @Param("tenantKey") String tenantKey);

    List<SubWfScopeSetEntity> findScopeSetData(@Param("workflowId") String workflowId, @Param("archiveSetId") String archiveSetId,@Param("tenantKey") String tenantKey);

    int addScopeSet(SubWfScopeSetEntity scopeSetEntity);

    int updateScopeSet(SubWfScopeSetEntity setEntity);

    int clearFlowToNode(String workflowId, String nodeId);
}
