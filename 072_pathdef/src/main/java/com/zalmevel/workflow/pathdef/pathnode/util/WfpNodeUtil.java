/*
 * Manages the node-and-link graph of a workflow definition. It creates default, free-form or
 * caller-supplied nodes with their connecting links, converts a start/end layout into a fixed
 * approval chain, deletes and restores nodes, and writes add/update/delete/restore logs. Nodes go
 * to a fixed-node or a free-node DAO depending on NodeUtil.isFree, and every fixed-node creation
 * path runs through addNodeBaseInfo so permissions, the create hook and multilingual names are set
 * up the same way. The initialisers insert nodes first, then links, then per-node menus, and
 * finally re-read all nodes and links of the workflow to rebuild the flow chart, so the chart
 * matches what was stored. Smaller helpers compute order ids, label texts and vote settings for
 * callers.
 */
package com.zalmevel.workflow.pathdef.pathnode.util;

import com.alibaba.fastjson.JSON;
import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.zalmevel.common.cache.base.BaseCache;
import com.zalmevel.common.component.table.WeaTable;
import com.zalmevel.common.component.table.column.WeaTableColumn;
import com.zalmevel.common.distribution.genid.IdGenerator;
import com.zalmevel.common.elog.util.ElogUtils;
import com.zalmevel.common.elog.util.WeaverRequestContextHolder;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.workflow.common.constant.ModuleType;
import com.zalmevel.workflow.common.constant.pathdef.WfLogOperateType;
import com.zalmevel.workflow.common.constant.pathdef.WfpLogScene;
import com.zalmevel.workflow.common.constant.pathdef.WfpLogSmallType;
import com.zalmevel.workflow.common.constant.pathdef.WfpSysFieldPermissonSceneEnum;
import com.zalmevel.workflow.common.constant.pathdef.pathnode.WfpMenuType;
import com.zalmevel.workflow.common.constant.pathdef.pathnode.WfpNodeAttr;
import com.zalmevel.workflow.common.constant.pathdef.pathnode.WfpNodeType;
import com.zalmevel.workflow.common.constant.pathdef.pathnode.WfpSysFieldType;
import com.zalmevel.workflow.common.constant.pathdef.pathnode.WfpVoteType;
import com.zalmevel.workflow.common.dto.pathdef.node.AddNodeLinkRpcEntity;
import com.zalmevel.workflow.common.dto.pathdef.node.AddNodeRpcEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.base.WfpDelLogEntity;
import com.zalmevel.workflow.common.entity.pathdef.path.base.WfpBaseInfoEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.base.WfpNodeBaseEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.base.WfpNodeVoteConfigEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.fieldpermission.WfpSysFieldPermissionEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.link.WfpNodeLinkEntity;
import com.zalmevel.workflow.common.framework.impl.CommandExecutorUtil;
import com.zalmevel.workflow.common.framework.util.ServiceUtil;
import com.zalmevel.workflow.common.hook.constant.WfCommonHookSceneEnum;
import com.zalmevel.workflow.common.hook.util.WfCommonHookUtil;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.DateTimeUtil;
import com.zalmevel.workflow.common.util.ModuleUtil;
import com.zalmevel.workflow.common.util.NodeUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.engine.log.dao.DelLogDao;
import com.zalmevel.workflow.pathdef.chart.services.FlowChartService;
import com.zalmevel.workflow.pathdef.chart.services.impl.FlowChartServiceImpl;
import com.zalmevel.workflow.pathdef.form.service.impl.NodeFormRelateServiceImpl;
import com.zalmevel.workflow.pathdef.global.entity.WfpLogEntity;
import com.zalmevel.workflow.pathdef.global.util.DefaultMultiLangUtil;
import com.zalmevel.workflow.pathdef.global.util.InitMenuUtil;
import com.zalmevel.workflow.pathdef.global.util.seclevel.WfpGlobalSecLevelUtil;
import com.zalmevel.workflow.pathdef.multilang.entity.WfpMultiLangSetEntity;
import com.zalmevel.workflow.pathdef.path.util.WfpComInfoUtil;
import com.zalmevel.workflow.pathdef.pathnode.cmd.base.GetNodeVoteConfigCmd;
import com.zalmevel.workflow.pathdef.pathnode.dao.base.FreeNodeBaseDao;
import com.zalmevel.workflow.pathdef.pathnode.dao.base.FreeNodeVoteConfigDao;
import com.zalmevel.workflow.pathdef.pathnode.dao.base.NodeBaseDao;
import com.zalmevel.workflow.pathdef.pathnode.dao.base.NodeVoteConfigDao;
import com.zalmevel.workflow.pathdef.pathnode.dao.link.FreeNodeLinkDao;
import com.zalmevel.workflow.pathdef.pathnode.dao.link.NodeLinkDao;
import com.zalmevel.workflow.pathdef.pathnode.dao.menu.NodeMenuDao;
import com.zalmevel.workflow.pathdef.pathnode.dao.restore.NodeRestoreDao;
import com.zalmevel.workflow.pathdef.pathnode.services.NodeSysFieldPermissionSetService;
import com.zalmevel.workflow.pathdef.pathnode.services.OperatorConfigService;
import com.zalmevel.workflow.pathdef.pathnode.services.OperatorSetService;
import com.zalmevel.workflow.pathdef.pathnode.services.impl.NodeBaseServiceImpl;
import com.zalmevel.workflow.pathdef.pathnode.services.impl.NodeSysFieldPermissionSetServiceImpl;
import com.zalmevel.workflow.pathdef.pathnode.services.impl.OperatorConfigServiceImpl;
import com.zalmevel.workflow.pathdef.pathnode.services.impl.OperatorSetServiceImpl;
import com.zalmevel.workflow.pathdef.pathnode.util.publicflow.WfpPublicFlowUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;
import org.springframework.web.context.request.RequestAttributes;
import org.springframework.web.context.request.ServletRequestAttributes;

/**
 * Spring bean; instance methods depend on the injected DAOs and utilities, while getNodeBaseInfo
 * and the log writers are static and can be called without the bean.
 */
@Component
public class WfpNodeUtil {
    private static Logger log = LoggerFactory.getLogger(WfpNodeUtil.class);
    /**
     * Fixed-node table access; nodes for which NodeUtil.isFree is false are read, inserted and
     * deleted here, and only these get cache eviction and chart updates on delete.
     */
    @Autowired
    NodeBaseDao nodeBaseDao;
    /**
     * Free-node counterpart, used whenever NodeUtil.isFree reports the id as free, including the
     * max-order lookup by request id.
     */
    @Autowired
    FreeNodeBaseDao freeNodeBaseDao;
    @Autowired
    NodeLinkDao nodeLinkDao;

    @Autowired
    FreeNodeLinkDao freeNodeLinkDao;
    @Autowired
    NodeMenuDao nodeMenuDao;
    @Autowired
    DelLogDao delLogDao;
    /**
     * Undoes the soft delete for restoreNode and can overwrite the node name and type in the same
     * call.
     */
    @Autowired
    NodeRestoreDao nodeRestoreDao;
    @Autowired
    InitMenuUtil initMenuUtil;
    /**
     * Cache of node and workflow base info; entries are evicted after delete and restore so later
     * reads such as getNodeNameById see the stored state.
     */
    @Autowired
    WfpComInfoUtil comInfoUtil;
    @Autowired
    BaseCache baseCache;
    @Autowired
    private WfpGlobalSecLevelUtil wfpSecLevelUtil;
    @Autowired
    private WfCommonHookUtil commonHookUtil;

    /**
     * Vote configuration tables for fixed and free nodes.
     */
    @Autowired
    NodeVoteConfigDao nodeVoteConfigDao;

    @Autowired
    FreeNodeVoteConfigDao freeNodeVoteConfigDao;
    @Autowired
    private DefaultMultiLangUtil defaultMultiLangUtil;

    /**
     * Resolves the node service for the given user and delegates the lookup by id; no free/fixed
     * branching happens here.
     */
    public static WfpNodeBaseEntity getNodeBaseInfo(Long nodeId, WeaUser user){
        return ServiceUtil.getService(NodeBaseServiceImpl.class, user).getNodeInfoById(nodeId);
    }

    /**
     * 删除节点
     */
    @Deprecated
    public boolean deleteNode(long workflowId, long nodeid, WeaUser user){
        // Deprecated overload: always writes the restore log and passes segment -1, so for a
        // workflow that is a public segment it returns false without deleting anything.
        return deleteNode(workflowId, nodeid, user, true,-1L);
    }


    /**
     * 删除节点
     */
    public boolean deleteNode(long workflowId, long nodeid, WeaUser user,long segmentId){
        // Same as the full overload with the restore log enabled; segmentId must be positive when
        // the workflow is a public segment.
        return deleteNode(workflowId, nodeid, user, true,segmentId);
    }

    /**
     * 删除节点
     * @Param writeRestoreLog 是否记录还原日志
     */
    public boolean deleteNode(long workflowId, long nodeid, WeaUser user,boolean writeRestoreLog,long segmentId){
        // Returns true on success and false when a fixed node is not found or when any exception
        // occurs; exceptions are logged, not rethrown, so callers only see the boolean.
        try{
            boolean publicSegment = WfpPublicFlowUtil.isPublicSegment(workflowId);
            // A public-segment workflow needs the segment id because its chart is keyed by segment
            // rather than by workflow; without one the method stops before touching any data.
            if(publicSegment && segmentId <= 0){
                log.error("yh===WfpNodeUtil.deleteNode==参数异常==workflowId："+workflowId+"==nodeid:"+nodeid+"=segmentId:"+segmentId);
                return false;
            }
            WfpNodeBaseEntity nodeBaseEntity = null;
            // Free nodes are read before the delete so the captured entity can feed the logs; this
            // branch skips operator-set cleanup, cache eviction and chart updates.
            if(NodeUtil.isFree(nodeid)) {
                nodeBaseEntity = freeNodeBaseDao.getNodeBaseInfo(workflowId, nodeid, user.getTenantKey());
                freeNodeBaseDao.deleteNodeBaseInfo(nodeid, user.getTenantKey(), DateTimeUtil.getCurrentDate());
            }else{
                nodeBaseEntity = nodeBaseDao.getNodeBaseInfo(workflowId, nodeid, user.getTenantKey());
                // Missing fixed node: return false before anything is changed.
                if(nodeBaseEntity==null){
                    return false;
                }
                //删除开始节点时，需要删除操作组信息
                if (WfpNodeType.START == nodeBaseEntity.getNodeType()) {
                    getOperatorSetService(user).deleteOperatorSetByNodeId(nodeid);
                }
                // The row is read first, above, because after this delete marks it with the
                // current date the original entity is still needed for the logs.
                nodeBaseDao.deleteNodeBaseInfo(nodeid, user.getTenantKey(), DateTimeUtil.getCurrentDate());
            //清除缓存
                comInfoUtil.removeWfpNodeCacheById(nodeid);
                // Chart failures are logged and swallowed so they do not make the node delete
                // report false; the chart key is the segment id for public segments and the
                // workflow id otherwise, and the last flag tells the chart service which case
                // applies.
                try {
                    if(publicSegment){
                        getFlowChartService(user).updateChartNode(new ArrayList<WfpNodeBaseEntity>(), Arrays.asList(new Long[]{nodeid}), segmentId, user,true);
                    }else{
                        getFlowChartService(user).updateChartNode(new ArrayList<WfpNodeBaseEntity>(), Arrays.asList(new Long[]{nodeid}), workflowId, user,false);
                    }
                } catch (Exception e) {
                    log.error("err",e);
                }
            }
            // Marks the node-form relation with state 1; restoreNode sets it back to 0.
            ServiceUtil.getService(NodeFormRelateServiceImpl.class).updateNodeFormRelateDeleteState(workflowId,nodeid,1,user);

            // Logged as a DELETE because the new value is null.
            writeNodeBaseLog(nodeBaseEntity,null,user);
            //如果是引用的公共片段则不记录删除日志
            if(!publicSegment && nodeBaseEntity.getPublicSegmentId()>0){
                return true;
            }
            // Only this record lets the node be listed for restore later; deleteNodeByWorkflowId
            // passes false, so bulk deletes leave no such entries.
            if(writeRestoreLog){
                writeExtDelLog(nodeBaseEntity,user);
            }
            return true;
        }catch(Exception e){
            log.error("Exception",e);
            return false;
        }
    }


    /**
     * 还原
     * @param workflowId
     * @param nodeId
     * @param nodeName
     * @param user
     * @return
     */
    public boolean restoreNode(long workflowId, long nodeId, String nodeName , int nodeType, WeaUser user,long segmentId){
        // Steps run in order: undo the soft delete (optionally renaming), rebuild menus when a
        // real type is given, revive the form relation, drop the deletion record, restore the
        // chart shape, evict the cache, then log; any exception is logged and returns false.
        try{

//            还原表数据或更新节点名称
            nodeRestoreDao.restoreWfpNodeAndUpdate(nodeId, nodeName,nodeType, user.getTenantKey(), DateTimeUtil.getCurrentDate());
            // nodeType -1 means the data is restored but menus are left as they are; any other
            // value is mapped with WfpNodeType.getNodeType for the menu update.
            if(nodeType != -1){
                initMenuUtil.updateMenuAfterRestoreNode(workflowId, nodeId, WfpNodeType.getNodeType(nodeType) ,user);
            }
            ServiceUtil.getService(NodeFormRelateServiceImpl.class).updateNodeFormRelateDeleteState(workflowId,nodeId,0,user);
//            删除节点删除记录
            delLogDao.deleteDelLogByNodeId(nodeId, user.getTenantKey(), DateTimeUtil.getCurrentDate());

//            更新流程图数据
            List<Long> nodeIds = new ArrayList<Long>();
            nodeIds.add(nodeId);
            // Same keying as deleteNode: public segments restore the chart under segmentId, other
            // workflows under workflowId; the empty list means no links are restored here.
            if(WfpPublicFlowUtil.isPublicSegment(workflowId)){
                getFlowChartService(user).restoreChartNodeAndLink(segmentId, nodeIds, new ArrayList<Long>(), user);
            }else{
                getFlowChartService(user).restoreChartNodeAndLink(workflowId, nodeIds, new ArrayList<Long>(), user);
            }
//            清除缓存
            comInfoUtil.removeWfpNodeCacheById(DataTransUtil.getLongValue(nodeId));

            // The restored entity becomes the new value of a RESTORE log with no old value,
            // written for the current user.
            WfpLogEntity logEntity = new WfpLogEntity();
            WfpNodeBaseEntity nodeBaseEntity  = comInfoUtil.getWfpNodeBaseComInfo(nodeId, user);
            logEntity.setSmallType(WfpLogSmallType.NODE_BASE);
            logEntity.setTargetId(nodeBaseEntity.getId()+"");
            logEntity.setTargetName(nodeBaseEntity.getNodeName());
            logEntity.setOperateType(WfLogOperateType.RESTORE);
            logEntity.setOperatedesc(nodeBaseEntity.getNodeName());
            logEntity.setOldValues(null);
            logEntity.setNewValues(nodeBaseEntity);
            WfpLogUtil.writeLog(logEntity);
            return true;
        }catch(Exception e){
            log.error("Exception",e);
            return false;
        }
    }

    /**
     * 删除工作流下的所有节点
     */
    public boolean deleteNodeByWorkflowId(long workflowId, WeaUser user){
        //删除操作组组信息
        OperatorSetService operatorSetService = (OperatorSetService) ServiceUtil.getService(OperatorSetServiceImpl.class, user);
        // Returns true unconditionally; failures inside deleteNode are logged there and do not
        // stop the loop. Operator sets are removed for every node, then deleteNode runs without a
        // restore log and with segment -1, which deleteNode rejects for public-segment workflows.
        List<WfpNodeBaseEntity> nodeBaseEntityList = nodeBaseDao.getNodeBaseInfoByWorkflowid(workflowId, user.getTenantKey(), user.getLanguageId());
        for (WfpNodeBaseEntity wfpNodeBaseEntity : nodeBaseEntityList) {
            log.info("删除操作组信息：nodeid:{},userid:{},tenantkey:{}",wfpNodeBaseEntity.getId(),user.getUserId(),user.getTenantKey());
            operatorSetService.deleteOperatorSetByNodeId(wfpNodeBaseEntity.getId());
            deleteNode(workflowId, wfpNodeBaseEntity.getId(), user,false,-1L);
        }
        return true;
    }

    /**
     * 删除工作流下的所有连线
     */
    public boolean deleteLinkByWorkflowId(long workflowId, WeaUser user){
        // Lists the workflow's links and deletes each by id; individual failures are logged in
        // deleteLinkById and do not affect the true result.
        List<WfpNodeLinkEntity> nodeLinkEntityList = nodeLinkDao.getNodeLinkInfoByWorkflowid(workflowId, user.getTenantKey(), user.getLanguageId());
        for (WfpNodeLinkEntity wfpNodeLinkEntity : nodeLinkEntityList) {
            deleteLinkById(workflowId, wfpNodeLinkEntity.getId(), user);
        }
        return true;
    }

    /**
     * 删除连线
     */
    public boolean deleteLinkById(long workflowId, long linkId, WeaUser user){
        try{
            // Scoped by workflow and tenant and stamped with the current date; false only when the
            // DAO throws.
            nodeLinkDao.deleteNodeLinkInfo(workflowId, linkId, user.getTenantKey(), DateTimeUtil.getCurrentDate());
            return true;
        }catch(Exception e){
            log.error("Exception",e);
            return false;
        }
    }

    //引用公共流程判断设置节点位置问题
    public boolean addNodeInfo(WfpNodeBaseEntity nodeBaseEntity,WeaUser user){
        // Fills in an order id only when the caller left it at zero or below: one above the
        // current maximum, or 0 when none exists, e.g. a maximum of 4.5 gives 5.5 and an empty
        // workflow gives 0. Free nodes take the maximum per request id and get no menus; fixed
        // nodes take it per workflow, go through addNodeBaseInfo and get menus. Returns false on
        // exceptions.
        try{
            if(NodeUtil.isFree(nodeBaseEntity.getId())){
                if(nodeBaseEntity.getOrderId()<=0){
                    Float maxOrderId = freeNodeBaseDao.getMaxOrderIdByRequestId(nodeBaseEntity.getRequestId(), user.getTenantKey());
                    if(maxOrderId==null){
                        maxOrderId = 0f;
                    }else{
                        maxOrderId = maxOrderId+1f;
                    }
                    nodeBaseEntity.setOrderId(maxOrderId);
                }
                freeNodeBaseDao.addNodeBaseInfo(nodeBaseEntity);
            }else{
                boolean publicSegment = WfpPublicFlowUtil.isPublicSegment(nodeBaseEntity.getWorkflowId());
                // Nodes are not added directly to a workflow that is itself a public segment; the
                // method returns false and writes no log.
                if(publicSegment){
                    return false;
                }else {
                    if (nodeBaseEntity.getOrderId() <= 0) {
                        Float maxOrderId = nodeBaseDao.getMaxOrderIdByWorkflowId(nodeBaseEntity.getWorkflowId(), user.getTenantKey());
                        if (maxOrderId == null) {
                            maxOrderId = 0f;
                        } else {
                            maxOrderId = maxOrderId + 1f;
                        }
                        nodeBaseEntity.setOrderId(maxOrderId);
                    }
                    addNodeBaseInfo(nodeBaseEntity, user);
                    initMenuUtil.initMenu(nodeBaseEntity.getWorkflowId(), nodeBaseEntity.getId(), nodeBaseEntity.getRequestId(), user);
                }
            }
            // The two-argument form logs an ADD under OrgUtil's current user rather than the
            // passed user.
            writeNodeBaseLog(null,nodeBaseEntity);
            return true;
        }catch(Exception e){
            log.error("Exception",e);
            return false;
        }
    }

    /**
     * Single entry point for inserting a fixed node, used by every initialiser here: insert the
     * row, add the security-level permission when enabled, fire the create-node hook, then convert
     * the name to multilingual form. Always returns true; exceptions from the insert or the name
     * handling propagate to the caller.
     */
    public boolean addNodeBaseInfo(WfpNodeBaseEntity nodeBaseEntity,WeaUser user){
        nodeBaseDao.addNodeBaseInfo(nodeBaseEntity);
        //满足条件进行分级保护密级初始化
        initSecLevelSysFieldPermission(nodeBaseEntity.getWorkflowId(), nodeBaseEntity.getId(), WfpSysFieldPermissonSceneEnum.NODE_SYS_PERMISSION,user);
        try {
            WfpNodeBaseEntity entityTemp = new WfpNodeBaseEntity();
            // The hook gets a property copy so changes it makes to the object do not alter the
            // entity the caller keeps using; hook failures are only logged so creation still
            // succeeds.
            BeanUtils.copyProperties(nodeBaseEntity,entityTemp);
            commonHookUtil.execute(WfCommonHookSceneEnum.CREATE_NODE,entityTemp);
        } catch (Exception e) {
            log.error("==addNodeBaseInfo 新增节点执行钩子异常：{} ,entity:{}", e, JSON.toJSONString(nodeBaseEntity));
        }
        //初始化默认的节点名称为多语言形式
        defaultMultiLangUtil.handleNodeName(nodeBaseEntity.getId(), user);
        return true;
    }

    /**
     * Adds a visible security-level field permission for the target only when the running module
     * is the workflow module and the tenant has classified protection enabled; otherwise nothing
     * happens. Errors are logged and swallowed, so node creation is not aborted by this step.
     */
    public void initSecLevelSysFieldPermission(long workflowId, long nodeId, WfpSysFieldPermissonSceneEnum sceneEnum,WeaUser user){
        try{
            if(ModuleUtil.getModule()==ModuleType.WORKFLOW.getType()
                    && wfpSecLevelUtil.isOpenClassifiedProtection(user.getTenantKey())){
                WfpSysFieldPermissionEntity sysFieldPermissionEntity=new WfpSysFieldPermissionEntity();
                sysFieldPermissionEntity.setWorkflowId(workflowId);
                sysFieldPermissionEntity.setTargetId(nodeId);
                sysFieldPermissionEntity.setIsview(1);
                sysFieldPermissionEntity.setScene(sceneEnum);
                sysFieldPermissionEntity.setFieldType(WfpSysFieldType.SECLEVEL);
                getNodeSysFieldPermissionSetService(user).addSysFieldPermissionSet(sysFieldPermissionEntity);
            }
        }catch (Exception e){
            log.error("err",e);
        }
    }


    /**
     * 重置自由流程
     */
    public boolean resetFree(long workflowId,WeaUser user, boolean needInitOperator,boolean createNodeOperatorIsAll,boolean endNodeOperatorIsCreate,long nodeOperator) {
        // Order matters: links are removed before the nodes they connect, then a fresh start/end
        // pair with one link is created. Returns true; initFreeWfNodeForNewVersion has no catch,
        // so its exceptions reach the caller.
        deleteLinkByWorkflowId(workflowId, user);
        deleteNodeByWorkflowId(workflowId, user);
        initFreeWfNodeForNewVersion(workflowId, user,needInitOperator,createNodeOperatorIsAll,endNodeOperatorIsCreate,nodeOperator);
        return true;
    }

    /**
     * RPC系统接入流程初始化
     * @return
     */
    public boolean initWfNodeForRpc(long workflowId, List<AddNodeRpcEntity> addNodeRpcEntities, List<AddNodeLinkRpcEntity> addNodeLinkRpcEntities, WeaUser user) {
        // Converts RPC payloads into entities and hands them to initWfNode; an empty or null node
        // list therefore ends in the default four-node layout there.
        List<WfpNodeBaseEntity> customNodeList = new ArrayList<WfpNodeBaseEntity>();
        //待创建节点实体
        if (addNodeRpcEntities != null && addNodeRpcEntities.size() > 0) {
            for (AddNodeRpcEntity addNodeRpcEntity : addNodeRpcEntities) {
                WfpNodeBaseEntity wfpNodeBaseEntity = new WfpNodeBaseEntity();
                // A positive caller id is kept so RPC links can refer to it; zero or negative ids
                // get a generated one.
                long id = DataTransUtil.getLongValue(addNodeRpcEntity.getId())>0?addNodeRpcEntity.getId() : IdGenerator.generate();
                wfpNodeBaseEntity.setWorkflowId(workflowId);
                wfpNodeBaseEntity.setId(id);
                wfpNodeBaseEntity.setCreator(user.getUserId());
                wfpNodeBaseEntity.setCreateTime(DateTimeUtil.getCurrentDate());
                wfpNodeBaseEntity.setTenantKey(user.getTenantKey());
                wfpNodeBaseEntity.setNodeType(WfpNodeType.getNodeType(addNodeRpcEntity.getNodeType()));
                // The order id is converted with DataTransUtil.getIntValue before being stored.
                wfpNodeBaseEntity.setOrderId(DataTransUtil.getIntValue(addNodeRpcEntity.getOrderId()));
                wfpNodeBaseEntity.setNodeAttr(WfpNodeAttr.getNodeAttr(addNodeRpcEntity.getNodeAttr()));
                wfpNodeBaseEntity.setNodeName(addNodeRpcEntity.getNodeName());
                customNodeList.add(wfpNodeBaseEntity);
            }
        }
        //待创建节点连线实体
        List<WfpNodeLinkEntity> customLinkList = new ArrayList<WfpNodeLinkEntity>();
        if (addNodeLinkRpcEntities != null && addNodeLinkRpcEntities.size() > 0) {
            for (AddNodeLinkRpcEntity addNodeLinkRpcEntity : addNodeLinkRpcEntities) {
                WfpNodeLinkEntity wfpNodeLinkEntity = new WfpNodeLinkEntity();
                // Same id rule as nodes; srcNodeId and destNodeId are copied as given, so they
                // must match the node ids above for the links to connect.
                long id = DataTransUtil.getLongValue(addNodeLinkRpcEntity.getId())>0?addNodeLinkRpcEntity.getId() : IdGenerator.generate();
                wfpNodeLinkEntity.setId(id);
                wfpNodeLinkEntity.setWorkflowId(workflowId);
                wfpNodeLinkEntity.setCreator(user.getUserId());
                wfpNodeLinkEntity.setCreateTime(DateTimeUtil.getCurrentDate());
                wfpNodeLinkEntity.setUpdateTime(DateTimeUtil.getCurrentDate());
                wfpNodeLinkEntity.setCreator(user.getUserId());
                wfpNodeLinkEntity.setTenantKey(user.getTenantKey());
                wfpNodeLinkEntity.setOrderId(addNodeLinkRpcEntity.getOrderId());
                wfpNodeLinkEntity.setLinkName(addNodeLinkRpcEntity.getLinkName());
                wfpNodeLinkEntity.setIsReject(addNodeLinkRpcEntity.getIsReject());
                wfpNodeLinkEntity.setSrcNodeId(addNodeLinkRpcEntity.getSrcNodeId());
                wfpNodeLinkEntity.setDestNodeId(addNodeLinkRpcEntity.getDestNodeId());
                wfpNodeLinkEntity.setConditionKey(addNodeLinkRpcEntity.getConditionKey());
                customLinkList.add(wfpNodeLinkEntity);
            }
        }
        return initWfNode(workflowId, customNodeList,customLinkList, user);
    }

    /**
     * 自定义初始化节点
     *
     * @return
     */
    public boolean initWfNode(long workflowId, List<WfpNodeBaseEntity> customNodeList,WeaUser user){
       // Passes no links, so the nodes are chained in list order.
       return initWfNode(workflowId,customNodeList,null,user);
    }

    /**
     * 自定义初始化节点，未传连线时按节点顺序依次连线
     *
     * @return
     */
    public boolean initWfNode(long workflowId, List<WfpNodeBaseEntity> customNodeList,List<WfpNodeLinkEntity> customLinkList,WeaUser user) {
        // Three paths: nodes and links given, nodes only (links are generated), or no nodes (falls
        // through to the default layout).
        log.info("initWfNode workflowId :" + workflowId);
        if (customNodeList!=null&&customNodeList.size()>0) {
            // Auto-linking: with nodes A, B, C this loop creates A→B with order 0 and B→C with
            // order 1, named from the two node names; a single node gives no link. Nodes lacking
            // an id get one here so both link ends are set before insertion.
            if (customLinkList == null || customLinkList.size() == 0){
                customLinkList = new ArrayList<>();
                int nodeSize = customNodeList.size();
                WfpNodeLinkEntity wfpNodeLinkEntity;
                WfpNodeBaseEntity currentNode;
                WfpNodeBaseEntity nextNode;
                for(int i = 0; i < nodeSize; i++){
                    // Stops at the last node, which has no successor.
                    if(i+1 == nodeSize){
                        break;
                    }
                    wfpNodeLinkEntity = new WfpNodeLinkEntity();
                    currentNode = customNodeList.get(i);
                    nextNode = customNodeList.get(i+1);
                    if (currentNode.getId() <= 0) {
                        currentNode.setId(IdGenerator.generate());
                    }
                    if (nextNode.getId() <= 0) {
                        nextNode.setId(IdGenerator.generate());
                    }
                    wfpNodeLinkEntity.setId(IdGenerator.generate());
                    wfpNodeLinkEntity.setWorkflowId(workflowId);
                    wfpNodeLinkEntity.setCreator(user.getUserId());
                    wfpNodeLinkEntity.setCreateTime(DateTimeUtil.getCurrentDate());
                    wfpNodeLinkEntity.setOrderId(i);
                    wfpNodeLinkEntity.setUpdateTime(DateTimeUtil.getCurrentDate());
                    wfpNodeLinkEntity.setLinkName(getDefualtLinkName(currentNode.getNodeName(),nextNode.getNodeName()));
                    wfpNodeLinkEntity.setIsReject(0);
                    wfpNodeLinkEntity.setSrcNodeId(currentNode.getId());
                    wfpNodeLinkEntity.setDestNodeId(nextNode.getId());
                    wfpNodeLinkEntity.setCreator(user.getUserId());
                    wfpNodeLinkEntity.setTenantKey(user.getTenantKey());
                    customLinkList.add(wfpNodeLinkEntity);
                }
            }
            // Nodes already holding an id keep it; the rest get one here. Each node is bound to
            // the target workflow, goes through addNodeBaseInfo, gets its menu and an ADD log.
            for(WfpNodeBaseEntity nodeBaseEntity:customNodeList){
                nodeBaseEntity.setWorkflowId(workflowId);
                if (nodeBaseEntity.getId() <= 0) {
                    nodeBaseEntity.setId(IdGenerator.generate());
                }
                nodeBaseEntity.setWorkflowId(workflowId);
                addNodeBaseInfo(nodeBaseEntity, user);
                initMenuUtil.initMenu(workflowId, nodeBaseEntity.getId(),nodeBaseEntity.getRequestId(), user);
                writeNodeBaseLog(null,nodeBaseEntity);
            }
            // Links are stored only after all nodes, in list order, each followed by an ADD log.
            for(WfpNodeLinkEntity linkEntity:customLinkList){
                nodeLinkDao.addNodeLinkInfo(linkEntity);
                writeLinkLog(null,linkEntity);
            }
            // The chart is rebuilt from a fresh read of the workflow, so it also includes nodes
            // and links that existed before this call.
            List<WfpNodeBaseEntity> nodeList = getNodeList(workflowId, user);
            List<WfpNodeLinkEntity> nodeLinkList = getLinkList(workflowId, user);
            getFlowChartService(user).initChartNodeAndLink(nodeList, nodeLinkList, workflowId, user);
            return true;
        }
        return initWfNode(workflowId, user);
    }


    /**
     * 初始化默认节点
     * @return
     */
    public boolean initWfNode(long workflowId,WeaUser user){

        // Builds the default layout: a start node, two approve nodes and an end node with order
        // ids 0 to 3, joined in that order by three links. Returns false for a negative workflow
        // id or on any exception.
        log.info("initWfNode workflowId :" + workflowId);
        try {
            // Zero passes this check; only negative ids are rejected.
            if (workflowId < 0) {
                return false;
            }
            //    创建节点(开始节点)
            WfpNodeBaseEntity firstNodeEntity = new WfpNodeBaseEntity();
            firstNodeEntity.setWorkflowId(workflowId);
            firstNodeEntity.setId(IdGenerator.generate());
            firstNodeEntity.setCreateTime(DateTimeUtil.getCurrentDate());
            firstNodeEntity.setUpdateTime(DateTimeUtil.getCurrentDate());
            firstNodeEntity.setCreator(user.getUserId());
            firstNodeEntity.setTenantKey(user.getTenantKey());
            firstNodeEntity.setNodeType(WfpNodeType.START);
            firstNodeEntity.setOrderId(0);
            firstNodeEntity.setNodeAttr(WfpNodeAttr.COMMON);
            String firstNodeName = getStartNodeName();
            firstNodeEntity.setNodeName(firstNodeName);
            // Start and end nodes are created with both create-allow flags at 0; the approve nodes
            // leave them unset.
            firstNodeEntity.setCreateAllowAddOperator(0);
            firstNodeEntity.setCreateAllowAddNode(0);

            addNodeBaseInfo(firstNodeEntity, user);

//        开始审批节点
            WfpNodeBaseEntity secondNodeEntity = new WfpNodeBaseEntity();
            secondNodeEntity.setWorkflowId(workflowId);
            secondNodeEntity.setId(IdGenerator.generate());
            secondNodeEntity.setCreator(user.getUserId());
            secondNodeEntity.setCreateTime(DateTimeUtil.getCurrentDate());
            secondNodeEntity.setUpdateTime(DateTimeUtil.getCurrentDate());
            secondNodeEntity.setTenantKey(user.getTenantKey());
            secondNodeEntity.setNodeType(WfpNodeType.APPROVE);
            secondNodeEntity.setOrderId(1);
            secondNodeEntity.setNodeAttr(WfpNodeAttr.COMMON);
            // Approve node names come from labels with built-in default texts, and the same
            // strings are reused for the link names below.
            String secondNodeName = SystemEnv.getHtmlLabelName(74239, "1级审批");
            secondNodeEntity.setNodeName(secondNodeName);

            addNodeBaseInfo(secondNodeEntity, user);

            WfpNodeBaseEntity thirdNodeEntity = new WfpNodeBaseEntity();
            thirdNodeEntity.setWorkflowId(workflowId);
            thirdNodeEntity.setId(IdGenerator.generate());
            thirdNodeEntity.setCreator(user.getUserId());
            thirdNodeEntity.setCreateTime(DateTimeUtil.getCurrentDate());
            thirdNodeEntity.setUpdateTime(DateTimeUtil.getCurrentDate());
            thirdNodeEntity.setTenantKey(user.getTenantKey());
            thirdNodeEntity.setNodeType(WfpNodeType.APPROVE);
            thirdNodeEntity.setOrderId(2);
            thirdNodeEntity.setNodeAttr(WfpNodeAttr.COMMON);
            String thirdNodeName = SystemEnv.getHtmlLabelName(74240, "2级审批");
            thirdNodeEntity.setNodeName(thirdNodeName);

            addNodeBaseInfo(thirdNodeEntity, user);

            //创建流程结束节点
            WfpNodeBaseEntity endNodeEntity = new WfpNodeBaseEntity();
            endNodeEntity.setWorkflowId(workflowId);
            endNodeEntity.setId(IdGenerator.generate());
            endNodeEntity.setCreator(user.getUserId());
            endNodeEntity.setCreateTime(DateTimeUtil.getCurrentDate());
            endNodeEntity.setUpdateTime(DateTimeUtil.getCurrentDate());
            endNodeEntity.setTenantKey(user.getTenantKey());
            endNodeEntity.setNodeType(WfpNodeType.END);
            endNodeEntity.setOrderId(3);
            endNodeEntity.setNodeAttr(WfpNodeAttr.COMMON);
            String endNodeName = getEndNodeName();
            endNodeEntity.setNodeName(endNodeName);
            endNodeEntity.setCreateAllowAddOperator(0);
            endNodeEntity.setCreateAllowAddNode(0);

            addNodeBaseInfo(endNodeEntity, user);

//      创建节点连线
            WfpNodeLinkEntity firstLinkEntity = new WfpNodeLinkEntity();
            firstLinkEntity.setId(IdGenerator.generate());
            firstLinkEntity.setWorkflowId(workflowId);
            firstLinkEntity.setTenantKey(user.getTenantKey());
            firstLinkEntity.setCreator(user.getUserId());
            firstLinkEntity.setCreateTime(DateTimeUtil.getCurrentDate());
            firstLinkEntity.setUpdateTime(DateTimeUtil.getCurrentDate());
            firstLinkEntity.setLinkName(getDefualtLinkName(firstNodeName, secondNodeName));
            firstLinkEntity.setIsReject(0);
            firstLinkEntity.setSrcNodeId(firstNodeEntity.getId());
            firstLinkEntity.setDestNodeId(secondNodeEntity.getId());
            firstLinkEntity.setCreator(user.getUserId());

            // Links reference node ids generated above, so the nodes are inserted before any link.
            nodeLinkDao.addNodeLinkInfo(firstLinkEntity);

            WfpNodeLinkEntity sencondLinkEntity = new WfpNodeLinkEntity();
            sencondLinkEntity.setId(IdGenerator.generate());
            sencondLinkEntity.setWorkflowId(workflowId);
            sencondLinkEntity.setCreator(user.getUserId());
            sencondLinkEntity.setTenantKey(user.getTenantKey());
            sencondLinkEntity.setCreateTime(DateTimeUtil.getCurrentDate());
            sencondLinkEntity.setUpdateTime(DateTimeUtil.getCurrentDate());
            sencondLinkEntity.setLinkName(getDefualtLinkName(secondNodeName, thirdNodeName));
            sencondLinkEntity.setIsReject(0);
            sencondLinkEntity.setSrcNodeId(secondNodeEntity.getId());
            sencondLinkEntity.setDestNodeId(thirdNodeEntity.getId());
            sencondLinkEntity.setCreator(user.getUserId());

            nodeLinkDao.addNodeLinkInfo(sencondLinkEntity);

            WfpNodeLinkEntity thirdLinkEntity = new WfpNodeLinkEntity();
            thirdLinkEntity.setId(IdGenerator.generate());
            thirdLinkEntity.setWorkflowId(workflowId);
            thirdLinkEntity.setCreator(user.getUserId());
            thirdLinkEntity.setTenantKey(user.getTenantKey());
            thirdLinkEntity.setCreateTime(DateTimeUtil.getCurrentDate());
            thirdLinkEntity.setUpdateTime(DateTimeUtil.getCurrentDate());
            thirdLinkEntity.setLinkName(getDefualtLinkName(thirdNodeName, endNodeName));
            thirdLinkEntity.setIsReject(0);
            thirdLinkEntity.setSrcNodeId(thirdNodeEntity.getId());
            thirdLinkEntity.setDestNodeId(endNodeEntity.getId());
            thirdLinkEntity.setCreator(user.getUserId());

            nodeLinkDao.addNodeLinkInfo(thirdLinkEntity);

//      更新菜单数据
//        创建节点菜单初始化
            initMenuUtil.initMenu(workflowId, firstNodeEntity.getId(),firstNodeEntity.getRequestId(), user);

//        审批节点菜单初始化
            initMenuUtil.initMenu(workflowId, secondNodeEntity.getId(),secondNodeEntity.getRequestId(), user);

            initMenuUtil.initMenu(workflowId, thirdNodeEntity.getId(),thirdNodeEntity.getRequestId(), user);

//        结束点菜单初始化
            initMenuUtil.initMenu(workflowId, endNodeEntity.getId(),endNodeEntity.getRequestId(), user);


//        更新流程图数据
            List<WfpNodeBaseEntity> nodeList = getNodeList(workflowId, user);
            List<WfpNodeLinkEntity> nodeLinkList = getLinkList(workflowId, user);
            getFlowChartService(user).initChartNodeAndLink(nodeList, nodeLinkList, workflowId, user);
            writeNodeBaseLog(null,firstNodeEntity);
            writeNodeBaseLog(null,secondNodeEntity);
            writeNodeBaseLog(null,thirdNodeEntity);
            writeNodeBaseLog(null,endNodeEntity);
            writeLinkLog(null,firstLinkEntity);
            writeLinkLog(null,sencondLinkEntity);
            writeLinkLog(null,thirdLinkEntity);
            return true;
        } catch (Exception e) {
            log.error("Exception", e);
            log.info("initWfNode 异常");
            return false;
        }
    }

    /**
     * 初始化自由节点
     *
     * @return
     */
    public boolean initFreeWfNodeForNewVersion(long workflowId, WeaUser user, boolean needInitOperator,boolean createNodeOperatorIsAll,boolean endNodeOperatorIsCreate,long nodeOperator) {
        // Creates a start node and an end node joined by one link, optionally with operator
        // groups. Unlike the other initialisers it has no try/catch, so exceptions reach the
        // caller instead of a false result; a negative workflow id returns false.
        log.info("initFreeWfNode workflowId :" + workflowId);

        if (workflowId < 0) {
            return false;
        }
        //创建流程创建节点
        WfpNodeBaseEntity createNodeEntity = new WfpNodeBaseEntity();
        createNodeEntity.setWorkflowId(workflowId);
        createNodeEntity.setId(IdGenerator.generate());
        createNodeEntity.setCreator(user.getUserId());
        createNodeEntity.setCreateTime(DateTimeUtil.getCurrentDate());
        createNodeEntity.setTenantKey(user.getTenantKey());
        createNodeEntity.setNodeType(WfpNodeType.START);
        createNodeEntity.setOrderId(0);
        createNodeEntity.setNodeAttr(WfpNodeAttr.COMMON);
        String createNodeName = getStartNodeName();
        createNodeEntity.setNodeName(createNodeName);
        createNodeEntity.setCreateAllowAddOperator(0);
        createNodeEntity.setCreateAllowAddNode(0);

        addNodeBaseInfo(createNodeEntity, user);

        // Start node group: isCreate "1", with everyone when createNodeOperatorIsAll is true, else
        // the single user nodeOperator.
        if (needInitOperator) {
            if(createNodeOperatorIsAll){
                initNodeOperatorGroup(user,workflowId,createNodeEntity.getId(),"1",nodeOperator+"","all");
            }else {
                initNodeOperatorGroup(user,workflowId,createNodeEntity.getId(),"1",nodeOperator+"","operator");
            }
        }

        //创建流程结束节点
        WfpNodeBaseEntity endNodeEntity = new WfpNodeBaseEntity();
        endNodeEntity.setWorkflowId(workflowId);
        endNodeEntity.setId(IdGenerator.generate());
        endNodeEntity.setCreator(user.getUserId());
        endNodeEntity.setCreateTime(DateTimeUtil.getCurrentDate());
        endNodeEntity.setTenantKey(user.getTenantKey());
        endNodeEntity.setNodeType(WfpNodeType.END);
        endNodeEntity.setOrderId(1);
        endNodeEntity.setNodeAttr(WfpNodeAttr.COMMON);
        String endNodeName = getEndNodeName();
        endNodeEntity.setNodeName(endNodeName);
        endNodeEntity.setCreateAllowAddOperator(0);
        endNodeEntity.setCreateAllowAddNode(0);

        addNodeBaseInfo(endNodeEntity, user);

        // End node group: the workflow creator when endNodeOperatorIsCreate is true, else the user
        // nodeOperator, with isCreate empty.
        if (needInitOperator) {
            if(endNodeOperatorIsCreate){
                initNodeOperatorGroup(user,workflowId,endNodeEntity.getId(),"","","flowcreator");
            }else {
                initNodeOperatorGroup(user,workflowId,endNodeEntity.getId(),"",nodeOperator+"","operator");
            }
        }

//      创建节点连线

        WfpNodeLinkEntity linkEntity = new WfpNodeLinkEntity();
        linkEntity.setId(IdGenerator.generate());
        linkEntity.setWorkflowId(workflowId);
        linkEntity.setTenantKey(user.getTenantKey());
        linkEntity.setCreator(user.getUserId());
        linkEntity.setCreateTime(DateTimeUtil.getCurrentDate());
        linkEntity.setLinkName(getDefualtLinkName(createNodeName, endNodeName));
        linkEntity.setIsReject(0);
        linkEntity.setSrcNodeId(createNodeEntity.getId());
        linkEntity.setDestNodeId(endNodeEntity.getId());
        linkEntity.setCreator(user.getUserId());

        nodeLinkDao.addNodeLinkInfo(linkEntity);

//      更新菜单数据
//        创建节点菜单初始化
        initMenuUtil.initMenu(workflowId, createNodeEntity.getId(),createNodeEntity.getRequestId(), user);

//        结束点菜单初始化
        initMenuUtil.initMenu(workflowId, endNodeEntity.getId(),endNodeEntity.getRequestId(), user);


//        更新流程图数据
        List<WfpNodeBaseEntity> nodeList = getNodeList(workflowId, user);
        List<WfpNodeLinkEntity> nodeLinkList = getLinkList(workflowId, user);
        getFlowChartService(user).initChartNodeAndLink(nodeList, nodeLinkList, workflowId, user);

        writeNodeBaseLog(null,createNodeEntity);
        writeNodeBaseLog(null,endNodeEntity);
        writeLinkLog(null,linkEntity);
        return true;
    }

    /**
     * 自由流程转固定流程
     *
     * @return
     */
    public boolean freeToFixWfNode(long workflowId, WeaUser user) {
        // Turns an existing start/end layout into start, two approve nodes (order 1 and 2) and
        // end. Returns false for a negative workflow id or on any exception.
        log.info("freeToFixWfNode workflowId :" + workflowId);
        try {

            if (workflowId < 0) {
                return false;
            }
//            清除流程图数据，重新初始化
            FlowChartServiceImpl flowChartService = ServiceUtil.getService(FlowChartServiceImpl.class, user);
            // The old chart is cleared here and rebuilt at the end from the database.
            flowChartService.deleteChartData(workflowId);
//        初始化数据
            List<WfpNodeBaseEntity> nodeBaseEntityList = nodeBaseDao.getNodeBaseInfoByWorkflowid(workflowId, user.getTenantKey(), user.getLanguageId());

            WfpNodeBaseEntity secondNodeEntity = new WfpNodeBaseEntity();
            secondNodeEntity.setWorkflowId(workflowId);
            secondNodeEntity.setId(IdGenerator.generate());
            secondNodeEntity.setCreator(user.getUserId());
            secondNodeEntity.setCreateTime(DateTimeUtil.getCurrentDate());
            secondNodeEntity.setTenantKey(user.getTenantKey());
            secondNodeEntity.setNodeType(WfpNodeType.APPROVE);
            secondNodeEntity.setOrderId(1);
            secondNodeEntity.setNodeAttr(WfpNodeAttr.COMMON);
            secondNodeEntity.setNodeName(SystemEnv.getHtmlLabelName(74239, "1级审批"));
            addNodeBaseInfo(secondNodeEntity, user);

            WfpNodeBaseEntity thirdNodeEntity = new WfpNodeBaseEntity();
            thirdNodeEntity.setWorkflowId(workflowId);
            thirdNodeEntity.setId(IdGenerator.generate());
            thirdNodeEntity.setCreator(user.getUserId());
            thirdNodeEntity.setCreateTime(DateTimeUtil.getCurrentDate());
            thirdNodeEntity.setTenantKey(user.getTenantKey());
            thirdNodeEntity.setNodeType(WfpNodeType.APPROVE);
            thirdNodeEntity.setOrderId(2);
            thirdNodeEntity.setNodeAttr(WfpNodeAttr.COMMON);
            thirdNodeEntity.setNodeName(SystemEnv.getHtmlLabelName(74240, "2级审批"));

            addNodeBaseInfo(thirdNodeEntity, user);

            //删除连线
            nodeLinkDao.deleteLinkByWorkflowId(workflowId, user.getTenantKey(),DateTimeUtil.getCurrentDate());
//      创建节点连线
            WfpNodeLinkEntity linkEntity;
            // Each START node gets a link to the first approve node and each END node a link from
            // the second approve node; several start or end nodes each get their own link.
            for (WfpNodeBaseEntity nodeBaseEntity : nodeBaseEntityList) {
                if (nodeBaseEntity.getNodeType()==WfpNodeType.START) {
                    linkEntity = new WfpNodeLinkEntity();
                    linkEntity.setId(IdGenerator.generate());
                    linkEntity.setWorkflowId(workflowId);
                    linkEntity.setTenantKey(user.getTenantKey());
                    linkEntity.setCreator(user.getUserId());
                    linkEntity.setCreateTime(DateTimeUtil.getCurrentDate());
                    linkEntity.setLinkName(getDefualtLinkName(nodeBaseEntity.getNodeName(), secondNodeEntity.getNodeName()));
                    linkEntity.setIsReject(0);
                    linkEntity.setSrcNodeId(nodeBaseEntity.getId());
                    linkEntity.setDestNodeId(secondNodeEntity.getId());
                    linkEntity.setCreator(user.getUserId());

                    nodeLinkDao.addNodeLinkInfo(linkEntity);
                    writeLinkLog(null,linkEntity);
                } else if (nodeBaseEntity.getNodeType()==WfpNodeType.END) {
                    linkEntity = new WfpNodeLinkEntity();
                    linkEntity.setId(IdGenerator.generate());
                    linkEntity.setWorkflowId(workflowId);
                    linkEntity.setTenantKey(user.getTenantKey());
                    linkEntity.setCreator(user.getUserId());
                    linkEntity.setCreateTime(DateTimeUtil.getCurrentDate());
                    linkEntity.setLinkName(getDefualtLinkName(thirdNodeEntity.getNodeName(), nodeBaseEntity.getNodeName()));
                    linkEntity.setIsReject(0);
                    linkEntity.setSrcNodeId(thirdNodeEntity.getId());
                    linkEntity.setDestNodeId(nodeBaseEntity.getId());
                    linkEntity.setCreator(user.getUserId());

                    nodeLinkDao.addNodeLinkInfo(linkEntity);
                    writeLinkLog(null,linkEntity);
                }
            }
            // Finally the two approve nodes are joined, giving start → approve 1 → approve 2 →
            // end.
            linkEntity = new WfpNodeLinkEntity();
            linkEntity.setId(IdGenerator.generate());
            linkEntity.setWorkflowId(workflowId);
            linkEntity.setTenantKey(user.getTenantKey());
            linkEntity.setCreator(user.getUserId());
            linkEntity.setCreateTime(DateTimeUtil.getCurrentDate());
            linkEntity.setLinkName(getDefualtLinkName(secondNodeEntity.getNodeName(), thirdNodeEntity.getNodeName()));
            linkEntity.setIsReject(0);
            linkEntity.setSrcNodeId(secondNodeEntity.getId());
            linkEntity.setDestNodeId(thirdNodeEntity.getId());
            linkEntity.setCreator(user.getUserId());

            nodeLinkDao.addNodeLinkInfo(linkEntity);

//      更新菜单数据
            initMenuUtil.initMenu(workflowId, secondNodeEntity.getId(),secondNodeEntity.getRequestId(), user);

            initMenuUtil.initMenu(workflowId, thirdNodeEntity.getId(),thirdNodeEntity.getRequestId(), user);


//        更新流程图数据
            List<WfpNodeBaseEntity> nodeList = getNodeList(workflowId, user);
            List<WfpNodeLinkEntity> nodeLinkList = getLinkList(workflowId, user);
            getFlowChartService(user).initChartNodeAndLink(nodeList, nodeLinkList, workflowId, user);
            writeNodeBaseLog(null,secondNodeEntity);
            writeNodeBaseLog(null,thirdNodeEntity);
            writeLinkLog(null,linkEntity);
            return true;
        } catch (Exception e) {
            log.error("Exception", e);
            return false;
        }
    }


    /**
     * 初始化自由节点
     *
     * @return
     */
    public boolean initFreeWfNode(long workflowId, WeaUser user) {

        // Same as the three-argument form with operator groups disabled.
        return initFreeWfNode(workflowId, false, user);
    }
    /**
     * 初始化自由节点
     *
     * @return
     */
    public boolean initFreeWfNode(long workflowId, boolean isInitOperator, WeaUser user) {
        // Creates start and end nodes with one link like initFreeWfNodeForNewVersion, but first
        // clears the chart and catches exceptions, returning false.
        log.info("initFreeWfNode workflowId :" + workflowId);
        log.info("initFreeWfNode: workflowId:" + workflowId +"//isInitOperator="+isInitOperator+"//user"+user.getUserId());
        try {
            if (workflowId < 0) {
                return false;
            }
//            清除流程图数据，重新初始化
            FlowChartServiceImpl flowChartService = ServiceUtil.getService(FlowChartServiceImpl.class, user);
            flowChartService.deleteChartData(workflowId);

            //创建流程创建节点
            WfpNodeBaseEntity createNodeEntity = new WfpNodeBaseEntity();
            createNodeEntity.setWorkflowId(workflowId);
            createNodeEntity.setId(IdGenerator.generate());
            createNodeEntity.setCreator(user.getUserId());
            createNodeEntity.setCreateTime(DateTimeUtil.getCurrentDate());
            createNodeEntity.setTenantKey(user.getTenantKey());
            createNodeEntity.setNodeType(WfpNodeType.START);
            createNodeEntity.setOrderId(0);
            createNodeEntity.setNodeAttr(WfpNodeAttr.COMMON);
            String createNodeName = getStartNodeName();
            createNodeEntity.setNodeName(createNodeName);
            createNodeEntity.setCreateAllowAddOperator(0);
            createNodeEntity.setCreateAllowAddNode(0);

            addNodeBaseInfo(createNodeEntity, user);

            //创建流程结束节点
            WfpNodeBaseEntity endNodeEntity = new WfpNodeBaseEntity();
            endNodeEntity.setWorkflowId(workflowId);
            endNodeEntity.setId(IdGenerator.generate());
            endNodeEntity.setCreator(user.getUserId());
            endNodeEntity.setCreateTime(DateTimeUtil.getCurrentDate());
            endNodeEntity.setTenantKey(user.getTenantKey());
            endNodeEntity.setNodeType(WfpNodeType.END);
            endNodeEntity.setOrderId(1);
            endNodeEntity.setNodeAttr(WfpNodeAttr.COMMON);
            String endNodeName = getEndNodeName();
            endNodeEntity.setNodeName(endNodeName);
            endNodeEntity.setCreateAllowAddOperator(0);
            endNodeEntity.setCreateAllowAddNode(0);

            addNodeBaseInfo(endNodeEntity, user);

            //添加操作者数据
            if (isInitOperator) {
                initNodeOperatorGroup(user,workflowId,createNodeEntity.getId(),"1","","all");
                initNodeOperatorGroup(user,workflowId,endNodeEntity.getId(),"","","flowcreator");
            }
//      创建节点连线

            WfpNodeLinkEntity linkEntity = new WfpNodeLinkEntity();
            linkEntity.setId(IdGenerator.generate());
            linkEntity.setWorkflowId(workflowId);
            linkEntity.setTenantKey(user.getTenantKey());
            linkEntity.setCreator(user.getUserId());
            linkEntity.setCreateTime(DateTimeUtil.getCurrentDate());
            linkEntity.setLinkName(getDefualtLinkName(createNodeName, endNodeName));
            linkEntity.setIsReject(0);
            linkEntity.setSrcNodeId(createNodeEntity.getId());
            linkEntity.setDestNodeId(endNodeEntity.getId());
            linkEntity.setCreator(user.getUserId());

            nodeLinkDao.addNodeLinkInfo(linkEntity);

//      更新菜单数据
//        创建节点菜单初始化
            initMenuUtil.initMenu(workflowId, createNodeEntity.getId(),createNodeEntity.getRequestId(), user);

            initMenuUtil.initMenu(workflowId, endNodeEntity.getId(),endNodeEntity.getRequestId(), user);


//        更新流程图数据
            List<WfpNodeBaseEntity> nodeList = getNodeList(workflowId, user);
            List<WfpNodeLinkEntity> nodeLinkList = getLinkList(workflowId, user);
            getFlowChartService(user).initChartNodeAndLink(nodeList, nodeLinkList, workflowId, user);
            // ADD logs are written only when operator groups were not initialised; with
            // isInitOperator true this method writes none.
            if (!isInitOperator) {
                writeNodeBaseLog(null,createNodeEntity);
                writeNodeBaseLog(null,endNodeEntity);
                writeLinkLog(null,linkEntity);
            }
            return true;
        } catch (Exception e) {
            log.error("Exception", e);
            log.info("initFreeWfNode 异常");
            return false;
        }
    }

    /**
     * 初始化操作组
     * isCreate 是否是创建节点 "1"表示是创建节点
     * operatorType 表示类型 "all"-表示所有人  "operator"-表示指定人  "flowcreator"-表示流程创建人
     * */
    public void initNodeOperatorGroup(WeaUser user,long workflowId, long nodeId,String isCreate,String hrmOperator,String operatorType){

        // Builds one operator group item map chosen by operatorType and saves it with a freshly
        // generated reserved group id. For an operatorType other than the three handled values,
        // the item list and group name stay empty and the save still runs.
        String reserveGroupId = IdGenerator.generate()+"";
        String groupName = "";

        List<Map<String, Object>> itemDatas = new ArrayList();
        if(operatorType.equals("all")){
            Map<String, Object> item  = new HashMap<>();
            // Type codes and ids in these maps are fixed literals passed as they are to the
            // operator config service.
            item.put("bigTypeId",1);
            item.put("condition","");
            item.put("conditionId","");
            item.put("endApprovers","");
            item.put("groupType", SystemEnv.getHtmlLabelName(58881,"所有人"));
            item.put("groupTypeId","110");
            item.put("hrmOperators","");
            item.put("id","1");
            item.put("isOpen",true);
            item.put("itemLevel","");
            item.put("itemName","");
            item.put("nodeId",nodeId);
            item.put("orders","0");
            item.put("workflowId",workflowId);
            groupName = SystemEnv.getHtmlLabelName(58881,"所有人");
            itemDatas.add(item);
        }else if(operatorType.equals("operator")){
            Map<String, Object> item  = new HashMap<>();
            item.put("bigTypeId",1);
            item.put("condition","");
            item.put("conditionId","");
            item.put("endApprovers","");
            item.put("groupType", SystemEnv.getHtmlLabelName(65209,"指定人"));
            item.put("groupTypeId","101");
            item.put("hrmOperators",hrmOperator);
            item.put("id","2");
            item.put("isOpen",true);
            item.put("itemLevel","");
            // hrmOperator is parsed as a user id and looked up for its display name; it is the
            // same value stored under hrmOperators above.
            item.put("itemName", OrgUtil.getUser(DataTransUtil.getLongValue(hrmOperator)).getUserName());
            item.put("nodeId",nodeId);
            item.put("orders","0");
            item.put("signOrder","1");
            item.put("signOrderCN",SystemEnv.getHtmlLabelName(57995,"会签"));
            item.put("workflowId",workflowId);
            groupName = SystemEnv.getHtmlLabelName(65209,"指定人");
            itemDatas.add(item);
        }else if(operatorType.equals("flowcreator")){
            //结束节点流程发起人本人
            Map<String, Object> item  = new HashMap<>();
            item.put("bigTypeId",1);
            item.put("condition","");
            item.put("conditionId","");
            item.put("endApprovers","");
            item.put("groupType", SystemEnv.getHtmlLabelName(62881,"流程发起人"));
            item.put("groupTypeId","114");
            item.put("includeType","12");
            item.put("includeTypeCN", SystemEnv.getHtmlLabelName(65225,"本人"));
            item.put("hrmOperators","");
            item.put("id","2");
            item.put("isOpen",true);
            item.put("itemLevel","");
            item.put("itemName",SystemEnv.getHtmlLabelName(65225,"本人"));
            item.put("nodeId",nodeId);
            item.put("objectId","1");
            item.put("objectIdCN", SystemEnv.getHtmlLabelName(33775,"直接上级"));
            item.put("orders","0");
            item.put("signOrder","1");
            item.put("signOrderCN",SystemEnv.getHtmlLabelName(57995,"会签"));
            item.put("workflowId",workflowId);
            itemDatas.add(item);
            groupName = SystemEnv.getHtmlLabelName(62881,"流程发起人");
        }
        log.info("initNodeOperatorGroup"+JSON.toJSONString(itemDatas));
        // The single item list and group name go to the config service together with the node,
        // isCreate as passed ("1" for start nodes in this class's callers) and the reserved id.
        getOperatorConfigService(user).saveOrUpdateOperatorGroup(workflowId, nodeId, -1L,groupName,itemDatas, new ArrayList<>(),isCreate,"", new HashMap<>(), reserveGroupId);
    }

    /**
     * 获取节点列表
     *
     * @param workflowId
     * @return
     */
    public List<WfpNodeBaseEntity> getNodeList(Long workflowId, WeaUser user) {
        // Returns the workflow's nodes for the user's tenant and language; used to rebuild charts
        // after initialisation.
        return nodeBaseDao.getNodeBaseInfoByWorkflowid(workflowId, user.getTenantKey(), user.getLanguageId());
    }

    /**
     * 根据nodeid查询节点名称
     *
     * @param nodeId
     * @return
     */
    public String getNodeNameById(Long nodeId, WeaUser user) {
        // Free nodes are read directly from the free table, fixed nodes through the cache; returns
        // an empty string when no node is found.
        WfpNodeBaseEntity nodeBaseEntity = null;
        if (NodeUtil.isFree(nodeId)) {
            nodeBaseEntity = freeNodeBaseDao.getNodeBaseInfoById(nodeId, user.getTenantKey());
        } else {
            nodeBaseEntity = comInfoUtil.getWfpNodeBaseComInfo(nodeId, user);
        }
        return nodeBaseEntity == null ? "" : nodeBaseEntity.getNodeName();
    }

    /**
     * 获取所有的节点和连线id
     * @param workflowId
     * @param user
     * @return
     */
    public List<String> getNodeAndLinkIds(long workflowId, WeaUser user){
        // Node ids come first, then link ids, all as strings; both reads use the DAO's "all"
        // variants for the workflow.
        List<String> nodeAndLinkIds = new ArrayList<String>();
        List<WfpNodeBaseEntity> nodeBaseEntityList = nodeBaseDao.getAllNodeBaseInfoByWorkflowid(workflowId, user.getTenantKey(), user.getLanguageId());
        List<WfpNodeLinkEntity> nodeLinkEntityList = nodeLinkDao.getAllNodeLinkInfoByWorkflowid(workflowId, user.getTenantKey(), user.getLanguageId());
        for (WfpNodeBaseEntity nodeBaseEntity : nodeBaseEntityList) {
            nodeAndLinkIds.add(nodeBaseEntity.getId()+"");
        }
        for (WfpNodeLinkEntity nodeLinkEntity : nodeLinkEntityList) {
            nodeAndLinkIds.add(nodeLinkEntity.getId()+"");
        }
        return nodeAndLinkIds;
    }

    /**
     * 获取连线列表
     *
     * @param workflowId
     * @return
     */
    public List<WfpNodeLinkEntity> getLinkList(Long workflowId, WeaUser user) {
        // Link counterpart of getNodeList, also used for chart rebuilds.
        return nodeLinkDao.getNodeLinkInfoByWorkflowid(workflowId, user.getTenantKey(), user.getLanguageId());
    }


    public static void writeNodeBaseLog(WfpNodeBaseEntity oldValue, WfpNodeBaseEntity newValue){
        // Uses OrgUtil.getCurrentUser, so callers without a user argument log under the current
        // request's user.
        writeNodeBaseLog(oldValue,newValue,OrgUtil.getCurrentUser());
    }

    /**
     * @Description 修改节点类型时，投票管理周期配置需同步删除
     */
    public boolean deleteVoteTypeManagerCycle(WfpNodeBaseEntity oldNodeEntity, WfpNodeBaseEntity newNodeEntity, WeaUser user){
        // Only a change from a non-vote type to VOTE triggers the delete: APPROVE→VOTE deletes the
        // cycle setting, while VOTE→VOTE and VOTE→APPROVE keep it. Returns false only on
        // exception.
        try {
            //旧节点不为投票节点  且新节点为投票节点时，投票管理周期配置需要删除
            if(oldNodeEntity.getNodeType() != WfpNodeType.VOTE && newNodeEntity.getNodeType() == WfpNodeType.VOTE){
                getOperatorSetService(user).deleteVoteTypeManagerCycle(newNodeEntity.getId(),user);
            }
            return true ;
        } catch (Exception e) {
            log.error("Exception",e);
            return false ;
        }
    }


    /**
     * 封装根据节点id和菜单类型的筛选条件
     * @param nodeId
     * @param menuType  菜单类型
     * @return
     */
    private QueryWrapper<Map<String, Object>> getQueryWrapper(long nodeId,WfpMenuType menuType,WeaUser user){
        // Filters by tenant, non-deleted rows and node id, then adds an equality on menutype
        // against the menu type's type or its ettype, joined through the wrapper's or().
        QueryWrapper<Map<String, Object>> queryWrapper = new QueryWrapper<Map<String, Object>>();
        queryWrapper.eq("tenant_key", user.getTenantKey());
        queryWrapper.eq("delete_type", 0);
        queryWrapper.eq("nodeid", nodeId);
        queryWrapper.eq("menutype", menuType.getType()).or().eq("menutype", menuType.getEttype());
        return queryWrapper;
    }

    public static void writeNodeBaseLog(WfpNodeBaseEntity oldValue, WfpNodeBaseEntity newValue,WeaUser user){
        // Both null: nothing to log. A null new value means DELETE, with the target taken from the
        // old value and an empty entity as the new value; otherwise ADD when there is no old value
        // and UPDATE when there is. Example: (null, node) logs ADD with target id node.getId().
        if(oldValue==null&&newValue==null){
            return;
        }
        WfpLogEntity logEntity = new WfpLogEntity();
        logEntity.setSmallType(WfpLogSmallType.NODE_BASE);
        if(newValue==null){
            newValue = new WfpNodeBaseEntity();
            logEntity.setTargetId(oldValue.getId()+"");
            logEntity.setTargetName(oldValue.getNodeName());
            logEntity.setOperateType(WfLogOperateType.DELETE);
            logEntity.setOperatedesc(oldValue.getNodeName());
        }else{
            logEntity.setTargetId(newValue.getId()+"");
            logEntity.setTargetName(newValue.getNodeName());
            logEntity.setOperateType(oldValue==null?WfLogOperateType.ADD:WfLogOperateType.UPDATE);
            logEntity.setOperatedesc(newValue.getNodeName());
        }
        logEntity.setOldValues(oldValue);
        logEntity.setNewValues(newValue);
        WfpLogUtil.writeLog(logEntity,user);
    }

    /**
     * Same rules as writeNodeBaseLog with the link name as target name, but always written through
     * the single-argument WfpLogUtil.writeLog.
     */
    public static void writeLinkLog(WfpNodeLinkEntity oldValue, WfpNodeLinkEntity newValue){
        if(oldValue==null&&newValue==null){
            return;
        }
        WfpLogEntity logEntity = new WfpLogEntity();
        logEntity.setSmallType(WfpLogSmallType.NODE_LINK);
        if(newValue==null){
            newValue = new WfpNodeLinkEntity();
            logEntity.setTargetId(oldValue.getId()+"");
            logEntity.setTargetName(oldValue.getLinkName());
            logEntity.setOperateType(WfLogOperateType.DELETE);
            logEntity.setOperatedesc(oldValue.getLinkName());
        }else{
            logEntity.setTargetId(newValue.getId()+"");
            logEntity.setTargetName(newValue.getLinkName());
            logEntity.setOperateType(oldValue==null?WfLogOperateType.ADD:WfLogOperateType.UPDATE);
            logEntity.setOperatedesc(newValue.getLinkName());
        }
        logEntity.setOldValues(oldValue);
        logEntity.setNewValues(newValue);
        WfpLogUtil.writeLog(logEntity);
    }

    public void writeExtDelLog(WfpNodeBaseEntity nodeBaseEntity,WeaUser user){
        // Records the deletion entry that restoreNode later removes; the deleting user is also the
        // creator, and both time fields use the current date.
        WfpDelLogEntity delLogEntity = new WfpDelLogEntity();
        delLogEntity.setId(IdGenerator.generate());
        delLogEntity.setWorkflowId(nodeBaseEntity.getWorkflowId());
        delLogEntity.setNodeId(nodeBaseEntity.getId());
        delLogEntity.setCreator(user.getUserId());
        delLogEntity.setDeleteName(nodeBaseEntity.getNodeName());
        delLogEntity.setCreateTime(DateTimeUtil.getCurrentDate());
        delLogEntity.setDeleteOperator(user.getUserId());
        delLogEntity.setDeleteOperatorName(user.getUserName());
        // The client IP is filled only when a servlet request is bound to the current thread; in
        // other calls it stays unset.
        RequestAttributes requestAttributes = WeaverRequestContextHolder.getRequestAttributesSafely();
        if (requestAttributes instanceof ServletRequestAttributes) {
            HttpServletRequest request = ((ServletRequestAttributes) requestAttributes).getRequest();
            delLogEntity.setClientip(ElogUtils.getIp(request));
        }

        delLogEntity.setDeleteTime(DateTimeUtil.getCurrentDate());
        delLogEntity.setTenantKey(user.getTenantKey());
        delLogEntity.setScene(WfpLogScene.DEL_PATH_NODE.getType());

        delLogDao.addDelLog(delLogEntity);
    }


    private FlowChartService getFlowChartService(WeaUser user) {
        // Services are resolved per user on each call rather than injected, so each one receives
        // the caller's context.
        return (FlowChartService) ServiceUtil.getService(FlowChartServiceImpl.class, user);
    }

    public OperatorSetService getOperatorSetService(WeaUser user) {
        return (OperatorSetService) ServiceUtil.getService(OperatorSetServiceImpl.class, user);
    }

    public OperatorConfigService getOperatorConfigService(WeaUser user) {
        return (OperatorConfigService) ServiceUtil.getService(OperatorConfigServiceImpl.class, user);
    }

    public NodeSysFieldPermissionSetService getNodeSysFieldPermissionSetService(WeaUser user){
        return (NodeSysFieldPermissionSetService) ServiceUtil.getService(NodeSysFieldPermissionSetServiceImpl.class, user);
    }

    /**
     * Places orderId in the fractional part under the integer part of minOrderId:
     * floor(minOrderId) + orderId/100. Example: minOrderId 3.7 and orderId 25 give 3 + 0.25 =
     * 3.25; a negative minOrderId counts as 0, so -2 and 5 give 0.05. An orderId of 100 or more
     * reaches the next integer.
     */
    public float getNewOrderId(float minOrderId,float orderId){
        if(minOrderId<0){
            minOrderId=0;
        }
        return (float) (Math.floor(minOrderId)+orderId/100);
    }

    public float getMinLinkOrderBySrcNodeId(long nodeId,WeaUser user){
        //取最小值
        Float minOrderId = nodeLinkDao.getMinOrderBySrcNodeId(nodeId, user.getTenantKey());
        return minOrderId!=null?minOrderId:0f;
    }

    public float getMaxOrderIdByWorkflowId(long workflwoId,WeaUser user){
        //取最大值
        Float maxOrderId = nodeLinkDao.getMaxOrderIdByWorkflowId(workflwoId, user.getTenantKey());
        return maxOrderId!=null?maxOrderId:0f;
    }

    /**
     * 返回投票节点的配置参数
     * @param nodeId
     * @param item
     */
    public void appendVoteSet(long nodeId, WeaUser user, Map<String,Object> item){
        // Writes the pass type code, its label and the pass number into the caller's map,
        // overwriting keys of the same name.
        WfpNodeVoteConfigEntity voteConfigEntity = CommandExecutorUtil.execute(new GetNodeVoteConfigCmd(nodeId, user));
        item.put("votePassType", voteConfigEntity.getPassType().getCode());
        item.put("votePassTypeName", getVotePassTypeName(voteConfigEntity.getPassType()));
        item.put("votePassNum", voteConfigEntity.getPassNum());
    }

    /**
     * 获取投票通过类型名称
     * @param voteType
     * @return
     */
    private String getVotePassTypeName(WfpVoteType voteType){
        String voteTypeName = "";
        // Only BY_PERCENT and BY_NUM have labels; any other type yields an empty string.
        switch(voteType){
            case BY_PERCENT:
                voteTypeName = SystemEnv.getHtmlLabelName(57458, "通过率");
                break;
            case BY_NUM:
                voteTypeName = SystemEnv.getHtmlLabelName(57459, "通过人数");
                break;
            default:
                break;
        }
        return voteTypeName;
    }

    /**
     * 获取节点类型名称
     * @return
     */
    public String getNodeTypeName(WfpNodeBaseEntity nodeBaseEntity){
        WfpNodeType wfpNodeType = nodeBaseEntity.getNodeType();
        // A node without a type returns an empty string before the attribute checks; fork start
        // and fork end attributes take priority over the type's own label.
        if(wfpNodeType == null){
            return "";
        }
        if(WfpNodeAttr.FORK_START.equals(nodeBaseEntity.getNodeAttr())){
            return SystemEnv.getHtmlLabelName(57429, "分流点");
        }
        if(WfpNodeAttr.FORK_END.equals(nodeBaseEntity.getNodeAttr())){
            return SystemEnv.getHtmlLabelName(57430, "合流点");
        }
        return SystemEnv.getHtmlLabelName(wfpNodeType.getLabelId(), wfpNodeType.getLabel());
    }

    public WfpNodeBaseEntity appendMultiLang(WfpNodeBaseEntity entity, Map<Long, WfpMultiLangSetEntity> nodeNameMultiLangMap){
        long nodeId = entity.getId();
        // Keyed by node id; the name is replaced only when a non-empty translation exists, and the
        // same entity is returned after modification.
        if(nodeNameMultiLangMap!=null && nodeNameMultiLangMap.containsKey(nodeId)){
            WfpMultiLangSetEntity nodeNameMultialng = nodeNameMultiLangMap.get(nodeId);
            if(!StringUtils.isEmpty(nodeNameMultialng.getFieldvalue())){
                entity.setNodeName(nodeNameMultialng.getFieldvalue());
            }
        }
        return entity;
    }

    /**
     * 列表信息分行回显   换行设置
     */
    public void setNewLine(WeaTable<Map<String, Object>> weaTable) {
        // Turns on line wrapping for every column of the given table.
        for (WeaTableColumn column : weaTable.getColumns()) {
            column.setNewLine(true);
        }
    }

    private String getDefualtLinkName(String prefix, String suffix){
        // Builds "<source> <label> <target>" with the label looked up with its built-in default;
        // used for every generated link name in this class.
        return prefix+" "+ SystemEnv.getHtmlLabelName(118205, "至") +" "+suffix;
    }

    private String getStartNodeName(){
        // Shared default name for start nodes in all initialisers, also used in the generated link
        // names.
        return SystemEnv.getHtmlLabelName(74238, "发起节点");
    }

    private String getEndNodeName(){
        // Shared default name for end nodes, likewise used in the link names.
        return SystemEnv.getHtmlLabelName(28089, "结束节点");
    }

    /**
     * 过滤已删除的数据：保留节点及其所属流程都未删除的节点id，顺序不变。
     */
    public List<Long> filterWorkflowIdDeleted(List<Long> nodeIds, WeaUser user) {
        // Never returns null; kept ids stay in input order. Example: [5, null, 7] where node 5 is
        // live in a live workflow and node 7's workflow is deleted gives [5]. A node whose
        // workflow info is absent from the cache is dropped too.
        List<Long> result = new ArrayList<>();
        if (nodeIds == null) {
            return result;
        }
        for (Long nodeId : nodeIds) {
            WfpNodeBaseEntity node = nodeId == null ? null : comInfoUtil.getWfpNodeBaseComInfo(nodeId, user);
            if (node == null || node.getDeleteType() != 0) {
                continue;
            }
            WfpBaseInfoEntity baseInfo = comInfoUtil.getWfpBaseComInfo(node.getWorkflowId(), user);
            if (baseInfo != null && baseInfo.getDeleteType() == 0) {
                result.add(nodeId);
            }
        }
        return result;
    }
}
