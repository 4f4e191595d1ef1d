package com.zalmevel.workflow.list.customset.services;

import com.zalmevel.workflow.common.constant.list.requestlist.RequestListDimensionEnum;
import com.zalmevel.workflow.common.entity.list.customset.CustomSetSaveParamEntity;
import com.zalmevel.workflow.common.entity.list.customset.GetCustomSetParamsEntity;
import com.zalmevel.workflow.common.entity.list.customset.MkDefSetParams;
import com.zalmevel.workflow.common.entity.list.customset.RecoverCustomSetParams;
import com.zalmevel.workflow.common.entity.list.customset.SaveCustomSetParamsEntity;
import com.zalmevel.workflow.common.entity.list.customset.SyncSetParams;
import com.zalmevel.workflow.common.entity.list.requestlist.RequestListDimensionEntity;

import java.util.List;
import java.util.Map;

/**
 * 流程列表相关
 */
public interface RequestCustomSetService {
    /**
     * 保存个人设置
     */
    Boolean saveCustomSet(SaveCustomSetParamsEntity saveCustomSetParamsEntity);


    /**
     * 获取个人设置
     */
    Map<String, Object> getCustomSet(GetCustomSetParamsEntity getCustomSetParamsEntity);

    /**
     * 恢复为系统默认设置
     */
    Map<String, Object> recoverDefSet(RecoverCustomSetParams params);

    /**
     * 把当前我的设置设置为默认设置
     */
    Boolean mkDefSet(MkDefSetParams params);

    /**
     * 将我的设置同步给别人
     */
    Boolean syncCustomSet(SyncSetParams params);

    /**
     * 处理历史数据
     */
    Boolean handleHistoryData();

    /**
     * 获取用户自定义设置 数据拼接
     */
    List<CustomSetSaveParamEntity> getUserCustomSetValueOrgin(GetCustomSetParamsEntity getCustomSetParamsEntity);

    /**
     * 获取移动端tab数据
     *
     * @param dimension 流程维度
     * @return 移动端tab数据
     */
    Map<RequestListDimensionEnum, List<RequestListDimensionEntity>> getTabsForMobile(List<RequestListDimensionEnum> dimension);

}
