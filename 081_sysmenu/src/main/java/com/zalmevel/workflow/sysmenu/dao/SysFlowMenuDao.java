package com.zalmevel.workflow.sysmenu.dao;

import com.zalmevel.workflow.common.constant.pathdef.path.BridgeServiceEnum;
import com.zalmevel.workflow.common.dto.sysmenu.MonitorSetDto;
import com.zalmevel.workflow.common.entity.list.menu.FlowMenu;
import com.zalmevel.workflow.common.entity.list.menu.FlowMenuSyncLog;

import java.util.List;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;

/**
 * Reads the personal flow menus and monitor settings that the system menu sync copies, and writes its log.
 */
@Mapper
public interface SysFlowMenuDao {

    /** The personal flow menus of the users in the tenant. */
    List<FlowMenu> getPersonalFlowMenu(@Param("userIds") List<Long> userIds, @Param("tenantKey") String tenantKey);

    /** Stores the sync log rows. */
    int addSyncLog(@Param("logs") List<FlowMenuSyncLog> logs);

    /** How many users of the tenant have personal flow menus. */
    Integer getAllUserCount(@Param("tenantKey") String tenantKey);

    /** A page of the ids of the users counted by getAllUserCount, by id. */
    List<Long> getAllUserId(@Param("tenantKey") String tenantKey, @Param("offset") int offset, @Param("size") int size);

    /** The members of the tenant's monitor settings of the module and bridge service. */
    List<MonitorSetDto> getMonitorSet(@Param("tenantKey") String tenantKey, @Param("module") int module,
                                      @Param("bridgeService") BridgeServiceEnum bridgeService);
}
