/*
 * Spring-managed component that receives a PrintService through resource injection and declares a
 * private hook taking form detail rows, workflow, request and node ids, and a user.
 */
package com.zalmevel.workflow.application.print.util;

import com.zalmevel.common.form.data.detail.FormDataDetail;
import com.zalmevel.workflow.application.print.service.PrintService;
import com.zalmevel.workflow.common.entity.org.WeaUser;

import java.util.List;

import javax.annotation.Resource;

import org.springframework.stereotype.Component;

@Component
public class PrintUtil {
	@Resource
	private PrintService printService;

	private void processPrintFieldPermission(List<FormDataDetail> formDataDetails, long workflowId,
											 long requestId, long nodeId, WeaUser user) {
	}
}
