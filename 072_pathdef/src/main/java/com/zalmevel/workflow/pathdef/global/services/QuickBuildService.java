package com.zalmevel.workflow.pathdef.global.services;

import com.zalmevel.workflow.engine.version.entity.NewVersionEntity;

import java.util.List;
import java.util.Map;

/**
 * Version operations on a workflow path. The read methods take the user as a long id, while the
 * save methods read everything from the params map.
 */
public interface QuickBuildService {



    /**
     * 另存为版本
     * @param params 传参
     * @return 返回版本实体
     */
    public NewVersionEntity saveAsVersion(Map<String,Object> params);

    /**
     * 点击版本列表中的版本显示弹框信息
     * @param workflowId
     * @return
     */
    public Map<String,Object> getVersionInfo(long workflowId,long user);


    /**
     * 保存版本属性信息
     * @param params
     * @return
     */
    public Boolean saveVersionInfo(Map<String,Object> params);


    /**
     * 获取所有版本信息
     * @param workflowId
     * @param user
     * @return
     */
    public List<Map<String,Object>> getAllVersionInfo(long workflowId,long user);


    /**
     * 获取工作流下的最大版本
     * @param workflowId
     * @param versionType
     * @param userId
     * @return
     */
    public Integer getMaxVersionByWfId(long workflowId,Integer versionType,long userId);

}
