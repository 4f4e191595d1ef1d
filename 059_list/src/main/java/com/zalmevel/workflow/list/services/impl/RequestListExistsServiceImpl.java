/*
 * Answers whether the to-do list has matching data by running GetTodoListExistsCmd with the list
 * parameters, the exists-check DTO and the current user inherited from WeaService. The command's
 * map is returned unchanged. The two overloads differ only in whether a batch operation type is
 * also passed to the command.
 */
package com.zalmevel.workflow.list.services.impl;

import com.zalmevel.workflow.common.constant.list.requestlist.RequestListBatchOptTypeEnum;
import com.zalmevel.workflow.common.dto.list.listexists.RequestListExistsParamsDto;
import com.zalmevel.workflow.common.entity.list.requestlist.RequestListParamVoEntity;
import com.zalmevel.workflow.common.framework.impl.WeaService;
import com.zalmevel.workflow.list.cmd.listcount.listexists.GetTodoListExistsCmd;
import com.zalmevel.workflow.list.services.RequestListExistsService;

import java.util.Map;

/**
 * 判断是否存在数据实现类
 *
 **/
public class RequestListExistsServiceImpl extends WeaService implements RequestListExistsService {

    /**
     * getTodoExistsService () 获取待办存在性
     *
     * @param listParamVoEntity param
     * @param existsParamsDto   param
     * @return Map<String, Object>
     */
    @Override
    public Map<String, Object> getTodoExistsService(RequestListParamVoEntity listParamVoEntity, RequestListExistsParamsDto existsParamsDto) {
        return commandExecutor.execute(new GetTodoListExistsCmd(listParamVoEntity, existsParamsDto, user));
    }

    /**
     * getTodoExistsService () 获取待办存在性
     *
     * @param listParamVoEntity param
     * @param existsParamsDto   param
     * @param batchOptType      param
     * @return Map<String, Object>
     */
    @Override
    public Map<String, Object> getTodoExistsService(RequestListParamVoEntity listParamVoEntity, RequestListExistsParamsDto existsParamsDto, RequestListBatchOptTypeEnum batchOptType) {
        // This overload passes batchOptType through to the command, so the existence check is made
        // for that batch operation; the shorter overload builds the command without it.
        return commandExecutor.execute(new GetTodoListExistsCmd(listParamVoEntity, existsParamsDto, batchOptType, user));
    }
}
