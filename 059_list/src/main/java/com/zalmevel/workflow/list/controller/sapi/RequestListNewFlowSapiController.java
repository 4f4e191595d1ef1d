/*
 * Serves one open-platform endpoint that returns data for a portal's new-flow list on behalf of a
 * user given by id. The handler resolves userId to a WeaUser with OrgUtil, gets a
 * NewFlowListService for that user through ServiceUtil, passes the request body to
 * getPortalNewFlowData and wraps the result in WeaResult.success. Any exception is logged and
 * returned as WeaResult.fail with an empty message.
 */
package com.zalmevel.workflow.list.controller.sapi;
import org.springframework.web.bind.annotation.RestController;

import com.zalmevel.common.base.entity.result.WeaResult;
import com.zalmevel.workflow.common.entity.list.newflow.PortalNewFlowDataResult;
import com.zalmevel.workflow.common.entity.list.newflow.PortalNewFlowParamEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.util.ServiceUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.list.services.NewFlowListService;
import com.zalmevel.workflow.list.services.impl.NewFlowListServiceImpl;

import io.swagger.annotations.Api;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;

@Api(value = "流程新建列表开放平台相关rest接口")
@RestController
@RequestMapping({"/sapi/workflow/list/newflow"})
public class RequestListNewFlowSapiController {
    private Logger logger = LoggerFactory.getLogger(RequestListNewFlowSapiController.class);

    // Looked up on each call with the resolved user instead of being held in a field.
    private NewFlowListService getNewFlowListService(WeaUser weaUser) {
        return (NewFlowListService) ServiceUtil.getService(NewFlowListServiceImpl.class, weaUser);
    }

    /**
     * 获取门户新建流程数据
     */
    @RequestMapping("/getPortalNewFlowData")
    public WeaResult<PortalNewFlowDataResult> getPortalNewFlowData(@RequestBody PortalNewFlowParamEntity portalNewflowParam, @RequestParam(value = "userId") Long userId) {
        // The mapping names no HTTP method, so Spring matches any method on this path, but
        // @RequestBody still requires a request body to bind the parameter entity.
        try {
            WeaUser weaUser = OrgUtil.getUser(userId);
            PortalNewFlowDataResult newFlowData = getNewFlowListService(weaUser).getPortalNewFlowData(portalNewflowParam);
            return WeaResult.success(newFlowData);
        } catch (Exception e){
            // Every failure, including an unknown user, ends here and reaches the caller only as
            // an empty failure message.
            logger.error("err",e);
            return  WeaResult.fail("");
        }

    }
}
