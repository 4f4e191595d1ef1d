/*
 * Icon service contract whose two queries return Hutool JSONObject results.
 */
package com.zalmevel.teams.service.icon;

import cn.hutool.json.JSONObject;

/**
 * 功能说明：图标服务
 */
public interface RemoteIconService {
    JSONObject queryPrivateEBIcon(JSONObject params);

    JSONObject queryPrivareIconType();
}
