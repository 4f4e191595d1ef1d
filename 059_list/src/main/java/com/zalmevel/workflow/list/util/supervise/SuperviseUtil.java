/*
 * Static helpers for supervise list rebuilds. They build a cache key, fetch supervise operator
 * settings from the workflow engine, count rows to rebuild within a configured time range, and
 * check whether the current user supervised a request after receiving it. Spring builds the bean
 * and init stores it in a static field, through which the static methods reach the DAOs and RPC
 * client. getSuperviseLog fetches the user's logs for a batch of request ids in one query, and
 * isSupervised then checks each list row against that batch in memory.
 */
package com.zalmevel.workflow.list.util.supervise;

import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.workflow.common.constant.core.flow.DateKeyEnum;
import com.zalmevel.workflow.common.constant.nodeoperator.OperatorSourceType;
import com.zalmevel.workflow.common.entity.list.requestlist.RequestListDataVoEntity;
import com.zalmevel.workflow.common.entity.list.requestlist.RequestListSuperviseLogEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.applyset.WfpApplyBaseSetEntity;
import com.zalmevel.workflow.common.entity.rpc.WfpExtendOperatorSetEntity;
import com.zalmevel.workflow.list.base.util.RequestListTimeUtil;
import com.zalmevel.workflow.list.base.util.pathdef.WflPathDefCommonUtil;
import com.zalmevel.workflow.list.dao.requestlist.RequestSuperviseListDao;
import com.zalmevel.workflow.list.dao.requestlist.RequestSuperviseLogDao;
import com.zalmevel.workflow.pathdef.api.rest.pathnode.OperatorSetRest;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import javax.annotation.PostConstruct;
import javax.annotation.Resource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;
import org.springframework.util.CollectionUtils;

@Component
public class SuperviseUtil {

    @Resource
    private RequestSuperviseListDao superviseListDao;
    @Autowired
    private WflPathDefCommonUtil wflPathDefCommonUtil;
    private static SuperviseUtil superviseUtil;
    @RpcReference(group = "workflow_engine")
    private OperatorSetRest operatorSetRest;
    @Resource
    private RequestSuperviseLogDao superviseLogDao;
    private static final String superviseReCalCacheKey = "supervise";
    public static final String reCalAllCount = ":all";
    public static final String status = ":finished";
    private static Logger logger = LoggerFactory.getLogger(SuperviseUtil.class);

    @PostConstruct
    public void init() {
        // The static methods go through this instance, so calls made before init throw
        // NullPointerException.
        superviseUtil = this;
    }

    public static String getCacheKey(String tenantKey, Long workflowId) {
        // Example: tenant "t1" and workflow 42 give "supervise@t1@42".
        return superviseReCalCacheKey + "@" + tenantKey + "@" + workflowId;
    }

    /**
     * 获取督办设置
     *
     * @param workflowId
     * @param user
     * @return
     */
    public static List<WfpExtendOperatorSetEntity> getSuperviseSetting(Long workflowId, WeaUser user) {
        // Starts as an empty list, so if the RPC call throws, the error is logged and an empty
        // list is returned instead of an exception.
        List<WfpExtendOperatorSetEntity> resList = new ArrayList<>();
        try {
            resList = superviseUtil.operatorSetRest.getExtendOperatorSet(workflowId, OperatorSourceType.SUPERVISOR_OPERATOR,
                    user);
        } catch (Exception e) {
            logger.error("err", e);
        }
        return resList;
    }

    /**
     * 获取需要计算的总额
     *
     * @param workflowId
     * @param user
     * @return
     */
    public static Integer getRebuildTotal(Long workflowId, WeaUser user) {
        WfpApplyBaseSetEntity baseSetConfig = superviseUtil.wflPathDefCommonUtil.getBaseSetSimpleConfig(user);
        // The configured refactor time range picks a DateKeyEnum, whose date range then limits the
        // count.
        int refactorTimeRange = baseSetConfig.getRefactorTimeRange();
        String timeStart = "",
                timeEnd = "";
        DateKeyEnum supervise = DateKeyEnum.getEnumBySupervise(refactorTimeRange);
        // Element 0 is the start and element 1 the end, and both are passed to the DAO as strings.
        List<String> date = RequestListTimeUtil.getEnumDateRange(true, supervise);
        timeStart = date.get(0);
        timeEnd = date.get(1);
        int total = superviseUtil.superviseListDao.getRebuildSuperviseTotal(workflowId, user, timeStart, timeEnd);
        return total;
    }

    /**
     * 查找当前用户督办过的请求
     *
     * @param requestIds
     * @param user
     * @return
     */
    public static List<RequestListSuperviseLogEntity> getSuperviseLog(List<Long> requestIds, WeaUser user) {
        if (CollectionUtils.isEmpty(requestIds)) {
            // A null or empty id list skips the query and returns null, not an empty list.
            // isSupervised treats null logs as not supervised.
            return null;
        }
        return superviseUtil.superviseLogDao.getSuperviseLogByReqId(requestIds, user.getUserId(), user.getTenantKey());
    }

    /**
     * 判断当前请求是否督办过
     *
     * @param listDataVoEntity
     * @param superviseLogs
     * @return
     */
    public static boolean isSupervised(RequestListDataVoEntity listDataVoEntity,
                                       List<RequestListSuperviseLogEntity> superviseLogs) {
        if (CollectionUtils.isEmpty(superviseLogs) || listDataVoEntity == null) {
            return false;
        }
        // A log matches when it is for the same request and was created strictly after the row's
        // receive time. Example: received at 10:00, a log from 10:05 matches but one from 09:00
        // does not. A missing receive time falls back to now, so only logs created after this
        // moment match.
        Optional<RequestListSuperviseLogEntity> superviseLog = superviseLogs.stream()
                .filter(item -> {
                    return item.getRequestid().longValue() == listDataVoEntity.getRequestid() &&
                            item.getCreateTime().isAfter(Optional.ofNullable(listDataVoEntity.getReceivedatetime()).orElse(LocalDateTime.now()));
                }).findAny();
        return superviseLog.isPresent();
    }

}
