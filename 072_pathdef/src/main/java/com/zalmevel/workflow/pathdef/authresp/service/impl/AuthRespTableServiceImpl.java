/*
 * Implements the authorization-responsibility table service by wrapping each call's arguments in a
 * command object and running it through the commandExecutor inherited from WeaService, which is
 * the only state these methods share. Most methods return the command's result as is, while those
 * declared boolean cast it, so a null result there would throw a NullPointerException on unboxing.
 * Only batch segment deletion does work of its own: it parses a comma-separated id string from its
 * parameter map before handing the ids to a segment-deletion command.
 */
package com.zalmevel.workflow.pathdef.authresp.service.impl;

import com.zalmevel.authresp.common.dto.table.WAuthPubNodeInfoDto;
import com.zalmevel.authresp.common.dto.table.WAuthRespCondition;
import com.zalmevel.authresp.common.dto.table.WAuthRespCopyCoditionDto;
import com.zalmevel.authresp.common.dto.table.WAuthRespCopyRespTableDto;
import com.zalmevel.authresp.common.dto.table.WAuthRespGenerateFlowDto;
import com.zalmevel.authresp.common.dto.table.WAuthRespLinks;
import com.zalmevel.authresp.common.dto.table.WAuthRespNode;
import com.zalmevel.authresp.common.dto.table.WAuthRespOperator;
import com.zalmevel.authresp.common.dto.table.WAuthRespSaveAsDto;
import com.zalmevel.authresp.common.dto.table.WAuthRespWorkflow;
import com.zalmevel.authresp.common.dto.table.WAuthRespWorkflowRef;
import com.zalmevel.authresp.common.dto.table.WAuthSeqNameDto;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.impl.WeaService;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.pathdef.authresp.cmd.CheckServiceStartCmd;
import com.zalmevel.workflow.pathdef.authresp.cmd.CopyAuthRespTableCmd;
import com.zalmevel.workflow.pathdef.authresp.cmd.CopyRespConditionSetCmd;
import com.zalmevel.workflow.pathdef.authresp.cmd.DelRespConditionSetCmd;
import com.zalmevel.workflow.pathdef.authresp.cmd.GenerateFlowSyncCmd;
import com.zalmevel.workflow.pathdef.authresp.cmd.GeneratePubSeqNodeCmd;
import com.zalmevel.workflow.pathdef.authresp.cmd.GetAllGroupInfoCmd;
import com.zalmevel.workflow.pathdef.authresp.cmd.GetAuthRespNodeListCmd;
import com.zalmevel.workflow.pathdef.authresp.cmd.GetAuthRespSelectSegmentRefCmd;
import com.zalmevel.workflow.pathdef.authresp.cmd.GetConditionKeysCmd;
import com.zalmevel.workflow.pathdef.authresp.cmd.GetRefSourceIdsCmd;
import com.zalmevel.workflow.pathdef.authresp.cmd.GetNodeListBySourceIdsCmd;
import com.zalmevel.workflow.pathdef.authresp.cmd.GetRespLinkListCmd;
import com.zalmevel.workflow.pathdef.authresp.cmd.GetWorkflowByIdsCmd;
import com.zalmevel.workflow.pathdef.authresp.cmd.ResolvingAuthRespCmd;
import com.zalmevel.workflow.pathdef.authresp.cmd.SaveAsVersionCmd;
import com.zalmevel.workflow.pathdef.authresp.cmd.UnBindingAuthRespCmd;
import com.zalmevel.workflow.pathdef.authresp.cmd.UpdateSegNameCmd;
import com.zalmevel.workflow.pathdef.authresp.cmd.WfpAuthRespCreateStatusCmd;
import com.zalmevel.workflow.pathdef.authresp.cmd.WfpUpdateAuthRespFragmentCreateCmd;
import com.zalmevel.workflow.pathdef.authresp.service.AuthRespTableService;
import com.zalmevel.workflow.pathdef.pathnode.cmd.publicflow.segment.BatchDeletePublicSegmentCmd;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

public class AuthRespTableServiceImpl extends WeaService implements AuthRespTableService {

    @Override
    public boolean generateFlow(long workflowId, WAuthRespGenerateFlowDto wAuthRespGenerateFlowDto, WeaUser user) {
        // The executor's result is cast to boolean. If the command returns null, the cast fails
        // with a NullPointerException rather than returning false.
        return (boolean) (commandExecutor.execute(new GenerateFlowSyncCmd(workflowId, wAuthRespGenerateFlowDto, user)));
    }

    @Override
    public List<WAuthRespOperator> getAllGroupInfo(List<Long> nodeIds, WeaUser user) {
        // Passes nodeIds and user to the command unchanged, so any empty or null list is handled
        // by GetAllGroupInfoCmd, not here.
        return commandExecutor.execute(new GetAllGroupInfoCmd(nodeIds, user));
    }

    @Override
    public List<WAuthRespCondition> getConditionKeys(List<Long> conditionKeys, WeaUser user) {
        return commandExecutor.execute(new GetConditionKeysCmd(conditionKeys, user));
    }

    @Override
    public List<WAuthRespWorkflow> getWorkflowByIds(List<Long> seqIds, WeaUser user) {
        return commandExecutor.execute(new GetWorkflowByIdsCmd(seqIds, user));
    }

    @Override
    public List<WAuthRespNode> getNodeList(List<Long> nodeIds, WeaUser user) {
        return commandExecutor.execute(new GetAuthRespNodeListCmd(nodeIds, user));
    }

    @Override
    public List<WAuthRespNode> getNodeListBySourceIds(List<Long> sourceIds, WeaUser user) {
        return commandExecutor.execute(new GetNodeListBySourceIdsCmd(sourceIds, user));
    }

    @Override
    public List<WAuthRespLinks> getLinkList(List<Long> sourceIds, WeaUser user) {
        // The list parameter is named sourceIds here, but the interface calls it sourceId. Both
        // mean the same list of source ids.
        return commandExecutor.execute(new GetRespLinkListCmd(sourceIds, user));
    }

    @Override
    public boolean copyAuthRespTable(WAuthRespCopyRespTableDto wAuthRespCopyRespTableDto, WeaUser user) {
        return (boolean) commandExecutor.execute(new CopyAuthRespTableCmd(wAuthRespCopyRespTableDto, user));
    }

    @Override
    public boolean unBindingAuthResp(long seqId, WeaUser user) {
        // This overload builds UnBindingAuthRespCmd with only seqId. The three-argument overload
        // below builds the same command class with workflowId added.
        return (boolean) commandExecutor.execute(new UnBindingAuthRespCmd(seqId, user));
    }

    @Override
    public boolean unBindingAuthResp(long workflowId, long seqId, WeaUser user) {
        return (boolean) commandExecutor.execute(new UnBindingAuthRespCmd(workflowId, seqId, user));
    }

    @Override
    public WAuthRespSaveAsDto saveAsVersion(WAuthRespSaveAsDto wAuthRespSaveAsDto, WeaUser user) {
        return commandExecutor.execute(new SaveAsVersionCmd(wAuthRespSaveAsDto, user));
    }

    @Override
    public boolean generatePubSeqNode(List<WAuthPubNodeInfoDto> pubNodeInfoDtoList, WeaUser user) {
        return (boolean) commandExecutor.execute(new GeneratePubSeqNodeCmd(pubNodeInfoDtoList, user));
    }

    @Override
    public boolean checkServiceStart() {
        // Takes no user, unlike every other method here, so the check does not depend on who is
        // asking.
        return (boolean) commandExecutor.execute(new CheckServiceStartCmd());
    }

    @Override
    public boolean updateAuthRespCreateStatus(long sourceId, WeaUser user) {
        return (boolean) commandExecutor.execute(new WfpAuthRespCreateStatusCmd(sourceId, user));
    }

    @Override
    public WAuthRespWorkflowRef getAuthRespSelectSegmentRef(WAuthRespWorkflowRef wAuthRespWorkflowRef, WeaUser user) {
        return commandExecutor.execute(new GetAuthRespSelectSegmentRefCmd(wAuthRespWorkflowRef, user));
    }

    @Override
    public boolean updateAuthRespFragmentCreate(List<Long> workflowIds, int fragmentCreate, WeaUser user) {
        // fragmentCreate is passed through without checking its range, so any int reaches the
        // command.
        return (boolean) commandExecutor.execute(new WfpUpdateAuthRespFragmentCreateCmd(workflowIds, fragmentCreate, user));
    }

    @Override
    public boolean updateSegName(WAuthSeqNameDto wAuthSeqNameDto, WeaUser user) {
        // Builds the same command class as updateSegNames, with one DTO instead of a list.
        return (boolean) commandExecutor.execute(new UpdateSegNameCmd(wAuthSeqNameDto, user));
    }

    @Override
    public boolean updateSegNames(List<WAuthSeqNameDto> wAuthSeqNameDtos, WeaUser user) {
        // Same command class as updateSegName, built from the whole list, so a batch of renames
        // runs as one execution.
        return (boolean) commandExecutor.execute(new UpdateSegNameCmd(wAuthSeqNameDtos, user));
    }

    @Override
    public boolean copyRespConditionSet(WAuthRespCopyCoditionDto wAuthRespCopyCoditionDto, WeaUser user) {
        return (boolean) commandExecutor.execute(new CopyRespConditionSetCmd(wAuthRespCopyCoditionDto, user));
    }

    @Override
    public boolean delRespConditionSet(List<Long> conditionKeyList, WeaUser user) {
        return (boolean) commandExecutor.execute(new DelRespConditionSetCmd(conditionKeyList, user));
    }

    @Override
    public Map<Long, Map<String, Object>> getRefSourceNodeLinks(List<Long> allRefSourceIds, WeaUser user) {
        // The per-source map comes directly from ResolvingAuthRespCmd.
        return commandExecutor.execute(new ResolvingAuthRespCmd(allRefSourceIds, user));
    }

    @Override
    public Map<String, Object> batchAuthRespDeleteSegment(Map<String, Object> params, WeaUser user) {
        // Ids are extracted before the command is built, so a malformed id string throws here and
        // no deletion starts.
        List<Long> deleteIds = getDeleteIds(params);
        // Hands the parsed ids to the public-segment batch delete command with the third argument
        // set to false. That command's result map is returned unchanged.
        return commandExecutor.execute(new BatchDeletePublicSegmentCmd(deleteIds,user,false));
    }

    /**
     * Reads the "deleteIds" entry, normalises it to a string with DataTransUtil.null2String, and
     * turns a comma-separated value into a list of longs.
     */
    private List<Long> getDeleteIds(Map<String, Object> params) {
        // Starts as an empty mutable list, so an empty string yields an empty list rather than
        // null.
        List<Long> deleteIds = new ArrayList<>();
        String deleteIdStr = DataTransUtil.null2String(params.get("deleteIds"));
        // Only a non-empty string is split, because "".split(",") would give one empty piece and
        // Long.parseLong("") would throw.
        if (deleteIdStr.length() > 0) {
            // Each piece is trimmed before parsing, so "12, 7" gives [12, 7]. String.split drops
            // trailing empty pieces, so "1,2," gives [1, 2], but ",1" or "1,,2" keeps an empty
            // piece and throws NumberFormatException. Any non-numeric piece also throws, and order
            // and duplicates are kept.
            deleteIds = Arrays.stream(deleteIdStr.split(",")).map(s -> Long.parseLong(s.trim())).collect(Collectors.toList());
        }
        return deleteIds;
    }

    @Override
    public List<Long> getRefSourceIds(List<Long> sourceIds, WeaUser user) {
        // The returned list comes directly from GetRefSourceIdsCmd, with no filtering or ordering
        // applied here.
        return commandExecutor.execute(new GetRefSourceIdsCmd(sourceIds, user));
    }
}
