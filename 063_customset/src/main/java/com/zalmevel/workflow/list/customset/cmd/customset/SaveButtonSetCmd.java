/*
 * Replaces a user's button settings for a page and dimension. It first deletes the existing button
 * rows, then inserts setParams in pages. With the make-default flag set, the rows are written
 * under a user with id 0 that carries the caller's tenant key.
 */
package com.zalmevel.workflow.list.customset.cmd.customset;

import com.zalmevel.workflow.common.entity.list.customset.CustomSetSaveParamEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DateTimeUtil;
import com.zalmevel.workflow.common.util.ModuleUtil;
import com.zalmevel.workflow.common.util.page.WorkflowPageUtil;
import com.zalmevel.workflow.list.customset.dao.RequestListButtonDao;
import com.zalmevel.workflow.list.customset.util.CustomSetUtil;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.util.CollectionUtils;

public class SaveButtonSetCmd extends AbstractCommand<Boolean> {

    public SaveButtonSetCmd(List<CustomSetSaveParamEntity> setParams, WeaUser user) {
        this.setParams = setParams;
        this.user = user;
    }

    /**
     * When isMkDef is true, the caller's identity is replaced by a new user with id 0 that keeps
     * only the tenant key.
     */
    public SaveButtonSetCmd(List<CustomSetSaveParamEntity> setParams, WeaUser user, boolean isMkDef) {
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
    RequestListButtonDao buttonDao;

    @Override
    public Boolean execute(CommandContext commandContext) {
        // With an empty or null list, the command returns false and nothing is deleted.
        if (CollectionUtils.isEmpty(setParams)) {
            return false;
        }

        CustomSetUtil.setCustomSetBaseInfo(setParams, user);

        // Only the first entry's pageUid and dimension decide which history is cleared. All
        // entries are then inserted whatever their own values are.
        buttonDao.upDelHistoryBtnsByUserId(user, setParams.get(0).getPageUid(), ModuleUtil.getModule(), setParams.get(0).getDimension(), DateTimeUtil.getCurrentDate());

        // The rows are inserted through the paging helper, with buttonDao.insertUserButtonData as
        // the callback and 150 as the page argument.
        WorkflowPageUtil.wrapperInsertPageExecute(
                setParams,
                dataList -> buttonDao.insertUserButtonData(dataList),
                150);


        return true;
    }

}
