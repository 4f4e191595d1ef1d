/*
 * Builds and filters the list of menu entries that node settings can hide. getNeedHideMenus picks
 * WfpMenuType constants from the default top and more menus plus a few extra types. It drops
 * excluded types and those hidden by the module's layout config, turns each remaining type into an
 * id/name map, and appends fixed "sys_" entries for mobile and PC. getNeedHideMenuList then
 * removes built-in types whose modules are not purchased or whose setting is off.
 * filterMenusBrowser removes entries unsuited to the PC or mobile form, and getHideMenuBrowserData
 * looks up given ids in the same list. The "id" values are the shared keys: WfpMenuType names for
 * built-in menus and "sys_" strings for the fixed ones.
 */
package com.zalmevel.workflow.engine.applyset.util.globalmeau;

import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.workflow.common.constant.ModulePurchasedEnum;
import com.zalmevel.workflow.common.constant.pathdef.FormCardEnum;
import com.zalmevel.workflow.common.constant.pathdef.pathnode.WfpMenuType;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.applyset.WfpApplyBaseSetEntity;
import com.zalmevel.workflow.common.framework.impl.CommandExecutorUtil;
import com.zalmevel.workflow.common.util.BoolTransUtil;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.ModulePurchasedUtil;
import com.zalmevel.workflow.common.util.ModuleUtil;
import com.zalmevel.workflow.engine.applyset.cmd.base.GetBaseSetInfoCmd;
import com.zalmevel.workflow.engine.applyset.cmd.globalmenu.GetMenuConfigDefaultCmd;
import com.zalmevel.workflow.pathdef.global.util.LayoutFormFiterConfig;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class MenuExtUtil {

    /**
     * Tells whether the user may use the watch menu; it is asked only after the watch module is
     * found purchased.
     */
    @Autowired
    private MyWatchUtil myWatchUtil;

    @Autowired
    private ModulePurchasedUtil modulePurchasedUtil;

    /**
     * 获取需隐藏的菜单列表，并按开通模块过滤
     * @param user
     * @return
     */
    public List<Map<String, Object>> getNeedHideMenuList(WeaUser user) {
        List<Map<String, Object>> datas = getNeedHideMenus(user);
        filterMenuTypes(datas, user);
        return datas;
    }

    /**
     * 按开通模块过滤
     *
     * @param menuTypes
     * @param user
     */
    public void filterMenuTypes(List<Map<String, Object>> menuTypes, WeaUser user) {
        if (Objects.nonNull(menuTypes)) {
            // Purchase status for each module is read once, before the loop, so the number of
            // lookups does not grow with the list. Email and SMS are checked through their own
            // methods; the others go through module keys.
            ModulePurchasedEnum isPurchasedWatch = modulePurchasedUtil.isPurchasedModule("watch",
                user);
            boolean importWatch = ModulePurchasedEnum.isPurchased(isPurchasedWatch);

            ModulePurchasedEnum isPurchasedWait = modulePurchasedUtil.isPurchasedModule("wait",
                user);
            boolean importWait = ModulePurchasedEnum.isPurchased(isPurchasedWait);

            ModulePurchasedEnum isPurchasedWechatEnterprise = modulePurchasedUtil.isPurchasedModule("wechatEnterprise",
                user);
            boolean importWechatEnterprise = ModulePurchasedEnum.isPurchased(isPurchasedWechatEnterprise);

            ModulePurchasedEnum isPurchasedIm = modulePurchasedUtil.isPurchasedModule("im",
                user);
            boolean importIm = ModulePurchasedEnum.isPurchased(isPurchasedIm);

            ModulePurchasedEnum isPurchasedEmail = modulePurchasedUtil.isPurchasedEmail(user);
            boolean importEmail = ModulePurchasedEnum.isPurchased(isPurchasedEmail);

            ModulePurchasedEnum isPurchasedSms = modulePurchasedUtil.isPurchasedSms(user);
            boolean importSms = ModulePurchasedEnum.isPurchased(isPurchasedSms);

            // 是否展示钉钉按钮
            WfpApplyBaseSetEntity wfpApplyBaseSetEntity = this.getBaseSetnfo(user);
            // DING stays only when base settings exist and their allowDing converts to true. A
            // null settings result hides it.
            boolean allowDing = null != wfpApplyBaseSetEntity && BoolTransUtil.toBool(wfpApplyBaseSetEntity.getAllowDing());

            Iterator<Map<String, Object>> iterator = menuTypes.iterator();
            while (iterator.hasNext()) {
                Map<String, Object> item = iterator.next();
                String id = DataTransUtil.null2String(item.get("id"));
                // Fixed "sys_" entries skip every purchase check and are always kept.
                if (id.startsWith("sys_")) {
                    continue;
                }
                WfpMenuType menuType = null;
                // An id that is not a WfpMenuType constant name makes valueOf throw. The exception
                // is swallowed and the entry is kept unfiltered.
                try {
                    menuType = WfpMenuType.valueOf(id);
                }catch (Exception e){
                    // 非内置菜单类型，不做过滤
                }
                if (Objects.isNull(menuType)) {
                    continue;
                }
                // WATCH is removed when the module is not purchased or, if it is, when the user
                // lacks watch authority. Removing through the iterator avoids
                // ConcurrentModificationException.
                if (WfpMenuType.WATCH == menuType) {
                    if (!importWatch) {
                        iterator.remove();
                        continue;
                    }
                    boolean isHaveWatchAuthority = myWatchUtil.isHaveWatchAuthority(user.getUserId().longValue(), user.getTenantKey());
                    if (!isHaveWatchAuthority) {
                        iterator.remove();
                    }
                }
                if (!importWait && WfpMenuType.SET_AS_TODO == menuType) {
                    iterator.remove();
                }
                // The forward and group matters menus need the "im" module.
                if (!importIm && (WfpMenuType.MATTERS_FORWARD == menuType || WfpMenuType.MATTERS_GROUP == menuType)) {
                    iterator.remove();
                }
                // REMIND is removed only when none of im, SMS, email and the "wechatEnterprise"
                // module is purchased; any one of them keeps it.
                if (!importIm && !importSms && !importEmail && !importWechatEnterprise && WfpMenuType.REMIND == menuType) {
                    iterator.remove();
                }
                if (!allowDing && WfpMenuType.DING == menuType) {
                    iterator.remove();
                }
            }
        }
    }

    private WfpApplyBaseSetEntity getBaseSetnfo(WeaUser user) {
        // Runs GetBaseSetInfoCmd through CommandExecutorUtil with the flag false. The result may
        // be null, which the caller handles.
        return CommandExecutorUtil.execute(new GetBaseSetInfoCmd(user,false));
    }

    /**
     * 获取节点中的更多-更多配置(左边列表)
     *
     * @param user
     * @return
     */
    public static List<Map<String, Object>> getNeedHideMenus(WeaUser user) {
        List<Map<String, Object>> list = new ArrayList<>();
        // These static lists belong to GetMenuConfigDefaultCmd. excludeMenus copies that command's
        // list before adding more, so the shared list is not modified.
        List<WfpMenuType> defaultTopMenus = GetMenuConfigDefaultCmd.defaultTopMenus;
        List<WfpMenuType> defaultMoreMenus = GetMenuConfigDefaultCmd.defaultMoreMenus;
        List<WfpMenuType> otherMenus = new ArrayList<>();
        otherMenus.add(WfpMenuType.FORM_LOG);
        otherMenus.add(WfpMenuType.DRAFT_OPINION_LOG);
        otherMenus.add(WfpMenuType.ARICHIVE);
        otherMenus.add(WfpMenuType.MODIFY_COMMENT);
        otherMenus.add(WfpMenuType.REQUEST_IMPORT);

        List<WfpMenuType> excludeMenus = new ArrayList<>();
        excludeMenus.addAll(GetMenuConfigDefaultCmd.excludeMenus);
        excludeMenus.add(WfpMenuType.FLOW_SET);
        excludeMenus.add(WfpMenuType.VERSION);
        excludeMenus.add(WfpMenuType.EXPORT);
        excludeMenus.add(WfpMenuType.SHOW_CHART);
        excludeMenus.add(WfpMenuType.DING);// 钉钉按钮根据基础设置决定是否显示
        // A type is kept when it is in any of the three include lists and is not excluded;
        // exclusion wins. The result follows WfpMenuType declaration order.
        List<WfpMenuType> menuTypeList = Arrays.stream(WfpMenuType.values()).filter(item -> {
            boolean condition = defaultTopMenus.contains(item)
                                || defaultMoreMenus.contains(item)
                                || otherMenus.contains(item);
            boolean condition2 = !excludeMenus.contains(item);
            return condition && condition2;
        }).collect(Collectors.toList());
        // filterMenu changes menuTypeList in place, so it has to run before the maps are built.
        filterMenu(menuTypeList);
        menuTypeList.forEach(menuType -> {
            Map<String, Object> map = new HashMap<>();
            map.put("id", menuType.name());
            // Names are localized with the user's language and tenant. Ids are enum names, so
            // WfpMenuType.valueOf in filterMenuTypes can map them back.
            map.put("name", menuType.getTitle(user.getLanguageId(), user.getTenantKey()));
            list.add(map);
        });
        // The four mobile system entries follow all enum entries and come before the PC one.
        list.addAll(getMSysMenuList());
        list.addAll(getPCSysMenuList());
        return list;
    }

    /**
     * The single PC-only system entry; filterMenusBrowser also strips its id for mobile.
     */
    public static List<Map<String, Object>> getPCSysMenuList() {
        List<Map<String, Object>> list = new ArrayList<>();
        Map<String, Object> map = new HashMap<>();
        map.put("id", "sys_copyAndPaste");
        map.put("name", SystemEnv.getHtmlLabelName(260497L, "复制粘贴"));
        list.add(map);
        return list;
    }

    /**
     * The four mobile-only system entries, each a label id with default text. filterMenusBrowser
     * strips all of them for PC display.
     */
    public static List<Map<String, Object>> getMSysMenuList() {
        List<Map<String, Object>> list = new ArrayList<>();
        Map<String, Object> map = new HashMap<>();
        map.put("id", "sys_viewLog");
        map.put("name", SystemEnv.getHtmlLabelName(61464L, "查阅一览"));
        list.add(map);

        map = new HashMap<>();
        map.put("id", "sys_operateLog");
        map.put("name", SystemEnv.getHtmlLabelName(56163L, "操作日志"));
        list.add(map);

        map = new HashMap<>();
        map.put("id", "sys_shareAppMessage");
        map.put("name", SystemEnv.getHtmlLabelName(69493L, "转发到会话"));
        list.add(map);

        map = new HashMap<>();
        map.put("id", "sys_shareAppWX");
        map.put("name", SystemEnv.getHtmlLabelName(69494L, "转发到微信"));
        list.add(map);
        return list;
    }

    public void filterMenusBrowser(List<Map<String, Object>> datas, Map<String, Object> params) {
        // Only the exact string "true" for isMobileMenu selects mobile. Null params, a missing key
        // or any other value mean PC.
        boolean isMobileMenu = false;//不传参数，视为PC展示
        if (Objects.nonNull(params)) {
            isMobileMenu = "true".equals(DataTransUtil.null2String(params.get("isMobileMenu")));
        }
        if (isMobileMenu) {
            //移动端表单 排除项
            List<String> excludeMenus = new ArrayList<>();
            // Mobile drops detail export and import, print and print log, plus the PC
            // copy-and-paste entry.
            excludeMenus.add(WfpMenuType.EXPORT_DETAIL.name());
            excludeMenus.add(WfpMenuType.IMPORT_DETAIL.name());
            excludeMenus.add(WfpMenuType.PRINT_LOG.name());
            excludeMenus.add(WfpMenuType.PRINT.name());
            excludeMenus.addAll(getPCSysMenuList().stream().map(item -> DataTransUtil.null2String(item.get("id"))).collect(Collectors.toList()));
            Iterator<Map<String, Object>> it = datas.iterator();
            while (it.hasNext()) {
                Map<String, Object> data = it.next();
                String id = DataTransUtil.null2String(data.get("id"));
                if (excludeMenus.contains(id)) {
                    it.remove();
                }
            }
        } else {
            // PC drops only the mobile system entries, keeping every enum entry.
            List<Map<String, Object>> mSysMenuList = getMSysMenuList();
            List<String> excludeMenus = mSysMenuList.stream().map(item -> DataTransUtil.null2String(item.get("id"))).collect(Collectors.toList());
            Iterator<Map<String, Object>> it = datas.iterator();
            while (it.hasNext()) {
                Map<String, Object> data = it.next();
                String id = DataTransUtil.null2String(data.get("id"));
                if (excludeMenus.contains(id)) {
                    it.remove();
                }
            }
        }
    }

    private static void filterMenu(List<WfpMenuType> menus) {
        // Hidden items come from LayoutFormFiterConfig for the current module type. Matching uses
        // each menu's getType(), not its enum name.
        Map<FormCardEnum, String[]> formCardEnumMap = LayoutFormFiterConfig.getCfg(ModuleUtil.getModuleType());
        String[] topMenuHide = formCardEnumMap.get(FormCardEnum.NODESET_TOPMENU_SET);
        String[] moreMenuHide = formCardEnumMap.get(FormCardEnum.NODESET_MOREMENU_SET);
        // The top-menu and more-menu hide lists are applied one after the other; a null or empty
        // array skips that pass.
        if (Objects.nonNull(topMenuHide) && topMenuHide.length > 0) {
            List<String> hideItemList = Arrays.asList(topMenuHide);
            menus.removeIf(menu -> hideItemList.indexOf(menu.getType()) != -1);
        }
        if (Objects.nonNull(moreMenuHide) && moreMenuHide.length > 0) {
            List<String> hideItemList = Arrays.asList(moreMenuHide);
            menus.removeIf(menu -> hideItemList.indexOf(menu.getType()) != -1);
        }
    }

    public static List<Map<String, Object>> getHideMenuBrowserData(List<String> types, WeaUser user) {
        List<Map<String, Object>> list = new ArrayList<>();
        // Null or empty types return an empty list without building any menus.
        if (Objects.nonNull(types) && !types.isEmpty()) {
            List<Map<String, Object>> datas = getNeedHideMenus(user);
            // Entries are keyed by id, keeping the first one on a duplicate id. The result follows
            // the order of types: unknown ids are skipped, and a type listed twice adds the same
            // map twice. No purchase filtering is applied here.
            Map<String, Map<String, Object>> datasMap = datas.stream().collect(Collectors.toMap(data -> DataTransUtil.null2String(data.get("id")), v -> v, (o, n) -> o));
            for (String type : types) {
                Map<String, Object> data = datasMap.get(type);
                if (Objects.nonNull(data)) {
                    list.add(data);
                }
            }
        }
        return list;
    }

    /**
     * 返回提醒是否显示
     * @param user
     * @return
     */
    public boolean showRemind(WeaUser user) {
        // Returns true when email, SMS or IM is purchased. Unlike the REMIND rule in
        // filterMenuTypes, it checks IM with isPurchasedIM and ignores "wechatEnterprise".
        ModulePurchasedEnum emailMPEnum = modulePurchasedUtil.isPurchasedEmail(user);//邮件提醒
        boolean auth = ModulePurchasedEnum.isPurchased(emailMPEnum);
        ModulePurchasedEnum smsMPEnum = modulePurchasedUtil.isPurchasedSms(user);//短信提醒
        boolean smsPurchased = ModulePurchasedEnum.isPurchased(smsMPEnum);
        ModulePurchasedEnum mPEnum = modulePurchasedUtil.isPurchasedIM(user);//系统通知
        boolean imPurchased = ModulePurchasedEnum.isPurchased(mPEnum);
        if(auth || smsPurchased || imPurchased){
            return true;
        }
        return false;
    }
}
