/*
 * Sends a prepared sync-table payload through WfcSyncTableUtil and reports the outcome as a
 * Boolean instead of propagating failures. It returns true when the send completes.
 */
package com.zalmevel.workflow.core.cmd.synctable.requestbase;

import com.alibaba.fastjson.JSONObject;
import com.zalmevel.workflow.common.dto.synctable.SyncTableDto;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.core.util.synctable.WfcSyncTableUtil;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SendSyncTableMsgCmd extends AbstractCommand<Boolean> {

    private static Logger logger = LoggerFactory.getLogger(SendSyncTableMsgCmd.class);

    private SyncTableDto tableDto;

    public SendSyncTableMsgCmd(SyncTableDto tableDto) {
        this.tableDto = tableDto;
    }

    @Override
    public Boolean execute(CommandContext commandContext) {
        try {
            WfcSyncTableUtil.sendSyncTableDataMsg(tableDto);
        } catch (Exception e) {
            // The payload is serialized to JSON in the log so that the failed data can be
            // inspected or resent.
            logger.error("SendSyncTableMsgCmd-err,data:{}", JSONObject.toJSONString(tableDto), e);
            return false;
        }
        return true;
    }

}
