package com.zalmevel.workflow.pathdef.form.service;

import com.zalmevel.workflow.common.constant.pathdef.ValidateLayoutStrongRelateSceneEnum;
import com.zalmevel.workflow.common.constant.pathdef.pathnode.WfpNodeType;
import com.zalmevel.workflow.common.dto.sysfield.FieldPermissionRestCondition;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.nodeformrelate.WfpNodeFormRelateEntity;
import com.zalmevel.workflow.common.entity.version.WfCnvLayoutDto;
import com.zalmevel.workflow.pathdef.form.entity.NodeFormRelateDelCondition;

import java.util.List;
import java.util.Map;

/**
 * Node and form layout relation operations. Almost every method takes the acting WeaUser. Several
 * return Boolean or boolean rather than throwing, so callers must check the result.
 */
public interface NodeFormRelateService {

    /**
     * 根据节点布局关系id获取布局关系载体
     *
     * @param id
     * @param beforeUser
     * @return
     */
    WfpNodeFormRelateEntity getNodeFormRelateById(long id, WeaUser beforeUser);

    /**
     * 新建或更新一个流程节点布局关系载体
     *
     * @param wfpNodeFormRelate
     * @param beforeUser
     * @return 返回两种情况：
     * 1.可新建或更新： 如果新建成功，返回当前新增的对象，如果更新成功，返回之前更新的对象。
     * 2.不可新建或更新： 返回空对象，校验信息通过工具类从线程里拿。
     */
    WfpNodeFormRelateEntity addAndUpdateNodeFormRelate(WfpNodeFormRelateEntity wfpNodeFormRelate, WeaUser beforeUser);

    /**
     * This is the RPC-facing counterpart of addAndUpdateNodeFormRelate. It has the same parameters
     * and return type, but the documented contract of the non-RPC method is not restated here.
     */
    WfpNodeFormRelateEntity addAndUpdateNodeFormRelate4Rpc(WfpNodeFormRelateEntity wfpNodeFormRelate, WeaUser beforeUser);

    /**
     * 流程废弃软删除时，将节点布局绑定载体关系批量更新为deleted状态
     *
     * @param workflowId
     * @param beforeUser
     * @return
     */
    Boolean updateNodeFormRelateDeleteState(long tenantKey, long workflowId, int deleteState, WeaUser beforeUser);

    /**
     * 根据流程id、布局id获取所有绑定节点id集合
     *
     * @param workflowId
     * @param formLayoutId
     * @param beforeUser
     * @return
     */
    List<Long> getNodeFormRelate(long workflowId, long formLayoutId, WeaUser beforeUser);

    /**
     * 根据节点id，流程id，布局(模板)id查询节点布局关系载体
     */
    Long getNodeFormRelate(long workflowId, long nodeId, long layoutId, WeaUser beforeUser);

    /**
     * 根据布局id、布局类型、流程id、节点id查询节点布局关系
     *
     * @param workflowId 流程id
     * @param nodeId     节点id（如果是流程级别共用的排版模板，其值为-1)
     * @param layoutId   布局id
     * @param beforeUser 当前用户
     * @return 查询出当前在使用的模板
     */
    WfpNodeFormRelateEntity getNodeFormRelateEntity(long workflowId, long nodeId, long layoutId, WeaUser beforeUser);


    /**
     * 更新在使用的节点布局关系为不可编辑状态
     *
     * @param nodeFormRelateId 节点布局关系id
     * @param allowModify      是否可编辑
     * @param user             登录用户
     */
    @Deprecated
    Boolean updateAllowModify(long nodeFormRelateId, boolean allowModify, WeaUser user);

    /**
     * This is deprecated like updateAllowModify above. Its id parameter is simply named id instead
     * of nodeFormRelateId.
     */
    @Deprecated
    Boolean updateAllowModifyById(long id, boolean allowModify, WeaUser user);

    /**
     * 根据节点id、工作流id、关系模板id获取对应节点布局关系载体对象（弃用版本）
     *
     * @param wfId
     * @param wfNodeId
     * @param formLayId
     * @param beforeUser
     * @return
     */
    @Deprecated
    WfpNodeFormRelateEntity getNodeFormRelateEntityByNodeIdWfIdRelId(long wfId, long wfNodeId, long formLayId, WeaUser beforeUser);

    /**
     * 根据节点id、工作流id、关系模板id获取对应节点布局关系载体对象
     *
     * @param wfId
     * @param wfNodeId
     * @param formLayId
     * @return
     */
    WfpNodeFormRelateEntity getNodeFormRelateEntityByNodeIdWfIdRelId(long wfId, long wfNodeId, long formLayId, FieldPermissionRestCondition beforeUser);

    /**
     * Despite the ByWfId in its name, the parameter is named workflowLayoutId. Callers must pass
     * whatever id that parameter expects.
     */
    List<WfpNodeFormRelateEntity> getNodeFormRelateByWfId(long workflowLayoutId, WeaUser beforeUser);

    /**
     * 根据节点流程ID和工作流id获取当前节点布局关系所使用的模板(弃用版本)
     */
    @Deprecated
    WfpNodeFormRelateEntity getNodeFormRelateByNodeIdAndWfId(long tenantkey, long wfId, WeaUser beforeUser);

    /**
     * 根据节点流程ID和工作流id获取当前节点布局关系所使用的模板
     */
    WfpNodeFormRelateEntity getNodeFormRelateByNodeIdAndWfId(long wfId, long nodeId, FieldPermissionRestCondition beforeUser);

    /**
     * 根据布局id查询绑定该布局id的节点布局关系,不包含删除的数据
     *
     * @param formLayoutId 布局id
     * @param user         登录用户
     */
    List<WfpNodeFormRelateEntity> getNodeFormRelateByLayoutId(long formLayoutId, WeaUser user);

    /**
     * 根据布局id查询绑定该布局id的节点布局id,不包含删除的数据
     */
    List<Long> getNodeIdListBindLayout(long workflowId, long layoutId, WeaUser user);

    /**
     * 更新删除/恢复状态
     */
    Boolean updateDeleteState(long tenant, List<Long> nodeFormRelateIds, int type, WeaUser user);

    /**
     * 根据工作流版本id更改强关联属性
     */
    Boolean updateStrongRelated(long formLayoutId, int strongRelated, WeaUser user);

    /**
     * @description: 新增或初始化 新增-复制版本时新增版本下所有节点的布局以及引用关系  初始化-初始化新建版本时，浏览按钮布局、按钮条件类型布局以及文本参数为引用关系
     * @param oldLayoutId 工作流旧版本ID
     * @param newLayoutId 工作流新版本ID
     * @param nodeIdMap   >实际 key：流程重编码后旧的nodeId 与 新的nodeId，   >测试 key：不改变nodeId，oldId-oldId、newId-newId
     * @return: Map<Long, Long> 旧节点布局关系id与新节点布局关系id映射Map
     */
    Map<Long, Long> copyWorkflowNodeLayout(long oldLayoutId, long newLayoutId, long oldWfId, Map<String, Object> nodeIdMap, WeaUser beforeUser);

    /**
     * @description: 追加 复制版本时，如果存在图片格式不是PNG的签名域，则需要更改为PNG格式
     * @param oldLayoutId
     * @param newLayoutId
     * @param oldWfId
     * @param nodeIdMap
     * @param beforeUser
     * @return: WfCnvLayoutDto
     */
    WfCnvLayoutDto copyWorkflowNodeLayoutWithCustomParam(long oldLayoutId, long newLayoutId, long oldWfId, Map<String, Object> nodeIdMap, WeaUser beforeUser);

    /**
     * @description: 判断租户下布局是否关联到多个流程
     * @param tenantKey
     * @param layoutId
     * @param beforeUser
     * @return: boolean true-是 false-否
     */
    boolean layoutHasRelateMultiWorkflow(long tenantKey, long layoutId, WeaUser beforeUser);

    /**
     * @description: 判断布局在流程中的引用关系是否为强关联
     * @param tenantKey
     * @param wfId
     * @param layoutId
     * @return: String
     */
    String checkLayoutIsStrongRelated(Long tenantKey, Long wfId, Long layoutId, WeaUser beforeUser);

    /**
     * Unlike checkLayoutIsStrongRelated, this takes no workflow id, only a tenant and a layout.
     * The scene argument picks the ValidateLayoutStrongRelateSceneEnum case being validated, and
     * the result is a plain boolean rather than a String.
     */
    boolean layoutHasStrongRelate(long tenantKey, long layoutId, ValidateLayoutStrongRelateSceneEnum scene, WeaUser beforeUser);

    /**
     * @description: 保存节点布局关系时刷新缓存
     * @param wfId
     * @param nodeId
     * @param layoutId
     * @param relateInfo
     * @param beforeUser
     * @return: Boolean
     */
    Boolean updateLayoutRelate(Long wfId, Long nodeId, Long layoutId, String relateInfo, WeaUser beforeUser);

    /**
     * @description: 保存流程层节点布局关系时，刷新缓存
     * @param wfId 创建版本流程id
     * @param oldWfId 旧版本流程id
     * @param layoutId 流程布局id
     * @param relateInfo 强弱关联
     * @param beforeUser
     * @return: Boolean
     */
    Boolean updateDefaultLayoutRelate(Long wfId, Long oldWfId, Long layoutId, String relateInfo, WeaUser beforeUser);

    /**
     * This is the batch form of getNodeFormRelateByLayoutId, taking a list of layout ids in one
     * call.
     */
    List<WfpNodeFormRelateEntity> getNodeFormRelateByLayoutIds(List<Long> layIdList, WeaUser beforeUser);

    /**
     * The deletion criteria travel in a NodeFormRelateDelCondition rather than as an id list,
     * unlike updateDeleteState.
     */
    boolean batchUpdDelType(NodeFormRelateDelCondition condition, WeaUser beforeUser);

    /**
     * This method and the one below take no WeaUser, unlike the rest of the interface.
     */
    Map<String, Object> getNodePermissionTabs(long workflowId);

    /**
     * The lookup is keyed by workflow, node and layout together.
     */
    Map<String, Object> getNodePermission(long wfId, long nodeId, long layoutId);

    List<Long> getLayoutIdsByWfId(long wfId, WeaUser beforeUser);

    /**
     * This takes the old workflow layout id, as used when copying a version. It returns only the
     * layout ids whose relation is strong.
     */
    List<Long> getLayoutIdsHasStrongRelate(long oldWorkflowLayoutId, WeaUser beforeUser);

    /**
     * This also takes the old workflow layout id. It returns related layout ids without the
     * strong-relation filter applied by the method above.
     */
    List<Long> getRelateLayoutIdsByWfId(long oldWorkflowLayoutId, WeaUser beforeUser);

    /**
     * @description: 根据节点，工作流id，布局id，还原当前节点的布局关系权限数据到新版本
     * @param workflowId 当前工作流版本id
     * @param nodeId 节点id-逻辑节点
     * @param layoutId 布局id
     * @param beforeUser
     * @return: true-执行成功，false-执行失败
     */
    Boolean updateNodeRelatePermission(long workflowId, long nodeId, long layoutId, WeaUser beforeUser);
    /**
     * The tenant is passed explicitly here and the scope is a WfpNodeType, not a single node id.
     */
    boolean initNodeRelatePermission(long tenant, long wfId, WfpNodeType nodeType, WeaUser beforeUser);
}
