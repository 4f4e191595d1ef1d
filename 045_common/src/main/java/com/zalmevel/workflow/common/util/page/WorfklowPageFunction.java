/*
 * Callback that receives one page of a larger list at a time.
 */
package com.zalmevel.workflow.common.util.page;

import java.util.List;

@FunctionalInterface
public interface WorfklowPageFunction<T> {
    /**
     * 分页执行
     *
     * @param subList 分页数据
     */
    void execute(List<T> subList);
}
