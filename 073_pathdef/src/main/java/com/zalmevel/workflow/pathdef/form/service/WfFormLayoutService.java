/*
 * Declares the node-layout operations for a workflow. They build the bound-node table and its
 * paged rows, provide the search, quote and save-and-sync forms, quote or clear a node's layout,
 * and look up which workflows or nodes cite a layout. Every method takes the acting WeaUser as its
 * last parameter.
 */
package com.zalmevel.workflow.pathdef.form.service;

import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.zalmevel.common.component.form.WeaForm;
import com.zalmevel.workflow.common.entity.edittable.EditTableEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.nodelayout.WfNodeLayoutDto;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.nodelayout.WfpFormLayoutEntity;
import com.zalmevel.workflow.pathdef.form.entity.LayoutNodeCitationRelate;
import com.zalmevel.workflow.pathdef.form.entity.WfpLayoutRelationSearchDto;

import java.util.List;
import java.util.Map;
import java.util.Set;

public interface WfFormLayoutService{

    /**
     * 查询绑定节点页面初始化
     */
    EditTableEntity<WfNodeLayoutDto> getWfFormLayoutTable(WfNodeLayoutDto dto, WeaUser beforeUser);

    /**
     * The same DTO type serves as the query filter and as each row of the returned MyBatis-Plus
     * page.
     */
    Page<WfNodeLayoutDto> getNodeLayoutData(WfNodeLayoutDto wfNodeLayoutDto, WeaUser beforeUser);

    /**
     * Builds the advanced-search form for one workflow, identified by its id.
     */
    WeaForm getNodeLayoutAdvanceConditionForm(Long workflowId, WeaUser beforeUser);
    /**
     * 引用节点-查询可引用的节点布局
     */
    WeaForm getQuoteNodeForm(WfNodeLayoutDto wfNodeLayoutDto, WeaUser beforeUser);

    /**
     * Applies a quote chosen from the form built by getQuoteNodeForm and returns a success flag.
     */
    Boolean updateQuoteNode(WfNodeLayoutDto wfNodeLayoutDto, WeaUser beforeUser);

    /**
     * Clears a node's layout binding, with the target described by the DTO.
     */
    Boolean emptyNodeLayout(WfNodeLayoutDto wfNodeLayoutDto, WeaUser beforeUser);

    /**
     * @description: 布局关联流程信息
     * @param layoutIds
     * @return: Map<Long, Set<Long>> 布局为key 其关联流程信息为value，布局id为负数、流程图片类型、参数配置也是value
     */
    Map<Long, Set<Long>> getLayoutWorkflowMapping(List<Long> layoutIds, WeaUser user);

    /**
     * @description: 穿梭框 > 共享的模版 弹出引用关系 ，参数简单分页查询
     * @param layoutId
     * @param pageSize
     * @param pageNumber
     * @return: com.baomidou.mybatisplus.extension.plugins.pagination.Page<com.zalmevel.workflow.pathdef.form.entity.LayoutNodeCitationRelate>
     */
    Page<LayoutNodeCitationRelate> getCitationRelationships(Long layoutId, Integer pageSize, Integer pageNumber, WeaUser user);

    /**
     * Returns the relations as a plain list, unlike getCitationRelationships, which returns a
     * paged result.
     */
    List<WfpFormLayoutEntity> getNodeLayoutRelationships(WfpLayoutRelationSearchDto wfpLayoutRelationSearchDto, WeaUser beforeUser);

    /**
     * The final modifier on tenant only stops the implementation from reassigning it and means
     * nothing to callers.
     */
    WeaForm getRelationSearchCondition(final long tenant ,long layoutId, WeaUser loginUser);

    WeaForm getSaveAndSyncForm(Long layoutId, Long layoutType, WeaUser user);
}
