/*
 * Builds the common part of the workflow left-hand menu for one user as a list of FlowMenu trees,
 * and records timings in a shared QueryLeftMenuCostDto as it goes. execute first calls
 * getMenuPermission to fill a MenuPermissionDto from the user's roles, the authority service and
 * the to-document switch. It then asks the report service which report menu ids the user may see.
 * Fixed entries are always added; the rest depend on those flags, the request's "browser"
 * parameter, whether the tenant pays and whether the tenant is a private deployment. Every label
 * goes through getHtmlLabelName, which adds its lookup time to the same cost record, so costDto
 * must be set before execute runs.
 */
package com.zalmevel.workflow.menu.cmd;

import com.alibaba.fastjson.JSON;
import com.zalmevel.common.authority.service.AuthorityService;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.workflow.common.cfg.org.OrgConfig;
import com.zalmevel.workflow.common.constant.pathdef.WorkflowPermissionCode;
import com.zalmevel.workflow.common.dto.QueryLeftMenuCostDto;
import com.zalmevel.workflow.common.entity.list.menu.FlowMenu;
import com.zalmevel.workflow.common.entity.org.WeaRole;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.applyset.WfpApplyBaseSetEntity;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.BoolTransUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.common.util.TenantUtil;
import com.zalmevel.workflow.common.util.deploy.WfDeployUtil;
import com.zalmevel.workflow.menu.constant.FlowMenuIdEnum;
import com.zalmevel.workflow.menu.constant.MenuPermissionCodeEnum;
import com.zalmevel.workflow.menu.dao.MenuPermissionDao;
import com.zalmevel.workflow.menu.dto.MenuPermissionDto;
import com.zalmevel.workflow.menu.entity.builder.FlowMenuBuilder;
import com.zalmevel.workflow.pathdef.api.rest.applyset.WfpApplySetRest;
import com.zalmevel.workflow.pathdef.api.rest.path.WfpPathRest;
import com.zalmevel.workflow.pathdef.api.rest.todoc.WfpWorkflowTodocRest;
import com.zalmevel.workflow.pathdef.api.rest.type.WfpTypeSetRest;
import com.zalmevel.workflow.report.api.rest.reportstat.WfrRequestEffReportRest;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Collectors;

import javax.annotation.Resource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.util.CollectionUtils;

/**
 * 公共菜单查询
 */
public class QueryCommonMenuCmd extends AbstractCommonCommand<List<FlowMenu>> {

    private static final Logger logger = LoggerFactory.getLogger(QueryCommonMenuCmd.class);
    /**
     * Base for the pages outside the list area, such as the comment page. LIST_ROOT_PATH below
     * extends it to "/workflow/list", the base for smart approval, supervise, monitor,
     * batch-to-doc, batch print and the recycle bin.
     */
    private static final String ROOT_PATH = "/workflow";
    private static final String LIST_ROOT_PATH = ROOT_PATH + "/list";

    /**
     * Timing record shared with the caller. execute, getHtmlLabelName and getMenuPermission all
     * write into it without a null check, so it must be non-null before execute runs.
     * getHtmlLabelName also appends to its i18nCost list, so that list must exist too.
     */
    private QueryLeftMenuCostDto costDto;

    /**
     * Assigns nothing here. execute reads params, user and costDto, so an instance made this way
     * needs all three supplied before it runs.
     */
    public QueryCommonMenuCmd() {
    }

    /**
     * Lower-case browser names for which the batch print entry is shown. execute lower-cases the
     * request's "browser" value and looks for an exact match, so "Chrome" matches "chrome" but
     * "chrome mobile" does not, and neither does a missing value.
     */
    private static final String[] browsers = {"safari", "chrome", "firefox", "firefox focus",
            "chromium", "opera", "edg", "edge", "ie", "360", "360se", "360ee",
            "uc", "qqbrowser", "qq", "baidu", "maxthon", "sogou", "lbbrowser", "qaxbrowser"};

    /**
     * Main constructor. params carries request values, of which execute reads only the "browser"
     * key. user supplies the id, tenant key and language for every lookup, and costDto receives
     * the timings.
     */
    public QueryCommonMenuCmd(Map<String, Object> params, WeaUser user, QueryLeftMenuCostDto costDto) {
        this.params = params;
        this.user = user;
        this.costDto = costDto;
    }

    /**
     * getMenuPermission passes it the user's role ids; a non-empty result is what grants the
     * monitor menu.
     */
    @Resource
    private MenuPermissionDao menuPermissionDao;

    /**
     * Answers the permission-set checks for the data rule, public rule, log and to-document flags,
     * and the apply-set check.
     */
    @Resource
    private AuthorityService authorityService;

    /**
     * Remote service in the workflow_engine group; checkPersonalApprovalPermission reads the base
     * apply settings from it.
     */
    @RpcReference(group = "workflow_engine")
    private WfpApplySetRest wfpApplySetRest;

    /**
     * checkTeamsApprovalPermission asks it whether a user id has menu or path authority.
     */
    @RpcReference(group = "workflow_engine")
    private WfpPathRest wfpPathRest;

    /**
     * isOpenTodoc asks it whether the to-document feature is open for the user, which decides
     * whether the to-document permission is checked at all.
     */
    @RpcReference(group = "workflow_engine")
    private WfpWorkflowTodocRest wfpWorkflowTodocRest;

    @RpcReference(group = "workflow_engine")
    private WfpTypeSetRest wfpTypeSetRest;

    /**
     * Returns the report menu ids the user may open. execute turns them into strings, and every
     * report gate below tests membership in that string list.
     */
    @RpcReference(group = "workflow_engine")
    private WfrRequestEffReportRest wfrRequestEffReportRest;
    /**
     * Tells whether a tenant is a private deployment. Five report entries and the
     * combined-statistics group appear only when it returns false.
     */
    @Resource
    private WfDeployUtil deployUtil;


    public BizLogContext getLogContext() {
        return null;
    }

    /**
     * Assembles the menu in a fixed sequence: permissions, report ids and the paid flag first,
     * then the top-level entries from smart approval through the recycle bin. Entries sit in the
     * list in the order they are added. Each also carries an order value, but nothing here sorts
     * by it. For example, the report group (order 20) comes before settings (order 30) only
     * because it is added first.
     */
    @Override
    public List<FlowMenu> execute(CommandContext commandContext) {
        // Opens the permission phase. start11 later closes it, so allPermission covers
        // getMenuPermission plus the report permission call.
        long start = System.currentTimeMillis();
        // Runs before any menu is built because the monitor, log and to-document entries read
        // these flags. If a check inside fails, flags already set keep their values and the rest
        // stay as the new DTO had them.
        MenuPermissionDto permissionDto = getMenuPermission(new MenuPermissionDto(), costDto);
        //查询报表权限
        List<String> showReportMenuId = new ArrayList<>();
        // A failure here is logged and swallowed, and showReportMenuId stays empty. A paying
        // tenant then sees only the ungated report entries: approval flow statistics, the
        // private-deploy-gated ones and the custom report. A null list from the service ends here
        // too, through the NullPointerException thrown by stream().
        try {
            List<Long> reportMenuPerm = wfrRequestEffReportRest.getReportMenuPerm(user);

            logger.info("reportMenuPerm:{}",JSON.toJSONString(reportMenuPerm));
            // The ids arrive as Long and are compared below as strings. So 5L becomes "5" and
            // satisfies contains("5"), while a stored "05" would never match.
            showReportMenuId = reportMenuPerm.stream().map(String::valueOf).collect(Collectors.toList());
        }catch (Exception e){
            logger.error("获取报表权限失败:",e);
        }

        // 是否付费租户
        boolean tenantIsPay = TenantUtil.currentTenantIsPay();
        // Splits the timing in two. Everything before this point counts as permission time;
        // everything after it up to the return counts as menu-building time, including each label
        // lookup.
        long start11 = System.currentTimeMillis();
        costDto.setAllPermission(start11 - start);

        // Top-level entries in insertion order; the group entries hold their own children lists.
        List<FlowMenu> commonMenus = new ArrayList<>();
        // 智能审批
        FlowMenu smart = FlowMenuBuilder.aFlowMenu()
                .id(FlowMenuIdEnum.SMART.getId())
                .content(getHtmlLabelName(136580, user.getLanguageId(), user.getTenantKey(), "智能审批"))
                .icon("Icon-N-Intelligent-ticket-review")
                .pathReg(LIST_ROOT_PATH + "/smartProcess/")
                .path(LIST_ROOT_PATH + "/smartProcess")
                .moduleId(FlowMenuIdEnum.SMART.getModuleId())
                .needOpenNewPage(false)
                .order(3)
                .children(new ArrayList<>())
                .status(true)
                .build();
        // Always present, with an empty children list rather than null.
        commonMenus.add(smart);
        // 审批委托
        FlowMenu entrust = FlowMenuBuilder.aFlowMenu()
                .id(FlowMenuIdEnum.ENTRUST.getId())
                .content(getHtmlLabelName(102869, user.getLanguageId(), user.getTenantKey(), "审批委托"))
                .icon("Icon-N-entrust")
                .moduleId(FlowMenuIdEnum.ENTRUST.getModuleId())
                .needOpenNewPage(false)
                .order(4)
                .children(new ArrayList<>())
                .status(true)
                .build();
                // The entrust group has no path of its own. Its three children (settings, requests
                // handled as agent, requests delegated out) are always added with order 0 to 2,
                // each under "/workflow/agent".
                entrust.getChildren().add(FlowMenuBuilder.aFlowMenu()
                        .id(FlowMenuIdEnum.ENTRUST_SETTING.getId())
                        .content(getHtmlLabelName(28980, user.getLanguageId(), user.getTenantKey(), "委托设置"))
                        .pathReg("/workflow/agent" + "/agentList/")
                        .moduleId(FlowMenuIdEnum.ENTRUST_SETTING.getModuleId())
                        .path("/workflow/agent" + "/agentList")
                        .needOpenNewPage(false)
                        .order(0)
                        .status(true)
                        .build());
                entrust.getChildren().add(FlowMenuBuilder.aFlowMenu()
                        .id(FlowMenuIdEnum.ENTRUST_TO_ME.getId())
                        .content(getHtmlLabelName(102364, user.getLanguageId(), user.getTenantKey(), "我代处理的审批"))
                        .pathReg("/workflow/agent" + "/myAgentRequest/")
                        .moduleId(FlowMenuIdEnum.ENTRUST_TO_ME.getModuleId())
                        .path("/workflow/agent" + "/myAgentRequest")
                        .needOpenNewPage(false)
                        .order(1)
                        .status(true)
                        .build());
                entrust.getChildren().add(FlowMenuBuilder.aFlowMenu()
                        .id(FlowMenuIdEnum.ENTRUST_FOR_ME.getId())
                        .content(getHtmlLabelName(102366, user.getLanguageId(), user.getTenantKey(), "委托他人的审批"))
                        .pathReg("/workflow/agent" + "/agentOutRequest/")
                        .moduleId(FlowMenuIdEnum.ENTRUST_FOR_ME.getModuleId())
                        .path("/workflow/agent" + "/agentOutRequest")
                        .needOpenNewPage(false)
                        .order(2)
                        .status(true)
                        .build());
        // Always attached. Unlike the approval log group, it needs no emptiness test because its
        // three children are unconditional.
        commonMenus.add(entrust);
        // 督办
        commonMenus.add(FlowMenuBuilder.aFlowMenu()
                .id(FlowMenuIdEnum.SUPERVISE.getId())
                .icon("Icon-N-supervise")
                .content(getHtmlLabelName(100937, user.getLanguageId(), user.getTenantKey(), "审批督办"))
                .pathReg(LIST_ROOT_PATH + "/supervise/")
                .moduleId(FlowMenuIdEnum.MENU_MONITOR.getModuleId())
                .path(LIST_ROOT_PATH + "/supervise")
                .needOpenNewPage(false)
                .order(5)
                .status(true)
                .build());
        // 审批监控
        if(permissionDto.isMonitorPermission()){
            // Shown only when getMenuPermission found at least one monitor record for the user's
            // role ids.
            commonMenus.add(FlowMenuBuilder.aFlowMenu()
                    .id(FlowMenuIdEnum.MENU_MONITOR.getId())
                    .icon("Icon-N-monitor")
                    .content(getHtmlLabelName(56905, user.getLanguageId(), user.getTenantKey(), "审批监控"))
                    .pathReg(LIST_ROOT_PATH + "/monitor/")
                    .moduleId(FlowMenuIdEnum.MENU_MONITOR.getModuleId())
                    .path(LIST_ROOT_PATH + "/monitor")
                    .needOpenNewPage(false)
                    .order(6)
                    .status(true)
                    .build());
        }
        // 审批日志菜单
        FlowMenu approveLog = FlowMenuBuilder.aFlowMenu()
                .id(FlowMenuIdEnum.APPROVAL_LOG.getId())
                .icon("Icon-N-Weeklyschedule")
                .content(getHtmlLabelName(109659, user.getLanguageId(), user.getTenantKey(), "审批日志"))
                .moduleId(FlowMenuIdEnum.APPROVAL_LOG.getModuleId())
                .needOpenNewPage(false)
                .order(7)
                .children(new ArrayList<>())
                .status(true)
                .build();
        // Each log child is gated by its own authority flag. approveLog is built first with an
        // empty list and attached afterwards only if at least one child was added. A user with
        // none of the four log permissions gets no log group at all.
        if(permissionDto.isAutoHandleLog()){
            approveLog.getChildren().add(FlowMenuBuilder.aFlowMenu()
                    .id(FlowMenuIdEnum.APPROVAL_LOG_AUTO_HANDLE.getId())
                    .content(getHtmlLabelName(109660, user.getLanguageId(), user.getTenantKey(), "自动处理日志"))
                    .pathReg("/workflow" + "/log/automaticFlowLog/")
                    .moduleId(FlowMenuIdEnum.APPROVAL_LOG_AUTO_HANDLE.getModuleId())
                    .path("/workflow" + "/log/automaticFlowLog")
                    .needOpenNewPage(false)
                    .order(0)
                    .status(true)
                    .build());
        }
        if(permissionDto.isFlowDetailLog()){
            approveLog.getChildren().add(FlowMenuBuilder.aFlowMenu()
                    .id(FlowMenuIdEnum.APPROVAL_LOG_INFO.getId())
                    .content(getHtmlLabelName(116595, user.getLanguageId(), user.getTenantKey(), "流转详细日志"))
                    .pathReg("/workflow" + "/log/flowDetailLog/")
                    .moduleId(FlowMenuIdEnum.APPROVAL_LOG_INFO.getModuleId())
                    .path("/workflow" + "/log/flowDetailLog")
                    .needOpenNewPage(false)
                    .order(1)
                    .status(true)
                    .build());
        }
        if( permissionDto.isReadLog()){
            approveLog.getChildren().add(FlowMenuBuilder.aFlowMenu()
                    .id(FlowMenuIdEnum.APPROVAL_LOG_READ.getId())
                    .content(getHtmlLabelName(140461, user.getLanguageId(), user.getTenantKey(), "审批读取日志"))
                    .pathReg("/workflow" + "/log/viewDefineLogs/")
                    .moduleId(FlowMenuIdEnum.APPROVAL_LOG_READ.getModuleId())
                    .path("/workflow" + "/log/viewDefineLogs")
                    .needOpenNewPage(false)
                    .order(2)
                    .status(true)
                    .build());
        }
        if(permissionDto.isHandleLog()){
            approveLog.getChildren().add(FlowMenuBuilder.aFlowMenu()
                    .id(FlowMenuIdEnum.APPROVAL_LOG_HANDLE.getId())
                    .content(getHtmlLabelName(140460, user.getLanguageId(), user.getTenantKey(), "审批处理日志"))
                    .pathReg("/workflow" + "/log/operateDefineLogs/")
                    .moduleId(FlowMenuIdEnum.APPROVAL_LOG_HANDLE.getModuleId())
                    .path("/workflow" + "/log/operateDefineLogs")
                    .needOpenNewPage(false)
                    .order(3)
                    .status(true)
                    .build());
        }
        // CollectionUtils.isEmpty treats null and empty alike, so the group is attached only when
        // it holds one to four children.
        if(!CollectionUtils.isEmpty(approveLog.getChildren())){
            commonMenus.add(approveLog);
        }
        // 批量存为文档
        if(permissionDto.isApproveToDoc()){
            // approveToDoc is set only when the to-document feature is open for the user. This
            // entry therefore needs both the feature switch and the permission.
            commonMenus.add(FlowMenuBuilder.aFlowMenu()
                    .id(FlowMenuIdEnum.APPROVAL_TO_DOC.getId())
                    .icon("Icon-Department-move-in")
                    .content(getHtmlLabelName(101545, user.getLanguageId(), user.getTenantKey(), "审批存为文档"))
                    .pathReg(LIST_ROOT_PATH + "/batchToDoc/")
                    .moduleId(FlowMenuIdEnum.APPROVAL_TO_DOC.getModuleId())
                    .path(LIST_ROOT_PATH + "/batchToDoc")
                    .needOpenNewPage(false)
                    .order(8)
                    .status(true)
                    .build());
        }
        // 审批意见及评论
        commonMenus.add(FlowMenuBuilder.aFlowMenu()
                .id(FlowMenuIdEnum.COMMENT.getId())
                .icon("Icon-N-Commentfeedback")
                .content(getHtmlLabelName(61397, user.getLanguageId(), user.getTenantKey(),"审批意见及评论"))
                .pathReg(ROOT_PATH + "/comment/")
                .moduleId(FlowMenuIdEnum.COMMENT.getModuleId())
                .path(ROOT_PATH + "/comment")
                .needOpenNewPage(false)
                .order(10)
                .status(true)
                .build());
        // 批量打印
        if (Arrays.asList(browsers).contains(String.valueOf(params.get("browser")).toLowerCase())) {
            // Reached only when the lower-cased "browser" value equals one of the names in
            // browsers. A missing parameter becomes the string "null" through String.valueOf,
            // which is not listed, so no batch print entry is added then.
            commonMenus.add(FlowMenuBuilder.aFlowMenu()
                    .id(FlowMenuIdEnum.PRINT.getId())
                    .icon("Icon-N-Batchprinting")
                    .content(getHtmlLabelName(93264, user.getLanguageId(), user.getTenantKey(),"批量打印"))
                    .pathReg(LIST_ROOT_PATH + "/batchPrint/")
                    .moduleId(FlowMenuIdEnum.PRINT.getModuleId())
                    .path(LIST_ROOT_PATH + "/batchPrint")
                    .needOpenNewPage(false)
                    .order(11)
                    .status(true)
                    .build());
        }
        // 审批统计菜单
        FlowMenu reportMenu = FlowMenuBuilder.aFlowMenu()
                .id(FlowMenuIdEnum.WORKFLOW_REPORT.getId())
                .icon("Icon-N-Attendancereport")
                .content(getHtmlLabelName(58765, user.getLanguageId(), user.getTenantKey(), "审批统计"))
                .needOpenNewPage(false)
                .order(20)
                .status(true)
                .children(new ArrayList<>())
                .build();

            // 报表-审批流统计
            String flowStatPathReg = "/workflow/report/appformstat|/workflow/report/approveWfStatData/\\d+/\\d+/.+/(?:tab1|tab2|tab3)";
            // Always added. Its pattern has two top-level alternatives: the plain appformstat
            // page, or approveWfStatData followed by two digit runs, a non-empty segment and one
            // of tab1, tab2 or tab3. So "/workflow/report/approveWfStatData/12/34/x/tab2" matches,
            // as does "/workflow/report/appformstat".
            reportMenu.getChildren().add(FlowMenuBuilder.aFlowMenu()
                    .id(FlowMenuIdEnum.WORKFLOW_APPROVEFORMSTATISTICS.getId())
                    .content(getHtmlLabelName(66472, user.getLanguageId(), user.getTenantKey(), "审批流统计"))
                    .pathReg(flowStatPathReg)
                    .path("/workflow" + "/report/appformstat")
                    .needOpenNewPage(false)
                    .order(5)
                    .status(true)
                    .build());

            //审批量分析
            if(showReportMenuId.contains("5") || showReportMenuId.contains("2") || !tenantIsPay){
                // Built only when the user has id "5" or "2", or the tenant does not pay. Id "2"
                // makes the group itself selectable and id "5" adds the type statistics child. A
                // paying tenant with only "5" gets a non-selectable group holding one child; with
                // only "2", a selectable group with no children. The outer test ensures at least
                // one of the two holds.
                FlowMenu analysisFlow = FlowMenuBuilder.aFlowMenu()
                        .id(FlowMenuIdEnum.WORKFLOW_ANALYSIS_BATCH.getId())
                        .content(getHtmlLabelName(86134, user.getLanguageId(), user.getTenantKey(), "审批量分析"))
                        .pathReg("/workflow" + "/report/approvalQuantityAnalyse/")
                        .path("/workflow" + "/report/approvalQuantityAnalyse")
                        .needOpenNewPage(false)
                        .order(6)
                        .status(true)
                        .children(new ArrayList<>())
                        .build();
                if(showReportMenuId.contains("2") || !tenantIsPay){
                    analysisFlow.setCanBeSelected(true);
                }
                // Guarantees a non-null children list before the add below; the builder already
                // supplied an empty one.
                analysisFlow.setChildren(Optional.ofNullable(analysisFlow.getChildren()).orElse(new ArrayList<>()));
                if(showReportMenuId.contains("5") || !tenantIsPay){
                    analysisFlow.getChildren().add(FlowMenuBuilder.aFlowMenu()
                            .id(FlowMenuIdEnum.WORKFLOW_TYPE_STATISTICS.getId())
                            .content(getHtmlLabelName(98834, user.getLanguageId(), user.getTenantKey(), "审批类型统计"))
                            .pathReg("/workflow" + "/report/flowtypestat/")
                            .path("/workflow" + "/report/flowtypestat")
                            .needOpenNewPage(false)
                            .order(5)
                            .status(true)
                            .build());

                }
                // Attached whenever the outer test passed, with no further emptiness check.
                reportMenu.getChildren().add(analysisFlow);
            }

            // 添加办理情况统计表
            if(showReportMenuId.contains("20") || !tenantIsPay){
                // For paying tenants this table depends on id "20" alone; non-paying tenants
                // always see it.
                FlowMenu dealConditionMenu = FlowMenuBuilder.aFlowMenu()
                        .id(FlowMenuIdEnum.WORKFLOW_DEAL_MENU.getId())
                        .content(getHtmlLabelName(95099, user.getLanguageId(), user.getTenantKey(), "审批办理情况统计表"))
                        .pathReg("/workflow" + "/report/effreport/processstat/")
                        .path("/workflow" + "/report/effreport/processstat")
                        .needOpenNewPage(false)
                        .order(36)
                        .status(true)
                        .children(new ArrayList<>())
                        .build();
                reportMenu.getChildren().add(dealConditionMenu);
            }

            if(showReportMenuId.contains("21") || showReportMenuId.contains("22") || !tenantIsPay){
                // Same pattern as the analysis group: id "21" makes this entry selectable and id
                // "22" adds the return count table. The outer test on either id, or an unpaid
                // tenant, ensures at least one of the two holds whenever the entry is attached.
                FlowMenu reject = FlowMenuBuilder.aFlowMenu()
                        .id(FlowMenuIdEnum.WORKFLOW_REJECT.getId())
                        .content(getHtmlLabelName(143902, user.getLanguageId(), user.getTenantKey(), "流程退回分析"))
                        .needOpenNewPage(false)
                        .order(37)
                        .status(true)
                    .path("/workflow" + "/report/requestReturnAnalyse")
                    .pathReg("/workflow" + "/report/requestReturnAnalyse/")
                        .children(new ArrayList<>())
                        .build();
                if(showReportMenuId.contains("21") || !tenantIsPay){
                    reject.setCanBeSelected(true);
                }
                if(showReportMenuId.contains("22") || !tenantIsPay){
                    FlowMenu rejectTable = FlowMenuBuilder.aFlowMenu()
                            .id(FlowMenuIdEnum.WORKFLOW_REJECT_TABLE.getId())
                            .content(getHtmlLabelName(143904, user.getLanguageId(), user.getTenantKey(), "流程退回统计表"))
                            .needOpenNewPage(false)
                            .order(0)
                            .status(true)
                        .path("/workflow" + "/report/requestReturnCount")
                        .pathReg("/workflow" + "/report/requestReturnCount/")
                            .children(new ArrayList<>())
                            .build();
                    reject.getChildren().add(rejectTable);
                }
                reportMenu.getChildren().add(reject);
            }

            // 审批申请统计
            if (!deployUtil.isPrivateDeploy(user.getTenantKey())) {


                // Hidden for private deployments. The check is repeated for each such entry, so
                // each one makes its own isPrivateDeploy call with the user's tenant key.
                reportMenu.getChildren().add(FlowMenuBuilder.aFlowMenu()
                        .id(FlowMenuIdEnum.WORKFLOW_EFFREPORT_CREATECOUNT.getId())
                        .content(getHtmlLabelName(28832, user.getLanguageId(), user.getTenantKey(), "审批申请统计"))
                        .pathReg("/workflow" + "/report/effreport/createcount/")
                        .path("/workflow" + "/report/effreport/createcount")
                        .needOpenNewPage(false)
                        .order(10)
                        .status(true)
                        .build());

            }
            // 审批综合统计
            FlowMenu reportMoreMenu = FlowMenuBuilder.aFlowMenu()
                    .id(FlowMenuIdEnum.WORKFLOW_REPORT_MORE.getId())
                    .content(getHtmlLabelName(30786, user.getLanguageId(), user.getTenantKey(), "审批综合统计"))
                    .needOpenNewPage(false)
                    .order(15)
                    .status(true)
                    .children(new ArrayList<>())
                    .build();
            // 审批使用情况统计
            if (!deployUtil.isPrivateDeploy(user.getTenantKey())) {

                // reportMoreMenu collects up to three children, each behind the same
                // private-deploy test.
                reportMoreMenu.getChildren().add(FlowMenuBuilder.aFlowMenu()
                        .id(FlowMenuIdEnum.WORKFLOW_EFFREPORT_USAGESTAT.getId())
                        .content(getHtmlLabelName(65583, user.getLanguageId(), user.getTenantKey(), "审批使用情况统计"))
                        .pathReg("/workflow" + "/report/effreport/usagestat/")
                        .path("/workflow" + "/report/effreport/usagestat")
                        .needOpenNewPage(false)
                        .order(5)
                        .status(true)
                        .build());
            }
            // 审批流程效率分析
            if (!deployUtil.isPrivateDeploy(user.getTenantKey())) {
                reportMoreMenu.getChildren().add(FlowMenuBuilder.aFlowMenu()
                        .id(FlowMenuIdEnum.WORKFLOW_EFFREPORT_FLOWANALYSE.getId())
                        .content(getHtmlLabelName(11557, user.getLanguageId(), user.getTenantKey(), "审批流程效率分析"))
                        .pathReg("/workflow" + "/report/effreport/flowanalyse/")
                        .path("/workflow" + "/report/effreport/flowanalyse")
                        .needOpenNewPage(false)
                        .order(10)
                        .status(true)
                        .build());
            }
            // 审批人员效率分析
            if (!deployUtil.isPrivateDeploy(user.getTenantKey())) {
                reportMoreMenu.getChildren().add(FlowMenuBuilder.aFlowMenu()
                        .id(FlowMenuIdEnum.WORKFLOW_EFFREPORT_HANDLEANALYSE.getId())
                        .content(getHtmlLabelName(20202, user.getLanguageId(), user.getTenantKey(), "审批人员效率分析"))
                        .pathReg("/workflow" + "/report/effreport/handleanalyse/")
                        .path("/workflow" + "/report/effreport/handleanalyse")
                        .needOpenNewPage(false)
                        .order(15)
                        .status(true)
                        .build());
                // The combined group is attached inside the third private-deploy block. For a
                // private deployment neither it nor any of its children appear; otherwise it
                // always carries all three children.
                reportMenu.getChildren().add(reportMoreMenu);
            }
            //效率分析
            FlowMenu reportEff = FlowMenuBuilder.aFlowMenu()
                    .id(FlowMenuIdEnum.WORKFLOW_REPORT_EFF.getId())
                    .content(getHtmlLabelName(65645, user.getLanguageId(), user.getTenantKey(), "审批效率分析"))
                    .needOpenNewPage(false)
                    .order(16)
                    .status(true)
                    .path("/workflow"+"/report/effanalyse/wfEffAnalyse")
                    .pathReg("/workflow"+"/report/effanalyse/wfEffAnalyse/")
                    .children(new ArrayList<>())
                    .build();
            // reportEff and the four analysis entries after it share one rule: one id makes the
            // entry selectable, other ids add children, and the entry is attached only if it ends
            // up selectable or with children. For reportEff, "6" makes it selectable, "8" adds the
            // time-cost table and "9" adds the longest-handling ranking.
            if(showReportMenuId.contains("6") || !tenantIsPay){
                reportEff.setCanBeSelected(true);
            }
            if (showReportMenuId.contains("8") || !tenantIsPay){
                reportEff.getChildren().add(FlowMenuBuilder.aFlowMenu()
                        .id(FlowMenuIdEnum.WORKFLOW_EFF_COST.getId())
                        .content(getHtmlLabelName(96708, user.getLanguageId(), user.getTenantKey(), "耗时情况统计表"))
                        .pathReg("/workflow"+"/report/effanalyse/wfConsumeTime/")
                        .path("/workflow"+"/report/effanalyse/wfConsumeTime")
                        .needOpenNewPage(false)
                        .order(2)
                        .status(true)
                        .build());
            }
            if (showReportMenuId.contains("9") || !tenantIsPay){
                reportEff.getChildren().add(FlowMenuBuilder.aFlowMenu()
                        .id(FlowMenuIdEnum.WORKFLOW_EFF_COST_LONG.getId())
                        .content(getHtmlLabelName(98311, user.getLanguageId(), user.getTenantKey(), "耗时最长审批排名表"))
                        .pathReg("/workflow"+"/report/longestHandle/")
                        .path("/workflow"+"/report/longestHandle")
                        .needOpenNewPage(false)
                        .order(20)
                        .status(true)
                        .build());
            }
            // getCanBeSelected stays null when no setter ran, and Optional maps that to false. A
            // paying tenant with none of "6", "8" or "9" therefore gets no efficiency entry.
            if(!CollectionUtils.isEmpty(reportEff.getChildren()) || Optional.ofNullable(reportEff.getCanBeSelected()).orElse(false)){
                reportMenu.getChildren().add(reportEff);
            }
            //超期分析
            FlowMenu overdueAnalyse =  FlowMenuBuilder.aFlowMenu()
                    .id(FlowMenuIdEnum.WORKFLOW_OVERTIME_ANALYSE.getId())
                    .content(getHtmlLabelName(98312, user.getLanguageId(), user.getTenantKey(), "审批超期分析"))
                    .pathReg("/workflow"+"/report/approvalOverdueAnalyse/")
                    .path("/workflow"+"/report/approvalOverdueAnalyse")
                    .children(new ArrayList<>())
                    .needOpenNewPage(false)
                    .order(20)
                    .status(true)
                    .build();
            // Id "10" makes the overdue analysis selectable; id "11" adds the ranking of requests
            // overdue most often.
            if(showReportMenuId.contains("10") || !tenantIsPay){
                overdueAnalyse.setCanBeSelected(true);
            }
            if(showReportMenuId.contains("11") || !tenantIsPay){
                FlowMenu todoPersonRank = FlowMenuBuilder.aFlowMenu()
                        .id(FlowMenuIdEnum.WORKFLOW_OVERTIME_MAX_ANALYSE.getId())
                        .content(getHtmlLabelName(108599, user.getLanguageId(), user.getTenantKey(), "超期最多审批排名表"))
                        .pathReg("/workflow"+"/report/overdueMostRequest/")
                        .path("/workflow"+"/report/overdueMostRequest")
                        .needOpenNewPage(false)
                        .order(0)
                        .status(true)
                        .build();
                overdueAnalyse.getChildren().add(todoPersonRank);
            }
            // Attached only when "10" or "11" applied, or the tenant does not pay.
            if( !CollectionUtils.isEmpty(overdueAnalyse.getChildren()) ||  Optional.ofNullable(overdueAnalyse.getCanBeSelected()).orElse(false)){
                reportMenu.getChildren().add(overdueAnalyse);
            }
            //待办审批分析
            FlowMenu todoApproveAnalyse =  FlowMenuBuilder.aFlowMenu()
                    .id(FlowMenuIdEnum.DOING_EFF_ANALYSIS.getId())
                    .content(getHtmlLabelName(101369, user.getLanguageId(), user.getTenantKey(), "待办审批分析"))
                    .pathReg("/workflow"+"/report/wfrDoingAnalyse/")
                    .path("/workflow"+"/report/wfrDoingAnalyse")
                    .children(new ArrayList<>())
                    .needOpenNewPage(false)
                    .order(20)
                    .status(true)
                    .build();
            // Ids "13" and "14" add the two pending-approval tables, and "12" makes the entry
            // selectable. The attachment test further down reads both results.
            if(showReportMenuId.contains("13") || !tenantIsPay){
                FlowMenu todoStatistics = FlowMenuBuilder.aFlowMenu()
                        .id(FlowMenuIdEnum.DOING_EFF_STATISTICS.getId())
                        .content(getHtmlLabelName(98315, user.getLanguageId(), user.getTenantKey(), "待办审批统计表"))
                        .pathReg("/workflow"+"/report/wfrDoingStatistics/")
                        .path("/workflow"+"/report/wfrDoingStatistics")
                        .needOpenNewPage(false)
                        .order(5)
                        .status(true)
                        .build();
                todoApproveAnalyse.getChildren().add(todoStatistics);
            }
            if(showReportMenuId.contains("14") || !tenantIsPay){
                FlowMenu todoPersonRank = FlowMenuBuilder.aFlowMenu()
                        .id(FlowMenuIdEnum.DOING_MAX_RANK.getId())
                        .content(getHtmlLabelName(98316, user.getLanguageId(), user.getTenantKey(), "待办审批最多人员排名表"))
                        .pathReg("/workflow"+"/report/wfrPersonRankApprovals/")
                        .path("/workflow"+"/report/wfrPersonRankApprovals")
                        .needOpenNewPage(false)
                        .order(10)
                        .status(true)
                        .build();
                todoApproveAnalyse.getChildren().add(todoPersonRank);
            }
            if(showReportMenuId.contains("12") || !tenantIsPay){
                todoApproveAnalyse.setCanBeSelected(true);
            }
            // Handle-overdue analysis: id "19" adds the employee ranking and id "18" makes the
            // entry selectable.
            FlowMenu approveOverDueAnalyse =  FlowMenuBuilder.aFlowMenu()
                    .id(FlowMenuIdEnum.WORKFLOW_OVERDUE_ANALYSE.getId())
                    .content(getHtmlLabelName(98319, user.getLanguageId(), user.getTenantKey(), "办理超期分析"))
                    .pathReg("/workflow"+"/report/handleOverdueAnalyse/")
                    .path("/workflow"+"/report/handleOverdueAnalyse")
                    .children(new ArrayList<>())
                    .needOpenNewPage(false)
                    .order(30)
                    .status(true)
                    .build();
            if(showReportMenuId.contains("19") || !tenantIsPay){
                FlowMenu todoPersonRank = FlowMenuBuilder.aFlowMenu()
                        .id(FlowMenuIdEnum.WORKFLOW_OVERDUE_PERSON_RANK.getId())
                        .content(getHtmlLabelName(98320, user.getLanguageId(), user.getTenantKey(), "超期最多人员排名表"))
                        .pathReg("/workflow"+"/report/overdueMostEmployee/")
                        .path("/workflow"+"/report/overdueMostEmployee")
                        .needOpenNewPage(false)
                        .order(0)
                        .status(true)
                        .build();
                approveOverDueAnalyse.getChildren().add(todoPersonRank);
            }
            if(showReportMenuId.contains("18") || !tenantIsPay){
                approveOverDueAnalyse.setCanBeSelected(true);
            }
            // Attached before the pending-approval analysis, so it comes first in the children
            // list even though its order value is 30 and the other's is 20.
            if( !CollectionUtils.isEmpty(approveOverDueAnalyse.getChildren()) ||  Optional.ofNullable(approveOverDueAnalyse.getCanBeSelected()).orElse(false)){
                reportMenu.getChildren().add(approveOverDueAnalyse);
            }


            // Pending-approval analysis joins the report group only if "12", "13" or "14" applied,
            // or the tenant does not pay.
            if( !CollectionUtils.isEmpty(todoApproveAnalyse.getChildren()) ||  Optional.ofNullable(todoApproveAnalyse.getCanBeSelected()).orElse(false)){
                reportMenu.getChildren().add(todoApproveAnalyse);
            }
           // 办理效率分析
            FlowMenu effAnalyse = FlowMenuBuilder.aFlowMenu()
                    .id(FlowMenuIdEnum.HANDLE_EFF_ANALYSIS.getId())
                    .content(getHtmlLabelName(65680, user.getLanguageId(), user.getTenantKey(), "办理效率分析"))
                    .pathReg("/workflow"+"/report/efficiencyAnalyse/")
                    .path("/workflow"+"/report/efficiencyAnalyse")
                    .children(new ArrayList<>())
                    .needOpenNewPage(false)
                    .order(25)
                    .status(true)
                    .build();
            // Handle efficiency analysis: ids "16" and "17" add the person and node tables, and
            // "15" makes the entry selectable.
            if(showReportMenuId.contains("16") || !tenantIsPay){
                FlowMenu dealEffPerson = FlowMenuBuilder.aFlowMenu()
                        .id(FlowMenuIdEnum.DEAL_EFF_ANALYSIS_PERSON.getId())
                        .content(getHtmlLabelName(98317, user.getLanguageId(), user.getTenantKey(), "人员办理时间分析表"))
                        .pathReg("/workflow"+"/report/personHandleAnalyse/")
                        .path("/workflow"+"/report/personHandleAnalyse")
                        .needOpenNewPage(false)
                        .order(0)
                        .status(true)
                        .build();
                effAnalyse.getChildren().add(dealEffPerson);
            }
            if(showReportMenuId.contains("17") || !tenantIsPay){
                FlowMenu dealEffNode = FlowMenuBuilder.aFlowMenu()
                        .id(FlowMenuIdEnum.DEAL_EFF_ANALYSIS_NODE.getId())
                        .content(getHtmlLabelName(98318, user.getLanguageId(), user.getTenantKey(), "节点操作效率人员排名表"))
                        .pathReg("/workflow"+"/report/nodeRankApprovals/")
                        .path("/workflow"+"/report/nodeRankApprovals")
                        .needOpenNewPage(false)
                        .order(5)
                        .status(true)
                        .build();
                    effAnalyse.getChildren().add(dealEffNode);
            }
            if(showReportMenuId.contains("15") || !tenantIsPay){
                effAnalyse.setCanBeSelected(true);
            }
            // Same attach-if-selectable-or-has-children test as the other analysis entries.
            if(!CollectionUtils.isEmpty(effAnalyse.getChildren()) ||  Optional.ofNullable(effAnalyse.getCanBeSelected()).orElse(false)){
                reportMenu.getChildren().add(effAnalyse);
            }
            //审批超时统计
            if (!deployUtil.isPrivateDeploy(user.getTenantKey())) {

                // Another private-deploy-gated entry, checked with its own isPrivateDeploy call.
                reportMenu.getChildren().add(FlowMenuBuilder.aFlowMenu()
                        .id(FlowMenuIdEnum.WORKFLOW_EFFREPORT_OVERTIME.getId())
                        .content(getHtmlLabelName(65419, user.getLanguageId(), user.getTenantKey(), "审批超时统计"))
                        .pathReg("/workflow" + "/report/effreport/overtime/")
                        .path("/workflow" + "/report/effreport/overtime")
                        .needOpenNewPage(false)
                        .order(35)
                        .status(true)
                        .build());
            }
        // 自定义报表
        reportMenu.getChildren().add(FlowMenuBuilder.aFlowMenu()
                .id(FlowMenuIdEnum.DIY_REPORT.getId())
                .content(getHtmlLabelName(33803, user.getLanguageId(), user.getTenantKey(), "自定义报表"))
                .pathReg("/workflow" + "/report/customReport/")
                .path("/workflow" + "/report/customReport")
                .needOpenNewPage(false)
                .order(40)
                .status(true)
                .build());
        // The report group is always attached, since it always holds at least the flow statistics
        // and custom report children.
        commonMenus.add(reportMenu);
        // 设置
        commonMenus.add(FlowMenuBuilder.aFlowMenu()
                .id(FlowMenuIdEnum.WFC_SETTING.getId())
                .icon("Icon-N-setup")
                .content(getHtmlLabelName(58111, user.getLanguageId(), user.getTenantKey(),"设置"))
                .pathReg("/workflow/setting/list/functionsetup/")
                .moduleId("setting")
                .path("/workflow/setting/list/functionsetup")
                .needOpenNewPage(false)
                .order(30)
                .status(true)
                .build());
        // 回收站
        commonMenus.add(FlowMenuBuilder.aFlowMenu()
                .id(FlowMenuIdEnum.MENU_RECYCLE.getId())
                .icon("Icon-N-recyclebin")
                .content(getHtmlLabelName(56908, user.getLanguageId(), user.getTenantKey(),"回收站"))
                .pathReg(LIST_ROOT_PATH + "/recycle/")
                .moduleId("recycle")
                .path(LIST_ROOT_PATH + "/recycle")
                .needOpenNewPage(false)
                .order(35)
                .status(true)
                .build());

        // Menu-building time measured from start11, including every label lookup made through
        // getHtmlLabelName.
        costDto.setCommonMenusCost(System.currentTimeMillis() - start11);
        return commonMenus;
    }

    /**
     * Resolves a label through SystemEnv for the given language and tenant, passing desc along. It
     * adds the elapsed milliseconds to commonLabelCostAll and appends one text line per call to
     * the i18nCost list. The clock is read separately for the two records, so the two figures can
     * differ by a millisecond.
     */
    public String getHtmlLabelName(long labelid, int languageid, String tenant_key,String desc){
        long start = System.currentTimeMillis();
        String htmlLabelName = SystemEnv.getHtmlLabelName(labelid, languageid, tenant_key,desc);
        costDto.setCommonLabelCostAll(costDto.getCommonLabelCostAll() + (System.currentTimeMillis() - start));
        costDto.getI18nCost().add("标签id"+labelid+"多语言耗时："+ (System.currentTimeMillis() - start));
        return htmlLabelName;
    }

    /**
     * 权限校验
     *
     * @param menuPermissionDto 权限
     * @param costDto 耗时记录
     * @return 填充后的权限
     */
    private MenuPermissionDto getMenuPermission(MenuPermissionDto menuPermissionDto,QueryLeftMenuCostDto costDto) {
        // A single try covers every check, so the first exception skips all later ones. The order
        // is monitor, data rule, public condition rule, public operator rule, admin, the five log
        // flags, then to-document. Each flag set before a failure keeps its value.
        try {
            long start = System.currentTimeMillis();
            // 审批监控
            List<WeaRole> userRoles = Optional.ofNullable(OrgConfig.getUserService()
                    .getUserRoles(user.getUserId(), user.getTenantKey())).orElse(new ArrayList<>());
            // Roles default to an empty list when the user service returns null. Their ids go to
            // the DAO, and any non-empty result turns monitor permission on.
            menuPermissionDto.setMonitorPermission(!CollectionUtils.isEmpty(menuPermissionDao
                    .getMonitorPermissionId(userRoles.stream().map(WeaRole::getRoleId).collect(Collectors.toList()),user)));
            // Each check is timed on its own: its cost is written, then start is reset before the
            // next call.
            costDto.setMonitorPermissionCost(System.currentTimeMillis() - start);
            start = System.currentTimeMillis();
            // The data rule and the two public rule flags are filled and timed here; execute
            // itself reads only the monitor, log and to-document flags.
            menuPermissionDto.setDataRulePermission(authorityService.checkPermissionSet(
                    MenuPermissionCodeEnum.DATA_RULE.getPermissionCode(),
                    MenuPermissionCodeEnum.DATA_RULE.getPermissionSetCode()));
            costDto.setDataRulePermissionCost(System.currentTimeMillis() - start);
            start = System.currentTimeMillis();
            menuPermissionDto.setPublicConditionRule(authorityService.checkPermissionSet(
                    MenuPermissionCodeEnum.PUBLIC_CONDITION_RULE.getPermissionCode(),
                    MenuPermissionCodeEnum.PUBLIC_CONDITION_RULE.getPermissionSetCode()));
            costDto.setPublicConditionRulePermissionCost(System.currentTimeMillis() - start);
            start = System.currentTimeMillis();
            // 公共操作规则
            menuPermissionDto.setPublicOperatorRulePermission(authorityService.checkPermissionSet(
                    MenuPermissionCodeEnum.PUBLIC_OPERATOR_RULE.getPermissionCode(),
                    MenuPermissionCodeEnum.PUBLIC_OPERATOR_RULE.getPermissionSetCode()));
            costDto.setPublicOperatorRulePermissionCost(System.currentTimeMillis() - start);
            start = System.currentTimeMillis();
            costDto.setTeamsApprovalCost(System.currentTimeMillis() - start);
            // The admin flag comes from the org utility for the user's tenant and id, not from the
            // authority service.
            menuPermissionDto.setAdmin(OrgUtil.isSysadmin(user.getTenantKey(), user.getUserId()));
            // approveLog is stored alongside the four per-log flags; execute builds the log
            // children from those four alone.
            menuPermissionDto.setApproveLog(
                    authorityService.checkPermissionSet(MenuPermissionCodeEnum.APPROVE_LOG.getPermissionCode(),
                    MenuPermissionCodeEnum.APPROVE_LOG.getPermissionSetCode()));
            menuPermissionDto.setHandleLog(
                    authorityService.checkPermissionSet(MenuPermissionCodeEnum.HANDLE_LOG.getPermissionCode(),
                            MenuPermissionCodeEnum.HANDLE_LOG.getPermissionSetCode()));
            menuPermissionDto.setReadLog(
                    authorityService.checkPermissionSet(MenuPermissionCodeEnum.READ_LOG.getPermissionCode(),
                            MenuPermissionCodeEnum.READ_LOG.getPermissionSetCode()));
            menuPermissionDto.setFlowDetailLog(
                    authorityService.checkPermissionSet(MenuPermissionCodeEnum.FLOW_DETAIL_LOG.getPermissionCode(),
                            MenuPermissionCodeEnum.FLOW_DETAIL_LOG.getPermissionSetCode()));
            menuPermissionDto.setAutoHandleLog(
                    authorityService.checkPermissionSet(MenuPermissionCodeEnum.AUTO_HANDLE_LOG.getPermissionCode(),
                            MenuPermissionCodeEnum.AUTO_HANDLE_LOG.getPermissionSetCode()));

            // The to-document permission is checked only when the feature is open. Otherwise
            // approveToDoc keeps the DTO's initial value and the authority service is not asked.
            if(isOpenTodoc()){
                menuPermissionDto.setApproveToDoc(
                        authorityService.checkPermissionSet(MenuPermissionCodeEnum.APPROVE_TO_DOC.getPermissionCode(),
                                MenuPermissionCodeEnum.APPROVE_TO_DOC.getPermissionSetCode()));
            }
        } catch (Exception e) {
            // The exception is logged and swallowed, and the partly filled DTO is still returned.
            logger.error("菜单查询获取权限信息失败:e:{}", e);
        }
        // Logs the resulting flags with the user's id and name, and then the cost record as JSON,
        // whether or not the checks failed.
        logger.info("权限校验结果:{},人员id:{},姓名:{}", menuPermissionDto, user.getUserId(), user.getUserName());
        logger.info("权限校验耗时:{}", JSON.toJSONString(costDto));
        return menuPermissionDto;
    }

    /**
     * 获取是否开启存文档
     */
    private boolean isOpenTodoc(){
        // Starts as false and stays false when the remote call throws, so a failing service also
        // leaves the to-document permission unchecked.
        boolean openTodoc = false;
        try {
            openTodoc = wfpWorkflowTodocRest.isOpenTodoc(user);
        }catch (Exception e){
            logger.error("菜单查询获取存文档失败:e:{}", e);
        }
        return openTodoc;
    }

    /**
     * 获取应用团队审批流权限
     */
    private boolean checkTeamsApprovalPermission() {
        boolean teamsApprovalPermission;
        try {
            // Asks the path service about the user id. Any exception gives false, with only the
            // message logged.
            teamsApprovalPermission = wfpPathRest.judgeMenuOrPathAuth(user.getUserId());
        } catch (Exception e) {
            logger.error("获取应用团队审批流权限失败：{}", e.getMessage());
            teamsApprovalPermission = false;
        }
        return teamsApprovalPermission;
    }

    /**
     * 获取应用设置维护权限
     */
    private boolean checkApplySetPermission() {
        boolean applySetPermission;
        try {
            // Uses the three-argument checkPermissionSet with the user id, unlike the two-argument
            // calls in getMenuPermission. A failure counts as no permission.
            applySetPermission = authorityService.checkPermissionSet(WorkflowPermissionCode.APPLYSET.getCode(), WorkflowPermissionCode.APPLYSET.getSubCode(), user.getUserId());
        } catch (Exception e) {
            logger.error("获取应用设置维护权限失败：{}", e.getMessage());
            applySetPermission = false;
        }
        return applySetPermission;
    }

    /**
     * 获取基础设置中是否开启个人审批
     */
    private boolean checkPersonalApprovalPermission() {
        boolean applySetPermission;
        try {
            // Reads the base apply settings, passing false, and converts the personal-approve
            // value through BoolTransUtil. A null settings object ends in the catch and yields
            // false.
            WfpApplyBaseSetEntity baseSetConfig = wfpApplySetRest.getBaseSetConfig(user, false);
            applySetPermission = BoolTransUtil.toBool(baseSetConfig.getPersonalApprove());
        } catch (Exception e) {
            logger.error("获取应用设置维护权限失败：{}", e.getMessage());
            applySetPermission = false;
        }
        return applySetPermission;
    }
}
