package com.zalmevel.workflow.unoperator.dao;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.zalmevel.workflow.common.dto.UnOperatorDto;
import com.zalmevel.workflow.common.entity.core.flow.OperateEntity;

import java.util.Collection;
import java.util.List;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;

/**
 * The un-operators of requests: the to-do rows of wfc_operate_todo (cid = the wfc_operate row) and of the other
 * systems' wfl_iut_todo_data. SQL in mapper/unoperator/RequestUnOperatorDao.xml.
 */
@Mapper
public interface RequestUnOperatorDao {

    /** The nodes (with workflow id) of the robot's (user id 0) to-do rows of a request. */
    List<OperateEntity> findNodeIdByRequestId(@Param("requestId") Long requestId, @Param("tenantKey") String tenantKey);

    /** The nodes (with request and workflow id) of the robot's (user id 0) to-do rows of the requests. */
    List<OperateEntity> findNodeIdByRequestIds(@Param("requestIds") Collection<Long> requestIds, @Param("tenantKey") String tenantKey);

    /** wfc_operate_todo rows matching the wrapper (columns tenant_key, module, delete_type, requestid, cid). */
    List<UnOperatorDto> selectUnOperatorByReqIdAndCId(@Param("ew") QueryWrapper queryWrapper);

    /** wfl_iut_todo_data rows matching the wrapper (columns tenant_key, delete_type, request_id, id). */
    List<UnOperatorDto> selectOfsUnOperatorByReqIdAndCId(@Param("ew") QueryWrapper queryWrapper);

    /** Un-operator rows of each request, at most pageSize per request when pageAble. */
    List<UnOperatorDto> selectUnOperatorByRequestId(@Param("requestIds") List<Long> requestIds, @Param("tenantKey") String tenantKey,
                                                    @Param("pageAble") boolean pageAble, @Param("pageSize") int pageSize,
                                                    @Param("isRemarkList") List<Integer> isRemarkList, @Param("isRemarkStr") String isRemarkStr,
                                                    @Param("containsTransfer") boolean containsTransfer, @Param("readMark") Integer readMark);

    /** Other systems' un-operator rows of each request, at most pageSize per request when pageAble. */
    List<UnOperatorDto> selectOfsUnOperatorByRequestId(@Param("requestIds") List<Long> requestIds, @Param("tenantKey") String tenantKey,
                                                       @Param("pageAble") boolean pageAble, @Param("pageSize") int pageSize,
                                                       @Param("isRemarkList") List<Integer> isRemarkList, @Param("isRemarkStr") String isRemarkStr,
                                                       @Param("containsTransfer") boolean containsTransfer, @Param("readMark") Integer readMark);

    /** One row per request: requestId and idStr = its un-operators' cids, comma-separated (the first pageSize when pageAble). */
    List<UnOperatorDto> selectUnOperatorByRequestIdWithConcat(@Param("requestIds") List<Long> requestIds, @Param("tenantKey") String tenantKey,
                                                              @Param("pageAble") boolean pageAble, @Param("pageSize") int pageSize,
                                                              @Param("isRemarkList") List<Integer> isRemarkList, @Param("isRemarkStr") String isRemarkStr,
                                                              @Param("containsTransfer") boolean containsTransfer, @Param("readMark") Integer readMark);

    /** One row per other-system request: requestId and idStr = its un-operator rows' ids (the first pageSize when pageAble). */
    List<UnOperatorDto> selectOfsUnOperatorByRequestIdWithConcat(@Param("requestIds") List<Long> requestIds, @Param("tenantKey") String tenantKey,
                                                                 @Param("pageAble") boolean pageAble, @Param("pageSize") int pageSize,
                                                                 @Param("isRemarkList") List<Integer> isRemarkList, @Param("isRemarkStr") String isRemarkStr,
                                                                 @Param("containsTransfer") boolean containsTransfer, @Param("readMark") Integer readMark);
}
