/*
 * REST endpoints for the flow-center home elements (quick apply, my applications, rejects,
 * attention, feedback, to-do and supervise). Each handler gets a service bound to the current user
 * through getFlowCenterService, delegates to it, and wraps the result in WeaResult.success. On any
 * exception the handler logs it and returns WeaResult.fail with the exception message. Some
 * handlers first set a sharding-table variable through ShardingTableUtil (a spare type, or a
 * create-time scope) and remove it in a finally block, so the value lives only for that one
 * service call. The setting handlers overwrite the request's dimension before delegating, so each
 * endpoint reads the settings of its own element.
 */
package com.zalmevel.workflow.list.controller;
import org.springframework.web.bind.annotation.RestController;
import org.springframework.web.bind.annotation.RequestMapping;

import com.zalmevel.common.base.entity.result.WeaResult;
import com.zalmevel.common.component.form.WeaForm;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.workflow.common.cfg.sharding.ShardingTableUtil;
import com.zalmevel.workflow.common.constant.core.flow.DateKeyEnum;
import com.zalmevel.workflow.common.constant.list.requestlist.RequestListDimensionEnum;
import com.zalmevel.workflow.common.constant.sharding.WorkflowTimeShardingTableEnum;
import com.zalmevel.workflow.common.dto.flowcenter.req.OverViewCountReq;
import com.zalmevel.workflow.common.dto.flowcenter.req.OverViewQuickApplyReq;
import com.zalmevel.workflow.common.dto.flowcenter.req.UserSettingReq;
import com.zalmevel.workflow.common.dto.flowcenter.res.CenterDataRes;
import com.zalmevel.workflow.common.dto.flowcenter.res.CenterDisplayRes;
import com.zalmevel.workflow.common.dto.flowcenter.res.CenterTodoDataRes;
import com.zalmevel.workflow.common.dto.flowcenter.res.CenterTodoTabRes;
import com.zalmevel.workflow.common.dto.flowcenter.res.MyApplyCountRes;
import com.zalmevel.workflow.common.dto.flowcenter.res.OverViewCountRes;
import com.zalmevel.workflow.common.dto.flowcenter.res.QuickApplyRes;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.util.ServiceUtil;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.list.services.RequestListFlowCenterService;
import com.zalmevel.workflow.list.services.impl.RequestListFlowCenterServiceImpl;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.util.StringUtils;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestParam;

/**
 * 流程首页--流程中心
 */
@Api(value = "流程列表流程中心相关接口")
@RestController
@RequestMapping({"/api/workflow/list/flowcenter", "/api/app/workflow/list/flowcenter", "/api/{module}/workflow/list/flowcenter", "/api/{module}/{childmodule}/workflow/list/flowcenter"})
public class RequestListFlowCenterController {

    // Shared by every handler to log the caught exception before a fail result is returned.
    private Logger logger = LoggerFactory.getLogger(RequestListFlowCenterController.class);

    /**
     * 获取服务服务工厂
     *
     * @return
     */
    private RequestListFlowCenterService getFlowCenterService() {
        // The service is looked up on every call with the user of the current request, so it stays
        // tied to whoever made the request; storing it in a field would bind every later request
        // to the first user.
        return ServiceUtil.getService(RequestListFlowCenterServiceImpl.class, OrgUtil.getCurrentUser());
    }

    /**
     * 流程中心查询条件默认时间范围
     */
    private static DateKeyEnum flowCenterDefTimeScope = DateKeyEnum.NEAR_ONE_MONTH;

    /**
     * 获取首页设置接口
     *
     * @return
     */
    @GetMapping("/getWfHomeConfig")
    @ApiOperation(value = "获取首页设置接口--已废弃", nickname = "getWfHomeConfig")
    public WeaResult<CenterDisplayRes> getWfHomeConfig() {
        try {
            // Returns the stored home display settings unchanged; the operation is labelled as
            // deprecated.
            return WeaResult.success(this.getFlowCenterService().getWfHomeConfig());
        } catch (Exception e) {
            logger.error("err", e);
            // Any exception becomes a failed result carrying only its message, which can be null
            // for exceptions created without one; the stack trace goes only to the log above.
            return WeaResult.fail(e.getMessage());
        }
    }

    /**
     * 保存首页设置接口
     *
     * @return
     */
    @GetMapping("/saveWfHomeConfig")
    @ApiOperation(value = "保存首页设置接口--已废弃", nickname = "saveWfHomeConfig")
    public WeaResult<Boolean> saveWfHomeConfig(@RequestBody CenterDisplayRes display) {
        try {
            // The posted display object is handed to the service as is, and the service's Boolean
            // is returned as the data.
            return WeaResult.success(this.getFlowCenterService().saveWfHomeConfig(display));
        } catch (Exception e) {
            logger.error("err", e);
            return WeaResult.fail(e.getMessage());
        }
    }


    /**
     * 获取流程中心概览数据接口
     *
     * @param
     * @return
     */
    @PostMapping(value = "/getSummaryDatas")
    @ApiOperation(value = "获取流程中心概览数据--已废弃", nickname = "getOverViewCount")
    public WeaResult<OverViewCountRes> getOverViewCount(@RequestBody OverViewCountReq countRes) {
        try {
            // The request goes to the service without a sharding variable being set first.
            return WeaResult.success(getFlowCenterService().getOverViewCount(countRes));
        } catch (Exception e) {
            logger.error("err", e);
            return WeaResult.fail(e.getMessage());
        }
    }

    /**
     * 获取快速发起元素数据
     *
     * @param applyReq
     * @return
     */
    @PostMapping(value = "/getQuickApplyListData")
    @ApiOperation(value = "获取快速发起元素数据", nickname = "getQuickApplyListData")
    public WeaResult<QuickApplyRes> getQuickApplyListData(@RequestBody OverViewQuickApplyReq applyReq) {
        try {
            // Delegates the posted quick-apply request directly, with no preset dimension or time
            // scope.
            return WeaResult.success(getFlowCenterService().getQuickApplyListData(applyReq));
        } catch (Exception e) {
            logger.error("err", e);
            return WeaResult.fail(e.getMessage());
        }
    }

    //region 我发起的元素接口

    /**
     * 我发起的元素 echards数据请求
     *
     * @param countReq
     * @return
     */
    @PostMapping(value = "/getMyApplyEchartsData")
    @ApiOperation(value = "获取我发起的申请统计", nickname = "getMyApplyEChartsData")
    public WeaResult<MyApplyCountRes> getMyApplyEChartsData(@RequestBody OverViewCountReq countReq) {
        try {
            // Unlike the reject statistics below, this call runs without any sharding variable
            // being set.
            return WeaResult.success(getFlowCenterService().getMyApplyEChartsData(countReq));
        } catch (Exception e) {
            logger.error("err", e);
            return WeaResult.fail(e.getMessage());
        }
    }

    //endregion

    //region 退回元素接口

    /**
     * 退回元素 echards数据请求
     *
     * @param countReq
     * @return
     */
    @PostMapping(value = "/getRejectEchartsData")
    @ApiOperation(value = "获取退回/被退回流程统计", nickname = "getRejectEChartsData")
    public WeaResult<MyApplyCountRes> getRejectEChartsData(@RequestBody OverViewCountReq countReq) {
        // The spare-type key is set inside the try and before the service call, so the reject
        // statistics are computed with it in place; the finally block clears it on both success
        // and failure.
        try {
            //为了请求所有的数据使用临时的变量key值
            ShardingTableUtil.setKeyWfcSpareType(WorkflowTimeShardingTableEnum.ALL.getTlVariableKey());

            // Returns the same MyApplyCountRes type as the my-apply chart, filled by the reject
            // query.
            return WeaResult.success(getFlowCenterService().getRejectEChartsData(countReq));
        } catch (Exception e) {
            logger.error("err", e);
            return WeaResult.fail(e.getMessage());
        } finally {
            // Removal must run even when the service throws; otherwise the spare-type value would
            // stay set after this request ends.
            ShardingTableUtil.removeShardingTableVarible();
        }
    }

    //endregion

    //region 元素的设置情况

    /**
     * 关注元素设置
     *
     * @param settingReq
     * @return
     */
    @PostMapping(value = "/getAttentionEleSetting")
    @ApiOperation(value = "获取关注元素设置", nickname = "getAttentionEleSetting")
    public WeaResult<WeaForm> getAttentionEleSetting(@RequestBody UserSettingReq settingReq) {

        try {
            // The dimension is overwritten with ATTENTION whatever the client sent, so this
            // endpoint can only read the attention element's settings.
            settingReq.setDimension(RequestListDimensionEnum.ATTENTION.getDimension());
            return WeaResult.success(getFlowCenterService().getAttentionEleSetting(settingReq));
        } catch (Exception e) {
            logger.error("err", e);
            return WeaResult.fail(e.getMessage());
        }
    }

    /**
     * 待办中心元素设置
     *
     * @param settingReq
     * @return
     */
    @PostMapping(value = "/getTodoCenterEleSetting")
    @ApiOperation(value = "获取待办中心元素设置", nickname = "getTodoCenterEleSetting")
    public WeaResult<WeaForm> getTodoCenterEleSetting(@RequestBody UserSettingReq settingReq) {

        try {
            settingReq.setDimension(RequestListDimensionEnum.TODO.getDimension());
            return WeaResult.success(getFlowCenterService().getTodoCenterEleSetting(settingReq));
        } catch (Exception e) {
            logger.error("err", e);
            return WeaResult.fail(e.getMessage());
        }
    }


    /**
     * 我发起的元素设置
     *
     * @param settingReq
     * @return
     */
    @PostMapping(value = "/getMyApplyEleSetting")
    @ApiOperation(value = "获取我发起的元素设置", nickname = "getMyApplyEleSetting")
    public WeaResult<WeaForm> getMyApplyEleSetting(@RequestBody UserSettingReq settingReq) {

        try {
            // Forces the MINE dimension, so a client-supplied dimension is ignored.
            settingReq.setDimension(RequestListDimensionEnum.MINE.getDimension());
            return WeaResult.success(getFlowCenterService().getMyApplyEleSetting(settingReq));
        } catch (Exception e) {
            logger.error("err", e);
            return WeaResult.fail(e.getMessage());
        }
    }


    /**
     * 新反馈元素设置
     *
     * @param settingReq
     * @return
     */
    @PostMapping(value = "/getFeedBackEleSetting")
    @ApiOperation(value = "获取新反馈元素设置", nickname = "getFeedBackEleSetting")
    public WeaResult<WeaForm> getFeedBackEleSetting(@RequestBody UserSettingReq settingReq) {

        try {
            // Forces the FEED_BACK dimension before the service reads the settings form.
            settingReq.setDimension(RequestListDimensionEnum.FEED_BACK.getDimension());
            return WeaResult.success(getFlowCenterService().getFeedBackEleSetting(settingReq));
        } catch (Exception e) {
            logger.error("err", e);
            return WeaResult.fail(e.getMessage());
        }
    }


    /**
     * 督办元素设置
     *
     * @param settingReq
     * @return
     */
    @PostMapping(value = "/getSuperviseEleSetting")
    @ApiOperation(value = "获取督办元素设置", nickname = "getSuperviseEleSetting")
    public WeaResult<WeaForm> getSuperviseEleSetting(@RequestBody UserSettingReq settingReq) {

        try {
            // Forces the SUPERVISE dimension before the service reads the settings form.
            settingReq.setDimension(RequestListDimensionEnum.SUPERVISE.getDimension());
            return WeaResult.success(getFlowCenterService().getSuperviseEleSetting(settingReq));
        } catch (Exception e) {
            logger.error("err", e);
            return WeaResult.fail(e.getMessage());
        }
    }

    /**
     * 保存元素设置
     *
     * @param settingReq
     * @return
     */
    @PostMapping(value = "/saveSetting")
    @ApiOperation(value = "保存元素设置", nickname = "saveSetting")
    public WeaResult<Boolean> saveSetting(@RequestBody UserSettingReq settingReq) {

        try {
            // Unlike the getters above, no dimension is forced here, so the service saves under
            // whatever dimension the client put in settingReq.
            return WeaResult.success(getFlowCenterService().saveSetting(settingReq));
        } catch (Exception e) {
            logger.error("err", e);
            return WeaResult.fail(e.getMessage());
        }
    }

    //endregion

    //region 获取相关元素的数据

    /**
     * 获取关注元素数据
     *
     * @param countReq
     * @return
     */
    @PostMapping(value = "/getAttentionListData")
    @ApiOperation(value = "获取关注元素数据", nickname = "getAttentionListData")
    public WeaResult<CenterDataRes> getAttentionListData(@RequestBody OverViewCountReq countReq) {
        try {
            // The request key is mapped to a DateKeyEnum; the lookup can yield null when the key
            // matches no constant.
            DateKeyEnum createTimeScope = DateKeyEnum.getDateKeyEnumByKey(DataTransUtil.null2String(countReq.getTimeScope()));
            // Spring's isEmpty is true for both null and an empty string, so a missing timeScope
            // falls back to the class default NEAR_ONE_MONTH. For example, timeScope null gives
            // NEAR_ONE_MONTH, while a non-empty key that matches no constant keeps the null from
            // the lookup.
            if (StringUtils.isEmpty(countReq.getTimeScope())) {
                createTimeScope = flowCenterDefTimeScope;
            }
            // With a null scope no create-time key is set, and the service runs with whatever the
            // sharding util uses when none is present.
            if (createTimeScope != null) {
                //设定系统请求创建时间
                ShardingTableUtil.setKeyWfcCreateTime(createTimeScope);
            }
            // The create-time key set above is still in place during this call and is cleared only
            // in the finally block.
            return WeaResult.success(getFlowCenterService().getAttentionListData(countReq));
        } catch (Exception e) {
            logger.error("err", e);
            return WeaResult.fail(e.getMessage());
        } finally {
            ShardingTableUtil.removeShardingTableVarible();
        }
    }

    /**
     * 获取我发起的元素数据
     *
     * @param countReq
     * @return
     */
    @PostMapping(value = "/getMyApplyListData")
    @ApiOperation(value = "获取我发起的元素列表数据", nickname = "getMyApplyListData")
    public WeaResult<CenterDataRes> getMyApplyListData(@RequestBody OverViewCountReq countReq) {

        try {
            // Same scope resolution as in getAttentionListData: the request key if it maps to a
            // constant, NEAR_ONE_MONTH if the key is empty, and no create-time key if it is
            // unknown.
            DateKeyEnum createTimeScope = DateKeyEnum.getDateKeyEnumByKey(DataTransUtil.null2String(countReq.getTimeScope()));
            if (StringUtils.isEmpty(countReq.getTimeScope())) {
                createTimeScope = flowCenterDefTimeScope;
            }
            if (createTimeScope != null) {
                //设定系统请求创建时间
                ShardingTableUtil.setKeyWfcCreateTime(createTimeScope);
            }
            return WeaResult.success(getFlowCenterService().getMyApplyListData(countReq));
        } catch (Exception e) {
            logger.error("err", e);
            return WeaResult.fail(e.getMessage());
        } finally {
            // Clears the create-time key, so the next handler on this context does not inherit
            // this request's scope.
            ShardingTableUtil.removeShardingTableVarible();
        }
    }

    /**
     * 获取新反馈元素数据
     *
     * @param countReq
     * @return
     */
    @PostMapping(value = "/getFeedBackListData")
    @ApiOperation(value = "获取新反馈元素列表数据", nickname = "getFeedBackListData")
    public WeaResult<CenterDataRes> getFeedBackListData(@RequestBody OverViewCountReq countReq) {

        try {
            // Same default and unknown-key handling as the other list-data endpoints, applied
            // before the feedback query.
            DateKeyEnum createTimeScope = DateKeyEnum.getDateKeyEnumByKey(DataTransUtil.null2String(countReq.getTimeScope()));
            if (StringUtils.isEmpty(countReq.getTimeScope())) {
                createTimeScope = flowCenterDefTimeScope;
            }
            if (createTimeScope != null) {
                //设定系统请求创建时间
                ShardingTableUtil.setKeyWfcCreateTime(createTimeScope);
            }
            return WeaResult.success(getFlowCenterService().getFeedBackListData(countReq));
        } catch (Exception e) {
            logger.error("err", e);
            return WeaResult.fail(e.getMessage());
        } finally {
            ShardingTableUtil.removeShardingTableVarible();
        }
    }

    /**
     * 获取待办中心数据
     *
     * @param countReq
     * @return
     */
    @PostMapping(value = "/getTodoCenterListData")
    @ApiOperation(value = "获取待办中心元素列表数据", nickname = "getTodoCenterListData")
    public WeaResult<CenterTodoDataRes> getTodoCenterListData(@RequestBody OverViewCountReq countReq) {
        try {
            // No sharding variable is set for the to-do list, unlike the attention, apply and
            // feedback list endpoints.
            return WeaResult.success(getFlowCenterService().getTodoCenterListData(countReq));
        } catch (Exception e) {
            logger.error("err", e);
            return WeaResult.fail(e.getMessage());
        }
    }

    /**
     * 获取待办中心数量信息
     *
     * @param countReq
     * @return
     */
    @PostMapping(value = "/getTodoCenterCounts")
    @ApiOperation(value = "获取待办中心元素tab数量统计", nickname = "getTodoCenterListData")
    public WeaResult<CenterTodoTabRes> getTodoCenterCounts(@RequestBody OverViewCountReq countReq) {
        try {
            // Tab counts are fetched with the request as posted and no sharding variable set.
            return WeaResult.success(getFlowCenterService().getTodoCenterCounts(countReq));
        } catch (Exception e) {
            logger.error("err", e);
            return WeaResult.fail(e.getMessage());
        }
    }

    //endregion

    /**
     * 退回统计展示
     * 提供给e-builder使用
     *
     * @param params
     * @return
     */
    @GetMapping("/getRejectPercentData")
    @ApiOperation("退回统计--提供给e-builder")
    public WeaResult<Map<String, Object>> getRejectPercentData(@RequestParam Map<String, Object> params) {
        try {
            // The user is needed below to pick the label language and tenant for the chart names.
            WeaUser currentUser = OrgUtil.getCurrentUser();
            //为了请求所有的数据使用临时的变量key值
            ShardingTableUtil.setKeyWfcSpareType2All();
            // Parameters come from the query string; null2String turns a missing entry into a
            // string before it is stored on the request.
            String rejectType = DataTransUtil.null2String(params.get("rejectType"));
            String timeScope = DataTransUtil.null2String(params.get("timeScope"));
            // Only timeScope and rejectType are filled in, so every other field of the request
            // keeps its default.
            OverViewCountReq countReq = new OverViewCountReq();
            countReq.setTimeScope(timeScope);
            countReq.setRejectType(rejectType);
            //构造返回数据
            Map<String, Object> results = new HashMap<>();
            //EC内部结构
            Map<String, Object> seriesMap = new HashMap<>();
            // The data list always holds exactly one map, the reject-rate point, which is filled
            // after the service call.
            List<Map<String, Object>> dataList = new ArrayList<>();
            dataList.add(new HashMap<>());
            // Same service method as the getRejectEchartsData endpoint, but here the spare type
            // was set through setKeyWfcSpareType2All.
            MyApplyCountRes rejectEChartsData = getFlowCenterService().getRejectEChartsData(countReq);
            // The label id is resolved for the user's language and tenant, with the Chinese text
            // passed as the last argument.
            dataList.get(0).put("name", SystemEnv.getHtmlLabelName(143900L, currentUser.getLanguageId(), currentUser.getTenantKey(), "退回率"));
            // The percent sign is stripped so the chart gets a bare number; for example "12.5%"
            // becomes "12.5". A null rejectPercent throws here and ends in the fail branch.
            dataList.get(0).put("value", rejectEChartsData.getRejectPercent().replaceAll("%", ""));

            // The result has the shape series -> {name, data: [{name, value}]}, the single-series
            // layout that the consumer reads.
            seriesMap.put("name", SystemEnv.getHtmlLabelName(98239L, currentUser.getLanguageId(), currentUser.getTenantKey(), "退回统计"));
            seriesMap.put("data", dataList);
            results.put("series", seriesMap);
            return WeaResult.success(results);
        } catch (Exception e) {
            logger.error("err", e);
            return WeaResult.fail(e.getMessage());
        } finally {
            // Clears the spare type set at the start of the try, including when the service or the
            // label lookup throws.
            ShardingTableUtil.removeShardingTableVarible();
        }
    }

    //region 督办相关功能

    /**
     * 获取督办列表数据
     *
     * @return
     */
    @PostMapping(value = "/getSuperviseListData")
    @ApiOperation(value = "获取督办元素列表数据", nickname = "getSuperviseListData")
    public WeaResult<CenterTodoDataRes> getSuperviseListData(@RequestBody OverViewCountReq countReq) {
        // The spare type is set before the service call so the supervise list is read under the
        // recent-year table setting; the finally block removes it.
        try {
            //提供的时间范围的设置为最近一年的数据
            ShardingTableUtil.setKeyWfcSpareType(WorkflowTimeShardingTableEnum.RECENT_YEAR.getTlVariableKey());
            // The posted request is passed through unchanged; only the sharding variable differs
            // from the to-do list call.
            return WeaResult.success(getFlowCenterService().getSuperviseListData(countReq));
        } catch (Exception e) {
            logger.error("err", e);
            return WeaResult.fail(e.getMessage());
        } finally {
            ShardingTableUtil.removeShardingTableVarible();
        }
    }

    /**
     * 获取督办列表信息
     *
     * @param
     * @return
     */
    @PostMapping(value = "/getSuperviseCounts")
    @ApiOperation(value = "获取督办列表tab信息", nickname = "getSuperviseCounts")
    public WeaResult<CenterTodoTabRes> getSuperviseCounts(@RequestBody OverViewCountReq countReq) {
        // Uses the same recent-year spare type as getSuperviseListData, so the tab counts and the
        // list rows come from the same table range.
        try {
            //提供的时间范围的设置为最近一年的数据
            ShardingTableUtil.setKeyWfcSpareType(WorkflowTimeShardingTableEnum.RECENT_YEAR.getTlVariableKey());
            return WeaResult.success(getFlowCenterService().getSuperviseCounts(countReq));
        } catch (Exception e) {
            logger.error("err", e);
            return WeaResult.fail(e.getMessage());
        } finally {
            // Removal in finally keeps the recent-year setting from outliving this call.
            ShardingTableUtil.removeShardingTableVarible();
        }
    }

    //endregion
}
