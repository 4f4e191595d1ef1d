/*
 * Builds the auto-approval settings form for one workflow. execute loads the stored
 * WfpAutoApproveEntity from the module cache or from AutoApproveDao, fills in defaults when none
 * exists, and resolves its multi-data keys into node and user selections. It then assembles the
 * items, data values and layout rows of a WeaForm in the single group gAuto. Along the way the
 * entity itself is changed: defaults, a cleared hand way, empty-string replacements and newly
 * created multi-org keys. It is written back to the cache only when it was read from the DAO. The
 * src value decides whether the adjacent-node section appears and whether back handling stays
 * visible; when datasrc is 1, filterByNodeType and getFilterTypes drop start and end nodes from
 * the adjacent-node ids.
 */
package com.zalmevel.workflow.pathdef.path.cmd.autoappove;

import com.zalmevel.common.cache.base.BaseCache;
import com.zalmevel.common.component.browser.entity.BrowserEntity;
import com.zalmevel.common.component.browser.entity.WeaTypesBrowserBean;
import com.zalmevel.common.component.form.WeaForm;
import com.zalmevel.common.component.form.group.WeaFormGroup;
import com.zalmevel.common.component.form.item.WeaFormItem;
import com.zalmevel.common.component.form.item.WeaFormItemType;
import com.zalmevel.common.component.form.item.WeaFormOption;
import com.zalmevel.common.component.form.layout.WeaFormLayout;
import com.zalmevel.common.hrm.entity.BrowserDataDto;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.common.i18n.tool.util.I18nLanguageUtil;
import com.zalmevel.workflow.common.constant.cache.WfpCacheKey;
import com.zalmevel.workflow.common.constant.cache.WfpModuleCacheKey;
import com.zalmevel.workflow.common.constant.pathdef.FormCardEnum;
import com.zalmevel.workflow.common.constant.pathdef.MultiDataHandleTypeEnum;
import com.zalmevel.workflow.common.constant.pathdef.MultiDataSceneEnum;
import com.zalmevel.workflow.common.constant.pathdef.MultiOrgSceneEnum;
import com.zalmevel.workflow.common.constant.pathdef.WfBrowserQueryConditionTypeEnum;
import com.zalmevel.workflow.common.constant.pathdef.WfpFollowUpTypeEnum;
import com.zalmevel.workflow.common.constant.pathdef.WfpNodeScopeEnum;
import com.zalmevel.workflow.common.constant.pathdef.path.WfpBelongType;
import com.zalmevel.workflow.common.constant.pathdef.pathnode.WfpNodeType;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.path.autoapprove.WfpAutoApproveEntity;
import com.zalmevel.workflow.common.entity.pathdef.path.base.WfpBaseInfoEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.base.WfpNodeBaseEntity;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.BoolTransUtil;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.ModuleUtil;
import com.zalmevel.workflow.common.util.pathdef.WeaFormBuildUtil;
import com.zalmevel.workflow.pathdef.global.util.FormBrowserUtil;
import com.zalmevel.workflow.pathdef.global.util.LayoutFiterUtil;
import com.zalmevel.workflow.pathdef.global.util.multi.MultiDataUtilNew;
import com.zalmevel.workflow.pathdef.global.util.multi.MultiOrgUtil;
import com.zalmevel.workflow.pathdef.multilang.constant.WfpMultiLangConstant;
import com.zalmevel.workflow.pathdef.multilang.constant.WfpMultiLangTableFieldConfEnum;
import com.zalmevel.workflow.pathdef.multilang.entity.WfpMultilangCommonParam;
import com.zalmevel.workflow.pathdef.multilang.util.WfpMultiLangUtil;
import com.zalmevel.workflow.pathdef.path.dao.autoappove.AutoApproveDao;
import com.zalmevel.workflow.pathdef.path.dao.base.BaseInfoDao;
import com.zalmevel.workflow.pathdef.path.util.WfpComInfoUtil;
import com.zalmevel.workflow.pathdef.pathnode.dao.base.NodeBaseDao;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * Command whose result is a WeaForm. execute reads workflowId, src and the inherited user, which
 * the three-argument constructor sets, and calls nodeBaseDao through filterByNodeType for the same
 * workflow and user.
 */
public class GetAutoApproveFormCmd extends AbstractCommonCommand<WeaForm> {

    private final Logger logger = LoggerFactory.getLogger(GetAutoApproveFormCmd.class);

    /**
     * Workflow whose settings are read. It is also the cache sub-key, the owner id for every node
     * browser built here, and the scope of the node lookup in filterByNodeType.
     */
    private long workflowId;

    /**
     * Caller origin. Any non-null value turns on the free or personal workflow check, and the
     * value auto_approval_set hides the adjacent-node section.
     */
    private String src;

    @Autowired
    private MultiOrgUtil multiOrgUtil;

    @Autowired
    AutoApproveDao dao;

    @Autowired
    NodeBaseDao nodeBaseDao;
    
    @Autowired
    BaseCache baseCache;

    @Autowired
    private LayoutFiterUtil layoutFiterUtil;

    @Autowired
    WfpComInfoUtil wfpComInfoUtil;
    @Autowired
    BaseInfoDao baseInfoDao;
    @Autowired
    private WfpMultiLangUtil wfpMultiLangUtil;
    @Autowired
    private WeaFormBuildUtil weaFormBuildUtil;

    /**
     * With this constructor workflowId stays 0 and src stays null, so execute reads settings for
     * workflow 0 and takes the paths meant for a null src.
     */
    public GetAutoApproveFormCmd() {
    }

    /**
     * Sets the three inputs execute depends on. The user must be non-null because execute reads
     * its id and tenant key before anything else.
     */
    public GetAutoApproveFormCmd(String src, long workflowId, WeaUser weaUser) {
        this.src = src;
        this.workflowId = workflowId;
        this.user = weaUser;
    }

    /**
     * The order of steps matters. The entity is loaded and defaulted first, and every later data
     * value reads from it. Multi-org keys created for unset settings are stored on it before the
     * cache write. The layout filter runs last, on the complete form.
     */
    @Override
    public WeaForm execute(CommandContext commandContext) {
        // The language id is used only for the follow-up type option labels; every other label
        // uses the two-argument SystemEnv lookup.
        int languageId = I18nLanguageUtil.getLangId(user.getUserId());
        // needSetCache becomes true only when the entity is read from the DAO. hasSet becomes
        // false when no stored setting exists, and that enables the all-users defaults further
        // down.
        boolean needSetCache = false;
        boolean hasSet = true;
        //根据workflowId查询对应的自动处理设置
        String currentTenantKey = user.getTenantKey();
        WfpAutoApproveEntity wfpAutoApproveEntity;
        // Cache entries are keyed by the module cache key, the region WFP_AUTO_APPROVE and the
        // workflow id as a string, so workflow 1024 uses "1024". The same key is used for the
        // write near the end.
        if (baseCache.containsKey(WfpModuleCacheKey.getModuleCacheKey(), "WFP_AUTO_APPROVE", DataTransUtil.null2String(Long.valueOf(workflowId)))) {
            Object obj = baseCache.get(WfpModuleCacheKey.getModuleCacheKey(), "WFP_AUTO_APPROVE", DataTransUtil.null2String(Long.valueOf(workflowId)));
            wfpAutoApproveEntity = (WfpAutoApproveEntity) obj;
        } else {
            // A DAO read marks the entity for caching. The write happens only after the entity has
            // been completed below, so the cached object already carries defaults and any new
            // multi-org keys.
            wfpAutoApproveEntity = dao.selectByWorkflowId(workflowId, currentTenantKey);
            needSetCache = true;
        }
        // Reached both when the DAO finds no row and when the cache holds a null value under the
        // key. In the second case needSetCache stays false, so the defaults are never cached.
        if (null == wfpAutoApproveEntity) {
            hasSet = false;
            //未设置时创建默认自动处理设置
            wfpAutoApproveEntity = new WfpAutoApproveEntity(workflowId);
            wfpAutoApproveEntity.setAutoHandle(1);
            wfpAutoApproveEntity.setBackHandleCfg("0,1");
            wfpAutoApproveEntity.setHandWay(0);
            wfpAutoApproveEntity.setMustHandleNode(-1l);
            wfpAutoApproveEntity.setAllowHandleUser(-1l);
            wfpAutoApproveEntity.setSignMark(0);
            wfpAutoApproveEntity.setSignContent(SystemEnv.getHtmlLabelName(140860L, "审批后置处理"));
        }
        //处理相邻节点
        if (wfpAutoApproveEntity != null && wfpAutoApproveEntity.getAdjacentMultiKey() != null) {
            List<Long> nodeResult = (List<Long>) MultiDataUtilNew.excute(wfpAutoApproveEntity.getWorkflowId(), wfpAutoApproveEntity.getAdjacentMultiKey(), "",
                    MultiDataSceneEnum.WFP_FUNCTION_AUTOAPPROVE_ADJACENT_NODES, MultiDataHandleTypeEnum.SELECT, user);
            // When datasrc is 1, start and end nodes are removed. If nothing remains,
            // filterByNodeType returns null and adjacentNodes keeps its previous value.
            if (1 == wfpAutoApproveEntity.getDatasrc() && null != nodeResult) {
                nodeResult = filterByNodeType(nodeResult, getFilterTypes());
            }
            if (nodeResult != null) {
                wfpAutoApproveEntity.setAdjacentNodes(StringUtils.join(nodeResult.toArray(), ","));
            }
        }
        //处理后续节点
        if (wfpAutoApproveEntity != null && wfpAutoApproveEntity.getFollowUpMultiKey() != null) {
            // Same resolution for follow-up nodes, but without the start and end filter.
            List<Long> nodeResult = (List<Long>) MultiDataUtilNew.excute(wfpAutoApproveEntity.getWorkflowId(), wfpAutoApproveEntity.getFollowUpMultiKey(), "",
                    MultiDataSceneEnum.WFP_FUNCTION_AUTOAPPROVE_FLOW_UP_NODES, MultiDataHandleTypeEnum.SELECT, user);
            if (nodeResult != null) {
                wfpAutoApproveEntity.setFollowUpNodes(StringUtils.join(nodeResult.toArray(), ","));
            }
        }
        // Base info comes from the shared info utility first and falls back to a direct DAO read.
        // It can still be null, and that case is only logged below.
        WfpBaseInfoEntity wfpBaseComInfo = wfpComInfoUtil.getWfpBaseComInfo(workflowId, user);
        boolean isViewBackHandle = true;
        if (null == wfpBaseComInfo) {
            wfpBaseComInfo = baseInfoDao.getBaseInfo(workflowId, user.getTenantKey(), ModuleUtil.getModule());
        }
        // Only when src is given: a free workflow (isFree 1) or a personally owned one hides back
        // handling. A stored hand way of 1 becomes 0 on the entity, which is the object later
        // cached when needSetCache is true.
        if (null != src) {
            if (null == wfpBaseComInfo) {
                logger.info("get wfpBaseComInfo empty  workflowid:" + workflowId);
            } else if (wfpBaseComInfo.getIsFree() == 1 || WfpBelongType.PERSONAL.equals(wfpBaseComInfo.getBelongType())) {
                isViewBackHandle = false;
                if (wfpAutoApproveEntity.getHandWay() == 1) {
                    wfpAutoApproveEntity.setHandWay(0);
                }
            }
        }
        //从审批设置页面过来，不返回相邻节点设置
        WeaForm weaForm = new WeaForm();
        Map<String, Object> otherParams = new HashMap<>();
        // This one map with labelMaxWidth 0 is shared by the adjacent-check and follow-up-check
        // checkbox items.
        otherParams.put("labelMaxWidth", 0);
        Map<String, Object> customParams = new HashMap<>();
        customParams.put("isViewBackHandle", isViewBackHandle);
        weaForm.setCustomParameters(customParams);
        // Each layout row holds one WeaFormLayout. The string ids run from 13 to 25, but rows
        // appear in the order of the add calls, not in id order.
        WeaFormLayout autoHandleLayout = new WeaFormLayout("13", SystemEnv.getHtmlLabelName(139429L, "启用自动处理"), "gAuto",
                new String[]{"autoHandle"});
        weaForm.getLayout().add(Arrays.asList(autoHandleLayout));
        WeaFormLayout handWayLayout = new WeaFormLayout("14", SystemEnv.getHtmlLabelName(58057L, "处理方式"), "gAuto", new String[]{"handWay"});
        weaForm.getLayout().add(Arrays.asList(handWayLayout));
        // Any src other than auto_approval_set, including null, shows the adjacent-node section
        // with its three items, their data and two layout rows.
        if (src == null || !"auto_approval_set".equals(src)) {
            //相邻节点自动处理
            List<WeaFormOption> adjacentCheckList = new ArrayList<>();
            adjacentCheckList.add(new WeaFormOption("0", SystemEnv.getHtmlLabelName(56207L, "当前节点审批人员和上一节点审批人员相同时，系统自动审批通过")));
            adjacentCheckList.add(new WeaFormOption("1", SystemEnv.getHtmlLabelName(56208L, "节点可修改审批内容时关闭自动处理")));
            WeaFormItem adjacentCheckItem = new WeaFormItem(WeaFormItemType.CHECKBOX);
            adjacentCheckItem.setOptions(adjacentCheckList);
            adjacentCheckItem.setOtherParams(otherParams);
            weaForm.getItems().put("adjacentCheck", adjacentCheckItem);
            List<String> adjacentCheckLists = new ArrayList<>();
            // An unsaved check value with datasrc 1 defaults to option 0. A saved value such as
            // "0,1" is split into ["0", "1"]. Only one of the two branches can add anything, since
            // the first needs a null value.
            if (null == wfpAutoApproveEntity.getAdjacentCheck() && wfpAutoApproveEntity.getDatasrc() == 1) {
                adjacentCheckLists.add("0");
            }
            if (null != wfpAutoApproveEntity.getAdjacentCheck()) {
                adjacentCheckLists.addAll(Arrays.asList(wfpAutoApproveEntity.getAdjacentCheck().split(",")));
            }
            weaForm.getData().put("adjacentCheck", adjacentCheckLists);
            List<WeaFormLayout> adjacentChecks = new ArrayList<>();
            WeaFormLayout adjacentCheck = new WeaFormLayout("15", SystemEnv.getHtmlLabelName(56214L, "相邻节点自动处理"), "gAuto", new String[]{"adjacentCheck"});
            adjacentChecks.add(adjacentCheck);
            weaForm.getLayout().add(adjacentChecks);
            //相邻节点处理范围选择
            WeaFormItem adjacentOptionsItem = FormBrowserUtil.getNodeBrowserItemOptionsHelper(currentTenantKey, user.getUserId());
            weaForm.getItems().put("adjacentOptions", adjacentOptionsItem);
            List<String> adjacentOptionsLists = new ArrayList<>();
            // A missing scope is set to ALL on the entity itself, so a DAO-loaded entity is cached
            // with ALL. The client receives the scope's type as a one-element string list.
            if (null == wfpAutoApproveEntity.getAdjacentOptions()) {
                wfpAutoApproveEntity.setAdjacentOptions(WfpNodeScopeEnum.ALL);
            }
            adjacentOptionsLists.add(String.valueOf(wfpAutoApproveEntity.getAdjacentOptions().getType()));
            weaForm.getData().put("adjacentOptions", adjacentOptionsLists);
            List<WeaFormLayout> adjacentNodes = new ArrayList<>();
            Map<String, Object> helpTipProps = new HashMap<>();
            helpTipProps.put("width", "420px");
            // One row carries both the scope selector and the node browser, with a 420px-wide help
            // tip.
            WeaFormLayout adjacentNode = new WeaFormLayout("16", SystemEnv.getHtmlLabelName(56215L, "相邻节点自动处理范围"), "gAuto", new String[]{"adjacentOptions", "adjacentNodes"});
            adjacentNodes.add(adjacentNode);
            adjacentNode.setHelpTipProps(helpTipProps);
            adjacentNode.setHelpTip(SystemEnv.getHtmlLabelName(56216L, "全部节点排除发起节点和结束节点；相邻节点自动处理范围内的节点审批人员和上一节点审批人员相同时，系统自动审批通过"));
            weaForm.getLayout().add(adjacentNodes);
            // An optional node browser for this workflow. Its current value is read from the
            // adjacent multi key, not from the adjacentNodes string set earlier.
            WeaFormItem adjacentNodesItem = FormBrowserUtil.getNodeBrowserItemHelper(workflowId);
            adjacentNodesItem.setRequired(false);
            weaForm.getItems().put("adjacentNodes", adjacentNodesItem);

            List<BrowserEntity> adjacentNodesValue = FormBrowserUtil.getNodeBrowserValueHelper(wfpAutoApproveEntity.getAdjacentMultiKey(), MultiDataSceneEnum.WFP_FUNCTION_AUTOAPPROVE_ADJACENT_NODES, workflowId, user);
            weaForm.getData().put("adjacentNodes", adjacentNodesValue);
        }
        // 自动处理开关
        WeaFormItem autoHandleItem = new WeaFormItem(WeaFormItemType.SWITCH);
        weaForm.getItems().put("autoHandle", autoHandleItem);
        //处理方式
        WeaFormItem handWayItem = new WeaFormItem(WeaFormItemType.CUSTOM);
        weaForm.getItems().put("handWay", handWayItem);
        // 后置处理
        WeaFormItem backHandleItem = new WeaFormItem(WeaFormItemType.CHECKBOX);
        List<WeaFormOption> backHandleOptions = new ArrayList<>();
        backHandleOptions.add(new WeaFormOption("0", SystemEnv.getHtmlLabelName(56208L, "节点可修改审批内容时关闭自动处理")));
        backHandleOptions.add(new WeaFormOption("1", SystemEnv.getHtmlLabelName(139430L, "仅当节点操作者为本人一人时自动跳过，进行后置处理")));
        backHandleItem.setOptions(backHandleOptions);
        Map<String, Object> backHandleItemOP = new HashMap<>();
        backHandleItemOP.put("vertical", true);
        backHandleItem.setOtherParams(backHandleItemOP);
        //必须审批
        WeaFormItem mustHandleNodeItem = FormBrowserUtil.getAllNodeBrowserItemHelper(workflowId);
        Map<String, Object> params = new HashMap<>();
        params.put("workflowId", workflowId + "");
        params.put("nodeTypes", "0,3,7,8");
        params.put("nodeTypesConditionType", WfBrowserQueryConditionTypeEnum.NIN.getType());
        params.put("nodeAttrs", "2");
        params.put("nodeAttrsCondition", WfBrowserQueryConditionTypeEnum.NIN.getType());
        mustHandleNodeItem.getBrowserBean().setDataParams(params);
        mustHandleNodeItem.getBrowserBean().setCompleteParams(params);
        mustHandleNodeItem.getBrowserBean().setDestDataParams(params);
        mustHandleNodeItem.setRequired(false);
        //允许处理的人员
        WeaFormItem allowHandlerUserItem = new WeaFormItem(WeaFormItemType.TYPESBROWSER);
        WeaTypesBrowserBean allowHandlerUserBrowser = new WeaTypesBrowserBean(ModuleUtil.getWorkflowPathDefModuleUrl(), "multiOrgTypesBrowser");
        allowHandlerUserBrowser.setBrowsers(weaFormBuildUtil.getDepMultiDimensionParam());
        allowHandlerUserBrowser.setMultiple(true);
        allowHandlerUserItem.setTypesBrowserBean(allowHandlerUserBrowser);
        //意见留痕
        WeaFormItem signMarkItem = new WeaFormItem(WeaFormItemType.SWITCH);
        WeaFormItem signContentItem = new WeaFormItem(WeaFormItemType.CUSTOM);
        // Registered under the names used by the data values and layouts below. The item key
        // mustHandNodeBrowser differs from the entity field mustHandleNode.
        weaForm.getItems().put("backHandle", backHandleItem);
        weaForm.getItems().put("mustHandNodeBrowser", mustHandleNodeItem);
        weaForm.getItems().put("allowHandleUserBrowser", allowHandlerUserItem);
        weaForm.getItems().put("signMark", signMarkItem);
        weaForm.getItems().put("signContent", signContentItem);

        //后续节点审批
        WeaFormItem followUpTypeItem = new WeaFormItem(WeaFormItemType.SELECT);
        // Follow-up type options use the enum type as key and the enum name as the fallback label,
        // resolved for the user's language and tenant.
        List<WeaFormOption> followUpTypeList = new ArrayList<>();
        followUpTypeList.add(new WeaFormOption(String.valueOf(WfpFollowUpTypeEnum.UNUSE.getType()), SystemEnv.getHtmlLabelName(WfpFollowUpTypeEnum.UNUSE.getLabelId(), languageId, currentTenantKey, WfpFollowUpTypeEnum.UNUSE.getName())));
        followUpTypeList.add(new WeaFormOption(String.valueOf(WfpFollowUpTypeEnum.CREATED.getType()), SystemEnv.getHtmlLabelName(WfpFollowUpTypeEnum.CREATED.getLabelId(), languageId, currentTenantKey, WfpFollowUpTypeEnum.CREATED.getName())));
        followUpTypeList.add(new WeaFormOption(String.valueOf(WfpFollowUpTypeEnum.APPROVED.getType()), SystemEnv.getHtmlLabelName(WfpFollowUpTypeEnum.APPROVED.getLabelId(), languageId, currentTenantKey, WfpFollowUpTypeEnum.APPROVED.getName())));
        followUpTypeList.add(new WeaFormOption(String.valueOf(WfpFollowUpTypeEnum.SUBMITED.getType()), SystemEnv.getHtmlLabelName(WfpFollowUpTypeEnum.SUBMITED.getLabelId(), languageId, currentTenantKey, WfpFollowUpTypeEnum.SUBMITED.getName())));
        followUpTypeItem.setMultiple(true);
        followUpTypeItem.setOptions(followUpTypeList);
        weaForm.getItems().put("followUpType", followUpTypeItem);
        WeaFormItem followUpTypeSpanItem = new WeaFormItem(WeaFormItemType.CUSTOM);
        weaForm.getItems().put("followUpTypeSpan", followUpTypeSpanItem);
        // Option keys are the strings false and true, so they match the String.valueOf of the
        // boolean put into data below.
        WeaFormItem followUpCommitItem = new WeaFormItem(WeaFormItemType.SELECT);
        List<WeaFormOption> followUpCommitList = new ArrayList<>();
        followUpCommitList.add(new WeaFormOption("false", SystemEnv.getHtmlLabelName(1074L, "批准")));
        followUpCommitList.add(new WeaFormOption("true", SystemEnv.getHtmlLabelName(64956L, "批准或确认")));
        followUpCommitItem.setOptions(followUpCommitList);
        weaForm.getItems().put("followUpCommit", followUpCommitItem);
        List<WeaFormOption> followUpCheckList = new ArrayList<>();
        followUpCheckList.add(new WeaFormOption("0", SystemEnv.getHtmlLabelName(56208L, "节点可修改审批内容时关闭自动处理")));
        followUpCheckList.add(new WeaFormOption("1", SystemEnv.getHtmlLabelName(56210L, "自动处理时在签字意见留痕")));
        followUpCheckList.add(new WeaFormOption("2", SystemEnv.getHtmlLabelName(56211L, "自动填写用户最后一次手动操作的意见")));
        followUpCheckList.add(new WeaFormOption("3", SystemEnv.getHtmlLabelName(56212L, "仅当后续节点操作者为本人一人时自动处理")));
        WeaFormItem followUpCheckItem = new WeaFormItem(WeaFormItemType.CHECKBOX);
        followUpCheckItem.setOptions(followUpCheckList);
        followUpCheckItem.setOtherParams(otherParams);
        weaForm.getItems().put("followUpCheck", followUpCheckItem);


        WeaFormItem followUpOptionsItem = FormBrowserUtil.getNodeBrowserItemOptionsHelper(currentTenantKey, user.getUserId());
        weaForm.getItems().put("followUpOptions", followUpOptionsItem);
        WeaFormItem followUpNodesItem = FormBrowserUtil.getNodeBrowserItemHelper(workflowId);
        followUpNodesItem.setRequired(false);
        weaForm.getItems().put("followUpNodes", followUpNodesItem);

        WeaFormItem selectUsersItem = new WeaFormItem(WeaFormItemType.TYPESBROWSER);

        WeaTypesBrowserBean selectUsersBrowserBean = new WeaTypesBrowserBean(ModuleUtil.getWorkflowPathDefModuleUrl(), "multiOrgTypesBrowser");
        selectUsersBrowserBean.setBrowsers(weaFormBuildUtil.getDepMultiDimensionParam());
        selectUsersBrowserBean.setMultiple(true);
        selectUsersItem.setTypesBrowserBean(selectUsersBrowserBean);

        weaForm.getItems().put("selectUsers", selectUsersItem);

        // Every layout row in this form names group gAuto, which is registered here.
        weaForm.getGroups().add(new WeaFormGroup("gAuto", SystemEnv.getHtmlLabelName(56213L, "自动处理")));
        List<String> followUpTypeLists = new ArrayList<>();
        // Null settings become empty strings on the entity. Since "".split(",") yields one empty
        // element, an unset follow-up type reaches the client as [""], not as an empty list. The
        // same happens for followUpCheck and backHandle.
        if (null == wfpAutoApproveEntity.getFollowUpType()) {
            wfpAutoApproveEntity.setFollowUpType("");
        }
        followUpTypeLists.addAll(Arrays.asList(wfpAutoApproveEntity.getFollowUpType().split(",")));
        weaForm.getData().put("followUpType", followUpTypeLists);
        // BoolTransUtil turns the stored value into a boolean, and its string form selects the
        // matching follow-up commit option.
        weaForm.getData().put("followUpCommit", String.valueOf(BoolTransUtil.toBool(wfpAutoApproveEntity.getFollowUpCommit())));
        List<String> followUpCheckLists = new ArrayList<>();
        if (null == wfpAutoApproveEntity.getFollowUpCheck()) {
            wfpAutoApproveEntity.setFollowUpCheck("");
        }
        followUpCheckLists.addAll(Arrays.asList(wfpAutoApproveEntity.getFollowUpCheck().split(",")));
        weaForm.getData().put("followUpCheck", followUpCheckLists);

        List<String> followUpOptionsLists = new ArrayList<>();
        // A missing follow-up scope defaults to ALL, just as the adjacent scope does.
        if (null == wfpAutoApproveEntity.getFollowUpOptions()) {
            wfpAutoApproveEntity.setFollowUpOptions(WfpNodeScopeEnum.ALL);
        }
        followUpOptionsLists.add(String.valueOf(wfpAutoApproveEntity.getFollowUpOptions().getType()));
        weaForm.getData().put("followUpOptions", followUpOptionsLists);
        // Follow-up node values come from the follow-up multi key, like the adjacent browser.
        List<BrowserEntity> followUpNodesValue = FormBrowserUtil.getNodeBrowserValueHelper(wfpAutoApproveEntity.getFollowUpMultiKey(), MultiDataSceneEnum.WFP_FUNCTION_AUTOAPPROVE_FLOW_UP_NODES, workflowId, user);
        weaForm.getData().put("followUpNodes", followUpNodesValue);
        List<BrowserDataDto> data = new ArrayList<>();
        Long userMultiKey = wfpAutoApproveEntity.getUserMultiKey();

        // Three cases for selected users. A real key (neither null nor -1) loads its data. With no
        // saved setting, a new all-users multi-org record is created and loaded. A saved setting
        // whose key is null or -1 gives an empty list.
        if (userMultiKey != null && -1l != userMultiKey) {
            data = multiOrgUtil.getData(userMultiKey, user);
        } else if (!hasSet) {
            // 未设置时默认全部人员
            long newMultiKey = multiOrgUtil.addDefaultValueByAll(MultiOrgSceneEnum.WFP_FUNSET_AUTO_APPROVE, user);
            data = multiOrgUtil.getData(newMultiKey, user);
            // The new key is stored on the entity. When needSetCache is true, the entity is cached
            // below with this key, so a later cache hit takes the first branch instead of creating
            // another record.
            wfpAutoApproveEntity.setUserMultiKey(newMultiKey);
        }
        weaForm.getData().put("selectUsers", data);

        // autoHandle and signMark are sent as booleans and handWay as a string through
        // null2String.
        weaForm.getData().put("autoHandle", BoolTransUtil.toBool(wfpAutoApproveEntity.getAutoHandle()));
        weaForm.getData().put("handWay", DataTransUtil.null2String(wfpAutoApproveEntity.getHandWay()));
        // Unlike the other multi-value fields, backHandle is sent as a String array, not a list. A
        // null config becomes "" first and then yields [""].
        if (null == wfpAutoApproveEntity.getBackHandleCfg()) {
            wfpAutoApproveEntity.setBackHandleCfg("");
        }
        weaForm.getData().put("backHandle", wfpAutoApproveEntity.getBackHandleCfg().split(","));

        // Must-handle node values are looked up from the stored key; defaults use -1.
        List<BrowserEntity> mustHandleNodeBrowsers = FormBrowserUtil.getNodeBrowserValue(wfpAutoApproveEntity.getMustHandleNode(), MultiDataSceneEnum.WFP_AUTOAPPROVAL_MUSTHANDLENODE, workflowId, user);
        weaForm.getData().put("mustHandNodeBrowser", mustHandleNodeBrowsers);
        List<BrowserDataDto> allowHandleUserBrowsers = new ArrayList<>();
        Long allowHandleUserKey = wfpAutoApproveEntity.getAllowHandleUser();
        // A positive allowed-user key loads its data. An unset setting or a key of 0 creates an
        // all-users record and stores its key on the entity. Any other value, such as a saved -1,
        // gives an empty list. With defaults the key is -1 and hasSet is false, so the second
        // branch runs.
        if (null != allowHandleUserKey && allowHandleUserKey > 0) {
            allowHandleUserBrowsers = multiOrgUtil.getData(allowHandleUserKey, user);
        } else
        if (!hasSet || allowHandleUserKey == 0l) {
            // 未设置时默认全部人员
            long allUserKey = multiOrgUtil.addDefaultValueByAll(MultiOrgSceneEnum.WFP_AUTO_APPROVAL_HANDLEUSER, user);
            allowHandleUserBrowsers = multiOrgUtil.getData(allUserKey, user);
            wfpAutoApproveEntity.setAllowHandleUser(allUserKey);
        }
        weaForm.getData().put("allowHandleUserBrowser", allowHandleUserBrowsers);
        weaForm.getData().put("signMark", BoolTransUtil.toBool(wfpAutoApproveEntity.getSignMark()));

        // The sign content is first read from the multi-language store for this field, keyed by
        // the workflow id.
        String mutiLangSignContent = wfpMultiLangUtil.getMutiLangValue(WfpMultiLangTableFieldConfEnum.wfp_auto_approval_sign_content,
                wfpAutoApproveEntity.getWorkflowId() + "", WfpMultiLangConstant.INPUT_TEXT_LANGID, user.getTenantKey());
        // An empty multi-language value falls back to the entity's signContent, or to the default
        // label when that is null. For an unset workflow both give the default label, because the
        // defaults above set it. A non-empty multi-language value is used as it is.
        if ("".equals(mutiLangSignContent)) {
            if (!hasSet || null == wfpAutoApproveEntity.getSignContent()) {
                mutiLangSignContent = SystemEnv.getHtmlLabelName(140860L, "审批后置处理");
            }
            if (null != wfpAutoApproveEntity.getSignContent()) {
                mutiLangSignContent = wfpAutoApproveEntity.getSignContent();
            }
        }
        weaForm.getData().put("signContent", mutiLangSignContent);
        // Tells the client which multi-language field and row the sign content edits.
        weaForm.getData().put("signContentMultiParam", new WfpMultilangCommonParam(WfpMultiLangTableFieldConfEnum.wfp_auto_approval_sign_content, wfpAutoApproveEntity.getWorkflowId() + ""));

        // Runs only after all defaults and new keys are on the entity. The entry is stored with
        // the table names WfpCacheKey gives for WFP_AUTO_APPROVE.
        if (needSetCache)
            baseCache.setWithTableNames(WfpModuleCacheKey.getModuleCacheKey(), "WFP_AUTO_APPROVE", DataTransUtil.null2String(workflowId), wfpAutoApproveEntity,  WfpCacheKey.getTableName("WFP_AUTO_APPROVE") );

        List<WeaFormLayout> followUpTypes = new ArrayList<>();
        WeaFormLayout followUpType = new WeaFormLayout("17", SystemEnv.getHtmlLabelName(56217L, "后续节点自动处理"), "gAuto", new String[]{"followUpType", "followUpTypeSpan", "followUpCommit"});
        followUpTypes.add(followUpType);
        weaForm.getLayout().add(followUpTypes);

        List<WeaFormLayout> followUpChecks = new ArrayList<>();
        // Row 18 has an empty title and shows only a help tip.
        WeaFormLayout followUpCheck = new WeaFormLayout("18", "", "gAuto", new String[]{"followUpCheck"});
        followUpChecks.add(followUpCheck);
        followUpCheck.setHelpTip(SystemEnv.getHtmlLabelName(56219L, "如果取消勾选，则后续节点操作者为多人时也能够自动处理"));
        weaForm.getLayout().add(followUpChecks);

        List<WeaFormLayout> followUpNodes = new ArrayList<>();
        WeaFormLayout followUpNode = new WeaFormLayout("19", SystemEnv.getHtmlLabelName(56247L, "后续节点自动处理范围"), "gAuto", new String[]{"followUpOptions", "followUpNodes"});
        followUpNodes.add(followUpNode);
        weaForm.getLayout().add(followUpNodes);

        List<WeaFormLayout> selectUsers = new ArrayList<>();
        WeaFormLayout selectUser = new WeaFormLayout("20", SystemEnv.getHtmlLabelName(56248L, "后续节点允许自动处理的人员"), "gAuto", new String[]{"selectUsers"});
        selectUsers.add(selectUser);
        weaForm.getLayout().add(selectUsers);
        WeaFormLayout mustHandleNodeLayout = new WeaFormLayout("21", SystemEnv.getHtmlLabelName(139431L, "必审节点"), "gAuto", new String[]{"mustHandNodeBrowser"});
        WeaFormLayout allowHandleUserLayout = new WeaFormLayout("22", SystemEnv.getHtmlLabelName(139432L, "允许后置处理的人员"), "gAuto", new String[]{"allowHandleUserBrowser"});
        WeaFormLayout signMarkLayout = new WeaFormLayout("23", SystemEnv.getHtmlLabelName(107360L, "意见留痕"), "gAuto", new String[]{"signMark"});
        WeaFormLayout signContentLayout = new WeaFormLayout("24", SystemEnv.getHtmlLabelName(109341L, "意见留痕"), "gAuto", new String[]{"signContent"});
        WeaFormLayout backHandleLayout = new WeaFormLayout("25", SystemEnv.getHtmlLabelName(135675L, "后置处理"), "gAuto", new String[]{"backHandle"});
        // Back-handling row 25 is added before rows 21 to 24, even though it was created last.
        weaForm.getLayout().add(Arrays.asList(backHandleLayout));
        weaForm.getLayout().add(Arrays.asList(mustHandleNodeLayout));
        weaForm.getLayout().add(Arrays.asList(allowHandleUserLayout));
        weaForm.getLayout().add(Arrays.asList(signMarkLayout));
        weaForm.getLayout().add(Arrays.asList(signContentLayout));
        // Replaces the parameters set earlier with an equal map holding the final
        // isViewBackHandle.
        Map<String, Object> customParam = new HashMap<>();
        customParam.put("isViewBackHandle", isViewBackHandle);
        weaForm.setCustomParameters(customParam);

        // The finished form goes through the layout filter for the current module type and the
        // auto-approve card, and the filter's result is returned.
        return layoutFiterUtil.fiterExcuter(ModuleUtil.getModuleType(), FormCardEnum.FUNSET_AUTOAPPROVE, weaForm);
    }

    /**
     * 过滤指定类型的节点，无剩余节点时返回null
     */
    private List<Long> filterByNodeType(List<Long> nodeIds, List<WfpNodeType> types) {
        // Null or empty input returns null, the same as when every node is filtered out, so the
        // caller only checks for null.
        if (null == nodeIds || nodeIds.size() == 0) {
            return null;
        }
        // Loads node entities for the ids within this workflow and tenant. The result follows this
        // list's order, and ids without a matching node do not appear.
        List<WfpNodeBaseEntity> nodeListByNodeIds = nodeBaseDao.getNodeListByNodeIds(nodeIds, workflowId, user.getTenantKey(), user.getLanguageId());
        List<WfpNodeBaseEntity> nodeList = new ArrayList<>();
        for (WfpNodeBaseEntity entity : nodeListByNodeIds) {
            if (!types.contains(entity.getNodeType())) {
                nodeList.add(entity);
            }
        }
        if (nodeList.size() > 0) {
            return nodeList.stream().map(t -> t.getId()).collect(Collectors.toList());
        }
        return null;
    }

    /**
     * Node types removed from adjacent-node results, start and end, in a new list built on each
     * call.
     */
    private List<WfpNodeType> getFilterTypes() {
        List<WfpNodeType> types = new ArrayList<>();
        types.add(WfpNodeType.START);
        types.add(WfpNodeType.END);
        return types;
    }

    /**
     * Returns null, so no business log context is supplied for this command.
     */
    public BizLogContext getLogContext() {
        return null;
    }
}
