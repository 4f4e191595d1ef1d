/*
 * Holds static, process-wide configuration of which form-card items and special cards apply to
 * each module. Default item lists and card flags are set in the static initializer.
 * controlModuleCfg, hideOperMenu, showOperMenu and showCard add or change a module's entries, and
 * getCfg and getCardCfg merge the defaults with that module's entries into a fresh map on every
 * read. Writers are synchronized on the class; readers are not and depend on the ConcurrentHashMap
 * fields. The menu methods only act once controlModuleCfg has set both menu-set cards for the
 * module, and the remove methods make later reads fall back to the defaults.
 */
package com.zalmevel.workflow.pathdef.global.util;

import com.zalmevel.workflow.common.constant.ModuleType;
import com.zalmevel.workflow.common.constant.pathdef.FormCardEnum;
import com.zalmevel.workflow.common.constant.pathdef.pathnode.WfpMenuType;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Function;
import java.util.stream.Collectors;

import org.apache.commons.lang3.ArrayUtils;

public class LayoutFormFiterConfig {
    /**
     * Item arrays that apply to every module; getCfg puts these before any module-specific items
     * for the same card.
     */
    private static Map<FormCardEnum,String[]> defaultCfg =new ConcurrentHashMap<>();

    /**
     * Per-module item arrays, built up by controlModuleCfg and edited in place by hideOperMenu and
     * showOperMenu.
     */
    private static Map<ModuleType,Map<FormCardEnum,String[]>> moduleCfg =new ConcurrentHashMap<>();

    /**
     * Card flags that apply to every module; a module's entry in cusCardCfg for the same card
     * overrides these.
     */
    private static Map<FormCardEnum, Boolean> defaultCardCfg = new ConcurrentHashMap<>();

    /**
     * Per-module card flags; showCard only ever writes true here.
     */
    private static Map<ModuleType, Map<FormCardEnum, Boolean>> cusCardCfg = new ConcurrentHashMap<>();

    static {
        defaultCfg.put(FormCardEnum.BASESET_BASEINFO,  new String[]{"formType"});
        defaultCfg.put(FormCardEnum.BASESET_SHAR,      new String[]{"enableShare"});
        defaultCfg.put(FormCardEnum.FUNSET_BASEEXT,    new String[]{"enableComm", "allowMobileLayout"});
        defaultCfg.put(FormCardEnum.APPLY_SET_VIEWUNDERTODO,  new String[]{"viewDirectUnderTodo"});
        defaultCardCfg.put(FormCardEnum.FUNSET_FORMLOG, false);
        defaultCardCfg.put(FormCardEnum.BASESET_STAGE_CONFIG, true);
    }


    /**
     * 自定义模块
     * 注意  新配置追加到已有配置上
     * @param moduleType
     * @param formCardEnum
     * @param items
     */
    public static synchronized void controlModuleCfg(ModuleType moduleType,FormCardEnum formCardEnum,String[] items){
        // A fresh map is used only when the module has no entry yet; otherwise the module's
        // existing map is modified and put back.
        Map<FormCardEnum,String[]> totalCfg = new ConcurrentHashMap<>();
        if(moduleCfg.containsKey(moduleType)){
            totalCfg =  moduleCfg.get(moduleType);
        }
        List<String> itemsList = new ArrayList<> ();
        itemsList.addAll(java.util.Arrays.asList(items));
        // New items go first and older items follow, with duplicates kept, so adding {"b"} after
        // {"a"} stores {"b","a"}.
        if(totalCfg.containsKey(formCardEnum)){
            String[] oldItems =  totalCfg.get(formCardEnum);
            itemsList.addAll(java.util.Arrays.asList(oldItems));
        }
        totalCfg.put(formCardEnum,itemsList.toArray(new String[itemsList.size()]));
        moduleCfg.put(moduleType,totalCfg);
    }

    public static void removeModuleCfgByModule(ModuleType moduleType) {
        moduleCfg.remove(moduleType);
    }

    public static void removeCusCardCfgByModule(ModuleType moduleType) {
        cusCardCfg.remove(moduleType);
    }

    /**
     * 隐藏按钮
     */
    public synchronized static void hideOperMenu(ModuleType moduleType, List<WfpMenuType> hideMenus){
        Map<FormCardEnum, String[]> menuModuleCfg = moduleCfg.get(moduleType);
        if (menuModuleCfg == null) {
            return;
        }
        String[] topMenuHide = menuModuleCfg.get(FormCardEnum.NODESET_TOPMENU_SET);
        String[] moreMenuHide = menuModuleCfg.get(FormCardEnum.NODESET_MOREMENU_SET);
        // Both menu lists must already exist for the module; otherwise the call returns and
        // nothing is recorded as hidden.
        if(topMenuHide == null || moreMenuHide== null){
            return;
        }
        // Merging through sets drops duplicates, so the stored arrays have no repeats and an
        // unspecified order.
        Set<String> hideMenuList = hideMenus.stream().map(WfpMenuType::getType).collect(Collectors.toSet());
        Set<String> topMenuHideList = new HashSet<>(Arrays.asList(topMenuHide));
        Set<String> moreMenuHideList = new HashSet<>(Arrays.asList(moreMenuHide));
        topMenuHideList.addAll(hideMenuList);
        moreMenuHideList.addAll(hideMenuList);
        menuModuleCfg.put(FormCardEnum.NODESET_TOPMENU_SET, topMenuHideList.toArray(new String[0]));
        menuModuleCfg.put(FormCardEnum.NODESET_MOREMENU_SET, moreMenuHideList.toArray(new String[0]));
    }

    /**
     * 显示按钮
     */
    public synchronized static void showOperMenu(ModuleType moduleType, List<WfpMenuType> showMenus){
        Map<FormCardEnum, String[]> menuModuleCfg = moduleCfg.get(moduleType);
        if(menuModuleCfg == null){
            return;
        }
        String[] topMenuHide = menuModuleCfg.get(FormCardEnum.NODESET_TOPMENU_SET);
        String[] moreMenuHide = menuModuleCfg.get(FormCardEnum.NODESET_MOREMENU_SET);
        if(topMenuHide == null ||  moreMenuHide == null){
            return;
        }
        // Collectors.toMap throws IllegalStateException if two entries in showMenus share the same
        // type.
        Map<String, WfpMenuType> showMenusMap = showMenus.stream().collect(Collectors.toMap(WfpMenuType::getType, Function.identity()));
        //从隐藏列表中去掉要显示的按钮
        List<String> topMenuHideList = Arrays.asList(topMenuHide);
        List<String> moreMenuHideList = Arrays.asList(moreMenuHide);
        // The order of the remaining hidden items is kept, and requested menus that were never
        // hidden are simply ignored.
        topMenuHideList = topMenuHideList.stream().filter(item -> !showMenusMap.containsKey(item)).collect(Collectors.toList());
        moreMenuHideList = moreMenuHideList.stream().filter(item -> !showMenusMap.containsKey(item)).collect(Collectors.toList());
        menuModuleCfg.put(FormCardEnum.NODESET_TOPMENU_SET, topMenuHideList.toArray(new String[0]));
        menuModuleCfg.put(FormCardEnum.NODESET_MOREMENU_SET, moreMenuHideList.toArray(new String[0]));
    }


    /**
     * 获取模块的配置
     * @param moduleType
     * @return
     */
    public static Map<FormCardEnum,String[]> getCfg(ModuleType moduleType){
        // A new map is built on each call, so adding or removing keys in the result leaves the
        // stored maps unchanged.
        Map<FormCardEnum,String[]> totalCfg = new ConcurrentHashMap<>();
        //对应默认的配置
        totalCfg.putAll(defaultCfg);
        if(moduleCfg.containsKey(moduleType)){
            Map<FormCardEnum,String[]> formCardEnumMap =  moduleCfg.get(moduleType);
            for(FormCardEnum key :formCardEnumMap.keySet() ){
                String[] cusValue = formCardEnumMap.get(key);
                // For a card present in both maps, the default items come first: default
                // {"formType"} plus module {"x"} gives {"formType","x"}.
                if(totalCfg.containsKey(key)){
                    String[] oldValue = totalCfg.get(key);
                    String[] newValue = ArrayUtils.addAll(oldValue, cusValue);
                    totalCfg.put(key,newValue);
                }else{
                    totalCfg.put(key,cusValue);
                }
            }
        }
        return totalCfg;
    }

    /**
     * 获取各个模块一些特殊卡片的配置
     * @param moduleType
     * @return
     */
    public static Map<FormCardEnum, Boolean> getCardCfg(ModuleType moduleType) {
        // Module flags are put after the defaults so they win; showCard on FUNSET_FORMLOG turns
        // its default false into true.
        Map<FormCardEnum, Boolean> totalCardCfg = new ConcurrentHashMap<>();
        totalCardCfg.putAll(defaultCardCfg);
        if(cusCardCfg.containsKey(moduleType)){
            totalCardCfg.putAll(cusCardCfg.get(moduleType));
        }
        return totalCardCfg;
    }

    /**
     * 显示卡片
     * @param moduleType
     * @param formCardEnum
     */
    public synchronized static void showCard(ModuleType moduleType, FormCardEnum formCardEnum){
        Map<FormCardEnum,Boolean> newCusCardCfg = new ConcurrentHashMap<>();
        if(cusCardCfg.containsKey(moduleType)){
            newCusCardCfg = cusCardCfg.get(moduleType);
        }
        // No method sets a flag back to false; a flag written here stays until
        // removeCusCardCfgByModule drops the module's whole map.
        newCusCardCfg.put(formCardEnum,true);
        cusCardCfg.put(moduleType,newCusCardCfg);
    }

    /**
     * 批量显示卡片
     * @param moduleType
     * @param formCardEnums
     */
    public synchronized static void batchShowCards(ModuleType moduleType, List<FormCardEnum> formCardEnums){
        // Each showCard call re-enters the class lock already held here, so the whole batch is
        // applied without other writers interleaving.
        for(FormCardEnum formCardEnum : formCardEnums){
            showCard(moduleType, formCardEnum);
        }
    }

}
