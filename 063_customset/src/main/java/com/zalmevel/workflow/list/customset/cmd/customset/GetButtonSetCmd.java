/*
 * Loads the button show-and-order setting rows for one user, page and dimension. It falls back in
 * two steps. First it asks RequestListButtonDao for the user's own rows. If there are none, it
 * runs the same query for the default user built by CustomSetUtil.generateDefUser. If that is also
 * empty, it returns the original setting from CustomSetUtil.getOrginCustomSet. Rows taken from the
 * user or from the default user get the BUTTONSHOWANDORDER code and name before they are returned.
 */
package com.zalmevel.workflow.list.customset.cmd.customset;

import com.zalmevel.workflow.common.constant.list.customset.CustomSetTypeEnum;
import com.zalmevel.workflow.common.entity.list.customset.CustomSetSaveParamEntity;
import com.zalmevel.workflow.common.entity.list.customset.GetCustomSetParamsEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.ModuleUtil;
import com.zalmevel.workflow.list.customset.dao.RequestListButtonDao;
import com.zalmevel.workflow.list.customset.util.CustomSetUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Optional;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.util.CollectionUtils;

public class GetButtonSetCmd extends AbstractCommand<List<CustomSetSaveParamEntity>> {
    /**
     * pageUid and dimension are passed through DataTransUtil.null2String in the constructor and,
     * with the user, form the lookup key.
     */
    private String pageUid;
    private String dimension;

    @Autowired
    RequestListButtonDao requestListButtonDao;

    public GetButtonSetCmd(GetCustomSetParamsEntity paramsEntity, WeaUser user) {
        this.dimension = DataTransUtil.null2String(paramsEntity.getDimension());
        this.pageUid = DataTransUtil.null2String(paramsEntity.getPageUid());
        this.user = user;
    }

    @Override
    public List<CustomSetSaveParamEntity> execute(CommandContext commandContext) {
        // The module from ModuleUtil.getModule() is part of the key too, so rows are looked up per
        // module as well as per user, dimension and page.
        List<CustomSetSaveParamEntity> userBtnDatas = requestListButtonDao.getButtonSetByUserId(user, dimension, pageUid, ModuleUtil.getModule());
        // CollectionUtils.isEmpty is true for both null and an empty list, so either one starts
        // the default-user fallback.
        if (CollectionUtils.isEmpty(userBtnDatas)) {
            List<CustomSetSaveParamEntity> defBtnDatas = requestListButtonDao.getButtonSetByUserId(CustomSetUtil.generateDefUser(user), dimension, pageUid, ModuleUtil.getModule());
            if (CollectionUtils.isEmpty(defBtnDatas)) {
                // This path returns at once and skips the code/name stamping below, so entries
                // come back exactly as getOrginCustomSet builds them.
                return CustomSetUtil.getOrginCustomSet(user, Collections.singletonList(CustomSetTypeEnum.BUTTONSHOWANDORDER), pageUid, dimension);
            } else {
                // The default user's rows are added to the result list so the caller gets them as
                // if they were its own; nothing is saved here.
                userBtnDatas = Optional.ofNullable(userBtnDatas).orElse(new ArrayList<>());
                userBtnDatas.addAll(defBtnDatas);
            }
        }
        // Stamping overwrites whatever setCode and setName the DAO returned, so every returned row
        // carries the button setting type.
        userBtnDatas.forEach(child -> {
            child.setSetCode(CustomSetTypeEnum.BUTTONSHOWANDORDER.getCode());
            child.setSetName(CustomSetTypeEnum.BUTTONSHOWANDORDER.getSetName());
        });
        return userBtnDatas;
    }
}
