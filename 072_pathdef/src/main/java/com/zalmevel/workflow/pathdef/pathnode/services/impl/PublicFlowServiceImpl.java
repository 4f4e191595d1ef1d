/*
 * Service facade for the workflow path designer's public nodes, public flow segments and the
 * segments that workflows reference. Most methods wrap their arguments and the inherited `user` in
 * a command object and run it through the inherited `commandExecutor`, returning the command's
 * result unchanged. Other methods do more of the work themselves: the single-item deletes check
 * references before passing a one-element id list to the batch-delete commands, and segment
 * creation saves an entity before recording its multilingual name. The reference-info and tab
 * methods build their response maps from several helpers, with ids turned into strings for the
 * client.
 */
package com.zalmevel.workflow.pathdef.pathnode.services.impl;

import com.zalmevel.common.base.entity.result.WeaResult;
import com.zalmevel.common.component.form.WeaForm;
import com.zalmevel.common.component.search.WeaSearchCondition;
import com.zalmevel.common.component.table.WeaTable;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.base.WfpNodeBaseEntity;
import com.zalmevel.workflow.common.framework.impl.WeaService;
import com.zalmevel.workflow.common.framework.util.ServiceUtil;
import com.zalmevel.workflow.common.util.BoolTransUtil;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.engine.pathset.service.impl.VariableMappingServiceImpl;
import com.zalmevel.workflow.pathdef.authresp.service.impl.AuthRespTableServiceImpl;
import com.zalmevel.workflow.pathdef.global.util.WfGlobalUtil;
import com.zalmevel.workflow.pathdef.global.util.path.WorkflowPathUtil;
import com.zalmevel.workflow.pathdef.multilang.constant.WfpMultiLangTableFieldConfEnum;
import com.zalmevel.workflow.pathdef.pathnode.cmd.publicflow.GetBatchDeleteSearchCmd;
import com.zalmevel.workflow.pathdef.pathnode.cmd.publicflow.node.AddPublicNodeCmd;
import com.zalmevel.workflow.pathdef.pathnode.cmd.publicflow.node.BatchDeletePublicNodeCmd;
import com.zalmevel.workflow.pathdef.pathnode.cmd.publicflow.node.DeletePublicNodeRefCmd;
import com.zalmevel.workflow.pathdef.pathnode.cmd.publicflow.node.GetPublicNodeAddFormCmd;
import com.zalmevel.workflow.pathdef.pathnode.cmd.publicflow.node.GetPublicNodeBatchDeleteListCmd;
import com.zalmevel.workflow.pathdef.pathnode.cmd.publicflow.node.GetPublicNodeCopyAsFormCmd;
import com.zalmevel.workflow.pathdef.pathnode.cmd.publicflow.node.GetPublicNodeListCmd;
import com.zalmevel.workflow.pathdef.pathnode.cmd.publicflow.node.GetPublicNodeRefCmd;
import com.zalmevel.workflow.pathdef.pathnode.cmd.publicflow.node.SaveCopyAsPublicNodeCmd;
import com.zalmevel.workflow.pathdef.pathnode.cmd.publicflow.node.UpdatePublicNodeCmd;
import com.zalmevel.workflow.pathdef.pathnode.cmd.publicflow.segment.AddPublicSegmentCmd;
import com.zalmevel.workflow.pathdef.pathnode.cmd.publicflow.segment.BatchDeletePublicSegmentCmd;
import com.zalmevel.workflow.pathdef.pathnode.cmd.publicflow.segment.DeletePublicInfoCmd;
import com.zalmevel.workflow.pathdef.pathnode.cmd.publicflow.segment.DeletePublicSegmentVersionCmd;
import com.zalmevel.workflow.pathdef.pathnode.cmd.publicflow.segment.DeleteSegmentRefCmd;
import com.zalmevel.workflow.pathdef.pathnode.cmd.publicflow.segment.EnablePublicSegmentCmd;
import com.zalmevel.workflow.pathdef.pathnode.cmd.publicflow.segment.GetPublicInfoListCmd;
import com.zalmevel.workflow.pathdef.pathnode.cmd.publicflow.segment.GetPublicSegmentCmd;
import com.zalmevel.workflow.pathdef.pathnode.cmd.publicflow.segment.GetPublicSegmentCopyAsFormCmd;
import com.zalmevel.workflow.pathdef.pathnode.cmd.publicflow.segment.GetPublicSegmentFormCmd;
import com.zalmevel.workflow.pathdef.pathnode.cmd.publicflow.segment.GetPublicSegmentFrameCmd;
import com.zalmevel.workflow.pathdef.pathnode.cmd.publicflow.segment.GetPublicSegmentListCmd;
import com.zalmevel.workflow.pathdef.pathnode.cmd.publicflow.segment.GetPublicSegmentMoreBtnsCmd;
import com.zalmevel.workflow.pathdef.pathnode.cmd.publicflow.segment.GetPublicSegmentRefCmd;
import com.zalmevel.workflow.pathdef.pathnode.cmd.publicflow.segment.GetRefSegmentsByWfIdCmd;
import com.zalmevel.workflow.pathdef.pathnode.cmd.publicflow.segment.GetSegmentBatchDeleteListCmd;
import com.zalmevel.workflow.pathdef.pathnode.cmd.publicflow.segment.SaveCopyAsPublicSegmentCmd;
import com.zalmevel.workflow.pathdef.pathnode.cmd.publicflow.segment.UpdatePublicSegmentCmd;
import com.zalmevel.workflow.pathdef.pathnode.cmd.publicflow.segment.WorkflowRefLatestSegmentCheckCmd;
import com.zalmevel.workflow.pathdef.pathnode.cmd.publicflow.segment.WorkflowRefLatestSegmentCmd;
import com.zalmevel.workflow.pathdef.pathnode.constant.publicflow.SegmentNewVersionTypeEnum;
import com.zalmevel.workflow.pathdef.pathnode.constant.publicflow.SegmentTypeEnum;
import com.zalmevel.workflow.pathdef.pathnode.constant.publicflow.WfpPublicFlowTypeEnum;
import com.zalmevel.workflow.pathdef.pathnode.dto.publicflow.WfpPublicNodeDTO;
import com.zalmevel.workflow.pathdef.pathnode.dto.publicflow.WfpPublicSegmentDTO;
import com.zalmevel.workflow.pathdef.pathnode.entity.publicflow.WfpPublicFlowSegmentEntity;
import com.zalmevel.workflow.pathdef.pathnode.entity.publicflow.WfpSegmentNewVersionResultEntity;
import com.zalmevel.workflow.pathdef.pathnode.services.PublicFlowService;
import com.zalmevel.workflow.pathdef.pathnode.util.publicflow.WfpPublicFlowUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * <p> 公共流程模块 <p/>
 */
public class PublicFlowServiceImpl extends WeaService implements PublicFlowService {
    /**
     * Injected helper for reference checks, segment version lookups, multilingual name storage and
     * checking whether a workflow was created by the authority-responsibility table.
     */
    @Autowired
    private WfpPublicFlowUtil publicFlowUtil;
    /**
     * Injected path helper; in this class it is used only by segmentRefInfo to ask which
     * referencing workflows already hold history data.
     */
    @Autowired
    private WorkflowPathUtil workflowPathUtil;

    // ------------------------------------ 公用节点分类 ----------------------------------

    @Override
    public WeaForm getNodeAddForm() {
        // Builds the empty add form for a public node, scoped to the current user.
        return commandExecutor.execute(new GetPublicNodeAddFormCmd(user));
    }

    @Override
    public Map<String, Object> saveNodeAddForm(WfpPublicNodeDTO wfpPublicNodeDTO) {
        // The command both validates and persists; its result map is returned to the caller
        // unchanged.
        return commandExecutor.execute(new AddPublicNodeCmd(wfpPublicNodeDTO, user));
    }

    @Override
    public WeaResult<Map<String, Object>> saveNodeEditForm(WfpPublicNodeDTO wfpPublicNodeDTO) {
        return commandExecutor.execute(new UpdatePublicNodeCmd(wfpPublicNodeDTO, user));
    }

    @Override
    public WeaTable<Map<String, Object>> getNodeList(Map<String, Object> params) {
        return commandExecutor.execute(new GetPublicNodeListCmd(params, user));
    }

    @Override
    public WeaForm getNodeCopyAsForm(long nodeId) {
        // The copy-as form is built from the existing node identified by nodeId.
        return commandExecutor.execute(new GetPublicNodeCopyAsFormCmd(nodeId, user));
    }

    @Override
    public Map<String, Object> saveCopyAsNode(WfpPublicNodeDTO wfpPublicNodeDTO) {
        return commandExecutor.execute(new SaveCopyAsPublicNodeCmd(wfpPublicNodeDTO, user));
    }

    @Override
    public WeaTable<Map<String, Object>> getReferences(Map<String, Object> params) {
        // The "type" parameter is read as an int and mapped to the public-flow type enum. An
        // unknown value gives a null enum, and the method then returns null instead of an empty
        // table. The null check must come before the switch, because switching on a null enum
        // throws.
        WfpPublicFlowTypeEnum typeEnum = WfpPublicFlowTypeEnum.getType(DataTransUtil.getIntValue(params.get("type")));
        if (typeEnum == null) {
            return null;
        }
        // Only PUBLIC_NODE and PUBLIC_SEGMENT have reference lists; any other enum constant falls
        // to default and yields null.
        switch (typeEnum) {
            case PUBLIC_NODE:
                return commandExecutor.execute(new GetPublicNodeRefCmd(params, user));
            case PUBLIC_SEGMENT:
                return commandExecutor.execute(new GetPublicSegmentRefCmd(params, user));
            default:
                return null;
        }
    }

    @Override
    public Boolean segmentHasRef(long segmentId) {
        // Answered directly by the helper, without going through the command executor.
        return publicFlowUtil.segmentHasRef(segmentId, user);
    }

    @Override
    public Boolean publicNodeHasRef(long publicNodeId) {
        return publicFlowUtil.publicNodeHasRef(publicNodeId, user);
    }

    @Override
    public Map<String, Object> deleteNodeRef(long nodeId, long publicNodeId, long workflowId) {
        // Removing a node's link to a public node needs all three ids: the workflow node, the
        // public node it points to, and the owning workflow.
        return commandExecutor.execute(new DeletePublicNodeRefCmd(nodeId, publicNodeId, workflowId, user));
    }

    @Override
    public Map<String, Object> deleteSegmentRef(long segmentId, long workflowId) {
        return commandExecutor.execute(new DeleteSegmentRefCmd(segmentId, workflowId, user));
    }

    // ------------------------------------ 流程片段分类 ----------------------------------

    @Override
    public WeaForm getSegmentAddForm() {
        // A segment id of -1 and the flag true ask the form command for a blank form for a new
        // segment. The edit form below passes a real id and false.
        return commandExecutor.execute(new GetPublicSegmentFormCmd(-1L, true, user));
    }

    @Override
    public Map<String, Object> saveSegmentAddForm(WfpPublicSegmentDTO wfpPublicSegmentDTO) {
        Map<String, Object> result = new HashMap<>();
        // Only a null name is rejected here; an empty string still passes. Every failure path puts
        // "id" as the string "-1", so the client can always read the id field as a string.
        if (wfpPublicSegmentDTO.getSegmentName() == null) {
            result = WfGlobalUtil.getParamsExceptionResult();
            result.put("id", "-1");
            return result;
        }

        WfpPublicFlowSegmentEntity segmentEntity = new WfpPublicFlowSegmentEntity();
        // After the bean copy, three fields are set explicitly and override whatever was copied.
        // The DTO's boolean enable flag becomes an integer through BoolTransUtil, the type is
        // fixed to SEGMENT, and deleteType starts at 0.
        BeanUtils.copyProperties(wfpPublicSegmentDTO, segmentEntity);
        segmentEntity.setIsEnable(BoolTransUtil.toInt(wfpPublicSegmentDTO.isEnable()));
        segmentEntity.setSegmentType(SegmentTypeEnum.SEGMENT.getId());
        segmentEntity.setDeleteType(0);
        // The command returns the persisted entity, which carries the generated id, or null when
        // the save fails.
        segmentEntity = commandExecutor.execute(new AddPublicSegmentCmd(segmentEntity, user));
        if (segmentEntity == null) {
            result = WfGlobalUtil.getSaveFailedResult();
            result.put("id", "-1");
            return result;
        }

        // The multilingual name is stored only after the insert, because it is keyed by the new
        // segment id. A failure before this point leaves no multilingual row.
        publicFlowUtil.handleMultiLang(
                wfpPublicSegmentDTO.getSegmentNameMultiLang(), segmentEntity.getId(),
                segmentEntity.getSegmentName(), WfpMultiLangTableFieldConfEnum.wfp_flowsegment_name, user
        );
        result = WfGlobalUtil.getSaveSuccessResult();
        // The id is concatenated with an empty string, so the client receives it as a string (for
        // example 42 becomes "42").
        result.put("id", segmentEntity.getId() + "");
        return result;
    }

    @Override
    public WeaForm getSegmentEditForm(long segmentId) {
        // The edit form loads the existing segment; false marks it as not a new-segment form.
        return commandExecutor.execute(new GetPublicSegmentFormCmd(segmentId, false, user));
    }

    @Override
    public Boolean saveSegmentEditForm(WfpPublicSegmentDTO wfpPublicSegmentDTO) {
        return commandExecutor.execute(new UpdatePublicSegmentCmd(wfpPublicSegmentDTO, user));
    }

    @Override
    public WeaTable<Map<String, Object>> getSegmentList(Map<String, Object> params) {
        return commandExecutor.execute(new GetPublicSegmentListCmd(params, user));
    }

    @Override
    public Map<String, Object> enable(long id, boolean enable) {
        // A single command handles both enabling and disabling, depending on the enable flag.
        return commandExecutor.execute(new EnablePublicSegmentCmd(id, enable, user));
    }

    @Override
    public WeaTable<Map<String, Object>> getBatchDeleteList(Map<String, Object> params) {
        // Comparing the enum with == handles a null type without a separate check. Any type other
        // than the two known ones falls through and returns null.
        WfpPublicFlowTypeEnum typeEnum = WfpPublicFlowTypeEnum.getType(DataTransUtil.getIntValue(params.get("type")));
        if (typeEnum == WfpPublicFlowTypeEnum.PUBLIC_NODE) {
            return commandExecutor.execute(new GetPublicNodeBatchDeleteListCmd(params, user));
        } else if (typeEnum == WfpPublicFlowTypeEnum.PUBLIC_SEGMENT) {
            return commandExecutor.execute(new GetSegmentBatchDeleteListCmd(params, user));
        }
        return null;
    }

    @Override
    public WeaSearchCondition getBatchDeleteSearch(int type) {
        // The enum from getType is passed to the command as is, without the null check that
        // getReferences performs.
        return commandExecutor.execute(new GetBatchDeleteSearchCmd(WfpPublicFlowTypeEnum.getType(type), user));
    }

    @Override
    public Map<String, Object> deleteNode(long id) {
        Map<String, Object> result = new HashMap<>();
        // Ids of zero or below are rejected before any lookup. The result then holds status false
        // and a localized message, with the Chinese text used as the fallback label.
        if (id <= 0) {
            result.put("status", false);
            result.put("msg", SystemEnv.getHtmlLabelName(211131L, "参数异常，请检查参数！"));
            return result;
        }

        // 判断公用节点是否已被引用
        boolean hasRef = publicFlowUtil.publicNodeHasRef(id, user);
        // A public node that any workflow node still references cannot be deleted; the method
        // stops here with status false.
        if (hasRef) {
            result.put("status", false);
            result.put("msg", SystemEnv.getHtmlLabelName(211142L, "当前节点已被引用，无法删除！"));
            return result;
        }

        // The single id is wrapped in a list so the batch-delete command can be reused for one
        // node.
        List<Long> deleteIds = new ArrayList<>();
        deleteIds.add(id);
        return commandExecutor.execute(new BatchDeletePublicNodeCmd(deleteIds, user));
    }

    @Override
    public Map<String, Object> batchDeleteNode(Map<String, Object> params) {
        // Unlike deleteNode, this method does no reference check of its own; it passes the parsed
        // ids straight to the command.
        List<Long> deleteIds = getDeleteIds(params);
        return commandExecutor.execute(new BatchDeletePublicNodeCmd(deleteIds, user));
    }

    @Override
    public Map<String, Object> deleteSegment(long id) {
        Map<String, Object> result = new HashMap<>();
        if (id <= 0) {
            result.put("status", false);
            result.put("msg", SystemEnv.getHtmlLabelName(211131L, "参数异常，请检查参数！"));
            return result;
        }

        // 判断片段的任一版本是否已被引用
        List<Long> segmentIds = publicFlowUtil.getAllVersionSegmentId(id, user);
        // The check covers every version of the segment, not only the given id. For example, if
        // versions 10, 11 and 12 exist and only 11 is referenced, deleting 12 is still refused.
        boolean hasRef = publicFlowUtil.checkHasRef(segmentIds, user);
        if (hasRef) {
            result.put("status", false);
            result.put("msg", SystemEnv.getHtmlLabelName(216664L, "当前片段已被引用，无法删除！"));
            return result;
        }

        List<Long> deleteIds = new ArrayList<>();
        deleteIds.add(id);
        // Only the given id goes into the list passed to the batch-delete command.
        return commandExecutor.execute(new BatchDeletePublicSegmentCmd(deleteIds, user));
    }

    @Override
    public Map<String, Object> batchDeleteSegment(Map<String, Object> params) {
        List<Long> deleteIds = getDeleteIds(params);
        // As with batchDeleteNode, no reference check is made at this level before the batch
        // command runs.
        return commandExecutor.execute(new BatchDeletePublicSegmentCmd(deleteIds, user));
    }

    @Override
    public Map<String, Object> deleteVersion(long id) {
        // Deletes a single segment version; no reference check is made here before the command
        // runs.
        return commandExecutor.execute(new DeletePublicSegmentVersionCmd(id, user));
    }

    @Override
    public WeaForm getSegmentCopyAsForm(long segmentId) {
        return commandExecutor.execute(new GetPublicSegmentCopyAsFormCmd(segmentId, user));
    }

    @Override
    public Map<String, Object> saveCopyAsSegment(WfpPublicSegmentDTO wfpPublicSegmentDTO) {
        // Save-as passes the new name, its multilingual form and the description, so the copy can
        // carry a new identity.
        WfpSegmentNewVersionResultEntity resultEntity = commandExecutor.execute(
                new SaveCopyAsPublicSegmentCmd(
                        wfpPublicSegmentDTO.getId(), SegmentNewVersionTypeEnum.SAVE_AS,
                        wfpPublicSegmentDTO.getSegmentName(), wfpPublicSegmentDTO.getSegmentNameMultiLang(),
                        wfpPublicSegmentDTO.getSegmentDesc(), user
                )
        );
        return getNewVersionResult(resultEntity);
    }

    @Override
    public Map<String, Object> saveAsVersion(WfpPublicSegmentDTO dto) {
        // A new version uses the shorter command constructor, which passes only the source id and
        // a description.
        WfpSegmentNewVersionResultEntity resultEntity = commandExecutor.execute(
                new SaveCopyAsPublicSegmentCmd(
                        dto.getId(), SegmentNewVersionTypeEnum.NEW_VERSION, dto.getSegmentDesc(), user
                )
        );
        return getNewVersionResult(resultEntity);
    }

    /**
     * Turns the command outcome into the client response. The success flag goes under "result",
     * not the "status" key used by the delete methods. Both ids are stringified (for example 57
     * becomes "57"), and the whole entity is attached for callers that need more detail.
     */
    private Map<String, Object> getNewVersionResult(WfpSegmentNewVersionResultEntity resultEntity) {
        Map<String, Object> result = new HashMap<>();
        result.put("result", resultEntity.isSuccess());
        String msg = resultEntity.isSuccess() ?
                SystemEnv.getHtmlLabelName(53537L, "保存成功！") : SystemEnv.getHtmlLabelName(53781L, "保存失败！");
        result.put("msg", msg);
        result.put("newId", resultEntity.getNewSegmentId() + "");
        result.put("oldId", resultEntity.getOldSegmentId() + "");
        result.put("resultEntity", resultEntity);
        return result;
    }

    @Override
    public Map<String, Object> getSegmentFrameInfo(long segmentId) {
        return commandExecutor.execute(new GetPublicSegmentFrameCmd(segmentId, user));
    }

    @Override
    public Map<String, Object> getMoreBtns(long segmentId) {
        return commandExecutor.execute(new GetPublicSegmentMoreBtnsCmd(segmentId, user));
    }

    // ------------------------------------ 引用片段列表 ----------------------------------

    @Override
    public WeaTable<Map<String, Object>> getPublicInfoList(long workflowId) {
        // Lists the public segments referenced by the given workflow.
        return commandExecutor.execute(new GetPublicInfoListCmd(workflowId, user));
    }

    @Override
    public Map<String, Object> deletePublicInfo(long workflowId, long segmentId, int createNewVersion) {
        // The integer flag is converted with BoolTransUtil into whether removing the reference
        // should create a new workflow version.
        return commandExecutor.execute(new DeletePublicInfoCmd(workflowId, segmentId, BoolTransUtil.toBool(createNewVersion), user));
    }

    @Override
    public Map<String, Object> useLatestSegmentCheck(long workflowId, long segmentId) {
        Map<String, Object> result = new HashMap<>();
        // The check command returns the workflow nodes affected by moving to the latest segment.
        // Each node is flattened to its id as a string, the code of its node attribute and its
        // node type value, for the confirmation dialog.
        List<WfpNodeBaseEntity> entityList = commandExecutor.execute(new WorkflowRefLatestSegmentCheckCmd(workflowId, segmentId, user));
        List<Map<String, Object>> nodeList = new ArrayList<>();
        for (WfpNodeBaseEntity entity : entityList) {
            Map<String, Object> item = new HashMap<>();
            item.put("nodeId", entity.getId() + "");
            item.put("nodeAttr", entity.getNodeAttr().getCode());
            item.put("nodeType", entity.getNodeType().getType());
            nodeList.add(item);
        }
        result.put("nodeList", nodeList);
        return result;
    }

    @Override
    public Map<String, Object> useLatestSegment(long workflowId, long segmentId, int createNewVersion, long maxOpenVersionSegmentId) {
        // Same integer-to-boolean conversion as deletePublicInfo. Note that the command takes user
        // before maxOpenVersionSegmentId.
        return commandExecutor.execute(new WorkflowRefLatestSegmentCmd(workflowId, segmentId, BoolTransUtil.toBool(createNewVersion), user, maxOpenVersionSegmentId));
    }

    @Override
    public Map<String, Object> workflowRefInfo(long workflowId) {
        Map<String, Object> result = new HashMap<>();

        // 验证该流程是否已引用片段
        List<String> segmentIds = new ArrayList<>();
        // useSegment is true whenever the workflow references at least one segment. The ids
        // collected here are returned under segmentIds as strings.
        List<WfpPublicFlowSegmentEntity> segmentList = commandExecutor.execute(new GetRefSegmentsByWfIdCmd(workflowId, user));
        for (WfpPublicFlowSegmentEntity segmentEntity : segmentList) {
            segmentIds.add(segmentEntity.getId() + "");
        }
        result.put("useSegment", segmentIds.size() > 0);

        // 权责表服务已启用且流程由权责表创建
        boolean checkAuthResp = ServiceUtil.getService(AuthRespTableServiceImpl.class, user).checkServiceStart();
        // createByAuthResp is true only when the authority-responsibility service is started and
        // this workflow was also created by it.
        boolean createByAuthResp = publicFlowUtil.workflowIsCreateByAuthResp(workflowId, user);
        result.put("createByAuthResp", checkAuthResp && createByAuthResp);

        // 验证当前流程是否存在被引用的变量
        result.put("useVariable", ServiceUtil.getService(VariableMappingServiceImpl.class, OrgUtil.getCurrentUser()).
                isExistBeReferredVariable(workflowId, user));

        // segmentIds holds the same ids that were counted for useSegment.
        result.put("segmentIds", segmentIds);
        return result;
    }

    @Override
    public Map<String, Object> segmentRefInfo(long segmentId) {
        Map<String, Object> result = new HashMap<>();
        // The referencing workflow ids are returned as strings, while the Long list is kept for
        // the history lookup.
        List<Long> refWorkflowIds = publicFlowUtil.getRefWorkflowIds(segmentId, user);
        List<String> workflowIds = refWorkflowIds.stream().map(item -> item + "").collect(Collectors.toList());
        result.put("workflowIds", workflowIds);

        boolean hasHistory = false;
        // With no referencing workflows, the history query is skipped; hasHistory stays false and
        // workflowHasValidData is left out of the result.
        if (refWorkflowIds.size() > 0) {
            Map<Long, Boolean> workflowHasValidData = workflowPathUtil.batchHasHistoryData(refWorkflowIds, user);
            for (Long key : workflowHasValidData.keySet()) {
                // The loop stops at the first workflow with history. For example, {3: false, 8:
                // true} gives hasHistory true, and the full map is still returned.
                if (workflowHasValidData.get(key)) {
                    hasHistory = true;
                    break;
                }
            }
            result.put("workflowHasValidData", workflowHasValidData);
        }
        result.put("hasHistory", hasHistory);
        return result;
    }

    @Override
    public Map<String, Object> getSegmentInfo(long segmentId) {
        Map<String, Object> result = new HashMap<>();
        // A missing segment gives versionCreateId -1, sent as the string "-1".
        WfpPublicFlowSegmentEntity entity = commandExecutor.execute(new GetPublicSegmentCmd(segmentId, false, user));
        long versionCreateId = entity == null ? -1L : entity.getVersionCreateId();
        result.put("versionCreateId", versionCreateId + "");
        return result;
    }

    @Override
    public Map<String, Object> getTabList() {
        // The public-node and flow-segment tabs are always added, in that order. The
        // authority-responsibility tab is appended third only when that service is started.
        Map<String, Object> result = new HashMap<>();
        List<Map<String, Object>> tabs = new ArrayList<>();

        Map<String, Object> pubNodes = new HashMap<>();
        pubNodes.put("id", "pubNodes");
        pubNodes.put("content", SystemEnv.getHtmlLabelName(185558L, "公用节点"));
        tabs.add(pubNodes);

        Map<String, Object> pubFragment = new HashMap<>();
        pubFragment.put("id", "pubFragment");
        pubFragment.put("content", SystemEnv.getHtmlLabelName(193847L, "流转片段"));
        tabs.add(pubFragment);

        boolean checkAuthResp = ServiceUtil.getService(AuthRespTableServiceImpl.class, user).checkServiceStart();
        if (checkAuthResp) {
            Map<String, Object> pubAuthresp = new HashMap<>();
            pubAuthresp.put("id", "pubAuthresp");
            pubAuthresp.put("content", SystemEnv.getHtmlLabelName(175356L, "权责表"));
            tabs.add(pubAuthresp);
        }

        result.put("tabs", tabs);
        return result;
    }

    // ------------------------------------ 私有方法 ----------------------------------

    private List<Long> getDeleteIds(Map<String, Object> params) {
        // Parses a comma-separated "deleteIds" parameter. A missing or empty value gives an empty
        // list. Each piece is trimmed, so "1, 2,3" gives [1, 2, 3], and split drops trailing empty
        // pieces, so "1,2," gives [1, 2]. An empty middle piece such as in "1,,2", or any
        // non-numeric piece, makes Long.parseLong throw NumberFormatException.
        List<Long> deleteIds = new ArrayList<>();
        String deleteIdStr = DataTransUtil.null2String(params.get("deleteIds"));
        if (deleteIdStr.length() > 0) {
            deleteIds = Arrays.stream(deleteIdStr.split(",")).map(s -> Long.parseLong(s.trim())).collect(Collectors.toList());
        }
        return deleteIds;
    }

}
