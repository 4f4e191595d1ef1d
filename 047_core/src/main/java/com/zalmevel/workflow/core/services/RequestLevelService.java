/*
 * Service contract with one lookup returning the request level values currently used, as integers.
 */
package com.zalmevel.workflow.core.services;

import java.util.List;

public interface RequestLevelService {

    /**
     * 获取流程目前使用的优先级
     * @return
     */
    List<Integer> findUsedRequestLevel();

}
