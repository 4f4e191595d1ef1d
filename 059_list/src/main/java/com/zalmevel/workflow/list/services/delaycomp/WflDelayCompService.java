/*
 * Contract for two batch operations that trigger delayed updates or delayed checks of to-do/done
 * entries, each returning a boolean outcome.
 */
package com.zalmevel.workflow.list.services.delaycomp;

import com.zalmevel.workflow.common.dto.list.delaycomp.WflDelayCompCheckTodoDoneDto;
import com.zalmevel.workflow.common.dto.list.delaycomp.WflDelayCompUpdateDto;

import java.util.List;

public interface WflDelayCompService {
    boolean triggerDelayUpdateTodoOrDone(List<WflDelayCompUpdateDto> dtos);

    boolean triggerDelayCheckTodoOrDone(List<WflDelayCompCheckTodoDoneDto> dtos);
}
