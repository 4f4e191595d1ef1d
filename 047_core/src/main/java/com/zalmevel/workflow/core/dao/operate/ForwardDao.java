package com.zalmevel.workflow.core.dao.operate;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.zalmevel.common.component.table.page.Page;
import com.zalmevel.workflow.common.constant.core.flow.OperateRemarkEnum;
import com.zalmevel.workflow.common.entity.core.flow.OperateEntity;
import java.util.List;
import java.util.Map;
import org.apache.ibatis.annotations.Param;

import org.apache.ibatis.annotations.Mapper;

@Mapper
public interface ForwardDao {

    int countOperateTypeData(@Param("requestId") long requestId, @Param("selectMinusOperator") Long selectMinusOperator, @Param("nodeId") long nodeId, @Param("key") int key, @Param("tenantKey") String tenantKey);
    List<OperateEntity> findByOperateIds(@Param("page") Page page, @Param("requestId") long requestId, @Param("receiverIds") List<Long> receiverIds, @Param("isRemarks") List<OperateRemarkEnum> isRemarks, @Param("tenantKey") String tenantKey, @Param("queryWrapper") QueryWrapper<Map<String, Object>> queryWrapper);
    List<OperateEntity> findAllForwardReceiverByOperateIds(@Param("requestId") long requestId, @Param("allReceiverIds") List<Long> allReceiverIds, @Param("tenantKey") String tenantKey);
    List<OperateEntity> findDataByOperateIds(@Param("requestId") long requestId, @Param("receiverOperateIds") List<Long> receiverOperateIds, @Param("tenantKey") String tenantKey);

}
