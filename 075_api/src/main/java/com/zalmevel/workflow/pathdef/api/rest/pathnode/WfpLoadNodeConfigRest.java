/*
 * Declares the lookups that load one workflow node's settings, one method per area: merge mode,
 * voting, reject, delete, exception handling, flow control, add-step, title, signature opinion,
 * auto-approval, menus, forwarding, consultation and circulation. Most methods take a
 * WfBaseParamEntity and a node id and return that node's settings entity. A few take the user in
 * place of the node id, and the batch methods take node id lists with workflow, request or table
 * ids and return maps. The interface declares no fields and no required call order.
 */
package com.zalmevel.workflow.pathdef.api.rest.pathnode;

import com.zalmevel.workflow.common.constant.pathdef.pathnode.WfpMenuType;
import com.zalmevel.workflow.common.dto.pathdef.node.WfpNodeMenuFeedbackTitleDto;
import com.zalmevel.workflow.common.dto.pathdef.pathnode.WfpSimpleNodeMenuSetDTO;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.WfBaseParamEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.WfpNodeEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.autoapprove.WfpNodeAutoapproveEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.base.WfpFreeNodeExtendConfigEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.base.WfpNodeBaseEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.base.WfpNodeMergeConfigEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.base.WfpNodeVoteConfigEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.circulate.WfpNodeCirculateSetEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.consult.WfpNodeConsultSetEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.emptyhandle.WfpEmptyHandleEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.flowcontrol.WfpNodeFlowControlEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.forward.WfpNodeForwardSetEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.menu.WfpNodeAddStepEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.menu.WfpNodeDeleteEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.menu.WfpNodeMenuEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.menu.WfpNodeRejectEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.menu.WfpNodeRequestImportEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.nodetitle.WfpNodeTitleEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.sign.WfpNodeSignConfigEntity;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;

import java.util.List;
import java.util.Map;

@Api(value = "加载节点相关配置接口")
public interface WfpLoadNodeConfigRest {
    /**
     * Takes no node id, unlike most methods here, so any node selection has to travel inside the
     * WfBaseParamEntity or the WeaUser argument.
     */
    @ApiOperation(value = "获取节点出口信息")
    WfpNodeBaseEntity getBaseConfig(WfBaseParamEntity base, WeaUser weaUser);

    /**
     * @deprecated 改用带weaUser参数方法
     */
    @Deprecated
    @ApiOperation(value = "获取节点-合并方式配置信息")
    WfpNodeMergeConfigEntity getMergeConfig(WfBaseParamEntity baseParam, long nodeId);

    /**
     * Both overloads share the first parameter type, so the compiler picks between them by whether
     * the second argument is a long node id or a WeaUser.
     */
    @ApiOperation(value = "获取节点-合并方式配置信息")
    WfpNodeMergeConfigEntity getMergeConfig(WfBaseParamEntity base, WeaUser user);

    @ApiOperation(value = "获取节点投票配置信息")
    WfpNodeVoteConfigEntity getVoteConfig(WfBaseParamEntity base, long nodeId);

    @ApiOperation(value = "获取节点退回配置信息")
    WfpNodeRejectEntity getRejectConfig(WfBaseParamEntity base, long nodeId);

    @ApiOperation(value = "获取节点删除配置信息")
    WfpNodeDeleteEntity getDeleteConfig(WfBaseParamEntity base, long nodeId);

    @Deprecated
    @ApiOperation(value = "获取节点导入流程配置信息")
    WfpNodeRequestImportEntity getRequestImportConfig(WfBaseParamEntity base, long nodeId);

    @ApiOperation(value = "获取节点异常处理配置信息")
    WfpEmptyHandleEntity getEmptyHandleConfig(WfBaseParamEntity base, long nodeId);

    @ApiOperation(value = "获取节点操作管理配置信息")
    WfpNodeFlowControlEntity getFlowControlConfig(WfBaseParamEntity base, long nodeId);

    /**
     * Keyed by workflow id, not node id: per its label it returns flow control entries for all
     * nodes of that workflow instead of one node's entity.
     */
    @ApiOperation(value = "获取对应流程所有节点操作管理配置信息")
    List<WfpNodeFlowControlEntity> getFlowControlSetList(WfBaseParamEntity base, long workflowId);


    @ApiOperation(value = "获取节点加签配置信息")
    WfpNodeAddStepEntity getAddStepConfig(WfBaseParamEntity base, long nodeId);

    @ApiOperation(value = "获取节点标题设置信息")
    WfpNodeTitleEntity getNodeTitleConfig(WfBaseParamEntity base, long nodeId);

    @ApiOperation(value = "获取节点签字意见设置信息")
    WfpNodeSignConfigEntity getNodeSignConfig(WfBaseParamEntity base, long nodeId);

    @ApiOperation(value = "获取节点自动审批设置信息")
    WfpNodeAutoapproveEntity getNodeAutoapproveConfig(WfBaseParamEntity base, long nodeId);

    /**
     * The three menu reads share one Swagger label. This form returns the node's menu entities as
     * a list, the next a String-keyed Object map, and the third one entity selected by
     * WfpMenuType.
     */
    @ApiOperation(value = "获取节点操作菜单设置信息")
    List<WfpNodeMenuEntity> getNodeMenuConfig(WfBaseParamEntity base, long nodeId);

    @ApiOperation(value = "获取节点操作菜单设置信息")
    Map<String, Object> getNodeMenuInFoMap(WfBaseParamEntity base, long nodeId);

    @ApiOperation(value = "获取节点操作菜单设置信息")
    WfpNodeMenuEntity getSingleNodeMenuConfig(WfBaseParamEntity base, WfpMenuType menuType, long nodeId);

    /**
     * Declared as a boxed Boolean, so by Java rules a caller that unboxes the result directly gets
     * a NullPointerException if null comes back.
     */
    @ApiOperation(value = "获取节点操作菜单是否启用")
    Boolean getSingleNodeMenuUseble(WfBaseParamEntity base, WfpMenuType menuType, long nodeId);

    /**
     * Needs no WfBaseParamEntity; per its label it serves both fixed and free nodes, and the
     * result groups simple menu DTOs under each Long key.
     */
    @ApiOperation(value = "根据节点list获取节点菜单信息， 支持固定节点和自由节点")
    Map<Long, List<WfpSimpleNodeMenuSetDTO>> batchGetNodeMenuSimpleInfo(List<Long> nodeIds, long workflowId, long requestId);

    /**
     * Accepts several menu types at once and returns the matching menu entities as one flat list
     * rather than grouped by type.
     */
    @ApiOperation(value = "根据节点id和按钮类型获取菜单信息， 支持固定节点和自由节点")
    List<WfpNodeMenuEntity> getNodeMenuInfoByType(long nodeId, List<WfpMenuType> menuTypes, long requestId);

    @ApiOperation(value = "获取自由节点扩展设置信息")
    WfpFreeNodeExtendConfigEntity FreeNodeExtendConfig(WfBaseParamEntity base, long nodeId);

    /**
     * Input ids are Longs while the result keys are Strings, so the implementation decides how a
     * node is turned into a key.
     */
    @ApiOperation(value = "根据节点list获取节点信息Map")
    Map<String, WfpNodeBaseEntity> getNodeInfoMap(List<Long> nodeIds, long workflowId, long requestId, long tableInfoId);

    /**
     * Same result shape as getNodeInfoMap without workflowId and requestId; the public modifier
     * has no effect, since interface methods are public anyway.
     */
    @ApiOperation(value = "根据节点list获取节点信息Map,不限制requestid和workflowid")
    public Map<String, WfpNodeBaseEntity> getNodeInfoMapByNodeIds(List<Long> nodeIds, long tableInfoId);


    /**
     * Given a fork start node in the parameters, returns the node where the parallel branches
     * merge again.
     */
    @ApiOperation(value = "根据分流点获取合流点")
    WfpNodeEntity getForkEndNodeByForkStart(WfBaseParamEntity baseParam, WeaUser user);

    /**
     * Same parameter list and return type as getAddStepConfig; only the Swagger label differs.
     */
    @ApiOperation(value = "获取加签节点设置")
    WfpNodeAddStepEntity getNodeAddStepConfig(WfBaseParamEntity base, long nodeId);

    @ApiOperation(value = "获取节点转发设置")
    WfpNodeForwardSetEntity getNodeForwardConfig(WfBaseParamEntity base, long nodeId);

    @ApiOperation(value = "获取节点意见征询设置")
    WfpNodeConsultSetEntity getNodeConsultConfig(WfBaseParamEntity base, long nodeId);

    @ApiOperation(value = "获取节点传阅设置")
    WfpNodeCirculateSetEntity getNodeCirculateConfig(WfBaseParamEntity base, long nodeId);

    /**
     * Takes workflow and node ids directly, with no WfBaseParamEntity or user.
     */
    @ApiOperation(value = "获取节点菜单反馈控制自定义标题")
    WfpNodeMenuFeedbackTitleDto getNodeMenuFeedBackTitleSet(long workflowId, long nodeId);


}
