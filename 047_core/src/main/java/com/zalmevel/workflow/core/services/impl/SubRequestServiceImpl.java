/*
 * Runs the sub-request (child request) lifecycle of a main request: creating sub-requests, listing
 * related requests, deleting them, and handling a sub-request once it is archived. Most methods
 * build a command object from their arguments and the inherited user, run it through the inherited
 * commandExecutor, and return its result unchanged. Automatic creation passes four gate checks,
 * loads the enabled sub-workflow settings, computes what to create with DoSubRequestCmd, and hands
 * that result to createSubRequestAsync. It then registers a robot-node auto-flow callback. The
 * three select methods query the DAOs directly and return empty or null when the request row is
 * missing or its deleteType is 1.
 */
package com.zalmevel.workflow.core.services.impl;

import com.zalmevel.common.base.entity.result.WeaResult;
import com.zalmevel.workflow.common.constant.core.flow.RequestFlowTypeEnum;
import com.zalmevel.workflow.common.entity.core.flow.RequestBaseInfoEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestParamDataEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestRuntimeDataEntity;
import com.zalmevel.workflow.common.entity.core.flow.WorkflowRequestEntityInterface;
import com.zalmevel.workflow.common.entity.list.requestlist.RequestListDataVoEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.subwf.SubWfSetEntity;
import com.zalmevel.workflow.common.entity.subrequest.SubRequestInfoEntity;
import com.zalmevel.workflow.common.entity.subrequest.SubRequestListParamEntity;
import com.zalmevel.workflow.common.entity.subrequest.SubRequestRecordVo;
import com.zalmevel.workflow.common.entity.subrequest.SubRequestTaskEntity;
import com.zalmevel.workflow.common.framework.impl.WeaService;
import com.zalmevel.workflow.core.cmd.subwf.DeleteSubRequestCmd;
import com.zalmevel.workflow.core.cmd.subwf.DoCreateSubRequestInfoCmd;
import com.zalmevel.workflow.core.cmd.subwf.DoSubRequestCmd;
import com.zalmevel.workflow.core.cmd.subwf.GetAsyncSubRequestCountCmd;
import com.zalmevel.workflow.core.cmd.subwf.GetMainRequestListCmd;
import com.zalmevel.workflow.core.cmd.subwf.GetManualSubWfSetDataCmd;
import com.zalmevel.workflow.core.cmd.subwf.GetMonitorSubRequestListCmd;
import com.zalmevel.workflow.core.cmd.subwf.GetParalleRequestListCmd;
import com.zalmevel.workflow.core.cmd.subwf.GetRequestOperatedNodeCmd;
import com.zalmevel.workflow.core.cmd.subwf.GetSubDetailSetIdCmd;
import com.zalmevel.workflow.core.cmd.subwf.GetSubRequestInfoCmd;
import com.zalmevel.workflow.core.cmd.subwf.GetSubRequestListCmd;
import com.zalmevel.workflow.core.cmd.subwf.GetSubRequestModuleInfoCmd;
import com.zalmevel.workflow.core.cmd.subwf.GetSubRequestRecordListCmd;
import com.zalmevel.workflow.core.cmd.subwf.GetSubWfSetDataCmd;
import com.zalmevel.workflow.core.cmd.subwf.GetUnArchiveSubRequestListCmd;
import com.zalmevel.workflow.core.cmd.subwf.MainRequestAutoFlowCmd;
import com.zalmevel.workflow.core.cmd.subwf.MainRequestCanFlowCmd;
import com.zalmevel.workflow.core.cmd.subwf.RequestDataSumCmd;
import com.zalmevel.workflow.core.dao.flow.RequestBaseDao;
import com.zalmevel.workflow.core.dao.subrequest.SubRequestDao;
import com.zalmevel.workflow.core.services.SubRequestService;
import com.zalmevel.workflow.core.util.flow.RequestFlowUtil;
import com.zalmevel.workflow.core.util.subtable.RequestShardingTableUtil;
import com.zalmevel.workflow.core.util.subwf.CreateSubRequestAsync;

import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class SubRequestServiceImpl extends WeaService implements SubRequestService {

    private static final Logger logger = LoggerFactory.getLogger(SubRequestServiceImpl.class);

    /**
     * Used only inside the robot-node callback that automatic creation registers.
     */
    @Autowired
    RequestFlowUtil wfcRequestFlowUtil;
    @Autowired
    RequestBaseDao requestBaseDao;
    @Autowired
    CreateSubRequestAsync createSubRequestAsync;
    @Autowired
    SubRequestDao subRequestDao;

    @Override
    public int createSubRequest(WorkflowRequestEntityInterface mainRequest) {
        // The cast requires the caller to pass a RequestRuntimeDataEntity; any other
        // implementation throws ClassCastException before any check runs. The method returns 0 on
        // every path, so callers cannot use the value to tell a skipped run from a completed one.
        RequestRuntimeDataEntity runtimeData = (RequestRuntimeDataEntity) mainRequest;
        // The four gates run in this order and each ends the call with 0: triggering is off, the
        // request is a test, the request cannot move to its next node, or the flow type is
        // SUBMIT_TO_END.
        if (!runtimeData.isTriggerSubReq()) {
            return 0;
        }
        if (runtimeData.getRequestBaseInfo().isTest()) {
            logger.info("1------------>subrequestlog: isTest：" + runtimeData.getRequestId());
            return 0;
        }
        if (!runtimeData.isCanFlowToNextNode()) {
            logger.info("2------------>subrequestlog: " + runtimeData.getRequestId() + " Can't FlowToNextNode");
            return 0;
        }
        if (runtimeData.getFlowType() == RequestFlowTypeEnum.SUBMIT_TO_END) {
            logger.info("3------------>subrequestlog: " + runtimeData.getRequestId());
            return 0;
        }

        // Writes the main request's tenant key onto the inherited user, which every following
        // command and the async creator receive, so it must happen before the settings lookup.
        user.setTenantKey(runtimeData.getRequestBaseInfo().getTenantKey());

        // 获取所有启用的配置
        List<SubWfSetEntity> allSubWfSet = commandExecutor.execute(new GetSubWfSetDataCmd(runtimeData, user));
        // 处理创建
        Map<String, Object> createSubRequestResult = commandExecutor.execute(new DoSubRequestCmd(runtimeData, allSubWfSet, user));
        // 创建流程
        createSubRequestAsync.doCreateSubRequest(createSubRequestResult, user);
        // 创建完成后处理机器人节点自动流转
        createSubRequestAsync.after(new Runnable() {
            @Override
            public void run() {
                try {
                    // The sharding key for this request id is set before robotNodeAutoFlow reads
                    // request data. The finally block clears it even when the flow throws.
                    RequestShardingTableUtil.addSharingKey(runtimeData.getRequestId());
                    wfcRequestFlowUtil.robotNodeAutoFlow(runtimeData);
                } catch (Exception e) {
                    // The error is logged and swallowed, so a robot-flow failure does not reach
                    // the code that runs this callback.
                    logger.error("err", e);
                } finally {
                    RequestShardingTableUtil.removeSharingKey();
                }
            }
        });
        return 0;
    }

    /**
     * @description: 手动触发子流程
     */
    @Override
    public WeaResult<Map<String, Object>> createSubRequest(RequestParamDataEntity requestParamData, Map<String, Object> param) {
        //获取手动触发子流程参数
        List<SubWfSetEntity> allSubWfSet = commandExecutor.execute(new GetManualSubWfSetDataCmd(requestParamData, user));
        //触发子流程
        Map<String, Object> createSubRequestResult = commandExecutor.execute(new DoSubRequestCmd(requestParamData, allSubWfSet, user));
        //触发子流程创建
        Map<String, Object> result = createSubRequestAsync.doCreateSubRequest(createSubRequestResult, user);
        // Unlike automatic creation, the manual path runs no gate checks and registers no
        // robot-node callback. It returns the async creator's result wrapped as a success.
        return WeaResult.success(result);
    }

    /**
     * @description: 创建子流程请求信息
     */
    @Override
    public WeaResult createSubRequestInfo(RequestParamDataEntity requestParamData, Map<String, Object> param) {
        // The command's own WeaResult is returned as is, including any failure it reports.
        WeaResult<Map<String, Object>> result = commandExecutor.execute(new DoCreateSubRequestInfoCmd(requestParamData, user));
        return result;
    }

    /**
     * @description: 获取子流程列表
     */
    @Override
    public WeaResult<List<RequestListDataVoEntity>> getSubRequestList(String workflowId, String mainRequestId, String nodeId,
                                                                      String current, String pageSize) {
        // current and pageSize are passed through as strings; the command does any parsing.
        return commandExecutor.execute(new GetSubRequestListCmd(workflowId, mainRequestId, nodeId, current,
                pageSize, user));
    }

    /**
     * @param params 查询的请求列表参数
     * @description: 获取子流程列表
     */
    @Override
    public WeaResult<List<RequestListDataVoEntity>> getSubRequestListByModule(SubRequestListParamEntity params) {
        // This overload takes the module-style parameter object instead of separate ids, but uses
        // the same command class.
        return commandExecutor.execute(new GetSubRequestListCmd(params, user));
    }

    /**
     * @description: 获取异步触发子流程数量
     */
    @Override
    public WeaResult<Integer> getAsyncSubRequestCount(String mainRequestId, Boolean isMain) {
        // isMain is a Boolean and is forwarded unchecked, so a null reaches the command.
        return commandExecutor.execute(new GetAsyncSubRequestCountCmd(mainRequestId, isMain, user));
    }

    /**
     * @description: 主流程列表
     */
    @Override
    public WeaResult<List<RequestListDataVoEntity>> getMainRequestList(String requestId, String current, String pageSize) {
        return commandExecutor.execute(new GetMainRequestListCmd(requestId, current, pageSize, user));
    }

    /**
     * @description: 获取并列触发子流程列表
     */
    @Override
    public WeaResult<List<RequestListDataVoEntity>> getParalleRequestList(String sourceRequestId, String current, String pageSize) {
        return commandExecutor.execute(new GetParalleRequestListCmd(sourceRequestId, current, pageSize, user));
    }

    /**
     * @description: 未归档子流程列表
     */
    @Override
    public WeaResult<List<RequestListDataVoEntity>> getUnArchiveSubRequestList(String sourceRequestId, String nodeId, String current, String pageSize) {
        return commandExecutor.execute(new GetUnArchiveSubRequestListCmd(sourceRequestId, nodeId, current, pageSize, user));
    }

    /**
     * @param params 查询的请求列表参数
     * @description: 未归档子流程列表
     */
    @Override
    public WeaResult<List<RequestListDataVoEntity>> getUnArchiveSubRequestListByModule(SubRequestListParamEntity params) {
        return commandExecutor.execute(new GetUnArchiveSubRequestListCmd(params, user));
    }

    /**
     * @description: 删除子流程及关系
     */
    @Override
    public void deleteSubRequest(WorkflowRequestEntityInterface mainRequest) {
        // Deletion is delegated entirely; nothing is returned, so failures surface only as
        // exceptions from the command.
        commandExecutor.execute(new DeleteSubRequestCmd(mainRequest, user));
    }

    /**
     * @param requestInfo 源文档请求
     * @description: 源文档是否可以流转
     */
    @Override
    public WeaResult mainRequestCanFlow(WorkflowRequestEntityInterface requestInfo) {
        return commandExecutor.execute(new MainRequestCanFlowCmd(requestInfo, user));
    }

    /**
     * @param requestInfo 子流程请求
     * @description: 子流程归档后，汇总源文档数据并处理源文档自动流转
     */
    @Override
    public void requestArchivedHandler(WorkflowRequestEntityInterface requestInfo) {
        // Summing runs before MainRequestAutoFlowCmd, so the main request's data is updated before
        // the auto-flow command runs. Both commands receive the archived sub-request, not the main
        // request.
        commandExecutor.execute(new RequestDataSumCmd(requestInfo, user));
        commandExecutor.execute(new MainRequestAutoFlowCmd(requestInfo, user));
    }


    /**
     * @description: 获取子流程配置明细表id
     */
    @Override
    public WeaResult<String> getSubDetailSetIdBySubRequestId(Long subRequestId, String tenantKey) {
        // No user is passed here; the tenant comes only from the caller's tenantKey.
        return commandExecutor.execute(new GetSubDetailSetIdCmd(subRequestId, tenantKey));
    }

    /**
     * @description: 获取子流程信息，包括配置 详细id
     */
    @Override
    public WeaResult<List<SubRequestInfoEntity>> getSubRequestInfo(List<Long> mainRequestIds, String tenantKey, int deleteType) {
        // deleteType is forwarded as an int, unlike the select methods below, which convert a
        // boolean.
        return commandExecutor.execute(new GetSubRequestInfoCmd(mainRequestIds, tenantKey, deleteType));
    }

    /**
     * @description: 监控源文档子流程
     */
    @Override
    public WeaResult<List<RequestListDataVoEntity>> getMonitorSubRequest(String mainRequestId, String current, String pageSize) {
        return commandExecutor.execute(new GetMonitorSubRequestListCmd(mainRequestId, current, pageSize, user));
    }

    /**
     * @description: 监控源文档子流程
     */
    @Override
    public WeaResult<List<RequestListDataVoEntity>> getMonitorSubRequestByModule(SubRequestListParamEntity params) {
        return commandExecutor.execute(new GetMonitorSubRequestListCmd(params, user));
    }

    /**
     * @description: 获取操作过的节点id
     */
    @Override
    public WeaResult<Set<Long>> getOperatedNodeId(long requestId, WeaUser user) {
        // The user parameter shadows the inherited field, so the operated nodes are looked up for
        // the caller-supplied user. The command's raw set is wrapped as a success.
        return WeaResult.success(commandExecutor.execute(new GetRequestOperatedNodeCmd(requestId, user)));
    }

    /**
     * @description: 记录查询
     */
    @Override
    public WeaResult<List<SubRequestTaskEntity>> getSubRequestRecord(SubRequestRecordVo param) {
        return commandExecutor.execute(new GetSubRequestRecordListCmd(param, user));
    }

    /**
     * 接口扩展： 根据源文档id  查询出 子流程id集合
     */

    @Override
    public List<RequestListDataVoEntity> selectSubRequestByMainRequestId(Long requestId, String tenantKey, boolean deleteType) {

        // Maps the boolean to the DAO's int flag: true becomes 1 and false becomes 0.
        int flag = deleteType ? 1 : 0;

        RequestBaseInfoEntity byRequestId = requestBaseDao.findByRequestId(requestId, tenantKey);
        // The sub-request table is queried only when the main request exists and its deleteType is
        // not 1. Otherwise the result is an immutable empty list.
        if (byRequestId == null || byRequestId.getDeleteType().intValue() == 1) {
            return Collections.emptyList();
        }

        //根据源文档id  查询出 子流程id集合
        return subRequestDao.getSubRequestByMainRequestId(requestId, tenantKey, flag);
    }

    /**
     * 接口扩展： 根据子流程id  查询出 源文档ID
     */

    @Override
    public RequestListDataVoEntity selectMainRequestBySubRequestId(Long requestId, String tenantKey, boolean deleteType) {

        int flag = deleteType ? 1 : 0;

        // The guard checks the sub-request itself. A missing or deleted sub-request returns null
        // before its main request is looked up.
        RequestBaseInfoEntity byRequestId = requestBaseDao.findByRequestId(requestId, tenantKey);
        if (byRequestId == null || byRequestId.getDeleteType().intValue() == 1) {
            return null;
        }

        //根据子流程id  查询出 源文档ID
        List<RequestListDataVoEntity> requestBaseDts = subRequestDao.getMainRequestBySubRequestId(requestId, tenantKey, flag);

        // A null or empty DAO result gives null. When several rows come back, only the first is
        // returned.
        if (requestBaseDts == null || requestBaseDts.size() == 0) {
            return null;
        } else {
            return requestBaseDts.get(0);
        }
    }

    /**
     * 接口扩展： 根据子流程id  查询出并行请求id集合
     */

    @Override
    public List<RequestListDataVoEntity> selectParallelRequestBySubRequestId(Long requestId, String tenantKey, boolean deleteType) {
        int flag = deleteType ? 1 : 0;

        // The same existence and deleteType guard as above, applied to the sub-request whose
        // siblings are wanted.
        RequestBaseInfoEntity byRequestId = requestBaseDao.findByRequestId(requestId, tenantKey);
        if (byRequestId == null || byRequestId.getDeleteType().intValue() == 1) {
            return Collections.emptyList();
        }

        //根据子流程id  查询出 源文档id
        SubRequestInfoEntity info = subRequestDao.getSubRequestInfoBySubRqeId(String.valueOf(requestId), tenantKey);
        if (info == null) {
            return Collections.emptyList();
        }

        String mainRequestId = info.getMainRequestId();
        String subSetDetailId = info.getSubSetDetailId();

        // Siblings share both the main request id and the setting detail id. For example, if
        // sub-request 42 has main request 7 and detail 3, and the DAO returns 41, 42 and 43, then
        // the filter below leaves 41 and 43.
        List<RequestListDataVoEntity> parallelRequest = subRequestDao.getParallelRequestBySubRequestId(mainRequestId, subSetDetailId, tenantKey, flag);

        //sql返回的结果集是包含该子流程的所有并行流程，需要将本身的数据排除
        List<RequestListDataVoEntity> collect = parallelRequest.stream().filter(entity -> !requestId.equals(entity.getRequestId())).collect(Collectors.toList());

        return collect;
    }

    /**
     * @description: 获取子流程模块信息
     */
    @Override
    public WeaResult<Map> getSubRequestModuleInfo(String mainRequestId, String nodeId) {
        // The raw Map result type comes from the command and is returned unwrapped from any
        // conversion.
        return commandExecutor.execute(new GetSubRequestModuleInfoCmd(mainRequestId, nodeId, user));
    }

}
