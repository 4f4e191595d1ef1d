package com.zalmevel.workflow.engine.applyset.dao.transfer;

import com.zalmevel.workflow.common.entity.pathdef.applyset.transfer.WfpApprovalHandleSetEntity;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;

@Mapper
public interface ApprovalHandleDao {

    WfpApprovalHandleSetEntity getApprovalHandleSetInfo(@Param("sdkModule") int sdkModule, @Param("tenantKey") String tenantKey);

    long addApprovalHandleSet(WfpApprovalHandleSetEntity entity);

    long updateApprovalHandleSet(WfpApprovalHandleSetEntity entity);
}
