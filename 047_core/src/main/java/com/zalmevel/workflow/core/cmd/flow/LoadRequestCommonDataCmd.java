/*
 * Loads the shared context that a workflow request needs when it is opened or acted on: the
 * request's base record, its path definition, the node the user works on and, for fork-middle
 * nodes, the parallel shunt config. The constructors only store inputs, including the inherited
 * user and params fields. execute first registers the request id as the sharding key and reads the
 * base record. It then rejects missing or deleted requests, runs the ET/EC transfers, builds the
 * path over RPC as the creator, resolves the current node and returns everything in one
 * RequestCommonEntity.
 */
package com.zalmevel.workflow.core.cmd.flow;

import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.workflow.common.constant.common.DataSrcEnum;
import com.zalmevel.workflow.common.constant.core.flow.RequestFlowExceptionTypeEnum;
import com.zalmevel.workflow.common.constant.pathdef.path.WfpPathConfig;
import com.zalmevel.workflow.common.constant.pathdef.pathnode.WfpNodeAttr;
import com.zalmevel.workflow.common.constant.pathdef.pathnode.WfpNodeConfig;
import com.zalmevel.workflow.common.entity.core.flow.CurrentNodeEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestBaseInfoEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestCommonEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestViewParamEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.WfBaseParamEntity;
import com.zalmevel.workflow.common.entity.pathdef.path.WfpPathEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.WfpNodeEntity;
import com.zalmevel.workflow.common.entity.shunt.WfpParallelShuntConfigEntity;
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
import com.zalmevel.workflow.core.util.subtable.RequestShardingTableUtil;
import com.zalmevel.workflow.pathdef.api.rest.path.WfpLoadPathConfigRest;
import com.zalmevel.workflow.pathdef.api.rest.path.WfpPathRest;
import com.zalmevel.workflow.pathdef.api.rest.pathnode.WfpNodeRest;
import com.zalmevel.workflow.pathdef.api.rest.shunt.WfpParallelShuntConfigRest;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

/*
 * 获取流程数据，进入流程时需要获取通用的数据如：当前操作人， 请求基本数据，流程路径数据等等。
 */
public class LoadRequestCommonDataCmd extends AbstractCommand<RequestCommonEntity> {
    private static Logger logger = LoggerFactory.getLogger(LoadRequestCommonDataCmd.class);

    private long requestId;
    /**
     * In execute, -1 and 0 both count as unspecified; any other value is used directly as the node
     * id to build.
     */
    private long userCurrentNodeId;//用户指定节点，打开流程时，若未指定，则根据请求实际的最后节点，从后台判断并带出；

    //dao
    @Autowired
    private RequestBaseDao requestBaseDao;
    @Autowired
    private CurrentNodeDao currentNodeDao;
    //api
    @RpcReference(group = "workflow_engine")
    private WfpPathRest wfpPathRest;
    @RpcReference(group = "workflow_engine")
    protected WfpNodeRest wfpNodeRest;
    @RpcReference(group = "workflow_engine")
    private WfpLoadPathConfigRest wfpLoadPathConfigRest;
    @RpcReference(group = "workflow_engine")
    private WfpParallelShuntConfigRest wfpParallelShuntConfigRest;

    //util
    @Autowired
    private EtDraftRequestTransferUtil etDraftRequestTransferUtil;
    @Autowired
    private EtRequestTransferMainUtil etRequestTransferMainUtil;
    RequestViewParamEntity requestViewParam;

    public LoadRequestCommonDataCmd(long requestId, long userCurrentNodeId, WeaUser user) {
        this.requestId = requestId;
        this.userCurrentNodeId = userCurrentNodeId;
        this.user = user;
    }

    public LoadRequestCommonDataCmd(long requestId, long userCurrentNodeId, WeaUser user, Map<String, Object> params){
        this.requestId = requestId;
        this.userCurrentNodeId = userCurrentNodeId;
        this.user = user;
        this.params = params;
    }

    /**
     * Takes the request id, node id and extra params from the view entity and keeps the entity
     * itself as well.
     */
    public LoadRequestCommonDataCmd(RequestViewParamEntity viewParamEntity, WeaUser user){
        this.requestId = viewParamEntity.getRequestId();
        this.userCurrentNodeId = viewParamEntity.getUserSpecifiedNodeId();
        this.user = user;
        this.params = viewParamEntity.getOtherParam();
        this.requestViewParam = viewParamEntity;
    }

    /**
     * Leaves userCurrentNodeId at its default 0, so execute derives the node from stored data.
     */
    public LoadRequestCommonDataCmd(long requestId, WeaUser user){
        this.requestId = requestId;
        this.user = user;
    }

    @Override
    public RequestCommonEntity execute(CommandContext commandContext) {
        // 设置虚表key
        RequestShardingTableUtil.addSharingKey(requestId);

        RequestCommonEntity requestCommonEntity = new RequestCommonEntity();

        // 获取requestBase
        RequestBaseInfoEntity requestBase = requestBaseDao.findByRequestId(requestId, user.getTenantKey());
        // The entity gets the base record before the null check, but a null record throws right
        // after, so no caller receives one.
        requestCommonEntity.setRequestBaseInfo(requestBase);

        if (requestBase == null) {
            logger.info("{}获取requestbaseinfo失败，tenantKey:{}，userId = {}", requestId, user.getTenantKey(), user.getUserId());
            throw new RequestFlowException(RequestFlowExceptionTypeEnum.REQUEST_INSTANCE_NOT_EXIST);
        }
        //删除请求 终态判断:删除请求且想查看删除请求时不返回此异常
        boolean isViewDeleteRequest = (params !=null && DataTransUtil.getIntValue(params.get("isViewDelRequest")) ==1);//查看删除请求
        // A deleteType of 2 or more is always rejected; 1 passes only when params holds
        // isViewDelRequest equal to 1. For example, deleteType 1 with isViewDelRequest=1
        // continues, while deleteType 2 fails even with that flag.
        if(requestBase.getDeleteType() >=2 || (requestBase.getDeleteType() ==1 && !isViewDeleteRequest)){
            throw new RequestFlowException(RequestFlowExceptionTypeEnum.REQUEST_INSTANCE_DELETED);
        }

        //转换ET草稿数据
        etDraftRequestTransferUtil.doTransfer(requestBase, user);
        //是否自动流转ET数据
        if(requestBase.getDataSrc()==DataSrcEnum.ET && requestBase.getIsTransfer() != 1) {
            // ET-sourced requests whose isTransfer is not 1 are transferred here, before the path
            // is built.
            etRequestTransferMainUtil.executeTransfer(user, requestId);
        }
        if(requestBase.getDataSrc()==DataSrcEnum.EC && requestBase.getIsTransfer() != 1) {
            // Same rule for EC-sourced requests, keyed by the base record's request id.
            etRequestTransferMainUtil.executeTransfer_ec(user, requestBase.getRequestId());
        }

        // The path, and the node when one is given explicitly, are built as the request's creator
        // rather than as the acting user.
        WeaUser creator= OrgUtil.getUser(requestBase.getUserId());

        WfpPathEntity wfpPath = null;
        try {
            // Robot users get the base path entity without any extra config; other users get the
            // path with the SUBMIT_CONFIRM config.
            if (RobotUtil.isRoboter(user.getUserId())) {
                wfpPath = wfpPathRest.buildPathBaseEntity(requestBase.getWorkflowId(), creator);
            } else {
                wfpPath = wfpPathRest.buildPathEntity(requestBase.getWorkflowId(), WfpPathConfig.SUBMIT_CONFIRM, creator);
            }
        } catch (Exception e) {
            logger.error("流程实例加载失败,请求ID:" + requestId + "，流程ID:" + requestBase.getWorkflowId() + "，租户：" + creator.getTenantKey());
            // Any RPC failure is wrapped with its cause as LOAD_BASE_DATA_EXCEPTION; a null path
            // is reported separately below as LOAD_BASE_DATA_WF_EXCEPTION.
            throw new RequestFlowException(e, RequestFlowExceptionTypeEnum.LOAD_BASE_DATA_EXCEPTION);
        }

        if (wfpPath == null) {
            throw new RequestFlowException(RequestFlowExceptionTypeEnum.LOAD_BASE_DATA_WF_EXCEPTION);
        }

        //ET、EC数据修复自由流程
        if(requestBase.getDataSrc() == DataSrcEnum.ET || requestBase.getDataSrc() == DataSrcEnum.EC){
            // The free-workflow repair runs on every load of an ET or EC request, whatever its
            // isTransfer value.
            wfpNodeRest.repairFreeWorkFlowNew(requestBase.getWorkflowId(), requestId, requestBase.getDataSrc().getValue(), creator);
        }
        // The path is attached to the base record here, so a shunt config added to the same path
        // object later still reaches the caller through it.
        requestBase.setWfpPath(wfpPath);

        WfpNodeEntity userCurrentNode = null;
        //用户所在的节点
        if (userCurrentNodeId >= -1 && userCurrentNodeId <= 0) {
            //获取最近的节点id
            try {
                // The node is picked in this order: the first current-node row; if there is no
                // row, the base record's lastNodeId; if that is 0 or 1, the node of the last
                // current-node row. Example: no rows and lastNodeId 5 gives node 5, while no rows
                // and lastNodeId 1 falls through to findLastByRequestId.
                long currentNodeId = 0L;
                List<CurrentNodeEntity> currentNodeEntityList = currentNodeDao.findByRequestId(requestId, user.getTenantKey());
                if (currentNodeEntityList.size() > 0) {
                    currentNodeId = currentNodeEntityList.get(0).getNodeId();
                } else {//currentnode表不存在数据，则以requestbase的lastNodeId为当前操作节点id
                    currentNodeId = requestBase.getLastNodeId();
                    if (currentNodeId == 0 || currentNodeId == 1) {//为0,1则以currnentnode表最后节点id为当前操作节点id
                        CurrentNodeEntity currentNodeEntity = currentNodeDao.findLastByRequestId(requestId, user.getTenantKey());
                        currentNodeId = currentNodeEntity.getNodeId();
                    }
                }
                // This branch builds only the base node entity, as the acting user, with the
                // request id in the parameter entity.
                userCurrentNode = wfpNodeRest.buildNodeBaseEntity(new WfBaseParamEntity(requestBase.getWorkflowId(), currentNodeId, requestId), user);
                requestCommonEntity.setUserCurrentNode(userCurrentNode);
            } catch (Exception e) {
                logger.error("load request current node err requestId:{},userId:{},nodeId:{}", requestId, user.getUserId(), e);
                // Any failure in the lookup or the RPC is rethrown as LOAD_BASE_DATA_EXCEPTION
                // with the cause kept.
                throw new RequestFlowException(e, RequestFlowExceptionTypeEnum.LOAD_BASE_DATA_EXCEPTION);
            }

        } else {
            try {
                List<WfpNodeConfig> nodeConfigs = new ArrayList<>();
                nodeConfigs.add(WfpNodeConfig.REJECT);
                // An explicitly given node id is built as the creator, with the REJECT node config
                // requested.
                userCurrentNode = wfpNodeRest.buildNodeEntity(new WfBaseParamEntity(requestBase.getWorkflowId(), userCurrentNodeId, requestId), nodeConfigs, creator);
                requestCommonEntity.setUserCurrentNode(userCurrentNode);
            }catch (Exception e){
                logger.error("load current node err requestId:{},userId:{},tenantKey:{},nodeId:{}", requestId,creator.getUserId(),creator.getTenantKey(),userCurrentNodeId,e);
                throw new RequestFlowException(e, RequestFlowExceptionTypeEnum.LOAD_BASE_DATA_EXCEPTION);
            }
        }

        //获取并加载分流并节点配置 并置入wfPathEntity中
        if ( requestCommonEntity.getUserCurrentNode()!= null
                && requestCommonEntity.getUserCurrentNode().getNodeAttr() == WfpNodeAttr.FORK_MIDDLE) {
            // The shunt config is fetched only when the resolved node's attribute is FORK_MIDDLE;
            // other nodes leave the path without it.
            WfpParallelShuntConfigEntity wfpParallelShuntConfig = wfpParallelShuntConfigRest.getParallelShuntConfig(requestBase.getWorkflowId(), user.getUserId());
            wfpPath.setWfpParallelShuntConfig(wfpParallelShuntConfig);
        }
        // User, request id and workflow id are filled last, after every step that can throw has
        // passed.
        requestCommonEntity.setUser(user);
        requestCommonEntity.setRequestId(requestId);
        requestCommonEntity.setWorkflowId(requestBase.getWorkflowId());
        return requestCommonEntity;
    }
}
