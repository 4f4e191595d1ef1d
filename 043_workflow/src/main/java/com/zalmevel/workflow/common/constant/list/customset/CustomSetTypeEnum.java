/*
 * Lists per-user list and page settings. Each carries a numeric code, a storage key (setName), a
 * display name with optional tips text, and a default value held as text. Lookups find constants
 * by code, by key, or by lists of either, scanning values() in declaration order.
 * getCustomSetByDimension turns a list dimension string, through RequestListDimensionEnum, into
 * the settings that page uses. Loading this enum runs getMobileQuickButtonDefSet and
 * PersonalSetTypeEnum.getItems() inside constant initializers, so those enums are initialized
 * along with it.
 */
package com.zalmevel.workflow.common.constant.list.customset;

import com.alibaba.fastjson.JSONObject;
import com.zalmevel.workflow.common.constant.ModuleType;
import com.zalmevel.workflow.common.constant.core.FlowChartAddSignTypeEnum;
import com.zalmevel.workflow.common.constant.core.flow.DisplayTypeEnum;
import com.zalmevel.workflow.common.constant.list.listbutton.RequestListInitButtonEnum;
import com.zalmevel.workflow.common.constant.list.newflow.NewFlowTabItemEnum;
import com.zalmevel.workflow.common.constant.list.personalSet.PersonalSetTypeEnum;
import com.zalmevel.workflow.common.constant.list.requestlist.RequestListDimensionEnum;
import com.zalmevel.workflow.common.constant.list.usersetting.FlowListMenuTypeEnum;
import com.zalmevel.workflow.common.constant.list.usersetting.ListViewEnum;
import com.zalmevel.workflow.common.constant.pathdef.path.BridgeServiceEnum;
import com.zalmevel.workflow.common.util.DataTransUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Codes are all distinct but not contiguous: 16 is unused, and the mobile and cache settings use
 * 101 to 105.
 */
public enum CustomSetTypeEnum {

    /**
     * Seven-argument form: code, labelId, defName, tipsLabelId, tipsDefName, setName, defValue.
     * setName is the key that the lookups match, and defValue is a String even for boolean-like
     * settings such as this "false".
     */
    ISSHOWLEFTTREE(0, -1, "是否显示左侧树", -1, "","showListTree", "false"),

    TABSTYLE(1, -1, "tab样式", -1, "", "tabStyle", FlowListMenuTypeEnum.select.getName()),

    TABSHOWANDORDER(2, -1, "tab显示", -1, "", "tabShowSet", ""),

    BUTTONSHOWANDORDER(3, -1, "button显示", -1, "", "btnShowSet", " "),
    
    LISTVIEW(15, -1, "列表视图样式", -1, "", "tableType", ListViewEnum.LISTVIEW_WATERFALL.getName()),

    /**
     * Deprecated, but getCustomSetByDimension still returns it for the ten list dimensions. It
     * uses the four-argument constructor, so its labelId and tipsLabelId read as 0.
     */
    @Deprecated
    CACHE_TREE_FLAG(104, "左侧树缓存状态", "cacheTreeFlag", "-1"),

    /**
     * 新建审批
     */

    NEWFLOWTOPTAB(4, -1, "新建审批顶部默认定位tab", -1, "", "newFlowTopMenu", String.valueOf(NewFlowTabItemEnum.ALL.getCode())),

    NEWFLOWSHOWSTYPE(5, -1, "新建审批显示样式", -1, "", "newFlowViewType", "card"),

    NEWFLOWTYPESTYPE(6, -1, "新建审批分类方式", -1, "", "newFlowSortType", "workflowtype"),

    /**
     * 个人设置项
     */
    FORMOPENTYPE(7, -1, "详情打开方式", -1, "", "flowPageOpenType", "newpage"),

    /**
     * One of two constants with non-empty tips text; CANSELLASTANDNEXT is the other.
     */
    SHOWUNOPERATOR(8, -1, "默认显示节点未操作者", -1, "开启后，显示列中的未操作者直接显示人员；关闭后，则默认不显示人员，需手动点击显示。", "showNoOperator", "true"),

    COMMONTABONLYSHOW(9, -1, "\"常用审批\"单独页签显示", -1, "", "commonWorkFlowTab", ""),

    /**
     * The default is a comma-separated list held in one String; this enum never splits it.
     */
    UNOPERATORTYPE(10, -1, "节点未操作者显示类型", -1, "", "noOperatorDisplayType", "0,1,5"),

    SHOWCOMMONTAB(11, -1, "提交申请显示常用流程", -1, "", "showCommonWorkFlow", "true"),

    BATCHSUBMITCANSUBMITOPINION(12, -1, "批量提交可填写签字意见", -1, "", "batchCanSubmitOpinion", "true"),

    ENABLECONTINOUSHANDLE(13, -1, "启用连续处理", -1, "", "continuousHandle", "false"),

    /**
     * Defaults mix encodings: this one uses "0" while ENABLECONTINOUSHANDLE uses "false", so
     * readers must compare against the form each constant uses.
     */
    CANSELLASTANDNEXT(14, -1, "可手动切换上一条、下一条", -1, "开启后，提交处理完审批后会自动切换到下一条审批。", "chLastAndNext", "0"),

    REQUESTLOGTYPE(17, -1, "PC端意见及评论加载方式", -1, "", "requestLogType", "scroll"),

    HAS_SHOW_SHARDING_TABLE_TIPS(18, -1, "是否已经显示过分表提示", -1, "", "hasShowShardingTableTips", "0"),

    /**
     * The default is the code of DisplayTypeEnum.FORM turned into text, so it follows that enum if
     * the code changes.
     */
    PRESCRIBED_REQUEST_DEFVIEW(19, -1, "指定流转默认视图", -1, "", "preReqDefView", String.valueOf(DisplayTypeEnum.FORM.getCode())),

    FLOWCHART_DEF_ADDTYPE(20, -1, "流程图模式加签默认操作方式", -1, "", "flowchartDefAddType", String.valueOf(FlowChartAddSignTypeEnum.CHOOSE_USER_AUTO_ADD_NODE.getType())),

    DEADLINE_NOTIFY(21, -1, "功能截止日期通知", -1, "", "deadlineNotify", "0"),

    /**
     * setName is the first element of the matching PersonalSetTypeEnum items array, which ties
     * this key to that enum; the array is read during this enum's class initialization.
     */
    DRAFT_IN_TODO(22, "草稿流程显示在待办流程列表中", PersonalSetTypeEnum.PSET_DRAFT_IN_TODO.getItems()[0], "false"),

    OPEN_FLOW_NO_DISTURB(23, -1, "开启流程免打扰", -1, "", "openFlowNoDisturb", "true"),

    /*提交更新签字意见日志*/
    BATCHSUBMIT_CAN_CUSTOM_REQUESTLOG(24, "批量提交时取自定义的签字意见内容", PersonalSetTypeEnum.PSET_BATCHSUBMIT_CAN_CUSTOM_REQUESTLOG.getItems()[0], "false"),
    BATCHSUBMIT_CUSTOM_REQUESTLOG_CONTENT(25, "内容设置", PersonalSetTypeEnum.PSET_BATCHSUBMIT_CUSTOM_REQUESTLOG_CONTENT.getItems()[0], ""),

    FORWARDREPLYNOTICE(101, -1, "批注后是否通知", -1, "", "forwardReplyNotice", "0"),
    MOBILE_HELP_TIPS(102, "移动端引导组件，只需要首次加载的时候显示", "mobileHelpTips", "1"),

    /**
     * The default is built once at class initialization: the eight-entry map from
     * getMobileQuickButtonDefSet is serialized by fastjson into a JSON object string. That method
     * reads only other enums, never this enum's constants, which are not yet assigned at that
     * point.
     */
    MOBILE_QUICK_BATCH_BUTTON(103, "移动端批量操作按钮，快捷设置", "mobileQuickBtcBtn", JSONObject.toJSONString(getMobileQuickButtonDefSet())),

    /*委托出去的流程显示在待办流程列表中*/
    AGENT_IN_TODO(105, "委托出去的流程显示在待办流程列表中", "agentInTodo", "false");

    CustomSetTypeEnum(int code, long labelId, String defName, long tipsLabelId, String tipsDefName, String setName, String defValue) {
        this.code = code;
        this.labelId = labelId;
        this.defName = defName;
        this.tipsLabelId = tipsLabelId;
        this.tipsDefName = tipsDefName;
        this.setName = setName;
        this.defValue = defValue;
    }

    /**
     * Leaves labelId and tipsLabelId at 0 and tipsDefName null, unlike the -1 and string values
     * the seven-argument constants pass. A caller testing for -1 will not match these constants.
     */
    CustomSetTypeEnum(int code, String defName, String setName, String defValue) {
        this.code = code;
        this.defName = defName;
        this.setName = setName;
        this.defValue = defValue;
    }

    private int code;
    private long labelId;
    private String defName;
    private long tipsLabelId;
    private String tipsDefName;
    private String setName;
    private String defValue;

    public int getCode() {
        return code;
    }

    public long getLabelId() {
        return labelId;
    }

    public String getDefName() {
        return defName;
    }

    public long getTipsLabelId() {
        return tipsLabelId;
    }

    public String getTipsDefName() {
        return tipsDefName;
    }

    public String getSetName() {
        return setName;
    }

    public String getDefValue() {
        return defValue;
    }

    /**
     * Linear scan returning the single match, since codes are unique. Any unlisted code, for
     * example 16, returns null.
     */
    public static CustomSetTypeEnum getCustomSetTypeEnumByCode(int code) {
        for (CustomSetTypeEnum e : CustomSetTypeEnum.values()) {
            if (code == e.getCode()) {
                return e;
            }
        }
        return null;
    }

    /**
     * Passes the argument through DataTransUtil.null2String and compares it with each setName. The
     * first match wins and no match returns null; for example "tabStyle" returns TABSTYLE.
     */
    public static CustomSetTypeEnum getTypeEnumBySetName(String setName) {
        for (CustomSetTypeEnum e : CustomSetTypeEnum.values()) {
            if (e.getSetName().equals(DataTransUtil.null2String(setName))) {
                return e;
            }
        }
        return null;
    }

    /**
     * The result follows declaration order, not input order, and a repeated key still adds its
     * constant once. setNames must be non-null, otherwise contains throws NullPointerException.
     * For example ["tableType", "showListTree"] yields [ISSHOWLEFTTREE, LISTVIEW].
     */
    public static List<CustomSetTypeEnum> getTypeEnumBySetNames(List<String> setNames) {
        List<CustomSetTypeEnum> list = new ArrayList<>();
        for (CustomSetTypeEnum e : CustomSetTypeEnum.values()) {
            if (setNames.contains(e.getSetName())) {
                list.add(e);
            }
        }
        return list;
    }

    /**
     * Same pattern keyed by code: [15, 0, 99] yields [ISSHOWLEFTTREE, LISTVIEW], and 99 is dropped
     * because it matches no constant.
     */
    public static List<CustomSetTypeEnum> getTypeEnumBySetCodes(List<Integer> setCodes) {
        List<CustomSetTypeEnum> list = new ArrayList<>();
        for (CustomSetTypeEnum e : CustomSetTypeEnum.values()) {
            if (setCodes.contains(e.getCode())) {
                list.add(e);
            }
        }
        return list;
    }

    /**
     * Returns null when the string maps to no dimension, but an empty list for a known dimension
     * without a case below, so callers must handle both.
     */
    public static List<CustomSetTypeEnum> getCustomSetByDimension(String dimension) {

        RequestListDimensionEnum dimensionEnum = RequestListDimensionEnum.getDimensionByStr(dimension);
        if (null == dimensionEnum)
            return null;

        List<CustomSetTypeEnum> list = new ArrayList<>();
        // Each case adds settings in its own order; MONITOR yields left tree, list view, buttons,
        // tab style, which differs from the ten list dimensions above it.
        switch (dimensionEnum) {
            case ALL:
            case TODO:
            case DONE:
            case MINE:
            case DRAFT:
            case SHARE:
            case ATTENTION:
            case SUBORDINATE:
            case BATCH_TODOC:
            case SUPERVISE:
                list.add(ISSHOWLEFTTREE);
                list.add(TABSTYLE);
                list.add(TABSHOWANDORDER);
                list.add(BUTTONSHOWANDORDER);
                list.add(LISTVIEW);
                list.add(CACHE_TREE_FLAG);
                break;
            case COMING:
                list.add(ISSHOWLEFTTREE);
                break;
            case MONITOR:
                list.add(ISSHOWLEFTTREE);
                list.add(LISTVIEW);
                list.add(BUTTONSHOWANDORDER);
                list.add(TABSTYLE);
                break;
            case BATCH_PRINT:
                list.add(TABSTYLE);
                list.add(LISTVIEW);
                break;
            case PERSONSET:
                list.add(FORMOPENTYPE);
                list.add(SHOWUNOPERATOR);
                list.add(COMMONTABONLYSHOW);
                list.add(UNOPERATORTYPE);
                list.add(SHOWCOMMONTAB);
                list.add(BATCHSUBMITCANSUBMITOPINION);
                list.add(ENABLECONTINOUSHANDLE);
                list.add(CANSELLASTANDNEXT);
                list.add(REQUESTLOGTYPE);
                list.add(PRESCRIBED_REQUEST_DEFVIEW);
                list.add(FLOWCHART_DEF_ADDTYPE);
                list.add(DRAFT_IN_TODO);
                list.add(OPEN_FLOW_NO_DISTURB);
                list.add(BATCHSUBMIT_CAN_CUSTOM_REQUESTLOG);
                list.add(BATCHSUBMIT_CUSTOM_REQUESTLOG_CONTENT);
                list.add(AGENT_IN_TODO);
                break;
            case NEWFLOW:
                list.add(NEWFLOWTOPTAB);
                list.add(NEWFLOWSHOWSTYPE);
                list.add(NEWFLOWTYPESTYPE);
                break;
            case SMART_PROCESS:
                list.add(TABSTYLE);
                list.add(LISTVIEW);
                list.add(ISSHOWLEFTTREE);
                break;
            // OTHER has no break and falls into default, which only breaks, so it returns just the
            // two mobile settings.
            case OTHER:
                list.add(MOBILE_HELP_TIPS);
                list.add(MOBILE_QUICK_BATCH_BUTTON);
            default:
                break;
        }

        return list;

    }

    /**
     * 获取移动端快捷批量操作按钮设置
     */
    public static Map<String, Long> getMobileQuickButtonDefSet() {

        // Only eight dimensions get a default button; others such as MONITOR or COMING get no
        // entry.
        Map<String, Long> mobileQuickButtonDefSet = new HashMap<>();

        mobileQuickButtonDefSet.put(RequestListDimensionEnum.TODO.getDimension(), RequestListInitButtonEnum.ALL_READ_TODO.getButtonid());
        mobileQuickButtonDefSet.put(RequestListDimensionEnum.DONE.getDimension(), RequestListInitButtonEnum.BATCH_FORWARD_DONE.getButtonid());
        mobileQuickButtonDefSet.put(RequestListDimensionEnum.MINE.getDimension(), RequestListInitButtonEnum.BATCH_FORWARD_MINE.getButtonid());
        mobileQuickButtonDefSet.put(RequestListDimensionEnum.SHARE.getDimension(), RequestListInitButtonEnum.BATCH_ATTENTION_SHARE.getButtonid());
        mobileQuickButtonDefSet.put(RequestListDimensionEnum.ATTENTION.getDimension(), RequestListInitButtonEnum.BATCH_FORWARD_ATTENTION.getButtonid());
        mobileQuickButtonDefSet.put(RequestListDimensionEnum.SUBORDINATE.getDimension(), RequestListInitButtonEnum.BATCH_ATTENTION_SUBORDINATE.getButtonid());
        mobileQuickButtonDefSet.put(RequestListDimensionEnum.ALL.getDimension(), RequestListInitButtonEnum.BATCH_SUBMIT_ALL.getButtonid());
        mobileQuickButtonDefSet.put(RequestListDimensionEnum.DRAFT.getDimension(), RequestListInitButtonEnum.BATCH_SUBMIT_DRAFT.getButtonid());


        // Each call builds a new map, so a caller can change it without affecting
        // MOBILE_QUICK_BATCH_BUTTON, whose default is already a JSON String.
        return mobileQuickButtonDefSet;
    }

    /**
     * 指定服务通过uid获取
     */
    public static String getPageUidByBridgeService(BridgeServiceEnum bridgeServiceEnum) {
        return "";
    }

    /**
     * 根据模块配置的uid
     */
    public static String getPageUidByModule(ModuleType moduleType) {
        return "";
    }
}
