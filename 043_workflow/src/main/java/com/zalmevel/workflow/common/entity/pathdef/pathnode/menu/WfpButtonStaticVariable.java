/*
 * Sorts workflow menu button types into fixed public static collections, filled once by the static
 * initializer when the class loads and then only read through the fields. The lists hold button
 * sets for node kinds and display orders, the Boolean maps work as membership flags whose stored
 * values are all true, showExplainBtn carries a Long per type, and the hash sets name types each
 * node kind skips. noDeleteBtnMap is built from the four node button lists, so those lists must be
 * filled before it. The class is a Spring component, but all of its state is static, so every
 * caller in the JVM shares the same collections, and any change made through these non-final
 * fields is seen by all of them.
 */
package com.zalmevel.workflow.common.entity.pathdef.pathnode.menu;

import com.zalmevel.workflow.common.constant.pathdef.pathnode.WfpMenuType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import org.springframework.stereotype.Component;

/**
 * @说明 通过节点类型获取其第一层按钮
 */

@Component
public class WfpButtonStaticVariable {

    // 通用按钮（默认的通用按钮，可以配置到所有节点中）
    public static List<WfpMenuType> defButtonTypes = null;

    // 起始节点按钮
    public static List<WfpMenuType> startButtonTypes = null;

    // 终止节点按钮
    public static List<WfpMenuType> endButtonTypes = null;
    // 子流程按钮
    public static List<WfpMenuType> subProcessButtonTypes = null;

    // 关闭按钮不关闭对话框的按钮类型
    public static Map<WfpMenuType, Boolean> noCloseBtnMap = null;

    // 自定义配置的按钮类型不能删除
    public static Map<WfpMenuType, Boolean> noDeleteBtnMap = null;
    /**
     * Flags buttons that take part in scenes; a lookup of a type not put here returns null rather
     * than false, so callers must not unbox the result of get directly.
     */
    public static Map<WfpMenuType, Boolean> sceneBtnMap = null;
    /**
     * Types whose opinion dialog gets the advanced settings; as in the other Boolean maps, only
     * true is ever stored, so containsKey and a non-null get give the same answer.
     */
    public static Map<WfpMenuType, Boolean> showSettingBtn = null;
    /**
     * Unlike the flag maps this one carries a Long per key; every key here is also in
     * menuCheckDisable.
     */
    public static Map<WfpMenuType, Long> showExplainBtn = null;
    /**
     * Ordered list, so contains is a linear scan; it includes all four keys of showExplainBtn plus
     * INSTRUCTION, TRIGGER_SUBWF, EXCEPTION_INTERVENE and INTERVENE.
     */
    public static List<WfpMenuType> menuCheckDisable = null;

    // 自定义菜单，自定义菜单的权限，执行时要单独判断
    public static List<WfpMenuType> customBtnList = null;
    /**
     * Holds only DOC_COMPARE, which is also in customBtnList, so anything handled as an extended
     * custom button is also a custom button.
     */
    public static List<WfpMenuType> customExtendBtnList = null;

    /**
     * The five per-node ignore sets are HashSets for constant-time contains checks; none of them
     * shares an entry with the button list of the same node kind where one exists
     * (startButtonTypes, endButtonTypes).
     */
    public static HashSet<WfpMenuType> startNodeIgnoreMenu = null;

    public static HashSet<WfpMenuType> approveNodeIgnoreMenu = null;

    public static HashSet<WfpMenuType> commitNodeIgnoreMenu = null;

    public static HashSet<WfpMenuType> endNodeIgnoreMenu = null;

    public static HashSet<WfpMenuType> voteNodeIgnoreMenu = null;

    /**
     * Holds the two sub-operations (FINISH_TODO, RECOVER_TODO) used for the middle nodes of a
     * fork.
     */
    public static HashSet<WfpMenuType> forkMiddleNodeMenu = null;

    /**
     * Holds every entry of customBtnList, and one _NOFEEDBACK type for each of the nine entries of
     * feedbackControlMenu, e.g. SUBMIT pairs with SUBMIT_NOFEEDBACK.
     */
    public static List<WfpMenuType> notInitMenus = null;

    /**
     * ArrayList keeps insertion order, so callers iterating it see SUBMIT first and
     * FIELD_PERMISSION last.
     */
    public static List<WfpMenuType> topMenu = null;// 流程高级设置默认顶置按钮
    /**
     * Shares eight entries with feedbackControlMenu; it adds SUBMIT_REJECTNODE, REJECT and
     * CIRCULATE, while that list adds TURNTODO instead.
     */
    public static List<WfpMenuType> defaultSignMenu = null;
    public static List<WfpMenuType> feedbackControlMenu = null;

    static {

        // 默认的一些按钮，通用按钮，可以配置到所有节点中
        defButtonTypes = new ArrayList<WfpMenuType>();
        // Insertion order is kept, so iterating code sees the buttons in this order; no type is
        // added twice.
        defButtonTypes.add(WfpMenuType.AGREE); // 批准
        defButtonTypes.add(WfpMenuType.VERIFY); // 校验
        defButtonTypes.add(WfpMenuType.REJECT); // 退回
        defButtonTypes.add(WfpMenuType.TAKE_BACK); // 收回
        defButtonTypes.add(WfpMenuType.ADD_STEP); // 加签
        defButtonTypes.add(WfpMenuType.ADD_OPERATOR); // 增发
        defButtonTypes.add(WfpMenuType.INSTRUCTION); // 转办
        defButtonTypes.add(WfpMenuType.SHOW_CHART); // 流程图
        defButtonTypes.add(WfpMenuType.IMPORT); // 导入
        defButtonTypes.add(WfpMenuType.SAVE_DATA); // 暂存数据
        defButtonTypes.add(WfpMenuType.WATCH); // 关注
        defButtonTypes.add(WfpMenuType.APPEAL); // 申诉
        defButtonTypes.add(WfpMenuType.AGENT); // 把办
        defButtonTypes.add(WfpMenuType.REMIND); // 督办
        defButtonTypes.add(WfpMenuType.MESSAGE_SET); // 消息设置
        defButtonTypes.add(WfpMenuType.MATTERS_FORWARD); // 转发
        defButtonTypes.add(WfpMenuType.MATTERS_GROUP); // 群聊
        defButtonTypes.add(WfpMenuType.PRINT);// 打印、下载
        defButtonTypes.add(WfpMenuType.CC);// 抄送
        defButtonTypes.add(WfpMenuType.COPY_URL);

        // 起始节点按钮
        startButtonTypes = new ArrayList<WfpMenuType>();
        // Start-node set; unlike defButtonTypes it carries SUBMIT, SAVE_DRAFT and DELETE and
        // leaves out AGREE, VERIFY and REJECT, which startNodeIgnoreMenu lists instead.
        startButtonTypes.add(WfpMenuType.SUBMIT); // 提交
        startButtonTypes.add(WfpMenuType.SAVE_DRAFT); // 保存草稿
        startButtonTypes.add(WfpMenuType.SAVE_DATA); // 暂存数据
        startButtonTypes.add(WfpMenuType.DELETE); // 删除
        startButtonTypes.add(WfpMenuType.TAKE_BACK); // 收回
        startButtonTypes.add(WfpMenuType.SHOW_CHART); // 流程图
        startButtonTypes.add(WfpMenuType.IMPORT); // 导入
        startButtonTypes.add(WfpMenuType.WATCH); // 关注
        startButtonTypes.add(WfpMenuType.APPEAL); // 申诉
        startButtonTypes.add(WfpMenuType.REMIND); // 督办
        startButtonTypes.add(WfpMenuType.MESSAGE_SET); // 消息设置
        startButtonTypes.add(WfpMenuType.MATTERS_FORWARD);// 转发
        startButtonTypes.add(WfpMenuType.MATTERS_GROUP);// 群聊
        startButtonTypes.add(WfpMenuType.PRINT); // 打印、下载
        startButtonTypes.add(WfpMenuType.COPY_URL);

        // 终止节点按钮
        endButtonTypes = new ArrayList<WfpMenuType>();
        // Covers the defButtonTypes entries an end node keeps; every other default button except
        // TAKE_BACK appears in endNodeIgnoreMenu.
        endButtonTypes.add(WfpMenuType.INSTRUCTION); // 转办
        endButtonTypes.add(WfpMenuType.SHOW_CHART); // 流程图
        endButtonTypes.add(WfpMenuType.IMPORT); // 导入
        endButtonTypes.add(WfpMenuType.WATCH); // 关注
        endButtonTypes.add(WfpMenuType.REMIND); // 督办
        endButtonTypes.add(WfpMenuType.MESSAGE_SET); // 消息设置
        endButtonTypes.add(WfpMenuType.MATTERS_GROUP);// 群聊
        endButtonTypes.add(WfpMenuType.MATTERS_FORWARD);// 转发
        endButtonTypes.add(WfpMenuType.PRINT); // 打印
        endButtonTypes.add(WfpMenuType.COPY_URL);

        // 子流程按钮
        subProcessButtonTypes = new ArrayList<WfpMenuType>();
        subProcessButtonTypes.add(WfpMenuType.INSTRUCTION); // 转办
        // INSTRUCTION_NOFEEDBACK, POSTIL_FORWARD_NOFEEDBACK and CIRCULATE_REC_NOFEEDBACK added
        // here are also in notInitMenus, as is CUSTOM.
        subProcessButtonTypes.add(WfpMenuType.INSTRUCTION_NOFEEDBACK);
        subProcessButtonTypes.add(WfpMenuType.POSTIL_CC); // 知会
        subProcessButtonTypes.add(WfpMenuType.FORWARD); // 转交
        subProcessButtonTypes.add(WfpMenuType.FORWARD_BACK); // 转 交回
        subProcessButtonTypes.add(WfpMenuType.POSTIL_FORWARD); // 传阅
        subProcessButtonTypes.add(WfpMenuType.POSTIL_FORWARD_NOFEEDBACK); // 传阅
        subProcessButtonTypes.add(WfpMenuType.CIRCULATE); // 直送
        subProcessButtonTypes.add(WfpMenuType.CIRCULATE_BACK); // 直送-回退
        subProcessButtonTypes.add(WfpMenuType.CIRCULATE_REC); // 直送-回 执
        subProcessButtonTypes.add(WfpMenuType.CIRCULATE_REC_NOFEEDBACK); // 直送-回 执
        subProcessButtonTypes.add(WfpMenuType.TAKE_BACK); // 收回
        subProcessButtonTypes.add(WfpMenuType.SET_AS_TODO); // 设为待办
        subProcessButtonTypes.add(WfpMenuType.CUSTOM); // 自定义按钮
        subProcessButtonTypes.add(WfpMenuType.EXCEPTION_INTERVENE); // 异常干预
        subProcessButtonTypes.add(WfpMenuType.RE_TRIGGER); // 重新触发子流程
        subProcessButtonTypes.add(WfpMenuType.SHOW_CHART); // 流程图
        subProcessButtonTypes.add(WfpMenuType.IMPORT); // 导入
        subProcessButtonTypes.add(WfpMenuType.WATCH); // 关注
        subProcessButtonTypes.add(WfpMenuType.REMIND); // 督办
        subProcessButtonTypes.add(WfpMenuType.MESSAGE_SET); // 消息设置

        subProcessButtonTypes.add(WfpMenuType.MATTERS_GROUP);// 群聊
        subProcessButtonTypes.add(WfpMenuType.MATTERS_FORWARD);// 转发
        subProcessButtonTypes.add(WfpMenuType.PRINT); // 打印、下载

        // Only the sub-process list ends with FLOW_INFO and FORM_LOG; those two appear in no other
        // node button list.
        subProcessButtonTypes.add(WfpMenuType.COPY_URL); // 复制url
        subProcessButtonTypes.add(WfpMenuType.FLOW_INFO); // 流程基本信息
        subProcessButtonTypes.add(WfpMenuType.FORM_LOG); // 表单日志

        // Keys are mixed from several node lists, e.g. SUBMIT from the start list and RE_TRIGGER
        // from the sub-process list.
        noCloseBtnMap = new HashMap<WfpMenuType, Boolean>();
        noCloseBtnMap.put(WfpMenuType.VERIFY, true);
        noCloseBtnMap.put(WfpMenuType.AGREE, true);
        noCloseBtnMap.put(WfpMenuType.SUBMIT, true);
        noCloseBtnMap.put(WfpMenuType.INSTRUCTION, true);
        noCloseBtnMap.put(WfpMenuType.RE_TRIGGER, true);
        noCloseBtnMap.put(WfpMenuType.SHOW_CHART, true);
        noCloseBtnMap.put(WfpMenuType.POSTIL_FORWARD, true);

        // 按钮禁止删除
        noDeleteBtnMap = new HashMap<WfpMenuType, Boolean>();
        // Must run after all four node lists are filled; moving these loops above them would leave
        // the map short. A type in several lists, such as SHOW_CHART which is in all four, is put
        // four times and still yields one entry mapped to true.
        for (WfpMenuType buttonType : defButtonTypes) {
            noDeleteBtnMap.put(buttonType, true);
        }

        for (WfpMenuType buttonType : startButtonTypes) {
            noDeleteBtnMap.put(buttonType, true);
        }

        for (WfpMenuType buttonType : endButtonTypes) {
            noDeleteBtnMap.put(buttonType, true);
        }

        // After this loop the map holds exactly the union of the four lists, including CUSTOM and
        // the _NOFEEDBACK types from the sub-process list.
        for (WfpMenuType buttonType : subProcessButtonTypes) {
            noDeleteBtnMap.put(buttonType, true);
        }

        // 按钮场景
        sceneBtnMap = new HashMap<WfpMenuType, Boolean>();
        // Only ten types are flagged; e.g. SAVE_DRAFT is in but SAVE_DATA is not, so
        // get(SAVE_DATA) returns null.
        sceneBtnMap.put(WfpMenuType.SUBMIT, true);
        sceneBtnMap.put(WfpMenuType.AGREE, true);
        sceneBtnMap.put(WfpMenuType.VERIFY, true);
        sceneBtnMap.put(WfpMenuType.ADD_STEP, true);
        sceneBtnMap.put(WfpMenuType.ADD_OPERATOR, true);
        sceneBtnMap.put(WfpMenuType.REJECT, true);// 驳回
        sceneBtnMap.put(WfpMenuType.TAKE_BACK, true);// 收回
        sceneBtnMap.put(WfpMenuType.SAVE_DRAFT, true);// 暂存
        sceneBtnMap.put(WfpMenuType.INSTRUCTION, true);// 转办
        sceneBtnMap.put(WfpMenuType.RE_TRIGGER, true);// 重新触发子流程

        // 意见框是否需要设置高级 yesAdvance
        showSettingBtn = new HashMap<WfpMenuType, Boolean>();
        // Several keys, such as FLOW_SET, REMARKADVICE and WITHDRAW, appear in none of the four
        // node button lists, so this map also covers buttons configured elsewhere.
        showSettingBtn.put(WfpMenuType.REJECT, true);
        showSettingBtn.put(WfpMenuType.TAKE_BACK, true);
        showSettingBtn.put(WfpMenuType.ADD_STEP, true);
        showSettingBtn.put(WfpMenuType.SHOW_CHART, true);
        showSettingBtn.put(WfpMenuType.DELETE, true);
        showSettingBtn.put(WfpMenuType.FLOW_SET, true);
        showSettingBtn.put(WfpMenuType.REQUEST_IMPORT, true);// 导入意见
        showSettingBtn.put(WfpMenuType.POSTIL_CC, true);// 知会
        showSettingBtn.put(WfpMenuType.FORWARD, true);// 转交
        showSettingBtn.put(WfpMenuType.CIRCULATE, true);// 直送
        showSettingBtn.put(WfpMenuType.REMARKADVICE, true);// 点评
        showSettingBtn.put(WfpMenuType.TURNTODO, true);// 转待办
        showSettingBtn.put(WfpMenuType.CREATE_FLOW, true);// 建流程
        showSettingBtn.put(WfpMenuType.CREATE_MSG, true);// 发微信
        showSettingBtn.put(WfpMenuType.DOC_COMPARE, true);// 标签识别
        showSettingBtn.put(WfpMenuType.FORM_LOG, true);// 表单日志
        showSettingBtn.put(WfpMenuType.MINUS_OPERATOR, true);// 减签
        showSettingBtn.put(WfpMenuType.ADD_OPERATOR, true);// 增发
        showSettingBtn.put(WfpMenuType.TRIGGER_SUBWF, true);// 触发子流程
        showSettingBtn.put(WfpMenuType.MODIFY_COMMENT, true);// 批注修改
        showSettingBtn.put(WfpMenuType.FORWARD_BACK, true);// 转交交回
        showSettingBtn.put(WfpMenuType.CIRCULATE_BACK, true);// 直送交回
        showSettingBtn.put(WfpMenuType.WITHDRAW, true);// 撤销流程

        //特殊流转意见框的说明，楼上的批注转发/批注知会/阅办/回复意见，由于有单独配置，那=就不用执行强制意见框说明
        showExplainBtn = new HashMap<WfpMenuType, Long>();
        // Each of the four types maps to its own distinct Long value; types without an entry get
        // null from get.
        showExplainBtn.put(WfpMenuType.POSTIL_FORWARD, 64768L);// 批注转发
        showExplainBtn.put(WfpMenuType.POSTIL_CC, 64769L);// 批注知会
        showExplainBtn.put(WfpMenuType.REPLY, 64770L);// 回复意见
        showExplainBtn.put(WfpMenuType.CIRCULATE_REC, 64771L);// 直送回执

        // Built in the order shown; a type listed twice would make no difference to contains
        // checks.
        menuCheckDisable = new ArrayList<WfpMenuType>();
        menuCheckDisable.add(WfpMenuType.POSTIL_CC);
        menuCheckDisable.add(WfpMenuType.INSTRUCTION);
        menuCheckDisable.add(WfpMenuType.POSTIL_FORWARD);
        menuCheckDisable.add(WfpMenuType.CIRCULATE_REC);
        menuCheckDisable.add(WfpMenuType.REPLY);
        menuCheckDisable.add(WfpMenuType.TRIGGER_SUBWF);
        menuCheckDisable.add(WfpMenuType.EXCEPTION_INTERVENE);
        menuCheckDisable.add(WfpMenuType.INTERVENE);

        customBtnList = new ArrayList<WfpMenuType>();
        // CREATE_FLOW, CREATE_MSG and DOC_COMPARE here also have entries in showSettingBtn, while
        // CUSTOM does not.
        customBtnList.add(WfpMenuType.CUSTOM);
        customBtnList.add(WfpMenuType.CREATE_FLOW);
        customBtnList.add(WfpMenuType.CREATE_MSG);
        customBtnList.add(WfpMenuType.DOC_COMPARE);
        customExtendBtnList = new ArrayList<WfpMenuType>();
        customExtendBtnList.add(WfpMenuType.DOC_COMPARE);

        // All five sets are created first and then filled group by group; each add below targets a
        // set already created here.
        startNodeIgnoreMenu = new HashSet<WfpMenuType>();
        approveNodeIgnoreMenu = new HashSet<WfpMenuType>();
        commitNodeIgnoreMenu = new HashSet<WfpMenuType>();
        endNodeIgnoreMenu = new HashSet<WfpMenuType>();
        voteNodeIgnoreMenu = new HashSet<WfpMenuType>();

        // Start-node ignores: the approval actions AGREE, VERIFY and REJECT, none of which is in
        // startButtonTypes.
        startNodeIgnoreMenu.add(WfpMenuType.AGREE);
        startNodeIgnoreMenu.add(WfpMenuType.VERIFY);
        startNodeIgnoreMenu.add(WfpMenuType.REJECT);
        startNodeIgnoreMenu.add(WfpMenuType.EXCEPTION_INTERVENE);
        startNodeIgnoreMenu.add(WfpMenuType.RESERVED_OPINIONS);

        // Approve-node ignores: unlike the commit set it keeps AGREE and REJECT available but
        // still skips VERIFY.
        approveNodeIgnoreMenu.add(WfpMenuType.DELETE);
        approveNodeIgnoreMenu.add(WfpMenuType.SUBMIT);
        approveNodeIgnoreMenu.add(WfpMenuType.VERIFY);
        approveNodeIgnoreMenu.add(WfpMenuType.EXCEPTION_INTERVENE);
        approveNodeIgnoreMenu.add(WfpMenuType.REQUEST_IMPORT);
        approveNodeIgnoreMenu.add(WfpMenuType.RESERVED_OPINIONS);
        approveNodeIgnoreMenu.add(WfpMenuType.FIELD_PERMISSION);

        // Commit-node ignores: differs from the approve set by skipping AGREE and REJECT and
        // keeping VERIFY.
        commitNodeIgnoreMenu.add(WfpMenuType.DELETE);
        commitNodeIgnoreMenu.add(WfpMenuType.AGREE);
        commitNodeIgnoreMenu.add(WfpMenuType.SUBMIT);
        commitNodeIgnoreMenu.add(WfpMenuType.EXCEPTION_INTERVENE);
        commitNodeIgnoreMenu.add(WfpMenuType.REQUEST_IMPORT);
        commitNodeIgnoreMenu.add(WfpMenuType.RESERVED_OPINIONS);
        commitNodeIgnoreMenu.add(WfpMenuType.FIELD_PERMISSION);
        commitNodeIgnoreMenu.add(WfpMenuType.REJECT);

        // End-node ignores form the largest set, blocking every action that would move or change
        // the flow, from SUBMIT through MINUS_OPERATOR.
        endNodeIgnoreMenu.add(WfpMenuType.DELETE);
        endNodeIgnoreMenu.add(WfpMenuType.AGREE);
        endNodeIgnoreMenu.add(WfpMenuType.VERIFY);
        endNodeIgnoreMenu.add(WfpMenuType.SUBMIT);
        endNodeIgnoreMenu.add(WfpMenuType.SAVE_DATA);
        endNodeIgnoreMenu.add(WfpMenuType.REJECT);
        endNodeIgnoreMenu.add(WfpMenuType.ADD_STEP);
        endNodeIgnoreMenu.add(WfpMenuType.ADD_OPERATOR);
        endNodeIgnoreMenu.add(WfpMenuType.AGENT);
        endNodeIgnoreMenu.add(WfpMenuType.APPEAL);
        endNodeIgnoreMenu.add(WfpMenuType.CC);

        // A HashSet ignores duplicate adds, so adding a type already present here would leave the
        // set unchanged.
        endNodeIgnoreMenu.add(WfpMenuType.RE_TRIGGER);
        endNodeIgnoreMenu.add(WfpMenuType.WITHDRAW);
        endNodeIgnoreMenu.add(WfpMenuType.REMARKADVICE_TURNTODO);
        endNodeIgnoreMenu.add(WfpMenuType.TURNTODO);
        endNodeIgnoreMenu.add(WfpMenuType.OVERTIME_SET);
        endNodeIgnoreMenu.add(WfpMenuType.FLOW_SET);
        endNodeIgnoreMenu.add(WfpMenuType.EXCEPTION_INTERVENE);
        endNodeIgnoreMenu.add(WfpMenuType.SUBMIT_REJECTNODE);
        endNodeIgnoreMenu.add(WfpMenuType.REQUEST_IMPORT);
        endNodeIgnoreMenu.add(WfpMenuType.IMPORT_DETAIL);
        endNodeIgnoreMenu.add(WfpMenuType.EXPORT_DETAIL);
        endNodeIgnoreMenu.add(WfpMenuType.MINUS_OPERATOR);

        endNodeIgnoreMenu.add(WfpMenuType.RESERVED_OPINIONS);
        endNodeIgnoreMenu.add(WfpMenuType.FIELD_PERMISSION);

        // Vote-node ignores match the approve set except that RESERVED_OPINIONS is not skipped
        // here.
        voteNodeIgnoreMenu.add(WfpMenuType.DELETE);
        voteNodeIgnoreMenu.add(WfpMenuType.SUBMIT);
        voteNodeIgnoreMenu.add(WfpMenuType.VERIFY);
        voteNodeIgnoreMenu.add(WfpMenuType.EXCEPTION_INTERVENE);
        voteNodeIgnoreMenu.add(WfpMenuType.REQUEST_IMPORT);
        voteNodeIgnoreMenu.add(WfpMenuType.FIELD_PERMISSION);

        // ********************节点子操作，可以配置其操作按钮，目前规定普通待办按钮为AGENCY_TODO
        // 而代办按钮不可设置只能设置部分按钮 AGENCY_TODO_MENU*********

        forkMiddleNodeMenu = new HashSet<WfpMenuType>();
        // Kept separate from the ignore sets; these are the only types placed in this set.
        forkMiddleNodeMenu.add(WfpMenuType.FINISH_TODO);
        forkMiddleNodeMenu.add(WfpMenuType.RECOVER_TODO);

        notInitMenus = new ArrayList<WfpMenuType>();
        // Types excluded from default menu setup; since CUSTOM and the custom-generated buttons
        // are here, they are never created by initialization alone.
        notInitMenus.add(WfpMenuType.CUSTOM);
        notInitMenus.add(WfpMenuType.CANCEL_WATCH);
        notInitMenus.add(WfpMenuType.RECOVER);
        notInitMenus.add(WfpMenuType.COMPLETE_DELETE);
        notInitMenus.add(WfpMenuType.TRIGGER_SUBWF);
        notInitMenus.add(WfpMenuType.CREATE_FLOW);
        notInitMenus.add(WfpMenuType.CREATE_MSG);
        notInitMenus.add(WfpMenuType.DOC_COMPARE);

        // Each _NOFEEDBACK variant here mirrors one entry of feedbackControlMenu, so both lists
        // need updating together when a feedback-controlled button is added.
        notInitMenus.add(WfpMenuType.SUBMIT_NOFEEDBACK);
        notInitMenus.add(WfpMenuType.AGREE_NOFEEDBACK);
        notInitMenus.add(WfpMenuType.VERIFY_NOFEEDBACK);
        notInitMenus.add(WfpMenuType.TURNTODO_NOFEEDBACK);
        notInitMenus.add(WfpMenuType.POSTIL_FORWARD_NOFEEDBACK);
        notInitMenus.add(WfpMenuType.INSTRUCTION_NOFEEDBACK);
        notInitMenus.add(WfpMenuType.REPLY_NOFEEDBACK);
        notInitMenus.add(WfpMenuType.REMARKADVICE_TURNTODO_NOFEEDBACK);
        notInitMenus.add(WfpMenuType.CIRCULATE_REC_NOFEEDBACK);

        // ENCRYPT_FORWARD is the only type here that appears in no other collection of this class.
        notInitMenus.add(WfpMenuType.ENCRYPT_FORWARD);



        topMenu = new ArrayList<WfpMenuType>();
        // Order matters for any caller that pins buttons in list order; inserting a type shifts
        // every later one down.
        topMenu.add(WfpMenuType.SUBMIT);
        topMenu.add(WfpMenuType.SAVE_DATA);
        topMenu.add(WfpMenuType.DELETE);
        topMenu.add(WfpMenuType.IMPORT_DETAIL);
        topMenu.add(WfpMenuType.EXPORT_DETAIL);
        topMenu.add(WfpMenuType.TAKE_BACK);
        topMenu.add(WfpMenuType.AGREE);
        topMenu.add(WfpMenuType.VERIFY);
        topMenu.add(WfpMenuType.INSTRUCTION);
        topMenu.add(WfpMenuType.REJECT);
        topMenu.add(WfpMenuType.ADD_STEP);
        topMenu.add(WfpMenuType.ADD_OPERATOR);
        topMenu.add(WfpMenuType.POSTIL_FORWARD);
        topMenu.add(WfpMenuType.CIRCULATE_REC);
        topMenu.add(WfpMenuType.REPLY);
        topMenu.add(WfpMenuType.INTERVENE);
        topMenu.add(WfpMenuType.EXCEPTION_INTERVENE);
        topMenu.add(WfpMenuType.SUBMIT_REJECTNODE);
        topMenu.add(WfpMenuType.FIELD_PERMISSION);

        // Both lists are created before either is filled, so the adds below never hit a null
        // field.
        defaultSignMenu = new ArrayList<WfpMenuType>();
        feedbackControlMenu = new ArrayList<WfpMenuType>();
        defaultSignMenu.add(WfpMenuType.SUBMIT);
        defaultSignMenu.add(WfpMenuType.AGREE);
        defaultSignMenu.add(WfpMenuType.VERIFY);
        defaultSignMenu.add(WfpMenuType.SUBMIT_REJECTNODE);
        defaultSignMenu.add(WfpMenuType.REJECT);
        defaultSignMenu.add(WfpMenuType.CIRCULATE);
        defaultSignMenu.add(WfpMenuType.POSTIL_FORWARD);
        defaultSignMenu.add(WfpMenuType.INSTRUCTION);
        defaultSignMenu.add(WfpMenuType.REPLY);
        defaultSignMenu.add(WfpMenuType.REMARKADVICE_TURNTODO);
        defaultSignMenu.add(WfpMenuType.CIRCULATE_REC);

        // Every type here has a matching _NOFEEDBACK type in notInitMenus, keeping the feedback
        // and no-feedback variants paired.
        feedbackControlMenu.add(WfpMenuType.SUBMIT);
        feedbackControlMenu.add(WfpMenuType.AGREE);
        feedbackControlMenu.add(WfpMenuType.VERIFY);
        feedbackControlMenu.add(WfpMenuType.TURNTODO);
        feedbackControlMenu.add(WfpMenuType.POSTIL_FORWARD);
        feedbackControlMenu.add(WfpMenuType.INSTRUCTION);
        feedbackControlMenu.add(WfpMenuType.REPLY);
        feedbackControlMenu.add(WfpMenuType.REMARKADVICE_TURNTODO);
        feedbackControlMenu.add(WfpMenuType.CIRCULATE_REC);


    }

}
