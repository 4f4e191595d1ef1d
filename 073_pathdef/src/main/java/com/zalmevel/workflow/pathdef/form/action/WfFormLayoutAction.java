/*
 * Handles node-layout requests for a workflow: listing layouts, building search and option forms,
 * changing or removing a node's layout reference, and querying which nodes use a layout. Each
 * handler gets WfFormLayoutService from ServiceUtil on every call, passes the current user, and
 * returns the result in WeaResult.success. Two handlers do more than that. updateQuoteNode marks
 * the request with isUpdateRefId before it delegates. emptyNodeLayout turns a false or null
 * service answer into a failure result.
 */
package com.zalmevel.workflow.pathdef.form.action;

import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.zalmevel.common.authority.annotation.WeaPermission;
import com.zalmevel.common.base.entity.result.WeaResult;
import com.zalmevel.common.component.form.WeaForm;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.contentmoderation.annotation.WeaSensitiveScan;
import com.zalmevel.workflow.common.entity.edittable.EditTableEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.nodelayout.WfNodeLayoutDto;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.nodelayout.WfpFormLayoutEntity;
import com.zalmevel.workflow.common.framework.util.ServiceUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.pathdef.form.entity.LayoutNodeCitationRelate;
import com.zalmevel.workflow.pathdef.form.entity.WfpLayoutRelationSearchDto;
import com.zalmevel.workflow.pathdef.form.service.WfFormLayoutService;
import com.zalmevel.workflow.pathdef.form.service.impl.WfFormLayoutServiceImpl;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

@RestController
@WeaPermission(publicPermission = true)
@Api(value = "节点表单关联关系接口")
@RequestMapping({"/api/bs/workflow/pathdef/form/layout", "/api/app/workflow/pathdef/form/layout",
    "/api/bs/{module}/workflow/pathdef/form/layout",
    "/api/bs/{module}/{childmodule}/workflow/pathdef/form/layout"})
public class WfFormLayoutAction {

	// No field holds the service; every handler resolves it here again by implementation class.
	private WfFormLayoutService getFormLayoutService() {
		return (WfFormLayoutService) ServiceUtil.getService(WfFormLayoutServiceImpl.class);
	}

	@ApiOperation(value = "获取审批下的布局列表")
	@PostMapping("/getWfFormLayoutTable")
	@WeaSensitiveScan(scan = false)
	public WeaResult<Object> getWfFormLayoutTable(@RequestBody WfNodeLayoutDto wfNodeLayoutDto) {
		// The service returns an EditTableEntity typed on the same DTO class as the request, and
		// it is returned as is.
		EditTableEntity<WfNodeLayoutDto> res = getFormLayoutService().getWfFormLayoutTable(wfNodeLayoutDto, OrgUtil.getCurrentUser());
		return WeaResult.success(res);
	}

	@ApiOperation(value = "获取节点布局高级搜索条件form")
	@GetMapping("/getNodeLayoutConditionForm")
	public WeaResult<WeaForm> workflowPathNodeBrowser(
			@RequestParam(name = "workflowId") Long workflowId
	) {
		// The Java method name differs from the mapping, so clients call
		// /getNodeLayoutConditionForm, not a path named after the method.
		return WeaResult.success(getFormLayoutService().getNodeLayoutAdvanceConditionForm(workflowId, OrgUtil.getCurrentUser()));
	}

	@ApiOperation(value = "获取引用节点的Form")
	@PostMapping("/getQuoteNodeForm")
	public WeaResult<WeaForm> getQuoteNodeForm(@RequestBody WfNodeLayoutDto wfNodeLayoutDto) {
		return WeaResult.success(getFormLayoutService().getQuoteNodeForm(wfNodeLayoutDto, OrgUtil.getCurrentUser()));
	}

	@ApiOperation(value = "更新节点布局引用关系")
	@PostMapping("/updateQuoteNode")
	public WeaResult<Object> updateQuoteNode(@RequestBody WfNodeLayoutDto wfNodeLayoutDto) {
		// otherParams may be absent from the request body, so a new map is created to carry the
		// flag.
		Map<String, Object> otherParams = wfNodeLayoutDto.getOtherParams();
		if (null == otherParams)
		{
			otherParams = new HashMap<>();
		}
		// This overwrites any isUpdateRefId value the client sent, so the service is always asked
		// to update refIds. The map is set back on the DTO so the service sees it even when it was
		// just created.
		otherParams.put("isUpdateRefId", true);
		wfNodeLayoutDto.setOtherParams(otherParams);
		return WeaResult.success(getFormLayoutService().updateQuoteNode(wfNodeLayoutDto, OrgUtil.getCurrentUser()));
	}

	@ApiOperation(value = "删除节点布局关联关系")
	@PostMapping("/emptyNodeLayout")
	public WeaResult<Object> emptyNodeLayout(@RequestBody WfNodeLayoutDto wfNodeLayoutDto) {
		// The service answers with a boxed Boolean, which can be null.
		Boolean res = getFormLayoutService().emptyNodeLayout(wfNodeLayoutDto, OrgUtil.getCurrentUser());
		// Both null and false fall through to the failure result, so only an explicit true counts
		// as success.
		if (res != null && res){
			return WeaResult.success(res);
		}
		// The failure is returned as a result, not thrown, with its message text obtained from
		// SystemEnv.getHtmlLabelName.
		return WeaResult.fail(SystemEnv.getHtmlLabelName(58844L, "删除失败"), true);
	}

	@ApiOperation(value = "废弃接口")
	@GetMapping("/getCitationRelationships")
	@Deprecated
	public WeaResult<Object> getCitationRelationships(
			@RequestParam(name = "layoutId") Long layoutId,
			@RequestParam(name = "size") Integer size,
			@RequestParam(name = "current") Integer current
	) {
		// size and current go to the service as given, and the MyBatis-Plus Page it returns is
		// sent back unchanged, paging fields included.
		Page<LayoutNodeCitationRelate> relates = getFormLayoutService().getCitationRelationships(layoutId, size, current, OrgUtil.getCurrentUser());
		return WeaResult.success(relates);
	}

	@ApiOperation(value = "根据条件查询布局的节点关联关系")
	@PostMapping("/getNodeLayoutRelationships")
	public WeaResult<List<WfpFormLayoutEntity>> getNodeLayoutRelationships(
			@RequestBody WfpLayoutRelationSearchDto conditionDto
	) {
		// The search conditions arrive as a JSON body, which is why this read-only query is mapped
		// as a POST.
		List<WfpFormLayoutEntity> res = getFormLayoutService().getNodeLayoutRelationships(conditionDto, OrgUtil.getCurrentUser());
		return WeaResult.success(res);
	}

	@ApiOperation(value ="节点布局关系查看引用搜索条件")
    @GetMapping("/getRelationSearchCondition")
    public WeaResult<WeaForm> getRelationSearchCondition(
            @RequestParam(name = "formId") long formId,
            @RequestParam(name = "workflowId") long workflowId
    ) {
        // formId and workflowId are primitive long, so both must be present and numeric.
        return WeaResult.success(getFormLayoutService().getRelationSearchCondition(formId, workflowId, OrgUtil.getCurrentUser()));
    }

	@ApiOperation(value = "获取保存并同步的form接口")
	@GetMapping("/getSaveAndSyncForm")
	public WeaResult<WeaForm> getSaveAndSyncForm(
			@RequestParam(name = "workflowId") Long workflowId,
			@RequestParam(name="nodeId") Long nodeId) {
		// Both ids are boxed Long but still required by default, so a missing one fails binding
		// before the service is called.
		return WeaResult.success(getFormLayoutService().getSaveAndSyncForm(workflowId, nodeId, OrgUtil.getCurrentUser()));
	}
}
