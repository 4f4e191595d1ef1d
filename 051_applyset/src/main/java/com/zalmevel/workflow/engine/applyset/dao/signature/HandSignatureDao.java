package com.zalmevel.workflow.engine.applyset.dao.signature;

import com.zalmevel.workflow.common.entity.pathdef.applyset.sign.WfpHandSignatureSetEntity;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;

@Mapper
public interface HandSignatureDao {

    WfpHandSignatureSetEntity getHandSignatureSetInfo(@Param("sdkModule") int sdkModule, @Param("tenantKey") String tenantKey);

    long addHandSignatureSet(WfpHandSignatureSetEntity entity);

    long updateHandSignatureSet(WfpHandSignatureSetEntity entity);
}
