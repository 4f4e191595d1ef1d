/*
 * MyBatis mapper queries that read workflow list rows and SDK base records, each scoped by a
 * tenant key. Rows can be selected by user ids and one request id, by request ids, or by a
 * send-range DTO combined with a MyBatis-Plus wrapper bound under the name "ew".
 */
package com.zalmevel.workflow.list.builddata.dao.flowsend4sdk;

import com.baomidou.mybatisplus.core.conditions.Wrapper;
import com.zalmevel.common.component.table.page.Page;
import com.zalmevel.workflow.common.dto.ofs.RequestSDKSendRangeDto;
import com.zalmevel.workflow.common.entity.list.requestlist.RequestListDataEntity;
import com.zalmevel.workflow.common.entity.ofs.sdk.RequestSdkBaseEntity;

import java.util.List;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;

/**
 * @Description JavaSDK获取流程信息的Dao层类
 */
@Mapper
public interface RequestSDKFLowSendDao {

    List<RequestListDataEntity> selFlowDataByUserIds(@Param("userIds") List<Long> userIds, @Param("tenantKey") String tenantKey, @Param("requestId") long requestId, @Param("module") int module, @Param("page") Page page);

    List<RequestSdkBaseEntity> findByRequestIds(@Param("requestIds") List<Long> requestIds, @Param("tenantKey") String tenantKey);

    /**
     * Unlike selFlowDataByUserIds, this lookup by request ids takes no page, so it returns every
     * matching row.
     */
    List<RequestListDataEntity> selFlowDataByRequestIds(@Param("tenantKey") String tenantKey,@Param("requestIds")  List<Long> requestIds,@Param("module") int module);

    /**
     * Paged row query driven by the send-range DTO and the wrapper; selFlowCountByCondition takes
     * the same DTO but no page, so it can supply a total for paging.
     */
    List<RequestListDataEntity> selFlowDataByCondition(@Param("sendRangeDto") RequestSDKSendRangeDto sendRangeDto, @Param("page") Page page, @Param("ew") Wrapper<RequestListDataEntity> queryWrapper);

    long selFlowCountByCondition(@Param("sendRangeDto") RequestSDKSendRangeDto sendRangeDto, @Param("ew") Wrapper<Long> queryWrapper);

    /**
     * Same inputs as selFlowDataByCondition, but returns only Long ids instead of full list
     * entities.
     */
    List<Long> selFlowBaseInfoByCondition(@Param("sendRangeDto") RequestSDKSendRangeDto sendRangeDto, @Param("page") Page page, @Param("ew") Wrapper<RequestListDataEntity> queryWrapper);
}
