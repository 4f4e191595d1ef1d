package com.zalmevel.workflow.pathdef.form.dao;

import com.zalmevel.workflow.common.entity.pathdef.pathnode.nodeformrelate.WfpNodeFormRelateEntity;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;

/**
 * 自由节点（按请求）表单布局关系，持久层接口；与 NodeFormRelateDao 相同，另按请求id区分
 */
@Mapper
public interface FreeNodeFormRelateDao {

    /**
     * 修改自由节点表单关系
     */
    Integer updateNodeFormRelate(@Param("wfpNodeFormRelateEntity") WfpNodeFormRelateEntity wfpNodeFormRelateEntity);

    /**
     * 新增自由节点表单关系
     */
    Integer insertNodeFormRelate(@Param("wfpNodeFormRelateEntity") WfpNodeFormRelateEntity wfpNodeFormRelateEntity);

    /**
     * 根据节点、流程、关联表单与请求查询自由节点表单关系
     */
    WfpNodeFormRelateEntity selectNodeFormRelateEntityByNodeIdWfIdRelId(@Param("nodeId") long nodeId,
                                                                        @Param("workflowId") long workflowId,
                                                                        @Param("relateFormId") long relateFormId,
                                                                        @Param("requestId") long requestId,
                                                                        @Param("tenantKey") String tenantKey);

    /**
     * 根据流程、节点与请求查询自由节点表单关系
     */
    WfpNodeFormRelateEntity getNodeFormRelateByNodeIdAndWfId(@Param("workflowId") long workflowId,
                                                             @Param("nodeId") long nodeId,
                                                             @Param("requestId") long requestId,
                                                             @Param("tenantKey") String tenantKey);
}
