/*
 * Decides whether a user may check out a workflow's chart designer, using a cached per-workflow
 * status record guarded by a distributed lock keyed on the workflow id. canCheckOut takes the
 * lock, reads the record and lets the caller in when there is no record, when the same user last
 * held it, or when the record is older than 35 seconds. Otherwise it reports the designer as held,
 * with localized tip text. Only chart callers write the record back, naming themselves as holder
 * with fresh timestamps. Once the lock is taken, it is released in the finally block.
 */
package com.zalmevel.workflow.pathdef.chart.util;

import com.zalmevel.common.cache.base.BaseCache;
import com.zalmevel.common.distribution.lock.DistributionLockInterface;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.workflow.common.constant.cache.WfpModuleCacheKey;
import com.zalmevel.workflow.common.entity.chart.FlowChartStatusEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.util.DateTimeUtil;
import com.zalmevel.workflow.common.util.OrgUtil;

import java.time.Duration;
import java.time.temporal.ChronoUnit;
import java.util.HashMap;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class CheckChartStatusUtil {

    private static Logger log = LoggerFactory.getLogger(CheckChartStatusUtil.class);

    /**
     * Passed to baseCache.set as the status record's expiry on each of the three writes; the unit
     * is whatever BaseCache uses.
     */
    public static final int EXPIRE_TIME = 60;

    /**
     * Serializes status checks for the same workflow across instances, so the read, compare and
     * write of the cached record cannot interleave.
     */
    @Autowired
    DistributionLockInterface distributionLockInterface;

    /**
     * Holds FlowChartStatusEntity records under the module cache key, sub-key
     * WORKFLOW_CHART_STATUS, keyed by the workflow id as a string.
     */
    @Autowired
    private BaseCache baseCache;

    /**
     * 检查可不可以签出（非片段）
     *
     * @param workflowId
     * @param isChart
     * @param user
     * @return
     */
    public Map<String, Object> canCheckOut(long workflowId, boolean isChart, WeaUser user) {
        // Non-segment variant; isSegment only changes which tip labels are chosen when the
        // designer is held.
        return canCheckOut(workflowId, isChart, user, false);
    }

    /**
     * 检查可不可以签出 需要提示
     *
     * @param workflowId
     * @param isChart
     * @param user       判断登陆人是否在之前签出，如果是可以继续签出，不是不可以
     * @return
     */
    public Map<String, Object> canCheckOut(long workflowId, boolean isChart, WeaUser user, boolean isSegment) {
        // Callers read isCheckedOut (true means blocked), passRule (diagnostic text), and tip and
        // preTip, which are set only when blocked.
        Map<String, Object> map = new HashMap<>();
        // Ids of zero or below return at once with only passRule set, no isCheckedOut key, and no
        // lock taken.
        if (workflowId <= 0) {
            map.put("passRule", "workflow invalid");
            return map;
        }
        // One lock per workflow, so checks on different workflows never contend.
        String lockKey = workflowId + "checkStatus";
        boolean lockFlag = distributionLockInterface.isSuccessTryLock(lockKey);
        // The loop makes exactly one extra attempt: a failed first try enters the loop,
        // tryLockCount drops to 0, and a second failure returns with isCheckedOut true, before the
        // try block, so unLock is not called.
        int tryLockCount = 1;
        while (!lockFlag) {//重试一次
            lockFlag = distributionLockInterface.isSuccessTryLock(lockKey);
            tryLockCount--;
            if (tryLockCount == 0 && !lockFlag) {
                //不允许签出
                map.put("isCheckedOut", true);
                map.put("passRule", "isChart:" + isChart + "==getLockError");
                return map;
            }
        }
        try {
            // A null value means nobody holds the designer or the previous record has expired.
            Object result = baseCache.get(WfpModuleCacheKey.getModuleCacheKey(), "WORKFLOW_CHART_STATUS", workflowId + "");
            if (result == null) {
                //缓存不存在，则设计器为空闲状态
                log.info("dev==workflowId:" + workflowId + "==userId:" + user.getUserId() + "===isChart:" + isChart + "==没有记录");
                map.put("isCheckedOut", false);
                map.put("passRule", "isChart:" + isChart + "==没有记录");
                // Only chart callers claim the designer; non-chart callers only learn that it is
                // free.
                if (isChart) {
                    FlowChartStatusEntity flowChartStatusEntity = new FlowChartStatusEntity();
                    flowChartStatusEntity.setWorkflowId(workflowId);
                    flowChartStatusEntity.setLastUserId(user.getUserId());
                    flowChartStatusEntity.setUpdateTime(DateTimeUtil.getCurrentDate());
                    flowChartStatusEntity.setLastDatetime(DateTimeUtil.getCurrentDate());
                    baseCache.set(WfpModuleCacheKey.getModuleCacheKey(), "WORKFLOW_CHART_STATUS", workflowId + "", flowChartStatusEntity, EXPIRE_TIME);
                }
            } else {
                //比较获取签出人
                FlowChartStatusEntity flowChartStatusEntity = (FlowChartStatusEntity) result;
                // A matching holder refreshes both timestamps, which acts as a heartbeat that
                // keeps other users blocked for the next 35 seconds.
                if (flowChartStatusEntity.getLastUserId().equals(user.getUserId())) {
                    //签出人相同，则可以继续签出
                    log.info("dev==workflowId:" + workflowId + "==userId:" + user.getUserId() + "===isChart:" + isChart + "==比较最后签出人");
                    map.put("isCheckedOut", false);
                    map.put("passRule", "isChart:" + isChart + "==最后一次签出人相同==userName:" + user.getUserName());
                    if (isChart) {
                        //更新缓存
                        flowChartStatusEntity.setLastUserId(user.getUserId());
                        flowChartStatusEntity.setUpdateTime(DateTimeUtil.getCurrentDate());
                        flowChartStatusEntity.setLastDatetime(DateTimeUtil.getCurrentDate());
                        baseCache.set(WfpModuleCacheKey.getModuleCacheKey(), "WORKFLOW_CHART_STATUS", workflowId + "", flowChartStatusEntity, EXPIRE_TIME);
                    }
                } else {
                    //比较时间
                    Duration duration = Duration.between(flowChartStatusEntity.getLastDatetime(), DateTimeUtil.getCurrentDate());
                    // Duration.get(SECONDS) returns the total whole seconds and drops the
                    // nanosecond part.
                    long second = duration.get(ChronoUnit.SECONDS);
                    if (second > 35) {
                        //完结战斗，改为空闲状态
                        log.info("dev==workflowId:" + workflowId + "==userId:" + user.getUserId() + "===isChart:" + isChart + "==比较时间");
                        map.put("isCheckedOut", false);
                        map.put("passRule", "isChart:" + isChart + "==最后一次时间超过40秒==lastTime:" + flowChartStatusEntity.getLastDatetime() + "==currentTime:" + DateTimeUtil.getCurrentDate() + "==second:" + second);
                        if (isChart) {
                            //更新缓存
                            flowChartStatusEntity.setLastUserId(user.getUserId());
                            flowChartStatusEntity.setLastDatetime(DateTimeUtil.getCurrentDate());
                            flowChartStatusEntity.setUpdateTime(DateTimeUtil.getCurrentDate());
                            baseCache.set(WfpModuleCacheKey.getModuleCacheKey(), "WORKFLOW_CHART_STATUS", workflowId + "", flowChartStatusEntity, EXPIRE_TIME);
                        }
                    } else {
                        //设计器正在被占用，构造提示语
                        String tip;
                        // Chart callers get a view-only message, and other callers get one saying
                        // nodes and exits cannot be edited or saved; isSegment swaps in the
                        // segment wording in both cases.
                        if (isChart) {
                            // The holder's name comes from OrgUtil by lastUserId, and the ISO 'T'
                            // separator in updateTime is replaced with a space for display.
                            tip = SystemEnv.getHtmlLabelName(102908, "流程设计器已被")
                                    + OrgUtil.getUser(flowChartStatusEntity.getLastUserId()).getUserName()
                                    + SystemEnv.getHtmlLabelName(102909, "签出,签出时间:")
                                    + flowChartStatusEntity.getUpdateTime().toString().replace('T', ' ')
                                    + (isSegment ? SystemEnv.getHtmlLabelName(199312, ",您只能查看该片段,但无法编辑!") : SystemEnv.getHtmlLabelName(103300, ",您只能查看该审批流,但无法编辑!"));
                        } else {
                            tip = SystemEnv.getHtmlLabelName(102908, "流程设计器已被")
                                    + OrgUtil.getUser(flowChartStatusEntity.getLastUserId()).getUserName()
                                    + SystemEnv.getHtmlLabelName(102909, "签出,签出时间:")
                                    + flowChartStatusEntity.getUpdateTime().toString().replace('T', ' ')
                                    + (isSegment ? SystemEnv.getHtmlLabelName(199313, ",当前片段节点及出口不可编辑及保存") : SystemEnv.getHtmlLabelName(102911, ",当前审批流节点及出口不可编辑及保存"));
                        }
                        map.put("isCheckedOut", true);
                        map.put("tip", tip);
                        // preTip holds the same holder-and-time prefix without the closing clause,
                        // ending in a comma.
                        map.put("preTip", SystemEnv.getHtmlLabelName(102908, "流程设计器已被")
                                + OrgUtil.getUser(flowChartStatusEntity.getLastUserId()).getUserName()
                                + SystemEnv.getHtmlLabelName(102909, "签出,签出时间:")
                                + flowChartStatusEntity.getUpdateTime().toString().replace('T', ' ')
                                + ",");
                    }
                }
            }
        } catch (Exception e) {
            // Any exception here, including a failed user lookup, reports isCheckedOut false, and
            // the finally block still releases the lock.
            log.error("签出报错", e);
            map.put("isCheckedOut", false);
        } finally {
            // The inner try keeps an unlock failure from escaping and discarding the map that was
            // already built.
            try {
                //最后释放锁
                distributionLockInterface.unLock(lockKey);
            } catch (Exception e) {
                log.error("签出释放锁异常" + lockKey, e);
            }
        }
        return map;
    }
}
