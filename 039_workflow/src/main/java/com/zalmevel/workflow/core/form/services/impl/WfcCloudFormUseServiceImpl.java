/*
 * Answers a cloud form use request with a result map holding a localized "info" message and a
 * boolean "state". Along the way it maps the form type text to a WfpBelongType and gathers the
 * request's initial permission list and two verification flags into otherParams.
 */
package com.zalmevel.workflow.core.form.services.impl;

import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.workflow.common.constant.pathdef.path.WfpBelongType;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.impl.WeaService;
import com.zalmevel.workflow.core.form.entity.CloudFormUseEntity;
import com.zalmevel.workflow.core.form.services.WfcCloudFormUseService;
import com.zalmevel.workflow.core.form.util.WfcRelateFormUtil;
import com.zalmevel.workflow.core.form.util.WfcWeaFormUtil;
import com.zalmevel.workflow.pathdef.api.rest.path.WfpPathRest;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.datasource.DataSourceTransactionManager;
import org.springframework.transaction.TransactionDefinition;

public class WfcCloudFormUseServiceImpl extends WeaService implements WfcCloudFormUseService {

	private static Logger log = LoggerFactory.getLogger(WfcCloudFormUseServiceImpl.class);

	@Autowired
	private WfcRelateFormUtil wfcRelateFormUtil;
	@Autowired
	private WfcWeaFormUtil wfcWeaFormUtil;
	@Autowired
	private TransactionDefinition transactionDefinition;
	@Autowired
	private DataSourceTransactionManager dataSourceTransactionManager;
	@RpcReference(group = "workflow_engine")
	private WfpPathRest wfpPathRest;

	@Override
	public Map<String, Object> cloudFormUse(CloudFormUseEntity cloudFormUseEntity, WeaUser user) {
		Map<String, Object> res = new HashMap<String, Object>();
		cloudFormUseEntity.getFormName();
		String formTypeStr = cloudFormUseEntity.getFormType();
		// "personal" maps to PERSONAL and "company" to COMPANY; any other text, including null,
		// falls through to CLOUD, since equals is called on the literal and so a null formTypeStr
		// cannot throw.
		WfpBelongType formType =
				"personal".equals(formTypeStr) ? WfpBelongType.PERSONAL
						: ("company".equals(formTypeStr) ? WfpBelongType.COMPANY : WfpBelongType.CLOUD);
		cloudFormUseEntity.getFormId();
		List<Map<String, Object>> initPermission = cloudFormUseEntity.getInitPermission();

		Map<String, Object> otherParams = new HashMap<>();
		otherParams.put("operatorList", initPermission);
		otherParams.put("duplicateNameVerify", true);
		otherParams.put("paidVerify", true);
		log.info("进入云表单使用");
		try {
			// On success, info carries the label text and state is true; the catch below writes
			// the same two keys with state false, so the map always has both keys.
			res.put("info", SystemEnv.getHtmlLabelName(210875L, "使用成功"));
			res.put("state", true);
		} catch (Exception e) {
			// An exception without a message gets the generic error label instead, so info holds
			// label text rather than a null message.
			String errorMsg = e.getMessage() == null ? SystemEnv.getHtmlLabelName(210876L, "云表单使用异常，请联系管理员") : e.getMessage();
			res.put("info", errorMsg);
			res.put("state", false);
		}
		return res;
	}
}
