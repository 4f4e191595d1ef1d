/*
 * Defines each mobile workflow menu with its code, group, parent code, label id and description,
 * and turns a permitted subset into the nested group and item tree sent to the client. Top-level
 * menus use the empty parent id, while sub-menus point at PERSONAL_SETTING or SYSTEM_SETTING by
 * menu code, which works because those constants are declared earlier. getAppMenuGroupList walks
 * one level of groups and asks getChildMenu for each menu's children within the permitted list. It
 * recurses on those children and uses getHasChildMenuList to drop parent menus that end up with no
 * children. A shared AtomicInteger caps the total number of recursive calls.
 */
package com.zalmevel.workflow.common.constant.appmenu;

import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.workflow.common.entity.appmenu.WorkflowAppMenuGroupEntity;
import com.zalmevel.workflow.common.entity.appmenu.WorkflowAppMenuItemEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.util.DataTransUtil;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.util.CollectionUtils;
import org.springframework.util.StringUtils;

/**
 * 移动端菜单-枚举
 */
public enum WorkflowAppMenuEnum {

    //---------------常用-------------------------
    SMART_APPROVAL("smartProcess",WorkflowAppMenuConstant.group_common, WorkflowAppMenuConstant.first_parentId,  136580 , "智能审批"),
    AGENT("DelegationSettings", WorkflowAppMenuConstant.group_common, WorkflowAppMenuConstant.first_parentId, 102869 , "流程委托"),
    SUPERVISE("ApprovalSupervise", WorkflowAppMenuConstant.group_common, WorkflowAppMenuConstant.first_parentId, 96214 , "流程督办"),
    MONITOR("ApprovalIntervention", WorkflowAppMenuConstant.group_common, WorkflowAppMenuConstant.first_parentId, 56905 , "流程监控"),
    RECYCLE_BIN("RecycleBin", WorkflowAppMenuConstant.group_common, WorkflowAppMenuConstant.first_parentId, 56908  , "回收站"),
    PERSONAL_SETTING("personalSet", WorkflowAppMenuConstant.group_setting, WorkflowAppMenuConstant.first_parentId, 62868  , "个人设置"),
    SYSTEM_SETTING("systemSet", WorkflowAppMenuConstant.group_setting, WorkflowAppMenuConstant.first_parentId, 62869  , "系统设置"),
    HELP("ApprovalFunIntroduction", WorkflowAppMenuConstant.group_help, WorkflowAppMenuConstant.first_parentId, 152477  , "帮助中心"),

    //---------------个人设置子菜单-------------------------
    QUICK_BTN_SET("quickBtn", WorkflowAppMenuConstant.group_common, PERSONAL_SETTING.getMenuCode(), 241145 , "快捷按钮设置"),
    CUSTOM_MENU_SET("cusMenuSet", WorkflowAppMenuConstant.group_common, PERSONAL_SETTING.getMenuCode(), 65438 , "自定义菜单设置"),
    BATCH_SUBMIT_SET("batchSubmitSet", WorkflowAppMenuConstant.group_common, PERSONAL_SETTING.getMenuCode(), 56315 , "批量提交设置"),
    CONTINUE_APPROVAL_SET("continuousHandleSet", WorkflowAppMenuConstant.group_common, PERSONAL_SETTING.getMenuCode(), 243214 , "连续处理设置"),

    //---------------系统设置子菜单-------------------------
    //--->流程设置
    WF_MANAGER("ApprovalManagement", WorkflowAppMenuConstant.group_wfmanager, SYSTEM_SETTING.getMenuCode(), 55784 , "工作流管理"),
    EXCEPTION_SET("ProcessException", WorkflowAppMenuConstant.group_other_set, SYSTEM_SETTING.getMenuCode(), 56906 , "流程异常处理"),
    MSG_SENDER_SET("ApprovalReminderSender", WorkflowAppMenuConstant.group_other_set, SYSTEM_SETTING.getMenuCode(), 56907 , "流程消息发送者设置"),
    REMIND_WAY_SET("ApprovalReminderMode", WorkflowAppMenuConstant.group_other_set, SYSTEM_SETTING.getMenuCode(), 13220 , "流程提醒方式设置");

    /**
     * Used both as the item id sent to the client and as the value that sub-menus store in
     * parentId.
     */
    private String menuCode;
    /**
     * Key under which getChildMenu groups sibling menus; groups come out in the order their first
     * member is met.
     */
    private String groupId;
    //父级菜单code
    private String parentId;

    /**
     * Passed with the user's language id and tenant key to SystemEnv.getHtmlLabelName to build the
     * item text.
     */
    private long labelId;

    /**
     * Also handed to SystemEnv.getHtmlLabelName alongside the label id; the constants above give
     * Chinese text here.
     */
    private String desc;

    private static final Logger logger = LoggerFactory.getLogger(WorkflowAppMenuEnum.class);


    WorkflowAppMenuEnum(String menuCode, String groupId, String parentId, long labelId, String desc){
        this.menuCode = menuCode;
        this.groupId = groupId;
        this.parentId = parentId;
        this.labelId = labelId;
        this.desc = desc;
    }

    public String getMenuCode() {
        return menuCode;
    }

    public String getGroupId() {
        return groupId;
    }

    public String getParentId() {
        return parentId;
    }

    public long getLabelId(){
        return labelId;
    }

    public String getDesc() {
        return desc;
    }

    /**
     * Discription： 通过分组和父级菜单，获取有权限的菜单code,返回给前端
     * @param appMenuGroupMap 有权限的菜单的第一层级
     * @param allMenuList 所有的权限菜单，主要用于递归获取子菜单
     * @param recursionTimes 获取菜单time的递归次数，声明在递归方法外一次
     * @param user 用户
     * @param menuOtherParams 各菜单的其他参数（key：菜单code）
     * @return 菜单分组列表
     */
    public static List<WorkflowAppMenuGroupEntity> getAppMenuGroupList(LinkedHashMap<String, List<WorkflowAppMenuEnum>> appMenuGroupMap,
                                                                           List<WorkflowAppMenuEnum> allMenuList,
                                                                       AtomicInteger recursionTimes,
                                                                       WeaUser user,
                                                                       Map<String, Map<String, Object>> menuOtherParams) {
        // Builds one group entity per non-empty entry of appMenuGroupMap, in the map's key order;
        // appMenuGroupMap, allMenuList and menuOtherParams must be non-null.
        List<WorkflowAppMenuGroupEntity> appMenuGroupList = new ArrayList<>();

        //因为涉及到递归，可以生成本级含子级菜单的集合源，存储起来
        List<String> hasChildMenuList = WorkflowAppMenuEnum.getHasChildMenuList();

        // The counter is shared by the whole recursion and is checked before it is raised, so it
        // limits total calls, not depth. Starting from 0, calls that see 0 through 50 run (51 in
        // all) and the next one returns an empty list. Every visited menu costs one call, leaf or
        // not.
        if(recursionTimes.get() > 50 ){

            logger.error("获取移动端菜单，递归次数超过50，强制结束");
            return appMenuGroupList;
        }
        // Raised before the loop so the nested calls made for this level's menus see the new
        // count.
        recursionTimes.incrementAndGet();
        //遍历分组信息
        for(String groupId : appMenuGroupMap.keySet()){

            //该分组下，有权限的菜单列表
            List<WorkflowAppMenuEnum> appMenuEnumList = appMenuGroupMap.get(groupId);
            // Only guards entries from the caller; maps built by getChildMenu never hold an empty
            // list, since groupingBy creates a key only for an item that exists.
            if(CollectionUtils.isEmpty(appMenuEnumList)){
                continue;
            }
            List<WorkflowAppMenuItemEntity> appMenuItemList = new ArrayList<>();

            //遍历获取子菜单，放入到父级菜单的child中
            for(WorkflowAppMenuEnum appMenuEnum : appMenuEnumList){
                // Recurses for every menu; for a leaf the child map is empty, so the nested call
                // skips its loop and returns an empty list.
                List<WorkflowAppMenuGroupEntity> childAppMenuGroupList = WorkflowAppMenuEnum.getAppMenuGroupList(getChildMenu(allMenuList, appMenuEnum.getMenuCode()),  allMenuList, recursionTimes, user, menuOtherParams);

                //本级菜单无子级菜单，或有子级菜单且子级菜单不为空时才加入
                if(!hasChildMenuList.contains(appMenuEnum.getMenuCode()) || (hasChildMenuList.contains(appMenuEnum.getMenuCode()) && !CollectionUtils.isEmpty(childAppMenuGroupList))){
                    // A menu that is the parent of some constant is kept only if its nested call
                    // returned at least one group. Example: if allMenuList holds none of
                    // PERSONAL_SETTING's four sub-menus, getChildMenu yields an empty map, the
                    // nested list is empty and the menu is dropped. With QUICK_BTN_SET permitted,
                    // it gets one common group and stays.
                    WorkflowAppMenuItemEntity appMenuItem = new WorkflowAppMenuItemEntity();
                    appMenuItem.setId(appMenuEnum.getMenuCode());
                    // user must be non-null here; the text comes from the label id, the user's
                    // language id and tenant key, and the enum description.
                    appMenuItem.setContent(SystemEnv.getHtmlLabelName(appMenuEnum.getLabelId(), user.getLanguageId(), user.getTenantKey(), appMenuEnum.getDesc()));

                    appMenuItem.setChild(childAppMenuGroupList);
                    // A menu code with no entry in menuOtherParams gets null as its other params.
                    appMenuItem.setOtherParams(menuOtherParams.get(appMenuEnum.getMenuCode()));
                    appMenuItemList.add(appMenuItem);
                }
            }

            //注意移动端对于group，不做是否为空判断

            WorkflowAppMenuGroupEntity appMenuGroup = new WorkflowAppMenuGroupEntity();
            // An empty item list still yields a group here, and that group counts as a non-empty
            // child list for the parent check in the calling level.
            appMenuGroup.setMenuList(appMenuItemList);
            appMenuGroup.setGroupId(groupId);
            appMenuGroupList.add(appMenuGroup);
        }

        return appMenuGroupList;
    }

    /**
     * Discription： 获取子菜单（key：分组id，value：对应子级菜单）
     * @param menuList 菜单列表
     * @param parentId 父级菜单code
     * @return 按分组归类的子级菜单
     */
    public static LinkedHashMap<String, List<WorkflowAppMenuEnum>> getChildMenu(List<WorkflowAppMenuEnum> menuList, String parentId) {
        // Keeps the menus whose parentId equals the given parentId after both pass through
        // DataTransUtil.null2String, in menuList order.
        List<WorkflowAppMenuEnum> childMenuList = menuList.stream().filter(item -> DataTransUtil.null2String(parentId).equals(DataTransUtil.null2String(item.getParentId()))).collect(Collectors.toList());
        // A LinkedHashMap keeps groups in first-appearance order, and members keep their list
        // order. Example: with all constants and parentId systemSet, the result is {wfmanager:
        // [WF_MANAGER], other_set: [EXCEPTION_SET, MSG_SENDER_SET, REMIND_WAY_SET]}.
        return childMenuList.stream().collect(Collectors.groupingBy(WorkflowAppMenuEnum::getGroupId, LinkedHashMap::new, Collectors.toList()));
    }

    /**
     * Discription： 获取后台存在的含子级的菜单集合
     * @return 含子级菜单的菜单code列表
     */
    public static List<String> getHasChildMenuList(){
        // Built from every constant rather than from the permitted list, so a menu counts as a
        // parent even when none of its sub-menus is permitted to the user.
        List<String> results = new ArrayList<>();
        Stream.of(WorkflowAppMenuEnum.values()).forEach(child -> {
            // Spring's StringUtils.isEmpty treats null and the empty string as empty, so top-level
            // menus add nothing.
            if(StringUtils.isEmpty(child.getParentId())){
                return;
            }
            results.add(child.getParentId());
        });
        // Each sub-menu adds its parent's code, so duplicates are removed; with the current
        // constants the result is [personalSet, systemSet].
        return results.stream().distinct().collect(Collectors.toList());
    }
}
