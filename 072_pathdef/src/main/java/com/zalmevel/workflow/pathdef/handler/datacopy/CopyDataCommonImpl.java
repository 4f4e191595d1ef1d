/*
 * Copies the wfp_nodesub_scope rows of a workflow when it is saved as a new one, using
 * DataCopyUtil driven by a single TableConfig. The util has to be configured, then read, then
 * saved, in that order.
 */
package com.zalmevel.workflow.pathdef.handler.datacopy;

import com.zalmevel.workflow.pathdef.global.entity.DataCopyContext;
import com.zalmevel.workflow.pathdef.global.entity.TableConfig;
import com.zalmevel.workflow.pathdef.global.service.DataCopyService;
import com.zalmevel.workflow.pathdef.global.util.datacopy.DataCopyUtil;

import java.util.ArrayList;
import java.util.List;

import org.springframework.stereotype.Component;

@Component
public class CopyDataCommonImpl implements DataCopyService {

    @Override
    public void saveAsNewWorkflow(DataCopyContext context) throws Exception {

        // 需要复制的表
        List<TableConfig> tableList = new ArrayList<>();
        // The arguments are the table name, column=table.id pairs that tie each column to keys of
        // another copied table, and a filter that selects rows through the $wfp_base.id$
        // placeholder.
        TableConfig table = new TableConfig("wfp_nodesub_scope",
                "workflow_id=wfp_base.id,node_id=wfp_node.id,archive_set_id=wfp_nodesub.id,sub_detail_id=wfp_subsetdetail.id",
                "workflow_id in ($wfp_base.id$)");
        tableList.add(table);

        // 生成util对象
        DataCopyUtil dataCopyUtil = new DataCopyUtil(context);
        dataCopyUtil.setConfig(tableList);
        // 读取表信息
        dataCopyUtil.readData();

        // 保存数据表
        dataCopyUtil.saveData();
    }
}
