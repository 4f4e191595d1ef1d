package com.zalmevel.workflow.pathdef.global.services;

/**
 * 升级任务
 *
 * @ClassName WfpUpgradeService
 **/
public interface WfpUpgradeService {

    /**
     * 升级导出权限数据
     *
     * @param upgradeAll 是否全量升级
     * @param tenantKey tenantKey
     * @return String
     */
    String upgradeExportAuth(boolean upgradeAll, String tenantKey);

    /**
     * 升级工作流名称和节点名称拼音简写
     *
     * @param upgradeAll 是否全量升级
     * @param tenantKey  租户Key
     * @return String
     */
    String upgradeShortName(boolean upgradeAll, String tenantKey);

    /**
     * 升级外部表单所属类型
     *
     * @return String
     */
    String upgradeExternalForm();

}
