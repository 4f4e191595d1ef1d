/*
 * Builds the flat map that a sign-opinion layout editor reads. It merges the layout component's
 * config from GetLayoutSignShowCmd, the sign-show config stored for workflowId, targetId and
 * scene, defaults taken from the node-view-mode config, and several derived lists. When no layout
 * config is found, execute builds one with the tenant's min and max levels and isDefaultConfig 1.
 * When no sign-show config is found, it falls back to the utility's default entity. Most ids and
 * numbers are written as strings, while some entries are lists, maps or booleans.
 */
package com.zalmevel.workflow.engine.signshow.cmd;

import com.zalmevel.common.component.browser.entity.BrowserEntity;
import com.zalmevel.common.distribution.genid.IdGenerator;
import com.zalmevel.workflow.common.cfg.org.OrgConfig;
import com.zalmevel.workflow.common.constant.pathdef.MultiDataSceneEnum;
import com.zalmevel.workflow.common.constant.pathdef.WfBrowserTypeEnum;
import com.zalmevel.workflow.common.constant.pathdef.signshow.WfpSignShowSceneEnum;
import com.zalmevel.workflow.common.constant.pathdef.version.NewVersionCopyItem;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.signshow.WfpLayoutSignShowConfigEntity;
import com.zalmevel.workflow.common.entity.pathdef.signshow.WfpSignShowConfigEntity;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.impl.CommandExecutorUtil;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.BoolTransUtil;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.engine.applyset.util.globalmeau.OperationTypeUtil;
import com.zalmevel.workflow.engine.signshow.dao.LayoutSignShowDao;
import com.zalmevel.workflow.engine.signshow.dao.SignShowDao;
import com.zalmevel.workflow.engine.signshow.services.WfpSignShowUtilService;
import com.zalmevel.workflow.engine.signshow.util.WfpSignShowUtil;
import com.zalmevel.workflow.pathdef.global.util.auth.PathAuthUtil;
import com.zalmevel.workflow.pathdef.global.util.multi.MultiDataUtilNew;
import com.zalmevel.workflow.pathdef.global.util.version.WfNewVersionCopyUtil;
import com.zalmevel.workflow.pathdef.global.util.version.WorkflowNewVersionUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * @Description: 获取布局签字意见设置数据
 */
public class GetLayoutSignShowDataCmd extends AbstractCommonCommand<Map<String, Object>> {

    /**
     * Used only to record a failure of the main/sub workflow lookup in execute.
     */
    private static Logger log = LoggerFactory.getLogger(GetLayoutSignShowDataCmd.class);

    private long workflowId;
    private long nodeId;
    /**
     * Key for the sign-show config lookup; execute replaces it with the generated componentKey
     * when componentKey is blank.
     */
    private String targetId;
    private long layoutId;
    /**
     * Key of the layout component; a null or empty value is replaced in execute before any lookup.
     */
    private String componentKey;
    /**
     * Its code goes into the output and into the sign-show lookup, and execute calls getCode
     * without a null check, so it must be non-null.
     */
    private WfpSignShowSceneEnum scene;

    @Autowired
    private LayoutSignShowDao layoutSignShowDao;
    @Autowired
    private SignShowDao signShowDao;
    @Autowired
    private WfpSignShowUtilService wfpSignShowUtilService;
    @Autowired
    private WfpSignShowUtil wfpSignShowUtil;
    @Autowired
    private WorkflowNewVersionUtil workflowNewVersionUtil;
    @Autowired
    private OperationTypeUtil operationTypeUtil;
    @Autowired
    private PathAuthUtil pathAuthUtil;
    @Autowired
    private WfNewVersionCopyUtil wfNewVersionCopyUtil;

    /**
     * user is the inherited field; every lookup below takes it, and its tenant key scopes the DAO
     * and version queries.
     */
    public GetLayoutSignShowDataCmd(long workflowId, long nodeId, String targetId, long layoutId, String componentKey, WfpSignShowSceneEnum scene, WeaUser user) {
        this.workflowId = workflowId;
        this.nodeId = nodeId;
        this.targetId = targetId;
        this.layoutId = layoutId;
        this.componentKey = componentKey;
        this.scene = scene;
        this.user = user;
    }

    /**
     * Returning null means this read-only command supplies no business log context.
     */
    public BizLogContext getLogContext() {
        return null;
    }

    @Override
    public Map<String, Object> execute(CommandContext commandContext) {
        Map<String, Object> data = new HashMap<>();

        // 若没有所属组件id,自动生成一个
        if ("".equals(DataTransUtil.null2String(componentKey))) {
            // The fresh id also overwrites targetId, so the sign-show lookup uses the generated
            // key instead of the caller's targetId.
            componentKey = IdGenerator.generate() + "";
            targetId = componentKey;
        }

        // Numbers are turned into strings with + "", e.g. workflowId 123 becomes "123".
        data.put("workflowId", workflowId + "");
        data.put("nodeId", nodeId + "");
        data.put("layoutId", layoutId + "");
        data.put("componentKey", componentKey);
        data.put("scene", scene.getCode());
        // 获取布局配置
        WfpLayoutSignShowConfigEntity layoutConfig = CommandExecutorUtil.execute(new GetLayoutSignShowCmd(layoutId, componentKey, user));
        // No stored layout for this layoutId and componentKey, so a default entity is built with
        // selectedPattern -1.
        if (layoutConfig == null) {
            layoutConfig = new WfpLayoutSignShowConfigEntity();
            layoutConfig.setMinlevel(OrgConfig.getUserService().getConfigMinLevel(user.getTenantKey()));
            layoutConfig.setMaxlevel(OrgConfig.getUserService().getConfigMaxLevel(user.getTenantKey()));
            layoutConfig.setIsDefaultConfig(1);
            layoutConfig.setSelectedPattern(-1L);
        }
        // 来源 0:当前流程 1:指定流程 2:上一次版本的流程
        data.put("workflowOption", layoutConfig.getWorkflowOption() + "");
        // A positive selectedWfid wins, otherwise the current workflow is used, e.g. selectedWfid
        // 0 and workflowId 88 gives 88; for options 1 and 2 that id is then resolved through
        // getActiveWfId.
        long selectWfId = layoutConfig.getSelectedWfid() > 0 ? layoutConfig.getSelectedWfid() : workflowId;
        if (layoutConfig.getWorkflowOption() == 1 || layoutConfig.getWorkflowOption() == 2) {
            selectWfId = workflowNewVersionUtil.getActiveWfId(selectWfId, user, false);
        }
        List<BrowserEntity> selectedWorkflowIdValue = wfpSignShowUtilService.transformToBrowserData(Arrays.asList(selectWfId), WfBrowserTypeEnum.PATH, user);
        data.put("selectedWfid", selectedWorkflowIdValue);
        // Converted only for a positive workflowId; otherwise an empty list is stored.
        List<BrowserEntity> currentWorkflowInfo = workflowId > 0 ? wfpSignShowUtilService.transformToBrowserData(Arrays.asList(workflowId), WfBrowserTypeEnum.PATH, user) : new ArrayList<>();
        data.put("currentWorkflowInfo", currentWorkflowInfo);
        data.put("patternOption", layoutConfig.getPatternOption() + "");
        // 指定签字组模板id
        if (layoutConfig.getSignGroupMould() > 0) {
            List<Map<String, Object>> browserList = wfpSignShowUtil.getSignGroupMouldBrowser(Arrays.asList(layoutConfig.getSignGroupMould()), user);
            data.put("signGroupMould", browserList);
        }
        data.put("selectedPattern", layoutConfig.getSelectedPattern() + "");
        data.put("isDefaultConfig", layoutConfig.getIsDefaultConfig() + "");
        // 展示顺序
        String showorder = DataTransUtil.null2String(layoutConfig.getShoworder());
        // A null or blank stored order is replaced by a fixed default JSON array, the same one
        // GetLayoutSignShowRpcCmd uses.
        if ("".equals(showorder)) {
            showorder = "[{\"id\":\"4\",\"order\":\"desc\"}]";
        }
        data.put("showorder", showorder);
        // 节点范围 0全部 1部分
        data.put("nodescopeType", layoutConfig.getNodescopeType() + "");
        List<BrowserEntity> nodeScopeBrowserValue = new ArrayList<>();
        // 获取范围多版本key
        long nodescopeMultikey = layoutConfig.getNodescopeMultikey();
        // nodeScopeBrowser stays an empty list unless a positive multi-data key exists; fetched
        // node ids pass through filterWorkflowIdDeleted before they become tree-browser entries.
        if (nodescopeMultikey > 0) {
            List<Long> nodeList = MultiDataUtilNew.getData(nodescopeMultikey, MultiDataSceneEnum.WFP_SIGN_SHOW_CONFIG, user);
            nodeList = wfpSignShowUtilService.filterWorkflowIdDeleted(nodeList, user);
            nodeScopeBrowserValue = wfpSignShowUtilService.transformToBrowserData(nodeList, WfBrowserTypeEnum.PATH_NODE_TREE, user);
        }
        data.put("nodeScopeBrowser", nodeScopeBrowserValue);
        // 接收方范围及是否有配置
        data.put("receiverRangeKey", layoutConfig.getReceiverRangeKey() + "");
        data.put("hasReceiverRangeDtData", wfpSignShowUtilService.hasReceiverRangeDtData(layoutConfig.getReceiverRangeKey(), 0, user));
        // 签字意见布局配置ID
        data.put("id", layoutConfig.getId() + "");
        // 分组排序方式
        data.put("groupOrderType", layoutConfig.getGroupOrderType());
        // 获取签字意见配置
        WfpSignShowConfigEntity signShowConfig = workflowId > 0 ? signShowDao.selectConfig(workflowId, targetId + "", scene.getCode(), user.getTenantKey()) : null;
        if (signShowConfig == null) {
            signShowConfig = wfpSignShowUtil.getSignShowDefaultValue();
        }
        // The stored type list is pruned to types that still exist before it is converted to
        // browser entries.
        signShowConfig.setViewType(handHistoryViewTypeDisplay(DataTransUtil.null2String(signShowConfig.getViewType())));
        // 显示类型 0:指定类型 1:全部类型
        data.put("viewTypeSelect", DataTransUtil.getIntValue(signShowConfig.getViewTypeSelect()) + "");
        // 类型
        data.put("viewTypeDto", operationTypeUtil.transCodeToBrowserEntity(signShowConfig.getViewType(), user));
        // 获取类型option
        data.put("viewTypeOption", wfpSignShowUtil.getViewTypeOptions(user));
        // 包含内容
        data.put("viewContents", DataTransUtil.null2String(signShowConfig.getViewContents()));
        // 显示方式
        data.put("showType", signShowConfig.getShowType() + "");
        // 每行列数
        data.put("showColumn", signShowConfig.getShowColumn() + "");
        // 不显示空意见
        data.put("notShowEmpty", BoolTransUtil.toBool(signShowConfig.getNotShowEmpty()));
        // 按节点名称合并同类意见
        data.put("isGroup", BoolTransUtil.toBool(signShowConfig.getIsGroup()));
        // 显示说明
        data.put("showDesc", DataTransUtil.null2String(signShowConfig.getShowDesc()));
        // 自定义意见标签
        data.put("signShowDesc", DataTransUtil.null2String(signShowConfig.getSignShowDesc()));
        // 选中模板
        data.put("selectFormat", signShowConfig.getSelectFormat() + "");

        // 获取主流程 子流程id
        Set<Long> mainWorfklowIds = new HashSet<>();
        Set<Long> subWorfklowIds = new HashSet<>();
        // A failure in either call is logged and swallowed; if the main lookup succeeded and the
        // sub lookup failed, the main ids are kept and the sub set stays empty.
        try {
            if (workflowId > 0) {
                mainWorfklowIds = wfpSignShowUtilService.getAllMainWorkflowId(workflowId, user);
                subWorfklowIds = wfpSignShowUtilService.getAllSubWorkflowId(workflowId, user);
            }
        } catch (Exception e) {
            log.error(e.toString());
        }
        // Ids are sent as strings, e.g. 5 becomes "5".
        data.put("mainWorfklowIds", mainWorfklowIds.stream().map(item -> item + "").collect(Collectors.toList()));
        data.put("subWorfklowIds", subWorfklowIds.stream().map(item -> item + "").collect(Collectors.toList()));
        // 集成默认值
        data.put("defaultValue", getDefaultValue(workflowId, nodeId, user));
        // 标签tab页
        wfpSignShowUtil.getSignShowLableList(data, user);
        // 当前用户是否有编辑权限
        data.put("hasEditAuth", workflowId > 0 ? pathAuthUtil.judgeAuth(workflowId, user) : false);
        // 是否需要复制签字意见布局
        boolean newVersionCopyLayout = wfNewVersionCopyUtil.newVersionNeedCopy(NewVersionCopyItem.Layout, workflowId, user.getTenantKey());
        data.put("newVersionCopyLayout", newVersionCopyLayout);
        return data;
    }

    /**
     * 获取集成默认值
     */
    private Map<String, Object> getDefaultValue(long workflowId, long nodeId, WeaUser user) {
        Map<String, Object> defaultValue = new HashMap<>();
        WfpSignShowConfigEntity signShowConfig = signShowDao.selectConfig(workflowId, nodeId + "", WfpSignShowSceneEnum.NODE_VIEW_MODE.getCode(), user.getTenantKey());
        if (signShowConfig == null) {
            signShowConfig = wfpSignShowUtil.getSignShowDefaultValue();
        }
        // 类型
        defaultValue.put("viewType", operationTypeUtil.transCodeToBrowserEntity(signShowConfig.getViewType(), user));
        // 获取类型option
        defaultValue.put("viewTypeOption", wfpSignShowUtil.getViewTypeOptions(user));
        // 包含内容
        defaultValue.put("viewContents", DataTransUtil.null2String(signShowConfig.getViewContents()));
        // 显示方式
        defaultValue.put("showType", signShowConfig.getShowType());
        // 每行列数
        defaultValue.put("showColumn", signShowConfig.getShowColumn());
        // 不显示空意见
        defaultValue.put("notShowEmpty", BoolTransUtil.toBool(signShowConfig.getNotShowEmpty()));
        // 按节点名称合并同类意见
        defaultValue.put("isGroup", BoolTransUtil.toBool(signShowConfig.getIsGroup()));
        // 显示说明
        defaultValue.put("showDesc", DataTransUtil.null2String(signShowConfig.getShowDesc()));
        // 自定义意见标签
        defaultValue.put("signShowDesc", DataTransUtil.null2String(signShowConfig.getSignShowDesc()));
        // 选中模板
        defaultValue.put("selectFormat", signShowConfig.getSelectFormat() + "");
        return defaultValue;
    }

    /**
     * 处理历史数据中显示的类型的展示
     */
    private String handHistoryViewTypeDisplay(String viewType) {
        if (viewType.length() == 0) {
            return "";
        }
        List<String> operationTypeList = operationTypeUtil.getSystemAndCustomOperaionTypeBySrc("signShow", user).stream().map(entity -> entity.getTypeCode() + "").collect(Collectors.toList());
        List<String> viewTypeList = Arrays.asList(viewType.split(","));
        //检查历史显示类型是否存在，过滤不存在的显示类型
        return operationTypeList.stream().filter(viewTypeList::contains).collect(Collectors.joining(","));
    }
}
