/*
 * Static helpers that translate between platform app menus and workflow menus. reportMenu2SysMenu
 * maps each report permission code to a FlowCommonMenuEnum entry. It then finds the app menu whose
 * page id, prefixed with "/workflow", equals that entry's path, and rewrites the permission's data
 * rights for that menu. sysMenu2FlowMenuTree rebuilds a nested FlowMenu tree from a flat list by
 * parent id, sysMenu2FlowMenu converts one node, and getApproveChild converts the approve root's
 * direct children. The getSexTag overloads turn a user's sex into a pronoun label, falling back to
 * the neutral one.
 */
package com.zalmevel.workflow.sysmenu.util;

import com.alibaba.fastjson.JSON;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.cusapp.entity.CusAppMenu;
import com.zalmevel.cusapp.entity.CusAppMenuPermit;
import com.zalmevel.cusapp.entity.DataRightType;
import com.zalmevel.cusapp.entity.DataRightVO;
import com.zalmevel.workflow.common.constant.org.WeaUserSex;
import com.zalmevel.workflow.common.entity.list.menu.FlowMenu;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.util.ModuleUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.menu.entity.builder.FlowMenuBuilder;
import com.zalmevel.workflow.menu.enums.FlowCommonMenuEnum;
import com.zalmevel.workflow.sysmenu.dto.ReportMenuPermit;

import java.sql.Timestamp;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.util.CollectionUtils;
import org.springframework.util.StringUtils;

/**
 * @Description 请求列表菜单util
 **/
public class RequestListMenuUtil {

    private static final Logger logger = LoggerFactory.getLogger(RequestListMenuUtil.class);

    /**
     * 权限对接
     *
     * @param reportMenuPermits 源权限
     * @param appMenus          当前存在的权限
     * @param tenantKey
     * @return 对接后的权限
     */
    public static List<CusAppMenuPermit> reportMenu2SysMenu(List<ReportMenuPermit> reportMenuPermits, List<CusAppMenu> appMenus, String tenantKey) {
        List<CusAppMenuPermit> resList = new ArrayList<>();
        for (ReportMenuPermit reportMenuPermit : reportMenuPermits) {
            // 在枚举中找到对应的枚举
            Optional<FlowCommonMenuEnum> first = Arrays.stream(FlowCommonMenuEnum.values()).filter(item -> String.valueOf(reportMenuPermit.getPermissionCode()).equals(item.getPermissionCode())).findFirst();
            if (first.isPresent()) {
                // 根据路径找到对应的菜单
                Optional<CusAppMenu> appMenu = appMenus.stream().filter(item -> ("/workflow" + item.getPageId()).equals(first.get().getPath())).findFirst();
                if (appMenu.isPresent()) {
                    CusAppMenuPermit menuPermit = new CusAppMenuPermit();
                    menuPermit.setId(appMenu.get().getId());
                    // A null permit list still produces a permission entry for the menu, with an
                    // empty rights list.
                    List<DataRightVO> dataRightVOs = Optional.ofNullable(reportMenuPermit.getPermits()).orElse(Collections.emptyList());
                    // Each data right is modified in place, so the caller's ReportMenuPermit
                    // objects see these changes too.
                    dataRightVOs.forEach(item -> {
                        item.setRightType(DataRightType.SYS_VIEW);
                        // A max security level of 0 is treated as unbounded and replaced by 9999;
                        // e.g. 0 becomes 9999 while 5 stays 5.
                        item.setTargetMaxSecLevel((item.getTargetMaxSecLevel() == 0) ? 9999 : item.getTargetMaxSecLevel());
                        item.setSourceId(appMenu.get().getId());
                        item.setCreator(-1L);
                        item.setTenantKey(tenantKey);
                        // Every entry gets the same fixed constant timestamp rather than the
                        // current time.
                        item.setUpdateTime(Timestamp.valueOf(LocalDateTime.of(1970, 1, 1, 0, 0, 0)));
                    });
                    menuPermit.setPermits(dataRightVOs);
                    resList.add(menuPermit);
                } else {
                    logger.warn("reportMenu2SysMenu未找到路径对应的菜单:reportMenuPermit{}", JSON.toJSONString(reportMenuPermit));
                }
            } else {
                logger.warn("reportMenu2SysMenu未找到code对应的menu:reportMenuPermit{}", JSON.toJSONString(reportMenuPermit));
            }
        }

        return resList;
    }

    /**
     * 把系统菜单转成前端要求的结构
     *
     * @param cusAppMenus
     * @return
     */
    public static List<FlowMenu> sysMenu2FlowMenuTree(List<CusAppMenu> cusAppMenus) {
        List<FlowMenu> resList = new ArrayList<>();
        // Roots are the menus whose parent id is 0; with no roots, an empty immutable list is
        // returned.
        List<CusAppMenu> parentList = cusAppMenus.stream().filter(item -> item.getParentId() == 0).collect(Collectors.toList());
        if (CollectionUtils.isEmpty(parentList)) {
            return Collections.emptyList();
        }
        for (CusAppMenu parent : parentList) {
            FlowMenu flowMenu = sysMenu2FlowMenu(parent);
            setChildren(cusAppMenus, parent, flowMenu);
            resList.add(flowMenu);
        }
        return resList;
    }

    /**
     * Attaches children by scanning the whole flat list for every node, recursing into each child.
     * Parent ids must form a tree, because a cycle would recurse until the stack overflows.
     */
    private static void setChildren(List<CusAppMenu> cusAppMenus, CusAppMenu parent, FlowMenu flowMenu) {
        List<CusAppMenu> childList = cusAppMenus.stream().filter(item -> Objects.equals(item.getParentId(), parent.getId())).collect(Collectors.toList());
        // Leaves return here, so no children list is assigned to their FlowMenu.
        if (CollectionUtils.isEmpty(childList)) {
            return;
        }
        List<FlowMenu> child = new ArrayList<>();
        for (CusAppMenu cusAppMenu : childList) {
            FlowMenu childMenu = sysMenu2FlowMenu(cusAppMenu);
            child.add(childMenu);
            setChildren(cusAppMenus, cusAppMenu, childMenu);
        }
        flowMenu.setChildren(child);
    }

    /**
     * 系统菜单转化为流程菜单
     *
     * @param cusAppMenu
     * @return
     */
    public static FlowMenu sysMenu2FlowMenu(CusAppMenu cusAppMenu) {
        // The page id fills both path and pathReg, and the menu name fills both content and title.
        // getSort must be non-null. A non-empty searchId must parse as a long or parseLong throws
        // NumberFormatException. An empty or null searchId gives a null target id.
        return FlowMenuBuilder.aFlowMenu().order(cusAppMenu.getSort().intValue()).icon(cusAppMenu.getIcon())
                .content(cusAppMenu.getMenuName()).needOpenNewPage(false).pathReg(cusAppMenu.getPageId()).path(cusAppMenu.getPageId())
                .title(cusAppMenu.getMenuName()).targetId(StringUtils.isEmpty(cusAppMenu.getSearchId()) ? null : Long.valueOf(Long.parseLong(cusAppMenu.getSearchId()))).moduleId(ModuleUtil.getModuleName())
                .menuType(cusAppMenu.getPageExtend()).build();
    }


    public static List<FlowMenu> getApproveChild(List<CusAppMenu> allMenu) {
        List<FlowMenu> resList = new ArrayList<>();
        // 获取审批菜单
        Optional<CusAppMenu> approve = allMenu.stream().filter(item -> item.getParentId() == 0).filter(item -> "approve".equals(item.getPageExtend())).findFirst();
        // With no approve root, a blank CusAppMenu is iterated instead.
        for (CusAppMenu cusAppMenu : approve.orElse(new CusAppMenu()).getChildren()) {
            resList.add(sysMenu2FlowMenu(cusAppMenu));
        }
        return resList;
    }

    public static String getSexTag(Long userId) {
        // The same user supplies the sex code and the language and tenant used for the label.
        WeaUser user = OrgUtil.getUser(userId);
        return getSexTag(user.getSex(), user);
    }

    public static String getSexTag(int sex, WeaUser user) {
        // 根据性别返回“他/她”
        Optional<WeaUserSex> first = Arrays.stream(WeaUserSex.values()).filter(item -> item.getType() == sex).findFirst();
        return (getSexTag(first.orElse(WeaUserSex.NO), user));
    }

    public static String getSexTag(WeaUserSex sex, WeaUser user) {
        // Every switch branch assigns a value, so this initial value is never the one returned.
        String _sexTag = "TA";
        switch (sex) {
            case MALE:
                _sexTag = SystemEnv.getHtmlLabelName(63619L, user.getLanguageId(), user.getTenantKey(), "他");
                break;
            case FEMALE:
                _sexTag = SystemEnv.getHtmlLabelName(143617L, user.getLanguageId(), user.getTenantKey(), "她");
                break;
            case NO:
            default:
                _sexTag = SystemEnv.getHtmlLabelName(149671L, user.getLanguageId(), user.getTenantKey(), "TA");
                break;
        }
        return _sexTag;
    }




}
