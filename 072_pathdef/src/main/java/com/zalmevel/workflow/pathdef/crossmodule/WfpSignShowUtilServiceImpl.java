/*
 * Spring component that serves the sign-show engine's WfpSignShowUtilService by passing its calls
 * to path-definition helpers injected as fields. Most methods hand their arguments straight to one
 * helper or DAO and return its result. A few add logic of their own. The sub-workflow and
 * main-workflow lookups map every id they find to its active version id and merge the results in a
 * set. The browser transform adds a fixed option map. The receiver-range append and the node-id
 * query check their input before calling down. No state is kept between calls apart from the
 * injected helpers.
 */
package com.zalmevel.workflow.pathdef.crossmodule;

import com.zalmevel.common.component.browser.entity.BrowserEntity;
import com.zalmevel.workflow.common.constant.pathdef.WfBrowserTypeEnum;
import com.zalmevel.workflow.common.constant.pathdef.pathnode.receiver.ReceiverRangeSceneEnum;
import com.zalmevel.workflow.common.dto.receiver.WfpReceiverRangeRpcDto;
import com.zalmevel.workflow.common.dto.signshow.WfpLayoutSignShowConfigRpcDto;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.base.WfpNodeBaseEntity;
import com.zalmevel.workflow.common.framework.util.ServiceUtil;
import com.zalmevel.workflow.engine.signshow.services.WfpSignShowUtilService;
import com.zalmevel.workflow.pathdef.global.util.WfBrowserDataUtil;
import com.zalmevel.workflow.pathdef.global.util.version.WorkflowNewVersionUtil;
import com.zalmevel.workflow.pathdef.path.util.WfpSubWfSetUtil;
import com.zalmevel.workflow.pathdef.pathnode.dao.base.NodeBaseDao;
import com.zalmevel.workflow.pathdef.pathnode.services.impl.ReceiverRangeServiceImpl;
import com.zalmevel.workflow.pathdef.pathnode.util.WfpNodeSyncUtil;
import com.zalmevel.workflow.pathdef.pathnode.util.WfpNodeUtil;
import com.zalmevel.workflow.pathdef.pathnode.util.WfpReceiverRangeUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class WfpSignShowUtilServiceImpl implements WfpSignShowUtilService {
    @Autowired
    private WfpNodeSyncUtil nodeSyncUtil;
    @Autowired
    private WfpNodeUtil wfpNodeUtil;
    @Autowired
    private WfpSubWfSetUtil wfpSubWfSetUtil;
    @Autowired
    private WorkflowNewVersionUtil workflowNewVersionUtil;
    @Autowired
    private WfpReceiverRangeUtil receiverRangeUtil;
    @Autowired
    private NodeBaseDao nodeBaseDao;

    /**
     * 实时字段同步节点
     * @param workflowId
     * @param nodeId
     * @param syncType
     * @param syncNodes
     * @param user
     * @return
     */
    public List<Long> getNeedSyncNodes(long workflowId,long nodeId,int syncType,String syncNodes,WeaUser user){
        return nodeSyncUtil.getNeedSyncNodes(workflowId,nodeId,syncType,syncNodes,user);
    }

    /**
     * 获取流程所有节点
     * @param workflowId
     * @param user
     * @return
     */
    public List<WfpNodeBaseEntity> getNodeList(Long workflowId,WeaUser user){
        return wfpNodeUtil.getNodeList(workflowId,user);
    }

    /**
     * 获取流程所有子流程(转换为活动版本ID)
     * @param workflowId
     * @param user
     * @return
     */
    public Set<Long> getAllSubWorkflowId(long workflowId, WeaUser user) throws Exception {
        // A set is used so that sub workflows resolving to the same active id, for example 11 and
        // 12 both to 10, give one entry for 10.
        Set<Long> result = new HashSet<>();
        Set<Long> allSubWorkflowId = wfpSubWfSetUtil.getAllSubWorkflowId(workflowId, user);
        for (Long subId : allSubWorkflowId) {
            long activeWfId = workflowNewVersionUtil.getActiveWfId(subId,user,false);
            result.add(activeWfId);
        }
        return result;
    }

    /**
     * 获取流程所有主流程(转换为活动版本ID)
     * @param workflowId
     * @param user
     * @return
     * @throws Exception
     */
    public Set<Long> getAllMainWorkflowId(long workflowId,WeaUser user) throws Exception {
        Set<Long> result = new HashSet<>();
        // Main links are gathered for every version of the workflow, not only the given id, so a
        // main workflow linked to any version is collected.
        List<Long> allVersionWfIds = workflowNewVersionUtil.getAllVersionWfId(workflowId,user);
        for (Long versionWfId : allVersionWfIds) {
            Set<Long> allMainId = wfpSubWfSetUtil.getAllMainWorkflowId(versionWfId, user);
            for (Long mainId : allMainId) {
                long activeWfId = workflowNewVersionUtil.getActiveWfId(mainId,user,false);
                result.add(activeWfId);
            }
        }
        return result;
    }
    /**
     * 签字意见格式化流程名称和类型名称
     * @param browserValue
     * @param browserType
     * @param user
     * @return
     */
    public List<BrowserEntity> transformToBrowserData(List<Long> browserValue, WfBrowserTypeEnum browserType, WeaUser user) {
        // A new option map is built on each call, so the three flags never leak between callers.
        Map<String, Object> otherParams = new HashMap<>();
        otherParams.put("needWorkflowInfo",true);
        otherParams.put("hideWorkflowName",true);
        otherParams.put("onlyShowVersionId",true);
        return WfBrowserDataUtil.transformToBrowserData(browserValue, otherParams, browserType, user);
    }

    /**
     * 签字意见根据节点ID获取节点名称
     * @param nodeId
     * @param user
     * @return
     */
    public String getNodeNameById(Long nodeId, WeaUser user){
        return wfpNodeUtil.getNodeNameById(nodeId,user);
    }

    /**
     * 签字意见根据节点ID获取节点信息
     * @param nodeId
     * @param user
     * @return
     */
    public WfpNodeBaseEntity getNodeInfoById(Long nodeId, WeaUser user){
        // Calls the static getNodeBaseInfo on the class rather than going through the injected
        // wfpNodeUtil instance.
        return WfpNodeUtil.getNodeBaseInfo(nodeId,user);
    }

    /**
     * 签字意见复制接收范围数据
     * @param oldId
     * @param workflowId
     * @param user
     * @return
     */
    @Override
    public long copyReceiverRangeData(long oldId, long workflowId, WeaUser user){
        // The same fixed 99999L is passed as the third argument on every sign-show copy; the
        // returned id comes from copyData unchanged.
        return receiverRangeUtil.copyData(oldId, workflowId, 99999L, user);
    }

    /**
     * 签字意见获取接收范围组件信息
     * @param rpcDto
     * @param user
     * @return
     */
    public WfpLayoutSignShowConfigRpcDto appendReceiverRangeInfo(WfpLayoutSignShowConfigRpcDto rpcDto, WeaUser user){
        // A key of zero or below means no receiver range, so the DTO is returned untouched.
        // Otherwise the same object gets its range info filled and is returned. The service is
        // fetched through ServiceUtil on each call rather than injected.
        if(rpcDto.getReceiverRangeKey()>0){
            WfpReceiverRangeRpcDto receiverRangeRpc = ServiceUtil.getService(ReceiverRangeServiceImpl.class,user).getReceiverRangeRpc(rpcDto.getWorkflowId(), -1, ReceiverRangeSceneEnum.LAYOUT_SIGN_SHOW, rpcDto.getReceiverRangeKey());
            rpcDto.setReceiverRangeInfo(receiverRangeRpc);
        }
        return rpcDto;
    }

    /**
     * 签字意见判断接收范围明细表是否有数据
     * @param mainId
     * @param modetype
     * @param user
     * @return
     */
    public boolean hasReceiverRangeDtData(long mainId, int modetype, WeaUser user){
        return receiverRangeUtil.hasReceiverRangeDtData(mainId,modetype,user);
    }

    /**
     * 根据流程ID查询流程下节点ID
     * @param workflowId
     * @param user
     * @return
     */
    public List<Long> getNodeIdsByWorkflowId(long workflowId, WeaUser user){
        // A non-positive id or a null user returns a new empty list without querying, which also
        // avoids calling getTenantKey on null. Otherwise the query is scoped to the user's tenant.
        if(workflowId>0 && user!=null){
            return nodeBaseDao.getNodeIdsByWorkflowId(workflowId, user.getTenantKey());
        }
        return new ArrayList<>();
    }

    /**
     * 过滤已删除的数据
     * @param nodeIds 待过滤的ID列表
     * @param user 当前用户
     * @return 未删除的ID
     */
    public List<Long> filterWorkflowIdDeleted(List<Long> nodeIds, WeaUser user){
        // The filtering rules sit entirely in wfpNodeUtil; this method only forwards the list and
        // returns its result.
        return wfpNodeUtil.filterWorkflowIdDeleted(nodeIds, user);
    }

}
