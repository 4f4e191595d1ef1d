/*
 * Fills in reject-reason option log details for display. For each detail block it makes sure the
 * table has a reasonText column and gathers the option ids named by the rows. It then loads the
 * matching options for the current tenant and module in one query and copies each option's text,
 * seal flag label and order into its rows. The column list and the row maps inside each block are
 * changed in place, and nothing is returned.
 */
package com.zalmevel.workflow.pathdef.handler.log;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.zalmevel.common.component.table.WeaTable;
import com.zalmevel.common.component.table.column.WeaTableColumn;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.workflow.common.constant.pathdef.WfpLogSmallType;
import com.zalmevel.workflow.common.entity.pathdef.applyset.transfer.WfpRejectReasonOptionEntity;
import com.zalmevel.workflow.common.util.ModuleUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.common.util.page.WorkflowPageUtil;
import com.zalmevel.workflow.engine.log.annotation.WfpLogDetailTransAnno;
import com.zalmevel.workflow.engine.log.handler.WfpLogDetailTransHandler;
import com.zalmevel.workflow.engine.pathset.dao.rejectreason.RejectReasonOptionDao;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
@WfpLogDetailTransAnno(wfpLogSmallType = WfpLogSmallType.WFP_REJECT_REASON_OPTION)
public class WfpLogDetailRejectReasonHandler implements WfpLogDetailTransHandler {

    /**
     * DAO that runs the option lookup built from a QueryWrapper in handleDetailLog.
     */
    @Autowired
    private RejectReasonOptionDao rejectReasonOptionDao;

    @Override
    public void handleDetailLog(Map maininfo, List<Object> detailcontexts, List<String> valueschanges, List<Map<String, Object>> detail, int languageId) {
        // A null or empty detail list leaves everything as it is.
        if(detail != null && detail.size() > 0) {
            for (Map<String, Object> logMap : detail) {
                WeaTable table = (WeaTable) logMap.get("column");
                List columns = table.getColumns();
                // The column is added only when no existing column already uses the reasonText
                // data index, so a block handled twice still ends up with a single such column.
                boolean isAddColumn = true;
                if (columns.size() > 0) {
                    for (Object column : columns) {
                        WeaTableColumn col = (WeaTableColumn) column;
                        if ("reasonText".equals(col.getDataIndex())) {
                            isAddColumn = false;
                            break;
                        }
                    }
                }

                if (isAddColumn) {
                    WeaTableColumn tableColumn = new WeaTableColumn();
                    tableColumn.setWidth("5%");
                    tableColumn.setTitle(SystemEnv.getHtmlLabelName(148302L, "退回原因内容"));
                    tableColumn.setDataIndex("reasonText");
                    tableColumn.setAlign("left");
                    tableColumn.setTextAlign("left");
                    // set replaces the column at index 1 rather than inserting one, so the list
                    // must already hold at least two columns; an empty list still reaches this
                    // line and throws IndexOutOfBoundsException.
                    columns.set(1, tableColumn);
                }
                List<Long> reasonIds = new ArrayList<>();
                List<Map<String, Object>> detailmap = (List<Map<String, Object>>) logMap.get("detailmap");
                if(detailmap.size() > 0){
                    for (Map<String, Object> map : detailmap) {
                        // Each row's dataid must be a numeric string, because a non-numeric value
                        // throws NumberFormatException; for rows with dataid "12" and "15",
                        // reasonIds becomes [12, 15].
                        long reasonId = Long.parseLong((String) map.get("dataid"));
                        reasonIds.add(reasonId);
                    }
                }
                QueryWrapper<WfpRejectReasonOptionEntity> queryWrapper = new QueryWrapper<>();
                queryWrapper.eq("tenant_key", OrgUtil.getCurrentUser().getTenantKey());
                queryWrapper.eq("sdkmodule", ModuleUtil.getModule());
                // The id filter narrows the tenant and module filter to the ids gathered above, so
                // one query serves every row of the block.
                WorkflowPageUtil.wrapperIn(queryWrapper, "id", reasonIds);
                List<WfpRejectReasonOptionEntity> rejectReasonOptions = rejectReasonOptionDao.getRejectReasonOptionByQueryWrapper(queryWrapper);
                Map<Long, String> reasonTextMap = new HashMap<>();
                Map<Long, String> reasonSealMap = new HashMap<>();
                Map<Long, Integer> reasonOrderMap = new HashMap<>();
                if (rejectReasonOptions.size() > 0) {
                    for (WfpRejectReasonOptionEntity rejectReasonOption : rejectReasonOptions) {
                        reasonTextMap.put(rejectReasonOption.getId(), rejectReasonOption.getReasonText());
                        reasonSealMap.put(rejectReasonOption.getId(), rejectReasonOption.getSealOption() == 0 ? SystemEnv.getHtmlLabelName(58950L, "否") : SystemEnv.getHtmlLabelName(58950L, "是"));
                        reasonOrderMap.put(rejectReasonOption.getId(), rejectReasonOption.getOrderId());
                    }
                }
                for (Map<String, Object> dataMap : detailmap) {
                    long reasonId = Long.parseLong((String) dataMap.get("dataid"));
                    // putIfAbsent keeps any value a row already carries, and a row whose id
                    // matched no loaded option gets null from each lookup; option 12's text lands
                    // only on rows whose dataid is "12".
                    dataMap.putIfAbsent("reasonText", reasonTextMap.get(reasonId));
                    dataMap.putIfAbsent("sealOption", reasonSealMap.get(reasonId));
                    dataMap.putIfAbsent("orderId", reasonOrderMap.get(reasonId));
                }
            }
        }
    }
}
