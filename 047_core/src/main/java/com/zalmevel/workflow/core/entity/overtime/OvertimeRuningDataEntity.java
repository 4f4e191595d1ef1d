/*
 * Carries the state of one overtime calculation run: the request, workflow and node ids that scope
 * it, a tenant key, a random number drawn per instance, and collections that the run fills as it
 * goes. The constructor decides from the ids whether the run scans everything, and starts an
 * execution log seeded with those ids. The search start time and three of the collections are
 * created on first read, so those getters never return null and callers add to the returned
 * objects directly.
 */
package com.zalmevel.workflow.core.entity.overtime;

import com.zalmevel.workflow.common.entity.core.flow.CmdExecuteLogEntity;
import com.zalmevel.workflow.common.util.DateTimeUtil;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

public class OvertimeRuningDataEntity {
    //最大提醒次数
    public static final int maxRemindCount = 30;

    public static final boolean logBug = false;

    private long requestId = 0;
    private long workflowId = 0;
    private long nodeId = 0;
    //随机数
    private long randomNum = 0;
    //租户 Key
    private String tenantKey;
    //是否全盘扫描
    private boolean isLoadAll = false;
    /**
     * 不需要计算超时的数据（满足条件，但无需计算扣除超时）
     */
    private Set<String> unNeedCalculateKey = new HashSet<>();
    /**
     * 计算过程中的日志
     */
    private CmdExecuteLogEntity cmdExecuteLogEntity = CmdExecuteLogEntity.init(this.getClass().getName());
    /**
     * 临时存储的日志
     */
    private List<CmdExecuteLogEntity> cmdExecuteLogs;
    /**
     * 查找工作流时的开始时间
     */
    private LocalDateTime startDateTime;

    /**
     * KEY:申请主键
     * VALUE:申请设置对象
     */
    Map<String, OvertimeApplySetingEntity> applySetingEntityMap;

    /**
     * All four values are stored before initOtherParam runs, because it reads the ids to pick the
     * scan mode and to fill the log.
     */
    public OvertimeRuningDataEntity(long requestId, long workflowId, long nodeId, String tenantKey) {
        this.requestId = requestId;
        this.workflowId = workflowId;
        this.nodeId = nodeId;
        this.tenantKey = tenantKey;
        initOtherParam();
    }

    private void initOtherParam(){
        this.randomNum = new Random().nextLong();
        // A run is a full scan only when no id narrows it: ids 0, 0, 0 give true, while requestId
        // 5 with the others 0 gives false.
        this.isLoadAll = (this.requestId <= 0 && this.workflowId <= 0 && this.nodeId <= 0);
        // The log made by the field initializer is replaced here, so the ids and the scan message
        // go into the instance kept for the run.
        this.cmdExecuteLogEntity = CmdExecuteLogEntity.init(this.getClass().getName());
        this.cmdExecuteLogEntity.getExeCmdData().put("requestId", this.requestId);
        this.cmdExecuteLogEntity.getExeCmdData().put("workflowId", this.workflowId);
        this.cmdExecuteLogEntity.getExeCmdData().put("nodeId", this.nodeId);
        if (this.isLoadAll) {
            this.cmdExecuteLogEntity.addExeCmdMsg("全盘扫描开始");
        }
    }

    public long getRequestId() {
        return requestId;
    }

    /**
     * Changing an id after construction does not recompute isLoadAll or update the ids already
     * written to the log.
     */
    public void setRequestId(long requestId) {
        this.requestId = requestId;
    }

    public long getWorkflowId() {
        return workflowId;
    }

    public void setWorkflowId(long workflowId) {
        this.workflowId = workflowId;
    }

    public long getNodeId() {
        return nodeId;
    }

    public void setNodeId(long nodeId) {
        this.nodeId = nodeId;
    }

    public long getRandomNum() {
        return randomNum;
    }

    public void setRandomNum(long randomNum) {
        this.randomNum = randomNum;
    }

    public String getTenantKey() {
        return tenantKey;
    }

    public void setTenantKey(String tenantKey) {
        this.tenantKey = tenantKey;
    }

    public boolean isLoadAll() {
        return isLoadAll;
    }

    public void setLoadAll(boolean loadAll) {
        isLoadAll = loadAll;
    }

    public Set<String> getUnNeedCalculateKey() {
        return unNeedCalculateKey;
    }

    public CmdExecuteLogEntity getCmdExecuteLogEntity() {
        return cmdExecuteLogEntity;
    }

    public LocalDateTime getStartDateTime() {
        if(this.startDateTime == null){
            // Defaults on first read to six months before DateTimeUtil.getCurrentDate(); later
            // reads return that same value unless it is set again, and setting null brings back
            // the default on the next read.
            this.startDateTime = DateTimeUtil.getCurrentDate().minusMonths(6);
        }
        return startDateTime;
    }

    public void setStartDateTime(LocalDateTime startDateTime) {
        this.startDateTime = startDateTime;
    }

    public List<CmdExecuteLogEntity> getCmdExecuteLogs() {
        if(this.cmdExecuteLogs == null){
            this.cmdExecuteLogs = new ArrayList<>();
        }
        return cmdExecuteLogs;
    }

    public Map<String, OvertimeApplySetingEntity> getApplySetingEntityMap() {
        if(this.applySetingEntityMap == null){
            this.applySetingEntityMap = new HashMap<>();
        }
        return applySetingEntityMap;
    }

    /**
     * 计算两个日期间隔的毫秒数
     *
     * @param date1 开始时间
     * @param date2 结束时间
     * @return 相差的毫秒数
     */
    public static long getTimeInterval(Date date1, Date date2) {
        // 获取时间长度 单位毫秒
        if (date1 == null || date2 == null) {
            // A missing date gives 0, the same result as two equal dates.
            return 0;
        }
        // Negative when date2 is earlier: 1000 ms to 4000 ms gives 3000, and the reverse gives
        // -3000.
        return date2.getTime() - date1.getTime();
    }

    /** Node id -> its overtime settings (as the setting service gives them), loaded once per scan. */
    private Map<Long, Object> nodeOvertimeSetMap;

    public Map<Long, Object> getNodeOvertimeSetMap() {
        if (this.nodeOvertimeSetMap == null) {
            this.nodeOvertimeSetMap = new HashMap<>();
        }
        return nodeOvertimeSetMap;
    }
}
