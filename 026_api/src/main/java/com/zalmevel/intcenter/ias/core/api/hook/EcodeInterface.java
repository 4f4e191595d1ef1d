package com.zalmevel.intcenter.ias.core.api.hook;

import com.zalmevel.common.base.entity.result.WeaResult;
import com.zalmevel.intcenter.ias.core.api.hook.dto.EcodePushRequest;

import java.util.Map;

/**
 * 推送时定制
 */
public interface EcodeInterface {

    /**
     * 定制外发数据
     * <p>返回值的键：要替换的值key; 值: 替换成的值</p>
     * @param doPushRequest 请求实体
     * @return 定制外发数据的值
     */
    WeaResult<Map<String, Object>> doPush(EcodePushRequest doPushRequest);

}
