/*
 * Exposes workflow menu endpoints for querying, saving, initialising, creating, updating and
 * deleting a user's menus. Each handler looks up MenuServiceImpl bound to the current user through
 * ServiceUtil.getService with initUser(), passes the request data to one service method and
 * returns its result. Apart from the static logger, no state is kept between requests. Most
 * handlers wrap the result in WeaResult.success and turn any exception into WeaResult.fail
 * carrying the message. The two handlers that return a "leftMenus" map report failure inside that
 * map instead, and resetUserMenu4Mobile and deleteFlowMenu catch nothing, so their exceptions
 * propagate.
 */
package com.zalmevel.workflow.menu.controller;

import com.zalmevel.common.base.entity.result.WeaResult;
import com.zalmevel.contentmoderation.annotation.WeaSensitiveScan;
import com.zalmevel.workflow.common.dto.MainLeftMenuDto;
import com.zalmevel.workflow.common.dto.QueryLeftMenuCostDto;
import com.zalmevel.workflow.common.entity.list.menu.FlowMenu;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.util.ServiceUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.menu.dto.LeftMenuDto;
import com.zalmevel.workflow.menu.services.impl.MenuServiceImpl;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

/**
 * Every handler path below is reachable under each of these five prefixes; no handler reads the
 * module and childmodule path segments.
 */
@RestController
@RequestMapping({"/api/workflow/list/menu","/api/app/workflow/list/menu",
        "/api/{module}/workflow/list/menu",
        "/api/{module}/{childmodule}/workflow/list/menu","/api/workflow/list/leftMenu"})
@Api("流程菜单接口")
public class MenuAction {


    private static Logger logger = LoggerFactory.getLogger(MenuAction.class);

    // The subordinateId is null when the path without it is used, and the service gets false as
    // its last argument, where getDirectFlowMenu passes true.
    @RequestMapping({"/queryFlowMenus","/queryFlowMenus/{subordinateId}"})
    @ApiOperation("获取流程menu接口")
    public WeaResult<List<FlowMenu>> queryFlowMenus(@RequestParam(required = false) Map<String, Object> params, @PathVariable(required = false) Long subordinateId){
        try {
            // A new cost DTO is created for each request and handed to the service; it is not
            // returned to the caller.
            QueryLeftMenuCostDto costDto = new QueryLeftMenuCostDto();
            return WeaResult.success((ServiceUtil.getService(MenuServiceImpl.class, initUser()).queryFlowMenus(params,subordinateId,costDto,false)));
        } catch (Exception e) {
            return WeaResult.fail(e.getMessage(),e);
        }
    }

    @RequestMapping({"/getDirectFlowMenu","/getDirectFlowMenu/{subordinateId}"})
    @ApiOperation("获取审批的第一个路径")
    public WeaResult<FlowMenu> getDirectFlowMenu(@RequestParam(required = false) Map<String, Object> params, @PathVariable(required = false) Long subordinateId){
        try {
            QueryLeftMenuCostDto costDto = new QueryLeftMenuCostDto();
            // An empty result list makes get(0) throw, which the catch below turns into a failed
            // WeaResult.
            List<FlowMenu> flowMenus = (ServiceUtil.getService(MenuServiceImpl.class, initUser()).queryFlowMenus(params,subordinateId,costDto,true));
             return WeaResult.success(flowMenus.get(0).getChildren().stream()
                    .filter(item -> 1==item.getMenuStatus())
                    .filter(item -> !"home".equals(item.getMenuType()) && !"scan".equals(item.getMenuType())
                    ).findFirst().orElse(new FlowMenu()));
        } catch (Exception e) {
            return WeaResult.fail(e.getMessage(),e);
        }
    }

    // This overload takes only the parameter map and calls queryMainFlowMenus rather than
    // queryFlowMenus.
    @GetMapping("/queryLeftMenus")
    @ApiOperation("获取流程menu接口给主框架")
    public WeaResult<MainLeftMenuDto> queryFlowMenus(@RequestParam Map<String, Object> params){
        try {
            long start = System.currentTimeMillis();
            WeaResult<MainLeftMenuDto> success = WeaResult.success((ServiceUtil.getService(MenuServiceImpl.class, initUser()).queryMainFlowMenus(params)));
            // The elapsed time is logged only when the service call succeeds; an exception skips
            // this line.
            logger.info("左侧菜单总耗时action---{}",System.currentTimeMillis()-start);
            return success;
        } catch (Exception e) {
            return WeaResult.fail(e.getMessage(),e);
        }
    }

    // The userId is null when the path without it is used, and browser is a required query
    // parameter passed to the service together with the body.
    @PostMapping({"/saveLeftMenus","/saveLeftMenus/{userId}"})
    @ApiOperation("修改流程menu接口给主框架")
    public WeaResult<MainLeftMenuDto> saveLeftMenus(@PathVariable(value = "userId",required = false) Long userId,@RequestParam("browser") String browser, @RequestBody MainLeftMenuDto mainLeftMenuDto){
        try {
            return WeaResult.success((ServiceUtil.getService(MenuServiceImpl.class, initUser()).saveLeftMenus(mainLeftMenuDto,userId,browser)));
        } catch (Exception e) {
            return WeaResult.fail(e.getMessage(),e);
        }
    }
    @GetMapping("/initLeftMenus")
    @ApiOperation("修改流程menu接口给主框架")
    public WeaResult<MainLeftMenuDto> initLeftMenus(@RequestParam(value = "browser",required = false) String browser){
        try {
            return WeaResult.success((ServiceUtil.getService(MenuServiceImpl.class, initUser()).initLeftMenus(browser)));
        } catch (Exception e) {
            return WeaResult.fail(e.getMessage(),e);
        }
    }

    @RequestMapping("/queryUserFlowMenus4MainLayout")
    @ApiOperation("获取用户审批菜单接口（按照主框架格式返回）")
    public Map<String,Object> queryUserFlowMenus4MainLayout(@RequestParam(required = false) Map<String, Object> params){
        try {
            QueryLeftMenuCostDto costDto = new QueryLeftMenuCostDto();
            // Returns a raw map instead of a WeaResult.
            return Collections.singletonMap("leftMenus", (ServiceUtil.getService(MenuServiceImpl.class, initUser()).queryUserFlowMenus(params,costDto,false)));
        } catch (Exception e) {
            // Any exception yields an empty list under the same key with nothing logged, so a
            // caller sees the same shape as a user with no menus.
            return  Collections.singletonMap("leftMenus",new ArrayList<>());
        }
    }


    @RequestMapping("/queryUserFlowMenus")
    @ApiOperation("获取用户审批菜单接口")
    public WeaResult<List<FlowMenu>> queryUserFlowMenus(@RequestParam(required = false) Map<String, Object> params){
        try {
            QueryLeftMenuCostDto costDto = new QueryLeftMenuCostDto();
            return WeaResult.success((ServiceUtil.getService(MenuServiceImpl.class, initUser()).queryUserFlowMenus(params,costDto,false)));
        } catch (Exception e) {
            return WeaResult.fail(e.getMessage(),e);
        }
    }

    @PostMapping("/updateFlowMenus")
    @ApiOperation("获取流程menu接口")
    public WeaResult<Object> updateFlowMenus(@RequestBody List<LeftMenuDto> menuDtoList ){
        try {
            // The second argument to updateFlowMenu4Pc is always null from this endpoint.
            return WeaResult.success((ServiceUtil.getService(MenuServiceImpl.class, initUser()).updateFlowMenu4Pc(menuDtoList,null)));
        } catch (Exception e) {
            return WeaResult.fail(e.getMessage(),e);
        }
    }

    @PostMapping("/updateFlowMenus4Mobile")
    @ApiOperation("移动端修改流程菜单接口")
    public WeaResult<Object> updateFlowMenus4Mobile(@RequestBody List<FlowMenu> flowMenus ){
        try {
            // Takes FlowMenu objects rather than LeftMenuDto and calls updateFlowMenu, again with
            // a null second argument.
            return WeaResult.success((ServiceUtil.getService(MenuServiceImpl.class, initUser()).updateFlowMenu(flowMenus,null)));
        } catch (Exception e) {
            return WeaResult.fail(e.getMessage(),e);
        }
    }
    @PostMapping("/updateFlowMenus4Pc")
    @ApiOperation("PC端修改流程菜单接口")
    public WeaResult<Object> updateFlowMenus4Pc(@RequestBody FlowMenu flowMenu ){
        try {
            // Only targetId and searchJson are read from the posted menu; any other fields in the
            // body are ignored.
            return WeaResult.success((ServiceUtil.getService(MenuServiceImpl.class, initUser()).updateSearchJsonByTargetId(flowMenu.getTargetId() ,flowMenu.getSearchJson())));
        } catch (Exception e) {
            return WeaResult.fail(e.getMessage(),e);
        }
    }

    // Reads the current user on every call, so each request's service is bound to whoever made
    // that request.
    private static WeaUser initUser(){
        return OrgUtil.getCurrentUser();
    }


    @RequestMapping("/insertFlowMenus")
    @ApiOperation("获取流程menu接口")
    @WeaSensitiveScan(scan = false)
    public WeaResult<Object> insertFlowMenus(@RequestBody FlowMenu flowMenu, @RequestParam(required = false) Map<String, Object> params){
        try {
            return WeaResult.success(ServiceUtil.getService(MenuServiceImpl.class, initUser()).createFlowMenu(flowMenu, params));
        } catch (Exception e) {
            return WeaResult.fail(e.getMessage(),e);
        }
    }


    @GetMapping("/getInitFlowMenu")
    @ApiOperation("获取初始化用户流程菜单")
    public Map<String,Object> getInitFlowMenu(){
        try {
            return  Collections.singletonMap("leftMenus", ServiceUtil.getService(MenuServiceImpl.class, initUser()).getInitFlowMenu());
        } catch (Exception e) {
            logger.error("获取初始化用户流程菜单失败e:{}",e);
            // On failure the "leftMenus" value is the exception message string rather than a menu
            // list, so its type depends on whether the call succeeded.
            return  Collections.singletonMap("leftMenus",e.getMessage());
        }
    }

    @PostMapping("/resetUserMenu4Mobile")
    @ApiOperation("初始化用户流程菜单")
    public WeaResult resetUserMenu4Mobile(){
        // There is no try/catch here, so a service exception propagates instead of becoming
        // WeaResult.fail.
        return WeaResult.success((ServiceUtil.getService(MenuServiceImpl.class, initUser()).resetUserMenu4Mobile(null)));
    }


    @PostMapping("/deleteFlowMenu/{targetId}")
    @ApiOperation("根据targetId删除菜单")
    public WeaResult deleteFlowMenu(@PathVariable("targetId") Long targetId){
        // The targetId path variable is required, and like resetUserMenu4Mobile this handler lets
        // exceptions propagate.
        return WeaResult.success((ServiceUtil.getService(MenuServiceImpl.class, initUser()).deleteFlowMenu(targetId)));
    }


}
