/*
 * Collects the layout-to-workflow links from the node-form relation table, for PC and for mobile
 * layouts, and sends them to the workflow engine over RPC to process the historical layout
 * reference data. A cache flag under the module key is set to false before the call and deleted
 * afterwards. If the call fails with an RpcException, the method polls that flag and returns true
 * as soon as it reads true.
 */
package com.zalmevel.workflow.pathdef.form.util;

import com.zalmevel.common.cache.base.BaseCache;
import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.workflow.common.constant.cache.WfpModuleCacheKey;
import com.zalmevel.workflow.common.dto.formrelate.WfNodeLayoutRelateDto;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.nodeformrelate.WfpNodeFormRelateEntity;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.core.api.rest.form.WfcNodeFormRest;
import com.zalmevel.workflow.pathdef.form.dao.NodeFormRelateDao;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.dubbo.rpc.RpcException;
import org.apache.shardingsphere.core.route.type.standard.RouteDSThreadLocal;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class DealWithLayoutRefIdUtil {
    private static Logger log = LoggerFactory.getLogger(DealWithLayoutRefIdUtil.class);
    
    @Autowired
    private NodeFormRelateDao nodeFormRelateDao;

    @RpcReference(group = "workflow_engine")
    private WfcNodeFormRest wfcNodeFormRest;

    @Autowired
    private BaseCache baseCache;

    /**
     * 刷历史数据，关联流程的布局Id关系数据
     * @param tenantKey
     */
    public boolean dealWithLayoutRefIdHistoricalData(String tenantKey) {
        // An empty tenant key is turned into null, so both DAO queries receive empty and null
        // tenant keys in the same form.
        if ("".equals(DataTransUtil.null2String(tenantKey))) {
            tenantKey = null;
        }
        /** 布局id集合 **/
        Map<Long, WfNodeLayoutRelateDto> layoutIdRefIdMap = new HashMap<Long, WfNodeLayoutRelateDto>();
        List<WfNodeLayoutRelateDto> relateList = new ArrayList<WfNodeLayoutRelateDto>();
        //1、处理监测配置的关系表
        //处理pc端
        RouteDSThreadLocal.getRouteThreadLocal().set("allDS");
        List<WfpNodeFormRelateEntity> pcNodeRelateList = nodeFormRelateDao.getAllNodeRelate("pc", tenantKey);
        if (pcNodeRelateList != null && pcNodeRelateList.size() > 0) {
            for (WfpNodeFormRelateEntity relateEntity : pcNodeRelateList) {
                WfNodeLayoutRelateDto relateDto = new WfNodeLayoutRelateDto(relateEntity.getLayoutId(),
                        relateEntity.getWorkflowId(), relateEntity.getTenantKey());
                layoutIdRefIdMap.put(relateEntity.getLayoutId(), relateDto);
            }
        }

        //处理移动端
        RouteDSThreadLocal.getRouteThreadLocal().set("allDS");
        List<WfpNodeFormRelateEntity> mobileNodeRelateList =
                nodeFormRelateDao.getAllNodeRelate("mobile", tenantKey);
        if (mobileNodeRelateList != null && mobileNodeRelateList.size() > 0) {
            for (WfpNodeFormRelateEntity relateEntity : mobileNodeRelateList) {
                WfNodeLayoutRelateDto relateDto = new WfNodeLayoutRelateDto(relateEntity.getmLayoutId(),
                        relateEntity.getWorkflowId(), relateEntity.getTenantKey());
                layoutIdRefIdMap.put(relateEntity.getmLayoutId(), relateDto);
            }
        }

        if (!layoutIdRefIdMap.isEmpty()) {
            for (Map.Entry<Long, WfNodeLayoutRelateDto> relateDtoEntry : layoutIdRefIdMap.entrySet()) {
                relateList.add(relateDtoEntry.getValue());
            }
        }
        Boolean result = false;
        // The flag is reset to false before the call, so the polling below can only see true once
        // the flag has been set after this point.
        baseCache.set(WfpModuleCacheKey.getModuleCacheKey(), "WFP_LAYOUT_HISTORICALDATA", false);
        try {
            //扔到后端跑数据
            result = wfcNodeFormRest.dealWithLayoutRefIdHistoricalData(relateList);
        } catch (Exception e) {
            if (e instanceof RpcException) {
                log.error("layout historical data error", e);
                int timeCount = 0;
                // 调用超时后轮询缓存标记，等待后端处理完成
                while (timeCount < 10) {
                    try {
                        Thread.sleep(30000);
                        timeCount += 1;
                        boolean handleFlag =
                                (boolean) baseCache.get(WfpModuleCacheKey.getModuleCacheKey(), "WFP_LAYOUT_HISTORICALDATA");
                        if (handleFlag) {
                            // The finally block still runs on this return, so the flag is deleted
                            // before true is returned.
                            return true;
                        }
                    } catch (InterruptedException interruptedException) {
                        log.error("layout historical data InterruptedException", interruptedException);
                        // An interrupt stops polling early, and the method then returns false.
                        break;
                    }
                }
            }
            log.error("layout historical data exception", e);
        } finally {
            // The flag is deleted on every exit, whether the call succeeded, failed or polling
            // returned.
            baseCache.del(WfpModuleCacheKey.getModuleCacheKey(), "WFP_LAYOUT_HISTORICALDATA");
        }
        return result;
    }
}
