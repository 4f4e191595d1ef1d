/*
 * Serves the workflow chart editor over HTTP and delegates the chart work to FlowChartService.
 * Most endpoints first run a view-permission check through PathAuthUtil. A chartSrc of 1 marks the
 * alias-compatible page and selects a menu-level check without a workflow id; any other value
 * checks the given workflow. Each handler then fetches a fresh service through getService, bound
 * to the current user. saveLayout adds a sensitive-word scan that can write "newXml" into the
 * request parameters before doSaveLayout reads them. isCheckout asks CheckChartStatusUtil instead
 * of the service.
 */
package com.zalmevel.workflow.pathdef.chart.controller;

import cn.hutool.core.convert.Convert;

import org.apache.commons.collections4.MapUtils;
import com.zalmevel.common.authority.annotation.WeaPermission;
import com.zalmevel.common.base.entity.result.WeaResult;
import com.zalmevel.common.base.enumeration.result.WeaResultCodeEnum;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.contentmoderation.annotation.WeaSensitiveScan;
import com.zalmevel.contentmoderation.dto.CheckToolParam;
import com.zalmevel.contentmoderation.util.SensitiveToolUtil;
import com.zalmevel.datasecurity.entity.sensitive.SensitiveWordBaseSetting;
import com.zalmevel.datasecurity.remote.DSSensitiveWordBSRemotingService;
import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.teams.domain.EntityType;
import com.zalmevel.workflow.common.entity.chart.ConditionShowNameGetReqVo;
import com.zalmevel.workflow.common.entity.chart.ConditionShowNameGetResVo;
import com.zalmevel.workflow.common.entity.chart.SegmentXmlVo;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.util.ServiceUtil;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.pathdef.chart.cmd.DoSaveLayoutCmd;
import com.zalmevel.workflow.pathdef.chart.services.FlowChartService;
import com.zalmevel.workflow.pathdef.chart.services.impl.FlowChartServiceImpl;
import com.zalmevel.workflow.pathdef.chart.util.CheckChartStatusUtil;
import com.zalmevel.workflow.pathdef.global.util.auth.PathAuthUtil;

import io.swagger.annotations.Api;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

@RestController
@WeaPermission(publicPermission = true)
@Api("流程图服务接口")
@RequestMapping({"/api/bs/workflow/pathdef/chart", "/api/bs/{module}/workflow/pathdef/chart", "/api/bs/{module}/{childmodule}/workflow/pathdef/chart"})
public class WorkflowChartAction {
    // Used only by sensitiveWordCheck, to log a failed scan.
    private Logger logger = LoggerFactory.getLogger(getClass());
    @Autowired
    PathAuthUtil pathAuthUtil;
    @Autowired
    CheckChartStatusUtil checkChartStatusUtil;
    @RpcReference
    DSSensitiveWordBSRemotingService dsSensitiveWordBSRemotingService;
    
    @PostMapping("/getXml")
    public WeaResult<Map<String,Object>> getXml(@RequestParam(name="workflowId",required=false,defaultValue="-1") long workflowId,
                                                @RequestParam(name="showType",required=false,defaultValue="1") int showType,
                                                @RequestParam(name="requestId",required=false,defaultValue="-1") long requestId,
                                                @RequestParam(name="chartSrc",required=false,defaultValue="0") int chartSrc) {
        // In the alias case a failed check returns ACCESS_DENIED with label 197035. In the
        // per-workflow case the failure body comes from getNoRightInfo instead.
        if(chartSrc == 1){//别名兼容查看
            //判断是否有查看此别名的权限--默认为显示全局的
            boolean isAuth = pathAuthUtil.judgeMenuViewAuth(OrgUtil.getCurrentUser());
            if (!isAuth) {
                return WeaResult.fail(WeaResultCodeEnum.ACCESS_DENIED.getCode(), SystemEnv.getHtmlLabelName(197035, "无片段查看权限！"));
            }
        }else{//其他地方
            //判断是否有查看此流程的权限
            boolean isAuth = pathAuthUtil.judgeMenuViewAuth(workflowId, OrgUtil.getCurrentUser());
            if (!isAuth) {
                return WeaResult.fail(pathAuthUtil.getNoRightInfo(OrgUtil.getCurrentUser()));
            }
        }
        // Passes an empty extra-parameter map. getPreviewXml calls the same service method with
        // the request body in its place.
        return WeaResult.success(getService().getXml(workflowId, showType, chartSrc, new HashMap<>()));
    }

    /**
     * 获取流程图对应存储的数据,使节点所需的配置信息可以从表中去获取
     */
    @PostMapping("/loadChartParamInfo")
    public WeaResult<Map<String,Object>> getChartInfo(@RequestBody Map<String,Object> params){
        // Hutool Convert falls back to the default when the value is missing or not numeric. A
        // body without chartSrc therefore takes the per-workflow check, using workflowId -1 if
        // that is absent too.
        int chartSrc = Convert.toInt(params.get("chartSrc"), 0);
        long workflowId = Convert.toLong(params.get("workflowId"), -1L);
        if(chartSrc == 1){//别名兼容查看
            //判断是否有查看此别名的权限--默认为显示全局的
            boolean isAuth = pathAuthUtil.judgeMenuViewAuth(OrgUtil.getCurrentUser());
            if (!isAuth) {
                return WeaResult.fail(WeaResultCodeEnum.ACCESS_DENIED.getCode(), SystemEnv.getHtmlLabelName(197035, "无片段查看权限！"));
            }
        }else{//其他地方
            //判断是否有查看此流程的权限
            boolean isAuth = pathAuthUtil.judgeMenuViewAuth(workflowId, OrgUtil.getCurrentUser());
            if (!isAuth) {
                return WeaResult.fail(pathAuthUtil.getNoRightInfo(OrgUtil.getCurrentUser()));
            }
        }
        // The whole body is forwarded, so the service can read keys beyond chartSrc and
        // workflowId.
        return WeaResult.success(getService().loadChartParamInfo(workflowId,chartSrc,params));
    }

    @PostMapping("/getPreviewXml")
    public WeaResult<Map<String,Object>> getPreviewXml(@RequestBody Map<String,Object> params){
        // Fixed arguments: workflowId -1, showType 4 and chartSrc 0. Everything else comes from
        // the body, and no permission check runs first.
        return WeaResult.success(getService().getXml(-1, 4, 0, params));
    }

    @PostMapping("/getSegmentXmlList")
    public WeaResult<Map<String,Object>> getSegmentXmlList(@RequestBody SegmentXmlVo segmentXmlVo){
        return WeaResult.success(getService().getSegmentXmlList(segmentXmlVo));
    }

    // Deprecated overload of getChartInfo, mapped to a different path; it always passes false as
    // the service's third argument.
    @PostMapping("/getWfInfo")
    @Deprecated
    public WeaResult<Map<String,Object>> getChartInfo(@RequestParam(name="workflowId") long workflowId,
        @RequestParam(name="requestId",required=false,defaultValue="-1") long requestId){
        //判断是否有查看此流程的权限
        boolean isAuth = pathAuthUtil.judgeMenuViewAuth(workflowId, OrgUtil.getCurrentUser());
        if(!isAuth) {
            return WeaResult.fail(pathAuthUtil.getNoRightInfo(OrgUtil.getCurrentUser()));
        }
        return WeaResult.success(getService().getChartInfo(workflowId, requestId, false));
    }

    @PostMapping("/saveLayout")
    @WeaSensitiveScan(scan = false)
    public WeaResult<Map<String, Object>> saveLayout(@RequestParam Map<String, Object> params) {
        WeaUser currentUser = OrgUtil.getCurrentUser();
        // chartSrc defaults to 0 when absent or unparsable; 1 selects the alias-page check,
        // exactly as in getXml.
        long chartSrc = DataTransUtil.getLongValue(DataTransUtil.null2String(params.get("chartSrc")), 0);//1=别名兼容页面 0=其他页面
        long workflowId = DataTransUtil.getLongValue(DataTransUtil.null2String(params.get("workflowId")));
        // Unlike getXml, a failure in the alias case also returns getNoRightInfo, not
        // ACCESS_DENIED with label 197035.
        boolean isAuth = false;
        if(chartSrc==1){
            //判断是否有查看此别名的权限--默认为显示全局的
            isAuth = pathAuthUtil.judgeMenuViewAuth(currentUser);
        }else{
            //判断是否有查看此流程的权限
            isAuth = pathAuthUtil.judgeMenuViewAuth(workflowId, currentUser);
        }
        if(!isAuth) {
            return WeaResult.fail(pathAuthUtil.getNoRightInfo(currentUser));
        }
        //敏感词校验
        Map<String, Object> result = sensitiveWordCheck(currentUser, params);
        if (MapUtils.isNotEmpty(result)) {//res有值，则表示敏感词校验不通过
            // Outer result code 101 with a false flag. The map built by sensitiveWordCheck (inner
            // code 401, message, supervise type, found words) is returned as its data.
            return new WeaResult(101,SystemEnv.getHtmlLabelName(218244,"内容包含敏感信息！"),result,false);
        }
        return WeaResult.success(getService().doSaveLayout(params));
    }

    /**
     * 敏感词校验
     * @param currentUser 当前用户
     * @param params 参数集合
     * @return Map<String, Object> 返回结果：key: "sensitiveScanCode":  401=校验不通过，弹框提醒
     *                                "sensitiveScanMsg": 返回提示语
     *                                "data": 返回值
     *                               该map为空时校验通过
     */
    private Map<String, Object> sensitiveWordCheck(WeaUser currentUser, Map<String, Object> params) {
        // Any exception is logged and the method falls through to an empty map, which saveLayout
        // treats as passing. A failing remote call therefore lets the save go ahead.
        try {
            SensitiveWordBaseSetting sensitiveWordBaseSetting = dsSensitiveWordBSRemotingService.getSensitiveWordBaseSetting(currentUser.getTenantKey(), EntityType.workflow.name());
            //是否开启敏感词校验开关
            boolean isOpenSensitiveWordCheck = sensitiveWordBaseSetting != null && sensitiveWordBaseSetting.getPageScan() == 1;
            if (isOpenSensitiveWordCheck) {
                // A superviseType of 1 maps to "strong"; every other value maps to "weak". The
                // label is sent back to the client so it can choose how to prompt.
                String superviseType = sensitiveWordBaseSetting.getSuperviseType() == 1 ? "strong" : "weak";
                // The raw "xml" parameter passes through DoSaveLayoutCmd.tranXmlStr. Each "_quot_"
                // token is then turned back into "&quot;" before scanning, so the scanned text
                // matches what is stored.
                String xmlContent = DoSaveLayoutCmd.tranXmlStr(DataTransUtil.null2String(params.get("xml"))).replace("_quot_", "&quot;");
                Map<String, String> contentMap = new HashMap<>();
                contentMap.put("xml", xmlContent);
                //CheckToolParam param参数组装
                CheckToolParam checkToolParam = new CheckToolParam(contentMap, currentUser.getTenantKey());
                // The returned map is read under two keys: "xml" for the checked content and
                // "xml_sensitiveWords" for the words found.
                contentMap = SensitiveToolUtil.checkMap(checkToolParam);

                // When the client confirms with sensitiveWordconfirm "1", the checked XML is
                // stored as "newXml" and an empty map lets the save continue. This happens whether
                // or not words were found.
                if ("1".equals(DataTransUtil.null2String(params.get("sensitiveWordconfirm")))) {//敏感词校验弹框，选择继续保存
                    params.put("newXml", contentMap.get("xml"));
                    return new HashMap<>();
                } else if (StringUtils.isNotEmpty(contentMap.get("xml_sensitiveWords"))) {
                    Map<String, Object> sensitiveMap = new HashMap<>();
                    // 401 tells the client to show the confirm dialog. Resubmitting with
                    // sensitiveWordconfirm "1" then takes the branch above.
                    sensitiveMap.put("sensitiveScanCode", 401);
                    sensitiveMap.put("sensitiveScanMsg", SystemEnv.getHtmlLabelName(218245, "包含敏感信息"));
                    sensitiveMap.put("superviseType", superviseType);

                    Map<String, String> sensitiveWordsMap = new HashMap<>();
                    sensitiveWordsMap.put("sensitiveWords", contentMap.get("xml_sensitiveWords"));
                    sensitiveMap.put("data", sensitiveWordsMap);

                    return sensitiveMap;
                }
            }
        } catch (Exception e) {
            logger.error("校验敏感词报错", e);
        }
        return new HashMap<>();
    }

    @PostMapping("/getTemplateChooseInfo")
    public WeaResult<Map<String,Object>> getTemplateChooseInfo(@RequestParam(name="workflowId") long workflowId,
            @RequestParam(name="requestId",required=false,defaultValue="-1") long requestId){
        //判断是否有查看此流程的权限
        boolean isAuth = pathAuthUtil.judgeMenuViewAuth(workflowId, OrgUtil.getCurrentUser());
        if(!isAuth) {
            return WeaResult.fail(pathAuthUtil.getNoRightInfo(OrgUtil.getCurrentUser()));
        }
        // requestId defaults to -1 when absent and is passed to the service together with
        // workflowId.
        return WeaResult.success(getService().getTemplateChooseInfo(workflowId, requestId));
    }

    /**
     * 切换新老版本的模板
     * @param workflowId 流程ID
     * @param isFree 0-固定版本;1-自由流程
     * @param isShowNewVersion 是否打开的自由版本的新界面，true-启用自由版，显示列表；false-启用自由版，直接进入流程图的编辑态
     * @param setActiveVersion 启用新版本的自由版
     */
    @PostMapping("/switchWorkflowType")
    public WeaResult<Map<String,Object>> switchWorkflowType(@RequestParam(name="workflowId",required = true) long workflowId,
                                                                      @RequestParam(name = "isFree") int isFree,
                                                                      @RequestParam(name = "isShowNewVersion",required = false,defaultValue = "false") boolean isShowNewVersion,
                                                                      @RequestParam(name = "setActiveVersion",required = false,defaultValue = "false") boolean setActiveVersion,
                                                                      @RequestParam(name = "templateId",required = false,defaultValue = "-1") int templateId){
        //判断是否有查看此流程的权限
        boolean isAuth = pathAuthUtil.judgeMenuViewAuth(workflowId, OrgUtil.getCurrentUser());
        if(!isAuth) {
            return WeaResult.fail(pathAuthUtil.getNoRightInfo(OrgUtil.getCurrentUser()));
        }
        // All five values are forwarded, including templateId, which defaults to -1 when the
        // request omits it.
        return WeaResult.success(getService().switchWorkflowType(workflowId, isFree,isShowNewVersion,setActiveVersion, templateId));
    }

    /**
     * 自由流程判断
     * @param workflowId 流程ID
     */
    @PostMapping("/judgeFreeWorkflow")
    public WeaResult<Map<String,Object>> judgeFreeWorkflow(@RequestParam(name="workflowId",required = true) long workflowId,
                                                            @RequestParam(name = "chartSrc",required = false,defaultValue = "0") int chartSrc){
        // Forwards chartSrc to the service with no permission check in this handler.
        return WeaResult.success(getService().judgeFreeWorkflow(workflowId, chartSrc));
    }

    /**
     * 生成图预览调试按钮信息获取
     * @param workflowId 流程ID
     */
    @PostMapping("/getChartTestInfoCmd")
    public WeaResult<Map<String,Object>> getChartTestInfo(@RequestParam(name="workflowId",required = true) long workflowId){
        //判断是否有查看此流程的权限
        boolean isAuth = pathAuthUtil.judgeMenuViewAuth(workflowId, OrgUtil.getCurrentUser());
        if(!isAuth) {
            return WeaResult.fail(pathAuthUtil.getNoRightInfo(OrgUtil.getCurrentUser()));
        }
        // Reached only after the per-workflow view check; the service gets just the workflow id.
        return WeaResult.success(getService().getChartTestInfo(workflowId));
    }

    /**
     * 获取流程图的按钮，tab等的是否显示信息
     */
    @PostMapping("/getChartBtnIsShow")
    public WeaResult<Map<String,Object>> getChartBtnIsShow(@RequestParam(name="workflowId",required = true) long workflowId){
        //判断是否有查看此流程的权限
        boolean isAuth = pathAuthUtil.judgeMenuViewAuth(workflowId, OrgUtil.getCurrentUser());
        if(!isAuth) {
            return WeaResult.fail(pathAuthUtil.getNoRightInfo(OrgUtil.getCurrentUser()));
        }
        // Same guard as the other per-workflow endpoints: on failure the getNoRightInfo payload is
        // returned instead of the flags.
        return WeaResult.success(getService().getChartBtnIsShow(workflowId));
    }

    /**
     * 心跳检测
     */
    @PostMapping("/checkoutHeart")
    public WeaResult<Map<String,Object>> checkoutHeart(@RequestParam(name="workflowId",required = true) long workflowId){
        //判断是否有查看此流程的权限
        boolean isAuth = pathAuthUtil.judgeMenuViewAuth(workflowId, OrgUtil.getCurrentUser());
        if(!isAuth) {
            return WeaResult.fail(pathAuthUtil.getNoRightInfo(OrgUtil.getCurrentUser()));
        }
        // The client calls this repeatedly while editing; the same permission check runs on every
        // call before the service handles the workflow id.
        return WeaResult.success(getService().checkoutHeart(workflowId));
    }

    /**
     * 退出编辑
     */
    @PostMapping("/checkin")
    public WeaResult<Boolean> checkin(@RequestParam(name="workflowId") long workflowId){
        //判断是否有查看此流程的权限
        boolean isAuth = pathAuthUtil.judgeMenuViewAuth(workflowId, OrgUtil.getCurrentUser());
        if(!isAuth) {
            return WeaResult.fail(pathAuthUtil.getNoRightInfo(OrgUtil.getCurrentUser()));
        }
        // Returns a Boolean rather than a map, unlike the other endpoints here; a failed
        // permission check still returns the getNoRightInfo payload.
        return WeaResult.success(getService().checkin(workflowId));
    }

    /**
     * 判断当前流程是否可以编辑
     */
    @PostMapping("/isCheckout")
    public WeaResult<Map<String,Object>> isCheckout(@RequestParam(name="workflowId") long workflowId,
                                                    @RequestParam(name = "chartSrc",required = false,defaultValue = "0") int chartSrc) {
        boolean isAuth = false;
        if (chartSrc == 1) {//别名兼容查看
            //判断是否有查看此别名的权限--默认为显示全局的
            isAuth = pathAuthUtil.judgeMenuViewAuth(OrgUtil.getCurrentUser());
            if (!isAuth) {
                return WeaResult.fail(WeaResultCodeEnum.ACCESS_DENIED.getCode(), SystemEnv.getHtmlLabelName(197035, "无片段查看权限！"));
            }
        } else {//其他地方
            //判断是否有查看此流程的权限
            isAuth = pathAuthUtil.judgeMenuViewAuth(workflowId, OrgUtil.getCurrentUser());
            if (!isAuth) {
                return WeaResult.fail(pathAuthUtil.getNoRightInfo(OrgUtil.getCurrentUser()));
            }
        }
        // Passes true as the second argument and chartSrc == 1 as the last, so the alias page and
        // normal charts are told apart by CheckChartStatusUtil too.
        return WeaResult.success(checkChartStatusUtil.canCheckOut(workflowId, true, OrgUtil.getCurrentUser(), chartSrc == 1));
    }

    /**
     * 获取流程图所需id
     */
    @PostMapping("/generatorId")
    public WeaResult<Map<String,Object>> generatorId(@RequestParam(name="workflowId") long workflowId) {
        // The service call takes no arguments, so the returned ids do not depend on the workflowId
        // parameter.
        return WeaResult.success(getService().generatorId());
    }

    /**
     * 判断是否是只读的控件，用于自适应流程图界面
     */
    @PostMapping("/isSetLocal")
    public WeaResult<Map<String,Boolean>> isSetLocal(@RequestParam(name="controlId") long controlId) {
        // Looks up by controlId alone; no permission check runs before the service call.
        return WeaResult.success(getService().isSetLocal(controlId));
    }

    /**
     * 获取条件的显示名称
     */
    @PostMapping("/getConditionShowName")
    public WeaResult<ConditionShowNameGetResVo> getConditionShowName(@RequestBody ConditionShowNameGetReqVo conditionShowNameGetReqVo) {
        // The request VO goes straight to the service, and the service's VO is returned in the
        // success result.
        return WeaResult.success(getService().getConditionShowName(conditionShowNameGetReqVo));
    }
    private FlowChartService getService(){
        // Called afresh by each handler, so the service always carries the user of the current
        // request. The ServiceUtil result is cast to the FlowChartService interface.
        return (FlowChartService) ServiceUtil.getService(FlowChartServiceImpl.class, OrgUtil.getCurrentUser());
    }

}
