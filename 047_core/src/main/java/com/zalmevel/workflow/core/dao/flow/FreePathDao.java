/*
 * Declares the MyBatis mapper for a request's free-path rows (WfcFreePathEntity). It covers
 * single-entity insert and update, lookups by request, start node or path id, removal with an
 * update timestamp, and bulk updates from maps keyed by column name. The two boolean deletes
 * report whether any row changed, and the Integer methods report a count.
 */
package com.zalmevel.workflow.core.dao.flow;


import com.zalmevel.workflow.common.entity.core.freeFlow.WfcFreePathEntity;

import java.time.LocalDateTime;
import java.util.List;
import java.util.Map;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;

@Mapper
public interface FreePathDao {


    int insert(WfcFreePathEntity build);

    int update(WfcFreePathEntity auto);

    List<WfcFreePathEntity> findLastByRequestId(@Param("requestId") long requestId, @Param("tenantKey") String tenantKey);

    /**
     * 查询当前自由流程id信息
     * @param requestId
     * @param tenantKey
     * @param startNodeId
     * @return
     */
    WfcFreePathEntity getCurrentFreePath(@Param("requestId") long requestId, @Param("tenantKey") String tenantKey,@Param("startNodeId") long startNodeId);

    /**
     * 根据自由流程ID查询自由流程信息
     * @param destPathId
     * @param tenantKey
     * @return
     */
    WfcFreePathEntity findByFreePathId(@Param("id") long destPathId, @Param("tenantKey") String tenantKey);

    /**
     * MyBatis turns the affected-row count into the boolean, so 1 or more rows gives true and 0
     * gives false. The Java name databaseSysTime is bound as updateTime.
     */
    boolean deleteCurrentFreePath(@Param("id") long id, @Param("tenantKey") String tenantKey, @Param("updateTime") LocalDateTime databaseSysTime);

    /**
     * 获取当前自由流路主线的最大index
     * @param requestId
     * @param tenantKey
     * @return
     */
    Integer getMaxNodeIndex(@Param("requestId") long requestId, @Param("tenantKey") String tenantKey);

    /**
     * Has the same signature, keys and boolean conversion as deleteCurrentFreePath, and its own
     * mapped statement decides which row the id selects.
     */
    boolean deleteFreePath(@Param("id") long id, @Param("tenantKey") String tenantKey, @Param("updateTime") LocalDateTime databaseSysTime);

    /**
     * 查询所有自由流程情况
     * @param requestId
     * @param tenantKey
     * @return
     */
    List<WfcFreePathEntity> findAllFreePath(@Param("requestId") long requestId, @Param("tenantKey") String tenantKey);

    /**
     * 根据id批量删除自由流路数据
     */
    Integer delBatchFreePath(@Param("ids") List<Long> currFreePathId, @Param("tenantKey") String tenantKey, @Param("updateTime") LocalDateTime updateTime);

    /**
     * 通过主键批量更新自由流路信息（不能更新流路ID）
     * @param freePaths list中Map的key都是数据库字段名，不是属性名
     * @param tenantKey
     * @return
     */
    Integer updateBatch(@Param("paths") List<Map<String, Object>> freePaths, @Param("tenantKey") String tenantKey);

    /**
     * Uses the requestId, id and tenantKey keys of the delAddDataByOperateLogId methods in the
     * sibling mappers and returns matching ids only.
     */
    List<Long> findIdByOperateLogId(@Param("requestId") long requestId, @Param("id") long id, @Param("tenantKey") String tenantKey);
}
