/*
 * Defines the workflow module's global configuration keys. Each constant binds a numeric id, a
 * configuration name, a type that groups related keys, a description and an integer default.
 * getType turns a name string into its constant by scanning every value case-insensitively, and
 * returns null when nothing matches. Lombok getters expose the fields of the constant found. Three
 * constructors let an entry leave out the id or the default, and any field left out stays 0. A
 * shared all_teams token is kept for entries whose value is a list of tenants.
 */
package com.zalmevel.workflow.common.constant.core.global;

import lombok.Getter;

/**
 * At type level Lombok generates getId, getConfigName, getConfigType, getConfigDesc and
 * getDefaultValue for the five instance fields. The static allTeamsTeantKey gets no getter and is
 * read directly.
 */
@Getter
public enum GlobalConfigEnum {

                                    /**
                                     * Arguments run (id, name, type, description). The name is
                                     * what getType matches, and the type groups related keys, here
                                     * the overtime ones. No fifth argument is passed, so
                                     * getDefaultValue returns 0 for this entry.
                                     */
                                    USE_OVERTIME_NODE_IS_SYNC_ALL(1,"use_overtime_node_is_sync_all"
            , "wfc_overtime", "是否全量同步完成"),
                                    /**
                                     * Shares the wfc_overtime type with the other overtime
                                     * entries. configType therefore groups keys and cannot
                                     * identify a single constant; only configName does that.
                                     */
                                    USE_OVERTIME_NODE_SYNC_LAST_TIME(2,  "use_overtime_node_sync_last_time"
            , "wfc_overtime", "上一次同步数据的时间点"),
            // 添加起始id配置
                                    USE_WFP_OVERTIME_NODE_SYNC_START_NODE_ID(3,  "use_wfp_overtime_node_sync_start_node_id"
            , "wfc_overtime", "系统全量同步节点超时设置起始nodeid位置"),
                                    /**
                                     * Carries the same description text as the entry above and
                                     * differs only in id and name. getType tells the two apart by
                                     * the name string alone.
                                     */
                                    USE_WFPF_OVERTIME_NODE_SYNC_START_NODE_ID(4,  "use_wfpf_overtime_node_sync_start_node_id"
            , "wfc_overtime", "系统全量同步节点超时设置起始nodeid位置"),
                                    /**
                                     * Declared with id 6 before the entry with id 5. Ids are
                                     * explicit constructor arguments, so neither declaration order
                                     * nor ordinal() follows them.
                                     */
                                    WFC_MAX_PAGE_SIZE(6,  "wfc_max_page_size"
            , "wfc_page_query", "分页查询每页最大数量"),
                                    /**
                                     * The description names a start time, which the int
                                     * defaultValue cannot hold. No default is passed, so the
                                     * getter reads 0.
                                     */
                                    USE_LIST_ADD_SIGN_NEW_LOGIC_START_DATETIME(5,  "use_list_add_sign_new_logic_start_datetime"
            , "wfc_add_sign", "列表模式加签走新逻辑开始时间"),
                                    /**
                                     * The constant name is spelled OVRTIME while its name string
                                     * is max_overtime_date_range. getType matches only the string,
                                     * so a lookup by "MAX_OVRTIME_DATE_RANGE" returns null.
                                     */
                                    MAX_OVRTIME_DATE_RANGE(7, "max_overtime_date_range"
            , "wfc_overtime", "超时最大时间范围，默认6，单位：月（例：如果值为6，那么就是只针对接收时间到当前时间6个月类的数据进行超时）"),
                                    /**
                                     * The name string has an uppercase K. Because getType uses
                                     * equalsIgnoreCase, "support_parallel_tenantkey" and
                                     * "SUPPORT_PARALLEL_TENANTKEY" both resolve to this constant.
                                     */
                                    SUPPORT_PARALLEL_TENANTKEY(8,  "support_parallel_tenantKey"
            , "wfc_parallel_chart", "租户是否允许使用并行分流流程图功能"),
                                    /** 批量提交任务超过指定时间还未改过则重新执行 */
                                    BATCH_ASYNC_TASK_COMPENSATION_TIME_MINUTES(9,  "batch_async_task_compensation_time_minutes"
            , "wfc_async_task", "批量提交任务超过该时间未更改过，就添加到线程中重新执行。单位 分钟。"),
                                    /**
                                     * The description says the value is a comma-separated list in
                                     * lower case. The enum holds only the key and its text and
                                     * parses no value itself.
                                     */
                                    USE_NEW_ESBEXECUTE(10,  "use_new_esbexecute"
            , "wfc_add_action", "附加操作，esb切换新的执行方式,多个值用逗号分割，都是小写的"),
                                    /**
                                     * configName and configType are the same string here. The same
                                     * holds for LOAD_FLOW_PAGE_USE_THREAD and both esb trigger
                                     * entries, so type equality alone cannot tell these apart.
                                     */
                                    MATCH_BY_VALUEKEY(11,  "match_by_valuekey"
            , "match_by_valuekey", "映射组件更新选项类型值，根据valueKey来更新"),
                                    /**
                                     * Four-argument form, so getDefaultValue returns 0 for this
                                     * switch.
                                     */
                                    LOAD_FLOW_PAGE_USE_THREAD(12, "load_flow_page_use_thread"
            , "load_flow_page_use_thread", "详情页加载使用多线程加载"),
                                    /**
                                     * The description names a maximum count of receivers, but no
                                     * numeric default is supplied, so getDefaultValue reads 0.
                                     */
                                    WFC_REQUESTLOG_MAX_RECEIVER(13, "wfc_requestlog_max_receiver"
            , "wfc_requestlog", "签字意见接收人最多显示个数"),
                                    WFC_CAL_AGENT_BY_USER_MAX_NUM(14, "wfc_cal_agent_by_user_max_num"
            , "wfc_agent", "节点接收人计算根据人员id计算代理信息，最大支持的人员数量"),
                                    /**
                                     * This is the only constant built with the three-argument
                                     * constructor, so both getId and getDefaultValue return 0 for
                                     * it.
                                     */
                                    ESB_TRIGGER_LOADMODULE("esb_trigger_loadmodule"
            , "esb_trigger_loadmodule", "esb触发组件加载模式：1全量加载，0：按需加载"),
                                    /**
                                     * The id 20000 sits apart from its neighbours 14 and 15. Ids
                                     * are not assigned in a running sequence.
                                     */
                                    ESB_TRIGGER_LOG(20000,  "esb_trigger_log"
            , "esb_trigger_log", "esb触发获取表单值，是否需要日志 all是全部租户需要"),
                                    /**
                                     * The L-suffixed id lies outside int range. It compiles
                                     * because the id field and the constructor parameter are long.
                                     */
                                    WFC_TO_DOC_TEMP_FILENAME_USE_REQUESTID(5116426542481237847L, "wfc_to_doc_temp_filename_use_requestid"
            , "wfc_todoc", "存文档临时文件名用requestid"),
                                    /**
                                     * Id 15 is declared after ids 20000 and the long id above. A
                                     * lookup by id cannot assume sorted declaration order.
                                     */
                                    WFC_WRITE_LOG_USED_LEVEL(15, "wfc_write_log_used_level"
            , "wfc_log", "写日志用的级别"),
                                    WFC_NON_REVIEW_SEND_FEEDBACK(16, "wfc_non_review_send_feedback"
            , "wfc_msg", "非评论是否要发FEEDBACK消息：0 发送，1 不发送；"),
                                    ARCHIVIST_REQUEST_IS_SAVE_FORM_DATA(17, "archivist_request_is_save_form_data"
            , "save_form", "归档流程还能否保存表单数据；0 ：不能保存，1 能保存"),
                                    REQUEST_CREATE_USE_LOCK(18, "request_create_use_lock"
            , "wfc_request", "流程创建是否使用分布式锁；0:不使用，1:使用"),
                                    REQUEST_CREATE_IS_ASYNC(19, "request_create_is_async"
            , "wfc_create_flow", "流程创建是否异步处理；0:不异步，1:异步"),
                                    /**
                                     * The name string drops the wfc_ prefix that the constant name
                                     * carries. The five-argument constructor stores 50, so
                                     * getDefaultValue returns 50.
                                     */
                                    WFC_SUBREQUEST_CYCLE_COUNT(21, "subrequest_cycle_count"
            , "wfc_subrequest", "主子流程自动触发循环数，默认50", 50),
                                    WFC_LOG_RETENTION_TIME(22, "wfc_log_retention_time"
            , "wfc_log", "日志保留时间，保留最近n月的日志，单位（月）"),
                                    WFC_PRC_CREATE_IS_DRAFT(23,  "wfc_prc_create_is_draft"
            , "wfc_create_flow", "RPC创建的流程是停留草稿还是待办：0 待办；1 草稿"),
                                    WFC_OPENAPI_CREATE_IS_DRAFT(24,  "wfc_openapi_create_is_draft"
            , "wfc_create_flow", "openapi创建的流程是停留草稿还是待办：0 待办；1 草稿"),
                                    WFC_CONVERT_TOPDF_TYPE(25,  "wfc_convert_topdf_type"
            , "wfc_todoc", "流程存文档生成pdf方式；0：wkhtmltopdf插件，1：无头浏览器"),
                                    WFC_OPEN_FLOW_PAGE_SWITCH_NODE_WAY(26,  "wfc_open_flow_page_switch_node_way"
            , "flow_page", "流程打开，多个待办身份时，可切换节点范围计算方式：0：当前节点范围类的待办身份（默认），1：当前节点范围类的待办身份以及征询接收人待办身份（兼容征询给已办节点操作者的情况）"),
                                    WFC_USE_ADD_SIGN_NODE_PREFIX_LABEL(31,  "wfc_use_add_sign_node_prefix_label"
            , "wfc_add_sign", "加签节点是否是否自定义名称多语言标签(255982)：0：不使用；1：使用"),
                                    WFC_WITHDRAW_ONLY_UN_VIEW(32,  "wfc_withdraw_only_un_view"
            , "wfc_withdraw", "是否只撤回未查看的操作者：0：否；1：是"),
                                    WFC_WITHDRAW_ONLY_BY_MIME(33, "wfc_withdraw_only_by_mine"
            , "wfc_withdraw", "是否只撤回自己产生的操作者：0：否；1：是"),
                                    /**
                                     * The task-group entries from here to 10006 all pass explicit
                                     * defaults: 0, 120, 1, 10, 30 and 0 in declaration order.
                                     */
                                    WFC_TASK_NEED_COMPENSATE(10001,  "wfc_task_need_compensate"
            , "task", "流程超时、机器人、限时征询等任务是否需要补偿机制：0：否；1：是", 0),
                                    /**
                                     * The default of 120 is stored as a plain int. The enum
                                     * attaches no unit to it; minutes come only from its
                                     * description.
                                     */
                                    WFC_TASK_COMPENSATE_RATE(10002, "wfc_task_compensate_rate"
            , "task", "补偿机制执行频率，默认：120，单位分钟", 120),
                                    WFC_TASK_USE_COMMON_THREAD_POOL(10003,  "wfc_task_use_common_thread_pool"
            , "task", "流程任务是否用统一的线程池处理，0：否；1：是，默认；1", 1),
                                    WFC_TASK_ROBOT_MIN_TIME_INTERVAL(10004, "wfc_task_robot_min_time_interval"
            , "task", "机器人节点处理最小时间间隔,单位分钟：默认10分钟", 10),
                                    WFC_TASK_REMIND_MAX_COUNT(10005,  "wfc_task_remind_max_count"
            , "task", "超时、限时提醒最大提醒次数，默认30次", 30),
                                    WFC_TASK_DEBUG_LOG(10006,  "wfc_task_debug_log"
            , "task", "任务扫描执行是否开启debug日志，默认不开启", 0),
                                    /**
                                     * The description calls the value a comma-separated tenant
                                     * list. No numeric default applies, so getDefaultValue reads
                                     * 0.
                                     */
                                    WFC_SELECT_FLOW_UNCHECK_SWITCH_TENANT_KEY(11001, "wfc_select_flow_uncheck_switch_tenant_key"
            , "select_flow", "指定流转是否校验开关的租户，多个租户逗号隔开"),
                                    WFC_DOC_SHARE_ADD_RESOURCE_RELATE(11002, "wfc_doc_share_add_resource_relate"
            , "doc_share", "流程流转赋权时是否添加资源关联，0:否；1:是，默认:1", 1),
                                    WFC_RPC_MANDATORY_ARCHIVING_IS_MONITOR(11003, "wfc_rpc_mandatory_archiving_is_monitor"
            , "wfc_request", "动作流强制归档校验什么权限 0：校验操作者权限；1：校验监控权限", 0),
                                    WFC_FILE_PERMISSION_PUBLIC_TK(11004, "wfc_file_permission_public_tk"
            , "wfc_file_permission", "云端租户事项关联、流转意见中的附件鉴权,启用附件自身权限，多个租户逗号隔开"),
                                    WFC_FILE_PERMISSION_PUBLIC_UPGRADE_TIME(11005, "wfc_file_permission_public_upgrade_time"
            , "wfc_file_permission", "云端租户事项关联、流转意见中的附件鉴权,启用附件自身权限，云端升级时间"),
                                    /**
                                     * The description names all_teams as covering every tenant,
                                     * the same text held in allTeamsTeantKey at the end of this
                                     * enum.
                                     */
                                    WFC_SELECT_FLOW_NODE_BROWSER_UN_NEED_OPERATOR_TENANT_KEY(11006, "wfc_select_flow_node_browser_un_need_operator_tenant_key"
            , "select_flow", "指定流转选择节点按钮不需要展示操作者的租户，多个租户逗号隔开（all_teams代表所有租户）"),
                                    WFC_SELECT_FLOW_CONTROLLED_NODE_START_RULE_TENANT_KEY(11007, "wfc_select_flow_controlled_node_start_rule_tenant_key"
            , "select_flow", "指定流转非源节点提交也受控目标节点启动条件的租户，多个租户逗号隔开（all_teams代表所有租户），默认不受控"),
                                    /**
                                     * The constant says PAGE_SIZE_NUM but the name string is
                                     * wfc_select_flow_operator_max_size_num, so lookups use the
                                     * string. The default is 999.
                                     */
                                    WFC_SELECT_FLOW_OPERATOR_MAX_PAGE_SIZE_NUM(11008, "wfc_select_flow_operator_max_size_num"
            , "select_flow", "指定流转节点操作者超过多少人就去计算所有人，判断是否需要走排除的逻辑，默认999", 999),
                                    WFC_ADD_STEP_UNCHECK_SELECT_FLOW_TENANT_KEY(11009, "wfc_add_step_uncheck_select_flow_tenant_key"
            , "select_flow", "加签并批准不需要校验指定流转的的租户，多个租户逗号隔开"),
                                    WFC_SELECT_FLOW_SHOW_IN_FORM_TENENT_KEY(11010, "wfc_select_flow_show_in_form_tenant_key"
            , "select_flow", "指定流转展示在表单的租户，多个租户逗号隔开"),
                                    WFC_CONSUL_UPDATE_OPERATE_TIME(12001, "wfc_consul_update_operate_time"
            , "consul", "意见征询更新操作时间，0:否；1:是，默认:0", 0),
                                    WFC_CONTINUOUS_NODE_CONTAIN_ME(12002, "wfc_continuous_node_contain_me"
            , "wfc_msg", "操作者操作后接收人包含自己是否给自己发消息，0:不发；1:发，默认:0", 0),
                                    @Deprecated
                                    WFC_OVER_REQUEST_CC_TO_DONE(12003,  "wfc_over_request_cc_to_done"
            , "wfc_request", "流程强制归档、干预操作本节点传阅、转办、抄送、转发待办是否到已办，0:不到已办；1:到已办，默认:1", 1),
                                    /**
                                     * Id 12005 follows 12003 with no 12004 declared here, so ids
                                     * need not be contiguous.
                                     */
                                    WFC_MAIN_LOAD_SUB_REQUEST_COMMENT_SIZE(12005, "wfc_main_load_sub_request_comment_size"
            , "wfc_comment", "主流程加载子流程意见数量，默认:100", 100),
                                    WFC_REQUEST_FINISH_CAN_RECOVER_TODO_TENANT_KEY(12006, "wfc_request_finish_can_recover_todo_tenant_key"
            , "wfc_request", "流程归档后允许恢复待办的租户，多个租户逗号隔开（all_teams代表所有租户）"),
                                    WFC_REQUEST_NO_SIGN_OPERATE_DEL_OTHER_OPERATOR_TENANT_KEY(12007, "wfc_request_no_sign_operate_del_other_operator_tenant_key"
            , "wfc_request", "流程非会签操作（正向提交加意见征询）需要删除其余未操作者的租户，多个租户逗号隔开（all_teams代表所有租户），默认空"),
                                    WFC_REQUEST_AUTO_CAL_CONSUL_BACK_DATA(12008, "wfc_request_auto_cal_consul_back_data"
            , "wfc_request", "征询收回默认是只计算当前节点的可征询收获的数据，可配置自动计算可征询收回的节点数据（默认只计算当前节点的）", 0),
                                    WFC_REQUESTLOG_DEFAULT_SHOW_SIGNATURE(13001, "wfc_request_log_default_show_signature"
            , "wfc_requestlog", "签字意见没有手动设置电子签名的时候是否默认显示默认个人电子签名，0:不显示；1:显示，默认:0", 0),
                                    WFC_REQUEST_PARAM_MAX_COUNT(13002, "wfc_request_param_max_count"
            , "wfc_request", "流程参数requestIds最多支持传多少个requestId，默认:100", 100),
                                    WFC_REQUEST_FORCE_BACK_CROSS_INHUMAN(13003,  "wfc_request_force_back_cross_inhuman"
            , "wfc_request", "流程强制收回越过本人操作后的非人为操作进行收回；0：不越过，1：越过", 0),
                                    WFC_FREE_NODE_TO_CURRENT_AUTO_APPROVE(13005, "wfc_free_node_to_current_auto_approve"
            , "wfc_auto_approve", "加签回到本节点是否允许自动处理，0:不允许；1:允许；默认:1", 1),
                                    /**
                                     * The name string wfc_allow_annotation_end_back omits the
                                     * VERSION_TIME part of the constant name. Only the string
                                     * takes part in getType matching.
                                     */
                                    WFC_ALLOW_ANNOTATION_END_BACK_VERSION_TIME(13006, "wfc_allow_annotation_end_back"
                                    , "wfc_request", "转发、传阅 允许批注后收回需求上线时间"),
                                    WFC_TO_DOC_REQUESTLOG_SIZE(13007, "wfc_to_doc_requestlog_size"
            , "wfc_requestlog", "存文档意见和评论列表 最大显示条数", 100),
                                    WFC_REQUEST_FORCE_BACK_BRANCH_END(13008, "wfc_request_force_back_branch_end"
            , "wfc_request", "流程分叉合并后，提交到等待合并的人能否强制收回；0：不能强制收回；1：允许强制收回", 0),
                                    /**
                                     * Three wfc_log entries for moving common logs to ES pass
                                     * defaults 1, 3 and 1000 in this order.
                                     */
                                    WFC_TRANS_DB_2_ES_OPEN(13010, "wfc_trans_db_2_es_open"
            , "wfc_log", "commonlogs转存至es内置开关", 1),
                                    WFC_TRANS_DB_2_ES_TIME(13011, "wfc_trans_db_2_es_time"
            , "wfc_log", "commonlogs转存至es定时任务截至时间", 3),
                                    WFC_TRANS_DB_2_ES_ONE_SIZE(13030, "wfc_trans_db_2_es_one_size"
            , "wfc_log", "commonlogs转存至es一次转存的数量", 1000),
                                    /**
                                     * Id 13020 is declared between 13030 and 13012, which again
                                     * shows declaration order is independent of id.
                                     */
                                    WFC_ASYNC_BEFORE_USE_ASYNC(13020, "wfc_async_before_use_async"
            , "wfc_async", "异步提交before事件是否使用异步，0:同步(默认)；1:异步；", 0),
                                    WFC_ROBOT_UPLOAD_2_CREATOR(13012, "wfc_robot_upload_2_creator"
            , "save_form", "机器人上传附件时以创建人身份上传；0：以机器人上传；1：以创建人上传", 0),
                                    /**
                                     * The description uses the word all, not the all_teams token,
                                     * to mean no type is excluded. Its value is a type list and
                                     * has no numeric default.
                                     */
                                    WFC_END_NODE_UN_EXCLUDE_DEPART_OPERATOR_TYPE(14001, "wfc_end_node_un_exclude_depart_operator_type"
            , "wfc_operator", "归档节点不排除离职人员的操作者设置类型，多个类型逗号隔开，默认走标准的排除逻辑。all代表所有都不排除"),
                                    WFC_REQUEST_IMPORT_NORMAL_LIST_NAME(14002, "wfc_request_import_normal_list_name"
            , "wfc_request", "流程导入流程标题是否以列表标题进行匹配，0：否；1：是", 0),
                                    /**
                                     * An explicit default of 7 is passed. The continuation line's
                                     * indentation differs from its neighbours, but the arguments
                                     * are still (id, name, type, description, default).
                                     */
                                    WFC_TRANS_LOG_DELETE_TYPE_SAVE_TIME(15001, "wfc_trans_log_delete_type_save_time"
                                    , "wfc_log", "commonlogs转存数据delete_type保存时间", 7),
                                    WFC_EMAIL_MSG_LINK_PRE_URL(15002, "wfc_email_msg_link_pre_url"
                                    , "wfc_msg", "邮件消息中的消息标题链接域名"),
                                    /**
                                     * The arguments break across lines at a different comma than
                                     * elsewhere, yet still map to (id, name, type, description,
                                     * default = 0).
                                     */
                                    WFC_AUTO_PENETRATE_FILTER_ROBOT(15003, "wfc_auto_penetrate_filter_robot",
                                    "wfc_auto_approve", "流程穿透过滤掉中间的机器人的影响,0:不过滤，1：过滤", 0),
                                    WFC_REAR_FLOW_NEED_COMPENSATE(17001,  "wfc_rear_flow_need_compensate"
            , "rear_flow", "后置审批是否需要补偿；1:需要，0:不需要", 1),
                                    /**
                                     * Five-argument form with default 0, shared with the debug
                                     * switch WFC_TASK_DEBUG_LOG further up, though the two belong
                                     * to different types.
                                     */
                                    WFC_LOG_PRINT_DEBUG(16001, "wfc_log_print_debug"
            , "wfc_log", "日志打印调试", 0),
                                    WFC_LIST_ADD_STEP_MANY_2_ARCHIVIST_LINK(16002,  "wfc_list_add_step_many_2_archivist_link"
            , "wfc_add_sign", "列表模式到达归档有多个出口，是否只允许加签到当前节点后，1：是；注：只能开启，不能关闭", 0),
                                    WFC_CREATE_REQUEST_SWITCH_IDENTITY(16006,  "wfc_create_request_switch_identity"
            , "wfc_request", "创建流程是否可以切换身份，0：不可以，1：可以(默认值)", 1),
                                    WFC_OPERATOR_QUIT_IS_FIND_SUPERIOR(16004, "wfc_operator_quit_is_find_superior"
            , "wfc_operator", "操作者离职人员是否循环查找上级，0：否，1：是", 0),
                                    WFC_OPERATOR_QUIT_FIND_AGENT_SUPERIOR(16005, "wfc_operator_quit_find_agent_superior"
            , "wfc_operator", "操作者离职人员循环委托人代理上级，0：委托人上级，1：被委托人上级", 0),
                                    WFC_PRESSURE_MEASUREMENT(19001,  "wfc_pressure_measurement"
            , "wfc_pressure", "是否流程压测，0：否，1：是", 0),
                                    WFC_ELOG_WRITE_TYPE(19002,  "wfc_elog_write_type"
            , "wfc_elog", "流程日志写入方式，0：mq，1：thread", 0),

                                    /**
                                     * The name string reads destination_date while the constant
                                     * says DATA. getType needs the string as written, case aside.
                                     */
                                    WFC_DESTINATION_DATA_LOAD_TYPE(19003, "wfc_destination_date_load_type"
            , "wfc_select_flow", "指定流转常用去向数据加载维度，0：workflowId  1：nodeId", 0),
                                    /**
                                     * Default 1 selects the department mode among the codes 0, 1,
                                     * 2 and 99 listed in the description.
                                     */
                                    WFC_SELECT_FLOW_AI_RECOMMEND_TYPE(19005,  "wfc_select_flow_ai_recommend_type"
            , "wfc_select_flow", "指定流转智能分析匹配机制，0：人员  1：部门  2：岗位  99:全部；默认部门", 1),
                                    WFC_SELECT_FLOW_AI_RECOMMEND(19006,  "wfc_select_flow_ai_recommend"
            , "wfc_select_flow", "指定流转是否记录智能推荐采纳情况，默认记录，0：记录  1：记录", 1),
                                    WFC_SELECT_FLOW_IDENTIFY_REMARK(19007,  "wfc_select_flow_identify_remark"
            , "wfc_select_flow", "指定流转是否解析签字意见中目标节点、人员信息，默认不解析，0：不解析  1：解析", 0),
                                    WFC_SELECT_FLOW_EXTRA_CLOSE_MODE(19008,  "wfc_select_flow_extra_close_mode"
            , "wfc_select_flow", "指定流转表单数据入库是否关闭摘要，默认关闭摘要，直接截断至向量模型最大长度入向量库  0：不关闭  1：关闭", 1),

                                    WFC_CUSTOM_SUBMIT_TO_NEXT_VERIFY_SIGN(16007, "wfc_custom_submit_to_next_verify_sign"
            , "wfc_request", "自定义操作提交至下一节点是否需要校验会签关系，0：不需要，1：需要", 0),
                                    WFC_SUBMIT_TO_NEXT_CAL_LAST_ROUND_ADD_SIGN_OPERATOR(16010, "wfc_submit_to_next_cal_last_round_add_sign_operator"
            , "wfc_request", "流程提交到节点，是否计算目标节点最新轮次的加审人员作为操作者，1：计算（默认值），0：不计算", 1),
                                    /**
                                     * The name string spells opertor as written, and a lookup must
                                     * use that spelling.
                                     */
                                    WFC_OPERATED_OPERATOR_SORT_BY_TIME_TENANT(19004, "wfc_operated_opertor_sort_by_time_tenant"
                                    , "wfc_request", "操作者已办根据时间排序的租户key", 0),
                                    WFC_REJECT_SENDER_GET_ALL_OPERATOR(16011, "wfc_reject_sender_get_all_operator"
            , "wfc_request", "流程退回到发送人还是退回到发送人操作时的所有未操作人员，1：发送人提交时所有未操作人员，0：发送人（默认值）", 0),
                                    WFC_REQUEST_IMPORT_FORCE_DB(16008,  "wfc_request_import_force_db"
            , "wfc_request", "流程导入走微搜的接口强制走DB；0：走ES，1：走DB", 1),
                                    WFC_REQUEST_ASYNC_SUBMIT_USE_MQ(16009,  "wfc_request_async_submit_use_mq"
            , "wfc_request", "流程异步提交是否通过MQ；0：线程池异步，1：MQ异步", 0),
                                    WFC_SUBMIT_ONLY_TO_REJECT_OPERATOR(16012, "wfc_submit_only_to_reject_operator"
            , "wfc_request", "启用“直达本节点时排除已批准人员”时，如果是非会签退回则只到达退回人待办，1：开启，0：不开启（默认值）", 0),
                                    /**
                                     * The name string carries a wfc_ prefix that the constant name
                                     * lacks. The value is described as a tenant key or all, so no
                                     * numeric default is given.
                                     */
                                    FINISHED_FLOW_SUPPORT_FORECAST(2001,  "wfc_finished_flow_support_forecast"
                                    , "wfc_forecast", "已经归档的流程,是否支持预测,value为租户key或者all"),
                                    WFC_SAVE_FORM_DATA_UPDATE_OPERATOR_TIME(16012,  "wfc_save_form_data_update_operator_time"
            , "save_form", "保存表单数据是否更新时间戳：0：不更新，1：更新（默认值）", 1),
                                    WFC_SEND_MSG_IS_CALC_NODE_INFO(16013,  "wfc_send_msg_is_calc_node_info"
            , "wfc_msg", "发送消息是否需要计算节点信息：0：不计算，1：计算（默认值）", 1),
                                    WFC_FLOW_CHART_SHOW_TRANSFER_USER(16014,  "wfc_flow_chart_show_transfer_user"
            , "wfc_flow", "流程图人员优先显示交接的人：0：不是（默认值），1：是）", 0),
                                    /**
                                     * This name string is upper case, unlike the others.
                                     * equalsIgnoreCase still lets a lower-case lookup find it.
                                     */
                                    WFC_FLOW_OPERATE_CC_SECRETARY(16015,  "WFC_FLOW_OPERATE_CC_SECRETARY"
            , "wfc_flow", "启用流程操作抄送秘书二开钩子：0：不启用（默认值），1：启用）", 0),
                                    WFC_FLOW_SEND_MSG_TO_BE_AGENT_USER(16016,  "wfc_flow_send_msg_to_be_agent_user"
            , "wfc_flow", "启用【委托出去的流程显示在待办流程列表中】，流程流转是否发消息给流程委托人，默认发消息", 1),
                                    /**
                                     * The constant spells STRAT while its name string spells
                                     * start. Lookups go by the string.
                                     */
                                    WFC_FLOW_PREF_STRAT_SUBMIT_CONFIRM(16017,  "wfc_flow_pref_start_submit_confirm"
            , "wfc_flow", "启用发起节点提交确认优化显示（只显示目标节点），默认不启用优化显示", 0),
                                    WFC_FLOW_ASSISTANT_UN_SHOW_AGENT(16018, "wfc_flow_assistant_un_show_agent"
            , "wfc_flow", "流程操作助理委托不需要显示代理关系，默认是需要", 0),
                                    WFC_FLOW_NEXT_NODE_USE_THREAD(16019, "wfc_flow_next_node_use_thread"
            , "wfc_flow", "流程流转使用多线程加载使用多线程加载，默认不使用", 0),

                                    WFC_FLOW_RETURN_DETAIL_MSG(16020, "wfc_flow_return_detail_msg"
            , "wfc_flow", "流程流转是否返回详细信息，默认返回", 1),

                                    /**
                                     * Id 2002 is placed among 16xxx and 20xxx ids. It has a
                                     * four-argument form, so its default is 0.
                                     */
                                    AUTH_RESP_FILTER_FREE_CHOICE_OPERATOR(2002,  "auth_resp_filter_free_choice_operator"
                                    , "wfc_request", "权责表流程，操作者自由选择时，过滤显示自己要走的权责表分支"),
                                    AUTH_RESP_FILTER_BY_FORECAST(2003,  "auth_resp_filter_by_forecast"
                                    , "wfc_request", "权责表流程，操作者自由选择时，过滤显示自己要走的权责表分支， 是否根据智能预测过滤，传递workflowid，多个workflowid的话，用逗号分割"),

                                    /**
                                     * The longest name here. getType compares it in full, so a
                                     * truncated or prefix name does not match.
                                     */
                                    WFC_OPERATOR_ALLOW_STOP_AND_STOPPER_ALLOW_START_AND_STOP_SAVE_LOG(20001,  "wfc_operator_allow_stop_and_stopper_allow_start_and_stop_save_log"
                                    , "wfc_stop", "流程操作者允许暂停、暂停人允许启用、暂停支持保存意见", 0),
                                    WFC_OLD_VERSION_CAN_FORCE_BACK(20002,  "wfc_old_version_can_force_back"
                                    , "wfc_request", "E8、E9升级上来的数据是否允许强制收回，0：不允许，1：允许"),
                                    WFC_OPENAPI_SUBMIT_IS_ASYNC(20003,  "wfc_openapi_submit_is_async"
                                    , "wfc_request", "openapi操作流程是否支持异步提交，0：不允许，1：允许"),
                                    /**
                                     * Default 1 is stored for the wfc_flow group, whose entries
                                     * otherwise mostly default to 0.
                                     */
                                    WFC_FLOW_FREE_CHOICE_ALWAYS_CAN_MODIFY(30001, "wfc_flow_free_choice_always_can_modify"
            , "wfc_flow", "流转自由选择总是可以修改（退回、提交、干预到发起节点）", 1),
                                    WFC_FLOW_UPDATE_CURRENT_NODE_IN_TRANSACTION(30002, "wfc_flow_update_current_node_in_transaction"
            , "wfc_flow", "流程流转更新当前节点放到事物中更新，默认不在事物中更新", 0),
                                    OVERTIME_FIRST_SCAN_DATE_RANGE(40001, "overtime_first_scan_day_range"
            , "wfc_overtime", "超时优先扫描前后多少天的数据,默认是7", 7),
                                    WFC_REQUEST_LOG_DEPT_NAME_REAL_TIME_SHOW(40002, "wfc_request_log_dept_name_real_time_show"
            , "wfc_requestlog", "签字意见是否实时显示部门名称，1：实时显示（默认值），0：操作时部门名称是什么就展示什么", 1),
                                    WFC_CREATE_REQUEST_SWITCH_PART_TIME_JOB_IDENTITY(40003, "wfc_create_request_switch_part_time_job_identity"
            , "wfc_request", "创建流程是否可以切换兼职身份，0：不可以（默认值），1：可以", 0),
                                    /**
                                     * The default of 600 is ten minutes in seconds (10 × 60). The
                                     * 10-second floor named in the description is not checked
                                     * anywhere in this enum.
                                     */
                                    OVERTIME_MERGE_CAL_MIN_TIME(40004, "overtime_merge_cal_min_time"
            , "wfc_overtime", "超时合并计算最小超时时间,单位是秒：默认是10分钟,不能小于10秒，否则无效", 600),

                                    /**
                                     * The two auto-approve entries at 50003 and 50004 both default
                                     * to 1.
                                     */
                                    WFC_AUTO_APPROVE_SUPPORT_SECOND_ACCOUNT(50003,  "wfc_auto_approve_support_second_account"
                                    , "wfc_auto_approve", "自动批准支持主次账号（主账号批完，次账号可自动批准），1:支持（默认），0:不支持", 1),
                                    WFC_AUTO_APPROVE_SUPPORT_PART_TIME_JOB(50004,  "wfc_auto_approve_support_part_time_job"
            , "wfc_auto_approve", "自动批准支持主岗、兼岗（主岗批完，兼岗可自动批准），1:支持（默认），0:不支持", 1),

                                    WFC_CUSTOM_CREATE_FLOW_STOP_DRAFT(60001,  "wfc_custom_create_flow_stop_draft"
            , "wfc_flow_status", "自定义新建流程是否停留草稿，0：否（默认），1：是", 0),
                                    // 流程详情打开附件反向鉴权时字段只读的租户
                                    WFC_FILE_PERMISSION_FIELD_READONLY_TK(61001, "wfc_file_permission_field_readonly_tk"
            , "wfc_file_permission", "钻取到非当前流程的附件，执行附件反向鉴权时，默认字段权限为只读，按租户配置，多个租户逗号隔开"),
                                    /**
                                     * The description maps 0 to jumping to the detail page, which
                                     * is the stored default.
                                     */
                                    WFC_PC_E_BRIDGE_ERROR_MSG_JUMP_TO_FLOW_PAGE(70001, "wfc_pc_e_bridge_error_msg_jump_to_flow_page"
            , "wfc_msg", "pc端云桥流转错误提醒消息是否跳转到流程详情页面，0：是（默认），1：否，跳转到错误提醒页面", 0),
                                    WFC_REQUESTLOG_EMPTY_INCLUDE_RELEVANCE(80001, "wfc_request_log_empty_include_relevance"
            , "wfc_requestlog", "详情意见列表和意见放入表单签字意见过滤空意见是否判断事项关联内容，0:不包含；1:包含，默认:0", 0),
                                    WFC_FORECAST_NEXT_NODE(20004, "wfc_forecast_next_node"
            , "wfc_forecast", "存在复写的智能预测节点id，多个按照逗号进行分割"),
                                    /**
                                     * Default 1 means verification is switched on unless
                                     * configured otherwise, per its description.
                                     */
                                    WFC_OPENAPI_RPC_VERIFY_RIGHT_MENU(80002, "wfc_openapi_rpc_verify_right_menu"
            , "wfc_request", "Openapi,PRC操作流程是否校验流程右键按钮开关：0:不校验；1:校验，默认:1", 1),
                                    // 归档节点操作者和抄送人相同时是否过滤抄送人
                                    WFC_OVER_NODE_DISTINCT_CC(80003, "wfc_over_node_distinct_cc"
            , "wfc_request", "归档节点操作者和抄送人相同时是否过滤抄送人：0:不过滤；1:过滤，默认:1", 1),
                                    /**
                                     * Default 0 keeps this switch off when no configured value
                                     * exists, per its description.
                                     */
                                    WFC_REQUEST_OPERATOR_DONE_CAN_CC(80004, "wfc_request_operator_done_can_cc"
            , "wfc_request", "流程已办操作者可以手动抄送流程：0:不启用；1:启用，默认:0", 0),
                                    // 节点操作者接收人不过滤离职人员
                                    WFC_OPERATOR_NOT_FILTER_QUIT(80005, "wfc_operator_not_filter_quit"
            , "wfc_operator", "接收人若是有一人未离职指定类型离职人员不过滤：多个值用逗号隔开，默认值：\"\""),
                                    //自动启用扫描时间范围
                                    WFC_AUTO_OPEN_SCAN_RANGE(90001, "wfc_auto_open_scan_range"
            , "wfc_open", "自动启用扫描时间范围，默认1，单位：天(只能配置1-30)"),
                                    //自动启用失败是否重试
                                    WFC_AUTO_OPEN_FAIL_REENTER(90002, "wfc_auto_open_fail_reenter"
            , "wfc_open", "自动启用失败，是否需要自动重试，0:不需要；1:需要，默认:1"),
                                    //流程操作默认签字意见多语言
                                    WFC_OPERATE_REQUEST_DEFAULT_REMARK(90003, "wfc_operate_request_default_remark"
            , "wfc_requestlog", "流程操作默认签字意见多语言标签："),
                                    /**
                                     * An explicit default of 0, the value the description calls
                                     * the default.
                                     */
                                    WFC_REQUEST_DELETE_RECOVERY_DELETE_REQUEST(90004, "wfc_request_delete_recovery_delete_request"
            , "wfc_request", "回收站流程动作流删除时彻底删除，0：默认值；1：回收站流程彻底删除", 0),
                                    WFC_TO_DOC_FILENAME_EQ_DOCNAME(90005, "wfc_to_doc_filename_eq_docname"
            , "wfc_todoc", "流程存为文档生成的附件名称是否跟文档名称保持一致（文档名称是支持配置映射表单字段的）；0：否，1：是", 0),
                                    // 流程撤销后是否能正常查看流程
                                    WFC_CANCEL_CAN_VIEW_REQUEST(100011, "wfc_cancel_can_view_request"
            , "wfc_view", "流程撤销后是否允许正常查看流程，0：不允许（默认），1：允许"),
                                    // 流程提交必填校验
                                    WFC_SUBMIT_CHECK_FORM_REQUIRED(100012, "wfc_submit_check_form_required"
            , "wfc_request", "流程表单是否校验必填，1：校验，0：不校验（默认）"),
                                    /**
                                     * No default is passed, so getDefaultValue returns 0, the
                                     * value the description marks as default.
                                     */
                                    WFC_REQUEST_IS_CHECK_REPEAT_REQUEST(100013, "wfc_request_is_check_repeat_request"
            , "wfc_request", "请求是否根据traceId校验重复请求，0：不校验（默认值）；1：校验"),
                                    /**
                                     * Id 110014 is out of step with the surrounding 100xxx ids,
                                     * which confirms ids are assigned freely.
                                     */
                                    WFC_FLOWPAGE_AI_EBFORM_CONFIG(110014, "wfc_flowpage_ai_ebform_config"
            , "wfc_request", "流程详情AI摘要对应EB表单配置"),
                                    /**
                                     * The description names a default of 60 seconds and a 5-second
                                     * minimum. Neither is stored here; getDefaultValue returns 0.
                                     */
                                    WFC_BROWSER_REQUEST_TIME_OUT_SECONDS_SEND_MSG(100001, "wfc_browser_request_time_out_seconds_send_msg"
            , "wfc_msg", "浏览器请求超时时间，默认60，单位：秒（最小配置5s）"),
                                    WFC_TIME_ANALYSIS_LOG_MIN_SHOW_TIME(100003, "wfc_time_analysis_log_min_show_time"
            , "wfc_log", "耗时分析日志最小耗时时间显示，默认50，单位：毫秒"),
                                    WFC_NOT_SAVE_LOG_WORKFLOW(200001, "wfc_not_save_log_workflow"
            , "wfc_log", "不记录日志的流程id，多个以,分割"),
                                    WFC_CONSUL_REPLY_RECALCULATE_TIME(200002, "wfc_consul_reply_recalculate_time"
            , "wfc_request", "征询回复接收人是否重新计算耗时，0：不重新计算（默认值），1：重新计算。"),
                                    /**
                                     * The default of 0 is passed explicitly, unlike its neighbours
                                     * above.
                                     */
                                    WFC_SUB_REQUEST_MERGEDIFF_DATASUM(200003, "wfc_sub_request_mergediff_datasum"
            , "wfc_subrequest", "合并触发不同子流程时，子流程汇总是否汇总全部合并行数据，0：不合并全部（默认），1：合并全部", 0),
                                    // 流程支持是否自动过滤掉没权限查看的资源(针对eb字段)
                                    WFC_FILTER_NO_PERMISSION_EB(200004, "wfc_filter_no_permission_eb"
            , "wfc_filter_no_permission", "是否自动过滤无权限查看的资源(针对eb字段)，0：否（默认），1：是", 0),
                                    /**
                                     * Ids 200012, 200011 and 200010 are declared in descending
                                     * order.
                                     */
                                    WFC_FLOW_ONE_SAVE_NAME(200012, "wfc_flow_one_save_name"
            , "wfc_request", "流程流转开始是否保存流程标题；0：不保存，1：保存。（默认值）", 1),
                                    WFC_ADD_ACTION_PERFORM(200011, "wfc_add_action_perform"
            , "wfp_add_Action", "附加操作优化开关 1是开启，其余是非开启状态", 0),

                                    /**
                                     * The semicolon ends the constant list, and the fields, lookup
                                     * and constructors follow. The default of 10 is a whole number
                                     * of minutes in an int.
                                     */
                                    WFC_SIGNATURE_VALID_TIME(200010, "wfc_signature_valid_time"
            , "wfc_signature", "创建权限签名串有效时长，默认10，单位：分钟，范围：0.1-60", 10);

    /**
     * Left at 0 for the one entry built by the three-argument constructor. Ids are not checked for
     * order or uniqueness anywhere in this enum.
     */
    private long id;
    /**
     * 配置名称
     */
    private String configName;
    /**
     * 配置类型
     */
    private String configType;

    /**
     * Free text only returned through its getter. Some descriptions spell out what each value code
     * means, and nothing here reads them.
     */
    private String configDesc;

    /**
     * 配置参数默认值
     */
    private int defaultValue;

    /**
     * Finds the constant whose configName equals the argument ignoring case, by walking values()
     * in declaration order and returning the first hit. For example, getType("WFC_MAX_PAGE_SIZE")
     * returns WFC_MAX_PAGE_SIZE because its name string is wfc_max_page_size. values() builds a
     * fresh array on every call, so each lookup costs a full scan.
     */
    public static GlobalConfigEnum getType(String configName) {
        for (GlobalConfigEnum e : GlobalConfigEnum.values()) {
            // Compares against configName, not the constant's name(). A null argument makes
            // equalsIgnoreCase return false for every entry, so the loop falls through to null.
            if (e.getConfigName().equalsIgnoreCase(configName)) {
                return e;
            }
        }
        // Reached for unknown, misspelled or null names. Callers get no exception and must handle
        // null themselves.
        return null;
    }


    /**
     * Leaves id and defaultValue at their zero defaults. It is used only by
     * ESB_TRIGGER_LOADMODULE.
     */
    GlobalConfigEnum(String configName, String configType, String configDesc) {
        this.configName = configName;
        this.configType = configType;
        this.configDesc = configDesc;
    }

    /**
     * Sets everything except defaultValue, which stays 0 for every entry declared with four
     * arguments.
     */
    GlobalConfigEnum(long id, String configName, String configType, String configDesc) {
        this.id = id;
        this.configName = configName;
        this.configType = configType;
        this.configDesc = configDesc;
    }

    /**
     * The only constructor that sets defaultValue. Entries such as WFC_SUBREQUEST_CYCLE_COUNT (50)
     * or OVERTIME_MERGE_CAL_MIN_TIME (600) use it.
     */
    GlobalConfigEnum(long id, String configName, String configType, String configDesc, int defaultValue) {
        this.id = id;
        this.configName = configName;
        this.configType = configType;
        this.configDesc = configDesc;
        this.defaultValue = defaultValue;
    }

    /**
     * Token that several tenant-list descriptions name as covering every tenant. As a public
     * static final String it gets no Lombok getter and is read as
     * GlobalConfigEnum.allTeamsTeantKey.
     */
    public static final String allTeamsTeantKey = "all_teams";

}
