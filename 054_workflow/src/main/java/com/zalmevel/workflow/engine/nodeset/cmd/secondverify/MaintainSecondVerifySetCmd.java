/*
 * Applies one second-verification settings payload to many workflow nodes at once, inserting a
 * settings row for nodes that have none and updating the rows of nodes that do. The constructor
 * captures the nodes, the settings entity, three flags and the user. execute first reduces each
 * multi-select verifier list to a single id, then builds one column map for inserts and one for
 * updates. It then splits the nodes by whether a row already exists, evicting each node's cache
 * entry along the way. Finally it writes both groups in pages and returns the row counts with a
 * status flag.
 */
package com.zalmevel.workflow.engine.nodeset.cmd.secondverify;

import com.zalmevel.common.cache.base.BaseCache;
import com.zalmevel.common.distribution.genid.IdGenerator;
import com.zalmevel.workflow.common.constant.cache.WfpModuleCacheKey;
import com.zalmevel.workflow.common.dto.pathdef.maintain.WfpMaintainNodeDataDTO;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.secondverify.WfpNodeSecondVerifySetEntity;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.DateTimeUtil;
import com.zalmevel.workflow.common.util.page.WorkflowPageUtil;
import com.zalmevel.workflow.engine.nodeset.dao.secondverify.NodeSecondVerifyDao;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;

/**
 * 批量维护二次校验设置命令
 */
public class MaintainSecondVerifySetCmd extends AbstractCommonCommand<Map<String, Object>> {

    private List<WfpMaintainNodeDataDTO> nodeList;//需维护的流程节点数据
    private WfpNodeSecondVerifySetEntity wfpNodeSecondVerifySetEntity;//二次校验设置数据
    private boolean isChangeViewSet;//是否变更查看设置(true时取wfpNodeSecondVerifySetEntity中查看设置的数据)
    private boolean isChangeHandleSet;//是否变更操作设置(true时取wfpNodeSecondVerifySetEntity中操作设置的数据)
    private boolean isChangeDataProtectSet;//是否变更数据保护设置(true时取wfpNodeSecondVerifySetEntity中数据保护设置的数据)

    /**
     * Used for the per-node primary-key lookup and for both batch writes in execute.
     */
    @Autowired
    NodeSecondVerifyDao nodeSecondVerifyDao;
    /**
     * Used only to evict the cached second-verification setting of every node that execute
     * touches.
     */
    @Autowired
    BaseCache baseCache;

    /**
     * Only stores the references; nodeList and the entity must be non-null by the time execute
     * runs, because both are dereferenced without checks.
     */
    public MaintainSecondVerifySetCmd(List<WfpMaintainNodeDataDTO> nodeList,
                                      WfpNodeSecondVerifySetEntity wfpNodeSecondVerifySetEntity, boolean isChangeViewSet, boolean isChangeHandleSet, boolean isChangeDataProtectSet, WeaUser user) {
        this.nodeList = nodeList;
        this.wfpNodeSecondVerifySetEntity = wfpNodeSecondVerifySetEntity;
        this.isChangeViewSet = isChangeViewSet;
        this.isChangeHandleSet = isChangeHandleSet;
        this.isChangeDataProtectSet = isChangeDataProtectSet;
        this.user = user;
    }


    /**
     * Supplies no business-log context for this command.
     */
    public BizLogContext getLogContext() {
        return null;
    }

    @Override
    public Map<String, Object> execute(CommandContext commandContext) {
        //初始化数据Map
        LinkedHashMap<String, Object> addData = new LinkedHashMap<>();//新增节点二次校验设置数据
        // Holds only the groups whose flag is set, so existing rows keep their stored values for
        // unchanged groups; addData, by contrast, always gets all eight settings columns.
        LinkedHashMap<String, Object> updateData = new LinkedHashMap<>();//更新节点二次校验设置数据

        //将多选浏览按钮中选中的id放入执行人、核查人中
        handlerSetData(wfpNodeSecondVerifySetEntity);

        // For example, with only isChangeViewSet true, updateData holds the three view columns
        // while addData holds those three plus defaults for the other five.
        if (this.isChangeViewSet) {//变更查看设置时
            addData.put("enable_view_auth", wfpNodeSecondVerifySetEntity.getEnableViewAuth());
            addData.put("enable_double_auth", wfpNodeSecondVerifySetEntity.getEnableDoubleAuth());
            addData.put("auth_verifier", wfpNodeSecondVerifySetEntity.getAuthVerifier());
            updateData.put("enable_view_auth", wfpNodeSecondVerifySetEntity.getEnableViewAuth());
            updateData.put("enable_double_auth", wfpNodeSecondVerifySetEntity.getEnableDoubleAuth());
            updateData.put("auth_verifier", wfpNodeSecondVerifySetEntity.getAuthVerifier());
        } else { //没变更查看设置时
            // New rows for an unchanged group get 0 for the switches and -1L for the verifier.
            addData.put("enable_view_auth", 0);
            addData.put("enable_double_auth", 0);
            addData.put("auth_verifier", -1L);
        }

        if (this.isChangeHandleSet) {//变更操作设置时
            addData.put("enable_handle_auth", wfpNodeSecondVerifySetEntity.getEnableHandleAuth());
            addData.put("hand_double_auth", wfpNodeSecondVerifySetEntity.getEnableHandDoubleAuth());
            addData.put("hand_auth_verifier", wfpNodeSecondVerifySetEntity.getHandAuthVerifier());
            updateData.put("enable_handle_auth", wfpNodeSecondVerifySetEntity.getEnableHandleAuth());
            updateData.put("hand_double_auth", wfpNodeSecondVerifySetEntity.getEnableHandDoubleAuth());
            updateData.put("hand_auth_verifier", wfpNodeSecondVerifySetEntity.getHandAuthVerifier());
        } else { //没变更操作设置时
            addData.put("enable_handle_auth", 0);
            addData.put("hand_double_auth", 0);
            addData.put("hand_auth_verifier", -1L);
        }

        // The data-protection group has no verifier column, so it contributes two columns in each
        // branch.
        if (this.isChangeDataProtectSet) {//变更数据保护设置时
            addData.put("enable_data_protect", wfpNodeSecondVerifySetEntity.getEnableDataProtect());
            addData.put("enable_signatures", wfpNodeSecondVerifySetEntity.getEnableSignatures());
            updateData.put("enable_data_protect", wfpNodeSecondVerifySetEntity.getEnableDataProtect());
            updateData.put("enable_signatures", wfpNodeSecondVerifySetEntity.getEnableSignatures());
        } else { //没变更数据保护设置时
            addData.put("enable_data_protect", 0);
            addData.put("enable_signatures", 0);
        }

        //查询这些节点的数据中已经设置过的，分别放入update组和add组中
        List<Long> updateIds = new ArrayList<>();//已存在的二次校验数据id
        List<LinkedHashMap<String, Object>> addDataList = new ArrayList<>();//待添加的二次校验数据

        // Walks every node id of every DTO, pairing each with its DTO's workflow id.
        for (WfpMaintainNodeDataDTO wfpMaintainNodeDataDTO : nodeList) {//根据前端传送的节点数据拼接待更新或新增的数据
            for (Long nodeId : wfpMaintainNodeDataDTO.getNodeIds()) {
                // One lookup per node, scoped by workflow, node and tenant; a null result means
                // the node has no settings row yet.
                Long setPrimaryKey = nodeSecondVerifyDao.getSetPrimaryKey(wfpMaintainNodeDataDTO.getWorkflowId(), nodeId, user.getTenantKey());
                if (null != setPrimaryKey) {
                    // A node id listed twice is looked up twice, so it adds two update ids or, if
                    // no row exists, two insert rows with different generated ids.
                    updateIds.add(setPrimaryKey);
                } else {
                    LinkedHashMap<String, Object> data = new LinkedHashMap<>();
                    data.put("id", IdGenerator.generate());
                    data.put("creator", user.getUserId());
                    data.put("create_time", DateTimeUtil.getCurrentDate());
                    data.put("tenant_key", user.getTenantKey());
                    data.put("workflowid", wfpMaintainNodeDataDTO.getWorkflowId());
                    data.put("nodeid", nodeId);
                    // The settings columns go in after the six base columns and use different
                    // keys, so the row's insertion order matches columnList.
                    data.putAll(addData);
                    addDataList.add(data);
                }
                // Runs for both existing and new nodes, keyed by the node id as a string, and
                // happens before any database write.
                baseCache.del(WfpModuleCacheKey.getModuleCacheKey(), "NODESET_SECONDVERIFY", DataTransUtil.null2String(nodeId));

            }
        }
        // A value of -1 marks that the matching batch never ran, which is distinct from a batch
        // that affected 0 rows.
        long updateRow = -1;
        long addRow = -1;
        // update_time is set only here, so it is stamped only when at least one existing row is
        // being updated.
        if (updateIds.size() > 0) {//有待更新数据，进行批量更新
            //更新updateData的内容
            updateData.put("update_time", DateTimeUtil.getCurrentDate());

            // The sum is the updated-row total, e.g. pages updating 100 and 20 rows give 120.
            List<Long> updateRows = new ArrayList<>();
            //分页批量更新
            WorkflowPageUtil.wrapperPageExecute(updateIds, pageIds -> {
                // Collects the row count returned for each page of ids.
                updateRows.add(nodeSecondVerifyDao.batchUpdateSet(updateData, pageIds, user.getTenantKey()));
            });
            // The sum gives the total number of rows updated across all pages.
            updateRow = updateRows.stream().mapToLong(Long::longValue).sum();

        }
        if (addDataList.size() > 0) {//有待新增数据，批量新增数据
            //新增数据的字段列表
            List<String> columnList = new ArrayList<>();
            columnList.add("id");
            columnList.add("creator");
            columnList.add("create_time");
            columnList.add("tenant_key");
            columnList.add("workflowid");
            columnList.add("nodeid");
            columnList.add("enable_view_auth");
            columnList.add("enable_double_auth");
            columnList.add("auth_verifier");
            columnList.add("enable_handle_auth");
            columnList.add("hand_double_auth");
            columnList.add("hand_auth_verifier");
            columnList.add("enable_data_protect");
            columnList.add("enable_signatures");
            // The column order here must match the key order of each row map built above; the rows
            // are written in batches, with 100 passed as the paging argument.
            WorkflowPageUtil.wrapperInsertPageExecute(addDataList, tempList -> nodeSecondVerifyDao.batchAddSet(columnList, tempList), 100);
            // This is the number of rows built, not a count returned by the DAO.
            addRow = addDataList.size();
        }

        Map<String, Object> result = new HashMap<>();
        result.put("updateRow", updateRow);
        result.put("addRow", addRow);
        // True when either branch reports rows; for example, updates that match nothing (0) with
        // no inserts (-1) give false.
        result.put("status", updateRow > 0 || addRow > 0 ? true : false);
        return result;
    }

    /**
     * 将多选浏览按钮中选中的id放入执行人、核查人中
     *
     * @param wfpNodeSecondVerifySetEntity
     */
    private void handlerSetData(WfpNodeSecondVerifySetEntity wfpNodeSecondVerifySetEntity) {
        // Each browser entry's "id" is parsed via String.valueOf, so a missing id becomes the text
        // "null" and parseLong throws NumberFormatException; a null or empty list leaves the
        // stored verifier untouched.
        List<Map<String, Object>> authVerifierBrowser = wfpNodeSecondVerifySetEntity.getAuthVerifierBrowser();
        List<Long> authVerifierIds = new ArrayList<>();
        if (null != authVerifierBrowser && authVerifierBrowser.size() > 0) {
            for (Map<String, Object> browser : authVerifierBrowser) {
                authVerifierIds.add(Long.parseLong(String.valueOf(browser.get("id"))));
            }
            // Only the first selected id is kept; for example, selections with ids 5 and 9 set the
            // verifier to 5.
            wfpNodeSecondVerifySetEntity.setAuthVerifier(authVerifierIds.get(0));
        }

        // Applies the same parsing and first-id rule to the handling-verifier selection.
        List<Map<String, Object>> handAuthVerifierBrowser = wfpNodeSecondVerifySetEntity.getHandAuthVerifierBrowser();
        List<Long> handAuthVerifierIds = new ArrayList<>();
        if (null != handAuthVerifierBrowser && handAuthVerifierBrowser.size() > 0) {
            for (Map<String, Object> browser : handAuthVerifierBrowser) {
                handAuthVerifierIds.add(Long.parseLong(String.valueOf(browser.get("id"))));
            }
            wfpNodeSecondVerifySetEntity.setHandAuthVerifier(handAuthVerifierIds.get(0));
        }
    }
}
