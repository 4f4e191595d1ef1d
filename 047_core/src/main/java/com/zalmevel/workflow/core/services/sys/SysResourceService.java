package com.zalmevel.workflow.core.services.sys;

import com.zalmevel.common.base.entity.result.WeaResult;

import java.util.Map;

/**
 * 系统资源管理
 */
public interface SysResourceService {
    /***
     * 获取当前运行的线程信息
     * @param param
     * @return
     */
    WeaResult getThreadInfo(Map<String, Object> param);

    /***
     * 获取事件监听器信息
     * @return
     */
    WeaResult getEventListeners();
}
