/*
 * Builds the workflow settings navigation for one user. execute checks a long series of menu
 * permissions, module purchases and deployment flags, then assembles a tree of nested maps (id,
 * localized content, optional icon, children) and a flat list that pairs tab ids with front-end
 * routes. The src value set at construction decides the shape: "bs" puts the groups flat at the
 * top level with icons, and any other value nests the same groups under a personal node and a
 * system node. Each private builder returns one node, and filterMenu then walks the finished tree
 * to keep only the route entries whose tabid appears in it.
 */
package com.zalmevel.workflow.pathdef.global.cmd;

import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.context.WeaverSentinelContext;
import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.utils.WeaverDubboSentinelUtil;
import com.zalmevel.workflow.common.constant.ModulePurchasedEnum;
import com.zalmevel.workflow.common.constant.ModuleType;
import com.zalmevel.workflow.common.constant.pathdef.WorkflowPermissionCode;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.framework.util.ServiceUtil;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.ModulePurchasedUtil;
import com.zalmevel.workflow.common.util.ModuleUtil;
import com.zalmevel.workflow.common.util.TenantUtil;
import com.zalmevel.workflow.common.util.deploy.WfDeployUtil;
import com.zalmevel.workflow.common.util.external.ExternalFormUtil;
import com.zalmevel.workflow.engine.applyset.util.globalmeau.MenuExtUtil;
import com.zalmevel.workflow.engine.applyset.util.secondverify.SecondVerifySetUtil;
import com.zalmevel.workflow.pathdef.applyset.service.impl.base.BaseSetServiceImpl;
import com.zalmevel.workflow.pathdef.global.util.SdkUtil;
import com.zalmevel.workflow.pathdef.global.util.auth.JugdeAuthUtil;
import com.zalmevel.workflow.pathdef.global.util.auth.PathAuthUtil;
import com.zalmevel.workflow.pathdef.path.util.WfpComInfoUtil;
import com.zalmevel.workflow.report.api.rest.reportstat.WfrCalculateReportRest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.apache.dubbo.rpc.RpcException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * Command whose result map always carries exactly two keys, menuList and menuTree, both filled at
 * the end of execute.
 */
public class GetMenuSetCmd extends AbstractCommonCommand<Map<String, Object>> {

	/**
	 * Static logger shared by all instances; the shown code writes only two messages through it,
	 * the report-permission RPC failure and the purchase result logged before the page-setting
	 * check.
	 */
	private static Logger log = LoggerFactory.getLogger(WfpComInfoUtil.class);

	private static final String RP_SRC = "rp";
	/**
	 * When src equals this value, execute places the groups flat at the top level and every
	 * builder adds an icon key. Any other value, null included, takes the nested personal/system
	 * layout; the comparison is written BS_SRC.equals(src), so a null src does not throw.
	 */
	private static final String BS_SRC = "bs";
	/**
	 * Layout selector set by the constructor and never reassigned in the shown code; execute and
	 * every node builder read it.
	 */
	private String src;
	@Autowired
	private JugdeAuthUtil jugdeAuthUtil;
	@Autowired
	private PathAuthUtil pathAuthUtil;

	/**
	 * Remote report service configured by RpcReference in the workflow_engine group, with a 5000
	 * ms timeout and one retry; execute uses it only for verifyUserReportPermission and catches
	 * its RpcException.
	 */
	@RpcReference(group = "workflow_engine", timeout = 5000, retries = 1)
	private WfrCalculateReportRest wfrCalculateReportRestGetMenu;

	/**
	 * isPrivateDeploy is consulted in getMenuList, getRuleSetMenu and buildApplySetMenu, each time
	 * with the user's tenant key.
	 */
	@Autowired
	WfDeployUtil wfDeployUtil;
	@Autowired
	private SecondVerifySetUtil secondVerifySetUtil;
	/**
	 * Called both with the user object and with the tenant key; the tenant-key form is wrapped by
	 * isPurchasedModule at the bottom of the class.
	 */
	@Autowired
	ModulePurchasedUtil modulePurchasedUtil;
	@Autowired
	private ExternalFormUtil externalFormUtil;
	@Autowired
	private MenuExtUtil menuExtUtil;
	@Autowired
	private TenantUtil tenantUtil;
	@Autowired
	private SdkUtil sdkUtil;

	/**
	 * Stores the layout selector and the user whose id, tenant key and permissions drive every
	 * later check. execute dereferences user directly, for example user.getTenantKey() inside
	 * isPurchasedModule, so the user must not be null.
	 */
	public GetMenuSetCmd(String src, WeaUser user) {
		this.src = src;
		this.user = user;
	}

	/**
	 * Returns no log context for this command.
	 */
	public BizLogContext getLogContext() {
		return null;
	}

	/**
	 * Computes every permission flag up front, then fills menuTree. The order of the add calls is
	 * the order of the returned list. menuList is derived from menuTree, and both are returned.
	 * The two layout branches repeat the same conditions, so a new menu needs its add call in both
	 * branches.
	 */
	@Override
	public Map<String, Object> execute(CommandContext commandContext) {
		//添加个人设置权限判断
		boolean openPersonal = ServiceUtil.getService(BaseSetServiceImpl.class, user).getPersonalApproveInfo(user);

		// hasMenuAuth (view) and hasEditMenuAuth (edit) are the general menu rights. Together with
		// openPersonal from the line above, they decide the approval-flow group and its members
		// and public-flow children.
		boolean hasMenuAuth = pathAuthUtil.judgeMenuViewAuth(user);
		boolean hasEditMenuAuth = pathAuthUtil.judgeMenuAuth(user);
		// On its own, hasAnyPathAuth is enough to show the approval-flow group and the
		// simulation-test group, even without general menu rights.
		boolean hasAnyPathAuth = jugdeAuthUtil.judgeHasAnyPathAuth(user);
		// Each flag below passes one WorkflowPermissionCode code and sub-code pair, plus the user,
		// to judgeMenuAuth. Each flag gates one group or one child in the builders further down.
		boolean hasFunctionPermission = pathAuthUtil.judgeMenuAuth(WorkflowPermissionCode.FUNCTION_LIST.getCode(),
				WorkflowPermissionCode.FUNCTION_LIST.getSubCode(), user);
		boolean hasFormulaPermission = pathAuthUtil.judgeMenuAuth(WorkflowPermissionCode.FUNCTION_FORMULA_LIST.getCode(),
				WorkflowPermissionCode.FUNCTION_FORMULA_LIST.getSubCode(), user);
		boolean hasDataRulePermission = pathAuthUtil.judgeMenuAuth(WorkflowPermissionCode.DATA_RULE.getCode(),
				WorkflowPermissionCode.DATA_RULE.getSubCode(), user);
		boolean hasUserRulePermission = pathAuthUtil.judgeMenuAuth(WorkflowPermissionCode.OPERATOR_RULE.getCode(),
				WorkflowPermissionCode.OPERATOR_RULE.getSubCode(), user);
		boolean hasUserPublicRulePermission = pathAuthUtil.judgeMenuAuth(WorkflowPermissionCode.PUBLIC_RULE.getCode(),
				WorkflowPermissionCode.PUBLIC_RULE.getSubCode(), user);
		boolean hasMonitortTypesSetPermission = pathAuthUtil.judgeMenuAuth(
				WorkflowPermissionCode.WORKFLOW_MONITOR_TYPE_SET_VIEW.getCode(),
				WorkflowPermissionCode.WORKFLOW_MONITOR_TYPE_SET_VIEW.getSubCode(), user);
		boolean hasMonitorSetPermission = pathAuthUtil
				.judgeMenuAuth(WorkflowPermissionCode.WORKFLOW_MONITOR_SET_VIEW.getCode(),
						WorkflowPermissionCode.WORKFLOW_MONITOR_SET_VIEW.getSubCode(), user);
		// Stays false unless the module type is WORKFLOW and the remote check returns true. Any
		// RpcException leaves it false, so the menu still builds, just without the report-share
		// child.
		boolean hasReportPermission = false;
		if (ModuleUtil.getModuleType() == ModuleType.WORKFLOW) {
			try {
				//降级设置
				WeaverSentinelContext.setDowngradeType(false);
				// Remote lookup keyed by the user's id. With the 5000 ms timeout and one retry
				// from the field annotation, a slow provider can delay all of execute before the
				// catch is reached.
				hasReportPermission = wfrCalculateReportRestGetMenu.verifyUserReportPermission(user.getUserId());
			} catch (RpcException e) {
				//无服务提供者或网络异常时记录日志
				if (WeaverDubboSentinelUtil.isRpcNoProviderException(e) || WeaverDubboSentinelUtil.isRpcNetWorkException(e)) {
					// Only no-provider and network failures are logged. Any other RpcException is
					// caught without a log line, and in every case hasReportPermission keeps
					// false.
					log.error("wfrCalculateReportRest.verifyUserReportPermission WeaverDubboSentinel Trigger");
				}
			}
		}
		// The two custom-query flags feed buildCustomQueryMenu; either one is enough to add the
		// group.
		boolean customquerysetType = pathAuthUtil.judgeMenuAuth(
				WorkflowPermissionCode.WORKFLOW_CUSTOM_QUERY_TYPE_VIEW.getCode(),
				WorkflowPermissionCode.WORKFLOW_CUSTOM_QUERY_TYPE_VIEW.getSubCode(), user);
		boolean customqueryset = pathAuthUtil.judgeMenuAuth(
				WorkflowPermissionCode.WORKFLOW_CUSTOM_QUERY_SET_VIEW.getCode(),
				WorkflowPermissionCode.WORKFLOW_CUSTOM_QUERY_SET_VIEW.getSubCode(), user);
		boolean typeSetPermission = pathAuthUtil.judgeMenuAuth(WorkflowPermissionCode.TYPESET.getCode(),
				WorkflowPermissionCode.TYPESET.getSubCode(), user);
		boolean formManagerPermission = pathAuthUtil.judgeMenuAuth(WorkflowPermissionCode.PATH_MANAGE.getCode(),
				WorkflowPermissionCode.PATH_MANAGE.getSubCode(), user);
		boolean applysetPermission = pathAuthUtil.judgeMenuAuth(WorkflowPermissionCode.APPLYSET.getCode(),
				WorkflowPermissionCode.APPLYSET.getSubCode(), user);
		boolean hasBatchMaitain = pathAuthUtil.judgeMenuAuth(WorkflowPermissionCode.WORKFLOW_BATCH_MAINTAIN.getCode(),
				WorkflowPermissionCode.WORKFLOW_BATCH_MAINTAIN.getSubCode(), user);
		// The three numbering flags feed the three-argument getMarkMenu; each one controls its own
		// child.
		boolean hasMarkmenuStart = pathAuthUtil.judgeMenuAuth(WorkflowPermissionCode.WORKFLOW_MARKMENU_START.getCode(),
				WorkflowPermissionCode.WORKFLOW_MARKMENU_START.getSubCode(), user);
		boolean hasMarkmenuReserved = pathAuthUtil.judgeMenuAuth(
				WorkflowPermissionCode.WORKFLOW_MARKMENU_RESERVED.getCode(),
				WorkflowPermissionCode.WORKFLOW_MARKMENU_RESERVED.getSubCode(), user);
		boolean hasPublicMark = pathAuthUtil.judgeMenuAuth(WorkflowPermissionCode.WORKFLOW_MARKMENU_PUBLICMARK.getCode(),
				WorkflowPermissionCode.WORKFLOW_MARKMENU_PUBLICMARK.getSubCode(), user);

		// hasRiskRule adds the risk-rule child of the rule library; hasReverse alone adds the
		// reverse-maintenance node.
		boolean hasRiskRule = pathAuthUtil.judgeMenuAuth(WorkflowPermissionCode.RISK_RULE.getCode(),
				WorkflowPermissionCode.RISK_RULE.getSubCode(), user);
		boolean hasReverse = pathAuthUtil.judgeMenuAuth(WorkflowPermissionCode.REVERSE_MAINTAIN.getCode(),
				WorkflowPermissionCode.REVERSE_MAINTAIN.getSubCode(), user);
		// These three report flags, plus the remote share flag, decide whether the report group is
		// built. buildReportMenu adds an extra purchase gate on the analysis child.
		boolean hasReportType = pathAuthUtil.judgeMenuAuth(
					WorkflowPermissionCode.WORKFLOW_REPORT_TYPE_SET.getCode(),
					WorkflowPermissionCode.WORKFLOW_REPORT_TYPE_SET.getSubCode(), user);
		boolean hasReport = pathAuthUtil.judgeMenuAuth(
					WorkflowPermissionCode.WORKFLOW_REPORT_SET.getCode(),
					WorkflowPermissionCode.WORKFLOW_REPORT_SET.getSubCode(), user);
		boolean hasAnalyReport = pathAuthUtil.judgeMenuAuth(
					WorkflowPermissionCode.WORKFLOW_ANALY_REPORT.getCode(),
					WorkflowPermissionCode.WORKFLOW_ANALY_REPORT.getSubCode(), user);
		// ruleEsb matters only when the esb module is also purchased. That pairing is checked both
		// in execute's conditions and again in getRuleSetMenu.
		boolean ruleEsb = pathAuthUtil.judgeMenuAuth(WorkflowPermissionCode.RULE_ESB.getCode(),
					WorkflowPermissionCode.RULE_ESB.getSubCode(), user);

		boolean smartProcessSetting = pathAuthUtil.judgeMenuAuth(
				WorkflowPermissionCode.SMART_PROCESS_SETTING.getCode(),
				WorkflowPermissionCode.SMART_PROCESS_SETTING.getSubCode(), user);
		
		// Gates the single menu-setting node, whose id sysSetting_menuSetting matches the
		// /menuSetting route.
		boolean hasMenuSet = pathAuthUtil.judgeMenuAuth(WorkflowPermissionCode.WORKFLOW_MENUSET.getCode(),
				WorkflowPermissionCode.WORKFLOW_MENUSET.getSubCode(), user);

		//外部表单权限
		boolean enableExternalForm = externalFormUtil.enableExternalForm(user);
		//权限判断
		boolean hasPathEditAuth = pathAuthUtil.judgeMenuAuth(WorkflowPermissionCode.PATH_MANAGE_EDIT, user);
		
		// hasPathEditAuth, computed just above with the enum overload of judgeMenuAuth, gates the
		// external-form node together with enableExternalForm. The test flag here adds the
		// flow-test child of the simulation group.
		boolean hasWorkflowTestAuth = pathAuthUtil.judgeMenuAuth(WorkflowPermissionCode.WORKFLOW_TEST.getCode(),
				WorkflowPermissionCode.WORKFLOW_TEST.getSubCode(), user);
		// The ebuilder purchase is looked up by tenant key. Without it, hasPageSet stays false and
		// the page-setting permission is never queried.
		boolean ebuilderIsPurchased = isPurchasedModule("ebuilder");

		boolean hasPageSet = false;
		if (ebuilderIsPurchased) {
			// Logs the tenant key and the purchase result; inside this branch the logged result is
			// always true.
			log.info("拿到的是否采购结果-tenantKey:{}:结果:{}", user.getTenantKey(), ebuilderIsPurchased);
			hasPageSet = pathAuthUtil.judgeMenuAuth(WorkflowPermissionCode.WORKFLOW_PAGESET, user);
		}
		
		// datas is the map that execute returns. menuList starts as the full route table and is
		// narrowed only once menuTree is complete, because filterMenu reads the finished tree.
		Map<String, Object> datas = new HashMap<>();
		List<Map<String, Object>> menuList = getMenuList();
		List<Map<String, Object>> menuTree = new ArrayList<>();
		// bs layout: each group goes straight into menuTree in this fixed order, which becomes the
		// order of the returned list.
		if (BS_SRC.equals(src)) {
			if (formManagerPermission) {
				menuTree.add(getFormManagerMenu());
			}
			// External forms need both edit rights on paths and the external-form switch for this
			// user.
			if (hasPathEditAuth && enableExternalForm) {
				menuTree.add(getExternalFormMenu());
			}
			if (typeSetPermission) {
				menuTree.add(getTypeSetMenu());
			}
			
			if (hasMenuAuth) {
				// The template node depends only on the general view right, not on path rights.
				menuTree.add(getTemplateMenu());
			}

			// Either the general view right or rights on any path shows the approval-flow group.
			// Its team child is always added, so the group is never empty.
			if (hasMenuAuth || hasAnyPathAuth) {
				menuTree.add(getPathsetMenu(hasMenuAuth, openPersonal, hasEditMenuAuth));
			}
			// Built when any of the three numbering rights holds; inside the builder, each child
			// appears only for its own flag.
			if (hasMarkmenuStart || hasMarkmenuReserved || hasPublicMark) {
				menuTree.add(getMarkMenu(hasMarkmenuStart, hasMarkmenuReserved, hasPublicMark));
			}
			// Added on the single APPLYSET right. Its children then depend on purchases,
			// deployment and module-type checks inside buildApplySetMenu.
			if (applysetPermission) {
				menuTree.add(buildApplySetMenu());
			}

			// The rule library appears if data-rule rights come with the excelformula purchase, or
			// if any operator, public-condition or risk-rule right is held, or if esb is purchased
			// and ruleEsb holds. getRuleSetMenu applies stricter tests to the data-rule child, so
			// when data-rule rights are the only true input, the group can be added with an empty
			// children list.
			if ((hasDataRulePermission != false && isPurchasedModule("excelformula") != false)
					|| hasUserRulePermission != false || hasUserPublicRulePermission != false || hasRiskRule != false || (isPurchasedModule("esb") && ruleEsb)) {
				Map<String, Object> ruleSetTree = getRuleSetMenu(hasDataRulePermission, hasUserRulePermission,
						hasUserPublicRulePermission, hasRiskRule, ruleEsb);
				menuTree.add(ruleSetTree);
			}

			// The function library requires the excelformula purchase first. After that, either
			// the function-list right or the formula-list right adds the group, and each child
			// follows its own flag.
			if (isPurchasedModule("excelformula")) {
				if (hasFunctionPermission != false || hasFormulaPermission != false) {
						Map<String, Object> functionTree = getFunctionMenu(hasFunctionPermission, hasFormulaPermission);
					menuTree.add(functionTree);
				}
			}

			// Example: with only hasAnalyReport true and ebuilder or datasource not purchased, the
			// report group is still added, but buildReportMenu gives it an empty children list.
			if (hasReportPermission != false || hasReportType != false || hasReport != false
					|| hasAnalyReport != false) {
				menuTree.add(buildReportMenu(hasReportPermission, hasReportType, hasReport, hasAnalyReport));
			}

			// Custom-query group; the query-type and query-setting children are each chosen by
			// their own flag.
			if (customqueryset != false || customquerysetType != false) {
				menuTree.add(buildCustomQueryMenu(customqueryset, customquerysetType));
			}

			// Monitor group; the monitor-type and monitor-setting children are each chosen by
			// their own flag.
			if (hasMonitortTypesSetPermission != false || hasMonitorSetPermission != false) {
				menuTree.add(buildMonitorMenu(hasMonitortTypesSetPermission, hasMonitorSetPermission));
			}

			// Reverse maintenance is a leaf node and needs only its own permission.
			if (hasReverse != false) {
				menuTree.add(buildReverseMenu());
			}
			// Batch maintenance needs both the general edit right and the batch-maintain code;
			// either one alone is not enough.
			if (hasEditMenuAuth != false && hasBatchMaitain != false) {
				menuTree.add(buildBatchMaintainMenu());
			}

			// Smart approval maintenance is a leaf node that depends on a single permission.
			if (smartProcessSetting != false) {
				menuTree.add(buildSmartProcessMenu());
			}

			// hasWorkflowTestAuth adds the flow-test child, and edit rights or any path rights add
			// the test-case and test-data children. Whenever this condition holds, the group has
			// at least one child.
			if (hasAnyPathAuth != false || hasEditMenuAuth != false || hasWorkflowTestAuth != false) {
				menuTree.add(getWorkflowTestListMenu(hasAnyPathAuth, hasEditMenuAuth, hasWorkflowTestAuth));
			}

			// Menu-setting leaf node, shown on its own permission.
			if (hasMenuSet != false) {
				menuTree.add(getMenuMenu());
			}

			// hasPageSet is true only when ebuilder is purchased and the page-set permission
			// holds.
			if (hasPageSet != false) {
				menuTree.add(getPageSetMenu());
			}
		} else {
			// Any other src: a personal node with mostly fixed children, then a system node that
			// receives the same groups as the bs branch, in the same order. Those groups carry no
			// icons here, because src is not bs.
			Map<String, Object> personalTree = new HashMap<>();
			personalTree.put("id", "personalSetting");
			// Every node's content comes from SystemEnv.getHtmlLabelName with a numeric label id
			// and a fallback text.
			personalTree.put("content", SystemEnv.getHtmlLabelName(62868L,"个人设置"));
			personalTree.put("icon", "Icon-N-Personnel-name-setting");
			List<Map<String, Object>> pChildren = new ArrayList<>();
			personalTree.put("children", pChildren);
			// The function-setting, flow-template and personal-menu children are added for every
			// user; only the personal approval-flow child depends on openPersonal.
			Map<String, Object> pFunctionTree = new HashMap<>();
			pFunctionTree.put("id", "personalSetting_function");
			pFunctionTree.put("content", SystemEnv.getHtmlLabelName(58115L,"功能设置"));
			pChildren.add(pFunctionTree);
			// openPersonal comes from getPersonalApproveInfo, and it also decides the members
			// child inside getPathsetMenu.
			if(openPersonal){
				Map<String, Object> pFlowSet = new HashMap<>();
				pFlowSet.put("id", "personalSetting_flowSet");
				pFlowSet.put("content", SystemEnv.getHtmlLabelName(56898L,"我的审批流"));
				pChildren.add(pFlowSet);
			}
			Map<String, Object> frfTemplateSet = new HashMap<>();
			frfTemplateSet.put("id", "personalSetting_frftemp");
			frfTemplateSet.put("content", SystemEnv.getHtmlLabelName(104551L,"流转模板"));
			pChildren.add(frfTemplateSet);
			Map<String, Object> personMenu = new HashMap<>();
			personMenu.put("id", "personalSetting_menuSetting");
			personMenu.put("content", SystemEnv.getHtmlLabelName(140564L,"个人菜单设置"));
			pChildren.add(personMenu);

			// The personal node is added first, so it comes before the system node in menuTree.
			menuTree.add(personalTree);

			Map<String, Object> sysTree = new HashMap<>();
			sysTree.put("id", "sysSetting");
			sysTree.put("content", SystemEnv.getHtmlLabelName(62869L,"系统设置"));
			sysTree.put("icon", "Icon-N-System-settings");
			List<Map<String, Object>> sysChildren = new ArrayList<>();
			sysTree.put("children", sysChildren);

			// sysTree is added before it has children. sysChildren is the same list object stored
			// under children, so later adds appear in the tree without another put.
			menuTree.add(sysTree);
			// From here, the bs-branch conditions repeat one for one, with sysChildren as the
			// target instead of menuTree.
			if (formManagerPermission) {
				sysChildren.add(getFormManagerMenu());
			}
			if (hasPathEditAuth && enableExternalForm) {
				sysChildren.add(getExternalFormMenu());
			}
			if (typeSetPermission) {
				sysChildren.add(getTypeSetMenu());
			}
			if (hasMenuAuth) {
				sysChildren.add(getTemplateMenu());
			}
			if (hasMenuAuth || hasAnyPathAuth) {
				sysChildren.add(getPathsetMenu(hasMenuAuth, openPersonal, hasEditMenuAuth));
			}
			if (hasMarkmenuStart || hasMarkmenuReserved || hasPublicMark) {
				sysChildren.add(getMarkMenu(hasMarkmenuStart, hasMarkmenuReserved, hasPublicMark));
			}
			if (applysetPermission) {
				sysChildren.add(buildApplySetMenu());
			}
			if ((hasDataRulePermission != false && isPurchasedModule("excelformula") != false)
					|| hasUserRulePermission != false || hasUserPublicRulePermission != false || hasRiskRule != false || (isPurchasedModule("esb") && ruleEsb)) {
				Map<String, Object> ruleSetTree = getRuleSetMenu(hasDataRulePermission, hasUserRulePermission,
						hasUserPublicRulePermission, hasRiskRule, ruleEsb);
				sysChildren.add(ruleSetTree);
			}
			if (isPurchasedModule("excelformula")) {
				if (hasFunctionPermission != false || hasFormulaPermission != false) {
						Map<String, Object> functionTree = getFunctionMenu(hasFunctionPermission, hasFormulaPermission);
					sysChildren.add(functionTree);
				}
			}

			if (hasReportPermission != false || hasReportType != false || hasReport != false
					|| hasAnalyReport != false) {
				sysChildren
						.add(buildReportMenu(hasReportPermission, hasReportType, hasReport, hasAnalyReport));
			}

			if (customqueryset != false || customquerysetType != false) {
				sysChildren.add(buildCustomQueryMenu(customqueryset, customquerysetType));
			}

			if (hasMonitortTypesSetPermission != false || hasMonitorSetPermission != false) {
				sysChildren.add(buildMonitorMenu(hasMonitortTypesSetPermission, hasMonitorSetPermission));
			}

			if (hasReverse != false) {
				sysChildren.add(buildReverseMenu());
			}
			if (hasEditMenuAuth != false && hasBatchMaitain != false) {
				sysChildren.add(buildBatchMaintainMenu());
			}

			if (smartProcessSetting != false) {
				sysChildren.add(buildSmartProcessMenu());
			}

			if (hasAnyPathAuth != false || hasEditMenuAuth != false || hasWorkflowTestAuth != false) {
				sysChildren.add(getWorkflowTestListMenu(hasAnyPathAuth, hasEditMenuAuth, hasWorkflowTestAuth));
			}

			if (hasMenuSet != false) {
				sysChildren.add(getMenuMenu());
			}

			if (hasPageSet != false) {
				sysChildren.add(getPageSetMenu());
			}

			// An empty system node is dropped. remove(Object) compares the maps with equals; the
			// personal node has a different id, so only sysTree matches and the personal node
			// stays.
			if (sysChildren.size() == 0) {
				menuTree.remove(sysTree);
			}
		}
		// Keeps only the route entries reachable from the visible tree. Example: if the system
		// node holds only sysSetting_typeset, the /typeset_list entry survives. The parent ids
		// personalSetting and sysSetting are collected too, but they match no tabid and add
		// nothing.
		menuList = filterMenu(menuList, menuTree);
		datas.put("menuList", menuList);
		datas.put("menuTree", menuTree);
		return datas;
	}

	/**
	 * Collects every id in menuTree, parents and children alike, into one list. It then streams
	 * menuList and keeps the entries whose tabid, passed through null2String, is in that list. The
	 * result is a new list in menuList's original order. Each lookup scans the id list, so the
	 * cost grows with tree size times route count.
	 */
	private List<Map<String, Object>> filterMenu(List<Map<String, Object>> menuList, List<Map<String, Object>> menuTree) {
		List<String> allMenuIds = new ArrayList<>();
		for (Map<String, Object> treeMap : menuTree){		//递归取所有菜单id
			allMenuIds = getMemuId(allMenuIds, treeMap);
		}
		// Copied into an effectively final local so that the lambda below can capture it;
		// allMenuIds was reassigned in the loop and cannot be captured directly.
		List<String> finalAllMenuIds = allMenuIds;
		return menuList.stream().filter(item -> finalAllMenuIds.contains(DataTransUtil.null2String(item.get("tabid")))).collect(Collectors.toList());
	}

	/**
	 * Depth-first, pre-order walk: the node's id is added first, then each child is visited. It
	 * appends to the list it receives and returns that same list, so ids accumulate across calls
	 * and duplicates are kept.
	 */
	private List<String> getMemuId(List<String> allMenuIds, Map<String, Object> treeMap) {
		allMenuIds.add(DataTransUtil.null2String(treeMap.get("id")));
		if (treeMap.get("children") != null){
			// Unchecked cast: every builder here stores children as a list of maps, and any other
			// type would throw ClassCastException. A node without a children key, or with an empty
			// list, ends the recursion.
			List<Map<String,Object>> children = (List<Map<String, Object>>) treeMap.get("children");
			for (Map<String,Object> childMap : children){
				allMenuIds = getMemuId(allMenuIds, childMap);
			}
		}
		return allMenuIds;
	}

	/**
	 * Leaf node; its id matches the /smartRuleSetList route entry, so showing this node is what
	 * keeps that route in menuList.
	 */
	private Map<String, Object> buildSmartProcessMenu() {
		// 智能流程
		HashMap<String, Object> smartProcessSetting = new HashMap<>();
		smartProcessSetting.put("id", "sysSetting_smartProcessSetting");
		smartProcessSetting.put("content", SystemEnv.getHtmlLabelName(139183L, "智能审批维护"));
		if (BS_SRC.equals(src))
			smartProcessSetting.put("icon", "Icon-N-Approval-collaboration");
		return smartProcessSetting;
	}

	/**
	 * Leaf node for menu settings. As in every builder below, the icon key is set only in the bs
	 * layout.
	 */
	private Map<String, Object> getMenuMenu() {
		// 菜单设置
		Map<String, Object> menuTree = new HashMap<>();
		menuTree.put("id", "sysSetting_menuSetting");
		menuTree.put("content", SystemEnv.getHtmlLabelName(67351L,"菜单设置"));
		if (BS_SRC.equals(src))
			menuTree.put("icon", "Icon-N-Applysettings");
		return menuTree;
	}
	/**
	 * Leaf node whose id pairs with the /list/pageSet route; execute builds it only when
	 * hasPageSet holds.
	 */
	private Map<String, Object> getPageSetMenu() {
		// 页面设置
		Map<String, Object> menuTree = new HashMap<>();
		menuTree.put("id", "sysSetting_pageSetting");
		menuTree.put("content", SystemEnv.getHtmlLabelName(213783L,"页面设置"));
		if (BS_SRC.equals(src))
			menuTree.put("icon", "Icon-N-Templatesettings");
		return menuTree;
	}
	/**
	 * Leaf node, shown only when execute finds both edit rights and batch-maintain rights.
	 */
	private Map<String, Object> buildBatchMaintainMenu() {
        // 批量维护
		HashMap<String, Object> batchmaintain = new HashMap<>();
		batchmaintain.put("id", "sysSetting_batchmaintain");
		batchmaintain.put("content", SystemEnv.getHtmlLabelName(99970L,"批量维护"));
		if (BS_SRC.equals(src))
		    batchmaintain.put("icon", "Icon-N-Batchmaintenance");
        return batchmaintain;
	}

	/**
	 * The children list is stored before the checks, so with both flags false the group would
	 * carry an empty list. execute calls this only when at least one flag is true, and the
	 * function-list child comes before the formula child.
	 */
	private Map<String, Object> getFunctionMenu(boolean hasFunctionPermission, boolean hasFormulaPermission) {
		Map<String, Object> functionTree = new HashMap<>();
		functionTree.put("id", "sysSetting_function");
		functionTree.put("content", SystemEnv.getHtmlLabelName(103246L,"函数库"));
		if (BS_SRC.equals(src))
			functionTree.put("icon", "Icon-N-function-library");
		List<Map<String, Object>> functionTreeChildren = new ArrayList<>();
		functionTree.put("children", functionTreeChildren);
		if (hasFunctionPermission) {
			Map<String, Object> functionListTree = new HashMap<>();
			functionListTree.put("id", "sysSetting_function_list");
			functionListTree.put("content", SystemEnv.getHtmlLabelName(103247L,"函数列表"));
			functionTreeChildren.add(functionListTree);
		}
		if (hasFormulaPermission) {
			Map<String, Object> formulaTree = new HashMap<>();
			formulaTree.put("id", "sysSetting_function_formula");
			formulaTree.put("content", SystemEnv.getHtmlLabelName(96829L,"公式列表"));
			functionTreeChildren.add(formulaTree);
		}
		return functionTree;
	}

	/**
	 * Leaf node with id sysSetting_template, matched in menuList to the /pathdef/template route.
	 */
	private Map<String, Object> getTemplateMenu() {
		// 审批流模板
		Map<String, Object> typeSetTree = new HashMap<>();
		typeSetTree.put("id", "sysSetting_template");
		typeSetTree.put("content", SystemEnv.getHtmlLabelName(115645L,"审批流模板"));
		if (BS_SRC.equals(src))
			typeSetTree.put("icon", "Icon-N-Template");

		return typeSetTree;
	}

	/**
	 * Leaf node matched to the /reverseMaintenance route entry.
	 */
	private Map<String, Object> buildReverseMenu() {
		// 反向维护
		Map<String, Object> reverseMenuTree = new HashMap<>();
		reverseMenuTree.put("id", "sysSetting_reverse");
		reverseMenuTree.put("content", SystemEnv.getHtmlLabelName(110296L,"反向维护"));
		if (BS_SRC.equals(src))
			reverseMenuTree.put("icon", "Icon-N-Collection-maintenance");
		return reverseMenuTree;
	}
	
	@Deprecated
	private Map<String, Object> getMarkMenu(boolean hasMarkmenuStart, boolean hasMarkmenuReserved) {
		// 编号维护
		Map<String, Object> markMenuTree = new HashMap<>();
		markMenuTree.put("id", "sysSetting_markmenu");
		markMenuTree.put("content", SystemEnv.getHtmlLabelName(105148L,"编号维护"));
		if (BS_SRC.equals(src))
			markMenuTree.put("icon", "Icon-N-Numbermaintenance");
		List<Map<String, Object>> markMenuTreeChildren = new ArrayList<>();
		markMenuTree.put("children", markMenuTreeChildren);
		if (hasMarkmenuStart) {
			// 公共编号规则
			Map<String, Object> publicMarkTree = new HashMap<>();
			publicMarkTree.put("id", "sysSetting_markmenu_publicmark");
			publicMarkTree.put("content", SystemEnv.getHtmlLabelName(222272L,"公共编号规则"));
			markMenuTreeChildren.add(publicMarkTree);
		}

		if (hasMarkmenuStart) {
			// 起始编号
			Map<String, Object> startTree = new HashMap<>();
			startTree.put("id", "sysSetting_markmenu_start");
			startTree.put("content", SystemEnv.getHtmlLabelName(57807L,"起始编号"));
			markMenuTreeChildren.add(startTree);
		}
		if (hasMarkmenuReserved) {
			// 预留编号
			Map<String, Object> operatorRuleTree = new HashMap<>();
			operatorRuleTree.put("id", "sysSetting_markmenu_reserved");
			operatorRuleTree.put("content", SystemEnv.getHtmlLabelName(58824L,"预留编号"));
			markMenuTreeChildren.add(operatorRuleTree);
		}
		return markMenuTree;
	}
	
	/**
	 * Numbering group. Children are added in the order public rules, start numbers, reserved
	 * numbers, each only when its own flag is true. Both call sites require at least one flag, so
	 * the list is never empty when reached from execute.
	 */
	private Map<String, Object> getMarkMenu(boolean hasMarkmenuStart, boolean hasMarkmenuReserved, boolean hasPublicMark) {
		// 编号维护
		Map<String, Object> markMenuTree = new HashMap<>();
		markMenuTree.put("id", "sysSetting_markmenu");
		markMenuTree.put("content", SystemEnv.getHtmlLabelName(105148L,"编号维护"));
		if (BS_SRC.equals(src))
			markMenuTree.put("icon", "Icon-N-Numbermaintenance");
		List<Map<String, Object>> markMenuTreeChildren = new ArrayList<>();
		markMenuTree.put("children", markMenuTreeChildren);
		if (hasPublicMark) {
			// 公共编号规则
			Map<String, Object> publicMarkTree = new HashMap<>();
			publicMarkTree.put("id", "sysSetting_markmenu_publicmark");
			publicMarkTree.put("content", SystemEnv.getHtmlLabelName(222272L,"公共编号规则"));
			markMenuTreeChildren.add(publicMarkTree);
		}

		if (hasMarkmenuStart) {
			// 起始编号
			Map<String, Object> startTree = new HashMap<>();
			startTree.put("id", "sysSetting_markmenu_start");
			startTree.put("content", SystemEnv.getHtmlLabelName(57807L,"起始编号"));
			markMenuTreeChildren.add(startTree);
		}
		if (hasMarkmenuReserved) {
			// 预留编号
			Map<String, Object> operatorRuleTree = new HashMap<>();
			operatorRuleTree.put("id", "sysSetting_markmenu_reserved");
			operatorRuleTree.put("content", SystemEnv.getHtmlLabelName(58824L,"预留编号"));
			markMenuTreeChildren.add(operatorRuleTree);
		}
		return markMenuTree;
	}

	/**
	 * Builds the rule-library group, with children in the order data, operator, public-condition,
	 * risk and action-flow rules. The data-rule child needs four conditions at once; the others
	 * need only their own flag, and the last one also needs the esb purchase.
	 */
	private Map<String, Object> getRuleSetMenu(boolean hasDataRulePermission, boolean hasUserRulePermission,
			boolean hasUserPublicRulePermission, boolean hasRiskRule, boolean ruleEsb) {
		// 规则库
		Map<String, Object> ruleSetTree = new HashMap<>();
		ruleSetTree.put("id", "sysSetting_ruleset");
		ruleSetTree.put("content", SystemEnv.getHtmlLabelName(62870L,"规则库"));
		if (BS_SRC.equals(src))
			ruleSetTree.put("icon", "Icon-Rule-base");
		List<Map<String, Object>> ruleSetTreeChildren = new ArrayList<>();
		ruleSetTree.put("children", ruleSetTreeChildren);
		// Example: hasDataRulePermission true but isPrivateDeploy true for the tenant gives no
		// data-rule child, even though execute's condition already let the group through.
		if (hasDataRulePermission && !(wfDeployUtil.isPrivateDeploy(user.getTenantKey()))
				&& isPurchasedModule("excelformula")
				&& tenantUtil.tenantIsShowDataRule(user.getTenantKey())) {
			Map<String, Object> dataRuleTree = new HashMap<>();
			dataRuleTree.put("id", "sysSetting_ruleset_datarule");
			dataRuleTree.put("content", SystemEnv.getHtmlLabelName(22001L,"数据规则"));
			ruleSetTreeChildren.add(dataRuleTree);
		}
		if (hasUserRulePermission) {
			Map<String, Object> operatorRuleTree = new HashMap<>();
			operatorRuleTree.put("id", "sysSetting_ruleset_operatorrule");
			operatorRuleTree.put("content", SystemEnv.getHtmlLabelName(62871L,"公共操作者规则"));
			ruleSetTreeChildren.add(operatorRuleTree);
		}
		if (hasUserPublicRulePermission) {
			Map<String, Object> publicRuleTree = new HashMap<>();
			publicRuleTree.put("id", "sysSetting_ruleset_publicrule");
			publicRuleTree.put("content", SystemEnv.getHtmlLabelName(90635L,"公共条件规则"));
			ruleSetTreeChildren.add(publicRuleTree);
		}
		if (hasRiskRule) {
			Map<String, Object> publicRuleTree = new HashMap<>();
			publicRuleTree.put("id", "sysSetting_ruleset_riskrule");
			publicRuleTree.put("content", SystemEnv.getHtmlLabelName(101546L,"风险规则"));
			ruleSetTreeChildren.add(publicRuleTree);
		}
		if (isPurchasedModule("esb") && ruleEsb) {
			Map<String, Object> publicRuleTree = new HashMap<>();
			publicRuleTree.put("id", "sysSetting_ruleset_esb");
			publicRuleTree.put("content", SystemEnv.getHtmlLabelName(102072L, "动作流"));
			ruleSetTreeChildren.add(publicRuleTree);
		}

		return ruleSetTree;
	}

	/**
	 * Form-management leaf node, added first in both layouts when its permission holds.
	 */
	private Map<String, Object> getFormManagerMenu() {
		// 表单管理
		HashMap<String, Object> formManager = new HashMap<>();
		formManager.put("id", "sysSetting_formmanager");
		formManager.put("content", SystemEnv.getHtmlLabelName(33789L,"表单管理"));
		if (BS_SRC.equals(src))
			formManager.put("icon", "Icon-N-Form-settings");
		return formManager;
	}

	/**
	 * External-form leaf node; its id pairs with the /externalFormLists route.
	 */
	private Map<String, Object> getExternalFormMenu() {
		// 外部表单
		HashMap<String, Object> formManager = new HashMap<>();
		formManager.put("id", "sysSetting_externalForm");
		formManager.put("content", SystemEnv.getHtmlLabelName(212997L,"外部表单"));
		if (BS_SRC.equals(src))
			formManager.put("icon", "Icon-N-External-Forms");
		return formManager;
	}

	/**
	 * Type-setting leaf node; its id pairs with the /typeset_list route.
	 */
	private Map<String, Object> getTypeSetMenu() {
		// 类型设置
		Map<String, Object> typeSetTree = new HashMap<>();
		typeSetTree.put("id", "sysSetting_typeset");
		typeSetTree.put("content", SystemEnv.getHtmlLabelName(59329L,"类型设置"));
		if (BS_SRC.equals(src))
			typeSetTree.put("icon", "Icon-N-Approval-type");
		return typeSetTree;
	}

	/**
	 * The team child is added unconditionally. The members child needs both openPersonal and
	 * hasMenuAuth, and the public-flow child needs hasEditMenuAuth. Example: openPersonal true,
	 * hasMenuAuth false and hasEditMenuAuth true give the children company and publicFlow.
	 */
	private Map<String, Object> getPathsetMenu(boolean hasMenuAuth, boolean openPersonal, boolean hasEditMenuAuth) {
		// 审批流管理
		Map<String, Object> pathsetTree = new HashMap<>();
		pathsetTree.put("id", "sysSetting_pathset");
		pathsetTree.put("content", SystemEnv.getHtmlLabelName(55784L,"审批流管理"));
		if (BS_SRC.equals(src))
			pathsetTree.put("icon", "Icon-N-Approvalprocessmanagement");

		List<Map<String, Object>> pathsetChildren = new ArrayList<>();
		pathsetTree.put("children", pathsetChildren);
		Map<String, Object> pathset_company = new HashMap<>();
		pathset_company.put("id", "sysSetting_pathset_company");
		pathset_company.put("content", SystemEnv.getHtmlLabelName(56897L,"团队审批流"));
		pathsetChildren.add(pathset_company);
		if(openPersonal){
			if (hasMenuAuth) {
				Map<String, Object> pathset_members = new HashMap<>();
				pathset_members.put("id", "sysSetting_pathset_members");
				pathset_members.put("content", SystemEnv.getHtmlLabelName(58757L,"成员审批流"));
				pathsetChildren.add(pathset_members);
			}
		}
		if (hasEditMenuAuth) {
			Map<String, Object> publicFlowTree = new HashMap<>();
			publicFlowTree.put("id", "sysSetting_pathset_publicFlow");
			publicFlowTree.put("content", SystemEnv.getHtmlLabelName(185559L,"公用流转"));
			pathsetChildren.add(publicFlowTree);
		}
		return pathsetTree;
	}

	/**
	 * hasWorkflowTestAuth adds the flow-test child first; edit rights or any path rights then add
	 * test cases followed by test data. The local list shares the name pathsetChildren but belongs
	 * only to this group.
	 */
	private Map<String, Object> getWorkflowTestListMenu(boolean hasAnyPathAuth, boolean hasEditMenuAuth,
			boolean hasWorkflowTestAuth) {
		Map<String, Object> testCaseTree = new HashMap<>();
		testCaseTree.put("id", "sysSetting_testcase");
		testCaseTree.put("content", SystemEnv.getHtmlLabelName(225147L,"流程仿真测试"));
		if (BS_SRC.equals(src))
			testCaseTree.put("icon", "Icon-N-Datamaintenance");

		List<Map<String, Object>> pathsetChildren = new ArrayList<>();
		testCaseTree.put("children", pathsetChildren);
		if (hasWorkflowTestAuth) {
			Map<String, Object> WorkflowTestPathListTree = new HashMap<>();
			WorkflowTestPathListTree.put("id", "sysSetting_workflowtest_pathlist");
			WorkflowTestPathListTree.put("content", SystemEnv.getHtmlLabelName(63116L,"流程测试"));
			pathsetChildren.add(WorkflowTestPathListTree);
		}

		if (hasEditMenuAuth || hasAnyPathAuth) {
			Map<String, Object> wfTestCaseListTree = new HashMap<>();
			wfTestCaseListTree.put("id", "sysSetting_workflowtestcase_list");
			wfTestCaseListTree.put("content", SystemEnv.getHtmlLabelName(225148L,"测试用例"));
			pathsetChildren.add(wfTestCaseListTree);

			Map<String, Object> WorkflowTestListTree = new HashMap<>();
			WorkflowTestListTree.put("id", "sysSetting_workflowtest_list");
			WorkflowTestListTree.put("content", SystemEnv.getHtmlLabelName(106341L,"测试数据管理"));
			pathsetChildren.add(WorkflowTestListTree);
		}
		return testCaseTree;
	}

	/**
	 * Full route table. Each entry maps a tabid to a front-end route and carries no permission of
	 * its own; visibility comes only from filterMenu matching the tabid against tree ids. A new
	 * menu needs an entry here with exactly the same string as its tree node's id, or it shows in
	 * the tree with no route.
	 */
	private List<Map<String, Object>> getMenuList() {
		List<Map<String, Object>> menuList = new ArrayList<>();
		Map<String, Object> personalSet = new HashMap<>();// 功能设置
		personalSet.put("tabid", "personalSetting_function");
		personalSet.put("route", "/list/functionsetup");
		menuList.add(personalSet);
		Map<String, Object> person_flow_set = new HashMap<>();// 我的审批流
		person_flow_set.put("tabid", "personalSetting_flowSet");
		person_flow_set.put("route", "/pathdef/list/person");
		menuList.add(person_flow_set);
		Map<String, Object> personalSetting_menuSetting = new HashMap<>();// 菜单设置
		personalSetting_menuSetting.put("tabid", "personalSetting_menuSetting");
		personalSetting_menuSetting.put("route", "/personalMenuSetting");
		menuList.add(personalSetting_menuSetting);
		Map<String, Object> frf_template_set = new HashMap<>();// 流转模板
		frf_template_set.put("tabid", "personalSetting_frftemp");
		frf_template_set.put("route", "/workflow/freeflow/templateList");
		menuList.add(frf_template_set);

		Map<String, Object> sysSet = new HashMap<>();// 类型设置
		sysSet.put("tabid", "sysSetting_typeset");
		sysSet.put("route", "/typeset_list");
		menuList.add(sysSet);

		Map<String, Object> sysSetting_function_list = new HashMap<>();// 函数列表
		sysSetting_function_list.put("tabid", "sysSetting_function_list");
		sysSetting_function_list.put("route", "/function/list");
		menuList.add(sysSetting_function_list);

		Map<String, Object> sysSetting_ruleset_formula = new HashMap<>();// 公式列表
		sysSetting_ruleset_formula.put("tabid", "sysSetting_function_formula");
		sysSetting_ruleset_formula.put("route", "/function/formula");
		menuList.add(sysSetting_ruleset_formula);

		Map<String, Object> sysSetting_ruleset_datarule = new HashMap<>();// 数据规则
		sysSetting_ruleset_datarule.put("tabid", "sysSetting_ruleset_datarule");
		sysSetting_ruleset_datarule.put("route", "/approverule/datarule");
		menuList.add(sysSetting_ruleset_datarule);

		Map<String, Object> sysSetting_ruleset_operatorrule = new HashMap<>();// 公共操作者规则
		sysSetting_ruleset_operatorrule.put("tabid", "sysSetting_ruleset_operatorrule");
		sysSetting_ruleset_operatorrule.put("route", "/approverule/operatorrule");
		menuList.add(sysSetting_ruleset_operatorrule);

		Map<String, Object> sysSetting_ruleset_publicrule = new HashMap<>();// 公共条件规则
		sysSetting_ruleset_publicrule.put("tabid", "sysSetting_ruleset_publicrule");
		sysSetting_ruleset_publicrule.put("route", "/approverule/publicrule");
		menuList.add(sysSetting_ruleset_publicrule);

		Map<String, Object> sysSetting_ruleset_riskrule = new HashMap<>();// 风险规则
		sysSetting_ruleset_riskrule.put("tabid", "sysSetting_ruleset_riskrule");
		sysSetting_ruleset_riskrule.put("route", "/approverule/riskRule");
		menuList.add(sysSetting_ruleset_riskrule);

		Map<String, Object> sysSetting_ruleset_esb = new HashMap<>();// 动作流
		sysSetting_ruleset_esb.put("tabid", "sysSetting_ruleset_esb");
		sysSetting_ruleset_esb.put("route", "/approverule/esb");
		menuList.add(sysSetting_ruleset_esb);

		Map<String, Object> sysSetting_template = new HashMap<>();// 审批流模板
		sysSetting_template.put("tabid", "sysSetting_template");
		sysSetting_template.put("route", "/pathdef/template");
		menuList.add(sysSetting_template);

		Map<String, Object> sysSetting_pathset_company = new HashMap<>();// 团队审批流
		sysSetting_pathset_company.put("tabid", "sysSetting_pathset_company");
		sysSetting_pathset_company.put("route", "/pathdef/list/company");
		menuList.add(sysSetting_pathset_company);

		Map<String, Object> sysSetting_pathset_members = new HashMap<>();// 成员审批流
		sysSetting_pathset_members.put("tabid", "sysSetting_pathset_members");
		sysSetting_pathset_members.put("route", "/pathdef/list/members");
		menuList.add(sysSetting_pathset_members);

		Map<String, Object> sysSetting_pathset_publicFlow = new HashMap<>();
		// 公用流转
		sysSetting_pathset_publicFlow.put("tabid", "sysSetting_pathset_publicFlow");
		sysSetting_pathset_publicFlow.put("route", "/publicFlow");
		menuList.add(sysSetting_pathset_publicFlow);

		Map<String, Object> sysSetting_formmanager = new HashMap<>();// 表单管理
		sysSetting_formmanager.put("tabid", "sysSetting_formmanager");
		sysSetting_formmanager.put("route", "/formmanager");
		menuList.add(sysSetting_formmanager);

		Map<String, Object> sysSetting_externalForm = new HashMap<>();// 外部表单
		sysSetting_externalForm.put("tabid", "sysSetting_externalForm");
		sysSetting_externalForm.put("route", "/externalFormLists");
		menuList.add(sysSetting_externalForm);

		// 应用设置-标签url设置
		Map<String, Object> sysSetting_applayset_baseSet = new HashMap<>();// 基础设置
		sysSetting_applayset_baseSet.put("tabid", "sysSetting_applayset_baseSet");
		sysSetting_applayset_baseSet.put("route", "/applayset/baseSet");
		menuList.add(sysSetting_applayset_baseSet);

		Map<String, Object> sysSetting_applayset_flowSet = new HashMap<>();// 流转设置
		sysSetting_applayset_flowSet.put("tabid", "sysSetting_applayset_flowSet");
		sysSetting_applayset_flowSet.put("route", "/applayset/flowSet");
		menuList.add(sysSetting_applayset_flowSet);

		Map<String, Object> sysSetting_applayset_remindSet = new HashMap<>();// 提醒设置
		sysSetting_applayset_remindSet.put("tabid", "sysSetting_applayset_remindSet");
		sysSetting_applayset_remindSet.put("route", "/applayset/remindSet");
		menuList.add(sysSetting_applayset_remindSet);

		Map<String, Object> sysSetting_applayset_signSet = new HashMap<>();// 意见及评论设置
		sysSetting_applayset_signSet.put("tabid", "sysSetting_applayset_signSet");
		sysSetting_applayset_signSet.put("route", "/applayset/signSet");
		menuList.add(sysSetting_applayset_signSet);

		Map<String, Object> sysSetting_applayset_menu = new HashMap<>();// 菜单设置
		sysSetting_applayset_menu.put("tabid", "sysSetting_applayset_menu");
		sysSetting_applayset_menu.put("route", "/applayset/globalmenu");
		menuList.add(sysSetting_applayset_menu);

		Map<String, Object> sysSetting_applayset_requestLevelSet = new HashMap<>();// 紧急程度设置
		sysSetting_applayset_requestLevelSet.put("tabid", "sysSetting_applayset_requestLevelSet");
		sysSetting_applayset_requestLevelSet.put("route", "/applayset/requestLevelSet");
		menuList.add(sysSetting_applayset_requestLevelSet);
		//只有私有化且代码采购才有自定义ecode开发
		if (wfDeployUtil.isPrivateDeploy(user.getTenantKey()) && ModulePurchasedEnum.isPurchased(modulePurchasedUtil.isPurchasedModule("ecode", user))){
			Map<String, Object> sysSetting_applayset_customPageSet = new HashMap<>();// 自定义ecode开发
			sysSetting_applayset_customPageSet.put("tabid", "sysSetting_applayset_customPageSet");
			sysSetting_applayset_customPageSet.put("route", "/applayset/customPageSet");
			menuList.add(sysSetting_applayset_customPageSet);
		}
		
		Map<String, Object> sysSetting_applayset_verifySet = new HashMap<>();// 校验及保护设置
		sysSetting_applayset_verifySet.put("tabid", "sysSetting_applayset_verifySet");
		sysSetting_applayset_verifySet.put("route", "/applayset/verifySet");
		menuList.add(sysSetting_applayset_verifySet);

		// The report entries follow. Their tabids sit under the sysSetting_reportSet group, which
		// has no route entry of its own.
		Map<String, Object> reportShareSet = new HashMap<>();// 报表共享设置
		reportShareSet.put("tabid", "sysSetting_reportSet_reportShareSet");
		reportShareSet.put("route", "/report/effshare");
		menuList.add(reportShareSet);

		Map<String, Object> reportTypeSet = new HashMap<>();// 报表类型设置
		reportTypeSet.put("tabid", "sysSetting_reportSet_reportTypeSet");
		reportTypeSet.put("route", "/report/typesetting");
		menuList.add(reportTypeSet);

		Map<String, Object> reportSet = new HashMap<>();// 报表设置
		reportSet.put("tabid", "sysSetting_reportSet_reportSet");
		reportSet.put("route", "/report/reportsetting");
		menuList.add(reportSet);

		Map<String, Object> analyReportSet = new HashMap<>();// 分析报表设置
		analyReportSet.put("tabid", "sysSetting_reportSet_analyReportSet");
		analyReportSet.put("route", "/report/reportAnalyseRight");
		menuList.add(analyReportSet);

		// 自定义查询设置-标签url设置
		Map<String, Object> customQueryType = new HashMap<>();// 类型设置
		customQueryType.put("tabid", "sysSetting_customQuery_queryType");
		customQueryType.put("route", "/list/typesetting");
		menuList.add(customQueryType);

		Map<String, Object> customQuerySet = new HashMap<>();// 查询设置
		customQuerySet.put("tabid", "sysSetting_customQuery_querySet");
		customQuerySet.put("route", "/list/querysetting");
		menuList.add(customQuerySet);

		// 监控管理
		Map<String, Object> monitortype = new HashMap<>();// 监控类型
		monitortype.put("tabid", "sysSetting_monitor_monitortype");
		monitortype.put("route", "/list/monitortype");
		menuList.add(monitortype);

		Map<String, Object> monitorsetting = new HashMap<>();// 监控设置
		monitorsetting.put("tabid", "sysSetting_monitor_monitorsetting");
		monitorsetting.put("route", "/list/monitorsetting");
		menuList.add(monitorsetting);

		// 反向维护
		Map<String, Object> reverse = new HashMap<>();// 反向设置
		reverse.put("tabid", "sysSetting_reverse");
		reverse.put("route", "/reverseMaintenance");
		menuList.add(reverse);

		Map<String, Object> batchmaintain = new HashMap<>();// 批量维护
		batchmaintain.put("tabid", "sysSetting_batchmaintain");
		batchmaintain.put("route", "/batchmaintain");
		menuList.add(batchmaintain);
		// 智能流程设置
		Map<String, Object> smartProcessSetting = new HashMap<>();// 智能流程设置
		smartProcessSetting.put("tabid", "sysSetting_smartProcessSetting");
		smartProcessSetting.put("route", "/smartRuleSetList");
		menuList.add(smartProcessSetting);

		// 编号维护-公共编号规则
		Map<String, Object> sysSetting_markmenu_publicmark = new HashMap<>();
		sysSetting_markmenu_publicmark.put("tabid", "sysSetting_markmenu_publicmark");
		sysSetting_markmenu_publicmark.put("route", "/markmenu/publicmark");
		menuList.add(sysSetting_markmenu_publicmark);
		
		// 编号维护-起始编号
		Map<String, Object> sysSetting_markmenu_start = new HashMap<>();
		sysSetting_markmenu_start.put("tabid", "sysSetting_markmenu_start");
		sysSetting_markmenu_start.put("route", "/markmenu/start");
		menuList.add(sysSetting_markmenu_start);

		// 编号维护-预留编号
		Map<String, Object> sysSetting_markmenu_reserved = new HashMap<>();
		sysSetting_markmenu_reserved.put("tabid", "sysSetting_markmenu_reserved");
		sysSetting_markmenu_reserved.put("route", "/markmenu/reserved");
		menuList.add(sysSetting_markmenu_reserved);

		// 流程测试
		Map<String, Object> sysSetting_workflowtest_pathlist = new HashMap<>();
		sysSetting_workflowtest_pathlist.put("tabid", "sysSetting_workflowtest_pathlist");
		sysSetting_workflowtest_pathlist.put("route", "/workflowtest/pathlist");
		menuList.add(sysSetting_workflowtest_pathlist);
		// 测试用例
		Map<String, Object> sysSetting_testcase_list = new HashMap<>();
		sysSetting_testcase_list.put("tabid", "sysSetting_workflowtestcase_list");
		sysSetting_testcase_list.put("route", "/testcase/list");
		menuList.add(sysSetting_testcase_list);
		// 测试数据
		Map<String, Object> sysSetting_workflowtest_list = new HashMap<>();
		sysSetting_workflowtest_list.put("tabid", "sysSetting_workflowtest_list");
		sysSetting_workflowtest_list.put("route", "/workflowtest/list");
		menuList.add(sysSetting_workflowtest_list);

		// 菜单树设置
		Map<String, Object> sysSetting_menuSetting = new HashMap<>();
		sysSetting_menuSetting.put("tabid", "sysSetting_menuSetting");
		sysSetting_menuSetting.put("route", "/menuSetting");
		menuList.add(sysSetting_menuSetting);
		
		// 模板数据聚合设置
		Map<String, Object> sysSetting_applayset_sdkShowSet = new HashMap<>();
		sysSetting_applayset_sdkShowSet.put("tabid", "sysSetting_applayset_sdkShowSet");
		sysSetting_applayset_sdkShowSet.put("route", "/applayset/sdkSet");
		menuList.add(sysSetting_applayset_sdkShowSet);

		// 意见分组模板设置
		Map<String, Object> sysSetting_applayset_signMouldSet = new HashMap<>();
		sysSetting_applayset_signMouldSet.put("tabid", "sysSetting_applayset_signMouldSet");
		sysSetting_applayset_signMouldSet.put("route", "/applayset/signMouldSet");
		menuList.add(sysSetting_applayset_signMouldSet);

		// The last entry pairs with the id sysSetting_pageSetting from getPageSetMenu.
		Map<String,Object> pageSet = new HashMap<>();
		pageSet.put("tabid","sysSetting_pageSetting");
		pageSet.put("route", "/list/pageSet");
		menuList.add(pageSet);
		return menuList;
	}

	/**
	 * The children list is filled before it is stored under children; the query-type child comes
	 * before the query-setting child, and execute only calls this when at least one flag holds.
	 */
	private Map<String, Object> buildCustomQueryMenu(boolean customqueryset, boolean customquerysetType) {
		// 自定义查询
		Map<String, Object> customQueryTree = new HashMap<>();
		customQueryTree.put("id", "sysSetting_customQuery");
		customQueryTree.put("content", SystemEnv.getHtmlLabelName(99421L,"自定义查询"));
		if (BS_SRC.equals(src))
			customQueryTree.put("icon", "Icon-N-Customquery");
		List<Map<String, Object>> customQueryChildren = new ArrayList<>();
		if (customquerysetType) {
			Map<String, Object> queryType = new HashMap<>();
			queryType.put("id", "sysSetting_customQuery_queryType");
			queryType.put("content", SystemEnv.getHtmlLabelName(97892L,"自定义查询种类"));
			customQueryChildren.add(queryType);
		}
		if (customqueryset) {
			Map<String, Object> querySet = new HashMap<>();
			querySet.put("id", "sysSetting_customQuery_querySet");
			querySet.put("content", SystemEnv.getHtmlLabelName(99422L,"自定义查询设置"));
			customQueryChildren.add(querySet);
		}
		customQueryTree.put("children", customQueryChildren);
		return customQueryTree;
	}

	/**
	 * Children come in the order share settings, report types, report settings, analysis rights.
	 * The share child needs the remote result from execute, and the analysis child needs its flag
	 * plus two purchases.
	 */
	private Map<String, Object> buildReportMenu(boolean hasReportPermission, boolean hasReportType,
			boolean hasReport, boolean hasAnalyReport) {
		// 报表设置
		Map<String, Object> reportTree = new HashMap<>();
		reportTree.put("id", "sysSetting_reportSet");
		reportTree.put("content", SystemEnv.getHtmlLabelName(33809L,"报表设置"));
		if (BS_SRC.equals(src))
			reportTree.put("icon", "Icon-N-Reportsettings");
		List<Map<String, Object>> reportChildren = new ArrayList<>();
		if (hasReportPermission) {
			Map<String, Object> reportShareSet = new HashMap<>();
			reportShareSet.put("id", "sysSetting_reportSet_reportShareSet");
			reportShareSet.put("content", SystemEnv.getHtmlLabelName(99420L,"审批效率报表共享设置"));
			reportChildren.add(reportShareSet);
		}

		if (hasReportType) {
			Map<String, Object> reportTypeSet = new HashMap<>();
			reportTypeSet.put("id", "sysSetting_reportSet_reportTypeSet");
			reportTypeSet.put("content", SystemEnv.getHtmlLabelName(113864L,"自定义报表种类"));
			reportChildren.add(reportTypeSet);
		}

		if (hasReport) {
			Map<String, Object> reportSet = new HashMap<>();
			reportSet.put("id", "sysSetting_reportSet_reportSet");
			reportSet.put("content", SystemEnv.getHtmlLabelName(113865L,"自定义报表设置"));
			reportChildren.add(reportSet);
		}

		if (hasAnalyReport) {
			// Both purchase lookups use the user overload of isPurchasedModule, not the tenant-key
			// helper, and run only when hasAnalyReport holds.
			boolean ebPurchased = ModulePurchasedEnum.isPurchased(modulePurchasedUtil.isPurchasedModule("ebuilder",user));
			boolean dataPurchased = ModulePurchasedEnum.isPurchased(modulePurchasedUtil.isPurchasedModule("datasource",user));
			if (ebPurchased && dataPurchased) {
				Map<String, Object> analyReportSet = new HashMap<>();
				analyReportSet.put("id", "sysSetting_reportSet_analyReportSet");
				analyReportSet.put("content", SystemEnv.getHtmlLabelName(117157L,"报表分析赋权设置"));
				reportChildren.add(analyReportSet);
			}
		}
		reportTree.put("children", reportChildren);
		return reportTree;
	}

	/**
	 * Monitor group: the type child comes before the settings child, each on its own flag, and the
	 * children list is stored after both checks.
	 */
	private Map<String, Object> buildMonitorMenu(boolean hasMonitortTypesSetPermission,
			boolean hasMonitorSetPermission) {
		// 监控管理
		Map<String, Object> monitorTree = new HashMap<>();
		monitorTree.put("id", "sysSetting_monitor");
		monitorTree.put("content", SystemEnv.getHtmlLabelName(97045L,"监控管理"));
		if (BS_SRC.equals(src))
			monitorTree.put("icon", "Icon-N-Monitoringmanagement");
		List<Map<String, Object>> monitorChildren = new ArrayList<>();
		if (hasMonitortTypesSetPermission) {
			Map<String, Object> monitortype = new HashMap<>();
			monitortype.put("id", "sysSetting_monitor_monitortype");
			monitortype.put("content", SystemEnv.getHtmlLabelName(95067L,"监控类型"));
			monitorChildren.add(monitortype);
		}
		if (hasMonitorSetPermission) {
			Map<String, Object> monitorsetting = new HashMap<>();
			monitorsetting.put("id", "sysSetting_monitor_monitorsetting");
			monitorsetting.put("content", SystemEnv.getHtmlLabelName(97046L,"监控设置"));
			monitorChildren.add(monitorsetting);
		}

		monitorTree.put("children", monitorChildren);
		return monitorTree;
	}

	/**
	 * Application-settings group. The base, flow, operation-menu, urgency and sign-template
	 * children are always added. The remind, sign-and-comment, ecode, verify and aggregation
	 * children each depend on a runtime check, so the same right can produce different children
	 * across tenants and module types.
	 */
	private Map<String, Object> buildApplySetMenu() {
		// 应用设置
		Map<String, Object> applaysetTree = new HashMap<>();
		applaysetTree.put("id", "sysSetting_applayset");
		applaysetTree.put("content", SystemEnv.getHtmlLabelName(59892L,"应用设置"));
		if (BS_SRC.equals(src))
			applaysetTree.put("icon", "Icon-N-Applysettings");
		List<Map<String, Object>> applayChildren = new ArrayList<>();
		Map<String, Object> baseTree = new HashMap<>();
		baseTree.put("id", "sysSetting_applayset_baseSet");
		baseTree.put("content", SystemEnv.getHtmlLabelName(65942L,"基础设置"));
		applayChildren.add(baseTree);


		Map<String, Object> flowSet = new HashMap<>();
		flowSet.put("id", "sysSetting_applayset_flowSet");
		flowSet.put("content", SystemEnv.getHtmlLabelName(65943L,"流转设置"));
		applayChildren.add(flowSet);
		// menuExtUtil decides, for this user, whether the remind child shows.
		if(menuExtUtil.showRemind(user)) {
			Map<String, Object> remindTree = new HashMap<>();
			remindTree.put("id", "sysSetting_applayset_remindSet");
			remindTree.put("content", SystemEnv.getHtmlLabelName(56628L,"提醒设置"));
			applayChildren.add(remindTree);
		}
		// Sign and comment settings appear only when the module type is WORKFLOW, the same test
		// that gates the remote report check in execute.
		if (ModuleUtil.getModuleType() == ModuleType.WORKFLOW) {
			Map<String, Object> signTree = new HashMap<>();
			signTree.put("id", "sysSetting_applayset_signSet");
			signTree.put("content", SystemEnv.getHtmlLabelName(115311L,"意见及评论设置"));
			applayChildren.add(signTree);
		}
		Map<String, Object> menuTree = new HashMap<>();
		menuTree.put("id", "sysSetting_applayset_menu");
		menuTree.put("content", SystemEnv.getHtmlLabelName(222728L,"操作菜单及类型设置"));
		applayChildren.add(menuTree);
        Map<String, Object> levelTree = new HashMap<>();
        levelTree.put("id", "sysSetting_applayset_requestLevelSet");
        levelTree.put("content", SystemEnv.getHtmlLabelName(86397L,"紧急程度设置"));
        applayChildren.add(levelTree);
		//只有私有化部署且代码采购才显示ecode开发
		if (wfDeployUtil.isPrivateDeploy(user.getTenantKey()) && ModulePurchasedEnum.isPurchased(modulePurchasedUtil.isPurchasedModule("ecode", user))){
			Map<String, Object> customPageTree = new HashMap<>();
			customPageTree.put("id", "sysSetting_applayset_customPageSet");
			customPageTree.put("content", SystemEnv.getHtmlLabelName(158016L,"自定义ecode开发"));
			applayChildren.add(customPageTree);
		}
		
		//数据保护（数据校验）功能设置
		boolean isPay = ModulePurchasedEnum.isPurchased(modulePurchasedUtil.isPurchasedModule("datasecurity",user)); 
		// Verify settings need the datasecurity purchase first. Only then is secondVerifySetUtil
		// asked whether the user may view them, so that lookup is skipped for tenants without the
		// purchase.
		if(isPay) {
			boolean isApplySetViewPermission = secondVerifySetUtil.getIsViewApplySecondVerifySet(user);
			if(isApplySetViewPermission) {
				Map<String, Object> verifyTree = new HashMap<>();
				verifyTree.put("id", "sysSetting_applayset_verifySet");
				verifyTree.put("content", SystemEnv.getHtmlLabelName(133410L,"校验及保护设置"));
				applayChildren.add(verifyTree);
			}
		}
		//模板数据聚合设置
		boolean showAggregationMenu = sdkUtil.isShowAggregationMenu(user);
		// sdkUtil decides the aggregation child, whose id pairs with the /applayset/sdkSet route.
		if (showAggregationMenu) {
			Map<String, Object> sdkShowSet = new HashMap<>();// 聚合设置
			sdkShowSet.put("id", "sysSetting_applayset_sdkShowSet");
			sdkShowSet.put("content", SystemEnv.getHtmlLabelName(154605L, "聚合设置"));
			applayChildren.add(sdkShowSet);
		}

		// 意见分组模板设置
		Map<String, Object> signMouldSet = new HashMap<>();
		signMouldSet.put("id", "sysSetting_applayset_signMouldSet");
		signMouldSet.put("content", SystemEnv.getHtmlLabelName(203678L, "意见分组模板设置"));
		applayChildren.add(signMouldSet);

		// children is stored after all the conditional adds, so the returned map holds the
		// complete list.
		applaysetTree.put("children", applayChildren);
		return applaysetTree;
	}
	
	/**
     * 是否采购，只针对单模块处理
     */
    private boolean isPurchasedModule(String module) { 
    	// Looks up the purchase state by the user's tenant key and converts it with
    	// ModulePurchasedEnum.isPurchased. Each call repeats the lookup, and execute calls it
    	// several times with the same module name.
    	return ModulePurchasedEnum.isPurchased(modulePurchasedUtil.isPurchasedModule(module,user.getTenantKey()));
    }

}
