package com.zalmevel.workflow.common.constant.core.requestlog;

/**
 * @description 代办消息类型
 * "消息类型：
 * 1	共享申请	共享申请
 * 6	@评论	@评论
 * 7	发表评论	发表评论
 * 8	提醒	提醒
 * 9	回复评论	回复评论
 * 12	延期	申请延期
 * 14	催办	催办
 * 27	编辑评论	编辑评论
 * 69	子流程提醒
 * 70	添加共享人	添加共享人
 * 72	待处理流程	待处理流程
 * 73	退回流程	退回流程
 * 74	抄送流程	抄送流程
 * 75	转发流程	转发流程
 * 76	传阅流程	传阅流程
 * 77	意见征询流程	意见征询流程
 * 78	流程错误提醒	流程错误提醒
 * 80	流程转发批注提醒	流程转发批注提醒
 * 81	流程撤回提醒	流程撤回提醒
 * 82	流程流转提醒	流程流转提醒
 * 83	流程阅知提醒	流程阅知提醒
 * 84	流程批示提醒	流程批示提醒
 * 85	流程督办提醒	流程督办提醒
 * 86	流程完成提醒	流程完成提醒
 * 87	流程退回提醒	流程退回提醒
 * 88	流程超时前提醒	流程超时前提醒
 * 89	流程超时后提醒
 * 90	关注流程提醒
 * 113	流程待办定时提醒
 * 123	流程免打扰提醒
 * 152	流程投票结果提醒
 * 201	流程强制结束提醒
 * 250	流程恢复待办提醒
 */
public enum MessageType4Workflow {
    /**
     * 待处理流程
     */
    WORK_FLOW_PENGING(72,"待处理流程","127650",125),
    /**
     * 退回流程
     */
    WORK_FLOW_RETURN(73,"退回流程","127651",125),
    /**
     * 抄送流程
     */
    WORK_FLOW_CC(74,"抄送流程","127652",125),
    /**
     * 转发流程
     */
    WORK_FLOW_FORWARD(75,"转发流程","127653",125),
    /**
     * 传阅流程
     */
    WORK_FLOW_(76,"传阅流程","127654",125),
    /**
     * 意见征询流程
     */
    WORK_FLOW_CONSUL_NOTOFY(77,"意见征询流程","127655",125),
    /**
     * 流程错误提醒
     */
    WORK_FLOW_ERROR_NOTIFY(78,"流程错误提醒","127656", 126),

    /**
     * 流程转发批注提醒
     */
    WORK_FLOW_FORWARD_COMMENTS_NOTIFY(80,"流程转发批注提醒","127658",128),
    /**
     * 流程撤回提醒
     */
    WORK_FLOW_WITHDRAW_NOTIFY(81,"流程撤回提醒","127659",129),
    /**
     * 流程流转
     */
    WORK_FLOW_CIRCULATION_NOTIFY(82,"流程流转提醒","127660",130),
    /**
     * 流程阅知提醒
     */
    WORK_FLOW_READ_KNOWLEDGE_NOTIFY(83,"流程阅知提醒","127661",131),
    /**
     * 流程批示
     */
    WORK_FLOW_INSTRUCT_NOTIFY(84,"流程批示提醒","127662",132),
    /**
     * 流程督办提醒
     */
    WORK_FLOW_SUPERVISE_NOTIFY(85,"流程督办提醒","127663",133),
    /**
     * 流程完成提醒
     */
    WORK_FLOW_COMPLATE_NOTIFY(86,"流程完成提醒","127664",134),
    /**
     * 流程退回提醒
     */
    WORK_FLOW_RETURN_NOTIFY(87,"流程退回提醒","127665",135),
    /**
     * 流程超时前提醒
     */
    WORK_FLOW_BEFORE_TIMEOUT_NOTIFY(88,"流程超时前提醒","127666",136),
    /**
     * 流程超时
     */
    WORK_FLOW_AFTER_TIMEOUT_NOTIFY(89,"流程超时后提醒","127667",136),
    /**
     * 关注流程提醒
     */
    WORK_FLOW_WATCH_NOTIFY(90,"关注流程提醒","127668",137),

    /**
     * 流程待办定时提醒
     */
    WORK_FLOW_TODO_TIMER_NOTIFY(113,"流程待办定时提醒","127683",0),

    /**
     * 流程免打扰提醒
     */
    WORK_FLOW_NO_DISTURB_NOTIFY(123,"流程免打扰提醒","152510",0),

    /**
     * 流程投票结果提醒
     */
    WORK_FLOW_VOTE_RESULT_NOTIFY(152,"流程投票结果提醒","179141",0),

    /**
     * 流程强制结束提醒
     */
    PROCESS_MANDATORY_END_REMINDER(201,"流程强制结束提醒","238525",0),

    /**
     * 流程恢复待办提醒
     */
    WORKFLOW_RESUMPTION_PENDING_TASK_REMINDER(250,"流程恢复待办提醒","259693",0),

    /**
     * 1	共享申请	共享申请
     */
    SHARE_APPLY(1,"共享申请","61850",103),
    /**
     * 6	@评论	@评论
     */
    AT(6,"@评论","133828",109),
    /**
     * 7	发表评论	发表评论
     */
    FEEDBACK(7,"发表评论","133826",108),
    /**
     * 8	提醒	提醒
     */
    NOTIFY(8,"提醒","61857",110),
    /**
     * 9	回复评论	回复评论
     */
    REPLY(9,"回复评论","133827",116),
    /**
     * 12	延期	申请延期
     */
    DELAY(12,"延期","61861",110),
    /**
     * 14	催办	催办
     */
    Urging(14,"催办","61863",110),
    /**
     * 27	编辑评论	编辑评论
     */
    EDIT_FEEDBACK(27,"编辑评论","133829",108),
    /**
     * 69	子流程提醒
     */
    WORK_FLOW_SUB_NOTIFY(69,"子流程提醒","127648",110),
    /**
     * 70	添加共享人	添加共享人
     */
    SHARE(70,"添加共享人","21460",106),
    /**
     * Constants are not in code order (72 to 250 come first, then 1 to 70). getByCode matches on
     * the value, so ordinal() and declaration order carry no meaning.
     */
    ;

    /**
     * Fields are not final, and the setters change the shared constant for the whole JVM. Changing
     * code this way also changes what getByCode finds.
     */
    private int code;
    private String desc;
    private String i18nKey;
    /**
     * Several types share a value here (8, 12, 14 and 69 all use 110; 88 and 89 both use 136), and
     * codes 113 and above use 0. Do not treat it as unique per type.
     */
    private int oldImGroup;

    MessageType4Workflow(int code,String desc, String i18nKey,int oldImGroup){
        this.code=code;
        this.desc=desc;
        this.i18nKey =i18nKey;
        this.oldImGroup=oldImGroup;
    }

    /**
     * This is a linear scan that returns the first constant whose code matches. An unknown code
     * such as 79 gives null, so callers must check for it. Codes are unique now; a duplicate would
     * hide the later constant.
     */
    public static MessageType4Workflow getByCode(int code){
        MessageType4Workflow[] messageType4Workflows = values();
        for(MessageType4Workflow messageType4Workflow : messageType4Workflows){
            if(messageType4Workflow.getCode() == code){
                return messageType4Workflow;
            }
        }
        return null;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getI18nKey() {
        return i18nKey;
    }

    public void setI18nKey(String i18nKey) {
        this.i18nKey = i18nKey;
    }

    public int getOldImGroup() {
        return oldImGroup;
    }

    public void setOldImGroup(int oldImGroup) {
        this.oldImGroup = oldImGroup;
    }

}
