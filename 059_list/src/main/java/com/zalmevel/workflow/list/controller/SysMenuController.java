/*
 * A single GET endpoint returns every menu of the workflow application type. The class-level
 * WeaPermission marks it with public permission, and the menu service is resolved per call for the
 * current user.
 */
package com.zalmevel.workflow.list.controller;

import com.zalmevel.common.authority.annotation.WeaPermission;
import com.zalmevel.common.base.entity.result.WeaResult;
import com.zalmevel.cusapp.entity.CusAppMenu;
import com.zalmevel.workflow.common.constant.list.munu.WflMenuAppTypeEnum;
import com.zalmevel.workflow.common.framework.util.ServiceUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.sysmenu.service.impl.SysMenuServiceImpl;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@WeaPermission(publicPermission = true)
@Api("审批列表菜单相关接口")
public class SysMenuController {
    private static final Logger logger = LoggerFactory.getLogger(SysMenuController.class);

    @ApiOperation("获取全部菜单")
    @GetMapping("/getAllMenu")
    public WeaResult<List<CusAppMenu>> getAllMenu(){
        try{
            // Casting through Object lets the lookup result be cast to the concrete implementation
            // class whatever getService declares; a wrong runtime type would throw
            // ClassCastException, which is caught below.
            SysMenuServiceImpl sysMenuService = (SysMenuServiceImpl) (Object) ServiceUtil.getService(SysMenuServiceImpl.class, OrgUtil.getCurrentUser());
            return WeaResult.success(sysMenuService.getAllMenu(WflMenuAppTypeEnum.WORKFLOW));
        }catch (Exception e){
            // The exception is not logged here; only its message reaches the caller.
            return WeaResult.fail(e.getMessage());
        }
    }

}
