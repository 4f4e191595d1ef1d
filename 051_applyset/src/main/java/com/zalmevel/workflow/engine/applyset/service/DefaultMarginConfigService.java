package com.zalmevel.workflow.engine.applyset.service;

import com.zalmevel.workflow.common.entity.pathdef.applyset.defaultmargin.WfpDefaultMarginConfigEntity;

import java.util.Map;

/**
 * 默认留言配置
 */
public interface DefaultMarginConfigService {


    /**
     * 获取默认留言配置内容
     * @return
     */
    public Map<String,Object> getDefaultMarginConfig();

    /**
     * 获取默认留言配置信息
     * @return
     */
    public WfpDefaultMarginConfigEntity getDefaultMarginConfigData();

    /**
     * 保存默认留言配置
     * @param defaultMarginConfigEntity
     * @return
     */
    public boolean saveDefaultMarginConfig(WfpDefaultMarginConfigEntity defaultMarginConfigEntity);

}
