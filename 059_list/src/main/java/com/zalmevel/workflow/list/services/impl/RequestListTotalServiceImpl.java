/*
 * Returns the item counts shown on the request list pages, each as a Map<String, Long>. Most
 * methods just run one command with the caller's parameter entity and the inherited user. The
 * done, all and share totals first ask RequestListEsUtil.searchByEs whether to count through an Es
 * command or a regular one. The all and share totals also write flags such as "isFromAll" and
 * "isFromEs" into the caller's parameter map, so the call changes the caller's entity. The
 * attention total runs its command only after purchase and authority checks pass.
 */
package com.zalmevel.workflow.list.services.impl;

import com.zalmevel.workflow.common.entity.list.requestlist.RequestListParamVoEntity;
import com.zalmevel.workflow.common.framework.impl.WeaService;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.ModuleUtil;
import com.zalmevel.workflow.list.base.util.RequestListPurchaseModuleUtil;
import com.zalmevel.workflow.list.cmd.listtotal.GetAllListTotalCmd;
import com.zalmevel.workflow.list.cmd.listtotal.GetAttentionListTotalCmd;
import com.zalmevel.workflow.list.cmd.listtotal.GetBatchPrintTotalCmd;
import com.zalmevel.workflow.list.cmd.listtotal.GetBatchToDocTotalCmd;
import com.zalmevel.workflow.list.cmd.listtotal.GetComingListTotalCmd;
import com.zalmevel.workflow.list.cmd.listtotal.GetDoneListTotalCmd;
import com.zalmevel.workflow.list.cmd.listtotal.GetDraftListTotalCmd;
import com.zalmevel.workflow.list.cmd.listtotal.GetLiaisonListTotalCmd;
import com.zalmevel.workflow.list.cmd.listtotal.GetMineListTotalCmd;
import com.zalmevel.workflow.list.cmd.listtotal.GetMonitorListTotalCmd;
import com.zalmevel.workflow.list.cmd.listtotal.GetRecycleListTotalCmd;
import com.zalmevel.workflow.list.cmd.listtotal.GetResourceTodoListTotalCmd;
import com.zalmevel.workflow.list.cmd.listtotal.GetShareListTotalCmd;
import com.zalmevel.workflow.list.cmd.listtotal.GetSmartProcessListTotalCmd;
import com.zalmevel.workflow.list.cmd.listtotal.GetSubordinateListTotalCmd;
import com.zalmevel.workflow.list.cmd.listtotal.GetSuperviseListTotalCmd;
import com.zalmevel.workflow.list.cmd.listtotal.GetTodoListTotalCmd;
import com.zalmevel.workflow.list.cmd.listtotal.es.GetAllListTotalByEsCmd;
import com.zalmevel.workflow.list.cmd.listtotal.es.GetDoneListTotalByEsCmd;
import com.zalmevel.workflow.list.cmd.listtotal.es.GetShareListTotalByEsCmd;
import com.zalmevel.workflow.list.services.RequestListTotalService;
import com.zalmevel.workflow.list.util.es.RequestListEsUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * @comment 获取各列表页面总数服务
 */
public class RequestListTotalServiceImpl extends WeaService implements RequestListTotalService {


    /**
     * @comment 获取待办列表总数
     */
    @Override
    public Map<String, Long> getTodoListTotal(RequestListParamVoEntity listParamVoEntity) {
        return commandExecutor.execute(new GetTodoListTotalCmd(listParamVoEntity, user));
    }

    /**
     * @comment 获取已办列表总数
     */
    @Override
    public Map<String, Long> getDoneListTotal(RequestListParamVoEntity listParamVoEntity) {
        // A fresh empty list is passed as the third argument and is not kept, so anything
        // searchByEs puts into it is discarded. Only the returned boolean decides which of the two
        // done commands runs.
        boolean searchByEs = RequestListEsUtil.searchByEs(listParamVoEntity, user, new ArrayList<>());
        if (!searchByEs) {
            return commandExecutor.execute(new GetDoneListTotalCmd(listParamVoEntity, user));
        } else {
            return commandExecutor.execute(new GetDoneListTotalByEsCmd(listParamVoEntity, user));

        }
    }

    /**
     * @comment 获取我的流程列表总数
     */
    @Override
    public Map<String, Long> getMineListTotal(RequestListParamVoEntity listParamVoEntity) {
        return commandExecutor.execute(new GetMineListTotalCmd(listParamVoEntity, user));
    }

    /**
     * @comment 获取草稿箱列表总数
     */
    @Override
    public Map<String, Long> getDraftListTotal(RequestListParamVoEntity listParamVoEntity) {
        return commandExecutor.execute(new GetDraftListTotalCmd(listParamVoEntity, user));
    }

    /**
     * @comment 获取下属待办列表总数
     */
    @Override
    public Map<String, Long> getSubordinateListTotal(RequestListParamVoEntity listParamVoEntity, Long subordinateId) {
        return commandExecutor.execute(new GetSubordinateListTotalCmd(listParamVoEntity, user, subordinateId));
    }

    /**
     * @comment 获取指定下属待办列表总数
     */
    @Override
    public Map<String, Long> getTargetSubordinateListTotal(long subordinateId, RequestListParamVoEntity listParamVoEntity) {
        // Runs the same command as getSubordinateListTotal. Only the argument order differs, and
        // the id is a primitive long, so a null id cannot reach the command through this method.
        return commandExecutor.execute(new GetSubordinateListTotalCmd(listParamVoEntity, user, subordinateId));
    }

    /**
     * @comment 获取所有列表总数
     */
    @Override
    public Map<String, Long> getAllListTotal(RequestListParamVoEntity listParamVoEntity) {
        Map<String, Object> params = listParamVoEntity.getParams();
        // subDimensionId names the tab inside the all-list page: "share" and "watch" get their own
        // counts, and any other value counts the whole list.
        String curTab = DataTransUtil.null2String(params.get("subDimensionId"));
        // SDK 调用时分享和关注页签总数固定为 0
        if (DataTransUtil.getIntValue(params.get("sdkModule")) > 0 && ("share".equals(curTab) || "watch".equals(curTab))) {
            // Example: sdkModule 1 with subDimensionId "watch" returns {total=0} before any
            // command runs and before isFromAll is written, so the caller's map is left unchanged.
            Map<String, Long> results = new HashMap<>();
            results.put("total", 0L);
            return results;
        }
        // Written before searchByEs, so that check receives the entity already flagged as coming
        // from the all list. The map is the caller's, so the flag stays after the call returns.
        listParamVoEntity.getParams().put("isFromAll", "1");
        boolean searchByEs = RequestListEsUtil.searchByEs(listParamVoEntity, user, new ArrayList<>());

        if ("share".equals(curTab)) {
            // An explicit share target forces the regular command even when Es is available, and
            // containsKey is true even if the key maps to null.
            if (params.containsKey("shareTargetId") || params.containsKey("shareTargetType") || !searchByEs) {
                return commandExecutor.execute(new GetShareListTotalCmd(listParamVoEntity, user));
            } else {
                // isFromEs is set only on the Es paths of this method, so the regular commands get
                // the map without this method adding that key.
                listParamVoEntity.getParams().put("isFromEs", "true");
                return commandExecutor.execute(new GetShareListTotalByEsCmd(listParamVoEntity, user));
            }
        } else if ("watch".equals(curTab)) {
            // No purchase or authority check is made on this path, unlike getAttentionListTotal.
            return commandExecutor.execute(new GetAttentionListTotalCmd(listParamVoEntity, user));
        } else {
            if (!searchByEs) {
                return commandExecutor.execute(new GetAllListTotalCmd(listParamVoEntity, user));
            } else {
                listParamVoEntity.getParams().put("isFromEs", "true");
                return commandExecutor.execute(new GetAllListTotalByEsCmd(listParamVoEntity, user));
            }
        }
    }

    /**
     * @comment 获取批量打印列表总数
     */
    @Override
    public Map<String, Long> getBatchPrintListTotal(RequestListParamVoEntity listParamVoEntity) {
        return commandExecutor.execute(new GetBatchPrintTotalCmd(listParamVoEntity, user));
    }

    @Override
    public Map<String, Long> getBatchToDocListTotal(RequestListParamVoEntity listParamVoEntity) {
        // Batch-to-doc has its own command and does not reuse the batch print count.
        return commandExecutor.execute(new GetBatchToDocTotalCmd(listParamVoEntity, user));
    }
    /**
     * @comment 获取智能流程列表总数
     */
    @Override
    public Map<String, Long> getSmartProcessListTotal(RequestListParamVoEntity listParamVoEntity) {
        return commandExecutor.execute(new GetSmartProcessListTotalCmd(listParamVoEntity, user));
    }

    /**
     * @comment 获取已分享列表数量
     */
    @Override
    public Map<String, Long> getShareListTotal(RequestListParamVoEntity listParamVoEntity) {
        Map<String, Object> params = listParamVoEntity.getParams();
        // The share page sets the same isFromAll flag as getAllListTotal before the Es check, so
        // both share counts see the same input, except that the Es path below does not add
        // isFromEs.
        listParamVoEntity.getParams().put("isFromAll", "1");
        boolean searchByEs = RequestListEsUtil.searchByEs(listParamVoEntity, user, new ArrayList<>());
        if (params.containsKey("shareTargetId") || params.containsKey("shareTargetType") || !searchByEs) {
            return commandExecutor.execute(new GetShareListTotalCmd(listParamVoEntity, user));
        } else {
            return commandExecutor.execute(new GetShareListTotalByEsCmd(listParamVoEntity, user));
        }
    }

    /**
     * @comment 获取监控列表总数
     */
    @Override
    public Map<String, Long> getMonitorListTotal(RequestListParamVoEntity listParamVoEntity) {
        return commandExecutor.execute(new GetMonitorListTotalCmd(listParamVoEntity, user));
    }

    /**
     * @comment 获取流程回收列表总数
     */
    @Override
    public Map<String, Long> getRecycleListTotal(RequestListParamVoEntity listParamVoEntity) {
        return commandExecutor.execute(new GetRecycleListTotalCmd(listParamVoEntity, user));
    }

    /**
     * @comment 获取关注列表总数
     */
    @Override
    public Map<String, Long> getAttentionListTotal(RequestListParamVoEntity listParamVoEntity) {
        // A null result from the purchase check is treated as not purchased.
        Boolean isPurchaseWatch = RequestListPurchaseModuleUtil.checkPurchaseModule("watch", user);
        boolean haveWatchAuthority = false;
        if (isPurchaseWatch != null && isPurchaseWatch) {
            // Authority is looked up only once the watch module is purchased; otherwise
            // haveWatchAuthority stays false.
            haveWatchAuthority = RequestListPurchaseModuleUtil.isHaveWatchAuthority(user, ModuleUtil.getModuleName());
        }
        if (haveWatchAuthority) {
            return commandExecutor.execute(new GetAttentionListTotalCmd(listParamVoEntity, user));
        }
        // Without authority the result is an empty map with no "total" key, not the total of zero
        // that the SDK path of getAllListTotal returns.
        return new HashMap<>();
    }

    /**
     * @comment 获取协办列表总数
     */
    @Override
    public Map<String, Long> getLiaisonListTotal(long liaisonId, RequestListParamVoEntity listParamVoEntity) {
        return commandExecutor.execute(new GetLiaisonListTotalCmd(liaisonId, listParamVoEntity, user));
    }

    /**
     * @comment 获取督办列表总数
     */
    @Override
    public Map<String, Long> getSuperviseListTotal(RequestListParamVoEntity listParamVoEntity) {
        return commandExecutor.execute(new GetSuperviseListTotalCmd(listParamVoEntity, user));
    }

    @Override
    public Map<String, Long> getResourceTodoListTotal(RequestListParamVoEntity listParamVoEntity) {
        // Like most totals here, this runs a single command with no Es check.
        return commandExecutor.execute(new GetResourceTodoListTotalCmd(listParamVoEntity, user));
    }

    @Override
    public Map<String, Long> getComingListTotal(RequestListParamVoEntity listParamVoEntity) {
        return commandExecutor.execute(new GetComingListTotalCmd(listParamVoEntity, user));
    }

}
