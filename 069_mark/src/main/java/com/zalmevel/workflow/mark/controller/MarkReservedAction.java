/*
 * Serves HTTP POST endpoints for the reserved numbers of a numbering definition: listing, search
 * conditions, code preview, adding, updating, deleting, reading the current sequence value, and
 * loading the code-maintenance tree and table. Each handler gets a MarkReservedService through
 * getMarkReservedService on every call and passes its request data on unchanged. It then wraps the
 * service's return value in WeaResult.success. Only getMarkReserveCurSequenceId catches exceptions
 * and turns them into a failure result. The three class-level paths let the same handlers answer
 * with or without module and child-module prefixes.
 */
package com.zalmevel.workflow.mark.controller;

import com.zalmevel.common.authority.annotation.WeaPermission;
import com.zalmevel.common.base.entity.result.WeaResult;
import com.zalmevel.common.component.search.WeaSearchCondition;
import com.zalmevel.common.component.table.WeaTable;
import com.zalmevel.contentmoderation.annotation.WeaSensitiveScan;
import com.zalmevel.workflow.common.framework.util.ServiceUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.mark.entity.MarkReservedEntity;
import com.zalmevel.workflow.mark.services.MarkReservedService;
import com.zalmevel.workflow.mark.services.impl.MarkReservedServiceImpl;

import io.swagger.annotations.Api;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

@RestController
@WeaPermission(publicPermission = true)
@Api("编号基础设置服务接口")
@RequestMapping({
		"/api/bs/workflow/pathdef/mark/markReserve",
        "/api/bs/{module}/workflow/pathdef/mark/markReserve",
        "/api/bs/{module}/{childmodule}/workflow/pathdef/mark/markReserve"
		})
public class MarkReservedAction {

    // Used only by the error path of getMarkReserveCurSequenceId.
    private static Logger logger = LoggerFactory.getLogger(MarkReservedAction.class);

    /**
     * 获取编号保留列表信息
     * @return
     */
    @PostMapping("/getMarkReservedList")
    public WeaResult<List<MarkReservedEntity>> getMarkReservedList(@RequestParam(name = "markDefId") long markDefId) {
        // markDefId is a required query parameter bound to a primitive long, so Spring rejects a
        // request that lacks it before this method runs. The value is passed as is to
        // getMarkReservedByworkflowDefId.
        return WeaResult.success(getMarkReservedService().getMarkReservedByworkflowDefId(markDefId));
    }

    /**
     * 新增单个编号保留信息
     * @param markReservedEntity
     * @return
     */
    @Deprecated
    @PostMapping("/addMarkReserved")
    public WeaResult<Boolean> addMarkReserved(@RequestBody MarkReservedEntity markReservedEntity) {
		// The Boolean from the service is wrapped in a success result even when it is false, so
		// callers must read the data field to learn the outcome.
		return WeaResult.success(getMarkReservedService().addMarkReserved(markReservedEntity));
    }

	/**
	 * 获取编号保留搜索条件
	 * @param params markDefId
	 * @return
	 */
	@PostMapping("/getMarkReserveSearchCondition")
	public WeaResult<WeaSearchCondition> getMarkReserveSearchCondition(@RequestBody Map<String, Object> params) {
        // The whole body map goes to the service, which is expected to read markDefId from it.
        return WeaResult.success(getMarkReservedService().getMarkReserveSearchCondition(params));
    }

	/**
	 * 更新编号保留列表信息
	 * @param params markDefId
	 * @return
	 */
	@PostMapping("/updateMarkReserveListInfo")
	public WeaResult<Boolean> addMarkReserved(@RequestBody Map<String, Object> params) {
        // This shares its Java name with the entity-based handler above as an overload. Spring
        // routes by the /updateMarkReserveListInfo path, so the two handlers do not clash.
        return WeaResult.success(getMarkReservedService().updateMarkReserveListInfo(params));
    }

	/**
	 * 获取流程编码当前最大流水号
	 * @param
	 * @return
	 */
	@PostMapping("/getMarkReserveCurSequenceId")
	@WeaSensitiveScan(scan = false)
	public WeaResult<Map<String, Object>> getMarkReserveCurSequenceId(@RequestBody Map<String, Object> params) {
		Map<String, Object> markReserveCurSequenceIdMap = new HashMap<>();
		try {
			// Any exception from the service is caught here, so this endpoint never returns a
			// success result after a service failure.
			markReserveCurSequenceIdMap = getMarkReservedService().getMarkReserveCurSequenceId(params);
		} catch (Exception e) {
			logger.error("保存编号基础设置异常", e);
			// The exception's message becomes the failure text. It is null if the exception
			// carries no message.
			return WeaResult.fail(e.getMessage());
		}
		return WeaResult.success(markReserveCurSequenceIdMap);
	}

	/**
	 * 获取编号预览编码信息
	 * @param params markDefId
	 * @return
	 */
	@PostMapping("/getPreviewReserveCodePreview")
	@WeaSensitiveScan(scan = false)
	public WeaResult<Map<String, Object>> getPreviewReserveCodePreview(@RequestBody Map<String, Object> params) {
		return WeaResult.success(getMarkReservedService().getPreviewReserveCodePreview(params));
	}

	/**
	 * 新增编号保留信息
	 * @param params
	 * @return
	 */
	@PostMapping("/addMarkReservedList")
	public WeaResult<Map<String, Object>> doAddMarkReservedList(@RequestBody Map<String, Object> params) {
		// Unlike the single-entity add, this returns the service's map rather than a Boolean.
		return WeaResult.success(getMarkReservedService().doAddMarkReservedList(params));
	}

	/**
	 * （当前编号保留列表删除）删除编号保留信息
	 * @param params deleteIds
	 * @return
	 */
	@PostMapping("/deleteMarkReserveByIds")
	public WeaResult<Boolean> deleteMarkReserveByIds(@RequestBody Map<String, Object> params) {
		// The body is expected to carry deleteIds, which the service reads to choose the records.
		return WeaResult.success(getMarkReservedService().deleteMarkReserveByIds(params));
	}

	/**
	 * 加载编码维护左侧树
	 * @param params markDefId
	 * @return
	 */
	@PostMapping("/loadCodeMaintenanceTree")
	@WeaSensitiveScan(scan = false)
	public WeaResult<List<Map<String, String>>> loadCodeMaintenanceTree(@RequestBody Map<String, Object> params) {
		// Each tree node is a map of string keys to string values, built entirely by the service.
		return WeaResult.success(getMarkReservedService().loadCodeMaintenanceTree(params));
	}

	/**
	 * 获取编码维护列表
	 * @param params markDefOrPhaseId,markDefOrPhase,markDefId
	 * @return
	 */
	@PostMapping("/getCodeMaintenanceList")
	@WeaSensitiveScan(scan = false)
	public WeaResult<WeaTable> getCodeMaintenanceList(@RequestBody Map<String, Object> params){
		// The body is expected to carry markDefOrPhaseId, markDefOrPhase and markDefId, as the doc
		// comment lists.
		return WeaResult.success(getMarkReservedService().getCodeMaintenanceList(params));
	}

    // No service is cached in a field. Each request resolves the implementation for whoever
    // OrgUtil reports as the current user at that moment.
    private MarkReservedService getMarkReservedService(){
        return (MarkReservedService) ServiceUtil.getService(MarkReservedServiceImpl.class, OrgUtil.getCurrentUser());
    }
}
