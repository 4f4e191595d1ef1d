/*
 * Declares a MyBatis mapper for a tenant's per-workflow stop-flowing settings. It selects them by
 * validity and module, inserts new ones, and sets an end time on them.
 */
package com.zalmevel.workflow.list.dao.listdata;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.zalmevel.workflow.common.entity.list.requestlist.RequestListDataEntity;
import com.zalmevel.workflow.common.entity.list.requestlist.WfStopStatusSetEntity;

import java.time.LocalDateTime;
import java.util.List;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;

@Mapper
public interface RequestListWfSettingDao extends BaseMapper<RequestListDataEntity> {
    List<WfStopStatusSetEntity> selectStopFlowingWfIds(@Param("workflowIds")List<Long> workflowIds,  @Param("tenantKey")String tenantKey, @Param("isvalid") int isvalid, @Param("sdkModule") int sdkModule);

    /**
     * Returns the row count MyBatis reports for the insert. The caller supplies currentTime, so an
     * insert and a related update can share one timestamp.
     */
    int insertStopFlowingWfSettings(@Param("stopStatusVoEntities") List<WfStopStatusSetEntity> stopStatusVoEntities, @Param("currentTime") LocalDateTime currentTime);

    /**
     * Filters on the key module, while the select uses sdkModule. Each statement must use its own
     * method's key.
     */
    int updateStopFlowingWfEndTime(@Param("workflowIds") List<Long> workflowIds, @Param("currentTime") LocalDateTime currentTime, @Param("tenantKey") String tenantKey, @Param("module")int module) ;

}
