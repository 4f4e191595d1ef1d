package com.zalmevel.workflow.menu.util;

import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.workflow.common.dto.QueryLeftMenuCostDto;
import com.zalmevel.workflow.common.entity.list.menu.FlowMenu;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.menu.constant.OwnerScope;
import com.zalmevel.workflow.menu.enums.FlowSystemMenuEnum;
import com.zalmevel.workflow.menu.enums.MenuTypeEnum;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Objects;
import java.util.Set;
import java.util.stream.Collectors;

/**
 * 流程菜单工具: completes, filters and dresses the approval menus read from the database.
 */
public class FlowMenuUtil {

    private static final String LIST_ROOT_PATH = "/workflow/list";

    private FlowMenuUtil() {
    }

    /**
     * Adds each system menu (FlowSystemMenuEnum) whose menu type the list does not hold yet, so a
     * system menu added after the user's menus were initialised still shows.
     */
    public static void addCommonMenu(List<FlowMenu> flowMenus) {
        Set<String> types = flowMenus.stream().map(FlowMenu::getMenuType).filter(Objects::nonNull).collect(Collectors.toSet());
        for (FlowMenu menu : FlowSystemMenuEnum.getSystemFlowMenu()) {
            if (!types.contains(menu.getMenuType())) {
                flowMenus.add(menu);
            }
        }
    }

    /**
     * Removes deleted menus and personal menus of other users.
     */
    public static void filterMenu(List<FlowMenu> flowMenus, WeaUser user) {
        if (flowMenus == null) {
            return;
        }
        flowMenus.removeIf(item -> item == null || item.getDeleteType() != 0
                || (OwnerScope.PERSONAL.getScope().equals(item.getOwnership()) && item.getEmployeeId() != null
                && user != null && !item.getEmployeeId().equals(user.getUserId())));
    }

    /**
     * Fills what the page needs to show each menu: business id, label, route path and flags. Label
     * lookups are timed into costDto; with findFirst only the routes are needed, so labels are
     * not looked up.
     */
    public static List<FlowMenu> buildParams(List<FlowMenu> flowMenus, QueryLeftMenuCostDto costDto, WeaUser user, boolean findFirst) {
        List<FlowMenu> result = new ArrayList<>();
        if (flowMenus == null) {
            return result;
        }
        for (FlowMenu menu : flowMenus) {
            MenuTypeEnum menuType = MenuTypeEnum.getMenuType(menu.getMenuType());
            FlowSystemMenuEnum systemMenu = FlowSystemMenuEnum.getByType(menu.getMenuType());
            if (menu.getId() == null) {
                menu.setId(menu.getKey() != null ? String.valueOf(menu.getKey()) : menu.getMenuType());
            }
            if (!findFirst && systemMenu != null && menu.getTargetId() == null && user != null) {
                long start = System.currentTimeMillis();
                menu.setContent(SystemEnv.getHtmlLabelName(systemMenu.getLabelId(), user.getLanguageId(), user.getTenantKey(),
                        systemMenu.getMENU_NAME()));
                if (costDto != null) {
                    costDto.setUserLabelCostAll(costDto.getUserLabelCostAll() + (System.currentTimeMillis() - start));
                }
            }
            if (menu.getPath() == null && menuType != MenuTypeEnum.UNKNOWN) {
                String path = LIST_ROOT_PATH + "/" + menuType.getNewType()
                        + (menu.getTargetId() != null ? "/" + menu.getTargetId() : "");
                menu.setPath(path);
                menu.setPathReg(path + "/");
            }
            if (menu.getModuleId() == null && systemMenu != null) {
                menu.setModuleId(systemMenu.getMODULE());
            }
            if (menu.getOrder() == null) {
                menu.setOrder(systemMenu != null ? systemMenu.getSORT() : 0);
            }
            if (menu.getNeedOpenNewPage() == null) {
                menu.setNeedOpenNewPage(false);
            }
            if (menu.getCanBeSelected() == null) {
                menu.setCanBeSelected(true);
            }
            if (menu.getChildren() == null) {
                menu.setChildren(new ArrayList<>());
            }
            menu.setTitle(menu.getContent());
            result.add(menu);
        }
        return result;
    }

    /**
     * The default (system) menus of the current user, all shown, in their default order; used to
     * reset the user's menus.
     */
    public static List<FlowMenu> getInitFlowMenu() {
        WeaUser user = OrgUtil.getCurrentUser();
        List<FlowMenu> menus = FlowSystemMenuEnum.getSystemFlowMenu();
        Date now = new Date();
        for (FlowMenu menu : menus) {
            if (user != null) {
                menu.setEmployeeId(user.getUserId());
                menu.setTenantKey(user.getTenantKey());
            }
            menu.setOwnership(OwnerScope.PERSONAL.getScope());
            menu.setMenuStatus(1);
            menu.setDeleteType(0);
            menu.setUpdateTime(now);
        }
        return menus;
    }
}
