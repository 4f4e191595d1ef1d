package com.zalmevel.workflow.pathdef.pathnode.dao.receiver;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.core.toolkit.Constants;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.receiver.WfpReceiverRangeDtEntity;

import java.time.LocalDateTime;
import java.util.List;
import java.util.Map;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;
import org.springframework.stereotype.Component;

/**
 * 接收者范围明细表 dao
 */
@Component
@Mapper
public interface ReceiverRangeDtDao {

    /**
     * 根据主表id查询明细数据
     * @param mainId
     * @param tenantKey
     * @param modetype
     * @return
     */
    List<WfpReceiverRangeDtEntity> getRangeInfoListByMainId(@Param("mainId") long mainId, @Param("modetype") int modetype, @Param("tenantKey") String tenantKey);

    /**
     * For an insert statement MyBatis returns the affected row count here, not the new row's id.
     * Any generated key reaches the entity only if the mapping writes it back.
     */
    long addRangeInfo(WfpReceiverRangeDtEntity entity);

    /**
     * 修改分部信息
     * @param entity
     * @return
     */
    boolean updateRangeInfo(WfpReceiverRangeDtEntity entity);

    /**
     * 根据分部id删除节点范围明细
     * @param mainId
     * @param tenantKey
     * @param updateTime
     * @return
     */
    boolean deleteRangeInfo(@Param("mainId") long mainId, @Param("tenantKey") String tenantKey, @Param("updateTime") LocalDateTime updateTime);

    /**
     * 分页查询节点范围明细
     * @param page
     * @param ew
     * @return
     */
    List<Map<String, Object>> getRangeInfoList(Page<Map<String, Object>> page, @Param(Constants.WRAPPER) QueryWrapper<Map<String, Object>> ew);

    /**
     * 根据id批量删除节点范围明细
     * @param ids
     * @param tenantKey
     * @param updateTime
     * @return
     */
    boolean deleteBatchByIds(@Param("ids") List<Long> ids, @Param("tenantKey") String tenantKey, @Param("updateTime") LocalDateTime updateTime);

    /**
     * 根据主表id集合删除明细数据
     * @param mainIds
     * @param modetype
     * @param tenantKey
     * @return
     */
    boolean deleteBatchByMainIds(@Param("mainIds") List<Long> mainIds, @Param("modetype") int modetype, @Param("tenantKey") String tenantKey, @Param("updateTime") LocalDateTime updateTime);

    /**
     * Unlike deleteRangeInfo, this also filters by modetype, so only details of that mode under
     * the main id are affected. updateTime is supplied by the caller rather than taken in the SQL.
     */
    boolean deleteByMainId(@Param("mainId") long mainId, @Param("modetype") int modetype, @Param("tenantKey") String tenantKey, @Param("updateTime") LocalDateTime updateTime);

    /**
     * 根据id集合获取接收范围明细
     * @param ids
     * @param tenantKey
     * @return
     */
    List<WfpReceiverRangeDtEntity> getListByIds(@Param("ids") List<Long> ids, @Param("tenantKey") String tenantKey);

    /**
     * 批量插入节点接收者范围明细表信息
     *
     * @param entityList
     *            节点接收者新增信息集合
     * @return 操作结果
     */
    boolean batchInsert(@Param("entityList") List<WfpReceiverRangeDtEntity> entityList);

}
