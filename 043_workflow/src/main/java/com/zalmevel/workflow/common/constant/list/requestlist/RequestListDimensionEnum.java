/*
 * Enumerates the request-list dimensions. Each carries three tab ids, a string key, a title label
 * id and a default title text, all fixed at construction. getDimensionByStr turns a request string
 * into a constant. The static helpers then classify that constant by switch statements or by
 * membership in fixed lists, build its display name through SystemEnv.getHtmlLabelName with the
 * user's language and tenant key, or map a portal tab to a list page path. The only shared mutable
 * state is the public filterBridgeServiceDimension list, which filterBridgeService reads.
 */
package com.zalmevel.workflow.common.constant.list.requestlist;

import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.workflow.common.constant.list.listdimension.RequestListInitDimensionTabEnum;
import com.zalmevel.workflow.common.entity.org.WeaUser;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

public enum RequestListDimensionEnum {
    TODO(0, 1, 2, "todo", 20409, "待办审批"),

    DONE(50, 55, 60, "done", 10716, "已办审批"),

    MINE(100, 105, 110, "mine", 83390, "我发起的审批"),

    DRAFT(150, 155, 160, "draft", 11283, "草稿审批"),

    SUBORDINATE(200, 205, 210, "subordinate", 57655, "下属的待办审批"),

    RECYCLE(250, 255, 260, "recycle", 56908, "回收站"),

    /**
     * RECYCLE_WORKFLOW and RECYCLE_REQUEST repeat every id and label of RECYCLE and differ only in
     * the dimension key, so code that keys on tab ids or title labels cannot tell the three apart.
     */
    RECYCLE_WORKFLOW(250, 255, 260, "recycle-workflow", 56908, "回收站"),

    RECYCLE_REQUEST(250, 255, 260, "recycle-request", 56908, "回收站"),

    ALL(300, 305, 310, "all", 29793, "全部审批"),

    MONITOR(350, 355, 360, "monitor", 56905, "审批监控"),

    SHARE(400, 405, 410, "share", 17728, "共享给我的审批"),

    INTERVENE(450, 455, 460, "intervene", 57656, "流程干预日志"),

    ATTENTION(500, 505, 510, "attention", 22272, "我关注的审批"),

    /**
     * Tab ids are not unique across constants: FEED_BACK's global id 505 equals ATTENTION's unread
     * id, and its unread id 510 equals ATTENTION's feedback id.
     */
    FEED_BACK(505, 510, 515, "feedback", 96206, "反馈"),

    /**
     * SUBREQUEST through PORTAL use the same value for all three tab ids.
     */
    SUBREQUEST(600, 600, 600, "subrequest", -1, "主子流程列表"),

    SUPERVISE(550, 550, 550, "supervise", 58832, "督办"),

    BATCH_PRINT(650, 650, 650, "batchPrint", 93264, "批量打印"),

    BATCH_TODOC(660, 660, 660, "batchToDoc", 101545, "审批存为文档"),

    PORTAL(700, 700, 700, "portal", -1, "门户"),

    /**
     * From AGENT on, the unread and feedback tab ids are -1. Several of these constants also carry
     * -1 as title label, which getDimensionName passes on to SystemEnv unchanged.
     */
    AGENT(900, -1, -1, "agent", -1, "委托审批"),

    NEWFLOW(800, -1, -1, "newflow", -1, "新建审批"),

    PERSONSET(850, -1, -1, "personset", -1, "个人设置"),

    OTHER(950, -1, -1, "other", -1, "其他"),

    SMART_PROCESS(1000, -1, -1, "smartProcess", 136580, "智能审批"),

    PARTICIPANT(1050, -1, -1, "participant", -1, "参与的审批"),

    COMING(1100, -1, -1, "coming", -1, "即将到达的流程"),

    WORKFLOW_BROWSER(1150, -1, -1, "workflowBrowser", 303790, "关联流程浏览按钮"),

    CANCEL(1200, -1, -1, "cancel", 316000, "撤销的流程");


    private int globalTabid;

    private int unReadTabid;

    private int feedBackTabid;

    private String dimension;

    private long titleLabel;

    private String defaultLabel;

    RequestListDimensionEnum(int globalTabid, int unReadTabid, int feedBackTabid, String dimension, long titleLabel, String defaultLabel) {

        this.globalTabid = globalTabid;
        this.unReadTabid = unReadTabid;
        this.feedBackTabid = feedBackTabid;
        this.dimension = dimension;
        this.titleLabel = titleLabel;
        this.defaultLabel = defaultLabel;
    }

    public int getGlobalTabid() {
        return globalTabid;
    }

    public int getUnReadTabid() {
        return unReadTabid;
    }

    public int getFeedBackTabid() {
        return feedBackTabid;
    }

    public String getDimension() {
        return dimension;
    }

    public long getTitleLabel() {
        return titleLabel;
    }

    public String getDefaultLabel() {
        return defaultLabel;
    }

    public static RequestListDimensionEnum getDimensionByStr(String dimensionStr) {
        if (StringUtils.isEmpty(dimensionStr)) {
            dimensionStr = RequestListDimensionEnum.TODO.getDimension();
        }
        for (RequestListDimensionEnum dimensionEnum : values()) {
            if (dimensionEnum.dimension.equals(dimensionStr)) {
                return dimensionEnum;
            }
        }

        throw new IllegalArgumentException("Invalid dimension: " + dimensionStr);
    }

    /**
     * 判断维度是否需要使用user信息
     */
    public static boolean needUserCondition(RequestListDimensionEnum dimension) {
        boolean flag = false;
        // Switching on a null enum throws NullPointerException, unlike needUserColumn, which
        // checks for null first. Every dimension outside the seven cases yields false.
        switch (dimension) {
            case TODO:
            case DONE:
            case MINE:
            case ALL:
            case SUBORDINATE:
            case DRAFT:
            case PARTICIPANT:
                flag = true;
                break;
            default:
        }
        return flag;
    }

    /**
     * 获取清单维度排序维度
     */
    public static List<RequestListDimensionEnum> getSupportedOrderSetDimensions() {
        // Each call builds a fresh ArrayList in a fixed order, so a caller may modify the result
        // without affecting later calls. The other list getters below behave the same way; the
        // filterBridgeServiceDimension field is the exception.
        List<RequestListDimensionEnum> results = new ArrayList<>();
        results.add(TODO);
        results.add(DONE);
        results.add(MINE);
        results.add(DRAFT);
        results.add(SUBORDINATE);
        results.add(ATTENTION);
        results.add(SHARE);
        results.add(ALL);
        results.add(BATCH_PRINT);
        results.add(BATCH_TODOC);
        results.add(MONITOR);
        results.add(SUPERVISE);
        return results;
    }

    /**
     * sdk支持数据查询的dimension
     */
    public static List<RequestListDimensionEnum> getSupportedSdkDataDimension() {
        List<RequestListDimensionEnum> results = new ArrayList<>();
        results.add(TODO);
        results.add(DONE);
        results.add(MINE);
        results.add(DRAFT);
        results.add(ALL);
        results.add(SUBORDINATE);
        results.add(PARTICIPANT);
        return results;
    }

    /**
     * iut支持数据查询的dimension
     */
    public static List<RequestListDimensionEnum> getSupportedIutDataDimension() {
        List<RequestListDimensionEnum> results = new ArrayList<>();
        results.add(DRAFT);
        results.add(TODO);
        results.add(DONE);
        results.add(MINE);
        results.add(ALL);
        return results;
    }

    /**
     * 操作时间和收文时间的支持维度列表
     */
    public static List<RequestListDimensionEnum> getSupportedOptAndRecTimeDimension() {
        List<RequestListDimensionEnum> results = new ArrayList<>();
        results.add(TODO);
        results.add(DONE);
        results.add(MINE);
        results.add(ALL);
        results.add(ATTENTION);
        return results;
    }
    /**
     * 获取门户点击更多的跳转地址
     */

    public static String getMoreAddress(RequestListInitDimensionTabEnum tabEnum){
        // The portal dimension comes from RequestListInitDimensionTabEnum, and a null result would
        // make the switch below throw NullPointerException. Any dimension without a case, such as
        // MONITOR, leaves the address empty.
        RequestListDimensionEnum portalDimension=RequestListInitDimensionTabEnum.getPortalDimension(tabEnum);
        String address="";
        switch (portalDimension){
            case TODO:
                address="/workflow/list/todo";
                break;
            case DONE:
                address="/workflow/list/done";
                break;
            case MINE:
                address="/workflow/list/mine";
                break;
            case ALL:
                address="/workflow/list/all";
                break;
            // The path uses "subordinates", not the dimension key "subordinate", so the address
            // cannot be built from getDimension().
            case SUBORDINATE:
                address="/workflow/list/subordinates";
                break;
            case DRAFT:
                address="/workflow/list/draft";
                break;
            case ATTENTION:
                address="/workflow/list/attention";
                break;
            case SHARE:
                address="/workflow/list/share";
                break;
            case SUPERVISE:
                address="/workflow/list/supervise";
                break;
            default:
                break;
        }
        return address;
    }

    /**
     * 判断维度是否需要单列显示用户
     */
    public static boolean needUserColumn(RequestListDimensionEnum dimension) {
        if (dimension == null) {
            return false;
        }
        switch (dimension) {
            case TODO:
            case DONE:
            case MINE:
            case DRAFT:
            case PARTICIPANT:
                return true;
            default:
                return false;
        }
    }

    /**
     * 判断维度是否需要清单展示用户页面
     */
    @Deprecated
    public static boolean isUserList(RequestListDimensionEnum dimension) {
        // Returns false for every input, including null.
        return false;
    }

    public static String getDimensionName(RequestListDimensionEnum dimensionEnum, WeaUser user) {
        // If either argument is null, the result is an empty string rather than an exception.
        // Otherwise the constant's title label id and default text are passed to SystemEnv with
        // the user's language id and tenant key.
        if (dimensionEnum == null || user == null) {
            return "";
        }

        return SystemEnv.getHtmlLabelName(dimensionEnum.getTitleLabel(), user.getLanguageId(), user.getTenantKey(), dimensionEnum.getDefaultLabel());
    }

    public static String getMenuDimensionName(RequestListDimensionEnum dimensionEnum, WeaUser user) {
        if (dimensionEnum == null || user == null) {
            return "";
        }
        String name = "";
        // MINE, SUBORDINATE, ATTENTION and SHARE use menu-specific label ids with shorter default
        // texts. Every other dimension falls back to the same lookup as getDimensionName.
        switch (dimensionEnum) {
            case MINE:
                // 211370	我发起的
                name = SystemEnv.getHtmlLabelName(211370, user.getLanguageId(), user.getTenantKey(), "我发起的");
                break;
            case SUBORDINATE:
                // 57721	下属待办
                name = SystemEnv.getHtmlLabelName(57721, user.getLanguageId(), user.getTenantKey(), "下属待办");
                break;
            case ATTENTION:
                // 117938	关注流程
                name = SystemEnv.getHtmlLabelName(117938, user.getLanguageId(), user.getTenantKey(), "关注流程");
                break;
            case SHARE:
                // 211371	共享流程
                name = SystemEnv.getHtmlLabelName(211371, user.getLanguageId(), user.getTenantKey(), "共享流程");
                break;
            default:
                name = SystemEnv.getHtmlLabelName(dimensionEnum.getTitleLabel(), user.getLanguageId(), user.getTenantKey(), dimensionEnum.getDefaultLabel());
                break;
        }
        return name;
    }


    /**
     * 支持身份显示的标题栏的维度
     */
    public static List<RequestListDimensionEnum> getSupportIdentityTitleDimensions() {
        return new ArrayList<RequestListDimensionEnum>(Arrays.asList(
                TODO,
                DONE,
                DRAFT,
                MINE,
                ALL));
    }

    public static List<RequestListDimensionEnum> getFilterBridgeServiceDimension() {
        return new ArrayList<RequestListDimensionEnum>(Arrays.asList(
                ALL,
                SUPERVISE,
                MONITOR,
                BATCH_TODOC,
                RECYCLE,
                RECYCLE_REQUEST, INTERVENE));
    }

    /**
     * Built once during class initialization and held in a public, non-final field.
     * filterBridgeService reads this shared list, so replacing it or changing its contents changes
     * that check for every caller.
     */
    public static List<RequestListDimensionEnum> filterBridgeServiceDimension = getFilterBridgeServiceDimension();

    public static boolean filterBridgeService(RequestListDimensionEnum dimension) {
        return filterBridgeServiceDimension.contains(dimension);
    }


    /**
     * 清单中分组菜单下"时间设置"支持的维度
     */
    public static List<RequestListDimensionEnum> getSupListTimeSetDimension() {
        return new ArrayList<RequestListDimensionEnum>(Arrays.asList(
                TODO,
                DONE,
                MINE,
                SHARE,
                ATTENTION,
                SUBORDINATE,
                ALL,
                DRAFT
        ));
    }



    /**
     * 需要从桥接层获取源系统数据的维度
     */
    public static List<RequestListDimensionEnum> supOrginDataFromBridgeServiceDimension() {
        return new ArrayList<RequestListDimensionEnum>(Arrays.asList(
                DRAFT,
                TODO,
                DONE,
                MINE,
                ALL,
                ATTENTION,
                SHARE,
                SUBORDINATE
        ));
    }

    /**
     * es-全部、已办、共享 支持快捷搜索全部
     */
    public static List<RequestListDimensionEnum> getSupEsQuickAllSearchDimension() {
        return new ArrayList<RequestListDimensionEnum>(Arrays.asList(
                DONE,
                ALL,
                SHARE
        ));
    }

    /**
     * Read by RequestListFlowStatusSearchAdItemEnum.getNormalFlowStatus, which adds the STOP item
     * only for the dimensions listed here.
     */
    public static List<RequestListDimensionEnum> getSupShowStopDataList() {
        return new ArrayList<RequestListDimensionEnum>(Arrays.asList(
                DONE,
                MINE,
                SHARE,
                ATTENTION,
                ALL,
                BATCH_TODOC,
                BATCH_PRINT
        ));
    }

}
