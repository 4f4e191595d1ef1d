package com.zalmevel.workflow.list.dao.transfer;

import com.zalmevel.workflow.common.entity.right.monitorset.RequestMonitorUserSetEntity;

import java.time.LocalDateTime;
import java.util.List;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;

/**
 * <p>Title: RequestMonitorRightTransferDao.java</p>
 *
 * <p>Description: 流程监控数据交接用 </p>
 */
@Mapper
public interface RequestMonitorRightTransferDao {

    /**
     * 获取流程监控权限
     * @param fromUserId
     * @param tenantKey
     * @return
     */
    List<RequestMonitorUserSetEntity> getUserMonitorList(@Param("fromUserId") long fromUserId, @Param("tenantKey") String tenantKey);

    /**
     * 获取流程监控权限
     * @param monitorId
     * @param tenantKey
     * @return
     */
    List<RequestMonitorUserSetEntity> getUserMonitorListByMonitorId(@Param("monitorId") long monitorId, @Param("tenantKey") String tenantKey);


    /**
     * 获取待转交监控用户信息
     * @param fromUserId
     * @param toUserId
     * @param tenantKey
     * @return
     */
    List<RequestMonitorUserSetEntity> getTransMonitorUserList(@Param("fromUserId") long fromUserId,
                                                          @Param("toUserId") Long toUserId, @Param("tenantKey") String tenantKey);

    /**
     * 更新流程监控权限用户信息
     * @param fromUserId
     * @param toUserId
     * @param monitorIdList
     * @param updateTime
     * @param tenantKey
     */
    void updateMonitorUserSet(@Param("fromUserId") long fromUserId, @Param("toUserId") Long toUserId, @Param("monitorIdList") List<Long> monitorIdList,
                                  @Param("updateTime") LocalDateTime updateTime, @Param("tenantKey") String tenantKey);


    /**
     * 删除流程监控权限用户信息
     * @param fromUserId
     * @param updateTime
     * @param tenantKey
     */
    void deleteMonitorUserSet(@Param("fromUserId") long fromUserId,
                                        @Param("updateTime") LocalDateTime updateTime, @Param("tenantKey") String tenantKey);
}
