/*
 * Serves the request-list screens by turning each call into a command object and running it
 * through the commandExecutor inherited from WeaService, together with the inherited current user
 * in every method except getCompareData. Most methods are one-line delegations that cast the
 * command's result to WeaTableEntity. The done, all and share lists first ask
 * RequestListEsUtil.searchByEs whether to read from the search index, and choose the ES command or
 * the ordinary command from the answer. getAllListData also branches on the subDimensionId tab and
 * writes marker flags such as isFromAll and isFromEs into the params map of the entity it was
 * given, so the command receives that changed map.
 */
package com.zalmevel.workflow.list.services.impl;

import com.zalmevel.common.component.table.WeaTable;
import com.zalmevel.workflow.common.constant.list.requestlist.RequestListDimensionEnum;
import com.zalmevel.workflow.common.entity.list.component.WeaTableEntity;
import com.zalmevel.workflow.common.entity.list.requestlist.RequestListDataVoEntity;
import com.zalmevel.workflow.common.entity.list.requestlist.RequestListParamVoEntity;
import com.zalmevel.workflow.common.framework.impl.WeaService;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.ModuleUtil;
import com.zalmevel.workflow.list.base.util.RequestListPurchaseModuleUtil;
import com.zalmevel.workflow.list.cmd.listdata.GetAgentRequestListCmd;
import com.zalmevel.workflow.list.cmd.listdata.GetAllListDataCmd;
import com.zalmevel.workflow.list.cmd.listdata.GetAttentionListDataCmd;
import com.zalmevel.workflow.list.cmd.listdata.GetBatchPrintListDataCmd;
import com.zalmevel.workflow.list.cmd.listdata.GetBatchToDocListDataCmd;
import com.zalmevel.workflow.list.cmd.listdata.GetComingListDataCmd;
import com.zalmevel.workflow.list.cmd.listdata.GetCompareDataCmd;
import com.zalmevel.workflow.list.cmd.listdata.GetDoneListDataCmd;
import com.zalmevel.workflow.list.cmd.listdata.GetDraftListDataCmd;
import com.zalmevel.workflow.list.cmd.listdata.GetHistoryApplyListDataCmd;
import com.zalmevel.workflow.list.cmd.listdata.GetLiaisonListDataCmd;
import com.zalmevel.workflow.list.cmd.listdata.GetMineListDataCmd;
import com.zalmevel.workflow.list.cmd.listdata.GetMonitorListDataCmd;
import com.zalmevel.workflow.list.cmd.listdata.GetOperatorListDataCmd;
import com.zalmevel.workflow.list.cmd.listdata.GetRecycleListDataCmd;
import com.zalmevel.workflow.list.cmd.listdata.GetResourceTodoListDataCmd;
import com.zalmevel.workflow.list.cmd.listdata.GetShareListDataCmd;
import com.zalmevel.workflow.list.cmd.listdata.GetSmartProcessListDataCmd;
import com.zalmevel.workflow.list.cmd.listdata.GetSubordinateListDataCmd;
import com.zalmevel.workflow.list.cmd.listdata.GetSuperviseListDataCmd;
import com.zalmevel.workflow.list.cmd.listdata.GetTodoListDataCmd;
import com.zalmevel.workflow.list.cmd.listdata.es.GetAllListDataByEsCmd;
import com.zalmevel.workflow.list.cmd.listdata.es.GetDoneListDataEsCmd;
import com.zalmevel.workflow.list.cmd.listdata.es.GetShareListDataByEsCmd;
import com.zalmevel.workflow.list.services.RequestListDataService;
import com.zalmevel.workflow.list.util.RequestListPageUtil;
import com.zalmevel.workflow.list.util.es.RequestListEsUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 获取列表数据服务
 **/
public class RequestListDataServiceImpl extends WeaService implements RequestListDataService {
    /**
     * 待办列表数据
     *
     * @param listParamVoEntity 列表参数entity
     * @return WeaTableEntity
     */
    @Override
    public WeaTableEntity getTodoListData(RequestListParamVoEntity listParamVoEntity) {
        // The command receives the parameter entity and user as they are, and its raw result is
        // cast, so a command that returned another type would fail here with a ClassCastException.
        return (WeaTableEntity) commandExecutor.execute(new GetTodoListDataCmd(listParamVoEntity, user));
    }

    /**
     * 已办列表数据
     *
     * @param listParamVoEntity 列表参数entity
     * @return WeaTableEntity
     */
    @Override
    public WeaTableEntity getDoneListData(RequestListParamVoEntity listParamVoEntity) {
        // searchByEs decides on each call between the index-backed and the database-backed done
        // list; the fresh list handed to it is not kept, so anything it collects there is dropped
        // after this line.
        boolean searchByEs = RequestListEsUtil.searchByEs(listParamVoEntity, user, new ArrayList<>());
        if (!searchByEs) {
            return (WeaTableEntity) commandExecutor.execute(new GetDoneListDataCmd(listParamVoEntity, user));
        }
        return (WeaTableEntity) commandExecutor.execute(new GetDoneListDataEsCmd(listParamVoEntity, user));
    }

    /**
     * 我的请求列表数据
     *
     * @param listParamVoEntity 列表参数entity
     * @return WeaTableEntity
     */
    @Override
    public WeaTableEntity getMineListData(RequestListParamVoEntity listParamVoEntity) {
        return (WeaTableEntity) commandExecutor.execute(new GetMineListDataCmd(listParamVoEntity, user));
    }

    /**
     * 草稿列表数据
     *
     * @param listParamVoEntity 列表参数entity
     * @return WeaTableEntity
     */
    @Override
    public WeaTableEntity getDraftListData(RequestListParamVoEntity listParamVoEntity) {
        return (WeaTableEntity) commandExecutor.execute(new GetDraftListDataCmd(listParamVoEntity, user));
    }

    /**
     * 下属请求列表数据
     *
     * @param listParamVoEntity 列表参数entity
     * @return WeaTableEntity
     */
    @Override
    public WeaTableEntity getSubordinateListData(RequestListParamVoEntity listParamVoEntity) {
        return (WeaTableEntity) commandExecutor.execute(new GetSubordinateListDataCmd(listParamVoEntity, user));
    }

    /**
     * 获取下属请求列表
     *
     * @param subordinateId     下属人员id
     * @param listParamVoEntity 参数
     * @return WeaTableEntity
     */
    @Override
    public WeaTableEntity getTargetSubordinateListData(long subordinateId, RequestListParamVoEntity listParamVoEntity) {
        // Uses the same command class as getSubordinateListData, built through the overload that
        // also takes subordinateId, so the command is told which subordinate to list.
        return (WeaTableEntity) commandExecutor.execute(new GetSubordinateListDataCmd(subordinateId, listParamVoEntity, user));
    }

    /**
     * Builds the All list, whose tab is read from the subDimensionId param: "share" and "watch"
     * are answered by the share and attention commands, and any other value by the all-list
     * command. When sdkModule is above zero, the share and watch tabs get an empty page instead of
     * a query.
     */
    @Override
    public WeaTableEntity getAllListData(RequestListParamVoEntity listParamVoEntity) {
        WeaTableEntity<Map<String, Object>> result = null;
        Map<String, Object> params = listParamVoEntity.getParams();
        // For example, a subDimensionId of "watch" takes the attention branch below, while an
        // absent or unknown tab falls to the final else and the all-list query.
        String curTab = DataTransUtil.null2String(params.get("subDimensionId"));
        // Worked case: sdkModule 3 with the tab "share" takes this branch and returns at once,
        // with no ES check and no isFromAll flag written; sdkModule 0 with the same tab continues
        // to the share query below.
        if (DataTransUtil.getIntValue(params.get("sdkModule")) > 0 && ("share".equals(curTab) || "watch".equals(curTab))) {
            // The empty page is built by hand: the ALL dimension, its page uid from
            // RequestListPageUtil, empty display and data lists, a total of 0 and current page 1,
            // so the client still receives a complete first page.
            WeaTableEntity weaTableEntity = new WeaTableEntity(RequestListDimensionEnum.ALL);
            weaTableEntity.setPageUid(RequestListPageUtil.getRequestListPageUid(RequestListDimensionEnum.ALL));
            weaTableEntity.setDimension(RequestListDimensionEnum.ALL);
            weaTableEntity.setDisplayData(new ArrayList<>());
            weaTableEntity.setData(new ArrayList<>());
            weaTableEntity.setTotal(0L);
            weaTableEntity.setCurrent(1L);
            return weaTableEntity;
        }
        // The isFromAll flag is written before searchByEs runs, so the ES decision and whichever
        // command follows both receive an entity marked as coming from the All list.
        listParamVoEntity.getParams().put("isFromAll", "1");
        boolean searchByEs = RequestListEsUtil.searchByEs(listParamVoEntity, user, new ArrayList<>());
        if ("share".equals(curTab)) {
            // If shareTargetId or shareTargetType is present as a key, whatever its value, the
            // database command runs even when ES is on, and the same happens when ES is off. Only
            // a plain share tab with ES on goes to the index.
            if (params.containsKey("shareTargetId") || params.containsKey("shareTargetType") || !searchByEs) {
                result = (WeaTableEntity) commandExecutor.execute(new GetShareListDataCmd(listParamVoEntity, user));
            } else {
                // isFromEs is set only on the ES path, so the ES command gets a map marked as
                // index-backed, while the database command never sees the key.
                listParamVoEntity.getParams().put("isFromEs", "true");
                result = (WeaTableEntity) commandExecutor.execute(new GetShareListDataByEsCmd(listParamVoEntity, user));
            }
            // Unless the command's page uid already contains "custom", it is replaced by one fixed
            // uid; the watch branch does the same, so both tabs report that uid.
            if (!result.getPageUid().contains("custom")) {
                result.setPageUid("129d9056-0fba-4b9c-9f14-05bdcd4e2b4f");
            }
        } else if ("watch".equals(curTab)) {
            // The watch tab runs the attention command directly, with no ES choice and without the
            // purchase and authority checks that getAttentionListData applies.
            result = (WeaTableEntity) commandExecutor.execute(new GetAttentionListDataCmd(listParamVoEntity, user));
            if (!result.getPageUid().contains("custom")) {
                result.setPageUid("129d9056-0fba-4b9c-9f14-05bdcd4e2b4f");
            }
        } else {
            // The default tab follows the same ES rule as the done list, plus the isFromEs marker
            // on the index path.
            if (!searchByEs) {
                result = (WeaTableEntity) commandExecutor.execute(new GetAllListDataCmd(listParamVoEntity, user));
            } else {
                listParamVoEntity.getParams().put("isFromEs", "true");
                result = (WeaTableEntity) commandExecutor.execute(new GetAllListDataByEsCmd(listParamVoEntity, user));
            }
        }
        return result;
    }

    /**
     * 分享列表数据
     *
     * @param listParamVoEntity 列表参数entity
     * @return WeaTableEntity
     */
    @Override
    public WeaTableEntity getShareListData(RequestListParamVoEntity listParamVoEntity) {
        Map<String, Object> params = listParamVoEntity.getParams();
        boolean searchByEs = RequestListEsUtil.searchByEs(listParamVoEntity, user, new ArrayList<>());
        // Uses the same routing as the share tab in getAllListData, but without the isFromAll flag
        // and without rewriting the page uid.
        if (params.containsKey("shareTargetId") || params.containsKey("shareTargetType") || !searchByEs) {
            return (WeaTableEntity) commandExecutor.execute(new GetShareListDataCmd(listParamVoEntity, user));
        } else {
            listParamVoEntity.getParams().put("isFromEs", "true");
            return (WeaTableEntity) commandExecutor.execute(new GetShareListDataByEsCmd(listParamVoEntity, user));
        }
    }

    /**
     * 回收站列表数据
     *
     * @param listParamVoEntity 列表参数entity
     * @return WeaTableEntity
     */
    @Override
    public WeaTableEntity getRecycleListData(RequestListParamVoEntity listParamVoEntity) {
        return (WeaTableEntity) commandExecutor.execute(new GetRecycleListDataCmd(listParamVoEntity, user));
    }

    /**
     * 获取打印流程列表
     *
     * @param listParamVoEntity 列表参数
     * @return WeaTableEntity
     */
    @Override
    public WeaTableEntity getBatchPrintListData(RequestListParamVoEntity listParamVoEntity) {
        return (WeaTableEntity) commandExecutor.execute(new GetBatchPrintListDataCmd(listParamVoEntity, user));
    }

    /**
     * 获取文档归档流程列表
     *
     * @param listParamVoEntity 列表参数
     * @return WeaTableEntity
     */
    @Override
    public WeaTableEntity getBatchToDocListData(RequestListParamVoEntity listParamVoEntity) {
        return (WeaTableEntity) commandExecutor.execute(new GetBatchToDocListDataCmd(listParamVoEntity, user));
    }

    /**
     * 获取智能流程列表
     *
     * @param listParamVoEntity 列表参数
     * @return WeaTableEntity
     */
    @Override
    public WeaTableEntity getSmartProcessListData(RequestListParamVoEntity listParamVoEntity) {
        return (WeaTableEntity) commandExecutor.execute(new GetSmartProcessListDataCmd(listParamVoEntity, user));
    }

    @Override
    public WeaTableEntity getMonitorListData(RequestListParamVoEntity listParamVoEntity) {
        return (WeaTableEntity) commandExecutor.execute(new GetMonitorListDataCmd(listParamVoEntity, user));
    }

    @Override
    public WeaTableEntity getAttentionListData(RequestListParamVoEntity listParamVoEntity) {
        // The purchase check yields a Boolean, and the null test below treats null the same as
        // false. Because of the && short-circuit, isHaveWatchAuthority is only asked when the
        // module is purchased.
        Boolean isPurchaseWatch = RequestListPurchaseModuleUtil.checkPurchaseModule("watch", this.user);
        boolean haveWatchAuthority = isPurchaseWatch != null && isPurchaseWatch && RequestListPurchaseModuleUtil.isHaveWatchAuthority(this.user, ModuleUtil.getModuleName());
        if (haveWatchAuthority) {
            return (WeaTableEntity) commandExecutor.execute(new GetAttentionListDataCmd(listParamVoEntity, user));
        }
        // Without purchase or authority no command runs, and the caller gets a newly constructed
        // ATTENTION-dimension entity instead of query results.
        return new WeaTableEntity(RequestListDimensionEnum.ATTENTION);
    }

    /**
     * 获取历史申请列表
     *
     * @param listParamVoEntity 列表参数
     * @return WeaTableEntity
     */
    @Override
    public WeaTableEntity getHistoryApplyListData(RequestListParamVoEntity listParamVoEntity) {
        return (WeaTableEntity) commandExecutor.execute(new GetHistoryApplyListDataCmd(listParamVoEntity, user));
    }


    /**
     * getOperatorDataBatch (批量获取操作者数据)
     *
     * @param requestIds 参数
     * @return result
     */
    @Override
    public List<RequestListDataVoEntity> getOperatorDataBatch(List<Long> requestIds) {
        // Unlike the table methods, this returns the command's list of data entities for the given
        // request ids without a cast.
        return commandExecutor.execute(new GetOperatorListDataCmd(requestIds, user));
    }

    /**
     * getLiaisonListData (获取授权列表)
     *
     * @param liaisonId         委托人id
     * @param listParamVoEntity 列表参数
     * @return result
     */
    @Override
    public WeaTableEntity getLiaisonListData(Long liaisonId, RequestListParamVoEntity listParamVoEntity) {
        return (WeaTableEntity) commandExecutor.execute(new GetLiaisonListDataCmd(liaisonId, listParamVoEntity, user));
    }

    @Override
    public Map<String, Object> getCompareData(Map<String, Object> params) {
        // Only the raw params map is passed; this command, unlike the others here, gets no user.
        return commandExecutor.execute(new GetCompareDataCmd(params));
    }


    /**
     * 获取督办请求列表数据
     *
     * @param listParamVoEntity 列表参数entity
     * @return WeaTableEntity
     */
    @Override
    public WeaTableEntity getSuperviseListData(RequestListParamVoEntity listParamVoEntity) {
        return (WeaTableEntity) commandExecutor.execute(new GetSuperviseListDataCmd(listParamVoEntity, user));
    }

    /**
     * 获取代理请求列表
     *
     * @param listParamVoEntity 列表参数entity
     * @return WeaTable
     */
    @Override
    public WeaTable getAgentRequestList(RequestListParamVoEntity listParamVoEntity) {
        // Returns WeaTable rather than WeaTableEntity, unlike the other list methods.
        return commandExecutor.execute(new GetAgentRequestListCmd(listParamVoEntity, user));
    }


    /**
     * A plain delegation like getTodoListData, with no ES choice; getComingListData below works
     * the same way.
     */
    @Override
    public WeaTableEntity getResourceTodoListData(RequestListParamVoEntity listParamVoEntity) {
        return (WeaTableEntity) commandExecutor.execute(new GetResourceTodoListDataCmd(listParamVoEntity, user));
    }

    @Override
    public WeaTableEntity getComingListData(RequestListParamVoEntity listParamVoEntity) {
        return (WeaTableEntity) commandExecutor.execute(new GetComingListDataCmd(listParamVoEntity, user));
    }

}
