/*
 * Holds fixed UUID strings that identify report pages, one each for a statistics table, an
 * analysis view, a custom report view or a report list, and other code refers to them by constant
 * name.
 */
package com.zalmevel.workflow.common.constant.report;

import java.util.UUID;

/**
 * All members are static, and the class holds no per-instance state.
 */
public class WfrPageUidConstant {
    // 审批流程处理数据统计表
    public static final String statistical_table_of_examination_and_approval_processing_data = "4e2026d8-2932-417c-8c41-517724c835c9";
    // 流程耗时统计表
    public static final String statistical_table_of_time_consuming_situations = "90ce10098-0417-49bb-857b-3981bd166e8b";
    // 审批流程耗时分析表-按流程
    public static final String flow_time_analysis_table_flow = "5a06e406-c4c0-6000-aae8-a1b0c5d3bfde";
    // 审批流程耗时分析表-按请求
    public static final String flow_time_analysis_table_request = "6ee68744-dde0-6edd-4767-eaa9499e1ad8";
    // 审批流程超时排行表-按流程
    public static final String ranking_table_for_the_longest_approval_flow = "c049f7c3-63bb-461e-87c0-b5bd0d23e4f9";
    // 审批流程超时排行表-按流程
    public static final String deferred_approval_ranking_table_flow = "89ec5b3c-b404-4ba8-859d-597d90ba2a18";
    // 各节点操作耗时排行表-按流程
    public static final String ranking_table_of_the_most_upcoming_approvals_flow = "bd413df1-670f-4590-ad75-a144c11ed4cf";
    // 各节点操作耗时排行表-数据
    public static final String node_operational_efficiency_personnel_ranking_table_data = "fcf7a2bd-08b1-407f-b9ed-5376cacc7363";
    // 审批流程操作分析表
    public static final String ranking_table_of_the_most_overdue_personne_emp= "cadf217f-dee4-4dd6-9a19-2ead5f4c4201";
    // 退回数据统计表
    public static final String return_statistics_table_request= "b451628d-0f08-40e3-90df-3beeb3b62c2c";

    // 效率统计分析日志背景设置
    public static final String eff_analyse_background_set= "7da6e692-fe0f-49fe-8086-96ec62428762";
    // 自定义报表-按流程
    public static final String report_analysis_flow= "a34d2213-e4d7-4937-bb7b-d3b886aa193b";
    // 自定义报表-按流程分享数据
    public static final String report_analysis_flow_share_data= "dfbbc515-e477-44d4-ac28-3bb9b1e0a655";
    // 自定义报表列表
    public static final String custom_report_setting_list = "1f4f5b7f-a9e5-4506-a8a6-8d0c9c66f496";
    // 报表类型列表
    public static final String custom_report_type_list = "a64d0ebe-5db7-4744-a796-29cb467a8d86";

    /**
     * Prints ten newly generated random UUIDs to standard error, and it neither reads nor changes
     * the constants above.
     */
    public static void main(String[] args) {
        // Each pass calls UUID.randomUUID, whose toString gives 36 characters in 8-4-4-4-12 hex
        // groups.
        for(int i=0;i<10;i++) {
            UUID uuid = UUID.randomUUID();
            System.err.println(uuid);
        }
    }

}
