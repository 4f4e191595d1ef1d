package com.zalmevel.workflow.pathdef.pathnode.dao.publicflow;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.core.toolkit.Constants;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.base.WfpNodeBaseEntity;

import java.time.LocalDateTime;
import java.util.List;
import java.util.Map;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;

/**
 * 公共流程节点dao
 */
@Mapper
public interface PublicFlowNodeDao {

    /**
     * 根据ID查询公共流程节点
     * @param id
     * @return
     */
	WfpNodeBaseEntity selectById(@Param("id") long id, @Param("tenantKey") String tenantKey);

    /**
     * 根据id集合查询公共流程节点
     * @param ids 节点ID集合
     * @param tenantKey
     * @return 公共流程节点集合
     */
	List<WfpNodeBaseEntity> selectByIds(@Param("ids") List<Long> ids, @Param("tenantKey") String tenantKey);

    /**
     * 查询公共流程节点列表(自定义sql)
     * @param page
     * @param ew
     * @return 查询结果集
     */
	List<WfpNodeBaseEntity> selectNodesWithMulti(Page<WfpNodeBaseEntity> page, @Param(Constants.WRAPPER) QueryWrapper<WfpNodeBaseEntity> ew,
                                                 @Param("langId") int langId, @Param("tenantKey") String tenantKey);

    /**
     * 按条件查询公共流程节点
     * @param page 分页 
     * @param wrapper 查询条件
     * @return
     */
	List<WfpNodeBaseEntity> selectByCondition(Page<WfpNodeBaseEntity> page, @Param(Constants.WRAPPER) QueryWrapper<WfpNodeBaseEntity> wrapper);

    /**
     * 按条件查询节点id列表
     * @param page
     * @param wrapper
     * @return
     */
    List<Long> selectIdsByCondition(Page<Long> page, @Param(Constants.WRAPPER) QueryWrapper<Long> wrapper);

    /**
     * 由segmentId查询节点id(去重)
     * @param wrapper
     * @return
     */
    List<Long> selectPublicIdByCondition(@Param(Constants.WRAPPER) QueryWrapper<Long> wrapper);

    /**
     * 批量删除公共节点
     * @param deleteIds 需要删除数据ID列表
     * @param tenantKey
     * @param updateTime
     * @return 删除操作结果
     */
    boolean batchDeleteById(@Param("deleteIds") List<Long> deleteIds, @Param("tenantKey") String tenantKey, @Param("updateTime") LocalDateTime updateTime);

    /**
     * 更新节点信息
     * @param entity 更新节点实体
     * @return 更新结果
     */
    boolean updateById(WfpNodeBaseEntity entity);
    /**
     * 由条件查询segmentId,能在给定条件下查得到数据则表示可以删除或覆盖
     */
    List<Long> selectSegmentIdByCondition(@Param(Constants.WRAPPER) QueryWrapper<Long> ew);
    /**
     * 公共节点引用删除
     * @return 删除结果
     */
    long deletePublicNodeRef(@Param("publicNodeId") long publicNodeId, @Param("workflowId") long workflowId, @Param("id") long id, @Param("updateTime") LocalDateTime updateTime, @Param("tenantKey") String tenantKey);

    /**
     * 公共子流程引用删除
     * @param segmentId
     * @param workflowId
     * @param nodeIds
     * @param tenantKey
     * @return
     */
    long deletePublicSegmentRef(@Param("segmentId") long segmentId, @Param("workflowId") long workflowId, @Param("nodeIds") List<Long> nodeIds, @Param("updateTime") LocalDateTime updateTime, @Param("tenantKey") String tenantKey);


    /**
     * Paged lookup of node references. The rows come back as column-keyed maps, not entities, so
     * renaming or re-aliasing a column in the SQL changes the keys every caller reads. The Page is
     * the first argument so MyBatis-Plus can page the query and fill the page's totals. The
     * wrapper is bound under Constants.WRAPPER, so the SQL sees its conditions by that name.
     */
    List<Map<String, Object>> selectNodeRef(Page<Map<String, Object>> page, @Param(Constants.WRAPPER) QueryWrapper<Map<String, Object>> ew);

    /**
     * Segment-reference counterpart of selectNodeRef, with the same paging and map-row rules. Only
     * the wrapper is bound here, with no separate tenantKey, so any tenant condition has to travel
     * inside it.
     */
    List<Map<String, Object>> selectSegmentRef(Page<Map<String, Object>> page, @Param(Constants.WRAPPER) QueryWrapper<Map<String, Object>> ew);
    /**
     * 由nodeRefId查询segmentRefList
     * @param wrapper wrapper
     * @return 子流程引用List
     */
    List<Map<String, Object>> selectSegmentRefByRefIds(@Param(Constants.WRAPPER) QueryWrapper<Map<String, Object>> wrapper);

    /**
     * 由segmentId查询当前子流程中的最大orderId
     * @param segmentId segmentId
     * @return maxOrderId
     */
    Float getMaxOrderIdBySegmentId(@Param("workflowId") long workflowId, @Param("segmentId") long segmentId, @Param("tenantKey") String tenantKey);

    /**
     * 查询当前工作流下所有被应用过的公共子流程ID
     * @param wrapper 查询条件
     * @return segmentIds
     */
    List<Map<String, Object>> selectAllSegmentIds(@Param(Constants.WRAPPER) QueryWrapper<Map<String, Object>> wrapper);

    /**
     * 判断公共节点是否已被引用
     * @param publicNodeId 公共节点id
     * @param tenantKey
     * @return
     */
    int publicNodeHasRef(@Param("publicNodeId") long publicNodeId, @Param("tenantKey") String tenantKey);

    /**
     * 删除数据的恢复
     * @param nodeId
     * @param tenantKey
     */
    boolean restore(@Param("nodeId") long nodeId, @Param("tenantKey") String tenantKey);

    /**
     * 查询公共流程节点引用大类中存在分域id节点的公共流程信息
     * @param page 分页
     * @param wrapper 查询条件
     * @return
     */
    List<Map<String, Object>> selectPublicInfo(Page<Map<String, Object>> page, @Param(Constants.WRAPPER) QueryWrapper<Map<String, Object>> wrapper);


    /**
     * 根据公共子流程节点ID查询工作流ID
     * @param wrapper 查询条件
     * @return 工作流ID集合
     */
    List<Long> selectWfIdsByPublicNodeId(@Param(Constants.WRAPPER) QueryWrapper<Long> wrapper);

    /**
     * The workflow id ("workflowid") and public node id ("public_nodeid") of each workflow node
     * that references one of the public nodes in the wrapper's condition.
     */
    List<Map<String, Object>> selectWfIdMapByPublicNodeId(@Param(Constants.WRAPPER) QueryWrapper<Long> wrapper);

    /**
     * 节点名称同步
     * @param entity 查询条件
     * @return 操作结果
     */
    boolean syncPublicNodeName(WfpNodeBaseEntity entity);
    boolean syncAuthRespNode(WfpNodeBaseEntity entity);

    /**
     * 根据指定条件查询该节点在父节点子流程下是否存在同名节点
     * @param segmentId
     * @param nodeId
     * @param nodeName
     * @param tenantKey
     * @return
     */
    int countBySegmentIdAndName(@Param("segmentId") long segmentId, @Param("nodeId") long nodeId, @Param("nodeName") String nodeName, @Param("tenantKey") String tenantKey);

    /**
     * 根据公共节点id或者子流程节点id分页查询
     * @param page 分页
     * @param wrapper 查询条件
     * @return
     */
    List<WfpNodeBaseEntity> selectByPublicOrSegmentNodeId(Page<WfpNodeBaseEntity> page, @Param(Constants.WRAPPER) QueryWrapper<WfpNodeBaseEntity> wrapper);

    /**
     * Returns every matching id in one list, with no paging. Only the wrapper is bound, so all
     * filters, tenant included, come from the caller's wrapper.
     */
    List<Long> getWfIdCreateByAuthResp(@Param(Constants.WRAPPER) QueryWrapper<Long> wrapper);

}
