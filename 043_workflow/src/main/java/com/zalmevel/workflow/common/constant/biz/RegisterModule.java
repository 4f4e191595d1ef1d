/*
 * Numbers the modules that can register, with codes 1, 2 and 4 and a description each; ODOC and
 * INC also carry a teams EntityType.
 */
package com.zalmevel.workflow.common.constant.biz;

import com.zalmevel.teams.domain.EntityType;

public enum RegisterModule {

    ODOC(1, "odoc", EntityType.odoc),
    INC(2, "inc", EntityType.inc),
    /**
     * 权限
     */
    AUTHORITY(4, "authority");

    /**
     * code
     */
    private int code;

    private String desc;

    private EntityType entityType;

    /**
     * Used by AUTHORITY, which leaves entityType null.
     */
    RegisterModule(int code, String desc){
        this.code = code;
        this.desc = desc;
    }

    RegisterModule(int code, String desc, EntityType entityType){
        this.code = code;
        this.desc = desc;
        this.entityType = entityType;
    }

    public int getCode(){
        return this.code;
    }
}
