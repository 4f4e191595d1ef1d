/*
 * Declares storage and lookup of the extra settings of free nodes in simple and senior modes. Each
 * method takes a WfcFreeNodeOtherSettingEntity, used either as the save payload or as the lookup
 * key.
 */
package com.zalmevel.workflow.core.services;

import com.zalmevel.workflow.common.entity.core.freeFlow.WfcFreeNodeOtherSettingEntity;

/**
 * 自由节点其他设置服务
 */
public interface WfcFreeNodeOtherSettingService {

    /**
     * 功能描述 : 保存简单模式流程流转操作者编辑类型
     */
    boolean saveFreeNodeSetting(WfcFreeNodeOtherSettingEntity entity);

    /**
     * 功能描述 : 根据节点id获取流程配置
     */
    WfcFreeNodeOtherSettingEntity findFreeNodeSetting(WfcFreeNodeOtherSettingEntity entity);

    /**
     * Looks up the default settings for senior mode, the counterpart of findSimpleDefaultSetting
     * for simple mode.
     */
    WfcFreeNodeOtherSettingEntity findSeniorDefaultSetting(WfcFreeNodeOtherSettingEntity entity);

    /**
     * 保存简单模式下其他节点配置的流转后需按数据更新角色人员
     */
    boolean saveSimpleNoNodeOtherSetting(WfcFreeNodeOtherSettingEntity entity);

    /**
     * @Description: 获取简单模式默认数据配置
     */
    WfcFreeNodeOtherSettingEntity findSimpleDefaultSetting(WfcFreeNodeOtherSettingEntity entity);
}
