/*
 * Serves the title settings of a workflow: the default title format rows (an ordered list of parts
 * such as workflow name, fixed text, subcompany, department, user and date pieces), the submit and
 * list title templates, and the flow page and tab page titles. Reads and writes go through command
 * objects run by the inherited commandExecutor. Appointed organisation choices are stored
 * separately by multiOrgUtil, under a key kept in each row's contentSecvalue. Templates hold field
 * and context ids as $id$ tokens matched by strRegex and are converted to a view form before
 * display. Unless a user is passed in, methods act for the inherited user field, and the three
 * update methods each write an operation log entry comparing old and new values.
 */
package com.zalmevel.workflow.pathdef.path.services.impl;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.zalmevel.common.cache.tablecache.impl.ComInfoCache;
import com.zalmevel.common.hrm.cache.HrmConfigSetCache;
import com.zalmevel.common.hrm.cache.HrmDepartmentComInfo;
import com.zalmevel.common.hrm.cache.HrmEmployeeComInfo;
import com.zalmevel.common.hrm.cache.HrmGradeComInfo;
import com.zalmevel.common.hrm.cache.HrmPositionComInfo;
import com.zalmevel.common.hrm.domain.orgrelation.HrmOrgRelationCodition;
import com.zalmevel.common.hrm.domain.orgrelation.HrmOrgRelationQueryType;
import com.zalmevel.common.hrm.entity.BrowserDataDto;
import com.zalmevel.common.hrm.service.HrmCommonDepartmentPlusService;
import com.zalmevel.common.hrm.service.HrmCommonDepartmentService;
import com.zalmevel.common.hrm.service.HrmCommonEmployeePlusService;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.common.security.util.SecurityUtil;
import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.workflow.common.cfg.org.OrgConfig;
import com.zalmevel.workflow.common.cfg.org.service.SubCompService;
import com.zalmevel.workflow.common.constant.formdef.SystemContext;
import com.zalmevel.workflow.common.constant.pathdef.ContextUsageScene;
import com.zalmevel.workflow.common.constant.pathdef.MultiOrgSceneEnum;
import com.zalmevel.workflow.common.constant.pathdef.WfLogOperateType;
import com.zalmevel.workflow.common.constant.pathdef.WfpLogSmallType;
import com.zalmevel.workflow.common.constant.pathdef.path.HandleType;
import com.zalmevel.workflow.common.constant.pathdef.path.WfpBelongType;
import com.zalmevel.workflow.common.constant.pathdef.path.WfpDeftitleFormatContentName;
import com.zalmevel.workflow.common.constant.pathdef.path.WfpDeftitleFormatContentValue;
import com.zalmevel.workflow.common.constant.pathdef.path.WfpDeftitleFormatShowContentValue;
import com.zalmevel.workflow.common.dto.pathdef.path.WfpFlowPageTitleConfigDTO;
import com.zalmevel.workflow.common.dto.pathdef.path.WfpFlowPageTitleRpcDto;
import com.zalmevel.workflow.common.entity.org.WeaDepartMent;
import com.zalmevel.workflow.common.entity.org.WeaSubCompany;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.applyset.WfpApplyBaseSetEntity;
import com.zalmevel.workflow.common.entity.pathdef.path.base.WfpBaseInfoEntity;
import com.zalmevel.workflow.common.entity.pathdef.path.titleconfig.WfpDefTitleFormatEntity;
import com.zalmevel.workflow.common.entity.pathdef.path.titleconfig.WfpTitleColumsDto;
import com.zalmevel.workflow.common.entity.pathdef.path.titleconfig.WfpTitleConfigEntity;
import com.zalmevel.workflow.common.framework.impl.CommandExecutorUtil;
import com.zalmevel.workflow.common.framework.impl.WeaService;
import com.zalmevel.workflow.common.framework.util.ServiceUtil;
import com.zalmevel.workflow.common.util.BoolTransUtil;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.DateTimeUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.engine.applyset.dto.title.TitleConfigDTO;
import com.zalmevel.workflow.engine.log.util.WfpLogCommonUtil;
import com.zalmevel.workflow.list.api.rest.titleparse.WflRequestNameHtmlRest;
import com.zalmevel.workflow.pathdef.applyset.cmd.base.GetFlowPageTitleCmd;
import com.zalmevel.workflow.pathdef.formdef.util.WfpContextUtil;
import com.zalmevel.workflow.pathdef.formdef.util.WfpFormUtil;
import com.zalmevel.workflow.pathdef.formdef.util.WfpRelateFormUtil;
import com.zalmevel.workflow.pathdef.global.entity.WfpLogEntity;
import com.zalmevel.workflow.pathdef.global.util.multi.MultiOrgUtil;
import com.zalmevel.workflow.pathdef.global.util.path.WorkflowPathUtil;
import com.zalmevel.workflow.pathdef.multilang.cmd.GetMultilangDataListCmd;
import com.zalmevel.workflow.pathdef.multilang.constant.WfpMultiLangTableFieldConfEnum;
import com.zalmevel.workflow.pathdef.multilang.entity.WfpMultiLangSetEntity;
import com.zalmevel.workflow.pathdef.multilang.entity.WfpMultilangCommonParam;
import com.zalmevel.workflow.pathdef.multilang.util.WfpMultiLangUtil;
import com.zalmevel.workflow.pathdef.path.cmd.base.GetBaseInfoCmd;
import com.zalmevel.workflow.pathdef.path.cmd.deftitleformat.DoAddDefTitleFormatCmd;
import com.zalmevel.workflow.pathdef.path.cmd.deftitleformat.GetDefTitleFormatCmd;
import com.zalmevel.workflow.pathdef.path.cmd.deftitleformat.GetSystemContextOptionsCmd;
import com.zalmevel.workflow.pathdef.path.cmd.deftitleformat.GetSystemSelectOptionsCmd;
import com.zalmevel.workflow.pathdef.path.cmd.titleconfig.DoHandleTitleConfigCmd;
import com.zalmevel.workflow.pathdef.path.cmd.titleconfig.SavePathTitleConfigCmd;
import com.zalmevel.workflow.pathdef.path.dao.base.BaseInfoDao;
import com.zalmevel.workflow.pathdef.path.dao.titleconfig.DeftitleFormatDao;
import com.zalmevel.workflow.pathdef.path.services.DeftitleFormatService;
import com.zalmevel.workflow.pathdef.path.util.HandleBaseEntityDataUtil;
import com.zalmevel.workflow.pathdef.path.util.TitlePreParseSpecialCharUtil;
import com.zalmevel.workflow.pathdef.path.util.TransCreateTitleFormatRecordUtil;
import com.zalmevel.workflow.pathdef.path.util.TransFormTitleRecordUtil;
import com.zalmevel.workflow.pathdef.path.util.WfpComInfoUtil;
import com.zalmevel.workflow.pathdef.path.util.WfpTitleConfigUtil;
import com.zalmevel.workflow.pathdef.pathnode.constant.remind.WfpSelectSysFieldsSceneEnum;
import com.zalmevel.workflow.pathdef.pathnode.util.WfpLogUtil;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.util.StopWatch;

/**
 * 流程标题设置service
 */
public class DeftitleFormatServiceImpl extends WeaService implements DeftitleFormatService {

    private static Logger log = LoggerFactory.getLogger(DeftitleFormatServiceImpl.class);

    @Autowired
    WfpContextUtil wfpContextUtil;

    @Autowired
    WfpFormUtil wfpFormUtil;

    @Autowired
    WfpRelateFormUtil wfpRelateFormUtil;

    @Autowired
    WfpTitleConfigUtil wfpTitleConfigUtil;
    //依据id获取字段的正则
    final String strRegex = "\\$(-*[0-9]+)\\$";
    /**
     * Rewrites a stored title config row into the current format before it is shown; in this class
     * it is called only in getWfpDeftitleFormatConfig, after the SELECT and before the submit or
     * list template is read from the row.
     */
    @Autowired
    TransFormTitleRecordUtil transFormHisTItleRecordUtil;

    /**
     * Supplies cached workflow base info such as the name and belong type; several methods fall
     * back to GetBaseInfoCmd when this cache returns null.
     */
    @Autowired
    WfpComInfoUtil comInfoUtil;

    @Autowired
    WfpLogUtil wfpLogUtil;

    /**
     * Used directly only to read and to delete a workflow's format rows in
     * updateWfpDeftitleFormat; inserting the new rows goes through DoAddDefTitleFormatCmd instead.
     */
    @Autowired
    DeftitleFormatDao deftitleFormatDao;

    /**
     * Holds the appointed subcompany, department or user chosen for a format row: addData and
     * updateData return the key that is stored in the row's contentSecvalue, and getData reads the
     * selection back by that key.
     */
    @Autowired
    private MultiOrgUtil multiOrgUtil;

    @Autowired
    private WfpMultiLangUtil wfpMultiLangUtil;

    //子公司开关
    @Autowired
    private HrmConfigSetCache hrmConfigSetCache;

    @Autowired
    private BaseInfoDao baseInfoDao;

    /**
     * Looks up the subcompany of an employee, the starting point for the creator and
     * creator-parent subcompany parts of a rendered title.
     */
    @Autowired
    HrmCommonEmployeePlusService hrmCommonEmployeePlusService;

    /**
     * Cache of HR entities by class and id (departments, employees, positions, grades); lookups
     * can return null, and the title builders check for null before using a result.
     */
    @Autowired
    private ComInfoCache comInfoCache;

    /**
     * Gives the workflow name in the user's language; an empty string means no translation, and
     * callers then fall back to the base workflow name.
     */
    @Autowired
    private WorkflowPathUtil workflowPathUtil;
    /**
     * Called in assembleTitleFormat before the default format rows are read, so keep that call
     * ahead of GetDefTitleFormatCmd.
     */
    @Autowired
    TransCreateTitleFormatRecordUtil transCreateTitleFormatRecordUtil;

    @Autowired
    HrmCommonDepartmentPlusService hrmCommonDepartmentPlusService;

    /**
     * Answers org relation queries; with the direct subcompany or direct department query types it
     * finds the parent unit of the creator's unit, and callers take the first result.
     */
    @Autowired
    HrmCommonDepartmentService hrmCommonDepartmentService;

    @RpcReference(group = "workflow_engine")
    WflRequestNameHtmlRest wflRequestNameHtmlRest;

    /**
     * 新增默认标题格式设置
     *
     * @param wfpDeftitleFormatEntities 标题格式信息
     * @return 新增是否成功
     */
    @Override
    public Boolean addWfpDeftitleFormat(List<WfpDefTitleFormatEntity> wfpDeftitleFormatEntities) {
        // Inserts the given rows as they are, without the delete, multi-org key handling and
        // logging that updateWfpDeftitleFormat performs before the same command.
        return commandExecutor.execute(new DoAddDefTitleFormatCmd(wfpDeftitleFormatEntities, this.user));
    }

    /**
     * 根据工作流的id查询默认标题格式设置
     *
     * @param workflowId 工作流id
     * @return 查询到的标题格式信息
     */
    @Override
    public List<WfpDefTitleFormatEntity> getWfpDeftitleFormat(long workflowId) {
        // Returns the stored format rows for the workflow; the same command feeds
        // assembleTitleFormat, where the list order becomes the order the title parts are joined
        // in.
        return commandExecutor.execute(new GetDefTitleFormatCmd(workflowId, this.user));
    }

    /**
     * 获取默认标题格式设置信息
     *
     * @param workflowId 工作流id
     * @return 查询到的默认标题格式设置信息
     */
    @Override
    public Map<String, Object> getWfpDeftitleFormatData(long workflowId) throws Exception {
        // Builds the editor payload: datas holds the rows, each annotated with a localized type
        // name and, for subcompany, department and user rows, the appointed selection; subsInfo,
        // deptsInfo and usersInfo hold the localized choice lists for content values and display
        // forms; pathName holds the workflow name.
        String tenantKey = this.user.getTenantKey();
        List<WfpDefTitleFormatEntity> wfpDefTitleFormatEntities = this.getWfpDeftitleFormat(workflowId);
        Map<String, Object> map = new HashMap<>();
        Map<String, Object> firstMap = new HashMap<>();
        Map<String, Object> secondMap = new HashMap<>();
        Map<String, Object> thirdMap = new HashMap<>();
        //查部门类型
        List<Map<String, Object>> depts = WfpDeftitleFormatContentValue.getWfpDeftitleFormatContentByType(WfpDeftitleFormatContentName.DEPTYPE.getName());
        for (Map<String, Object> deptMap : depts) {
            long labelId = (Long) deptMap.get("labelid");
            String content = (String) deptMap.get("content");
            deptMap.put("content", SystemEnv.getHtmlLabelName(labelId, content));
        }
        secondMap.put("depts", depts);

        List<Map<String, Object>> deptsContentName = WfpDeftitleFormatShowContentValue.getWfpDeftitleFormatContentByType(WfpDeftitleFormatContentName.DEPTYPE.getName());
        // Resolved once and then set on every department row, so all such rows share one list; a
        // null result is replaced by an empty list so the client always receives a list.
        List<BrowserDataDto> deptsBrowserData = queryBrowserData(wfpDefTitleFormatEntities, WfpDeftitleFormatContentValue.APPOINT_DEPTYPE.getType());
        // typeNameCN is set only when the row's content name maps to a known constant; a row with
        // an unknown name keeps no localized type name.
        for (WfpDefTitleFormatEntity wfpDefTitleFormatEntity : wfpDefTitleFormatEntities) {
            if (wfpDefTitleFormatEntity.getContentName() != null) {
                WfpDeftitleFormatContentName wfpDeftitleFormatContentName = WfpDeftitleFormatContentName.getWfpDeftitleFormatContentName(wfpDefTitleFormatEntity.getContentName());
                if (null != wfpDeftitleFormatContentName) {
                    wfpDefTitleFormatEntity.setTypeNameCN(SystemEnv.getHtmlLabelName(wfpDeftitleFormatContentName.getLabelid(), wfpDeftitleFormatContentName.getDesc()));
                }
            }
            // Only rows whose content name is the department type get browser data here;
            // subcompany and user rows are handled by the later loops.
            if (wfpDefTitleFormatEntity.getContentName().equals(WfpDeftitleFormatContentName.DEPTYPE.getName())) {
                if (deptsBrowserData == null) {
                    wfpDefTitleFormatEntity.setBrowserData(new ArrayList<>());
                    continue;
                }
                wfpDefTitleFormatEntity.setBrowserData(deptsBrowserData);
            }
        }

        for (Map<String, Object> deptMap : deptsContentName) {
            long labelId = (Long) deptMap.get("labelid");
            String content = (String) deptMap.get("content");
            deptMap.put("content", SystemEnv.getHtmlLabelName(labelId, content));
        }
        secondMap.put("deptsContentName", deptsContentName);
        // When the tenant does not support subcompanies, both subcompany option lists are sent
        // empty and every subcompany row gets an empty selection, so the editor offers no
        // subcompany choices.
        if (hrmConfigSetCache.isSubcompanySupport(tenantKey)) {
            //获取所有子公司类型
            List<Map<String, Object>> firstSubs = WfpDeftitleFormatContentValue.getWfpDeftitleFormatContentByType(WfpDeftitleFormatContentName.SUBTYPE.getName());
            for (Map<String, Object> deptMap : firstSubs) {
                long labelId = (Long) deptMap.get("labelid");
                String content = (String) deptMap.get("content");
                deptMap.put("content", SystemEnv.getHtmlLabelName(labelId, content));
            }
            List<Map<String, Object>> subs = WfpDeftitleFormatShowContentValue.getWfpDeftitleFormatContentByType(WfpDeftitleFormatContentName.SUBTYPE.getName());
            for (Map<String, Object> deptMap : subs) {
                long labelId = (Long) deptMap.get("labelid");
                String content = (String) deptMap.get("content");
                deptMap.put("content", SystemEnv.getHtmlLabelName(labelId, content));
            }
            firstMap.put("subs", firstSubs);
            // Same shape as the department case: one lookup whose result is set on every
            // subcompany row, with an empty list when it is null.
            List<BrowserDataDto> subsBrowserData = queryBrowserData(wfpDefTitleFormatEntities, WfpDeftitleFormatContentValue.APPOINT_SUBTYPE.getType());
            for (WfpDefTitleFormatEntity wfpDefTitleFormatEntity : wfpDefTitleFormatEntities) {
                if (wfpDefTitleFormatEntity.getContentName().equals(WfpDeftitleFormatContentName.SUBTYPE.getName())) {
                    if (subsBrowserData == null) {
                        wfpDefTitleFormatEntity.setBrowserData(new ArrayList<>());
                        continue;
                    }
                    wfpDefTitleFormatEntity.setBrowserData(subsBrowserData);
                }
            }
            firstMap.put("subsContentName", subs);
        } else {
            //不支持子公司
            firstMap.put("subs", new ArrayList<>());
            firstMap.put("subsContentName", new ArrayList<>());
            for (WfpDefTitleFormatEntity wfpDefTitleFormatEntity : wfpDefTitleFormatEntities) {
                if (wfpDefTitleFormatEntity.getContentName().equals(WfpDeftitleFormatContentName.SUBTYPE.getName())) {
                    wfpDefTitleFormatEntity.setBrowserData(new ArrayList<>());
                }
            }
        }

        //获取所有用户类型
        List<Map<String, Object>> firstUsers = WfpDeftitleFormatContentValue.getWfpDeftitleFormatContentByType(WfpDeftitleFormatContentName.USERTYPE.getName());
        for (Map<String, Object> deptMap : firstUsers) {
            long labelId = (Long) deptMap.get("labelid");
            String content = (String) deptMap.get("content");
            deptMap.put("content", SystemEnv.getHtmlLabelName(labelId, content));
        }
        List<Map<String, Object>> users = WfpDeftitleFormatShowContentValue.getWfpDeftitleFormatContentByType(WfpDeftitleFormatContentName.USERTYPE.getName());
        for (Map<String, Object> deptMap : users) {
            long labelId = (Long) deptMap.get("labelid");
            String content = (String) deptMap.get("content");
            deptMap.put("content", SystemEnv.getHtmlLabelName(labelId, content));
        }
        thirdMap.put("users", firstUsers);
        // User parts are offered whatever the subcompany switch says; one lookup is again shared
        // by every user row.
        List<BrowserDataDto> usersBrowserData = queryBrowserData(wfpDefTitleFormatEntities, WfpDeftitleFormatContentValue.APPOINT_USERTYPE.getType());
        for (WfpDefTitleFormatEntity wfpDefTitleFormatEntity : wfpDefTitleFormatEntities) {
            if (wfpDefTitleFormatEntity.getContentName().equals(WfpDeftitleFormatContentName.USERTYPE.getName())) {
                if (usersBrowserData == null) {
                    wfpDefTitleFormatEntity.setBrowserData(new ArrayList<>());
                    continue;
                }
                wfpDefTitleFormatEntity.setBrowserData(usersBrowserData);
            }
        }
        thirdMap.put("usersContentName", users);

        // The rows placed in datas are the same objects annotated above, so their typeNameCN and
        // browser data go out with them.
        map.put("datas", wfpDefTitleFormatEntities);
        map.put("subsInfo", firstMap);
        map.put("deptsInfo", secondMap);
        map.put("usersInfo", thirdMap);
        String multiLanguageName = workflowPathUtil.getMultiLanguageName(workflowId, this.user);
        String finalTitle;

        // An empty multi-language name means no translation exists, so the base name from the
        // workflow cache is shown instead.
        if ("".equals(multiLanguageName)) {
            finalTitle = comInfoUtil.getWfpBaseComInfo(workflowId, this.user).getWorkflowName();
        } else {
            finalTitle = multiLanguageName;
        }
        map.put("pathName", finalTitle);
        return map;
    }


    /**
     * Finds the rows whose content name equals the given appointed type, reads the multi-org key
     * from the first one and loads its selection. No matching row, a null key or the value -1 all
     * skip the lookup and give an empty list. Example: a matching user row whose contentSecvalue
     * is -1 returns an empty list without calling getData.
     */
    private List<BrowserDataDto> queryBrowserData(List<WfpDefTitleFormatEntity> wfpDefTitleFormatEntities, String type) {
        List<BrowserDataDto> dataDtoArrayList = new ArrayList<>();
        List<WfpDefTitleFormatEntity> specificUser = wfpDefTitleFormatEntities.stream().filter(v -> v.getContentName().equals(type)).collect(Collectors.toList());
        if (specificUser != null && specificUser.size() > 0) {
            Long userMultiKey = specificUser.get(0).getContentSecvalue();
            if (userMultiKey != null && -1L != userMultiKey) {
                dataDtoArrayList = multiOrgUtil.getData(userMultiKey, this.user);
            }
        }
        return dataDtoArrayList;
    }


    /**
     * 获取标题设置
     *
     * @param workflowId 工作流id
     * @return map
     * @throws Exception 异常抛出
     */
    @Override
    public Map<String, Object> getWfpDeftitleFormatConfig(long workflowId, Long type) throws Exception {
        // Returns the option list and current template for the submit title (type 0) or the list
        // title (type 1); any other type gets the options and path name with no template key. An
        // exception inside the try is logged and the whole result becomes null, unlike the flow
        // page getters, which return a map.
        Map<String, Object> hashMap = new HashMap<>();
        // 获取流程名称
        WfpBaseInfoEntity baseInfoEntity = comInfoUtil.getWfpBaseComInfo(workflowId, this.user);
        // The cache can miss; the command then reads the base info directly.
        if (baseInfoEntity == null) {
            baseInfoEntity = commandExecutor.execute(new GetBaseInfoCmd(workflowId, this.user));
        }
        // pathName here is always the base name, whereas getWfpDeftitleFormatData prefers the
        // translated name.
        hashMap.put("pathName", baseInfoEntity.getWorkflowName());
        boolean isOpenMultiLang = false;

        try {
            // The stop watch only feeds the log line; it has no effect on the result.
            StopWatch stopWatch = new StopWatch();
            stopWatch.start();
            List<WfpTitleColumsDto> contexts = commandExecutor.execute(new GetSystemContextOptionsCmd(workflowId, type, this.user));
            stopWatch.stop();
            log.info("标题设置-本次查询form字段耗时:" + stopWatch.getTotalTimeSeconds());
            // reSortByDeleteType sorts in place and returns the same list, so the list stored here
            // is the very object the limit-time filter edits further down.
            hashMap.put("selectInfo", reSortByDeleteType(contexts));
            // 获取submitTitle
            WfpTitleConfigEntity wfpTitleConfigEntity = new WfpTitleConfigEntity(workflowId, this.user.getTenantKey());
            // A null result means the workflow has no title config row; both templates then count
            // as empty. The lookup entity is built from the workflow id and the inherited user's
            // tenant key.
            WfpTitleConfigEntity oldWfpTitleConfigEntity = (WfpTitleConfigEntity) commandExecutor.execute(new DoHandleTitleConfigCmd(wfpTitleConfigEntity, HandleType.SELECT));
            // 转换oldWfpTitleConfigEntity历史数据
            if (null != oldWfpTitleConfigEntity) {
                // Historical rows are rewritten into the current format before any template is
                // read from them.
                oldWfpTitleConfigEntity = this.transFormHisTItleRecordUtil.TransFormHisTitleRecord(workflowId, oldWfpTitleConfigEntity, this.user);
            }
            if (type == 0) {
                // The submit template goes through handlerTitleConfigViewValue with strRegex,
                // which matches tokens such as $12$ or $-7$ (group 1 captures 12 or -7). It is not
                // HTML-encoded here, while the list template below is; null or empty content sends
                // null.
                String submitTitle = (null == oldWfpTitleConfigEntity) ? "" : oldWfpTitleConfigEntity.getSubmitTitle();
                hashMap.put("titleMultiParam", new WfpMultilangCommonParam(WfpMultiLangTableFieldConfEnum.wfp_submit_title_content, workflowId + ""));
                if (StringUtils.isNotEmpty(submitTitle)) {
                    hashMap.put("subtitle", wfpTitleConfigUtil.handlerTitleConfigViewValue(submitTitle, this.strRegex, this.user));
                } else {
                    hashMap.put("subtitle", null);
                }
            }
            // The list template is converted to view form and then HTML-encoded; null or empty
            // content sends null.
            if (type == 1) {
                String listCustomContent = (null == oldWfpTitleConfigEntity) ? "" : oldWfpTitleConfigEntity.getListCustomContent();
                hashMap.put("titleMultiParam", new WfpMultilangCommonParam(WfpMultiLangTableFieldConfEnum.wfp_list_title_content, workflowId + ""));
                if (StringUtils.isNotEmpty(listCustomContent)) {
                    hashMap.put("listCustomContent", SecurityUtil.encodeForHtml(wfpTitleConfigUtil.handlerTitleConfigViewValue(listCustomContent, this.strRegex, this.user)));
                } else {
                    hashMap.put("listCustomContent", null);
                }
            }

            // 如果没有启用时效次数，过滤掉时效次数字段
            WfpApproveLimitTimeConfigServiceImpl wfpApproveLimitTimeConfigService = ServiceUtil.getService(WfpApproveLimitTimeConfigServiceImpl.class);
            boolean isLimitTimeUsed = wfpApproveLimitTimeConfigService.getLimitTimeIsUsed(workflowId, this.user);
            // The limit-time option is offered only when the feature is in use for this workflow,
            // or when the current template already contains its code, so an existing reference
            // stays editable.
            if (!isLimitTimeUsed) {
                List<WfpTitleColumsDto> selectInfo = (List<WfpTitleColumsDto>) hashMap.get("selectInfo");

                String titleConfig = "";
                if (type == 0) {
                    titleConfig = DataTransUtil.null2String(hashMap.get("subtitle"));
                }
                if (type == 1) {
                    titleConfig = DataTransUtil.null2String(hashMap.get("listCustomContent"));
                }
                //titleConfig已设置时效次数。显示时效次数
                boolean isTitlleContainLimitTime = titleConfig.contains("#" + SystemContext.LIMIT_TIME.getCode() + "#") || titleConfig.contains("$" + SystemContext.LIMIT_TIME.getCode() + "$");
                if (!isTitlleContainLimitTime) {
                    // Option codes are parsed to int with getIntValue before comparing with the
                    // LIMIT_TIME code.
                    selectInfo.removeIf(sysField -> SystemContext.LIMIT_TIME.getCode() == DataTransUtil.getIntValue(sysField.getCode()));
                }
                hashMap.put("selectInfo", selectInfo);
            }
            // isOpenMultiLang is never set to true in this method; the key is still sent.
            hashMap.put("isOpenMultiLang", isOpenMultiLang);
            return hashMap;
        } catch (Exception e) {
            log.error("获取列表标题设置error",e);
            return null;
        }
    }

    /**
     * 获取流程页标题设置
     *
     * @param workflowId 工作流id
     * @return map
     * @throws Exception 异常抛出
     */
    @Override
    public Map<String, Object> getFlowPageTitleConfig(long workflowId, long type) throws Exception {
        // Builds the editor data for the flow page title or the tab page title, chosen by the
        // scene type: the selectLabel and selectField option lists, the current template in view
        // form, and the multi-language parameter. An unknown type returns an empty map; an
        // exception is logged and whatever was put so far is returned.
        Map<String, Object> result = new HashMap<>();
        String titleContent = "";
        WfpMultiLangTableFieldConfEnum multiLangEnum = null;
        try {
            // 获取selectLabel
            List<WfpTitleColumsDto> context = commandExecutor.execute(new GetSystemContextOptionsCmd(workflowId, type, this.user));
            List<WfpTitleColumsDto> field = commandExecutor.execute(new GetSystemContextOptionsCmd(workflowId, type, this.user));
            WfpSelectSysFieldsSceneEnum typeEnum = WfpSelectSysFieldsSceneEnum.getType(type);
            if (null == typeEnum) {
                return result;
            }
            switch (typeEnum) {
                //流程页标题
                case flowPageTitleContexts:
                    // index ends at the position of the first option whose code equals the
                    // REQUEST_LABEL code as a string; that option is removed from the field list
                    // only, and selectLabel keeps it.
                    int index = 0;
                    for (WfpTitleColumsDto wfpTitleColumsDto : field) {
                        if (DataTransUtil.null2String(SystemContext.REQUEST_LABEL.getCode()).equals(wfpTitleColumsDto.getCode())) {
                            break;
                        }
                        index++;
                    }
                    field.remove(index);
                    // The multi-language enum chosen per scene also decides which stored
                    // translations the limit-time check reads and which parameter the client
                    // receives.
                    multiLangEnum = WfpMultiLangTableFieldConfEnum.wfp_flowpage_title_content;
                    titleContent = getTitleConfigContent(workflowId, WfpSelectSysFieldsSceneEnum.flowPageTitleContexts, this.user);
                    break;
                //流程Tab页标题
                case pageTitleContexts:
                    multiLangEnum = WfpMultiLangTableFieldConfEnum.wfp_tab_title_content;
                    titleContent = getTitleConfigContent(workflowId, WfpSelectSysFieldsSceneEnum.pageTitleContexts, this.user);
                    break;
                default:
                    break;
            }

            // Stays an empty map when no scene set an enum, so then the limit-time option is
            // removed whenever the feature is unused.
            Map<Integer, String> allMultiLang = new HashMap<>();
            if (multiLangEnum != null) {
                allMultiLang = WfpMultiLangUtil.getAllMultiLang(workflowId, multiLangEnum, this.user);
            }
            // 如果没有启用时效次数，过滤掉时效次数字段

            WfpApproveLimitTimeConfigServiceImpl wfpApproveLimitTimeConfigService = ServiceUtil.getService(WfpApproveLimitTimeConfigServiceImpl.class);
            boolean isLimitTimeUsed = wfpApproveLimitTimeConfigService.getLimitTimeIsUsed(workflowId, this.user);
            // With the feature unused, LIMIT_TIME is removed from both lists unless some
            // language's stored title contains its code as #code# or $code$; a single match in any
            // language keeps it in both lists.
            if (!isLimitTimeUsed) {
                if (null == allMultiLang || allMultiLang.size() == 0) {
                    context.removeIf(sysField -> SystemContext.LIMIT_TIME.getCode() == DataTransUtil.getIntValue(sysField.getCode()));
                    field.removeIf(sysField -> SystemContext.LIMIT_TIME.getCode() == DataTransUtil.getIntValue(sysField.getCode()));
                } else {
                    boolean isRemoveLimitTime = true;
                    for (Map.Entry<Integer, String> entry : allMultiLang.entrySet()) {
                        if (DataTransUtil.null2String(entry.getValue()).contains("#" + SystemContext.LIMIT_TIME.getCode() + "#")
                                || DataTransUtil.null2String(entry.getValue()).contains("$" + SystemContext.LIMIT_TIME.getCode() + "$")) {
                            isRemoveLimitTime = false;
                            break;
                        }
                    }
                    if (isRemoveLimitTime) {
                        context.removeIf(sysField -> SystemContext.LIMIT_TIME.getCode() == DataTransUtil.getIntValue(sysField.getCode()));
                        field.removeIf(sysField -> SystemContext.LIMIT_TIME.getCode() == DataTransUtil.getIntValue(sysField.getCode()));
                    }
                }
            }
            result.put("selectLabel", reSortByDeleteType(context));
            result.put("selectField", reSortByDeleteType(field));
            result.put("flowPageTitleContent", titleContent);

            // For an enum constant other than the two handled scenes, multiLangEnum is still null
            // at this point.
            result.put("titleMultiParam", new WfpMultilangCommonParam(multiLangEnum, workflowId + ""));

        } catch (Exception e) {
            log.error("获取工作流标题设置异常",e);
        }
        return result;
    }

    /**
     * 获取路径标题设置
     *
     * @param workflowId 工作流id
     * @return map
     */
    @Override
    public Map<String, Object> getPathTitleConfig(long workflowId, long type, WeaUser user) {
        // Same assembly as getFlowPageTitleConfig, but for an explicit user, with the template
        // returned under titleContent and without the limit-time filtering, so the limit-time
        // option is not removed here.
        Map<String, Object> result = new HashMap<>();
        String titleContent = "";
        WfpMultiLangTableFieldConfEnum multiLangEnum = null;
        try {
            // 获取selectLabel
            List<WfpTitleColumsDto> context = commandExecutor.execute(new GetSystemContextOptionsCmd(workflowId, type, user));
            List<WfpTitleColumsDto> field = commandExecutor.execute(new GetSystemContextOptionsCmd(workflowId, type, user));
            WfpSelectSysFieldsSceneEnum typeEnum = WfpSelectSysFieldsSceneEnum.getType(type);
            if (null == typeEnum) {
                return result;
            }
            switch (typeEnum) {
                //流程页标题
                case flowPageTitleContexts:
                    int index = 0;
                    for (WfpTitleColumsDto wfpTitleColumsDto : field) {
                        if (DataTransUtil.null2String(SystemContext.REQUEST_LABEL.getCode()).equals(wfpTitleColumsDto.getCode())) {
                            break;
                        }
                        index++;
                    }
                    // Same REQUEST_LABEL removal as in getFlowPageTitleConfig, applied to the
                    // field list only.
                    field.remove(index);
                    multiLangEnum = WfpMultiLangTableFieldConfEnum.wfp_flowpage_title_content;
                    titleContent = getTitleConfigContent(workflowId, WfpSelectSysFieldsSceneEnum.flowPageTitleContexts, user);
                    break;
                //流程Tab页标题
                case pageTitleContexts:
                    multiLangEnum = WfpMultiLangTableFieldConfEnum.wfp_tab_title_content;
                    titleContent = getTitleConfigContent(workflowId, WfpSelectSysFieldsSceneEnum.pageTitleContexts, user);
                    break;
                default:
                    break;
            }
            result.put("selectLabel", reSortByDeleteType(context));
            result.put("selectField", reSortByDeleteType(field));
            result.put("titleContent", titleContent);

            result.put("titleMultiParam", new WfpMultilangCommonParam(multiLangEnum, workflowId + ""));

        } catch (Exception e) {
            log.error("获取工作流标题设置异常",e);
        }
        return result;
    }

    /**
     * 保存路径标题设置
     */
    @Override
    public Map<String, Object> savePathTitleConfig(TitleConfigDTO titleConfigDTO, WeaUser user) {
        // Saves the flow page or tab page template through SavePathTitleConfigCmd, which receives
        // the new content, the original content, the scene and strRegex. An unknown type returns
        // an empty map with no status key; a known scene without a case returns status false.
        Map<String, Object> result = new HashMap<>();
        boolean status = false;
        WfpSelectSysFieldsSceneEnum typeEnum = WfpSelectSysFieldsSceneEnum.getType(titleConfigDTO.getType());
        if (null == typeEnum) {
            return result;
        }
        switch (typeEnum) {
            case flowPageTitleContexts:
                // Both scenes run the same command and differ only in the scene constant passed.
                status = commandExecutor.execute(new SavePathTitleConfigCmd(titleConfigDTO.getWorkflowId(),
                        titleConfigDTO.getTitleContent(), titleConfigDTO.getOriginTitleContent(),
                        WfpSelectSysFieldsSceneEnum.flowPageTitleContexts, this.strRegex, user));
                break;
            case pageTitleContexts:
                status = commandExecutor.execute(new SavePathTitleConfigCmd(titleConfigDTO.getWorkflowId(),
                        titleConfigDTO.getTitleContent(), titleConfigDTO.getOriginTitleContent(),
                        WfpSelectSysFieldsSceneEnum.pageTitleContexts, this.strRegex, user));
                break;
            default:
                break;
        }
        result.put("status", status);
        return result;
    }

    /**
     * 获取上次设置的内容
     */
    private String getTitleConfigContent(long workflowId, WfpSelectSysFieldsSceneEnum type, WeaUser user) throws Exception {

        // Reads the row with SELECTNODEF using the inherited user's tenant, picks the flow page or
        // tab template by scene, and returns it in view form, HTML-encoded. No row, a null scene,
        // another scene or an empty template all yield an empty string.
        WfpTitleConfigEntity wfpTitleConfigEntity = new WfpTitleConfigEntity(workflowId, this.user.getTenantKey());
        WfpTitleConfigEntity oldWfpTitleConfigEntity = (WfpTitleConfigEntity) commandExecutor.execute(new DoHandleTitleConfigCmd(wfpTitleConfigEntity, HandleType.SELECTNODEF));
        String titleConfig = "";
        if (null != oldWfpTitleConfigEntity) {
            if (null == type) {
                return "";
            }
            switch (type) {
                case flowPageTitleContexts:
                    titleConfig = oldWfpTitleConfigEntity.getFlowPageTitle();
                    break;
                case pageTitleContexts:
                    titleConfig = oldWfpTitleConfigEntity.getPageTitle();
                    break;
                default:
                    break;
            }
            return StringUtils.isNotEmpty(titleConfig) ? SecurityUtil.encodeForHtml(wfpTitleConfigUtil.handlerTitleConfigViewValue(titleConfig, this.strRegex, user)) : "";
        } else {
            return titleConfig;
        }
    }


    /**
     * 对删除、停用的排序
     */
    private List<WfpTitleColumsDto> reSortByDeleteType(List<WfpTitleColumsDto> wfpTitleColumsDtoList) {
        // Moves deleted or disabled options after the others. The comparator returns 0 unless
        // exactly one of the two is deleted, and List.sort is stable, so each group keeps its
        // original order. Example: [A deleted, B, C deleted, D] becomes [B, D, A, C]. The list is
        // sorted in place and the same list is returned.
        Comparator<WfpTitleColumsDto> comparator = (o1, o2) -> {
            if ((o1.getDeleteType() ^ o2.getDeleteType())) {
                //有删除的排后边
                return o1.getDeleteType() ? 1 : -1;
            }
            return 0;
        };
        //排序
        wfpTitleColumsDtoList.sort(comparator);
        return wfpTitleColumsDtoList;
    }


    /**
     * 修改默认标题格式设置
     *
     * @param resultMap 标题格式信息
     * @return 修改是否成功
     */
    @Override
    @Transactional(rollbackFor = Exception.class)
    public Boolean updateWfpDeftitleFormat(Map<String, Object> resultMap) throws Exception {
        // Replaces all format rows of a workflow in one transaction that rolls back on any
        // exception: read the old rows, delete them, store the appointed selections, stamp their
        // keys on the new rows, log, then insert. The JSON round trip turns the client's generic
        // list under wfpDeftitleFormatEntitys into typed entities.
        List<WfpDefTitleFormatEntity> wfpDeftitleFormatEntitys = JSONArray.parseArray(JSON.toJSONString(resultMap.get("wfpDeftitleFormatEntitys")), WfpDefTitleFormatEntity.class);
        String oldValue = "";
        //更新逻辑  先查询，然后删除掉  再新增
        Long workflowId = DataTransUtil.getLongValue(resultMap.get("workflowId"));
        String currentTenantKey = this.user.getTenantKey();
        // Old rows are read before the delete so their multi-org keys can be reused and their
        // description logged; no old rows makes this save an add in the log.
        List<WfpDefTitleFormatEntity> oldWfpDefTitleFormatEntities = this.deftitleFormatDao.selectByWorkflowId(workflowId, currentTenantKey);
        WfLogOperateType optType;
        if (oldWfpDefTitleFormatEntities == null || oldWfpDefTitleFormatEntities.isEmpty()) {
            oldWfpDefTitleFormatEntities = new ArrayList<>();
            optType = WfLogOperateType.ADD;
        } else {
            // The delete is stamped with the current date and runs only when old rows exist.
            this.deftitleFormatDao.deleteByWorkflowId(DateTimeUtil.getCurrentDate(), workflowId, currentTenantKey);
            optType = WfLogOperateType.UPDATE;
        }

        //遍历wfpDeftitleFormatEntitys 获取指定部门、子公司、人员的选择数据
        List<Map<String, Object>> deptsBrowserData = this.getMapByType(wfpDeftitleFormatEntitys, WfpDeftitleFormatContentValue.APPOINT_DEPTYPE.getType());
        //判断之前是否已存在，若存在适用更新场景  否则使用新增场景
        List<WfpDefTitleFormatEntity> oldWfpDefTitleDept = oldWfpDefTitleFormatEntities.stream().filter(t -> t.getContentName().equals(WfpDeftitleFormatContentValue.APPOINT_DEPTYPE.getType())).collect(Collectors.toList());
        Long deptMultiKey;
        // When an old appointed-department row exists, its key is updated with the new selection;
        // otherwise a new key is created. The same pattern follows for subcompany and user, each
        // with its own scene constant.
        if (null != oldWfpDefTitleDept && oldWfpDefTitleDept.size() > 0) {
            Long oldDeptMultiKey = oldWfpDefTitleDept.get(0).getContentSecvalue();
            deptMultiKey = multiOrgUtil.updateData(oldDeptMultiKey, deptsBrowserData, MultiOrgSceneEnum.WFP_DEFTITLE_FORMAT_DEPT, this.user);
        } else {
            deptMultiKey = multiOrgUtil.addData(deptsBrowserData, MultiOrgSceneEnum.WFP_DEFTITLE_FORMAT_DEPT, this.user);
        }

        List<Map<String, Object>> subsBrowserData = this.getMapByType(wfpDeftitleFormatEntitys, WfpDeftitleFormatContentValue.APPOINT_SUBTYPE.getType());
        List<WfpDefTitleFormatEntity> oldSubsBrowserData = oldWfpDefTitleFormatEntities.stream().filter(t -> t.getContentName().equals(WfpDeftitleFormatContentValue.APPOINT_SUBTYPE.getType())).collect(Collectors.toList());
        Long subMultiKey;
        if (oldSubsBrowserData != null && oldSubsBrowserData.size() > 0) {
            Long oldsubMultiKey = oldSubsBrowserData.get(0).getContentSecvalue();
            subMultiKey = multiOrgUtil.updateData(oldsubMultiKey, subsBrowserData, MultiOrgSceneEnum.WFP_DEFTITLE_FORMAT_SUBS, this.user);
        } else {
            subMultiKey = multiOrgUtil.addData(subsBrowserData, MultiOrgSceneEnum.WFP_DEFTITLE_FORMAT_SUBS, this.user);
        }

        List<Map<String, Object>> usersBrowserData = this.getMapByType(wfpDeftitleFormatEntitys, WfpDeftitleFormatContentValue.APPOINT_USERTYPE.getType());
        List<WfpDefTitleFormatEntity> oldUsersBrowserData = oldWfpDefTitleFormatEntities.stream().filter(t -> t.getContentName().equals(WfpDeftitleFormatContentValue.APPOINT_USERTYPE.getType())).collect(Collectors.toList());
        Long userMultiKey;
        if (oldUsersBrowserData != null && oldUsersBrowserData.size() > 0) {
            Long oldUserMultiKey = oldUsersBrowserData.get(0).getContentSecvalue();
            userMultiKey = multiOrgUtil.updateData(oldUserMultiKey, usersBrowserData, MultiOrgSceneEnum.WFP_DEFTITLE_FORMAT_USER, this.user);
        } else {
            userMultiKey = multiOrgUtil.addData(usersBrowserData, MultiOrgSceneEnum.WFP_DEFTITLE_FORMAT_USER, this.user);
        }

        // Stamps the returned key on each new row of the matching appointed type, so the rows
        // inserted below and the log text built next both point at the freshly stored selections.
        for (WfpDefTitleFormatEntity wfpDefTitleFormatEntity : wfpDeftitleFormatEntitys) {
            if (wfpDefTitleFormatEntity.getContentName().equals(WfpDeftitleFormatContentValue.APPOINT_DEPTYPE.getType())) {
                wfpDefTitleFormatEntity.setContentSecvalue(deptMultiKey);
            } else if (wfpDefTitleFormatEntity.getContentName().equals(WfpDeftitleFormatContentValue.APPOINT_SUBTYPE.getType())) {
                wfpDefTitleFormatEntity.setContentSecvalue(subMultiKey);
            } else if (wfpDefTitleFormatEntity.getContentName().equals(WfpDeftitleFormatContentValue.APPOINT_USERTYPE.getType())) {
                wfpDefTitleFormatEntity.setContentSecvalue(userMultiKey);
            }
        }

        // The log text describes parts by localized labels rather than resolved values; the old
        // description is built only for an update, otherwise oldValue stays empty.
        String newValue = this.getResultTitleFormatForLog(wfpDeftitleFormatEntitys, this.user);
        if (optType.equals(WfLogOperateType.UPDATE)) {
            oldValue = this.getResultTitleFormatForLog(oldWfpDefTitleFormatEntities, this.user);
        }
        this.writeLogForTitleFormat(oldValue, newValue, optType, workflowId);

        // The insert runs last, after the keys are set, and its Boolean is the method's result.
        return commandExecutor.execute(new DoAddDefTitleFormatCmd(wfpDeftitleFormatEntitys, this.user));
    }

    /**
     * Returns at most one map: the first browser item of the first row with the given type, turned
     * into a generic map by a JSON round trip. Example: two department rows, the first holding
     * items [X, Y], give [X]; no matching row or an empty selection give an empty list.
     */
    private List<Map<String, Object>> getMapByType(List<WfpDefTitleFormatEntity> wfpDeftitleFormatEntitys, String type) {
        List<Map<String, Object>> list = new ArrayList<>();
        List<WfpDefTitleFormatEntity> data = wfpDeftitleFormatEntitys.stream().filter(v -> v.getContentName().equals(type)).collect(Collectors.toList());
        if (data != null && data.size() > 0) {
            WfpDefTitleFormatEntity wfpDefTitleFormatEntity = data.get(0);
            List<BrowserDataDto> browserData = wfpDefTitleFormatEntity.getBrowserData();
            if (browserData != null && browserData.size() > 0) {
                Map<String, Object> map = JSONObject.parseObject(JSON.toJSONString(browserData.get(0)));
                list.add(map);
            }
        }
        return list;
    }


    /**
     * 更新用户设置内容tittleConfigEntity标题设置
     */
    @Override
    public Boolean updateDeftitle(Map<String, Object> hashMap) {
        // Saves the submit title template. submitName arrives in editor form and is converted to
        // stored form in two steps, getFormAndContextId and then fieldId2ContextId. The log text
        // runs the stored form back through formatFieldIdStrs and ContextId2FieldId and then
        // replaceCustomConfig with the options in contexts.
        boolean result = true;
        Long type = DataTransUtil.getLongValue(hashMap.get("type"));
        long workflowId = DataTransUtil.getLongValue(hashMap.get("workflowId"));
        // The options are loaded only to build the log text, with the scene type taken from the
        // request map.
        List<WfpTitleColumsDto> contexts = commandExecutor.execute(new GetSystemContextOptionsCmd(workflowId, type, this.user));
        String newSubmitTitle = (String) hashMap.get("submitName");
        if (StringUtils.isNotEmpty(newSubmitTitle)) {
            newSubmitTitle = this.wfpTitleConfigUtil.getFormAndContextId(workflowId, newSubmitTitle, this.strRegex, ContextUsageScene.TITLE_SET, this.user);
            newSubmitTitle = this.wfpTitleConfigUtil.fieldId2ContextId(workflowId, newSubmitTitle, this.user);
        }
        //根据workflowId查询当前是否已存在，若存在，执行更新操作。否则执行新增逻辑
        WfpTitleConfigEntity functionBaseEntity = HandleBaseEntityDataUtil.doExcuteEntity(this.user, WfpTitleConfigEntity.class, HandleType.SELECT, workflowId);
        WfpTitleConfigEntity wfpTitleConfigEntity = (WfpTitleConfigEntity) commandExecutor.execute(new DoHandleTitleConfigCmd(functionBaseEntity, HandleType.SELECTNODEF));
        // Carries the new submit title with a null second value; on update it also receives the
        // existing id and settings below.
        WfpTitleConfigEntity wfpTitleConfigVo = new WfpTitleConfigEntity(workflowId, newSubmitTitle, null, this.user.getTenantKey());
        WfpTitleConfigEntity newWfpTitleConfigEntityForLog = new WfpTitleConfigEntity();
        String newOptValue = TitlePreParseSpecialCharUtil.replaceCustomConfig(this.wfpTitleConfigUtil.ContextId2FieldId(this.wfpTitleConfigUtil.formatFieldIdStrs(newSubmitTitle, this.strRegex, this.user), this.user), contexts);
        newWfpTitleConfigEntityForLog.setOptSubmitTitleName(newOptValue);
        newWfpTitleConfigEntityForLog.setWorkflowId(workflowId);
        if (wfpTitleConfigEntity == null) {
            //新增逻辑
            WfpTitleConfigEntity wfpTitleConfigEntityNew = HandleBaseEntityDataUtil.doUpdateOrAddByEntity(this.user, wfpTitleConfigVo, HandleType.INSERT);
            // The insert command returns a long, and only a value above 0 counts as success; the
            // log entry for an add has no old value.
            long execute = (long) commandExecutor.execute(new DoHandleTitleConfigCmd(wfpTitleConfigEntityNew, HandleType.INSERT));
            this.writeLog(null, newWfpTitleConfigEntityForLog, WfLogOperateType.ADD, workflowId, this.user);
            result &= (execute > 0);
        } else {
            //更新时保留原有的createEditable、submitTitleType、allowSubmitName、listType及自定义标题开关
            wfpTitleConfigVo.setId(wfpTitleConfigEntity.getId());
            // Each conditional yields the stored value on both branches, so createEditable,
            // submitTitleType, allowSubmitName and listType carry over unchanged, as do the two
            // custom title switches copied next.
            wfpTitleConfigVo.setCreateEditable(wfpTitleConfigEntity.getCreateEditable() == 1 ? 1 : wfpTitleConfigEntity.getCreateEditable());
            wfpTitleConfigVo.setSubmitTitleType((wfpTitleConfigEntity.getSubmitTitleType() == 0 ? 0 : wfpTitleConfigEntity.getSubmitTitleType()));
            wfpTitleConfigVo.setAllowSubmitName(wfpTitleConfigEntity.getAllowSubmitName() == 1 ? 1 : wfpTitleConfigEntity.getAllowSubmitName());
            wfpTitleConfigVo.setListType((wfpTitleConfigEntity.getListType() == 0 ? 0 : wfpTitleConfigEntity.getListType()));
            wfpTitleConfigVo.setCustomFlowTitle(wfpTitleConfigEntity.getCustomFlowTitle());
            wfpTitleConfigVo.setCustomPageTitle(wfpTitleConfigEntity.getCustomPageTitle());

            WfpTitleConfigEntity wfpTitleConfigEntityNew = HandleBaseEntityDataUtil.doUpdateOrAddByEntity(this.user, wfpTitleConfigVo, HandleType.UPDATE);
            Boolean execute = (Boolean) commandExecutor.execute(new DoHandleTitleConfigCmd(wfpTitleConfigEntityNew, HandleType.UPDATE));

            WfpTitleConfigEntity oldWfpTitleConfigEntityForLog = new WfpTitleConfigEntity();
            String oldSubmitTitle = wfpTitleConfigEntity.getSubmitTitle();
            // The old log text is built only when an old submit title exists; otherwise the old
            // log entity stays blank.
            if (StringUtils.isNotEmpty(oldSubmitTitle)) {
                String oldSubmitTitleLog = TitlePreParseSpecialCharUtil.replaceCustomConfig(this.wfpTitleConfigUtil.ContextId2FieldId(this.wfpTitleConfigUtil.formatFieldIdStrs(oldSubmitTitle, this.strRegex, this.user), this.user), contexts);
                oldWfpTitleConfigEntityForLog.setOptSubmitTitleName(oldSubmitTitleLog);
            }
            this.writeLog(oldWfpTitleConfigEntityForLog, newWfpTitleConfigEntityForLog, WfLogOperateType.UPDATE, workflowId, this.user);
            // result starts true, so the update command's Boolean alone decides the outcome.
            result &= execute;
        }
        return result;
    }

    @Override
    public Boolean updateListDeftitle(Map<String, Object> hashMap) {
        try {
            // Saves the list title template by the same select-then-insert-or-update pattern as
            // updateDeftitle. Any exception is logged and reported as false. The new log value is
            // originalListCustomContent as sent in the request, not the converted template.
            long workflowId = DataTransUtil.getLongValue(hashMap.get("workflowId"));
            String listCustomContent = DataTransUtil.null2String(hashMap.get("listCustomContent"));
            String originalListCustomContent = DataTransUtil.null2String(hashMap.get("originalListCustomContent"));
            log.info("入参map =" + JSON.toJSONString(hashMap));
            //根据workflowId查询当前是否已存在，若存在，执行更新操作。否则执行新增逻辑
            WfpTitleConfigEntity functionBaseEntity = HandleBaseEntityDataUtil.doExcuteEntity( this.user, WfpTitleConfigEntity.class, HandleType.SELECT, workflowId);
            WfpTitleConfigEntity oldWfpTitleConfigEntity = (WfpTitleConfigEntity) commandExecutor.execute(new DoHandleTitleConfigCmd(functionBaseEntity, HandleType.SELECTNODEF));
            boolean result = true;
            //日志的实体类
            WfpTitleConfigEntity oldWfpTitleConfigEntityForLog = new WfpTitleConfigEntity();
            WfpTitleConfigEntity newWfpTitleConfigEntityForLog = new WfpTitleConfigEntity();
            newWfpTitleConfigEntityForLog.setWorkflowId(workflowId);
            newWfpTitleConfigEntityForLog.setListCustomContent(originalListCustomContent);
            // Only non-empty content is converted to stored form; empty content is saved as empty.
            if (StringUtils.isNotEmpty(listCustomContent)) {
                listCustomContent = this.wfpTitleConfigUtil.getFormAndContextId(workflowId, listCustomContent, this.strRegex, ContextUsageScene.TITLE_SET, this.user);
                listCustomContent = this.wfpTitleConfigUtil.fieldId2ContextId(workflowId, listCustomContent, this.user);
            }
            if (null == oldWfpTitleConfigEntity) {
                //新增逻辑
                log.info("abc  进入新增逻辑");
                // A new row gets submitTitleType 0, allowSubmitName 1 and createEditable 1, set
                // after doUpdateOrAddByEntity so they are the values the insert command receives.
                WfpTitleConfigEntity wfpTitleConfigVo = new WfpTitleConfigEntity(workflowId, listCustomContent, this.user.getTenantKey());
                wfpTitleConfigVo = HandleBaseEntityDataUtil.doUpdateOrAddByEntity( this.user, wfpTitleConfigVo, HandleType.INSERT);
                wfpTitleConfigVo.setSubmitTitleType(0);
                wfpTitleConfigVo.setAllowSubmitName(1);
                wfpTitleConfigVo.setCreateEditable(1);
                long execute = (long) commandExecutor.execute(new DoHandleTitleConfigCmd(wfpTitleConfigVo, HandleType.INSERT));
                result &= (execute > 0);
                this.writeLog(oldWfpTitleConfigEntityForLog, newWfpTitleConfigEntityForLog, WfLogOperateType.ADD, workflowId, this.user);
                log.info("abc  新增逻辑结束");
            } else {
                log.info("abc  进入修改逻辑");
                // The old template is converted back to field-id form before the row's content is
                // overwritten, because the same entity object is reused for the update.
                String oldListCustomContent = this.wfpTitleConfigUtil.ContextId2FieldId(this.wfpTitleConfigUtil.formatFieldIdStrs(oldWfpTitleConfigEntity.getListCustomContent(), this.strRegex, this.user), this.user);
                oldWfpTitleConfigEntity.setListCustomContent(listCustomContent);
                WfpTitleConfigEntity configEntity = HandleBaseEntityDataUtil.doUpdateOrAddByEntity( this.user, oldWfpTitleConfigEntity, HandleType.UPDATE);
                // The update time is set after doUpdateOrAddByEntity, so this value is the one
                // written.
                configEntity.setUpdateTime(LocalDateTime.now());
                result = (boolean) commandExecutor.execute(new DoHandleTitleConfigCmd(configEntity, HandleType.UPDATE));
                // Options for scene 1 are loaded here only to turn the old template into log text;
                // the update result is already fixed at this point.
                List<WfpTitleColumsDto> contexts = commandExecutor.execute(new GetSystemContextOptionsCmd(workflowId, 1L, this.user));
                String transTitleName = TitlePreParseSpecialCharUtil.replaceCustomConfig(oldListCustomContent, contexts);
                oldWfpTitleConfigEntityForLog.setListCustomContent(transTitleName);
                this.writeLog(oldWfpTitleConfigEntityForLog, newWfpTitleConfigEntityForLog, WfLogOperateType.UPDATE, workflowId, this.user);
                log.info("abc  修改逻辑执行成功");
            }
            return result;
        } catch (Exception e) {
            log.error("更新列表自定义标题设置error",e);
            return false;
        }
    }

    @Override
    public Map<String, Object> saveFlowPageTitleConfig(WfpFlowPageTitleConfigDTO wfpFlowPageTitleConfigDTO) {
        // Same as savePathTitleConfig, but takes the flow page DTO, sends its flow page content
        // and original content for either scene, and acts for the inherited user.
        Map<String, Object> result = new HashMap<>();
        boolean status = false;
        WfpSelectSysFieldsSceneEnum typeEnum = WfpSelectSysFieldsSceneEnum.getType(wfpFlowPageTitleConfigDTO.getType());
        if (null == typeEnum) {
            return result;
        }
        switch (typeEnum) {
            case flowPageTitleContexts:
                status = commandExecutor.execute(new SavePathTitleConfigCmd(wfpFlowPageTitleConfigDTO.getWorkflowId(),
                        wfpFlowPageTitleConfigDTO.getFlowPageTitleContent(), wfpFlowPageTitleConfigDTO.getOriginaFlowPageTitleContent(),
                        WfpSelectSysFieldsSceneEnum.flowPageTitleContexts, this.strRegex, this.user));
                break;
            case pageTitleContexts:
                status = commandExecutor.execute(new SavePathTitleConfigCmd(wfpFlowPageTitleConfigDTO.getWorkflowId(),
                        wfpFlowPageTitleConfigDTO.getFlowPageTitleContent(), wfpFlowPageTitleConfigDTO.getOriginaFlowPageTitleContent(),
                        WfpSelectSysFieldsSceneEnum.pageTitleContexts, this.strRegex, this.user));
                break;
            default:
                break;
        }
        result.put("status", status);
        return result;
    }

    @Override
    public Map<String, Object> getwfpDeftitleFormatOptions() {
        // Returns the global select options for the format editor; no workflow or user is passed
        // to the command.
        return commandExecutor.execute(new GetSystemSelectOptionsCmd());
    }

    /**
     * 解析并创建工作流标题模板
     */
    @Override
    public String assembleTitleFormat(long workflowId, WeaUser user) {
        // Builds the default title for a new request from the workflow's format rows. Personal
        // workflows skip the rows and use the workflow name. Otherwise initTitltFormatData runs
        // for the inherited user before the rows are read, and getResultTitleFormatData joins
        // their parts in list order.
        WfpBaseInfoEntity baseInfoEntity = this.comInfoUtil.getWfpBaseComInfo(workflowId, user);
        WfpBelongType belongType = baseInfoEntity.getBelongType();
        //个人类型直接使用流程名称
        if (belongType.getCode() == WfpBelongType.PERSONAL.getCode()) {
            return baseInfoEntity.getWorkflowName();
        }
        this.transCreateTitleFormatRecordUtil.initTitltFormatData(workflowId, this.user);
        List<WfpDefTitleFormatEntity> titleFormatEntities = this.commandExecutor.execute(new GetDefTitleFormatCmd(workflowId, user));
        return this.getResultTitleFormatData(titleFormatEntities, workflowId, user);
    }

    @Override
    public WfpFlowPageTitleRpcDto getFlowPageTitleContent(long workflowId, long userId) {
        // Returns the flow page and tab page title templates for a user. For each title, when the
        // workflow has no title row or its custom switch is off, the template comes from the
        // apply-set settings read for that user; otherwise from the workflow's own row or its
        // translations. Any exception returns the built-in default templates with both custom
        // switches reported off.
        WeaUser currentUser = OrgUtil.getUser(userId);

        WfpFlowPageTitleRpcDto result = new WfpFlowPageTitleRpcDto();
        String flowPageTitle = "";
        String pageTitle = "";

        try {
            WfpTitleConfigEntity wfpTitleConfigEntity = new WfpTitleConfigEntity(workflowId, this.user.getTenantKey());
            WfpTitleConfigEntity oldWfpTitleConfigEntity = (WfpTitleConfigEntity) this.commandExecutor.execute(new DoHandleTitleConfigCmd(wfpTitleConfigEntity, HandleType.SELECTNODEF));
            // customFlowTitle and customPageTitle are read as booleans through BoolTransUtil; a
            // missing row counts as not custom for both titles.
            boolean isFlowPageTitleReadAPPLYSET = (null == oldWfpTitleConfigEntity) || !BoolTransUtil.toBool(oldWfpTitleConfigEntity.getCustomFlowTitle());
            boolean isPageTitleReadAPPLYSET = (null == oldWfpTitleConfigEntity) || !BoolTransUtil.toBool(oldWfpTitleConfigEntity.getCustomPageTitle());
            WfpApplyBaseSetEntity baseSetInfo = this.commandExecutor.execute(new GetFlowPageTitleCmd(currentUser));
            if (isFlowPageTitleReadAPPLYSET) {
                // Apply-set flow page title: with no translation rows for the apply-set id the
                // plain stored value is used, otherwise the value in the user's language.
                List<WfpMultiLangSetEntity> multiLangSetEntities = CommandExecutorUtil.execute(new GetMultilangDataListCmd(baseSetInfo.getId(), WfpMultiLangTableFieldConfEnum.wfp_apply_flowpage_title_content, user));
                if (multiLangSetEntities.size() == 0) {
                    flowPageTitle = DataTransUtil.null2String(baseSetInfo.getFlowPageTitle());
                } else {
                    flowPageTitle = this.wfpMultiLangUtil.getMutiLangValue(WfpMultiLangTableFieldConfEnum.wfp_apply_flowpage_title_content, baseSetInfo.getId() + "", currentUser.getLanguageId(), currentUser.getTenantKey());
                }
                // An empty template falls back to a built-in HTML template holding two $id$
                // tokens; a non-empty one is passed to removeSystemField with LIMIT_TIME and the
                // span tags.
                if (StringUtils.isEmpty(flowPageTitle)) {
                    flowPageTitle = "<p style='display:inline'>&nbsp;<span>$-102$</span>&nbsp;-&nbsp;<span>$-342$</span>&nbsp;</p>";
                } else {
                    flowPageTitle = this.wfpTitleConfigUtil.removeSystemField(flowPageTitle, SystemContext.LIMIT_TIME, "<span>", "</span>");
                }
            } else {
                // Custom flow page title: with no translations the row's own flowPageTitle is
                // used, otherwise transFieldId2ContextId reads the translated template for the
                // user.
                List<WfpMultiLangSetEntity> multiLangSetEntities = CommandExecutorUtil.execute(new GetMultilangDataListCmd(workflowId, WfpMultiLangTableFieldConfEnum.wfp_flowpage_title_content, user));
                if (multiLangSetEntities.size() == 0) {
                    flowPageTitle = oldWfpTitleConfigEntity.getFlowPageTitle();
                } else {
                    flowPageTitle = this.wfpTitleConfigUtil.transFieldId2ContextId(WfpMultiLangTableFieldConfEnum.wfp_flowpage_title_content, workflowId, currentUser);
                }
            }
            // The apply-set tab title is read through getMutiLangValue without checking for
            // translation rows first; an empty value falls back to a built-in template with one
            // $id$ token.
            if (isPageTitleReadAPPLYSET) {
                pageTitle = this.wfpMultiLangUtil.getMutiLangValue(WfpMultiLangTableFieldConfEnum.wfp_apply_tab_title_content, baseSetInfo.getId() + "", currentUser.getLanguageId(), currentUser.getTenantKey());
                if (StringUtils.isEmpty(pageTitle)) {
                    pageTitle = "<p style='display:inline'>&nbsp;<span>$-313$</span>&nbsp;</p>";
                }
            } else {
                pageTitle = this.wfpTitleConfigUtil.transFieldId2ContextId(WfpMultiLangTableFieldConfEnum.wfp_tab_title_content, workflowId, currentUser);
            }
            log.info("get flowPageTitle,workflowid:" + workflowId + "  flowPageTitle:" + flowPageTitle + " isApplySet:" + isFlowPageTitleReadAPPLYSET);

            // Both templates pass through removeSystemSubField with the inherited user before
            // return, and each enable flag reports whether the workflow's own template was used.
            result.setFlowPageTitle(this.wfpTitleConfigUtil.removeSystemSubField(flowPageTitle, this.user));
            result.setPageTitle(this.wfpTitleConfigUtil.removeSystemSubField(pageTitle, this.user));
            result.setEnablePathCustomTitle(!isFlowPageTitleReadAPPLYSET);
            result.setEnablePathCustomPageTitle(!isPageTitleReadAPPLYSET);
        } catch (Exception e) {
            log.error("getFlowPageTitleContent error",e);
            result.setFlowPageTitle("<p style='display:inline'>&nbsp;<span>$-102$</span>&nbsp;-&nbsp;<span>$-342$</span>&nbsp;</p>");
            result.setPageTitle("<p style='display:inline'>&nbsp;<span>$-313$</span>&nbsp;</p>");
            result.setEnablePathCustomTitle(false);
            result.setEnablePathCustomPageTitle(false);
        }

        return result;
    }

    private String getResultTitleFormatData(List<WfpDefTitleFormatEntity> titleFormatEntities, Long workflowId, WeaUser user) {
        // Renders each row in order and concatenates the parts. Each row runs in its own try, so a
        // failing row, for example an appointed id that Long.parseLong cannot parse, is logged and
        // skipped while the rest still render. Rows that resolve to nothing add nothing.
        WfpBaseInfoEntity baseInfoEntity = this.comInfoUtil.getWfpBaseComInfo(workflowId, user);
        if (baseInfoEntity == null) {
            baseInfoEntity = this.commandExecutor.execute(new GetBaseInfoCmd(workflowId, user));
        }
        String finalTitle = "";
        for (WfpDefTitleFormatEntity wfpDefTitleFormatEntity : titleFormatEntities) {
            try {
                //遍历解析结果
                String type = wfpDefTitleFormatEntity.getContentName().toLowerCase();
                String contentValue = wfpDefTitleFormatEntity.getContentValue();  //"true" 代表使用；指定类型时为指定的value
                String showContent = wfpDefTitleFormatEntity.getShowContent(); //名称0 编号1 全称2
                Long secValue = wfpDefTitleFormatEntity.getContentSecvalue();
                WfpDeftitleFormatContentName typeEnum = WfpDeftitleFormatContentName.getWfpDeftitleFormatContentName(type);
                switch (typeEnum) {
                    case PARHRYPE:
                        //"true" 代表启用  拼接工作流名称
                        if (contentValue.equals("true")) {
                            String multiLanguageName = workflowPathUtil.getMultiLanguageName(workflowId, this.user);
                            if ("".equals(multiLanguageName)) {
                                finalTitle += baseInfoEntity.getWorkflowName();
                            } else {
                                finalTitle = finalTitle + multiLanguageName;
                            }
                        }
                        break;
                    case TEXTTYPE:
                        //文本是啥就存啥
                        if (contentValue == null) {
                            contentValue = "";
                        }
                        finalTitle += contentValue;
                        break;
                    case SUBTYPE:
                        // Subcompany parts are added only when the tenant supports subcompanies.
                        // The starting id is the subcompany of user, looked up with the inherited
                        // user's tenant; appointed mode replaces it with the first selected id,
                        // and parent mode asks for the direct subcompany relation and takes the
                        // first result.
                        if (hrmConfigSetCache.isSubcompanySupport(user.getTenantKey())) {
                            String subtypeValue = "";
                            //查询具体值
                            Long subdeptId = this.hrmCommonEmployeePlusService.getSubcompanyIdByEmployeeId(user.getUserId(), this.user.getTenantKey());
                            HrmDepartmentComInfo employeeComInfo = null;
                            WeaSubCompany subCompany = null;
                            SubCompService subCompService = OrgConfig.getSubCompService();
                            if (WfpDeftitleFormatContentValue.APPOINT_SUBTYPE.getValue().equals(contentValue)) {
                                //指定
                                List<BrowserDataDto> browserDataDtoList = this.multiOrgUtil.getData(secValue, user);
                                if (null != browserDataDtoList && browserDataDtoList.size() > 0) {
                                    subdeptId = Long.parseLong(browserDataDtoList.get(0).getId());
                                    employeeComInfo = this.comInfoCache.getCacheById(HrmDepartmentComInfo.class, subdeptId);
                                    subCompany = subCompService.getSubCompById(subdeptId);
                                }
                            } else if (WfpDeftitleFormatContentValue.CREATER_SUBTYPE.getValue().equals(contentValue)) {
                                //取创建人
                                employeeComInfo = this.comInfoCache.getCacheById(HrmDepartmentComInfo.class, subdeptId);
                                subCompany = subCompService.getSubCompById(subdeptId);
                            } else if (WfpDeftitleFormatContentValue.CREATER_SUPPER_SUBTYPE.getValue().equals(contentValue)) {
                                // 取创建人上级
                                HrmOrgRelationCodition relationCodition = new HrmOrgRelationCodition();
                                relationCodition.setIds(Arrays.asList(subdeptId));
                                relationCodition.setQueryType(HrmOrgRelationQueryType.org_direct_subcompany);
                                List<HrmDepartmentComInfo> orgRelationByCondtion = hrmCommonDepartmentService.findOrgRelationByCondtion(relationCodition);
                                if (orgRelationByCondtion != null && orgRelationByCondtion.size() > 0) {
                                    HrmDepartmentComInfo hrmDepartment = orgRelationByCondtion.get(0);
                                    employeeComInfo = this.comInfoCache.getCacheById(HrmDepartmentComInfo.class, hrmDepartment.getId());
                                    subCompany = subCompService.getSubCompById(hrmDepartment.getId());
                                }
                            }
                            // An unresolved subcompany skips the row. Display form 0 is the name,
                            // 1 the code with null turned into empty, 2 the localized full name.
                            if (employeeComInfo == null) {
                                continue;
                            }
                            switch (showContent) {
                                case "0":
                                    subtypeValue = employeeComInfo.getName();
                                    break;
                                case "1":
                                    subtypeValue = employeeComInfo.getCode();
                                    if (StringUtils.isEmpty(subtypeValue)) {
                                        subtypeValue = "";
                                    }
                                    break;
                                case "2":
                                    // The full name is empty when the subcompany entity was not
                                    // found, even though the cache entry was.
                                    subtypeValue = (subCompany == null) ? "" : OrgConfig.getSubCompService().transIn18FullName(subCompany, user.getTenantKey()).getFullName();
                                    break;
                                default:
                                    break;
                            }
                            finalTitle += subtypeValue;
                        }
                        break;
                    case DEPTYPE:
                        // Department parts resolve the unit the same three ways, but the creator's
                        // department comes from getDepartmentId, which reads the inherited user
                        // rather than the user argument.
                        String deptValue = "";
                        //查询具体值
                        HrmDepartmentComInfo employeeComInfo = null;
                        WeaDepartMent departMent = null;
                        if (WfpDeftitleFormatContentValue.APPOINT_DEPTYPE.getValue().equals(contentValue)) {
                            //指定
                            List<BrowserDataDto> browserDataDtoList = this.multiOrgUtil.getData(secValue, user);
                            if (null != browserDataDtoList && browserDataDtoList.size() > 0) {
                                Long departmentId = Long.parseLong(browserDataDtoList.get(0).getId());
                                employeeComInfo = this.comInfoCache.getCacheById(HrmDepartmentComInfo.class, departmentId);
                                departMent = OrgUtil.getDepartMent(departmentId);
                            }
                        } else if (WfpDeftitleFormatContentValue.CREATER_DEPTYPE.getValue().equals(contentValue)) {
                            //取创建人
                            Long departmentId = getDepartmentId();
                            employeeComInfo = this.comInfoCache.getCacheById(HrmDepartmentComInfo.class, departmentId);
                            departMent = OrgUtil.getDepartMent(departmentId);
                        } else if (WfpDeftitleFormatContentValue.CREATER_SUPPER_DEPTYPE.getValue().equals(contentValue)) {
                            // 取创建人上级部门
                            Long departmentId = getDepartmentId();
                            HrmOrgRelationCodition relationCodition = new HrmOrgRelationCodition();
                            relationCodition.setIds(Arrays.asList(departmentId));
                            relationCodition.setQueryType(HrmOrgRelationQueryType.org_direct_department);
                            List<HrmDepartmentComInfo> orgRelationByCondtion = hrmCommonDepartmentService.findOrgRelationByCondtion(relationCodition);
                            if (orgRelationByCondtion != null && orgRelationByCondtion.size() > 0) {
                                employeeComInfo = orgRelationByCondtion.get(0);
                                departMent = OrgUtil.getDepartMent(employeeComInfo.getId());
                            }
                        }
                        // An unresolved department skips the row; a null or empty name or code is
                        // appended as an empty string.
                        if (employeeComInfo == null) {
                            continue;
                        }
                        switch (showContent) {
                            case "0":
                                deptValue = employeeComInfo.getName();
                                break;
                            case "1":
                                deptValue = employeeComInfo.getCode();
                                break;
                            case "2":
                                deptValue = (departMent == null) ? "" : OrgConfig.getDepService().transIn18FullName(departMent, user.getTenantKey()).getFullName();
                                break;
                            default:
                                break;
                        }
                        if (StringUtils.isEmpty(deptValue)) {
                            deptValue = "";
                        }
                        finalTitle += deptValue;
                        break;
                    case USERTYPE:
                        // userId starts at -1, so a mode other than appointed or creator, or an
                        // empty selection, looks up id -1; a null result skips the row.
                        String userValue = "";
                        //查询具体值
                        Long userId = -1L;
                        if (WfpDeftitleFormatContentValue.APPOINT_USERTYPE.getValue().equals(contentValue)) {
                            //指定
                            List<BrowserDataDto> browserDataDtoList = this.multiOrgUtil.getData(secValue, user);
                            if (null != browserDataDtoList && browserDataDtoList.size() > 0) {
                                // Only the first selected user is used, even when the selection
                                // holds several.
                                userId = Long.parseLong(browserDataDtoList.get(0).getId());
                            }
                        } else if (WfpDeftitleFormatContentValue.CREATER_USERTYPE.getValue().equals(contentValue)) {
                            //取创建人
                            userId = user.getUserId();
                        }
                        WeaUser userInfo = OrgConfig.getUserService().getUserById(userId);
                        if (userInfo == null) {
                            continue;
                        }
                        // Display form 0 is the user name, 1 the user mark, 2 the position name (a
                        // missing position skips the row), 3 the grade name (a missing grade adds
                        // an empty string).
                        switch (showContent) {
                            case "0":
                                userValue = userInfo.getUserName();
                                break;
                            case "1":
                                userValue = userInfo.getUserMark();
                                break;
                            case "2":
                                //岗位
                                Long position = userInfo.getJobId();
                                HrmPositionComInfo positionInfo = this.comInfoCache.getCacheById(HrmPositionComInfo.class, position);
                                if (positionInfo == null) {
                                    continue;
                                }
                                userValue = positionInfo.getName();
                                break;
                            case "3":
                                Long grade = userInfo.getJobLevel();
                                HrmGradeComInfo comInfoCacheCacheById = this.comInfoCache.getCacheById(HrmGradeComInfo.class, grade);
                                if (null != comInfoCacheCacheById) {
                                    userValue = comInfoCacheCacheById.getName();
                                }
                                break;
                            default:
                                break;
                        }
                        if (StringUtils.isEmpty(userValue)) {
                            userValue = "";
                        }
                        finalTitle = finalTitle + userValue;
                        break;
                    case YEARTYPE:
                        if (contentValue.equals("true")) {
                            // Year, month and day come from the server clock at the moment the
                            // title is built.
                            int year = LocalDateTime.now().getYear();
                            finalTitle += (year);
                        }
                        break;
                    //月份
                    case MOUTHTYPE:
                        if (contentValue.equals("true")) {
                            // Months below 10 get a leading zero, so 3 becomes "03" while 11 stays
                            // "11"; days follow the same rule below.
                            int currentMonth = LocalDateTime.now().getMonthValue();
                            //月份少于10要补0
                            finalTitle += (currentMonth < 10 ? "0" + currentMonth : currentMonth);
                        }
                        break;
                    case DATETYPE:
                        if (contentValue.equals("true")) {
                            int currentDay = LocalDateTime.now().getDayOfMonth();
                            //日期少于10要补0
                            finalTitle += (currentDay < 10 ? "0" + currentDay : currentDay);
                        }
                        break;
                    default:
                        break;

                }
            } catch (Exception e) {
                log.error("getResultTitleFormatData error",e);
            }
        }
        return finalTitle;
    }


    private String getResultTitleFormatForLog(List<WfpDefTitleFormatEntity> titleFormatEntities, WeaUser user) {
        // Describes a format for the operation log: it appends localized labels for the chosen
        // modes and display forms, plus the name of an appointed subcompany, department or user,
        // instead of the values a real title would hold. Example: an appointed department shown by
        // name appends the appointed label, a colon, the department name, then the name label.
        String finalTitleForLog = "";
        for (WfpDefTitleFormatEntity wfpDefTitleFormatEntity : titleFormatEntities) {
            //遍历解析结果
            String type = wfpDefTitleFormatEntity.getContentName().toLowerCase();
            String contentValue = wfpDefTitleFormatEntity.getContentValue();  //"true" 代表使用；指定类型时为指定的value
            String showContent = wfpDefTitleFormatEntity.getShowContent(); //名称0 编号1 全称2
            Long secValue = wfpDefTitleFormatEntity.getContentSecvalue();
            WfpDeftitleFormatContentName typeEnum = WfpDeftitleFormatContentName.getWfpDeftitleFormatContentName(type);
            switch (typeEnum) {
                case PARHRYPE:
                    if (contentValue.equals("true")) {
                        finalTitleForLog += SystemEnv.getHtmlLabelName(55572L, "审批流名称");
                    }
                    break;
                case TEXTTYPE:
                    finalTitleForLog += contentValue;
                    break;
                case SUBTYPE:
                    // With subcompanies off for the tenant, the row adds nothing to the log text.
                    if (hrmConfigSetCache.isSubcompanySupport(user.getTenantKey())) {
                        Long subdeptId = this.hrmCommonEmployeePlusService.getSubcompanyIdByEmployeeId(user.getUserId(), this.user.getTenantKey());
                        HrmDepartmentComInfo employeeComInfo = null;
                        if (WfpDeftitleFormatContentValue.APPOINT_SUBTYPE.getValue().equals(contentValue)) {
                            //指定
                            finalTitleForLog += SystemEnv.getHtmlLabelName(WfpDeftitleFormatContentValue.APPOINT_SUBTYPE.getLabelid(), WfpDeftitleFormatContentValue.APPOINT_SUBTYPE.getName()) + ":";
                            List<BrowserDataDto> browserDataDtoList = this.multiOrgUtil.getData(secValue, user);
                            if (null != browserDataDtoList && browserDataDtoList.size() > 0) {
                                subdeptId = Long.parseLong(browserDataDtoList.get(0).getId());
                                employeeComInfo = this.comInfoCache.getCacheById(HrmDepartmentComInfo.class, subdeptId);
                                if (null != employeeComInfo) {
                                    finalTitleForLog += employeeComInfo.getName();
                                }
                            }
                        } else if (WfpDeftitleFormatContentValue.CREATER_SUBTYPE.getValue().equals(contentValue)) {
                            //取创建人
                            finalTitleForLog += SystemEnv.getHtmlLabelName(WfpDeftitleFormatContentValue.CREATER_SUBTYPE.getLabelid(), WfpDeftitleFormatContentValue.CREATER_SUBTYPE.getName());
                        } else if (WfpDeftitleFormatContentValue.CREATER_SUPPER_SUBTYPE.getValue().equals(contentValue)) {
                            finalTitleForLog += SystemEnv.getHtmlLabelName(WfpDeftitleFormatContentValue.CREATER_SUPPER_SUBTYPE.getLabelid(), WfpDeftitleFormatContentValue.CREATER_SUPPER_SUBTYPE.getName());
                        }
                        // A closed subcompany row skips the display-form label; departments and
                        // users below follow the same rule.
                        if (WfpDeftitleFormatContentValue.CLOSE_SUBTYPE.getValue().equals(contentValue)) {
                            continue;
                        }
                        switch (showContent) {
                            case "0":
                                finalTitleForLog += SystemEnv.getHtmlLabelName(WfpDeftitleFormatShowContentValue.SHORT_NAME_SUBTYPE.getLabelid(), WfpDeftitleFormatShowContentValue.SHORT_NAME_SUBTYPE.getName());
                                break;
                            case "1":
                                finalTitleForLog += SystemEnv.getHtmlLabelName(WfpDeftitleFormatShowContentValue.CODE_SUBTYPE.getLabelid(), WfpDeftitleFormatShowContentValue.CODE_SUBTYPE.getName());
                                break;
                            case "2":
                                finalTitleForLog += SystemEnv.getHtmlLabelName(WfpDeftitleFormatShowContentValue.FULL_NAME_SUBTYPE.getLabelid(), WfpDeftitleFormatShowContentValue.FULL_NAME_SUBTYPE.getName());
                                break;
                            default:
                                break;
                        }
                    }
                    break;
                case DEPTYPE:
                    if (WfpDeftitleFormatContentValue.APPOINT_DEPTYPE.getValue().equals(contentValue)) {
                        //指定
                        finalTitleForLog += SystemEnv.getHtmlLabelName(WfpDeftitleFormatContentValue.APPOINT_DEPTYPE.getLabelid(), WfpDeftitleFormatContentValue.APPOINT_DEPTYPE.getName()) + ":";
                        List<BrowserDataDto> browserDataDtoList = this.multiOrgUtil.getData(secValue, user);
                        if (null != browserDataDtoList && browserDataDtoList.size() > 0) {
                            Long departmentId = Long.parseLong(browserDataDtoList.get(0).getId());
                            HrmDepartmentComInfo employeeComInfo = this.comInfoCache.getCacheById(HrmDepartmentComInfo.class, departmentId);
                            if (null != employeeComInfo) {
                                finalTitleForLog += employeeComInfo.getName();
                            }
                        }
                    } else if (WfpDeftitleFormatContentValue.CREATER_DEPTYPE.getValue().equals(contentValue)) {
                        //取创建人
                        finalTitleForLog += SystemEnv.getHtmlLabelName(WfpDeftitleFormatContentValue.CREATER_DEPTYPE.getLabelid(), WfpDeftitleFormatContentValue.CREATER_DEPTYPE.getName());
                    } else if (WfpDeftitleFormatContentValue.CREATER_SUPPER_DEPTYPE.getValue().equals(contentValue)) {
                        // 取创建人上级部门
                        finalTitleForLog += SystemEnv.getHtmlLabelName(WfpDeftitleFormatContentValue.CREATER_SUPPER_DEPTYPE.getLabelid(), WfpDeftitleFormatContentValue.CREATER_SUPPER_DEPTYPE.getName());
                    }

                    if (WfpDeftitleFormatContentValue.CLOSE_DEPTYPE.getValue().equals(contentValue)) {
                        continue;
                    }
                    switch (showContent) {
                        case "0":
                            finalTitleForLog += SystemEnv.getHtmlLabelName(WfpDeftitleFormatShowContentValue.SHORT_NAME_DEPTYPE.getLabelid(), WfpDeftitleFormatShowContentValue.SHORT_NAME_DEPTYPE.getName());
                            break;
                        case "1":
                            finalTitleForLog += SystemEnv.getHtmlLabelName(WfpDeftitleFormatShowContentValue.CODE_DEPTYPE.getLabelid(), WfpDeftitleFormatShowContentValue.CODE_DEPTYPE.getName());
                            break;
                        case "2":
                            finalTitleForLog += SystemEnv.getHtmlLabelName(WfpDeftitleFormatShowContentValue.FULL_NAME_DEPTYPE.getLabelid(), WfpDeftitleFormatShowContentValue.FULL_NAME_DEPTYPE.getName());
                            break;
                        default:
                            break;
                    }
                    break;
                case USERTYPE:
                    if (WfpDeftitleFormatContentValue.APPOINT_USERTYPE.getValue().equals(contentValue)) {
                        //指定
                        finalTitleForLog += SystemEnv.getHtmlLabelName(WfpDeftitleFormatContentValue.APPOINT_USERTYPE.getLabelid(), WfpDeftitleFormatContentValue.APPOINT_USERTYPE.getName()) + ":";
                        List<BrowserDataDto> browserDataDtoList = this.multiOrgUtil.getData(secValue, user);
                        if (null != browserDataDtoList && browserDataDtoList.size() > 0) {
                            Long userId = Long.parseLong(browserDataDtoList.get(0).getId());
                            HrmEmployeeComInfo userInfo = this.comInfoCache.getCacheById(HrmEmployeeComInfo.class, userId);
                            // A missing appointed user skips the whole row, including its
                            // display-form label.
                            if (userInfo == null) {
                                continue;
                            }
                            finalTitleForLog += userInfo.getUsername();
                        }
                    } else if (WfpDeftitleFormatContentValue.CREATER_USERTYPE.getValue().equals(contentValue)) {
                        //取创建人
                        finalTitleForLog += SystemEnv.getHtmlLabelName(WfpDeftitleFormatContentValue.CREATER_USERTYPE.getLabelid(), WfpDeftitleFormatContentValue.CREATER_USERTYPE.getName());
                    }
                    if (WfpDeftitleFormatContentValue.CLOSE_USERTYPE.getValue().equals(contentValue)) {
                        continue;
                    }
                    switch (showContent) {
                        case "0":
                            finalTitleForLog += SystemEnv.getHtmlLabelName(WfpDeftitleFormatShowContentValue.NAME_USERTYPE.getLabelid(), WfpDeftitleFormatShowContentValue.NAME_USERTYPE.getName());
                            break;
                        case "1":
                            finalTitleForLog += SystemEnv.getHtmlLabelName(WfpDeftitleFormatShowContentValue.CODE_USERTYPE.getLabelid(), WfpDeftitleFormatShowContentValue.CODE_USERTYPE.getName());
                            break;
                        case "2":
                            finalTitleForLog += SystemEnv.getHtmlLabelName(WfpDeftitleFormatShowContentValue.POST_USERTYPE.getLabelid(), WfpDeftitleFormatShowContentValue.POST_USERTYPE.getName());
                            break;
                        case "3":
                            finalTitleForLog += SystemEnv.getHtmlLabelName(WfpDeftitleFormatShowContentValue.RANK_USERTYPE.getLabelid(), WfpDeftitleFormatShowContentValue.RANK_USERTYPE.getName());
                            break;
                        default:
                            break;
                    }
                    break;
                //选中时记录年份
                case YEARTYPE:
                    // Date parts log only their label, never an actual date.
                    if (contentValue.equals("true")) {
                        finalTitleForLog += SystemEnv.getHtmlLabelName(WfpDeftitleFormatContentName.YEARTYPE.getLabelid(), WfpDeftitleFormatContentName.YEARTYPE.getName());
                    }
                    break;
                case MOUTHTYPE:
                    if (contentValue.equals("true")) {
                        finalTitleForLog += SystemEnv.getHtmlLabelName(WfpDeftitleFormatContentName.MOUTHTYPE.getLabelid(), WfpDeftitleFormatContentName.MOUTHTYPE.getName());
                    }
                    break;
                case DATETYPE:
                    if (contentValue.equals("true")) {
                        finalTitleForLog += SystemEnv.getHtmlLabelName(WfpDeftitleFormatContentName.DATETYPE.getLabelid(), WfpDeftitleFormatContentName.DATETYPE.getName());
                    }
                    break;
                default:
                    break;
            }
        }
        return finalTitleForLog;
    }

    private void writeLog(WfpTitleConfigEntity oldValue, WfpTitleConfigEntity newValue, WfLogOperateType type, long workflowId, WeaUser user) {
        // Writes a title-config log entry: target id from newValue's workflow id, so newValue must
        // not be null; a localized add or update description; the workflow name as target; and the
        // two entities as old and new values. Any type other than ADD is described as an update.
        WfpLogEntity logEntity = new WfpLogEntity();
        WfpBaseInfoEntity baseInfoEntity = this.comInfoUtil.getWfpBaseComInfo(newValue.getWorkflowId(), user);
        logEntity.setSmallType(WfpLogSmallType.PATH_FUNCTION_TITLE);
        logEntity.setTargetId(newValue.getWorkflowId() + "");
        logEntity.setOperateType(type);
        String desc;
        if (type.getType().equals(WfLogOperateType.ADD.getType())) {
            desc = "新增标题设置";
            desc = SystemEnv.getHtmlLabelName(74372, desc);
        } else {
            desc = "修改标题设置";
            desc = SystemEnv.getHtmlLabelName(74371, desc);
        }
        logEntity.setOperatedesc(desc);
        // The cache can miss; the command then reads base info for the workflow argument with the
        // inherited user.
        if (baseInfoEntity == null) {
            baseInfoEntity = this.commandExecutor.execute(new GetBaseInfoCmd(workflowId, this.user));
        }
        logEntity.setTargetName(baseInfoEntity.getWorkflowName());
        logEntity.setOldValues(oldValue);
        logEntity.setNewValues(newValue);
        WfpLogUtil.writeLog(logEntity, user);
    }

    private void writeLogForTitleFormat(String oldValue, String newValue, WfLogOperateType type, Long workFlowId) {
        // Logs a default-title format change: the two description strings are wrapped in format
        // entities through optCreateDefTitleName so the log can compare them, with a localized add
        // or update description. The target name comes from the cache with no command fallback.
        WfpLogEntity logEntity = new WfpLogEntity();
        WfpBaseInfoEntity baseInfoEntity = this.comInfoUtil.getWfpBaseComInfo(workFlowId, this.user);
        logEntity.setSmallType(WfpLogSmallType.PATH_FUNCTION_TITLE);
        logEntity.setTargetId(workFlowId + "");
        logEntity.setOperateType(type);

        WfpDefTitleFormatEntity oldWfpDefTitleFormatEntity = new WfpDefTitleFormatEntity();
        WfpDefTitleFormatEntity newWfpDefTitleFormatEntity = new WfpDefTitleFormatEntity();
        oldWfpDefTitleFormatEntity.setOptCreateDefTitleName(oldValue);
        newWfpDefTitleFormatEntity.setOptCreateDefTitleName(newValue);


        String desc;
        if (type.getType().equals(WfLogOperateType.ADD.getType())) {
            desc = "新增新建审批时生成默认标题";
            desc = SystemEnv.getHtmlLabelName(84441, desc);
        } else {
            desc = "修改新建审批时生成默认标题";
            desc = SystemEnv.getHtmlLabelName(84442, desc);
        }
        logEntity.setOperatedesc(desc);
        logEntity.setTargetName(baseInfoEntity.getWorkflowName());
        logEntity.setOldValues(oldWfpDefTitleFormatEntity);
        logEntity.setNewValues(newWfpDefTitleFormatEntity);
        WfpLogUtil.writeLog(logEntity, this.user);
    }

    private void writeFlowPageTitleLog(WfpTitleConfigEntity newValue, WfpTitleConfigEntity oldValue) {
        // Logs a flow page title change through WfpLogCommonUtil, as ADD when oldValue is null and
        // UPDATE otherwise; nothing is written when both are null.
        if (oldValue == null && newValue == null) {
            return;
        }

        WfpLogEntity logEntity = new WfpLogEntity();

        logEntity.setSmallType(WfpLogSmallType.PATH_FUNCTION_TITLE);
        logEntity.setTargetId(newValue.getWorkflowId() + "");
        // The target name and description both use the same localized label; the target id comes
        // from newValue.
        logEntity.setTargetName(SystemEnv.getHtmlLabelName(140488, "PC端审批详情顶部标题"));
        logEntity.setOperatedesc(SystemEnv.getHtmlLabelName(140488, "PC端审批详情顶部标题"));
        logEntity.setOperateType(null == oldValue ? WfLogOperateType.ADD : WfLogOperateType.UPDATE);
        logEntity.setOldValues(oldValue);
        logEntity.setNewValues(newValue);
        WfpLogCommonUtil.writeLog(logEntity);
    }

    private Long getDepartmentId() {
        // Returns the inherited user's department: from the employee cache when it has an entry,
        // otherwise from the user service, and -1 when neither finds one.
        HrmEmployeeComInfo hrmEmployeeComInfo = this.comInfoCache.getCacheById(HrmEmployeeComInfo.class, this.user.getUserId());
        WeaDepartMent weaDepartMent = null;

        if(null == hrmEmployeeComInfo) {
            weaDepartMent = OrgConfig.getUserService().getUserDepartMent(user.getUserId(), this.user.getTenantKey());
            if(null == weaDepartMent) {
                return -1L;
            }
        }

        // Example: a cache miss with a department from the user service yields that department's
        // id; a cache hit yields the cached department number as a long.
        return null == hrmEmployeeComInfo ? weaDepartMent.getDepartMentId() : hrmEmployeeComInfo.getDepartment().longValue();
    }
}
