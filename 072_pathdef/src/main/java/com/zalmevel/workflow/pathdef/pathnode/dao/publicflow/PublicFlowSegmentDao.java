package com.zalmevel.workflow.pathdef.pathnode.dao.publicflow;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.core.toolkit.Constants;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.zalmevel.workflow.pathdef.pathnode.entity.publicflow.WfpPublicFlowSegmentEntity;

import java.time.LocalDateTime;
import java.util.List;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;

/**
 * @Describe 公共子流程dao
 */
@Mapper
public interface PublicFlowSegmentDao {

    /**
     * 根据ID查询公共子流程
     * @param id
     * @param tenantKey
     * @return
     */
	WfpPublicFlowSegmentEntity selectById(@Param("id") long id, @Param("tenantKey") String tenantKey);

    /**
     * Same key as selectById plus needDeleted, which lets the SQL choose between deleted and live
     * rows. The return type is a single entity, so at most one row may match; MyBatis throws
     * TooManyResultsException on more. The result is null when nothing matches.
     */
    WfpPublicFlowSegmentEntity selectByIdAndDeleteType(@Param("id") long id, @Param("tenantKey") String tenantKey, @Param("needDeleted") boolean needDeleted);

    /**
     * Same single-row contract as selectByIdAndDeleteType, with langId also bound, as in
     * selectWithMultiLang. The result is null when no row matches.
     */
    WfpPublicFlowSegmentEntity selectWithMultiById(@Param("id") long id, @Param("tenantKey") String tenantKey, @Param("langId") int langId, @Param("needDeleted") boolean needDeleted);

    /**
     * 根据公共子流程ID集合查询公共子流程
     * @param ids
     * @param tenantKey
     * @return
     */
	List<WfpPublicFlowSegmentEntity> selectByIds(@Param("ids") List<Long> ids, @Param("tenantKey") String tenantKey);

    /**
     * Unpaged; returns every segment row the SQL matches for the tenant in one list.
     */
    List<WfpPublicFlowSegmentEntity> selectByTenantKey(@Param("tenantKey") String tenantKey);

    /**
     * Returns all rows sharing the versionCreateId, the same key getMaxVersionSegment groups
     * versions by. The list is empty when none match.
     */
    List<WfpPublicFlowSegmentEntity> selectByVersionCreateId(@Param("versionCreateId") long versionCreateId, @Param("tenantKey") String tenantKey);

    /**
     * 查询公共子流程列表
     * @param page
     * @param ew
     * @return
     */
    List<WfpPublicFlowSegmentEntity> selectByCondition(Page<WfpPublicFlowSegmentEntity> page, @Param(Constants.WRAPPER)QueryWrapper<WfpPublicFlowSegmentEntity> ew);

    /**
     * 查询公共子流程列表(连表)
     * @param page
     * @param ew
     * @return
     */
    List<WfpPublicFlowSegmentEntity> selectWithMultiLang(Page<WfpPublicFlowSegmentEntity> page, @Param(Constants.WRAPPER)QueryWrapper<WfpPublicFlowSegmentEntity> ew, @Param("langId") int langId, @Param("tenantKey") String tenantKey);
    /**
     * 删除公共子流程
     * @param id
     * @param tenantKey
     * @return
     */
    boolean deleteById(@Param("id") long id, @Param("tenantKey") String tenantKey, @Param("updateTime") LocalDateTime updateTime);
    /**
     * 批量删除公共子流程
     * @param deleteIds
     * @param tenantKey
     * @return
     */
    boolean batchDeleteById(@Param("deleteIds") List<Long> deleteIds, @Param("tenantKey") String tenantKey, @Param("updateTime") LocalDateTime updateTime);

    /**
     * 插入公共子流程
     * @param entity
     * @return
     */
    boolean insert(WfpPublicFlowSegmentEntity entity);

    /**
     * 更新公共子流程
     * @param entity
     * @return
     */
    boolean updateById(WfpPublicFlowSegmentEntity entity);
    /**
     * 更新公共子流程是否在回收站里面
     * @param id
     * @param deleteType
     * @param tenantKey
     * @return
     */
    boolean updateDeleteTypeById(@Param("id") long id, @Param("deleteType") int deleteType, @Param("tenantKey") String tenantKey, @Param("updateTime") LocalDateTime updateTime);
    /**
     * 更新公共子流程的开始节点和结束节点
     * @param id
     * @param startNodeId
     * @param endNodeId
     * @param tenantKey
     * @return
     */
    boolean updateStartAndEndNode(@Param("id") long id, @Param("startNodeId") long startNodeId, @Param("endNodeId") long endNodeId, @Param("tenantKey") String tenantKey, @Param("updateTime") LocalDateTime updateTime);
    /**
     * 启用/禁用公共子流程
     * @param enable
     * @param updateTime
     * @param id
     * @return
     */
    boolean enableById(@Param("enable") int enable, @Param("updateTime") LocalDateTime updateTime, @Param("id") long id, @Param("tenantKey") String tenantKey);
    /**
     * 由id获得当前公共子流程的版本号
     * @param id
     * @param tenantKey
     * @return
     */
    Integer getMaxVersionNumById(@Param("id") long id, @Param("tenantKey") String tenantKey);

    /**
     * Single-entity result: the SQL must narrow the versionCreateId group to one row, or MyBatis
     * throws. The result is null when the group is empty.
     */
    WfpPublicFlowSegmentEntity getMaxVersionSegment(@Param("versionCreateId") long versionCreateId, @Param("tenantKey") String tenantKey);
    /**
     * 由segmentId查询所有引用节点的workflowIds
     * @param wrapper wrapper
     * @return workflowIds
     */
    List<Long> selectCreateIdsByCondition(@Param(Constants.WRAPPER)QueryWrapper<Long> wrapper);

    /**
     * Only the wrapper is bound, with no separate tenantKey, so any tenant condition has to travel
     * inside it.
     */
    List<WfpPublicFlowSegmentEntity> selectRefSegmetsByWfId(@Param(Constants.WRAPPER) QueryWrapper<WfpPublicFlowSegmentEntity> wrapper);

    List<Long> selectByVersionCreateIds(@Param("versionCreateIds") List<Long> versionCreateId, @Param("tenantKey") String tenantKey);

}
