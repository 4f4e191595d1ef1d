/*
 * Serves the workflow left-hand menus and their edits, mostly by wrapping each request in a
 * command object and running it through the inherited commandExecutor for the inherited current
 * user. queryFlowMenus builds the tree: a root "requestlist" node whose children are either the
 * user's own menus, plus the common menus, or a subordinate's menus. It then stamps title and
 * disable flags across the tree. queryMainFlowMenus, initLeftMenus and saveLeftMenus all end in
 * queryFlowMenus. Timings collect in a QueryLeftMenuCostDto that is passed down through the calls
 * and logged.
 */
package com.zalmevel.workflow.menu.services.impl;

import com.alibaba.fastjson.JSON;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.workflow.common.dto.MainLeftMenuDto;
import com.zalmevel.workflow.common.dto.QueryLeftMenuCostDto;
import com.zalmevel.workflow.common.entity.list.menu.FlowMenu;
import com.zalmevel.workflow.common.framework.impl.WeaService;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.menu.cmd.CreateFlowMenuCmd;
import com.zalmevel.workflow.menu.cmd.DeleteMenuCmd;
import com.zalmevel.workflow.menu.cmd.GetUserMenuInitCmd;
import com.zalmevel.workflow.menu.cmd.InitFlowMenuCmd;
import com.zalmevel.workflow.menu.cmd.QueryCommonMenuCmd;
import com.zalmevel.workflow.menu.cmd.QuerySubordinateFlowMenuCmd;
import com.zalmevel.workflow.menu.cmd.QueryUserFlowMenuCmd;
import com.zalmevel.workflow.menu.cmd.ResetUserMenuCmd;
import com.zalmevel.workflow.menu.cmd.UpdateFlowMenu4PcCmd;
import com.zalmevel.workflow.menu.cmd.UpdateFlowMenuCmd;
import com.zalmevel.workflow.menu.cmd.UpdateMenuSearchJsonCmd;
import com.zalmevel.workflow.menu.constant.OwnerScope;
import com.zalmevel.workflow.menu.dto.LeftMenuDto;
import com.zalmevel.workflow.menu.entity.builder.FlowMenuBuilder;
import com.zalmevel.workflow.menu.enums.MenuTypeEnum;
import com.zalmevel.workflow.menu.services.MenuService;
import com.zalmevel.workflow.menu.util.FlowMenuUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.TreeSet;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.util.CollectionUtils;

public class MenuServiceImpl extends WeaService implements MenuService {

    private static final Logger logger = LoggerFactory.getLogger(MenuServiceImpl.class);
    /**
     *获取流程菜单
     */
    @Override
    public List<FlowMenu> queryFlowMenus(Map<String, Object> params,Long subordinateId,QueryLeftMenuCostDto costDto,boolean findFirst) {
        long allStart = System.currentTimeMillis();
        List<FlowMenu> flowMenus = new ArrayList<>();
        long superiorStart = System.currentTimeMillis();
        // The superior check runs before the branch test, even when subordinateId is null or is
        // the current user, and its time is always recorded as superiorCost.
        Boolean superior = OrgUtil.isSuperior(user.getUserId(), subordinateId, user.getTenantKey());
        costDto.setSuperiorCost(System.currentTimeMillis() - superiorStart);
        // The own-space branch is taken when no subordinate is given, when the subordinate is the
        // user, or when the user is not that person's superior. Only a real superior viewing
        // someone else reaches the subordinate branch.
        if (subordinateId == null || subordinateId.equals(user.getUserId()) || !superior) {
            long start = System.currentTimeMillis();
            flowMenus.add(
                FlowMenuBuilder.aFlowMenu()
                    .id("requestlist")
                    .icon("Icon-Approval-process-o")
                    .content(SystemEnv.getHtmlLabelName(153885L, user.getLanguageId(), user.getTenantKey(), "流程"))
                    .canSetting(true)
                    .settingApi("/api/workflow/core/menu/queryUserFlowMenus4MainLayout")
                    .settingUpdateApi("/api/workflow/core/menu/updateFlowMenus")
                    .children(this.queryUserFlowMenus(params,costDto,findFirst))
                    .build()
            );
            // userMenusCost covers building the whole root node, including the nested
            // queryUserFlowMenus call and its personal initialisation.
            costDto.setUserMenusCost(System.currentTimeMillis() - start);
            // With findFirst true the common menus are left out, so the result is only the root
            // node.
            if (!findFirst) {
                flowMenus.addAll(this.queryCommonFlowMenus(params,costDto));
            }
        } else {
            logger.info("下属空间菜单获取--subordinateId：{},currentUser：{}", subordinateId, user.getUserId());
            // The subordinate view gets a root node with canSetting false and no setting APIs, and
            // no common menus are added.
            flowMenus.add(
                FlowMenuBuilder.aFlowMenu()
                    .id("requestlist")
                    .icon("Icon-Approval-process-o")
                    .content(SystemEnv.getHtmlLabelName(153885L, user.getLanguageId(), user.getTenantKey(), "流程"))
                    .canSetting(false)
                    .children(this.querySubordinateFlowMenus(params,subordinateId,findFirst))
                    .build()
            );
        }

        //处理构造左侧菜单title和editable属性
        setTitleAnEditAble(flowMenus,subordinateId);
        long allEnd = System.currentTimeMillis();
        costDto.setAllCost(allEnd-allStart);
        logger.info("queryFlowMenus耗时情况:{},用户id:{},用户名称：{}", JSON.toJSONString(costDto), user.getUserId(), user.getUserName());
        return flowMenus;
    }

    @Override
    public MainLeftMenuDto queryMainFlowMenus(Map<String, Object> params) {
        long start = System.currentTimeMillis();
        QueryLeftMenuCostDto costDto = new QueryLeftMenuCostDto();
        MainLeftMenuDto result = new MainLeftMenuDto();
        Object userId = params.get("userId");
        // The userId entry becomes a Long via its string form, so 42 or "42" both give 42L, and a
        // non-numeric value throws NumberFormatException. A missing userId means own-space menus
        // with every node disabled.
        result.setLeftMenus(this.queryFlowMenus(params,userId==null?null:Long.parseLong(String.valueOf(userId)),costDto,false));
        result.setCostDto(costDto);
        result.setShow(true);
        result.setCanSetting(true);
        logger.info("左侧菜单总耗时---{}", System.currentTimeMillis() - start);
        return result;
    }

    @Override
    public MainLeftMenuDto initLeftMenus(String browser) {
        try {
            // A failed reset is logged by message only and then swallowed, so the menus are still
            // queried afterwards.
            this.resetUserMenu4Mobile(user.getUserId());
        } catch (Exception e) {
            logger.error("dev----初始化菜单错误：{}", e.getMessage());
        }
        Map<String,Object> params = new HashMap<>();
        // Passing the user's own id routes queryFlowMenus to the own-space branch and leaves the
        // nodes enabled, because any non-null id sets disable to false.
        params.put("userId",user.getUserId());
        params.put("browser",browser);
        return this.queryMainFlowMenus(params);
    }

    @Override
    public boolean initFlowMenu(OwnerScope ownerScope) {
        return commandExecutor.execute(new InitFlowMenuCmd(ownerScope,user));
    }

    /**
     * Walks the tree depth first and copies content into title on every node. Disable is true
     * exactly when subordinateId is null, whatever the id's value.
     */
    private void setTitleAnEditAble(List<FlowMenu> flowMenus,Long subordinateId) {
        for (FlowMenu flowMenu : flowMenus) {
            flowMenu.setTitle(flowMenu.getContent());
            //是否可编辑
            flowMenu.setDisable(!Optional.ofNullable(subordinateId).isPresent());
            if (!CollectionUtils.isEmpty(flowMenu.getChildren())){
                this.setTitleAnEditAble(flowMenu.getChildren(),subordinateId);
            }
        }
    }

    @Override
    public List<FlowMenu> queryUserFlowMenus(Map<String, Object> params, QueryLeftMenuCostDto costDto,boolean findFirst) {
        // Personal menu initialisation runs on every call before the query, and its boolean result
        // is ignored.
        initFlowMenu(OwnerScope.PERSONAL);
        return commandExecutor.execute(new QueryUserFlowMenuCmd(params,user, costDto,findFirst));
    }

    @Override
    public List<FlowMenu> queryCommonFlowMenus(Map<String, Object> params, QueryLeftMenuCostDto costDto) {
        return commandExecutor.execute(new QueryCommonMenuCmd(params,user, costDto));
    }

    @Override
    public List<FlowMenu> querySubordinateFlowMenus(Map<String, Object> params, Long subordinateId,boolean findFirst) {
        return commandExecutor.execute(new QuerySubordinateFlowMenuCmd(params,user, subordinateId,findFirst));
    }

    @Override
    public Map<String, Object> updateFlowMenu(List<FlowMenu> flowMenuList,Map<String, Object> params) {
        return commandExecutor.execute(new UpdateFlowMenuCmd(params,user, flowMenuList));
    }

    @Override
    public MainLeftMenuDto saveLeftMenus(MainLeftMenuDto mainLeftMenuDto, Long userId, String browser) {
        List<FlowMenu> leftMenus = mainLeftMenuDto.getLeftMenus();
        // Expects at least one left menu and uses only the first one's children. Other top-level
        // menus, such as the common menus, are not saved.
        List<FlowMenu> children = leftMenus.get(0).getChildren();
        for (int i = 0; i <children.size() ; i++) {
            // Order is rewritten from list position, so children received as [A, B, C] are stored
            // with orders 0, 1 and 2.
            children.get(i).setOrder(i);
        }
        try {
            // Empty params are passed to the update. A failure is logged with its stack trace and
            // rethrown, so no requery happens.
            this.updateFlowMenu(children, new HashMap<>());
        } catch (Exception e) {
            logger.error("dev---菜单保存失败:{}", e.getMessage(), e);
            throw e;
        }
        Map<String,Object> params = new HashMap<>();
        params.put("userId",userId);
        params.put("browser",browser);
        // The response is rebuilt from a fresh query rather than taken from the submitted DTO.
        return this.queryMainFlowMenus(params);
    }


    @Override
    public Map<String, Object> createFlowMenu(FlowMenu flowMenu,Map<String, Object> params) {
        // As in queryUserFlowMenus, personal initialisation runs before the create command and its
        // result is ignored.
        initFlowMenu(OwnerScope.PERSONAL);
        return commandExecutor.execute(new CreateFlowMenuCmd(params,user, flowMenu));
    }

    @Override
    public boolean resetUserMenu4Mobile(Long userId) {
        return commandExecutor.execute(new ResetUserMenuCmd(userId,user));
    }

    @Override
    public List<FlowMenu> getInitFlowMenu() {
        List<FlowMenu> result = commandExecutor.execute(new GetUserMenuInitCmd());
        // result goes on to buildParams after filterMenu, and no value is taken from the
        // filterMenu call.
        FlowMenuUtil.filterMenu(result,user);
        QueryLeftMenuCostDto costDto = new QueryLeftMenuCostDto();
        List<FlowMenu> flowMenus = FlowMenuUtil.buildParams(result, costDto, user,false);
        // Drops entries whose type is "smart", "scan" or "home", the new types of SMART, SCAN and
        // CENTER. These match the three constants that FlowSystemMenuEnum.getSystemFlowMenu skips.
        flowMenus = flowMenus.stream().filter(item ->
            !Arrays.asList(MenuTypeEnum.SMART.getNewType(),MenuTypeEnum.SCAN.getNewType(),MenuTypeEnum.CENTER.getNewType()).contains(item.getMenuType())
        ).collect(Collectors.toList());
        // 按菜单类型与targetId去重
        flowMenus = flowMenus.stream().collect(Collectors
            .collectingAndThen(Collectors
                    .toCollection(() -> new TreeSet<>(Comparator.comparing(item -> item.getMenuType() + item.getTargetId()))),
                ArrayList::new));
        // The TreeSet step keeps the first item for each menuType+targetId string. For example,
        // two "all" menus with targetId 5 share the key "all5", so only the earlier one survives.
        // That step also leaves the list in key order, which this stable sort by order preserves
        // among equal orders.
        flowMenus.sort(Comparator.comparing(FlowMenu::getOrder));
        return flowMenus;
    }

    @Override
    public Map<String, Object> updateFlowMenu4Pc(List<LeftMenuDto> menuDtoList,Map<String, Object> params) {
        return commandExecutor.execute(new UpdateFlowMenu4PcCmd(menuDtoList, user,params));
    }

    @Override
    public boolean deleteFlowMenu(Long targetId) {
        return commandExecutor.execute(new DeleteMenuCmd(targetId, user));
    }

    @Override
    public boolean updateSearchJsonByTargetId(Long targetId, String searchJson) {
        // Delegates to UpdateMenuSearchJsonCmd with the current user; searchJson is passed through
        // here without being parsed.
        return commandExecutor.execute(new UpdateMenuSearchJsonCmd(targetId, searchJson, user));
    }

}
