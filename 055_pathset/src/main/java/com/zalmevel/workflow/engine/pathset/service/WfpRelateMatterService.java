package com.zalmevel.workflow.engine.pathset.service;

import com.zalmevel.common.component.form.WeaForm;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.applyset.relatematter.WfpRelateMatterSetEntity;

import java.util.Map;

/**
 * 相关事项设置
 *
 */
public interface WfpRelateMatterService {

    /**
     * 得到相关事项配置弹窗
     *
     * @return 得到相关事项设置弹窗
     */
    WeaForm getRelateMatterSetForm(boolean isApplySet, long workflowId, WeaUser user);

    /**
     * 获取发起流程相关事项设置
     * @param user
     * @return 返回发起流程相关事项设置配置信息
     */
    WfpRelateMatterSetEntity getApplyRelateMatterSetInfo(WeaUser user);

    /**
     * 获取单个流程/路径相关事项设置
     * @param pathId
     * @param isApplySet
     * @param user
     * @return 返回单个流程/路径相关事项设置信息
     */
    WfpRelateMatterSetEntity getPathRelateMatterSetInfo(long pathId, boolean isApplySet, WeaUser user);

    /**
     * 保存相关事项配置
     *
     * @return map
     */
    Map<String, Object> saveRelateMatterSet(WfpRelateMatterSetEntity wfpRelateMatterSetEntity, WeaUser user);

}
