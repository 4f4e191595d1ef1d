// Stand-in for the unified to-do centre's config RPC interface; not this product's code.
package com.zalmevel.intunifytodo.server.config.api.remote;

import com.zalmevel.intunifytodo.server.base.entity.po.IutSysSetting;

public interface IntunifytodoServerConfig {

    IutSysSetting getIntunifytodoIutSysSetting(String tenantKey);
}
