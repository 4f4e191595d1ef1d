/*
 * Post-processes a page of node layout DTOs against a layout-to-node mapping whose values hold
 * "nodeIds" and "quoteNodeNames". First the default layout's own mapping entry is folded into the
 * shared -1 key. Next each item gets a last-edit time, a quote-node caption and its node ids.
 * Items are then filtered to one node when requested, and outside browser mode every item gets a
 * designer type. The list and the map passed in are both changed in place, and the same list
 * instance is returned.
 */
package com.zalmevel.workflow.pathdef.form.cmd.formlayout;

import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.workflow.common.entity.formdef.WfFormEntity;
import com.zalmevel.workflow.common.entity.formdef.WfpRelateFormEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.nodelayout.WfNodeLayoutDto;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.core.api.rest.form.WfcFormRest;
import com.zalmevel.workflow.engine.formdef.util.FormRelateUtil;
import com.zalmevel.workflow.pathdef.pathnode.dao.base.NodeBaseDao;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;

/**
 * 节点表单布局列表数据处理
 */
public class NodeLayoutDataProcessCmd extends AbstractCommonCommand<List<WfNodeLayoutDto>> {

    /**
     * Supplies workflowId, the browser flag, the current page and the optional nodeId filter.
     */
    private WfNodeLayoutDto params;
    private List<WfNodeLayoutDto> nodeLayoutDtoList;
    /**
     * Keyed by layout id or -1; processDefaultLayoutHasUsed rewrites it before any item is read.
     */
    private Map<Long, Map<String, Object>> nodeLayoutMapping;

    @Autowired
    private FormRelateUtil formRelateUtil;
    @RpcReference(group = "workflow_engine")
    private WfcFormRest wfcFormRest;
    @Autowired
    private NodeBaseDao nodeBaseDao;

    public NodeLayoutDataProcessCmd(WfNodeLayoutDto params, List<WfNodeLayoutDto> nodeLayoutDtoList, Map<Long, Map<String, Object>> nodeLayoutMapping, WeaUser user) {
        this.params = params;
        this.nodeLayoutDtoList = nodeLayoutDtoList;
        this.nodeLayoutMapping = nodeLayoutMapping;
        this.user = user;
    }

    public BizLogContext getLogContext() {
        return null;
    }

    @Override
    public List<WfNodeLayoutDto> execute(CommandContext commandContext) {
        Long workflowId = params.getWorkflowId();
        // A null browser flag counts as false, so designer type is then filled in.
        boolean isBrowser = params.getBrowser() != null && params.getBrowser();
        /**
         * 1、将引用的默认布局移动到默认布局中
         */
        processDefaultLayoutHasUsed();
        /**
         * 2、处理节点id和引用节点展示
         */
        List<Long> allNodeIds = nodeBaseDao.getNodeIdsByWorkflowId(workflowId, user.getTenantKey());
        // Runs after the default-layout merge, so the -1 entry already contains the default
        // layout's nodes; allNodeIds is fetched once and only its size is used.
        for (WfNodeLayoutDto item : nodeLayoutDtoList) {
            // Items never edited fall back to their creation time.
            if (item.getLastEditTime() == null) {
                item.setLastEditTime(item.getCreateTime());
            }
            // 引用的默认布局
            if (nodeLayoutMapping.containsKey(-1L) && params.getPage().getCurrent() == 1L && item.isDefault()) {
                // The -1 branch applies only to default items on page 1. If -1 is the only mapping
                // key, the caption reads all nodes; otherwise the joined names are used, e.g. keys
                // {-1, 5} give the -1 names.
                if (nodeLayoutMapping.size() == 1) {
                    item.setQuoteNodes(SystemEnv.getHtmlLabelName(56325L, "全部节点"));
                } else {
                    item.setQuoteNodes((String) nodeLayoutMapping.get(-1L).get("quoteNodeNames"));
                }
                item.setNodeIds((List<Long>) nodeLayoutMapping.get(-1L).get("nodeIds"));
            } else if (nodeLayoutMapping.containsKey(item.getLayoutId())) {
                List<Long> nodeIds = (List<Long>) nodeLayoutMapping.get(item.getLayoutId()).get("nodeIds");
                // Counts are compared, not members: if a layout maps 4 node ids and the workflow
                // has 4 nodes, the all-nodes caption is shown.
                if (nodeIds.size() == allNodeIds.size()) {
                    item.setQuoteNodes(SystemEnv.getHtmlLabelName(56325L, "全部节点"));
                } else {
                    item.setQuoteNodes((String) nodeLayoutMapping.get(item.getLayoutId()).get("quoteNodeNames"));
                }
                // Items with no mapping entry keep null nodeIds, which the node filter below
                // treats as not referenced.
                item.setNodeIds(nodeIds);
            }
        }
        /**
         * 3、过滤引用的节点
         */
        if (params.getNodeId() != null) {
            // Keeps only layouts whose nodeIds contain the node; for nodeId 12, an item with [10,
            // 12] stays and one with null nodeIds is dropped.
            Long nodeId = params.getNodeId();
            nodeLayoutDtoList.removeIf(item -> {
                if (item.getNodeIds() == null) {
                    return true;
                }
                return !item.getNodeIds().contains(nodeId);
            });
        }
        /**
         * 4、设置表单设计器类型，方便前端判断
         */
        if (!isBrowser) {
            // The designer type comes from the workflow's first related form and is the same for
            // every item; with no related form, designerType is left unset.
            WfpRelateFormEntity relateForm = formRelateUtil.getFirstRelateForm(workflowId, user);
            if (relateForm != null) {
                long formId = relateForm.getRelateKey();
                WfFormEntity formEntity = wfcFormRest.getFormByRelateKey(formId, user.getUserId());
                nodeLayoutDtoList.forEach(item -> {
                    // A null or false new flag on the form yields "old".
                    item.setDesignerType(formEntity.getNew() != null && formEntity.getNew() ? "new" : "old");
                });
            }
        }
        // The same list object passed in, possibly shortened by the node filter.
        return nodeLayoutDtoList;
    }

    /**
     * 默认布局被引用后，放到默认布局 -1上
     */
    private void processDefaultLayoutHasUsed() {
        // -1 serves both as "no default found" and as the shared mapping key; only the first
        // default item is used.
        long defaultLayoutId = -1;
        for (WfNodeLayoutDto wfNodeLayoutDto : nodeLayoutDtoList) {
            if (wfNodeLayoutDto.isDefault()) {
                defaultLayoutId = wfNodeLayoutDto.getId();
                break;
            }
        }
        // Example: default id 30, mapping {30: [1, 2] "A；B", -1: [3] "C"} becomes {-1: [3, 1, 2]
        // "C；A；B"} with key 30 removed.
        if (defaultLayoutId != -1 && nodeLayoutMapping.containsKey(defaultLayoutId)) {
            Map<String, Object> tempMapping = nodeLayoutMapping.get(defaultLayoutId);
            List<Long> tempNodeIds = (List<Long>) tempMapping.get("nodeIds");
            String tempQuoteNodeNames = (String) tempMapping.get("quoteNodeNames");
            if (nodeLayoutMapping.containsKey(-1L)){
                Map<String, Object> defaultLayoutMapping = nodeLayoutMapping.get(-1L);
                String quoteNodeNames = (String) defaultLayoutMapping.get("quoteNodeNames");
                ((List<Long>) (nodeLayoutMapping.get(-1L).get("nodeIds"))).addAll(tempNodeIds);
                nodeLayoutMapping.get(-1L).put("quoteNodeNames", quoteNodeNames += "；" + tempQuoteNodeNames);
            } else {
                // A copy, so the new -1 entry does not share its list with the entry about to be
                // removed.
                List<Long> defaultLayRelateNodeIds = new ArrayList<>(tempNodeIds);
                HashMap<String, Object> defaultInnerMap = new HashMap<>();
                defaultInnerMap.put("nodeIds", defaultLayRelateNodeIds);
                defaultInnerMap.put("quoteNodeNames", tempQuoteNodeNames);
                nodeLayoutMapping.put(-1L, defaultInnerMap);
            }
            // After removal, only the -1 key carries the default layout's nodes.
            nodeLayoutMapping.remove(defaultLayoutId);
        }
    }
}
