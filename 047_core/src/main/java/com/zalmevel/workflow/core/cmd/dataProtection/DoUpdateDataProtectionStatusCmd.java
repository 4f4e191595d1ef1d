/*
 * Reads a log id and a protection id from a map and passes both to a single DAO update, which sets
 * the opinion's tamper status and protection id for that log.
 */
package com.zalmevel.workflow.core.cmd.dataProtection;

import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.core.dao.dataProtection.DataProtectDao;

import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;

public class DoUpdateDataProtectionStatusCmd extends AbstractCommand<Boolean> {

    private Map<String,Object> dataProtectInfo;
    @Autowired
    DataProtectDao dataProtectDao;


    public DoUpdateDataProtectionStatusCmd(Map<String,Object> dataProtectInfo,WeaUser user) {
        this.dataProtectInfo = dataProtectInfo;
        this.user = user;
    }

    @Override
    public Boolean execute(CommandContext commandContext) {
        // The keys are "logId" and "dataProtectId"; note the latter differs from the "protectId"
        // key read by DoDataProtectionLeaddingCmd.
        long logId = DataTransUtil.getLongValue(DataTransUtil.null2String(dataProtectInfo.get("logId")));
        long dataProtectId = DataTransUtil.getLongValue(DataTransUtil.null2String(dataProtectInfo.get("dataProtectId")));
        // The DAO call does the work; true is returned whenever it completes without an exception.
        dataProtectDao.updateTamperedAndProtectIdByLogId(logId,dataProtectId);//更新意见状态和意见防篡改id
        return true;
    }
}
