/*
 * Returns counts for the same batch-operation request list views as a Map<String, Long>, produced
 * by a total command run through commandExecutor with the caller's parameters, the current user
 * and the batch type. Its routing mirrors the list-data service view for view, except that no
 * isFromEs flag is ever written. The done, all and share totals consult
 * RequestListEsUtil.searchByEs to pick an Es variant. The all total also branches on
 * subDimensionId and the batch type.
 */
package com.zalmevel.workflow.list.services.impl;

import com.zalmevel.workflow.common.constant.list.requestlist.RequestListBatchOptTypeEnum;
import com.zalmevel.workflow.common.entity.list.requestlist.RequestListParamVoEntity;
import com.zalmevel.workflow.common.framework.impl.WeaService;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.list.cmd.listtotal.GetAllListTotalCmd;
import com.zalmevel.workflow.list.cmd.listtotal.GetAttentionListTotalCmd;
import com.zalmevel.workflow.list.cmd.listtotal.GetDoneListTotalCmd;
import com.zalmevel.workflow.list.cmd.listtotal.GetDraftListTotalCmd;
import com.zalmevel.workflow.list.cmd.listtotal.GetMineListTotalCmd;
import com.zalmevel.workflow.list.cmd.listtotal.GetMonitorListTotalCmd;
import com.zalmevel.workflow.list.cmd.listtotal.GetRecycleListTotalCmd;
import com.zalmevel.workflow.list.cmd.listtotal.GetShareListTotalCmd;
import com.zalmevel.workflow.list.cmd.listtotal.GetSubordinateListTotalCmd;
import com.zalmevel.workflow.list.cmd.listtotal.GetSuperviseListTotalCmd;
import com.zalmevel.workflow.list.cmd.listtotal.GetTodoListTotalCmd;
import com.zalmevel.workflow.list.cmd.listtotal.es.GetAllListTotalByEsCmd;
import com.zalmevel.workflow.list.cmd.listtotal.es.GetDoneListTotalByEsCmd;
import com.zalmevel.workflow.list.cmd.listtotal.es.GetShareListTotalByEsCmd;
import com.zalmevel.workflow.list.services.RequestListBatchTotalService;
import com.zalmevel.workflow.list.util.es.RequestListEsUtil;

import java.util.ArrayList;
import java.util.Map;

public class RequestListBatchTotalServiceImpl extends WeaService implements RequestListBatchTotalService {

    @Override
    public Map<String, Long> getTodoListTotal(RequestListParamVoEntity listParamVoEntity, RequestListBatchOptTypeEnum batchOptType) {
        return commandExecutor.execute(new GetTodoListTotalCmd(listParamVoEntity, user, batchOptType));
    }

    @Override
    public Map<String, Long> getDoneListTotal(RequestListParamVoEntity listParamVoEntity, RequestListBatchOptTypeEnum batchOptType) {
        // The boolean alone picks the Es or non-Es done total; the new empty list is not read
        // again here.
        boolean searchByEs = RequestListEsUtil.searchByEs(listParamVoEntity, user, new ArrayList<>());
        if (!searchByEs)
            return commandExecutor.execute(new GetDoneListTotalCmd(listParamVoEntity, user, batchOptType));
        else
            return commandExecutor.execute(new GetDoneListTotalByEsCmd(listParamVoEntity, user, batchOptType));
    }

    @Override
    public Map<String, Long> getMineListTotal(RequestListParamVoEntity listParamVoEntity, RequestListBatchOptTypeEnum batchOptType) {
        return commandExecutor.execute(new GetMineListTotalCmd(listParamVoEntity, user, batchOptType));
    }

    @Override
    public Map<String, Long> getDraftListTotal(RequestListParamVoEntity listParamVoEntity, RequestListBatchOptTypeEnum batchOptType) {
        return commandExecutor.execute(new GetDraftListTotalCmd(listParamVoEntity, user, batchOptType));
    }

    @Override
    public Map<String, Long> getSubordinateListTotal(RequestListParamVoEntity listParamVoEntity, RequestListBatchOptTypeEnum batchOptType) {
        // Unlike the data service, this class has no total method that takes a subordinateId; only
        // the caller's params reach the subordinate total command.
        return commandExecutor.execute(new GetSubordinateListTotalCmd(listParamVoEntity, user, batchOptType));
    }

    @Override
    public Map<String, Long> getAllListTotal(RequestListParamVoEntity listParamVoEntity, RequestListBatchOptTypeEnum batchOptType) {
        Map<String, Object> params = listParamVoEntity.getParams();
        params.put("batchOptType", batchOptType.getBatchType());
        boolean searchByEs = RequestListEsUtil.searchByEs(listParamVoEntity, user, new ArrayList<>());
        // Any subDimensionId other than "share" or "watch" reaches the BATCH_SUBMIT check and then
        // the all totals.
        String curTab = DataTransUtil.null2String(params.get("subDimensionId"));

        if ("share".equals(curTab)) {
            // An explicit share target, even a key present with a null value, forces the non-Es
            // share total. Unlike the list-data service, the Es branch below writes no isFromEs
            // flag into params.
            if (params.containsKey("shareTargetId") || params.containsKey("shareTargetType")) {
                return commandExecutor.execute(new GetShareListTotalCmd(listParamVoEntity, user, batchOptType));
            } else if (searchByEs) {
                return commandExecutor.execute(new GetShareListTotalByEsCmd(listParamVoEntity, user, batchOptType));
            } else {
                return commandExecutor.execute(new GetShareListTotalCmd(listParamVoEntity, user, batchOptType));
            }
        } else if ("watch".equals(curTab)) {
            return commandExecutor.execute(new GetAttentionListTotalCmd(listParamVoEntity, user, batchOptType));
        } else if (RequestListBatchOptTypeEnum.BATCH_SUBMIT == batchOptType) {
            return commandExecutor.execute(new GetTodoListTotalCmd(listParamVoEntity, user, batchOptType));
        } else {
            if (!searchByEs)
                return commandExecutor.execute(new GetAllListTotalCmd(listParamVoEntity, user, batchOptType));
            else
                return commandExecutor.execute(new GetAllListTotalByEsCmd(listParamVoEntity, user, batchOptType));
        }
    }

    @Override
    public Map<String, Long> getShareListTotal(RequestListParamVoEntity listParamVoEntity, RequestListBatchOptTypeEnum batchOptType) {
        Map<String, Object> params = listParamVoEntity.getParams();
        params.put("batchOptType", batchOptType.getBatchType());
        boolean searchByEs = RequestListEsUtil.searchByEs(listParamVoEntity, user, new ArrayList<>());

        // Follows the same rule as the share tab of getAllListTotal, without requiring
        // subDimensionId: a share target key selects the non-Es total, and otherwise searchByEs
        // decides.
        if (params.containsKey("shareTargetId") || params.containsKey("shareTargetType")) {
            return commandExecutor.execute(new GetShareListTotalCmd(listParamVoEntity, user, batchOptType));
        } else if (searchByEs) {
            return commandExecutor.execute(new GetShareListTotalByEsCmd(listParamVoEntity, user, batchOptType));
        } else {
            return commandExecutor.execute(new GetShareListTotalCmd(listParamVoEntity, user, batchOptType));
        }
    }

    /**
     * The monitor, recycle, attention and supervise totals each run one command, with no Es choice
     * and no change to params.
     */
    @Override
    public Map<String, Long> getMonitorListTotal(RequestListParamVoEntity listParamVoEntity, RequestListBatchOptTypeEnum batchOptType) {
        return commandExecutor.execute(new GetMonitorListTotalCmd(listParamVoEntity, user, batchOptType));
    }

    @Override
    public Map<String, Long> getRecycleListTotal(RequestListParamVoEntity listParamVoEntity, RequestListBatchOptTypeEnum batchOptType) {
        return commandExecutor.execute(new GetRecycleListTotalCmd(listParamVoEntity, user, batchOptType));
    }

    @Override
    public Map<String, Long> getAttentionListTotal(RequestListParamVoEntity listParamVoEntity, RequestListBatchOptTypeEnum batchOptType) {
        return commandExecutor.execute(new GetAttentionListTotalCmd(listParamVoEntity, user, batchOptType));
    }

    @Override
    public Map<String, Long> getSuperviseBatchListTotal(RequestListParamVoEntity listParamVoEntity, RequestListBatchOptTypeEnum batchType) {
        return commandExecutor.execute(new GetSuperviseListTotalCmd(listParamVoEntity, user, batchType));
    }
}
