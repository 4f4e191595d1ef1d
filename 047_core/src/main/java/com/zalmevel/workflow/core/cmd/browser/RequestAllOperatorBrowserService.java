/*
 * Backs a selection dialog that lists the users who operate on one workflow request, filtered by a
 * "cmd" value of 1, 2 or 3. The dialog shows that filter as tabs, or as a dropdown whose choice
 * arrives as "selectId" when the "isNew" flag is true. getBrowserData and browserAutoComplete
 * build the same payload of rows, columns, template and data type, and getBrowserData also adds
 * the dropdown. Rows come from one DAO page, are filled in with user, department, avatar and node
 * details, and are then grouped by node. getTotal counts with the same query wrapper and filter
 * value so the paging total matches the rows.
 */
package com.zalmevel.workflow.core.cmd.browser;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.zalmevel.common.component.browser.annotation.WeaBrowserTypeLink;
import com.zalmevel.common.component.browser.constant.WeaBrowserConstant;
import com.zalmevel.common.component.browser.constant.WeaBrowserDataType;
import com.zalmevel.common.component.browser.entity.WeaBrowserBaseBean;
import com.zalmevel.common.component.browser.entity.WeaBrowserTabBean;
import com.zalmevel.common.component.browser.service.AbstractWeaBrowserBaseService;
import com.zalmevel.common.component.search.WeaSearchCondition;
import com.zalmevel.common.component.search.item.WeaSearchConditionItem;
import com.zalmevel.common.component.search.item.WeaSearchConditionItemType;
import com.zalmevel.common.component.search.item.WeaSearchConditionItemUtil;
import com.zalmevel.common.component.search.layout.WeaSearchConditionLayout;
import com.zalmevel.common.component.table.column.WeaTableColumn;
import com.zalmevel.common.hrm.costant.enums.HrmBrowserTypeEnums;
import com.zalmevel.common.hrm.entity.BrowserDataDto;
import com.zalmevel.common.hrm.entity.HrmAvatarInfos;
import com.zalmevel.common.hrm.util.HrmBrowserDataFormat;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.teams.core.orm.mybatis.Page;
import com.zalmevel.teams.domain.user.SimpleEmployee;
import com.zalmevel.workflow.common.cfg.org.OrgConfig;
import com.zalmevel.workflow.common.entity.core.flow.OperateEntity;
import com.zalmevel.workflow.common.entity.org.WeaDepartMent;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.base.WfpNodeBaseEntity;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.core.dao.browser.OperatorBrowserDao;
import com.zalmevel.workflow.pathdef.api.rest.pathnode.WfpNodeRest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * Registered as the browser type "wfcAllOperate" in module "workflow/core"; this is the same key
 * used to build the search condition.
 */
@Component
@WeaBrowserTypeLink(module = "workflow/core", type = "wfcAllOperate")
public class RequestAllOperatorBrowserService extends AbstractWeaBrowserBaseService {

    /**
     * Remote node service, queried once per data request to resolve node names for the rows.
     */
    @RpcReference(group = "workflow_engine")
    WfpNodeRest wfpNodeRest;

    /**
     * Runs both the paged row query and the matching count for a request.
     */
    @Autowired
    private OperatorBrowserDao operateDao;

    /**
     * Builds three tabs whose dataParams carry cmd "1", "2" and "3", plus the dialog and
     * associative-field props; nothing here depends on params.
     */
    @Override
    public WeaBrowserBaseBean init(Map<String, Object> params) throws Exception {
        WeaBrowserBaseBean bean = new WeaBrowserBaseBean();
        Map<Object, Object> dialogPropsParams = new HashMap<>();

        // Each SystemEnv label takes a numeric label id and default text, here the "All" tab; the
        // other two tabs default to "Not operated" and "Operated".
        WeaBrowserTabBean weaBrowserTabBean1 = new WeaBrowserTabBean("1",SystemEnv.getHtmlLabelName(213,"全部"));
        WeaBrowserBaseBean browserProps = new WeaBrowserBaseBean();

        browserProps.setHasAdvanceSearch(false);
        Map<String, Object> dataParams = new HashMap<>();
        // This cmd value is sent back with data requests from the tab and read by getDataList and
        // getTotal when the browser is not in the "isNew" mode.
        dataParams.put("cmd","1");
        browserProps.setDataParams(dataParams);
        browserProps.setHasAdvanceSearch(false);
        // The quick-search box is submitted under "keywords", the key getQuertWrapper looks up in
        // quickSearchDatas.
        browserProps.setQuickSearchName("keywords");
        weaBrowserTabBean1.setBrowserProps(browserProps);

        WeaBrowserTabBean weaBrowserTabBean2 = new WeaBrowserTabBean("2",SystemEnv.getHtmlLabelName(65909,"未操作"));
        WeaBrowserBaseBean browserProps2 = new WeaBrowserBaseBean();
        browserProps2.setHasAdvanceSearch(false);
        Map<String, Object> dataParams2 = new HashMap<>();
        dataParams2.put("cmd","2");
        browserProps2.setDataParams(dataParams2);
        browserProps2.setHasAdvanceSearch(false);
        browserProps2.setQuickSearchName("keywords");
        weaBrowserTabBean2.setBrowserProps(browserProps2);

        WeaBrowserTabBean weaBrowserTabBean3 = new WeaBrowserTabBean("3",SystemEnv.getHtmlLabelName(13742,"已操作"));
        WeaBrowserBaseBean browserProps3 = new WeaBrowserBaseBean();
        browserProps3.setHasAdvanceSearch(false);
        Map<String, Object> dataParams3 = new HashMap<>();
        dataParams3.put("cmd","3");
        browserProps3.setDataParams(dataParams3);
        browserProps3.setHasAdvanceSearch(false);
        browserProps3.setQuickSearchName("keywords");
        weaBrowserTabBean3.setBrowserProps(browserProps3);

        List<WeaBrowserTabBean> weaBrowserTabBeans = new ArrayList<>();
        weaBrowserTabBeans.add(weaBrowserTabBean1);
        weaBrowserTabBeans.add(weaBrowserTabBean2);
        weaBrowserTabBeans.add(weaBrowserTabBean3);

        bean.setTabs(weaBrowserTabBeans);

        // Dialog title, width in pixels, icon name and icon colour, passed through to the client
        // as is.
        dialogPropsParams.put("title", SystemEnv.getHtmlLabelName(102365,"请选择人员"));
        dialogPropsParams.put("width", 800);
        dialogPropsParams.put("icon", "Icon-Approval-process-o");
        dialogPropsParams.put("iconBgcolor", "#68a5ff");
        bean.setBrowserDialogProps(dialogPropsParams);

        Map<String, String> associativeProps = new HashMap<>();
        associativeProps.put("placeholder", SystemEnv.getHtmlLabelName(53718,"请选择"));
        bean.setBrowserAssociativeProps(associativeProps);
        return bean;
    }

    /**
     * Describes the advanced search form: a match-mode item defaulting to "in" and a free-text
     * name input defaulting to empty, laid out as one row in "commonGroup".
     */
    @Override
    public WeaSearchCondition getBrowserConditionInfo(Map<String, Object> map) throws Exception {
        WeaSearchCondition weaSearchCondition = new WeaSearchCondition("wfcAllOperate");

        // 姓名
        Map<String, WeaSearchConditionItem> items = weaSearchCondition.getItems();
        // The match mode later decides like or not-like in getQuertWrapper, where the value "nin"
        // selects not-like.
        items.put("userNameCondition", WeaSearchConditionItemUtil.getIncludeAndEqualsItem());
        items.put("userName", new WeaSearchConditionItem(WeaSearchConditionItemType.INPUT));

        weaSearchCondition.getData().put("userNameCondition","in");
        weaSearchCondition.getData().put("userName","");

        //layout
        List<List<WeaSearchConditionLayout>> layout = weaSearchCondition.getLayout();
        // Each inner list is one layout row; this form has only the name row.
        List<WeaSearchConditionLayout> conditon = new ArrayList<>();
        conditon.add(
                new WeaSearchConditionLayout("userName",
                        SystemEnv.getHtmlLabelName(66417,"姓名"),
                        "commonGroup",
                        new String[] {
                                "userNameCondition",
                                "userName"
                        }));
        layout.add(conditon);

        return weaSearchCondition;
    }

    /**
     * Returns the same four entries as getBrowserData but without the left-side dropdown data, so
     * it runs the same paged query with the same filters.
     */
    @Override
    public Map<String, Object> browserAutoComplete(Map<String, Object> params) throws Exception {
        WeaUser currentUser = OrgUtil.getCurrentUser();
        int languageId = currentUser.getLanguageId();
        String tenantKey = currentUser.getTenantKey();
        HashMap<String, Object> map = new HashMap<>();

        List<Map<String, Object>> result = new ArrayList<>();
        map.put(WeaBrowserConstant.BROWSER_RESULT_DATA,getDataList(params));
        map.put(WeaBrowserConstant.BROWSER_RESULT_COLUMN,getColumns(params));

        map.put(WeaBrowserConstant.BROWSER_RESULT_TEMPLATE,getResulTemplate(params));
        map.put(WeaBrowserConstant.BROWSER_RESULT_DATA_TYPE,getTableType(params));
        return map;
    }

    /**
     * Starts from getBrowserLeftData, so the map holds "dropdowns" only in "isNew" mode, and then
     * adds the rows, columns, template and data type.
     */
    @Override
    public Map<String, Object> getBrowserData(Map<String, Object> params) throws Exception {

        Map<String, Object> map = getBrowserLeftData(params);
        map.put(WeaBrowserConstant.BROWSER_RESULT_DATA,getDataList(params));
        map.put(WeaBrowserConstant.BROWSER_RESULT_COLUMN,getColumns(params));
        map.put(WeaBrowserConstant.BROWSER_RESULT_TEMPLATE,getResulTemplate(params));
        map.put(WeaBrowserConstant.BROWSER_RESULT_DATA_TYPE,getTableType(params));
        return map;
    }

    /**
     * Column keys must match the keys written into each row by getDataList and the dataKeys in
     * getResulTemplate; every column takes 20% of the width.
     */
    private List<WeaTableColumn> getColumns(Map<String, Object> params) {

        WeaUser currentUser = OrgUtil.getCurrentUser();
        int languageid = currentUser.getLanguageId();
        String tenantKey = currentUser.getTenantKey();

        List<WeaTableColumn> columns = new ArrayList<>();

        // Labels are resolved in the current user's language and tenant.
        columns.add(new WeaTableColumn(SystemEnv.getHtmlLabelName(66417,languageid,tenantKey,"姓名"),"name","20%"));
        columns.add(new WeaTableColumn(SystemEnv.getHtmlLabelName(59833,languageid,tenantKey,"节点"),"nodeName","20%"));
        columns.add(new WeaTableColumn(SystemEnv.getHtmlLabelName(100876,languageid,tenantKey,"部门"),"deptName","20%"));
        columns.add(new WeaTableColumn(SystemEnv.getHtmlLabelName(58882,languageid,tenantKey,"岗位"),"jobName","20%"));
        return columns;
    }

    /**
     * Both branches return LIST_DATA, so mobile and PC callers get the same data type.
     */
    private String getTableType(Map<String, Object> params) {
        if(isMobile(params)){
            return WeaBrowserDataType.LIST_DATA.getType();
        }else{
            return WeaBrowserDataType.LIST_DATA.getType();
        }
    }


    /**
     * A missing "isPc" counts as mobile; a present value must be a Boolean or the cast throws
     * ClassCastException.
     */
    private boolean isMobile(Map<String, Object> params) {
        Object isPc = params.get("isPc");
        if(isPc==null){
            return true;
        }else{
            return !(Boolean)isPc;
        }
    }
    /**
     * A missing "isNew" means the tab mode, which reads "cmd"; true switches getDataList and
     * getTotal to reading "selectId".
     */
    private boolean isNewBrowser(Map<String, Object> params) {
        Object isNew = params.get("isNew");
        if(isNew==null){
            return false;
        }else{
            return (Boolean)isNew;
        }
    }

    /**
     * Returns an empty map unless "isNew" is true, in which case it adds one dropdown that mirrors
     * the three tabs.
     */
    @Override
    public Map<String, Object> getBrowserLeftData(Map<String, Object> params) {
        Map<String, Object> map = new HashMap<>();

        if(!isNewBrowser(params)){
            return map;
        }

        List<Map<String, Object>> dropdowns = new ArrayList<>();

        // The dropdown's key "selectId" is the parameter name its choice comes back under, and the
        // default "1" matches the first tab.
        Map<String, Object> setInfo = new HashMap<>();
        setInfo.put("key","selectId");
        setInfo.put("defaultValue","1");
        List<Map<String, Object>> data = new ArrayList<>();

        Map<String, Object> dataInfo = new HashMap<>();
        dataInfo.put("id","1");
        dataInfo.put("content",SystemEnv.getHtmlLabelName(213,"全部"));
        data.add(dataInfo);

        dataInfo = new HashMap<>();
        dataInfo.put("id","2");
        dataInfo.put("content",SystemEnv.getHtmlLabelName(65909,"未操作"));
        data.add(dataInfo);

        dataInfo = new HashMap<>();
        dataInfo.put("id","3");
        dataInfo.put("content",SystemEnv.getHtmlLabelName(13742,"已操作"));
        data.add(dataInfo);

        setInfo.put("data",data);
        dropdowns.add(setInfo);
        map.put("dropdowns",dropdowns);

        return map;
    }

    /**
     * The display template lists the row keys shown per item; "col1_row2" is handed to the client
     * as is.
     */
    private Map<String, Object> getResulTemplate(Map<String, Object> params) {
        Map<String, Object> basemap = new HashMap<>();
        List<String> dataKeys = new ArrayList<>();
        dataKeys.add("name");
        dataKeys.add("nodeName");
        dataKeys.add("deptName");
        dataKeys.add("jobName");
        HashMap<String, Object> defaultMap = new HashMap<>();
        defaultMap.put("dataKeys",dataKeys);
        defaultMap.put("theme","col1_row2");
        basemap.put("default",defaultMap);
        return basemap;
    }

    /**
     * Fetches one page of operator rows for the request, then batches the lookups for users,
     * avatars, departments and nodes so that the loop only reads maps. For example, with query
     * rows (node 5, user 7), (node 6, user 0), (node 5, user 8), (node 6, user 9) the result is
     * user 7 with isFirst, then user 8, then user 9 with isFirst: the row with user 0 is dropped,
     * and the rows are grouped by node in order of each node's first row.
     */
    private List<Map<String, Object>> getDataList(Map<String, Object> params) throws Exception {

        List<Map<String, Object>> dataList = new ArrayList<>();
        WeaUser currentUser = OrgUtil.getCurrentUser();
        long requestId = DataTransUtil.getLongValue(DataTransUtil.null2String(params.get("requestId")));
        long workflowId = DataTransUtil.getLongValue(DataTransUtil.null2String(params.get("workflowId")));
        String cmd = "";
        // The filter source must match the choice made in getTotal, or the page and the total
        // would count different sets.
        if(!isNewBrowser(params)){
            cmd = DataTransUtil.null2String(params.get("cmd"));
        }else{
            cmd = DataTransUtil.null2String(params.get("selectId"));
        }


        // Paging falls back to page 1 with 10 rows, the second argument being the fallback value.
        int current = DataTransUtil.getIntValue(DataTransUtil.null2String(params.get("current")),1);
        int pageSize = DataTransUtil.getIntValue(DataTransUtil.null2String(params.get("pageSize")),10);

        Page<OperateEntity> page = new Page<>(current, pageSize);
        QueryWrapper queryWrapper = getQuertWrapper(params);
        // The wrapper's username filters apply to the alias "em" inside the DAO's query, and the
        // tenant key limits rows to the current tenant.
        List<OperateEntity> allOperatedByRequestId = operateDao.findAllOperatedByRequestId(page, queryWrapper, requestId,currentUser.getTenantKey(),cmd);

        // Node details for the workflow and request, seen as the current user; they supply
        // nodeName for each row.
        List<WfpNodeBaseEntity> nodeBaseListInfo = wfpNodeRest.getNodeBaseListInfo(workflowId, requestId, currentUser.getUserId());
        // On duplicate ids the first entry is kept, so duplicates cannot throw
        // IllegalStateException; the same merge rule is used for the avatar, user and department
        // maps.
        Map<Long, WfpNodeBaseEntity> nodeBaseMap = nodeBaseListInfo.stream().collect(Collectors.toMap(WfpNodeBaseEntity::getId, e -> e, (t1, t2) -> t1));

        // Ids of zero or below are left out of every lookup, as those rows are never emitted.
        List<Long> userIds = allOperatedByRequestId.stream().map(OperateEntity::getUserId).filter(e->e>0).collect(Collectors.toList());
        List<WeaUser> userList = OrgUtil.getUserList(userIds);


        // Avatar data is keyed by the user id as a string, which is why the lookup in the loop
        // converts the id with null2String.
        List<BrowserDataDto> format = HrmBrowserDataFormat.format(HrmBrowserTypeEnums.RESOURCE, userIds, currentUser.getTenantKey());
        Map<String, HrmAvatarInfos> avcterMap = format.stream().collect(Collectors.toMap(BrowserDataDto::getId, BrowserDataDto::getAvatar, (t1, t2) -> t1));


        // Users missing from the returned list simply have no entry, and their rows are emitted
        // without name or department.
        Map<Long, WeaUser> userMap = userList.stream().collect(Collectors.toMap(WeaUser::getUserId, e -> e, (t1, t2) -> t1));

        List<Long> deptIds = userList.stream().map(WeaUser::getDepartMentId).collect(Collectors.toList());
        List<Long> jobIds = userList.stream().map(WeaUser::getJobId).collect(Collectors.toList());
        // One batch call for the departments of every fetched user.
        List<WeaDepartMent> departMentListByIds = OrgConfig.getDepService().getDepartMentListByIds(deptIds);
        Map<Long, WeaDepartMent> departMapByIds = departMentListByIds.stream().collect(Collectors.toMap(WeaDepartMent::getDepartMentId, e -> e, (t1, t2) -> t1));


        List<Long> nodeIds = new ArrayList<>();

        //将listData 按照nodeId 分组
        Map<String, List<Map<String, Object>>> nodeDataMap = new LinkedHashMap<>();

        // Rows are visited in the DAO's order; that order decides both the isFirst rows and the
        // order of the node groups.
        for (OperateEntity operateEntity : allOperatedByRequestId) {

            // "userid" is written before the user-id check, but a map is kept only when the id is
            // positive.
            Map<String, Object> data = new HashMap<>();
            data.put("userid",DataTransUtil.null2String(operateEntity.getUserId()));

            // isFirst goes on the first row with a positive user id seen for each node in query
            // order, so the flagged row is always one that is emitted.
            if(operateEntity.getUserId()>0 && !nodeIds.contains(operateEntity.getNodeId())){
                data.put("isFirst",true);
                nodeIds.add(operateEntity.getNodeId());
            }
            // Only rows with a positive user id are emitted; other rows produce no entry.
            if(operateEntity.getUserId()>0){
                // Can be null for an id the org lookup did not return; the null check below guards
                // every user-derived field.
                WeaUser weaUser = userMap.get(operateEntity.getUserId());

                // May be null, and is stored as is under "avatar".
                HrmAvatarInfos hrmAvatarInfos = avcterMap.get(DataTransUtil.null2String(operateEntity.getUserId()));
                data.put("avatar",hrmAvatarInfos);

                data.put("bid",DataTransUtil.null2String(operateEntity.getId()));
                // Looked up one user at a time, unlike the batched maps; "cid" is set only when an
                // employee is found.
                SimpleEmployee simpleEmployeeById = OrgUtil.getSimpleEmployeeById(operateEntity.getUserId());
                if(simpleEmployeeById!=null) {
                    data.put("cid", DataTransUtil.null2String(simpleEmployeeById.getCid()));
                }
                data.put("id", DataTransUtil.null2String(operateEntity.getUserId()));
                if(weaUser!=null){
                    data.put("name", weaUser.getUserName());


                    // deptName is set only when the department was returned by the batch lookup,
                    // while deptId is always set for a known user.
                    if(departMapByIds.get(weaUser.getDepartMentId())!=null){
                        data.put("deptName",departMapByIds.get(weaUser.getDepartMentId()).getDepartMentName());
                    }

                    data.put("deptId",DataTransUtil.null2String(weaUser.getDepartMentId()));
                    data.put("jobId",DataTransUtil.null2String(weaUser.getJobId()));
                }
                long nodeId = operateEntity.getNodeId();
                data.put("nodeId",DataTransUtil.null2String(nodeId));
                WfpNodeBaseEntity wfpNodeBaseEntity = nodeBaseMap.get(nodeId);
                if(wfpNodeBaseEntity!=null){
                    data.put("nodeName",wfpNodeBaseEntity.getNodeName());
                }
                // Groups are keyed by node id as a string in a LinkedHashMap, so the output keeps
                // each node's first appearance order while rows within a node keep query order.
                List<Map<String, Object>> maps = nodeDataMap.get(DataTransUtil.null2String(nodeId));
                if(maps==null){
                    maps = new ArrayList<>();
                    nodeDataMap.put(DataTransUtil.null2String(nodeId),maps);
                }
                maps.add(data);
            }

        }
        // Flattening the groups yields the rows of one page, reordered by node.
        for (String s : nodeDataMap.keySet()) {
            dataList.addAll(nodeDataMap.get(s));
        }
        return dataList;
    }

    /**
     * Builds one nested condition combining up to three username filters: the advanced form, the
     * quick-search keywords and "searchValue". Each non-empty filter is ANDed in, so a row must
     * match all of them; for keywords "li" and searchValue "wang" a username must contain both.
     */
    private QueryWrapper getQuertWrapper(Map<String, Object> params) {
        QueryWrapper<Map<String, Object>> queryWrapper = new QueryWrapper<>();

        String UserName_quickSearchDatas = "";
        // The raw cast assumes the client sends a LinkedHashMap; a different Map type would throw
        // ClassCastException.
        LinkedHashMap<String,String> quickSearchDatas = (LinkedHashMap)params.get("quickSearchDatas");
        if(quickSearchDatas!=null&&quickSearchDatas.containsKey("keywords")){
            UserName_quickSearchDatas = DataTransUtil.null2String(quickSearchDatas.get("keywords"));
        }
        
        String userNameCondition = "";
        String username = "";
        // Only the form entry keyed "name" is read, and only its first element; other keys are
        // ignored.
        if(params.get("formDatas")!=null){
            Map<String, List<Map<String, Object>>> formDatas = (Map<String, List<Map<String, Object>>>)params.get("formDatas");
            for (String key : formDatas.keySet()) {
                if("name".equals(key)){
                    Map<String,Object> nameConditionMap=formDatas.get(key).get(0);
                    userNameCondition = DataTransUtil.null2String(nameConditionMap.get("userNameCondition"));
                    username = DataTransUtil.null2String(nameConditionMap.get("userName"));
                }
            }


        }

        String finalUserName = username;
        String finalUserNameCondition = userNameCondition;
        String finalUserName_quickSearchDatas = UserName_quickSearchDatas;
        String searchValue =  DataTransUtil.null2String(params.get("searchValue"));
        // "1=1" keeps the nested group non-empty when no filter is given, so the wrapper always
        // produces valid SQL.
        queryWrapper.nested(root->{
            root.apply("1=1");
            if(!"".equals(finalUserName)){
                root.nested(child->{
                    // "nin" gives a not-like match; any other mode, including the default "in",
                    // gives a like match.
                    if("nin".equals(finalUserNameCondition)){
                        child.notLike("em.username",finalUserName);
                    }else{
                        child.like("em.username",finalUserName);
                    }
                });
            }
            // The keywords filter always uses like, whatever the advanced form's match mode is.
            if(!"".equals(finalUserName_quickSearchDatas)){
                root.nested(child->{
                    child.like("em.username",finalUserName_quickSearchDatas);
                });
            }



            if(!"".equals(searchValue)){
                root.nested(child->{
                    child.like("em.username",searchValue);
                });
            }

        });
        return queryWrapper;
    }

    /**
     * For selected items only the template and data type are returned, with no rows or columns.
     */
    @Override
    public Map<String, Object> getMultBrowserDestData(Map<String, Object> map) throws Exception {
        HashMap<String, Object> map1 = new HashMap<>();
        map1.put(WeaBrowserConstant.BROWSER_RESULT_TEMPLATE,getResulTemplate(map));
        map1.put(WeaBrowserConstant.BROWSER_RESULT_DATA_TYPE,getTableType(map));
        return map1;
    }

    /**
     * Returns an empty map; no history is stored.
     */
    @Override
    public Map<String, Object> saveBrowserHistoryData(Map<String, Object> map) throws Exception {
        return new HashMap<>();
    }

    /**
     * Passes the same wrapper, request id, tenant and filter value as getDataList, but no page, so
     * the count covers every matching row, including rows whose user id getDataList would drop.
     */
    @Override
    public int getTotal(Map<String, Object> params) throws Exception {

        int toal = 0;

        WeaUser currentUser = OrgUtil.getCurrentUser();
        long requestId = DataTransUtil.getLongValue(DataTransUtil.null2String(params.get("requestId")));
        // The count reads the filter from "cmd" or "selectId", the same way as getDataList.
        String cmd = DataTransUtil.null2String(params.get(isNewBrowser(params) ? "selectId" : "cmd"));

        QueryWrapper queryWrapper = getQuertWrapper(params);
        toal = operateDao.countAllOperatedByRequestId(queryWrapper,requestId,currentUser.getTenantKey(),cmd);
        return toal;
    }

    /**
     * Returns null rather than a permissions map.
     */
    @Override
    public Map<String, Object> getPermissions(Map<String, Object> map) throws Exception {
        return null;
    }

    /**
     * Delegates the mobile flag to the base class; the private isMobile(Map) reads "isPc" from
     * params instead.
     */
    @Override
    public void isMobile(boolean b) {
        super.isMobile(b);
    }
}
