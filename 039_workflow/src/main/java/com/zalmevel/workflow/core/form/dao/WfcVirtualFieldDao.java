package com.zalmevel.workflow.core.form.dao;

import com.zalmevel.workflow.core.form.entity.VirtualFieldEntity;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;

/**
 * 虚拟字段方法
 */
@Mapper
public interface WfcVirtualFieldDao {

    /**
     * 保存 虚拟字段的值
     * @param entity 虚拟:VirtualFieldEntity
     * @return
     */
    long addVirtualFieldData(@Param("entity") VirtualFieldEntity entity);

    /**
     * 获取 虚拟字段的值
     * @param requestId
     * @param fieldName 虚拟字段名
     * @param tenantKey 租户
     * @return
     */
    VirtualFieldEntity getVirtualFieldData(@Param("requestId") long requestId, @Param("fieldName") String fieldName, @Param("tenantKey") String tenantKey);
}
