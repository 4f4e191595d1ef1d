/*
 * Declares node layout handling for the current user: layout relation records, list and add forms,
 * sync forms, searches by node and layout type, and the enabled layout of a node. Writes cover
 * adding, deleting and changing the mode of a node's layouts. updateNodeLayoutEnable and
 * saveAndSyncNodeLayout are marked deprecated, so new callers should use the other add and update
 * methods.
 */
package com.zalmevel.workflow.pathdef.pathnode.services;

import com.zalmevel.workflow.common.entity.formdef.WfpNodeLayoutRelate;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.nodelayout.NodeLayoutBrowserEntity;
import com.zalmevel.workflow.pathdef.form.entity.NodeLayoutEntity;
import com.zalmevel.workflow.pathdef.pathnode.entity.NewNodeLayoutEntity;
import com.zalmevel.workflow.pathdef.pathnode.entity.NodeLayoutSyncEntity;

import java.util.List;
import java.util.Map;

public interface NodeLayoutService {


    /**
     * 获取节点布局关系数据
     *
     * @param wfpNodeLayoutRelate
     * @param currentUser
     * @return
     */
    List<WfpNodeLayoutRelate> getNodeLayoutRelateList(WfpNodeLayoutRelate wfpNodeLayoutRelate, WeaUser currentUser);

    /**
     * Takes every id and flag as a boxed type, so the parameter types allow null in any position;
     * the user is passed last.
     */
    WfpNodeLayoutRelate addNodeLayoutRelate(Long formLayoutId, Long layoutId, Long nodeId, Long workflowId, Integer layoutType, Integer def, WeaUser user);

    Map<String, Object> getNodeLayoutListData(long nodeId, WeaUser currentUser);

    Map<String, Object> getAddNewLayoutForm(long nodeId, WeaUser currentUser);

    Map<String, Object> getNodeLayoutSyncForm(long nodeId, WeaUser currentUser);

    List<NodeLayoutEntity> searchNodeLayout(Long nodeId, Long layoutType, WeaUser user);

    /**
     * Deprecated, so the compiler warns any caller that still uses it.
     */
    @Deprecated
    boolean updateNodeLayoutEnable(long layoutId, boolean isEnable, WeaUser currentUser);

    Map<String, Object> addNodeLayout(NewNodeLayoutEntity newNodeLayoutEntity, WeaUser currentUser);

    @Deprecated
    Long saveAndSyncNodeLayout(NodeLayoutSyncEntity nodeLayoutSyncEntity, WeaUser currentUser);

    /**
     * Looks up by node id and a Long type code and returns a browser entity rather than a layout
     * list.
     */
    NodeLayoutBrowserEntity getNodeEnableLayout(Long nodeId, Long type, WeaUser currentUser);

    Long getFormDetailLayoutId(Long workflowId, Long nodeId, WeaUser currentUser);

    Boolean deleteNodeLayout(Long setId, Long nodeId, WeaUser user);

    /**
     * The two string parameters idstr and idstr1 are positional, so swapping them compiles without
     * error.
     */
    Boolean updateNodeLayoutMode(Long nodeId, String idstr, String idstr1,WeaUser user);

    Map<String, Object> getDisplayLayoutForm(Long setId,Long layoutType, WeaUser user);
}
