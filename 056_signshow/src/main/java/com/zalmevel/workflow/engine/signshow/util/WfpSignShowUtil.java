/*
 * Builds the data that workflow sign-opinion display settings need: localized log text from stored
 * comma-separated codes, form items and option lists for view type and view content, node and
 * group pattern lists for layouts, and marker lists for titles and content. Custom markers come
 * from one SDK config row read by getCustomSignShowContent. That list is passed into getLableList
 * and getLableContentList, which append it through appendCustomSignShowContent and resolve "$id$"
 * label markers with getMultiLangContent. Sync actions are recorded through writeSyncLog, which
 * resolves node names via the injected services.
 */
package com.zalmevel.workflow.engine.signshow.util;

import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;
import com.google.gson.Gson;
import com.zalmevel.common.component.browser.entity.WeaBrowserBean;
import com.zalmevel.common.component.form.item.WeaFormItem;
import com.zalmevel.common.component.form.item.WeaFormItemType;
import com.zalmevel.common.component.form.item.WeaFormOption;
import com.zalmevel.common.hrm.cache.HrmConfigSetCache;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.workflow.common.constant.pathdef.WfLogOperateType;
import com.zalmevel.workflow.common.constant.pathdef.WfpLogSmallType;
import com.zalmevel.workflow.common.constant.pathdef.signshow.WfpSignShowPatternTypeEnum;
import com.zalmevel.workflow.common.constant.pathdef.signshow.WfpSignShowSceneEnum;
import com.zalmevel.workflow.common.constant.pathdef.signshow.WfpSignShowViewContentTypeEnum;
import com.zalmevel.workflow.common.constant.pathdef.signshow.WfpSignShowViewTypeEnum;
import com.zalmevel.workflow.common.dto.signshow.WfpLayoutSignShowConfigRpcDto;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.applyset.signgroup.WfpSigngroup;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.base.WfpNodeBaseEntity;
import com.zalmevel.workflow.common.entity.pathdef.signshow.WfpSignShowConfigEntity;
import com.zalmevel.workflow.common.entity.sdk.SdkConfigEntity;
import com.zalmevel.workflow.common.framework.util.ServiceUtil;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.ModuleUtil;
import com.zalmevel.workflow.common.util.NodeUtil;
import com.zalmevel.workflow.engine.applyset.service.impl.SignGroupServiceImpl;
import com.zalmevel.workflow.engine.log.util.WfpLogCommonUtil;
import com.zalmevel.workflow.engine.signshow.dao.LayoutSignShowDao;
import com.zalmevel.workflow.engine.signshow.dao.SignShowDao;
import com.zalmevel.workflow.engine.signshow.services.WfpSignShowUtilService;
import com.zalmevel.workflow.pathdef.global.dao.SdkConfigDao;
import com.zalmevel.workflow.pathdef.global.entity.WfpLogEntity;
import com.zalmevel.workflow.pathdef.path.util.WfpComInfoUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class WfpSignShowUtil {

    private static final Logger logger = LoggerFactory.getLogger(WfpSignShowUtil.class);

    /**
     * Value of configName used by getCustomSignShowContent to find the SDK config row that holds
     * the custom marker JSON.
     */
    private final static String CUSTOM_SIGN_SHOW_CONFIG_NAME = "customSignShowContent";
    /**
     * 字符串中替换标记的规则[将标记定义为$xxxx$,在程序中可以根据此标记获得相关数据]
     */
    private final static String STR_REGEX = "\\$(-*[0-9]+)\\$";

    @Autowired
    private SdkConfigDao sdkConfigDao;

    @Autowired
    private LayoutSignShowDao layoutSignShowDao;

    @Autowired
    private HrmConfigSetCache hrmConfigSetCache;

    @Autowired
    private SignShowDao signShowDao;

    @Autowired
    private WfpSignShowUtilService service;

    @Autowired
    private WfpComInfoUtil comInfoUtil;

    /**
     * 查看类型日志
     */
    public String getViewTypeLogName(WeaUser wfUser, String valueStr) {
        // A null or empty input returns "" without touching the user.
        if (valueStr != null && !"".equals(valueStr)) {
            String result;
            StringBuilder stringBuilder = new StringBuilder();
            // Each comma-separated token is trimmed and parsed, so "1, 3" gives [1, 3]; a
            // non-numeric or empty token such as in "1,,3" throws NumberFormatException out of
            // this method.
            List<Integer> valueList = Arrays.stream(valueStr.split(",")).map(item -> Integer.parseInt(item.trim())).collect(Collectors.toList());
            for (int i = 0; i < valueList.size(); i++) {
                WfpSignShowViewTypeEnum viewTypeEnum = WfpSignShowViewTypeEnum.getViewType(DataTransUtil.getIntValue(valueList.get(i)));
                // Codes with no matching view type are skipped silently, so they leave no empty
                // slot in the output.
                if (viewTypeEnum != null) {
                    stringBuilder.append(SystemEnv.getHtmlLabelName(viewTypeEnum.getLabelId(), wfUser.getLanguageId(), viewTypeEnum.getName())).append(",");
                }
            }
            result = stringBuilder.toString();
            // Every appended name ends with a comma, so the last character is cut; when no code
            // matched, the builder is empty and "" is returned.
            if (!"".equals(result)) {
                result = result.substring(0, result.length() - 1);
            }
            return result;
        }
        return "";
    }

    /**
     * 显示内容日志
     */
    public String getViewContentLogName(WeaUser wfUser, String valueStr) {
        if (valueStr != null && !"".equals(valueStr)) {
            String result;
            StringBuilder stringBuilder = new StringBuilder();
            // Parsed the same way as in getViewTypeLogName, so the same token rules apply.
            List<Integer> valueList = Arrays.stream(valueStr.split(",")).map(item -> Integer.parseInt(item.trim())).collect(Collectors.toList());
            for (int i = 0; i < valueList.size(); i++) {
                WfpSignShowViewContentTypeEnum viewContentEnum = WfpSignShowViewContentTypeEnum.getContent(DataTransUtil.getIntValue(valueList.get(i)));
                // Unknown content codes are dropped, and the trailing comma is removed below the
                // same way.
                if (viewContentEnum != null) {
                    stringBuilder.append(SystemEnv.getHtmlLabelName(viewContentEnum.getLabelId(), wfUser.getLanguageId(), viewContentEnum.getName())).append(",");
                }
            }
            result = stringBuilder.toString();
            if (!"".equals(result)) {
                result = result.substring(0, result.length() - 1);
            }
            return result;
        }
        return "";
    }

    /**
     * 获取查看方式下拉框
     */
    public WeaFormItem getViewTypeSelectItem(WeaUser user) {
        // 查看方式选择
        WeaFormItem viewTypeSelectItem = new WeaFormItem(WeaFormItemType.SELECT);
        List<WeaFormOption> viewTypeSelectOption = new ArrayList<>();
        // Option values "0", "1" and "2" are the stored select codes; getSignShowDefaultValue
        // stores 0, which is the "all" option.
        WeaFormOption viewTypeAllOption = new WeaFormOption("0", SystemEnv.getHtmlLabelName(212L, user.getLanguageId(), "全部"));
        WeaFormOption viewTypeIncludeOption = new WeaFormOption("1", SystemEnv.getHtmlLabelName(28716L, user.getLanguageId(), "选择"));
        WeaFormOption viewTypeExcludeOption = new WeaFormOption("2", SystemEnv.getHtmlLabelName(58121L, user.getLanguageId(), "排除"));
        viewTypeSelectOption.add(viewTypeAllOption);
        viewTypeSelectOption.add(viewTypeIncludeOption);
        viewTypeSelectOption.add(viewTypeExcludeOption);
        viewTypeSelectItem.setOptions(viewTypeSelectOption);
        Map<String, Object> viewTypeSelectOP = new HashMap<>();
        // The className reaches the front end through the item's other params.
        viewTypeSelectOP.put("className", "viewTypeSelect");
        viewTypeSelectItem.setOtherParams(viewTypeSelectOP);

        return viewTypeSelectItem;
    }

    /**
     * 获取查看方式浏览框
     */
    public WeaFormItem getViewTypeItem(WeaUser user) {
        // 查看方式选择
        WeaFormItem viewTypeItem = new WeaFormItem(WeaFormItemType.BROWSER);
        WeaBrowserBean viewTypeBrowser = new WeaBrowserBean(ModuleUtil.getWorkflowPathDefModuleUrl(), "workflowOperateTypeBrowser");
        // The same map instance is given to the data, common, complete and dest-data param slots,
        // so each slot carries src=signShow.
        Map<String, Object> params = new HashMap<>();
        params.put("src", "signShow");
        viewTypeBrowser.setDataParams(params);
        viewTypeBrowser.setCommonParams(params);
        viewTypeBrowser.setCompleteParams(params);
        viewTypeBrowser.setDestDataParams(params);
        viewTypeBrowser.setMultiple(Boolean.TRUE);
        viewTypeBrowser.setHasAdvanceSearch(Boolean.TRUE);
        viewTypeItem.setBrowserBean(viewTypeBrowser);
        return viewTypeItem;
    }

    /**
     * 获取查看方式缺省数据
     */
    public List<WeaFormOption> getViewTypeOptions(WeaUser user) {
        List<WeaFormOption> optionList = new ArrayList<>();
        // Only the view types returned by getSignShowConfig are offered, each with its code turned
        // into a string value.
        for (WfpSignShowViewTypeEnum item : WfpSignShowViewTypeEnum.getSignShowConfig()) {
            WeaFormOption option = new WeaFormOption(item.getCode() + "", SystemEnv.getHtmlLabelName(item.getLabelId(), user.getLanguageId(), item.getName()));
            optionList.add(option);
        }
        return optionList;
    }

    /**
     * 获取显示控制内容
     */
    public WeaFormItem getViewContentItem(WeaUser user) {
        // 选择内容
        WeaFormItem viewContentsItem = new WeaFormItem(WeaFormItemType.SELECT);
        List<WeaFormOption> optionList = new ArrayList<>();
        //是否启用分部
        boolean isSubcompanySupport = hrmConfigSetCache.isSubcompanySupport(user.getTenantKey());
        for (WfpSignShowViewContentTypeEnum item : WfpSignShowViewContentTypeEnum.values()) {
            // The subcompany-name content is offered only when the tenant has subcompany support.
            // getLableList and getLableContentList apply the same filter, so the lists stay
            // aligned.
            if (item != WfpSignShowViewContentTypeEnum.VIEWDESC_SUB_NAME || isSubcompanySupport) {
                WeaFormOption option = new WeaFormOption(item.getCode() + "", SystemEnv.getHtmlLabelName(item.getLabelId(), user.getLanguageId(), item.getName()));
                optionList.add(option);
            }
        }
        viewContentsItem.setOptions(optionList);
        viewContentsItem.setMultiple(true);
        return viewContentsItem;
    }

    /**
     * 获取排版签字意见&自由流转签字意见下的所有节点
     */
    public Map<String, Object> getLayoutNodeList(long workflowId, WeaUser user) {
        // The result holds two lists under the keys "signNodeList" and "signGroupList";
        // getLayoutSelectedPattern reads both.
        Map<String, Object> result = new HashMap<>();
        // 签字意见下拉节点List
        List<Map<String, Object>> signNodeList = new ArrayList<>();
        Map<String, Object> allSign = new HashMap<>();
        // Ids are stored as strings so that getLayoutSelectedPattern can match them against the
        // string pattern value kept in the database.
        allSign.put("id", WfpSignShowPatternTypeEnum.ALL.getCode() + "");
        allSign.put("name", SystemEnv.getHtmlLabelName(96089L, "全部意见"));
        allSign.put("nodeType", "all");
        allSign.put("iconName", "Icon-all02");
        // The order is fixed: the "all opinions" entry first, then the workflow nodes in the order
        // the service returns them, then the free-flow entry last.
        signNodeList.add(allSign);
        List<WfpNodeBaseEntity> nodeList = service.getNodeList(workflowId, user);
        for (WfpNodeBaseEntity nodeEntity : nodeList) {
            Map<String, Object> node = new HashMap<>();
            node.put("id", nodeEntity.getId() + "");
            node.put("name", nodeEntity.getNodeName());
            node.put("nodeType", nodeEntity.getNodeType());
            // The icon name is read from the node type, so every node returned by the service
            // needs a node type.
            node.put("iconName", nodeEntity.getNodeType().getIconName());
            signNodeList.add(node);
        }
        Map<String, Object> freeSign = new HashMap<>();
        freeSign.put("id", WfpSignShowPatternTypeEnum.FREE_SIGN.getCode() + "");
        freeSign.put("name", SystemEnv.getHtmlLabelName(96355L, "自由流转签字意见"));
        freeSign.put("nodeType", "free");
        freeSign.put("iconName", "Icon-free-node");
        signNodeList.add(freeSign);
        result.put("signNodeList", signNodeList);

        // 签字意见组
        List<Map<String, Object>> signGroupList = new ArrayList<>();
        Map<String, Object> nodeGroup = new HashMap<>();
        nodeGroup.put("id", WfpSignShowPatternTypeEnum.NODE_SIGN.getCode() + "");
        nodeGroup.put("name", SystemEnv.getHtmlLabelName(116478L, "节点意见"));
        nodeGroup.put("iconName", "Icon-node");
        signGroupList.add(nodeGroup);

        Map<String, Object> deptGroup = new HashMap<>();
        deptGroup.put("id", WfpSignShowPatternTypeEnum.DEPT_SIGN.getCode() + "");
        deptGroup.put("name", SystemEnv.getHtmlLabelName(116523L, "部门意见"));
        deptGroup.put("iconName", "Icon-Department-selection-o");
        signGroupList.add(deptGroup);

        // The subcompany group is listed only for tenants with subcompany support, so a stored
        // SUB_DEPT_SIGN pattern resolves only while that support is on.
        if (hrmConfigSetCache.isSubcompanySupport(user.getTenantKey())) {
            Map<String, Object> subGroup = new HashMap<>();
            subGroup.put("id", WfpSignShowPatternTypeEnum.SUB_DEPT_SIGN.getCode() + "");
            subGroup.put("name", SystemEnv.getHtmlLabelName(116524L, "分部意见"));
            subGroup.put("iconName", "Icon-Segmentselection");
            signGroupList.add(subGroup);
        }
        result.put("signGroupList", signGroupList);
        return result;
    }

    /**
     * 根据数据库数据获取显示模式下拉框选择值
     *
     * @param selectedPattern 数据库存的值
     */
    public Map<String, Object> getLayoutSelectedPattern(String selectedPattern, long workflowId, WeaUser user) {
        Map<String, Map<String, Object>> signNodeMap = new HashMap<>();
        List<Map<String, Object>> signGroupList = (List<Map<String, Object>>) getLayoutNodeList(workflowId, user).get("signGroupList");
        List<Map<String, Object>> signNodeList = (List<Map<String, Object>>) getLayoutNodeList(workflowId, user).get("signNodeList");
        // Groups are put first and nodes second, so if a node id equals a group code, the node
        // entry replaces the group entry for that key.
        for (Map<String, Object> item : signGroupList) {
            signNodeMap.put((String) item.get("id"), item);
        }
        for (Map<String, Object> item : signNodeList) {
            signNodeMap.put((String) item.get("id"), item);
        }
        // A pattern that matches no entry, including null, yields an empty map rather than null.
        return signNodeMap.getOrDefault(selectedPattern, new HashMap<>());
    }

    /**
     * 显示控制标记
     */
    public List<Map<String, Object>> getLableList(WeaUser user, List<Map<String, Object>> customSignShowContent) {
        //是否启用分部
        boolean isSubcompanySupport = hrmConfigSetCache.isSubcompanySupport(user.getTenantKey());
        List<Map<String, Object>> lableList = new ArrayList<>();
        for (WfpSignShowViewContentTypeEnum item : WfpSignShowViewContentTypeEnum.values()) {
            if (item != WfpSignShowViewContentTypeEnum.VIEWDESC_SUB_NAME || isSubcompanySupport) {
                Map<String, Object> lable = new HashMap<>();
                lable.put("id", item.getCode() + "");
                lable.put("name", SystemEnv.getHtmlLabelName(item.getLabelId(), user.getLanguageId(), item.getName()));
                lable.put("key", item.getLabelKey());
                lableList.add(lable);
            }
        }
        //新增表头标识,表尾标识
        Map<String, Object> start = new HashMap<>();
        // The table head and tail markers use the fixed ids "998" and "999". They come after the
        // enum entries and before any custom entries.
        start.put("id", "998");
        start.put("name", SystemEnv.getHtmlLabelName(116500L, user.getLanguageId(), "表头标识"));
        start.put("key", "viewdesc_table_start");
        lableList.add(start);

        Map<String, Object> end = new HashMap<>();
        end.put("id", "999");
        end.put("name", SystemEnv.getHtmlLabelName(116501L, user.getLanguageId(), "表尾标识"));
        end.put("key", "viewdesc_table_end");
        lableList.add(end);
        //追加自定义内容,from数据库SdkConfigEntity customSignShowContent
        lableList = appendCustomSignShowContent(lableList, customSignShowContent, true);
        return lableList;
    }


    /**
     * 显示内容标记
     */
    public List<Map<String, Object>> getLableContentList(WeaUser user, List<Map<String, Object>> customSignShowContent) {
        //是否启用分部
        boolean isSubcompanySupport = hrmConfigSetCache.isSubcompanySupport(user.getTenantKey());
        List<Map<String, Object>> lableContentList = new ArrayList<>();
        for (WfpSignShowViewContentTypeEnum item : WfpSignShowViewContentTypeEnum.values()) {
            if (item != WfpSignShowViewContentTypeEnum.VIEWDESC_SUB_NAME || isSubcompanySupport) {
                Map<String, Object> lableContent = new HashMap<>();
                lableContent.put("id", item.getCode() + "");
                lableContent.put("name", SystemEnv.getHtmlLabelName(item.getLabelId(), user.getLanguageId(), item.getName()));
                // Unlike getLableList, this uses the content key of each enum item and adds no
                // table head or tail markers.
                lableContent.put("key", item.getLabelContentKey());
                lableContentList.add(lableContent);
            }
        }
        //追加自定义内容,from数据库SdkConfigEntity customSignShowContent
        lableContentList = appendCustomSignShowContent(lableContentList, customSignShowContent, false);
        return lableContentList;
    }


    /**
     * 生成RPC公共接口信息
     */
    public WfpLayoutSignShowConfigRpcDto generateRpcPublicParams(WfpLayoutSignShowConfigRpcDto rpcDto, long workflowId, long nodeId, long layoutId, String componentKey, WeaUser user, List<Map<String, Object>> customSignShowContent) {
        // The passed dto is changed in place and also returned; the scene is always COMPONENT
        // here.
        rpcDto.setWorkflowId(workflowId);
        rpcDto.setNodeId(nodeId);
        rpcDto.setLayoutId(layoutId);
        rpcDto.setComponentKey(componentKey);
        rpcDto.setScene(WfpSignShowSceneEnum.COMPONENT.getCode());
        // customSignShowContent must not be null, because both list builders iterate it;
        // getCustomSignShowContent returns an empty list rather than null.
        rpcDto.setLableList(getLableList(user, customSignShowContent));
        rpcDto.setLableContentList(getLableContentList(user, customSignShowContent));
        return rpcDto;
    }

    /**
     * 获取节点名称
     */
    public String getNodeNames(List<Long> nodeIds, WeaUser user) {
        String newNodeNames = "";
        // A null or empty id list returns "" without calling the lookup.
        if (nodeIds == null || nodeIds.size() == 0) {
            return newNodeNames;
        }
        List<WfpNodeBaseEntity> newNodeList = comInfoUtil.getWfpNodeBaseComInfoList(new ArrayList<>(nodeIds), user);
        if (newNodeList != null) {
            // Names are joined with commas in the order the lookup returns them, for example
            // "Start,Approve".
            newNodeNames = StringUtils.join(newNodeList.stream().map(WfpNodeBaseEntity::getNodeName).collect(Collectors.toList()), ",");
        }
        return newNodeNames;
    }

    /**
     * 获取节点名称
     */
    public String getNodeNameById(Long nodeId, WeaUser user) {
        // Delegates to the injected service.
        return service.getNodeNameById(nodeId, user);
    }

    /**
     * 写入日志
     */
    public void writeSyncLog(long fromNodeId, int syncType, List<Long> toNodeIds, String logName, WeaUser user) {
        WfpLogEntity logEntity = new WfpLogEntity();
        // The log targets the source node by id and resolved name, and the operation type is SYNC.
        logEntity.setSmallType(WfpLogSmallType.NODE_SIGN_SHOW_SET);
        logEntity.setTargetId(fromNodeId + "");
        logEntity.setTargetName(getNodeNameById(fromNodeId, user));
        logEntity.setOperateType(WfLogOperateType.SYNC);
        logEntity.setOldValues(null);

        Map<String, Object> newValue = new HashMap<>();
        String valueStr;
        // syncType 0 logs "synced to all nodes" and ignores toNodeIds. Any other value names the
        // target nodes: for nodes A and B the "{0}" placeholder becomes "A,B".
        if (syncType == 0) {
            // fromNode:同步到所有节点
            valueStr = SystemEnv.getHtmlLabelName(53760L, user.getLanguageId(), user.getTenantKey(), "同步到所有节点");
        } else {
            // 节点:同步到【{0}】节点
            String nodeName = getNodeNames(toNodeIds, user);
            valueStr = SystemEnv.getHtmlLabelName(79529L, user.getLanguageId(), user.getTenantKey(), "同步到【{0}】节点").replace("{0}", nodeName);
        }
        // logName becomes the single key of the new-values map, so the caller decides which
        // setting the entry is listed under.
        newValue.put(logName, valueStr);
        logEntity.setNewValues(newValue);
        WfpLogCommonUtil.writeLog(logEntity);
    }

    /**
     * Default display config: view type select 0 ("all"), no view type codes, and every content
     * code joined with commas in enum order. For example, codes 1, 2 and 3 give "1,2,3".
     */
    public WfpSignShowConfigEntity getSignShowDefaultValue() {
        WfpSignShowConfigEntity signShowConfig = new WfpSignShowConfigEntity();
        signShowConfig.setViewTypeSelect(0);
        signShowConfig.setViewType("");
        StringBuilder viewContents = new StringBuilder();
        for (WfpSignShowViewContentTypeEnum item : WfpSignShowViewContentTypeEnum.values()) {
            viewContents.append(item.getCode() + "").append(",");
        }
        signShowConfig.setViewContents(viewContents.substring(0, viewContents.length() - 1));
        return signShowConfig;
    }

    /**
     * 获取父节点id，供排版设置使用
     */
    public long getParentNodeId(long nodeId, WeaUser user) {
        // 是否自由流转转发节点
        boolean isFreeNode = NodeUtil.isFree(nodeId);
        // Only free-flow nodes are remapped; every other node id is returned as given.
        if (isFreeNode) {
            WfpNodeBaseEntity nodeBaseEntity = service.getNodeInfoById(nodeId, user);
            // The parent is used only when the node is found and its parent id is positive.
            // Otherwise the free node's own id is returned.
            if (nodeBaseEntity != null && nodeBaseEntity.getParentNodeId() > 0) {
                return nodeBaseEntity.getParentNodeId();
            }
        }
        return nodeId;
    }


    /**
     * 获取排版签字意见模板
     */
    public List<Map<String, Object>> getSignGroupMouldBrowser(List<Long> mouldIds, WeaUser user) {
        List<Map<String, Object>> list = new ArrayList<>();
        // The sign group service is obtained per user through ServiceUtil rather than injected.
        List<WfpSigngroup> signgroups = ServiceUtil.getService(SignGroupServiceImpl.class, user).getSignGroupMould(mouldIds);
        for (WfpSigngroup signgroup : signgroups) {
            Map<String, Object> map = new HashMap<>();
            // Each template becomes an id/name pair, with the id as a string, for the browser
            // component.
            map.put("id", signgroup.getId() + "");
            map.put("name", signgroup.getMouldName());
            list.add(map);
        }
        return list;
    }


    /**
     * 从系统配置追加自定义内容到List列表
     */
    private List<Map<String, Object>> appendCustomSignShowContent(List<Map<String, Object>> oldList, List<Map<String, Object>> customSignShowContent, boolean isLable) {
        // 标题内容格式{"id":1001,"labelName":"申请人","labelKey":"viewdesc_apply_name","contentName":"","contentKey":""}
        for (Map<String, Object> data : customSignShowContent) {
            // Each custom entry becomes an id/name/key map appended to the passed list. That list
            // is changed in place and also returned.
            Map<String, Object> item = new HashMap<>();
            item.put("id", DataTransUtil.null2String(data.get("id")));
            String labelName = DataTransUtil.null2String(data.get("labelName")).trim();
            String contentName = DataTransUtil.null2String(data.get("contentName")).trim();
            // A blank content name falls back to the label name. For example, labelName
            // "$2001$Applicant" with contentName "" gives both lists the same resolved name.
            if (contentName.isEmpty()) {
                contentName = labelName;
            }
            item.put("name", getMultiLangContent(isLable ? labelName : contentName));
            // Keys are taken as stored, without the trimming applied to the names.
            item.put("key", isLable ? DataTransUtil.null2String(data.get("labelKey")) : DataTransUtil.null2String(data.get("contentKey")));
            oldList.add(item);
        }
        return oldList;
    }

    /**
     * 返回多语言的参数，label类型的转显示语言的名称
     * 例如：$2001$名称
     */
    private String getMultiLangContent(String content) {
        try {
            // Only the first "$number$" marker in the text is resolved; any later markers stay in
            // the returned text.
            Pattern replacePattern = Pattern.compile(STR_REGEX);
            Matcher matcher = replacePattern.matcher(content);
            if (matcher.find()) {
                String group = matcher.group(1);
                if (!"".equals(group)) {
                    // The captured digits, with any leading minus signs, become the label id
                    // passed to SystemEnv.
                    long labelId = DataTransUtil.getLongValue(group);
                    // The text around the marker becomes the fallback label text. For example,
                    // "$2001$Name" or "Name$2001$" looks up label 2001 with fallback "Name".
                    String desc = content.substring(0, matcher.start()) + content.substring(matcher.end());
                    content = SystemEnv.getHtmlLabelName(labelId, desc);
                }
            }
        } catch (Exception e) {
            // Any failure is logged, and the text is returned exactly as it came in, marker
            // included.
            logger.error("Exception", e);
        }
        return content;
    }

    /**
     * 获取系统配置项配置的自定义内容
     */
    public List<Map<String, Object>> getCustomSignShowContent() {
        try {
            // The row is matched by configName. If no row matches, an empty list is returned.
            SdkConfigEntity customConfig = sdkConfigDao.selectOne(new LambdaQueryWrapper<SdkConfigEntity>().eq(SdkConfigEntity::getConfigName, CUSTOM_SIGN_SHOW_CONFIG_NAME));
            if (customConfig != null) {
                String configValue = DataTransUtil.null2String(customConfig.getConfigValue());
                Gson gson = new Gson();
                // Gson with the raw ArrayList type yields one map per JSON object. An empty config
                // string parses to null and also falls through to the empty list.
                List<Map<String, Object>> customList = gson.fromJson(configValue, ArrayList.class);
                if (customList != null) {
                    return customList;
                }
            }
        } catch (Exception e) {
            // Lookup or JSON errors are logged and swallowed, so callers always get a list, never
            // null.
            logger.error("Exception", e);
        }
        return new ArrayList<>();
    }

    /**
     * 获取显示标题&内容&动态属性标题,可以解析自定义配置的内容
     */
    public void getSignShowLableList(Map<String, Object> data, WeaUser user) {
        // The config row is read once and shared by both lists, so titles and content are built
        // from the same custom entries.
        List<Map<String, Object>> customSignShowContent = getCustomSignShowContent();
        data.put("lableList", getLableList(user, customSignShowContent));
        // The results are written into the caller's map under "lableList" and "lableContentList"
        // instead of being returned.
        data.put("lableContentList", getLableContentList(user, customSignShowContent));
    }

    /**
     * 根据工作流ID获取节点ID列表
     */
    public List<Long> getNodeIdsByWorkflowId(long workflowId, WeaUser user) {
        // Delegates to the injected service.
        return service.getNodeIdsByWorkflowId(workflowId, user);
    }
}
