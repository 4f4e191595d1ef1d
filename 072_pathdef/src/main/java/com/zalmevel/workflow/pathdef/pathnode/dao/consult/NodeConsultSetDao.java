package com.zalmevel.workflow.pathdef.pathnode.dao.consult;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.consult.WfpNodeConsultSetEntity;

import java.util.List;
import java.util.Map;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;

/**
 * @description:标准流程节点-节点操作权限设置服务接口
 */
@Mapper
public interface NodeConsultSetDao {
    /**
     * 新增标准节点-节点操作权限设置
     *
     * @param nodeConsultSetEntity
     * @return
     */
    long addNodeConsultSet(WfpNodeConsultSetEntity nodeConsultSetEntity);

    /**
     * 获取标准节点-节点操作权限设置
     *
     * @param nodeId
     * @param tenantKey
     * @return
     */
    WfpNodeConsultSetEntity getNodeConsultSet(@Param("nodeId") long nodeId, @Param("tenantKey") String tenantKey);

    /**
     * 根据节点ID更新节点操作权限设置
     *
     * @param nodeConsultSetEntity 设置实体类
     * @return
     */
    long updateConsultSet(WfpNodeConsultSetEntity nodeConsultSetEntity);

    /**
     * 删除节点操作权限设置
     *
     * @param nodeId
     * @param tenantKey
     * @return
     */
    long deleteConsultSet(@Param("nodeId") long nodeId, @Param("tenantKey") String tenantKey);

    
    
    /**
     * 将设置同步到满足条件的节点
     *
     * @param nodeConsultSetEntity
     * @param ew
     */
    void syncSet(@Param("nodeConsultSetEntity")WfpNodeConsultSetEntity nodeConsultSetEntity, @Param("ew") QueryWrapper<Map<String, Object>> ew);
    
    /**
     * 获取满足条件且已有设置的节点ID
     *
     * @param ew
     * @return
     */
    List<Long> getHasSetNodeIdList(@Param("ew") QueryWrapper<Map<String, Object>> ew);
}
