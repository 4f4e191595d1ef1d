/*
 * Declares the service that clears received SDK data for a module and value and lists the tenant's
 * configured modules.
 */
package com.zalmevel.workflow.list.unifytodos.services;

import com.zalmevel.workflow.common.entity.ofs.sdk.RequestSDKInitModuleEntity;

import java.util.List;

public interface WflRequestIutInitService {


    /**
     * 清除接收数据
     */
    boolean clearHistorySdkData(int module, String moduleValue);

    /**
     * 获取当前租户所有已配置信息
     */
    List<RequestSDKInitModuleEntity> getCurSupportModuleInfo();

}
