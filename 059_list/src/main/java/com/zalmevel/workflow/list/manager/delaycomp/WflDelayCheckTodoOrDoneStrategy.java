package com.zalmevel.workflow.list.manager.delaycomp;

import cn.hutool.core.util.ObjectUtil;

import com.zalmevel.workflow.common.constant.list.delaycomp.WflDelayCompTypeEnum;
import com.zalmevel.workflow.common.dto.list.delaycomp.WflDelayCompCheckTodoDoneDto;
import com.zalmevel.workflow.common.framework.util.ServiceUtil;
import com.zalmevel.workflow.list.services.impl.delaycomp.WflDelayCompServiceImpl;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@WflDelayComp(delayCompType = "delay_check_todo_or_done")
public class WflDelayCheckTodoOrDoneStrategy implements WflDelayCompStrategy<WflDelayCompCheckTodoDoneDto> {

    private static final Logger logger = LoggerFactory.getLogger(WflDelayCheckTodoOrDoneStrategy.class);

    @Override
    public boolean execDelayLogic(List<WflDelayCompCheckTodoDoneDto> wflDelayCompCheckTodoDoneDtoList) {
        //非空校验
        if (!validParams(wflDelayCompCheckTodoDoneDtoList)) {
            logger.warn(">>> Delay Component DELAY_CHECK_TODO_OR_DONE Exception: Params Is InValid!!!");
            return Boolean.FALSE;
        }
        //处理数据和缓冲数据
        return ServiceUtil.getService(WflDelayCompServiceImpl.class).triggerDelayCheckTodoOrDone(wflDelayCompCheckTodoDoneDtoList);
    }

    /**
     * Stops at the first bad element. An empty list passes, because the loop never runs and true
     * is returned.
     */
    private boolean validParams(List<WflDelayCompCheckTodoDoneDto> wflDelayCompCheckTodoDoneDtoList) {
        boolean validSucc = Boolean.TRUE;
        for (WflDelayCompCheckTodoDoneDto checkTodoDoneDto : wflDelayCompCheckTodoDoneDtoList) {
            // 组件非空和类型校验
            if (checkTodoDoneDto == null || !WflDelayCompTypeEnum.DELAY_CHECK_TODO_OR_DONE.name().equals(checkTodoDoneDto.getDelayCompType())) {
                validSucc = Boolean.FALSE;
                break;
            }
            //关键属性校验
            if(ObjectUtil.isEmpty(checkTodoDoneDto.getIdentifyKey())) {
                validSucc = Boolean.FALSE;
                break;
            }
        }
        return validSucc;
    }
}
