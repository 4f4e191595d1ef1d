/*
 * Copies per-node configuration rows through DataCopyUtil. Each public method builds a one-table
 * config and passes it to doCopy, which reads the rows, rewrites them with replaceMergeConfig and
 * then saves them. Only wfp_node_mergeconfig rows are rewritten: their branch_nodes value is
 * replaced by the key of a freshly copied multi-data record.
 */
package com.zalmevel.workflow.pathdef.handler.datacopy;

import com.zalmevel.workflow.common.constant.pathdef.MultiDataSceneEnum;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.pathdef.global.entity.DataCopyContext;
import com.zalmevel.workflow.pathdef.global.entity.TableConfig;
import com.zalmevel.workflow.pathdef.global.service.DataCopyService;
import com.zalmevel.workflow.pathdef.global.util.datacopy.DataCopyUtil;
import com.zalmevel.workflow.pathdef.global.util.multi.MultiDataUtilNew;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.springframework.stereotype.Component;

/**
 * 审批流节点配置复制
 *
 */
@Component
public class CopyNodeConfigImpl implements DataCopyService {

    /**
     * Copies wfp_node_voteconfig rows. They still go through replaceMergeConfig, which only
     * touches the wfp_node_mergeconfig data.
     */
    public void deletePublicNodeRef(DataCopyContext context) throws Exception {
        List<TableConfig> tableList = new ArrayList<>();
        //wfp_node_voteconfig 从wfp_base/node反查过来
        TableConfig table = new TableConfig("wfp_node_voteconfig", "workflowid=wfp_base.id,nodeid=wfp_node.id", "nodeid in ($wfp_node.id$)");
        tableList.add(table);
        doCopy(context, tableList);
    }

    /**
     * Builds the same wfp_node_mergeconfig config as saveAsNewSegment, so both follow the same
     * read, rewrite and save path.
     */
    public void deleteSegmentNodeRef(DataCopyContext context) throws Exception {
        List<TableConfig> tableList = new ArrayList<>();
        //wfp_node_mergeconfig 从wfp_base/node反查过来
        TableConfig table = new TableConfig("wfp_node_mergeconfig", "workflowid=wfp_base.id,nodeid=wfp_node.id", "nodeid in ($wfp_node.id$)");
        tableList.add(table);
        doCopy(context, tableList);
    }

    public void saveAsNewSegment(DataCopyContext context) throws Exception {
        List<TableConfig> tableList = new ArrayList<>();
        //wfp_node_mergeconfig 从wfp_base/node反查过来
        TableConfig table = new TableConfig("wfp_node_mergeconfig", "workflowid=wfp_base.id,nodeid=wfp_node.id", "nodeid in ($wfp_node.id$)");
        tableList.add(table);
        doCopy(context, tableList);
    }

    private void doCopy(DataCopyContext context, List<TableConfig> tableList) throws Exception {
        DataCopyUtil dataCopyUtil = new DataCopyUtil(context);
        dataCopyUtil.setConfig(tableList);
        dataCopyUtil.readData();
        // The rewrite sits between reading and saving so that the saved rows carry the new
        // branch_nodes keys rather than the source ones.
        replaceMergeConfig(dataCopyUtil);
        dataCopyUtil.saveData();
    }

    private void replaceMergeConfig(DataCopyUtil dataCopyUtil) {
        List<Map<String, Object>> datas = dataCopyUtil.getContextData("wfp_node_mergeconfig");
        if (datas == null) {
            return;
        }

        DataCopyContext context = dataCopyUtil.getContext();
        // Both maps are old-id to new-id maps.
        Map<Long, Long> workflowIdMap = context.getPrimaryKeys().get("wfp_base.id");
        Map<Long, Long> nodeIdMap = context.getPrimaryKeys().get("wfp_node.id");
        WeaUser user = context.getUser();
        // Looks up the new workflow id under the fixed key -99999999. If either map or that entry
        // is missing, the lookup or the unboxing to long throws NullPointerException.
        long newWorkflowId = workflowIdMap.get(-99999999L);

        for (Map<String, Object> data : datas) {
            long oldKey = DataTransUtil.getLongValue(data.get("branch_nodes"));
            // Values of zero or below are left unchanged. For example, a row with branch_nodes 120
            // receives the key returned by copying record 120 for the merge-assign-nodes scene,
            // with nodeIdMap and newWorkflowId passed along.
            if (oldKey > 0) {
                long newKey = MultiDataUtilNew.copyData(oldKey, MultiDataSceneEnum.WFP_NODESET_MERGE_ASSIGN_NODES, user, nodeIdMap, newWorkflowId);
                data.put("branch_nodes", newKey);
            }
        }
    }
}
