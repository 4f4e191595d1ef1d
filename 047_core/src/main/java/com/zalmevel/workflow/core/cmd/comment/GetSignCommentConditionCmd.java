/*
 * Builds the search form for a request's sign-comment list and returns it wrapped as a successful
 * result. execute fills three parts of one WeaSearchCondition in turn: setItmes creates the input
 * widgets keyed by field name, setData seeds default values, and setLayout places those keys in
 * one row of layouts. The "dataType" request parameter switches between a comment-area form (value
 * 2) and the general sign form, which changes labels and hides node, receiver and operate-type
 * fields. A tenant-level sub-company switch adds sub-company fields, and a remote sign-comment
 * setting decides whether the receiver field is laid out.
 */
package com.zalmevel.workflow.core.cmd.comment;

import com.zalmevel.common.base.entity.result.WeaResult;
import com.zalmevel.common.component.browser.entity.WeaBrowserBean;
import com.zalmevel.common.component.search.WeaSearchCondition;
import com.zalmevel.common.component.search.item.WeaSearchConditionItem;
import com.zalmevel.common.component.search.item.WeaSearchConditionItemType;
import com.zalmevel.common.component.search.item.WeaSearchConditionOption;
import com.zalmevel.common.component.search.layout.WeaSearchConditionLayout;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.workflow.common.cfg.org.OrgConfig;
import com.zalmevel.workflow.common.entity.core.flow.RequestBaseInfoEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestViewParamEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.applyset.sign.WfpSignCommentComposeSetEntity;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.ModuleUtil;
import com.zalmevel.workflow.core.dao.flow.RequestBaseDao;
import com.zalmevel.workflow.pathdef.api.rest.applyset.WfpSignCommentSetRest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;

/**
 * 描述：获取查询条件
 */

public class GetSignCommentConditionCmd extends AbstractCommand<WeaResult<Object>> {

	/**
	 * Request parameters; supplies the mobile flag, the request id for the node browser and the
	 * "dataType" switch read by both setItmes and setLayout.
	 */
	RequestViewParamEntity viewParam;
	
	/**
	 * Used only to find the request's workflow id, which scopes the node browser.
	 */
	@Autowired
	RequestBaseDao requestBaseDao;

	/**
	 * Remote settings service; its showReceiver value decides whether the receiver field appears
	 * in the layout.
	 */
	@RpcReference(group = "workflow_engine")
	WfpSignCommentSetRest wfpSignCommentSetRest;

	// 2为评论区的type标记
	private final int showCommentDataType = 2;

	/**
	 * The user is stored in the inherited field and supplies tenant key and language for label,
	 * organisation and DAO calls.
	 */
	public GetSignCommentConditionCmd(RequestViewParamEntity viewParam, WeaUser user) {
		this.viewParam = viewParam;
		this.user = user;
	}

	@Override
	public WeaResult<Object> execute(CommandContext commandContext) {
		// The condition is filled in place by the three setters below; each touches a different
		// part (items, data, layout), and the layouts refer to item keys by name.
		WeaSearchCondition weaSearchCondition = new WeaSearchCondition("signCommentCondition");
		setItmes(weaSearchCondition);
		setData(weaSearchCondition);
		setLayout(weaSearchCondition);
		return WeaResult.success(weaSearchCondition);
	}

	/**
	 * Seeds every "...Opt" select with "in", so each filter starts as an inclusion match, and
	 * seeds the browser-backed fields with empty lists as their initial multi-selection.
	 */
	private void setData(WeaSearchCondition weaSearchCondition) {
		weaSearchCondition.getData().put("contentOpt", "in");
		weaSearchCondition.getData().put("operatorOpt", "in");
		weaSearchCondition.getData().put("nodeIdOpt", "in");
		// The sub-department keys are seeded even when sub-companies are unsupported and setItmes
		// creates no widget for them.
		weaSearchCondition.getData().put("UserDepartmentOpt", "in");
		weaSearchCondition.getData().put("UserSubDepartmentOpt", "in");
		weaSearchCondition.getData().put("receiverOpt", "in");
		weaSearchCondition.getData().put("operateTypeOpt", "in");

		weaSearchCondition.getData().put("UserDepartment", new ArrayList<>());
		weaSearchCondition.getData().put("nodeId", new ArrayList<>());
		weaSearchCondition.getData().put("UserSubDepartment", new ArrayList<>());
		weaSearchCondition.getData().put("receiver", new ArrayList<>());
		weaSearchCondition.getData().put("operateType", new ArrayList<>());
	}

	private void setLayout(WeaSearchCondition weaSearchCondition) {
		List<List<WeaSearchConditionLayout>> layout = weaSearchCondition.getLayout();
		List<WeaSearchConditionLayout> conditon = new ArrayList<>();

		// Same parse as in setItmes; only the value 2 selects the comment-area layout, and any
		// other value gives the general one.
		int dataType = DataTransUtil.getIntValue(DataTransUtil.null2String(viewParam.getOtherParam().get("dataType")));

		// Each layout pairs an operator select key with its value key, so for example "contentOpt"
		// and "content" render together under one label; the comment-area form uses different
		// label texts for content, author and date.
		WeaSearchConditionLayout contentLayout = new WeaSearchConditionLayout("contentLayout",
				dataType == showCommentDataType ? SystemEnv.getHtmlLabelName(116331L, "评论内容")
						: SystemEnv.getHtmlLabelName(121068L, "内容"),
				"commonGroup", new String[] { "contentOpt", "content" });
		contentLayout.setLabelSpan(8);
		contentLayout.setNeedQuickSearch(Boolean.FALSE);
		conditon.add(contentLayout);

		WeaSearchConditionLayout operatorLayout = new WeaSearchConditionLayout("operatorLayout",
				dataType == showCommentDataType ? SystemEnv.getHtmlLabelName(116332L, "发表人")
						: SystemEnv.getHtmlLabelName(57444L, "操作者"),
				"commonGroup", new String[] { "operatorOpt", "operator" });
		operatorLayout.setNeedQuickSearch(Boolean.FALSE);
		operatorLayout.setLabelSpan(8);
		conditon.add(operatorLayout);

		// Node filtering is offered only outside the comment area; setItmes skips the node items
		// under the same condition, so layout and items stay matched.
		if (dataType != showCommentDataType) {
			WeaSearchConditionLayout nodeIdLayout = new WeaSearchConditionLayout("nodeIdLayout",
					SystemEnv.getHtmlLabelName(59833L, "节点"), "commonGroup", new String[] { "nodeIdOpt", "nodeId" });
			nodeIdLayout.setNeedQuickSearch(Boolean.FALSE);
			nodeIdLayout.setLabelSpan(8);
			conditon.add(nodeIdLayout);
		}

		WeaSearchConditionLayout operateDateLayout = new WeaSearchConditionLayout("operateDateLayout",
				dataType == showCommentDataType ? SystemEnv.getHtmlLabelName(121070L, "发表日期")
						: SystemEnv.getHtmlLabelName(57646L, "操作时间"),
				"commonGroup", new String[] { "operateDate" });
		operateDateLayout.setNeedQuickSearch(Boolean.FALSE);
		operateDateLayout.setLabelSpan(8);
		conditon.add(operateDateLayout);

		WeaSearchConditionLayout userDepartmentLayout = new WeaSearchConditionLayout("UserDepartmentLayout",
				SystemEnv.getHtmlLabelName(58719L, "部门"), "commonGroup",
				new String[] { "UserDepartmentOpt", "UserDepartment" });
		userDepartmentLayout.setNeedQuickSearch(Boolean.FALSE);
		userDepartmentLayout.setLabelSpan(8);
		conditon.add(userDepartmentLayout);

		// Receiver and operate-type fields are laid out only outside the comment area, although
		// setItmes always creates their items.
		if (dataType != showCommentDataType) {
			// One remote call per execution; the receiver field is shown only when the setting's
			// showReceiver equals 1.
			WfpSignCommentComposeSetEntity signCommentComposeSetInfo = wfpSignCommentSetRest.getSignCommentComposeSetInfo(user);
			int showReceiver = signCommentComposeSetInfo.getShowReceiver();
			if (showReceiver == 1) {
				WeaSearchConditionLayout receiverLayout = new WeaSearchConditionLayout("receiverLayout",
						SystemEnv.getHtmlLabelName(65848L, "接收人"), "commonGroup",
						new String[] { "receiverOpt", "receiver" });
				receiverLayout.setNeedQuickSearch(Boolean.FALSE);
				receiverLayout.setLabelSpan(8);
				conditon.add(receiverLayout);
			}

			WeaSearchConditionLayout operateTypeLayout = new WeaSearchConditionLayout("operateTypeLayout",
					SystemEnv.getHtmlLabelName(64900L, "操作类型"), "commonGroup",
					new String[] { "operateTypeOpt", "operateType" });
			operateTypeLayout.setNeedQuickSearch(Boolean.FALSE);
			operateTypeLayout.setLabelSpan(8);
			conditon.add(operateTypeLayout);
		}

		// Same tenant check as in setItmes, so the sub-company layout appears only when its items
		// exist.
		if (OrgConfig.getSubCompService().isSubCompanySupport(user.getTenantKey())) {
			WeaSearchConditionLayout userSubDepartmentLayout = new WeaSearchConditionLayout("UserSubDepartmentLayout",
					SystemEnv.getHtmlLabelName(58720L, "分部"), "commonGroup",
					new String[] { "UserSubDepartmentOpt", "UserSubDepartment" });
			userSubDepartmentLayout.setNeedQuickSearch(Boolean.FALSE);
			userSubDepartmentLayout.setLabelSpan(8);

			conditon.add(userSubDepartmentLayout);

		}

		// All fields go into a single row, in the order they were added.
		layout.add(conditon);

	}

	/**
	 * Creates every widget the layout may reference, keyed by the names setLayout and setData use.
	 */
	private void setItmes(WeaSearchCondition weaSearchCondition) {
		boolean mobile = viewParam.isMobile();
		int dataType = DataTransUtil.getIntValue(DataTransUtil.null2String(viewParam.getOtherParam().get("dataType")));
		// items
		Map<String, WeaSearchConditionItem> items = weaSearchCondition.getItems();

		WeaSearchConditionItem contentItem = new WeaSearchConditionItem(WeaSearchConditionItemType.INPUT);
		items.put("content", contentItem);

		WeaSearchConditionItem contentItemOpt = new WeaSearchConditionItem(WeaSearchConditionItemType.SELECT);
		contentItemOpt.setCondition(Boolean.TRUE);
		// This single options list ("in" / "notin") is shared by every operator select below, so
		// changing it alters all of them.
		List<WeaSearchConditionOption> option = new ArrayList<>(4);

		option.add(new WeaSearchConditionOption("in",
				SystemEnv.getHtmlLabelName(58772L, user.getLanguageId(), user.getTenantKey(), "属于")));
		option.add(new WeaSearchConditionOption("notin",
				SystemEnv.getHtmlLabelName(58773L, user.getLanguageId(), user.getTenantKey(), "不属于")));
		contentItemOpt.setOptions(option);
		contentItemOpt.setCondition(true);
		items.put("contentOpt", contentItemOpt);

		// Multi-select user picker from the core module, used to filter by operator.
		WeaSearchConditionItem operateItem = new WeaSearchConditionItem(WeaSearchConditionItemType.BROWSER);
		WeaBrowserBean operateBrowserBean = new WeaBrowserBean(ModuleUtil.getWorkflowCoreModuleUrl(), "resource");
		operateBrowserBean.setMultiple(true);
		operateItem.setBrowserBean(operateBrowserBean);

		items.put("operator", operateItem);

		WeaSearchConditionItem operateItemOpt = new WeaSearchConditionItem(WeaSearchConditionItemType.SELECT);
		operateItemOpt.setCondition(Boolean.TRUE);

		operateItemOpt.setOptions(option);
		operateItemOpt.setCondition(true);
		items.put("operatorOpt", operateItemOpt);

		// Node items are skipped in the comment area, matching setLayout.
		if (dataType != showCommentDataType) {

			WeaSearchConditionItem nodeIdItem = new WeaSearchConditionItem(WeaSearchConditionItemType.BROWSER);
			WeaBrowserBean nodeIdBrowserBean = new WeaBrowserBean(ModuleUtil.getWorkflowPathDefModuleUrl(),
					"workflowPathNodeBrowser");
			nodeIdBrowserBean.setMultiple(true);
			nodeIdItem.setMultiple(true);
			// The node browser is restricted to the request's workflow: if the request base record
			// is not found, the map stays empty and the browser gets no workflowId.
			Map<String, Object> browParams = new HashMap<>(1);
			long requestId = viewParam.getRequestId();
			RequestBaseInfoEntity byRequestId = requestBaseDao.findByRequestId(requestId, user.getTenantKey());
			if (byRequestId != null) {
				browParams.put("workflowId", DataTransUtil.null2String(byRequestId.getWorkflowId()));
			}
			// The same map instance serves as data, complete and destination parameters, so all
			// three lookups use the same workflowId.
			nodeIdBrowserBean.setDataParams(browParams);
			nodeIdBrowserBean.setCompleteParams(browParams);
			nodeIdBrowserBean.setDestDataParams(browParams);
			nodeIdItem.setBrowserBean(nodeIdBrowserBean);
			items.put("nodeId", nodeIdItem);

			WeaSearchConditionItem nodeIdItemOpt = new WeaSearchConditionItem(WeaSearchConditionItemType.SELECT);
			nodeIdItemOpt.setCondition(Boolean.TRUE);

			nodeIdItemOpt.setOptions(option);
			nodeIdItemOpt.setCondition(true);
			items.put("nodeIdOpt", nodeIdItemOpt);

		}

		// Mobile clients get a date-time picker and others a plain date picker; both are
		// configured as a day-granularity range formatted YYYY-MM-DD.
		WeaSearchConditionItem beginDate = new WeaSearchConditionItem(mobile?WeaSearchConditionItemType.DATETIMEPICKER:WeaSearchConditionItemType.DATEPICKER);
		beginDate.setOtherParams(new HashMap<>(1));

		beginDate.getOtherParams().put("isRange", true);
		beginDate.getOtherParams().put("format", "YYYY-MM-DD");
		beginDate.getOtherParams().put("type", "day");
		beginDate.setCustomParameterName("operateDate");
		items.put("operateDate", beginDate);

		WeaSearchConditionItem userDepartmentItem = new WeaSearchConditionItem(WeaSearchConditionItemType.BROWSER);
		WeaBrowserBean userDepartmentBrowserBean = new WeaBrowserBean(ModuleUtil.getWorkflowCoreModuleUrl(),
				"department");
		userDepartmentBrowserBean.setMultiple(true);
		userDepartmentItem.setBrowserBean(userDepartmentBrowserBean);
		items.put("UserDepartment", userDepartmentItem);

		WeaSearchConditionItem userDepartmentItemOpt = new WeaSearchConditionItem(WeaSearchConditionItemType.SELECT);
		userDepartmentItemOpt.setCondition(Boolean.TRUE);

		userDepartmentItemOpt.setOptions(option);
		userDepartmentItemOpt.setCondition(true);
		items.put("UserDepartmentOpt", userDepartmentItemOpt);

		// Receiver items are always created, even when setLayout leaves the receiver field out.
		WeaSearchConditionItem receiverItem = new WeaSearchConditionItem(WeaSearchConditionItemType.BROWSER);
		WeaBrowserBean receiverBrowserBean = new WeaBrowserBean(ModuleUtil.getWorkflowCoreModuleUrl(), "resource");
		receiverBrowserBean.setMultiple(true);
		receiverItem.setBrowserBean(receiverBrowserBean);

		items.put("receiver", receiverItem);

		WeaSearchConditionItem receiverItemOpt = new WeaSearchConditionItem(WeaSearchConditionItemType.SELECT);
		receiverItemOpt.setCondition(Boolean.TRUE);

		receiverItemOpt.setOptions(option);
		receiverItemOpt.setCondition(true);
		items.put("receiverOpt", receiverItemOpt);

		WeaSearchConditionItem operateTypeItem = new WeaSearchConditionItem(WeaSearchConditionItemType.BROWSER);
		WeaBrowserBean operateTypeBrowser = new WeaBrowserBean(ModuleUtil.getWorkflowPathDefModuleUrl(),
				"workflowOperateTypeBrowser");
		// Marks the operate-type browser's requests as coming from the comment page search; one
		// map is shared across common, destination and complete parameters.
		Map<String, String> params = new HashMap<>(2);
		params.put("src", "commentPageSearch");
		operateTypeBrowser.setCommonParams(params);
		operateTypeBrowser.setDestDataParams(params);
		operateTypeBrowser.setCompleteParams(params);
		operateTypeBrowser.setMultiple(true);
		operateTypeItem.setBrowserBean(operateTypeBrowser);
		items.put("operateType", operateTypeItem);

		WeaSearchConditionItem operateTypeItemOpt = new WeaSearchConditionItem(WeaSearchConditionItemType.SELECT);
		operateTypeItemOpt.setCondition(Boolean.TRUE);

		operateTypeItemOpt.setOptions(option);
		operateTypeItemOpt.setCondition(true);
		items.put("operateTypeOpt", operateTypeItemOpt);

		// Sub-company picker and its operator select exist only when the tenant supports
		// sub-companies.
		if (OrgConfig.getSubCompService().isSubCompanySupport(user.getTenantKey())) {
			WeaSearchConditionItem userSubDepartmentItem = new WeaSearchConditionItem(WeaSearchConditionItemType.BROWSER);
			WeaBrowserBean userSubDepartmentBrowserBean = new WeaBrowserBean(ModuleUtil.getWorkflowCoreModuleUrl(), "subcompany");
			userSubDepartmentBrowserBean.setMultiple(true);
			userSubDepartmentItem.setBrowserBean(userSubDepartmentBrowserBean);
			items.put("UserSubDepartment", userSubDepartmentItem);

			WeaSearchConditionItem userSubDepartmentItemOpt = new WeaSearchConditionItem(WeaSearchConditionItemType.SELECT);
			userSubDepartmentItemOpt.setCondition(Boolean.TRUE);

			userSubDepartmentItemOpt.setOptions(option);
			userSubDepartmentItemOpt.setCondition(true);
			items.put("UserSubDepartmentOpt", userSubDepartmentItemOpt);
		}

	}
}
