/*
 * Reads and saves the current user's list order settings by running a command per call through the
 * inherited executor. Making a default first saves the given settings and then runs the default
 * command, returning only that second result.
 */
package com.zalmevel.workflow.list.services.impl;

import com.zalmevel.workflow.common.entity.list.orderset.OrderResultEntity;
import com.zalmevel.workflow.common.framework.impl.WeaService;
import com.zalmevel.workflow.list.cmd.orderset.GetOrderSetCmd;
import com.zalmevel.workflow.list.cmd.orderset.MakeDefOrderSetCmd;
import com.zalmevel.workflow.list.cmd.orderset.SaveOrderSetCmd;
import com.zalmevel.workflow.list.services.OrderSetService;

public class OrderSetServiceImpl extends WeaService implements OrderSetService {
    @Override
    public OrderResultEntity getOrderSet(OrderResultEntity orderResultEntity){
        return commandExecutor.execute(new GetOrderSetCmd(orderResultEntity,user));
    }


    @Override
    public boolean saveOrderSet(OrderResultEntity orderResultEntity){
        return commandExecutor.execute(new SaveOrderSetCmd(orderResultEntity,user));
    }

    /**
     * 保存为默认
     */
    @Override
    public boolean mkDefOrderSet(OrderResultEntity orderResultEntity){
        // The save result is discarded, so a failed save is not reported here; only the default
        // command's result reaches the caller.
        commandExecutor.execute(new SaveOrderSetCmd(orderResultEntity,user));
        return commandExecutor.execute(new MakeDefOrderSetCmd(orderResultEntity,user));
    }

}
