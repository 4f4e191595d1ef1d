package com.zalmevel.workflow.pathdef.api.rest.pathnode;

import com.zalmevel.workflow.common.entity.pathdef.pathnode.subwf.SubWfSumSetEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.subwf.SubWfArchiveSetEntity;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.zalmevel.common.base.entity.result.WeaResult;
import com.zalmevel.common.component.browser.entity.BrowserEntity;
import com.zalmevel.workflow.common.constant.pathdef.WfBrowserTypeEnum;
import com.zalmevel.workflow.common.entity.formdef.WfFormEntity;
import com.zalmevel.workflow.common.entity.formdef.WfFormFieldEntity;
import com.zalmevel.workflow.common.entity.formdef.WfpRelateFormEntity;
import com.zalmevel.workflow.common.entity.formdef.condition.FormRelateCondition;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.base.WfpNodeBaseEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.menu.WfpNodeMenuEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.menu.WfpTriSubMenuEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.subwf.SubWfDetailSetEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.subwf.SubWfScopeSetEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.subwf.SubWfSetEntity;
import java.util.List;
import java.util.Set;

/**
 * RPC interface of SubWfSetRest; its methods are those that SubWfSetRestImpl implements.
 */
public interface SubWfSetRest {

    WeaResult<List<SubWfSetEntity>> getExecuteSubWfSet(long workflowId, Set<Long> currentNodeIds, Set<Long> nextNodeIds, WeaUser user);

    WeaResult<List<SubWfSetEntity>> getExecuteSubWfSet4ET(long requestId, Set<Long> currentNodeIds, Set<Long> nextNodeIds, WeaUser user);

    WeaResult<SubWfDetailSetEntity> getDetailSet4ET(long workflowId, long triNodeId, WeaUser user);

    WeaResult<List<WfFormFieldEntity>> getCreatorFields(String workflowId, WeaUser user);

    WeaResult<List<SubWfSetEntity>> getManualSubWfSetData(String id, WeaUser user);

    WeaResult<SubWfDetailSetEntity> getViewRequestSet(String detailSetId, String tenantKey);

    WeaResult<List<SubWfDetailSetEntity>> getBatchViewRequestSet(List<String> detailSetIds, String tenantKey);

    WeaResult<List<SubWfDetailSetEntity>> getAllDetailSet(String workflowId, String tenantKey);

    WeaResult<List<SubWfSetEntity>> getInterveneExecuteSubWfSet(long workflowId, Set<Long> currentNodeIds, Set<Long> nextNodeIds, WeaUser user);

    WeaResult<Boolean> isMonitorHasSubWfSet(long requestId, long workflowId, WeaUser user);

    WeaResult<List<SubWfSetEntity>> getMonitorSubWfSetList(long workflowId, Set<Long> nodeIds, Page page, WeaUser user);

    WeaResult<WfpTriSubMenuEntity> getTriSubWfMenuSetData(WfpNodeMenuEntity nodeMenu, WeaUser user);

    WeaResult<List<WfpRelateFormEntity>> getRelateFormListByCondition(FormRelateCondition condition, WeaUser user);

    WeaResult<List<WfFormEntity>> getFormListByWorkflowId(Long workflowId, WeaUser user);

    boolean isNewFormDesignerByWorkflowId(Long workflowId, WeaUser user);

    WeaResult<List<BrowserEntity>> transformToBrowserData(String browserValue, WfBrowserTypeEnum browserType, WeaUser user);

    WeaResult<List<WfpNodeBaseEntity>> getNodeBaseInfo(Long workflowId, WeaUser user);

    /** The base info of the workflow. */
    WeaResult<com.zalmevel.workflow.common.entity.pathdef.path.base.WfpBaseInfoEntity> getBaseInfo(long workflowId, WeaUser user);

    WeaResult<List<SubWfScopeSetEntity>> getAllScopeSetDatas(String workflow, String archiveSetId, WeaUser user);

    WeaResult<SubWfArchiveSetEntity> getNodeSubWfArchiveSet(long workflowId, long nodeId, String tenantKey, int dataSrc);

    WeaResult<List<SubWfSumSetEntity>> getNodeSubWfSumSet(long workflowId, long nodeId, long archiveSetId, String tenantKey, int datasrc);

    WeaResult<Boolean> getMainSubmit(long workflowId, long nodeId, String tenantKey, int dataSrc);
}
