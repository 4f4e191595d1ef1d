package com.zalmevel.workflow.common.constant.pathdef.applyset;

/**
 * 验证二开禁用节点加密配置的第二次校验接口的 需要与后台对应
 */
public class SecondVerifyConstant {

    /**
     * These codes must equal the backend item codes character for character; change both sides
     * together.
     */
    public static final String moduleCode = "WORKFLOW";//所属模块
    public static final String viewItemCode = "NODE_VIEW";//查看 待办 设置项编码
    public static final String handleItemCode = "NODE_HANDLE";//处理 待办设置项编码
    public static final String dataProtectItemCode = "DATA_PROTECT";//节点上的数据加密设置项编码
    public static final String EncryptShare = "ENCRYPT_SHARE";//分享加密设置 项 编码
    public static final String EncryptMonitorList = "MONITOR_LIST";//监控者
    public static final String EncryptSuperviseList = "SUPERVISE_LIST";//督办人

}
