/*
 * Resolves stored ids into BrowserEntity id and label pairs for workflow browser fields: paths,
 * path types, nodes, links, node trees, external forms and sign-show view types. It also asks
 * remote browser services to resolve ids owned by other modules. The static transformToBrowserData
 * overloads validate and parse the input, then dispatch on WfBrowserTypeEnum to a private loader.
 * Each loader builds a tenant-scoped QueryWrapper and queries WfBrowserDataDao, or runs
 * WfpNodeBrowserDataCmd when TRANSFREENODE is set. The results are then reordered to follow the
 * requested ids. Static loaders reach the DAO through the instance stored by init, so Spring must
 * build the bean and run @PostConstruct before they are called.
 */
package com.zalmevel.workflow.pathdef.global.util;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.zalmevel.common.component.browser.entity.BrowserEntity;
import com.zalmevel.common.component.browser.entity.BrowserParam;
import com.zalmevel.common.component.browser.rest.CommonBrowserService;
import com.zalmevel.common.component.browser.rest.RemoteBrowserService;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.teams.domain.EntityType;
import com.zalmevel.teams.domain.user.SimpleEmployee;
import com.zalmevel.workflow.common.constant.ModuleType;
import com.zalmevel.workflow.common.constant.formdef.WfpRelateFormType;
import com.zalmevel.workflow.common.constant.pathdef.WfBrowserQueryConditionTypeEnum;
import com.zalmevel.workflow.common.constant.pathdef.WfBrowserTypeEnum;
import com.zalmevel.workflow.common.constant.pathdef.path.WfpBaseStatus;
import com.zalmevel.workflow.common.constant.pathdef.signshow.WfpSignShowViewTypeEnum;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.global.WfExternalFormBrowserEntity;
import com.zalmevel.workflow.common.entity.pathdef.global.WfLinkBrowserEntity;
import com.zalmevel.workflow.common.entity.pathdef.global.WfNodeBrowserEntity;
import com.zalmevel.workflow.common.entity.pathdef.global.WfPathBrowserEntity;
import com.zalmevel.workflow.common.entity.pathdef.global.WfPathTypeBrowserEntity;
import com.zalmevel.workflow.common.framework.impl.CommandExecutorUtil;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.ModuleUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.common.util.page.WorkflowPageUtil;
import com.zalmevel.workflow.pathdef.global.cmd.wfbrowser.WfpNodeBrowserDataCmd;
import com.zalmevel.workflow.pathdef.global.dao.WfBrowserDataDao;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import javax.annotation.PostConstruct;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * A Spring bean whose single instance is also published in a static field, so the static helpers
 * can use the injected DAO.
 */
@Component
public class WfBrowserDataUtil {
    private static Logger log = LoggerFactory.getLogger(WfBrowserDataUtil.class);
    private static WfBrowserDataUtil wfBrowserDataUtil;

    /**
     * Separates ids in browser value strings and node type codes in the nodeTypes parameter.
     */
    private static final String SEPARATOR = ",";
    /**
     * Path type id that getPathTypeBrowserData answers with a localized label of its own, appended
     * after whatever the query returns for the requested ids.
     */
    private static final long OTHER_TYPE_ID = -1;
    /**
     * Key in otherParams; its value must be a Boolean, because the node loaders cast it and switch
     * to WfpNodeBrowserDataCmd when it is true.
     */
    public static final String TRANSFREENODE = "TRANSFREENODE";
    /**
     * Comma-joined form type codes, four here and two in the next constant, in the same separator
     * format this class splits on.
     */
    public static final String SUBFLOWLIMITRELATEFORMTYPE = WfpRelateFormType.WEA_FORM.getCode() + "," + WfpRelateFormType.WEA_EBUILDER.getCode() + "," + WfpRelateFormType.WEA_MEETING.getCode() + "," + WfpRelateFormType.EXTERNAL_FORM.getCode();
    public static final String LIMITRELATEFORMTYPE = WfpRelateFormType.WEA_FORM.getCode() + "," + WfpRelateFormType.WEA_EBUILDER.getCode();

    /**
     * Used only through the static wfBrowserDataUtil reference, since every DAO caller in this
     * class is a static method.
     */
    @Autowired
    private WfBrowserDataDao wfBrowserDataDao;

    /**
     * RPC proxy to the remote browser service; only formatRemoteBrowser uses it.
     */
    @RpcReference
    private RemoteBrowserService remoteBrowserService;
    @Autowired
    private CommonBrowserService commonBrowserService;

    /**
     * Publishes the Spring-managed instance for static access; callers of the static API must run
     * after bean initialization.
     */
    @PostConstruct
    public void init() {
        WfBrowserDataUtil.wfBrowserDataUtil = this;
        wfBrowserDataUtil.wfBrowserDataDao = this.wfBrowserDataDao;
    }

    /**
     * Comma-separated form with no extra parameters; null or blank input, a null type or a null
     * user yields an empty list.
     */
    public static List<BrowserEntity> transformToBrowserData(
            String browserValue,
            WfBrowserTypeEnum browserType,
            WeaUser user
    ) {
        List<BrowserEntity> datas = new ArrayList<>();
        if (browserValue == null || "".equals(browserValue.trim()) || browserType == null || user == null) {
            return datas;
        }

        // Validation is all-or-nothing: "12,7" parses to [12,7], but "1,,2" or "12, 7" returns an
        // empty list, because isLongValue rejects the empty segment and the space-padded " 7".
        if (!Arrays.stream(browserValue.split(SEPARATOR)).allMatch(WfBrowserDataUtil::isLongValue)) {
            return datas;
        }

        // A fresh empty map is passed so the loaders can call otherParams.get without a null
        // check.
        return transformToBrowserData(
            Arrays.stream(browserValue.split(SEPARATOR)).map(item -> Long.parseLong(item.trim())).collect(Collectors.toList()),
            new HashMap<String, Object>(),
            browserType,
            user
        );
    }

    /**
     * List form with no extra parameters; a null or empty list returns an empty result without
     * touching the DAO.
     */
    public static List<BrowserEntity> transformToBrowserData(
            List<Long> browserValue,
            WfBrowserTypeEnum browserType,
            WeaUser user
    ) {
        List<BrowserEntity> datas = new ArrayList<>();
        if (browserValue == null || browserValue.size() == 0 || browserType == null || user == null) {
            return datas;
        }

        return transformToBrowserData(
            browserValue,
            new HashMap<String, Object>(),
            browserType,
            user
        );
    }

    /**
     * Same validation as the plain string form, but the caller's otherParams is passed through
     * unchanged, so it must be non-null for the loaders that read it directly.
     */
    public static List<BrowserEntity> transformToBrowserData(
            String browserValue,
            Map<String, Object> otherParams, WfBrowserTypeEnum browserType,
            WeaUser user
    ) {
        List<BrowserEntity> datas = new ArrayList<>();
        if (browserValue == null || "".equals(browserValue.trim()) || browserType == null || user == null) {
            return datas;
        }

        if (!Arrays.stream(browserValue.split(SEPARATOR)).allMatch(WfBrowserDataUtil::isLongValue)) {
            return datas;
        }
        return transformToBrowserData(
            Arrays.stream(browserValue.split(SEPARATOR)).map(item -> Long.parseLong(item.trim())).collect(Collectors.toList()),
            otherParams,
            browserType,
            user
        );
    }

    /**
     * Accepts exactly what Long.parseLong accepts: an optional sign and digits, within long range.
     * Padding spaces, empty segments and overflowing values give false.
     */
    private static boolean isLongValue(String item) {
        try {
            Long.parseLong(item);
            return true;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    /**
     * Central dispatcher. Each loader returns entities in query order; an unhandled browser type
     * gives an empty list.
     */
    public static List<BrowserEntity> transformToBrowserData(
            List<Long> browserValue,
            Map<String, Object> otherParams,
            WfBrowserTypeEnum browserType,
            WeaUser user
    ) {
        List<BrowserEntity> datas = new ArrayList<>();
        if (browserValue == null || browserValue.size() == 0 || browserType == null || user == null) {
            return datas;
        }

        switch (browserType) {
            case PATH:
                datas = getPathBrowserData(browserValue, otherParams, user);
                break;
            case PATH_TYPE:
                datas = getPathTypeBrowserData(browserValue, otherParams, user);
                break;
            case PATH_NODE:
                datas = getPathNodeBrowserData(browserValue, otherParams, user);
                break;
            case PATH_LINK:
                datas = getPathLinkBrowserData(browserValue, otherParams, user);
                break;
            case PATH_NODE_TREE:
                datas = getPathNodeTreeBrowserData(browserValue, otherParams, user);
                break;
            case EXTERNAL_FORM:
                datas = getExternalFormBrowserData(browserValue, otherParams, user);
                break;
            case OPERATE_TYPE:
                datas = getOperateTypeBrowserData(browserValue, otherParams, user);
                break;
            default:
                datas = new ArrayList<>();
                break;
        }

        // keep the order of the requested ids
        List<BrowserEntity> result = new ArrayList<>();
        // Walks the requested ids in order and keeps the first loaded entity whose id matches. Ids
        // with no match are dropped, and a repeated id repeats the entity: request [5,3,5] with
        // loaded {3,5} gives [5,3,5]. The cost is ids times entities.
        if (datas.size() > 0) {
            for (long value : browserValue) {
                List<BrowserEntity> collect = datas.stream().filter(entity -> entity.getId() == value).collect(Collectors.toList());
                if (collect.size() > 0) {
                    result.add(collect.get(0));
                }
            }
        }
        return result;
    }

    /*签批类型*/
    private static List<BrowserEntity> getOperateTypeBrowserData(
            List<Long> dataIds,
            Map<String, Object> otherParams,
            WeaUser user
    ) {
        // No database access: each id is narrowed to an int and looked up in
        // WfpSignShowViewTypeEnum. Unknown codes are skipped, and matches get the enum code as
        // dataId and a localized label as content.
        List<BrowserEntity> datas = new ArrayList<>();
        if (dataIds.size() > 0) {
            for (long id : dataIds) {
                WfpSignShowViewTypeEnum viewType = WfpSignShowViewTypeEnum.getViewType(DataTransUtil.getIntValue(id));
                if (viewType != null) {
                    BrowserEntity browserEntity = new BrowserEntity();
                    browserEntity.setDataId(DataTransUtil.null2String(viewType.getCode()));
                    browserEntity.setContent(SystemEnv.getHtmlLabelName(viewType.getLabelId(), viewType.getName()));
                    datas.add(browserEntity);
                }
            }
        }
        return datas;
    }

    /**
     * Tenant and language come from OrgUtil's current user, not the user argument. Only rows with
     * delete_type 0 and ids in the list are kept.
     */
    private static List<BrowserEntity> getExternalFormBrowserData(
            List<Long> formIds,
            Map<String, Object> otherParams,
            WeaUser user
    ) {
        List<BrowserEntity> datas = new ArrayList<>();
        if (formIds.size() > 0) {
            QueryWrapper<WfExternalFormBrowserEntity> queryWrapper = new QueryWrapper<>();
            String tenantKey = OrgUtil.getCurrentUser().getTenantKey();
            int langid = OrgUtil.getCurrentUser().getLanguageId();
            queryWrapper.eq("a.tenant_key", tenantKey);
            queryWrapper.eq("a.delete_type", 0);
            WorkflowPageUtil.wrapperIn(queryWrapper, "a.id", formIds);
            List<WfExternalFormBrowserEntity> entityList = wfBrowserDataUtil.wfBrowserDataDao.getExternalFormBrowserData(null, queryWrapper, langid, tenantKey);
            for (WfExternalFormBrowserEntity entity : entityList) {
                BrowserEntity browserEntity = new BrowserEntity();
                browserEntity.setId(entity.getId());
                browserEntity.setContent(entity.getName());
                datas.add(browserEntity);
            }
        }
        return datas;
    }

    // 流程数据源
    private static List<BrowserEntity> getPathBrowserData(List<Long> workflowIds, Map<String, Object> otherParams, WeaUser user) {
        List<BrowserEntity> datas = new ArrayList<>();
        QueryWrapper<WfPathBrowserEntity> queryWrapper = new QueryWrapper<>();
        queryWrapper.eq("a.module", ModuleUtil.getModule());
        queryWrapper.eq("a.delete_type", 0);
        queryWrapper.eq("a.tenant_key", user.getTenantKey());
        WorkflowPageUtil.wrapperIn(queryWrapper, "a.id", workflowIds);
        List<WfPathBrowserEntity> entityList = wfBrowserDataUtil.wfBrowserDataDao.getPathBrowserData(null, queryWrapper, user.getLanguageId(), user.getTenantKey(), false);
        if (entityList.size() == 0) {
            log.info("dev==getPathBrowserData获取值为空：workflowIds" + workflowIds + "==userId:" + user.getUserId() + "==租户key:" + user.getTenantKey() + "==module:" + ModuleUtil.getModule());
        }
        // This null check does not cover the later otherParams.get("showHistory") call, so the map
        // must be present.
        boolean onlyShowVersionId = otherParams != null && "true".equals(DataTransUtil.null2String(otherParams.get("onlyShowVersionId")));
        for (WfPathBrowserEntity entity : entityList) {
            BrowserEntity browserEntity = new BrowserEntity();
            browserEntity.setId(entity.getId());
            browserEntity.setContent(entity.getName());

            // The plain name set just above is replaced by getHistoryName's result, which adds a
            // version suffix only when showHistory is "true".
            String showHistory = DataTransUtil.null2String(otherParams.get("showHistory"));
            String newContent = getHistoryName(showHistory, entity, onlyShowVersionId);
            browserEntity.setContent(newContent);
            datas.add(browserEntity);
        }
        return datas;
    }

    /**
     * Same module, tenant and delete filters as the path loader. Content is the plain type name,
     * with no version handling.
     */
    private static List<BrowserEntity> getPathTypeBrowserData(List<Long> typeIds, Map<String, Object> otherParams, WeaUser user) {
        List<BrowserEntity> datas = new ArrayList<>();
        QueryWrapper<WfPathTypeBrowserEntity> queryWrapper = new QueryWrapper<>();
        queryWrapper.eq("a.module", ModuleUtil.getModule());
        queryWrapper.eq("a.delete_type", 0);
        queryWrapper.eq("a.tenant_key", user.getTenantKey());
        WorkflowPageUtil.wrapperIn(queryWrapper, "a.id", typeIds);
        List<WfPathTypeBrowserEntity> entityList = wfBrowserDataUtil.wfBrowserDataDao.getPathTypeBrowserData(null, queryWrapper, user.getLanguageId(), user.getTenantKey(), false);
        for (WfPathTypeBrowserEntity entity : entityList) {
            BrowserEntity browserEntity = new BrowserEntity();
            browserEntity.setId(entity.getId());
            browserEntity.setContent(entity.getName());
            datas.add(browserEntity);
        }
        // OTHER_TYPE_ID is appended whenever it was requested, after any rows the query returned;
        // the reorder step keeps the first entity with that id.
        if (typeIds.contains(OTHER_TYPE_ID)) {
            BrowserEntity otherType = new BrowserEntity();
            otherType.setId(OTHER_TYPE_ID);
            otherType.setContent(SystemEnv.getHtmlLabelName(55634, "其它"));
            datas.add(otherType);
        }
        return datas;
    }

    /**
     * Loads nodes by id for the user's tenant, skipping deleted rows, and can narrow or widen the
     * result with nodeTypes and the TRANSFREENODE flag.
     */
    private static List<BrowserEntity> getPathNodeBrowserData(List<Long> nodeids, Map<String, Object> otherParams, WeaUser user) {
        List<BrowserEntity> datas = new ArrayList<>();

        QueryWrapper<WfNodeBrowserEntity> queryWrapper = new QueryWrapper<>();
        queryWrapper.eq("a.delete_type", 0);
        queryWrapper.eq("a.tenant_key", user.getTenantKey());

        // A single id becomes an equality condition; other sizes go through
        // WorkflowPageUtil.wrapperIn.
        if (nodeids != null && nodeids.size() == 1) {
            queryWrapper.eq("a.id", nodeids.get(0));
        } else {
            WorkflowPageUtil.wrapperIn(queryWrapper, "a.id", nodeids);
        }

        // The nodeTypes filter applies only when every segment parses. Segments are not trimmed
        // here, so "1, 2" disables the filter instead of failing the whole call.
        String nodeTypesStr = DataTransUtil.null2String(otherParams.get("nodeTypes"));
        if (!StringUtils.isEmpty(nodeTypesStr) && Arrays.stream(nodeTypesStr.split(SEPARATOR)).allMatch(WfBrowserDataUtil::isLongValue)) {
            List<Long> nodeTypes = Arrays
                    .stream(nodeTypesStr.split(SEPARATOR))
                    .map(Long::parseLong)
                    .collect(Collectors.toList());

            // A missing or unknown nodeTypesConditionType gives a null enum, and then no nodetype
            // condition is added; only IN and NIN change the query.
            int nodeTypesConditionType = DataTransUtil.getIntValue(DataTransUtil.null2String(otherParams.get("nodeTypesConditionType")));
            WfBrowserQueryConditionTypeEnum nodeTypesCondition = WfBrowserQueryConditionTypeEnum.getType(nodeTypesConditionType);
            if (nodeTypesCondition != null) {
                switch (nodeTypesCondition) {
                    case IN:
                        queryWrapper.in("a.nodetype", nodeTypes);
                        break;
                    case NIN:
                        queryWrapper.notIn("a.nodetype", nodeTypes);
                        break;
                    default:
                        break;
                }
            }
        }

        List<WfNodeBrowserEntity> entityList = new ArrayList<>();
        // The command receives only the ids, with false, and the user, so the tenant, delete and
        // nodeTypes conditions built above apply only on the DAO branch.
        if (null != otherParams.get(TRANSFREENODE) && (Boolean) otherParams.get(TRANSFREENODE)) {
            entityList = CommandExecutorUtil.execute(new WfpNodeBrowserDataCmd(nodeids, false, user));
        } else {
            entityList = wfBrowserDataUtil.wfBrowserDataDao.getPathNodeBrowserData(null, queryWrapper, user.getLanguageId(), user.getTenantKey());
        }

        // When "true", each entity carries its workflowId in its custom map through
        // appendWorkflowInfo.
        boolean needWorkflowInfo = otherParams != null && "true".equals(DataTransUtil.null2String(otherParams.get("needWorkflowInfo")));

        for (WfNodeBrowserEntity entity : entityList) {
            BrowserEntity browserEntity = new BrowserEntity();
            browserEntity.setId(entity.getId());
            browserEntity.setContent(entity.getName());

            if (needWorkflowInfo) {
                appendWorkflowInfo(entity, browserEntity);
            }
            datas.add(browserEntity);
        }

        return datas;

    }

    /**
     * Returns the workflow name, suffixed with the localized history label and a version only when
     * the status is HISTORY. A version of 0 or less is shown as 1, and a null entity gives "".
     * Example: name "A", HISTORY, version 0 gives "A【<label>V1】".
     */
    public static String appendVersionInfo(WfNodeBrowserEntity entity) {
        if (entity == null) {
            return "";
        }
        String workflowName = DataTransUtil.null2String(entity.getWorkflowName());
        if (entity.getStatus() == WfpBaseStatus.HISTORY.getCode()) {

            int versionid = entity.getVersionId() <= 0 ? 1 : entity.getVersionId();
            workflowName += "【" + SystemEnv.getHtmlLabelName(56120, "历史版本") + "V" + versionid + "】";
        }
        return workflowName;
    }

    /**
     * Links filtered by tenant and delete_type 0; content is the link name as returned by the DAO.
     */
    private static List<BrowserEntity> getPathLinkBrowserData(List<Long> linkIds, Map<String, Object> otherParams, WeaUser user) {
        List<BrowserEntity> datas = new ArrayList<>();

        QueryWrapper<WfLinkBrowserEntity> queryWrapper = new QueryWrapper<>();
        queryWrapper.eq("a.delete_type", 0);
        queryWrapper.eq("a.tenant_key", user.getTenantKey());
        WorkflowPageUtil.wrapperIn(queryWrapper, "a.id", linkIds);

        List<WfLinkBrowserEntity> entityList = wfBrowserDataUtil.wfBrowserDataDao.getPathLinkBrowserData(null, queryWrapper, user.getLanguageId(), user.getTenantKey());
        for (WfLinkBrowserEntity entity : entityList) {
            BrowserEntity browserEntity = new BrowserEntity();
            browserEntity.setId(entity.getId());
            browserEntity.setContent(entity.getName());
            datas.add(browserEntity);
        }
        return datas;
    }

    // 流程数据源=》节点树形浏览框
    private static List<BrowserEntity> getPathNodeTreeBrowserData(List<Long> nodeIds, Map<String, Object> otherParams, WeaUser user) {
        List<BrowserEntity> datas = new ArrayList<>();

        if (nodeIds.size() > 0) {
            QueryWrapper<WfNodeBrowserEntity> queryWrapper = new QueryWrapper<>();
            queryWrapper.eq("a.tenant_key", OrgUtil.getCurrentUser().getTenantKey());
            queryWrapper.eq("a.delete_type", 0);

            // Adds a delete_type condition on alias b, a table that getNodeList's query must
            // provide.
            boolean excludeDeletedWorkflowId = "true".equals(DataTransUtil.null2String(otherParams.get("excludeDeletedWorkflowId")));
            if (excludeDeletedWorkflowId) {
                queryWrapper.eq("b.delete_type", 0);
            }
            WorkflowPageUtil.wrapperIn(queryWrapper, "a.id", nodeIds);

            // Passed to the DAO on the DAO branch; here it does not change how the label is built.
            boolean showHistory = "true".equals(DataTransUtil.null2String(otherParams.get("showHistory")));

            List<WfNodeBrowserEntity> nodeList = new ArrayList<>();

            // Same command as the flat node loader, but with true; the wrapper built above is not
            // used on this branch.
            if (null != otherParams.get(TRANSFREENODE) && (Boolean) otherParams.get(TRANSFREENODE)) {
                nodeList = CommandExecutorUtil.execute(new WfpNodeBrowserDataCmd(nodeIds, true, user));
            } else {
                nodeList = wfBrowserDataUtil.wfBrowserDataDao.getNodeList(null, queryWrapper, user.getLanguageId(), showHistory, user.getTenantKey());
            }

            boolean needWorkflowInfo = otherParams != null && "true".equals(DataTransUtil.null2String(otherParams.get("needWorkflowInfo")));
            boolean hideWorkflowName = otherParams != null && "true".equals(DataTransUtil.null2String(otherParams.get("hideWorkflowName")));
            boolean onlyShowVersionId = otherParams != null && "true".equals(DataTransUtil.null2String(otherParams.get("onlyShowVersionId")));
            for (WfNodeBrowserEntity entity : nodeList) {
                BrowserEntity browserEntity = new BrowserEntity();
                browserEntity.setId(entity.getId());
                // Label is name plus an optional "(workflow【version】)" suffix. With name
                // "Approve", workflow "Leave" and version 3, onlyShowVersionId gives
                // "Approve(Leave【V3】)". With hideWorkflowName and a HISTORY status it gives
                // "Approve【<label>V3】", and with neither flag on a non-HISTORY node it gives
                // "Approve(Leave)".
                StringBuilder suffix = new StringBuilder();
                if (!hideWorkflowName) {
                    suffix.append(DataTransUtil.null2String(entity.getWorkflowName()));
                }

                // A version of 0 or less is displayed as 1.
                int versionid = entity.getVersionId() <= 0 ? 1 : entity.getVersionId();
                if (onlyShowVersionId) {
                    suffix.append("【V").append(versionid + "").append("】");
                } else if (entity.getStatus() == WfpBaseStatus.HISTORY.getCode()) {
                    suffix.append("【").append(SystemEnv.getHtmlLabelName(56120, "历史版本")).append("V").append(versionid + "").append("】");
                }
                // Parentheses wrap the suffix only when the workflow name is shown; an empty
                // workflow name still yields "()".
                if (!hideWorkflowName) {
                    suffix.insert(0, "(").append(")");
                }

                browserEntity.setContent(entity.getName() + suffix);
                if (needWorkflowInfo) {
                    appendWorkflowInfo(entity, browserEntity);
                }

                datas.add(browserEntity);
            }
        }
        return datas;
    }

    /**
     * Sends one BrowserParam to the remote browser service, using the current simple employee as
     * user, and returns the list stored under browserType. Any null or empty argument returns an
     * empty list without a remote call.
     */
    public List<BrowserEntity> formatRemoteBrowser(String module, String fromModule, String browserType, List<Long> ids) {
        List<BrowserEntity> result = new ArrayList<>();

        if (module == null || fromModule == null || browserType == null || ids == null || ids.size() == 0) {
            return result;
        }

        List<BrowserParam> paramList = new ArrayList<>();
        BrowserParam param = new BrowserParam();
        param.setModule(module);
        param.setFromModule(fromModule);
        param.setBrowserType(browserType);
        param.setIds(ids);
        param.setUser(OrgUtil.getCurrentSimpleEmployee());
        paramList.add(param);

        Map<String, List<BrowserEntity>> map = remoteBrowserService.queryBrowserByParam(paramList);
        // An empty response map gives an empty list; otherwise the entry under browserType is
        // returned as-is.
        if (!map.isEmpty()) {
            result = map.get(browserType);
        }
        return result;
    }

    /**
     * Builds one BrowserParam per module key, sends them in one call to CommonBrowserService, and
     * tags each returned entity with its module's display name and entity type. moduleMap records
     * each dataId's module; if the same dataId appears under two modules, the one iterated last
     * wins.
     */
    public List<BrowserEntity> formatWorkflowBrowser(Map<String, List<String>> workflowIdMap, WeaUser user) {
        SimpleEmployee simpleEmployee = OrgUtil.transWeaUser2Employee(user);
        List<BrowserParam> paramList = new ArrayList<>();
        Map<String, String> moduleMap = new HashMap<>();

        for (String module : workflowIdMap.keySet()) {
            List<String> dataIds = workflowIdMap.get(module);
            for (String dataId : dataIds) {
                moduleMap.put(dataId, module);
            }

            BrowserParam param = new BrowserParam();
            String browserType = "workflowPathBrowser";
            // Module keys are matched ignoring case. The workflow and ebuilder keys get fixed
            // service paths, "iut" also switches the browser type, and any other key is used
            // directly as the module path.
            if (ModuleType.WORKFLOW.getEntityType().name().equalsIgnoreCase(module)) {
                param.setModule("workflow/pathdef");
            } else if (ModuleType.EBUILDER.getEntityType().name().equalsIgnoreCase(module)) {
                param.setModule("wfsdk/ebuilder");
            } else if ("iut".equalsIgnoreCase(module)) {
                param.setModule("intunifytodo");
                browserType = "IutInfoDataBrowser";
            } else {
                param.setModule(module);
            }
            param.setBrowserType(browserType);
            param.setDataIds(dataIds);
            param.setUser(simpleEmployee);
            paramList.add(param);
        }

        List<BrowserEntity> result = new ArrayList<>();
        Map<String, List<BrowserEntity>> dataMap = commonBrowserService.queryBrowserByParam(paramList);
        // A null response gives an empty result; null lists inside the map are skipped.
        if (dataMap != null) {
            for (String key : dataMap.keySet()) {
                List<BrowserEntity> browserEntityList = dataMap.get(key);
                if (browserEntityList != null) {
                    for (BrowserEntity browserEntity : browserEntityList) {
                        String moduleName = getModuleName(browserEntity.getDataId(), moduleMap);
                        browserEntity.set_entityContent(moduleName);
                        browserEntity.setContent(browserEntity.getContent());
                        browserEntity.set_entityType(moduleMap.get(browserEntity.getDataId()));
                    }
                    result.addAll(browserEntityList);
                }
            }
        }

        return result;
    }

    /**
     * Looks up the dataId's module and returns its localized display label. Unmapped dataIds and
     * modules not listed here give "", and the comparison is case-sensitive.
     */
    private String getModuleName(String dataId, Map<String, String> moduleMap) {
        String module = moduleMap.get(dataId);
        if (EntityType.workflow.name().equals(module)) {
            return SystemEnv.getHtmlLabelName(20571, "工作流程");
        } else if (EntityType.odoc.name().equals(module)) {
            return SystemEnv.getHtmlLabelName(154504, "公文管理");
        } else if (EntityType.ebuilderworkflow.name().equals(module)) {
            return SystemEnv.getHtmlLabelName(154505, "e-Builder");
        } else if (EntityType.formdatareport.name().equals(module)) {
            return SystemEnv.getHtmlLabelName(226217, "数据上报");
        } else if (EntityType.fna.name().equals(module)) {
            return SystemEnv.getHtmlLabelName(226218, "财务");
        } else if ("iut".equals(module)) {
            return SystemEnv.getHtmlLabelName(237475, "异构系统");
        } else {
            return "";
        }
    }

    /**
     * Adds a version suffix only when showHistory is exactly "true" and the status is not
     * TEMPLATE. VALID and INVALID use one label, other statuses use the history label, and
     * onlyShowVersionId drops the label. Example: "Leave", version 2 gives "Leave【<label>V2】", or
     * "Leave【V2】" with onlyShowVersionId.
     */
    public static String getHistoryName(String showHistory, WfPathBrowserEntity entity, boolean onlyShowVersionId) {
        int status = entity.getStatus();
        if ("true".equals(showHistory) && status != WfpBaseStatus.TEMPLATE.getCode()) {
            int versionid = (entity.getVersionid() <= 0 ? 1 : entity.getVersionid());

            String prefix = "";
            if (!onlyShowVersionId) {
                prefix = SystemEnv.getHtmlLabelName(56120, "历史版本");

                if (status == WfpBaseStatus.VALID.getCode() || status == WfpBaseStatus.INVALID.getCode()) {
                    prefix = SystemEnv.getHtmlLabelName(102075, "活动版本");
                }
            }
            String newName = entity.getName() + "【" + prefix + "V" + versionid + "】";

            return newName;
        }
        return entity.getName();
    }

    /**
     * Replaces the entity's custom map with one holding the workflowId as a string, discarding any
     * custom values set before.
     */
    private static void appendWorkflowInfo(WfNodeBrowserEntity entity, BrowserEntity browserEntity) {
        HashMap<String, Object> customParams = new HashMap<>();
        customParams.put("workflowId", entity.getWorkflowId() + "");
        browserEntity.setCustom(customParams);
    }
}
