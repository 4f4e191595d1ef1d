/*
 * Lists the operations a request list can offer, each with a Chinese display text, a string key
 * and a Long label id. Callers turn a key back into its constant through
 * getReqListOperateEnumByKey and get the follow and unfollow pair from getWatchTypeOps; the enum
 * holds no mutable state.
 */
package com.zalmevel.workflow.common.constant.list.requestlist;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.validation.constraints.NotNull;

public enum RequestListOperateEnum {
    //标记为已读
    MARK_READ("标记为已读","markRead",58843L),
    //转发
    FORWARD("转发","forward",57697L),

    MARKTAG("标记标签","markTag",101559L),
    ATTENTION("关注","attention",58842L),
    CANCEL_ATTENTION("取消关注","cancelAttention",58841L),
    PRINT("打印","print",58835L),

    SHARE("共享","share",58834L),
    FLOW_LOG("表单日志","flowLog",58833L),

    URGE("催办","urge",	64892L),
    SUPERVISE("督办","supervise",58832L),
    RECEIVE("恢复","receive",58831L),


    //删除
    DELETE("删除","delete",53465L),
    INTERVENE("干预","intervene",57858L),
    INTERVENE_LOG("干预日志","interveneLog",57882L),
    STOP("暂停","stop",65315L),
    CANCEL("撤销","cancel",59804L),
    RESTART("启用","restart",107L),
    FORCE_DRAW_BACK("强制收回","forceDrawBack",58981L),
    FORCE_ARCHIVING("强制结束","forceArchiving",100163L),
    MONITOR_TYPE_EDIT("编辑","monitorTypeEdit",53461L),//监控 编辑
    MONITOR_TYPE_DELETE("删除","monitorTypeDelete",53465L),
    DELETE_NORMAL("删除","deleteNormal",53465L),
    MAKE_TODOITEM("设为待办事项","makeTodoItem",94751L),

    FORM_LOG("表单日志","formLog",58833L),
    SAVE_TODOC("存为文档","savetodoc",105490L),
    PRINT_LOG("打印日志","printLog",65326L),
    MONITOR_SET_EDIT("编辑","edit",53461L),
    /**
     * Shares the key "delete" with DELETE. Lookup by key takes the first declared match, so
     * getReqListOperateEnumByKey("delete") returns DELETE, never this constant.
     */
    MONITOR_SET_DELETE("删除","delete",53465L),


    NO_DISTURB_INTO("移入免打扰","noDistrubInto",150864L),
    NO_DISTURB_OUT("移至待办","noDistrubOut",150865L),
    ADD_SIGN_ASSIST("代录意见","addSignAssist",156845L),
    EDIT_SIGN("修改意见","editSign",156846L),
    VIEW_EDIT_SIGN_LOG("意见调整日志","viewEditSignLog",156847L),

    TRIGGER_SUB_REQ("触发子流程","triggerSubReq",65944L),
    ADD_OPERATOR("加审","addOperator",106837L),
    MINUS_OPERATOR("减审","minusOperator",140016L),

    EDIT_FORM_DATA("修改表单内容","editFormData",244974L),
    ;
    private String text;

    private String key;

    private Long labelId;

    RequestListOperateEnum(String text, String key, Long labelId) {
        this.text = text;
        this.key = key;
        this.labelId=labelId;
    }

    public String getText() {
        return text;
    }

    public String getKey() {
        return key;
    }

    public Long getLabelId(){
        return this.labelId;
    }

    /**
     * Builds a new ArrayList on each call, so a caller may change the returned list without
     * affecting later calls.
     */
    public static List<RequestListOperateEnum> getWatchTypeOps() {
        return new ArrayList<>(Arrays.asList(
                ATTENTION, CANCEL_ATTENTION
                )
        );
    }

    /**
     * Scans values() in declaration order and compares with equals, so matching is case-sensitive.
     * An unknown key yields null rather than an exception, and so does a null key, because every
     * constant's key is non-null.
     */
    public static RequestListOperateEnum getReqListOperateEnumByKey (@NotNull String key) {
        return Arrays.stream(RequestListOperateEnum.values()).filter(item -> item.getKey().equals(key)).findFirst().orElse(null);
    }
}
