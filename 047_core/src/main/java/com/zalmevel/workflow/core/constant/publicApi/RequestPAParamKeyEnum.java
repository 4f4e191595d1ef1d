/*
 * Lists, for each public request operation, the parameter keys it accepts and whether each is
 * required. Each constant ties a key string to one RequestPAInterfaceEnum constant, and
 * getInterfaceParamKey picks out one operation's keys by scanning all constants. The same key
 * string, such as requestId or remark, appears under several operations, so a key is distinct only
 * together with its operation.
 */
package com.zalmevel.workflow.core.constant.publicApi;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

public enum RequestPAParamKeyEnum {
    CREATE_WORKFLOW_ID("workflowId", RequestPAInterfaceEnum.CREATE, true),
    CREATE_REQUEST_NAME("requestName", RequestPAInterfaceEnum.CREATE, false),
    CREATE_FORM_DATA("formData", RequestPAInterfaceEnum.CREATE, false),
    CREATE_REMARK("remark", RequestPAInterfaceEnum.CREATE, false),
    CREATE_REQUESTLEVEL("requestLevel", RequestPAInterfaceEnum.CREATE, false),
    CREATE_USER("userId",RequestPAInterfaceEnum.CREATE, true),

    SUBMIT_REQUEST_ID("requestId",RequestPAInterfaceEnum.SUBMIT, true),
    SUBMIT_REMARK("remark",RequestPAInterfaceEnum.SUBMIT, false),

    DELETE_REQUEST_ID("requestId",RequestPAInterfaceEnum.DELETE, true),

    WITHDRAW_REQUEST_ID("requestId",RequestPAInterfaceEnum.WITHDRAW, true),
    WITHDRAW_REMARK("remark",RequestPAInterfaceEnum.WITHDRAW, false),
    WITHDRAW_ISREMIND("isremind",RequestPAInterfaceEnum.WITHDRAW, false),

    FORCEDRAWBACK_REQUEST_ID("requestId",RequestPAInterfaceEnum.FORCEDRAWBACK, true),

    FORCEOVER_REQUEST_ID("requestId",RequestPAInterfaceEnum.FORCEOVER, true),

    REJECT_REQUEST_ID("requestId",RequestPAInterfaceEnum.REJECT, true),
    REJECT_REMARK("remark",RequestPAInterfaceEnum.REJECT, false),

    /**
     * Key strings are kept exactly as written here, including the capitalised Intervenorid and
     * SignType.
     */
    INTERVENE_INTERVENORID("Intervenorid",RequestPAInterfaceEnum.INTERVENE, true),
    INTERVENE_SIGNTYPE("SignType", RequestPAInterfaceEnum.INTERVENE,false),
    INTERVENE_SUBMITNODEID("submitNodeId",RequestPAInterfaceEnum.INTERVENE,true),
    INTERVENE_REQUESTID("requestId",RequestPAInterfaceEnum.INTERVENE,true),
    INTERVENE_REMARK("remark",RequestPAInterfaceEnum.INTERVENE,false),
    INTERVENE_ENABLEINTERVENOR("enableIntervenor",RequestPAInterfaceEnum.INTERVENE,false),

    MINUS_REQUEST_ID("requestId",RequestPAInterfaceEnum.MINUS_OPERATOR,true),
    MINUS_REMARK("remark",RequestPAInterfaceEnum.MINUS_OPERATOR,false),
    MINUS_SRC("src",RequestPAInterfaceEnum.MINUS_OPERATOR,false),
    MINUS_OPERATORS("minusOperators",RequestPAInterfaceEnum.MINUS_OPERATOR,false),
    /**
     * getParamKey returns addMinusNodes for this constant, not a name derived from the constant.
     */
    MINUS_LIST_OPERATORS("addMinusNodes",RequestPAInterfaceEnum.MINUS_OPERATOR,false);

    private String paramKey;
    private RequestPAInterfaceEnum paInterface;
    /**
     * True flags a key as required for its operation; for example, three of the six INTERVENE keys
     * are flagged.
     */
    private boolean isMust;

    /**
     * Scans values() in declaration order and keeps the constants whose operation is the same
     * instance, returning a new list. For example, SUBMIT yields SUBMIT_REQUEST_ID then
     * SUBMIT_REMARK, and null yields an empty list because no constant has a null operation.
     */
    public static List<RequestPAParamKeyEnum> getInterfaceParamKey(RequestPAInterfaceEnum paInterface){
        return Arrays.stream(RequestPAParamKeyEnum.values()).filter(e->e.getPaInterface()==paInterface).collect(Collectors.toList());
    }

    RequestPAParamKeyEnum(String paramKey, RequestPAInterfaceEnum paInterface,boolean isMust) {
        this.paramKey = paramKey;
        this.paInterface = paInterface;
        this.isMust = isMust;
    }

    public String getParamKey() {
        return paramKey;
    }

    public RequestPAInterfaceEnum getPaInterface() {
        return paInterface;
    }

    public boolean isMust() {
        return isMust;
    }
}
