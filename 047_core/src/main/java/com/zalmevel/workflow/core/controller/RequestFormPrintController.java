/*
 * Serves a PDF rendering of an excel or word print template for one data record. The GET handler
 * packs the servlet request and response, target, module, data id, template id, template type and
 * all query parameters into a PrintParamDto. It then passes that, with the logged-in user, to
 * RequestPrintServiceImpl. The handler returns void, so what reaches the client is whatever the
 * service writes through the response inside the DTO. The class-level WeaPermission sets
 * publicPermission to true.
 */
package com.zalmevel.workflow.core.controller;

import com.zalmevel.common.authority.annotation.WeaPermission;
import com.zalmevel.common.form.metadata.ModuleSource;
import com.zalmevel.teams.print.domain.template.TemplateTypeEnum;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.util.ServiceUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.core.entity.print.PrintParamDto;
import com.zalmevel.workflow.core.services.impl.print.RequestPrintServiceImpl;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;

import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

/**
 * excel、word打印服务对外接口 pdf文件流获取
 *
 */
@Api("excel、word打印pdf文件流获取接口")
@RestController
@RequestMapping({"/api/workflow/core/print", "/api/{module}/workflow/core/print", "/api/{module}/{childmodule}/workflow/core/print"})
@WeaPermission(publicPermission = true)
public class RequestFormPrintController {

	private static final long serialVersionUID = -2263729497412719534L;
	
	
	// module and type are bound from query strings by enum constant name; an unknown name fails
	// binding before the method runs.
	@ApiOperation("获取excel、word打印的pdf文件流")
	@GetMapping("/findPrintPagePdf")
	public void findPrintPagePdf(HttpServletRequest request,
			HttpServletResponse response,
			@RequestParam Long targetId,
			@RequestParam ModuleSource module,
			@RequestParam Long dataId,
			@RequestParam Long printTempId,
			@RequestParam TemplateTypeEnum type,
			@RequestParam Map<String, Object> customParam){
		// customParam holds every query parameter, including the ones already bound individually
		// above.
		PrintParamDto printParam = new PrintParamDto(request,response,module,targetId,dataId,printTempId,type,customParam);
		WeaUser user = OrgUtil.getCurrentUser();
		// Unlike the other controllers, the service is looked up without a user, and the user is
		// passed to the call instead.
		ServiceUtil.getService(RequestPrintServiceImpl.class).findPrintPagePdf(printParam, user);
	}
	
	
	
}
