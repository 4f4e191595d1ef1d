/*
 * Checks a batch of condition groups and ESB calls for node field verification and returns one
 * pass/fail entry for each requested item. All condition groups are evaluated together in one call
 * against the request's field values and system context. Each group is then marked by whether its
 * key came back in the set of passed keys. ESB entries are run one at a time, each building its
 * own parameters and taking success from the call's result. Condition results are added before ESB
 * results, each in input order.
 */
package com.zalmevel.workflow.pathdef.pathnode.cmd.conformance;

import com.zalmevel.workflow.common.constant.formdef.SystemContext;
import com.zalmevel.workflow.common.dto.conformance.NfvBatchConditionDto;
import com.zalmevel.workflow.common.dto.esb.EsbParamsDto;
import com.zalmevel.workflow.common.dto.esb.EsbReturnDto;
import com.zalmevel.workflow.common.entity.formdef.WfFieldValueEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.pathdef.condition.util.WfpConditionUtil;
import com.zalmevel.workflow.pathdef.pathnode.util.WfpEsbExecuteUtil;
import com.zalmevel.workflow.rule.common.constant.ConditionSource;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

public class BatchVerificationConditionsCmd extends PubConformanceCmd<List<NfvBatchConditionDto>> {

    Logger logger = LoggerFactory.getLogger(BatchVerificationConditionsCmd.class);

    /**
     * Request holder. It supplies the condition maps (conditionKey, sourceId), the ESB maps
     * (esbId, requestId, nodeId, workflowId, sourceId), the form field values and the system
     * context values.
     */
    private NfvBatchConditionDto nfvBatchConditionDto;

    private WeaUser user;

    @Autowired
    WfpConditionUtil wfpConditionUtil;
    @Autowired
    WfpEsbExecuteUtil wfpEsbExecuteUtil;

    /**
     * The user supplies the id and tenant key for the ESB calls, so it must be set whenever ESB
     * maps are present.
     */
    public BatchVerificationConditionsCmd(NfvBatchConditionDto nfvBatchConditionDto, WeaUser user) {
        this.nfvBatchConditionDto = nfvBatchConditionDto;
        this.user = user;
    }

    @Override
    public List<NfvBatchConditionDto> execute(CommandContext commandContext) {
        List<NfvBatchConditionDto> nfvBatchConditionDtos = new ArrayList<>();
        /** 批量校验条件 **/
        Set<Long> conditionKeySet = new HashSet<>();

        /** 获取需校验的条件组 **/
        List<Map<String, Long>> conditionMapList = nfvBatchConditionDto.getConditionMapList();

        /** 获取需校验的esbid **/
        List<Map<String, Long>> esbIdMapList = nfvBatchConditionDto.getEsbIdMapList();

        // A null or empty condition list skips this block, so no condition entries are produced.
        if(conditionMapList != null && conditionMapList.size() > 0) {
            Map<SystemContext, WfFieldValueEntity> systemContentMap = nfvBatchConditionDto.getSystemContents();
            List<WfFieldValueEntity> tableFieldList = nfvBatchConditionDto.getRequestData();
            try {
                // Returns the keys of the groups that passed. If the call throws, the error is
                // logged and the set stays empty, so every group in this batch is reported as
                // failed instead of the command aborting.
                conditionKeySet = wfpConditionUtil.conditionCheckBatch(conditionMapList, tableFieldList, systemContentMap, ConditionSource.CONFORM, 0, user);
            } catch (Exception e) {
                logger.error("err", e);
            }

            for (Map<String, Long> map : conditionMapList) {
                // Output entries are new objects, not the input maps. Each carries only the
                // sourceId as id, the condition key and the result.
                NfvBatchConditionDto nfvBatchConditionParams = new NfvBatchConditionDto();

                /** 获取条件组id **/
                long conditionKey = DataTransUtil.getLongValue(map.get("conditionKey"));
                /** 获取来源id **/
                long id = DataTransUtil.getLongValue(map.get("sourceId"));

                nfvBatchConditionParams.setId(id);
                nfvBatchConditionParams.setConditionKey(conditionKey);

                /** 判断是否有校验成功的条件组id **/
                boolean success = conditionKeySet.stream().filter(passConditionKey -> passConditionKey.longValue()
                        == DataTransUtil.getLongValue(conditionKey)).findAny().isPresent();

                // True only if the key is in the passed set. For example, with passed keys {5, 9},
                // a map with conditionKey 9 gets true and one with 7 gets false.
                nfvBatchConditionParams.setSuccess(success);

                nfvBatchConditionDtos.add(nfvBatchConditionParams);
            }
        }

        // ESB checks do not depend on the condition block and run even when no condition maps were
        // sent.
        if(esbIdMapList != null && esbIdMapList.size() > 0) {
            for (Map<String, Long> map : esbIdMapList) {
                NfvBatchConditionDto nfvBatchConditionParams = new NfvBatchConditionDto();

                /** 获取系统常量值 **/
                Map<SystemContext, WfFieldValueEntity> systemContentMap = nfvBatchConditionDto.getSystemContents();
                /** 获取esb id **/
                long esbId = DataTransUtil.getLongValue(map.get("esbId"));
                /** 获取requestId **/
                long requestId = DataTransUtil.getLongValue(map.get("requestId"));
                /** 获取nodeId **/
                long nodeId = DataTransUtil.getLongValue(map.get("nodeId"));
                /** 获取workflowId **/
                long workflowId = DataTransUtil.getLongValue(map.get("workflowId"));

                // Parameters are built for each entry from that entry's request, node and workflow
                // ids, plus the system context shared by the whole batch.
                EsbParamsDto esbParamsDto = wfpEsbExecuteUtil.getEsbParamsDto(requestId, nodeId, esbId, workflowId, systemContentMap, user);

                // Each ESB call runs in turn inside the loop. An exception here is not caught, so
                // it ends the whole command.
                EsbReturnDto esbReturnDto = wfpEsbExecuteUtil.executeEsbUtil(esbId, esbParamsDto, user.getUserId(), user.getTenantKey());

                /** 判断是否校验成功 **/
                boolean success = esbReturnDto.isSuccess();

                nfvBatchConditionParams.setSuccess(success);

                /** 获取来源id **/
                long id = DataTransUtil.getLongValue(map.get("sourceId"));

                // ESB entries carry the sourceId as id and the esbId in place of a condition key.
                nfvBatchConditionParams.setId(id);

                nfvBatchConditionParams.setEsbId(esbId);

                nfvBatchConditionDtos.add(nfvBatchConditionParams);
            }
        }

        // The list is never null; it is empty when neither input list had entries.
        return nfvBatchConditionDtos;
    }

}
