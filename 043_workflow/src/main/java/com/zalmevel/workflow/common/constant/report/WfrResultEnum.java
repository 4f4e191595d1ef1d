/*
 * Error codes and English messages for workflow report services, grouped by six-digit prefix.
 * 400xxx covers bad request parameters and 500xxx general system and permission failures. 510xxx
 * covers report operations, then 520xxx core, 525xxx pathdef, 530xxx list, 535xxx file and 540xxx
 * hrm, with 590001 for database execution. Within a service group, the code ending in 000 is the
 * generic service error and the higher codes name the call that failed.
 */
package com.zalmevel.workflow.common.constant.report;

public enum WfrResultEnum {

    REQUEST_PARAMS_FORMAT_ERROE(400001,"request params format error!"),
    MISS_REQUIRED_REQUEST_PARAM(400002,"missing required request param!"),
    SYSTEM_ERROR(500001,"system error!"),
    NO_PERMISSION(500002,"no permission!"),
    REPORT_GET_TABLE_DATA_ERROR(510001,"report get table data error!"),
    REPORT_PERMISSION_CHECK_ERROR(510002,"report permission check error!"),
    REPORT_EXPORT_ERROR(510003,"report export error!"),
    CORE_SERVICE_ERROR(520000,"core service error!"),
    GET_REQUEST_LOG_ERROR(520001,"invoke core to get requestlog error!"),
    IMPORT_REQUEST_FROM_EXCEL_ERROR(520002,"invoke core to import request from excel error!"),
    PATHDEF_SERVICE_ERROR(525000,"pathdef service error!"),
    PATHDEF_GET_NODE_INFO_ERROR(525001,"invoke pathdef to get nodeInfo error!"),
    /**
     * This constant and the next two all carry 525002, so a code alone cannot tell them apart;
     * compare the constants themselves to distinguish them.
     */
    PATHDEF_GET_WFPBASE_INFO_ERROR(525002,"invoke pathdef to get wfpBaseInfo error!"),
    PATHDEF_GET_WFPTYPE_INFO_ERROR(525002,"invoke pathdef to get wfpTypeInfo error!"),
    PATHDEF_GET_RETURN_REASON_SET_ERROR(525002,"invoke pathdef to get returnReasonSet error!"),
    LIST_SERVICE_ERROR(530000,"list service error!"),
    LIST_GET_PERSONALSET_ERROR(530001,"invoke list to get personalSet error!"),
    LIST_REQUEST_LEVEL_ERROR(530002,"invoke list to get requestLevel error!"),
    LIST_GET_SHARE_PERMISSIONSQL_ERROR(530003,"invoke list to get sharePermissionSql error!"),
    LIST_REQUEST_NAME_HTML_ERROR(530004,"invoke list to get requestNameHtml error!"),
    FILE_SERVICE_ERROR(535000,"file service error!"),
    FILE_DOWNLOAD_ERROR(535001,"invoke file service to download file error!"),
    FILE_UPLOAD_ERROR(535002,"invoke file service to upload file error!"),
    HRM_SERVICE_ERROR(540000,"hrm service error!"),
    HRM_GET_USERINFO_ERROR(540001,"user info get error!"),
    HRM_GET_DEPARTMENTINFO_ERROR(540002,"department info get error!"),
    HRM_GET_SUBCOMPANYINFO_ERROR(540003,"subcompany info get error!"),
    HRM_GET_JOBINFO_ERROR(540004,"job info get error!"),
    HRM_GET_ROLESINFO_ERROR(540005,"roles info get error!"),
    DATABASE_EXECUTE_ERROR(590001,"database execute error!");

    private Integer code;
    private String msg;

    /**
     * The status argument is stored as code and boxed as Integer, and since every code exceeds
     * 127, two separately boxed codes must be compared with equals rather than ==.
     */
    WfrResultEnum(Integer status, String msg) {
        this.code = status;
        this.msg = msg;
    }

    public Integer getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}
