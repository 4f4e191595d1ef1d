/*
 * Maps the eight workflow menu types used for IM message pushes to an IM label id and a Chinese
 * description. getImLabelIdByMenu scans the constants in declaration order and compares each menu
 * to the argument by identity.
 */
package com.zalmevel.workflow.core.constant.message;

import com.zalmevel.workflow.common.constant.pathdef.pathnode.WfpMenuType;

/**
 * @Description im消息推送类型
 */

public enum IMMenuType {

    /**
     * 提交
     */
    SUBMIT(WfpMenuType.SUBMIT,217518,"提交"),
    /**
     * 批准
     */
    AGREE(WfpMenuType.AGREE,217519,"批准"),
    /**
     * 确认
     */
    VERIFY(WfpMenuType.VERIFY,217520,"确认"),
    /**
     * 退回
     */
    REJECT(WfpMenuType.REJECT,217521,"退回"),
    /**
     * 抄送批注
     */
    INSTRUCTION(WfpMenuType.INSTRUCTION,217522,"抄送批注"),
    /**
     * 转发批注
     */
    POSTIL_FORWARD(WfpMenuType.POSTIL_FORWARD,217523,"转发批注"),
    /**
     * 批示
     */
    CIRCULATE_REC(WfpMenuType.CIRCULATE_REC,217524,"批示"),
    /**
     * 征询回复
     */
    REPLY(WfpMenuType.REPLY,224035,"征询回复");


    private WfpMenuType menu;
    private int imLabelId;
    private String desc;

    IMMenuType(WfpMenuType menu,int imLabelId, String desc){
        this.menu = menu;
        this.imLabelId = imLabelId;
        this.desc = desc;
    }

    /**
     * Returns the label id of the constant whose menu matches; for example, WfpMenuType.REPLY
     * gives 224035 and WfpMenuType.SUBMIT gives 217518. Because each menu appears only once, the
     * scan order does not change the result. A menu that no constant carries, or null, returns -1.
     */
    public static int getImLabelIdByMenu(WfpMenuType menu){
        for (IMMenuType imMenu : IMMenuType.values()) {
            if (menu == imMenu.getMenu()) {
                return imMenu.imLabelId;
            }
        }
        return -1;
    }

    public WfpMenuType getMenu() {
        return menu;
    }

    public int getImLabelId() {
        return imLabelId;
    }

    public String getDesc() {
        return desc;
    }
}
