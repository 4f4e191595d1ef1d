package com.zalmevel.workflow.core.dao.comment;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.zalmevel.teams.core.orm.mybatis.Page;
import com.zalmevel.workflow.common.entity.core.flow.RequestLogModifyLogEntity;
import java.util.List;
import org.apache.ibatis.annotations.Param;

import org.apache.ibatis.annotations.Mapper;

@Mapper
public interface RequestFlowOpinionLogDao {

    int insertLog(@Param("requestLogModifyLogEntity") RequestLogModifyLogEntity requestLogModifyLogEntity);
    List<RequestLogModifyLogEntity> findByRequestIdAndOperateType(@Param("requestId") long requestId, @Param("tenantKey") String tenantKey, @Param("operateTypeList") List<String> operateTypeList);
    RequestLogModifyLogEntity getModifyLogById(@Param("id") long id, @Param("tenantKey") String tenantKey);
    String getModifyDetailLog(@Param("oldrecordDetailId") long oldrecordDetailId, @Param("tenantKey") String tenantKey);
    List<RequestLogModifyLogEntity> pageQuery(@Param("page") Page<RequestLogModifyLogEntity> page, @Param("ew") QueryWrapper<RequestLogModifyLogEntity> queryWrapper, @Param("requestId") long requestId, @Param("tenantKey") String tenantKey);

}
