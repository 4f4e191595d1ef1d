package com.zalmevel.workflow.engine.formdef.dao;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.zalmevel.workflow.common.entity.formdef.DataRelateCondition;
import com.zalmevel.workflow.common.entity.formdef.FormDataEntity;

import java.time.LocalDateTime;
import java.util.List;
import java.util.Map;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;

/**
 * 请求与表单数据的关联 (wfc_form_data)
 */
@Mapper
public interface DataRelateDao {

    long addFormData(@Param("entity") FormDataEntity entity);

    /** deleteType -1: 不限删除状态 */
    FormDataEntity getFormDataEntity(@Param("requestId") long requestId, @Param("relateFormId") long relateFormId,
                                     @Param("deleteType") int deleteType, @Param("tenantKey") String tenantKey);

    Long getFormDataId(@Param("requestId") long requestId, @Param("relateFormId") long relateFormId, @Param("tenantKey") String tenantKey);

    List<FormDataEntity> getFormDataRelateByRequestId(@Param("requestId") long requestId, @Param("tenantKey") String tenantKey);

    /** -1 when the request has no form data */
    long getRelateFormIdByRequestId(@Param("requestId") long requestId, @Param("tenantKey") String tenantKey);

    /** The request's workflow; -1 when the request has no form data */
    long selectWfIdByRequestId(@Param("requestId") long requestId, @Param("tenantKey") String tenantKey);

    /** -1 when no request holds the data */
    Long getRequestIdByDataId(@Param("dataId") long dataId, @Param("tenantKey") String tenantKey);

    List<FormDataEntity> getFormDataEntities(@Param("requestIds") List<Long> requestIds, @Param("tenantKey") String tenantKey);

    List<FormDataEntity> getDataRelateByCondition(@Param("condition") DataRelateCondition condition);

    List<Long> selectRelateFormIdByCondition(@Param("ew") QueryWrapper<Long> queryWrapper);

    List<Long> selectRelateFormIdByWfId(@Param("workflowId") long workflowId, @Param("tenantKey") String tenantKey);

    /** requests of the workflow that hold form data of more than one relate form */
    List<Long> selectDuplicateRequestId(@Param("workflowId") long workflowId, @Param("tenantKey") String tenantKey);

    /** keeps the requests' form data of relateFormId; their rows of other relate forms get delete type 2 */
    int fixWfFormData(@Param("workflowId") long workflowId, @Param("requestIds") List<Long> requestIds,
                      @Param("relateFormId") long relateFormId, @Param("tenantKey") String tenantKey);

    long updateDeleteType(@Param("requestId") long requestId, @Param("updateTime") LocalDateTime updateTime,
                          @Param("deleteType") int deleteType, @Param("tenantKey") String tenantKey);

    /** the request's form data of oldDataId gets newDataId */
    int updateDataIdByRequestIdAndDataId(@Param("requestId") long requestId, @Param("oldDataId") long oldDataId,
                                         @Param("newDataId") long newDataId, @Param("tenantKey") String tenantKey);

    /** rows with keys dataid, requestId, requestName */
    List<Map<String, Object>> getReuqestIdNameByDataIds(@Param("dataIds") List<Long> dataIds, @Param("tenantKey") String tenantKey);
}
