/*
 * Exposes workflow request data (system info updates, request marks, unoperated users, editable
 * field values, current nodes, base data and related form ids) by handing each call to a core or
 * engine service. Most request-scoped methods first set a sharding key from the request id and
 * remove it in a finally block, so the key is cleared whether the service call returns or throws.
 * The multi-request node lookup uses an all-partitions key instead, while the workflow-data and
 * related-form lookups set no key at all. Services are fetched per call through ServiceUtil,
 * usually bound to the current user.
 */
package com.zalmevel.workflow.core.api.rest.impl.flow;

import com.zalmevel.workflow.common.dto.formrelate.WfcFormRelateDataQueryDto;
import com.zalmevel.workflow.common.entity.core.flow.RequestCommonEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestUpdateFlowSysInfoEntity;
import com.zalmevel.workflow.common.entity.formdef.WfFieldValueEntity;
import com.zalmevel.workflow.common.entity.nodeoperator.OperatorSetEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.base.WfpNodeBaseEntity;
import com.zalmevel.workflow.common.framework.util.ServiceUtil;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.core.api.rest.flow.WfcRequestBaseDataRest;
import com.zalmevel.workflow.core.dao.flow.RequestBaseDao;
import com.zalmevel.workflow.core.services.RequestDataService;
import com.zalmevel.workflow.core.services.RequestOperateService;
import com.zalmevel.workflow.core.services.impl.RequestDataServiceImpl;
import com.zalmevel.workflow.core.services.impl.RequestInfoServiceImpl;
import com.zalmevel.workflow.core.services.impl.RequestOperateServiceImpl;
import com.zalmevel.workflow.core.util.subtable.RequestShardingTableUtil;

import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service("workflowCore_WfcRequestBaseDataRest")
public class WfcRequestBaseDataRestImpl implements WfcRequestBaseDataRest {
    private final Logger logger = LoggerFactory.getLogger(getClass());


    /**
     * 更新流程上的一些系统信息
     *
     * @param entity      更新数据
     * @param currentUser 当前用户
     */
    @Override
    public Boolean updateFlowSysInfo(RequestUpdateFlowSysInfoEntity entity, WeaUser currentUser) {
        // Any exception, including a null entity failing on getRequestId, is logged and turned
        // into false instead of reaching the caller; the finally block still removes the sharding
        // key.
        try {
            RequestShardingTableUtil.addSharingKey(entity.getRequestId());
            RequestOperateService service = getService(currentUser);
            service.updateFlowSysInfo(entity);
        } catch (Exception e) {
            logger.error("err", e);
            return false;
        } finally {
            RequestShardingTableUtil.removeSharingKey();
        }
        return true;
    }

    /**
     * Each call fetches the operate service bound to the given user rather than caching one on
     * this bean.
     */
    private RequestOperateService getService(WeaUser user) {
        return ServiceUtil.getService(RequestOperateServiceImpl.class, user);
    }

    /**
     * Injected DAO, read only by the request-mark lookup, which goes to the DAO directly instead
     * of through a service.
     */
    @Autowired
    RequestBaseDao requestInfoBaseDao;

    /**
     * 根据requestid- 获取requestmark
     *
     * @param requestId
     * @param currentUser
     * @return java.lang.String
     */
    @Override
    public String getRequestMarkByRequestId(Long requestId, WeaUser currentUser) {
        // The key is set before the try, so if setting it throws, removeSharingKey is not reached.
        RequestShardingTableUtil.addSharingKey(requestId);
        String requestMarkByRequestId;
        try {
            // The tenant key of the current user scopes the lookup, so a null user throws here,
            // and the finally still clears the key.
            requestMarkByRequestId = requestInfoBaseDao.findRequestMarkByRequestId(requestId, currentUser.getTenantKey());
        } finally {
            RequestShardingTableUtil.removeSharingKey();
        }
        return DataTransUtil.null2String(requestMarkByRequestId);
    }

    /**
     * 获取流程中对应节点未操作的用户
     *
     * @param requestId   请求 id
     * @param nodeId      节点 id
     * @param currentUser 当前登录用户
     * @return List<WeaUser>
     */
    @Override
    public List<WeaUser> findAllUnOperatedByNode(Long requestId, Long nodeId, WeaUser currentUser) {
        RequestShardingTableUtil.addSharingKey(requestId);
        try {
            // Unlike updateFlowSysInfo, exceptions from the service propagate to the caller.
            return getService(currentUser).findAllUnOperatedByNode(requestId, nodeId);
        } finally {
            RequestShardingTableUtil.removeSharingKey();
        }
    }

    /**
     * 获取流程当前的操作者可编辑字段
     *
     * @param operatorSetList 操作者可编辑字段配置
     * @param requestId       请求ID
     * @param workflowId      流程ID
     * @param currentUser     当前用户信息
     */
    @Override
    public Map<Long, List<WfFieldValueEntity>> getOperatorFieldContent(List<OperatorSetEntity> operatorSetList, Long requestId, Long workflowId, WeaUser currentUser) {
        RequestShardingTableUtil.addSharingKey(requestId);
        try {
            // This data service is fetched without a user; the user is passed as an argument to
            // the method instead.
            RequestDataService service = ServiceUtil.getService(RequestDataServiceImpl.class);
            return service.getOperatorFieldContent(operatorSetList, requestId, workflowId, currentUser);
        } finally {
            RequestShardingTableUtil.removeSharingKey();
        }
    }

    /**
     * 根据多个requestID获取当前处理中节点信息
     *
     * @param requestIdList 请求
     * @param currentUser   当前用户
     * @return
     */
    @Override
    public Map<Long, WfpNodeBaseEntity> getCurrentNodeByRequestID(List<Long> requestIdList, WeaUser currentUser) {
        try {
            // A list of requests has no single request id to shard on, so the key is set to cover
            // every partition; removeSharingKey clears it the same way.
            RequestShardingTableUtil.setKeyWfcSpareType2All();
            RequestInfoServiceImpl service = ServiceUtil.getService(RequestInfoServiceImpl.class, currentUser);
            return service.getCurrentNodeByRequestID(requestIdList);
        } finally {
            RequestShardingTableUtil.removeSharingKey();
        }
    }


    @Override
    public Map<Long, Boolean> getWorkflowHasValidData(List<Long> workflowIdList, WeaUser currentUser) {
        // Takes workflow ids rather than request ids, so no sharding key is set around this call.
        RequestInfoServiceImpl service = ServiceUtil.getService(RequestInfoServiceImpl.class, currentUser);
        return service.getWorkflowHasValidData(workflowIdList);
    }

    /**
     * 获取流程基础数据
     *
     * @param requestId
     * @param nodeId
     * @param currentUser
     * @return
     */
    @Override
    public RequestCommonEntity getRequestCommonEntity(long requestId, long nodeId, WeaUser currentUser) {
        RequestShardingTableUtil.addSharingKey(requestId);
        try {
            RequestDataService service = ServiceUtil.getService(RequestDataServiceImpl.class);
            return service.getRequestCommonEntity(requestId, nodeId, currentUser);
        } finally {
            RequestShardingTableUtil.removeSharingKey();
        }
    }

    /**
     * The form data relations of the workflows' historical requests are kept by the form definition
     * engine, so the lookup is handed to its data relate service.
     */
    @Override
    public List<Long> getRelateFormIdByCondition(WfcFormRelateDataQueryDto wfcFormRelateDataQueryDto, WeaUser user) {
        // The lookup runs in the form definition engine's service for this user, with no sharding
        // key set.
        return ServiceUtil.getService(com.zalmevel.workflow.engine.formdef.service.impl.DataRelateServiceImpl.class, user)
                .getRelateFormIdByCondition(wfcFormRelateDataQueryDto, user);
    }
}
