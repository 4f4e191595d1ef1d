package com.zalmevel.workflow.engine.maintain.constant;

import com.zalmevel.workflow.common.constant.pathdef.pathnode.WfpMenuType;

import static com.zalmevel.workflow.engine.maintain.constant.WfpBatchMaintainTabEnum.NODE_BASE_SET;
import static com.zalmevel.workflow.engine.maintain.constant.WfpBatchMaintainTabEnum.NODE_MENU_SET;
import static com.zalmevel.workflow.engine.maintain.constant.WfpBatchMaintainTabEnum.OPERATOR_SET;
import static com.zalmevel.workflow.engine.maintain.constant.WfpBatchMaintainTabEnum.PATH_ADVANCE_SET;
import static com.zalmevel.workflow.engine.maintain.constant.WfpBatchMaintainTabEnum.PATH_BASE_SET;
import static com.zalmevel.workflow.engine.maintain.constant.WfpBatchMaintainTabEnum.PATH_FUNCTION_SET;

/**
 * 批量维护卡片（配置树的第三层）：编码（前端提交的 cardCode）、所属页签，
 * 节点按钮类卡片另带其维护的按钮类型（wfp_node_menu.menutype）。
 */
public enum WfpBatchMaintainCardEnum {
    // 审批流-基础设置
    PATH_BASE_BASE_SET(1, 0L, "基本信息", PATH_BASE_SET, null),
    PATH_BASE_AUTH_SET(2, 0L, "权限设置", PATH_BASE_SET, null),
    PATH_BASE_SHAR_SET(3, 0L, "共享设置", PATH_BASE_SET, null),
    PATH_BASE_REMIND_SET(4, 0L, "提醒设置", PATH_BASE_SET, null),
    PATH_BASE_SIGN_SET(5, 0L, "签字意见设置", PATH_BASE_SET, null),
    PATH_BASE_COMMENT_SET(6, 0L, "评论设置", PATH_BASE_SET, null),
    PATH_BASE_STAGE_SET(7, 0L, "阶段设置", PATH_BASE_SET, null),
    PATH_BASE_RELATE_MATTER_SET(8, 0L, "相关事项设置", PATH_BASE_SET, null),
    PATH_BASE_SUBMIT_SET(9, 0L, "提交确认设置", PATH_BASE_SET, null),
    PATH_BASE_AFTER_SUBMIT_SET(10, 0L, "提交后设置", PATH_BASE_SET, null),
    PATH_ADD_STEP_SET(11, 0L, "自由审批流加签设置", PATH_BASE_SET, null),
    // 审批流-功能设置
    PATH_FUNCTION_TITLE_SET(12, 0L, "标题设置", PATH_FUNCTION_SET, null),
    PATH_FUNCTION_FORWARD_SET(13, 0L, "转发设置", PATH_FUNCTION_SET, null),
    PATH_FUNCTION_HISTORY_SET(14, 0L, "历史记录设置", PATH_FUNCTION_SET, null),
    PATH_FUNCTION_IMPORT_APPROVE_SET(15, 0L, "导入审批设置", PATH_FUNCTION_SET, null),
    PATH_FUNCTION_AUTO_APPROVE_SET(16, 0L, "自动审批设置", PATH_FUNCTION_SET, null),
    PATH_FUNCTION_REJECT_REASON_SET(17, 0L, "退回原因设置", PATH_FUNCTION_SET, null),
    PATH_FUNCTION_BATCH_SUBMIT_SET(18, 0L, "批量提交设置", PATH_FUNCTION_SET, null),
    PATH_FUNCTION_WATER_MARK_SET(19, 0L, "水印设置", PATH_FUNCTION_SET, null),
    PATH_FUNCTION_OTHER_SET(20, 0L, "其他设置", PATH_FUNCTION_SET, null),
    PATH_LIMIT_RECEIVER_SET(21, 0L, "限制接收人设置", PATH_FUNCTION_SET, null),
    PATH_PARALLEL_SHUNT_SET(22, 0L, "并行分流设置", PATH_FUNCTION_SET, null),
    // 审批流-高级设置
    PATH_ADVANCE_RETRACT_SET(23, 0L, "撤回设置", PATH_ADVANCE_SET, null),
    PATH_ADVANCE_SUPERVISE_SET(24, 0L, "督办设置", PATH_ADVANCE_SET, null),
    PATH_ADVANCE_FLOWANALYSIS_SET(25, 0L, "流程分析设置", PATH_ADVANCE_SET, null),
    PATH_PAST_ARCHIVE_SET(26, 0L, "归档设置", PATH_ADVANCE_SET, null),
    // 节点-基础设置
    NODE_BASE_TITLE_SET(27, 0L, "节点标题设置", NODE_BASE_SET, null),
    NODE_BASE_SIGN_SET(28, 0L, "节点签字意见设置", NODE_BASE_SET, null),
    NODE_BASE_OVER_TIME_SET(29, 0L, "超时设置", NODE_BASE_SET, null),
    NODE_BASE_EXCEPTION_SET(30, 0L, "异常处理设置", NODE_BASE_SET, null),
    NODE_BASE_SECONDVERIFY(31, 0L, "二次验证设置", NODE_BASE_SET, null),
    // 节点-按钮设置
    NODE_MENU_ENABLE(32, 0L, "按钮启用设置", NODE_MENU_SET, null),
    NODE_MENU_AGREE_SET(33, 0L, "批准设置", NODE_MENU_SET, WfpMenuType.AGREE),
    NODE_MENU_REJECT_SET(34, 0L, "退回设置", NODE_MENU_SET, WfpMenuType.REJECT),
    NODE_MENU_FORWARD_SET(35, 0L, "转发设置", NODE_MENU_SET, WfpMenuType.FORWARD),
    NODE_MENU_CIRCULATE_SET(36, 0L, "传阅设置", NODE_MENU_SET, WfpMenuType.CIRCULATE),
    NODE_MENU_CONSULT_SET(37, 0L, "意见征询设置", NODE_MENU_SET, WfpMenuType.REMARKADVICE),
    NODE_MENU_TURNTODO_SET(38, 0L, "转办设置", NODE_MENU_SET, WfpMenuType.TURNTODO),
    NODE_MENU_ADD_SIGN_SET(39, 0L, "加签设置", NODE_MENU_SET, WfpMenuType.ADD_STEP),
    NODE_MENU_FORCE_BACK_SET(40, 0L, "强制收回设置", NODE_MENU_SET, WfpMenuType.TAKE_BACK),
    NODE_MENU_RECEIVER_RANGE_SET(41, 0L, "接收人范围设置", NODE_MENU_SET, null),
    // 操作者
    OPERATOR_START_SET(42, 0L, "创建人设置", OPERATOR_SET, null),
    OPERATOR_APPROVE_SET(43, 0L, "审批人设置", OPERATOR_SET, null),
    OPERATOR_VOTE_SET(44, 0L, "投票人设置", OPERATOR_SET, null),
    OPERATOR_ARCHIVE_SET(45, 0L, "归档人设置", OPERATOR_SET, null),
    OPERATOR_REVERSE_SET(46, 0L, "反向操作者设置", OPERATOR_SET, null);

    private final int code;
    private final long labelId;
    private final String desc;
    private final WfpBatchMaintainTabEnum belongTab;
    private final WfpMenuType menuType;

    WfpBatchMaintainCardEnum(int code, long labelId, String desc, WfpBatchMaintainTabEnum belongTab, WfpMenuType menuType) {
        this.code = code;
        this.labelId = labelId;
        this.desc = desc;
        this.belongTab = belongTab;
        this.menuType = menuType;
    }

    public int getCode() {
        return code;
    }

    public long getLabelId() {
        return labelId;
    }

    public String getDesc() {
        return desc;
    }

    public WfpBatchMaintainTabEnum getBelongTab() {
        return belongTab;
    }

    /**
     * 节点按钮类卡片维护的按钮类型；其他卡片为 null
     */
    public WfpMenuType getMenuType() {
        return menuType;
    }

    /**
     * 按编码取卡片，未知编码返回 null
     */
    public static WfpBatchMaintainCardEnum getCard(int code) {
        for (WfpBatchMaintainCardEnum item : values()) {
            if (item.code == code) {
                return item;
            }
        }
        return null;
    }
}
