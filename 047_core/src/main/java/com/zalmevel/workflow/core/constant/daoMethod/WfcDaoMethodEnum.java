/*
 * Names DAO query methods: each constant pairs a DAO name with a method name on that DAO, both
 * held as strings and exposed through getters.
 */
package com.zalmevel.workflow.core.constant.daoMethod;

public enum WfcDaoMethodEnum {
    BASE("RequestBaseDao", "findByRequestIds"),

    BASE_NEED_DELETE("RequestBaseDao", "findByRequestIdsNeedDelete"),

    BASE_AND_WORKFLOWID("RequestBaseDao", "findByRequestIdsAndWoekflowId"),

    OPERATE_BY_WEIGHT("OperateDao", "getUserAllOperateOrderByWeightAndRequestIds"),

    OPERATE_END_NODE("OperateDao", "findEndNodeOperateByRequestId"),

    OPERATE_SELECT_BY_CONDITION("OperateSelectDao", "getOperateByCondition"),

    OVERTIME_GET_CURRENT_NO_SUBMIT("OvertimeDao", "getCurrentNoSumitNodeAndOperatorBatch"),

    REDD_BASE("ReadDao", "findByRequestIds"),

    OPERATE_SELECT_OPERATELOG_BY_USERID("OperateSelectDao", "findOperateLogIdByUserId");

    WfcDaoMethodEnum(String dao, String method) {
        this.dao = dao;
        this.method = method;
    }

    /**
     * Both fields are set only by the constructor unless a setter is called.
     */
    private String dao;
    private String method;

    public String getDao() {
        return dao;
    }

    /**
     * Enum constants are single shared instances, so these setters change the pair for every user
     * of the constant in the JVM.
     */
    public void setDao(String dao) {
        this.dao = dao;
    }

    public String getMethod() {
        return method;
    }

    public void setMethod(String method) {
        this.method = method;
    }
}
