// Stand-in for the platform's BatchOperateEnum (com.zalmevel.intunifytodo.server.config.api.remote.enums); not this product's code.
package com.zalmevel.intunifytodo.server.config.api.remote.enums;

public enum BatchOperateEnum {
    SUBMIT, DELETE;
}
