/*
 * Provides request-to-document endpoints: a direct HTML upload to the file service, plus thin
 * wrappers that pass their parameters and the current user on to the to-doc execution result
 * service. Each wrapper gets that service through getWfTodocExecResultService on every call and
 * wraps the result in WeaResult.success. Only testUploadHtml builds its own failure result, for an
 * unknown charset name.
 */
package com.zalmevel.workflow.core.controller;

import com.zalmevel.common.authority.annotation.WeaPermission;
import com.zalmevel.common.base.entity.result.WeaResult;
import com.zalmevel.common.component.form.WeaForm;
import com.zalmevel.common.component.table.WeaTable;
import com.zalmevel.eteams.file.client.file.FileObj;
import com.zalmevel.eteams.file.client.param.RemoteUploadParam;
import com.zalmevel.file.ud.api.FileUploadService;
import com.zalmevel.teams.domain.user.SimpleEmployee;
import com.zalmevel.workflow.common.dto.todoc.WfToDocFileParamDto;
import com.zalmevel.workflow.common.framework.util.ServiceUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.core.entity.todoc.WfcTodocExecResultEntity;
import com.zalmevel.workflow.core.services.WfcTodocExecResultService;
import com.zalmevel.workflow.core.services.impl.WfcTodocExecResultServiceImpl;

import java.io.UnsupportedEncodingException;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

/**
 * Mapped under three path prefixes with optional module and child module segments.
 */
@RestController
@RequestMapping(value = {"/api/workflow/core/todoc","/api/{module}/workflow/core/todoc","/api/{module}/{childmodule}/workflow/core/todoc"})
@WeaPermission(publicPermission = true)
public class WfcTodocExecResultController {
	private static Logger log = LoggerFactory.getLogger(WfcTodocExecResultController.class);
	// Used only by testUploadHtml.
	@Autowired
	private FileUploadService fileUploadService;

	// data is turned into bytes with charset1, while charset2 only appears in the content string
	// passed as the third upload argument, so the two can differ, for example UTF-8 bytes labelled
	// GBK.
	@GetMapping(value = "/testUploadHtml")
	public WeaResult<Object> testUploadHtml(@RequestParam(name = "requestName") String requestName,
	                                        @RequestParam(name = "folderId") Long folderId,
	                                        @RequestParam(name = "docId") Long docId,
	                                        @RequestParam(name = "createDoc") boolean createDoc,
	                                        @RequestParam(name = "data") String data,
	                                        @RequestParam(name = "charset1") String charset1,
	                                        @RequestParam(name = "charset2") String charset2) {
		// The second constructor argument is the current time in milliseconds as text.
		RemoteUploadParam remoteUploadParam = new RemoteUploadParam(requestName, System.currentTimeMillis() + "", "document");
		remoteUploadParam.setFolderId(folderId);
		remoteUploadParam.setRefId(docId);
		remoteUploadParam.setCreateDoc(createDoc);
		// The employee is resolved from the current user's id and supplies the uploader's employee
		// id.
		SimpleEmployee employee = OrgUtil.getSimpleEmployeeById(OrgUtil.getCurrentUser().getUserId());
		FileObj fileObj = null;
		try {
			fileObj = fileUploadService.uploadLocalFile(data.getBytes(charset1), employee.getEmployeeId(), " content=\"text/html; charset=" + charset2 + "\"", remoteUploadParam);
		} catch (UnsupportedEncodingException e) {
			log.error("err", e);
			// Only an unknown charset1 name reaches here; charset2 is never resolved as a charset.
			return WeaResult.fail("Unsupported charset: " + charset1);
		}
		// A null upload result becomes -1; otherwise the file id is returned as a long.
		return WeaResult.success(fileObj == null ? -1L : fileObj.getId().longValue());
	}

	/**
	 * 转文档执行结果批量插入数据库
	 */
	@PostMapping(value = "/addTodocLog")
	public WeaResult<Integer> add(@RequestBody List<WfcTodocExecResultEntity> wfcTodocExecResults) {
		// The list from the request body goes to insertBatch, and the Integer it returns is
		// wrapped unchanged.
		return WeaResult.success(getWfTodocExecResultService().insertBatch(wfcTodocExecResults));
	}

	/**
	 * 手动流程转文档
	 */
	@GetMapping(value = "/workflowTodocByManual")
	public WeaResult<Map<String, Object>> workflowTodocByManual(@RequestParam(name = "requestIds") String requestIds,
	                                                            @RequestParam(name = "folderId") Long folderId) {
		// requestIds is passed as a single string, together with the target folder and current
		// user.
		return WeaResult.success(getWfTodocExecResultService().workflowTodocByManualNew(requestIds, folderId, OrgUtil.getCurrentUser()));
	}

	/**
	 * 流程是否是转文档流程
	 */
	@GetMapping(value = "/getResultByRequestId")
	public WeaResult<Boolean> getResultByRequestId(@RequestParam(name = "requestId") long requestId) {
		return WeaResult.success(getWfTodocExecResultService().getResultByRequestId(requestId, OrgUtil.getCurrentUser()));
	}

	/**
	 * 分页获取流程转文档数据
	 */
	@GetMapping(value = "/getPageDataByRequestId")
	public WeaResult<WeaTable> getPageDataByRequestId(@RequestParam(name = "requestId") Long requestId
			, @RequestParam(name = "pageSize") int pageSize
			, @RequestParam(name = "current") int current) {
		// pageSize and current are passed on without any range check.
		return WeaResult.success(getWfTodocExecResultService().getPageDataByRequestId(requestId, pageSize, current, OrgUtil.getCurrentUser()));
	}

	/**
	 * 获取form
	 */
	@GetMapping(value = "/getFormData")
	public WeaResult<WeaForm> getFormData(@RequestParam(name = "requestId", required = false) Long requestId,
	                                      @RequestParam(name = "type", required = true) int type) {
		// requestId is optional and may be null here, while type is required.
		return WeaResult.success(getWfTodocExecResultService().getFormData(type, requestId, OrgUtil.getCurrentUser()));
	}

	@GetMapping(value = "/wfToDocFile")
	public WeaResult<Object> wfToDocFile(@RequestParam(name = "requestId", required = true) Long requestId,
	                                     @RequestParam(name = "nodeId", required = true) Long nodeId,
	                                     @RequestParam(name = "offlineHtml", required = false) boolean offlineHtml,
	                                     @RequestParam(name = "onlineHtml", required = false) boolean onlineHtml,
	                                     @RequestParam(name = "pdf", required = false) boolean pdf,
	                                     @RequestParam(name = "keepSign", required = false) boolean keepSign
	) {
		// Optional boolean flags left out of the request arrive as false, so only the requested
		// output kinds are set to true in the DTO.
		WfToDocFileParamDto paramDto = new WfToDocFileParamDto();
		paramDto.setKeepSign(keepSign);
		paramDto.setRequestId(requestId);
		paramDto.setNodeId(nodeId);
		paramDto.setOfflineHtml(offlineHtml);
		paramDto.setOnlineHtml(onlineHtml);
		paramDto.setPdf(pdf);
		return WeaResult.success(getWfTodocExecResultService().wfToDocFile(paramDto, OrgUtil.getCurrentUser()));
	}


	// Looks up the impl class for the current user through ServiceUtil and casts it to the
	// interface on each call; no instance is kept in a field.
	private WfcTodocExecResultService getWfTodocExecResultService() {
		return (WfcTodocExecResultService) ServiceUtil.getService(WfcTodocExecResultServiceImpl.class,
				OrgUtil.getCurrentUser());
	}
}
