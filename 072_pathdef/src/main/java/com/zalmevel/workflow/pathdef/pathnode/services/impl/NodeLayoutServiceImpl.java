/*
 * Manages the links between workflow nodes and form layouts. Adding a link works directly against
 * the relation DAO. The ids are first normalised and checked, and an existing non-deleted match is
 * returned as it is. Otherwise a new row is inserted and the form-relation cache for that workflow
 * and node is cleared. Most other operations build a command object from their arguments and
 * return whatever the inherited command executor gives back. Three deprecated operations reject
 * every call by throwing.
 */
package com.zalmevel.workflow.pathdef.pathnode.services.impl;

import cn.hutool.core.convert.Convert;

import com.zalmevel.common.component.exception.WeaException;
import com.zalmevel.common.distribution.genid.IdGenerator;
import com.zalmevel.workflow.common.entity.formdef.WfpNodeLayoutRelate;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.nodelayout.NodeLayoutBrowserEntity;
import com.zalmevel.workflow.pathdef.form.entity.NodeLayoutEntity;
import com.zalmevel.workflow.common.framework.impl.WeaService;
import com.zalmevel.workflow.common.util.DateTimeUtil;
import com.zalmevel.workflow.pathdef.form.util.NodeFormRelateCacheUtil;
import com.zalmevel.workflow.pathdef.formdef.dao.WfpNodeLayoutRelateDao;
import com.zalmevel.workflow.pathdef.pathnode.cmd.nodelayout.AddNodeLayoutCmd;
import com.zalmevel.workflow.pathdef.pathnode.cmd.nodelayout.GetDisplayLayoutFormCmd;
import com.zalmevel.workflow.pathdef.pathnode.cmd.nodelayout.GetFormDetailLayoutIdCmd;
import com.zalmevel.workflow.pathdef.pathnode.cmd.nodelayout.NodeLayoutEnableCmd;
import com.zalmevel.workflow.pathdef.pathnode.cmd.nodelayout.NodeLayoutListDataCmd;
import com.zalmevel.workflow.pathdef.pathnode.cmd.nodelayout.NodeLayoutSyncCmd;
import com.zalmevel.workflow.pathdef.pathnode.cmd.nodelayout.SearchNodeLayoutCmd;
import com.zalmevel.workflow.pathdef.pathnode.cmd.nodelayout.UpdateNodeLayoutModeCmd;
import com.zalmevel.workflow.pathdef.pathnode.entity.NewNodeLayoutEntity;
import com.zalmevel.workflow.pathdef.pathnode.entity.NodeLayoutSyncEntity;
import com.zalmevel.workflow.pathdef.pathnode.services.NodeLayoutService;

import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class NodeLayoutServiceImpl extends WeaService implements NodeLayoutService {

    /**
     * Relation DAO used by the list query and, inside addNodeLayoutRelate, for both the duplicate
     * lookup and the insert.
     */
    @Resource
    private WfpNodeLayoutRelateDao wfpNodeLayoutRelateDao;

    /**
     * Node/form relation cache, cleared per workflow id and node id after addNodeLayoutRelate
     * writes a row.
     */
    @Autowired
    private NodeFormRelateCacheUtil nodeFormRelateCacheUtil;

    /**
     * The filter entity goes straight to the DAO; the user argument plays no part in the query.
     */
    @Override
    public List<WfpNodeLayoutRelate> getNodeLayoutRelateList(WfpNodeLayoutRelate wfpNodeLayoutRelate,WeaUser user) {
        return wfpNodeLayoutRelateDao.queryNodeLayoutRelateList(wfpNodeLayoutRelate);
    }

    /**
     * Returns the matching existing relation when there is one, otherwise the newly inserted one;
     * null comes back only when the insert reports zero affected rows.
     */
    @Override
    public WfpNodeLayoutRelate addNodeLayoutRelate(Long workflowId, Long nodeId, Long relateFormId, Long layoutId,Integer layoutType, Integer enable,  WeaUser user) {
        // Convert.toLong with default -1 turns a null id into -1, so a missing id fails the
        // positivity check below instead of being unboxed. For example, nodeId null becomes -1 and
        // triggers the exception.
        nodeId = Convert.toLong(nodeId,-1L);
        layoutId = Convert.toLong(layoutId,-1L);
        workflowId = Convert.toLong(workflowId,-1L);
        relateFormId = Convert.toLong(relateFormId,-1L);
        // All four ids must be strictly positive. For example, workflowId 12 with nodeId 0 is
        // rejected, and the message lists all four values as normalised.
        if(workflowId <= 0 || nodeId <= 0 || relateFormId <= 0 || layoutId <= 0){
            throw new WeaException("参数异常，workflowId：" + workflowId + ",nodeId:" + nodeId + ",relateFormId:" + relateFormId + ",layoutId:" + layoutId);
        }
        // Only node, tenant, delete flag 0, form and layout are set before the lookup. Workflow
        // id, layout type and enable are filled in afterwards, so a match found here is returned
        // without applying the given layoutType or enable.
        WfpNodeLayoutRelate entity = new WfpNodeLayoutRelate();
        entity.setNodeId(nodeId);
        entity.setTenantKey(user.getTenantKey());
        entity.setDeleteType(0);
        entity.setRelateFormId(relateFormId);
        entity.setLayoutId(layoutId);
        WfpNodeLayoutRelate oldEntity = wfpNodeLayoutRelateDao.queryNodeLayoutRelate(entity);
        if (oldEntity != null){
            return oldEntity;
        }
        // The id from the distributed generator, the creation time and the creator are assigned
        // only on the insert path.
        long id = IdGenerator.generate();
        entity.setId(id);
        entity.setCreateTime(DateTimeUtil.getCurrentDate());
        entity.setCreator(user.getUserId());
        entity.setWorkflowId(workflowId);
        entity.setLayoutType(layoutType);
        entity.setEnable(enable);
        int row = wfpNodeLayoutRelateDao.insert(entity);
        // The cache entry is cleared whether or not the insert affected any rows.
        nodeFormRelateCacheUtil.delCache(workflowId,nodeId);
        if(row>0){
            return entity;
        }
        return null;
    }

    @Override
    public Map<String, Object> getNodeLayoutListData(long workflowId, WeaUser user) {
        return commandExecutor.execute(new NodeLayoutListDataCmd(workflowId, user));
    }

    @Override
    public Map<String, Object> getAddNewLayoutForm(long workflowId, WeaUser currentUser) {
        return null;
    }

    @Override
    public Map<String, Object> getNodeLayoutSyncForm(long workflowId, WeaUser currentUser) {
        return commandExecutor.execute(new NodeLayoutSyncCmd(workflowId, user));
    }

    @Override
    public List<NodeLayoutEntity> searchNodeLayout(Long workflowId, Long nodeId, WeaUser user) {
        return commandExecutor.execute(new SearchNodeLayoutCmd(workflowId, nodeId, user));
    }

    /**
     * Every call throws UnsupportedOperationException, whatever the arguments.
     */
    @Deprecated
    @Override
    public boolean updateNodeLayoutEnable(long relateId, boolean enable, WeaUser user) {
        throw new UnsupportedOperationException("该方法已废弃");
    }


    @Override
    public Map<String, Object> addNodeLayout(NewNodeLayoutEntity newNodeLayout, WeaUser user) {
        return commandExecutor.execute(new AddNodeLayoutCmd(newNodeLayout, user));
    }

    /**
     * Every call throws UnsupportedOperationException, so no sync entity is ever saved through
     * this method.
     */
    @Deprecated
    @Override
    public Long saveAndSyncNodeLayout(NodeLayoutSyncEntity nodeLayoutSyncEntity, WeaUser user) {
        throw new UnsupportedOperationException("该方法已废弃");
    }

    @Override
    public NodeLayoutBrowserEntity getNodeEnableLayout(Long workflowId, Long nodeId, WeaUser user) {
        return commandExecutor.execute(new NodeLayoutEnableCmd(workflowId, nodeId, user));
    }

    @Override
    public Long getFormDetailLayoutId(Long workflowId, Long nodeId, WeaUser user) {
        return commandExecutor.execute(new GetFormDetailLayoutIdCmd(workflowId, nodeId, user));
    }

    /**
     * Unlike the other two deprecated methods, this one throws WeaException rather than
     * UnsupportedOperationException, which matters for callers that catch one type and not the
     * other.
     */
    @Deprecated
    @Override
    public Boolean deleteNodeLayout(Long nodeLayoutRelateId, Long layoutId, WeaUser user) {
        throw new WeaException("该方法已废弃");
    }

    /**
     * Both mode strings are passed to the command unparsed; this method does no validation of its
     * own.
     */
    @Override
    public Boolean updateNodeLayoutMode(Long workflowId, String updateMode, String nodeLayoutMode, WeaUser user) {
        return commandExecutor.execute(new UpdateNodeLayoutModeCmd(workflowId,updateMode,nodeLayoutMode,user));
    }

    /**
     * The workflow and node ids go to the command as given, with no null or range check here,
     * unlike addNodeLayoutRelate.
     */
    @Override
    public Map<String, Object> getDisplayLayoutForm(Long workflowId, Long nodeId, WeaUser user) {
        return commandExecutor.execute(new GetDisplayLayoutFormCmd(workflowId, nodeId, user));
    }

}
