package com.zalmevel.workflow.pathdef.global.services;

import java.util.Map;

/**
 * None of these methods takes a user; GlobalServiceImpl reads the user held by its WeaService base
 * for every call.
 */
public interface GlobalService {


    /**
     * 获取租户的信息(如是否付费租户)
     * @return
     */
    public Map<String,Object> getTenantInfo();


    /**
     * 获取菜单设置
     *
     * @param src
     * @return
     */
    public Map<String,Object> getMenuSet(String src);


    /**
     * 获取角色权限，包括个人路径与公司路径权限
     * @return
     */
    public Map<String,Object> gePathTabInfo();


    /**
     * 是否为管理员
     * @return
     */
    public boolean isAdmin();

    /**
     * 获取申请设置解耦的卡片实体
     * @return
     */
    public Map<String,Object> getApplyCards();

    /**
     * 获取当前模块对应的权限模块标识
     * @return
     */
    public String getCurrentAuthModule();
}
