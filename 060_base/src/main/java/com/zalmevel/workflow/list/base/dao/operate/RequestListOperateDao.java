package com.zalmevel.workflow.list.base.dao.operate;

import com.zalmevel.common.component.table.page.Page;
import com.zalmevel.workflow.common.entity.list.requestlist.RequestListDataVoEntity;

import java.util.List;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;

/**
 * Operator rows (to-do, done and outside-system data) of requests, read in pages of ascending id after maxDataId.
 */
@Mapper
public interface RequestListOperateDao {

    List<RequestListDataVoEntity> findSysTodoOpLogByReqIds(@Param("requestIds") List<Long> requestIds, @Param("maxDataId") Long maxDataId,
                                                           @Param("page") Page page, @Param("tenantKeys") List<String> tenantKeys,
                                                           @Param("userIdList") List<Long> userIdList);

    List<RequestListDataVoEntity> findSysDoneOpLogByReqIds(@Param("requestIds") List<Long> requestIds, @Param("maxDataId") Long maxDataId,
                                                           @Param("page") Page page, @Param("tenantKeys") List<String> tenantKeys,
                                                           @Param("userIdList") List<Long> userIdList);

    List<RequestListDataVoEntity> findIutOpLogByReqIds(@Param("requestIds") List<Long> requestIds, @Param("maxDataId") Long maxDataId,
                                                       @Param("page") Page page, @Param("tenantKeys") List<String> tenantKeys,
                                                       @Param("userIdList") List<Long> userIdList);

    List<RequestListDataVoEntity> findIutOpLogByReqCodes(@Param("requestIds") List<Long> requestIds, @Param("maxDataId") Long maxDataId,
                                                         @Param("page") Page page, @Param("tenantKeys") List<String> tenantKeys,
                                                         @Param("userIdList") List<Long> userIdList);
}
