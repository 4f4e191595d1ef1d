/*
 * Declares MyBatis mapper operations for sub-workflow settings and their detail rows. It covers
 * inserts (a single set, a batch of details, defaults), updates of whole settings, trigger rules,
 * status and detail variants, lookups by workflow, node, set id, condition key or enable flag,
 * deletes by ids, and paged queries through a MyBatis-Plus Page. deleteSetById and
 * deleteDetailSetBySetId both accept a setIds list, so the same ids can be passed to each. Binding
 * names differ in case between methods (tenantKey/tenantkey, updateTime/updatetime) and must stay
 * matched with the mapped statements.
 */
package com.zalmevel.workflow.pathdef.pathnode.dao.subwf;

import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.subwf.SubWfDetailSetEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.subwf.SubWfSetEntity;

import java.sql.Timestamp;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;

@Mapper
public interface SubWfSetDao {
    int addSet(SubWfSetEntity setEntity);

    int addDetailSet(List<SubWfDetailSetEntity> setDetailList);

    /**
     * Unlike updateStatus and updateDetailSet below, the entity is bound under setEntity, so its
     * fields appear as setEntity.<property> in the statement.
     */
    int updateSet(@Param("setEntity") SubWfSetEntity setEntity);

    int updateTriRule(@Param("setEntity") SubWfSetEntity setEntity);

    int updateStatus(SubWfSetEntity subWfSetEntity);

    int updateDetailSet(SubWfDetailSetEntity detailEntity);

    int updateDiffSubWfTableSet(SubWfDetailSetEntity detailEntity);

    /**
     * nodeId is a long here but a String in getSetListByNodeId, so callers pick the variant that
     * matches the type they hold.
     */
    List<SubWfSetEntity> getSetListData(@Param("workflowId") long workflowId, @Param("nodeId") long nodeId, @Param("tenantKey") String tenantKey);

    List<SubWfSetEntity> getSetListByNodeId(@Param("workflowId") long workflowId, @Param("nodeId") String nodeId, @Param("tenantKey") String tenantKey);

    List<SubWfDetailSetEntity> getDiffSubwfSetList(@Param("setId") String setId, @Param("tenantKey") String tenantKey);

    SubWfSetEntity getSetById(@Param("setId") String setId, @Param("tenantKey") String tenantKey);

    List<SubWfSetEntity> getSetByIds(@Param("setIds") List<Long> setIds, @Param("tenantKey") String tenantKey);

    SubWfDetailSetEntity getDetailSetById(@Param("detailSetId") String detailSetId, @Param("tenantkey") String tenantKey);

    SubWfDetailSetEntity getDetailSet4ETById(@Param("detailSetId")String detailSetId, @Param("tenantkey")String tenantKey);


    /**
     * The three delete methods spell the time binding differently: updatetime for this method and
     * deleteDetailSetById, and updateTime for deleteDetailSetBySetId.
     */
    int deleteSetById(@Param("setIds") List<Long> setIds, @Param("updatetime") Timestamp timestamp, @Param("tenantkey") String tenantkey);

    int deleteDetailSetBySetId(@Param("setIds") List<Long> setIds, @Param("updateTime") Timestamp timestamp, @Param("tenantkey") String tenantkey);

    int deleteDetailSetById(@Param("detailSetIds") List<Long> detailSetIds, @Param("updatetime") Timestamp timestamp, @Param("tenantkey") String tenantkey);

    List<Long> getMainWorkflowIdBySubWorkflowId(@Param("workflowId") Long workflowId, @Param("tenantkey") String tenantKey);

    int deleteDetailRuleIdBySubWorkflowId(@Param("workflowId") long workflowId, @Param("updateTime") Timestamp updateTime, @Param("tenantkey") String tenantKey);

    List<SubWfSetEntity> getSubWfSetByWorkflowId(@Param("workflowId") String workflowId, @Param("tenantKey") String tenantKey, @Param("enableType") int enableType);

    /**
     * Both node filters are sets, so duplicate node ids are collapsed before binding.
     */
    List<SubWfSetEntity> getExecuteSubWfSet(@Param("workflowId") long workflowId, @Param("currentNodeIds") Set<Long> currentNodeId, @Param("nextNodeIds") Set<Long> nextNodeIds, @Param("tenantkey") String tenantkey);

    /**
     * The first argument is named workflowId in Java but bound as requestId, so the statement
     * reads it under that name.
     */
    List<SubWfSetEntity> getExecuteSubWfSet4ET(@Param("requestId") long workflowId, @Param("currentNodeIds") Set<Long> currentNodeId, @Param("nextNodeIds") Set<Long> nextNodeIds, @Param("tenantkey") String tenantkey);

    int saveViewSet(SubWfDetailSetEntity subWfDetailSetEntity);

    int updateRule(SubWfSetEntity subWfSetEntity);

    int saveDiffSubWfdetailSet(SubWfDetailSetEntity subWfDetailSetEntity);

    int deleteDiffSubWf(@Param("setId") String setId, @Param("tenantkey") String tenantkey,@Param("updateTime") Timestamp updateTime);

    SubWfDetailSetEntity getDetailSet4ET(@Param("workflowId") long workflowId, @Param("triNodeId")long triNodeId, @Param("tenantKey")String tenantKey);

    List<SubWfDetailSetEntity> getAllDetailSet(@Param("setId") String setId, @Param("tenantKey") String tenantKey);

    List<SubWfDetailSetEntity> getAllDetailSetBySetIds(@Param("setIds") List<Long> setIds, @Param("tenantKey") String tenantKey);

    List<Long> getCreatorFieldCtxId(@Param("workflowId") String workflowId, @Param("tenantKey") String tenantKey, @Param("creatorType") int creatorType);

    String getTriNameBySetDetailId(@Param("setDetailId") String setDetailId, @Param("tenantKey") String tenantKey);

    /**
     * getAllSubWorkflowId and getAllMainWorkflowId take the same parameters and differ only in the
     * mapped statement they run; isEnable is an int flag passed straight through.
     */
    List<SubWfDetailSetEntity> getAllSubWorkflowId(@Param("workflowId") long workflowId,@Param("tenantKey")  String tenantKey, @Param("isEnable") int isEnable);

    List<SubWfDetailSetEntity> getAllMainWorkflowId(@Param("workflowId") long workflowId,@Param("tenantKey")  String tenantKey, @Param("isEnable") int isEnable);

    int addDefaultSubWfSet(@Param("detailSetInfo") SubWfDetailSetEntity detailSetInfo);

    int updateDefaultSubWfSet(@Param("detailSetInfo") SubWfDetailSetEntity detailSetInfo);

    List<SubWfSetEntity> getWorkflowSetByConditionKey(@Param("conditionKey") long conditionKey, @Param("tenantKey") String tenantKey);

    int deleteDiffSubWfSet(@Param("ids") List<String> ids,@Param("updateTime") Timestamp updateTime,@Param("tenantKey") String tenantKey);

    List<Long> getRefConditionKeyByWorkflowId(@Param("workflowId") long workflowId, @Param("tenantKey") String tenantKey);

    List<SubWfSetEntity> getManualSubWfSetInfo(@Param("workflowId") long workflowId,@Param("nodeId") long nodeId,@Param("tenantKey") String tenantKey);

    List<SubWfSetEntity> getOtherManualSubWfSetInfo(@Param("workflowId") long workflowId,@Param("nodeId") long nodeId,@Param("tenantKey") String tenantKey);

    List<SubWfSetEntity> getManualSubWfSetData(@Param("ids") List<String> ids,@Param("tenantKey") String tenantKey);

    List<SubWfDetailSetEntity> getAllDetailSetData(@Param("workflowId") String workflowId,@Param("tenantKey") String tenantKey);

    /**
     * Each row comes back as a map keyed by column name or alias.
     */
    List<Map<String,String>> getSumSubSetDetail(@Param("workflowId") Long workflowId,@Param("tenantKey") String tenantKey);

    List<SubWfSetEntity> getInterveneExecuteSubWfSet(@Param("workflowId") long workflowId, @Param("currentNodeIds") Set<Long> currentNodeId, @Param("nextNodeIds") Set<Long> nextNodeIds, @Param("tenantkey") String tenantkey);



    /**
     * Passing a MyBatis-Plus Page lets its pagination interceptor, when registered, add the limit
     * and the total count, and the returned Page carries the records.
     */
    Page<SubWfSetEntity> getMonitorSubWfSetWithPage(@Param("workflowId") long workflowId,
                                              @Param("nodeIds") Set<Long> nodeIds,
                                              @Param("tenantkey") String tenantkey,
                                              @Param("page") Page page);


    /** One page of the sub-workflow settings of a workflow among the given ids. */
    Page getSetByPage(@Param("setIds") List<Long> setIds, @Param("workflowId") long workflowId, @Param("tenantKey") String tenantKey, Page page);
}
