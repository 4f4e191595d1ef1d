package com.zalmevel.workflow.core.dao.errorMsg;

import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.core.entity.flow.errorMsg.FlowErrorMsgEntity;
import java.util.List;
import java.time.LocalDateTime;
import org.apache.ibatis.annotations.Param;

import org.apache.ibatis.annotations.Mapper;

@Mapper
public interface RequestFlowErrorMsgDao {

    List<FlowErrorMsgEntity> findFlowErrorMsgByCondition(@Param("requestId") long requestId, @Param("user") WeaUser user);
    FlowErrorMsgEntity getFlowErrorMsgById(@Param("id") long id, @Param("tenantKey") String tenantKey);
    int saveFlowErrorMsg(@Param("flowErrorMsg") FlowErrorMsgEntity flowErrorMsg);
    int updateFlowErrorMsgIsView(@Param("ids") List<Long> ids, @Param("tenantKey") String tenantKey, @Param("updateTime") LocalDateTime updateTime, @Param("isView") int isView);
}
