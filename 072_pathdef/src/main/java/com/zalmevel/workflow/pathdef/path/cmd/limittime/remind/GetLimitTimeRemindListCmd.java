/*
 * Builds a paged, checkbox-style table of time-limit reminder rows for the front end. It comes
 * with localized column headers, edit and delete operations, and one display map per row. The
 * constructor reads ids and paging from the request map, plus the user's language and tenant.
 * execute then adds columns and operates and queries one page of rows through the injected DAO. It
 * turns each row into display strings via the three public formatting methods and the operator
 * service, and separately scans all rows for the largest before-overtime offset. Per-row
 * permission lists are built in the same order as the page rows and the two operates.
 */
package com.zalmevel.workflow.pathdef.path.cmd.limittime.remind;

import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.zalmevel.common.base.entity.result.WeaResult;
import com.zalmevel.common.component.table.WeaTable;
import com.zalmevel.common.component.table.column.WeaTableColumn;
import com.zalmevel.common.component.table.operate.WeaTableOperate;
import com.zalmevel.common.component.table.permission.Permission;
import com.zalmevel.common.component.table.type.WeaTableTypeEnum;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.common.i18n.tool.util.I18nLanguageUtil;
import com.zalmevel.workflow.common.constant.nodeoperator.OperatorSourceType;
import com.zalmevel.workflow.common.constant.pathdef.pathnode.WfpOverTimeRemindType;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.path.limittime.WfpLimitTimeDt;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.overtime.OvertimeRemindEntity;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.framework.util.ServiceUtil;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.pathdef.path.dao.limittime.remind.WfpLimitTimeDtDao;
import com.zalmevel.workflow.pathdef.pathnode.services.OperatorSetService;
import com.zalmevel.workflow.pathdef.pathnode.services.impl.OperatorSetServiceImpl;
import com.zalmevel.workflow.pathdef.pathnode.util.OvertimeTransferUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * Every field is filled once in the constructor, so execute works only from values read from
 * params and the user at construction time.
 */
public class GetLimitTimeRemindListCmd extends AbstractCommand<WeaResult<Object>> {

    /**
     * Injected by Spring and used by execute for both the paged query and the full scan of the
     * same mainid and tenant.
     */
    @Autowired
    WfpLimitTimeDtDao wfpLimitTimeDtDao;

    private long workflowId;
    private long nodeId;

    private int current;
    private int pageSize;

    /**
     * Key of the time-limit configuration whose reminder rows are listed; both queries filter by
     * it together with the user's tenant key.
     */
    private long mainid;

    /**
     * Language for column headers, operate labels and the default reminder name; the constructor
     * overwrites it from the user id, so 7 only stands until then.
     */
    private int languageid = 7;
    private String tenantKey = "";

    /**
     * 构造函数
     *
     * @param params  前端参数
     * @param weaUser 当前用户
     */
    public GetLimitTimeRemindListCmd(Map<String, Object> params, WeaUser weaUser) {
        this.params = params;
        this.user = weaUser;

        // Missing or non-numeric params fall back to the defaults passed here: ids to 0, pageSize
        // to 10 and current to 1.
        this.mainid = DataTransUtil.getLongValue(DataTransUtil.null2String(params.get("mainid")), 0L);

        this.workflowId = DataTransUtil.getLongValue(DataTransUtil.null2String(params.get("workflowId")), 0L);
        this.nodeId = DataTransUtil.getLongValue(DataTransUtil.null2String(params.get("nodeId")), 0L);

        this.pageSize = DataTransUtil.getIntValue(DataTransUtil.null2String(params.get("pageSize")), 10);
        this.current = DataTransUtil.getIntValue(DataTransUtil.null2String(params.get("current")), 1);

        // This id drives headers, operate labels and the default reminder name, while the row time
        // and method text use user.getLanguageId() instead.
        this.languageid = I18nLanguageUtil.getLangId(weaUser.getUserId());
        this.tenantKey = weaUser.getTenantKey();
    }

    @Override
    public WeaResult<Object> execute(CommandContext commandContext) {
        WeaTable remindTable = new WeaTable();
        Map<String, Object> customParameters = new HashMap<>();

        // 表格设置
        remindTable.setTableType(WeaTableTypeEnum.CHECKBOX);

        setRemindListColumn(remindTable);
        setRemindListOperates(remindTable);

        // current is the 1-based page number taken by MyBatis-Plus Page; with the count search on,
        // the DAO query also fills the page total, which is read right after.
        Page<OvertimeRemindEntity> page = new Page<>(current, pageSize);
        page.setSearchCount(true);
        List<WfpLimitTimeDt> wfpLimitTimeDtList = wfpLimitTimeDtDao.getWfpLimitTimeDtList(page, mainid, user.getTenantKey());
        long total = page.getTotal();

        setRemindListDatas(remindTable, wfpLimitTimeDtList);

        // 获取总体设置最大的提醒时间
        int maxRemindTime = 0;
        // All rows of the config are scanned, so maxRemindTime is the largest
        // before-overtime offset across every page. It stays 0 when there are no rows or none are
        // before-overtime.
        Page<OvertimeRemindEntity> allPage = new Page<>(1, -1);
        // A negative size makes MyBatis-Plus apply no limit and return every row, and turning off
        // the count avoids a second statement this scan does not need.
        allPage.setSearchCount(false);
        List<WfpLimitTimeDt> allLimitTimeDtList = wfpLimitTimeDtDao.getWfpLimitTimeDtList(allPage, mainid, user.getTenantKey());
        if (allLimitTimeDtList != null && allLimitTimeDtList.size() > 0) {
            for (WfpLimitTimeDt wfpLimitTimeDt : allLimitTimeDtList) {
                if (wfpLimitTimeDt.getBeforeOrAfter() != WfpOverTimeRemindType.REMIND_BEFORE_OVERTIME.getType()) {
                    // 只统计超时前提醒
                    continue;
                }

                // 转换为分钟进行比较
                int maxRemindTimeTemp = wfpLimitTimeDt.getRemindDay() * 24 * 60 + wfpLimitTimeDt.getRemindHour() * 60 + wfpLimitTimeDt.getRemindMinute();

                // Example: a before-overtime row of 1 day, 2 hours and 30 minutes gives 1440 + 120
                // + 30 = 1590 minutes; after-overtime rows were skipped above, so they never raise
                // the maximum.
                if (maxRemindTimeTemp > maxRemindTime) {
                    maxRemindTime = maxRemindTimeTemp;
                }
            }
        }
        // The value is in whole minutes, not the day, hour and minute split that the rows display.
        customParameters.put("maxRemindTime", maxRemindTime);

        List<List<Permission>> allOperatesPermission = new ArrayList<>();
        List<Permission> checkBoxPermission = new ArrayList<>();
        // Each page row gets a two-entry list, one entry per operate in the order
        // setRemindListOperates adds them (edit, then delete), plus one checkbox permission. These
        // lists line up with the data rows by index, which holds because both are built from the
        // same page list.
        if (wfpLimitTimeDtList != null) {
            wfpLimitTimeDtList.forEach(item -> {
                // 每一行前编辑删除按钮权限都是有的
                List<Permission> list = new ArrayList<>();
                list.add(new Permission(Boolean.TRUE.booleanValue(), Boolean.FALSE.booleanValue()));
                list.add(new Permission(Boolean.TRUE.booleanValue(), Boolean.FALSE.booleanValue()));
                allOperatesPermission.add(list);
                Permission permission = new Permission(Boolean.TRUE, Boolean.FALSE);
                checkBoxPermission.add(permission);
            });
        }
        remindTable.setOperatesPermission(allOperatesPermission);
        remindTable.setCheckBoxPermission(checkBoxPermission);
        // Paging values echo the request, and total comes from the count query rather than from
        // the number of rows on this page.
        remindTable.setCurrent(current);
        remindTable.setPageSize(pageSize);
        remindTable.setTotal(total);
        remindTable.setCustomParameters(customParameters);
        return WeaResult.success(remindTable);
    }

    /**
     * Turns each DAO row into a map keyed by the data keys declared in setRemindListColumn;
     * records is iterated directly, so it must not be null.
     */
    private void setRemindListDatas(WeaTable remindTable, List<WfpLimitTimeDt> records) {
        List<Map<String, Object>> dataList = new ArrayList<>();

        new OvertimeTransferUtil();
        // 获取语言
        int language = user.getLanguageId();

        // 获取节点有关的操作人员信息
        OperatorSetService operatorSetService = ServiceUtil.getService(OperatorSetServiceImpl.class, user);

        for (WfpLimitTimeDt wfpLimitTimeDt : records) {
            Map<String, Object> data = new HashMap<>();
            data.put("id", (wfpLimitTimeDt.getId() + ""));

            // 提醒名称
            String remindName = DataTransUtil.null2String(wfpLimitTimeDt.getRemindName());
            // A null, empty or whitespace-only name falls back to the localized default reminder
            // label, in the header language.
            remindName = "".equals(remindName.trim()) ? SystemEnv.getHtmlLabelName(73503L, languageid, tenantKey, "提醒") : remindName;
            data.put("remindName", remindName);

            // 提醒时间
            data.put("remindDateTime", getRemindTime(wfpLimitTimeDt, language, tenantKey));

            // 重复提醒周期
            data.put("repeatRemindDateTime", getRepeatRemindTime(wfpLimitTimeDt, language, tenantKey));

            // 提醒方式
            data.put("remindAway", getRemindAway(wfpLimitTimeDt, language, tenantKey));

            // 提醒人员显示名称
            List<String> remindUserShowName = operatorSetService.getLimitedTimeOperatorShowName(workflowId, wfpLimitTimeDt.getReminderMappingId(), OperatorSourceType.LIMITED_TIME_OPERATOR.getType());
            StringBuilder remindUserName = new StringBuilder();
            // Names are joined by prefixing each with a comma and then dropping the first
            // character, so [A, B] gives "A,B" and an empty list gives an empty string.
            for (String showName : remindUserShowName) {
                remindUserName.append(",").append(showName);
            }
            data.put("remindUser", remindUserName.length() > 0 ? remindUserName.substring(1) : "");

            dataList.add(data);
        }

        remindTable.setData(dataList);
    }

    /**
     * Builds the reminder-method text from a comma-separated code string. Output order is fixed by
     * the checks below (3, 1, 2, 0), not by the stored order, and a repeated code is shown once.
     * Example: "0,2" gives the mail label, then the system-message label. Codes with surrounding
     * spaces or other values match nothing.
     */
    public String getRemindAway(WfpLimitTimeDt remindEntity, int languageid, String tenantKey) {
        String remindtype = remindEntity.getRemindtype();
        //将remindaway转换为list
        List<String> remindtypes = new ArrayList<>();
        // Null or empty codes leave the list empty, so every check fails and the result is an
        // empty string.
        if (StringUtils.isNotEmpty(remindtype)) {
            remindtypes = Arrays.asList(remindtype.split(","));
        }
        StringBuffer remindAway = new StringBuffer();
        if (remindtypes.contains("3")) {
            remindAway.append(",").append(SystemEnv.getHtmlLabelName(105750L, languageid, tenantKey, "自定义审批提醒"));
        }
        if (remindtypes.contains("1")) {
            remindAway.append(",").append(SystemEnv.getHtmlLabelName(1064L, languageid, tenantKey, "短信提醒"));
        }
        if (remindtypes.contains("2")) {
            remindAway.append(",").append(SystemEnv.getHtmlLabelName(1065L, languageid, tenantKey, "邮件提醒"));
        }
        if (remindtypes.contains("0")) {
            remindAway.append(",").append(SystemEnv.getHtmlLabelName(107911L, languageid, tenantKey, "系统消息提醒"));
        }
        String returnStr = remindAway.toString();
        // Drops the leading comma that was added before the first label.
        returnStr = returnStr.length() > 0 ? returnStr.substring(1) : returnStr;
        return returnStr;
    }

    /**
     * Returns text only when iscycle is 1; any other value gives an empty string. Each positive
     * part is appended with its unit label, so 0 days, 2 hours and 15 minutes gives "2" + hour
     * label + "15" + minute label. A cycle whose parts are all zero also gives an empty string.
     */
    public String getRepeatRemindTime(WfpLimitTimeDt remindEntity, int languageid, String tenantKey) {
        String returnStr = "";
        int repeatRemind = remindEntity.getIscycle();
        // 1 表示重复提醒
        if (repeatRemind == 1) {
            int repeatHour = remindEntity.getCyclehour();
            int repeatMinute = remindEntity.getCycleminute();
            int repeatDay = remindEntity.getCycleday();
            if (repeatDay > 0) {
                returnStr = returnStr + repeatDay + SystemEnv.getHtmlLabelName(61590L, languageid, tenantKey, "天");
            }
            if (repeatHour > 0) {
                returnStr = returnStr + repeatHour + SystemEnv.getHtmlLabelName(61591L, languageid, tenantKey, "小时");
            }
            if (repeatMinute > 0) {
                returnStr = returnStr + repeatMinute + SystemEnv.getHtmlLabelName(61592L, languageid, tenantKey, "分钟");
            }
        }
        return returnStr;
    }

    /**
     * Uses the before-overtime label when beforeOrAfter equals the before type and the
     * after-overtime label for any other value, then appends each positive part with its unit. For
     * example, before with 1 day, 0 hours and 30 minutes gives before label + "1" + day label +
     * "30" + minute label.
     */
    public String getRemindTime(WfpLimitTimeDt remindEntity, int languageid, String tenantKey) {
        int remindtype = remindEntity.getBeforeOrAfter();
        int remindDay = remindEntity.getRemindDay();
        int remindhour = remindEntity.getRemindHour();
        int remindminute = remindEntity.getRemindMinute();
        String returnStr = (WfpOverTimeRemindType.REMIND_BEFORE_OVERTIME.getType() == remindtype ? SystemEnv.getHtmlLabelName(61587L, languageid, tenantKey, "超时前") : SystemEnv.getHtmlLabelName(61588L, languageid, tenantKey, "超时后"));
        if (remindDay > 0) {
            returnStr = returnStr + remindDay + SystemEnv.getHtmlLabelName(61590L, languageid, tenantKey, "天");
        }
        if (remindhour > 0) {
            returnStr = returnStr + remindhour + SystemEnv.getHtmlLabelName(61591L, languageid, tenantKey, "小时");
        }
        if (remindminute > 0) {
            returnStr = returnStr + remindminute + SystemEnv.getHtmlLabelName(61592L, languageid, tenantKey, "分钟");
        }
        // 天、小时、分钟均为0时显示为0分钟
        if (remindDay <= 0 && remindhour <= 0 && remindminute <= 0) {
            // Negative parts count as zero here too, so a row with only zero or negative values
            // still ends in 0 minutes, while a mix leaves negatives out.
            returnStr = returnStr + 0 + SystemEnv.getHtmlLabelName(61592L, languageid, tenantKey, "分钟");
        }
        return returnStr;
    }

    /**
     * Data keys here must match the map keys written in setRemindListDatas; the five widths add up
     * to 100%.
     */
    private void setRemindListColumn(WeaTable remindTable) {
        remindTable.getColumns().add(new WeaTableColumn(SystemEnv.getHtmlLabelName(61599L, languageid, tenantKey, "提醒名称"), "remindName", "15%"));
        remindTable.getColumns().add(new WeaTableColumn(SystemEnv.getHtmlLabelName(61598L, languageid, tenantKey, "提醒时间"), "remindDateTime", "15%"));
        remindTable.getColumns().add(new WeaTableColumn(SystemEnv.getHtmlLabelName(61630L, languageid, tenantKey, "重复提醒周期"), "repeatRemindDateTime", "20%"));
        remindTable.getColumns().add(new WeaTableColumn(SystemEnv.getHtmlLabelName(53764L, languageid, tenantKey, "提醒方式"), "remindAway", "25%"));
        remindTable.getColumns().add(new WeaTableColumn(SystemEnv.getHtmlLabelName(61596L, languageid, tenantKey, "提醒人"), "remindUser", "25%"));
    }

    /**
     * The two operates are added in this order, and execute builds each row's permission list with
     * one entry per operate in this same order.
     */
    private void setRemindListOperates(WeaTable remindTable) {
        // 编辑
        remindTable.getOperates().add(new WeaTableOperate(SystemEnv.getHtmlLabelName(53461L, languageid, tenantKey, "编辑"), 0));
        // 删除
        remindTable.getOperates().add(new WeaTableOperate(SystemEnv.getHtmlLabelName(53465L, languageid, tenantKey, "删除"), 1));
    }
}
