package com.zalmevel.workflow.engine.applyset.dao.signature;

import com.zalmevel.workflow.common.entity.pathdef.applyset.sign.WfpElecSignatureSetEntity;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;

@Mapper
public interface ElecSignatureDao {

    WfpElecSignatureSetEntity getElecSignatureSetInfo(@Param("sdkModule") int sdkModule, @Param("tenantKey") String tenantKey);

    long addElecSignatureSet(WfpElecSignatureSetEntity entity);

    long updateElecSignatureSet(WfpElecSignatureSetEntity entity);
}
