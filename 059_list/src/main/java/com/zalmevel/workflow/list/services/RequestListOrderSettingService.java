package com.zalmevel.workflow.list.services;

import java.util.Map;

/**
 * Both methods pass settings as untyped maps; the expected keys are named only in the parameter
 * docs.
 */
public interface RequestListOrderSettingService {

    /**
     * 获取排序设置
     *
     * @param param  tabId
     * @return {@link Map <String, Object>}
     */
    Map<String, Object> getUserOrderSetting( Map<String, Object> param);
    /**
     * 修改排序设置
     *
     * @param param  orderConfigId ,  outerTableConfigList
     * @return {@link Map <String, Object>}
     */
    Map<String,Object> editUserOrderSetting(Map<String, Object> param);
}
