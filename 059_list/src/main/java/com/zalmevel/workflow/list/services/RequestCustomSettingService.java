package com.zalmevel.workflow.list.services;

import com.zalmevel.workflow.common.entity.list.usersetting.RequestCustomSettingEntity;

import java.util.Map;

/**
 * 自定义查询的服务。
 */
public interface RequestCustomSettingService {
    /**
     * 自定义查询 - 获取数据。
     * @param params
     * @return RequestCustomSettingEntity
     */
    RequestCustomSettingEntity getCusSet(Map<String,Object> params);

    /**
     * 自定义查询-保存
     * @param cusSetSavePro
     * @return
     */
    Boolean updateCusSet(Map<String,Object> cusSetSavePro);


}
