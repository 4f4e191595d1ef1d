package com.zalmevel.workflow.engine.pathset.dao.limitreceiver;

import com.zalmevel.workflow.common.entity.pathdef.path.limitreceiver.WfpLimitReceiverEntity;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;

/**
 * 限制接收人管理
 */
@Mapper
public interface WfpLimitReceiverDao {

    /**
     * 根据工作流ID和租户获取限制接收人
     * @param workflowId    工作流ID
     * @param tenantKey     租户
     * @param sdkModule     模块
     * @return 限制接收人
     */
    WfpLimitReceiverEntity getByWorkflowIdAndModule(@Param("workflowId") Long workflowId,
        @Param("tenantKey") String tenantKey, @Param("sdkModule") int sdkModule);


    /**
     * 保存限制接收人
     * @param limitReceiverEntity   限制接收人管理实体
     * @return 影响行数
     */
    int insert(@Param("entity") WfpLimitReceiverEntity limitReceiverEntity);

    /**
     * 更新限制接收人
     * @param limitReceiverEntity   限制接收人管理实体
     * @return 影响行数
     */
    int update(@Param("entity") WfpLimitReceiverEntity limitReceiverEntity);
}
