package com.zalmevel.workflow.pathdef.pathnode.dao.receiver;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.core.toolkit.Constants;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.receiver.WfpOperatorRangeDtEntity;

import java.time.LocalDateTime;
import java.util.List;
import java.util.Map;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;
import org.springframework.stereotype.Component;

/**
 * 操作者范围明细表 dao
 */
@Component
@Mapper
public interface OperatorRangeDtDao {

    /**
     * 根据主表id查询明细数据
     * @param mainId
     * @param tenantKey
     * @return
     */
    List<WfpOperatorRangeDtEntity> getRangeInfoListByMianId(@Param("mainId") long mainId, @Param("tenantKey") String tenantKey);

    /**
     * For an insert statement MyBatis returns the affected row count here, not a generated id. Any
     * generated key is only available on the entity if the mapping writes it back. Check the count
     * against zero to detect a row that was not written.
     */
    long addRangeInfo(WfpOperatorRangeDtEntity entity);

    /**
     * 修改分部信息
     * @param entity
     * @return
     */
    boolean updateRangeInfo(WfpOperatorRangeDtEntity entity);

    /**
     * 根据分部id删除操作者范围明细
     * @param mainId
     * @param tenantKey
     * @param updateTime
     * @return
     */
    boolean deleteRangeInfo(@Param("mainId") long mainId, @Param("tenantKey") String tenantKey, @Param("updateTime") LocalDateTime updateTime);

    /**
     * 分页查询操作者范围明细
     * @param page
     * @param ew
     * @return
     */
    List<Map<String, Object>> getOperatorInfoList(Page<Map<String, Object>> page, @Param(Constants.WRAPPER)QueryWrapper<Map<String, Object>> ew);

    /**
     * 根据id批量删除
     * @param ids
     * @param tenantKey
     * @return
     */
    boolean deleteBatchByIds(@Param("ids") List<Long> ids, @Param("tenantKey") String tenantKey, @Param("updateTime") LocalDateTime updateTime);
    /**
     * 根据主表id集合删除明细数据
     * @param mainIds
     * @param tenantKey
     * @return
     */
    boolean deleteBatchByMainIds(@Param("mainIds") List<Long> mainIds, @Param("tenantKey") String tenantKey, @Param("updateTime") LocalDateTime updateTime);

    /**
     * 批量插入节点操作者明细表信息
     *
     * @param entityList
     *            节点新增信息集合
     * @return 操作结果
     */
    boolean batchInsert(@Param("entityList") List<WfpOperatorRangeDtEntity> entityList);
}
