/*
 * Defines key-value storage scenes, each with a numeric id and the kind of target id it is keyed
 * by. getKVScene finds a scene by its id.
 */
package com.zalmevel.workflow.common.constant.formdef.external;

public enum  WfKVStorageSceneEnum {

    NODE_LAYOUT(0, WfTargetIdType.NODE_ID);

    private int id;
    private WfTargetIdType targetIdType;

    public int getId() {
        return id;
    }

    public WfTargetIdType getTargetIdType() {
        return targetIdType;
    }

    private WfKVStorageSceneEnum(int id, WfTargetIdType targetIdType){
        this.id = id;
        this.targetIdType = targetIdType;
    }

    /**
     * Matches on the int id, so 0 gives NODE_LAYOUT and an unknown id returns null.
     */
    public static WfKVStorageSceneEnum getKVScene(int id){
        WfKVStorageSceneEnum[] values = WfKVStorageSceneEnum.values();
        for(WfKVStorageSceneEnum value : values){
            if(value.getId() == id){
                return value;
            }
        }
        return null;
    }
}
