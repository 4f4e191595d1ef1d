/*
 * Forwards delayed to-do and done title updates and checks to commands run through
 * commandExecutor, returning each command's boolean result.
 */
package com.zalmevel.workflow.list.services.impl.delaycomp;

import com.zalmevel.workflow.common.dto.list.delaycomp.WflDelayCompCheckTodoDoneDto;
import com.zalmevel.workflow.common.dto.list.delaycomp.WflDelayCompUpdateDto;
import com.zalmevel.workflow.common.framework.impl.WeaService;
import com.zalmevel.workflow.list.cmd.delaycomp.WflDelayCheckTodoOrDoneCmd;
import com.zalmevel.workflow.list.cmd.delaycomp.WflDelayUpdateTodoOrDoneCmd;
import com.zalmevel.workflow.list.services.delaycomp.WflDelayCompService;

import java.util.List;

public class WflDelayCompServiceImpl extends WeaService implements WflDelayCompService {
    /**
     * 描述: 触发延迟更新流程依赖的待办和已办的标题
     * @param wflDelayDtoList
     * @return boolean
     *
     */
    @Override
    public boolean triggerDelayUpdateTodoOrDone(List<WflDelayCompUpdateDto> wflDelayDtoList) {
        // Unlike most services here, the command is built from the DTO list alone, with no current
        // user passed in.
        return commandExecutor.execute(new WflDelayUpdateTodoOrDoneCmd(wflDelayDtoList));
    }

    /**
     * 描述: 检查调用模块在流程标题生成时是否需要检查待办已办数据
     *
     * @param wflDelayDtoList
     * @return boolean
     */
    @Override
    public boolean triggerDelayCheckTodoOrDone(List<WflDelayCompCheckTodoDoneDto> wflDelayDtoList) {
        // Same pattern for the check: the DTO list is passed as given, empty or null included, and
        // the command decides the outcome.
        return commandExecutor.execute(new WflDelayCheckTodoOrDoneCmd(wflDelayDtoList));
    }
}
