/*
 * Helpers for request list pages. initListTable sets up a checkbox table with paging.
 * convertCreateDateTime turns a creation time into a short localized label relative to today.
 */
package com.zalmevel.workflow.core.util.flow;

import com.zalmevel.common.component.table.WeaTable;
import com.zalmevel.common.component.table.page.Page;
import com.zalmevel.common.component.table.type.WeaTableTypeEnum;
import com.zalmevel.common.component.util.CommonPageUtil;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.util.ModuleUtil;

import java.time.Duration;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.util.Collections;

import org.springframework.stereotype.Component;

/**
 * 流程请求通用列表组装工具类
 */
@Component
public class RequestCommonListUtil {


    /**
     * 初始化表格组件
     *
     * @return
     */
    public WeaTable initListTable(int current, int pageSize, String pageUid) {
        // Every table is selectable with checkboxes, ellipsized and bound to the workflow core
        // module URL; only the paging values and pageUid vary.
        WeaTable weaTable = new WeaTable();
        weaTable.setPageUid(pageUid);
        weaTable.setShowCheck(true);
        weaTable.setTableType(WeaTableTypeEnum.CHECKBOX);
        weaTable.setEllipsis(true);
        weaTable.setModule(ModuleUtil.getWorkflowCoreModuleUrl());

        // 如果pageSize <= 0 则按照用户的自定义来，未设置时默认10
        if (pageSize <= 0) {
            // The fallback also restarts at page 1. For example, current 3 with pageSize 0 and a
            // stored size of 20 gives page 1 with size 20.
            int pageSizeTemp = CommonPageUtil.getPageSize(pageUid);
            pageSize = pageSizeTemp > 0 ? pageSizeTemp : 10;
            current = 1;
        }

        // The same current page and size go into both the Page object and the table's own fields.
        weaTable.setPage(new Page(current, pageSize));
        weaTable.setCurrent(current);
        weaTable.setPageSize(pageSize);
        return weaTable;
    }


    /**
     * 转换 创建时间
     *
     * @param createdatetime
     * @param user
     * @return
     */
    public static String convertCreateDateTime(LocalDateTime createdatetime, WeaUser user) {
        // A null time yields an empty string.
        String createdatetimeStr = "";
        if (createdatetime == null) {
            return createdatetimeStr;
        }
        /*今天 HH:mm 发起 / 昨天 HH:mm 发起 / yyyy-MM-dd 发起*/
        LocalDate today = LocalDate.now();
        // Both dates are taken at end of day, so the time of day cancels out and the difference is
        // in whole days from today. Any time yesterday gives -1 and any time today gives 0; every
        // other date, including a future one, falls through to the date format.
        Duration duration = Duration.between(LocalDateTime.of(today, LocalTime.MAX),
                LocalDateTime.of(createdatetime.toLocalDate(), LocalTime.MAX));

        long differDay = duration.toDays();

        // Today and older dates share label 57657 with the template "{0} 发起", filled with "HH:mm"
        // or "yyyy-MM-dd" respectively. Yesterday uses label 57658.
        if (differDay == 0) {
            //今天xx发起
            DateTimeFormatter formatter = DateTimeFormatter.ofPattern("HH:mm");
            createdatetimeStr += SystemEnv.getHtmlLabelName(57657, user.getLanguageId(), user.getTenantKey(), "{0} 发起", Collections.singletonList(createdatetime.format(formatter)));
        } else if (differDay == -1) {
            //昨天xx发起
            DateTimeFormatter formatter = DateTimeFormatter.ofPattern("HH:mm");
            createdatetimeStr = SystemEnv.getHtmlLabelName(57658, user.getLanguageId(), user.getTenantKey(), "昨天{0} 发起", Collections.singletonList(createdatetime.format(formatter)));
        } else {
            //yyyy-MM-dd发起
            DateTimeFormatter formatter = DateTimeFormatter.ofPattern("yyyy-MM-dd");
            createdatetimeStr = SystemEnv.getHtmlLabelName(57657, user.getLanguageId(), user.getTenantKey(), "{0} 发起", Collections.singletonList(createdatetime.format(formatter)));
        }

        return createdatetimeStr;
    }

}
