/*
 * Manages the relations between workflow nodes and forms in path definitions. Each relation row
 * ties a node to a related form, a PC layout id, an optional mobile layout id, and edit and
 * field-permission settings. Many reads and writes are handed to command objects run by the
 * inherited commandExecutor, while other queries go straight to the DAOs or to the remote form and
 * layout services. Each method that writes relation rows directly through the DAO clears the
 * per-workflow relation cache afterwards. Workflows whose form range is chosen per request are
 * read from a separate DAO that also filters by request id. Layout helpers collect PC and mobile
 * layout ids and report strong relations through draft-opinion and sign-show checks.
 */
package com.zalmevel.workflow.pathdef.form.service.impl;

import com.zalmevel.common.base.entity.result.WeaResult;
import com.zalmevel.common.form.metadata.ModuleSource;
import com.zalmevel.common.form.param.field.permission.FieldPermissionInitParam;
import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.workflow.common.constant.formdef.WfpRelateFormType;
import com.zalmevel.workflow.common.constant.pathdef.ValidateLayoutStrongRelateSceneEnum;
import com.zalmevel.workflow.common.constant.pathdef.pathnode.WfpNodeType;
import com.zalmevel.workflow.common.dto.sysfield.FieldPermissionRestCondition;
import com.zalmevel.workflow.common.entity.formdef.WfpRelateFormEntity;
import com.zalmevel.workflow.common.entity.formdef.condition.FormRelateCondition;
import com.zalmevel.workflow.common.entity.formdef.condition.RelateFormTypeCondition;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.base.WfpNodeBaseEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.nodeformrelate.WfpNodeFormRelateEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.nodelayout.WfpFormLayoutEntity;
import com.zalmevel.workflow.common.entity.pathdef.signshow.WfpLayoutSignShowConfigEntity;
import com.zalmevel.workflow.common.entity.version.WfCnvLayoutDto;
import com.zalmevel.workflow.common.framework.impl.WeaService;
import com.zalmevel.workflow.common.framework.util.ServiceUtil;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.ModuleUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.common.util.page.WorkflowPageUtil;
import com.zalmevel.workflow.core.api.rest.form.WfcFormLayoutRest;
import com.zalmevel.workflow.core.api.rest.form.WfcFormRest;
import com.zalmevel.workflow.engine.formdef.dao.FormRelateDao;
import com.zalmevel.workflow.engine.formdef.service.impl.FormRelateServiceImpl;
import com.zalmevel.workflow.engine.formdef.util.FormRelateUtil;
import com.zalmevel.workflow.engine.nodeset.util.WfpEngineNodeUtil;
import com.zalmevel.workflow.engine.pathset.cmd.draftopinion.ValidateDraftOpinionLayoutRelateCmd;
import com.zalmevel.workflow.engine.signshow.cmd.ValidateSignShowLayoutBeRelatedCmd;
import com.zalmevel.workflow.engine.signshow.dao.LayoutSignShowDao;
import com.zalmevel.workflow.pathdef.form.cmd.formlayout.GetLayoutInfoByWfIdCmd;
import com.zalmevel.workflow.pathdef.form.cmd.formlayout.NodeRelateSyncCmd;
import com.zalmevel.workflow.pathdef.form.cmd.formlayout.SortCopyLayoutCmd;
import com.zalmevel.workflow.pathdef.form.cmd.nodeformrelate.AddAndUpdateNodeRelateCmd;
import com.zalmevel.workflow.pathdef.form.cmd.nodeformrelate.BatchUpdNodeFormRelateDelTypeCmd;
import com.zalmevel.workflow.pathdef.form.cmd.nodeformrelate.GetFreeNodePermissionCmd;
import com.zalmevel.workflow.pathdef.form.cmd.nodeformrelate.GetFreeNodePermissionTabsCmd;
import com.zalmevel.workflow.pathdef.form.cmd.nodeformrelate.GetFreeNodeRelateByRpcCmd;
import com.zalmevel.workflow.pathdef.form.cmd.nodeformrelate.GetNodeFormRelateByLayoutIdsCmd;
import com.zalmevel.workflow.pathdef.form.cmd.nodeformrelate.GetNodeFormRelateCmd;
import com.zalmevel.workflow.pathdef.form.cmd.nodeformrelate.GetNodeFormRelateEntityCmd;
import com.zalmevel.workflow.pathdef.form.cmd.nodeformrelate.GetNodeFormRelateIdCmd;
import com.zalmevel.workflow.pathdef.form.cmd.nodeformrelate.GetNodeFormRelateIdsCmd;
import com.zalmevel.workflow.pathdef.form.cmd.nodeformrelate.GetNodeRelateByNodeIdWfIdCmd;
import com.zalmevel.workflow.pathdef.form.cmd.nodeformrelate.SaveNodeFieldPermissionCmd;
import com.zalmevel.workflow.pathdef.form.cmd.nodeformrelate.UpdateDefaultLayoutRelateCmd;
import com.zalmevel.workflow.pathdef.form.cmd.nodeformrelate.UpdateNodeFormRelateDeleteStateCmd;
import com.zalmevel.workflow.pathdef.form.dao.FreeNodeFormRelateDao;
import com.zalmevel.workflow.pathdef.form.dao.NodeFormRelateDao;
import com.zalmevel.workflow.pathdef.form.entity.NodeFormRelateDelCondition;
import com.zalmevel.workflow.pathdef.form.entity.WorkflowLayoutInfoDTO;
import com.zalmevel.workflow.pathdef.form.service.NodeFormRelateService;
import com.zalmevel.workflow.pathdef.form.util.NodeFormRelateCacheUtil;
import com.zalmevel.workflow.pathdef.formdef.util.WfpRelateFormUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * A Spring-wired service; the commandExecutor, and in some methods the user, come from the
 * WeaService base class rather than from this class.
 */
public class NodeFormRelateServiceImpl extends WeaService implements NodeFormRelateService {

    private static Logger log = LoggerFactory.getLogger(NodeFormRelateServiceImpl.class);

    @Autowired
    private NodeFormRelateDao nodeFormRelateDao;

    @Autowired
    private LayoutSignShowDao layoutSignShowDao;

    /**
     * Remote layout service used for batch layout copies; retries are turned off and the timeout
     * is raised to 60000, so a slow copy is not sent again.
     */
    @RpcReference(group = "workflow_engine", retries = 0, timeout = 60000)
    private WfcFormLayoutRest wfcFormLayoutRest;

    /**
     * Remote form service, used here to fetch layouts by id and to initialise field permissions.
     */
    @RpcReference(group = "workflow_engine")
    private WfcFormRest wfcFormRest;

    /**
     * Holds cached relation data per workflow; each direct DAO update in this class calls delCache
     * with the affected workflow id.
     */
    @Autowired
    private NodeFormRelateCacheUtil nodeFormRelateCacheUtil;

    /**
     * Supplies the workflow's node list used by getNodeIdListBindLayout.
     */
    @Autowired
    private WfpEngineNodeUtil wfpEngineNodeUtil;

    /**
     * Looks up the first related form of a workflow for addAndUpdateNodeFormRelate.
     */
    @Autowired
    private WfpRelateFormUtil wfpRelateFormUtil;

    /**
     * Reads relations for per-request form ranges, which are keyed by a request id as well as by
     * node, workflow and related form.
     */
    @Autowired
    private FreeNodeFormRelateDao freeNodeFormRelateDao;

    /**
     * Reads related forms by workflow id for getRelateLayoutIdsByWfId.
     */
    @Autowired
    private FormRelateDao formRelateDao;

    /**
     * Tells whether a workflow chooses its form range, either by workflow id or from an RPC
     * condition.
     */
    @Autowired
    private FormRelateUtil formRelateUtil;

    /**
     * 查询节点表单关联数据
     *
     * @param id
     * @param user
     * @return com.zalmevel.workflow.common.entity.pathdef.pathnode.nodeformrelate.WfpNodeFormRelateEntity
     */
    @Override
    public WfpNodeFormRelateEntity getNodeFormRelateById(long id, WeaUser user) {
        return commandExecutor.execute(new GetNodeFormRelateCmd(id, user));
    }

    /**
     * 添加并更新节点表单关联数据
     *
     * @param wfpNodeFormRelateEntity
     * @param user
     * @return com.zalmevel.workflow.common.entity.pathdef.pathnode.nodeformrelate.WfpNodeFormRelateEntity
     */
    @Override
    public WfpNodeFormRelateEntity addAndUpdateNodeFormRelate(WfpNodeFormRelateEntity wfpNodeFormRelateEntity, WeaUser user) {
        //查询是否是集成表单
        WfpRelateFormEntity relateFormEntity = wfpRelateFormUtil.getFirstRelateForm(wfpNodeFormRelateEntity.getWorkflowId(), user);
        // A missing related form counts as neither a Wea form nor a bridge form, so in that case
        // only the add/update command runs.
        boolean isWeaForm = relateFormEntity == null ? false : relateFormEntity.isWeaForm();
        if (isWeaForm) {
            // For Wea forms the layout copy command runs first, before the relation is saved.
            commandExecutor.execute(new SortCopyLayoutCmd(wfpNodeFormRelateEntity, user));
        }

        //添加并更新节点表单关联数据
        WfpNodeFormRelateEntity res = commandExecutor.execute(new AddAndUpdateNodeRelateCmd(wfpNodeFormRelateEntity, user));

        //查询表单是否为集成表单
        boolean useBridgeFrom = relateFormEntity == null ? false : WfpRelateFormType.useWfBridgeForm(relateFormEntity.getRelateType());
        // The sync runs after the save and gets the entity that was passed in, not the result the
        // add/update command returned.
        if (useBridgeFrom) {
            //集成表单时同步节点表单关联数据
            commandExecutor.execute(new NodeRelateSyncCmd(wfpNodeFormRelateEntity, user));
        }

        return res;
    }

    @Override
    public WfpNodeFormRelateEntity addAndUpdateNodeFormRelate4Rpc(WfpNodeFormRelateEntity wfpNodeFormRelateEntity, WeaUser user) {
        //未选择表单范围时重置请求id
        if (!formRelateUtil.isChooseFormRangeByWfId(wfpNodeFormRelateEntity.getWorkflowId())) {
            // The caller's entity is changed in place: its request id becomes -1 when the workflow
            // has no chosen form range, and otherwise keeps the value it came with.
            wfpNodeFormRelateEntity.setRequestId(-1L);
        }
        //添加并更新节点表单关联数据
        return commandExecutor.execute(new AddAndUpdateNodeRelateCmd(wfpNodeFormRelateEntity, user));
    }

    /**
     * 修改节点表单关联数据是否删除的状态，通过流程节点id和删除状态
     *
     * @param workflowId
     * @param nodeId
     * @param deleteType
     * @param user
     * @return
     */
    @Override
    public Boolean updateNodeFormRelateDeleteState(long workflowId, long nodeId, int deleteType, WeaUser user) {
        return commandExecutor.execute(new UpdateNodeFormRelateDeleteStateCmd(workflowId, nodeId, deleteType, user));
    }

    /**
     * 根据节点id、流程id获取节点-表单关系id列表
     *
     * @param nodeId
     * @param workflowId
     * @param user
     * @return java.util.List<java.lang.Long>
     */
    @Override
    public List<Long> getNodeFormRelate(long nodeId, long workflowId, WeaUser user) {
        return commandExecutor.execute(new GetNodeFormRelateIdsCmd(nodeId, workflowId, user));
    }


    /**
     * 根据节点id、流程id和关联的表单数据id获取节点-表单关系id
     *
     * @param nodeId
     * @param workflowId
     * @param relateFormId
     * @param user
     * @return java.lang.Long
     */
    @Override
    public Long getNodeFormRelate(long nodeId, long workflowId, long relateFormId, WeaUser user) {
        // The command takes workflowId before nodeId, the reverse of this method's parameter
        // order.
        return commandExecutor.execute(new GetNodeFormRelateIdCmd(workflowId, nodeId, relateFormId, user));
    }

    /**
     * 根据节点id、流程id和关联的表单数据id获取节点-表单关系
     *
     * @param nodeId
     * @param workflowId
     * @param relateFormId
     * @param user
     * @return com.zalmevel.workflow.common.entity.pathdef.pathnode.nodeformrelate.WfpNodeFormRelateEntity
     */
    @Override
    public WfpNodeFormRelateEntity getNodeFormRelateEntity(long nodeId, long workflowId, long relateFormId, WeaUser user) {
        // The same argument swap applies here: workflowId goes first, then nodeId.
        return commandExecutor.execute(new GetNodeFormRelateEntityCmd(workflowId, nodeId, relateFormId, user));
    }

    /**
     * 设置节点表单关联关系是否可编辑
     *
     * @param permissionId
     * @param allowModify
     * @param user
     * @return java.lang.Boolean
     */
    @Override
    @Deprecated
    public Boolean updateAllowModify(long permissionId, boolean allowModify, WeaUser user) {
        // Always throws, so a caller of this deprecated method gets an
        // UnsupportedOperationException instead of a result.
        throw new UnsupportedOperationException("该方法已经废弃");
    }

    /**
     * 设置节点表单关联关系是否可编辑
     *
     * @param nodeFormRelateId
     * @param allowModify
     * @param user
     * @return java.lang.Boolean
     */
    @Override
    @Deprecated
    public Boolean updateAllowModifyById(long nodeFormRelateId, boolean allowModify, WeaUser user) {
        throw new UnsupportedOperationException("该方法已经废弃");
    }

    /**
     * 根据节点id、流程id和关联的表单数据id查询节点-表单关系
     *
     * @param nodeId
     * @param workflowId
     * @param relateFormId
     * @param user
     * @return com.zalmevel.workflow.common.entity.pathdef.pathnode.nodeformrelate.WfpNodeFormRelateEntity
     */
    @Override
    public WfpNodeFormRelateEntity getNodeFormRelateEntityByNodeIdWfIdRelId(long nodeId, long workflowId, long relateFormId, WeaUser user) {
        // Reads straight from the DAO, scoped by the user's tenant key, without going through a
        // command.
        WfpNodeFormRelateEntity result = nodeFormRelateDao.selectNodeFormRelateEntityByNodeIdWfIdRelId(nodeId, workflowId, relateFormId, user.getTenantKey());

        // A null enableNodePermission becomes 0 so callers can unbox it safely; a null result is
        // returned unchanged.
        if (result != null && result.getEnableNodePermission() == null) {
            result.setEnableNodePermission(0);
        }

        return result;
    }

    @Override
    public WfpNodeFormRelateEntity getNodeFormRelateEntityByNodeIdWfIdRelId(long nodeId,
                                                                            long workflowId, long relateFormId, FieldPermissionRestCondition condition) {

        // This overload serves RPC callers. The tenant key comes from the inherited user field,
        // not from the condition.
        WfpNodeFormRelateEntity result = null;
        // 判断是否是智能表单
        boolean isFreeForm = formRelateUtil.isChooseFormRangeByRpcCondition(workflowId, condition);
        // Per-request form ranges use the free-node DAO, which also filters by the condition's
        // request id.
        if (isFreeForm) {
            result = freeNodeFormRelateDao.selectNodeFormRelateEntityByNodeIdWfIdRelId(nodeId, workflowId, relateFormId, condition.getRequestId(), user.getTenantKey());
        } else {
            result = nodeFormRelateDao.selectNodeFormRelateEntityByNodeIdWfIdRelId(nodeId, workflowId, relateFormId, user.getTenantKey());
        }

        if (result != null && result.getEnableNodePermission() == null) {
            result.setEnableNodePermission(0);
        }

        return result;
    }

    /**
     * 根据流程id查询节点-表单关系
     *
     * @param workflowId
     * @param user
     * @return java.util.List<com.zalmevel.workflow.common.entity.pathdef.pathnode.nodeformrelate.WfpNodeFormRelateEntity>
     */
    @Override
    public List<WfpNodeFormRelateEntity> getNodeFormRelateByWfId(long workflowId, WeaUser user) {
        List<WfpNodeFormRelateEntity> res = nodeFormRelateDao.selectNodeFormRelateByWfId(workflowId, user.getTenantKey());
        // Never returns null: a null DAO result becomes an empty list, which
        // getNodeIdListBindLayout relies on when it streams the result.
        return res == null ? new ArrayList<>() : res;
    }

    /**
     * 根据节点编号及流程编号获取节点表单绑定关系
     *
     * @param workflowId
     * @param nodeId
     * @param user
     * @return com.zalmevel.workflow.common.entity.pathdef.pathnode.nodeformrelate.WfpNodeFormRelateEntity
     */
    @Override
    public WfpNodeFormRelateEntity getNodeFormRelateByNodeIdAndWfId(long workflowId, long nodeId, WeaUser user) {
        return commandExecutor.execute(new GetNodeRelateByNodeIdWfIdCmd(workflowId, nodeId, user));
    }

    @Override
    public WfpNodeFormRelateEntity getNodeFormRelateByNodeIdAndWfId(long workflowId,
                                                                    long nodeId, FieldPermissionRestCondition condition) {

        // Uses the same per-request versus standard split as the entity overload above, but
        // through commands; both branches pass the inherited user.
        boolean isFreeForm = formRelateUtil.isChooseFormRangeByRpcCondition(workflowId, condition);
        // 处理 free 情况
        if (isFreeForm) {
            return commandExecutor.execute(new GetFreeNodeRelateByRpcCmd(workflowId, nodeId, condition.getRequestId(), user));
        } else {
            return commandExecutor.execute(new GetNodeRelateByNodeIdWfIdCmd(workflowId, nodeId, user));
        }

    }

    /**
     * 根据布局id查询节点布局绑定数据
     *
     * @param layoutId
     * @param user
     * @return java.util.List<com.zalmevel.workflow.common.entity.pathdef.pathnode.nodeformrelate.WfpNodeFormRelateEntity>
     */
    @Override
    public List<WfpNodeFormRelateEntity> getNodeFormRelateByLayoutId(long layoutId, WeaUser user) {
        // Unlike getNodeFormRelateByWfId, the DAO result is returned without a null check.
        return nodeFormRelateDao.getNodeFormRelateByLayoutId(layoutId, user.getTenantKey());
    }

    /**
     * 获取当前流程已关联当前布局的所有节点
     *
     * @param workflowId
     * @param layoutId
     * @param user
     * @return
     */
    @Override
    public List<Long> getNodeIdListBindLayout(long workflowId, long layoutId, WeaUser user) {
        // Collects the ids of nodes bound to the layout on either PC or mobile; the method takes a
        // different approach when the layout is the workflow's default.
        List<Long> res = new ArrayList<>();

        // The layout is fetched from the remote form service only to learn whether it is the
        // default.
        WfpFormLayoutEntity layout = wfcFormRest.getMultipleLayoutByIdDispatch(workflowId, layoutId, user);

        //布局是否为默认布局
        Boolean isDefault = layout.getDefault();

        //当前流程的所有节点
        List<WfpNodeBaseEntity> nodeList = wfpEngineNodeUtil.getNodeInfoByWorkflowId(workflowId, user);
        // All node ids of the workflow; only the default-layout branch uses them.
        List<Long> nodeIds = nodeList.stream().map(WfpNodeBaseEntity::getId).collect(Collectors.toList());

        //当前流程的所有节点布局绑定数据
        List<WfpNodeFormRelateEntity> nodeRelateList = getNodeFormRelateByWfId(workflowId, user);

        // For a default layout, every node counts as bound unless the filter below removes it, so
        // nodes with no relation row are included too.
        if (isDefault) {
            //先过滤出绑定了非当前布局的节点
            List<Long> filterNodeIds = nodeRelateList.stream()
                    .filter(item -> {
                        long pcLayout = item.getLayoutId();
                        Long mLayout = item.getmLayoutId();
                        // A node is excluded only when its PC layout differs from the id and it
                        // has a non-null mobile layout that also differs. Example with layoutId 5:
                        // PC 7 and mobile 8 excludes the node; PC 7 and mobile null keeps it; PC 5
                        // and mobile 8 keeps it.
                        return pcLayout != layoutId && (mLayout != null && mLayout != layoutId);
                    })
                    .map(WfpNodeFormRelateEntity::getNodeId)
                    .collect(Collectors.toList());
            //除去绑定非当前布局的节点，剩下的都是绑定了当前布局的节点
            res = nodeIds.stream().filter(item -> !filterNodeIds.contains(item)).collect(Collectors.toList());
        } else {
            //非默认布局根据布局id找到所有绑定此布局的节点数据
            for (WfpNodeFormRelateEntity relate : nodeRelateList) {
                // For a non-default layout, a node qualifies when its PC layout or its non-null
                // mobile layout equals the id. A node is added once for each matching relation
                // row.
                if (relate.getLayoutId() == layoutId || (relate.getmLayoutId() != null && relate.getmLayoutId() == layoutId)) {
                    res.add(relate.getNodeId());
                }
            }
        }

        return res;
    }

    /**
     * 更新节点表单的删除状态
     *
     * @param workflowId
     * @param nodeIds
     * @param deleteType
     * @param user
     */
    @Override
    public Boolean updateDeleteState(long workflowId, List<Long> nodeIds, int deleteType, WeaUser user) {
        boolean res = false;

        // Nothing is written, and false is returned, when the workflow id is not positive or the
        // node list is null or empty.
        if (workflowId > 0 && nodeIds != null && nodeIds.size() > 0) {
            int row = nodeFormRelateDao.updateDeleteState(workflowId, nodeIds, deleteType, user.getTenantKey());
            res = row > 0;
            // The cache is cleared even when no rows changed.
            nodeFormRelateCacheUtil.delCache(workflowId);
        }

        return res;

    }

    /**
     * 始终返回空映射
     *
     * @param workflowId
     * @param relateFormId
     * @param formId
     * @param user
     * @return java.util.Map<java.lang.Long, java.lang.Long>
     */
    @Override
    public Map<Long, Long> copyWorkflowNodeLayout(long workflowId, long relateFormId, long formId, Map<String, Object> otherParams, WeaUser user) {
        // Ignores all of its arguments; the copy that returns results is
        // copyWorkflowNodeLayoutWithCustomParam.
        return new HashMap<>();
    }

    @Override
    public WfCnvLayoutDto copyWorkflowNodeLayoutWithCustomParam(long workflowId, long relateFormId, long formId, Map<String, Object> otherParams, WeaUser user) {
        //查询已关联该集成表单的节点表单关联数据
        List<WfpNodeFormRelateEntity> relateList = nodeFormRelateDao.getNodeFormRelateList(workflowId, relateFormId, user.getTenantKey());
        WfCnvLayoutDto result = new WfCnvLayoutDto();
        List<Long> layoutIdList = new ArrayList<>();
        // Layout ids are gathered only from relations to this related form; when there are none,
        // an empty list is sent.
        if (relateList != null && relateList.size() > 0) {
            //根据节点表单关联数据，获取pc端与移动端布局id
            Set<Long> layoutList = relateList.stream().map(WfpNodeFormRelateEntity::getLayoutId).collect(Collectors.toSet());
            Set<Long> mLayoutIdList = relateList.stream().map(WfpNodeFormRelateEntity::getmLayoutId).collect(Collectors.toSet());
            layoutList.addAll(mLayoutIdList);
            // Merging into a set removes duplicates between PC and mobile ids, and null ids for
            // absent mobile layouts are dropped. Example: relations (PC 3, mobile null) and (PC 3,
            // mobile 4) give 3 and 4, in set order.
            layoutIdList = layoutList.stream().filter(Objects::nonNull).collect(Collectors.toList());
        }


        // A missing newVersionCopyLayout entry counts as true, so only an explicit false sends an
        // empty id list to the copy.
        boolean newVersionCopyLayout = otherParams.get("newVersionCopyLayout") == null || (Boolean) otherParams.get("newVersionCopyLayout");

        // The remote result replaces the DTO created above.
        result = wfcFormLayoutRest.batchCopyLayout4SaveAsNewWithOtherParam(formId, newVersionCopyLayout ? layoutIdList : new ArrayList<Long>(), otherParams, user);

        // The returned list holds the collected ids, not the ids actually sent, and keeps only ids
        // above 0. For example, collected ids 0, 3 and 4 become 3 and 4, even when the copy was
        // sent an empty list.
        result.setLayoutIdList(layoutIdList.stream().filter(id -> DataTransUtil.getLongValue(id) > 0).collect(Collectors.toList()));
        return result;
    }

    /**
     * 是否强关联
     *
     * @param workflowId
     * @param layoutId
     * @param user
     * @return
     */
    @Override
    public boolean layoutHasRelateMultiWorkflow(long workflowId, long layoutId, WeaUser user) {
        // 不存在强关联关系
        return false;
    }

    /**
     * 设置/取消设置布局强关联
     * 0：取消
     * 1：设置
     *
     * @param workflowId
     * @param flag
     * @param user
     * @return
     */
    @Override
    public Boolean updateStrongRelated(long workflowId, int flag, WeaUser user) {
        // Updates the flag for the workflow through the DAO and then clears that workflow's cache;
        // true means at least one row changed.
        Integer row = nodeFormRelateDao.updateStrongRelated(workflowId, flag, user.getTenantKey());
        nodeFormRelateCacheUtil.delCache(workflowId);
        return row > 0;
    }


    @Override
    public String checkLayoutIsStrongRelated(Long pcLayoutId, Long mobileLayoutId, Long currWorkflowId, WeaUser user){

        // The result is one of "no", "pc", "mobile" or "all". A layout id that is null or not
        // positive is never checked and counts as not strongly related.
        String res = "no";
        Boolean pcStrongRelated = false;
        Boolean mobileStrongRelated = false;
        if(pcLayoutId != null && pcLayoutId > 0L){
            Boolean draftOpinion = commandExecutor.execute(new ValidateDraftOpinionLayoutRelateCmd(currWorkflowId, pcLayoutId,
                    ValidateLayoutStrongRelateSceneEnum.IS_SAME_AS_CURRENT_WORKFLOW, user));
            pcStrongRelated = draftOpinion;
        }

        if(mobileLayoutId != null && mobileLayoutId > 0L){
            Boolean draftOpinion = commandExecutor.execute(new ValidateDraftOpinionLayoutRelateCmd(currWorkflowId, mobileLayoutId,
                    ValidateLayoutStrongRelateSceneEnum.IS_SAME_AS_CURRENT_WORKFLOW, user));
            mobileStrongRelated = draftOpinion;
        }

        // The three ifs are mutually exclusive. PC true and mobile false gives "pc"; both true
        // gives "all"; both false leaves "no".
        if(pcStrongRelated && !mobileStrongRelated){
            res = "pc";
        }

        if(!pcStrongRelated && mobileStrongRelated){
            res = "mobile";
        }

        if(pcStrongRelated && mobileStrongRelated){
            res = "all";
        }
        return res;
    }

    @Override
    public boolean layoutHasStrongRelate(long layoutId, long workflowId, ValidateLayoutStrongRelateSceneEnum sceneEnum, WeaUser user) {
        boolean signShow = false;
        // Sign-show relations are checked only in the IS_EXIST_STRONG_RELATE scene; in any other
        // scene the draft-opinion check alone decides.
        if (sceneEnum == ValidateLayoutStrongRelateSceneEnum.IS_EXIST_STRONG_RELATE) {
            //先查出布局签字意见签字显示关联关系
            signShow = commandExecutor.execute(new ValidateSignShowLayoutBeRelatedCmd(workflowId, layoutId, sceneEnum, user));
        }

        //再查流程/节点关联关系
        Boolean draftOpinion = commandExecutor.execute(new ValidateDraftOpinionLayoutRelateCmd(workflowId, layoutId, sceneEnum, user));
        // A positive result from either check is enough to make the layout strongly related.
        return signShow || draftOpinion;
    }

    /**
     * 将工作流中的旧布局id替换为新布局id
     *
     * @param newLayoutId
     * @param oldLayoutId
     * @param workflowId
     * @param layoutType
     * @return
     */
    @Override
    public Boolean updateLayoutRelate(Long newLayoutId, Long oldLayoutId, Long workflowId, String layoutType, WeaUser user) {
        // layoutType is passed to the DAO unchanged, and the workflow's cache is cleared whatever
        // the row count.
        Integer row = nodeFormRelateDao.updateLayoutRelate(newLayoutId, oldLayoutId, workflowId, layoutType, user.getTenantKey());
        nodeFormRelateCacheUtil.delCache(workflowId);
        // A null row count is treated as no update.
        return row != null && row > 0;
    }

    /**
     * 替换默认布局
     *
     * @param newLayoutId
     * @param defaultLayoutId
     * @param workflowId
     * @param layoutType
     * @param user
     */
    @Override
    public Boolean updateDefaultLayoutRelate(Long newLayoutId, Long defaultLayoutId, Long workflowId, String layoutType, WeaUser user) {
        // The command's argument order differs from this method's: workflowId, then the default
        // layout id, then the new layout id.
        return commandExecutor.execute(new UpdateDefaultLayoutRelateCmd(workflowId, defaultLayoutId, newLayoutId, layoutType, user));
    }

    /**
     * 根据布局id获取节点表单关联数据
     *
     * @param layoutIds
     * @param user
     */
    @Override
    public List<WfpNodeFormRelateEntity> getNodeFormRelateByLayoutIds(List<Long> layoutIds, WeaUser user) {
        return commandExecutor.execute(new GetNodeFormRelateByLayoutIdsCmd(layoutIds, user));
    }

    /**
     * 批量更新节点表单关系的删除类型
     *
     * @param condition
     * @param user
     * @return boolean
     */
    @Override
    public boolean batchUpdDelType(NodeFormRelateDelCondition condition, WeaUser user) {
        Boolean res = commandExecutor.execute(new BatchUpdNodeFormRelateDelTypeCmd(condition, user));
        return res;
    }

    /**
     * @param workflowId
     * @description 智能表单节点字段权限
     * @return java.util.Map<java.lang.String,java.lang.Object>
     **/
    @Override
    public Map<String, Object> getNodePermissionTabs(long workflowId) {
        // Uses the inherited user, because this method takes no user parameter.
        return commandExecutor.execute(new GetFreeNodePermissionTabsCmd(workflowId, user));
    }

    /**
     * @param workflowId
     * @param nodeId
     * @param requestId
     * @description 智能表单字段权限
     * @return java.util.Map<java.lang.String,java.lang.Object>
     **/
    @Override
    public Map<String, Object> getNodePermission(long workflowId, long nodeId, long requestId) {
        // Also relies on the inherited user field, for the same reason.
        return commandExecutor.execute(new GetFreeNodePermissionCmd(workflowId, nodeId, requestId, user));
    }

    /**
     * 根据流程ID获取它对应的所有布局
     *
     * @param workflowId
     * @param user
     * @return
     */
    @Override
    public List<Long> getLayoutIdsByWfId(long workflowId, WeaUser user) {
        // PC ids come first, then mobile ids. Ids arrive as strings and are converted with
        // DataTransUtil, and duplicates between the two lists are kept.
        List<Long> result = new ArrayList<>();
        // 获取工作流信息
        WorkflowLayoutInfoDTO workflowLayoutInfo = commandExecutor.execute(new GetLayoutInfoByWfIdCmd(workflowId, user));
        // pc布局
        List<String> pcLayoutIds = workflowLayoutInfo.getPcLayoutIds();
        // A null or empty PC list adds nothing but does not stop the mobile step.
        if (pcLayoutIds != null && pcLayoutIds.size() > 0) {
            result.addAll(pcLayoutIds.stream().map(DataTransUtil::getLongValue).collect(Collectors.toList()));
        }

        // mobile 布局
        List<String> mobileLayoutIds = workflowLayoutInfo.getMobileLayoutIds();
        if (mobileLayoutIds != null && mobileLayoutIds.size() > 0) {
            result.addAll(mobileLayoutIds.stream().map(DataTransUtil::getLongValue).collect(Collectors.toList()));
        }
        return result;
    }

    /**
     * 根据表单id 获取表单下的布局是否有强关联的布局
     *
     * @param formId
     * @param user
     * @return
     */
    @Override
    public List<Long> getLayoutIdsHasStrongRelate(long formId, WeaUser user) {
        // Layout ids are collected from the sign-show configs of the workflows bound to the form.
        List<Long> result = new ArrayList<>();
        FormRelateCondition condition = new FormRelateCondition();
        // Only relations with delete type 0 whose relate key equals the form id are considered.
        condition.setDeleteType(0);
        condition.setRelateKey(formId);
        // 判断当前表单是否有绑定流程
        FormRelateServiceImpl service = ServiceUtil.getService(FormRelateServiceImpl.class, user);
        List<WfpRelateFormEntity> relateFormListByCondition = service.getRelateFormListByCondition(condition, user);
        // When no workflow is bound, an empty list is returned without reading the sign-show
        // table.
        if (relateFormListByCondition == null || relateFormListByCondition.size() == 0) {
            return result;
        }
        List<Long> workflowIds = relateFormListByCondition.stream().map(WfpRelateFormEntity::getWorkflowId).collect(Collectors.toList());
        List<WfpLayoutSignShowConfigEntity> wfpLayoutSignShowConfigEntities = new ArrayList<>();
        // The paging utility calls the lambda with the list it supplies for each page, and results
        // build up in the outer list. The lambda can reach that list only because the variable is
        // never reassigned.
        WorkflowPageUtil.wrapperPageExecute(workflowIds, (tempList) -> {
            List<WfpLayoutSignShowConfigEntity> tempEntityList = layoutSignShowDao.selectByWorkflowId(tempList,
                    user.getTenantKey());
            wfpLayoutSignShowConfigEntities.addAll(tempEntityList);
        });
        // Layout ids that appear in several configs are kept as duplicates.
        result = wfpLayoutSignShowConfigEntities.stream().map(WfpLayoutSignShowConfigEntity::getLayoutId).collect(Collectors.toList());
        return result;
    }

    @Override
    public List<Long> getRelateLayoutIdsByWfId(long workflowId, WeaUser user) {
        List<Long> result = new ArrayList<>();

        WfpRelateFormEntity relateFormEntity = null;
        // Only the first related form returned is used; an empty list leaves relateFormEntity null
        // and the result empty.
        List<WfpRelateFormEntity> relateFormEntityList = formRelateDao.getRelateFormByWorkflowId(workflowId, 0, user.getTenantKey(), ModuleUtil.getWfpSchema());
        if (relateFormEntityList.size() > 0) {
            relateFormEntity = relateFormEntityList.get(0);
        }
        if (relateFormEntity != null) {
            //查询已关联该集成表单的节点表单关联数据
            List<WfpNodeFormRelateEntity> relateList = nodeFormRelateDao.getNodeFormRelateList(workflowId, relateFormEntity.getId(), user.getTenantKey());
            if (relateList != null && relateList.size() > 0) {
                //根据节点表单关联数据，获取pc端与移动端布局id
                Set<Long> layoutList = relateList.stream().map(WfpNodeFormRelateEntity::getLayoutId).collect(Collectors.toSet());
                Set<Long> mLayoutIdList = relateList.stream().map(WfpNodeFormRelateEntity::getmLayoutId).collect(Collectors.toSet());
                layoutList.addAll(mLayoutIdList);
                // Merges PC and mobile ids the same way as copyWorkflowNodeLayoutWithCustomParam,
                // but without the positive-id filter, so a layout id of 0 can appear here.
                result = layoutList.stream().filter(Objects::nonNull).collect(Collectors.toList());
            }
        }

        return result;
    }

    /**
     * @param workflowId
     * @param nodeId
     * @param permissionId
     * @param user
     * @description 自定义设置节点表单字段权限
     * @return java.lang.Boolean
     **/
    @Override
    public Boolean updateNodeRelatePermission(long workflowId, long nodeId, long permissionId, WeaUser user) {
        return commandExecutor.execute(new SaveNodeFieldPermissionCmd(workflowId, nodeId, permissionId, user));
    }

    /**
     * @param nodeType
     * @param nodeId
     * @param workflowId
     * @param user
     * @description 初始化节点表单关联及字段权限
     * @return boolean
     **/
    @Override
    public boolean initNodeRelatePermission(long workflowId, long nodeId, WfpNodeType nodeType, WeaUser user) {
        // Any exception is logged and reported as false, so callers get a boolean instead of a
        // propagated error.
        try {
            // A start node that already has a relation is left untouched and reported as success;
            // other node types go on to build a relation.
            if (nodeType == WfpNodeType.START) {
                WfpNodeFormRelateEntity nodeFormRelateEntity = getNodeFormRelateByNodeIdAndWfId(workflowId, nodeId, user);
                if (nodeFormRelateEntity != null) {
                    return true;
                }
            }
            //默认值
            WfpNodeFormRelateEntity nodeFormRelateEntity = initNodeFormRelate();
            // End nodes start out non-editable; all other node types keep the default allowModify
            // of 1.
            if (nodeType == WfpNodeType.END) {
                nodeFormRelateEntity.setAllowModify(0);
            }
            nodeFormRelateEntity.setWorkflowId(workflowId);
            nodeFormRelateEntity.setNodeId(nodeId);
            // From here on, the current user from OrgUtil, not the user parameter, is used for the
            // form lookup, the permission RPC and the save.
            WeaUser currentUser = OrgUtil.getCurrentUser();
            WfpRelateFormEntity firstRelateForm = ServiceUtil.getService(FormRelateServiceImpl.class, currentUser)
                    .getFirstRelateForm(workflowId, currentUser);
            // Only workflows with a bridge form get a relation here; without one, the method
            // returns false before any write.
            if (firstRelateForm == null || !WfpRelateFormType.useWfBridgeForm(firstRelateForm.getRelateType())) {
                return false;
            }
            WfpRelateFormType relateType = firstRelateForm.getRelateType();
            //初始化字段权限
            FieldPermissionInitParam initParam = new FieldPermissionInitParam();
            initParam.setFormId(firstRelateForm.getRelateKey());
            // An ebuilder relation type initialises permissions under the ebuildercard module; any
            // other bridge type uses the workflow module.
            initParam.setModule(relateType == WfpRelateFormType.WEA_EBUILDER ? ModuleSource.ebuildercard : ModuleSource.workflow);
            initParam.setSave(true);
            // Start nodes keep the init defaults; every other node's fields are set visible,
            // read-only and not required.
            if (nodeType != WfpNodeType.START) {
                initParam.setDisplay(true);
                initParam.setReadOnly(true);
                initParam.setRequired(false);
                initParam.setDisableEdit(false);
            }
            WeaResult<Long> permissionResult = wfcFormRest.initByParam(new RelateFormTypeCondition(workflowId, relateType), initParam, currentUser);
            // A failed permission init still saves the relation, with permission id -1, the same
            // value initNodeFormRelate uses.
            if (permissionResult.isStatus()) {
                nodeFormRelateEntity.setPermissionId(permissionResult.getData());
            } else {
                nodeFormRelateEntity.setPermissionId(-1L);
            }
            nodeFormRelateEntity.setRelateFormId(firstRelateForm.getId());
            // Saves through the same command that addAndUpdateNodeFormRelate4Rpc uses, without the
            // Wea-form layout copy and bridge sync steps of addAndUpdateNodeFormRelate.
            commandExecutor.execute(new AddAndUpdateNodeRelateCmd(nodeFormRelateEntity, currentUser));
            return true;
        } catch (Exception e) {
            log.error("initNodeRelatePermission error", e);
            return false;
        }
    }

    /**
     * 初始化节点表单关联表信息
     *
     * @return com.zalmevel.workflow.common.entity.pathdef.pathnode.nodeformrelate.WfpNodeFormRelateEntity
     */
    private WfpNodeFormRelateEntity initNodeFormRelate() {
        // Defaults are PC layout 0, mobile layout mode 0 with no mobile layout, editable, node
        // permission enabled and permission id -1. The caller then fills in the workflow, node,
        // related form and permission.
        WfpNodeFormRelateEntity nodeFormRelateEntity = new WfpNodeFormRelateEntity();
        //设置默认值 布局id，手机端布局模式，手机端布局id，是否可编辑，是否设置节点权限，权限id
        nodeFormRelateEntity.setLayoutId(0L);
        nodeFormRelateEntity.setmLayoutMode(0);
        nodeFormRelateEntity.setmLayoutId(null);
        nodeFormRelateEntity.setAllowModify(1);
        nodeFormRelateEntity.setEnableNodePermission(1);
        nodeFormRelateEntity.setPermissionId(-1L);
        return nodeFormRelateEntity;
    }
}
