/*
 * Checks, for one user and tenant, the pending and done request ids derived from
 * `getCompareDataList` against the ids currently returned by `getNowDataTodo` and
 * `getNowDataDone`. It puts both sets of counts and id lists into one result map, together with
 * the ids found only in the derived lists. When the input is invalid, the map holds only "msg".
 */
package com.zalmevel.workflow.list.cmd.listdata;

import com.zalmevel.workflow.common.entity.list.builddata.RequestCompareDataEntity;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.list.dao.requestlist.RequestListDao;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * 验证数据差异
 */
public class GetCompareDataCmd extends AbstractCommand<Map<String, Object>> {

    @Autowired
    RequestListDao requestListDao;

    public GetCompareDataCmd(Map<String, Object> params) {
        this.params = params;
    }

    @Override
    public Map<String, Object> execute(CommandContext commandContext) {
        Map<String, Object> apiDatas = new HashMap<>();

        long userId = DataTransUtil.getLongValue(params.get("userId"));
        String tenantKey = DataTransUtil.null2String(params.get("tenantKey"));

        List<Long> todoRequestIds = new ArrayList<>();
        List<Long> doneRequestIds = new ArrayList<>();

        // A non-positive userId or an empty tenantKey stops before any DAO call.
        if (userId <= 0 || StringUtils.isEmpty(tenantKey)) {
            apiDatas.put("msg", "userId或tenantKey无效！");
            return apiDatas;
        }


        List<RequestCompareDataEntity> oldRequestList = requestListDao.getCompareDataList(userId, tenantKey);
        Map<Long, RequestCompareDataEntity> newRequestMap = new HashMap<>();
        for (RequestCompareDataEntity compareDataEntity : oldRequestList) {
            if (newRequestMap.containsKey(compareDataEntity.getRequestid())) {
                continue;
            }

            // Only the first row for each requestid is kept and classified; later rows with the
            // same id are skipped.
            newRequestMap.put(compareDataEntity.getRequestid(), compareDataEntity);

            //区分已办和待办
            if (compareDataEntity.getIsremark() >= 100 && compareDataEntity.getFlowstatus() != 0) {
                // Done means isremark of at least 100 with a non-zero flowstatus; a row with
                // isremark 120 and flowstatus 0 lands in neither list.
                doneRequestIds.add(compareDataEntity.getRequestid());
            } else if (compareDataEntity.getIsremark() < 100 && (compareDataEntity.getFlowstatus() != 0
                || (compareDataEntity.getFlowstatus() == 0 && compareDataEntity.getTriggersource() != 0))) {
                // Pending means isremark below 100 with either a non-zero flowstatus or a non-zero
                // triggersource, so isremark 2, flowstatus 0 and triggersource 1 is pending.
                todoRequestIds.add(compareDataEntity.getRequestid());
            }
        }

        // Counts and lists come from the derived classification; the "_now" keys below carry the
        // current DAO results.
        apiDatas.put("todoDataCount", todoRequestIds.size());
        apiDatas.put("doneDataCount", doneRequestIds.size());
        apiDatas.put("todoDatas", todoRequestIds);
        apiDatas.put("doneDatas", doneRequestIds);


        // 获取当前的待办和已办数据
        List<Long> nowDataTodo = requestListDao.getNowDataTodo(userId, tenantKey);
        List<Long> nowDataDone = requestListDao.getNowDataDone(userId, tenantKey);
        apiDatas.put("todoDataCount_now", nowDataTodo.size());
        apiDatas.put("doneDataCount_now", nowDataDone.size());
        apiDatas.put("todoDatas_now", nowDataTodo);
        apiDatas.put("doneDatas_now", nowDataDone);

        // Each diff lists ids present in the derived list but absent from the current one; ids
        // that appear only in the current data are not reported.
        apiDatas.put("diffTodoRequestIds", getDiffList(todoRequestIds, nowDataTodo));
        apiDatas.put("diffDoneRequestIds", getDiffList(doneRequestIds, nowDataDone));

        return apiDatas;
    }

    /**
     * 获取在newList中但不在nowList中的数据
     *
     * @param newList
     * @param nowList
     * @return
     */
    public static List<Long> getDiffList(List<Long> newList, List<Long> nowList) {
        // 首先将nowList转为map
        Map<Long, Long> nowIdMap = nowList.parallelStream().collect(
            Collectors.toMap(Function.identity(), Function.identity(), (oldData, newData) -> newData));

        // `nowIdMap` is built with a merge function, so duplicate ids in nowList collapse instead
        // of throwing. The ordered collect keeps newList's order, so new [1,2,3] against now [2]
        // gives [1,3].
        List<Long> diffList =
            newList.parallelStream().filter(i -> !nowIdMap.containsKey(i)).collect(Collectors.toList());

        return diffList;
    }
}
