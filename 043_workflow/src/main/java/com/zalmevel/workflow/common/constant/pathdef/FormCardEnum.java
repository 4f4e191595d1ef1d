/*
 * Enumerates settings cards, each with a numeric code and the region it belongs to: workflow start
 * (APPLY), workflow path (PATH) or workflow node (NODE). Both values are fixed per constant and
 * read back through getCode and getBelongTypeEnum; the enum has no reverse lookup, so turning a
 * stored code into a card means scanning values(). Codes cluster by range, yet only the second
 * constructor argument decides the region, and declaration order does not follow code order.
 */
package com.zalmevel.workflow.common.constant.pathdef;

public enum FormCardEnum {

    /**
     * Base-settings cards open at 0; with the FUNSET and ADVANCED cards that follow, every card
     * coded 0 to 40 is tagged PATH and no code in that range is skipped.
     */
    BASESET_BASEINFO(0, FormCardBelongTypeEnum.PATH),
    BASESET_AUTHSET(1, FormCardBelongTypeEnum.PATH),
    BASESET_SHAR(2, FormCardBelongTypeEnum.PATH),
    BASESET_REMIND(3, FormCardBelongTypeEnum.PATH),
    BASESET_SUBMIT(4, FormCardBelongTypeEnum.PATH),
    BASESET_FILE(5, FormCardBelongTypeEnum.PATH),
    BASESET_SIGNCONFIG(6, FormCardBelongTypeEnum.PATH),

    FUNSET_TITLESET(7, FormCardBelongTypeEnum.PATH),
    FUNSET_WATERMARK(8, FormCardBelongTypeEnum.PATH),
    FUNSET_BATCHSUBMIT(9, FormCardBelongTypeEnum.PATH),
    FUNSET_HISTORYAPPLY(10, FormCardBelongTypeEnum.PATH),

    FUNSET_FORMLOG(11, FormCardBelongTypeEnum.PATH),
    FUNSET_AUTOAPPROVE(12, FormCardBelongTypeEnum.PATH),
    FUNSET_BASEEXT(13, FormCardBelongTypeEnum.PATH),
    FUNSET_FORWARD(14, FormCardBelongTypeEnum.PATH),
    FUNSET_COMMENT(15, FormCardBelongTypeEnum.PATH),

    FLOW_CHART(16, FormCardBelongTypeEnum.PATH),
    /**
     * Deprecated yet still declared, so code 17 stays taken and a stored 17 still finds this
     * constant when scanning values().
     */
    @Deprecated
    WORKFLOW_PLAN_SET(17, FormCardBelongTypeEnum.PATH),
    ADVANCED_MARKSET(18, FormCardBelongTypeEnum.PATH),
    ADVANCED_DATARULE(19, FormCardBelongTypeEnum.PATH),
    ADVANCED_PLAN(20, FormCardBelongTypeEnum.PATH),
    ADVANCED_SUBWF(21, FormCardBelongTypeEnum.PATH),
    ADVANCED_FUNCTION_SET(22, FormCardBelongTypeEnum.PATH),
    ADVANCED_FUNCTION_RETRACT(23, FormCardBelongTypeEnum.PATH),
    ADVANCED_FUNCTION_MANDATORYBACK(24, FormCardBelongTypeEnum.PATH),
    ADVANCED_SUPERVISE_SET(25, FormCardBelongTypeEnum.PATH),
    /**
     * Code 40 is declared before 26–39, so ordinal() drifts from getCode(): this constant's
     * ordinal is 26 while its code is 40.
     */
    ADVANCED_ENCRYPT_SET(40, FormCardBelongTypeEnum.PATH),

    /**
     * Resumes at 26 right after 25; this constant's ordinal is 27, one above its code, because of
     * the entry declared before it.
     */
    AFTER_SUBMIT_DISPLAY(26, FormCardBelongTypeEnum.PATH),
    APPROVAL_DETAIL_TAB(27, FormCardBelongTypeEnum.PATH),
    FUNSET_IMPORT_APPROVAL(28, FormCardBelongTypeEnum.PATH),
    WORKFLOW_TO_DOC(29, FormCardBelongTypeEnum.PATH),
    FUNSET_DOCSHARE_SET(30, FormCardBelongTypeEnum.PATH),
    ADVANCED_LINKAGE_SET(31, FormCardBelongTypeEnum.PATH),
    ADVANCED_REPORT_SET(32, FormCardBelongTypeEnum.PATH),
    ADVANCED_BROWSER_CONFIG(33, FormCardBelongTypeEnum.PATH),
    ADVANCED_DISPLAY_ATTR_LINKAGE(34, FormCardBelongTypeEnum.PATH),
    BASESET_STAGE_CONFIG(35, FormCardBelongTypeEnum.PATH),
    FUNSET_RESOURCESHARE_SET(36, FormCardBelongTypeEnum.PATH),
    BASESET_LIMITTIME_SET(37, FormCardBelongTypeEnum.PATH),
    WORKFLOW_PLAN_SET_DETAIL(38, FormCardBelongTypeEnum.PATH),
    FUNSET_IDENTITY_HANDLE(39, FormCardBelongTypeEnum.PATH),

    /**
     * Node settings start at 100, so 41–99 hold no card.
     */
    NODESET_BASE(100, FormCardBelongTypeEnum.PATH),
    NODESET_SIGN(101, FormCardBelongTypeEnum.NODE),
    NODESET_REJECT(102, FormCardBelongTypeEnum.NODE),
    NODESET_EMPTYHANDLE(103, FormCardBelongTypeEnum.NODE),
    NODESET_VOTE(104, FormCardBelongTypeEnum.NODE),
    NODESET_TAKEBACK(105, FormCardBelongTypeEnum.NODE),
    NODESET_ADDSTEP(106, FormCardBelongTypeEnum.NODE),
    NODESET_REQUESTIMPORT(107, FormCardBelongTypeEnum.NODE),
    /**
     * 删除节点菜单
     */
    NODESET_MENU_DELETE(108, FormCardBelongTypeEnum.NODE),

    /**
     * 自定义流程设置菜单
     */
    NODESET_MENU_CUSTOM_FLOWSET(109, FormCardBelongTypeEnum.NODE),

    /**
     * 开启默认签字意见
     */
    NODESET_MENU_DEFAULTSIGN(110, FormCardBelongTypeEnum.NODE),

    /**
     * 根据自定义模板创建新流程
     */
    NODESET_MENU_CUSTOM_CREATEFLOW(111, FormCardBelongTypeEnum.NODE),
    /**
     * 创建消息提醒
     */
    NODESET_MENU_CUSTOM_CREATEMSG(112, FormCardBelongTypeEnum.NODE),

    /**
     * 顶部菜单
     */
    NODESET_TOPMENU_SET(113, FormCardBelongTypeEnum.NODE),

    /**
     * 更多菜单设置
     */
    NODESET_MOREMENU_SET(114, FormCardBelongTypeEnum.NODE),

    /**
     * Code 224 is declared after 114 and before 115, out of numeric order with its neighbours.
     */
    NODESET_ROBOT_SET(224, FormCardBelongTypeEnum.NODE),

    NODESET_FORMLOGRANGE_SET(228, FormCardBelongTypeEnum.NODE),

    /**
     * Link settings at 115–116 and the operator option at 117 are NODE and end the 100s; 118–199
     * hold no card.
     */
    LINKSET_BASE(115, FormCardBelongTypeEnum.NODE),
    LINKSET_MORE(116, FormCardBelongTypeEnum.NODE),

    OPERATOR_SET_OPTION(117, FormCardBelongTypeEnum.NODE),


    /**
     * From 200 upward the three regions interleave, so a card's region has to be read from
     * getBelongTypeEnum rather than inferred from its code.
     */
    APPLYSET_TRANSFER_SET(200, FormCardBelongTypeEnum.APPLY),

    /**
     * Codes 201–219 run without gaps and are all APPLY.
     */
    APPLY_SET(201, FormCardBelongTypeEnum.APPLY),
    APPLY_SET_PERSONAL(202, FormCardBelongTypeEnum.APPLY),
    APPLY_SET_TITLE(203, FormCardBelongTypeEnum.APPLY),
    APPLY_SET_AFTER_SUBMIT(204, FormCardBelongTypeEnum.APPLY),
    APPLY_SET_RELATE(205, FormCardBelongTypeEnum.APPLY),
    APPLY_SET_EXCEPTION(206, FormCardBelongTypeEnum.APPLY),
    APPLY_SET_AUTO_APPROVAL(207, FormCardBelongTypeEnum.APPLY),
    APPLY_SET_SHARE(208, FormCardBelongTypeEnum.APPLY),
    APPLY_SET_PREDICT(209, FormCardBelongTypeEnum.APPLY),
    APPLY_SET_ASYNC(210, FormCardBelongTypeEnum.APPLY),
    APPLY_SET_STOP_REVOKE(211, FormCardBelongTypeEnum.APPLY),
    APPLY_SET_BACK_SET(212, FormCardBelongTypeEnum.APPLY),
    APPLY_SET_BACK_OPERA(213, FormCardBelongTypeEnum.APPLY),
    APPLY_SET_ADJACENT_AUTO(214, FormCardBelongTypeEnum.APPLY),
    APPLY_SET_REBOT(215, FormCardBelongTypeEnum.APPLY),
    APPLY_SET_REMINDER(216, FormCardBelongTypeEnum.APPLY),
    APPLY_SET_REMIND_TYPE(217, FormCardBelongTypeEnum.APPLY),
    APPLY_SET_SIGNATURE_OPINION(218, FormCardBelongTypeEnum.APPLY),
    APPLY_SET_DEF_COMMENTS(219, FormCardBelongTypeEnum.APPLY),

    /**
     * Jumps from 219 to 223, leaving 220–222 unassigned; 224, declared further up, is a NODE card,
     * so neighbouring codes need not share a region.
     */
    APPLY_SET_OVERSEE(223, FormCardBelongTypeEnum.APPLY),

    /**
     * 225 and 227 are PATH cards on either side of the APPLY card 226.
     */
    FUNSET_EMAIL_APPROVE(225, FormCardBelongTypeEnum.PATH),
    APPLY_SET_TODO_REMIND(226, FormCardBelongTypeEnum.APPLY),
    FUNSET_EMAIL_APPROVE_SELECTNODE(227, FormCardBelongTypeEnum.PATH),
    APPLY_SET_OVERTIME(228, FormCardBelongTypeEnum.APPLY),

    /**
     * 238 is declared ahead of 229–237, which follow in mixed order such as 239, 237, 236, so
     * position says nothing about code.
     */
    APPLY_SET_DEFAULT_MARGIN(238, FormCardBelongTypeEnum.APPLY),

    /**
     * 230 and 232 are NODE cards interleaved with the APPLY cards 229, 231 and 233–235.
     */
    NODESET_LAYOUT_PERMISSION_SET(230, FormCardBelongTypeEnum.NODE),

    APPLY_SET_SECOND_VERFIY_VIEW(229, FormCardBelongTypeEnum.APPLY),
    APPLY_SET_SECOND_VERFIY_HANDLE(231, FormCardBelongTypeEnum.APPLY),

    NODESET_SECONDVERIFY_SET(232, FormCardBelongTypeEnum.NODE),
    APPALY_SET_HAND_SIGNATURE(233, FormCardBelongTypeEnum.APPLY),
    APPLY_SET_ELEC_SIGNATURE(234, FormCardBelongTypeEnum.APPLY),
    APPLY_SET_ORGFORMAT_SET(235, FormCardBelongTypeEnum.APPLY),
    APPLY_SET_ERR_DET_REMINDER(239, FormCardBelongTypeEnum.APPLY),
    APPLY_SET_PLAN_SCAN_FREQUENCY(237, FormCardBelongTypeEnum.APPLY),
    APPLY_SET_ENABLE_FEEDBACK(236, FormCardBelongTypeEnum.APPLY),

    APPLY_DATAPROTECTSET(241, FormCardBelongTypeEnum.APPLY),

    APPLY_ALLOW_ALL_PERSON(243, FormCardBelongTypeEnum.APPLY),

    APPLY_SHOW_SYS_FIELD(244, FormCardBelongTypeEnum.APPLY),

    /**
     * 240 and 242 are PATH cards declared after the APPLY cards 241, 243 and 244.
     */
    ADVANCED_SMART_PROCESS(242, FormCardBelongTypeEnum.PATH),
    ADVANCED_CUSTOM_PAGE(240, FormCardBelongTypeEnum.PATH),

    /**
     * 245 and 246, like 248 and 249 below, pair a PATH card and an APPLY card of matching name at
     * adjacent codes.
     */
    PATH_SET_REJECTREASON(245, FormCardBelongTypeEnum.PATH),
    APPLY_SET_REJECT_REASON(246, FormCardBelongTypeEnum.APPLY),
    APPLY_SET_SDKSHOW(247, FormCardBelongTypeEnum.APPLY),

    APPLY_SET_RELATE_MATTER(248, FormCardBelongTypeEnum.APPLY),
    PATH_SET_RELATE_MATTER(249, FormCardBelongTypeEnum.PATH),

    APPLY_SET_OPERATORREAD(250, FormCardBelongTypeEnum.APPLY),

    APPLY_SET_INTERVENE(251, FormCardBelongTypeEnum.APPLY),
    /**
     * 扩展菜单显示设置
     */
    NODESET_MENU_CUSTOM_EXTEND(252, FormCardBelongTypeEnum.NODE),

    APPLY_SET_DING(253, FormCardBelongTypeEnum.APPLY),

    /**
     * 254 is a NODE card between the APPLY cards 253 and 255.
     */
    NODE_LAYOUT_SAVE_SYNC(254, FormCardBelongTypeEnum.NODE),

    APPLY_SET_COMPOSE(255, FormCardBelongTypeEnum.APPLY),

    APPLY_SET_SIGNSTYLE(256, FormCardBelongTypeEnum.APPLY),

    APPLY_SET_SIGNSTYLE_DETAIL(257, FormCardBelongTypeEnum.APPLY),

    APPLY_SET_VIEWUNDERTODO(258, FormCardBelongTypeEnum.APPLY),

    /**
     * 259 and 260 are PATH; 261 returns to APPLY.
     */
    ADVANCED_DRAFT_OPINION(259, FormCardBelongTypeEnum.PATH),

    ADVANCED_DRAFT_OPINION_FIELD(260, FormCardBelongTypeEnum.PATH),

    APPLY_SET_SIGNSTYLE_DRAFT_OPINION(261, FormCardBelongTypeEnum.APPLY),

    /**
     * The codes jump from 261 to 270, leaving 262–269 unassigned.
     */
    APPLY_SET_ASSIGNFLOW(270, FormCardBelongTypeEnum.APPLY),


    APPLY_SET_VARIABLE_EDIT(271, FormCardBelongTypeEnum.APPLY),

    /**
     * 272 is PATH; 273–277 hold no card and 278 resumes with another PATH card.
     */
    PATH_AUTHRESP_SET(272, FormCardBelongTypeEnum.PATH),

    FUNSET_PARALLELSHUNT(278, FormCardBelongTypeEnum.PATH),

    APPLY_SET_ENTRUST(279, FormCardBelongTypeEnum.APPLY),

    ADVANCED_ADDITIONSETTOTAL(280, FormCardBelongTypeEnum.PATH),

    /**
     * 281 (APPLY) and 282 (PATH) form another adjacent pair of matching name.
     */
    APPLY_SET_LIMIT_RECEIVER(281, FormCardBelongTypeEnum.APPLY),

    FUNSET_LIMIT_RECEIVER(282, FormCardBelongTypeEnum.PATH),

    ADVANCED_EXTERNAL_SYSTEM(283, FormCardBelongTypeEnum.PATH),

    /**
     * Within 284–301 the PATH cards are 286 and 291–293 and the NODE card is 299; the rest are
     * APPLY, and 301 is the highest code.
     */
    APPLY_SET_SMITAUTOCOPY(284, FormCardBelongTypeEnum.APPLY),

    APPLY_SET_ASSOCIATEPROCESS(285, FormCardBelongTypeEnum.APPLY),

    ADVANCED_FORMULA_SET(286, FormCardBelongTypeEnum.PATH),

    APPLY_SET_OPERTIMECALMETHOD(287, FormCardBelongTypeEnum.APPLY),
    /**
     * 全局菜单显示设置
     */
    APPLY_SET_GLOBALMENU_M_SET(288, FormCardBelongTypeEnum.APPLY),
    /**
     * 流程右键菜单显示设置
     */
    APPLY_SET_ENABLERIGHTMENU_M_SET(289, FormCardBelongTypeEnum.APPLY),

    APPLY_SET_REMIND_CONTENT(290, FormCardBelongTypeEnum.APPLY),

    BASE_TIMERTASK_ADD(291, FormCardBelongTypeEnum.PATH),

    BASE_TIMERTASK_EDIT(292, FormCardBelongTypeEnum.PATH),

    BASE_TIMERTASK_BATCHEDIT(293, FormCardBelongTypeEnum.PATH),

    APPLY_SET_REMIND_EVENT_FEEDBACK(294, FormCardBelongTypeEnum.APPLY),

    APPLY_SET_REMIND_BATCH_URGE(295, FormCardBelongTypeEnum.APPLY),

    APPLY_SET_SWITCH_LAYOUT(296, FormCardBelongTypeEnum.APPLY),

    APPLY_SYS_FIELD_SET(297, FormCardBelongTypeEnum.APPLY),
    /**
     * 发起节点强制流程结束
     */
    APPLY_SET_FORCE_END(298, FormCardBelongTypeEnum.APPLY),
    /**
     * 隐私协议弹窗
     */
    NODESET_PRIVACY_AGREEMENT(299, FormCardBelongTypeEnum.NODE),

    APPLY_SET_VERSION_PUBLIC_CONFIG(300, FormCardBelongTypeEnum.APPLY),

    APPLY_SET_HOME_PAGE(301, FormCardBelongTypeEnum.APPLY),



    /**
     * This lone semicolon ends the constant list; every entry above carries a trailing comma, so
     * new cards can be appended before it.
     */
    ;

    /**
     * Card identity, independent of ordinal() and not ascending in declaration order.
     */
    private int code;

    /**
     * Region of the card; every declared constant passes a non-null value.
     */
    private FormCardBelongTypeEnum belongTypeEnum;

    FormCardEnum(int code, FormCardBelongTypeEnum belongTypeEnum){
        this.code = code;
        this.belongTypeEnum = belongTypeEnum;
    }

    public int getCode(){
        return code;
    }

    public FormCardBelongTypeEnum getBelongTypeEnum() {
        return belongTypeEnum;
    }
}
