package com.zalmevel.workflow.engine.applyset.dao.base;

import com.zalmevel.workflow.common.entity.pathdef.applyset.sdkshow.WfpSdkShowSetEntity;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;

@Mapper
public interface SdkShowDao {

    WfpSdkShowSetEntity getSdkShowSetInfo(@Param("tenantKey") String tenantKey);

    long addSdkShowSet(WfpSdkShowSetEntity entity);

    long updateSdkShowSet(WfpSdkShowSetEntity entity);
}
