/*
 * Connects workflow node-operator logic to the remote HR matrix service. It turns rule maps into
 * matrix value queries, runs single or batch lookups of the relate IDs a matrix yields, and reads
 * matrix names, types, condition fields and value-field names. getUserMatrixByRule builds its
 * query with getUserMatrixlistParam before calling the service; the other lookups each make one
 * remote call and unwrap its result. Some lookups log a failure and return an empty list, while
 * others let the exception reach the caller.
 */
package com.zalmevel.workflow.pathdef.pathnode.util;

import com.zalmevel.common.hrm.dto.matrix.HrmMatrixBrowserDto;
import com.zalmevel.common.hrm.dto.matrix.HrmMatrixConditionConfigDto;
import com.zalmevel.common.hrm.dto.matrix.HrmMatrixRemoteBatchDataDto;
import com.zalmevel.common.hrm.dto.matrix.HrmMatrixValueConfigDto;
import com.zalmevel.common.hrm.dto.matrix.HrmMatrixValueDataDto;
import com.zalmevel.common.hrm.dto.matrix.param.HrmMatrixBuildBrowserParam;
import com.zalmevel.common.hrm.dto.matrix.param.HrmMatrixListParam;
import com.zalmevel.common.hrm.dto.matrix.param.HrmMatrixRemoteBatchDataParam;
import com.zalmevel.common.hrm.dto.matrix.param.HrmMatrixValueConfigListParam;
import com.zalmevel.common.hrm.dto.matrix.param.HrmMatrixValueDataListParam;
import com.zalmevel.common.hrm.dto.matrix.result.HrmMatrixListResult;
import com.zalmevel.common.hrm.remote.matrix.HrmMatrixRemoteService;
import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.framework.util.JsonUtil;
import com.zalmevel.workflow.common.entity.formdef.WfFieldValueEntity;
import com.zalmevel.workflow.common.entity.nodeoperator.OperatorMatrixRuleEntity;
import com.zalmevel.workflow.common.entity.org.WeaMartrix;
import com.zalmevel.workflow.common.entity.org.WeaMatrixField;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.util.DataTransUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

@Component
public class WfpMatrixOperatorUtil {

    Logger logger = LoggerFactory.getLogger(WfpMatrixOperatorUtil.class);

    /**
     * Remote matrix service proxy, supplied through the RPC reference annotation with a timeout of
     * 3000 and one retry; every remote lookup in this class goes through it.
     */
    @RpcReference(timeout = 3000, retries = 1)
    HrmMatrixRemoteService hrmMatrixRemoteService;


    public WeaMartrix getMatrixById(long matrixId) {
        //TODO 矩阵
        return null;
    }

    public List<Map<Long, WfFieldValueEntity>> getConditionFieldById(long matrixId) {
        //TODO 字段的必输、只读、隐藏
        return null;
    }

    /**
     * Returns the relate IDs of matrix rows for value field targetField that meet all conditions
     * built from ruleList. Each rule map needs a "sourceField" string and a "targetFieldValue"
     * list of strings.
     */
    public List<Long> getUserMatrixByRule(String tenantKey, long matrixId,
                                          long targetField, List<Map<String, Object>> ruleList) {
        String logInfo = "dbg===>matrixId:" + matrixId + " targetField:" + targetField + " ruleList:" + ruleList;
        logger.info(logInfo);
        HrmMatrixValueDataListParam listParam = getUserMatrixlistParam(targetField, ruleList);
        // Starts empty so that a failed remote call gives an empty result instead of aborting the
        // caller; the exception is only logged.
        List<HrmMatrixValueDataDto> matrixValueDataList = new ArrayList<>();
        try {
            matrixValueDataList = hrmMatrixRemoteService.getMatrixValueDataList(tenantKey, matrixId, listParam);
        } catch (Exception e) {
            logger.error("err hrmMatrixRemoteService.getMatrixValueDataList调用报错 " + logInfo, e);
        }

        // Yields one relate ID per returned row, in service order, so duplicates are kept.
        return matrixValueDataList.stream().map(HrmMatrixValueDataDto::getRelateId).collect(Collectors.toList());
    }

    /**
     * Builds an AND query for targetField. The loop walks ruleList from last to first and keeps
     * the first condition it sees per source field ID, so a later rule overrides an earlier one
     * with the same ID. For example, rules [5→["a"], 5→["b"], 7→["c"]] yield conditions [7→["c"],
     * 5→["b"]], in reverse order of ruleList. An empty ruleList gives an empty condition list.
     */
    public HrmMatrixValueDataListParam getUserMatrixlistParam(long targetField, List<Map<String, Object>> ruleList) {
        HrmMatrixValueDataListParam listParam = new HrmMatrixValueDataListParam();
        List<HrmMatrixValueDataListParam.Condition> conditions = new ArrayList();
        int size = ruleList.size();

        List<Long> sourceFieldKey = new ArrayList<>();
        //矩阵中同ID条件只能取一个 ，根据优先级
        for (int i = size - 1; i >= 0; i--) {
            Map<String, Object> ruleMap = ruleList.get(i);
            HrmMatrixValueDataListParam.Condition condition = new HrmMatrixValueDataListParam.Condition();
            String sourceField = (String) ruleMap.get("sourceField");
            List<String> targetFieldValue = (List<String>) ruleMap.get("targetFieldValue");
            long longSourceField = DataTransUtil.getLongValue(sourceField);
            // When this source field is already taken by a later rule, the condition built above
            // is dropped.
            if(!sourceFieldKey.contains(longSourceField)){
                sourceFieldKey.add(longSourceField);
                condition.setConditionConfigId(longSourceField);
                condition.setNewConditionRelateIdList(targetFieldValue);
                conditions.add(condition);
            }

        }
        listParam.setAndConditionList(conditions);
        listParam.setValueConfigId(targetField);
        return listParam;
    }

    /**
     * Uses the same reverse-order, first-wins handling as getUserMatrixlistParam, but reads
     * targetFieldValue as Long values and stores them with setConditionRelateIdList.
     */
    public HrmMatrixValueDataListParam getUserMatrixlistParamByLong(long targetField, List<Map<String, Object>> ruleList) {
        HrmMatrixValueDataListParam listParam = new HrmMatrixValueDataListParam();
        List<HrmMatrixValueDataListParam.Condition> conditions = new ArrayList();
        int size = ruleList.size();

        List<Long> sourceFieldKey = new ArrayList<>();
        //矩阵中同ID条件只能取一个 ，根据优先级
        for (int i = size - 1; i >= 0; i--) {
            Map<String, Object> ruleMap = ruleList.get(i);
            HrmMatrixValueDataListParam.Condition condition = new HrmMatrixValueDataListParam.Condition();
            String sourceField = (String) ruleMap.get("sourceField");
            List<Long> targetFieldValue = (List<Long>) ruleMap.get("targetFieldValue");
            long longSourceField = DataTransUtil.getLongValue(sourceField);
            if(!sourceFieldKey.contains(longSourceField)){
                sourceFieldKey.add(longSourceField);
                condition.setConditionConfigId(longSourceField);
                condition.setConditionRelateIdList(targetFieldValue);
                conditions.add(condition);
            }

        }
        listParam.setAndConditionList(conditions);
        listParam.setValueConfigId(targetField);
        return listParam;
    }

    /**
     * Runs many matrix lookups in one remote call and logs the conditions and results as JSON. Any
     * exception, including one from the logging, is logged and becomes an empty list, so callers
     * cannot tell a failure from no match.
     */
    public List<HrmMatrixRemoteBatchDataDto> batchGetUserMatrixByRule(List<HrmMatrixRemoteBatchDataParam> operatorSetMatrixRole, String tenantKey) {
        try {
            List<HrmMatrixRemoteBatchDataDto> hrmMatrixRemoteBatchDataDtos = hrmMatrixRemoteService.batchGetMatrixValueDataList(tenantKey,
                    operatorSetMatrixRole);
            logger.info("dbg=>本次创建节点矩阵批量找人 条件:{} ==>结果:{} 当前租户:{}", JsonUtil.toJsonString(operatorSetMatrixRole),
                    JsonUtil.toJsonString(hrmMatrixRemoteBatchDataDtos), tenantKey);
            return hrmMatrixRemoteBatchDataDtos;
        } catch (Exception e) {
            logger.error("WfpMatrixOperatorUtil batchGetUserMatrixByRule Error:" ,e);
            return new ArrayList<>();
        }
    }

    /**
     * Reports whether any rule's operate code is "49", "50" or "67", stopping at the first match.
     * An empty list gives false, and so does an exception such as a null list or element.
     */
    public boolean hasOneByOne(List<OperatorMatrixRuleEntity> operatorMatrixRuleList) {
        boolean key = false;
        try {
            for (OperatorMatrixRuleEntity operatorMatrixRuleEntity : operatorMatrixRuleList) {
                String operate = operatorMatrixRuleEntity.getOperate();
                if ("49".equals(operate)|| "50".equals(operate)|| "67".equals(operate)) {
                    key = true;
                    break;
                }
            }
        } catch (Exception e) {
            return false;
        }
        return key;
    }

    /**
     * Passes null as the third argument; remote exceptions are not caught here.
     */
    public List<WeaMatrixField> getMatrixConditionFields(long matrixId, String tenantKey){
        List<HrmMatrixConditionConfigDto> matrixConditionFields = hrmMatrixRemoteService.getMatrixConditionConfigList(tenantKey, matrixId, null);
        return transConditionToWeaMatrixField(matrixConditionFields);
    }

    /**
     * Copies only id, name and type; a null or empty input yields an empty list, never null.
     */
    private List<WeaMatrixField> transConditionToWeaMatrixField(List<HrmMatrixConditionConfigDto> matrixConditionFields){
        List<WeaMatrixField> matrixFieldList = new ArrayList<>();
        if(matrixConditionFields != null && matrixConditionFields.size() > 0){
            for (HrmMatrixConditionConfigDto hrmMatrixConditionConfigDto : matrixConditionFields) {
                WeaMatrixField weaMatrixField = new WeaMatrixField();
                weaMatrixField.setId(hrmMatrixConditionConfigDto.getId());
                weaMatrixField.setName(hrmMatrixConditionConfigDto.getName());
                weaMatrixField.setType(hrmMatrixConditionConfigDto.getType());
                matrixFieldList.add(weaMatrixField);
            }
        }
        return matrixFieldList;
    }

    /**
     * Looks up one matrix by ID and returns its name, or an empty string when nothing matches;
     * only the first result is used.
     */
    public String getMatrixNameBySourceId(Long id, String tenantKey) {
        HrmMatrixListParam hrmMatrixListParam = new HrmMatrixListParam();
        hrmMatrixListParam.setIdList(Arrays.asList(id));
        List<HrmMatrixListResult> matrixList = hrmMatrixRemoteService.getMatrixList(tenantKey, hrmMatrixListParam);
        if(matrixList == null || matrixList.isEmpty()){
            return "";
        }
        return matrixList.get(0).getName();
    }

    /**
     * Reads the type through the browser-building call rather than the list call; no result gives
     * an empty string.
     */
    public String getMatrixTypeBySourceId(Long id, String tenantKey) {
        HrmMatrixBuildBrowserParam hrmMatrixBuildBrowserParam = new HrmMatrixBuildBrowserParam();
        hrmMatrixBuildBrowserParam.setIdList(Arrays.asList(id));
        List<HrmMatrixBrowserDto> matrixList = hrmMatrixRemoteService.buildMatrixBrowser(tenantKey, hrmMatrixBuildBrowserParam);
        if(matrixList == null || matrixList.isEmpty()){
            return "";
        }
        return DataTransUtil.null2String(matrixList.get(0).getType());
    }

    /**
     * Queries as the given user, so user must not be null; no match gives an empty string.
     */
    public String getFieldNameByTargetId(Long targetId, WeaUser user, Long matrixId, String tenantKey){
        HrmMatrixValueConfigListParam hrmMatrixValueConfigListParam = new HrmMatrixValueConfigListParam();
        hrmMatrixValueConfigListParam.setIdList(Arrays.asList(targetId));
        List<HrmMatrixValueConfigDto> matrixValueConfigList = hrmMatrixRemoteService.getMatrixValueConfigList(tenantKey, user.getUserId(), matrixId, hrmMatrixValueConfigListParam);
        if(matrixValueConfigList == null || matrixValueConfigList.isEmpty()){
            return "";
        }
        return matrixValueConfigList.get(0).getName();
    }

}
