/*
 * Copies one user's tab show-and-order setting onto other users for one page and dimension.
 * execute resolves the target user ids from syncBrowserSet and marks their existing tab rows
 * deleted in batches. It then builds TABSHOWANDORDER rows from customSetParams for those users and
 * inserts them in batches. The delete step must run before the insert, or it could also catch the
 * new rows.
 */
package com.zalmevel.workflow.list.customset.cmd.customset;

import com.zalmevel.workflow.common.constant.list.customset.CustomSetTypeEnum;
import com.zalmevel.workflow.common.entity.list.customset.CustomSetSaveParamEntity;
import com.zalmevel.workflow.common.entity.list.usersetting.SyncObjectEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DateTimeUtil;
import com.zalmevel.workflow.common.util.ModuleUtil;
import com.zalmevel.workflow.list.base.util.DataListSplit;
import com.zalmevel.workflow.list.customset.dao.RequestListDimensionDao;
import com.zalmevel.workflow.list.customset.util.CustomSetUtil;

import java.util.Collections;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.util.CollectionUtils;

public class SyncTabSetCmd extends AbstractCommand<Boolean> {

    private List<CustomSetSaveParamEntity> customSetParams;
    private List<SyncObjectEntity> syncBrowserSet;

    String dimension;

    String pageUid;

    /**
     * Filled by Spring field injection, not by the constructor.
     */
    @Autowired
    RequestListDimensionDao dimensionDao;

    public SyncTabSetCmd(List<CustomSetSaveParamEntity> customSetParams, List<SyncObjectEntity> syncBrowserSet, String dimension,
                         String pageUid, WeaUser user) {
        this.customSetParams = customSetParams;
        this.syncBrowserSet = syncBrowserSet;
        this.dimension = dimension;
        this.pageUid = pageUid;
        this.user = user;
    }

    @Override
    public Boolean execute(CommandContext commandContext) {
        // With no target users nothing is deleted or written, and false is returned.
        List<Long> needUserIds = CustomSetUtil.getNeedUserIds(syncBrowserSet,user);
        if(CollectionUtils.isEmpty(needUserIds)){return false;}
        // User ids go to the DAO in the chunks that DataListSplit builds with size 300, not in one
        // call.
        DataListSplit<Long> needUserIdSplit = new DataListSplit<>(needUserIds,300);
        //删除原来的#区分自身
        needUserIdSplit.forEach( child -> {
            // The operator passed as user is a separate argument from the chunk of target ids, and
            // each chunk's old tab rows are stamped with the current date and module.
            dimensionDao.upDelHistoryTabsByUserIds(user,child,pageUid,ModuleUtil.getModule(),dimension, DateTimeUtil.getCurrentDate());
            }
        );
        //准备设置表字段数据
        List<CustomSetSaveParamEntity> syncObjList = CustomSetUtil.getSyncObjList(customSetParams, Collections.singletonList(CustomSetTypeEnum.TABSHOWANDORDER.getCode()),needUserIds,user);
        // If no rows come back, the deletions above stay in effect and false is returned.
        if(CollectionUtils.isEmpty(syncObjList)){return false;}
        // Inserts use smaller chunks of 150 rows.
        DataListSplit<CustomSetSaveParamEntity> syncObjListSplit = new DataListSplit<>(syncObjList,150);
        //过多的话，进行拆分处理。
        for ( List<CustomSetSaveParamEntity> customSetSaveParamEntities : syncObjListSplit){
            dimensionDao.insertUserTabData(customSetSaveParamEntities);
        }
        // true only means at least one insert batch was issued.
        return true;
    }
}
