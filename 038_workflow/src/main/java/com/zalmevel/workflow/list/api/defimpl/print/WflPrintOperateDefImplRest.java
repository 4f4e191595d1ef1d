/*
 * Implements the print operate interface: batchSetPrintListStatus reads neither argument, changes
 * no status and returns false.
 */
package com.zalmevel.workflow.list.api.defimpl.print;

import com.zalmevel.workflow.common.entity.list.requestlist.RequestListPrintOperateEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.list.api.rest.print.WflPrintOperateRest;

public class WflPrintOperateDefImplRest implements WflPrintOperateRest {
    @Override
    public boolean batchSetPrintListStatus(RequestListPrintOperateEntity printOperateEntity, WeaUser user) {
        return false;
    }
}
