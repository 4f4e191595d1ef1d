/*
 * Maps the message levels the front end expects, 0 through 4, to constants carrying a label id and
 * a default description; getEsbTipType scans values() and returns null for any other number, so
 * callers must handle a missing level.
 */
package com.zalmevel.workflow.common.constant.comformance;

/**
 * 消息级别，前端需要的格式是 0:无，1:提醒，2:确认，3:警告，4:错误
 */
public enum EsbTipType {
    NO_OPERATE(0,64817L,"无"),
    REMIND(1,177975L,"提醒"),
    CONFIRM(2, 177976L,"确认"),
    WARNING(3, 177977L,"警告"),
    ERROR(4, 177978L,"错误");


    EsbTipType(int id,long labelId, String labelDesc) {
        this.id = id;
        this.labelId = labelId;
        this.labelDesc = labelDesc;
    }

    private int id;
    private long labelId;
    private String labelDesc;

    public int getId() {
        return id;
    }

    public long getLabelId() {
        return labelId;
    }

    public String getLabelDesc() {
        return labelDesc;
    }

    public static EsbTipType getEsbTipType(int id){
        for(EsbTipType esbTipType: EsbTipType.values()){
            if(esbTipType.getId() == id){
                return esbTipType;
            }
        }
        return null;
    }
}
