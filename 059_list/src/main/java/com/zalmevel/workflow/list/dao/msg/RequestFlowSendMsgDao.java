package com.zalmevel.workflow.list.dao.msg;

import java.time.LocalDateTime;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;

/**
 * @description: 流程中心模块处理发送消息的Dao层
 */
@Mapper
public interface RequestFlowSendMsgDao {
    /**
     * 插入错误日志
     * @param id
     * @param requestId 请求ID
     * @param detailInfo 详细信息
     * @param operateType
     * @param failcode
     * @param tenantKey 租户key
     * @param failMsg 错误提示
     */
    void addFailMsgLog(@Param("id") Long id, @Param("requestId") Long requestId, @Param("detailInfo") String detailInfo, @Param("operateType") String operateType, @Param("failcode") int failcode, @Param("tenantKey") String tenantKey, @Param("failMsg") String failMsg);

    /**
     * 查询符合条件的历史流程中心消息记录，并进行删除
     * @param lastThirstyDate
     * @param now
     */
    void delHistoryMsgRecord(@Param("lastThirstyDate")LocalDateTime lastThirstyDate, @Param("now") LocalDateTime now);

}
