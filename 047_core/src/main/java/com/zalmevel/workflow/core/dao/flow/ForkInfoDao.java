/*
 * Declares the MyBatis mapper for a request's fork and branch records, addressed by a forkMark per
 * split, a branchMark per branch, and branch start node ids. Writers mark branches completed,
 * change delete types and rewrite rows from maps, while readers fetch a whole fork, one branch, or
 * every fork record of a request. The forkMark returned by findCurrentForkMark can be passed to
 * the queries that take one. Because that method returns a primitive long, MyBatis throws a
 * BindingException when the query yields null instead of returning 0.
 */
package com.zalmevel.workflow.core.dao.flow;


import com.zalmevel.workflow.common.entity.core.flow.ForkInfoEntity;
import com.zalmevel.workflow.common.entity.core.flow.OperateEntity;

import java.time.LocalDateTime;
import java.util.List;
import java.util.Map;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;

@Mapper
public interface ForkInfoDao {

    /**
     * Unlike FlowInfoDao.batchInsert, the list is bound as forkInfos, so the mapped SQL iterates
     * forkInfos and not the default list key.
     */
    int batchInsert(@Param("forkInfos") List<ForkInfoEntity> list);

    /**
     * Takes only a row id and a timestamp, so the column it changes is fixed in the mapping and
     * not chosen by the caller. The result is the affected-row count.
     */
    int update(@Param("id") long id, @Param("updateTime") LocalDateTime updateTime, @Param("tenantKey") String tenantKey);

    /**
     * The completion flag is an int chosen by the caller and written for a single row id.
     * updateCompleted below applies a flag to the rows of a request plus branch start node
     * instead.
     */
    int updateCompletedById(@Param("id") long id, @Param("updateTime") LocalDateTime updateTime, @Param("completed") int completed, @Param("tenantKey") String tenantKey);
    /**
     * 重提、强制提交等流转方式会出现
     * @param requestId
     * @param updateTime
     * @param completed
     * @param tenantKey
     * @param branchstartnodeid
     * @return
     */
    int updateCompleted(@Param("requestId") long requestId, @Param("updateTime") LocalDateTime updateTime, @Param("completed") int completed,@Param("tenantKey")  String tenantKey, @Param("branchstartnodeid") long branchstartnodeid);
    
    int updateCurrentForkAllBranch(List<ForkInfoEntity> list);

    /**
     * 获取当前分合流数据，包括分支汇聚节点
     * @param requestId
     * @param forkMark
     * @param tenantKey
     * @return
     */
    List<ForkInfoEntity> getCurrentForkAllBranchInfo(@Param("requestId") long requestId, @Param("forkMark") long forkMark, @Param("tenantKey") String tenantKey);
    
    /**
     * Takes both the fork mark and the branch mark yet returns a List, whereas
     * findBranchByBranchMark with the same keys expects at most one row.
     */
    List<ForkInfoEntity> getBranchForkInfo(@Param("requestId") long requestId, @Param("forkMark") long forkMark, @Param("branchMark") long branchMark, @Param("tenantKey") String tenantKey);

    /**
     * The Java parameter named list is bound as branchStartNodeIds. An empty result comes back as
     * an empty list, never null.
     */
    List<ForkInfoEntity> findUnCompeleteBranchByBranchStartNodeId(@Param("requestId") long requestId, @Param("branchStartNodeIds")List<Long> list, @Param("tenantKey") String tenantKey);

    int updateDelTypeByRequestId(@Param("requestId") long requestId, @Param("updateTime") LocalDateTime updateTime, @Param("deleteType") int deleteType, @Param("tenantKey") String tenantKey, @Param("preDeleteType") int preDeleteType);

    /**
     * 获取汇合节点参与汇聚的分支
     * @param requestId
     * @param forkMark
     * @param tenantKey
     * @return
     */
    List<ForkInfoEntity> findCompletedBranchByForkMark(@Param("requestId") long requestId, @Param("forkMark") long forkMark, @Param("tenantKey") String tenantKey);
    
    /**
     * 获取当前未汇聚最后一个分支
     * @param requestId
     * @param branchStartNodeId
     * @param tenantKey
     * @return
     */
    ForkInfoEntity findBranchByBranchStartNodeId(@Param("requestId") long requestId, @Param("branchStartNodeId") long branchStartNodeId, @Param("tenantKey") String tenantKey);


    /**
     * This single-row variant of getBranchForkInfo returns null on no match and throws
     * TooManyResultsException if the keys match two or more rows.
     */
    ForkInfoEntity findBranchByBranchMark(@Param("requestId") long requestId,@Param("forkMark") long forkMark,@Param("branchMark") long branchMark, @Param("tenantKey") String tenantKey);

    /**
     * 获取当前分合流ID，这里直接获取最后一个dataSrc
     * @param requestId
     * @param tenantKey
     * @return
     */
    long findCurrentForkMark(@Param("requestId") long requestId, @Param("tenantKey") String tenantKey);


    /**
     * 获取该流程id的所有经过记录
     * @param requestId
     * @param tenantKey
     * @return
     */
    List<ForkInfoEntity> findAllForkInfoByRequestId(@Param("requestId") long requestId, @Param("tenantKey") String tenantKey);

    /**
     * Takes the same keys and returns the same type as findAllForkInfoByRequestId, differing only
     * in whatever ordering its mapped statement applies.
     */
    List<ForkInfoEntity> findAllForkInfoByRequestIdReverseOrder(@Param("requestId") long requestId, @Param("tenantKey") String tenantKey);

    /**
     * Binds exactly the keys of FlowInfoDao.updateDelTypeByRequestId, including ids as a String[],
     * so one set of arguments can drive both tables.
     */
    int updateDelTypeByIds(@Param("requestId") long requestId, @Param("ids") String[] ids, @Param("updateTime") LocalDateTime updateTime, @Param("deleteType") int deleteType, @Param("tenantKey") String tenantKey, @Param("preDeleteType") int preDeleteType);

    /**
     * Each map must carry every key the mapped SQL reads. Because the return type is void, the row
     * count is discarded and callers cannot tell whether any row changed.
     */
    void updateInfoByIdAndRequestId(@Param("list") List<Map<String, Object>> list);
    
    /**
     * 获取当前分合流所有必经节点
     * @param requestId
     * @param tenantKey
     * @param forkMark
     * @return
     */
    List<ForkInfoEntity> findMustPassBranchStartNodeIds(@Param("requestId") long requestId, @Param("tenantKey") String tenantKey, @Param("forkMark") long forkMark);

    /**
     * 此方法为支持带分支的重提和撤回
     * @param requestId
     * @param tenantKey
     * @param branchNodeIds
     * @return
     */
    OperateEntity findLastOperateForkInfo(@Param("requestId")long requestId,@Param("tenantKey")String tenantKey, @Param("branchNodeIds")List<Long> branchNodeIds);

    /**
     * Has the same signature and keys as FlowInfoDao.delAddDataByOperateLogId and returns the
     * affected-row count.
     */
    int delAddDataByOperateLogId(@Param("requestId") long requestId, @Param("id") long id, @Param("tenantKey") String tenantKey, @Param("localDateTime") LocalDateTime localDateTime, @Param("p4") int p4);
}
