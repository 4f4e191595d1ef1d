/*
 * Loads request base records matching a caller-built MyBatis-Plus QueryWrapper and prepares each
 * one for use. Each record is checked for deletion, put through draft, ET and EC transfer, given
 * the workflow path definition built for its creator, and given its current nodes. The same list
 * is returned with its entities filled in. A null entry, a deleted entry or a load failure throws
 * RequestFlowException and aborts the whole call, even after earlier entries have already been
 * transferred. Elapsed times per stage are logged.
 */
package com.zalmevel.workflow.core.cmd.common;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.workflow.common.constant.common.DataSrcEnum;
import com.zalmevel.workflow.common.constant.core.flow.RequestFlowExceptionTypeEnum;
import com.zalmevel.workflow.common.constant.pathdef.path.WfpPathConfig;
import com.zalmevel.workflow.common.entity.core.flow.CurrentNodeEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestBaseInfoEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.path.WfpPathEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.WfpNodeEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.base.WfpNodeBaseEntity;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.common.util.flow.RobotUtil;
import com.zalmevel.workflow.core.dao.flow.CurrentNodeDao;
import com.zalmevel.workflow.core.dao.flow.RequestBaseDao;
import com.zalmevel.workflow.core.exception.RequestFlowException;
import com.zalmevel.workflow.core.util.flow.etTransfer.EtDraftRequestTransferUtil;
import com.zalmevel.workflow.core.util.flow.etTransfer.EtRequestTransferMainUtil;
import com.zalmevel.workflow.pathdef.api.rest.path.WfpPathRest;
import com.zalmevel.workflow.pathdef.api.rest.pathnode.WfpLoadNodeConfigRest;
import com.zalmevel.workflow.pathdef.api.rest.pathnode.WfpNodeRest;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

public class GetRequestBaseInfoByCustomSqlCmd extends AbstractCommand<List<RequestBaseInfoEntity>> {

    private static Logger logger = LoggerFactory.getLogger(GetRequestBaseInfoByCustomSqlCmd.class);

    @Autowired
    private RequestBaseDao requestBaseDao;

    @Autowired
    private CurrentNodeDao currentNodeDao;

    @RpcReference(group = "workflow_engine")
    private WfpPathRest wfpPathRest;

    @RpcReference(group = "workflow_engine")
    protected WfpNodeRest wfpNodeRest;

    @RpcReference(group = "workflow_engine")
    private WfpLoadNodeConfigRest wfpLoadNodeConfigRest;

    @Autowired
    private EtDraftRequestTransferUtil etDraftRequestTransferUtil;
    @Autowired
    private EtRequestTransferMainUtil etRequestTransferMainUtil;

    /**
     * 正式表自定义查询条件
     */
    private QueryWrapper queryWrapper = null;

    public GetRequestBaseInfoByCustomSqlCmd(QueryWrapper queryWrapper, WeaUser user) {
        this.queryWrapper = queryWrapper;
        this.user = user;
    }

    /**
     * The inherited params map is read only for "isViewDelRequest".
     */
    public GetRequestBaseInfoByCustomSqlCmd(QueryWrapper queryWrapper, Map<String, Object> params, WeaUser user) {
        this.queryWrapper = queryWrapper;
        this.user = user;
        this.params = params;
    }

    @Override
    public List<RequestBaseInfoEntity> execute(CommandContext commandContext) {
        // A missing wrapper yields null, not an empty list.
        if (queryWrapper == null) {
            return null;
        }
        long t1 = System.currentTimeMillis();
        // Appends an always-true condition, so results are not narrowed. The caller's wrapper is
        // changed, and each run adds one more such clause.
        queryWrapper.apply("1=1");
        List<RequestBaseInfoEntity> requestBaseInfoEntityList = requestBaseDao.findByCustomSql(queryWrapper, user.getTenantKey());

        for (RequestBaseInfoEntity requestBaseInfoEntity : requestBaseInfoEntityList) {

            if (requestBaseInfoEntity == null) {
                throw new RequestFlowException(RequestFlowExceptionTypeEnum.REQUEST_INSTANCE_NOT_EXIST);
            }
            // Example: with isViewDelRequest=1, deleteType 1 passes the check below; deleteType 2
            // or higher is rejected whatever the flag. Without params, only deleteType 0 passes.
            boolean isViewDeleteRequest = params != null && DataTransUtil.getIntValue(params.get("isViewDelRequest")) == 1;
            // 删除类型不小于2的实例不允许加载，删除类型为1的实例仅在查看删除流程时允许加载
            if (requestBaseInfoEntity.getDeleteType() >= 2 || (requestBaseInfoEntity.getDeleteType() == 1 && !isViewDeleteRequest)) {
                throw new RequestFlowException(RequestFlowExceptionTypeEnum.REQUEST_INSTANCE_DELETED);
            }

            // 草稿箱转正逻辑补充
            etDraftRequestTransferUtil.doTransfer(requestBaseInfoEntity, user);

            // ET 数据来源且未转换时执行转换
            if (requestBaseInfoEntity.getDataSrc() == DataSrcEnum.ET && requestBaseInfoEntity.getIsTransfer() != 1L) {
                etRequestTransferMainUtil.executeTransfer(user, requestBaseInfoEntity.getRequestId());
            }
            // EC 数据来源且未转换时执行转换
            if (requestBaseInfoEntity.getDataSrc() == DataSrcEnum.EC && requestBaseInfoEntity.getIsTransfer() != 1L) {
                etRequestTransferMainUtil.executeTransfer_ec(user, requestBaseInfoEntity.getRequestId());
            }

            // For the first record this time includes the query itself; for later records t1 was
            // reset after the previous record's path load, so it also covers that record's
            // current-node loading.
            logger.info("LoadRequestCommonDataCmd t1：" + (System.currentTimeMillis() - t1));

            t1 = System.currentTimeMillis();
            // 根据流程设计ID加载流程实例对象
            WeaUser creator = OrgUtil.getUser(requestBaseInfoEntity.getUserId());
            WfpPathEntity wfpPath = null;
            try {
                // Robot users get only the base path entity; everyone else gets the full path with
                // SUBMIT_CONFIRM configuration.
                if (RobotUtil.isRoboter(user.getUserId())) {
                    wfpPath = wfpPathRest.buildPathBaseEntity(requestBaseInfoEntity.getWorkflowId(), creator);
                } else {
                    wfpPath = wfpPathRest.buildPathEntity(requestBaseInfoEntity.getWorkflowId(), WfpPathConfig.SUBMIT_CONFIRM, creator);
                }
            } catch (Exception e) {
                logger.error("流程实例加载失败,请求ID:{} ，工作流ID:{} ，租户：{}", requestBaseInfoEntity.getRequestId(),
                        requestBaseInfoEntity.getWorkflowId(), creator.getTenantKey(), e);
                // A thrown load error is reported as LOAD_BASE_DATA_EXCEPTION, while a null path
                // below gets its own type, LOAD_BASE_DATA_WF_EXCEPTION.
                throw new RequestFlowException(e, RequestFlowExceptionTypeEnum.LOAD_BASE_DATA_EXCEPTION);
            }
            if (wfpPath == null) {
                throw new RequestFlowException(RequestFlowExceptionTypeEnum.LOAD_BASE_DATA_WF_EXCEPTION);
            }
            // ET、EC 数据来源时修复自由流程信息
            if (requestBaseInfoEntity.getDataSrc() == DataSrcEnum.ET || requestBaseInfoEntity.getDataSrc() == DataSrcEnum.EC) {
                // Free-workflow repair runs after the path has been built and before it is
                // attached, and passes the numeric value of the data source.
                wfpNodeRest.repairFreeWorkFlowNew(requestBaseInfoEntity.getWorkflowId(), requestBaseInfoEntity.getRequestId(), requestBaseInfoEntity.getDataSrc().getValue(), creator);
            }

            logger.info("LoadRequestCommonDataCmd t2：" + (System.currentTimeMillis() - t1));

            t1 = System.currentTimeMillis();
            requestBaseInfoEntity.setWfpPath(wfpPath);

            // 加载当前节点
            try {
                List<CurrentNodeEntity> currentNodeEntityList = currentNodeDao.findByRequestId(requestBaseInfoEntity.getRequestId(), user.getTenantKey());
                List<Long> nodeIdList = currentNodeEntityList.stream().map(CurrentNodeEntity::getNodeId).collect(Collectors.toList());
                // A null user id is sent as 0.
                Map<String, WfpNodeBaseEntity> nodeEntityMap = wfpLoadNodeConfigRest.getNodeInfoMapByNodeIds(nodeIdList,user.getUserId() == null ? 0L : user.getUserId());
                List<WfpNodeBaseEntity> reqCurrentNodes = new ArrayList<>();
                // The node list follows the map's key iteration order, not the order of the
                // current-node rows.
                for (String s : nodeEntityMap.keySet()) {
                    reqCurrentNodes.add(nodeEntityMap.get(s));
                }
                // Each base node is wrapped through the WfpNodeEntity constructor that takes a
                // WfpNodeBaseEntity.
                List<WfpNodeEntity> newReqCurrentNodes = reqCurrentNodes.stream().map(WfpNodeEntity::new).collect(Collectors.toList());
                requestBaseInfoEntity.setRequestCurrentNodes(newReqCurrentNodes);
            } catch (Exception e) {
                logger.error("load request current node err requestId:{},userId:{}", requestBaseInfoEntity.getRequestId(), user.getUserId(), e);
                throw new RequestFlowException(e, RequestFlowExceptionTypeEnum.LOAD_BASE_DATA_EXCEPTION);
            }
        }

        // This is the list the DAO returned, with every entity now carrying its path and current
        // nodes.
        return requestBaseInfoEntityList;
    }
}
