package com.zalmevel.workflow.sysmenu.service;

import com.zalmevel.cusapp.entity.CusAppMenu;
import com.zalmevel.workflow.common.constant.list.munu.WflMenuAppTypeEnum;
import com.zalmevel.workflow.sysmenu.dto.ReportMenuPermit;

import java.util.List;

/*************************
 * @Description: 系统菜单服务接口
 */
public interface SysMenuService {

    /**
     * 获取所有的菜单
     *
     * @return
     */
    List<CusAppMenu> getAllMenu(WflMenuAppTypeEnum appTypeEnum);

    /**
     * Menus for the current service user; no user id is taken as an argument.
     */
    List<CusAppMenu> getRunMenu();

    /**
     * Like getRunMenu, but the command also gets the subordinate id alongside the calling user.
     */
    List<CusAppMenu> getSubRunMenu(Long subordinateId);

    /**
     * 同步报表菜单权限
     *
     * @param permitList 权限列表
     * @return
     */
    Boolean syncReportMenuBatch(List<ReportMenuPermit> permitList);

    /**
     * 新增报表菜单权限
     *
     * @param permit 权限
     * @return
     */
    Boolean addReportMenu(ReportMenuPermit permit);

    /**
     * 删除报表菜单权限
     *
     * @param permit 权限
     * @return
     */
    Boolean delReportMenu(ReportMenuPermit permit);


    /**
     * 同步我的请求
     *
     * @param userId
     * @return
     */
    Boolean syncHisMenu(Long userId);

    /**
     * 同步我的请求（通过租户key）
     *
     * @param tenantKeyList
     * @return
     */
    Boolean syncHisMenuByTenantKey(List<String> tenantKeyList);

    /**
     * 同步流程监控
     *
     * @param tenantKeyList
     * @return
     */
    Boolean syncMonitorMenu(List<String> tenantKeyList);

    /**
     * 批量同步我的请求
     *
     * @param idList
     * @return
     */
    Boolean syncHisMenuBatch(List<Long> idList);

    /**
     * 同步下属
     *
     * @param employeeId
     * @param tenantKey
     * @return
     */
    Boolean syncSubordinatesMenu(Long employeeId, String tenantKey);

    /**
     * 更新下属菜单
     *
     * @param tenantKey
     * @param showSubMenu
     * @return
     */
    Boolean updateSubordinatesMenu(String tenantKey, Boolean showSubMenu);




}
