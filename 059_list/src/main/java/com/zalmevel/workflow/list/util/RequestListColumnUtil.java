/*
 * Builds the column definitions for request list tables: the user-defined query columns for each
 * list dimension and view, the recycle-bin and intervention-log columns, and a quick-search column
 * map. Each builder walks an ordered list of RequestListSystemColumnEnum values. It turns each
 * value into a table column, in the list's order, and all but the quick-search builder label it
 * through SystemEnv for the user's language and tenant. The main builder first chooses the enum
 * list. It then drops the sub-company creator column when the tenant lacks sub-company support,
 * and finally adjusts visibility and sorting per column and dimension.
 */
package com.zalmevel.workflow.list.util;

import com.zalmevel.common.component.table.column.WeaTableColumn;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.workflow.common.cfg.org.OrgConfig;
import com.zalmevel.workflow.common.cfg.org.service.SubCompService;
import com.zalmevel.workflow.common.constant.list.requestlist.RequestListColumnTypeEnum;
import com.zalmevel.workflow.common.constant.list.requestlist.RequestListDimensionEnum;
import com.zalmevel.workflow.common.constant.list.requestlist.RequestListSystemColumnEnum;
import com.zalmevel.workflow.common.constant.list.usersetting.ListViewEnum;
import com.zalmevel.workflow.common.entity.list.component.WeaTableColumnEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.util.deploy.WfDeployUtil;
import com.zalmevel.workflow.list.base.util.RequestListUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.PostConstruct;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;
import org.springframework.util.StringUtils;

/**
 * 流程列表列工具类
 **/
@Component
public class RequestListColumnUtil {

    /**
     * Injected only into the container-managed bean; the instance made by the static initializer
     * below keeps it null until init replaces that instance.
     */
    @Autowired
    WfDeployUtil deployUtil;

    /**
     * Starts as a plain instance built outside the container and is swapped for the managed bean
     * by init.
     */
    private static RequestListColumnUtil columnUtil = new RequestListColumnUtil();

    @PostConstruct
    public void init() {
        // From here on, columnUtil refers to the bean whose deployUtil was injected.
        columnUtil = this;
    }

    /**
     * @param dimension   列表维度
     * @param listView    列表视图模式
     * @param batchOptList 是否为批量操作列表数据
     * @param user
     * @Description 获取用户自定义查询的表格的列数据
     */
    public static List<WeaTableColumnEntity> getRequestUserListColumns(RequestListDimensionEnum dimension, ListViewEnum listView, boolean batchOptList, boolean tableEllipsis, WeaUser user) {
        // Delegates with isMobile false, so the COMING dimension gets its desktop column set.
        return getRequestUserListColumns(dimension, listView, batchOptList, tableEllipsis, user, false);
    }

    /**
     * The user must not be null, since its tenant key and language id are read. The returned list
     * is new and holds one entity per chosen enum value, in that list's order.
     */
    public static List<WeaTableColumnEntity> getRequestUserListColumns(RequestListDimensionEnum dimension, ListViewEnum listView, boolean batchOptList, boolean tableEllipsis, WeaUser user, boolean isMobile) {
        List<WeaTableColumnEntity> listColumns = new ArrayList<>();
        List<RequestListSystemColumnEnum> systemColumnEnumList;
        // The waterfall layout overrides the dimension only outside batch lists; a batch list in
        // waterfall view still goes through the dimension switch.
        if (listView == ListViewEnum.LISTVIEW_WATERFALL && !batchOptList) {
            //瀑布流视图的系统列
            systemColumnEnumList = RequestListSystemColumnEnum.waterFallSystemColumn;
        } else {
            switch (dimension) {
                case MONITOR:
                    //流程监控系统列
                    systemColumnEnumList = RequestListSystemColumnEnum.requestListMonitorSystemColumn;
                    break;
                case SMART_PROCESS:
                    //智能流程系统列
                    systemColumnEnumList = RequestListSystemColumnEnum.requestListSmartProcessColumn;
                    break;
                case COMING:
                    //COMING维度系统列,区分移动端
                    systemColumnEnumList = isMobile ? RequestListSystemColumnEnum.requestListComingColumn4Mobile : RequestListSystemColumnEnum.requestListComingColumn;
                    break;
                default:
                    //普通列表系统列和批量环节初始化列
                    systemColumnEnumList = RequestListUtil.deepCopyList(batchOptList ? RequestListSystemColumnEnum.requestListBatchSystemColumn : RequestListSystemColumnEnum.getRequestListSystemColumn(dimension));
                    break;
            }
        }
        //处理分子公司
        boolean isSubSupport = false; // 是否开启了分子公司
        // With no sub-company service configured, isSubSupport stays false, so the creator
        // sub-company column is removed just as when the tenant has support turned off.
        SubCompService subCompService = OrgConfig.getSubCompService();
        if (subCompService != null) {
            isSubSupport = subCompService.isSubCompanySupport(user.getTenantKey());
        }

        if (!isSubSupport) {
            // The lists picked above may be the shared static ones, so the column is removed from
            // a copy and the shared list keeps it for later callers.
            systemColumnEnumList = new ArrayList<>(systemColumnEnumList);
            systemColumnEnumList.remove(RequestListSystemColumnEnum.CREATER_SUBCOM);
        }

        // 获取流程系统
        //列表信息
        for (RequestListSystemColumnEnum systemColumnEnum : systemColumnEnumList) {
            // A sortable column carries the enum's key, as a string, as its order key; an enum
            // with an empty orderkey gets an empty order key and so cannot be sorted.
            WeaTableColumnEntity systemColumn = new WeaTableColumnEntity(SystemEnv.getHtmlLabelName(systemColumnEnum.getLabelid(), user.getLanguageId(), user.getTenantKey(), systemColumnEnum.getColumnName()), systemColumnEnum.getDataIndex(), systemColumnEnum.getWidth(), StringUtils.isEmpty(systemColumnEnum.getOrderkey()) ? "" : systemColumnEnum.getKey() + "", systemColumnEnum.isHide(), RequestListColumnTypeEnum.SYSTEM_COLUMN, systemColumnEnum);
            // In ellipsis mode cells stay on one line; without it, their text wraps.
            systemColumn.setNewLine(!tableEllipsis);
            switch (systemColumnEnum) {
                case RECEIVEDATETIME:
                    //待办日期是否显示
                    systemColumn.setHide(dimension != RequestListDimensionEnum.TODO || systemColumn.isHide());
                    break;
                case OPERATEDATETIME:
                    //已办处理时间是否显示
                    systemColumn.setHide(dimension != RequestListDimensionEnum.DONE || systemColumn.isHide());
                    break;
                case FINISHDATETIME:
                    //已办完成时间是否显示
                    systemColumn.setHide(dimension != RequestListDimensionEnum.DONE || systemColumn.isHide());
                    break;
                case SUBREQSTATUS:
                    // The subrequest status column is not sortable in any dimension.
                    systemColumn.setOrderKey("");
                    break;
                // The print flag is shown only in the batch-print dimension, and only if the enum
                // does not hide it; it is not sortable in any dimension.
                case PRINT_FLAG:
                    //列表显/隐藏
                    systemColumn.setHide(dimension != RequestListDimensionEnum.BATCH_PRINT || systemColumn.isHide());
                    //不设置排序键
                    systemColumn.setOrderKey("");
                    break;
                case UNOPERATORS:
                    systemColumn.setOrderKey("");
                    // Only the monitor dimension forces this column hidden; other dimensions keep
                    // the enum's default.
                    if (RequestListDimensionEnum.MONITOR == dimension) {
                        //默认隐藏
                        systemColumn.setHide(true);
                    }
                    break;
                case SYSTEMNAME:
                    // In batch lists of these five dimensions the system name is forced visible
                    // and unsortable, overriding the enum's hide flag; elsewhere it keeps its
                    // defaults.
                    if (batchOptList && new ArrayList<>(Arrays.asList(RequestListDimensionEnum.DRAFT,
                            RequestListDimensionEnum.TODO, RequestListDimensionEnum.DONE,
                            RequestListDimensionEnum.MINE, RequestListDimensionEnum.ALL)).contains(dimension)) {
                        //系统名称
                        systemColumn.setOrderKey("");
                        systemColumn.setHide(false);
                    }
                    break;
                case MODULENAME:
                    // Same rule as for the system name, with the dimension set taken from
                    // getSupportedSdkDataDimension.
                    if (batchOptList && RequestListDimensionEnum.getSupportedSdkDataDimension().contains(dimension)) {
                        //集成模块
                        systemColumn.setOrderKey("");
                        systemColumn.setHide(false);
                    }
                    break;
                default:
                    break;
            }
            listColumns.add(systemColumn);
        }
        return listColumns;
    }

    /**
     * @Description 获取流程回收站用户自定义查询的表格的列数据
     */
    public static List<WeaTableColumnEntity> getRequestRecycleListColumns(Map<String, Object> params, boolean tableEllipsis, RequestListDimensionEnum dimension, WeaUser user) {
        // params must not be null; a missing tabid only makes the equals check false.
        List<WeaTableColumnEntity> columns = new ArrayList<>();
        // True only when tabid is exactly "requestRecycle", which selects that tab's column set.
        List<RequestListSystemColumnEnum> columnEnums = RequestListSystemColumnEnum.getRecycleSystemColumn("requestRecycle".equals(params.get("tabid")));
        for (int i = 0; i < columnEnums.size(); i++) {
            RequestListSystemColumnEnum systemColumnEnum = columnEnums.get(i);
            String dataIndex = systemColumnEnum.getDataIndex();
            // For the recycled-workflow dimension, the deleted request name column reads its value
            // from the itemName field instead of the enum's data index.
            if (dimension == RequestListDimensionEnum.RECYCLE_WORKFLOW && systemColumnEnum == RequestListSystemColumnEnum.DELETE_REQUESTNAME) {
                dataIndex = "itemName";
            }
            WeaTableColumnEntity column = new WeaTableColumnEntity(SystemEnv.getHtmlLabelName(systemColumnEnum.getLabelid(), user.getLanguageId(), user.getTenantKey(), systemColumnEnum.getColumnName()), dataIndex, systemColumnEnum.getWidth(), StringUtils.isEmpty(systemColumnEnum.getOrderkey()) ? "" : String.valueOf(systemColumnEnum.getKey()), systemColumnEnum.isHide(), RequestListColumnTypeEnum.SYSTEM_COLUMN, systemColumnEnum);
            column.setNewLine(!tableEllipsis);
            columns.add(column);
            // Set after construction, so every recycle column is shown whatever the enum's hide
            // flag, and its order type is cleared.
            column.setHide(false);
            column.setOrderType("");
        }
        return columns;
    }

    /**
     * @Description 获取干预日志用户自定义查询的表格的列数据
     */
    public static List<WeaTableColumnEntity> getRequestListInterveLogColumns(WeaUser user, boolean ellipsis) {
        List<WeaTableColumnEntity> listColumns = new ArrayList<>();
        // Columns follow interveLogSystemColumn's order and keep the enum's hide flags; ellipsis
        // controls wrapping as in the other builders.
        for (RequestListSystemColumnEnum systemColumnEnum : RequestListSystemColumnEnum.interveLogSystemColumn) {
            WeaTableColumnEntity column = new WeaTableColumnEntity(SystemEnv.getHtmlLabelName(systemColumnEnum.getLabelid(), user.getLanguageId(), user.getTenantKey(), systemColumnEnum.getColumnName()), systemColumnEnum.getDataIndex(), systemColumnEnum.getWidth(), StringUtils.isEmpty(systemColumnEnum.getOrderkey()) ? "" : String.valueOf(systemColumnEnum.getKey()), systemColumnEnum.isHide(), RequestListColumnTypeEnum.SYSTEM_COLUMN, systemColumnEnum);
            column.setNewLine(!ellipsis);
            listColumns.add(column);
        }
        return listColumns;
    }

    /**
     * @Description 获取用户快速查询的字段列表
     */
    public static Map<RequestListSystemColumnEnum, WeaTableColumn> getRequestListColumns(RequestListDimensionEnum dimension, String tableAlias, WeaUser user) {
        //获取表-列 对象
        Map<RequestListSystemColumnEnum, WeaTableColumn> systemTableColumns = new LinkedHashMap<>();
        // The LinkedHashMap keeps quickSearchColumn's order, with one column per enum value.
        for (RequestListSystemColumnEnum systemColumn : RequestListSystemColumnEnum.quickSearchColumn) {
            // Draft lists skip STATUS, so their map has no entry for that key.
            if (RequestListDimensionEnum.DRAFT == dimension && systemColumn == RequestListSystemColumnEnum.STATUS) {
                //草稿箱维度无流程状态字段
                continue;
            }
            // Unlike the other builders, the header is the enum's raw column name, not a localized
            // label, and the enum's orderkey is passed as it is instead of its key.
            WeaTableColumn column = new WeaTableColumn(systemColumn.getColumnName(), systemColumn.getDataIndex(), systemColumn.getWidth(), systemColumn.getOrderkey(), systemColumn.isHide());
            systemTableColumns.put(systemColumn, column);
        }
        return systemTableColumns;
    }
}
