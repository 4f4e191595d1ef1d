package com.zalmevel.workflow.list.services;

import com.zalmevel.workflow.common.dto.sharding.RequestShardingTableInfoDto;

/**
 * 流程分表设置
 */
public interface RequestShardingTableService {

    /**
     * 流程分表设置--获取信息
     * @return
     */
    RequestShardingTableInfoDto getShardingTableInfo();

    /**
     * 保存设置
     * @param requestShardingTableInfoDto
     * @return
     */
    Boolean saveSharingTableSetting(RequestShardingTableInfoDto requestShardingTableInfoDto);
}
