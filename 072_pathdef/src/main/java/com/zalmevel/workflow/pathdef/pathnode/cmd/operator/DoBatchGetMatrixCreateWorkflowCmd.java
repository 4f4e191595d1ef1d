/*
 * Finds the workflow ids in which a given user is resolved as an operator through matrix-based
 * operator settings. The settings are split by whether their matrix rules are one-by-one. The
 * other settings are resolved with a single batch matrix lookup, while one-by-one settings go
 * through getOneByOneWorkflowId, which calls itself again for settings whose lookup came back
 * empty. Each setting whose resolved user list contains userId adds its workflow id; a setting
 * marked -99999999 adds its node id, which GetWorkflowIdsByPublicNodeIdCmd turns into workflow
 * ids. The merged ids are returned without duplicates.
 */
package com.zalmevel.workflow.pathdef.pathnode.cmd.operator;

import com.zalmevel.common.hrm.dto.matrix.HrmMatrixRemoteBatchDataDto;
import com.zalmevel.common.hrm.dto.matrix.HrmMatrixValueDataDto;
import com.zalmevel.common.hrm.dto.matrix.param.HrmMatrixRemoteBatchDataParam;
import com.zalmevel.workflow.common.entity.nodeoperator.OperatorMatrixEntity;
import com.zalmevel.workflow.common.entity.nodeoperator.OperatorMatrixRuleEntity;
import com.zalmevel.workflow.common.entity.nodeoperator.OperatorSetEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.impl.CommandExecutorUtil;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.pathdef.pathnode.cmd.publicflow.node.GetWorkflowIdsByPublicNodeIdCmd;
import com.zalmevel.workflow.pathdef.pathnode.dto.nodeoperator.HrmMatrixRemoteBatchDataParamDTO;
import com.zalmevel.workflow.pathdef.pathnode.util.WfpMatrixOperatorUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

public class DoBatchGetMatrixCreateWorkflowCmd extends AbstractCommonCommand<List<Long>> {

    Logger logger = LoggerFactory.getLogger(DoBatchGetMatrixCreateWorkflowCmd.class);

    /**
     * Must be non-null: execute iterates it, and getTenantKey may read its first element.
     */
    protected List<OperatorSetEntity> operatorSetList;

    /**
     * The user searched for; a setting counts only when its resolved relate id list contains this
     * value.
     */
    protected Long userId;
    
    @Autowired
    protected WfpMatrixOperatorUtil wfpMatrixOperatorUtil;

    public DoBatchGetMatrixCreateWorkflowCmd(List<OperatorSetEntity> operatorSet, WeaUser user, Long userId) {
        this.operatorSetList = operatorSet;
        this.user = user;
        this.userId = userId;
    }

    @Override
    public BizLogContext getLogContext() {
        return null;
    }

    @Override
    public List<Long> execute(CommandContext commandContext) {
        List<Long> workflowIds = new ArrayList<>();

        List<OperatorSetEntity> operatorSetEntityList = new ArrayList<>();
        List<OperatorSetEntity> oneByOneOperatorSetEntityList = new ArrayList<>();
        // Records the classification by setting id and is passed into every recursive call. A
        // duplicated id keeps the last value written.
        Map<Long, Boolean> hasOneByOneSet = new HashMap<>();
        for (OperatorSetEntity operatorSetEntity : operatorSetList) {
            List<OperatorMatrixRuleEntity> operatorMatrixRuleList = operatorSetEntity.getOperatorMatrixRuleList();
            if (wfpMatrixOperatorUtil.hasOneByOne(operatorMatrixRuleList)) {
                oneByOneOperatorSetEntityList.add(operatorSetEntity);
                hasOneByOneSet.put(operatorSetEntity.getId(), true);
            } else {
                operatorSetEntityList.add(operatorSetEntity);
                hasOneByOneSet.put(operatorSetEntity.getId(), false);
            }
        }

        workflowIds.addAll(getWorkflowIdByMatrix(operatorSetEntityList));

        List<Long> workflows = getOneByOneWorkflowId(oneByOneOperatorSetEntityList, hasOneByOneSet);
        workflowIds.addAll(workflows);

        // distinct keeps the first occurrence of each id, in the order the ids were added.
        return workflowIds.stream().distinct().collect(Collectors.toList());
    }

    public List<Long> getWorkflowIdByMatrix(List<OperatorSetEntity> operatorSetEntityList) {
        List<Long> workflowIds = new ArrayList<>();
        // The lookup result is read by setting id, so each parameter's busiId is expected to equal
        // the id of its setting.
        List<HrmMatrixRemoteBatchDataParamDTO> operatorMatrixRule = CommandExecutorUtil.execute(new GetOperatorMatrixSetCmd(operatorSetEntityList, user));
        Map<Long, List<Long>> collect = batchGetUserMatrixByRule(operatorMatrixRule);

        List<Long> pubNodeIds = new ArrayList<>();
        for (OperatorSetEntity operatorSetEntity : operatorSetEntityList) {
            List<Long> list = collect.get(operatorSetEntity.getId());
            // A setting with no entry, including every setting when the lookup failed and returned
            // an empty map, is skipped.
            if (list == null || !list.contains(userId)) {
                continue;
            }

            // A positive id is used directly. The sentinel -99999999 routes the node id to the
            // public-node lookup, and any other value is ignored.
            long wfId = DataTransUtil.getLongValue(operatorSetEntity.getWorkflowId());
            if (wfId > 0) {
                workflowIds.add(wfId);
            } else if (wfId == -99999999L) {
                pubNodeIds.add(operatorSetEntity.getNodeId());
            }
        }
        if (!pubNodeIds.isEmpty()) {
            // All collected public node ids are resolved in one call; a null result adds nothing.
            List<Long> pubWfIds = CommandExecutorUtil.execute(new GetWorkflowIdsByPublicNodeIdCmd(pubNodeIds, user));
            if (pubWfIds != null) {
                workflowIds.addAll(pubWfIds);
            }
        }
        return workflowIds;
    }

    public List<Long> getOneByOneWorkflowId(List<OperatorSetEntity> oneByOneOperatorSetEntityList, Map<Long, Boolean> hasOneByOneSet) {
        List<Long> workflowIds = new ArrayList<>();
        List<HrmMatrixRemoteBatchDataParamDTO> oneByOneOperatorMatrixRule = CommandExecutorUtil.execute(new GetOperatorMatrixSetCmd(oneByOneOperatorSetEntityList, user));

        // The ids are copied out first, so the loop can remove entries from the map while
        // iterating the separate list. toMap throws if two parameters share a busiId.
        List<Long> operatorSetIds = oneByOneOperatorMatrixRule.stream().map(HrmMatrixRemoteBatchDataParam::getBusiId).collect(Collectors.toList());
        Map<Long, HrmMatrixRemoteBatchDataParamDTO> oneByOneOperatorMatrixRuleMap = oneByOneOperatorMatrixRule.stream().collect(Collectors.toMap(HrmMatrixRemoteBatchDataParam::getBusiId, o -> o));
        for (Long operatorSetId : operatorSetIds) {
            HrmMatrixRemoteBatchDataParamDTO hrmMatrixRemoteBatchDataParamDTO = oneByOneOperatorMatrixRuleMap.get(operatorSetId);
            // Parameters without a list parameter are dropped, so their settings never add a
            // workflow.
            if (hrmMatrixRemoteBatchDataParamDTO.getListParam() == null) {
                oneByOneOperatorMatrixRuleMap.remove(operatorSetId);
            }
        }

        if (!oneByOneOperatorMatrixRuleMap.isEmpty()) {
            List<OperatorSetEntity> oneByOneOperatorSetEntitys = new ArrayList<>();

            oneByOneOperatorMatrixRule = new ArrayList<>(oneByOneOperatorMatrixRuleMap.values());
            Map<Long, List<Long>> collect = batchGetUserMatrixByRule(oneByOneOperatorMatrixRule);

            List<Long> pubNodeIds = new ArrayList<>();
            for (OperatorSetEntity operatorSetEntity : oneByOneOperatorSetEntityList) {
                List<Long> list = collect.get(operatorSetEntity.getId());
                if (!oneByOneOperatorMatrixRuleMap.containsKey(operatorSetEntity.getId()) || list == null) {
                    continue;
                }
                OperatorMatrixEntity operatorMatrixEntity = operatorSetEntity.getOperatorMatrixEntity();
                // The value is unboxed; every setting classified in execute has an entry in this
                // map.
                boolean hasOneByOne = hasOneByOneSet.get(operatorSetEntity.getId());
                HrmMatrixRemoteBatchDataParamDTO dto = oneByOneOperatorMatrixRuleMap.get(operatorSetEntity.getId());
                boolean breakPoint = dto.isBreakPoint();
                // With target scope 1, an empty result and no breakpoint, the setting is not
                // matched against userId. It is collected and resolved again through the recursive
                // call below. For example, a setting whose lookup gives [] under these conditions
                // is retried, while one that gives [7] is checked for userId.
                if (hasOneByOne && operatorMatrixEntity.getTargetScope() == 1 && list.isEmpty() && !breakPoint) {
                    oneByOneOperatorSetEntitys.add(operatorSetEntity);
                } else if (list.contains(userId)) {
                    long wfId = DataTransUtil.getLongValue(operatorSetEntity.getWorkflowId());
                    if (wfId > 0) {
                        workflowIds.add(wfId);
                    } else if (wfId == -99999999L) {
                        pubNodeIds.add(operatorSetEntity.getNodeId());
                    }
                }
            }
            if (!pubNodeIds.isEmpty()) {
                List<Long> pubWfIds = CommandExecutorUtil.execute(new GetWorkflowIdsByPublicNodeIdCmd(pubNodeIds, user));
                if (pubWfIds != null) {
                    workflowIds.addAll(pubWfIds);
                }
            }
            if (!oneByOneOperatorSetEntitys.isEmpty()) {
                // How deep this recursion goes depends on the parameters GetOperatorMatrixSetCmd
                // builds for the retried settings.
                List<Long> workflows = getOneByOneWorkflowId(oneByOneOperatorSetEntitys, hasOneByOneSet);
                workflowIds.addAll(workflows);
            }
        }

        return workflowIds.stream().distinct().collect(Collectors.toList());
    }

    @SuppressWarnings("unchecked")
	private Map<Long, List<Long>> batchGetUserMatrixByRule(List<HrmMatrixRemoteBatchDataParamDTO> operatorMatrixRule) {
        try {
            List<HrmMatrixRemoteBatchDataDto> operator = wfpMatrixOperatorUtil.batchGetUserMatrixByRule(transDTO2Param(operatorMatrixRule), getTenantKey());

            return operator.stream().collect(Collectors.toMap(HrmMatrixRemoteBatchDataDto::getBusiId, o -> o.getDataDtoList() != null ? o.getDataDtoList().stream().map(HrmMatrixValueDataDto::getRelateId).collect(Collectors.toList()) : new ArrayList<>()));
        } catch (Exception e) {
            logger.error("DoBatchGetMatrixCreateWorkflowCmd batchGetUserMatrixByRule:", e);
        }
        return new HashMap<>();
    }

    /**
     * Copies only busiId, listParam and matrixId into the remote parameter; breakPoint is read
     * from the DTO but not sent.
     */
    private List<HrmMatrixRemoteBatchDataParam> transDTO2Param(List<HrmMatrixRemoteBatchDataParamDTO> dtos) {
        List<HrmMatrixRemoteBatchDataParam> result = new ArrayList<>();
        for (HrmMatrixRemoteBatchDataParamDTO dto : dtos) {
            HrmMatrixRemoteBatchDataParam hrmMatrixRemoteBatchDataParam = new HrmMatrixRemoteBatchDataParam();
            hrmMatrixRemoteBatchDataParam.setBusiId(dto.getBusiId());
            hrmMatrixRemoteBatchDataParam.setListParam(dto.getListParam());
            hrmMatrixRemoteBatchDataParam.setMatrixId(dto.getMatrixId());
            result.add(hrmMatrixRemoteBatchDataParam);
        }
        return result;
    }

    private String getTenantKey() {
        // The tenant comes from the user when it is non-blank, otherwise from the first setting.
        // With an empty setting list this throws, and the catch in batchGetUserMatrixByRule turns
        // that into an empty result.
        if (user != null && !DataTransUtil.null2String(user.getTenantKey()).equalsIgnoreCase("")) {
            return user.getTenantKey();
        }
        return DataTransUtil.null2String(operatorSetList.get(0).getTenantKey());
    }
}
