/*
 * Exposes HTTP endpoints for draft opinions that sit in a workflow form widget. The endpoints
 * save, read, list, log, delete and configure these opinions. Nearly every handler first turns the
 * session user plus an identity type and id into an effective user id through getPartTimeUser. It
 * then calls a WfcDraftOpinionService fetched per call, and wraps the outcome or any exception in
 * a WeaResult. Saving is the one multi-step path: validate, set the sharding key, enrich the base
 * parameters, check the sign status, then map the service's opinionId code to a result.
 */
package com.zalmevel.workflow.core.controller.draftopinion;

import com.zalmevel.common.authority.annotation.WeaPermission;
import com.zalmevel.common.base.entity.result.WeaResult;
import com.zalmevel.common.base.enumeration.result.WeaResultCodeEnum;
import com.zalmevel.common.component.form.WeaForm;
import com.zalmevel.common.component.search.WeaSearchCondition;
import com.zalmevel.common.component.table.WeaTable;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.workflow.common.dto.draftopinion.WfcDraftOpiniViewDTO;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.util.ServiceUtil;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.IPUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.core.constant.draftopinion.WfcDraftOpinionOperateEnum;
import com.zalmevel.workflow.core.entity.draftopinion.WfcDraftOpinionBaseParam;
import com.zalmevel.workflow.core.entity.draftopinion.WfcDraftOpinionParam;
import com.zalmevel.workflow.core.entity.draftopinion.WfcDraftOpinionRecordEntity;
import com.zalmevel.workflow.core.entity.widgetdata.WfcFormWidgetDataEntity;
import com.zalmevel.workflow.core.services.draftopinion.WfcDraftOpinionService;
import com.zalmevel.workflow.core.services.impl.draftopinion.WfcDraftOpinionServiceImpl;
import com.zalmevel.workflow.core.services.impl.widgetdata.WfcFormWidgetDataServiceImpl;
import com.zalmevel.workflow.core.services.widgetdata.WfcFormWidgetDataService;
import com.zalmevel.workflow.core.util.parttime.PartTimeJobUtil;
import com.zalmevel.workflow.core.util.subtable.RequestShardingTableUtil;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;
import io.swagger.annotations.ApiParam;

import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

/**
 * The same handlers answer under three URL prefixes; the {module} and {childmodule} path segments
 * are matched but no handler reads them.
 */
@Api(tags = "拟签意见")
@RestController
@RequestMapping(
        {"/api/workflow/core/draftopinion", "/api/{module}/workflow/core/draftopinion","/api/{module}/{childmodule}/workflow/core/draftopinion"}
)
@WeaPermission(publicPermission = true)
public class WfcDraftOpinionController {

    // Every handler logs caught exceptions here before returning a generic failure, so this is the
    // only place the stack trace survives.
    private final Logger logger = LoggerFactory.getLogger(this.getClass());

    // Saves or updates an opinion and picks the reply text from the record's operate type; any
    // exception, including a null draft opinion or record, ends in the 500 save-failed result.
    @PostMapping({"/saveOrUpdateOpinion"})
    @ApiOperation("新增或更新拟签意见")
    public WeaResult<Map<String, Object>> saveOrUpdateOpinion(@ApiParam("意见参数") @RequestBody WfcDraftOpinionParam wfcDraftOpinionParam, HttpServletRequest request) {
        try {
            // Without base parameters there is no request id or identity to work with, so the call
            // stops with a 400 before touching the service.
            WfcDraftOpinionBaseParam draftOpinionBaseParam = wfcDraftOpinionParam.getDraftOpinionBaseParam();
            if (draftOpinionBaseParam == null) {
                return WeaResult.fail(400, SystemEnv.getHtmlLabelName(144065,"请求参数错误"));
            }
            // The request id is registered as the sharding key before any service call, so later
            // data access within this request can resolve the split table for it.
            RequestShardingTableUtil.addSharingKey(draftOpinionBaseParam.getRequestId());
            // The id sent by the client does not decide who acts: the effective id comes from the
            // session user adjusted for the given identity, and it then overwrites currentUserId
            // below.
            long currentUserId = getPartTimeUser(draftOpinionBaseParam.getCurrentUserId(),draftOpinionBaseParam.getIdentityType(),draftOpinionBaseParam.getIdentityId());
            WeaUser user = OrgUtil.getUser(currentUserId);
            // Tenant key, user object, client IP and effective user id are copied onto the base
            // parameters, which travel inside wfcDraftOpinionParam to the service.
            draftOpinionBaseParam.setTenantKey(user.getTenantKey());
            draftOpinionBaseParam.setUser(user);
            draftOpinionBaseParam.setClientIp(IPUtil.getIp(request));
            draftOpinionBaseParam.setCurrentUserId(currentUserId);

            //判断当前操作是否已结束拟签
            int signStatus = getService().getSignStatus(wfcDraftOpinionParam.getDraftOpinion().getId(), currentUserId);

            // The record's operate type drives both the checks on an ended opinion and the success
            // message after saving.
            WfcDraftOpinionRecordEntity draftOpinionRecordEntity = wfcDraftOpinionParam.getDraftOpinionRecord();
            //已结束拟签
            if (1 == signStatus) {
                //结束拟签后的操作
                //代录
                if (WfcDraftOpinionOperateEnum.generateRecord.toString().equals(draftOpinionRecordEntity.getOperateType())) {
                    return WeaResult.fail(401, SystemEnv.getHtmlLabelName(219331,"当前意见已结束拟签，不能再代录"));
                }
                //抄清
                if (WfcDraftOpinionOperateEnum.copyClear.toString().equals(draftOpinionRecordEntity.getOperateType())) {
                    return WeaResult.fail(401, SystemEnv.getHtmlLabelName(219332,"当前意见已结束拟签，不能再抄清"));
                }
                //结束拟签
                if (WfcDraftOpinionOperateEnum.endCountersign.toString().equals(draftOpinionRecordEntity.getOperateType())) {
                    return WeaResult.fail(401, SystemEnv.getHtmlLabelName(219333,"当前意见已结束拟签，不能再结束拟签"));
                }
                //除编辑外的其他操作不能再保存
                if (!WfcDraftOpinionOperateEnum.edit.toString().equals(draftOpinionRecordEntity.getOperateType())) {
                    return WeaResult.fail(401, SystemEnv.getHtmlLabelName(219334,"当前意见已结束拟签，不能再保存"));
                }
            }
            // The service reports its outcome through opinionId in the returned map rather than by
            // throwing.
            Map<String, Object> resultMap = getService().saveOrUpdateOpinion(wfcDraftOpinionParam);
            // A positive id means saved; -1 and -2 are specific failures; anything else, including
            // 0 from a missing key, falls to the final save-failed branch.
            long opinionId = DataTransUtil.getLongValue(resultMap.get("opinionId"));
            // The success reply carries the service's whole resultMap, and its message depends on
            // the operate type, with plain save as the fallback.
            if (opinionId > 0) {
                //代录完成
                if (WfcDraftOpinionOperateEnum.generateRecord.toString().equals(draftOpinionRecordEntity.getOperateType())) {
                    return WeaResult.success(resultMap, SystemEnv.getHtmlLabelName(148945, "代录完成"));
                }
                //抄清完成
                if (WfcDraftOpinionOperateEnum.copyClear.toString().equals(draftOpinionRecordEntity.getOperateType())) {
                    return WeaResult.success(resultMap, SystemEnv.getHtmlLabelName(148946, "抄清完成"));
                }
                //结束拟签
                if (WfcDraftOpinionOperateEnum.endCountersign.toString().equals(draftOpinionRecordEntity.getOperateType())) {
                    return WeaResult.success(resultMap, SystemEnv.getHtmlLabelName(219330,"拟签完成"));
                }
                return WeaResult.success(resultMap, SystemEnv.getHtmlLabelName(83524, "保存成功"));
            } else if (opinionId == -1) {
                return WeaResult.fail(400, SystemEnv.getHtmlLabelName(144065,"请求参数错误"));
            } else if (opinionId == -2) {
                return WeaResult.fail(500, SystemEnv.getHtmlLabelName(148897, "意见内容丢失"));
            } else {
                return WeaResult.fail(500, SystemEnv.getHtmlLabelName(147988, "保存拟签意见字段失败！"));
            }
        } catch (Exception e) {
            this.logger.error("error:", e);
            return WeaResult.fail(500, SystemEnv.getHtmlLabelName(147988, "保存拟签意见字段失败！"));
        }
    }

    // Marked deprecated; it fetches one opinion by its id for the workflow and effective user.
    @Deprecated
    @GetMapping({"/getOpinionById"})
    @ApiOperation("获取拟签意见")
    public WeaResult<WfcDraftOpiniViewDTO> getOpinionById(@ApiParam("opinionId") @RequestParam long opinionId, @ApiParam("workflowId") @RequestParam long workflowId, @ApiParam("currentUserId") @RequestParam long currentUserId, @ApiParam("身份类型") @RequestParam Integer identityType, @ApiParam("身份id") @RequestParam Long identityId) {
        try {
            currentUserId = getPartTimeUser(currentUserId,identityType,identityId);
            WfcDraftOpiniViewDTO odocOpinionMap = getService().getOpinionById(opinionId, workflowId, currentUserId);
            return WeaResult.success(odocOpinionMap, SystemEnv.getHtmlLabelName(148896, "获取拟签意见成功"));
        } catch (Exception e) {
            this.logger.error("error:", e);
            return WeaResult.fail(WeaResultCodeEnum.ERROR);
        }
    }

    // Marked deprecated; it finds the opinion id stored as the widget's value for the request,
    // then loads that opinion.
    @Deprecated
    @GetMapping({"/getOpinionByRequestIdAndWidgetId"})
    @ApiOperation("获取拟签意见")
    public WeaResult<WfcDraftOpiniViewDTO> getOpinionByRequestIdAndWidgetId(@ApiParam("requestId") @RequestParam long requestId, @ApiParam("表单控件widgetId") @RequestParam long widgetId, @ApiParam("workflowId") @RequestParam long workflowId, @ApiParam("currentUserId") @RequestParam long currentUserId, @ApiParam("身份类型") @RequestParam Integer identityType, @ApiParam("身份id") @RequestParam Long identityId) {
        try {
            currentUserId = getPartTimeUser(currentUserId,identityType,identityId);
            WfcFormWidgetDataEntity formWidgetDataEntity = getFormWidgetDataService().selectByRequestIdAndWidgetId(requestId, widgetId);
            WfcDraftOpiniViewDTO draftOpinionMap = new WfcDraftOpiniViewDTO();
            // When the request has no data row for the widget, the opinion id passed on is 0
            // rather than an error being raised.
            draftOpinionMap = getService().getOpinionByIdAndWidgetId(DataTransUtil.getLongValue(formWidgetDataEntity == null ? 0 : formWidgetDataEntity.getWidgetValue()), widgetId, workflowId, currentUserId);
            return WeaResult.success(draftOpinionMap, SystemEnv.getHtmlLabelName(148896, "获取拟签意见成功"));
        } catch (Exception e) {
            this.logger.error("error:", e);
            return WeaResult.fail(WeaResultCodeEnum.ERROR);
        }
    }

    // Builds the search condition for the opinion list of one widget in one workflow, as seen by
    // the effective user.
    @GetMapping({"/getSearchCondition"})
    @ApiOperation("获取查询条件")
    public WeaResult<WeaSearchCondition> getSearchCondition(@ApiParam("workflowId") @RequestParam long workflowId, @ApiParam("widgetId") @RequestParam long widgetId, @ApiParam("currentUserId") @RequestParam long currentUserId, @ApiParam("身份类型") @RequestParam Integer identityType, @ApiParam("身份id") @RequestParam Long identityId) {
        try {
            currentUserId = getPartTimeUser(currentUserId,identityType,identityId);
            WeaSearchCondition weaSearchCondition = getService().getSearchCondition(workflowId, widgetId, currentUserId);
            return WeaResult.success(weaSearchCondition);
        } catch (Exception e) {
            this.logger.error("error", e);
            return WeaResult.fail(WeaResultCodeEnum.ERROR);
        }
    }

    // The JSON body serves both as the identity input and as the query, and is handed to the
    // service after its currentUserId entry is replaced.
    @PostMapping({"/list"})
    @ApiOperation("根据查询条件获取拟签意见")
    public WeaResult<WfcDraftOpiniViewDTO> list(@RequestBody Map<String, Object> params) {
        try {
            // Missing or non-numeric entries are turned into numbers by DataTransUtil before the
            // identity lookup.
            long currentUserId = getPartTimeUser(DataTransUtil.getLongValue(params.get("currentUserId")),
                    DataTransUtil.getIntValue(params.get("identityType")),DataTransUtil.getLongValue(params.get("identityId")));
            // The resolved id replaces any client-sent currentUserId, so the service reads the
            // effective user from the map.
            params.put("currentUserId",currentUserId);
            WfcDraftOpiniViewDTO resultMap = getService().list(params);
            return WeaResult.success(resultMap);
        } catch (Exception e) {
            this.logger.error("error", e);
            return WeaResult.fail(WeaResultCodeEnum.ERROR);
        }
    }

    // Returns the opinion's operation log as a table; the body map goes through the same user
    // substitution as list.
    @PostMapping({"/getOpinionRecord"})
    @ApiOperation("获取拟签意见日志")
    public WeaResult<WeaTable> getOpinionRecord(@RequestBody Map<String, Object> params) {
        try {
            long currentUserId = getPartTimeUser(DataTransUtil.getLongValue(params.get("currentUserId")),
                    DataTransUtil.getIntValue(params.get("identityType")),DataTransUtil.getLongValue(params.get("identityId")));
            params.put("currentUserId",currentUserId);
            WeaTable weaTable = getService().getOpinionRecord(params);
            return WeaResult.success(weaTable);
        } catch (Exception e) {
            this.logger.error("error:", e);
            return WeaResult.fail(WeaResultCodeEnum.ERROR);
        }
    }

    // A GET request carries its filters as query parameters, so they are first collected into a
    // map of strings.
    @GetMapping({"/getOpinionRecordSearchForm"})
    @ApiOperation("获取拟签意见日志搜索条件")
    public WeaResult<WeaForm> getOpinionRecordSearchForm(@ApiParam("请求参数") HttpServletRequest request) {
        try {
            Map<String, Object> params = getReqParam(request);
            long currentUserId = getPartTimeUser(DataTransUtil.getLongValue(params.get("currentUserId")),
                    DataTransUtil.getIntValue(params.get("identityType")),DataTransUtil.getLongValue(params.get("identityId")));
            params.put("currentUserId",currentUserId);
            return WeaResult.success(getService().getOpinionRecordSearchForm(params));
        } catch (Exception e) {
            this.logger.error("error:", e);
            return WeaResult.fail(WeaResultCodeEnum.ERROR);
        }
    }

    // Returns the menu settings for opinions, using the same query-parameter map and user
    // substitution as the log search form.
    @GetMapping({"/getOpinionMenuSetInfo"})
    @ApiOperation("获取拟签意见设置信息")
    public WeaResult<Map<String,Object>> getOpinionMenuSetInfo(@ApiParam("请求参数") HttpServletRequest request) {
        try {
            Map<String, Object> params = getReqParam(request);
            long currentUserId = getPartTimeUser(DataTransUtil.getLongValue(params.get("currentUserId")),
                    DataTransUtil.getIntValue(params.get("identityType")),DataTransUtil.getLongValue(params.get("identityId")));
            params.put("currentUserId",currentUserId);
            Map<String, Object> resultMap = getService().getOpinionMenuSetInfo(params);
            return WeaResult.success(resultMap);
        } catch (Exception e) {
            this.logger.error("error:", e);
            return WeaResult.fail(WeaResultCodeEnum.ERROR);
        }
    }

    // Builds the copy-clear dialog form for a request; copyType is passed through unchanged to the
    // service.
    @GetMapping({"/getCopyOpinionDialog"})
    @ApiOperation("获取抄清弹窗")
    public WeaResult<WeaForm> getCopyOpinionDialog(@RequestParam @ApiParam("requestId") long requestId, @RequestParam @ApiParam("copyType") String copyType, @ApiParam("currentUserId") @RequestParam long currentUserId, @ApiParam("身份类型") @RequestParam Integer identityType, @ApiParam("身份id") @RequestParam Long identityId) {
        try {
            currentUserId = getPartTimeUser(currentUserId,identityType,identityId);
            WeaForm weaForm = getService().getCopyOpinionDialog(requestId, copyType, currentUserId);
            return WeaResult.success(weaForm);
        } catch (Exception e) {
            this.logger.error("error", e);
            return WeaResult.fail(WeaResultCodeEnum.ERROR);
        }
    }

    // Returns the opinion text now in the edit box, found through the widget's stored value for
    // the request.
    @GetMapping({"/getCurrentEditOpinion"})
    @ApiOperation("获取当前编辑框中的意见")
    public WeaResult<String> getCurrentEditOpinion(@ApiParam("requestId") @RequestParam long requestId, @ApiParam("widgetId") @RequestParam long widgetId, @ApiParam("currentUserId") @RequestParam long currentUserId, @ApiParam("身份类型") @RequestParam Integer identityType, @ApiParam("身份id") @RequestParam Long identityId) {
        try {
            currentUserId = getPartTimeUser(currentUserId,identityType,identityId);
            WfcFormWidgetDataEntity formWidgetDataEntity = getFormWidgetDataService().selectByRequestIdAndWidgetId(requestId, widgetId);
            // No data row for the widget means no opinion yet, so this is answered as a success
            // with an empty string instead of an error.
            if (formWidgetDataEntity == null) {
                return WeaResult.success("");
            }
            String opinionContent = getService().getCurrentEditOpinion(DataTransUtil.getLongValue(formWidgetDataEntity.getWidgetValue()), currentUserId);
            return WeaResult.success(opinionContent);
        } catch (Exception e) {
            this.logger.error("error", e);
            return WeaResult.fail(WeaResultCodeEnum.ERROR);
        }
    }

    // The only handler that does not resolve an effective user: it reads settings by workflow and
    // widget ids from the path.
    @GetMapping({"/getOpinionSet/{workflowId}/{widgetId}"})
    @ApiOperation("获取拟签意见设置")
    public WeaResult<Map<String,Object>> getOpinionSet(@PathVariable("workflowId") long workflowId, @PathVariable("widgetId") long widgetId) {
        try {
            return WeaResult.success(getService().getOpinionSet(workflowId, widgetId));
        } catch (Exception e) {
            this.logger.error("error", e);
            return WeaResult.fail(WeaResultCodeEnum.ERROR);
        }
    }

    // Deletes opinion content as described by the body map, after the same user substitution as
    // the other map-based handlers.
    @PostMapping({"/deleteOpinionById"})
    @ApiOperation("删除拟签意见")
    public WeaResult<Map<String, Object>> deleteOpinionById(@RequestBody Map<String, Object> params) {
        try {
            long currentUserId = getPartTimeUser(DataTransUtil.getLongValue(params.get("currentUserId")),
                    DataTransUtil.getIntValue(params.get("identityType")),DataTransUtil.getLongValue(params.get("identityId")));
            params.put("currentUserId",currentUserId);
            return WeaResult.success(getService().deleteOpinionContent(params), SystemEnv.getHtmlLabelName(53540,"删除成功!"));
        } catch (Exception e) {
            this.logger.error("error:", e);
            return WeaResult.fail(WeaResultCodeEnum.ERROR);
        }
    }

    // The service is looked up again on every call and bound to the current session user, so no
    // instance is kept between requests.
    private WfcDraftOpinionService getService() {
        return (WfcDraftOpinionService) ServiceUtil.getService(WfcDraftOpinionServiceImpl.class, OrgUtil.getCurrentUser());
    }

    // Serves the widget data lookups that turn a request and widget pair into the stored opinion
    // id.
    private WfcFormWidgetDataService getFormWidgetDataService() {
        return (WfcFormWidgetDataService) ServiceUtil.getService(WfcFormWidgetDataServiceImpl.class, OrgUtil.getCurrentUser());
    }

    // Copies every query or form parameter into a mutable map; per the servlet API, getParameter
    // keeps only the first value of a repeated name, and all values stay strings.
    private Map<String, Object> getReqParam(HttpServletRequest request) {
        Map<String, Object> reqParams = new HashMap();
        Enumeration<String> parameterNames = request.getParameterNames();
        while (parameterNames.hasMoreElements()) {
            String name = parameterNames.nextElement();
            reqParams.put(name, request.getParameter(name));
        }
        return reqParams;
    }

    // Starts from the session user and lets PartTimeJobUtil swap in the part-time identity given
    // by the type and id. The result is that user's id, so the currentUserId argument plays no
    // part in it.
    private long getPartTimeUser(Long currentUserId,Integer identityType,Long identityId){
        WeaUser user = OrgUtil.getCurrentUser();
        user = PartTimeJobUtil.getParttimeJobUser(user,identityType,identityId);
        return user.getUserId();
    }
}
