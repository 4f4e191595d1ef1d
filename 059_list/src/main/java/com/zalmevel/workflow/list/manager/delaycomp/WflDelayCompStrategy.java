package com.zalmevel.workflow.list.manager.delaycomp;

import com.zalmevel.workflow.common.dto.list.delaycomp.WflDelayCompParentDto;

import java.util.List;

/**
 * 延迟组件策略接口
 */
public interface WflDelayCompStrategy<T extends WflDelayCompParentDto> {

    /**
     * 延迟执行组件的统一逻辑
     * @param list 延迟组件接收到的数据集合
     * @return true 真，执行成功
     *         false 假，执行失败
     */
    boolean execDelayLogic(List<T> list);
}
