package com.zalmevel.workflow.engine.applyset.dao.base;

import com.zalmevel.workflow.engine.applyset.entity.sysfield.WfpApplySysFieldSetEntity;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;

/**
 * 系统字段格式设置（wfp_apply_sysfield_set）
 */
@Mapper
public interface SysFieldSetDao {

    WfpApplySysFieldSetEntity selectConfig(@Param("tenantKey") String tenantKey, @Param("sdkModule") int sdkModule);

    long insert(WfpApplySysFieldSetEntity entity);

    long updateByTenantKey(WfpApplySysFieldSetEntity entity);
}
