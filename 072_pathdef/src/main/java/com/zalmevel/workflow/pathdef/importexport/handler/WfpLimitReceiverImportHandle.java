/*
 * After wfp_orgrange_ph_wfp_share rows are installed, finds rows whose target_id is not positive
 * and deletes the matching wfp_share entries through the permission service. Rows with target_type
 * 11 are kept even when their target_id is not positive. Other tables and empty batches return
 * true at once, and any exception is logged and reported by returning false.
 */
package com.zalmevel.workflow.pathdef.importexport.handler;

import com.zalmevel.common.component.permission.service.PermissionDataFrontService;
import com.zalmevel.ebuilder.common.installer.handle.context.EbPostTableInstallerServiceContext;
import com.zalmevel.workflow.common.util.DataTransUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;
import org.springframework.util.CollectionUtils;

/**
 * @Description 流程导出接收人限制/接收人限制白名单清理
 */

@Component
public class WfpLimitReceiverImportHandle {

    private static Logger log = LoggerFactory.getLogger(WfpLimitReceiverImportHandle.class);

    @Autowired
    private PermissionDataFrontService permissionDataFrontService;

    private static final String TABLE_NAME = "wfp_orgrange_ph_wfp_share";

    /**
     *
     * @param context
     * @return
     *
     * 需要去 清理 wfp_share 的数据，这个是模块的
     *
     */
    public Boolean execute(EbPostTableInstallerServiceContext context) {
        try{
            if (!TABLE_NAME.equalsIgnoreCase(context.getTableName())) {
                return true;
            }

            List<Map<String, Object>> records = context.getRecords();
            if (CollectionUtils.isEmpty(records)) {
                return true;
            }

            log.info("===WfpLimitReceiverImportHandle==处理接收人数量限制白名单数据跨租户导入开始=taskId:" + context.getTaskId() + "==租户key：" + context.getTenantKey());

            List<String> idList = new ArrayList<>();

            // 开始过滤数据, target_id 无效的需要删除掉
            // 在 wfp_share 这个表里面单个删除
            for (Map<String, Object> record : records) {
                // A target_id of zero or less counts as invalid; e.g. target_id 0 with target_type
                // 3 is queued for deletion, while target_id 0 with target_type 11 is kept.
                long targetId = DataTransUtil.getLongValue(record.get("target_id"));
                long targetType = DataTransUtil.getLongValue(record.get("target_type"));
                log.info("===WfpLimitReceiverImportHandle==target_id:" + targetId + "==租户key：" + context.getTenantKey());
                // 11 角色特殊处理，不删除
                if (targetId <= 0 && targetType != 11){
                    // Ids are collected as strings and later joined with commas, so a single
                    // delete call covers every invalid row; e.g. ids 5 and 9 become "5,9".
                    String id = DataTransUtil.null2String(record.get("id"));
                    idList.add(id);
                    log.info("===WfpLimitReceiverImportHandle=需要删除的数据id:" + id + "==租户key：" + context.getTenantKey());
                }
            }

            // No delete call is made when every row has a valid target.
            if (!CollectionUtils.isEmpty(idList)){
                permissionDataFrontService.delete("wfp_share",String.join(",", idList));
            }
        }catch (Exception e){
            // The exception is logged with its cause and the failure is reported to the caller.
            log.error("===WfpLimitReceiverImportHandle=删除错误数据发生错误！！！", e);
            // Returning false tells the caller that the cleanup failed, after the cause has been
            // logged.
            return false;
        }

        return true;
    }
}
