package com.zalmevel.workflow.list.base.dao.operate;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.core.metadata.IPage;
import com.zalmevel.workflow.common.dto.operate.WfcOperateDto;
import com.zalmevel.workflow.common.entity.list.requestlist.RequestListDataEntity;
import com.zalmevel.workflow.common.entity.operate.WfcSimpleOperateEntity;

import java.time.LocalDateTime;
import java.util.List;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;

/**
 * 操作者(wfc_operate)数据查询dao
 */
@Mapper
public interface WfcOperateDao {

    /**
     * 根据操作id批量查询操作来源信息(cid, 触发来源, 来源人员, 节点类型, 来源节点 ...)
     */
    List<RequestListDataEntity> findOperateSourceByIds(@Param("ids") List<Long> ids, @Param("tenantKey") String tenantKey);

    /**
     * 流程最早的接收时间(流程开始时间)，无操作者数据时为 null
     */
    LocalDateTime findMinOperateTime(@Param("requestId") Long requestId, @Param("tenantKey") String tenantKey);

    /**
     * 流程的操作人员数(去重)
     */
    int getOperateUserCountByRequestId(@Param("tenantKey") String tenantKey, @Param("requestId") long requestId);

    /**
     * 按查询条件获取操作者数据
     */
    List<RequestListDataEntity> selUserDataByCusQuery(@Param("ew") QueryWrapper<RequestListDataEntity> wrapper);

    /**
     * 按条件查询操作者数据，page 为空时不分页
     */
    List<WfcSimpleOperateEntity> selectListOperateByCondition(@Param("page") IPage page, @Param("queryEntity") WfcOperateDto queryEntity);
}
