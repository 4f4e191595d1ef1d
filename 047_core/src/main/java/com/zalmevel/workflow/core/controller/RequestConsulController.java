/*
 * Exposes the consultation actions on a workflow request as POST endpoints under four path
 * prefixes. These actions are starting a consultation, replying, ending, recalling, listing what
 * can be recalled with its advanced search conditions, and loading the consultation settings.
 * Every handler takes the same two steps. First, RequestParamUtil.setExpendParam receives the
 * bound ConsulParamEntity together with the raw body and query maps. Second, getConsulService
 * resolves the acting user and hands the entity to RequestConsulServiceImpl. The merge runs before
 * the lookup, so anything it sets on the entity is already there when getConsulService reads the
 * test flag and identity fields. Service results are returned to the client unchanged.
 */
package com.zalmevel.workflow.core.controller;

import org.springframework.web.bind.annotation.RestController;
import org.springframework.web.bind.annotation.RequestMapping;

import com.zalmevel.common.base.entity.result.WeaResult;
import com.zalmevel.common.component.table.WeaTable;
import com.zalmevel.workflow.common.entity.core.flow.RequestOperationResultEntity;
import com.zalmevel.workflow.common.entity.core.flow.consul.ConsulConfigEntity;
import com.zalmevel.workflow.common.entity.core.flow.consul.ConsulParamEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.util.ServiceUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.core.services.RequestConsulService;
import com.zalmevel.workflow.core.services.impl.RequestConsulServiceImpl;
import com.zalmevel.workflow.core.util.flow.RequestParamUtil;
import com.zalmevel.workflow.core.util.parttime.PartTimeJobUtil;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;

import java.util.Map;

import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestParam;

/** 
* Function:  流程流转操作
*/
@Api("流程流转操作")
@RestController
@RequestMapping({"/api/workflow/core/consul", "/api/app/workflow/core/consul", "/api/{module}/workflow/core/consul", "/api/{module}/{childmodule}/workflow/core/consul"})
public class RequestConsulController {

    /**
     * 征询功能接口
     * @param consuleParam
     * @return
     */
    @PostMapping("/consul")
    @ApiOperation("征询功能接口")
    public RequestOperationResultEntity doConsul(@RequestBody ConsulParamEntity consuleParam,
                                                           @RequestBody Map<String,Object> bodyParam,
                                                           @RequestParam Map<String,Object> queryParam) {
        // Same merge-then-dispatch order as every handler in this class; keep the merge first
        // whenever a handler is added or changed.
        RequestParamUtil.setExpendParam(consuleParam,bodyParam,queryParam);
        // The service comes from getConsulService, so the consultation runs as the user chosen
        // there, not necessarily the logged-in one.
        return getConsulService(consuleParam).doConsul(consuleParam);
    }

    /**
     * 征询回复功能接口
     * @param consuleParam
     * @return
     */
    @PostMapping("/consulReply")
    @ApiOperation("征询回复功能接口")
    public RequestOperationResultEntity doConsulReply(@RequestBody ConsulParamEntity consuleParam,
                                                                @RequestBody Map<String,Object> bodyParam,
                                                                @RequestParam Map<String,Object> queryParam) {
        RequestParamUtil.setExpendParam(consuleParam,bodyParam,queryParam);
        // The reply goes through the same user resolution as starting a consultation, so a
        // part-time identity in the entity decides who is replying.
        return getConsulService(consuleParam).doConsulReply(consuleParam);
    }

    /**
     * 结束征询功能接口
     * @param consuleParam
     * @return
     */
    @PostMapping("/consulOver")
    @ApiOperation("结束征询功能接口")
    public RequestOperationResultEntity doConsulOver(@RequestBody ConsulParamEntity consuleParam,
                                                           @RequestBody Map<String,Object> bodyParam,
                                                           @RequestParam Map<String,Object> queryParam) {
        RequestParamUtil.setExpendParam(consuleParam,bodyParam,queryParam);
        return getConsulService(consuleParam).doConsulOver(consuleParam);
    }

    /**
     * 征询收回功能接口
     * @param consuleParam
     * @return
     */
    @PostMapping("/getConsulBackList")
    @ApiOperation("征询收回功能接口")
    public WeaResult<WeaTable> getConsulBackList(@RequestBody ConsulParamEntity consuleParam,
                                                           @RequestBody Map<String,Object> bodyParam,
                                                           @RequestParam Map<String,Object> queryParam) {
        RequestParamUtil.setExpendParam(consuleParam,bodyParam,queryParam);
        // Returns a table result for the recall list, unlike the action endpoints, which return an
        // operation result.
        return getConsulService(consuleParam).getConsulBackList(consuleParam);
    }

    /**
     * 征询收回高级搜索功能接口
     * @param consuleParam
     * @return
     */
    @PostMapping("/getConsulBackSearchAd")
    @ApiOperation("征询收回功能接口")
    public WeaResult<Object> getConsulBackSearchCondition(@RequestBody ConsulParamEntity consuleParam,
                                                           @RequestBody Map<String,Object> bodyParam,
                                                           @RequestParam Map<String,Object> queryParam) {
        RequestParamUtil.setExpendParam(consuleParam,bodyParam,queryParam);
        // Serves the advanced search form for the recall list, as the endpoint path says; the
        // handler shares its ApiOperation text with the recall endpoints.
        return getConsulService(consuleParam).getConsulBackSearchCondition(consuleParam);
    }

    /**
     * 征询收回功能接口
     * @param consuleParam
     * @return
     */
    @PostMapping("/consulBack")
    @ApiOperation("征询收回功能接口")
    public RequestOperationResultEntity doConsulBack(@RequestBody ConsulParamEntity consuleParam,
                                                           @RequestBody Map<String,Object> bodyParam,
                                                           @RequestParam Map<String,Object> queryParam) {
        RequestParamUtil.setExpendParam(consuleParam,bodyParam,queryParam);
        // Performs the recall itself, as opposed to getConsulBackList, which only lists
        // candidates.
        return getConsulService(consuleParam).doConsulBack(consuleParam);
    }

    // Loads the consultation settings; the service wraps them in a WeaResult instead of an
    // operation result.
    @PostMapping("/getConsulConfig")
    @ApiOperation("加载意见征询设置")
    public WeaResult<ConsulConfigEntity> getConsulConfig(@RequestBody ConsulParamEntity consuleParam,
                                                           @RequestBody Map<String,Object> bodyParam,
                                                           @RequestParam Map<String,Object> queryParam) {
        RequestParamUtil.setExpendParam(consuleParam,bodyParam,queryParam);
        return getConsulService(consuleParam).getConsulConfig(consuleParam);
    }

    // Picks the acting user in up to three steps, then returns the consultation service obtained
    // for that user. It starts from the logged-in user. If the entity is flagged as a test, the
    // test operator named by testOperateUserId replaces that user. The result then always passes
    // through part-time job resolution with identityType and identityId, so a part-time identity
    // also applies on top of a test user.
    private RequestConsulService getConsulService(ConsulParamEntity paramData) {
        WeaUser user = OrgUtil.getCurrentUser();
        /***处理单元测试传参问题***/
        if(paramData.isTest()){
            // Only reached when isTest() is true; otherwise testOperateUserId is never read.
            user = PartTimeJobUtil.getTestOperateUser(user, paramData.getTestOperateUserId());
        }

        // Runs on every call, test or not, using whichever user the previous steps produced.
        user = PartTimeJobUtil.getParttimeJobUser(user, paramData.getIdentityType(), paramData.getIdentityId());
        // The lookup is by implementation class, and the result is cast to the interface the
        // handlers call.
        return (RequestConsulService) ServiceUtil.getService(RequestConsulServiceImpl.class, user);
    }
}
