/*
 * Names the kinds of permission transfer, copy and delete that can be run on requests. Each kind
 * carries an integer type code, a Chinese description and, for most constants, the operate-log
 * type recorded for it. Callers read these three values through the getters.
 */
package com.zalmevel.workflow.common.constant.list.transfer;

import com.zalmevel.workflow.common.constant.core.flow.OperateLogTypeEnum;

/**
 * 流程转移的待办或者已办类型 
 */
public enum RequestTransferTypeEnum {
     
    TRANSTODO(0, "待办转移",OperateLogTypeEnum.permissionTransferTodo), TRANSDONE(1, "已办转移",OperateLogTypeEnum.permissionTransferDone), COPYTODO(2, "待办复制",OperateLogTypeEnum.permissionTransferTodoCopy), 
    COPYDONE(3, "已办复制",OperateLogTypeEnum.permissionTransferDoneCopy), TRANS_MONITOR(4, "监控权限转移"), COPY_MONITOR(5, "监控权限复制"),
    DELETE_MONITOR(6, "监控权限删除"),TRANS_SHARE(5,"共享权限转移",OperateLogTypeEnum.permissionTransferShare), COPY_SHARE(6,"共享权限复制",OperateLogTypeEnum.permissionTransferShareCopy),
    DELETE_SHARE(7,"共享权限删除",OperateLogTypeEnum.permissionTransferShareDel),TRANS_DRAFT(8,"草稿转移",OperateLogTypeEnum.permissionTransferDraft), TRANS_MINE(9,"发起的流程转移",OperateLogTypeEnum.permissionTransferMine);

    
    private int type;
    private String desc;
    /**
     * Package-private and not final. It stays null when the two-argument constructor is used.
     */
    OperateLogTypeEnum logType;

    /**
     * Used only by TRANS_MONITOR, COPY_MONITOR and DELETE_MONITOR, so those three have no log
     * type.
     */
    RequestTransferTypeEnum(int type, String desc) {
        this.type = type;
        this.desc = desc;
    }
    
    RequestTransferTypeEnum(int type, String desc,OperateLogTypeEnum logType) {
        this.type = type;
        this.desc = desc;
        this.logType = logType;
    }
    
    /**
     * Returns null for the three monitor constants, so a caller that logs with this value gets
     * null for them.
     */
    public OperateLogTypeEnum getLogType() {
        return logType;
    }

    public int getType() {
        return type;
    }

    public String getDesc() {
        return desc;
    }

}
