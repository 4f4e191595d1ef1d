package com.zalmevel.workflow.common.constant.common;

import java.util.UUID;

/**
 * Holds fixed UUID strings that identify workflow list pages and related screens, one public
 * constant per page, plus a small main method that prints random UUIDs. Every field is a static
 * final String initialised from a literal, so it is a compile-time constant: the Java compiler
 * copies its value into each class that references it, and a changed value takes effect there only
 * after those classes are recompiled. The values act as identifiers, so each must stay unique;
 * CUSTOM_QUERY_TYPE and CUSTOM_QUERY_SET differ only in their final character and are easy to mix
 * up when editing.
 */
public class PageUidConstant {

    /**
     * 0.0 流程转发撤回
     */
    public static final String REQUEST_FORWARD_BACK_LIST = "45b3b290-f57f-4ee8-a275-9a30900c396b";

    /**
     * 0.1 主子流程
     */
    public static final String REQUEST_LIST_SUBORDINATE = "fd2bd62d-74d4-41b6-950c-093b370ad58f";

    /**
     * 0.2 流转状态监控明细界面
     */
    public static final String REQUEST_LIST_MONITOR = "e2224e2f-09f6-402d-aa52-b792d1827f9a";

    /**
     * 1.0 流程归档-待归档
     */
    public static final String REQUEST_LIST_TODO = "0f57de4d-89bb-4b96-ac78-48ce9b834592";

    /**
     * 1.1 流程归档-已归档
     */
    public static final String REQUEST_LIST_DONE = "a789a53d-942d-4c88-85c4-4b95976cb2bb";

    /**
     * 3.0 流程中心-我的请求
     */
    public static final String REQUEST_LIST_MINE = "71f4907f-1842-4c33-a3bb-337c397b57ea";

    /**
     * 3.1 流程中心-草稿箱
     */
    public static final String REQUEST_LIST_DRAFT = "3feb909a-4f14-4239-82ee-d41cf245204e";

    /**
     * 4.0 流程搜索---流程搜索登录进来默认是所有列表，从左侧选择文件夹则是自定义查询
     */
    public static final String REQUEST_LIST_ALL = "129d9056-0fba-4b9c-9f14-05bdcd4e2b4f";

    /**
     * 5.0 删除流程--回收站
     */
    public static final String REQUEST_LIST_RECYCLE = "6641dac6-8e0b-4725-8276-22e88f8aea77";

    /**
     * 5.1  流程设计删除的流程
     */
    public static final String REQUEST_LIST_RECYCLE_WORKFLOW = "57995699-c343-4e82-8ee5-8d17b8d19282";

    /**
     * 6.0 流程分享
     */
    public static final String REQUEST_LIST_SHARE = "527f87c3-6c67-46ba-bfb5-35338c2bef0c";

    /**
     * 7.0 流程关注
     */
    public static final String REQUEST_LIST_ATTENTION = "8c7aa31c-741b-4e66-9d2d-82a45d65e1b6";

    /**
     * 8.0 流程批量提交
     */
    public static final String REQUEST_LIST_BATCH = "332a1021-6598-4d03-bcd6-620f7325afa7";

    /**
     * 9.1 子流程
     */
    public static final String REQUEST_LIST_SUB = "0c64b450-36a2-4f10-bb4c-182de15e2766";

    /**
     * 9.2 主流程
     */
    public static final String REQUEST_LIST_MAIN = "9e4badf3-eda4-4c81-8fa1-be3996d8eae2";

    /**
     * 9.3 并行流程
     */
    public static final String REQUEST_LIST_PARALLE = "623c2a76-4e40-4f83-99a0-a1210ec0c6cd";

    /**
     * 流程归档--子流程列表
     */
    public static final String ARCHIVE_SUBWFSET_LIST = "eb35f95b-2e14-413f-8d7c-6fbb2986dc66";

    /**
     * 干预日志列表
     */
    public static final String INTERVENE_LOG = "c6e8d801-ca49-4ba2-b85a-82082ee5e265";

    /**
     * 分享人查看明细
     */
    public static final String REQUEST_SHARE_LIST = "8d91b2c1-2909-4924-8756-f5d93f611909";

    /**
     * 流程首页统计金斗云
     */
    public static final String FLOW_STAT_LIST = "b4e2c42e-4e28-4a19-a22d-450e65b4d001";

    /**
     * 显示批量提交日志列表(是)
     */
    public static final String REQUEST_BATCH_SUBMIT_FAIL_LOG_LIST = "e08cb1f4-e681-412a-9e61-09d6b5a333d3";

    /**
     * 流程监控的定制监控项列表页面
     */
    public static final String MONITOR_TYPE_SETTING_LIST = "d145d108-eb2a-4491-83de-ec9dd524bdf7";

    /**
     * 流程监控的定制监控列表页面
     */
    public static final String MONITOR_SETTING_LIST = "81e05d2b-4352-458b-ac04-d67c2a51ca6a";

    /**
     * 退回要处理列表
     */
    public static final String REQUEST_CIRCULATE_BACK_LIST = "7a1257d8-b32a-47f3-afa9-3ef9899d545a";

    /**
     * 自定义分类
     */
    public static final String CUSTOM_QUERY_TYPE = "8d60e080-4522-4ea4-b518-58817d17d176";

    /**
     * 引用自定义查询
     */
    public static final String CUSTOM_QUERY_SET = "8d60e080-4522-4ea4-b518-58817d17d175";

    /**
     * 批量打印列表
     */
    public static final String REQUEST_BATCH_PRINT_LIST = "224db007-5d2f-4808-8161-264a6f075715";

    /**
     * 我的归档列表
     */
    public static final String REQUEST_BATCH_TODOC_LIST = "3ae7877a-fc70-4adc-8367-332617ec48fe";

    /**
     * 督办跟踪列表
     */
    public static final String REQUEST_LIST_SUPERVISE = "04e64b3e-a07a-408b-81df-b4ccfcfbb430";

    /**
     * Like every constant here, this is an identifier string whose value must not duplicate any
     * other value in the class.
     */
    public static final String REQUEST_SMART_PROCESS_LIST = "0c6305a8-a6b6-486e-835a-dbe89c1a858c";

    public static final String REQUEST_COMING_LIST = "07bed4bb-d16d-4e92-be3e-5246db4494d1";

    /**
     * 历史申请列表
     */
    public static final String REQUEST_HISTORY_APPLY_LIST = "b2870f8e-3fa7-458a-8d67-bd1b0930b019";

    /***
     * 流程监控：工作流列表
     */
    public static final String MONITOR_SUBWFSET_LIST = "2d368985-58e1-4086-bfa4-54b0856c4e67";

    /**
     * 流程异常中心：触发失败
     */
    public static final String TRIFAIL_SUBWFSET_LIST = "15734d46-6d1e-465f-a9dd-b7207d1bee2d";

    //同上，触发失败列表，用于区分从流程监控页面跳转进来的入口
    public static final String MONITOR_TRIFAIL_SUBWFSET_LIST = "c5639998-a18f-4417-bc4e-7088026dfc47";

    /**
     * 流程路径定义管理主列表
     */
    public static final String PATHDEF_WORKFLOW_BASE_INFO_LIST = "d16ebc8e-9ed0-48f6-885b-8a2efe1b9e84";



    /**
     * Prints ten newly generated random UUIDs to the error stream, one per line; it reads none of
     * the constants above and leaves them unchanged, and its output differs on every run.
     */
    public static void main(String[] args) {
        // The bound of ten is fixed; changing it changes only how many lines are printed.
        for (int i = 0; i < 10; i++) {
            // UUID.randomUUID returns a version 4 UUID drawn from a cryptographically strong
            // random source, and printing it gives the same 36-character hyphenated form as the
            // constants.
            UUID uuid = UUID.randomUUID();
            // Output goes to System.err rather than System.out.
            System.err.println(uuid);
        }
    }

}
