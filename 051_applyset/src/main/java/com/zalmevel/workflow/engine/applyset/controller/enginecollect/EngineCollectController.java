/*
 * Returns the engine aggregation settings menu as a list of EngineCollectTreeNode that the service
 * builds for the current user. Unlike the applyset controllers, it makes no PathAuthUtil menu
 * check. It is also mapped under a single path with no {module} variants.
 */
package com.zalmevel.workflow.engine.applyset.controller.enginecollect;

import com.zalmevel.common.authority.annotation.WeaPermission;
import com.zalmevel.common.base.entity.result.WeaResult;
import com.zalmevel.workflow.common.entity.pathdef.enginecollect.EngineCollectTreeNode;
import com.zalmevel.workflow.common.framework.util.ServiceUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.engine.applyset.service.EngineCollectConfigService;
import com.zalmevel.workflow.engine.applyset.service.impl.EngineCollectConfigServiceImpl;

import io.swagger.annotations.Api;

import java.util.List;

import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@WeaPermission(publicPermission = true)
@Api("流程引擎聚合sdk模块设置菜单")
@RequestMapping(value = "/api/bs/workflow/pathdef/enginecollect/engineconfig")
public class EngineCollectController {

    @GetMapping("/getEngineCollectConfig")
    WeaResult<List<EngineCollectTreeNode>> getSdkModuleSetMenu() {
        // The current user is fetched twice: once inside getService for the lookup and once here
        // as the argument the service uses to build the tree.
        return WeaResult.success( getService().getEngineCollectConfigInfo(OrgUtil.getCurrentUser()));
    }

    private EngineCollectConfigService getService() {
        // Resolves the service implementation through ServiceUtil for the current user; the cast
        // narrows it to the interface.
        return (EngineCollectConfigService) ServiceUtil.getService(EngineCollectConfigServiceImpl.class,
                OrgUtil.getCurrentUser());
    }
}
