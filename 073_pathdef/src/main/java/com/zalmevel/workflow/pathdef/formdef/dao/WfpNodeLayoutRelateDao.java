package com.zalmevel.workflow.pathdef.formdef.dao;

import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.zalmevel.workflow.common.entity.formdef.WfpNodeLayoutRelate;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.nodelayout.WfNodeLayoutDto;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.nodelayout.WfpFormLayoutEntity;
import com.zalmevel.workflow.pathdef.form.entity.LayoutNodeCitationRelate;
import com.zalmevel.workflow.pathdef.form.entity.NodeLayoutEntity;
import com.zalmevel.workflow.pathdef.form.entity.WfpLayoutRelationSearchDto;

import java.time.LocalDateTime;
import java.util.List;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;

@Mapper
public interface WfpNodeLayoutRelateDao {

    /**
     * 插入节点和缩略图关联对象
     *
     * @param wfpNodeLayoutRelate
     */
    int insert(@Param("wfpNodeLayoutRelate") WfpNodeLayoutRelate wfpNodeLayoutRelate);


    /**
     * 删除节点缩略图关联对象 根据id
     *
     * @param id
     * @param delType
     * @param tenantKey
     */
    int deleteById(@Param("id") Long id, @Param("deleteType") Integer delType, @Param("tenantKey") String tenantKey);


    /**
     * 根据流程（流程Id） 删除节点缩略图关联对象
     *
     * @param workflowId
     * @param delType
     * @param tenantKey
     * @return
     */
    int deleteByWorkflowId(@Param("workflowId") Long workflowId, @Param("deleteType") Integer delType, @Param("tenantKey") String tenantKey);


    /**
     * 更新节点缩略图关联对象 根据id
     *
     * @param wfpNodeLayoutRelate
     * @return
     */
    int update(@Param("wfpNodeLayoutRelate") WfpNodeLayoutRelate wfpNodeLayoutRelate);


    /**
     * 批量更新
     *
     * @param valueEntity     更新值
     * @param conditionEntity where子句
     * @return
     */
    int batchUpdateByCondition(@Param("valueEntities") List<WfpNodeLayoutRelate> valueEntity, @Param("conditionEntities") List<WfpNodeLayoutRelate> conditionEntity);


    /**
     * 根据ID查询节点缩略图关联对象
     *
     * @param id
     * @param tenantKey
     * @return
     */
    WfpNodeLayoutRelate queryById(@Param("id") Long id, @Param("tenantKey") String tenantKey);

    /**
     * 根据具体的条件 通过构建的节点关联对象   查询节点缩略图关联对象
     *
     * @param wfpNodeLayoutRelate
     * @return
     */
    WfpNodeLayoutRelate queryNodeLayoutRelate(@Param("wfpNodeLayoutRelate") WfpNodeLayoutRelate wfpNodeLayoutRelate);


    /**
     * 通过构建条件 批量查询节点缩略图关联对象
     *
     * @param wfpNodeLayoutRelate
     */
    List<WfpNodeLayoutRelate> queryNodeLayoutRelateList(@Param("wfpNodeLayoutRelate") WfpNodeLayoutRelate wfpNodeLayoutRelate);


    /***
     * 根据流程ID 查找缩略图对应关系
     * @param workFlowId
     * @param terminal
     * @return
     */
    List<WfpFormLayoutEntity> getNodeLayoutMapping(@Param("workflowId") long workFlowId, @Param("terminal") String terminal, @Param("langId") Integer langId, @Param("tenantKey") String tenantKey);

    /**
     * 批量查询布局的的绑定信息
     *
     * @param searchDto
     * @param tenantKey
     * @param langId
     * @return
     */
    List<NodeLayoutEntity> getNodeRelationByCondition(@Param("condition") WfpLayoutRelationSearchDto searchDto, @Param("tenantKey") String tenantKey, @Param("langId") Integer langId);

    /**
     * 清除指定流程、指定节点、指定终端的引用关系 为空
     *
     * @param layoutEntity
     */
    Long emptyNodeLayout(@Param("condition") WfNodeLayoutDto layoutEntity, @Param("tenantKey") String tenantKey, @Param("updateTime") LocalDateTime localDateTime);

    /**
     * 查询布局被那些流程绑定
     *
     * @param relationIds
     * @param tenantKey
     * @return
     */
    List<NodeLayoutEntity> getLayoutWorkflowMappring(@Param("layoutIds") List<Long> relationIds, @Param("tenantKey") String tenantKey);

    /**
     * 获取引用列表
     *
     * @param page
     * @param layoutId
     * @param tenantKey
     * @return
     */
    Page<LayoutNodeCitationRelate> getCitationRelationships(@Param("page") Page<LayoutNodeCitationRelate> page, @Param("layoutId") Long layoutId, @Param("tenantKey") String tenantKey);


}
