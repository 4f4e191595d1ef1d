/*
 * Reads and saves sharding-table settings by running one command each, with the inherited user,
 * through the inherited commandExecutor. No state is kept between calls.
 */
package com.zalmevel.workflow.list.services.impl;

import com.zalmevel.workflow.common.dto.sharding.RequestShardingTableInfoDto;
import com.zalmevel.workflow.common.framework.impl.WeaService;
import com.zalmevel.workflow.list.cmd.sharding.GetShardingTableInfoCmd;
import com.zalmevel.workflow.list.cmd.sharding.SaveShardingTableSettingCmd;
import com.zalmevel.workflow.list.services.RequestShardingTableService;

public class RequestShardingTableServiceImpl extends WeaService implements RequestShardingTableService {
    @Override
    public RequestShardingTableInfoDto getShardingTableInfo() {
        return commandExecutor.execute(new GetShardingTableInfoCmd(user));
    }

    @Override
    public Boolean saveSharingTableSetting(RequestShardingTableInfoDto shardingTableInfoDto) {
        // The DTO goes to the command with the user, and the Boolean comes straight from the
        // command.
        return commandExecutor.execute(new SaveShardingTableSettingCmd(shardingTableInfoDto,user));
    }
}
