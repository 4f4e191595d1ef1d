package com.zalmevel.workflow.list.controller;
import org.springframework.web.bind.annotation.RestController;
import org.springframework.web.bind.annotation.RequestMapping;

import com.alibaba.fastjson.JSONObject;
import com.zalmevel.common.base.entity.result.WeaResult;
import com.zalmevel.common.component.table.page.Page;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.common.threadPool.ThreadPoolUtil;
import com.zalmevel.common.threadPool.constant.ModulePoolEnum;
import com.zalmevel.common.threadPool.entity.LocalRunnable;
import com.zalmevel.intunifytodo.server.base.entity.po.IutSysSetting;
import com.zalmevel.workflow.common.cfg.sharding.ShardingTableUtil;
import com.zalmevel.workflow.common.constant.ModuleType;
import com.zalmevel.workflow.common.constant.core.flow.DateKeyEnum;
import com.zalmevel.workflow.common.constant.org.WeaUserSex;
import com.zalmevel.workflow.common.constant.pathdef.WorkflowPermissionCode;
import com.zalmevel.workflow.common.constant.sdk.SdkModuleEnum;
import com.zalmevel.workflow.common.dto.ofs.RequestSDKSendRangeDto;
import com.zalmevel.workflow.common.dto.remind.RequestTodoRemindDto;
import com.zalmevel.workflow.common.entity.list.builddata.RequestListCorrectDataEntity;
import com.zalmevel.workflow.common.entity.list.requestlist.RequestListDataVoEntity;
import com.zalmevel.workflow.common.entity.list.requestlist.RequestListParamVoEntity;
import com.zalmevel.workflow.common.entity.list.requestlist.RequestSubordinateTodoStatisEntity;
import com.zalmevel.workflow.common.entity.list.titleparse.RequestTitleRebuildProcessResultEntity;
import com.zalmevel.workflow.common.entity.ofs.sdk.RequestSDKInitModuleEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.applyset.todoremind.WfpTodoRemindConfigEntity;
import com.zalmevel.workflow.common.framework.util.ServiceUtil;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.ModuleUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.core.form.util.WfcWeaFormUtil;
import com.zalmevel.workflow.list.base.service.RequestListAuthService;
import com.zalmevel.workflow.list.base.util.RequestListTimeUtil;
import com.zalmevel.workflow.list.base.util.WflIutSettingUtil;
import com.zalmevel.workflow.list.base.util.WflSdkSettingUtil;
import com.zalmevel.workflow.list.builddata.services.impl.RequestFlowSend4SDKServiceImpl;
import com.zalmevel.workflow.list.builddata.services.impl.RequestListBuildDataServiceImpl;
import com.zalmevel.workflow.list.schedule.util.WflScheduleUtil;
import com.zalmevel.workflow.list.services.RequestListFormService;
import com.zalmevel.workflow.list.services.RequestListService;
import com.zalmevel.workflow.list.services.impl.RequestListFormServiceImpl;
import com.zalmevel.workflow.list.services.impl.RequestListServiceImpl;
import com.zalmevel.workflow.list.services.impl.requestname.RequestNameParseServiceImpl;
import com.zalmevel.workflow.list.unifytodos.services.impl.WflRequestIutInitServiceImpl;
import com.zalmevel.workflow.list.util.RequestListDataUtil;
import com.zalmevel.workflow.list.util.RequestTodoRemindUtil;
import com.zalmevel.workflow.list.util.ofs.OfsDataUtil;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.util.CollectionUtils;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestParam;

/**
 * Spring keeps one instance of this controller for all requests, so the injected utilities and the
 * logger are shared, and per-user state is fetched from OrgUtil on each call; the {module} and
 * {childmodule} path segments are matched by the mapping, but no handler declares them as
 * parameters.
 */
@Api("流程列表示例接口")
@RestController
@RequestMapping({"/api/workflow/list/requestlist", "/api/app/workflow/list/requestlist", "/api/{module}/workflow/list/requestlist", "/api/{module}/{childmodule}/workflow/list/requestlist"})
public class RequestListController {
    @Autowired
    WfcWeaFormUtil wfcWeaFormUtil;
    // Drops cached SDK aggregation settings; it is called with a user object whose tenant key
    // picks the cache, either the signed-in user or a blank user built from a tenant key.
    @Autowired
    WflSdkSettingUtil wflSdkSettingUtil;
    @Autowired
    WflIutSettingUtil wflIutSettingUtil;

    // Answers menu permission checks; the SDK push, progress, module-clear and module-info
    // endpoints ask it about WorkflowPermissionCode.APPLYSET before doing any work.
    @Autowired
    RequestListAuthService requestListAuthService;

    private Logger logger = LoggerFactory.getLogger(RequestListController.class);

    // Looked up on every call instead of being held in a field, so the service is always bound to
    // the user of the current request.
    private RequestListService getRequestListService() {
        return (RequestListService) ServiceUtil.getService(RequestListServiceImpl.class, OrgUtil.getCurrentUser());
    }

    // Binds the service to the user OrgUtil.getCurrentUser4List resolves for the given id;
    // handlers pass the id straight from an optional path segment, so it may be null.
    private RequestListService getRequestListService(Long subordinateId) {
        return (RequestListService) ServiceUtil.getService(RequestListServiceImpl.class, OrgUtil.getCurrentUser4List(subordinateId));
    }

    private RequestListFormService getRequestListFormService() {
        return (RequestListFormService) ServiceUtil.getService(RequestListFormServiceImpl.class, OrgUtil.getCurrentUser());
    }

    // Binds the form service to a user already resolved by the caller, so
    // getFormFilterRequestDatas uses one WeaUser both for the form key and for the service.
    private RequestListFormService getRequestListFormService(WeaUser user) {
        return (RequestListFormService) ServiceUtil.getService(RequestListFormServiceImpl.class, user);
    }

    // The service is built for the signed-in user whatever subordinateId is; the subordinate only
    // affects the currentUser entry added to the returned data.
    @PostMapping({"/getListConfig/{subordinateId}", "/getListConfig"})
    @ApiOperation("获取流程列表加载前的必要配置信息")
    public WeaResult<Map<String, Object>> getListConfig(@PathVariable(value = "subordinateId", required = false) Long subordinateId, @RequestBody Map<String, Object> reqParam) {
        try {
            WeaResult<Map<String, Object>> listConfig = getRequestListService().getListConfig(reqParam);
            // Writes into the map the service returned, so getData() must be non-null and mutable;
            // otherwise the exception lands in the catch and the call returns an empty failure.
            listConfig.getData().put("currentUser", OrgUtil.getCurrentUser4List(subordinateId));
            return listConfig;
        } catch (Exception e) {
            logger.error("err", e);
            return WeaResult.fail("");
        }
    }

    // Passes the raw request body to getRequestList unchanged, so the keys the service reads
    // decide which filters apply.
    @PostMapping({"/getRequestIsremark"})
    @ApiOperation("根据requestid,userid,tenantKey等条件获取流程数据")
    public WeaResult<Map<String, Object>> getListData(@RequestBody Map<String, Object> reqParam) {
        try {
            return WeaResult.success(getRequestListService().getRequestList(reqParam));
        } catch (Exception e) {
            logger.error("err", e);
            return WeaResult.fail("");
        }
    }

    @PostMapping({"/getRequestApprovalStatis/{subordinateId}", "/getRequestApprovalStatis"})
    @ApiOperation("获取审批统计信息")
    public WeaResult<Map<String, Object>> getRequestApprovalStatis(@PathVariable(value = "subordinateId", required = false) Long subordinateId, @RequestBody Map<String, Object> reqParam) {
        try {
            // 设置分表标识，结束后清除
            ShardingTableUtil.setKeyWfcSpareType2All();
            // The service is bound to the list user for subordinateId and also receives
            // subordinateId itself.
            return WeaResult.success(getRequestListService(subordinateId).getRequestApprovalStatis(reqParam, subordinateId));
        } catch (Exception e) {
            logger.error("err", e);
            return WeaResult.fail("");
        } finally {
            // Runs after success, failure and return alike, so the sharding setting made above
            // never outlasts this call, even when the service throws.
            ShardingTableUtil.removeShardingTableVarible();
        }
    }

    @PostMapping({"/getSubordinateTodoStatis/{subordinateId}", "/getSubordinateTodoStatis"})
    @ApiOperation("获取下属待办统计信息")
    public WeaResult<RequestSubordinateTodoStatisEntity> getSubordinateTodoStatis(@PathVariable(value = "subordinateId", required = false) Long subordinateId, @RequestBody Map<String, Object> reqParam) {
        try {
            // Unlike the approval statistics, no sharding setting is made here; subordinateId only
            // selects the user the service is bound to.
            return WeaResult.success(getRequestListService(subordinateId).getSubordinateTodoStatis(reqParam));
        } catch (Exception e) {
            logger.error("err", e);
            return WeaResult.fail("");
        }
    }

    @PostMapping("/correctData")
    @ApiOperation("修复待办已办数据")
    public WeaResult<Map<String, Object>> correctData(@RequestBody RequestListCorrectDataEntity correctDataEntity) {
        try {
            // The build service is bound to the signed-in user; if it throws, the error is logged
            // and control falls through to the failure return after the try block.
            Map<String, Object> map = ServiceUtil.getService(RequestListBuildDataServiceImpl.class, OrgUtil.getCurrentUser()).buildCorrectDataCmd(correctDataEntity);
            return WeaResult.success(map);
        } catch (Exception e) {
            logger.error("err", e);
        }
        return WeaResult.fail("");
    }

    @PostMapping("/getSubordinateName/{subordinateId}")
    @ApiOperation("获取下属姓名")
    public WeaResult<String> getSubordinateName(@PathVariable String subordinateId) {
        try {
            // The lookup runs only when the converted id is positive, so "0" returns success with
            // an empty name, while "12" returns the name of user 12.
            long subordinateIdL = DataTransUtil.getLongValue(subordinateId);
            return WeaResult.success(subordinateIdL > 0 ? OrgUtil.getUser(subordinateIdL).getUserName() : "");
        } catch (Exception e) {
            logger.error("err", e);
            return WeaResult.fail("");
        }
    }

    @PostMapping("/getUserName/{userId}")
    @ApiOperation("获取用户姓名")
    public WeaResult<String> getUserName(@PathVariable String userId) {
        try {
            // No positivity check here, unlike getSubordinateName; if OrgUtil.getUser returns
            // null, the name call throws and the catch returns a failure.
            return WeaResult.success(OrgUtil.getUser(DataTransUtil.getLongValue(userId)).getUserName());
        } catch (Exception e) {
            logger.error("err", e);
            return WeaResult.fail("");
        }
    }

    @GetMapping("/getUserSex/{userId}")
    @ApiOperation("获取用户性别")
    public WeaResult<WeaUserSex> getUserSex(@PathVariable("userId") String userId) {
        try {
            // Same lookup as getUserName, served over GET, returning the user's WeaUserSex value
            // instead of the name.
            return WeaResult.success(OrgUtil.getUser(DataTransUtil.getLongValue(userId)).getSex());
        } catch (Exception e) {
            logger.error("err", e);
            return WeaResult.fail("");
        }
    }

    @GetMapping("/isRequestParticipant/{requestId}")
    @ApiOperation("校验当前用户是否是流程参与人")
    public WeaResult<Boolean> isRequestParticipant(@PathVariable Long requestId) {
        try {
            // The service is bound to the signed-in user, so the answer is about that user and the
            // given request id.
            return WeaResult.success(getRequestListService().isRequestParticipant(requestId));
        } catch (Exception e) {
            logger.error("err", e);
            return WeaResult.fail("");
        }
    }


    @PostMapping("/getFormFilterRequestDatas")
    @ApiOperation("高级搜索过滤从全部列表中获取数据")
    public WeaResult<List<RequestListDataVoEntity>> getFormFilterRequestDatas(@RequestBody RequestListParamVoEntity listParamVoEntity) {
        try {
            // The body carries two maps: params holds paging and the advanced-search workflow id,
            // and the separate search params hold the filter conditions passed to the form
            // service.
            Map<String, Object> params = listParamVoEntity.getParams();
            WeaUser user = OrgUtil.getCurrentUser();
            // 构建分页参数
            long current = DataTransUtil.getLongValue(params.get("current") + "", 1L);
            long pageSize = DataTransUtil.getLongValue(params.get("pageSize") + "", 25L);
            Page<RequestListDataVoEntity> page = new Page<>(current, pageSize);
            long searchAdWorkflowid = DataTransUtil.getLongValue(params.get("searchAdWorkflowid"));
            // The key is derived from the chosen workflow id together with the user id, and the
            // same user then binds the form service, so both steps see one identity.
            long formRelateKey = RequestListDataUtil.getFormRelateKey(searchAdWorkflowid, user.getUserId());
            return WeaResult.success(getRequestListFormService(user).getFormFilterRequestDatas(params, formRelateKey, listParamVoEntity.getSearchParams(), page));
        } catch (Exception e) {
            logger.error("err", e);
            return WeaResult.fail("");
        }
    }


    @PostMapping("/getNextRemindDay")
    @ApiOperation("测试接口，获取待办提醒下次触发时间")
    public String getNextRemindDay(@RequestBody Map<String, Object> params) {
        try {
            // A test helper: it expands a reminder start date, time and frequency into remind DTOs
            // and, for each DTO, writes one line giving the next trigger time as of a supplied
            // now.
            StringBuilder sb = new StringBuilder();
            DateTimeFormatter dateTimeFormatter = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
            DateTimeFormatter dateFormatter = DateTimeFormatter.ofPattern("yyyy-MM-dd");
            DateTimeFormatter timeFormatter = DateTimeFormatter.ofPattern("HH:mm:ss");
            // All three inputs must match their patterns exactly; a missing or badly formatted
            // value makes parse throw, and the catch returns the error text plus the exception
            // message instead of a result.
            LocalDateTime nowDateTime = LocalDateTime.parse(DataTransUtil.null2String(params.get("nowDateTime")), dateTimeFormatter);
            LocalDate remindDate = LocalDate.parse(DataTransUtil.null2String(params.get("remindDate")), dateFormatter);
            LocalTime remindTime = LocalTime.parse(DataTransUtil.null2String(params.get("remindTime")), timeFormatter);

            // A fresh config gets only frequency, begin date, time and update time;
            // applySet2RemindDto expands it into a list of DTOs, and each DTO's frequency type
            // picks the scheduler formula below.
            WfpTodoRemindConfigEntity remindConfig = new WfpTodoRemindConfigEntity();
            remindConfig.setFrequency(DataTransUtil.null2String(params.get("frequency")));
            remindConfig.setBeginDate(remindDate);
            remindConfig.setTimeSet(remindTime);
            remindConfig.setUpdateTime(LocalDateTime.now());
            List<RequestTodoRemindDto> requestTodoRemindDtos = RequestTodoRemindUtil.applySet2RemindDto(remindConfig);
            for (RequestTodoRemindDto remindDto : requestTodoRemindDtos) {
                LocalDateTime nextReachDate = null;
                // Every DTO appends its text to the one shared builder, and only the trailing
                // newline separates the entries.
                sb.append("假如现在是: ").append(params.get("nowDateTime"));
                sb.append(", 根据设置的触发开始时间: ").append(params.get("remindDate")).append("-").append(params.get("remindTime"));
                // Type 1 is an every-N-days rule: the day interval, start date and time, together
                // with the supplied now, give the next trigger.
                if (remindDto.getRemindFrequencyType() == 1) {
                    nextReachDate = WflScheduleUtil.getDayFrequencyNextReachDate(remindDto.getRemindDay(), remindDto.getRemindStartDate(), remindDto.getRemindTime(), nowDateTime.toLocalDate(), nowDateTime.toLocalTime());
                    sb.append("每").append(remindDto.getRemindDay()).append("天触发一次");
                } else if (remindDto.getRemindFrequencyType() == 2) {
                    nextReachDate = WflScheduleUtil.getWeekFrequencyNextReachDate(remindDto.getRemindWeek(), remindDto.getRemindWeekDay(), remindDto.getRemindStartDate(), remindDto.getRemindTime(), nowDateTime.toLocalDate(), nowDateTime.toLocalTime());
                    sb.append("每").append(remindDto.getRemindWeek()).append("周的周").append(remindDto.getRemindWeekDay()).append("触发一次");
                } else if (remindDto.getRemindFrequencyType() == 3) {
                    nextReachDate = WflScheduleUtil.getMonthFrequencyNextReachDate(remindDto.getRemindMonth(), remindDto.getRemindMonthType(), remindDto.getRemindMonthDay(), remindDto.getRemindMonthWeekType(), remindDto.getRemindMonthWeekDay(), remindDto.getRemindStartDate(), remindDto.getRemindTime(), nowDateTime.toLocalDate(), nowDateTime.toLocalTime());
                    sb.append("每").append(remindDto.getRemindMonth()).append("月");
                    if (remindDto.getRemindMonthType() == 1) {
                        // A positive day prints the counting-from-start wording and zero or below
                        // prints the counting-from-end wording, followed by the raw value, so 5
                        // prints 正数第5天.
                        sb.append("按日的").append(remindDto.getRemindMonthDay() > 0 ? "正数第" : "倒数第").append(remindDto.getRemindMonthDay()).append("天触发一次");
                    } else if (remindDto.getRemindMonthType() == 2) {
                        // Week type 6 prints as the last week of the month, and any other value
                        // prints as that numbered week, so 2 gives 第2周的周 followed by the weekday.
                        sb.append("按周的").append(remindDto.getRemindMonthWeekType() == 6 ? "最后一周的周" : "第" + remindDto.getRemindMonthWeekType() + "周的周").append(remindDto.getRemindMonthWeekDay()).append("触发一次");
                    }
                }
                // Frequency types other than 1 to 3 leave nextReachDate null, and formatting null
                // throws, which sends the whole call to the catch instead of skipping that DTO.
                sb.append(", 计算出下次触发时间为: ").append(dateTimeFormatter.format(nextReachDate)).append("\n");
            }
            return sb.toString();
        } catch (Exception e) {
            logger.error("err", e);
            return "计算异常" + e.getMessage();
        }
    }

    @GetMapping("/getEnumDateRange")
    @ApiOperation("测试接口，获取指定日期区间")
    public List<String> getEnumDateRange(@RequestParam Map<String, Object> params) {
        // The dateKey text is mapped to its DateKeyEnum; this method has no try block, so any
        // exception goes to Spring's own error handling.
        DateKeyEnum dateKeyEnum = DateKeyEnum.getDateKeyEnumByKey(DataTransUtil.null2String(params.get("dateKey")));
        // Passes true only when containsTime is exactly the text "true"; any other value, or none
        // at all, passes false.
        return RequestListTimeUtil.getEnumDateRange("true".equals(params.get("containsTime")), dateKeyEnum);
    }

    @PostMapping("/buildcorrectData")
    @ApiOperation("根据param里的requestIds重新构建数据")
    public WeaResult<Map<String,Object>> buildcorrectData(@RequestParam Map<String, Object> params){
        // Parameters come from the query string or form fields, not a JSON body, and the whole map
        // goes to the build service bound to the signed-in user.
        Map<String, Object> stringObjectMap = ServiceUtil.getService(RequestListBuildDataServiceImpl.class, OrgUtil.getCurrentUser()).buildCorrectDataByReqIDs(params);
        try {
        return WeaResult.success(stringObjectMap);
        } catch (Exception e) {
            logger.info("构建数据接口报错：params:{}", JSONObject.toJSONString(params));
            logger.error("err", e);
            return WeaResult.fail("");
        }
    }

    @PostMapping("/buildCorrectRequestName")
    @ApiOperation("根据param重新刷列表标题")
    public WeaResult<RequestTitleRebuildProcessResultEntity> buildCorrectRequestName(@RequestParam Map<String, Object> params) {
        try {
            // Like buildcorrectData, this reads request parameters into a map; on error the params
            // are logged as JSON before the stack trace, and the failure result carries the
            // exception along with the message.
            RequestTitleRebuildProcessResultEntity result = ServiceUtil.getService(RequestNameParseServiceImpl.class, OrgUtil.getCurrentUser()).buildCorrectRequestNameByParam(params);
        return WeaResult.success(result);
        } catch (Exception e) {
            logger.info("根据param重新刷列表标题：params:{}", JSONObject.toJSONString(params));
            logger.error("err", e);
            return WeaResult.fail("根据param重新刷列表标题失败，报错：{}", e);
        }
    }

    @PostMapping("/sendSdkData")
    @ApiOperation("推送sdk数据")
    public WeaResult<String> sendSdkData(@RequestBody RequestSDKSendRangeDto sdkSendRangeDto) {
        try {
            // Validation and the permission check run on the request thread and the push itself
            // runs in the background, so a success result means the task was submitted, not that
            // the push finished.
            long start = System.currentTimeMillis();
            WeaUser currentUser = OrgUtil.getCurrentUser();
            // Refused when the running module is WORKFLOW itself; each label call takes a label
            // id, the user's language and tenant, and a fallback text.
            if (ModuleType.WORKFLOW.getType() == ModuleUtil.getModule()) {
                return WeaResult.fail(SystemEnv.getHtmlLabelName(180057L, currentUser.getLanguageId(), currentUser.getTenantKey(),
                        "当前是流程模块，不支持推送!"));
            }
            long start1 = System.currentTimeMillis();
            logger.info("获取当前用户对象耗时:{}", start1 - start);
            // 入参校验
            if (sdkSendRangeDto == null || StringUtils.isEmpty(sdkSendRangeDto.getTenantKey()) || !sdkSendRangeDto.getTenantKey().equalsIgnoreCase(currentUser.getTenantKey())) {
                return WeaResult.fail(SystemEnv.getHtmlLabelName(180058L, currentUser.getLanguageId(), currentUser.getTenantKey(),
                        "入参不符合要求!"));
            }
            long start2 = System.currentTimeMillis();
            if (!requestListAuthService.hasMenuPermission(WorkflowPermissionCode.APPLYSET, currentUser)) {
                return WeaResult.fail(SystemEnv.getHtmlLabelName(179254L, currentUser.getLanguageId(), currentUser.getTenantKey(),
                        "暂无权限!"));
            }
            long start3 = System.currentTimeMillis();
            logger.info("权限校验耗时:{}", start3 - start2);
            // Replaces the key with the user's own spelling, so after the case-insensitive match
            // the background push always receives the exact tenant key stored on the user.
            sdkSendRangeDto.setTenantKey(currentUser.getTenantKey());
            logger.info("开始批量推送sdk数据，当前模块:{}, 当前tenantKey:{}, 操作人:{}, 入参为:{}", ModuleUtil.getModule(), sdkSendRangeDto.getTenantKey(),
                    currentUser.getUserId(), JSONObject.toJSONString(sdkSendRangeDto));
            // The anonymous task captures the effectively final currentUser and DTO, and it
            // resolves the SDK service inside execute, so the service is bound to that user on the
            // pool thread.
            LocalRunnable localRunnable = new LocalRunnable() {
                @Override
                public void execute() throws Exception {
                    RequestFlowSend4SDKServiceImpl requestFlowSend4SDKService = ServiceUtil.getService(RequestFlowSend4SDKServiceImpl.class, currentUser);
                    requestFlowSend4SDKService.sendRequestFlowMsgByCondition(sdkSendRangeDto);
                }
            };
            // 单独线程池异步推送sdk数据
            ThreadPoolUtil.fixedPoolExecute(ModulePoolEnum.WORKFLOW, "sdkInit-clearSdkDataByModule", localRunnable);
            // Holds the request thread for 500 ms after submitting, so the call takes at least
            // half a second even though the push keeps running afterwards.
            Thread.sleep(500);
            logger.info("最后耗时:{}", System.currentTimeMillis() - start3);
            return WeaResult.success("true");
        } catch (Exception e) {
            // Nothing is logged here; the exception message, including an interrupted sleep, goes
            // back inside the failure text.
            return WeaResult.fail("sendSdkDataErr:" + e.getMessage());
        }
    }

    @PostMapping("/sendSdkData4Del")
    @ApiOperation("推送sdk已被删除的数据")
    public WeaResult<String> sendSdkData4Del(@RequestBody RequestSDKSendRangeDto sdkSendRangeDto) {
        // Mirrors sendSdkData for deleted records but without the WORKFLOW module check or the
        // pause, and its input and permission refusals come back as success results whose data
        // holds the reason, so callers must read the data string, not only the success flag.
        try {
            WeaUser currentUser = OrgUtil.getCurrentUser();
            // 入参校验
            if (sdkSendRangeDto == null || StringUtils.isEmpty(sdkSendRangeDto.getTenantKey()) || !sdkSendRangeDto.getTenantKey().equalsIgnoreCase(currentUser.getTenantKey())) {
                return WeaResult.success("入参不符合要求");
            }
            if (!requestListAuthService.hasMenuPermission(WorkflowPermissionCode.APPLYSET, currentUser)) {
                return WeaResult.success("暂无权限");
            }
            // Same tenant key normalisation as in sendSdkData, done before the task captures the
            // DTO.
            sdkSendRangeDto.setTenantKey(currentUser.getTenantKey());
            logger.info("开始批量推送sdk数据（删除），当前模块:{}, 当前tenantKey:{}, 操作人:{}, 入参为:{}", ModuleUtil.getModule(), sdkSendRangeDto.getTenantKey(),
                    currentUser.getUserId(), JSONObject.toJSONString(sdkSendRangeDto));
            // Submitted to the same pool under the same task name as the normal push, but it calls
            // the deletion variant of the send service.
            LocalRunnable localRunnable = new LocalRunnable() {
                @Override
                public void execute() throws Exception {
                    RequestFlowSend4SDKServiceImpl requestFlowSend4SDKService = ServiceUtil.getService(RequestFlowSend4SDKServiceImpl.class, currentUser);
                    requestFlowSend4SDKService.sendRequestFlowMsgByCondition4Del(sdkSendRangeDto);
                }
            };
            // 单独线程池异步推送已删除的sdk数据
            ThreadPoolUtil.fixedPoolExecute(ModulePoolEnum.WORKFLOW, "sdkInit-clearSdkDataByModule", localRunnable);
            return WeaResult.success("true");
        } catch (Exception e) {
            return WeaResult.fail("sendSdkData异常:" + e.getMessage());
        }
    }

    @GetMapping("/getSdkDataInitPercent")
    @ApiOperation("sdk数据初始化，百分比接口")
    public WeaResult<Map<String, Object>> getSdkDataInitPercent() {
        try {
            WeaUser user = OrgUtil.getCurrentUser();
            // Without permission the call still succeeds, and the sdkInitPercent entry holds the
            // 暂无权限 text instead of a progress figure.
            if (!requestListAuthService.hasMenuPermission(WorkflowPermissionCode.APPLYSET, user)) {
                Map<String, Object> result = new HashMap<>();
                result.put("sdkInitPercent", "暂无权限");
                return WeaResult.success(result);
            }
            Map<String, Object> sdkDataInitPercent = ServiceUtil.getService(RequestFlowSend4SDKServiceImpl.class, user).getSdkDataInitPercent();
            return WeaResult.success(sdkDataInitPercent);
        } catch (Exception e) {
            logger.error("err", e);
            return WeaResult.fail("");
        }
    }

    @GetMapping("/clearSdkDataByModule")
    public WeaResult<Boolean> clearSdkDataByModule(@RequestParam(name = "sdkModules") List<Integer> sdkModules) {
        try {
            WeaUser currentUser = OrgUtil.getCurrentUser();
            if (!requestListAuthService.hasMenuPermission(WorkflowPermissionCode.APPLYSET, currentUser)) {
                return WeaResult.fail(SystemEnv.getHtmlLabelName(184182L, currentUser.getLanguageId(), currentUser.getTenantKey(), "暂未权限！"));
            }
            // Rejects an empty list or one that contains the WORKFLOW module id; the id is
            // converted to an int and boxed, so contains compares Integer with Integer like the
            // list elements.
            if (CollectionUtils.isEmpty(sdkModules) || sdkModules.contains(DataTransUtil.getIntValue(Long.valueOf(SdkModuleEnum.WORKFLOW.getId())))) {
                return WeaResult.fail(SystemEnv.getHtmlLabelName(184183L, currentUser.getLanguageId(), currentUser.getTenantKey(), "当前未开启聚合设置！"));
            }
            // Duplicates are removed first so each module is cleared once, and an id with no
            // SdkModuleEnum entry or equal to WORKFLOW is logged and skipped; return inside the
            // lambda skips only that element, so [3, 3, 99] clears module 3 once and logs 99 when
            // 99 has no entry.
            sdkModules.stream().distinct().collect(Collectors.toList()).forEach(child -> {
                SdkModuleEnum sdkModuleEnum = SdkModuleEnum.getSdkModuleEnum(child);
                if (sdkModuleEnum == null || sdkModuleEnum == SdkModuleEnum.WORKFLOW) {
                    logger.info("入参不符合要求:::sdkModule:{}", child);
                    return;
                }
                // This lookup passes no user, unlike the others, and the tenant key is given to
                // clearHistorySdkData directly instead.
                ServiceUtil.getService(WflRequestIutInitServiceImpl.class).clearHistorySdkData(child, currentUser.getTenantKey());
            });
        } catch (Exception e) {
            return WeaResult.fail("clearSdkDataByModule异常:" + e.getMessage());
        }
        // Reached only when every element was processed; an exception part way leaves the modules
        // already cleared as they are and returns a failure.
        return WeaResult.success(true);
    }

    /**
     * 清除指定租户的sdk聚合设置缓存
     */
    @GetMapping("/clearWflSdkSettingCacheByTenant")
    public WeaResult<String> clearWflSdkSettingCacheByTenantKey(@RequestParam(name = "tenantKeys") String tenantKeys) {
        try {
            // Splits on commas without trimming, so "a, b" gives the keys "a" and " b"; each key
            // goes on a blank WeaUser that carries only the tenant key, which is all the cache
            // removal receives.
            if (!StringUtils.isEmpty(tenantKeys)) {
                Stream.of(tenantKeys.split(",")).forEach(child -> {
                    WeaUser user = new WeaUser();
                    user.setTenantKey(child);
                    wflSdkSettingUtil.delWflSdkSettingCache(user);
                });
                return WeaResult.success("租户:" + tenantKeys + "的缓存，已清除");
            } else {
                // Only an empty value reaches this branch, because the parameter is required and
                // Spring rejects a request that lacks it before this method runs.
                return WeaResult.fail("未获取到当前用户");
            }
        } catch (Exception e) {
            logger.error("sdk聚合缓存清理异常");
            return WeaResult.fail(e.getMessage());
        }
    }

    /**
     * 清除指定租户的统一待办中心设置缓存
     */
    @GetMapping("/clearWflIutCenterSettingCacheByTenant")
    public WeaResult<String> clearWflIutCenterSettingCacheByTenant(@RequestParam(name = "tenantKeys") String tenantKeys) {
        try {
            if (!StringUtils.isEmpty(tenantKeys)) {
                Stream.of(tenantKeys.split(",")).forEach(child -> {
                    WeaUser user = new WeaUser();
                    user.setTenantKey(child);
                    wflIutSettingUtil.delIutCenterSettingCache(user);
                });
                return WeaResult.success("租户:" + tenantKeys + "的缓存，已清除");
            } else {
                return WeaResult.fail("未获取到当前用户");
            }
        } catch (Exception e) {
            logger.error("统一待办中心设置缓存清理异常");
            return WeaResult.fail(e.getMessage());
        }
    }

    /**
     * 查询当前支持的模块信息
     */
    @GetMapping("/getCurSupportModuleInfo")
    public WeaResult<List<RequestSDKInitModuleEntity>> getCurSupportModuleInfo() {
        // Permission is checked before any service is built; the module list then comes from the
        // init service bound to the signed-in user.
        if (!requestListAuthService.hasMenuPermission(WorkflowPermissionCode.APPLYSET, OrgUtil.getCurrentUser())) {
            return WeaResult.fail("暂未权限！");
        }
        try {
            List<RequestSDKInitModuleEntity> curSupportModuleInfo = ServiceUtil.getService(WflRequestIutInitServiceImpl.class, OrgUtil.getCurrentUser()).getCurSupportModuleInfo();
            return WeaResult.success(curSupportModuleInfo);
        } catch (Exception e) {
            return WeaResult.fail(e.getMessage());
        }
    }

    @GetMapping("/clearSdkSendCache")
    public WeaResult<Boolean> clearSdkSendCache() {
        try {
            // The service's boolean answer becomes the result data, and an error returns only its
            // message, without logging.
            return WeaResult.success(ServiceUtil.getService(RequestFlowSend4SDKServiceImpl.class, OrgUtil.getCurrentUser()).clearSdkSendCache());
        } catch (Exception e) {
            return WeaResult.fail(e.getMessage());
        }
    }

    @GetMapping("/getOfsConfig")
    @ApiOperation("统一待办获取集成配置信息")
    public WeaResult<IutSysSetting> getOfsConfig() {
        try {
            return WeaResult.success(OfsDataUtil.getOfsConfig(OrgUtil.getCurrentUser()));
        } catch (Exception e) {
            return WeaResult.fail(e.getMessage());
        }
    }

    @GetMapping("/clearWflSdkSettingCache")
    public WeaResult<String> clearWflSdkSettingCache() {
        try {
            // Clears only the signed-in user's tenant; a null user gets a failure instead of a
            // cache call, and an exception message goes back to the caller in the failure result.
            WeaUser currentUser = OrgUtil.getCurrentUser();
            if (currentUser != null) {
                wflSdkSettingUtil.delWflSdkSettingCache(currentUser);
                return WeaResult.success("租户:" + currentUser.getTenantKey() + "的缓存，已清除");
            } else {
                return WeaResult.fail("未获取到当前用户");
            }
        } catch (Exception e) {
            logger.error("sdk聚合缓存清理异常");
            return WeaResult.fail(e.getMessage());
        }
    }

    @GetMapping("/clearWflIutCenterSettingCache")
    public WeaResult<String> clearWflIutCenterSettingCache() {
        try {
            WeaUser currentUser = OrgUtil.getCurrentUser();
            if (currentUser != null) {
                wflIutSettingUtil.delIutCenterSettingCache(currentUser);
                return WeaResult.success("租户:" + currentUser.getTenantKey() + "的缓存，已清除");
            } else {
                return WeaResult.fail("未获取到当前用户");
            }
        } catch (Exception e) {
            logger.error("统一待办中心设置缓存清理异常");
            return WeaResult.fail(e.getMessage());
        }
    }
}
