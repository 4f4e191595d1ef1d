package com.zalmevel.workflow.engine.applyset.dao.orgformat;

import com.zalmevel.workflow.common.entity.pathdef.applyset.sign.WfpOrgFormatSetEntity;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;

@Mapper
public interface OrgFormatDao {

    WfpOrgFormatSetEntity getOrgFormatSetInfo(@Param("sdkModule") int sdkModule, @Param("tenantKey") String tenantKey);

    long addOrgFormatSet(WfpOrgFormatSetEntity entity);

    long updateOrgFormatSet(WfpOrgFormatSetEntity entity);
}
