/*
 * Declares helper operations for sign-show handling that take the acting WeaUser. They cover node
 * lookups for a workflow, finding related main and sub workflow ids, converting id lists into
 * browser entries, and copying, attaching or checking receiver-range data for layouts. The REST
 * layer calls appendReceiverRangeInfo on its RPC results.
 */
package com.zalmevel.workflow.engine.signshow.services;

import com.zalmevel.common.component.browser.entity.BrowserEntity;
import com.zalmevel.workflow.common.constant.pathdef.WfBrowserTypeEnum;
import com.zalmevel.workflow.common.dto.signshow.WfpLayoutSignShowConfigRpcDto;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.base.WfpNodeBaseEntity;

import java.util.List;
import java.util.Set;

public interface WfpSignShowUtilService {
    List<Long> getNeedSyncNodes(long wfId, long nodeId, int type, String componentKey, WeaUser am);

    List<WfpNodeBaseEntity> getNodeList(Long wfId, WeaUser am);

    /**
     * Declared to throw a checked Exception, so every caller has to catch it or declare it too.
     */
    Set<Long> getAllSubWorkflowId(long wfId, WeaUser am) throws Exception;

    Set<Long> getAllMainWorkflowId(long wfId, WeaUser am) throws Exception;

    List<BrowserEntity> transformToBrowserData(List<Long> sourceData, WfBrowserTypeEnum browserType, WeaUser am);

    String getNodeNameById(Long nodeId, WeaUser am);

    WfpNodeBaseEntity getNodeInfoById(Long nodeId, WeaUser am);

    long copyReceiverRangeData(long oldLayoutId, long newLayoutId, WeaUser am);

    /**
     * The REST layer uses this return value in one overload and ignores it in the other.
     */
    WfpLayoutSignShowConfigRpcDto appendReceiverRangeInfo(WfpLayoutSignShowConfigRpcDto dto, WeaUser am);

    boolean hasReceiverRangeDtData(long layoutId, int scene, WeaUser am);

    List<Long> getNodeIdsByWorkflowId(long wfId, WeaUser am);

    List<Long> filterWorkflowIdDeleted(List<Long> subWorkflowIds, WeaUser am);
}
