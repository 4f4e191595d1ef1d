package com.zalmevel.workflow.list.services.impl;

import com.alibaba.fastjson.JSONObject;
import com.zalmevel.common.component.table.page.Page;
import com.zalmevel.common.threadPool.ThreadPoolUtil;
import com.zalmevel.workflow.common.constant.list.requestlist.RequestListBatchOptTypeEnum;
import com.zalmevel.workflow.common.entity.list.component.WeaTableEntity;
import com.zalmevel.workflow.common.entity.list.requestlist.DoReadParamsEntity;
import com.zalmevel.workflow.common.entity.list.requestlist.RequestListDataVoEntity;
import com.zalmevel.workflow.common.entity.list.requestlist.RequestListParamVoEntity;
import com.zalmevel.workflow.common.entity.list.requestlist.RequestListPrintOperateEntity;
import com.zalmevel.workflow.common.framework.impl.CommandExecutorUtil;
import com.zalmevel.workflow.common.framework.impl.WeaService;
import com.zalmevel.workflow.common.framework.util.ServiceUtil;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.list.cmd.batchprint.BatchPrintListHandleCmd;
import com.zalmevel.workflow.list.cmd.batchprint.BatchPrintListInitCmd;
import com.zalmevel.workflow.list.cmd.batchprint.CheckBatchPrintWithFormCmd;
import com.zalmevel.workflow.list.cmd.listoperate.DoReadRequestCmd;
import com.zalmevel.workflow.list.services.RequestListBatchDataService;
import com.zalmevel.workflow.list.services.RequestListOperateService;
import com.zalmevel.workflow.list.util.newflow.RequestListNewFlowUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.util.CollectionUtils;

/**
 * 流程列表操作服务实现类
 */
public class RequestListOperateServiceImpl extends WeaService implements RequestListOperateService {
    private Logger logger = LoggerFactory.getLogger(RequestListOperateServiceImpl.class);
    /**
     * Because the field is static, every instance shares this pool. doReadAll submits its per-page
     * read commands here, so reads from different calls can run at the same time.
     */
    private static ExecutorService executorService = ThreadPoolUtil.getPool("DOREADALL_THREAD",5,5);

    @Override
    public Boolean batchDealPrintListData(String operateType, RequestListPrintOperateEntity printOperateEntity){
        return commandExecutor.execute(new BatchPrintListHandleCmd(operateType,printOperateEntity,user));
    }

    @Override
    public List<RequestListDataVoEntity> checkBatchPrintWithForm(RequestListPrintOperateEntity printOperateEntity){
        return commandExecutor.execute(new CheckBatchPrintWithFormCmd(printOperateEntity,user));
    }

    @Override
    public Boolean initBatchPrintListData(String requestIds){
        return commandExecutor.execute(new BatchPrintListInitCmd(requestIds,user));
    }

    @Override
    public Boolean doBatchRead(List<DoReadParamsEntity> readParam) {
        // The third argument here is false, while the pooled commands in doReadAll pass true.
        return commandExecutor.execute(new DoReadRequestCmd(readParam,user,false));
    }
    @Override
    public Boolean doReadAll(RequestListParamVoEntity listParamVoEntity) {
        Boolean flag = true;
        Long current = 1L;
        Long pageSize = 100L;
        // Paging starts at page 1 with 100 rows per page, and later pages reuse the same page
        // size.
        listParamVoEntity.setCustomDisplayPage(new Page(current,pageSize));
        listParamVoEntity.setNeedParseData(true);
        // The batch data service is looked up through ServiceUtil with the current user, not
        // injected.
        RequestListBatchDataService requestListDataService = (RequestListBatchDataService) ServiceUtil.getService(RequestListBatchDataServiceImpl.class, user);
        List<Future<Boolean>> futures = new ArrayList<>();
        // The only exit is an empty page, so the loop always ends by joining the futures.
        while (true){
            WeaTableEntity weaTableEntity = requestListDataService.getTodoListData(listParamVoEntity, RequestListBatchOptTypeEnum.BATCH_READ);
            if(CollectionUtils.isEmpty(weaTableEntity.getData())){
                // If the very first page is empty, no futures exist and the join returns true at
                // once.
                flag = joinDoReadAllResult(futures);
                break;
            }
            List<Map<String, Object>> originDataList = weaTableEntity.getData();
            List<DoReadParamsEntity> readParamsEntities = getRequestReadParamList(originDataList);
            logger.info("全部已读数据：{}",JSONObject.toJSONString(readParamsEntities));
            // The command runs on a pool thread through the static CommandExecutorUtil rather than
            // the inherited commandExecutor. The lambda captures this iteration's parameter list,
            // so each page's list is separate. A page is submitted without waiting for earlier
            // pages to finish.
            Future<Boolean> future  =executorService.submit(()->CommandExecutorUtil.execute(new DoReadRequestCmd(readParamsEntities,user,true)));
            futures.add(future);
            // The page number advances by one each pass. For example, page 2 asks for rows 101 to
            // 200.
            current +=1;
            listParamVoEntity.setCustomDisplayPage(new Page(current,pageSize));
        }
        return flag;
    }

    /**
     * 转化实体类
     * @param originDataList
     * @return
     */
    private List<DoReadParamsEntity> getRequestReadParamList(List<Map<String, Object>> originDataList) {
        // The result has one DoReadParamsEntity per row, in row order. The lookup keys are exact:
        // "workflowCode" and "requestCode" use mixed case, and the other six are lowercase.
        List<DoReadParamsEntity> results = new ArrayList<>();
        for (Map<String, Object> doReadAllEntity : originDataList) {
            DoReadParamsEntity doReadParamsEntity = new DoReadParamsEntity();
            doReadParamsEntity.setNodeId(DataTransUtil.getLongValue(doReadAllEntity.get("nodeid")));
            doReadParamsEntity.setRequestId(DataTransUtil.getLongValue(doReadAllEntity.get("requestid")));
            doReadParamsEntity.setWorkflowId(DataTransUtil.getLongValue(doReadAllEntity.get("workflowid")));
            doReadParamsEntity.setDataSrc(DataTransUtil.getIntValue(doReadAllEntity.get("datasrc")));
            doReadParamsEntity.setModule(DataTransUtil.getIntValue(doReadAllEntity.get("module")));
            doReadParamsEntity.setWorkflowCode(DataTransUtil.null2String(doReadAllEntity.get("workflowCode")));
            doReadParamsEntity.setRequestCode(DataTransUtil.null2String(doReadAllEntity.get("requestCode")));
            doReadParamsEntity.setIsRemark(DataTransUtil.getIntValue(doReadAllEntity.get("isremark")));
            results.add(doReadParamsEntity);
        }
        return results;
    }

    /**
     * 获取全部已读结果
     * @param futures
     * @return
     */
    private boolean joinDoReadAllResult(List<Future<Boolean>> futures){
        // This empties the caller's futures list, removing each future once it is done, and
        // returns only when none are left. Any future that returns false or throws makes the
        // result false, but the method still waits for the rest. For example, results true, false
        // and true give false.
        boolean result = true;
        while (futures.size() > 0) {
            Iterator<Future<Boolean>> iterator = futures.iterator();
            while (iterator.hasNext()) {
                // The sleep comes before every element check, so a pass over three pending futures
                // sleeps three times.
                RequestListNewFlowUtil.sleep();
                Future<Boolean> next = iterator.next();
                if (next.isDone()) {
                    try {
                        if(!next.get()){
                            result = false;
                        }
                    } catch (Exception e) {
                        // A failed or interrupted future is logged and counted as a failure, and
                        // it is still removed below.
                        logger.error("全部已读:err:",e);
                        result = false;
                    }
                    // Removing through the iterator avoids a ConcurrentModificationException
                    // during the loop.
                    iterator.remove();
                }
            }
        }
        return result;
    }
}
