/*
 * Serves the free-flow HTTP endpoints. These cover flow templates and their sharing permissions,
 * loading and saving a request's free path, add-step logs, and creating free nodes for
 * countersigning. Each handler passes its input to a RequestFreeFlowService from one of the
 * getService overloads. Those overloads pick the acting user: the logged-in user, or a test
 * operator when the input carries a test flag. The template handlers catch exceptions and turn the
 * message into a failed WeaResult. The other handlers let exceptions propagate, and the free-path
 * ones return service entities directly.
 */
package com.zalmevel.workflow.core.controller;

import org.springframework.web.bind.annotation.RestController;

import com.zalmevel.common.base.entity.result.WeaResult;
import com.zalmevel.common.component.permission.table.model.PermissionFormListParam;
import com.zalmevel.common.distribution.genid.IdGenerator;
import com.zalmevel.contentmoderation.annotation.WeaSensitiveScan;
import com.zalmevel.workflow.common.entity.core.flow.RequestBaseParamEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestOperationResultEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestParamDataEntity;
import com.zalmevel.workflow.common.entity.core.freeFlow.FreeFlowTemplateEntity;
import com.zalmevel.workflow.common.entity.core.freeFlow.WfcFreeNodeSettingEntity;
import com.zalmevel.workflow.common.entity.core.freeFlow.WfcFreePathDataParamEntity;
import com.zalmevel.workflow.common.entity.core.freeFlow.WfcLoadFreePathParamEntity;
import com.zalmevel.workflow.common.entity.core.freeFlow.WfcLoadFreePathResultEntity;
import com.zalmevel.workflow.common.entity.core.freeFlow.WfcSaveFreePathResultEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.util.ServiceUtil;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.core.services.RequestFreeFlowService;
import com.zalmevel.workflow.core.services.impl.RequestFreeFlowServiceImpl;
import com.zalmevel.workflow.core.util.flow.RequestParamUtil;
import com.zalmevel.workflow.core.util.parttime.PartTimeJobUtil;

import io.swagger.annotations.ApiOperation;

import java.util.Map;

import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;

/**
 * The four prefixes expose the same handlers under plain, app and module-scoped paths; no handler
 * reads the {module} or {childmodule} segments.
 */
@RestController
@RequestMapping({"/api/workflow/core/freeflow", "/api/app/workflow/core/freeflow", "/api/{module}/workflow/core/freeflow", "/api/{module}/{childmodule}/workflow/core/freeflow"})
public class RequestFreeFlowController {

    /**
     * 获取模板高级搜索查询条件
     * @return
     */
    @GetMapping("/getTemplateSearchCondition")
    @ApiOperation("获取模板高级搜索")
    public WeaResult<Object> getTemplateSearchCondition() {
        // Errors are reported in the response body: the exception message becomes a failed
        // WeaResult instead of an HTTP error, the same pattern as the template endpoints below.
        try {
            return getService().getTemplateSearchCondition();
        } catch (Exception e) {
            return WeaResult.fail(e.getMessage());
        }
    }


    /**
     * 获取模板列表
     * @param param
     * @return
     */
    @WeaSensitiveScan(scan = false)
    @PostMapping("/getFlowTemplateList")
    @ApiOperation("获取模板列表")
    public WeaResult<Object> getFlowTemplateList(@RequestBody Map<String, Object> param) {
        try {
            return getService().getFlowTemplateList(param);
        } catch (Exception e) {
            return WeaResult.fail(e.getMessage());
        }
    }


    /**
     * 生成模板id
     * @return
     */
    @GetMapping("/generateId")
    @ApiOperation("生成模板id")
    public WeaResult<Object> generateId() {
        try {
            // The id comes straight from IdGenerator, with no service or user involved, and is
            // sent back as a string.
            return WeaResult.success(DataTransUtil.null2String(IdGenerator.generate()));
        } catch (Exception e) {
            return WeaResult.fail(e.getMessage());
        }
    }


    /**
     * 新建模板-模板基本设置
     * @param templateId
     * @param nodeIds
     * @return
     */
    @GetMapping("/getTemplateBaseCondition")
    @ApiOperation("获取新建模板页面信息")
    public WeaResult<Object> getTemplateBaseCondition(@RequestParam(name="templateId", required = false, defaultValue = "-1") long templateId,
                                                      @RequestParam(name="nodeIds", required = false, defaultValue = "") String nodeIds) {
        // When the query parameters are missing, templateId arrives as -1 and nodeIds as an empty
        // string, so the service gets those values rather than nulls.
        try {
            return getService().getTemplateBaseCondition(templateId, nodeIds);
        } catch (Exception e) {
            return WeaResult.fail(e.getMessage());
        }
    }


    /**
     * 保存流程模板
     * @param tmpPageValuesString
     * @return
     */
    @PostMapping("/saveFlowTemplate")
    @ApiOperation("保存流程模板")
    public WeaResult<Object> saveFlowTemplate(@RequestBody FreeFlowTemplateEntity tmpPageValuesString) {
        try {
            // Despite the parameter name, the whole FreeFlowTemplateEntity is bound from the JSON
            // body and passed on as received.
            return getService().saveFlowTemplate(tmpPageValuesString);
        } catch (Exception e) {
            return WeaResult.fail(e.getMessage());
        }
    }


    /**
     * 模板删除
     * @param deleteIds
     * @return
     */
    @PostMapping("/deleteFlowTemplate")
    @ApiOperation("删除模板")
    public WeaResult<Object> deleteFlowTemplate(@RequestParam(name = "deleteIds", defaultValue = "") String deleteIds) {
        try {
            // deleteIds is read as a request parameter, not from the body, and defaults to an
            // empty string; this method does not split or check the id list.
            return getService().deleteFlowTemplate(deleteIds);
        } catch (Exception e) {
            return WeaResult.fail(e.getMessage());
        }
    }


    /**
     * 模板共享权限列表
     * @param permissionFormListParam
     * @return
     */
    @PostMapping("/table/list")
    @ApiOperation("模板共享权限列表")
    public WeaResult tableList(@RequestBody PermissionFormListParam permissionFormListParam) {
        // The three sharing-permission handlers have no try/catch, so a service exception escapes
        // to Spring's error handling instead of becoming a failed WeaResult.
        return getService().tableList(permissionFormListParam);
    }


    /**
     * 模板共享权限新增
     * @param data
     * @return
     */
    @WeaSensitiveScan(scan = false)
    @PostMapping("/table/add")
    @ApiOperation("模板共享权限新增")
    public WeaResult tableAdd(@RequestBody Map<String, Object> data) {
        return getService().tableAdd(data);
    }


    /**
     * 模板共享权限删除
     * @param permissionFormListParam
     * @return
     */
    @WeaSensitiveScan(scan = false)
    @PostMapping("/table/delete")
    @ApiOperation("模板共享权限删除")
    public WeaResult tableDelete(@RequestBody PermissionFormListParam permissionFormListParam) {
        return getService().tableDelete(permissionFormListParam);
    }


    // Query parameters are converted into a WfcLoadFreePathParamEntity first. That entity both
    // feeds the service call and supplies the test flag and test operator id that decide the
    // acting user.
    @GetMapping("/loadFreePath")
    public WfcLoadFreePathResultEntity loadNodeFreePath(@RequestParam Map<String, Object> data) {
        WfcLoadFreePathParamEntity loadFreePath = RequestParamUtil.mapToFreePathParam(data);
        return getService(loadFreePath).loadNodeFreePath(loadFreePath);
    }


    @GetMapping("/getFreeNodeSetting")
    public WfcFreeNodeSettingEntity getFreeNodeSetting(@RequestParam Map<String, Object> data) {
        WfcLoadFreePathParamEntity loadFreePath = RequestParamUtil.mapToFreePathParam(data);
        // Uses the same conversion and user selection as loadFreePath; only the service method
        // differs.
        return getService(loadFreePath).getFreeNodeSetting(loadFreePath);
    }


    @PostMapping("/saveSimpleAddStepLog")
    public RequestOperationResultEntity saveSimpleAddStepLog(@RequestBody RequestParamDataEntity baseParam,
                                                             @RequestBody Map<String, Object> jsonObject,
                                                             @RequestParam Map<String, Object> requestParam){
        // setExpendParam folds the raw JSON body map and the query parameters into baseParam. It
        // is called before getService, so the test flag and test operator id are read only after
        // it has run.
        RequestParamUtil.setExpendParam(baseParam, jsonObject, requestParam);
        return getService(baseParam.isTest(), baseParam.getTestOperateUserId()).saveSimpleAddStepLog(baseParam);
    }


    @GetMapping("/getSimpleAddStepLod")
    public WeaResult<Map<String, Object>> getSimpleAddStepLod(@RequestParam Map<String, Object> param){
        RequestBaseParamEntity baseParam = RequestParamUtil.toRequestBaseParam(param);
        // The service's map is wrapped in a successful WeaResult here, and a service exception is
        // not turned into a failure result.
        return WeaResult.success(getService(baseParam.isTest(), baseParam.getTestOperateUserId()).getSimpleAddStepLog(baseParam));
    }


    @PostMapping("/saveFreePath")
    public RequestOperationResultEntity saveAdvanceFreePath(@RequestBody RequestParamDataEntity baseParam,
                                                            @RequestBody Map<String, Object> jsonObject,
                                                            @RequestParam Map<String, Object> requestParam){
        RequestParamUtil.setExpendParam(baseParam, jsonObject, requestParam);
        // Follows the same merge-then-select order as saveSimpleAddStepLog, ending in
        // saveFreePath.
        return getService(baseParam.isTest(),baseParam.getTestOperateUserId()).saveFreePath(baseParam);
    }


    @PostMapping("/saveAsTemplate")
    public WfcSaveFreePathResultEntity saveAsTemplate(@RequestBody WfcFreePathDataParamEntity freePathDataParamEntity){
        // Uses the logged-in user only; no test flag is consulted.
        return getService().saveAsTemplate(freePathDataParamEntity);
    }


    // This overload of saveAsTemplate actually calls importFromTemplate. Its plain @RequestMapping
    // accepts any HTTP method.
    @RequestMapping("/importFromTemplate")
    public WfcSaveFreePathResultEntity saveAsTemplate(@RequestBody Map<String, Object> paramMap){
        return getService().importFromTemplate(paramMap);
    }


    @RequestMapping("/getSerialFreeNode")
    @ApiOperation(value = "获取自由节点数据（无分叉，定制）")
    public WeaResult getSerialFreeNode(
            @RequestParam(name = "requestId") long requestId){
        // The second argument is always null from this controller, as in serialCreateFreeNode and
        // dynamicCreateFreeNode.
        return getService().getSerialFreeNodeInfo(requestId, null);
    }


    @PostMapping("/serialCreateFreeNode")
    @ApiOperation("多节点接口加签（无分叉，定制）")
    public WeaResult serialCreateFreeNode(@RequestBody Map<String, Object> param){
        return getService().serialCreateFreeNode(param, null);
    }


    @PostMapping("/dynamicCreateFreeNode")
    @ApiOperation("动态生成自由节点加签")
    public WeaResult dynamicCreateFreeNode(@RequestBody Map<String, Object> param) {
        return getService().dynamicCreateFreeNode(param, null);
    }


    @GetMapping("/getCanAddSignNode")
    @ApiOperation(value = "获取当前流程可以加签的节点ID")
    public WeaResult getCanAddSignNode(@RequestParam(value = "requestId") long requestId,
                                       @RequestParam(value = "workflowId") long workflowId){
        // Both ids are required parameters, so Spring rejects a request missing either before this
        // line runs.
        return getService().getCanAddSignNode(requestId, workflowId);
    }


    // Looks up the user for employeeId, but for an id of zero or below the current user replaces
    // whatever that lookup returned. The service is then requested from ServiceUtil for the chosen
    // user.
    public RequestFreeFlowService getService(long employeeId){
        WeaUser user = OrgUtil.getUser(employeeId);
        if(employeeId <= 0) {
            user = OrgUtil.getCurrentUser();
        }
        return (RequestFreeFlowService)ServiceUtil.getService(RequestFreeFlowServiceImpl.class, user);
    }


    public RequestFreeFlowService getService(boolean isTest, long employeeId){
        // Starts from the logged-in user and swaps in the operator that PartTimeJobUtil derives
        // from it and employeeId, but only when isTest is true. When isTest is false, employeeId
        // is ignored.
        WeaUser user = OrgUtil.getCurrentUser();
        if(isTest){
            user = PartTimeJobUtil.getTestOperateUser(user, employeeId);
        }
        return (RequestFreeFlowService)ServiceUtil.getService(RequestFreeFlowServiceImpl.class, user);
    }


    public RequestFreeFlowService getService(WfcLoadFreePathParamEntity baseParam){
        // Delegates using the entity's own test flag and test operator id.
        return getService(baseParam.isTest(), baseParam.getTestOperateUserId());
    }


    public RequestFreeFlowService getService(){
        // Passes false and 0L, so the 0 id is never read and the logged-in user always acts.
        return getService(false, 0L);
    }
}
