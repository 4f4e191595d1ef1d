package com.zalmevel.workflow.core.dao.widgetdata;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.zalmevel.workflow.core.entity.widgetdata.WfcFormWidgetDataEntity;

import java.util.List;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;

@Mapper
public interface WfcFormWidgetDataDao {

    /**
     * 修改流程数据
     * @param WfcFormWidgetDataEntity
     * @return
     */
    int updateFormWidgetData(WfcFormWidgetDataEntity WfcFormWidgetDataEntity);

    /**
     * 查询流程数据
     * @param tenantKey
     * @param requestId
     * @param widgetId
     * @return
     */
    List<WfcFormWidgetDataEntity> selectByRequestIdAndFieldId(@Param("tenantKey") String tenantKey, @Param("requestId") long requestId, @Param("widgetId") long widgetId);

    /**
     * 查询流程数据
     * @param tenantKey
     * @param requestId
     * @return
     */
    List<WfcFormWidgetDataEntity> selectByRequestId(@Param("tenantKey") String tenantKey, @Param("requestId") long requestId);

    /**
     * 查询流程数据
     * @param queryWrapper
     * @return
     */
    List<WfcFormWidgetDataEntity> selectList(@Param("ew") QueryWrapper<WfcFormWidgetDataEntity> queryWrapper);

    /**
     * 查询流程数据
     * @param queryWrapper
     * @return
     */
    WfcFormWidgetDataEntity selectOne(@Param("ew") QueryWrapper<WfcFormWidgetDataEntity> queryWrapper);

    /**
     * 新增流程数据
     * @param WfcFormWidgetDataEntity
     * @return
     */
    int insertFormWidgetData(WfcFormWidgetDataEntity WfcFormWidgetDataEntity);

    /**
     * 批量新增流程数据
     * @param WfcFormWidgetData
     * @return
     */
    int insertForBatch(@Param("list") List<WfcFormWidgetDataEntity> WfcFormWidgetData);
}
