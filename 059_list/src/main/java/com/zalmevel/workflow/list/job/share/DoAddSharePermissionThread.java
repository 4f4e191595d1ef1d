/*
 * Runs on a worker thread and adds request-share permissions for one share request. It then logs
 * only the requests that are new for each share target. The module type is copied into the
 * thread-local context first, so the command and the later code on this thread see the caller's
 * module. If the command returns any permission beans, the shared source map is narrowed per
 * target and handed to an operate-log task on a fixed pool. Command failures are logged and
 * swallowed.
 */
package com.zalmevel.workflow.list.job.share;

import com.zalmevel.common.mybatis.permission.model.PermissionShareBean;
import com.zalmevel.common.threadPool.ThreadPoolUtil;
import com.zalmevel.common.threadPool.constant.ModulePoolEnum;
import com.zalmevel.workflow.common.cfg.threadcontext.WfThreadLocalContext;
import com.zalmevel.workflow.common.constant.ModuleType;
import com.zalmevel.workflow.common.dto.right.RequestAddShareDto;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.right.RequestShareSourceEntity;
import com.zalmevel.workflow.common.entity.right.RequestShareTargetEntity;
import com.zalmevel.workflow.common.framework.impl.CommandExecutorUtil;
import com.zalmevel.workflow.list.cmd.right.requestshare.DoAddRequestSharePermissionCmd;
import com.zalmevel.workflow.list.job.operatelog.DoAddShareOperateLogThread;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.util.CollectionUtils;

public class DoAddSharePermissionThread implements Callable<Boolean> {
    private final RequestAddShareDto addShareDto;
    /**
     * Keys have the form shareType_shareObjId. The map is held by reference, so the entries that
     * call() rewrites are also visible to the caller and to the log task.
     */
    private final Map<String, List<RequestShareSourceEntity>> shareSourceMap;
    private final WeaUser user;
    private final Long workflowId;
    private final int rebuildTotal;
    private ModuleType moduleType;
    private static final Logger logger = LoggerFactory.getLogger(DoAddSharePermissionThread.class);

    public DoAddSharePermissionThread(Map<String, List<RequestShareSourceEntity>> shareSourceMap,
                                      RequestAddShareDto addShareDto, WeaUser user, Long workflowId, int rebuildTotal, ModuleType currentModule) {
        this.shareSourceMap = shareSourceMap;
        this.addShareDto = addShareDto;
        this.user = user;
        this.workflowId = workflowId;
        this.rebuildTotal = rebuildTotal;
        this.moduleType = currentModule;
    }


    @Override
    public Boolean call() throws Exception {
        //当前模式传递
        WfThreadLocalContext.setCurrentModuleType(moduleType);
        // Starts empty, so if the command throws, the emptiness check below skips logging
        // entirely.
        List<PermissionShareBean> addPermissionResult = new ArrayList<>();
        try {
            addPermissionResult = CommandExecutorUtil.execute(new DoAddRequestSharePermissionCmd(addShareDto, user));
        } catch (Exception e) {
            logger.error("sharePermission::DoAddSharePermissionThread:workflowId:{},userid:{},e:{}", workflowId, user.getUserId(), e);
        }
        if (!CollectionUtils.isEmpty(addPermissionResult)) {
            //写入日志的时候，只写入本次新增的流程到目标人员的日志
            for (RequestShareTargetEntity shareTargetEntity : addShareDto.getShareTargetList()) {
                // With shareType 1 and shareObjId 100, the key is "1_100". The same key is built
                // again for each put below.
                List<RequestShareSourceEntity> currentShareSourceList = shareSourceMap.get(shareTargetEntity.getShareType() + "_" + shareTargetEntity.getShareObjId());
                if (CollectionUtils.isEmpty(currentShareSourceList)) {
                    // The target had no sources recorded, so every source in this DTO counts as
                    // newly added.
                    shareSourceMap.put(shareTargetEntity.getShareType() + "_" + shareTargetEntity.getShareObjId(), addShareDto.getShareSourceList());
                } else {
                    // The set holds the request ids already shared with this target, which makes
                    // the membership test in the filter cheap.
                    Set<Long> currentShareSourceIdSet = currentShareSourceList.stream().map(RequestShareSourceEntity::getRequestid).collect(Collectors.toSet());
                    // If the existing ids are {10, 11} and the DTO holds {11, 12}, only request 12
                    // is kept.
                    List<RequestShareSourceEntity> newAddSourceList = addShareDto.getShareSourceList().stream().filter(item -> !currentShareSourceIdSet.contains(item.getRequestid())).collect(Collectors.toList());
                    // Replaces the target's entry with just the additions, so the log task records
                    // only this round's new requests.
                    shareSourceMap.put(shareTargetEntity.getShareType() + "_" + shareTargetEntity.getShareObjId(), newAddSourceList);
                }
            }
            // Submitted asynchronously: call() returns without waiting for the log task to finish.
            ThreadPoolUtil.fixedPoolExecute(ModulePoolEnum.WORKFLOW, "list_operate_log_pool"
                    , new DoAddShareOperateLogThread(addShareDto.getShareTargetList(), shareSourceMap,
                            false, user));
        }

        // Returns true even when the permission command failed.
        return true;
    }

}
