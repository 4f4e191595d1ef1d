/*
 * Replaces a user's tab settings for a page and dimension. It prepares the entries with the user's
 * base info, deletes the existing tab rows, and inserts all entries in a single DAO call. With the
 * make-default flag set, the rows are written under a user with id 0 that carries the caller's
 * tenant key.
 */
package com.zalmevel.workflow.list.customset.cmd.customset;

import com.zalmevel.workflow.common.entity.list.customset.CustomSetSaveParamEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DateTimeUtil;
import com.zalmevel.workflow.common.util.ModuleUtil;
import com.zalmevel.workflow.list.customset.dao.RequestListDimensionDao;
import com.zalmevel.workflow.list.customset.util.CustomSetUtil;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.util.CollectionUtils;

public class SaveTabSetCmd extends AbstractCommand<Boolean> {

    public SaveTabSetCmd(List<CustomSetSaveParamEntity> setParams, WeaUser user) {
        this.setParams = setParams;
        this.user = user;
    }

    /**
     * isMkDef is a Boolean that the if statement unboxes, so a null value throws
     * NullPointerException.
     */
    public SaveTabSetCmd(List<CustomSetSaveParamEntity> setParams, WeaUser user, Boolean isMkDef) {
        this.setParams = setParams;
        if (isMkDef) {
            this.user = new WeaUser();
            this.user.setUserId(0L);
            this.user.setTenantKey(user.getTenantKey());
        } else {
            this.user = user;
        }
    }

    private List<CustomSetSaveParamEntity> setParams;

    @Autowired
    RequestListDimensionDao dimensionDao;

    @Override
    public Boolean execute(CommandContext commandContext) {
        // With an empty or null list, the command returns false and no tab history is deleted.
        if (CollectionUtils.isEmpty(setParams)) {
            return false;
        }

        CustomSetUtil.setCustomSetBaseInfo(setParams, user);

        // The first entry's pageUid and dimension select the rows to delete. Every entry is then
        // inserted in one call, without the paging helper used by the button and custom-set
        // commands.
        dimensionDao.upDelHistoryTabsByUserId(user, setParams.get(0).getPageUid(), ModuleUtil.getModule(), setParams.get(0).getDimension(), DateTimeUtil.getCurrentDate());

        dimensionDao.insertUserTabData(setParams);
        return true;
    }

}
