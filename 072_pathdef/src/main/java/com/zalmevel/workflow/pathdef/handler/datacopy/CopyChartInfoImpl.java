/*
 * Copies the chart tables belonging to public segments. saveAsNewSegment builds a DataCopyUtil
 * over the given context, hands it the four table configs from getConfig, then reads the rows and
 * saves them. Each config names a table, the columns that refer to other copied keys, and a filter
 * limited to the segment ids in the context.
 */
package com.zalmevel.workflow.pathdef.handler.datacopy;

import com.zalmevel.workflow.pathdef.global.entity.DataCopyContext;
import com.zalmevel.workflow.pathdef.global.entity.TableConfig;
import com.zalmevel.workflow.pathdef.global.service.DataCopyService;
import com.zalmevel.workflow.pathdef.global.util.datacopy.DataCopyUtil;

import java.util.ArrayList;
import java.util.List;

import org.springframework.stereotype.Component;

/**
 * 公用组件复制
 * chart相关表
 *
 */
@Component
public class CopyChartInfoImpl implements DataCopyService {

    public void saveAsNewSegment(DataCopyContext context) throws Exception {
        doCopy(context);
    }

    private void doCopy(DataCopyContext context) throws Exception {
        DataCopyUtil dataCopyUtil = new DataCopyUtil(context);
        dataCopyUtil.setConfig(getConfig());
        // The steps run in a fixed order: configure, read, save. Unlike the node-config copier,
        // nothing is rewritten between reading and saving.
        dataCopyUtil.readData();
        dataCopyUtil.saveData();
    }

    public List<TableConfig> getConfig() {
        List<TableConfig> tableList = new ArrayList<>();
        //wfp_chart 从 wfp_public_segment反查
        TableConfig table1 = new TableConfig("wfp_chart", "workflowid=wfp_public_segment.id", "workflowid in ($wfp_public_segment.id$)");
        tableList.add(table1);

        //wfp_chart_node 从 wfp_public_segment/node/chart反查
        TableConfig table2 = new TableConfig("wfp_chart_node", "workflowid=wfp_public_segment.id,chartid=wfp_chart.id,nodeid=wfp_node.id", "workflowid in ($wfp_public_segment.id$)");
        tableList.add(table2);

        //wfp_chart_link 从 wfp_public_segment/link/chart反查
        TableConfig table3 = new TableConfig("wfp_chart_link", "workflowid=wfp_public_segment.id,chartid=wfp_chart.id,linkid=wfp_link.id", "workflowid in ($wfp_public_segment.id$)");
        tableList.add(table3);

        //wfp_chart_controls 从 wfp_public_segment/chart反查
        TableConfig table4 = new TableConfig("wfp_chart_controls", "workflowid=wfp_public_segment.id,chartid=wfp_chart.id", "workflowid in ($wfp_public_segment.id$)");
        tableList.add(table4);
        return tableList;
    }
}
