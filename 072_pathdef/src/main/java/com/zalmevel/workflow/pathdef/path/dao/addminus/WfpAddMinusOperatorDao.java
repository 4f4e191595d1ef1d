package com.zalmevel.workflow.pathdef.path.dao.addminus;

import com.zalmevel.workflow.common.entity.pathdef.path.addminus.WfpAddMinusOpeUpgradeEntity;
import com.zalmevel.workflow.common.entity.pathdef.path.addminus.WfpAddMinusOperatorEntity;

import java.time.LocalDateTime;
import java.util.List;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;

/**
 * Writes report success as a boolean rather than a row count. Deletes take a LocalDateTime where
 * the other DAOs use Timestamp. Only selectByWorkflowId filters by belongType, so
 * countByWorkflowId counts operators of every belong type. Every method except insert, update and
 * batchInsert takes the tenantKey.
 */
@Mapper
public interface WfpAddMinusOperatorDao {

    /**
     * 根据流程Id查询
     * @return
     */
    List<WfpAddMinusOperatorEntity> selectByWorkflowId(@Param("workflowId") long workflowId, @Param("belongType") int belongType, @Param("tenantKey") String tenantKey);

    /**
     * 根据主键id查询
     * @return
     */
    WfpAddMinusOperatorEntity selectById(@Param("id") long id, @Param("tenantKey") String tenantKey);

    /**
     * Fetches all listed ids in one query within the tenant. Unlike selectById, the ids are boxed
     * Longs.
     */
    List<WfpAddMinusOperatorEntity> selectByIds(@Param("ids") List<Long> ids, @Param("tenantKey") String tenantKey);

    /**
     * 插入记录
     * @param wfpAddMinusOperatorEntity
     * @return
     */
    boolean insert(WfpAddMinusOperatorEntity wfpAddMinusOperatorEntity);

    /**
     * 更新记录
     * @param wfpAddMinusOperatorEntity
     * @return
     */
    boolean update(WfpAddMinusOperatorEntity wfpAddMinusOperatorEntity);

    /**
     * 批量删除数据
     * @param deleteIds
     * @param workflowId
     * @param tenantKey
     * @param deleteTime
     */
    boolean batchDelete(@Param("deleteIds") List<Long> deleteIds,@Param("workflowId") long workflowId,@Param("tenantKey") String tenantKey,@Param("deleteTime") LocalDateTime deleteTime);


    /**
     * 根据流程ID删除数据
     * @param workflowId
     * @param tenantKey
     * @param deleteTime
     * @return
     */
    boolean deleteByWorkflowId(@Param("workflowId") long workflowId, @Param("tenantKey") String tenantKey, @Param("deleteTime") LocalDateTime deleteTime);

    /**
     * 批量插入操作人信息
     * @param wfpAddMinusOperatorEntity
     * @return
     */
    boolean batchInsert(List<WfpAddMinusOperatorEntity> wfpAddMinusOperatorEntity);


    /**
     * 根据流程id统计操作人数据
     * @return
     */
    int countByWorkflowId(@Param("workflowId") long workflowId, @Param("tenantKey") String tenantKey);

    /**
     * 查询菜单升级数据
     * @param workflowId
     * @param tenantKey
     * @return
     */
    List<WfpAddMinusOpeUpgradeEntity> getUpgradeMenuByWorkflowId(@Param("workflowId") long workflowId, @Param("tenantKey") String tenantKey);

    /** Records the receiver range (rangeKey) of an add-operator setting. */
    boolean updateReceiverRangeKey(@Param("id") long id, @Param("rangeKey") long rangeKey, @Param("tenantKey") String tenantKey, @Param("updateTime") LocalDateTime updateTime);
}
