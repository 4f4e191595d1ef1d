/*
 * Serves a picker dialog that lists the workflow nodes a user may choose as the next step of a
 * request, along with each node's operators. The public entry points answer the dialog's setup,
 * search-form, data, selected-items and count requests. The data, auto-complete and selected-items
 * calls all go through getDataList, then through the column, template and data-type helpers, which
 * all read needOperator and isMobile from the same params map. getDataList picks node ids from the
 * selection or the allowed range and asks the remote node service for one page of them. It then
 * loads node details, resolves and range-filters each node's operators, and turns every node into
 * one row map. The params map is changed along the way: canSelectNodeIds is written into it, and
 * getMultBrowserDestData sets isLoadSelelctedData in it.
 */
package com.zalmevel.workflow.core.cmd.browser;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.zalmevel.common.component.browser.annotation.WeaBrowserTypeLink;
import com.zalmevel.common.component.browser.constant.WeaBrowserConstant;
import com.zalmevel.common.component.browser.constant.WeaBrowserDataType;
import com.zalmevel.common.component.browser.entity.WeaBrowserBaseBean;
import com.zalmevel.common.component.browser.service.AbstractWeaBrowserBaseService;
import com.zalmevel.common.component.search.WeaSearchCondition;
import com.zalmevel.common.component.search.item.WeaSearchConditionItem;
import com.zalmevel.common.component.search.item.WeaSearchConditionItemType;
import com.zalmevel.common.component.search.item.WeaSearchConditionItemUtil;
import com.zalmevel.common.component.search.layout.WeaSearchConditionLayout;
import com.zalmevel.common.component.table.column.WeaTableColumn;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.workflow.common.constant.formdef.SystemContext;
import com.zalmevel.workflow.common.constant.nodeoperator.SignOrder;
import com.zalmevel.workflow.common.constant.pathdef.pathnode.receiver.ReceiverRangeSceneEnum;
import com.zalmevel.workflow.common.entity.core.flow.RequestBaseInfoEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestOperatorEntity;
import com.zalmevel.workflow.common.entity.core.flow.receiverrange.RequestReceiverRangInfoEntity;
import com.zalmevel.workflow.common.entity.formdef.WfFieldValueEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.base.WfpNodeBaseEntity;
import com.zalmevel.workflow.common.framework.util.ServiceUtil;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.common.util.page.WorkflowPageUtil;
import com.zalmevel.workflow.core.dao.flow.RequestBaseDao;
import com.zalmevel.workflow.core.dao.flow.SelectNextFlowDao;
import com.zalmevel.workflow.core.entity.flow.selectflow.CalReceiverRangParamsEntity;
import com.zalmevel.workflow.core.services.impl.RequestSelectNextFlowServiceImpl;
import com.zalmevel.workflow.core.util.flow.RequestReceiverRangInfoUtil;
import com.zalmevel.workflow.core.util.flow.RequestSelectNextFlowUtil;
import com.zalmevel.workflow.core.util.flow.UserUtil;
import com.zalmevel.workflow.core.util.form.SysContextValueUtil;
import com.zalmevel.workflow.pathdef.api.rest.pathnode.WfpLoadNodeConfigRest;
import com.zalmevel.workflow.pathdef.api.rest.pathnode.WfpNodeRest;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;
import org.springframework.util.CollectionUtils;

/**
 * Spring component whose only fields are injected collaborators, so every call takes its request,
 * workflow, user and paging values from the params map it is given.
 */
@Component
@WeaBrowserTypeLink(module = "workflow/core", type = "wfcNode")
public class RequestNodeBrowserService extends AbstractWeaBrowserBaseService {

    /**
     * Resolves the candidate operators for each node and reads the CC sign order from an operator
     * list.
     */
    @Autowired
    private RequestSelectNextFlowUtil requestSelectNextFlowUtil;

    /**
     * Called for its effect on each node's operator list during receiver-range filtering; its
     * return value is not used.
     */
    @Autowired
    private RequestReceiverRangInfoUtil requestReceiverRangInfoUtil;

    @Autowired
    private SelectNextFlowDao selectNextFlowDao;

	/**
	 * Remote node service in the workflow_engine group, used for the paged candidate lookup, the
	 * single-node fallback load and deleted-node filtering in getTotal.
	 */
	@RpcReference(group = "workflow_engine")
    WfpNodeRest wfpNodeRest;
    
    /**
     * Remote config loader whose result map is keyed by the node id as a string, which is why
     * lookups use nodeId+"".
     */
    @RpcReference(group="workflow_engine")
    WfpLoadNodeConfigRest wfpLoadNodeConfigRest;

    /**
     * Supplies the system context values that operator resolution needs for the request.
     */
    @Autowired
    private SysContextValueUtil sysContextValueUtil;

    /**
     * Loads the request base info used both for the system context and for range filtering.
     */
    @Autowired
    private RequestBaseDao requestBaseDao;
    
    /**
     * Builds only the dialog's display settings and the input placeholder; params is not read.
     */
    public WeaBrowserBaseBean init(Map<String, Object> params) throws Exception {
        WeaBrowserBaseBean bean = new WeaBrowserBaseBean();

        Map<Object, Object> dialogPropsParams = new HashMap<>();
        /**
         * title:String;
         * width: number;
         * icon:string;
         * iconBgColor:string;
         */

        dialogPropsParams.put("title", SystemEnv.getHtmlLabelName(91928L,"请选择下一节点"));
        dialogPropsParams.put("width",800);
        dialogPropsParams.put("icon", "Icon-Approval-process-o");
        dialogPropsParams.put("iconBgcolor", "#68a5ff");
        
        bean.setBrowserDialogProps(dialogPropsParams);

        Map<String,String> associativeProps = new HashMap<>();
        associativeProps.put("placeholder", SystemEnv.getHtmlLabelName(53718L, "请选择"));

        bean.setBrowserAssociativeProps(associativeProps);

        return bean;
    }

    /**
     * Builds a one-row search form under the "nodeName" layout key, grouping an include/equals
     * operator selector with a free-text input.
     */
    public WeaSearchCondition getBrowserConditionInfo(Map<String, Object> params) throws Exception {
        WeaSearchCondition weaSearchCondition = new WeaSearchCondition("wfc_node");

        Map<String, WeaSearchConditionItem> items = weaSearchCondition.getItems();
        items.put("nodeNameCondition", WeaSearchConditionItemUtil.getIncludeAndEqualsItem());
        items.put("nodeName",new WeaSearchConditionItem(WeaSearchConditionItemType.INPUT));

        // The default "in" operator pairs with getQuertWrapper, where any value other than "nin"
        // gives a LIKE match on the node name.
        weaSearchCondition.getData().put("nodeNameCondition","in");
        weaSearchCondition.getData().put("nodeName","");

        List<List<WeaSearchConditionLayout>> layout = weaSearchCondition.getLayout();
        List<WeaSearchConditionLayout> conditon1=new ArrayList<>();
        conditon1.add(new WeaSearchConditionLayout("nodeName",SystemEnv.getHtmlLabelName(57431L,"节点名称"),
            "commonGroup", new String[]{"nodeNameCondition","nodeName"}));
        layout.add(conditon1);
        
        return weaSearchCondition;
    }

    /**
     * Returns the same data, column, template and data-type entries as getBrowserData for the same
     * params.
     */
    public Map<String, Object> browserAutoComplete(Map<String, Object> params) throws Exception {
        WeaUser currentUser = OrgUtil.getCurrentUser();
        int languageId = currentUser.getLanguageId();
        String tenantKey = currentUser.getTenantKey();
        
        Map<String, Object> map = new HashMap<>();
        List<Map<String,Object>> dataList = new ArrayList<>();

        map.put(WeaBrowserConstant.BROWSER_RESULT_DATA, getDataList(params));

        map.put(WeaBrowserConstant.BROWSER_RESULT_COLUMN,getColumns(params));
        map.put(WeaBrowserConstant.BROWSER_RESULT_TEMPLATE,getResulTemplate(params));
        map.put(WeaBrowserConstant.BROWSER_RESULT_DATA_TYPE,getTableType(params));

        return map;
    }

    /**
     * Main list call: the rows come from getDataList, and the layout entries depend on the
     * needOperator and isMobile params.
     */
    public Map<String, Object> getBrowserData(Map<String, Object> params) throws Exception {
        Map<String, Object> map = new HashMap<>();
        
        map.put(WeaBrowserConstant.BROWSER_RESULT_DATA, getDataList(params));

        map.put(WeaBrowserConstant.BROWSER_RESULT_COLUMN,getColumns(params));
        map.put(WeaBrowserConstant.BROWSER_RESULT_TEMPLATE,getResulTemplate(params));
        map.put(WeaBrowserConstant.BROWSER_RESULT_DATA_TYPE,getTableType(params));

        return map;
    }

    /**
     * needOperator is parsed with 1 as the fallback passed to getIntValue. With 1, the name and
     * attribute columns take 25% each and the operators column takes 50%. With 0 or less, only the
     * two 50% columns remain.
     */
    private List<WeaTableColumn> getColumns(Map<String, Object> params){
        WeaUser currentUser = OrgUtil.getCurrentUser();
        int languageid = currentUser.getLanguageId();
        String tenantKey = currentUser.getTenantKey();

        int needOperator = DataTransUtil.getIntValue(DataTransUtil.null2String(params.get("needOperator")),1);
        String width = needOperator >= 1 ? "25%" : "50%";

        List<WeaTableColumn> columns = new ArrayList<>();
        columns.add(new WeaTableColumn(SystemEnv.getHtmlLabelName(57431L,languageid,tenantKey,"节点名称"),"name",width));//节点名称
        columns.add(new WeaTableColumn(SystemEnv.getHtmlLabelName(57433L,languageid,tenantKey,"节点属性"),"nodeAttr",width));//节点属性
        if(needOperator >= 1){
            columns.add(new WeaTableColumn(SystemEnv.getHtmlLabelName(57444L,languageid,tenantKey,"操作者"),"nodeOperators","50%"));//操作者
        }
        return columns;
    }

    /**
     * Mobile callers get plain list data; everything else gets list-table data.
     */
    private String getTableType(Map<String, Object> params){
        if(this.isMobile(params)){
            return WeaBrowserDataType.LIST_DATA.getType();
        }else{
            return WeaBrowserDataType.LIST_TABLE_DATA.getType();
        }
    }

    /**
     * A missing flag counts as false. A present value must be a Boolean, because a value such as
     * the String "true" makes the cast throw ClassCastException.
     */
    private boolean isMobile(Map<String, Object> params){
        Object isMobile = params.get("isMobile");
        if(isMobile == null){
            return false;
        }else{
            return (boolean) isMobile;
        }
    }

    /**
     * Builds the "default" template with theme col1_row2, showing name and nodeAttr, plus
     * nodeOperators when needOperator is 1 or more.
     */
    private Map<String, Object> getResulTemplate(Map<String, Object> params){
        Map<String, Object> basemap =new HashMap<>();
        List<String> dataKeys = new ArrayList<>();
        dataKeys.add("name");
        dataKeys.add("nodeAttr");

        int needOperator = DataTransUtil.getIntValue(DataTransUtil.null2String(params.get("needOperator")),1);
        
        Map<String, Object> defaultMap = new HashMap<>();
        defaultMap.put("dataKeys", dataKeys);
        defaultMap.put("theme","col1_row2");

        // Adding the key after the list was put into defaultMap still shows up, because the map
        // holds the same list reference.
        if(needOperator >= 1){
            dataKeys.add("nodeOperators");
        }

        basemap.put("default",defaultMap);

        return basemap; 
    }

    /**
     * Produces one row per selectable node on the requested page, with names, attributes, operator
     * ids split into normal and CC, and display strings.
     */
    private List<Map<String,Object>> getDataList(Map<String, Object> params) throws Exception{
        List<Map<String,Object>> dataList = new ArrayList<>();

        // A positive userId param replaces the logged-in user for every later lookup, tenant read
        // and localisation in this method.
        long userId = DataTransUtil.getLongValue(DataTransUtil.null2String(params.get("userId")));
        WeaUser currentUser = OrgUtil.getCurrentUser();
        if(userId > 0){
            currentUser = OrgUtil.getUser(userId);
        }

        long requestId = DataTransUtil.getLongValue(DataTransUtil.null2String(params.get("requestId")));
        long workflowId = DataTransUtil.getLongValue(DataTransUtil.null2String(params.get("workflowId")));
        String nodeRange = DataTransUtil.null2String(params.get("nodeRange"));

        long userCurrentNodeId = DataTransUtil.getLongValue(DataTransUtil.null2String(params.get("userCurrentNodeId")));

        String selectIds  = DataTransUtil.null2String(params.get(WeaBrowserConstant.BROWSER_MULT_DEST_SELECTIDS));
        String isLoadSelelctedData = DataTransUtil.null2String(params.get("isLoadSelelctedData"));

        // With neither an allowed range nor a selection there is nothing to list.
        if("".equals(nodeRange) && "".equals(selectIds)){
            return dataList;
        }

        // In selected-data mode an empty selection yields no rows, even when nodeRange is set.
        if("1".equals(isLoadSelelctedData) && "".equals(selectIds)){
            return dataList;
        }

        // Selected ids take precedence over the allowed range, so only the chosen nodes are
        // loaded.
        if(!"".equals(selectIds)){
            nodeRange = selectIds;
        }

        // Every entry must be numeric. An empty or non-numeric entry, such as the empty one in
        // "12,,13", makes Long.parseLong throw NumberFormatException.
        List<Long> canSelectNodeIds = Arrays.stream(nodeRange.split(",")).map(Long::parseLong).collect(Collectors.toList());

        if(canSelectNodeIds.size() > 0){
            int current = DataTransUtil.getIntValue(DataTransUtil.null2String(params.get("current")),1);
            int pageSize = DataTransUtil.getIntValue(DataTransUtil.null2String(params.get("pageSize")),10);
            // The parsed ids are written into the caller's params map so the remote call can read
            // them from params.
            params.put("canSelectNodeIds", canSelectNodeIds);
    
            // The remote call returns the page's node ids under "canSelectNodeIds" and the full
            // count under "total"; the ids parsed above are replaced by that page.
            Map<String,Object> nodeMap = wfpNodeRest.findCanSelectNodesList(params, current, pageSize, requestId, workflowId, currentUser.getUserId());
            canSelectNodeIds = (List<Long>)nodeMap.get("canSelectNodeIds");
            long total = (long)nodeMap.get("total"); 

            // Ceiling division for the page count. A total of 23 with pageSize 10 gives 2 + 1 = 3
            // pages, and a total of 20 gives 2. A pageSize of 0 throws ArithmeticException.
            long maxCount = total % pageSize > 0 ? (total / pageSize) + 1 : (total / pageSize);
            
            // A total of 0 gives maxCount 0, so any page of 1 or more returns no rows. Asking past
            // the last page does the same.
            if(canSelectNodeIds == null || current > maxCount){
                return dataList;
            }
        
            Map<String,WfpNodeBaseEntity> nodeEntityMap = wfpLoadNodeConfigRest.getNodeInfoMapByNodeIds(canSelectNodeIds, currentUser.getUserId());

            // Stays false for 0 or less, so canNodeOperatorMap stays empty and every row gets an
            // empty operator list.
            boolean needOperator = DataTransUtil.getIntValue(DataTransUtil.null2String(params.get("needOperator")),1) > 0;

            // 给下一节点找对应的所有操作者
            Map<Long, List<RequestOperatorEntity>> canNodeOperatorMap = new HashMap<>();
            Map<String, RequestReceiverRangInfoEntity> receiverRangInfoMap = new HashMap<>();
            if (needOperator) {
                // Base info and system context are computed once and reused for every node's
                // operator lookup.
                RequestBaseInfoEntity baseInfoEntity = requestBaseDao.findByRequestId(requestId, currentUser.getTenantKey());
                Map<SystemContext, WfFieldValueEntity> systemContext = sysContextValueUtil.getFLowNeedAllSystemContextValue(baseInfoEntity, currentUser);
                for (long nodeId : canSelectNodeIds) {
                    List<RequestOperatorEntity> selectNodeOperators = requestSelectNextFlowUtil.getSelectNodeOperators(requestId, nodeId, currentUser, systemContext);
                    canNodeOperatorMap.put(nodeId, selectNodeOperators);
                }
                // All nodes' operators are gathered so department info is set in one call. The
                // list holds the same entity objects as canNodeOperatorMap, so anything set on
                // them is visible through that map.
                List<RequestOperatorEntity> allUsers = new ArrayList<>(); // 所有的操作者
                for (List<RequestOperatorEntity> value : canNodeOperatorMap.values()) {
                    if (!CollectionUtils.isEmpty(value)){
                        allUsers.addAll(value);
                    }
                }
                RequestSelectNextFlowUtil.setUserDepartmentInfo(allUsers);
                // 计算操作者范围
                if (userCurrentNodeId != 0 && userCurrentNodeId != -1) {
                    RequestSelectNextFlowServiceImpl service = ServiceUtil.getService(RequestSelectNextFlowServiceImpl.class, currentUser);
                    // Builds the range request for the assign-flow scene from the page's node ids
                    // and their resolved operators.
                    CalReceiverRangParamsEntity calReceiverRangParams = new CalReceiverRangParamsEntity(requestId, workflowId, userCurrentNodeId, ReceiverRangeSceneEnum.ASSIGN_FLOW,
                            canSelectNodeIds, canNodeOperatorMap, null);
                    receiverRangInfoMap = service.getReceiverRangInfoMap(calReceiverRangParams);
                    for (long nodeId : canSelectNodeIds) {
                        // Looks up the node's own range entry by its id string and falls back to
                        // the "base" entry; rangeFilter can still be null when neither exists.
                        RequestReceiverRangInfoEntity rangeFilter = receiverRangInfoMap.get(DataTransUtil.null2String(nodeId));
                        rangeFilter = rangeFilter == null ? receiverRangInfoMap.get("base") : rangeFilter;
                        List<RequestOperatorEntity> operatorEntities = canNodeOperatorMap.get(nodeId);
                        requestReceiverRangInfoUtil.filterOperatorByRange(rangeFilter, operatorEntities, baseInfoEntity, nodeId, currentUser);
                    }
                } 
            }

            // Rows follow the order of the ids returned by the remote page call.
            for (long nodeId : canSelectNodeIds) {
                Map<String, Object> data = new HashMap<>();
                data.put("id",nodeId+"");
                data.put("nodeId",nodeId+"");

                String nodeName = "";
                String nodeAttr = "";
                WfpNodeBaseEntity nodeBaseEntity= nodeEntityMap.get(nodeId+"");
                // Nodes missing from the bulk config map are loaded one at a time.
                if(nodeBaseEntity == null){
                    nodeBaseEntity = wfpNodeRest.getNodeBaseById(nodeId, currentUser);
                }
                // nodeAttrCode, branchStartNodeId, groupid and nodeType are set only when the node
                // is found; otherwise name and nodeAttr stay empty strings.
                if(nodeBaseEntity != null){
                    nodeName = nodeBaseEntity.getNodeName();
                    // The attribute label is localised for the resolved user's language, with the
                    // entity's own label as the fallback text.
                    nodeAttr = SystemEnv.getHtmlLabelName(nodeBaseEntity.getNodeAttr().getLabelId(),currentUser.getLanguageId(),nodeBaseEntity.getNodeAttr().getLabel());
                    data.put("nodeAttrCode",nodeBaseEntity.getNodeAttr().getCode());
                    data.put("branchStartNodeId",nodeBaseEntity.getBranchStartNodeId() +"");
                    data.put("groupid", nodeBaseEntity.getGroupid() +"");
                    data.put("nodeType",nodeBaseEntity.getNodeType());
                }
    
                data.put("name",nodeName);
                data.put("nodeAttr",nodeAttr);
    
                // Nodes without a resolved list, including every node when needOperator is off,
                // get an empty list, so the loops below never see null.
                List<RequestOperatorEntity> nodeOperatorInfos = Optional.ofNullable(canNodeOperatorMap.get(nodeId)).orElse(new ArrayList<>());
                data.put("nodeOperatorInfos", nodeOperatorInfos);
                StringBuffer nodeOperators = new StringBuffer();
                // Builds a comma-prefixed list where an agent entry shows the user and the agent,
                // for example ",Ann,Bob->Cy".
                for (RequestOperatorEntity requestOperatorEntity : nodeOperatorInfos) {
                    if (requestOperatorEntity.isAgent()){
                        nodeOperators.append(",").append(requestOperatorEntity.getUserName()).append("->").append(requestOperatorEntity.getAgentUserName());;
                    } else {
                        nodeOperators.append(",").append(requestOperatorEntity.getUserName());
                    }
                }
                // Drops the leading comma, turning ",Ann,Bob->Cy" into "Ann,Bob->Cy"; an empty
                // buffer stays "".
                String nodeOperators_str = nodeOperators.length() > 0 ? nodeOperators.substring(1) : nodeOperators.toString();
                data.put("nodeOperators", nodeOperators_str);

                StringBuffer operatorId = new StringBuffer();      
                StringBuffer ccOperatorId = new StringBuffer();      
                for (RequestOperatorEntity requestOperatorEntity : nodeOperatorInfos) {
                    // Operators with either CC sign order go to the ccOperator list; all others go
                    // to the normal operator list.
                    if (requestOperatorEntity.getSignOrder() == SignOrder.CC_SUBMIT.getValue() || requestOperatorEntity.getSignOrder() == SignOrder.CC_NO_SUBMIT.getValue()){
                        ccOperatorId.append(",").append(requestOperatorEntity.getUserId());
                    } else {
                        operatorId.append(",").append(requestOperatorEntity.getUserId());
                    }
                }
                String operatorId_str = operatorId.length() > 0 ? operatorId.substring(1) : operatorId.toString();
                String ccOperatorId_str = ccOperatorId.length() > 0 ? ccOperatorId.substring(1) : ccOperatorId.toString();
                // Both id strings are turned into user browser data for the resolved user, and an
                // empty string is passed when a group has no members.
                data.put("operator", UserUtil.getSelectFlowUserBrowserData(operatorId_str, currentUser));
                data.put("ccOperator",UserUtil.getSelectFlowUserBrowserData(ccOperatorId_str, currentUser));
                // 抄送是否需要提交，抄送下一节点时使用
                data.put("ccNeedSubmit", RequestSelectNextFlowUtil.getCCSignOrder(nodeOperatorInfos) == SignOrder.CC_SUBMIT ? "1" : "0");

                dataList.add(data);
            }
        }

        return dataList;
    }

    /**
     * Builds a MyBatis-Plus query limiting wn.id to the given ids, plus name filters taken from
     * the form, quick search and free-text search. All the filters sit inside one nested group and
     * are combined with AND.
     */
    private QueryWrapper getQuertWrapper(Map<String, Object> params,List<Long> canSelectNodeIds){
        QueryWrapper<Map<String, Object>> queryWrapper = new QueryWrapper<>();
        WorkflowPageUtil.wrapperIn(queryWrapper, "wn.id", canSelectNodeIds);
        String nodeName_quickSearchDatas = "";
        // quickSearchDatas, when present, must be a LinkedHashMap, or the cast throws
        // ClassCastException.
        LinkedHashMap<String,String> quickSearchDatas = (LinkedHashMap)params.get("quickSearchDatas");
        if(quickSearchDatas != null && quickSearchDatas.containsKey("nodeName")){
            nodeName_quickSearchDatas =  DataTransUtil.null2String(quickSearchDatas.get("nodeName"));
        }

        String nodeNameCondition = "";
        String nodeName = "";
        if(params.get("formDatas") != null){
            Map<String, List<Map<String, Object>>> formDatas = (Map<String, List<Map<String, Object>>>)params.get("formDatas");
            for(String key : formDatas.keySet()){
                if("nodeName".equals(key)){
                    // Only the first map in the nodeName list is read; an empty list throws
                    // IndexOutOfBoundsException.
                    Map<String, Object> nameConditionMap = formDatas.get(key).get(0);
                    nodeNameCondition = DataTransUtil.null2String(nameConditionMap.get("nodeNameCondition"));
                    nodeName = DataTransUtil.null2String(nameConditionMap.get("nodeName"));
                }
            }
        }

        // Effectively final copies are needed because the lambdas below capture these values.
        final String finalNodeName = nodeName;
        final String finalNodeNameCondition = nodeNameCondition;
        final String finalNodeName_quickSearchDatas = nodeName_quickSearchDatas;
        final String searchValue = DataTransUtil.null2String(params.get("searchValue"));

        queryWrapper.nested(root->{
            // The constant predicate keeps the nested group valid when no name filter applies.
            root.apply("1=1");
            if(!"".equals(finalNodeName)){
                root.nested(child -> {
                    // "nin" turns the form filter into NOT LIKE; any other value, including the
                    // default "in", uses LIKE.
                    if("nin".equals(finalNodeNameCondition)){
                        child.notLike("wn.nodename",finalNodeName);
                    }else{
                        child.like("wn.nodename",finalNodeName);
                    }
                });
            }

            if(!"".equals(finalNodeName_quickSearchDatas)){
                root.nested(child -> {
                    child.like("wn.nodename",finalNodeName_quickSearchDatas);
                });
            }

            if(!"".equals(searchValue)){
                root.nested(child -> {
                    child.like("wn.nodename", searchValue);
                });
            }
        });

        return queryWrapper;
    }

    /**
     * Puts the selected-data flag into the caller's params map, so getDataList lists only the
     * selected ids; no column entry is returned.
     */
    public Map<String, Object> getMultBrowserDestData(Map<String, Object> params) throws Exception {
        Map<String, Object> map = new HashMap<>();
        params.put("isLoadSelelctedData","1");

        map.put(WeaBrowserConstant.BROWSER_RESULT_DATA, getDataList(params));

        map.put(WeaBrowserConstant.BROWSER_RESULT_TEMPLATE,getResulTemplate(params));
        map.put(WeaBrowserConstant.BROWSER_RESULT_DATA_TYPE,getTableType(params));
        return map;
    }

    /**
     * Returns an empty map, and nothing is stored.
     */
    public Map<String, Object> saveBrowserHistoryData(Map<String, Object> params) throws Exception {
        return new HashMap<>();
    }

    /**
     * Counts the allowed node ids that remain after the remote deleted-node filter; unlike
     * getDataList it ignores paging and selected ids. For example, "5,,7" gives the ids [5, 7],
     * and the result is however many of them the filter returns.
     */
    public int getTotal(Map<String, Object> params) throws Exception {
        int toal = 0;
        WeaUser currentUser = OrgUtil.getCurrentUser();
        long requestId = DataTransUtil.getLongValue(DataTransUtil.null2String(params.get("requestId")));
        long workflowId = DataTransUtil.getLongValue(DataTransUtil.null2String(params.get("workflowId")));
        String nodeRange = DataTransUtil.null2String(params.get("nodeRange"));

        // skip empty entries so that a missing node range yields no ids
        List<Long> canSelectNodeIds = Arrays.stream(nodeRange.split(",")).filter(id -> !id.isEmpty()).map(Long::parseLong).collect(Collectors.toList());

        if(canSelectNodeIds.size() > 0){
            
            List<Long> nodeIds = wfpNodeRest.filterDeletedNode(canSelectNodeIds, requestId,workflowId,currentUser.getUserId());
            toal = nodeIds.size();
        }

        return toal;
    }

    /**
     * Returns null for every call; no permission data is supplied.
     */
    public Map<String, Object> getPermissions(Map<String, Object> params) throws Exception {
        return null;
    }

    /**
     * Only delegates to the superclass; the private isMobile(Map) overload is a separate method
     * that reads the flag from params.
     */
    @Override
    public void isMobile(boolean isMobile) {
        super.isMobile(isMobile);
    }

}
