package com.zalmevel.workflow.core.dao.subrequest;

import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.zalmevel.workflow.common.entity.list.requestlist.RequestListDataVoEntity;
import com.zalmevel.workflow.common.entity.subrequest.SubRequestInfoEntity;
import java.sql.Timestamp;
import java.util.List;
import java.util.Map;
import java.util.Set;
import org.apache.ibatis.annotations.Param;

import org.apache.ibatis.annotations.Mapper;

@Mapper
public interface SubRequestDao {

    Set<String> getSubRequestByNodeId(@Param("mainRequestId") String mainRequestId, @Param("tenantKey") String tenantKey, @Param("triNodeIds") Set<String> triNodeIds, @Param("subSetDetailId") String subSetDetailId, @Param("createSubRequestIds") List<Long> createSubRequestIds);
    int delSubRequestRelation(@Param("mainRequestId") String mainRequestId, @Param("subRequestIds") Set<String> subRequestIds, @Param("tenantKey") String tenantKey, @Param("updateDate") Timestamp updateDate);
    List<SubRequestInfoEntity> getSubRequestInfo(@Param("mainRequestIds") List<Long> mainRequestIds, @Param("tenantKey") String tenantKey, @Param("deleteType") int deleteType);
    String getMainRequestId(@Param("subRequestId") String subRequestId, @Param("tenantKey") String tenantKey);
    int getMainRequestCount(@Param("requestId") String requestId, @Param("tenantKey") String tenantKey);
    List<String> getAllValidSubRequestId(@Param("p0") String p0, @Param("tenantKey") String tenantKey);
    int insertSubRequest(@Param("subRequestInfo") List<Map<String, Object>> subRequestInfo);
    int getSubRequestCountSync(@Param("p0") String p0, @Param("readSubDetailId") List<String> readSubDetailId, @Param("tenantKey") String tenantKey);
    SubRequestInfoEntity getETSubRequestInfo(@Param("mainRequestId") String mainRequestId, @Param("nodeId") long nodeId, @Param("tenantKey") String tenantKey);
    List<SubRequestInfoEntity> getSubRequestInfoBySetDetailId(@Param("mainRequestId") String mainRequestId, @Param("scopes") List<String> scopes, @Param("tenantKey") String tenantKey);
    List<SubRequestInfoEntity> getAllSubRequestInfoBySetDetailId(@Param("mainRequestId") String mainRequestId, @Param("scopes") List<String> scopes, @Param("tenantKey") String tenantKey);
    SubRequestInfoEntity getSubRequestInfoBySubRqeId(@Param("requestId") String requestId, @Param("tenantKey") String tenantKey);
    Page<RequestListDataVoEntity> getSubRequestList(@Param("subRequestIds") List<String> subRequestIds, @Param("tenantKey") String tenantKey, @Param("page") Page<RequestListDataVoEntity> page);
    Page<RequestListDataVoEntity> getMainRequestList(@Param("page") Page<RequestListDataVoEntity> page, @Param("requestId") String requestId, @Param("tenantKey") String tenantKey);
    Page<RequestListDataVoEntity> getUnArchiveSubRequestList(@Param("page") Page<RequestListDataVoEntity> page, @Param("requestIds") Set<String> requestIds, @Param("flowStatus") List<Integer> flowStatus, @Param("tenantKey") String tenantKey);
    List<SubRequestInfoEntity> getSubRequestInfoByModule(@Param("mainRequestId") String mainRequestId, @Param("scopes") List<String> scopes, @Param("teantKey") String teantKey, @Param("moduleType") String moduleType);
    List<RequestListDataVoEntity> getSubRequestByMainRequestId(@Param("requestId") Long requestId, @Param("tenantKey") String tenantKey, @Param("flag") int flag);
    List<RequestListDataVoEntity> getMainRequestBySubRequestId(@Param("requestId") Long requestId, @Param("tenantKey") String tenantKey, @Param("flag") int flag);
    List<RequestListDataVoEntity> getParallelRequestBySubRequestId(@Param("mainRequestId") String mainRequestId, @Param("subSetDetailId") String subSetDetailId, @Param("tenantKey") String tenantKey, @Param("flag") int flag);
    Set<String> getSubRequestBySetDetailId(@Param("mainRequestId") String mainRequestId, @Param("tenantKey") String tenantKey, @Param("scopes") List<String> scopes);
    int getParalleRequestCount(@Param("p0") String p0, @Param("tenantKey") String tenantKey);
    List<SubRequestInfoEntity> getSubReqIdByModuleType(@Param("requestId") String requestId, @Param("nodeId") String nodeId, @Param("tenantKey") String tenantKey, @Param("isReadSubDetailSet") List<String> isReadSubDetailSet, @Param("moduleType") String moduleType);
    Page<RequestListDataVoEntity> getParalleRequestListByIds(@Param("page") Page<RequestListDataVoEntity> page, @Param("paramIds") List<Long> paramIds, @Param("tenantKey") String tenantKey);
    String getETSubRequest(@Param("mainRequestId") String mainRequestId, @Param("nodeId") long nodeId, @Param("teantKey") String teantKey);
    List<SubRequestInfoEntity> getSubRequestInfoByNodeId(@Param("mainRequestIds") List<Long> mainRequestIds, @Param("nodeId") String nodeId, @Param("tenantKey") String tenantKey, @Param("p3") int p3);
    String getSubRequestSetDetailIdDelete(@Param("p0") String p0, @Param("tenantKey") String tenantKey);
    Set<Long> getOperatedNodeIds(@Param("requestId") long requestId, @Param("tenantKey") String tenantKey);
    List<SubRequestInfoEntity> getMonitorSubReqIdByModule(@Param("params") List<String> params, @Param("moduleType") String moduleType, @Param("tenantKey") String tenantKey);

}
