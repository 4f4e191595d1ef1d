/*
 * Builds the recycle-bin (deleted requests) table for a user id. A table is made without columns,
 * then its column set is computed, widths are adjusted and sorting is disabled per column, and the
 * columns are appended to the table. The columns depend on the table's ellipsis flag, so the table
 * must be built first. The three-argument overload is the desktop case.
 */
package com.zalmevel.workflow.list.api.rest.impl.publicApi;

import com.zalmevel.workflow.common.constant.list.requestlist.RequestListDimensionEnum;
import com.zalmevel.workflow.common.entity.list.component.WeaTableColumnEntity;
import com.zalmevel.workflow.common.entity.list.component.WeaTableEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.list.api.rest.publicapi.WflRequestRecycleListRest;
import com.zalmevel.workflow.list.base.util.RequestListUtil;
import com.zalmevel.workflow.list.util.RequestListColumnUtil;
import com.zalmevel.workflow.list.util.factory.RequestListTableFactory;

import java.util.Collections;
import java.util.List;

import org.springframework.stereotype.Service;

@Service("workflowList_WflRequestRecycleListRest")
public class WflRequestRecycleListRpc implements WflRequestRecycleListRest {
    @Override
    public <T> WeaTableEntity<T> getRecycleTableEntity(long user, final long current,final long pageSize) {
        // Defaults to the non-mobile table.
        return getRecycleTableEntity(user, current, pageSize, false);
    }

    @Override
    public <T> WeaTableEntity<T> getRecycleTableEntity(long user, final long current, final long pageSize, final boolean isMobile) {
        // The user id is resolved to a WeaUser, which both the table factory and the column
        // utility need.
        WeaUser weaUser = OrgUtil.getUser(user);
        /**
         * 已删除/回收站表格实体(不带column)
         */
        WeaTableEntity<T> recycleWeaTable = RequestListTableFactory.getRecycleTableEntityWithoutColumns(weaUser, current, pageSize, isMobile, RequestListDimensionEnum.RECYCLE_WORKFLOW);
        /**
         * 已删除/回收站表格列
         */
        List<WeaTableColumnEntity> recycleColumnList = RequestListColumnUtil.getRequestRecycleListColumns(Collections.emptyMap(), recycleWeaTable.isEllipsis(), RequestListDimensionEnum.RECYCLE_WORKFLOW, weaUser);
        // The width step works on the generated columns, here with 80 and false as arguments; its
        // returned list is what gets used from here on.
        List<WeaTableColumnEntity> handledColumnList = RequestListUtil.handleColumnWidth(recycleColumnList,80,false);
        // 清空排序字段，列不支持排序
        handledColumnList.forEach(column -> column.setOrderKey(""));
        // Appends to the table's own column list, so the factory must supply a non-null, mutable
        // list.
        recycleWeaTable.getColumns().addAll(handledColumnList);
        return recycleWeaTable;
    }
}
