/*
 * Migrates users' personal workflow menu configuration into the custom-application menu service
 * for one tenant. execute reads the FlowMenu rows of the given users, and buildMenuParams turns
 * them into CusAppMenu entries under the approval root menu found in allMenu. setMenuType fills in
 * routes from the root's matching children, and addSysMenu appends system children a user lacks.
 * The map is sent with addPersonalMenuSetting, and sync log rows are written only when the remote
 * call reports success.
 */
package com.zalmevel.workflow.sysmenu.cmd;

import com.alibaba.fastjson.JSON;
import com.zalmevel.common.base.entity.base.BaseEntity;
import com.zalmevel.common.base.entity.result.WeaResult;
import com.zalmevel.common.distribution.genid.IdGenerator;
import com.zalmevel.context.WeaverSentinelContext;
import com.zalmevel.cusapp.entity.CusAppMenu;
import com.zalmevel.cusapp.service.RemoteCusAppMenuService;
import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.workflow.common.entity.list.menu.FlowMenu;
import com.zalmevel.workflow.common.entity.list.menu.FlowMenuSyncLog;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.menu.enums.MenuTypeEnum;
import com.zalmevel.workflow.sysmenu.dao.SysFlowMenuDao;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.stream.Collectors;

import javax.annotation.Resource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeanUtils;
import org.springframework.util.CollectionUtils;
import org.springframework.util.StringUtils;

public class ApproveMenuSyncHisCmd extends AbstractCommonCommand<Boolean> {
    private static final Logger logger = LoggerFactory.getLogger(ApproveMenuSyncHisCmd.class);
    @Resource
    private SysFlowMenuDao flowMenuDao;
    /*
     * 远程对象利用 @RpcReference 定义的 start
     */

    @RpcReference
    private RemoteCusAppMenuService remoteCusAppMenuService;

    /*
     * 远程对象利用 @RpcReference 定义的 end
     */
    private final List<Long> userIds;
    private final String tenantKey;
    /**
     * Flat menu list: the approval root is the first entry with parentId 0 and hasSearch 1, and
     * its children are the entries whose parentId equals that root's id.
     */
    private final List<CusAppMenu> allMenu;

    public ApproveMenuSyncHisCmd(List<Long> userIds, WeaUser user, List<CusAppMenu> allMenu, String tenantKey) {
        this.userIds = userIds;
        this.user = user;
        this.allMenu = allMenu;
        this.tenantKey = tenantKey;
    }

    @Override
    public BizLogContext getLogContext() {
        return null;
    }
    
    /**
     * Returns a one-entry map from the approval root id to the converted menus of all supplied
     * users, or an empty map when there is no approval root or the rows match the system menus.
     */
    private Map<Long, List<CusAppMenu>> buildMenuParams(List<CusAppMenu> allMenu, List<FlowMenu> personFlowMenu) {
        List<CusAppMenu> resList = new ArrayList<>();
        //审批菜单
        Optional<CusAppMenu> approve = allMenu.stream().filter(item -> item.getParentId() == 0).filter(item -> item.getHasSearch() == 1).findFirst();
        if (!approve.isPresent()) {
            return Collections.emptyMap();
        }
        //审批菜单下的子菜单
        List<CusAppMenu> approveChild = allMenu.stream().filter(item -> Objects.equals(item.getParentId(), approve.get().getId())).collect(Collectors.toList());
        
        //子菜单和已用菜单数量相等且名称依次对应，则视为未修改
        if (approveChild.size() == personFlowMenu.size()) {
            List<CusAppMenu> sortSysMenu = approveChild.stream().sorted(Comparator.comparingDouble(CusAppMenu::getSort)).collect(Collectors.toList());
            List<FlowMenu> sortUserMenus = personFlowMenu.stream().sorted(Comparator.comparingInt(FlowMenu::getOrder)).collect(Collectors.toList());
            for (int i = 0; i < sortSysMenu.size(); i++) {
                CusAppMenu cusAppMenu = sortSysMenu.get(i);
                FlowMenu userMenu = sortUserMenus.get(i);
                if (!cusAppMenu.getMenuName().contains(userMenu.getName())) {
                    break;
                }
                if (i == sortSysMenu.size() - 1) {
                    return Collections.emptyMap();
                }
            }
        }
        
        // Each FlowMenu becomes a new CusAppMenu owned by the row's employee as creator, under the
        // approval root with the root's terminal type; order becomes sort and menuStatus becomes
        // showType.
        for (FlowMenu flowMenu : personFlowMenu) {
            CusAppMenu appMenu = new CusAppMenu();
            appMenu.setSearchType(0);
            // A target id becomes the search id as text; rows without one are left for setMenuType
            // to fill.
            appMenu.setSearchId(StringUtils.isEmpty(flowMenu.getTargetId()) ? null : String.valueOf(flowMenu.getTargetId()));
            appMenu.setCreator(flowMenu.getEmployeeId());
            appMenu.setSort((double) flowMenu.getOrder());
            appMenu.setSearchType(0);
            appMenu.setOpenMode(0);
            appMenu.setMenuType("1");
            appMenu.setMenuName(flowMenu.getName());
            appMenu.setPageName(flowMenu.getName());
            appMenu.setShowName(flowMenu.getName());
            appMenu.setHasSearch(0);
            appMenu.setShowType(flowMenu.getMenuStatus());
            MenuTypeEnum menuType = MenuTypeEnum.getMenuType(flowMenu.getMenuType());
            appMenu.setParentId(approve.get().getId());
            appMenu.setTerminalType(approve.get().getTerminalType());
            appMenu.setPermitPerson(0);
            appMenu.setTenantKey(flowMenu.getTenantKey());
            //设置页面路由，如果对应不到会被删掉
            setMenuType(flowMenu, appMenu, menuType, approveChild);
            resList.add(appMenu);
        }
        
        //没用被使用的菜单需要直接复制过来
        //找到自己下方没有的菜单
        //找到了吧多出来的菜单项移动到最后
        addSysMenu(resList, approveChild);
        //移除未对应到页面类型的菜单
        resList.removeIf(e -> StringUtils.isEmpty(e.getPageType()));
        //根据creator和sort升序排列，方便找到默认菜单
        resList.sort((m1, m2) -> {
            // Sorting by creator and then by sort groups each user's menus in display order; both
            // values are unboxed, so every entry needs them set.
            if (Objects.equals(m1.getCreator(), m2.getCreator())) {
                return Double.compare(m1.getSort(), m2.getSort());
            } else {
                return Long.compare(m1.getCreator(), m2.getCreator());
            }
        });
        //找到这些人的默认菜单信息
        List<Long> createrList = resList.stream().map(BaseEntity::getCreator).distinct().collect(Collectors.toList());
        // Per creator, the enabled menu (showType 1, null counting as 0) with the lowest non-null
        // sort becomes the default selection. For example, with sort 1 disabled and sorts 2 and 3
        // enabled, the sort-2 menu is chosen. A user with no enabled menu gets no default.
        for (Long creater : createrList) {
            resList.stream().filter(e -> Objects.equals(e.getCreator(), creater))
                //只考虑已启用菜单
                .filter(e -> e.getSort() != null).filter(e -> Optional.ofNullable(e.getShowType()).orElse(0) == 1)
                .min(Comparator.comparingDouble(CusAppMenu::getSort))
                .ifPresent(e -> {
                    e.setDefaultMenuSelect(true);
                });
        }
        // All users' menus share the approval root id as the single key of an immutable map.
        return Collections.singletonMap(approve.get().getId(), resList);
    }
    
    /**
     * For each creator, copies every root child that has a sysMenuId and whose id is not among
     * that user's menu ids. A copy's sort is the child's sort plus the user's highest sort (999 if
     * none), placing it after the user's own menus: child sort 2 with a user maximum of 5 gives 7.
     * The copy belongs to the user, takes this command's tenant key and has sysMenuId cleared.
     */
    private void addSysMenu(List<CusAppMenu> resList, List<CusAppMenu> approveChild) {
        // Grouping into separate lists first lets the loop append copies to resList without
        // changing the lists it iterates.
        Map<Long, List<CusAppMenu>> usersMenuMap = resList.stream().collect(Collectors.groupingBy(BaseEntity::getCreator));
        usersMenuMap.forEach((userId, menu) -> {
            List<Long> userMenuIds = menu.stream().map(BaseEntity::getId).collect(Collectors.toList());
            Double maxSort = menu.stream().map(CusAppMenu::getSort).filter(Objects::nonNull).max(Double::compare).orElse(999D);
            approveChild.stream().filter(e -> e.getSysMenuId() != null).forEach(child -> {
                if (!userMenuIds.contains(child.getId())) {
                    //未被使用
                    CusAppMenu cusAppMenu = new CusAppMenu();
                    BeanUtils.copyProperties(child, cusAppMenu);
                    cusAppMenu.setCreator(userId);
                    cusAppMenu.setSort(cusAppMenu.getSort() + maxSort);
                    cusAppMenu.setTenantKey(tenantKey);
                    cusAppMenu.setSysMenuId(null);
                    resList.add(cusAppMenu);
                }
            });
        });
    }

    /**
     * Maps the row's menu type to a list route; unlisted types get an empty route. It then takes
     * the first root child with an empty search id and that route as pageId, which supplies the
     * condition, search path, page id and page type. Without a match the page type is left
     * untouched, and buildMenuParams removes the entry if it is still empty.
     */
    private void setMenuType(FlowMenu flowMenu, CusAppMenu appMenu, MenuTypeEnum menuType, List<CusAppMenu> approveChild) {
        String pageUri;
        switch (menuType) {
            case TODO:
                pageUri = "/list/todo";
                break;
            case FINISH:
                pageUri = "/list/done";
                break;
            case CREATE_BY_ME:
                pageUri = "/list/mine";
                break;
            case SHARE_TOME:
                pageUri = "/list/share";
                break;
            case ATTENTION:
                pageUri = "/list/attention";
                break;
            case ALL:
                pageUri = "/list/all";
                break;
            case SUBORDINATES:
                pageUri = "/list/subordinates";
                break;
            case DRAFTS:
                pageUri = "/list/draft";
                break;
            case SCAN:
                pageUri = "/scanRequest";
                break;
            case CENTER:
                pageUri = "/list/center";
                break;
            default:
                pageUri = "";
        }
        Optional<CusAppMenu> cusAppMenu = approveChild.stream().filter(item -> StringUtils.isEmpty(item.getSearchId())).filter(item -> pageUri.equals(item.getPageId())).findFirst();
        if (cusAppMenu.isPresent()) {
            appMenu.setConditionId(cusAppMenu.get().getConditionId());
            appMenu.setSearchPath(cusAppMenu.get().getSearchPath());
            appMenu.setPageId(cusAppMenu.get().getPageId());
            appMenu.setPageType(cusAppMenu.get().getPageType());
            // The row's own search id wins; the child's is used only when that is null.
            appMenu.setSearchId(Optional.ofNullable(appMenu.getSearchId()).orElse(cusAppMenu.get().getSearchId()));
            // A row without a target id stands for the system menu itself, so it takes the child's
            // name and id; addSysMenu then treats that id as used and does not copy the child.
            if(flowMenu.getTargetId() == null) {
                appMenu.setMenuName(cusAppMenu.get().getMenuName());
                appMenu.setPageName(cusAppMenu.get().getMenuName());
                appMenu.setShowName(cusAppMenu.get().getMenuName());
                appMenu.setId(cusAppMenu.get().getId());
            }
        }
    }
    
    @Override
    public Boolean execute(CommandContext commandContext) {
        if (CollectionUtils.isEmpty(userIds) || StringUtils.isEmpty(tenantKey)) {
            return true;
        }
        //存在已配置菜单
        List<FlowMenu> personFlowMenu = flowMenuDao.getPersonalFlowMenu(userIds, tenantKey);
        if (!CollectionUtils.isEmpty(personFlowMenu)) {
            Map<Long, List<CusAppMenu>> addMap = buildMenuParams(allMenu, personFlowMenu);
            // An empty map means no approval root or unchanged menus, so no remote call and no log
            // rows.
            if (!CollectionUtils.isEmpty(addMap)) {
                //添加并更新个人菜单配置
                try {
                    WeaverSentinelContext.setDowngradeType(false);
                    WeaResult<String> workflow = remoteCusAppMenuService.addPersonalMenuSetting(addMap, "WORKFLOW");
                    if (workflow.isStatus()) {
                        // Log rows are written only after the remote service reports success.
                        addLog(personFlowMenu);
                    } else {
                        logger.error("菜单数据同步失败：{},参数：{}", JSON.toJSONString(workflow), JSON.toJSONString(addMap));
                    }
                } catch (Exception e) {
                    logger.error("添加菜单失败：", e);
                }
            }
        }
        // Returns true whether or not the sync succeeded; failures show up only in the log.
        return true;
    }
    
    /**
     * Writes one log row per source FlowMenu row, including rows that were dropped from the
     * request. Creator is the command user, and the tenant comes from tenantKey.
     */
    private void addLog(List<FlowMenu> addMenus) {
        List<FlowMenuSyncLog> logs = new ArrayList<>();
        addMenus.forEach(menu -> {
            FlowMenuSyncLog log = new FlowMenuSyncLog();
            log.setId(IdGenerator.generate());
            log.setMenuId(menu.getId());
            log.setCreateTime(LocalDateTime.now());
            log.setDeleteType(0);
            log.setCreator(user.getUserId());
            log.setUserId(menu.getEmployeeId());
            log.setTenantKey(tenantKey);

            logs.add(log);
        });
        if (!CollectionUtils.isEmpty(logs)) {
            flowMenuDao.addSyncLog(logs);
        }
    }
}
