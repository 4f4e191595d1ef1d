package com.zalmevel.workflow.list.unifytodos.dao;

import com.baomidou.mybatisplus.core.conditions.Wrapper;
import com.zalmevel.workflow.common.dto.ofs.RequestIutRequestBaseDto;
import com.zalmevel.workflow.common.entity.ofs.RequestIutRequestBaseEntity;

import java.time.LocalDateTime;
import java.util.List;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;

/**
 * 统一待办接收的请求 (wfl_iut_request_base), and the request/creator columns of the to-do/done tables
 */
@Mapper
public interface RequestIutRequestBaseDao {

    RequestIutRequestBaseEntity getIutRequestBaseByReqCode(@Param("sysCode") String sysCode, @Param("workflowCode") String workflowCode,
                                                           @Param("requestCode") String requestCode, @Param("tenantKey") String tenantKey,
                                                           @Param("module") int module);

    RequestIutRequestBaseEntity getIutRequestBaseByReqCode4ReqName(@Param("requestCode") String requestCode, @Param("tenantKey") String tenantKey,
                                                                   @Param("module") int module);

    List<RequestIutRequestBaseEntity> getIutRequestBaseByCusQW(@Param("ew") Wrapper<?> wrapper, @Param("tenantKey") String tenantKey);

    int addIutRequestBaseInfo(@Param("entity") RequestIutRequestBaseEntity entity);

    int updateIutRequestBaseInfo(@Param("entity") RequestIutRequestBaseEntity entity, @Param("dto") RequestIutRequestBaseDto dto,
                                 @Param("needUpdateCreaterInfo") boolean needUpdateCreaterInfo);

    int updateRequBaseInfo(@Param("entity") RequestIutRequestBaseEntity entity);

    int updateIutTodoDataRequestId(@Param("entity") RequestIutRequestBaseEntity entity, @Param("updateTime") LocalDateTime updateTime);

    int updateIutDoneDataRequestId(@Param("entity") RequestIutRequestBaseEntity entity, @Param("updateTime") LocalDateTime updateTime);

    int updateIutTodoDataCreater(@Param("dto") RequestIutRequestBaseDto dto, @Param("updateTime") LocalDateTime updateTime);

    int updateIutDoneDataCreater(@Param("dto") RequestIutRequestBaseDto dto, @Param("updateTime") LocalDateTime updateTime);
}
