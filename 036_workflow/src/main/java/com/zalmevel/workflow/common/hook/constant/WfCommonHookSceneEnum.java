/*
 * Lists the scenes a hook can bind to, each with a numeric code and a description, and maps a code
 * back to its scene by a linear search over the constants in declaration order.
 */
package com.zalmevel.workflow.common.hook.constant;

public enum WfCommonHookSceneEnum {
    CREATE_PATH(0,"创建审批流"),//创建审批流
    CREATE_NODE(1,"创建审批流节点"),//创建审批流节点
    GetSubRequestListCmdAfter(2,"获取子流程列表后置操作"),
    GetFormLogNodeConfigCmdAfter(3,"获取节点表单签字意见配置后置操作"),
    GetNodeSetFormCmdAfter(4,"获取节点设置Form后置操作"),
    GetMainRequestListCmdAfter(5,"获取主流程列表后置操作"),
    GetSubRequestDetailSetCmdAfter(6,"获取触发子流程详细设置信息后置操作"),
    GetParalleRequestListCmdAfter(7,"获取主流程触发的子流程列表后置操作"),
    RequestMonitorTypeBrowserService_AutoCompleteAfter(8,"监控类型浏览按钮自动补全方法后置操作"),
    DoDeleteWorkflowTestLogInfoCmdAfter(9,"流程测试数据删除后置操作"),
    GetPersonalSetItemCmdAfter(10,"获取个人设置form"),
    SaveCustomSetCmdBefore(11,"保存个人设置form"),
    /**
     * After-variants use codes such as 111, 141 and 151 rather than the next free number, so codes
     * are neither contiguous nor in declaration order; never substitute ordinal() for getCode().
     */
    SaveCustomSetCmdAfter(111,"保存个人设置form后置操作"),
    GetSyncSetItemCmdAfter(12,"获取可以操作同步的item"),
    GetMakeDefaultSetItemCmdAfter(13,"获取可以操作设为默认的item"),
    SyncCustomSetCmdBefore(14,"同步个人设置操作"),
    SyncCustomSetCmdAfter(141,"同步个人设置操作后置操作"),
    MkDefCustomSetCmdBefore(15,"将个人设置置为默认设置操作"),
    MkDefCustomSetCmdAfter(151,"将个人设置置为默认设置操作后置操作"),
    RecoverDefCustomCmdAfter(16,"将个人设置恢复为默认设置后置操作"),

    //标准流程列表
    WflBeforeQueryListData(17,"标准流程列表data接口，前置操作事件"),
    WflBeforeQueryListTotal(18,"标准流程列表total接口，前置操作事件"),
    WflBeforeQueryListTree(19,"标准流程列表Tree接口，前置操作事件"),
    /**
     * Shares code 19 with WflBeforeQueryListTree, so getScene(19) returns the earlier constant and
     * can never yield this one.
     */
    WflBeforeQueryListTree4Cache(19,"标准流程列表Tree接口，前置操作事件(wfl_cache_tree)"),
    WflBeforeQueryListCount(20,"标准流程列表Count接口，前置操作事件"),
    //流程列表check，获取支持的check之后，支持钩子处理原始结果集
    WflGetListRowOperateAfter(32,"标准流程列表check接口，获取支持的check之后，支持钩子处理原始结果集"),
    //流程列表，获取批量操作按钮及个性化设置按钮设置之后，支持钩子处理原始结果集，后置操作事件
    WflGetBatchBtnAndBtnSetAfter(33,"流程列表，获取批量操作按钮及个性化设置按钮设置之后，支持钩子处理原始结果集，后置操作事件"),

    GetAuthInfoFormCmdAfter(21,"审批流权限设置接口，后置操作事件"),
    GetBaseInfoListCmdAfter(22,"审批流基本信息接口，后置操作事件"),
    GetBaseInfoMoreBtnsCmdAfter(23,"获取路径设置，更多操作按钮，后置操作事件"),
    GetCustomMenuExtendFormCmdAfter(24,"获取自定义按钮WeaForm，后置操作事件"),
    GetFlowPageTabDataCmdAfter(25,"获取工作流自定义页签设置，后置操作事件"),
    GetMandatoryBackCmdAfter(26,"获取干预收回信息，后置操作事件"),
    GetNodeEditTableCmdAfter(27,"节点可编辑列表，后置操作事件"),
    GetMenuListInfoCmdAfter(28,"获取流程设置-节点操作菜单重新处理，后置操作事件"),
    OdocGetNodeSetFormCmdAfter(29,"获取节点设置，后置操作事件"),
    OdocGetPathFrameTabCmdAfter(30,"获取路径设置获取标签信息，后置操作事件"),
    VerifyGroupSharedRequestAuthorityCmdAfter(31,"获取事项分析群聊权限校验，后置操作事件"),
    ;

    /**
     * Set once in the constructor and not unique across constants, since code 19 appears twice.
     */
    private int code;
    private String desc;

    WfCommonHookSceneEnum(int code,String desc){
        this.code = code;
        this.desc = desc;
    }

    public int getCode() {
        return code;
    }

    public String getDesc() {
        return desc;
    }

    /**
     * Returns the first constant whose code equals type, or null when none matches, so callers
     * must handle null; for example getScene(111) returns SaveCustomSetCmdAfter and getScene(34)
     * returns null.
     */
    public static WfCommonHookSceneEnum getScene(int type) {
        for (WfCommonHookSceneEnum moduleType : WfCommonHookSceneEnum.values()) {
            if (moduleType.getCode() == type) {
                return moduleType;
            }
        }
        return null;
    }
}
