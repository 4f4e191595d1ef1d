package com.zalmevel.workflow.engine.applyset.dao.transfer;

import com.zalmevel.workflow.common.entity.pathdef.applyset.transfer.WfpFlowSetEntity;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;

@Mapper
public interface FlowSetDao {

    WfpFlowSetEntity getFlowSetInfo(@Param("tenantKey") String tenantKey, @Param("sdkModule") int sdkModule);

    long addFlowSet(WfpFlowSetEntity entity);

    long updateFlowSet(WfpFlowSetEntity entity);
}
