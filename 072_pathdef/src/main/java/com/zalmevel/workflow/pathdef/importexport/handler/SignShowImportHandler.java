/*
 * Before the main install step, prunes the node-scope entries of signature-opinion layout configs
 * so they point only at nodes present in the imported workflow. The multi keys come from
 * wfp_layout_sign_config rows with workflow_option 0 and a positive nodescope_multikey.
 * wf_multi_data rows whose foreign_key is one of those keys and whose value is not an id in
 * wfp_node are removed. The pruning is done in place on the data map, the insert map and the
 * update map.
 */
package com.zalmevel.workflow.pathdef.importexport.handler;

import com.zalmevel.ebuilder.common.installer.handle.context.EbPreMainInstallerServiceContext;
import com.zalmevel.workflow.common.util.DataTransUtil;

import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

/**
 * @Description 签字意见节点隐藏
 */
@Component
public class SignShowImportHandler {

    private static Logger log = LoggerFactory.getLogger(SignShowImportHandler.class);

    public void preMainHandle(EbPreMainInstallerServiceContext context) {
        try {
            Map<String, List<Map<String, Object>>> dataMap = context.getDataMap();
            if (dataMap == null) {
                return;
            }
            List<Map<String, Object>> signShowData = dataMap.get("wfp_layout_sign_config");
            if (signShowData == null || signShowData.size() == 0) {
                return;
            }

            // Example: a row with workflow_option 1, or with nodescope_multikey 0, is left out and
            // its scope is not pruned.
            List<Map<String, Object>> currentWfLayoutDatas = signShowData.stream()
                    .filter(item -> DataTransUtil.getIntValue(item.get("workflow_option")) == 0 && DataTransUtil.getLongValue(item.get("nodescope_multikey")) > 0)
                    .collect(Collectors.toList());
            if (currentWfLayoutDatas.size() == 0) {
                return;
            }
            List<Map<String, Object>> currentNodeDatas = dataMap.get("wfp_node");
            // Without wfp_node data nothing is pruned, rather than every scoped node being
            // removed.
            if (currentNodeDatas == null) {
                return;
            }
            List<Long> multiKeys = currentWfLayoutDatas.stream().map(item -> DataTransUtil.getLongValue(item.get("nodescope_multikey")))
                    .collect(Collectors.toList());

            //去掉节点范围中不在当前路径的节点
            List<Long> currentNodeIds = currentNodeDatas.stream().map(item -> DataTransUtil.getLongValue(item.get("id")))
                    .collect(Collectors.toList());
            // The data, insert and update maps are each filtered with the same keys and node ids;
            // a null map is skipped inside filterNode.
            filterNode(dataMap, multiKeys, currentNodeIds);
            filterNode(context.getInsertMap(), multiKeys, currentNodeIds);
            filterNode(context.getUpdateMap(), multiKeys, currentNodeIds);
        } catch (Exception e) {
            log.error("Exception", e);
        }
    }

    /**
     * Removes rows in place from the wf_multi_data list of the given map. Rows whose foreign_key
     * is not among multiKeys are always kept.
     */
    private void filterNode(Map<String, List<Map<String, Object>>> dataMap, List<Long> multiKeys, List<Long> currentNodeIds) {
        if (dataMap == null) {
            return;
        }
        List<Map<String, Object>> multiDatas = dataMap.get("wf_multi_data");
        if (multiDatas == null) {
            return;
        }

        // An explicit iterator lets rows be removed during the walk without a
        // ConcurrentModificationException.
        Iterator<Map<String, Object>> iterator = multiDatas.iterator();
        while (iterator.hasNext()) {
            Map<String, Object> multiData = iterator.next();
            if (multiKeys.contains(DataTransUtil.getLongValue(multiData.get("foreign_key")))) {
                long nodeId = DataTransUtil.getLongValue(multiData.get("value"));
                // Example: with node ids [10, 11], a scoped row whose value is 12 is removed,
                // while one whose value is 10 stays.
                if (!currentNodeIds.contains(nodeId)) {
                    iterator.remove();
                }
            }
        }
    }
}
