package com.zalmevel.workflow.core.dao.operate;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.zalmevel.common.component.table.page.Page;
import com.zalmevel.workflow.common.entity.core.flow.operator.OperateUserEntity;
import com.zalmevel.workflow.core.entity.operate.CirculateBackDataEntity;
import java.util.List;
import java.util.Map;
import org.apache.ibatis.annotations.Param;

import org.apache.ibatis.annotations.Mapper;

@Mapper
public interface CirculateDao {

    int countCirculateBackDataTodo(@Param("requestId") long requestId, @Param("tenantKey") String tenantKey, @Param("userId") Long userId, @Param("src") String src, @Param("queryWrapper") QueryWrapper<Map<String, Object>> queryWrapper);
    int countCirculateBackDataAgent(@Param("requestId") long requestId, @Param("tenantKey") String tenantKey, @Param("userId") Long userId, @Param("src") String src, @Param("queryWrapper") QueryWrapper<Map<String, Object>> queryWrapper);
    List<CirculateBackDataEntity> findCirculateBackData(@Param("page") Page page, @Param("requestId") long requestId, @Param("tenantKey") String tenantKey, @Param("userId") Long userId, @Param("src") String src, @Param("queryWrapper") QueryWrapper<Map<String, Object>> queryWrapper);
    List<Map<String, Object>> operateBatchBackDataCount(@Param("requestId") long requestId, @Param("tenantKey") String tenantKey, @Param("userId") Long userId, @Param("src") String src);
    List<OperateUserEntity> findTargetUserList(@Param("requestId") long requestId, @Param("id") long id, @Param("tenantKey") String tenantKey);

    List<CirculateBackDataEntity> findCircualateDataByTargetCIds(@Param("requestId") long requestId, @Param("tenantKey") String tenantKey, @Param("p2") Long p2, @Param("p3") List<Long> p3, @Param("p4") String p4);
    List<CirculateBackDataEntity> findCircualateDataByOperateId(@Param("requestId") long requestId, @Param("p1") String p1, @Param("p2") Long p2, @Param("p3") long p3, @Param("p4") String p4);
    List<Long> findBackAllCirculateOperateId(@Param("requestId") long requestId, @Param("circulateRequestLogIds") List<Long> circulateRequestLogIds, @Param("p2") String p2, @Param("p3") String p3);
}
