/*
 * Adds a hidden requestlevelShow column to users' column layouts on a fixed set of list pages. It
 * first calls delRequestLevelCol for those pages with the current time. It then asks the DAO for
 * the page, user and tenant entries to handle, and bulk-inserts one column row per entry. The
 * command always returns true, and nothing is inserted when the DAO returns no entries.
 */
package com.zalmevel.workflow.list.cmd.customhandle;

import com.zalmevel.common.component.entity.table.CommonTable;
import com.zalmevel.common.distribution.genid.IdGenerator;
import com.zalmevel.workflow.common.entity.list.customhandle.CustomHandleEntity;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.list.dao.customhandle.HandleCustonColumnDao;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.util.CollectionUtils;

/**
 * 自定义列表，向列表列加入requestlevelShow
 */
public class ListCustomHandleCmd extends AbstractCommand<Boolean> {

    @Autowired
    HandleCustonColumnDao handleCustonColumnDao;

    @Override
    public Boolean execute(CommandContext commandContext) {
        // These nine hard-coded page uids limit both the delete call and the select below.
        List<String> listPageUids = new ArrayList<>();
        listPageUids.add("0f57de4d-89bb-4b96-ac78-48ce9b834592");
        listPageUids.add("a789a53d-942d-4c88-85c4-4b95976cb2bb");
        listPageUids.add("71f4907f-1842-4c33-a3bb-337c397b57ea");
        listPageUids.add("3feb909a-4f14-4239-82ee-d41cf245204e");
        listPageUids.add("fd2bd62d-74d4-41b6-950c-093b370ad58f");
        listPageUids.add("129d9056-0fba-4b9c-9f14-05bdcd4e2b4f");
        listPageUids.add("6641dac6-8e0b-4725-8276-22e88f8aea77");
        listPageUids.add("527f87c3-6c67-46ba-bfb5-35338c2bef0c");
        listPageUids.add("8c7aa31c-741b-4e66-9d2d-82a45d65e1b6");
        // The delete runs before the select, so the select and the insert run after it within this
        // command.
        handleCustonColumnDao.delRequestLevelCol(listPageUids, LocalDateTime.now());
        List<CustomHandleEntity> needUserInfos = handleCustonColumnDao.selectNeedUserInfo(listPageUids);
        List<CommonTable> commonTables = new ArrayList<>();
        if (!CollectionUtils.isEmpty(needUserInfos)) {
            // One call reserves ids for all entries, and row i takes ids[0] + i. For example, with
            // three entries and ids[0] = 500, the rows get 500, 501 and 502, so this relies on the
            // range being consecutive from ids[0].
            long[] ids = IdGenerator.generateRangeId(needUserInfos.size());

            for (int i = 0; i < needUserInfos.size(); i++) {
                CustomHandleEntity customHandleEntity = needUserInfos.get(i);
                CommonTable commonTable = new CommonTable();
                commonTable.setDataIndex("requestlevelShow");
                commonTable.setHide(true);
                commonTable.setOrders(0);
                commonTable.setWidth("10%");
                commonTable.setPageUid(customHandleEntity.getPageUid());
                commonTable.setCreator(customHandleEntity.getUserId());
                commonTable.setTenantKey(customHandleEntity.getTenantKey());
                commonTable.setDeleteType(0);
                // Both timestamps are left null on the rows built here.
                commonTable.setCreateTime(null);
                commonTable.setUpdateTime(null);
                commonTable.setId(ids[0] + i);
                commonTables.add(commonTable);
            }
            // The list is non-empty whenever this point is reached, because one table is added per
            // entity.
            if (!CollectionUtils.isEmpty(commonTables)) {
                handleCustonColumnDao.addTableCol(commonTables);
            }
        }
        return true;
    }



}
