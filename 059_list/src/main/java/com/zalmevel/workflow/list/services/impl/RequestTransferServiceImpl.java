/*
 * Runs workflow hand-over operations for to-do items, done items and process-monitoring rights,
 * each through the inherited command executor with the inherited user. Every method except
 * copyTodo first takes a distributed lock keyed by operation type, tenant key and source user id,
 * and always releases it in a finally block. For moving to-do items and for moving or copying done
 * items, when the sharding switch returns 2, a private helper splits the request ids into a
 * current-table group and an all-table-only group. The command then runs once per group under the
 * matching thread-local table setting, and the two results are merged. The thread's sharding
 * parameters are saved before each split and restored after it, and failures come back as a result
 * with status false instead of an exception.
 */
package com.zalmevel.workflow.list.services.impl;

import cn.hutool.core.util.ObjectUtil;

import com.zalmevel.common.distribution.lock.DistributionLockInterface;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.workflow.common.cfg.sharding.ShardingTableUtil;
import com.zalmevel.workflow.common.constant.list.transfer.RequestTransferTypeEnum;
import com.zalmevel.workflow.common.constant.sharding.WorkflowTimeShardingTableEnum;
import com.zalmevel.workflow.common.entity.list.transfer.RequestTransferParamEntity;
import com.zalmevel.workflow.common.entity.list.transfer.RequestTransferResultEntity;
import com.zalmevel.workflow.common.framework.impl.WeaService;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.list.cmd.transfer.TransferDoneCmd;
import com.zalmevel.workflow.list.cmd.transfer.TransferMonitorRightCmd;
import com.zalmevel.workflow.list.cmd.transfer.TransferTodoCmd;
import com.zalmevel.workflow.list.dao.requestidlist.RequestIdListDao;
import com.zalmevel.workflow.list.services.RequestTransferService;
import com.zalmevel.workflow.list.util.transfer.RequestListTransferUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.transaction.annotation.Transactional;

/**
 * 待办、已办及流程监控权限的转移、复制与删除
 */
public class RequestTransferServiceImpl extends WeaService implements RequestTransferService {

    private static Logger logger = LoggerFactory.getLogger(RequestTransferServiceImpl.class);

    /**
     * Each locking method treats a false return from isSuccessTryLock as another run already
     * holding the key, and calls unLock with the same key in its finally block.
     */
    @Autowired
    private DistributionLockInterface distributionLockInterface;
    /**
     * Used only by the private helper, to list the request ids that can be handed over, once under
     * the recent-table setting and once under the all-table setting.
     */
    @Autowired
    private RequestListTransferUtil requestListTransferUtil;
    /**
     * Used only by the private helper; the ids it returns from a given list form the current-table
     * group, and every other id goes to the all-table group.
     */
    @Autowired
    private RequestIdListDao requestIdListDao;

    /**
     * Moves to-do items away from transferParam's source user. The lock is scoped to this
     * operation type, the tenant and fromUserId, so a second to-do move from the same user in the
     * same tenant is refused while users in other tenants proceed. The sharded branch can change
     * transferParam itself: transferAll and requestIdList keep the values set here after the
     * method returns.
     */
    @Override
    public RequestTransferResultEntity transferTodo(RequestTransferParamEntity transferParam) {
        // The key is the prefix, then the TRANSTODO type, the tenant key, an underscore and the
        // source user id. No separator is placed between the type and the tenant key.
        String lockKey = "wflTransfer_" + RequestTransferTypeEnum.TRANSTODO.getType() + user.getTenantKey() + "_" + transferParam.getFromUserId();
        RequestTransferResultEntity requestTransferResult = new RequestTransferResultEntity();
        try {
            // On false the method returns at once and runs no command.
            boolean lockFlag = distributionLockInterface.isSuccessTryLock(lockKey);
            if (!lockFlag) {
                // A busy lock returns a new result object with status true and a "processing,
                // do not repeat" message, and no command runs.
                requestTransferResult.setStatus(true);
                requestTransferResult.setMessage("数据正在处理中，请勿重复操作");
                logger.info("RequestTransferServiceImpl数据正在处理中，请勿重复操作-" + OrgUtil.getCurrentUser().getUserName());
                return requestTransferResult;
            }

            // Only this switch value selects the split run. Any other value falls through to the
            // single command at the end of the try block.
            if (ShardingTableUtil.enableShardingTable() == 2) {
                // Saved so that the inner finally can put back the thread's sharding setting after
                // this branch switches it between recent and all.
                Map<String, Object> currShardingThreadParams = ShardingTableUtil.getCurrShardingThreadParams();
                RequestTransferResultEntity rtnTransResult = new RequestTransferResultEntity();
                // The helper is called outside the inner try. A RuntimeException from it therefore
                // reaches the outer catch and returns a fresh failed result, not the partly built
                // rtnTransResult.
                Map<String, List<Long>> todoReqIdMap = getTransRequestIdForShardingTable(transferParam, "todo");
                // An empty map means neither group has ids. The result is then a success with all
                // four counters at zero and a localized label whose fallback text says there is no
                // process to act on.
                if (todoReqIdMap.isEmpty()) {
                    return new RequestTransferResultEntity( true, SystemEnv.getHtmlLabelName(213369L, user.getLanguageId(), user.getTenantKey(), "没有可以操作的流程"), 0, 0, 0, 0);
                }
                try {
                    // These four log calls only record the incoming transferAll flag and the two
                    // id groups; they change no state.
                    if (todoReqIdMap.containsKey("currTabReqIdList")) {
                        logger.info("权限转移-分表逻辑判断-transferTodo-入参是否转移全部：{}，当前表相关的requestId有：{}", transferParam.isTransferAll(), todoReqIdMap.get("currTabReqIdList"));
                    } else {
                        logger.info("权限转移-分表逻辑判断-transferTodo-入参是否转移全部：{}，当前表无数据", transferParam.isTransferAll());
                    }
                    if (todoReqIdMap.containsKey("allTabReqIdList")) {
                        logger.info("权限转移-分表逻辑判断-transferTodo-入参是否转移全部：{}，全表相关的requestId有：{}", transferParam.isTransferAll(), todoReqIdMap.get("allTabReqIdList"));
                    } else {
                        logger.info("权限转移-分表逻辑判断-transferTodo-入参是否转移全部：{}，全表无数据", transferParam.isTransferAll());
                    }
                    // Forces each command below to act only on the explicit requestIdList set
                    // before it, not on every item of the source user. The caller's transferParam
                    // keeps this false value.
                    transferParam.setTransferAll(false);
                    // The current-table group runs first. Both the query setting and the DML
                    // setting are switched to the recent-year table before the command runs.
                    if (todoReqIdMap.containsKey("currTabReqIdList")) {
                        transferParam.setRequestIdList(todoReqIdMap.get("currTabReqIdList"));
                        ShardingTableUtil.setKeyWfcSpareType2Recent();
                        ShardingTableUtil.setKeyWfcDMLSpareType(WorkflowTimeShardingTableEnum.RECENT_YEAR.getTlVariableKey());
                        rtnTransResult = commandExecutor.execute(new TransferTodoCmd(transferParam, user, RequestTransferTypeEnum.TRANSTODO));
                    }
                    // The all-table group runs second on the same transferParam, overwriting its
                    // requestIdList. The query setting and the DML setting are switched to the
                    // all-table key.
                    if (todoReqIdMap.containsKey("allTabReqIdList")) {
                        transferParam.setRequestIdList(todoReqIdMap.get("allTabReqIdList"));
                        ShardingTableUtil.setKeyWfcSpareType2All();
                        ShardingTableUtil.setKeyWfcDMLSpareType(WorkflowTimeShardingTableEnum.ALL.getTlVariableKey());
                        RequestTransferResultEntity allTabTransResult = commandExecutor.execute(new TransferTodoCmd(transferParam, user, RequestTransferTypeEnum.TRANSTODO));
                        // The two runs are merged only when both totals are positive. The five
                        // counters are summed, while status and message stay those of the
                        // current-table run. For example, totals 3 and 2 give 5, and success
                        // totals 3 and 1 give 4. If the all-table total is zero or less, the
                        // current-table result is returned unchanged.
                        if (rtnTransResult.getTotal() > 0) {
                            if (allTabTransResult.getTotal() > 0) {
                                rtnTransResult.setTotal(rtnTransResult.getTotal() + allTabTransResult.getTotal());
                                rtnTransResult.setCreateNodeNotSupportTotal(rtnTransResult.getCreateNodeNotSupportTotal() + allTabTransResult.getCreateNodeNotSupportTotal());
                                rtnTransResult.setAgentTotal(rtnTransResult.getAgentTotal() + allTabTransResult.getAgentTotal());
                                rtnTransResult.setConsulTotal(rtnTransResult.getConsulTotal() + allTabTransResult.getConsulTotal());
                                rtnTransResult.setSuccessTotal(rtnTransResult.getSuccessTotal() + allTabTransResult.getSuccessTotal());
                            }
                        } else {
                            // Reached when the first result's total is not positive, for example
                            // when there was no current-table group and rtnTransResult is still
                            // the fresh entity. The all-table result is then returned whole, with
                            // its own status and message.
                            rtnTransResult = allTabTransResult;
                        }
                    }
                } catch (Exception e) {
                    // An error here is logged and not rethrown, so the result built so far is
                    // returned marked as failed and the lock is still released.
                    logger.error("getTransRequestIdForShardingTable Has Error", e);
                    rtnTransResult.setStatus(false);
                    rtnTransResult.setMessage("数据处理失败，message:" + e.getMessage());
                } finally {
                    // Restores the saved thread parameters on success and on failure, so later
                    // work on this thread does not keep the recent or all setting chosen above.
                    ShardingTableUtil.setCurrShardingThreadParams(currShardingThreadParams);
                }
                return rtnTransResult;
            }

            // With sharding not in split mode, one command runs on transferParam exactly as the
            // caller passed it, including its transferAll flag.
            return commandExecutor.execute(new TransferTodoCmd(transferParam, user, RequestTransferTypeEnum.TRANSTODO));
        } catch (Exception e) {
            // Catches failures from the lock call, the helper and the non-sharded command.
            logger.error("err", e);
            logger.info("RequestTransferServiceImpl数据处理失败", e);
            // A failure returns a new result object, with status false and the exception
            // message appended.
            requestTransferResult.setStatus(false);
            requestTransferResult.setMessage("数据处理失败，message:" + e.getMessage());
            return requestTransferResult;
        } finally {
            // This finally runs on every exit from the try block: the busy-lock return, the
            // empty-map return, the sharded return and the plain return. An exception from unLock
            // is only logged, so it never replaces the result already chosen.
            try {
                distributionLockInterface.unLock(lockKey);
            } catch (Exception e) {
                logger.info("RequestTransferServiceImpl,解锁失败");
                logger.error("err", e);
            }
        }
    }

    /**
     * Copies to-do items without taking a lock and without the sharding split. One TransferTodoCmd
     * runs with COPYTODO on the caller's parameters, and any exception from execute reaches the
     * caller.
     */
    @Override
    public RequestTransferResultEntity copyTodo(RequestTransferParamEntity transferParam) {
        return commandExecutor.execute(new TransferTodoCmd(transferParam, user, RequestTransferTypeEnum.COPYTODO));
    }

    /**
     * Moves done items with the same lock, split and merge sequence as transferTodo. It uses the
     * TRANSDONE type in the lock key, the "done" id type in the helper and TransferDoneCmd for
     * each run.
     */
    @Override
    public RequestTransferResultEntity transferDone(RequestTransferParamEntity transferParam) {
        String lockKey = "wflTransfer_" + RequestTransferTypeEnum.TRANSDONE.getType() + user.getTenantKey() + "_" + transferParam.getFromUserId();
        RequestTransferResultEntity requestTransferResult = new RequestTransferResultEntity();
        try {
            boolean lockFlag = distributionLockInterface.isSuccessTryLock(lockKey);
            if (!lockFlag) {
                // Same busy-lock reply as transferTodo: status true with a "processing, do not
                // repeat" message.
                requestTransferResult.setStatus(true);
                requestTransferResult.setMessage("数据正在处理中，请勿重复操作");
                logger.info("RequestTransferServiceImpl数据正在处理中，请勿重复操作-" + OrgUtil.getCurrentUser().getUserName());
                return requestTransferResult;
            }

            if (ShardingTableUtil.enableShardingTable() == 2) {
                Map<String, Object> currShardingThreadParams = ShardingTableUtil.getCurrShardingThreadParams();
                RequestTransferResultEntity rtnTransResult = new RequestTransferResultEntity();
                // Request ids are chosen with the "done" type, so the helper lists done items
                // rather than to-do items.
                Map<String, List<Long>> doneReqIdMap = getTransRequestIdForShardingTable(transferParam, "done");
                if (doneReqIdMap.isEmpty()) {
                    return new RequestTransferResultEntity( true, SystemEnv.getHtmlLabelName(213369L, user.getLanguageId(), user.getTenantKey(), "没有可以操作的流程"), 0, 0, 0, 0);
                }
                try {
                    if (doneReqIdMap.containsKey("currTabReqIdList")) {
                        logger.info("权限转移-分表逻辑判断-transferDone-入参是否转移全部：{}，当前表相关的requestId有：{}", transferParam.isTransferAll(), doneReqIdMap.get("currTabReqIdList"));
                    } else {
                        logger.info("权限转移-分表逻辑判断-transferDone-入参是否转移全部：{}，当前表无数据", transferParam.isTransferAll());
                    }
                    if (doneReqIdMap.containsKey("allTabReqIdList")) {
                        logger.info("权限转移-分表逻辑判断-transferDone-入参是否转移全部：{}，全表相关的requestId有：{}", transferParam.isTransferAll(), doneReqIdMap.get("allTabReqIdList"));
                    } else {
                        logger.info("权限转移-分表逻辑判断-transferDone-入参是否转移全部：{}，全表无数据", transferParam.isTransferAll());
                    }
                    // Forces each TransferDoneCmd to use only the group's id list. The caller's
                    // transferParam keeps this false value.
                    transferParam.setTransferAll(false);
                    if (doneReqIdMap.containsKey("currTabReqIdList")) {
                        transferParam.setRequestIdList(doneReqIdMap.get("currTabReqIdList"));
                        ShardingTableUtil.setKeyWfcSpareType2Recent();
                        ShardingTableUtil.setKeyWfcDMLSpareType(WorkflowTimeShardingTableEnum.RECENT_YEAR.getTlVariableKey());
                        // Current-table group under the recent-year query and DML settings.
                        rtnTransResult = commandExecutor.execute(new TransferDoneCmd(transferParam, user, RequestTransferTypeEnum.TRANSDONE));
                    }
                    if (doneReqIdMap.containsKey("allTabReqIdList")) {
                        transferParam.setRequestIdList(doneReqIdMap.get("allTabReqIdList"));
                        ShardingTableUtil.setKeyWfcSpareType2All();
                        ShardingTableUtil.setKeyWfcDMLSpareType(WorkflowTimeShardingTableEnum.ALL.getTlVariableKey());
                        // All-table group under the all-table settings, reusing transferParam with
                        // its id list replaced.
                        RequestTransferResultEntity allTabTransResult = commandExecutor.execute(new TransferDoneCmd(transferParam, user, RequestTransferTypeEnum.TRANSDONE));
                        // Same rule as in transferTodo: sum the five counters only when both
                        // totals are positive. Otherwise take the all-table result when the first
                        // total is not positive, or keep the current-table result.
                        if (rtnTransResult.getTotal() > 0) {
                            if (allTabTransResult.getTotal() > 0) {
                                rtnTransResult.setTotal(rtnTransResult.getTotal() + allTabTransResult.getTotal());
                                rtnTransResult.setCreateNodeNotSupportTotal(rtnTransResult.getCreateNodeNotSupportTotal() + allTabTransResult.getCreateNodeNotSupportTotal());
                                rtnTransResult.setAgentTotal(rtnTransResult.getAgentTotal() + allTabTransResult.getAgentTotal());
                                rtnTransResult.setConsulTotal(rtnTransResult.getConsulTotal() + allTabTransResult.getConsulTotal());
                                rtnTransResult.setSuccessTotal(rtnTransResult.getSuccessTotal() + allTabTransResult.getSuccessTotal());
                            }
                        } else {
                            rtnTransResult = allTabTransResult;
                        }
                    }
                } catch (Exception e) {
                    logger.error("getTransRequestIdForShardingTable Has Error", e);
                    rtnTransResult.setStatus(false);
                    rtnTransResult.setMessage("数据处理失败，message:" + e.getMessage());
                } finally {
                    // Puts back the thread's sharding parameters saved before the split.
                    ShardingTableUtil.setCurrShardingThreadParams(currShardingThreadParams);
                }
                return rtnTransResult;
            }

            // Non-sharded path: a single TransferDoneCmd on the caller's unchanged parameters.
            return commandExecutor.execute(new TransferDoneCmd(transferParam, user, RequestTransferTypeEnum.TRANSDONE));
        } catch (Exception e) {
            logger.error("err", e);
            logger.info("RequestTransferServiceImpl数据处理失败", e);
            requestTransferResult.setStatus(false);
            requestTransferResult.setMessage("数据处理失败，message:" + e.getMessage());
            return requestTransferResult;
        } finally {
            try {
                // Runs on every exit, and an unlock error is only logged.
                distributionLockInterface.unLock(lockKey);
            } catch (Exception e) {
                logger.info("RequestTransferServiceImpl,解锁失败");
                logger.error("err", e);
            }
        }
    }

    /**
     * Copies done items to another user. It follows the same locked, split and merged sequence as
     * transferDone, and passes COPYDONE to each TransferDoneCmd.
     */
    @Override
    public RequestTransferResultEntity copyDone(RequestTransferParamEntity transferParam) {
        // The COPYDONE type in the key keeps this lock scope apart from transferDone's, as long as
        // the two enum types differ.
        String lockKey = "wflTransfer_" + RequestTransferTypeEnum.COPYDONE.getType() + user.getTenantKey() + "_" + transferParam.getFromUserId();
        RequestTransferResultEntity requestTransferResult = new RequestTransferResultEntity();
        try {
            boolean lockFlag = distributionLockInterface.isSuccessTryLock(lockKey);
            if (!lockFlag) {
                requestTransferResult.setStatus(true);
                requestTransferResult.setMessage("数据正在处理中，请勿重复操作");
                logger.info("RequestTransferServiceImpl数据正在处理中，请勿重复操作-" + OrgUtil.getCurrentUser().getUserName());
                return requestTransferResult;
            }

            if (ShardingTableUtil.enableShardingTable() == 2) {
                Map<String, Object> currShardingThreadParams = ShardingTableUtil.getCurrShardingThreadParams();
                RequestTransferResultEntity rtnTransResult = new RequestTransferResultEntity();
                // Uses the "done" id type, as transferDone does, so a copy and a move of done
                // items pick ids from the same kind of list.
                Map<String, List<Long>> doneReqIdMap = getTransRequestIdForShardingTable(transferParam, "done");
                if (doneReqIdMap.isEmpty()) {
                    return new RequestTransferResultEntity( true, SystemEnv.getHtmlLabelName(213369L, user.getLanguageId(), user.getTenantKey(), "没有可以操作的流程"), 0, 0, 0, 0);
                }
                try {
                    if (doneReqIdMap.containsKey("currTabReqIdList")) {
                        logger.info("权限转移-分表逻辑判断-copyDone-入参是否转移全部：{}，当前表相关的requestId有：{}", transferParam.isTransferAll(), doneReqIdMap.get("currTabReqIdList"));
                    } else {
                        logger.info("权限转移-分表逻辑判断-copyDone-入参是否转移全部：{}，当前表无数据", transferParam.isTransferAll());
                    }
                    if (doneReqIdMap.containsKey("allTabReqIdList")) {
                        logger.info("权限转移-分表逻辑判断-copyDone-入参是否转移全部：{}，全表相关的requestId有：{}", transferParam.isTransferAll(), doneReqIdMap.get("allTabReqIdList"));
                    } else {
                        logger.info("权限转移-分表逻辑判断-copyDone-入参是否转移全部：{}，全表无数据", transferParam.isTransferAll());
                    }
                    // Each copy command acts only on the group's id list. The caller's
                    // transferParam keeps transferAll false.
                    transferParam.setTransferAll(false);
                    if (doneReqIdMap.containsKey("currTabReqIdList")) {
                        transferParam.setRequestIdList(doneReqIdMap.get("currTabReqIdList"));
                        ShardingTableUtil.setKeyWfcSpareType2Recent();
                        ShardingTableUtil.setKeyWfcDMLSpareType(WorkflowTimeShardingTableEnum.RECENT_YEAR.getTlVariableKey());
                        // Current-table copy under the recent-year query and DML settings.
                        rtnTransResult = commandExecutor.execute(new TransferDoneCmd(transferParam, user, RequestTransferTypeEnum.COPYDONE));
                    }
                    if (doneReqIdMap.containsKey("allTabReqIdList")) {
                        transferParam.setRequestIdList(doneReqIdMap.get("allTabReqIdList"));
                        ShardingTableUtil.setKeyWfcSpareType2All();
                        ShardingTableUtil.setKeyWfcDMLSpareType(WorkflowTimeShardingTableEnum.ALL.getTlVariableKey());
                        // All-table copy under the all-table settings.
                        RequestTransferResultEntity allTabTransResult = commandExecutor.execute(new TransferDoneCmd(transferParam, user, RequestTransferTypeEnum.COPYDONE));
                        // Counters are added only when both runs report a positive total. For
                        // example, successTotal 4 plus 0 is not reached when the second total is
                        // 0, and the first result is returned as is.
                        if (rtnTransResult.getTotal() > 0) {
                            if (allTabTransResult.getTotal() > 0) {
                                rtnTransResult.setTotal(rtnTransResult.getTotal() + allTabTransResult.getTotal());
                                rtnTransResult.setCreateNodeNotSupportTotal(rtnTransResult.getCreateNodeNotSupportTotal() + allTabTransResult.getCreateNodeNotSupportTotal());
                                rtnTransResult.setAgentTotal(rtnTransResult.getAgentTotal() + allTabTransResult.getAgentTotal());
                                rtnTransResult.setConsulTotal(rtnTransResult.getConsulTotal() + allTabTransResult.getConsulTotal());
                                rtnTransResult.setSuccessTotal(rtnTransResult.getSuccessTotal() + allTabTransResult.getSuccessTotal());
                            }
                        } else {
                            rtnTransResult = allTabTransResult;
                        }
                    }
                } catch (Exception e) {
                    logger.error("getTransRequestIdForShardingTable Has Error", e);
                    rtnTransResult.setStatus(false);
                    rtnTransResult.setMessage("数据处理失败，message:" + e.getMessage());
                } finally {
                    // Restores the sharding parameters saved before the split.
                    ShardingTableUtil.setCurrShardingThreadParams(currShardingThreadParams);
                }
                return rtnTransResult;
            }

            // Without split mode, one copy command runs on the caller's parameters.
            return commandExecutor.execute(new TransferDoneCmd(transferParam, user, RequestTransferTypeEnum.COPYDONE));
        } catch (Exception e) {
            logger.error("err", e);
            logger.info("RequestTransferServiceImpl数据处理失败", e);
            requestTransferResult.setStatus(false);
            requestTransferResult.setMessage("数据处理失败，message:" + e.getMessage());
            return requestTransferResult;
        } finally {
            try {
                distributionLockInterface.unLock(lockKey);
            } catch (Exception e) {
                logger.info("RequestTransferServiceImpl,解锁失败");
                logger.error("err", e);
            }
        }
    }

    /**
     * Moves process-monitoring rights. It takes the lock as the item operations do, but always
     * runs a single TransferMonitorRightCmd with no sharding split, whatever the sharding switch
     * returns. Exceptions are caught and turned into a failed result, so none leaves this method.
     */
    @Override
    @Transactional
    public RequestTransferResultEntity transferMonitorRight(RequestTransferParamEntity transferParam) {
        // The key uses the TRANS_MONITOR type with the tenant key and the source user id.
        String lockKey = "wflTransfer_" + RequestTransferTypeEnum.TRANS_MONITOR.getType() + user.getTenantKey() + "_" + transferParam.getFromUserId();
        RequestTransferResultEntity requestTransferResult = new RequestTransferResultEntity();
        try {
            boolean lockFlag = distributionLockInterface.isSuccessTryLock(lockKey);
            if (!lockFlag) {
                requestTransferResult.setStatus(true);
                requestTransferResult.setMessage("数据正在处理中，请勿重复操作");
                logger.info("RequestTransferServiceImpl数据正在处理中，请勿重复操作-" + OrgUtil.getCurrentUser().getUserName());
                return requestTransferResult;
            }
            // Runs the monitor-right command once on the caller's parameters.
            return commandExecutor.execute(new TransferMonitorRightCmd(transferParam, user, RequestTransferTypeEnum.TRANS_MONITOR));
        } catch (Exception e) {
            logger.error("err", e);
            logger.info("RequestTransferServiceImpl数据处理失败", e);
            requestTransferResult.setStatus(false);
            requestTransferResult.setMessage("数据处理失败，message:" + e.getMessage());
            return requestTransferResult;
        } finally {
            try {
                // Always attempted; a failure here is only logged.
                distributionLockInterface.unLock(lockKey);
            } catch (Exception e) {
                logger.info("RequestTransferServiceImpl,解锁失败");
                logger.error("err", e);
            }
        }
    }

    /**
     * Copies process-monitoring rights with the same lock-then-single-command sequence as
     * transferMonitorRight, using COPY_MONITOR for both the lock key and the command.
     */
    @Override
    @Transactional
    public RequestTransferResultEntity copyMonitorRight(RequestTransferParamEntity transferParam) {
        String lockKey = "wflTransfer_" + RequestTransferTypeEnum.COPY_MONITOR.getType() + user.getTenantKey() + "_" + transferParam.getFromUserId();
        RequestTransferResultEntity requestTransferResult = new RequestTransferResultEntity();
        try {
            boolean lockFlag = distributionLockInterface.isSuccessTryLock(lockKey);
            if (!lockFlag) {
                requestTransferResult.setStatus(true);
                requestTransferResult.setMessage("数据正在处理中，请勿重复操作");
                logger.info("RequestTransferServiceImpl数据正在处理中，请勿重复操作-" + OrgUtil.getCurrentUser().getUserName());
                return requestTransferResult;
            }
            // A single copy command runs, with no per-table split.
            return commandExecutor.execute(new TransferMonitorRightCmd(transferParam, user, RequestTransferTypeEnum.COPY_MONITOR));
        } catch (Exception e) {
            logger.error("err", e);
            logger.info("RequestTransferServiceImpl数据处理失败", e);
            requestTransferResult.setStatus(false);
            requestTransferResult.setMessage("数据处理失败，message:" + e.getMessage());
            return requestTransferResult;
        } finally {
            try {
                distributionLockInterface.unLock(lockKey);
            } catch (Exception e) {
                logger.info("RequestTransferServiceImpl,解锁失败");
                logger.error("err", e);
            }
        }
    }

    /**
     * Deletes process-monitoring rights with the same lock-then-single-command sequence. The
     * source user id still scopes the lock, together with the DELETE_MONITOR type.
     */
    @Override
    @Transactional
    public RequestTransferResultEntity deleteMonitorRight(RequestTransferParamEntity transferParam) {
        String lockKey = "wflTransfer_" + RequestTransferTypeEnum.DELETE_MONITOR.getType() + user.getTenantKey() + "_" + transferParam.getFromUserId();
        RequestTransferResultEntity requestTransferResult = new RequestTransferResultEntity();
        try {
            boolean lockFlag = distributionLockInterface.isSuccessTryLock(lockKey);
            if (!lockFlag) {
                requestTransferResult.setStatus(true);
                requestTransferResult.setMessage("数据正在处理中，请勿重复操作");
                logger.info("RequestTransferServiceImpl数据正在处理中，请勿重复操作-" + OrgUtil.getCurrentUser().getUserName());
                return requestTransferResult;
            }
            // A single delete command runs on the caller's parameters.
            return commandExecutor.execute(new TransferMonitorRightCmd(transferParam, user, RequestTransferTypeEnum.DELETE_MONITOR));
        } catch (Exception e) {
            logger.error("err", e);
            logger.info("RequestTransferServiceImpl数据处理失败", e);
            requestTransferResult.setStatus(false);
            requestTransferResult.setMessage("数据处理失败，message:" + e.getMessage());
            return requestTransferResult;
        } finally {
            try {
                // Released on every exit, including the busy-lock return; unlock errors are only
                // logged.
                distributionLockInterface.unLock(lockKey);
            } catch (Exception e) {
                logger.info("RequestTransferServiceImpl,解锁失败");
                logger.error("err", e);
            }
        }
    }

    /**
     * 将可转移的requestId分为当前表（近期）中的和仅在全表中的两组
     */
    private Map<String, List<Long>> getTransRequestIdForShardingTable(RequestTransferParamEntity transferParam, String transType) {
        // Builds the map that the sharded callers read. A key is present only when its list is
        // non-empty, and the two lists end up sharing no id. When transferAll is false and
        // requestIdList is empty or null, the map stays empty and the caller reports that there is
        // nothing to act on.
        Map<String, List<Long>> rtnMap = new HashMap<>();

        List<Long> currTabReqIdList = new ArrayList<>();
        List<Long> allTabReqIdList = new ArrayList<>();

        // With transferAll set, ids come from the lookup util rather than from the caller's list.
        if (transferParam.isTransferAll()) {
            // Saved so that the finally below can undo the recent and all switches made here.
            Map<String, Object> currShardingThreadParams = ShardingTableUtil.getCurrShardingThreadParams();
            try {
                // Lists the transferable ids under the recent-table setting, passing an empty id
                // list to the util.
                ShardingTableUtil.setKeyWfcSpareType2Recent();
                currTabReqIdList = requestListTransferUtil.selectCanTransRequestIds(transType, transferParam.getFromUserId(), transferParam.getToUserId(), new ArrayList<>(), user);
                // Repeats the same lookup under the all-table setting. This list can contain ids
                // already found in the current table.
                ShardingTableUtil.setKeyWfcSpareType2All();
                allTabReqIdList = requestListTransferUtil.selectCanTransRequestIds(transType, transferParam.getFromUserId(), transferParam.getToUserId(), new ArrayList<>(), user);
            } catch (Exception e) {
                logger.error("getTransRequestIdForShardingTable Has Error", e);
                // Wraps the failure so it leaves this helper after the finally block has run.
                throw new RuntimeException(e);
            } finally {
                // Removes from the all-table list every id already in the current list.
                // List.contains makes this cost grow with the product of the two sizes.
                List<Long> finalCurrTabReqIdList = currTabReqIdList;
                allTabReqIdList = allTabReqIdList.stream().filter(item -> !finalCurrTabReqIdList.contains(item)).collect(Collectors.toList());
                // Ids left only in the all-table list are checked again through the DAO under the
                // recent setting. Any id it returns moves to the current group. Example: recent
                // lookup [1,2] and all lookup [1,2,3,4] leave [3,4]. If the DAO returns [4], the
                // groups become current [1,2,4] and all [3].
                if (allTabReqIdList.size() > 0) {
                    ShardingTableUtil.setKeyWfcSpareType2Recent();
                    List<Long> currTabReqIdList1 = requestIdListDao.selectRequestIdForShardingTable(allTabReqIdList, user.getTenantKey());
                    if (currTabReqIdList1.size() > 0) {
                        allTabReqIdList = allTabReqIdList.stream().filter(item -> !currTabReqIdList1.contains(item)).collect(Collectors.toList());
                        currTabReqIdList.addAll(currTabReqIdList1);
                    }
                }
                // Restores the thread parameters whether or not the lookups above succeeded.
                ShardingTableUtil.setCurrShardingThreadParams(currShardingThreadParams);
            }
            // Keeps the two groups disjoint before they are put in the map.
            List<Long> finalCurrTabReqIdList = currTabReqIdList;
            allTabReqIdList = allTabReqIdList.stream().filter(item -> !finalCurrTabReqIdList.contains(item)).collect(Collectors.toList());
        } else if (ObjectUtil.isNotEmpty(transferParam.getRequestIdList())) {
            currTabReqIdList = requestIdListDao.selectRequestIdForShardingTable(transferParam.getRequestIdList(), user.getTenantKey());
            List<Long> finalCurrTabReqIdList = currTabReqIdList;
            allTabReqIdList = transferParam.getRequestIdList().stream().filter(item -> !finalCurrTabReqIdList.contains(item)).collect(Collectors.toList());
        }

        // Keys are added only for non-empty lists. Callers test for them with containsKey, and a
        // map with neither key leads to the "no process" reply.
        if (ObjectUtil.isNotEmpty(currTabReqIdList)) {
            rtnMap.put("currTabReqIdList", currTabReqIdList);
        }

        if (ObjectUtil.isNotEmpty(allTabReqIdList)) {
            rtnMap.put("allTabReqIdList", allTabReqIdList);
        }

        return rtnMap;
    }

}
