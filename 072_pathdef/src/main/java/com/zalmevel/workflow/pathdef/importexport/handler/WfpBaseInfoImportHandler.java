/*
 * Adjusts wfp_base rows before they are written during a cross-tenant workflow import. For any
 * other table, or for an empty batch, it returns true without changes. When the target tenant is
 * detachable, rows without a positive subcompanyid receive the tenant's top department id. Rows
 * whose status is HISTORY are set to VALID. Records are changed in place in the context's list,
 * and the method returns true on every path.
 */
package com.zalmevel.workflow.pathdef.importexport.handler;

import com.zalmevel.ebuilder.common.installer.handle.context.EbPreTableInstallerServiceContext;
import com.zalmevel.workflow.common.cfg.org.OrgConfig;
import com.zalmevel.workflow.common.cfg.org.service.DepartMentService;
import com.zalmevel.workflow.common.constant.pathdef.path.WfpBaseStatus;
import com.zalmevel.workflow.common.entity.org.WeaDepartMent;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.pathdef.global.util.WfDetachableUtil;

import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;
import org.springframework.util.CollectionUtils;

/**
 * @Description 流程跨租户导入， 判断机构是否存在，不存在则更新为目标租户存在的机构
 */
@Component
public class WfpBaseInfoImportHandler {

    private static Logger log = LoggerFactory.getLogger(WfpBaseInfoImportHandler.class);
    private static final String TABLE_NAME = "wfp_base";

    @Autowired
    private WfDetachableUtil wfDetachableUtil;

    public Boolean execute(EbPreTableInstallerServiceContext context) {
        if (!TABLE_NAME.equalsIgnoreCase(context.getTableName())) {
            return true;
        }

        List<Map<String, Object>> records = context.getRecords();
        if (CollectionUtils.isEmpty(records)) {
            return true;
        }

        // Detachability is checked once for the whole batch, not for each record.
        boolean detachable = wfDetachableUtil.isDetachable(context.getTenantKey());

        log.info("ysh===WfpBaseInfoImportHandler=处理跨租户导入开始=newWorkflowId:" + context.getNewExportId() + "==租户key：" + context.getTenantKey() +"==detachable:" + detachable);
        for (Map<String, Object> record : records) {
            // 获取导入的机构id
            if (detachable && DataTransUtil.getLongValue(record.get("subcompanyid")) <= 0) {
                DepartMentService departMentService = OrgConfig.getDepService();
                // The top department is fetched again for each record that needs it.
                WeaDepartMent topDept = departMentService.getTopDept(context.getTenantKey());

                long departMentId = topDept.getDepartMentId();
                log.info("ysh===WfpBaseInfoImportHandler=获取底层机构=newWorkflowId:" + context.getNewExportId() + "==租户key：" + context.getTenantKey() + "==departMentId:" + departMentId);
                record.put("subcompanyid", departMentId);
            }

            // 处理已过期--> 启用
            int status = DataTransUtil.getIntValue(record.get("status"));
            WfpBaseStatus baseStatus = WfpBaseStatus.getBaseStatus(status);
            // Any other status is kept exactly as imported.
            if (baseStatus == WfpBaseStatus.HISTORY){
                // 若是已过期，导入后状态为启用
                record.put("status", WfpBaseStatus.VALID.getCode());
            }
        }
        return true;
    }
}
