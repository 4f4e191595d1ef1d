/*
 * Builds a paged table entity with checkboxes for the recycle list. The short
 * getRecycleTableEntityWithoutColumns overload fills in desktop mode and the RECYCLE dimension.
 * The long overload sets the display flags and resolves the effective page size through
 * RequestListPageUtil. getRecycleTableEntity builds the table first and then appends the recycle
 * columns, because the column builder reads back the ellipsis flag the table already holds.
 */
package com.zalmevel.workflow.list.util.factory;

import com.zalmevel.common.component.table.page.Page;
import com.zalmevel.common.component.table.type.WeaTableTypeEnum;
import com.zalmevel.teams.security.context.TenantContext;
import com.zalmevel.workflow.common.constant.list.requestlist.RequestListDimensionEnum;
import com.zalmevel.workflow.common.dto.list.page.RequestListPageSizeBuildDto;
import com.zalmevel.workflow.common.entity.list.component.WeaTableColumnEntity;
import com.zalmevel.workflow.common.entity.list.component.WeaTableEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.ModuleUtil;
import com.zalmevel.workflow.list.base.util.RequestListUtil;
import com.zalmevel.workflow.list.util.RequestListColumnUtil;
import com.zalmevel.workflow.list.util.RequestListDataUtil;
import com.zalmevel.workflow.list.util.RequestListPageUtil;

import java.util.Collections;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class RequestListTableFactory  {
    private static final Logger logger = LoggerFactory.getLogger(RequestListTableFactory.class);

    public static <T> WeaTableEntity<T> getRecycleTableEntityWithoutColumns(WeaUser user, long current, long pageSize) {
        return getRecycleTableEntityWithoutColumns(user, current, pageSize, false, RequestListDimensionEnum.RECYCLE);
    }

    /**
     * The page uid is set on the table before the page-size DTO is filled, because the size lookup
     * copies it from the table.
     */
    public static <T> WeaTableEntity<T> getRecycleTableEntityWithoutColumns(WeaUser user, long current, long pageSize, boolean isMobile, RequestListDimensionEnum dimension) {
        WeaTableEntity<T> weaTable = new WeaTableEntity<>(dimension);
        weaTable.setPageUid(RequestListPageUtil.getRequestListPageUid(dimension));
        weaTable.setShowCheck(true);
        weaTable.setTableType(WeaTableTypeEnum.CHECKBOX);
        weaTable.setEllipsis(RequestListDataUtil.getTableEllipsis(dimension, null, user));
        weaTable.setModule(ModuleUtil.getWorkflowListModuleUrl());
        RequestListPageSizeBuildDto pageSizeBuildDto = new RequestListPageSizeBuildDto();
        pageSizeBuildDto.setCurrUser(user);
        // When the requested pageSize is zero, the size lookup is told the current page is 1. The
        // table itself still gets the caller's current below. For example, current 3 with pageSize
        // 0 sends current 1 to the lookup, while the table's Page still uses 3.
        pageSizeBuildDto.setCurrent(pageSize == 0 ? 1: DataTransUtil.getIntValue(current));
        pageSizeBuildDto.setPageSize(DataTransUtil.getIntValue(pageSize));
        pageSizeBuildDto.setPageUid(weaTable.getPageUid());
        pageSizeBuildDto.setMobile(isMobile);
        // The pageSize parameter is overwritten with the resolved size, so the log line and every
        // setter below see the resolved value. current is never adjusted.
        pageSize = RequestListPageUtil.getPageSize(pageSizeBuildDto);
        logger.info("-pre---pageSize:{}----current:{}---userid:{}--pageUid:{}---tenantKey:{}",pageSize,current, user.getUserId(), weaTable.getPageUid(), TenantContext.getCurrentTenantKey());
        // The Page object, the plain current/pageSize pair and the custom current/pageSize pair
        // are all set to the same two values.
        weaTable.setPage(new Page(current, pageSize));
        weaTable.setCurrent(current);
        weaTable.setPageSize(pageSize);
        weaTable.setCustomCurrent(current);
        weaTable.setCustomPageSize(pageSize);

        return weaTable;
    }

    /**
     * 获取回收站列表表格
     * @param user
     * @param current
     * @param pageSize
     */
    public static <T> WeaTableEntity<T> getRecycleTableEntity(WeaUser user, long current, long pageSize) {
        // Goes through the three-argument overload, so this table is always built as desktop for
        // the RECYCLE dimension.
        WeaTableEntity<T> weaTable = getRecycleTableEntityWithoutColumns(user, current, pageSize);
        // Columns are requested with an empty parameter map, the ellipsis flag already set on the
        // table and the RECYCLE dimension. handleColumnWidth receives 80 and false exactly as
        // written, and its result is appended to the table's existing column list.
        List<WeaTableColumnEntity> columns =  RequestListUtil.handleColumnWidth(RequestListColumnUtil.getRequestRecycleListColumns(Collections.emptyMap(),weaTable.isEllipsis(), RequestListDimensionEnum.RECYCLE,user),80,false);
        weaTable.getColumns().addAll(columns);
        return weaTable;
    }
}
