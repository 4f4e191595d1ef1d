package com.zalmevel.workflow.pathdef.global.services;

import com.zalmevel.workflow.common.constant.pathdef.FuncCompEnum;
import com.zalmevel.workflow.common.entity.component.WeappCompEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;

import java.util.Map;

/**
 *
 *路径设置框架页字段接口
 *
 */
public interface PathFrameService {


    /**
     * 获取流程框架页信息如Tab页配置
     * @param workflowId
     * @return
     */
    public Map<String,Object> getPathFrameInfo(long workflowId);


    /**
     * 获取路径框架节点页内容
     * @param params
     * @return
     */
    public Map<String,Object> getNodeFrameInfo(Map<String, Object> params);

    /**
     * 获取用户的路径相关功能权限
     * @return
     */
    public Map<String,Object> getUserPathPermission();


    /**
     * 流程路径列表页面需要的数据
     * @return
     */
    public Map<String,Object> getPathListFrameInfo(Map<String, Object> params);

    /**
     * 获取当前租户是否打开敏感词扫描
     * @param user
     * @return
     */
    public boolean isOpenSensitiveScan(WeaUser user);

    /**
     * 获取流程功能配置中的组件
     * @param workflowId
     * @return
     */
    public Map<String, Object> getModuleWeappComp(long workflowId);
}
