/*
 * Checks in parallel whether the current user holds share permission of a given kind on each
 * request in a list. execute expands the permission code into the full set of permission types to
 * check and submits one VerifyPermissionThread per request to a static pool. It then waits on a
 * CountDownLatch until every task has finished. Each task queries the permission service, keeps
 * the newest matching grant's source sub-id, and stores the outcome in a ConcurrentHashMap shared
 * by all tasks. A request whose check throws gets no entry in the returned map.
 */
package com.zalmevel.workflow.list.cmd.right.requestshare;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.ttl.TtlRunnable;
import com.zalmevel.common.mybatis.permission.model.PermissionShareBean;
import com.zalmevel.common.mybatis.permission.service.PermissionShareService;
import com.zalmevel.workflow.common.constant.right.RequestSharePermissionTypeEnum;
import com.zalmevel.workflow.common.dto.right.RequestCheckShareRightRstDto;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;

import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.util.CollectionUtils;

public class DoBatchVerifyRequestSharePermissionCmd extends AbstractCommand<Map<Long, RequestCheckShareRightRstDto>> {
    private List<Long> requestIds;
    private int permissionShareCode;

    /**
     * 权限服务接口
     */
    @Autowired
    private PermissionShareService permissionShareService;

    /**
     * Shared by all instances of this command. Because the LinkedBlockingQueue is unbounded, the
     * pool stays at its 20 core threads and extra tasks wait in the queue instead of starting
     * threads up to 30.
     */
    private static final ThreadPoolExecutor SHARE_PERMISSION_POOL =
            new ThreadPoolExecutor(20, 30, 60, TimeUnit.SECONDS, new LinkedBlockingQueue<>());


    private final Logger logger = LoggerFactory.getLogger(DoBatchVerifyRequestSharePermissionCmd.class);

    public DoBatchVerifyRequestSharePermissionCmd(List<Long> requestIds, int permissionShareCode, WeaUser user) {
        this.requestIds = requestIds;
        this.permissionShareCode = permissionShareCode;
        this.user = user;
    }

    @Override
    public Map<Long, RequestCheckShareRightRstDto> execute(CommandContext commandContext) {
        // A permission code of 0 is treated like an empty request list and yields an empty map
        // without any checks.
        if (CollectionUtils.isEmpty(requestIds) ||  permissionShareCode == 0) {
            return Collections.emptyMap();
        }

        // Concurrent map because pool threads write into it while execute waits.
        Map<Long, RequestCheckShareRightRstDto> result = new ConcurrentHashMap<>(requestIds.size());
        long startTime = System.currentTimeMillis();

        // 根据权限类型获取需要校验的权限范围
        RequestSharePermissionTypeEnum permissionType = RequestSharePermissionTypeEnum.getPermissionTypeById(permissionShareCode);
        // A single permission code is widened to the full set of types that satisfy it, passed to
        // the service as the value of an "in" condition.
        String allPermissionType = RequestSharePermissionTypeEnum.getAllPermissionType(permissionType);
        // One count per request; each task counts down in its finally block, so await returns only
        // after every task has ended, whether or not it succeeded.
        CountDownLatch countDownLatch = new CountDownLatch(requestIds.size());

        for (Long requestId : requestIds) {
            // TtlRunnable captures the caller's TransmittableThreadLocal values and restores them
            // inside the pool thread while the task runs.
            SHARE_PERMISSION_POOL.submit(TtlRunnable.get(new VerifyPermissionThread(requestId, allPermissionType, countDownLatch, result)));
        }
        try {
            countDownLatch.await();

        } catch (InterruptedException e) {
            // On interrupt, the wait ends early and the possibly partial map is returned.
            logger.error("err", e);

        }

        logger.info("======>BatchVerifyRequestShare--size:{},耗时:{}ms,结果:{}",
                requestIds.size(), System.currentTimeMillis() - startTime, JSONObject.toJSONString(result));
        return result;
    }


    /**
     * Inner class, so it reads the outer command's permissionShareService and user.
     */
    private class VerifyPermissionThread implements Runnable {
        private Long requestId;

        private String allPermissionType;

        private CountDownLatch countDownLatch;

        private Map<Long, RequestCheckShareRightRstDto> result;


        public VerifyPermissionThread(Long requestId, String allPermissionType,
                                      CountDownLatch countDownLatch, Map<Long, RequestCheckShareRightRstDto> result) {
            this.requestId = requestId;
            this.allPermissionType = allPermissionType;
            this.countDownLatch = countDownLatch;
            this.result = result;
        }

        @Override
        public void run() {

            try {
                permissionShareService.hasPermission("wfc_share", requestId,
                        "wfc_requestbase", allPermissionType, "in", user.getUserId(), user.getTenantKey());
                List<PermissionShareBean> permissionList = permissionShareService.hasPermissions("wfc_share", requestId,
                        "wfc_requestbase", allPermissionType, "in", user.getUserId(), user.getTenantKey());
                // Sorts grants by newest createTime first; on equal times, the larger id comes
                // first, so index 0 is the latest grant.
                permissionList.sort((t1, t2) ->
                        (t1.getCreateTime().compareTo(t2.getCreateTime()) <= 0) && (t1.getCreateTime().compareTo(t2.getCreateTime()) != 0 || t1.getId() <= t2.getId())
                                ? 1 : -1
                );
                // 检查最新的一条查看共享权限的子类型（用于区分是自己共享的 还是审批共享的）
                long permissionSourceSubId = CollectionUtils.isEmpty(permissionList) ? 0 : permissionList.get(0).getSourceSubId();
                // With no grants, the sub-id is 0 and the permission flag is false; otherwise the
                // flag is true and the sub-id comes from the newest grant.
                result.put(requestId, new RequestCheckShareRightRstDto(requestId, permissionSourceSubId, !CollectionUtils.isEmpty(permissionList)));
            } catch (Exception e) {
                logger.error("err", e);
            } finally {
                // In finally so that a failing check still releases the latch and cannot block
                // execute forever.
                countDownLatch.countDown();
            }

        }
    }
}
