/*
 * Contract for WfpNodeFormRelateEntity records that tie nodes and workflows to form layouts. It
 * can create or update a record, look one up by id, node, layout or workflow, and update the
 * allow-modify, strong-relation, quoted-node and layout links. Scope is either a long tenantKey or
 * a WeaUser, often offered as overload pairs where one side is deprecated. The update methods
 * return a boxed Boolean, so unboxing a null result throws a NullPointerException.
 */
package com.zalmevel.workflow.pathdef.api.rest.pathnode;

import com.zalmevel.workflow.common.dto.sysfield.FieldPermissionRestCondition;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.nodeformrelate.WfpNodeFormRelateEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.nodelayout.WfNodeLayoutDto;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;

import java.util.List;

@Api("字段权限关联关系相关接口")
public interface NodeFormRelateRest {
    @ApiOperation("添加或者更新字段权限关联数据")
    public WfpNodeFormRelateEntity addAndUpdateNodeFormRelate(WfpNodeFormRelateEntity res, long tenantKey);
    public Long getNodeFormRelate(long workflowId, long nodeId, long formId, long tenantKey);
    /**
     * The two getAllowModify overloads take nodeId and workflowId in opposite orders, and both are
     * long, so swapped arguments still compile.
     */
    public Boolean getAllowModify(long workflowId, long nodeId);
    public Boolean getAllowModify(long nodeId, long workflowId, long tenantKey);
    @Deprecated
    public Boolean updateAllowModify(long nodeId, boolean defaultInvolved, long tenantKey);
    public WfpNodeFormRelateEntity getNodeFormRelateById(long id, long tenantKey);
    @Deprecated
    public WfpNodeFormRelateEntity getNodeFormRelateEntityByNodeIdWfIdRelId(long nodeId, long workflowId, long loginId, long tenantKey);
    /**
     * Non-deprecated form that adds a WeaUser and a FieldPermissionRestCondition after the same
     * three ids; despite the method name, the third id is declared loginId.
     */
    public WfpNodeFormRelateEntity getNodeFormRelateEntityByNodeIdWfIdRelId(long nodeId, long workflowId, long loginId, WeaUser loginUser,
                                                                            FieldPermissionRestCondition condition);
    @Deprecated
    public WfpNodeFormRelateEntity getNodeFormRelateByNodeIdAndWfId(long nodeId, long formId, long tenantKey);
    /**
     * Despite the method name, the second parameter is declared formId; this overload replaces
     * tenantKey with a WeaUser and a condition.
     */
    public WfpNodeFormRelateEntity getNodeFormRelateByNodeIdAndWfId(long nodeId, long formId, WeaUser loginUser,
                                                                    FieldPermissionRestCondition condition);
    public List<WfpNodeFormRelateEntity> getNodeFormRelateByLayoutId(long formId, long tenantKey);
    public Long getStartNodeLayoutIdByWorkflowId(long workflowId,long tenantKey);
    public Boolean updateQuoteNode(long layoutId, List<String> selectTreeData, long tenantKey, String new_cid, long workflowId);
    public Boolean updateQuoteNode(WfNodeLayoutDto wfNodeLayoutDto,long tenantKey);
    public Boolean updateStrongRelated(long id, int mode, long tenantKey);
    /**
     * 单版本是否有关联自己的节点，
     * 调用方法的布局id
     * @param id
     * @param layoutId
     * @param tenantKey
     */
    Boolean isSingleRelateWorkflowWithLayout(long id, long layoutId, long tenantKey);
    Boolean updateLayoutRelate(Long id, Long workflowId, Long formId, String cid, long tenantKey);
    Boolean updateDefaultLayoutRelate(Long id, Long workflowId, Long formId, String cid, WeaUser user);
    List<WfpNodeFormRelateEntity> getNodeFormRelateByLayoutIds(List<Long> formIdList, long tenantKey);

    /**
     * 根据流程id，查询流程下所有关联表单设置
     *
     * @param workflowId
     * @param loginUser
     */
    List<Long> getLayoutIdsByWfId(long workflowId, WeaUser loginUser);
}
