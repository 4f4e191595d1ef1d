package com.zalmevel.workflow.menu.services;

import com.zalmevel.workflow.common.dto.MainLeftMenuDto;
import com.zalmevel.workflow.common.dto.QueryLeftMenuCostDto;
import com.zalmevel.workflow.common.entity.list.menu.FlowMenu;
import com.zalmevel.workflow.menu.constant.OwnerScope;
import com.zalmevel.workflow.menu.dto.LeftMenuDto;

import java.util.List;
import java.util.Map;

/**
 * Per-user approval menu operations. In MenuServiceImpl every call acts for the current user.
 * queryFlowMenus returns one "requestlist" root whose children are the caller's own menus, or a
 * subordinate's menus when subordinateId names someone else and the caller is that person's
 * superior. findFirst is passed to the query commands, and when it is true the own-menu branch
 * also omits the common menus. costDto collects timings and must not be null for queryFlowMenus.
 * queryUserFlowMenus and createFlowMenu run personal menu initialisation first.
 */
public interface MenuService {

    /**
     * find user menus
     * @param params queryParams
     * @param subordinateId subordinate user id
     * @param costDto cost
     * @param findFirst first
     * @return menus
     */
    List<FlowMenu> queryFlowMenus(Map<String, Object> params,Long subordinateId,QueryLeftMenuCostDto costDto,boolean findFirst);

    /**
     * query user menu
     * @param params p
     * @param costDto cost
     * @param findFirst first
     * @return user menu
     */
    List<FlowMenu> queryUserFlowMenus(Map<String, Object> params, QueryLeftMenuCostDto costDto,boolean findFirst);

    /**
     * queryCommonFlowMenus
     * @param params p
     * @param costDto cost
     * @return List<FlowMenu>
     */
    List<FlowMenu> queryCommonFlowMenus(Map<String, Object> params, QueryLeftMenuCostDto costDto);

    /**
     * querySubordinateFlowMenus
     * @param params p
     * @param subordinateId subordinateId
     * @param findFirst f
     * @return List<FlowMenu>
     */
    List<FlowMenu> querySubordinateFlowMenus(Map<String, Object> params, Long subordinateId,boolean findFirst);

    /**
     * updateFlowMenu
     * @param flowMenuList menus
     * @param params p
     * @return java.util.Map<java.lang.String , java.lang.Object>
     */
    Map<String, Object> updateFlowMenu(List<FlowMenu> flowMenuList,Map<String, Object> params);


    /**
     * createFlowMenu
     * @param flowMenu menu
     * @param params parms
     * @return java.util.Map<java.lang.String , java.lang.Object>
     */
    Map<String, Object> createFlowMenu(FlowMenu flowMenu,Map<String, Object> params);

    /**
     * reset user menu
     * @param userId userId
     * @return boolean
     */
    boolean resetUserMenu4Mobile(Long userId);

    /**
     * getInitFlowMenu
     * @return menuList
     */
    List<FlowMenu> getInitFlowMenu();

    /**
     * pc updateFlowMenu
     * @param menuDtoList menus
     * @param params p
     * @return Map<String,Object>
     */
    Map<String, Object> updateFlowMenu4Pc(List<LeftMenuDto> menuDtoList,Map<String, Object> params);

    /**
     * deleteFlowMenu by targetId
     * @param targetId targetId
     * @return boolean
     */
    boolean deleteFlowMenu(Long targetId);

    /**
     * update searchJson by  targetId
     * @param targetId targetId
     * @param searchJson s
     * @return boolean
     */
    boolean updateSearchJsonByTargetId(Long targetId, String searchJson);

    /**
     * main leftMenu
     * @param params p
     * @return menuDto
     */
    MainLeftMenuDto queryMainFlowMenus(Map<String, Object> params);

    /**
     * save leftMenu
     * @param mainLeftMenuDto s
     * @param userId uId
     * @param browser browser
     * @return MainLeftMenuDto
     */
    MainLeftMenuDto saveLeftMenus(MainLeftMenuDto mainLeftMenuDto, Long userId, String browser);

    /**
     * initLeftMenus
     * @param browser b
     * @return MainLeftMenuDto
     */
    MainLeftMenuDto initLeftMenus(String browser);

    /**
     * initFlowMenu
     * @param ownerScope scope
     * @return boolean
     */
    boolean initFlowMenu(OwnerScope ownerScope);
}
