/*
 * Lists seven buttons for the sign style T configuration, each with an int code, a type string, a
 * Chinese description and a label id. getButtonSetOption finds a constant by its type string.
 * getOptionList builds the button form options for one of two contexts, chosen by a flag. The
 * option text always comes from SystemEnv.getHtmlLabelName with the label id and description.
 */
package com.zalmevel.workflow.engine.applyset.constant;

import com.zalmevel.common.component.form.item.WeaFormOption;
import com.zalmevel.common.i18n.label.SystemEnv;

import java.util.ArrayList;
import java.util.List;

public enum WfpSignStyleTConfigButtonEnum {

    REPLY(0,"reply","回复",65331),
    Quote(1,"quote","引用",58937),
    TASK(2,"task","转任务",154500),
    FORWARD(3,"forward","转发",57697),
    EDIT(4,"edit","编辑",53461),
    DELETE(5,"delete","删除",53465),
    UPVOTE(6,"upvote","点赞",154766);
    private int code;
    private String type;
    private String desc;
    private long labelId;

    /**
     * Codes 0 to 6 follow declaration order, but neither the lookup nor the option lists use them.
     */
    public int getCode() {
        return code;
    }

    public String getType() {
        return type;
    }

    public String getDesc() {
        return SystemEnv.getHtmlLabelName(labelId,desc);

    }

    public long getLabelId() {
        return labelId;
    }

    WfpSignStyleTConfigButtonEnum(int code, String type, String desc,long labelId){
        this.code=code;
        this.type=type;
        this.desc=desc;
        this.labelId=labelId;
    }

    /**
     * Matches type with equals on the constant's side, e.g. "quote" finds Quote; an unknown or
     * null type returns null.
     */
    public static WfpSignStyleTConfigButtonEnum getButtonSetOption(String type) {
        for (WfpSignStyleTConfigButtonEnum item : WfpSignStyleTConfigButtonEnum.values()) {
            if (item.getType().equals(type)) return item;
        }
        return null;
    }

    /**
     * Each option uses the type string as its value. Its order comes from the explicit adds, not
     * from code or declaration order.
     */
    public static List<WeaFormOption> getOptionList(boolean isSign) {
        List<WeaFormOption> optionList = new ArrayList<>();
        // With isSign true the list has four options: reply, quote, task and forward. Forward
        // appears only in this list.
        if (isSign){
            optionList.add(new WeaFormOption(REPLY.type, SystemEnv.getHtmlLabelName(REPLY.labelId,REPLY.desc)));
            optionList.add(new WeaFormOption(Quote.type,SystemEnv.getHtmlLabelName(Quote.labelId,Quote.desc)));
            optionList.add(new WeaFormOption(TASK.type,SystemEnv.getHtmlLabelName(TASK.labelId,TASK.desc)));
            optionList.add(new WeaFormOption(FORWARD.type,SystemEnv.getHtmlLabelName(FORWARD.labelId,FORWARD.desc)));
        }else {
            // With isSign false the list has six options: reply, quote, upvote, task, edit and
            // delete. Upvote, edit and delete appear only here.
            optionList.add(new WeaFormOption(REPLY.type, SystemEnv.getHtmlLabelName(REPLY.labelId,REPLY.desc)));
            optionList.add(new WeaFormOption(Quote.type,SystemEnv.getHtmlLabelName(Quote.labelId,Quote.desc)));
            optionList.add(new WeaFormOption(UPVOTE.type,SystemEnv.getHtmlLabelName(UPVOTE.labelId,UPVOTE.desc)));
            optionList.add(new WeaFormOption(TASK.type,SystemEnv.getHtmlLabelName(TASK.labelId,TASK.desc)));
            optionList.add(new WeaFormOption(EDIT.type,SystemEnv.getHtmlLabelName(EDIT.labelId,EDIT.desc)));
            optionList.add(new WeaFormOption(DELETE.type,SystemEnv.getHtmlLabelName(DELETE.labelId,DELETE.desc)));
        }


        // Returns a new list on each call, so callers may change it without touching the enum.
        return optionList;
    }
}
