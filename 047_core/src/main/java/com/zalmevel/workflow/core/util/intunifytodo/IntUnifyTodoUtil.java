/*
 * Helpers for batch handling of integrated to-do items. A row counts as integrated when its data
 * source and module equal the two constants below. getAllBatchSubmitRequest splits batch rows into
 * plain request ids and integrated entries, and the trans methods build remote DTOs from those
 * entries and map remote submit results back. The deprecated id helpers strip integrated request
 * ids out of a comma-separated id string, so the remaining ids can be handled as ordinary
 * requests.
 */
package com.zalmevel.workflow.core.util.intunifytodo;

import com.alibaba.fastjson.JSONObject;
import com.zalmevel.intunifytodo.server.config.api.remote.dto.BatchOperateInDTO;
import com.zalmevel.intunifytodo.server.config.api.remote.dto.SubmitResultDTO;
import com.zalmevel.workflow.common.dto.list.listdata.RequestBatchAllDatasDto;
import com.zalmevel.workflow.common.entity.core.batch.BatchSubmitRequestEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestOperationResultEntity;
import com.zalmevel.workflow.common.entity.core.flow.intUnify.IntUnifyRequestOperationResultEntity;
import com.zalmevel.workflow.common.entity.core.flow.intUnify.IntUnifyRequestParamEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.util.DataTransUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.util.CollectionUtils;

/**
 * 集成待办相关util
 *
 */
public class IntUnifyTodoUtil {

    private static Logger logger = LoggerFactory.getLogger(IntUnifyTodoUtil.class);

    /**
     * Together with INT_UNIFY_MODULE, this forms the exact pair that isIntUnifyRequest compares
     * against.
     */
    private static final int INT_UNIFY_DATA_SRC = 3;


    private static final int INT_UNIFY_MODULE = 0;

    /**
     * 解析统一待办的流程信息
     *
     * @param intUnifyRequests 统一待办流程信息
     * @return 解析结果
     */
    @Deprecated
    public static List<IntUnifyRequestParamEntity> getUnifyRequestParam(String intUnifyRequests) {
        try {
            // Parses a JSON array string. On a parse failure the error is logged and null is
            // returned, so callers must handle null as well as an empty list.
            return JSONObject.parseArray(intUnifyRequests, IntUnifyRequestParamEntity.class);
        } catch (Exception e) {
            logger.error("err", e);
        }
        return null;

    }

    /**
     * 把统一待办参数转换为dto，用于统一请求
     *
     * @param intUnifyRequests
     * @param user
     * @return 转换结果
     */
    public static List<BatchOperateInDTO> transUnifyRequestParam(List<IntUnifyRequestParamEntity> intUnifyRequests, WeaUser user) {
        // Builds one DTO per entry, in input order. Every DTO gets the same user id, as a string,
        // taken from the given user rather than from the entry.
        List<BatchOperateInDTO> batchOperateInDTOS = new ArrayList<>(intUnifyRequests.size());
        for (IntUnifyRequestParamEntity intUnifyRequest : intUnifyRequests) {
            BatchOperateInDTO batchOperateInDTO = new BatchOperateInDTO();
            batchOperateInDTO.setRequestId(intUnifyRequest.getRequestCode());
            batchOperateInDTO.setSysCode(intUnifyRequest.getSysCode());
            batchOperateInDTO.setUserId(String.valueOf(user.getUserId()));
            batchOperateInDTO.setReqestName(intUnifyRequest.getRequestName());
            batchOperateInDTOS.add(batchOperateInDTO);
        }
        return batchOperateInDTOS;
    }

    /**
     * 把统一待办处理结果转换为统一结果
     *
     * @param submitResultDTO 统一待办处理结果
     * @param user            用户
     * @return 转换结果
     */
    public static RequestOperationResultEntity transUnifyOperationResult(SubmitResultDTO submitResultDTO, WeaUser user) {
        IntUnifyRequestOperationResultEntity requestOperationResult = new IntUnifyRequestOperationResultEntity();
        requestOperationResult.setResultMessage(submitResultDTO.getResultMessage());
        // The remote request id is stored twice: parsed to a long as requestId, and kept as text
        // as requestCode.
        requestOperationResult.setRequestId(DataTransUtil.getLongValue(submitResultDTO.getRequestId()));
        requestOperationResult.setRequestName(submitResultDTO.getRequestName());
        requestOperationResult.setStatus(submitResultDTO.isStatus());
        requestOperationResult.setDataSrc(submitResultDTO.getDatasrc());
        requestOperationResult.setModule(submitResultDTO.getModule());
        requestOperationResult.setSysCode(submitResultDTO.getSysCode());
        requestOperationResult.setUserId(user.getUserId());
        requestOperationResult.setRequestCode(DataTransUtil.null2String(submitResultDTO.getRequestId()));
        return requestOperationResult;
    }

    /**
     * 移除集成待办
     *
     * @param intUnifyRequests 统一待办流程
     * @param requestIdStr     需要移除统一待办的流程id
     * @return 移除后剩余的流程id
     */
    @Deprecated
    public static String getRequestIdsStr(List<IntUnifyRequestParamEntity> intUnifyRequests, String requestIdStr) {
        // Null or empty input is returned unchanged, so null stays null. Otherwise the ids left by
        // getRequestIds are rejoined: for example, "5,7,9" with an integrated request id 7 gives
        // "5,9".
        if (getEmptyCondition(requestIdStr)) {
            return requestIdStr;
        }

        List<Long> requestIds = getRequestIds(intUnifyRequests, requestIdStr);

        return StringUtils.join(requestIds, ",");
    }

    /**
     * 移除集成待办
     *
     * @param intUnifyRequests 统一待办流程
     * @param requestIdStr     需要移除统一待办的流程id
     * @return 移除后剩余的流程id
     */
    @Deprecated
    public static String[] getRequestIdsArr(List<IntUnifyRequestParamEntity> intUnifyRequests, String requestIdStr) {
        if (getEmptyCondition(requestIdStr)) {
            return new String[0];
        }

        List<Long> requestIds = getRequestIds(intUnifyRequests, requestIdStr);
        // An empty array comes back when every id was removed or none parsed as positive.
        if (CollectionUtils.isEmpty(requestIds)) {
            return new String[0];
        }

        List<String> requestIdList =  requestIds.stream().map(e->DataTransUtil.null2String(e)).collect(Collectors.toList());

        return requestIdList.toArray(new String[0]);
    }

    @Deprecated
    public static List<Long> getRequestIds(List<IntUnifyRequestParamEntity> intUnifyRequests, String requestIdStr) {
        // Entries are parsed to long and only positive ones are kept; with no integrated entries,
        // that filtered list is returned as is.
        String[] requestIdArr = StringUtils.split(requestIdStr, ",");

        List<Long> requestIds = Arrays.asList(requestIdArr)
                .stream()
                .map(item -> DataTransUtil.getLongValue(item))
                .filter(item -> item > 0)
                .collect(Collectors.toList());

        if (CollectionUtils.isEmpty(intUnifyRequests)) {
            return requestIds;
        }

        List<Long> unifyRequestIds = intUnifyRequests.stream().map(IntUnifyRequestParamEntity::getRequestId).collect(Collectors.toList());
        // Each integrated id cancels at most one matching occurrence, because it is also removed
        // from unifyRequestIds once matched. requestId is a Long, so remove works by value, not
        // index. For example, "5,0,7,7" with integrated id [7] filters to [5,7,7], then the first
        // 7 is dropped and [5,7] is returned.
        Iterator<Long> iterator = requestIds.iterator();
        while (iterator.hasNext()) {
            Long requestId = iterator.next();
            if (unifyRequestIds.contains(requestId)) {
                iterator.remove();
                unifyRequestIds.remove(requestId);
            }
        }

        return requestIds;
    }

    private static boolean getEmptyCondition(String requestIdStr) {
        if (StringUtils.isEmpty(requestIdStr)) {
            return true;
        }
        return false;
    }

    /**
     * 判断是否为集成待办
     *
     * @param dataSrc
     * @param module
     * @return
     */
    public static boolean isIntUnifyRequest(int dataSrc, int module) {
        // Both values must match exactly; a row with only one of them matching is a plain request.
        return dataSrc == INT_UNIFY_DATA_SRC && module == INT_UNIFY_MODULE;
    }

    public static boolean isIntUnifyRequest(RequestBatchAllDatasDto requestBatchAllDataDto) {
        return isIntUnifyRequest(requestBatchAllDataDto.getDatasrc(), requestBatchAllDataDto.getModule());
    }

    /**
     * 区分集成待办和普通的待办
     *
     * @param wfRequestListDataDtoList 后端查出来的全部待办数据
     * @param user                     用户
     * @return 分类结果
     */
    @Deprecated
    public static BatchSubmitRequestEntity getAllBatchSubmitRequest(List<RequestBatchAllDatasDto> wfRequestListDataDtoList, WeaUser user) {
        // A null or empty list returns null rather than an empty entity, and null rows are
        // skipped.
        if (CollectionUtils.isEmpty(wfRequestListDataDtoList)) {
            return null;
        }
        BatchSubmitRequestEntity batchSubmitRequestEntity = new BatchSubmitRequestEntity();
        List<Long> requestIds = new ArrayList<>();
        List<IntUnifyRequestParamEntity> intUnifyRequests = new ArrayList<>();
        for (RequestBatchAllDatasDto requestBatchAllDatasDto : wfRequestListDataDtoList) {
            if (requestBatchAllDatasDto == null) {
                continue;
            }

            // Integrated rows become param entities carrying request code, id, sys code, name and
            // the given user's id. Every other row adds only its request id, with input order kept
            // in both lists.
            if (isIntUnifyRequest(requestBatchAllDatasDto)) {
                IntUnifyRequestParamEntity intUnifyRequestParamEntity = new IntUnifyRequestParamEntity();
                intUnifyRequestParamEntity.buildRequestCode(requestBatchAllDatasDto.getRequestCode())
                        .buildRequestId(requestBatchAllDatasDto.getRequestid()).buildSysCode(requestBatchAllDatasDto.getSysCode())
                        .buildRequestName(requestBatchAllDatasDto.getRequestname()).buildUserId(user.getUserId());
                intUnifyRequests.add(intUnifyRequestParamEntity);
                continue;
            }

            requestIds.add(requestBatchAllDatasDto.getRequestid());
        }

        batchSubmitRequestEntity.setRequestIds(requestIds);
        batchSubmitRequestEntity.setIntUnifyRequests(intUnifyRequests);
        return batchSubmitRequestEntity;
    }

    /**
     * 查看列表中是否包含对象
     *
     * @param intUnifyRequests     统一待办请求列表
     * @param intUnifyRequestParam 统一待办请求
     * @return 流程是否在列表内
     */
    public static boolean containsUnify(List<IntUnifyRequestParamEntity> intUnifyRequests, IntUnifyRequestParamEntity intUnifyRequestParam) {
        // Matching relies on IntUnifyRequestParamEntity.equals, which defines what counts as the
        // same request; the list itself must not be null.
        for (IntUnifyRequestParamEntity intUnifyRequest : intUnifyRequests) {
            if (intUnifyRequest.equals(intUnifyRequestParam)) {
                return true;
            }
        }
        return false;
    }


}
