/*
 * Service facade for links between workflow nodes. It covers adding, updating and deleting links,
 * including free links tied to a request id, and reading links by workflow, source, destination,
 * node type, condition key or id. It also builds and saves the link setting forms and the edit
 * table. Each operation builds a command from its arguments plus the inherited user and returns
 * what the inherited command executor produces. getNodeLink also runs two multi-language lookups
 * over the fetched link ids and overwrites link names and tip text with non-empty translated
 * values.
 */
package com.zalmevel.workflow.pathdef.pathnode.services.impl;

import com.zalmevel.common.component.form.WeaForm;
import com.zalmevel.common.component.table.WeaTable;
import com.zalmevel.workflow.common.constant.common.DataSrcEnum;
import com.zalmevel.workflow.common.constant.pathdef.pathnode.WfpNodeType;
import com.zalmevel.workflow.common.entity.edittable.EditTableEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.link.WfpNodeLinkEntity;
import com.zalmevel.workflow.common.framework.impl.WeaService;
import com.zalmevel.workflow.pathdef.multilang.cmd.GetMultiLangByTargetIdsAndTablefieldCmd;
import com.zalmevel.workflow.pathdef.multilang.constant.WfpMultiLangTableFieldConfEnum;
import com.zalmevel.workflow.pathdef.multilang.entity.WfpMultiLangSetEntity;
import com.zalmevel.workflow.pathdef.pathnode.cmd.link.DoAddNodeLinkCmd;
import com.zalmevel.workflow.pathdef.pathnode.cmd.link.DoBatchAddNodeLinkCmd;
import com.zalmevel.workflow.pathdef.pathnode.cmd.link.DoBatchUpdateFreeLinkCmd;
import com.zalmevel.workflow.pathdef.pathnode.cmd.link.DoDeleteFreeNodeLinkCmd;
import com.zalmevel.workflow.pathdef.pathnode.cmd.link.DoDeleteNodeLinkCmd;
import com.zalmevel.workflow.pathdef.pathnode.cmd.link.DoUpdateNodeLinkCmd;
import com.zalmevel.workflow.pathdef.pathnode.cmd.link.GetFirstBranchLinkByWorkflowIdCmd;
import com.zalmevel.workflow.pathdef.pathnode.cmd.link.GetFreeLinkBySrcNodeCmd;
import com.zalmevel.workflow.pathdef.pathnode.cmd.link.GetFreeLinkCmd;
import com.zalmevel.workflow.pathdef.pathnode.cmd.link.GetLinkByConditionKeyCmd;
import com.zalmevel.workflow.pathdef.pathnode.cmd.link.GetLinkByDestNodeIdCmd;
import com.zalmevel.workflow.pathdef.pathnode.cmd.link.GetLinkByDestNodeTypeCmd;
import com.zalmevel.workflow.pathdef.pathnode.cmd.link.GetLinkByIdCmd;
import com.zalmevel.workflow.pathdef.pathnode.cmd.link.GetLinkBySrcAndDestCmd;
import com.zalmevel.workflow.pathdef.pathnode.cmd.link.GetLinkConditionKeyByWorkflowIdCmd;
import com.zalmevel.workflow.pathdef.pathnode.cmd.link.GetLinkListPreviewCmd;
import com.zalmevel.workflow.pathdef.pathnode.cmd.link.GetLinkMoreSetFormCmd;
import com.zalmevel.workflow.pathdef.pathnode.cmd.link.GetLinkSetFormCmd;
import com.zalmevel.workflow.pathdef.pathnode.cmd.link.GetNodeLinkByWorkflowIdAndIsRejectCmd;
import com.zalmevel.workflow.pathdef.pathnode.cmd.link.GetNodeLinkByWorkflowIdCmd;
import com.zalmevel.workflow.pathdef.pathnode.cmd.link.GetNodeLinkCmd;
import com.zalmevel.workflow.pathdef.pathnode.cmd.link.GetNodeLinkEditTableCmd;
import com.zalmevel.workflow.pathdef.pathnode.cmd.link.SaveLinkConditionKeyCmd;
import com.zalmevel.workflow.pathdef.pathnode.cmd.link.SaveLinkMoreSetFormCmd;
import com.zalmevel.workflow.pathdef.pathnode.cmd.link.SaveLinkSetFormCmd;
import com.zalmevel.workflow.pathdef.pathnode.cmd.link.SaveNodeLinkEditTableCmd;
import com.zalmevel.workflow.pathdef.pathnode.cmd.link.UpdateLinkDeleteTypeCmd;
import com.zalmevel.workflow.pathdef.pathnode.services.NodeLinkService;

import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.apache.commons.lang.StringUtils;

/**
 * Keeps no state of its own; the user handed to every command is the inherited one, never a method
 * parameter, so callers cannot choose the user per call.
 */
public class NodeLinkServiceImpl extends WeaService implements NodeLinkService {

    /**
     * The caller's entity is handed to the command unchanged, and the command's result is
     * returned.
     */
    @Override
    public WfpNodeLinkEntity addNodeLink(WfpNodeLinkEntity wfpNodeLinkEntity) {
        return commandExecutor.execute(new DoAddNodeLinkCmd(wfpNodeLinkEntity, user));
    }

    /**
     * The whole list goes to one command, which returns a map rather than the added entities.
     */
    @Override
    public Map<String, Object> batchAddNodeLink(List<WfpNodeLinkEntity> wfpNodeLinkEntityList) {
        return commandExecutor.execute(new DoBatchAddNodeLinkCmd(wfpNodeLinkEntityList, user));
    }

    /**
     * Returns the links leaving srcNodeId that match the condition map, with tip text and link
     * name replaced by translated values where a non-empty one exists.
     */
    @Override
    public List<WfpNodeLinkEntity> getNodeLink(long workflowId, long srcNodeId, Map<String, String> condition) {
        List<WfpNodeLinkEntity> nodeLinkEntities = commandExecutor.execute(new GetNodeLinkCmd(workflowId, srcNodeId, condition, user));


        //多语言--start
        List<Long> linkIds = nodeLinkEntities.stream().map(WfpNodeLinkEntity::getId).collect(Collectors.toList());
        // Two separate lookups, one per translated column, both keyed by link id. For links 7 and
        // 9, each map may hold entries for 7, for 9, for both or for neither.
        Map<Long, WfpMultiLangSetEntity> targetIdMultiLangMap = commandExecutor.execute(new GetMultiLangByTargetIdsAndTablefieldCmd(linkIds, WfpMultiLangTableFieldConfEnum.wfp_link_tips_info, user));
        Map<Long, WfpMultiLangSetEntity> linkNameMultiLangMap = commandExecutor.execute(new GetMultiLangByTargetIdsAndTablefieldCmd(linkIds, WfpMultiLangTableFieldConfEnum.wfp_link_linkname, user));
        // Entities are changed in place, so the returned list is the same one the first command
        // produced. Each map is checked on its own, so a link can gain a translated name while
        // keeping its original tip text, or the reverse.
        for (WfpNodeLinkEntity wfpNodeLinkEntity : nodeLinkEntities) {
            if (targetIdMultiLangMap.containsKey(wfpNodeLinkEntity.getId())) {
                WfpMultiLangSetEntity tipsInfoMultialng = targetIdMultiLangMap.get(wfpNodeLinkEntity.getId());
                // StringUtils.isEmpty treats null and "" as empty, so a blank translation leaves
                // the stored tip text alone. A value of " " is not empty, however, and does
                // replace it.
                if (!StringUtils.isEmpty(tipsInfoMultialng.getFieldvalue())) {
                    wfpNodeLinkEntity.setTipsInfo(tipsInfoMultialng.getFieldvalue());
                }
            }
            if (linkNameMultiLangMap.containsKey(wfpNodeLinkEntity.getId())) {
                WfpMultiLangSetEntity linkNameMultialng = linkNameMultiLangMap.get(wfpNodeLinkEntity.getId());
                // The same rule as for tip text applies here: only a non-empty translated name
                // replaces the stored link name.
                if (!StringUtils.isEmpty(linkNameMultialng.getFieldvalue())) {
                    wfpNodeLinkEntity.setLinkName(linkNameMultialng.getFieldvalue());
                }
            }
        }

        //多语言--end
        return nodeLinkEntities;
    }

    @Override
    public WfpNodeLinkEntity updateNodeLink(WfpNodeLinkEntity wfpNodeLinkEntity) {
        return commandExecutor.execute(new DoUpdateNodeLinkCmd(wfpNodeLinkEntity, user));
    }

    /**
     * All free-link updates go to one command, and its boolean result is returned.
     */
    @Override
    public Boolean batchUpdateFreeLink(List<WfpNodeLinkEntity> wfpNodeLinkEntityList) {
        return commandExecutor.execute(new DoBatchUpdateFreeLinkCmd(wfpNodeLinkEntityList, user));
    }

    /**
     * Deletion is keyed by workflow and node rather than by link id; the command decides which
     * links of that node are removed.
     */
    @Override
    public boolean deleteNodeLink(final long workflowId, final long nodeId) {
        return commandExecutor.execute(new DoDeleteNodeLinkCmd(workflowId, nodeId, user));
    }

    /**
     * The link ids and the request id reach the command together, so the deletion is tied to one
     * request.
     */
    @Override
    public boolean deleteFreeNodeLink(final List<Long> linkIds, final long workflowId, final long requestid){
        return commandExecutor.execute(new DoDeleteFreeNodeLinkCmd(linkIds, workflowId, requestid, user));
    }

    @Override
    public List<WfpNodeLinkEntity> getNodeLinkByWorkflowId(long workflowId) {
        return commandExecutor.execute(new GetNodeLinkByWorkflowIdCmd(workflowId, user));
    }

    /**
     * The int isReject value and the needFree flag are forwarded unchanged, along with the request
     * id.
     */
    @Override
    public List<WfpNodeLinkEntity> getNodeLinkByWorkflowIdAndIsReject(long workflowId, long requestId, int isReject, boolean needFree) {
        return commandExecutor.execute(new GetNodeLinkByWorkflowIdAndIsRejectCmd(workflowId, requestId, isReject, needFree, user));
    }

    @Override
    public List<WfpNodeLinkEntity> getFreeLinkBySrcNode(long workflowId, long srcNodeId, long requestId) {
        return commandExecutor.execute(new GetFreeLinkBySrcNodeCmd(workflowId, srcNodeId, requestId, user));
    }

    /**
     * The raw parameter map is passed through; any parsing of it happens inside the command.
     */
    @Override
    public EditTableEntity getNodeLinkTableByWorkflowId(Map<String, Object> params) {
        return commandExecutor.execute(new GetNodeLinkEditTableCmd(params,user));
    }

    @Override
    public Map<String, Object> saveNodeLinkEditTable(Map<String, Object> params) {
        return commandExecutor.execute(new SaveNodeLinkEditTableCmd(params,user));
    }

    /**
     * needCalFree is forwarded in the same way as needFree in the other request-scoped reads.
     */
    @Override
    public List<WfpNodeLinkEntity> getNodeLinkByDestNodeId(final long workflowId, final long destNodeId, final long requestId, final boolean needCalFree) {
        return commandExecutor.execute(new GetLinkByDestNodeIdCmd(workflowId, destNodeId, requestId, needCalFree,user));
    }

    @Override
    public List<WfpNodeLinkEntity> getFirstBranchLinkByWorkflowId(final long workflowId, final long requestId, boolean needFree) {
        return commandExecutor.execute(new GetFirstBranchLinkByWorkflowIdCmd(workflowId, requestId, needFree, user));
    }

    /**
     * Filters by the destination node type and data source enums, both passed through unchanged.
     */
    @Override
    public List<WfpNodeLinkEntity> getLinkByDestNodeType(final long workflowId, final long requestId, final WfpNodeType nodeType,final DataSrcEnum dataSrc){
        return commandExecutor.execute(new GetLinkByDestNodeTypeCmd(workflowId, requestId, nodeType, dataSrc, user));
    }

    @Override
    public WeaForm getLinkMoreSetForm(Map<String, Object> params) {
        return commandExecutor.execute(new GetLinkMoreSetFormCmd(params, user));
    }

    @Override
    public boolean saveLinkMoreSetForm(Map<String, Object> params){
        return commandExecutor.execute(new SaveLinkMoreSetFormCmd(params, user));
    }

    @Override
    public boolean saveLinkConditionKey(Map<String, Object> params) {
        return commandExecutor.execute(new SaveLinkConditionKeyCmd(params, user));
    }

    @Override
    public WfpNodeLinkEntity getLinkById(final long linkId){
        return commandExecutor.execute(new GetLinkByIdCmd(linkId, user));
    }

    /**
     * conditionKey is a long, the same type as the keys returned by
     * getLinkConditionKeyByWorkflowId, so a key from that list can be passed straight in here.
     */
    @Override
    public WfpNodeLinkEntity getLinkByConditionKey(final long conditionKey){
        return commandExecutor.execute(new GetLinkByConditionKeyCmd(conditionKey, user));
    }

    @Override
    public WeaForm getLinkSetForm(Map<String, Object> reqParam) {
        return commandExecutor.execute(new GetLinkSetFormCmd(reqParam, user));
    }

    @Override
    public Map<String, Object> saveLinkSetForm(Map<String, Object> params) {
        return commandExecutor.execute(new SaveLinkSetFormCmd(params, user));
    }

    @Override
    public List<WfpNodeLinkEntity> getLinkBySrcAndDest(final long workflowId, final long srcNodeId, final long destNodeId) {
        return commandExecutor.execute(new GetLinkBySrcAndDestCmd(workflowId, srcNodeId, destNodeId, user));
    }

    /**
     * Returns the condition keys of a workflow's links as a list of longs, each suitable for
     * getLinkByConditionKey.
     */
    @Override
    public List<Long> getLinkConditionKeyByWorkflowId(final long workflowId) {
        return commandExecutor.execute(new GetLinkConditionKeyByWorkflowIdCmd(workflowId, user));
    }

    /**
     * Reads free links by request id alone, with no workflow id.
     */
    @Override
    public List<WfpNodeLinkEntity> getFreeLink(final long requestId) {
        return commandExecutor.execute(new GetFreeLinkCmd(requestId, user));
    }

    /**
     * Builds a preview table of the workflow's links; all row content comes from the command.
     */
    public WeaTable<Map<String, Object>> getLinkListPreview(long workflowId) {
        return commandExecutor.execute(new GetLinkListPreviewCmd(workflowId, user));
    }

    /**
     * The request id, the link ids and both the old and the new delete-type values are passed
     * together to one command, and its boolean result is returned.
     */
    @Override
    public boolean updateNodeLinkDeleteType(Long requestId, List<Long> linkIds, int oldDeleteType, int newDeleteType) {
        return commandExecutor.execute(new UpdateLinkDeleteTypeCmd(requestId, linkIds, oldDeleteType, newDeleteType, user));
    }
}
