/*
 * Reads base request-list data for given request ids and applies list flags to such data, each
 * through a command run with the current user.
 */
package com.zalmevel.workflow.list.services.impl.listflag;

import com.zalmevel.workflow.common.dto.list.listflag.ListFlagTypeDto;
import com.zalmevel.workflow.common.entity.list.requestlist.RequestListDataVoEntity;
import com.zalmevel.workflow.common.framework.impl.WeaService;
import com.zalmevel.workflow.list.cmd.listflag.GetRequestListBaseInfoCmd;
import com.zalmevel.workflow.list.cmd.listflag.HandleRequestListFlagCmd;
import com.zalmevel.workflow.list.services.listflag.RequestListFlagService;

import java.util.List;

public class RequestListFlagServiceImpl extends WeaService implements RequestListFlagService {

    /**
     * 获取requestBase基础信息
     * @param requestIds
     * @return
     */
    @Override
    public List<RequestListDataVoEntity> getRequestListBaseEntity(List<Long> requestIds) {
        // The id list is passed unchanged, with the current user.
        return commandExecutor.execute(new GetRequestListBaseInfoCmd(requestIds,user));
    }

    /**
     * 处理请求列表的标志
     * @param requestListBaseInfos
     * @param listFlagTypeDto
     * @return
     */
    @Override
    public List<RequestListDataVoEntity> handleListFlag(List<RequestListDataVoEntity>requestListBaseInfos,ListFlagTypeDto listFlagTypeDto){
        // The command takes the flag type first and the entity list second, the reverse of this
        // method's parameter order.
        return commandExecutor.execute(new HandleRequestListFlagCmd(listFlagTypeDto,requestListBaseInfos,user));
    }
}
