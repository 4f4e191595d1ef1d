/*
 * Gives signature display code lookups for workflow nodes, sub and main workflows, browser data
 * and receiver ranges by delegating to injected pathdef utilities. Most methods forward their
 * arguments unchanged. The two workflow id methods map every related id to its active version id
 * and collect the results in sets. appendReceiverRangeInfo fills a configuration object in place
 * from the receiver range service.
 */
package com.zalmevel.workflow.pathdef.signshow;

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
import com.zalmevel.workflow.pathdef.pathnode.services.impl.ReceiverRangeServiceImpl;
import com.zalmevel.workflow.pathdef.pathnode.util.WfpNodeSyncUtil;
import com.zalmevel.workflow.pathdef.pathnode.util.WfpNodeUtil;
import com.zalmevel.workflow.pathdef.pathnode.util.WfpReceiverRangeUtil;

import java.util.HashSet;
import java.util.List;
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

    @Override
    public List<Long> getNeedSyncNodes(long workflowId, long nodeId, int syncType, String syncNodes, WeaUser user) {
        return nodeSyncUtil.getNeedSyncNodes(workflowId, nodeId, syncType, syncNodes, user);
    }

    @Override
    public List<WfpNodeBaseEntity> getNodeList(Long workflowId, WeaUser user) {
        return wfpNodeUtil.getNodeList(workflowId, user);
    }

    @Override
	public Set<Long> getAllSubWorkflowId(long workflowId, WeaUser user) throws Exception {
        // A HashSet collapses duplicates, so sub workflow ids 10 and 11 that both resolve to
        // active id 12 leave just the single entry 12.
        Set<Long> result = new HashSet<>();
        // Only the given workflow id is searched here, unlike getAllMainWorkflowId, which searches
        // every version of it.
        Set<Long> allSubWorkflowId = wfpSubWfSetUtil.getAllSubWorkflowId(workflowId, user);
        for(Long subId: allSubWorkflowId){
            long activeWfId = workflowNewVersionUtil.getActiveWfId(subId, user);
            result.add(activeWfId);
        }
        return result;
    }

    /**
     * 主流程
     */
    @Override
    public Set<Long> getAllMainWorkflowId(long workflowId, WeaUser user) throws Exception {
        Set<Long> result = new HashSet<>();
        // Main workflows are gathered for every version id of the given workflow, and each one
        // found is replaced by its active version id before it is added.
        List<Long> allVersionWfIds = workflowNewVersionUtil.getAllVersionWfId(workflowId, user);
        for (Long versionWfId : allVersionWfIds) {
            Set<Long> allMainId = wfpSubWfSetUtil.getAllMainWorkflowId(versionWfId, user);
            for (Long mainId : allMainId) {
                long activeWfId = workflowNewVersionUtil.getActiveWfId(mainId, user);
                result.add(activeWfId);
            }
        }
        return result;
    }

    @Override
    public List<BrowserEntity> transformToBrowserData(List<Long> browserValue, WfBrowserTypeEnum browserType, WeaUser user) {
        return WfBrowserDataUtil.transformToBrowserData(browserValue, browserType, user);
    }

    @Override
    public String getNodeNameById(Long nodeId, WeaUser user) {
        return wfpNodeUtil.getNodeNameById(nodeId, user);
    }

    @Override
    public WfpNodeBaseEntity getNodeInfoById(Long nodeId, WeaUser user) {
        // Unlike getNodeNameById, this calls the static WfpNodeUtil.getNodeBaseInfo rather than
        // the injected wfpNodeUtil instance.
        return WfpNodeUtil.getNodeBaseInfo(nodeId, user);
    }

    /**
     * 复制流程图签接收人范围数据
     */
    @Override
    public long copyReceiverRangeData(long oldId, long workflowId, WeaUser user){
        // Passes a fixed 99999L as the third argument to copyData and returns the long that
        // copyData produces.
        return receiverRangeUtil.copyData(oldId, workflowId, 99999L, user);
    }

    /**
     * 追加流程签字意见显示路径接收人范围配置数据
     */
    @Override
    public WfpLayoutSignShowConfigRpcDto appendReceiverRangeInfo(WfpLayoutSignShowConfigRpcDto rpcDto, WeaUser user){
        // A receiver range key of zero or less means nothing is fetched and the DTO comes back
        // untouched.
        if(rpcDto.getReceiverRangeKey() > 0){
            // The service is looked up for this user on each call, and the range is fetched with
            // node argument -1L and the LAYOUT_SIGN_SHOW scene. The same rpcDto passed in is then
            // modified and returned.
            WfpReceiverRangeRpcDto receiverRangeRpc = ServiceUtil.getService(ReceiverRangeServiceImpl.class, user).getReceiverRangeRpc(rpcDto.getWorkflowId(), -1L, ReceiverRangeSceneEnum.LAYOUT_SIGN_SHOW, rpcDto.getReceiverRangeKey());
            rpcDto.setReceiverRangeInfo(receiverRangeRpc);
        }
        return rpcDto;
    }

    @Override
    public boolean hasReceiverRangeDtData(long mainId, int modetype, WeaUser user){
        // Answers directly from receiverRangeUtil for the given main id and modetype.
        return receiverRangeUtil.hasReceiverRangeDtData(mainId, modetype, user);
    }
}
