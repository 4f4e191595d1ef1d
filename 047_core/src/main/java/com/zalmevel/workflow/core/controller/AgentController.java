/*
 * Exposes the HTTP endpoints for delegations (委托) and delegation templates. These cover checking
 * for and resolving duplicate delegations, creating, editing, recovering, deleting and enabling
 * them, rendering their forms and search panels, listing them and their logs, and taking back
 * requests. Each handler gets an AgentService bound to the current user through ServiceUtil,
 * passes it the bound request data and returns the service's WeaResult. Every handler catches any
 * exception, logs it and turns it into a failed WeaResult carrying the exception's message, so
 * service errors reach the client as an ordinary result instead of an error status.
 */
package com.zalmevel.workflow.core.controller;

import org.springframework.web.bind.annotation.RestController;
import org.springframework.web.bind.annotation.RequestMapping;

import com.zalmevel.common.base.entity.result.WeaResult;
import com.zalmevel.common.distribution.genid.IdGenerator;
import com.zalmevel.contentmoderation.annotation.WeaSensitiveScan;
import com.zalmevel.workflow.common.entity.core.agent.AgentBackParamsEntity;
import com.zalmevel.workflow.common.entity.core.agent.AgentParamsEntity;
import com.zalmevel.workflow.common.entity.core.agent.AgentTemplateEntity;
import com.zalmevel.workflow.common.entity.core.agent.BatchAgentEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.util.ServiceUtil;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.core.services.AgentService;
import com.zalmevel.workflow.core.services.impl.AgentServiceImpl;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;

import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestParam;

/**
 * The class-level mapping serves the same handlers under four prefixes. The {module} and
 * {childmodule} path variables are matched in the URL, but no handler here reads them, so every
 * value routes to the same code.
 */
@Api("签字已经列表相关接口")
@RestController
@RequestMapping({"/api/workflow/core/agent", "/api/app/workflow/core/agent", "/api/{module}/workflow/core/agent", "/api/{module}/{childmodule}/workflow/core/agent"})
public class AgentController {

    // Used only by the catch blocks, which log each failure under the fixed text err with the
    // stack trace attached.
    private final Logger logger = LoggerFactory.getLogger(AgentController.class);

    // The candidate delegation arrives as a JSON body bound to AgentParamsEntity.
    // verifyRepeatAgentByMap below offers the duplicate check to callers who send form or query
    // parameters instead of JSON.
    @WeaSensitiveScan(scan = false)
    @PostMapping("/verifyRepeatAgent")
    @ApiOperation(value = "校验是否有重复的委托")
    public WeaResult<Object> verifyRepeatAgent(@RequestBody AgentParamsEntity agentParamsEntity) {
        try {
            return this.getService().verifyRepeatAgent(agentParamsEntity);
        } catch (Exception e) {
            // This failure path is repeated in every handler: the full exception goes to the log,
            // and only e.getMessage() goes back to the client, which can be null for exceptions
            // created without a message. Errors that occur while binding the request, such as
            // malformed JSON, are raised before the method runs, so they never reach this catch.
            this.logger.error("err", e);
            return WeaResult.fail(e.getMessage());
        }
    }

    // @RequestParam on a Map binds every query or form parameter by name and keeps the first value
    // when a name repeats. As a result, all values reach the service as strings.
    @PostMapping("/verifyRepeatAgentByMap")
    @ApiOperation(value = "校验是否有重复的委托")
    public WeaResult<Object> verifyRepeatAgentByMap(@RequestParam Map<String, Object> params) {
        try {
            return this.getService().verifyRepeatAgentByMap(params);
        } catch (Exception e) {
            this.logger.error("err", e);
            return WeaResult.fail(e.getMessage());
        }
    }

    @PostMapping("/dealRepeatAgent")
    @ApiOperation(value = "处理有重复的委托")
    public WeaResult<Object> dealRepeatAgent(@RequestParam Map<String, Object> params) {
        try {
            // userId is taken from the request map, converted through DataTransUtil and handed to
            // getService(long). Every map-based handler below repeats this same sequence before
            // its service call.
            return this.getService(DataTransUtil.getLongValue(DataTransUtil.null2String(params.get("userId")))).dealRepeatAgent(params);
        } catch (Exception e) {
            this.logger.error("err", e);
            return WeaResult.fail(e.getMessage());
        }
    }

    // The path is /newAgent while the Java method is named saveAgent. Clients route by the path,
    // so renaming the method does not change the API, but changing the mapping does.
    @PostMapping("/newAgent")
    @ApiOperation(value = "新建委托信息")
    public WeaResult<Long> saveAgent(@RequestBody AgentParamsEntity agentParamsEntity) {
        try {
            return this.getService().newAgent(agentParamsEntity);
        } catch (Exception e) {
            this.logger.error("err", e);
            return WeaResult.fail(e.getMessage());
        }
    }

    @PostMapping("/editAgent")
    @ApiOperation(value = "保存委托信息")
    public WeaResult<Object> editAgent(@RequestBody AgentParamsEntity agentParamsEntity) {
        try {
            return this.getService().editAgent(agentParamsEntity);
        } catch (Exception e) {
            this.logger.error("err", e);
            return WeaResult.fail(e.getMessage());
        }
    }

    // Binds a BatchAgentEntity JSON body and, like editAgent, uses the no-argument getService,
    // because a typed body has no map to read a userId from.
    @PostMapping("/batchEditAgent")
    @ApiOperation(value = "保存委托信息")
    public WeaResult<Object> batchEditAgent(@RequestBody BatchAgentEntity batchAgentEntity){
        try {
            return this.getService().batchEditAgent(batchAgentEntity);
        } catch (Exception e) {
            this.logger.error("err", e);
            return WeaResult.fail(e.getMessage());
        }
    }

    // For GET handlers such as this one, the map comes from the query string, so userId has to be
    // sent as a query parameter.
    @GetMapping("/getAgentListSearchCondition")
    @ApiOperation(value = "获取委托列表高级搜索")
    public WeaResult<Object> getAgentListSearchCondition(@RequestParam Map<String, Object> params) {
        try {
            return this.getService(DataTransUtil.getLongValue(DataTransUtil.null2String(params.get("userId")))).getAgentListSearchCondition(params);
        } catch (Exception e) {
            this.logger.error("err", e);
            return WeaResult.fail(e.getMessage());
        }
    }

    @GetMapping("/getAgentAuthInfo")
    @ApiOperation(value = "获取委托列表高级搜索")
    public WeaResult<Object> getAgentAuthInfo(@RequestParam Map<String, Object> params) {
        try {
            return this.getService(DataTransUtil.getLongValue(DataTransUtil.null2String(params.get("userId")))).getAgentAuthInfo(params);
        } catch (Exception e) {
            this.logger.error("err", e);
            return WeaResult.fail(e.getMessage());
        }
    }

    // Unlike the other list handlers, this one binds its map from a JSON body. userId is therefore
    // read from the body and may arrive as a JSON number rather than a string before DataTransUtil
    // converts it. The Java name getAgentListInfo differs from both the path and the service
    // method it calls.
    @WeaSensitiveScan(scan = false)
    @PostMapping("/getAgentListCondition")
    @ApiOperation(value = "获取委托列表")
    public WeaResult<Object> getAgentListInfo(@RequestBody Map<String, Object> params) {
        try {
            return this.getService(DataTransUtil.getLongValue(DataTransUtil.null2String(params.get("userId")))).getAgentListCondition(params);
        } catch (Exception e) {
            this.logger.error("err", e);
            return WeaResult.fail(e.getMessage());
        }
    }

    @GetMapping("/getNewAgentCondition")
    @ApiOperation(value = "渲染新建委托页面信息")
    public WeaResult<Object> getNewAgentCondition(@RequestParam Map<String, Object> params) {
        try {
            return this.getService(DataTransUtil.getLongValue(DataTransUtil.null2String(params.get("userId")))).getNewAgentCondition(params);
        } catch (Exception e) {
            this.logger.error("err", e);
            return WeaResult.fail(e.getMessage());
        }
    }

    @GetMapping("/getEditAgentCondition")
    @ApiOperation(value = "渲染编辑委托页面信息")
    public WeaResult<Object> getEditAgentCondition(@RequestParam Map<String, Object> params) {
        try {
            return this.getService(DataTransUtil.getLongValue(DataTransUtil.null2String(params.get("userId")))).getEditAgentCondition(params);
        } catch (Exception e) {
            this.logger.error("err", e);
            return WeaResult.fail(e.getMessage());
        }
    }

    @GetMapping("/getBatchEditAgentCondition")
    @ApiOperation(value = "渲染批量编辑委托页面信息")
    public WeaResult<Object> getBatchEditAgentCondition(@RequestParam Map<String, Object> params){
        try {
            return this.getService(DataTransUtil.getLongValue(DataTransUtil.null2String(params.get("userId")))).getBatchEditAgentCondition(params);
        } catch (Exception e) {
            this.logger.error("err", e);
            return WeaResult.fail(e.getMessage());
        }
    }

    @GetMapping("/getAgentLogListSearchCondition")
    @ApiOperation(value = "获取委托日志查询面板搜索信息")
    public WeaResult<Object> getAgentLogListSearchCondition(@RequestParam Map<String, Object> params) {
        try {
            return this.getService(DataTransUtil.getLongValue(DataTransUtil.null2String(params.get("userId")))).getAgentLogListSearchCondition(params);
        } catch (Exception e) {
            this.logger.error("err", e);
            return WeaResult.fail(e.getMessage());
        }
    }

    // A GET, so the log filters and userId come only from the query string. The service's
    // getAgentLogListCondition decides paging and filtering from those raw string values.
    @WeaSensitiveScan(scan = false)
    @GetMapping("/getAgentLogListCondition")
    @ApiOperation(value = "获取委托日志")
    public WeaResult<Object> getAgentLogListCondition(@RequestParam Map<String, Object> params) {
        try {
            return this.getService(DataTransUtil.getLongValue(DataTransUtil.null2String(params.get("userId")))).getAgentLogListCondition(params);
        } catch (Exception e) {
            this.logger.error("err", e);
            return WeaResult.fail(e.getMessage());
        }
    }

    // POST handlers that take a @RequestParam map, like recover and delete here, read their
    // parameters from the query string or a form-encoded body. A JSON body sent to them is not
    // bound into the map.
    @PostMapping("/recoverAgent")
    @ApiOperation(value = "收回委托")
    public WeaResult<Object> recoverAgentInfo(@RequestParam Map<String, Object> params) {
        try {
            return this.getService(DataTransUtil.getLongValue(DataTransUtil.null2String(params.get("userId")))).recoverAgentInfo(params);
        } catch (Exception e) {
            this.logger.error("err", e);
            return WeaResult.fail(e.getMessage());
        }
    }

    @PostMapping("/deleteAgent")
    @ApiOperation(value = "删除委托")
    public WeaResult<Object> deleteAgentInfo(@RequestParam Map<String, Object> params) {
        try {
            return this.getService(DataTransUtil.getLongValue(DataTransUtil.null2String(params.get("userId")))).deleteAgentInfo(params);
        } catch (Exception e) {
            this.logger.error("err", e);
            return WeaResult.fail(e.getMessage());
        }
    }

    // One endpoint serves both enabling and disabling. Its map is bound from a JSON body, as in
    // getAgentListInfo, so the fields the service reads must be sent as JSON.
    @PostMapping("/updateAgentOpenById")
    @ApiOperation(value = "启用、停用委托操作")
    public WeaResult<Object> updateAgentOpenById(@RequestBody Map<String, Object> params) {
        try {
            return this.getService(DataTransUtil.getLongValue(DataTransUtil.null2String(params.get("userId")))).updateAgentOpenById(params);
        } catch (Exception e) {
            this.logger.error("err", e);
            return WeaResult.fail(e.getMessage());
        }
    }

    // The template list also binds its map from a JSON body, unlike the template search, new and
    // edit form handlers below, which read the query string.
    @WeaSensitiveScan(scan = false)
    @PostMapping("/getAgentTemplateList")
    @ApiOperation(value = "获取委托模板列表")
    public WeaResult<Object> getAgentTemplateList(@RequestBody Map<String, Object> params) {
        try {
            return this.getService(DataTransUtil.getLongValue(DataTransUtil.null2String(params.get("userId")))).getAgentTemplateList(params);
        } catch (Exception e) {
            this.logger.error("err", e);
            return WeaResult.fail(e.getMessage());
        }
    }

    @GetMapping("/getAgentTemplateSearchCondition")
    @ApiOperation(value = "获取委托模板列表高级搜索")
    public WeaResult<Object> getAgentTemplateSearchCondition(@RequestParam Map<String, Object> params) {
        try {
            return this.getService(DataTransUtil.getLongValue(DataTransUtil.null2String(params.get("userId")))).getAgentTemplateSearchCondition(params);
        } catch (Exception e) {
            this.logger.error("err", e);
            return WeaResult.fail(e.getMessage());
        }
    }

    @GetMapping("/getNewAgentTemplateSetCondition")
    @ApiOperation(value = "渲染新建委托页面信息")
    public WeaResult<Object> getNewAgentTemplateSetCondition(@RequestParam Map<String, Object> params) {
        try {
            return this.getService(DataTransUtil.getLongValue(DataTransUtil.null2String(params.get("userId")))).getNewAgentTemplateSetCondition(params);
        } catch (Exception e) {
            this.logger.error("err", e);
            return WeaResult.fail(e.getMessage());
        }
    }

    @GetMapping("/getEditAgentTemplateSetCondition")
    @ApiOperation(value = "渲染编辑委托页面信息")
    public WeaResult<Object> getEditAgentTemplateSetCondition(@RequestParam Map<String, Object> params) {
        try {
            return this.getService(DataTransUtil.getLongValue(DataTransUtil.null2String(params.get("userId")))).getEditAgentTemplateSetCondition(params);
        } catch (Exception e) {
            this.logger.error("err", e);
            return WeaResult.fail(e.getMessage());
        }
    }

    // Template create and edit bind a typed AgentTemplateEntity body and use the no-argument
    // getService, since there is no request map to pull a userId from.
    @PostMapping("/newAgentTemplate")
    @ApiOperation(value = "新建委托模板信息")
    public WeaResult<Object> newAgentTemplate(@RequestBody AgentTemplateEntity agentTemplateEntity) {
        try {
            return this.getService().newAgentTemplate(agentTemplateEntity);
        } catch (Exception e) {
            this.logger.error("err", e);
            return WeaResult.fail(e.getMessage());
        }
    }

    @PostMapping("/editAgentTemplate")
    @ApiOperation(value = "编辑委托模板信息")
    public WeaResult<Object> editAgentTemplate(@RequestBody AgentTemplateEntity agentTemplateEntity) {
        try {
            return this.getService().editAgentTemplate(agentTemplateEntity);
        } catch (Exception e) {
            this.logger.error("err", e);
            return WeaResult.fail(e.getMessage());
        }
    }

    @PostMapping("/deleteAgentTemplate")
    @ApiOperation(value = "删除委托模板信息")
    public WeaResult<Object> deleteAgentTemplate(@RequestParam Map<String, Object> params) {
        try {
            // Here the service's result is wrapped in WeaResult.success by the controller instead
            // of being returned as is. getAgentTemplate below does the same, so these two
            // responses always carry success unless an exception is thrown.
            return WeaResult.success(this.getService(DataTransUtil.getLongValue(DataTransUtil.null2String(params.get("userId")))).deleteAgentTemplate(params));
        } catch (Exception e) {
            this.logger.error("err", e);
            return WeaResult.fail(e.getMessage());
        }
    }

    @PostMapping("/getAgentTemplate")
    @ApiOperation(value = "获取单个委托模板详细信息")
    public WeaResult<Object> getAgentTemplate(@RequestParam Map<String, Object> params) {
        try {
            // As with deleteAgentTemplate, success is decided here: any non-throwing service
            // return, including null, becomes a successful WeaResult.
            return WeaResult.success(this.getService(DataTransUtil.getLongValue(DataTransUtil.null2String(params.get("userId")))).getAgentTemplate(params));
        } catch (Exception e) {
            this.logger.error("err", e);
            return WeaResult.fail(e.getMessage());
        }
    }

    @GetMapping("/generateId")
    @ApiOperation(value = "生成明细id")
    public WeaResult<Object> generateId() {
        try {
            // Converts whatever IdGenerator.generate returns to a String by concatenation, so the
            // payload is text rather than a JSON number. No service or current user is involved in
            // this endpoint.
            return WeaResult.success(IdGenerator.generate() + "");
        } catch (Exception e) {
            this.logger.error("err", e);
            return WeaResult.fail(e.getMessage());
        }
    }

    // agentIds and type are both required request parameters. If either is missing, Spring rejects
    // the call with a 400 before the try block runs, so that case never becomes a WeaResult.fail.
    // agentIds is passed on as a single string, and any splitting of it is done by the service.
    @PostMapping("/getRecoverAgentMsgs")
    @ApiOperation(value = "获取收回信息")
    public WeaResult<Object> getRecoverAgentMsgs(@RequestParam(value = "agentIds") String agentIds, @RequestParam(value = "type") String type) {
        try {
            return WeaResult.success(this.getService().getRecoverAgentMsgs(agentIds, type));
        } catch (Exception e) {
            this.logger.error("err", e);
            return WeaResult.fail(e.getMessage());
        }
    }

    // The search panel for the take-back list. Its companion getRequestBackListCondition below
    // reads the filters this panel produces from the query string.
    @GetMapping("/getRequestBackListSearchCondition")
    @ApiOperation(value = "获取委托收回列表查询条件选项item")
    public WeaResult<Object> getRequestBackListSearchCondition(@RequestParam Map<String, Object> params) {
        try {
            return this.getService(DataTransUtil.getLongValue(DataTransUtil.null2String(params.get("userId")))).getRequestBackListSearchCondition(params);
        } catch (Exception e) {
            this.logger.error("err", e);
            return WeaResult.fail(e.getMessage());
        }
    }

    @WeaSensitiveScan(scan = false)
    @GetMapping("/getRequestBackListCondition")
    @ApiOperation(value = "获取委托收回列表数据")
    public WeaResult<Object> getRequestBackListCondition(@RequestParam Map<String, Object> params) {
        try {
            return this.getService(DataTransUtil.getLongValue(DataTransUtil.null2String(params.get("userId")))).getRequestBackListCondition(params);
        } catch (Exception e) {
            this.logger.error("err", e);
            return WeaResult.fail(e.getMessage());
        }
    }

    @WeaSensitiveScan(scan = false)
    @PostMapping("/doRequestBack")
    @ApiOperation(value = "流程收回")
    public WeaResult<Object> doRequestBack(@RequestBody AgentBackParamsEntity agentBackParamsEntity, @RequestParam Map<String, Object> params) {
        try {
            // The typed body and the raw query parameters come from different parts of the
            // request. setParams copies the query map into the entity before the call, so
            // requestBack receives both in one object. Doing this after the call would leave the
            // service without them.
            agentBackParamsEntity.setParams(params);
            return this.getService(DataTransUtil.getLongValue(DataTransUtil.null2String(params.get("userId")))).requestBack(agentBackParamsEntity);
        } catch (Exception e) {
            this.logger.error("err", e);
            return WeaResult.fail(e.getMessage());
        }
    }

    // Resolves AgentServiceImpl through ServiceUtil, bound to the user that OrgUtil reports as
    // current, and casts the result to the AgentService interface. The cast holds only as long as
    // AgentServiceImpl implements AgentService.
    public AgentService getService(long userId) {
        WeaUser weaUser = OrgUtil.getCurrentUser();
        return (AgentService) ServiceUtil.getService(AgentServiceImpl.class, weaUser);
    }

    // Performs the same lookup and cast for handlers whose input is a typed body, where no userId
    // is parsed beforehand.
    public AgentService getService() {
        return (AgentService) ServiceUtil.getService(AgentServiceImpl.class, OrgUtil.getCurrentUser());
    }

}
