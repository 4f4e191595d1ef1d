/*
 * Serves the REST endpoints for configuring actions attached to a workflow path: add-action lists,
 * internal action settings, condition keys, menus and out-form or export data. Each handler
 * resolves its service on every call through getService, so the controller keeps no service state
 * beyond the injected pathAuthUtil. Handlers keyed by a workflow id for reading gate on
 * judgeMenuViewAuth and answer with getNoRightResult. Writing handlers gate on judgeAuth and
 * answer with a failed result carrying getNoRightInfo. The two table handlers instead inspect a
 * permission entry in the result the service returns.
 */
package com.zalmevel.workflow.pathdef.addaction.controller;

import com.zalmevel.common.authority.annotation.WeaPermission;
import com.zalmevel.common.base.entity.result.WeaResult;
import com.zalmevel.workflow.common.constant.pathdef.WorkflowPermissionCode;
import com.zalmevel.workflow.common.entity.addaction.AddActionDataListVO;
import com.zalmevel.workflow.common.entity.addaction.AddActionDataResult;
import com.zalmevel.workflow.common.entity.addaction.DeleteAddActionVO;
import com.zalmevel.workflow.common.entity.addaction.GetInternalActionSettingVo;
import com.zalmevel.workflow.common.entity.addaction.HaveAddActionVo;
import com.zalmevel.workflow.common.entity.addaction.InternalActionVo;
import com.zalmevel.workflow.common.entity.addaction.SaveAddActionListVO;
import com.zalmevel.workflow.common.entity.addaction.SaveInternalActionListVo;
import com.zalmevel.workflow.common.entity.addaction.UpdateConditionKeyResultVo;
import com.zalmevel.workflow.common.entity.addaction.UpdateConditionKeyVo;
import com.zalmevel.workflow.common.entity.edittable.EditTableEntity;
import com.zalmevel.workflow.common.framework.util.ServiceUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.pathdef.addaction.service.AddActionService;
import com.zalmevel.workflow.pathdef.addaction.service.impl.AddActionServiceImpl;
import com.zalmevel.workflow.pathdef.global.util.auth.PathAuthUtil;
import com.zalmevel.workflow.pathdef.pathnode.services.ConformanceSetService;
import com.zalmevel.workflow.pathdef.pathnode.services.impl.ConformanceSetServiceImpl;

import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

/**
 * The same handlers answer under three prefixes; the module and childmodule path variables are
 * matched but bound by no handler here, so they only select the URL shape.
 */
@RequestMapping(value = {"/api/bs/workflow/pathdef/addaction",
		"/api/bs/{module}/workflow/pathdef/addaction",
		"/api/bs/{module}/{childmodule}/workflow/pathdef/addaction" })
@RestController
@WeaPermission(publicPermission = true)
public class AddActionAction{

	// Used for every permission check in this class, while the services are looked up per request
	// instead of injected.
	@Autowired
	PathAuthUtil pathAuthUtil;
	
	@PostMapping(value = "/getAddActionDataMap")
	public WeaResult<Map<String,Object>> getAddActionDataMap(@RequestBody Map<String,Object> params){
		// workflowId must arrive as a string holding a number. A missing or non-numeric value
		// makes Long.parseLong throw NumberFormatException, and a JSON number makes the String
		// cast fail before any check runs.
		String workflowId = (String) params.get("workflowId");
		 if (!pathAuthUtil.judgeMenuViewAuth(Long.parseLong(workflowId), OrgUtil.getCurrentUser())) {
             return pathAuthUtil.getNoRightResult(WorkflowPermissionCode.PATH_MANAGE);
         }
		// The whole params map, workflowId included, goes to the service unchanged.
		Map<String,Object> resultMap = getService().getAddActionDataMap(params);
		return WeaResult.success(resultMap);
	}
	
	@PostMapping(value = "/getAddActionDataList")
	public WeaResult<EditTableEntity<AddActionDataResult>> getAddActionDataList(@RequestBody AddActionDataListVO addActionDataListVO){
		EditTableEntity<AddActionDataResult> result = getService().getAddActionDataList(addActionDataListVO);
		// Access is judged only after the service has built the table: a missing or null
		// permission entry in otherParams replaces that result with the PATH_MANAGE no-right
		// response.
		if (result.getOtherParams().get("permission") == null) {
            return pathAuthUtil.getNoRightResult(WorkflowPermissionCode.PATH_MANAGE);
        }
		return WeaResult.success(result);
	}
	
	@GetMapping(value = "/getActionFlowCondition")
	public WeaResult getActionFlowCondition(@RequestParam("workflowId") String workflowId, @RequestParam("id") String id){
		 // Same parse rule as getAddActionDataMap: a non-numeric workflowId throws instead of
		 // returning a no-right result.
		 if (!pathAuthUtil.judgeMenuViewAuth(Long.parseLong(workflowId), OrgUtil.getCurrentUser())) {
             return pathAuthUtil.getNoRightResult(WorkflowPermissionCode.PATH_MANAGE);
         }
		return WeaResult.success(getService().getActionFlowCondition(workflowId,id));
	}
	
	@PostMapping(value = "/saveAddActionList")
	public WeaResult<Map<String,Object>> saveAddActionList(@RequestBody SaveAddActionListVO saveAddActionListVO){
		 // Writes use judgeAuth rather than the view check, and a denial is a failed WeaResult
		 // carrying the current user's no-right message instead of the PATH_MANAGE result.
		 if (!pathAuthUtil.judgeAuth(saveAddActionListVO.getWorkflowId(), OrgUtil.getCurrentUser())) {
	            return WeaResult.fail(pathAuthUtil.getNoRightInfo(OrgUtil.getCurrentUser()));
	        }
		return WeaResult.success(getService().saveAddActionList(saveAddActionListVO));
	}
	
	@PostMapping(value = "/haveAddAction")
	public WeaResult<Map<String,Object>> haveAddAction(@RequestBody HaveAddActionVo haveAddActionVo){
		 // The VO already carries a typed workflow id, so no string parsing happens here.
		 if (!pathAuthUtil.judgeMenuViewAuth(haveAddActionVo.getWorkflowId(), OrgUtil.getCurrentUser())) {
             return pathAuthUtil.getNoRightResult(WorkflowPermissionCode.PATH_MANAGE);
         }
		return WeaResult.success(getService().haveAddAction(haveAddActionVo));
	}
	
	@PostMapping(value = "/deleteAddAction")
	public WeaResult<Map<String,Object>> deleteAddAction(@RequestBody DeleteAddActionVO deleteAddActionVO){
		 if (!pathAuthUtil.judgeAuth(deleteAddActionVO.getWorkflowId(), OrgUtil.getCurrentUser())) {
	            return WeaResult.fail(pathAuthUtil.getNoRightInfo(OrgUtil.getCurrentUser()));
	        }
		return WeaResult.success(getService().deleteAddAction(deleteAddActionVO));
	}
	
	// Declared without an HTTP method, so unlike its siblings it accepts any verb, yet it still
	// needs a request body.
	@RequestMapping(value = "/getInternalActionSetting")
	public WeaResult<EditTableEntity<InternalActionVo>> getInternalActionSetting(@RequestBody GetInternalActionSettingVo getInternalActionSettingVo){
		EditTableEntity<InternalActionVo> result = getService().getInternalActionSetting(getInternalActionSettingVo);
		// The check comes before getActionEsbList, so the ESB action list is merged in only for
		// permitted users; the object that method returns is what gets sent back.
		if (result.getOtherParams().get("permission") == null) {
            return pathAuthUtil.getNoRightResult(WorkflowPermissionCode.PATH_MANAGE);
        }
		result = getConformanceSetService().getActionEsbList(result,getInternalActionSettingVo);
		return WeaResult.success(result);
	}
	
	@PostMapping(value = "/saveInternalActionSetting")
	public WeaResult<Map<String,Object>> saveInternalActionSetting(@RequestBody SaveInternalActionListVo saveInternalActionListVO){
		 if (!pathAuthUtil.judgeAuth(saveInternalActionListVO.getWorkflowId(), OrgUtil.getCurrentUser())) {
	            return WeaResult.fail(pathAuthUtil.getNoRightInfo(OrgUtil.getCurrentUser()));
	        }
		return WeaResult.success(getService().saveInternalActionSetting(saveInternalActionListVO));
	}
	
	@PostMapping(value = "/updateConditionKey")
	public WeaResult<UpdateConditionKeyResultVo> updateConditionKey(@RequestBody UpdateConditionKeyVo updateConditionKeyVo){
		 if (!pathAuthUtil.judgeAuth(updateConditionKeyVo.getWorkflowId(), OrgUtil.getCurrentUser())) {
	            return WeaResult.fail(pathAuthUtil.getNoRightInfo(OrgUtil.getCurrentUser()));
	        }
		return WeaResult.success(getService().updateConditionKey(updateConditionKeyVo));
	}
	
	@PostMapping(value = "/getMenus")
	public WeaResult<Map<String,Object>> getMenus(@RequestBody Map<String,Object> params){
		// This handler and the three below pass the raw body straight to the service and wrap the
		// returned map; none of these four calls pathAuthUtil.
		return WeaResult.success(getService().getMenus(params));
	}
	
	@PostMapping(value = "/getExportRelateInfo")
	public WeaResult<Map<String,Object>> getExportRelateInfo(@RequestBody Map<String,Object> params){
		return WeaResult.success(getService().getExportRelateInfo(params));
	}
	
	@PostMapping(value = "/saveOutForm")
	public WeaResult<Map<String,Object>> saveOutForm(@RequestBody Map<String,Object> params){
		return WeaResult.success(getService().saveOutForm(params));
	}
	
	@PostMapping(value = "/getOutForm")
	public WeaResult<Map<String,Object>> getOutForm(@RequestBody Map<String,Object> params){
		return WeaResult.success(getService().getOutForm(params));
	}
	
	// Resolved from ServiceUtil with the current user on each call rather than cached. The cast to
	// the interface relies on ServiceUtil returning the requested implementation class.
	private AddActionService getService() {
		return (AddActionService) ServiceUtil.getService(AddActionServiceImpl.class, OrgUtil.getCurrentUser());
	}
	
	// Same per-call lookup, used only by getInternalActionSetting.
	private ConformanceSetService getConformanceSetService() {
		return (ConformanceSetService) ServiceUtil.getService(ConformanceSetServiceImpl.class, OrgUtil.getCurrentUser());
	}
	
	@GetMapping(value = "/initCustomAction")
	public WeaResult<String> initCustomAction(@RequestParam("actionId") String actionId){
		// The current user is passed explicitly as well as being used to resolve the service. An
		// empty id from the service is returned as a failed result whose message is that same
		// empty string; any other id is returned as success.
		String id = getService().initCustomAction(actionId, OrgUtil.getCurrentUser());
		if("".equals(id)){
			return WeaResult.fail(id);
		}
		return WeaResult.success(id);
	}
}
