package com.zalmevel.workflow.pathdef.pathnode.dao.circulate;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.circulate.WfpNodeCirculateSetEntity;

import java.util.List;
import java.util.Map;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;

/**
 * @description:标准流程节点-传阅设置服务接口
 */
@Mapper
public interface NodeCirculateSetDao {


    /**
     * 新增标准节点-传阅设置
     *
     * @param nodeCirculateSetEntity
     * @return
     */
    long addNodeCirculateSet(WfpNodeCirculateSetEntity nodeCirculateSetEntity);

 

    /**
     * 获取标准节点-传阅设置
     *
     * @param nodeId
     * @param tenantKey
     * @return
     */
    WfpNodeCirculateSetEntity getNodeCirculateSet(@Param("nodeId") long nodeId, @Param("tenantKey") String tenantKey);

    /**
     * 根据节点ID更新传阅配置
     *
     * @param nodeCirculateSetEntity 传阅配置实体类
     * @return
     */
    public long updateCirculateSet(WfpNodeCirculateSetEntity nodeCirculateSetEntity);

    /**
     *  删除节点传阅设置
     * 
     * @param nodeId
     * @param tenantKey
     * @return
     * long
     */
    long deleteCirculateSet(@Param("nodeId") long nodeId, @Param("tenantKey") String tenantKey);
    
    
    
    
    /**
     * 将传阅设置同步到满足条件的节点
     *
     * @param nodeCirculateSetEntity
     * @param ew
     */
    void syncSet(@Param("nodeCirculateSetEntity")WfpNodeCirculateSetEntity nodeCirculateSetEntity, @Param("ew") QueryWrapper<Map<String, Object>> ew);
    
    /**
     * 获取满足条件且已有传阅设置的节点ID
     *
     * @param ew
     * @return
     */
    List<Long> getHasSetNodeIdList(@Param("ew") QueryWrapper<Map<String, Object>> ew);
    

}
