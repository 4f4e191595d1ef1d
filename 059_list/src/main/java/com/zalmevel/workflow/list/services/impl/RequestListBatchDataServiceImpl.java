package com.zalmevel.workflow.list.services.impl;

import com.zalmevel.workflow.common.constant.list.requestlist.RequestListBatchOptTypeEnum;
import com.zalmevel.workflow.common.entity.list.component.WeaTableEntity;
import com.zalmevel.workflow.common.entity.list.requestlist.RequestListParamVoEntity;
import com.zalmevel.workflow.common.framework.impl.WeaService;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.list.cmd.listdata.GetAllListDataCmd;
import com.zalmevel.workflow.list.cmd.listdata.GetAttentionListDataCmd;
import com.zalmevel.workflow.list.cmd.listdata.GetDoneListDataCmd;
import com.zalmevel.workflow.list.cmd.listdata.GetDraftListDataCmd;
import com.zalmevel.workflow.list.cmd.listdata.GetMineListDataCmd;
import com.zalmevel.workflow.list.cmd.listdata.GetMonitorListDataCmd;
import com.zalmevel.workflow.list.cmd.listdata.GetRecycleListDataCmd;
import com.zalmevel.workflow.list.cmd.listdata.GetShareListDataCmd;
import com.zalmevel.workflow.list.cmd.listdata.GetSubordinateListDataCmd;
import com.zalmevel.workflow.list.cmd.listdata.GetSuperviseListDataCmd;
import com.zalmevel.workflow.list.cmd.listdata.GetTodoListDataCmd;
import com.zalmevel.workflow.list.cmd.listdata.es.GetAllListDataByEsCmd;
import com.zalmevel.workflow.list.cmd.listdata.es.GetDoneListDataEsCmd;
import com.zalmevel.workflow.list.cmd.listdata.es.GetShareListDataByEsCmd;
import com.zalmevel.workflow.list.services.RequestListBatchDataService;
import com.zalmevel.workflow.list.util.es.RequestListEsUtil;

import java.util.ArrayList;
import java.util.Map;

public class RequestListBatchDataServiceImpl extends WeaService implements RequestListBatchDataService {

    @Override
    public WeaTableEntity getTodoListData(RequestListParamVoEntity listParamVoEntity, RequestListBatchOptTypeEnum batchOptType) {
        return commandExecutor.execute(new GetTodoListDataCmd(listParamVoEntity, user, batchOptType));
    }

    @Override
    public WeaTableEntity getDoneListData(RequestListParamVoEntity listParamVoEntity, RequestListBatchOptTypeEnum batchOptType) {
        // A fresh empty list is passed and nothing here reads it afterwards; only the boolean
        // result picks between GetDoneListDataCmd and GetDoneListDataEsCmd, which take the same
        // three arguments.
        boolean searchByEs = RequestListEsUtil.searchByEs(listParamVoEntity, user, new ArrayList<>());
        if (!searchByEs)
            return commandExecutor.execute(new GetDoneListDataCmd(listParamVoEntity, user, batchOptType));
        else
            return commandExecutor.execute(new GetDoneListDataEsCmd(listParamVoEntity, user, batchOptType));
    }

    @Override
    public WeaTableEntity getMineListData(RequestListParamVoEntity listParamVoEntity, RequestListBatchOptTypeEnum batchOptType) {
        return commandExecutor.execute(new GetMineListDataCmd(listParamVoEntity, user, batchOptType));
    }

    @Override
    public WeaTableEntity getDraftListData(RequestListParamVoEntity listParamVoEntity, RequestListBatchOptTypeEnum batchOptType) {
        return commandExecutor.execute(new GetDraftListDataCmd(listParamVoEntity, user, batchOptType));
    }


    @Override
    public WeaTableEntity getSubordinateListData(RequestListParamVoEntity listParamVoEntity, RequestListBatchOptTypeEnum batchOptType) {
        return commandExecutor.execute(new GetSubordinateListDataCmd(listParamVoEntity, user, batchOptType));
    }

    @Override
    public WeaTableEntity getTargetSubordinateListData(long subordinateId, RequestListParamVoEntity listParamVoEntity, RequestListBatchOptTypeEnum batchOptType){
        // Uses the same command class as getSubordinateListData, but through the constructor that
        // also takes the caller's subordinateId.
        return commandExecutor.execute(new GetSubordinateListDataCmd(subordinateId, listParamVoEntity, user, batchOptType));
    }

    @Override
    public WeaTableEntity getAllListData(RequestListParamVoEntity listParamVoEntity, RequestListBatchOptTypeEnum batchOptType) {
        Map<String, Object> params = listParamVoEntity.getParams();
        // Records the batch type in the params map before the Es check and before any command is
        // built; a null batchOptType throws NullPointerException here, before anything runs.
        params.put("batchOptType", batchOptType.getBatchType());
        boolean searchByEs = RequestListEsUtil.searchByEs(listParamVoEntity, user, new ArrayList<>());
        // The tab decides the route: "share" and "watch" get their own commands, and any other
        // value, including an absent key, falls to the final branch.
        String curTab = DataTransUtil.null2String(params.get("subDimensionId"));
        if ("share".equals(curTab)) {
            /**
             * 指定了分享对象时不走ES查询
             */
            if (params.containsKey("shareTargetId") || params.containsKey("shareTargetType")) {
                return commandExecutor.execute(new GetShareListDataCmd(listParamVoEntity, user, batchOptType));
            } else if (searchByEs) {
                // Marks the params as coming from the Es path before the Es share command is
                // built; the non-Es share path and the total service set no such flag.
                listParamVoEntity.getParams().put("isFromEs", "true");
                return commandExecutor.execute(new GetShareListDataByEsCmd(listParamVoEntity, user, batchOptType));
            } else {
                return commandExecutor.execute(new GetShareListDataCmd(listParamVoEntity, user, batchOptType));
            }
        } else if ("watch".equals(curTab)) {
            // The watch tab ignores searchByEs and always uses the attention command.
            return commandExecutor.execute(new GetAttentionListDataCmd(listParamVoEntity, user, batchOptType));
        } else {
            if (RequestListBatchOptTypeEnum.BATCH_SUBMIT == batchOptType)
                return commandExecutor.execute(new GetTodoListDataCmd(listParamVoEntity, user, batchOptType));
            if (!searchByEs)
                return commandExecutor.execute(new GetAllListDataCmd(listParamVoEntity, user, batchOptType));
            else
                return commandExecutor.execute(new GetAllListDataByEsCmd(listParamVoEntity, user, batchOptType));
        }
    }

    @Override
    public WeaTableEntity getShareListData(RequestListParamVoEntity listParamVoEntity, RequestListBatchOptTypeEnum batchOptType) {
        Map<String, Object> params = listParamVoEntity.getParams();
        params.put("batchOptType", batchOptType.getBatchType());
        boolean searchByEs = RequestListEsUtil.searchByEs(listParamVoEntity, user, new ArrayList<>());

        // Makes the same three-way choice as the share tab in getAllListData, but without any
        // subDimensionId check: an explicit share target key always wins, and otherwise the Es
        // flag decides.
        if (params.containsKey("shareTargetId") || params.containsKey("shareTargetType")) {
            return commandExecutor.execute(new GetShareListDataCmd(listParamVoEntity, user, batchOptType));
        } else if (searchByEs) {
            listParamVoEntity.getParams().put("isFromEs", "true");
            return commandExecutor.execute(new GetShareListDataByEsCmd(listParamVoEntity, user, batchOptType));
        } else {
            return commandExecutor.execute(new GetShareListDataCmd(listParamVoEntity, user, batchOptType));
        }
    }

    @Override
    public WeaTableEntity getRecycleListData(RequestListParamVoEntity listParamVoEntity, RequestListBatchOptTypeEnum batchOptType) {
        return commandExecutor.execute(new GetRecycleListDataCmd(listParamVoEntity, user, batchOptType));
    }

    @Override
    public WeaTableEntity getMonitorListData(RequestListParamVoEntity listParamVoEntity, RequestListBatchOptTypeEnum batchOptType) {
        return commandExecutor.execute(new GetMonitorListDataCmd(listParamVoEntity, user, batchOptType));
    }

    @Override
    public WeaTableEntity getAttentionListData(RequestListParamVoEntity listParamVoEntity, RequestListBatchOptTypeEnum batchOptType) {
        return commandExecutor.execute(new GetAttentionListDataCmd(listParamVoEntity, user, batchOptType));
    }

    @Override
    public WeaTableEntity getSuperviseBatchListData(RequestListParamVoEntity listParamVoEntity, RequestListBatchOptTypeEnum batchType) {
        return commandExecutor.execute(new GetSuperviseListDataCmd(listParamVoEntity, user, batchType));
    }
}
