/*
 * Loads the list tab show-and-order setting rows for one user, page and dimension. It uses the
 * same two-step fallback as the button setting command, but the queries go to
 * RequestListDimensionDao.getTabSetDataByUserId. It tries the user's own rows first, then the
 * default user's rows from CustomSetUtil.generateDefUser, and finally the original setting from
 * getOrginCustomSet. Rows from the first two sources are stamped with the TABSHOWANDORDER code and
 * name.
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
import com.zalmevel.workflow.list.customset.dao.RequestListDimensionDao;
import com.zalmevel.workflow.list.customset.util.CustomSetUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Optional;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.util.CollectionUtils;

public class GetTabSetCmd extends AbstractCommand<List<CustomSetSaveParamEntity>> {
    private String pageUid;
    private String dimension;
    @Autowired
    RequestListDimensionDao dimensionDao;
    public GetTabSetCmd(GetCustomSetParamsEntity paramsEntity, WeaUser user) {
        // Dimension, page uid and user are fixed at construction; along with the current module
        // they form the lookup key for both queries.
        this.dimension = DataTransUtil.null2String(paramsEntity.getDimension());
        this.pageUid = DataTransUtil.null2String(paramsEntity.getPageUid());
        this.user = user;
    }

    @Override
    public List<CustomSetSaveParamEntity> execute(CommandContext commandContext) {
        // The module from ModuleUtil.getModule() is part of the key, so tab settings are looked up
        // per module.
        List<CustomSetSaveParamEntity> userTabDatas = dimensionDao.getTabSetDataByUserId(user, dimension, pageUid, ModuleUtil.getModule());
        //如果用户未自定义列表页签,使用默认用户的列表页签设置
        if (CollectionUtils.isEmpty(userTabDatas)) {
            List<CustomSetSaveParamEntity> defTabDatas = dimensionDao.getTabSetDataByUserId(CustomSetUtil.generateDefUser(user), dimension, pageUid, ModuleUtil.getModule());
            // Null and empty are handled the same here, as in the first check.
            if (CollectionUtils.isEmpty(defTabDatas)) {         //列表页签也未进行自定义设置
                // 返回原始的列表页签设置
                return CustomSetUtil.getOrginCustomSet(user, Collections.singletonList(CustomSetTypeEnum.TABSHOWANDORDER), pageUid, dimension);
            } else {    //继承默认用户设置
                // The inherited rows are added to the result in memory only; no copy is saved for
                // the user.
                userTabDatas = Optional.ofNullable(userTabDatas).orElse(new ArrayList<>());
                userTabDatas.addAll(defTabDatas);
            }
        }
        // Any setCode or setName from the DAO is replaced, so callers can tell these rows are the
        // tab setting type.
        userTabDatas.forEach(child -> {
            child.setSetCode(CustomSetTypeEnum.TABSHOWANDORDER.getCode());
            child.setSetName(CustomSetTypeEnum.TABSHOWANDORDER.getSetName());
        });
        return userTabDatas;
    }
}
