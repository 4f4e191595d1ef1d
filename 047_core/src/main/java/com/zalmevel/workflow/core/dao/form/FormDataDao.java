package com.zalmevel.workflow.core.dao.form;

import com.zalmevel.workflow.common.entity.formdef.FormDataEntity;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;

/**
 * 表单数据层
 */
@Mapper
public interface FormDataDao {
    /**
     * 根据流程id查询表单
     *
     * @param requestId 流程id
     * @param tenantKey 租户标识
     * @return 表单
     */
    FormDataEntity getFormDataByRequest(@Param("requestId") Long requestId, @Param("tenantKey") String tenantKey);

    /**
     * 根据表单id查询表单
     *
     * @param dataId    表单
     * @param tenantKey 租户标识
     * @return 表单
     */
    FormDataEntity getFormDataByDataId(@Param("dataId") Long dataId, @Param("tenantKey") String tenantKey);
}
