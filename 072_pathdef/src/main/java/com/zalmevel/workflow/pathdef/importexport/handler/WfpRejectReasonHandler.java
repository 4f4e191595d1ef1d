/*
 * Before the main install, sets the orderid column of imported reject-reason option rows when the
 * package comes from a different team. For a new install (isAdd), the rows are numbered
 * consecutively after the count of options that already exist for the current module and tenant.
 * Otherwise, existing options are looked up by the rows' ids, and their stored positive order ids
 * are copied back onto the rows. Same-team installs and an empty table pass through unchanged, and
 * a DAO failure returns FALSE.
 */
package com.zalmevel.workflow.pathdef.importexport.handler;

import com.zalmevel.ebuilder.common.installer.handle.context.EbPreMainInstallerServiceContext;
import com.zalmevel.workflow.common.entity.pathdef.applyset.transfer.WfpRejectReasonOptionEntity;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.ModuleUtil;
import com.zalmevel.workflow.engine.pathset.dao.rejectreason.RejectReasonOptionDao;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;
import org.springframework.util.CollectionUtils;

@Component
public class WfpRejectReasonHandler {

    private static Logger log = LoggerFactory.getLogger(WfpRejectReasonHandler.class);

    private static final String TABLE_NAME = "wfp_reject_reason_option";

    @Autowired
    private RejectReasonOptionDao rejectReasonOptionDao;

    public Boolean execute(EbPreMainInstallerServiceContext context, boolean isAdd) {
        if (!context.getTheSameTeam()) {
            // 处理扩展字段 orderid
            Map<String, List<Map<String, Object>>> dataMap = context.getDataMap();
            List<Map<String, Object>> records = dataMap.get(TABLE_NAME);
            if (CollectionUtils.isEmpty(records)) {
                return Boolean.TRUE;
            }
            try {
                if (isAdd) {
                    // A null result is treated as no existing options.
                    List<WfpRejectReasonOptionEntity> rejectReasonOptionList = rejectReasonOptionDao.getRejectReasonOptionList(ModuleUtil.getModule(), context.getTenantKey());
                    if (rejectReasonOptionList == null) {
                        rejectReasonOptionList = new ArrayList<>();
                    }
                    // Numbering starts at the existing count. For example, 4 existing options and
                    // 3 imported rows give orderid 4, 5 and 6 in row order.
                    int count = rejectReasonOptionList.size();
                    for (Map<String, Object> record : records) {
                        record.put("orderid", count++);
                    }
                } else {
                    List<Long> optionIds = new ArrayList<>();
                    for (Map<String, Object> record : records) {
                        long id = DataTransUtil.getLongValue(record.get("id"));
                        optionIds.add(id);
                    }
                    if (optionIds.size() > 0) {
                        List<WfpRejectReasonOptionEntity> rejectReasonOptionList = rejectReasonOptionDao.getRejectReasonOptionListByIds(optionIds, context.getTenantKey());
                        if (rejectReasonOptionList.size() > 0) {
                            // Collectors.toMap throws on duplicate option ids; that is caught
                            // below and returns FALSE.
                            Map<Long, Integer> orderIdMap = rejectReasonOptionList.stream().collect(Collectors.toMap(WfpRejectReasonOptionEntity::getId, WfpRejectReasonOptionEntity::getOrderId));
                            for (Map<String, Object> record : records) {
                                long id = DataTransUtil.getLongValue(record.get("id"));
                                Integer orderId = orderIdMap.get(id);
                                // Rows whose id is not found, or whose stored order is 0 or below,
                                // keep the orderid they were imported with.
                                if (orderId != null && orderId > 0) {
                                    record.put("orderid", orderId);
                                }
                            }
                        }
                    }
                }
            } catch (Exception e) {
                log.error("WfpRejectReasonHandler handler orderid error", e);
                // Unlike the other import handlers, a failure here is reported as FALSE rather
                // than swallowed.
                return Boolean.FALSE;
            }
        }

        return Boolean.TRUE;
    }
}
