/*
 * Backs the workflow designer's screens for binding form layouts to workflow nodes. It lists a
 * form's layouts, binds and unbinds layouts on nodes, retires layouts that nothing else
 * references, and reports which nodes use a layout, sorted by workflow version. Listing runs
 * through getWfFormLayoutTable and getNodeLayoutData, which normalize the request and fetch one
 * page from the remote layout service. Outside browser mode they keep only default and node-linked
 * layouts, then enrich the records through commands. Writes go through nodeFormRelateDao or
 * through commands run by the inherited commandExecutor, and updateQuoteNode evicts the workflow's
 * node relation cache after its bulk update.
 */
package com.zalmevel.workflow.pathdef.form.service.impl;

import cn.hutool.core.convert.Convert;

import com.alibaba.fastjson.JSON;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.zalmevel.common.component.form.WeaForm;
import com.zalmevel.common.form.layout.FormLayoutMultiple;
import com.zalmevel.common.form.searchentity.FormLayoutMultipleSearchEntity;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.ebuilder.common.module.app.enums.TerminalType;
import com.zalmevel.ebuilder.common.module.page.enums.LayoutType;
import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.workflow.common.constant.pathdef.WfLogOperateType;
import com.zalmevel.workflow.common.constant.pathdef.WfpLogSmallType;
import com.zalmevel.workflow.common.entity.edittable.EditTableEntity;
import com.zalmevel.workflow.common.entity.formdef.WfFormLayoutEntity;
import com.zalmevel.workflow.common.entity.formdef.WfpRelateFormEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.path.base.WfpBaseInfoEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.base.WfpNodeBaseEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.nodeformrelate.NodeFormRelateCondition;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.nodeformrelate.WfpNodeFormRelateEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.nodelayout.WfNodeLayoutDto;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.nodelayout.WfpFormLayoutEntity;
import com.zalmevel.workflow.common.framework.impl.WeaService;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.DateTimeUtil;
import com.zalmevel.workflow.core.api.rest.form.WfcFormLayoutRest;
import com.zalmevel.workflow.engine.formdef.util.FormRelateUtil;
import com.zalmevel.workflow.engine.log.util.WfpLogCommonUtil;
import com.zalmevel.workflow.engine.signshow.cmd.DeleteLayoutSignShowCompCmd;
import com.zalmevel.workflow.pathdef.form.cmd.formlayout.CalculateLayoutRelateNodeCmd;
import com.zalmevel.workflow.pathdef.form.cmd.formlayout.CitationRelationshipsCmd;
import com.zalmevel.workflow.pathdef.form.cmd.formlayout.EmptyNodeLayoutCmd;
import com.zalmevel.workflow.pathdef.form.cmd.formlayout.GetRelationSearchConditionCmd;
import com.zalmevel.workflow.pathdef.form.cmd.formlayout.GetSaveAndSyncFormCmd;
import com.zalmevel.workflow.pathdef.form.cmd.formlayout.GetWfFormLayoutTableCmd;
import com.zalmevel.workflow.pathdef.form.cmd.formlayout.LayoutWorkflowMappingCmd;
import com.zalmevel.workflow.pathdef.form.cmd.formlayout.NodeLayoutAdvanceConditionFormCmd;
import com.zalmevel.workflow.pathdef.form.cmd.formlayout.NodeLayoutDataProcessCmd;
import com.zalmevel.workflow.pathdef.form.cmd.formlayout.NodeLayoutMappingCmd;
import com.zalmevel.workflow.pathdef.form.cmd.formlayout.QuoteNodeFormCmd;
import com.zalmevel.workflow.pathdef.form.cmd.nodeformrelate.AddAndUpdateNodeRelateCmd;
import com.zalmevel.workflow.pathdef.form.cmd.nodeformrelate.GetNodeFormRelateByCondition;
import com.zalmevel.workflow.pathdef.form.dao.NodeFormRelateDao;
import com.zalmevel.workflow.pathdef.form.entity.LayoutNodeCitationRelate;
import com.zalmevel.workflow.pathdef.form.entity.NodeLayoutEntity;
import com.zalmevel.workflow.pathdef.form.entity.WfpLayoutRelationSearchDto;
import com.zalmevel.workflow.pathdef.form.service.WfFormLayoutService;
import com.zalmevel.workflow.pathdef.form.util.NodeFormRelateCacheUtil;
import com.zalmevel.workflow.pathdef.global.entity.WfpLogEntity;
import com.zalmevel.workflow.pathdef.path.util.WfpComInfoUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import javax.annotation.Resource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * Stateless apart from its injected collaborators, so every method works only from its arguments
 * and the remote or database state it reads.
 */
public class WfFormLayoutServiceImpl extends WeaService implements WfFormLayoutService {
    private static Logger log = LoggerFactory.getLogger(WfFormLayoutServiceImpl.class);

    @Resource(name = "formRelateUtil")
    private FormRelateUtil formRelateUtil;

    @Autowired
    private NodeFormRelateDao nodeFormRelateDao;

    /**
     * Remote layout service in the workflow_engine RPC group. It serves layout paging, single
     * layout lookups, and the calls that change a layout's referencing workflow or delete flag.
     */
    @RpcReference(group = "workflow_engine")
    private WfcFormLayoutRest wfcFormLayoutRest;

    /**
     * Has the same type as wfpComInfoUtil below. This field serves updateQuoteNodeLog and
     * emptyNodeLayout, and the other serves getNodeLayoutRelationships.
     */
    @Autowired
    WfpComInfoUtil comInfoUtil;

    /**
     * Holds node-to-form relations per workflow. updateQuoteNode evicts a workflow's entry after
     * writing relation rows through the DAO, so later reads do not see the old bindings.
     */
    @Autowired
    private NodeFormRelateCacheUtil nodeFormRelateCacheUtil;

    @Autowired
    private WfpComInfoUtil wfpComInfoUtil;

    /**
     * Runs the data fetch before the table command because that fetch normalizes params in place
     * (browser flag, formId, page). The table command therefore sees the same request values. Only
     * the page's records are copied into the table, not its total or page numbers.
     */
    @Override
    public EditTableEntity<WfNodeLayoutDto> getWfFormLayoutTable(WfNodeLayoutDto params, WeaUser user) {
        Page<WfNodeLayoutDto> nodeLayoutDtoPage = this.getNodeLayoutData(params, user);
        EditTableEntity<WfNodeLayoutDto> editTable = commandExecutor.execute(new GetWfFormLayoutTableCmd(params, user));
        editTable.setData(nodeLayoutDtoPage.getRecords());
        return editTable;
    }

    /**
     * Fixed order: normalize params, fetch one page of layouts, filter it, then load the
     * per-layout node mapping and let the processing command enrich the same record list in place.
     * The returned page object is the one the filter may have narrowed.
     */
    @Override
    public Page<WfNodeLayoutDto> getNodeLayoutData(WfNodeLayoutDto params, WeaUser user) {
        // Must run first. getFormMultiLayoutDataList dereferences params.getPage(), and the filter
        // reads the browser flag this step forces to a non-null Boolean.
        layoutListParamProcess(params, user);
        Page<WfNodeLayoutDto> nodeLayoutDtoPage = getFormMultiLayoutDataList(params, user);
        // The return value is not needed, because the filter replaces records and total on the
        // same page object.
        filterWfLayoutDataList(nodeLayoutDtoPage, params, user);
        Map<Long, Map<String, Object>> nodeLayoutMapping = commandExecutor.execute(new NodeLayoutMappingCmd(params, user));
        List<WfNodeLayoutDto> nodeLayoutDtoList = nodeLayoutDtoPage.getRecords();
        // The command works on nodeLayoutDtoList, which is the page's own record list, so any
        // changes it makes appear in the returned page.
        commandExecutor.execute(new NodeLayoutDataProcessCmd(params, nodeLayoutDtoList, nodeLayoutMapping, user));
        return nodeLayoutDtoPage;
    }

    /**
     * Normalizes the request in place. A null browser flag becomes false. A missing formId is
     * taken from the workflow's first related form, and stays null if the workflow has none. A
     * missing page becomes page 1 of size 10.
     */
    private void layoutListParamProcess(WfNodeLayoutDto params, WeaUser user) {
        params.setBrowser(Convert.toBool(params.getBrowser(), false));
        if (params.getFormId() == null) {
            Long workflowId = params.getWorkflowId();
            WfpRelateFormEntity relateForm = formRelateUtil.getFirstRelateForm(workflowId, user);
            if (relateForm != null) {
                params.setFormId(relateForm.getRelateKey());
            }
        }
        if (params.getPage() == null) {
            params.setPage(new Page<>(1, 10));
        }
        // Outside browser mode the size is raised to 999999 so a single page holds effectively
        // every layout. filterWfLayoutDataList then narrows that full set, and a smaller page
        // could drop linked layouts before the filter sees them.
        if (!params.getBrowser()) {
            params.getPage().setSize(999999L);
        }
    }

    /**
     * 过滤节点已关联布局列表中的数据
     *
     * @param data
     */
    private Page<WfNodeLayoutDto> filterWfLayoutDataList(Page<WfNodeLayoutDto> data, WfNodeLayoutDto params, WeaUser user) {
        List<WfNodeLayoutDto> records = data.getRecords();
        // Browser mode returns the page exactly as fetched, with no node-link filtering.
        boolean isBrowser = Convert.toBool(params.getBrowser(), false);
        if (!isBrowser) {
            //节点已关联的布局数据
            NodeFormRelateCondition condition = new NodeFormRelateCondition();
            condition.setWorkflowId(params.getWorkflowId());
            // Only relation rows whose deleteType is 0 count as links here.
            // getFormMultiLayoutDataList reads relations through the DAO without this condition.
            condition.setDeleteType(0);
            List<WfpNodeFormRelateEntity> nodeFormRelateList = commandExecutor.execute(new GetNodeFormRelateByCondition(condition, user));
            String terminal = params.getTerminal();
            // The terminal test ignores case. Any value other than pc, including null, takes the
            // mobile branch and matches on mLayoutId instead of layoutId.
            if ("pc".equalsIgnoreCase(terminal)) {
                //只保留默认布局和节点已关联的布局
                List<Long> pcLayoutIds = nodeFormRelateList.stream().map(WfpNodeFormRelateEntity::getLayoutId).collect(Collectors.toSet())
                        .stream().filter(i -> i != null && i > 0).collect(Collectors.toList());
                // Example: relation layout ids 5, null, 0 and 5 collapse to {5}. Records 3
                // (default), 5 and 7 keep 3 and 5, and the total becomes 2. The total is reset to
                // the filtered size so it matches the list, not the server's count.
                List<WfNodeLayoutDto> pcLayoutList = records.stream().filter(item -> item.isDefault() || pcLayoutIds.contains(item.getLayoutId())).collect(Collectors.toList());
                data.setRecords(pcLayoutList);
                data.setTotal(pcLayoutList.size());
            } else {
                //只保留默认布局和节点已关联的布局
                List<Long> mlayoutIds = nodeFormRelateList.stream().map(WfpNodeFormRelateEntity::getmLayoutId)
                        .filter(i -> i != null && i > 0).collect(Collectors.toList());
                // Same rule as the pc branch but without de-duplicating ids, which only affects
                // the contains checks, not the result.
                List<WfNodeLayoutDto> mlayoutList = records.stream().filter(item -> item.isDefault() || mlayoutIds.contains(item.getLayoutId())).collect(Collectors.toList());
                data.setRecords(mlayoutList);
                data.setTotal(mlayoutList.size());
            }
        }
        return data;
    }


    private Page<WfNodeLayoutDto> getFormMultiLayoutDataList(WfNodeLayoutDto params, WeaUser user) {
        // Converts the long page values to int for the remote paging type, which takes int page
        // number and size.
        int current = Convert.toInt(params.getPage().getCurrent());
        int pageSize = Convert.toInt(params.getPage().getSize());
        com.zalmevel.teams.core.orm.mybatis.Page<FormLayoutMultiple> searchPage = new com.zalmevel.teams.core.orm.mybatis.Page<>(current, pageSize);
        FormLayoutMultipleSearchEntity layoutMultipleSearchEntity = new FormLayoutMultipleSearchEntity();
        layoutMultipleSearchEntity.setFormId(params.getFormId());
        layoutMultipleSearchEntity.setName(params.getLayoutName());
        Long editorId = params.getEditorId();
        if (editorId != null) {
            layoutMultipleSearchEntity.setOperators(Collections.singletonList(editorId));
        }
        // valueOf needs the terminal to match a TerminalType constant name exactly. A null
        // terminal throws NullPointerException and an unknown name throws
        // IllegalArgumentException.
        layoutMultipleSearchEntity.setTerminalType(TerminalType.valueOf(params.getTerminal()));
        layoutMultipleSearchEntity.setBeginTime(params.getStartTime());
        layoutMultipleSearchEntity.setEndTime(params.getEndTime());
        // A null or empty layout type leaves the type filter off. A non-empty one must match a
        // LayoutType constant name exactly.
        String layoutType = Convert.toStr(params.getLayoutType(), "");
        if (!"".equals(layoutType)) {
            layoutMultipleSearchEntity.setLayoutType(LayoutType.valueOf(layoutType));
        }
        //默认布局在前，其余按更新时间倒序
        layoutMultipleSearchEntity.setCustomOrder("FLM.IS_DEFAULT DESC, FLM.UPDATE_TIME DESC");
        layoutMultipleSearchEntity.setNeedI18N(true);
        Map<String, Object> customParam = new HashMap<>();
        Long workflowId = params.getWorkflowId();
        // Workflow-specific parameters are sent only for a positive workflow id. The linked layout
        // ids go as strings, taken from layoutId for pc and mLayoutId otherwise, with null and
        // non-positive ids dropped. The key is left out entirely when the workflow has no relation
        // rows.
        if (workflowId != null && workflowId > 0) {
            //流程id
            customParam.put("workflowId", DataTransUtil.null2String(workflowId));
            //节点已关联的布局id
            List<WfpNodeFormRelateEntity> nodeFormRelateByWfId = nodeFormRelateDao.selectNodeFormRelateByWfId(workflowId, user.getTenantKey());
            if (nodeFormRelateByWfId != null && nodeFormRelateByWfId.size() > 0) {
                if ("pc".equalsIgnoreCase(params.getTerminal())) {
                    customParam.put("layoutIds", nodeFormRelateByWfId.stream().map(WfpNodeFormRelateEntity::getLayoutId).filter(layoutId -> layoutId != null && layoutId > 0).map(DataTransUtil::null2String).collect(Collectors.toList()));
                } else {
                    customParam.put("layoutIds", nodeFormRelateByWfId.stream().map(WfpNodeFormRelateEntity::getmLayoutId).filter(layoutId -> layoutId != null && layoutId > 0).map(DataTransUtil::null2String).collect(Collectors.toList()));
                }
            }
        }
        layoutMultipleSearchEntity.setCustomParam(customParam);

        // The remote call applies the search entity and paging for the current user, and its page
        // is converted into the designer's DTO shape.
        com.zalmevel.teams.core.orm.mybatis.Page<FormLayoutMultiple> multiplePage = wfcFormLayoutRest.getFormLayoutMultiplePageByEntity(layoutMultipleSearchEntity, searchPage, user.getUserId());
        return convertToWfNodeLayoutDto(multiplePage);
    }

    /**
     * Copies total, page number and size unchanged, then maps each layout. id and layoutId both
     * receive the layout id, and name and layoutName both receive its name, so callers may read
     * either.
     */
    private Page<WfNodeLayoutDto> convertToWfNodeLayoutDto(com.zalmevel.teams.core.orm.mybatis.Page<FormLayoutMultiple> layoutMultiplePage) {
        Page<WfNodeLayoutDto> res = new Page<>();
        res.setTotal(layoutMultiplePage.getTotalCount());
        res.setCurrent(layoutMultiplePage.getPageNo());
        res.setSize(layoutMultiplePage.getPageSize());
        ArrayList<WfNodeLayoutDto> nodeLayoutDtos = new ArrayList<>();
        res.setRecords(nodeLayoutDtos);
        for (FormLayoutMultiple formLayoutMultiple : layoutMultiplePage.getResult()) {
            WfNodeLayoutDto nodeLayoutDto = new WfNodeLayoutDto();
            nodeLayoutDto.setLayoutId(formLayoutMultiple.getId());
            nodeLayoutDto.setId(formLayoutMultiple.getId());
            nodeLayoutDto.setName(formLayoutMultiple.getName());
            nodeLayoutDto.setLayoutName(formLayoutMultiple.getName());
            nodeLayoutDto.setDescribe(formLayoutMultiple.getDescribe());
            nodeLayoutDto.setLayoutTypeKey(formLayoutMultiple.getLayoutType() != null ? formLayoutMultiple.getLayoutType().name() : null);
            // Any layout type whose name is not FLOW gets the first label. FLOW or a null type
            // gets the second.
            if (formLayoutMultiple.getLayoutType() != null && !"FLOW".equalsIgnoreCase(formLayoutMultiple.getLayoutType().name())) {
                nodeLayoutDto.setLayoutType(SystemEnv.getHtmlLabelName(268439L, "表格式布局"));
            } else {
                nodeLayoutDto.setLayoutType(SystemEnv.getHtmlLabelName(268253L, "流式布局"));
            }
            nodeLayoutDto.setTerminal(formLayoutMultiple.getTerminalType().name());
            nodeLayoutDto.setDefault(formLayoutMultiple.isDefault());
            // A layout without an operator makes these calls throw. The error is logged and the
            // editor fields stay unset, so one such layout does not stop the conversion.
            try {
                nodeLayoutDto.setEditorId(formLayoutMultiple.getOperator().getId());
                nodeLayoutDto.setEditor(formLayoutMultiple.getOperator().getName());
            } catch (Exception e) {
                log.error("convertToWfNodeLayoutDto==layout has no operator error", e);
            }
            // Unlike the operator, the form is read without a guard, so every layout is expected
            // to carry one.
            nodeLayoutDto.setFormId(formLayoutMultiple.getForm().getId());
            buildUpateTime(formLayoutMultiple, nodeLayoutDto);
            nodeLayoutDtos.add(nodeLayoutDto);
        }

        return res;

    }

    /**
     * Fills lastEditTime from the update time, falls back to the create time, and uses an empty
     * string when both are null. The pattern gives 24-hour date and time to the second.
     * SimpleDateFormat is not thread-safe, which is why a fresh one is built on each call.
     */
    public void buildUpateTime(FormLayoutMultiple formLayoutMultiple, WfNodeLayoutDto nodeLayoutDto) {
        SimpleDateFormat dataFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String updateTime;
        try {
            if (formLayoutMultiple.getUpdateTime() == null) {
                if (formLayoutMultiple.getCreateTime() == null) {
                    nodeLayoutDto.setLastEditTime("");
                } else {
                    updateTime = dataFormat.format(formLayoutMultiple.getCreateTime());
                    nodeLayoutDto.setLastEditTime(updateTime);
                }
            } else {
                updateTime = dataFormat.format(formLayoutMultiple.getUpdateTime());
                nodeLayoutDto.setLastEditTime(updateTime);
            }
        } catch (Exception e) {
            nodeLayoutDto.setLastEditTime("");
            log.error("buildUpateTime error formLayoutMultiple:{}", JSON.toJSONString(formLayoutMultiple));
        }

    }

    /**
     * Delegates building of the node layout advanced-search form to its command.
     */
    @Override
    public WeaForm getNodeLayoutAdvanceConditionForm(Long workflowId, WeaUser user) {
        return commandExecutor.execute(new NodeLayoutAdvanceConditionFormCmd(workflowId, user));
    }

    /**
     * Delegates building of the form that picks nodes for a layout to its command.
     */
    @Override
    public WeaForm getQuoteNodeForm(WfNodeLayoutDto wfNodeLayoutDto, WeaUser user) {
        return commandExecutor.execute(new QuoteNodeFormCmd(wfNodeLayoutDto, user));
    }

    /**
     * Rebinds the layout to exactly the nodes in nodeIds for one terminal. Nodes that already have
     * relation rows are updated in bulk, nodes without rows get new rows, and nodes in
     * sourceNodeIds but no longer selected are unbound. It returns false on missing layoutId,
     * workflowId or terminal, otherwise the bulk update's outcome (true if no bulk update ran).
     */
    @Override
    public Boolean updateQuoteNode(WfNodeLayoutDto wfNodeLayoutDto, WeaUser user) {
        boolean res = true;
        // Null lists become empty lists. A non-null nodeIds is the caller's own list, and the
        // removeIf below edits it in place.
        List<Long> nodeIds = wfNodeLayoutDto.getNodeIds() == null ? new ArrayList<>() : wfNodeLayoutDto.getNodeIds();
        Long layoutId = wfNodeLayoutDto.getLayoutId();
        Long workflowId = wfNodeLayoutDto.getWorkflowId();
        List<Long> sourceNodeIds = wfNodeLayoutDto.getSourceNodeIds() == null ? new ArrayList<>() : wfNodeLayoutDto.getSourceNodeIds();
        String terminal = wfNodeLayoutDto.getTerminal();
        log.info("updateQuoteNode params: nodeIds:" + nodeIds + ",layoutId:" + layoutId + ",workflowId:" + workflowId + ",terminal:" + terminal);
        if (layoutId == null || workflowId == null || terminal == null || terminal.equals("")) {
            return false;
        }
        // Collects every node whose binding must be cleared for this terminal. The clearing runs
        // after adds and updates.
        List<Long> emptyNodeIds = new ArrayList<>();
        // 批量新增并覆盖
        if (nodeIds.size() > 0) {
            if (sourceNodeIds != null && sourceNodeIds.size() > 0) {
                //处理改成置空的节点布局
                //原来关联但本次没有关联到的节点
                for (Long sourceNodeId : sourceNodeIds) {
                    // Example: source nodes 1, 2 and 3 with new nodes 2 and 4 give 1 and 3 to
                    // unbind.
                    if (!nodeIds.contains(sourceNodeId)) {
                        emptyNodeIds.add(sourceNodeId);
                    }
                }
            }
            //以最新的为准，查nodeForm中已关联的布局节点，如果有需要修改的，改掉
            List<WfpNodeFormRelateEntity> nodeLayoutRelates = nodeFormRelateDao.getHasLayoutNodes(wfNodeLayoutDto, user.getTenantKey());
            List<Long> nodeIdList = nodeLayoutRelates.stream().map(WfpNodeFormRelateEntity::getNodeId).collect(Collectors.toList());
            // The bulk update receives the whole selection, not just the nodes found here. Mobile
            // also resets mLayoutMode to 0, and pc passes null for it. res is true when at least
            // one row changed.
            if (nodeIdList.size() > 0) {
                WfNodeLayoutDto updateEntity = new WfNodeLayoutDto();
                updateEntity.setWorkflowId(workflowId);
                updateEntity.setNodeIds(nodeIds);
                updateEntity.setTerminal(terminal);
                updateEntity.setmLayoutMode("mobile".equalsIgnoreCase(terminal) ? 0 : null);
                updateEntity.setLayoutId(layoutId);
                res = nodeFormRelateDao.updateNodeLayoutRelate(updateEntity, user.getTenantKey(), DateTimeUtil.getCurrentDate()) > 0;
                // Evicts after the DAO write, so later reads rebuild from the updated rows.
                nodeFormRelateCacheUtil.delCache(workflowId);
                // Logs with the full selection and the pre-update relations, which still hold the
                // old layout ids for comparison.
                updateQuoteNodeLog(nodeIds, layoutId, nodeLayoutRelates, wfNodeLayoutDto, terminal, user);
            }
            //处理新增的节点布局
            nodeIds.removeIf(nodeIdList::contains);
            if (nodeIds.size() > 0) {
                // New rows need the workflow's first related form. The code expects one to exist,
                // since a null result would throw when its id is read.
                WfpRelateFormEntity relateForm = formRelateUtil.getFirstRelateForm(workflowId, user);
                long relateFormId = relateForm.getId();
                for (Long nodeId : nodeIds) {
                    WfpNodeFormRelateEntity addEntity = new WfpNodeFormRelateEntity();
                    addEntity.setWorkflowId(workflowId);
                    // Mobile bindings go in mLayoutId and pc bindings in layoutId. This matches
                    // the column the list filter reads for each terminal.
                    if ("mobile".equalsIgnoreCase(terminal)) {
                        addEntity.setmLayoutId(layoutId);
                    } else {
                        addEntity.setLayoutId(layoutId);
                    }
                    addEntity.setNodeId(nodeId);
                    addEntity.setRelateFormId(relateFormId);
                    addEntity.setEnableNodePermission(1);
                    commandExecutor.execute(new AddAndUpdateNodeRelateCmd(addEntity, user));
                }
            }
        } else if (sourceNodeIds == null || sourceNodeIds.size() <= 0) {
            return true;
        } else {
            // Empty selection with previous nodes unbinds all of them.
            emptyNodeIds.addAll(sourceNodeIds);
        }
        //将原来已关联，本次不处理的条目取消关联
        for (Long emptyNodeId : emptyNodeIds) {
            WfNodeLayoutDto emptyEntity = new WfNodeLayoutDto();
            emptyEntity.setNodeId(emptyNodeId);
            emptyEntity.setWorkflowId(workflowId);
            emptyEntity.setLayoutId(layoutId);
            emptyEntity.setTerminal(terminal);
            commandExecutor.execute(new EmptyNodeLayoutCmd(emptyEntity, user));
        }

        Map<String, Object> otherParams = wfNodeLayoutDto.getOtherParams();
        // The flag must be stored as a Boolean, because the cast throws for other types. When it
        // is true, the remote service records this workflow as the layout's referencing workflow.
        if (otherParams != null && otherParams.containsKey("isUpdateRefId") && (boolean) otherParams.get("isUpdateRefId")) {
            wfcFormLayoutRest.updateLayoutRefId(layoutId, workflowId, user);
        }
        return res;
    }

    /**
     * Writes one display-layout log entry per node whose old layout for the terminal differs from
     * the new one. Nodes with no earlier relation row have a null old id and are always logged.
     */
    private void updateQuoteNodeLog(List<Long> nodeIds, Long layoutId, List<WfpNodeFormRelateEntity> oldValues, WfNodeLayoutDto wfNodeLayoutDto, String terminal, WeaUser user) {
        try {
            List<Object> ids = new ArrayList<>(nodeIds);
            List<WfpNodeBaseEntity> nodeBaseEntities = comInfoUtil.getWfpNodeBaseComInfoList(ids, user);
            // Maps node id to its old layout id for the terminal (mobile or PC); a missing old
            // layout id maps to null. Any error is caught below and logged, so the update still
            // stands without log entries.
            Map<Long, Long> relateMapping = new HashMap<>();
            for (WfpNodeFormRelateEntity relate : oldValues) {
                relateMapping.put(relate.getNodeId(), "mobile".equalsIgnoreCase(terminal) ? relate.getmLayoutId() : relate.getLayoutId());
            }
            String layoutName = "";
            // The layout name is looked up once for all entries. It stays empty when the remote
            // lookup returns null.
            WfFormLayoutEntity formLayoutInfo = wfcFormLayoutRest.getFormLayoutInfoById(layoutId, user.getUserId());
            if (formLayoutInfo != null) {
                layoutName = formLayoutInfo.getLayoutName();
            }
            for (WfpNodeBaseEntity nodeBaseEntity : nodeBaseEntities) {
                long nodeId = nodeBaseEntity.getId();
                Long oldLayoutId = relateMapping.get(nodeId);
                // equals on the new id handles a null old id. Such nodes count as changed and are
                // logged.
                if (layoutId.equals(oldLayoutId)) {
                    continue;
                }
                WfpLogEntity logEntity = new WfpLogEntity();
                logEntity.setSmallType(WfpLogSmallType.DISPLAY_LAYOUT_SET);
                logEntity.setTargetId(nodeBaseEntity.getId() + "");
                logEntity.setTargetName(nodeBaseEntity.getNodeName());
                logEntity.setOperateType(WfLogOperateType.UPDATE);
                WfpNodeFormRelateEntity old = new WfpNodeFormRelateEntity();
                // The old-values entity carries only blank log names for the terminal's fields. A
                // terminal that is neither mobile nor pc leaves both entities without names.
                if ("mobile".equalsIgnoreCase(terminal)) {
                    old.setmLayoutIdLogName("");
                    old.setmLayoutModeLogName("");
                } else if ("pc".equalsIgnoreCase(terminal)) {
                    old.setLayoutIdLogName("");
                }
                logEntity.setOldValues(old);
                WfpNodeFormRelateEntity newEntity = new WfpNodeFormRelateEntity();
                if ("mobile".equalsIgnoreCase(terminal)) {
                    newEntity.setmLayoutIdLogName(layoutName);
                    // Mobile entries also record the fixed label for the layout mode, alongside
                    // the layout name.
                    newEntity.setmLayoutModeLogName(SystemEnv.getHtmlLabelName(143503L, "独立布局"));
                } else if ("pc".equalsIgnoreCase(terminal)) {
                    newEntity.setLayoutIdLogName(layoutName);
                }
                logEntity.setNewValues(newEntity);
                if (wfNodeLayoutDto != null) {
                    Map<String, Object> otherParams = wfNodeLayoutDto.getOtherParams();
                    if (otherParams != null) {
                        // The client IP is read from the otherParams key id and must be a String,
                        // or the cast throws into the catch below.
                        logEntity.setClientIp((String) otherParams.get("id"));
                    }
                }
                WfpLogCommonUtil.writeLog(logEntity, user);
            }
        } catch (Exception e) {
            log.error("jdoe updateQuoteNodeLog err", e);
        }
    }

    /**
     * Before unbinding, decides the layout's fate from LayoutWorkflowMappingCmd. If no other live
     * workflow still uses the layout, it is marked deleted and its signature show components are
     * removed. Otherwise its reference moves to a remaining workflow. Any exception returns false
     * and skips the unbind. Otherwise the result is the unbind command's.
     */
    @Override
    public Boolean emptyNodeLayout(WfNodeLayoutDto wfNodeLayoutDto, WeaUser user) {
        Long layoutId = wfNodeLayoutDto.getLayoutId();
        if (layoutId == null) {
            return false;
        }
        try {
            List<Long> layoutIds = new ArrayList<>();
            layoutIds.add(layoutId);
            Map<Long, Set<Long>> layoutWorkflowMap = commandExecutor.execute(new LayoutWorkflowMappingCmd(layoutIds, user));
            // 若该布局已被使用
            if (layoutWorkflowMap.containsKey(layoutId)) {
                Set<Long> workflowIds = layoutWorkflowMap.get(layoutId);
                List<WfpBaseInfoEntity> wfpBaseComInfoList = comInfoUtil.getWfpBaseComInfoList(new ArrayList<>(workflowIds));
                // Keeps workflows whose deleteType is 0 or 1 and drops duplicates.
                List<Long> effectWfpBaseIds = wfpBaseComInfoList.stream()
                        .filter(wfpBaseInfo -> wfpBaseInfo.getDeleteType() == 0 || wfpBaseInfo.getDeleteType() == 1)
                        .map(WfpBaseInfoEntity::getId)
                        .distinct().collect(Collectors.toList());
                // 该布局是否有其他有效的引用，若没有则删除，若有则更新引用流程id
                effectWfpBaseIds.removeIf(workflowId -> workflowId.equals(wfNodeLayoutDto.getWorkflowId()) || DataTransUtil.getLongValue(workflowId) <= 0);
                if (effectWfpBaseIds.size() == 0) {
                    wfcFormLayoutRest.updateNodeLayoutDelete(wfNodeLayoutDto.getWorkflowId(), layoutId, 1, user);
                    commandExecutor.execute(new DeleteLayoutSignShowCompCmd(layoutId, null, user));
                } else {
                    wfcFormLayoutRest.updateRefIdById(layoutId, effectWfpBaseIds.get(0), user);
                }
            }
            //空的，直接删除
            else if (layoutWorkflowMap.isEmpty()) {
                wfcFormLayoutRest.updateNodeLayoutDelete(wfNodeLayoutDto.getWorkflowId(), layoutId, 1, user);
                commandExecutor.execute(new DeleteLayoutSignShowCompCmd(layoutId,
                        null,
                        user));
            }
        } catch (Exception e) {
            log.error("Exception:", e);
            return false;
        }
        return commandExecutor.execute(new EmptyNodeLayoutCmd(wfNodeLayoutDto, user));
    }

    /**
     * Returns null for a null layout. Size defaults to 10 and current to 1, and the page is built
     * as page number first, then size.
     */
    @Override
    public Page<LayoutNodeCitationRelate> getCitationRelationships(Long layoutId, Integer size, Integer current, WeaUser user) {
        if (layoutId == null) {
            return null;
        }
        size = size == null ? 10 : size;
        current = current == null ? 1 : current;
        Page<LayoutNodeCitationRelate> page = new Page<>(current, size);
        return commandExecutor.execute(new CitationRelationshipsCmd(layoutId, page, user));
    }

    /**
     * Builds one row per node that uses the layout, labelled with its workflow's name, active or
     * history label and version. Rows whose workflow has no base info are skipped. The rows are
     * then ordered by sortResult.
     */
    @Override
    public List<WfpFormLayoutEntity> getNodeLayoutRelationships(WfpLayoutRelationSearchDto layoutRelationSearchDto, WeaUser user) {
        List<WfpFormLayoutEntity> result = new ArrayList<>();
        List<NodeLayoutEntity> searchRelationRes = commandExecutor.execute(new CalculateLayoutRelateNodeCmd(layoutRelationSearchDto, user));
        //获取关联的流程id，名称等信息
        List<Object> hasRelateWfIds = searchRelationRes.stream().map(relate -> relate.getWorkflowId()).distinct().collect(Collectors.toList());
        List<WfpBaseInfoEntity> wfpBaseComInfoList = wfpComInfoUtil.getWfpBaseComInfoList(hasRelateWfIds, user);
        // toMap throws IllegalStateException if the base info list has two entries with the same
        // id.
        Map<Long, WfpBaseInfoEntity> wfpBaseMap = wfpBaseComInfoList.stream().collect(Collectors.toMap(WfpBaseInfoEntity::getId, baseInfo -> baseInfo));
        for (NodeLayoutEntity nodeLayoutEntity : searchRelationRes) {
            //获取流程信息
            long workflowId = nodeLayoutEntity.getWorkflowId();
            WfpBaseInfoEntity wfpBaseInfoEntity = wfpBaseMap.get(workflowId);
            if (wfpBaseInfoEntity == null) {
                continue;
            }
            int versionId = wfpBaseInfoEntity.getVersionId();
            // A workflow counts as the active version when its id equals its activeWfId. The
            // description then reads name, then the active or history label, then V and the
            // version number, inside the corner brackets.
            boolean isActive = wfpBaseInfoEntity.getId() == wfpBaseInfoEntity.getActiveWfId();
            String workflowName = wfpBaseInfoEntity.getWorkflowName();
            String workflowDesc = workflowName + "【" + (isActive ? SystemEnv.getHtmlLabelName(102075L, "活动版本") : SystemEnv.getHtmlLabelName(56120L, "历史版本"))
                    + "V" + versionId + "】";
            //封装响应体
            WfpFormLayoutEntity wfpFormLayoutEntity = new WfpFormLayoutEntity();
            wfpFormLayoutEntity.setNodeId(nodeLayoutEntity.getNodeId());
            wfpFormLayoutEntity.setNodeName(nodeLayoutEntity.getNodeName());
            wfpFormLayoutEntity.setWorkflowId(workflowId);
            wfpFormLayoutEntity.setWorkflowDesc(workflowDesc);
            result.add(wfpFormLayoutEntity);
        }
        WfpBaseInfoEntity currentWorkflow = wfpBaseMap.get(layoutRelationSearchDto.getCurrentWorkflowId());
        // -1 marks a current workflow not among the related workflows. sortResult then returns the
        // rows unsorted.
        long currentVersionId = currentWorkflow != null ? currentWorkflow.getFixedVersionId() : -1;
        //对于结果进行排序
        return sortResult(result, wfpBaseComInfoList, layoutRelationSearchDto.getCurrentWorkflowId(), currentVersionId);
    }

    /**
     * Orders rows in three buckets: the current workflow first, then other workflows with the same
     * fixedVersionId, then the rest. The last two are sorted by workflow id, and the sort is
     * stable, so node order within a workflow is kept. Example: current 20 (version 7) with rows
     * for 20, 31 (7), 15 (3) and 22 (7) gives 20, 22, 31, 15.
     */
    private List<WfpFormLayoutEntity> sortResult(List<WfpFormLayoutEntity> result, List<WfpBaseInfoEntity> wfpBaseInfoEntityList,
                                                 long currentWorkflowId, long currentVersionId) {
        Map<Long, List<WfpBaseInfoEntity>> wfpBaseComInfoGroup = wfpBaseInfoEntityList.stream().collect(Collectors.groupingBy(WfpBaseInfoEntity::getFixedVersionId));
        // Without a known current version no grouping applies, so the original order is returned.
        if (currentVersionId == -1) {
            return result;
        }
        List<WfpBaseInfoEntity> sameVersionWfList = wfpBaseComInfoGroup.get(currentVersionId);
        List<Long> sameVersionWfIds;
        if (sameVersionWfList != null) {
            sameVersionWfIds = sameVersionWfList.stream().map(WfpBaseInfoEntity::getId).collect(Collectors.toList());
        } else {
            // No workflow shares the version, so the middle bucket is empty and every non-current
            // row goes to the bottom.
            sameVersionWfIds = new ArrayList<>();
        }
        //目标流程置顶，id不同但versionId相同的靠中间，其他的靠下
        //top
        List<WfpFormLayoutEntity> topList = result.stream().filter(entity -> entity.getWorkflowId() == currentWorkflowId).collect(Collectors.toList());
        //middle
        List<WfpFormLayoutEntity> middleList = result.stream().filter(entity -> (entity.getWorkflowId() != currentWorkflowId && sameVersionWfIds.contains(entity.getWorkflowId())))
                .sorted(Comparator.comparingLong(WfpFormLayoutEntity::getWorkflowId))
                .collect(Collectors.toList());
        //other
        List<WfpFormLayoutEntity> underList = result.stream().filter(entity -> (entity.getWorkflowId() != currentWorkflowId && !sameVersionWfIds.contains(entity.getWorkflowId())))
                .sorted(Comparator.comparingLong(WfpFormLayoutEntity::getWorkflowId))
                .collect(Collectors.toList());
        List<WfpFormLayoutEntity> sortedResult = new ArrayList<>();
        sortedResult.addAll(topList);
        sortedResult.addAll(middleList);
        sortedResult.addAll(underList);
        return sortedResult;
    }

    /**
     * Delegates building of the relation search form for the given form and workflow to its
     * command.
     */
    @Override
    public WeaForm getRelationSearchCondition(long formId, long workflowId, WeaUser user) {
        return commandExecutor.execute(new GetRelationSearchConditionCmd(formId, workflowId, user));
    }

    /**
     * Delegates building of the save-and-sync form for a workflow node to its command.
     */
    @Override
    public WeaForm getSaveAndSyncForm(Long workflowId, Long nodeId, WeaUser user) {
        return commandExecutor.execute(new GetSaveAndSyncFormCmd(workflowId, nodeId, user));
    }

    /**
     * Exposes the layout-to-workflow mapping that emptyNodeLayout uses to decide whether a layout
     * is still referenced.
     */
    @Override
    public Map<Long, Set<Long>> getLayoutWorkflowMapping(List<Long> ids, WeaUser user) {
        return commandExecutor.execute(new LayoutWorkflowMappingCmd(ids, user));
    }

}
