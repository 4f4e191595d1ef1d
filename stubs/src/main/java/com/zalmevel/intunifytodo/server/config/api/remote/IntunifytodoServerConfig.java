// Stand-in for the unified to-do centre's config RPC interface; not this product's code.
package com.zalmevel.intunifytodo.server.config.api.remote;

import com.zalmevel.intunifytodo.server.base.entity.po.IutSysSetting;

public interface IntunifytodoServerConfig {

    IutSysSetting getIntunifytodoIutSysSetting(String tenantKey);

    /** The outside systems' workflows the user may start (mobile or PC ones), filtered by the query parameters. */
    java.util.List<com.zalmevel.intunifytodo.server.config.api.remote.vo.IutSysWorkflowRemote> getWorkflowDatas(
            String tenantKey, Long userId, boolean isMobile, java.util.Map<String, String> queryParams);
}
