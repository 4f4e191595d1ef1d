/*
 * Rejects an install whose wfp_external_system rows carry an external-system short name that
 * already exists. It runs CheckExternalSystemShortNameCmd for each row and throws a
 * RuntimeException, naming the short name, at the first clash.
 */
package com.zalmevel.workflow.pathdef.importexport.handler;

import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.ebuilder.common.installer.handle.context.EbPreMainInstallerServiceContext;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.impl.CommandExecutorUtil;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.pathdef.externalform.cmd.system.CheckExternalSystemShortNameCmd;

import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

/**
 * @Description 检查外部系统是否存在
 */
@Component
public class ExternalSystemImportHandler {

    private static Logger log = LoggerFactory.getLogger(ExternalSystemImportHandler.class);

    private static final String TABLE_NAME = "wfp_external_system";

    public Boolean execute(EbPreMainInstallerServiceContext context) {
        Map<String, List<Map<String, Object>>> dataMap = context.getDataMap();
        List<Map<String, Object>> records = dataMap == null ? null : dataMap.get(TABLE_NAME);
        log.info("==ExternalSystemImportHandler==records:" + records);
        // With no external-system rows there is nothing to check, so the import continues.
        if (records == null || records.size() == 0) {
            return true;
        }
        WeaUser user = OrgUtil.getUser(context.getEmployeeId());
        for (Map<String, Object> record : records) {
            // The trimmed short name is checked together with the row id, so surrounding spaces in
            // the data are not part of the check.
            String shortName = DataTransUtil.null2String(record.get("short_name")).trim();
            long id = DataTransUtil.getLongValue(record.get("id"));
            boolean checkRepeatShortName = CommandExecutorUtil.execute(new CheckExternalSystemShortNameCmd(id, shortName, user));
            //checkRepeatShortName=true存在重复
            if (checkRepeatShortName) {
                log.error("====checkRepeatShortName====shortName:" + shortName);
                throw new RuntimeException(
                        SystemEnv.getHtmlLabelName(263085, "检测到外部系统简称[") + shortName +
                                SystemEnv.getHtmlLabelName(263086, "]存在重复，不允许迁入")
                );
            }
        }
        // Returns true whenever no row clashes; false is never returned.
        return true;
    }

}
