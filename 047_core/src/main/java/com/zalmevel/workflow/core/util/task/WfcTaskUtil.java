/*
 * Keeps a cache flag that marks a scheduled full scan as running, and writes scan records to the
 * global sync log table. A task calls setTaskIsScanning before scanning, other runs check
 * taskIsScanning, and setTaskIsScanOver deletes the flag when done. The expiry given on set bounds
 * how long a flag can outlive a run that never clears it. All methods are static and reach the
 * injected beans through the instance stored by init.
 */
package com.zalmevel.workflow.core.util.task;

import com.alibaba.fastjson.JSON;
import com.zalmevel.common.cache.base.BaseCache;
import com.zalmevel.common.distribution.genid.IdGenerator;
import com.zalmevel.workflow.common.cfg.sharding.ShardingUtil;
import com.zalmevel.workflow.common.constant.core.global.GlobalSyncLogEnum;
import com.zalmevel.workflow.common.entity.core.global.GlobalSyncLodEntity;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.core.dao.global.GlobalSyncLogDao;
import com.zalmevel.workflow.core.util.flow.RequestFlowLogUtil;

import java.net.InetAddress;
import java.time.LocalDateTime;
import java.util.HashMap;
import java.util.Map;

import javax.annotation.PostConstruct;

import org.apache.shardingsphere.core.route.type.standard.RouteDSThreadLocal;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class WfcTaskUtil {
    private static Logger logger = LoggerFactory.getLogger(WfcTaskUtil.class);
    /**
     * Starts as a plain instance whose injected fields are null; init replaces it with the Spring
     * bean, so the static methods need the context to have started.
     */
    private static WfcTaskUtil wfcTaskUtil = new WfcTaskUtil();
    @Autowired
    private BaseCache baseCache;
    @Autowired
    private RequestFlowLogUtil flowLogUtil;
    @Autowired
    private GlobalSyncLogDao syncLogDao;


    @PostConstruct
    public void init() {
        wfcTaskUtil = this;
    }

    /**
     * 标识任务正在扫描，任务过期为20分钟
     */
    public static void setTaskIsScanning(String taskKey) {
        // 1200 is passed as the expiry, which matches the 20 minutes in the doc comment when read
        // as seconds.
        setTaskIsScanning(taskKey, 1200);
    }

    public static void setTaskIsScanning(String taskKey, int time) {
        logger.info("{}正在全盘扫描任务", taskKey);
        wfcTaskUtil.baseCache.set("WORKFLOW_CORE", taskKey, "1", time);
    }


    public static boolean taskIsScanning(String taskKey) {
        Object object = wfcTaskUtil.baseCache.get("WORKFLOW_CORE", taskKey);
        // Only the exact string "1" counts as running; a missing key or any other stored value
        // yields false.
        boolean result = "1".equals(DataTransUtil.null2String(object));
        if (result) logger.info("{}正在全盘扫描任务", taskKey);


        return result;
    }

    public static void setTaskIsScanOver(String taskKey) {
        logger.info("{}任务执行完成", taskKey);
        wfcTaskUtil.baseCache.del("WORKFLOW_CORE", taskKey);
    }


    /**
     * The log text is JSON holding msg, taskKey and the local host address and name, and targetId
     * is stored as operateId.
     */
    public static void writeLog(String msg, String taskKey, long targetId) {
        Map<String, Object> msgData = new HashMap<>();
        msgData.put("msg", msg);
        msgData.put("taskKey", taskKey);
        try {
            InetAddress addr = null;
            addr = InetAddress.getLocalHost();
            msgData.put("HostAddress", addr.getHostAddress());
            msgData.put("HostName", addr.getHostName());
        } catch (Exception e) {
            msgData.put("errmsg", "获取ip报错");
        }
        try {

            // The route thread-local is set to allDS before the insert. The finally block clears
            // thread-local state even when insert throws, and insert exceptions still propagate to
            // the caller.
            RouteDSThreadLocal.getRouteThreadLocal().set("allDS");
            GlobalSyncLodEntity syncLodEntity = new GlobalSyncLodEntity();
            syncLodEntity.setId(IdGenerator.generate());
            syncLodEntity.setCreateTime(LocalDateTime.now());
            syncLodEntity.setUpdateTime(LocalDateTime.now());
            syncLodEntity.setTenantKey("all_teams");
            syncLodEntity.setLogType(GlobalSyncLogEnum.SCAN_TASK_KEY);
            syncLodEntity.setOperateId(targetId);
            syncLodEntity.setLogText(JSON.toJSONString(msgData));
            syncLodEntity.setCreator(-1L);

            wfcTaskUtil.syncLogDao.insert(syncLodEntity);


        } finally {
            ShardingUtil.removeTenantKeyThreadLocal();
        }
    }


}
