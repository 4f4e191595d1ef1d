package com.zalmevel.workflow.pathdef.pathnode.services;

import com.zalmevel.common.base.entity.result.WeaResult;
import com.zalmevel.common.component.form.WeaForm;
import com.zalmevel.common.component.search.WeaSearchCondition;
import com.zalmevel.common.component.table.WeaTable;
import com.zalmevel.workflow.pathdef.pathnode.dto.publicflow.WfpPublicNodeDTO;
import com.zalmevel.workflow.pathdef.pathnode.dto.publicflow.WfpPublicSegmentDTO;

import java.util.Map;

/**
 * 公共流程处理接口类
 */
public interface PublicFlowService {

    /**
     * 获取添加的前端数据
     * @return WeaForm
     */
    WeaForm getNodeAddForm();

    /**
     * 保存添加的公共节点
     * @param nodeDTO
     * @return Map<String, Object>
     */
    Map<String,Object> saveNodeAddForm(WfpPublicNodeDTO nodeDTO);

    /**
     * 保存编辑后的公共节点
     * @param nodeDTO
     * @return WeaResult<Map<String, Object>>
     */
    WeaResult<Map<String, Object>> saveNodeEditForm(WfpPublicNodeDTO nodeDTO);

    /**
     * 获取节点的下部列表
     * @param params
     * @return WeaTable<Map<String, Object>>
     */
    WeaTable<Map<String, Object>> getNodeList(Map<String, Object> params);

    /**
     * 获取节点另存为的表单
     * @param nodeId
     * @return WeaForm
     */
    WeaForm  getNodeCopyAsForm(long nodeId);

    /**
     * 保存节点并生成一条新建的数据
     * @param nodeDTO
     * @return Map<String, Object>
     */
    Map<String, Object> saveCopyAsNode(WfpPublicNodeDTO nodeDTO);

    /**
     * 获取引用
     * @param params
     * @return WeaTable<Map<String, Object>>
     */
    WeaTable<Map<String, Object>> getReferences(Map<String, Object> params);

    /**
     * 获取公共片段是否有引用
     * @param publicId
     * @return Boolean
     */
    Boolean segmentHasRef(long publicId);

    /**
     * 获取公共节点是否有引用
     * @param publicId
     * @return Boolean
     */
    Boolean publicNodeHasRef(long publicId);

    /**
     * 删除公共节点的引用
     * @param publicId
     * @param refId
     * @param type
     * @return Map<String, Object>
     */
    Map<String, Object> deleteNodeRef(long publicId, long refId ,long type);

    /**
     * 删除公共片段的引用
     * @param publicId
     * @param refId
     * @return Map<String, Object>
     */
    Map<String, Object> deleteSegmentRef(long publicId, long refId);


    /**
     * 获取新建的公共片段
     * @return WeaForm
     */
    WeaForm getSegmentAddForm();

    /**
     * 保存新建的公共片段
     * @param segmentDTO
     * @return Map<String, Object>
     */
    Map<String, Object> saveSegmentAddForm(WfpPublicSegmentDTO segmentDTO);

    /**
     * 返回编辑公共片段的表单数据
     * @param publicSegmentId
     * @return WeaForm
     */
    WeaForm getSegmentEditForm(long publicSegmentId);

    /**
     * 保存编辑后的公共片段
     * @param segmentDTO
     * @return Boolean
     */
    Boolean saveSegmentEditForm(WfpPublicSegmentDTO segmentDTO);

    /**
     * 查询公共片段列表
     * @param params
     * @return WeaTable<Map<String, Object>>
     */
    WeaTable<Map<String, Object>> getSegmentList(Map<String, Object> params);

    /**
     * 启用或禁用公共流程模板
     * @param publicId
     * @param enable
     * @return Map<String, Object>
     */
    Map<String, Object> enable(long publicId, boolean enable);

    /**
     * 批量删除节点/片段的列表
     * @param params
     * @return WeaTable<Map<String, Object>>
     */
    WeaTable<Map<String, Object>> getBatchDeleteList(Map<String, Object> params);

    /**
     * 批量删除的搜索条件
     * @param type
     * @return WeaSearchCondition
     */
    WeaSearchCondition getBatchDeleteSearch(int type);

    /**
     *  删除节点
     * @param publicId
     * @return Map<String, Object>
     */
    Map<String, Object> deleteNode(long publicId);

    /**
     * 批量删除节点
     * @param params
     * @return Map<String, Object>
     */
    Map<String,Object> batchDeleteNode(Map<String, Object> params);

    /**
     * 删除公共片段
     * @param publicSegmentId
     * @return Map<String, Object>
     */
    Map<String, Object> deleteSegment(long publicSegmentId);

    /**
     * 批量删除公共片段
     * @param params 前端参数
     * @return Map<String, Object>
     */
    Map<String,Object> batchDeleteSegment(Map<String, Object> params);

    /**
     * 删除版本
     * @param versionId
     * @return Map<String, Object>
     */
    Map<String, Object> deleteVersion(long versionId);

    /**
     * 公共片段复制功能
     * @param publicSegmentId
     * @return WeaForm
     */
    WeaForm getSegmentCopyAsForm(long publicSegmentId);
    /**
     * 获取当前公共片段的最新版本，保存到表里，并给新的版本赋值
     * @param segmentDTO
     * @return Map<String, Object>
     */
    Map<String, Object> saveCopyAsSegment(WfpPublicSegmentDTO segmentDTO);

    /**
     * 生成新版本
     * @param segmentDTO
     * @return Map<String, Object>
     */
    Map<String, Object> saveAsVersion(WfpPublicSegmentDTO segmentDTO);

    /**
     * 获取版本比较的数据
     * @param versionId
     * @return Map<String, Object>
     */
    Map<String, Object> getSegmentFrameInfo(long versionId);

    /**
     * 获取更多按钮
     * @param id
     * @return Map<String, Object>
     */
    Map<String , Object> getMoreBtns(long id);

    /**
     * 列表-更多按钮
     * @param refId
     * @return WeaTable<Map<String, Object>>
     */
    WeaTable<Map<String,Object>> getPublicInfoList(long refId);

    /**
     * 删除
     * @param id
     * @param refId
     * @param type
     * @return Map<String, Object>
     */
    Map<String,Object> deletePublicInfo(long id, long refId, int type);

    /**
     * 使用最新版本逻辑检查
     *
     * @param refId
     * @param versionId
     */
    Map<String, Object> useLatestSegmentCheck(long refId, long versionId);

    /**
     * 使用最新版本
     *
     * @param refId
     * @param versionId
     * @param type
     * @param isLocked
     */
    Map<String, Object> useLatestSegment(long refId, long versionId, int type, long isLocked);

    /**
     * 获取流程的编号和名称
     * @param refId 流程id
     * @return Map<String, Object>
     */
    Map<String,Object> workflowRefInfo(long refId);

    /**
     * Returns an untyped map, as workflowRefInfo does. The signature fixes no keys, so callers and
     * the implementation must agree on them. refId is a primitive long, so a missing id cannot
     * arrive as null and has to be encoded as some value both sides recognise.
     */
    Map<String,Object> segmentRefInfo(long refId);

    /**
     * Takes a primitive long refId like segmentRefInfo, yet it is a separate method returning a
     * separate map. Code reading one result must not assume the keys of the other. The interface
     * says nothing about what a refId that matches nothing yields, so callers should not assume
     * any key is present.
     */
    Map<String, Object> getSegmentInfo(long refId);

    /**
     * Takes no parameters, so any per-user or per-tenant difference in the result can only come
     * from state the implementation reads itself, not from the caller. The result is a plain map
     * rather than a WeaResult, so failures cannot be reported through a result wrapper.
     */
    Map<String, Object> getTabList();

}
