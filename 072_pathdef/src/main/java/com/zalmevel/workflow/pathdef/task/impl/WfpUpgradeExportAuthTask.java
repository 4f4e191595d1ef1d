/*
 * Runs the tenant export-permission upgrade. execute first asks the base handler whether the task
 * is due, then wraps doUpgrade between beforeHandler and afterHandler. doUpgrade takes tenants
 * either from the remote tenant query (upgradeAll) or from a comma-separated tenantKey. It splits
 * them into up to three slices, runs one UpgradeExportAuthCmd per slice on the upgrade pool and
 * waits for all of them. getTenantKeyList pages through the tenant service and uses a one-row
 * first call only to learn the total.
 */
package com.zalmevel.workflow.pathdef.task.impl;

import com.alibaba.fastjson.JSONObject;
import com.zalmevel.common.i18n.tool.util.I18nUtil;
import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.teams.api.remote.RemoteTenantService;
import com.zalmevel.teams.api.tenant.TenantStatus;
import com.zalmevel.workflow.common.constant.pathdef.task.WfUpgradeTaskEnum;
import com.zalmevel.workflow.common.entity.pathdef.global.WfpUpgradeResultEntity;
import com.zalmevel.workflow.common.framework.impl.CommandExecutorUtil;
import com.zalmevel.workflow.common.thread.ExecuteFunction;
import com.zalmevel.workflow.common.thread.ExecuteFunctionThread;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.pathdef.global.cmd.UpgradeExportAuthCmd;
import com.zalmevel.workflow.pathdef.global.handler.WfpUpgradeTaskBaseHandler;
import com.zalmevel.workflow.pathdef.job.WfpThreadPoolUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

/**
 * 租户导出权限升级任务
 */
@Component
public class WfpUpgradeExportAuthTask extends WfpUpgradeTaskBaseHandler {

    private static Logger log = LoggerFactory.getLogger(WfpUpgradeExportAuthTask.class);

    /**
     * 查询租户的登录时间条件
     */
    private static final String LAST_LOGIN_TIME = "2023-01-01";

    //每页条数
    private static final int pageSize = 5000;

    /**
     * 缓存拦截时间 默认1小时内升级过不再升级
     */
    private static final long cacheInterceptTime = 60 * 60 * 1000;

    @RpcReference
    private RemoteTenantService remoteTenantService;

    /*-------------interface start---------------*/
    @Override
    public WfpUpgradeResultEntity execute(Map<String, Object> params) {
        // cacheInterceptTime (3,600,000 ms, one hour) is passed with the task enum to needUpgrade;
        // when that returns false, null comes back and none of beforeHandler, doUpgrade or
        // afterHandler runs.
        boolean needUpgrade = super.needUpgrade(WfUpgradeTaskEnum.WFP_EXPORT_AUTH_TASK,cacheInterceptTime,false);
        if(!needUpgrade){
            log.info("跳过升级");
            return null;
        }
        super.beforeHandler(WfUpgradeTaskEnum.WFP_EXPORT_AUTH_TASK);
        WfpUpgradeResultEntity resultEntity = doUpgrade(params);
        // Whatever doUpgrade returned goes to afterHandler; callers of execute get the same
        // WfpUpgradeResultEntity.
        super.afterHandler(WfUpgradeTaskEnum.WFP_EXPORT_AUTH_TASK,resultEntity);
        return resultEntity;
    }
    /*-------------interface end---------------*/

    private WfpUpgradeResultEntity doUpgrade(Map<String, Object> params) {
        WfpUpgradeResultEntity resultEntity = new WfpUpgradeResultEntity();
        List<String> tenantKeyList = new ArrayList<>();
        // Only the exact string "true" selects all tenants; any other value falls back to the
        // tenantKey parameter.
        boolean upgradeAll = "true".equals(DataTransUtil.null2String(params.get("upgradeAll")));//true时，所有符合条件的租户都去升级
        if(upgradeAll){
            tenantKeyList = getTenantKeyList();
        }else{
            String tenantKey = DataTransUtil.null2String(params.get("tenantKey"));
            // An empty tenantKey leaves the list empty; otherwise "a,b,c" becomes three keys in a
            // fixed-size list that the slices below only view through subList.
            if(!tenantKey.isEmpty())
                tenantKeyList = Arrays.asList(tenantKey.split(","));
        }
        // Also reached when getTenantKeyList failed or found nothing, because it returns an empty
        // list then; failure is reported before any pool work starts.
        if(tenantKeyList.size() == 0){
            resultEntity.setSuccess(false);
            resultEntity.setLogInfo("没有查到要升级的租户");
            return resultEntity;
        }

        try{
            long startTime = System.currentTimeMillis();
            // Synchronized because up to three pool threads append their command results at the
            // same time.
            List<Integer> wfIdTotals = Collections.synchronizedList(new ArrayList<>());
            List<ExecuteFunction> asyncTask = new ArrayList<>();
            //3线程
            for(int i=0;i<3;i++){
                // Slice bounds: with 10 tenants step is 3, giving [0,3), [3,6) and [6,10), so the
                // last slice takes the remainder. With 2 tenants step is 0, the first two slices
                // are empty and skipped, and the last gets both.
                int step = tenantKeyList.size() / 3;
                int start = i*step;
                int end = start+step;
                if(i == 2){
                    end = tenantKeyList.size();
                }
                List<String> tempDatas = tenantKeyList.subList(start,end);
                if(tempDatas.size()==0){
                    continue;
                }
                asyncTask.add(()->{
                    wfIdTotals.add(CommandExecutorUtil.execute(new UpgradeExportAuthCmd(tempDatas)));
                });
            }
            ExecutorService upgradeThreadPool = WfpThreadPoolUtil.getUpgradeExportAuthThreadPool();
            // The latch is sized to the number of non-empty slices (one to three) and handed to
            // every ExecuteFunctionThread; await below blocks until its count reaches zero.
            CountDownLatch countDownLatch = new CountDownLatch(asyncTask.size());
            for (ExecuteFunction executeFunction : asyncTask) {
                upgradeThreadPool.submit(new ExecuteFunctionThread(executeFunction,countDownLatch));
            }
            try {
                countDownLatch.await();
            } catch (InterruptedException e) {
                // Rethrown unchecked so the outer catch marks the result failed and stores the
                // message, passed through getSubStr with a limit of 10000.
                throw new RuntimeException(e);
            }
            log.info("WfpUpgradeExportAuthTask=迁移完毕总耗时:"+(System.currentTimeMillis()-startTime));
            resultEntity.setSuccess(true);
            // Success is set only after all slices were awaited; the log info holds the tenant
            // count, the list of command results such as [120, 98, 143] and the elapsed
            // milliseconds.
            resultEntity.setLogInfo("升级结束="+"租户量:"+tenantKeyList.size()+"=工作流量:"+wfIdTotals+"=总耗时:"+(System.currentTimeMillis()-startTime));
        }catch (Exception e){
            log.error("Exception",e);
            resultEntity.setSuccess(false);
            resultEntity.setLogInfo(I18nUtil.getSubStr(e.getMessage(),10000));
        }
        return resultEntity;
    }

    private List<String> getTenantKeyList(){
        // Only tenants matching LAST_LOGIN_TIME and the statuses below are returned. Any exception
        // is logged, and an empty list is returned.
        List<String> tenantKeyList = new ArrayList<>(20000);
        try{
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            Date loginDate = sdf.parse(LAST_LOGIN_TIME);
            TenantStatus[] tenantStatus = new TenantStatus[] {TenantStatus.normal,TenantStatus.probation,TenantStatus.registered,TenantStatus.free,TenantStatus.outFreeUserInweek,TenantStatus.outFreeUserOutweek,TenantStatus.outFreeRoom,TenantStatus.outFreePayRoom,TenantStatus.prepaid,TenantStatus.outPayTime,TenantStatus.outPayUserInweek,TenantStatus.outPayUserOutweek,TenantStatus.outPayRoom,TenantStatus.outPayTimeUserInweek,TenantStatus.outPayTimeUserOutweek,TenantStatus.outPayTimeRoom};
            //查询总条数
            int totalCount = 0;
            // A query with page size 1 on page 1 serves only to read totalCount; if the response
            // is null or its body lacks datas, totalCount stays 0 and no pages are fetched.
            JSONObject jsonObject = remoteTenantService.queryKeyByTimeAndStatusWithPage(loginDate, tenantStatus, 1L, 1L);
            if (jsonObject != null) {
                HashMap body = (HashMap) jsonObject.get("body");
                if (body.containsKey("datas")) {
                    totalCount = DataTransUtil.getIntValue(body.get("totalCount"));
                }
            }
            //查询次数
            int times = totalCount / pageSize;
            // Rounds the page count up: 12001 tenants at 5000 per page give 2 full pages plus 1
            // for the remainder, so 3 requests.
            if (totalCount % pageSize > 0) {
                times = times + 1;
            }
            log.info("总数："+totalCount+"=查询次数："+times);
            // Pages are 1-based; a response that is null or lacks body or datas is skipped without
            // failing the whole fetch.
            for (int i = 1; i <= times; i++) {
                long currentPage = i;
                JSONObject resultObject = remoteTenantService.queryKeyByTimeAndStatusWithPage(loginDate, tenantStatus, DataTransUtil.getLongValue(pageSize), currentPage);
                if (resultObject != null && resultObject.containsKey("body")) {
                    HashMap body = (HashMap) resultObject.get("body");
                    if (body.containsKey("datas")) {
                        // This local shadows the pageSize constant and holds the size the service
                        // reports; it is only logged.
                        long pageSize = DataTransUtil.getLongValue(body.get("pageSize"));
                        ArrayList<String> datas = (ArrayList) body.get("datas");
                        log.info("第"+i+"次调用=pageSize："+pageSize+"="+"currentPage:"+DataTransUtil.getLongValue(body.get("currentPage"))+"=个数:"+datas.size());
                        tenantKeyList.addAll(datas);
                    }
                }
            }
        } catch (Exception e){
            log.error("获取租户异常：",e);
            // Keys from earlier pages are discarded, so a failed fetch never yields a partial
            // tenant set.
            tenantKeyList.clear();
        }
        return tenantKeyList;
    }
}
