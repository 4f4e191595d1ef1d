/*
 * Builds a preview of the codes a reservation would produce. It resolves the definition, switching
 * to the real id for rule type 1, and loads its fields. It then checks the reservedNumber text and
 * asks MarkReserveUtil for a code template and serial length based on the form data. Each number
 * in the reservation is zero-padded to that length and put in place of the serialNumber
 * placeholder in the template. Lists longer than 11 are cut to their first five and last six
 * entries.
 */
package com.zalmevel.workflow.mark.cmd.reserved;

import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.mark.dao.MarkDefDao;
import com.zalmevel.workflow.mark.entity.MarkDefEntity;
import com.zalmevel.workflow.mark.entity.MarkFieldEntity;
import com.zalmevel.workflow.mark.factory.impl.MarkSDKServiceFactoryImpl;
import com.zalmevel.workflow.mark.services.MarkSDKService;
import com.zalmevel.workflow.mark.util.MarkAbbrUtils;
import com.zalmevel.workflow.mark.util.MarkFieldUtils;
import com.zalmevel.workflow.mark.util.MarkReserveUtil;
import com.zalmevel.workflow.mark.util.WorkflowSeqAloneUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Autowired;

public class GetPreviewReserveCodePreviewCmd extends AbstractCommonCommand<Map<String, Object>> {
	private long workflowId;
	private long markDefId;
	private List<MarkFieldEntity> markFieldEntityList = new ArrayList<>();
	private Map<String, Object> params = new HashMap<>();
	/**
	 * Width that serial numbers are padded to; it is replaced by the value MarkReserveUtil returns
	 * before any code is built.
	 */
	private int serialLength = 3;

	@Autowired
	private MarkReserveUtil markReserveUtil;
	@Autowired
	WorkflowSeqAloneUtils workflowSeqAloneUtils;
	@Autowired
	MarkAbbrUtils markAbbrUtils;
	@Autowired
	private MarkFieldUtils markFieldUtils;
	@Autowired
	private MarkSDKServiceFactoryImpl markSDKServiceFactory;

	private MarkSDKService markSdkService = null;

	private MarkDefEntity markDefEntity;

	@Autowired
	private MarkDefDao markDefDao;

	@Override
	public BizLogContext getLogContext() {
		return null;
	}

	public GetPreviewReserveCodePreviewCmd(Map<String, Object> params, WeaUser user) {
		this.params = params;
		this.user = user;
	}

	@Override
	public Map<String, Object> execute(CommandContext commandContext) {
		markSdkService = markSDKServiceFactory.getMarkSDKServiceFromFactory();

		workflowId = DataTransUtil.getLongValue(DataTransUtil.null2String(params.get("workflowId")));
		markDefId = DataTransUtil.getLongValue(DataTransUtil.null2String(params.get("markDefId")));

		markDefEntity = markDefDao.getMarkDefById(markDefId, user.getTenantKey());

		// A missing definition leaves markDefId as given; for rule type 1, the real definition id
		// is used for the fields and the template.
		if (markDefEntity != null && markDefEntity.getRuleType() == 1) {
			markDefId = markDefEntity.getRealMarkDefId();
		}

		// Fields are always read by definition id and workflow id, including for rule type 1.
		markFieldEntityList = markFieldUtils.getMarkFieldEntityList(markDefId, workflowId, user);

		Map<String, Object> preCodeListMap = new HashMap<>();
		List<String> preCodeList = new ArrayList<>();

		String flowcode = (String) params.get("reservedNumber");
		// An invalid reservedNumber yields an empty preCodes list and a false preViewFlag, and no
		// template is built.
		if (!MarkReserveUtil.valFlowCode(flowcode)) {
			preCodeListMap.put("preCodes", preCodeList);
			preCodeListMap.put("preViewFlag", preCodeList.size() >= 11 ? true : false);
			return preCodeListMap;
		}

		Map<String, Object> formDataMap = (Map<String, Object>) params.get("formData");

		Map<String, Object> reservedCode = markReserveUtil.getReservedCode(workflowId, markFieldEntityList, formDataMap, markDefId, user, markSdkService);
		String reservedCodeLastTemplate = (String) reservedCode.get("markTemplateCode");
		serialLength = (int) reservedCode.get("serialLength");

		// The reserved number text is expanded into a list of serial number strings.
		List<String> realFlowCodeList = markReserveUtil.getRealFlowCode(flowcode, true);
		if (realFlowCodeList.size() > 0) {
			for (String flowCode : realFlowCodeList) {
				// Shorter numbers are padded through a %0Nd format, so with serialLength 3 the
				// value "7" becomes "007"; numbers of that length or longer are kept unchanged.
				if (flowCode.length() < DataTransUtil.getIntValue(serialLength)) {
					StringBuffer reg = new StringBuffer();
					reg.append("%0").append(DataTransUtil.getIntValue(serialLength)).append("d");
					flowCode = String.format(reg.toString(), DataTransUtil.getIntValue(flowCode));
				}
				preCodeList.add(reservedCodeLastTemplate.replace("serialNumber", flowCode));
			}
		}

		// More than 11 codes are cut to the first five and the last six, so 20 codes keep entries
		// 1–5 and 15–20, 11 in all.
		if (preCodeList.size() > 11) {
			List<String> preFiveList = preCodeList.stream().limit(5).collect(Collectors.toList());
			List<String> lastSixList = preCodeList.stream().skip(preCodeList.size() - 6).collect(Collectors.toList());
			preCodeList.clear();
			preCodeList.addAll(preFiveList);
			preCodeList.addAll(lastSixList);

		}

		preCodeListMap.put("preCodes", preCodeList);
		// preViewFlag is true when 11 codes are shown, which happens for exactly 11 codes or for
		// any longer list after cutting.
		preCodeListMap.put("preViewFlag", preCodeList.size() >= 11 ? true : false);

		return preCodeListMap;
	}

}
