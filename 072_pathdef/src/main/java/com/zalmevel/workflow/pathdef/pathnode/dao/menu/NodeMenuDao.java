/*
 * Declares the MyBatis mapper for node menu rows; each method runs the mapped statement of the
 * same name, and each @Param name is the placeholder that statement reads. Every method keyed by
 * ids also takes a tenantKey, so reads and writes must pass the same tenant to reach the same
 * rows. The methods that take an entity, a list or a wrapper take no separate tenantKey. The
 * QueryWrapper methods named ew take their whole filter from the caller. The etMenuType/menuType
 * pair and the flowNodes list pick menus by type for one node or for a set of nodes.
 */
package com.zalmevel.workflow.pathdef.pathnode.dao.menu;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.flowcontrol.WfpNodeFlowControlEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.menu.WfpNodeMenuEntity;
import com.zalmevel.workflow.pathdef.pathnode.entity.NodeMenuForListEntity;

import java.time.LocalDateTime;
import java.util.List;
import java.util.Map;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;
import org.springframework.stereotype.Component;

@Component
@Mapper
public interface NodeMenuDao {

    /**
     * 新增节点菜单
     * 
     * @param nodeMenuEntity
     * @return
     */
    long addNodeMenuInfo(WfpNodeMenuEntity nodeMenuEntity);

    /**
     * Inserts the whole list in one statement bound as nodeMenuList. MyBatis turns the
     * affected-row count into true when it is above zero.
     */
    boolean batchAddNodeMenuInfo(@Param("nodeMenuList") List<WfpNodeMenuEntity> nodeMenuList);

    /**
     * 获取节点菜单信息
     * 
     * @param nodeId
     *            节点id
     * @return
     */
    List<WfpNodeMenuEntity> getNodeMenuInfo(@Param("workflowId") long workflowId, @Param("nodeId") long nodeId, @Param("tenantKey") String tenantKey);

    /**
     * 更新节点菜单
     * 
     * @param nodeMenuEntity
     * @return
     */
    long updateNodeMenuInfo(WfpNodeMenuEntity nodeMenuEntity);

    /**
     * 更新默认签字意见
     * 
     * @return
     */
    long updateNodeMenuDefaultSign(WfpNodeMenuEntity nodeMenuEntity);

    /**
     * 更新驳回菜单
     * 
     * @return
     */
    long updateRejectMenuInfo(WfpNodeMenuEntity nodeMenuEntity);

    /**
     * Updates the default sign and feedback control of one menu type on one node. The caller
     * supplies updateTime, so it chooses the timestamp the statement binds. feedbackControl is
     * boxed, so null can be passed.
     */
    long updateMenuInfoByMenuTypeAndNodeId(@Param("nodeId") long nodeId, @Param("menuType") String menuType, @Param("defaultSign") String defaultSign,
            @Param("feedbackControl") Integer feedbackControl, @Param("tenantKey") String tenantKey, @Param("updateTime") LocalDateTime updateTime);

    /**
     * Binds the same two fields as updateMenuInfoByMenuTypeAndNodeId, but the rows come from the
     * MyBatis-Plus wrapper ew instead of a node and type. Whatever the wrapper holds, tenant
     * conditions included, is the only limit on which rows are changed.
     */
    long syncDefaultSignAndFeedBack(@Param("defaultSign") String defaultSign, @Param("feedbackControl") Integer feedbackControl, @Param("updateTime") LocalDateTime updateTime,
            @Param("ew") QueryWrapper<Map<String, Object>> ew);

    /**
     * 删除节点菜单
     * 
     * @param nodeId
     *            节点id
     * @param id
     *            菜单id
     * @return
     */
    boolean deleteNodeMenuInfo(@Param("nodeId") long nodeId, @Param("id") long id, @Param("tenantKey") String tenantKey);

    /**
     * Takes only the node and tenant, while deleteNodeMenuInfo also narrows by menu id.
     */
    boolean deleteNodeMenuByNodeId(@Param("nodeId") long nodeId, @Param("tenantKey") String tenantKey);

    /**
     * Deletes the rows matched by the conditions built into ew, so the caller decides the scope,
     * tenant included.
     */
    boolean deleteMenuByCondition(@Param("ew") QueryWrapper<Map<String, Object>> ew);

    /**
     * 批量删除节点菜单
     * 
     * @param menuids
     *            节点菜单组
     * @return
     */
    boolean batchDeleteNodeMenu(@Param("menuids") List<Long> menuids, @Param("tenantKey") String tenantKey);

    /**
     * 通过id获取节点菜单信息
     * 
     * @param id
     *            菜单id
     * @return
     */
    WfpNodeMenuEntity getNodeMenuInfoById(@Param("id") long id, @Param("tenantKey") String tenantKey);

    /**
     * 通过节点id获取菜单id组
     * 
     * @param nodeId
     *            节点id
     * @return
     */
    List<Long> getMenuIdByNodeId(@Param("nodeId") long nodeId, @Param("tenantKey") String tenantKey);

    /**
     * Returns menu ids rather than full rows. The two methods below take the same type pair and
     * tenant but replace the single node with the flowNodes list.
     */
    List<Long> getMenuIdByWfIdAndMenuType(@Param("workflowId") long workflowId, @Param("nodeId") long nodeId, @Param("etMenuType") String etMenuType,
            @Param("menuType") String menuType, @Param("tenantKey") String tenantKey);

    /**
     * Same type and tenant filter as getMenuIdByWfIdAndMenuType, applied within the workflow to
     * the nodes listed in flowNodes.
     */
    List<Long> getMenuIdByInNodeId(@Param("workflowId") long workflowId, @Param("flowNodes") List<Long> flowNodes, @Param("etMenuType") String etMenuType,
            @Param("menuType") String menuType, @Param("tenantKey") String tenantKey);

    /**
     * Takes exactly the arguments of getMenuIdByInNodeId, for nodes outside flowNodes.
     */
    List<Long> getMenuIdByNotInNodeId(@Param("workflowId") long workflowId, @Param("flowNodes") List<Long> flowNodes, @Param("etMenuType") String etMenuType,
            @Param("menuType") String menuType, @Param("tenantKey") String tenantKey);

    /**
     * 批量新增节点菜单信息数据
     * 
     * @param nodeMenuList
     * @return
     */
    boolean addNodeMenuInfoForSave(@Param("nodeMenuList") List<NodeMenuForListEntity> nodeMenuList);

    /**
     * 批量更新节点菜单信息数据
     * 
     * @param nodeMenuList
     * @return
     */
    boolean updateNodeMenuInfoForSave(List<NodeMenuForListEntity> nodeMenuList);

    /**
     * 批量更新节点数据（移动端保存使用）
     * 
     * @param nodeMenuList
     * @return
     */
    boolean updateNodeMenuInfoForMobileSave(List<NodeMenuForListEntity> nodeMenuList);

    /**
     * Writes menuEntity to the menus matched by workflow, node, tenant and the type pair. The
     * entity is bound as menuEntity, so the statement reads its properties as menuEntity.field.
     */
    boolean updateNodeMenuInfoByWorkflowId(@Param("workflowId") long workflowId, @Param("nodeId") long nodeId,
            @Param("menuEntity") WfpNodeMenuEntity wfpNodeMenuEntity, @Param("tenantKey") String tenantKey, @Param("etMenuType") String etMenuType, @Param("menuType") String menuType);

    /**
     * List form of updateNodeMenuInfoByWorkflowId with the same names and order, so one menuEntity
     * can be applied to every node in flowNodes.
     */
    boolean updateNodeMenuInfoInNodeIds(@Param("workflowId") long workflowId, @Param("flowNodes") List<Long> flowNodes,
            @Param("menuEntity") WfpNodeMenuEntity menuEntity, @Param("tenantKey") String tenantKey, @Param("etMenuType") String etMenuType, @Param("menuType") String menuType);

    /**
     * Takes the same arguments as updateNodeMenuInfoInNodeIds. getMenuIdByNotInNodeId takes the
     * matching filter values, so a caller can fetch ids with the same inputs.
     */
    boolean updateNodeMenuInfoNotInNodeIds(@Param("workflowId") long workflowId, @Param("flowNodes") List<Long> flowNodes,
            @Param("menuEntity") WfpNodeMenuEntity menuEntity, @Param("tenantKey") String tenantKey, @Param("etMenuType") String etMenuType, @Param("menuType") String menuType);

    /**
     * 通过id获取驳回信息
     * 
     * @param nodeId
     * @return
     */
    WfpNodeMenuEntity getNodeMenuInfoForRejectSet(@Param("nodeId") long nodeId, @Param("tenantKey") String tenantKey);

    /**
     * 获取条数
     * 
     * @param nodeId
     * @return
     */
    int getCountsByNodeIdAndMenuType(@Param("nodeId") long nodeId, @Param("menuType") String menuType, @Param("tenantKey") String tenantKey);

    /**
     * 通过节点id和菜单类型获取菜单信息
     * 
     * @param nodeId
     * @return
     */
    WfpNodeMenuEntity getNodeMenuInfoByNodeIdAndMenuType(@Param("nodeId") long nodeId, @Param("menuType") String menuType, @Param("tenantKey") String tenantKey);

    /**
     * List form of getNodeMenuInfoByNodeIdAndMenuType: one menu type, many nodes, so the result is
     * a list instead of one entity.
     */
    List<WfpNodeMenuEntity> getNodeMenuInfoByNodeIdListAndMenuType(@Param("nodeIds") List<Long> nodeIds, @Param("menuType") String menuType, @Param("tenantKey") String tenantKey);

    /**
     * The return is a primitive int, so the statement must yield a value. MyBatis raises an error
     * instead of returning 0 when the result is null.
     */
    int getMaxOrderId(@Param("nodeId") long nodeId, @Param("tenantKey") String tenantKey);

    /**
     * 通过节点id组获取节点菜单信息
     * 
     * @param nodeIds
     *            节点id组
     * @return
     */
    List<WfpNodeMenuEntity> getNodeMenuInfoByNodeIdList(@Param("workflowId") long workflowId, @Param("nodeIds") List<Long> nodeIds, @Param("tenantKey") String tenantKey,
            @Param("langId") int langId);

    /**
     * Takes the same workflow, node list, tenant and langId arguments as
     * getNodeMenuInfoByNodeIdList and returns the same entity type.
     */
    List<WfpNodeMenuEntity> getNodeMenuFeedBackCusTitle(@Param("workflowId") long workflowId, @Param("nodeIds") List<Long> nodeIds, @Param("tenantKey") String tenantKey, @Param("langId") int langId);

    /**
     * Read counterpart of the other ew methods: the statement takes its whole filter from the
     * wrapper.
     */
    List<WfpNodeMenuEntity> getNodeMenuInfoByCondition(@Param("ew") QueryWrapper<Map<String, Object>> ew);

    long updateNodeMenuTitle(WfpNodeMenuEntity nodeMenuEntity);

    void batchUpdateNodeMenuSet(List<WfpNodeFlowControlEntity> entityList);
}
