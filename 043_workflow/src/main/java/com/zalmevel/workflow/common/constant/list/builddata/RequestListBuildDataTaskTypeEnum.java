/*
 * Names the four task kinds used when building request-list data, with a private helper that maps
 * a string to its constant.
 */
package com.zalmevel.workflow.common.constant.list.builddata;

/**
 * 请求列表构建数据任务类型
 *
 */
public enum RequestListBuildDataTaskTypeEnum {
    /**
     * 删除数据
     */
    DELETE_DATA,
    /**
     * 插入请求
     */
    INSERT_REQUEST,
    /**
     * 更新操作信息
     */
    UPDATE_OPERATE_INFO,
    /**
     * 更新基本信息
     */
    UPDATE_BASE_INFO;


    /**
     * Matches against name() case-sensitively, so an unknown string throws
     * IllegalArgumentException and a null one throws NullPointerException at equals.
     */
    private static RequestListBuildDataTaskTypeEnum getTypesFromString(String methodStr){
        for(RequestListBuildDataTaskTypeEnum method : RequestListBuildDataTaskTypeEnum.values()){
            if(methodStr.equals(method.name())) return method;
        }
        throw new IllegalArgumentException("Invalid methodStr: "+methodStr);
    }




}
