/*
 * Strategy registered under the type delay_update_todo_or_done that checks a batch of update DTOs
 * and passes the whole batch to WflDelayCompServiceImpl.triggerDelayUpdateTodoOrDone, returning
 * that call's result. The manager finds it through its annotation and creates it reflectively, and
 * it obtains the service from ServiceUtil at call time.
 */
package com.zalmevel.workflow.list.manager.delaycomp;

import com.zalmevel.workflow.common.constant.list.delaycomp.WflDelayCompTypeEnum;
import com.zalmevel.workflow.common.dto.list.delaycomp.WflDelayCompUpdateDto;
import com.zalmevel.workflow.common.framework.util.ServiceUtil;
import com.zalmevel.workflow.list.services.impl.delaycomp.WflDelayCompServiceImpl;

import java.util.List;
import java.util.Objects;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 延迟更新待办已办模块，策略实现类
 */
@WflDelayComp(delayCompType = "delay_update_todo_or_done")
public class WflDelayUpdateTodoOrDoneStrategy implements WflDelayCompStrategy<WflDelayCompUpdateDto> {
    private static final Logger logger = LoggerFactory.getLogger(WflDelayUpdateTodoOrDoneStrategy.class);

    @Override
    public boolean execDelayLogic(List<WflDelayCompUpdateDto> wflDelayDtoList) {
        if(!validParams(wflDelayDtoList)) {
            logger.warn(">>> Delay Component DELAY_UPDATE_TODO_OR_DONE Exception: Params Is InValid!!!");
            return Boolean.FALSE;
        }

        return ServiceUtil.getService(WflDelayCompServiceImpl.class).triggerDelayUpdateTodoOrDone(wflDelayDtoList);
    }

    /**
     * Fails on the first bad item: a null entry, a type not exactly equal to the enum constant
     * name DELAY_UPDATE_TODO_OR_DONE (case matters here, unlike the manager's lookup), an empty
     * identify key, update map or condition map, or a missing timestamp; an empty list passes.
     */
    private boolean validParams(List<WflDelayCompUpdateDto> wflDelayDtoList) {
        boolean validSucc = Boolean.TRUE;
        for (WflDelayCompUpdateDto wflDelayCompUpdateDto : wflDelayDtoList) {
            if(Objects.isNull(wflDelayCompUpdateDto) || !WflDelayCompTypeEnum.DELAY_UPDATE_TODO_OR_DONE.name().equals(wflDelayCompUpdateDto.getDelayCompType())) {
                validSucc = Boolean.FALSE;
                break;
            }

            if(wflDelayCompUpdateDto.getIdentifyKey().isEmpty() || wflDelayCompUpdateDto.getUpdateInfoMapObj().isEmpty() ||
                    wflDelayCompUpdateDto.getConditionMapObj().isEmpty() || wflDelayCompUpdateDto.getCurrTimeMillis() == null) {
                validSucc = Boolean.FALSE;
                break;
            }
        }
        return validSucc;
    }
}
