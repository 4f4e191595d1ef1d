/*
 * Builds a paged table of sub-requests under one main request and node that the node's archive
 * setting still counts as unfinished. getPageData loads the main request, reads the node's archive
 * setting, and groups the candidate sub-requests by set detail id. Each group is then narrowed by
 * its scope setting, either by flow status or by which nodes the sub-requests have reached, and
 * the narrowed ids are used to query one page. execute puts the raw records into a WeaTable and
 * sends a separate serialized copy through the engine's column conversion and workflow-name
 * parsing for display. Every step reads the request, node, paging, user and module fields set by
 * the constructors.
 */
package com.zalmevel.workflow.core.cmd.subwf;

import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.google.common.base.Strings;
import com.zalmevel.common.base.entity.result.WeaResult;
import com.zalmevel.common.component.table.WeaTable;
import com.zalmevel.common.component.table.column.WeaTableColumn;
import com.zalmevel.common.component.table.type.WeaTableTypeEnum;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.framework.context.WeaverCommonContext;
import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.workflow.common.cfg.sharding.ShardingTableUtil;
import com.zalmevel.workflow.common.constant.core.flow.RequestFlowStatusEnum;
import com.zalmevel.workflow.common.constant.list.requestlist.RequestListDimensionEnum;
import com.zalmevel.workflow.common.entity.core.flow.RequestBaseInfoEntity;
import com.zalmevel.workflow.common.entity.list.component.WeaTableColumnEntity;
import com.zalmevel.workflow.common.entity.list.requestlist.RequestListDataVoEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.subwf.SubWfArchiveSetEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.subwf.SubWfScopeSetEntity;
import com.zalmevel.workflow.common.entity.subrequest.SubRequestInfoEntity;
import com.zalmevel.workflow.common.entity.subrequest.SubRequestListParamEntity;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.ModuleUtil;
import com.zalmevel.workflow.core.dao.flow.RequestBaseDao;
import com.zalmevel.workflow.core.dao.subrequest.SubRequestDao;
import com.zalmevel.workflow.core.util.flow.SubRequestUtil;
import com.zalmevel.workflow.list.api.rest.list4core.WflRequestListCommonRest;
import com.zalmevel.workflow.pathdef.api.rest.path.WfpPathRest;
import com.zalmevel.workflow.pathdef.api.rest.pathnode.SubWfSetRest;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import org.apache.commons.collections.CollectionUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * 获取未归档的子流程列表
 *
 */
public class GetUnArchiveSubRequestListCmd extends AbstractCommonCommand<WeaResult> {
	
	/**
	 * Used to log failures of the list-interface conversion in execute and of deepCopyList.
	 */
	private Logger logger= LoggerFactory.getLogger(this.getClass());
	
    @Autowired
    SubRequestDao subRequestDao;
    @Autowired
    RequestBaseDao requestBaseDao;
    @Autowired
    SubRequestUtil subRequestUtil;
    @RpcReference(group="workflow_engine")
    WfpPathRest wfpPathRest;
    @RpcReference(group="workflow_engine")
    SubWfSetRest subWfSetRest;
    @RpcReference(group="workflow_engine")
    WflRequestListCommonRest wflRequestListCommonRest;//流程引擎列表接口

    /**
     * Holds the main request id as text; it is converted to long for the base-info lookup and
     * passed as text to the sub-request DAO.
     */
    private String requestId;
    private String nodeId;
    /**
     * The paging values come from DataTransUtil.getIntValue with 1 and 10 as the default
     * arguments, and they also drive the Page built in getPageData.
     */
    private int current;
    private int pageSize;
    private WeaUser user;
    /**
     * Only the parameter-entity constructor sets this, so with the other constructor it stays null
     * and is passed as null to the DAO and util calls.
     */
    private String moduleType;

    public GetUnArchiveSubRequestListCmd(String requestId,String nodeId,String current,String pageSize,WeaUser user){
        this.requestId = requestId;
        this.nodeId = nodeId;
        this.current = DataTransUtil.getIntValue(current,1);
        this.pageSize =  DataTransUtil.getIntValue(pageSize,10);
        this.user = user;
    }

    public GetUnArchiveSubRequestListCmd(SubRequestListParamEntity params, WeaUser user){
        this.requestId = params.getRequestId();
        this.nodeId = params.getNodeId();
        this.current = DataTransUtil.getIntValue(params.getCurrent(),1);
        this.pageSize =  DataTransUtil.getIntValue(params.getPageSize(),10);
        this.moduleType = params.getModuleType();
        this.user = user;
    }

    @Override
    public BizLogContext getLogContext() {
        return null;
    }

    @Override
    public WeaResult execute(CommandContext commandContext) {
        // Comes back with no records when the node has no archive setting or no sub-request info.
        Page<RequestListDataVoEntity> page = getPageData();
        List<RequestListDataVoEntity> unFlowToNodeRequestList = page.getRecords();

        //单表格
        WeaTable weaTable = new WeaTable();
        weaTable.setTableType(WeaTableTypeEnum.NONE);//设置表格类型
        weaTable.setPageUid("0c64b450-36a2-4f10-bb4c-182de15e2766");
        weaTable.setColumns(getColumns());//设置列
        // The raw records are kept as data, and the display list is built from a copy so that
        // later conversion cannot change them.
        weaTable.setData(unFlowToNodeRequestList);
        //复制一份数据用于显示转换
        List<RequestListDataVoEntity> transDatas = deepCopyList(unFlowToNodeRequestList);
        // If the column RPC or the conversion throws, the error is only logged and transDatas
        // keeps the unconverted copy, because the assignment comes after the call.
        try {
			//调用引擎列表接口获取列定义
			List<WeaTableColumnEntity> columns = wflRequestListCommonRest.getRequestUserListColumns(RequestListDimensionEnum.SUBREQUEST, false, true, user.getUserId());
			//引擎表格数据转换
		    transDatas = subRequestUtil.transferRequestListData4SubRequest(transDatas, columns, user, moduleType );
		} catch (Exception e) {
			logger.error("GetUnArchiveSubRequestListCmd调用list接口异常---", e);
		}

        // Runs whether or not the conversion above succeeded.
        transDatas = subRequestUtil.parseWorkflowName(transDatas, user, moduleType);
        transDatas.forEach(d -> {d.setModuleName(moduleType);});

        weaTable.setDisplayData(transDatas);
        // Total comes from the query page, but current and pageSize echo the requested values.
        weaTable.setTotal(page.getTotal());
        weaTable.setCurrent(current);
        weaTable.setPageSize(pageSize);
        weaTable.setModule(ModuleUtil.getWorkflowCoreModuleUrl());
        return WeaResult.success(weaTable);
    }


    private Page<RequestListDataVoEntity> getPageData(){
        // Built from the requested paging, and returned as it is on each early exit.
        Page<RequestListDataVoEntity> page = new Page<>(current, pageSize);//存放未归档的数据
        RequestBaseInfoEntity requestBaseInfo = this.getMainRequestBaseInfo();
        // The archive setting is looked up by the main request's workflow id, the numeric node id,
        // the tenant and the data source value.
        WeaResult<SubWfArchiveSetEntity> result = subWfSetRest.getNodeSubWfArchiveSet(requestBaseInfo.getWorkflowId(), DataTransUtil.getLongValue(nodeId),
                user.getTenantKey(),requestBaseInfo.getDataSrc().getValue());
        SubWfArchiveSetEntity archiveSet = result==null?null:result.getData();

        if (archiveSet==null){
            return page;
        }
        //获取子流程信息
        Map<String, List<SubRequestInfoEntity>> listMap = getAllSubRequestInfo(archiveSet);

        if (listMap==null || listMap.isEmpty()){
            return page;
        }

        List<SubWfScopeSetEntity> scopeSets = getNodeSubWfScopeSet(archiveSet);

        Set<String> allSubRequestId = new HashSet<>();

        // Each group holds the sub-requests that share one set detail id, and the page is
        // requeried once per group.
        for (String setDetailId : listMap.keySet()) {
            // Blank keys, null ids among them, are skipped.
            if (Strings.isNullOrEmpty(setDetailId)){
                continue;
            }
            List<SubRequestInfoEntity> scopeSubRequestInfos = listMap.get(setDetailId);
            Set<String> subRequestId;
            subRequestId = scopeSubRequestInfos.stream().map(SubRequestInfoEntity::getSubrequestId).collect(Collectors.toSet());
            // groupingBy never creates empty groups, so get() always finds an element, and the
            // value is taken from the group's first entry; this local hides the field only in the
            // getUnFlowToNodeSubRequestId call.
            String moduleType = scopeSubRequestInfos.stream().findFirst().get().getModuleType();


            // Without scope sets, ids pile up across groups and the status query reruns over the
            // growing set; with groups A={1,2} and B={3}, the second query covers {1,2,3} and its
            // page is the one returned.
            if (scopeSets==null || scopeSets.isEmpty()){
                allSubRequestId.addAll(subRequestId);
                page = getUnArchiveSubRequestList(page, allSubRequestId);
                continue;
            }

            // Needs a scope set whose subDetailId equals this group's key; get() throws if none
            // matches.
            SubWfScopeSetEntity scopeSet = scopeSets.stream().filter(d -> setDetailId.equals(d.getSubDetailId())).findFirst().get();
            // The configured target nodes are stored as one comma-separated string.
            List<String> flowToNode = Arrays.asList(DataTransUtil.null2String(scopeSet.getFlowToNode()).split(","));
            // Only the ids that getUnFlowToNodeSubRequestId returns for this group and these nodes
            // are added, and they join the ids kept from earlier groups.
            allSubRequestId.addAll(subRequestUtil.getUnFlowToNodeSubRequestId(flowToNode, subRequestId, user, moduleType));
            page = getUnFlowToNodeSubRequestList(page, allSubRequestId);
        }
        return page;
    }

    /**
     * Looks up scope sets by the archive setting's workflow id and id, using
     * ModuleUtil.getModuleName() rather than the command's moduleType; a null result yields null,
     * which getPageData handles like an empty list.
     */
    private List<SubWfScopeSetEntity> getNodeSubWfScopeSet(SubWfArchiveSetEntity archiveSet){
        // 节点上配置的子流程范围集合
        WeaResult<List<SubWfScopeSetEntity>> result = subRequestUtil.getNodeSubWfScopeSet(archiveSet.getWorkflowId(), String.valueOf(archiveSet.getId()), user, ModuleUtil.getModuleName());
        return result!=null?result.getData():null;
    }



    /**
     * Fixed column order with field keys that match the row entity's properties, sized by
     * percentage widths.
     */
    private List<WeaTableColumn> getColumns() {
        List<WeaTableColumn> columns =  new ArrayList<WeaTableColumn>();
        // 标题
        WeaTableColumn requestname = new WeaTableColumn(SystemEnv.getHtmlLabelName( 1913L,"审批标题"),	"requestname", "40%");
        // 所属审批流
        WeaTableColumn workflowname= new WeaTableColumn(SystemEnv.getHtmlLabelName( 53771L,"所属审批流"), "workflowname", "15%");
        // 发起人
        WeaTableColumn creatername= new WeaTableColumn(SystemEnv.getHtmlLabelName( 91349L,"发起人"), "creatername", "15%");
        //发起时间
        WeaTableColumn createdatetime = new WeaTableColumn(SystemEnv.getHtmlLabelName( 91350L,"发起时间"), "createdatetime", "15%");
        // 当前节点
        WeaTableColumn currentnode = new WeaTableColumn(SystemEnv.getHtmlLabelName( 91348L,"当前节点"), "currentnode", "15%");
        // 到期时间
        WeaTableColumn limitTime = new WeaTableColumn(SystemEnv.getHtmlLabelName( 237032L,"到期时间"), "limitTime", "10%");
        columns.add(requestname);
        columns.add(workflowname);
        columns.add(creatername);
        columns.add(createdatetime);
        columns.add(currentnode);
        columns.add(limitTime);
        return columns;
    }

    /**
     * Copies by writing the list to an in-memory object stream and reading it back, so every
     * element must be serializable. Any failure is logged and an empty list is returned, not the
     * source.
     */
    private <T> List<T> deepCopyList(List<T> src) {
        ByteArrayOutputStream byteOut = new ByteArrayOutputStream();
        ObjectOutputStream out = null;
        List<T> dest = new ArrayList<>();
        try {
            out = new ObjectOutputStream(byteOut);
            out.writeObject(src);
            ByteArrayInputStream byteIn = new ByteArrayInputStream(byteOut.toByteArray());
            ObjectInputStream in = new ObjectInputStream(byteIn);
            dest = (List<T>)in.readObject();
        }catch (Exception e){
            logger.error("err", e);
        }
        return dest;
    }


    /**
     * @Description:获取主流程基本信息
     * @return: com.zalmevel.workflow.common.entity.core.flow.RequestBaseInfoEntity
     */
    private RequestBaseInfoEntity getMainRequestBaseInfo(){
        RequestBaseInfoEntity requestBaseInfo = null;
        try {
            // The sharding spare type is widened for this single lookup, and the finally block
            // clears it so later queries on this context do not inherit it, even if the DAO
            // throws.
            ShardingTableUtil.setKeyWfcSpareType2All();
            requestBaseInfo = requestBaseDao.findByRequestId(DataTransUtil.getLongValue(requestId), user.getTenantKey());
        } finally {
            WeaverCommonContext.getCommonContext().removeKeyWfcSpareType();
        }
        return requestBaseInfo;
    }

    /**
     * @Description：获取归档范围内的子流程信息，按subSetDetailId分组
     * @return:
     */
    public Map<String,List<SubRequestInfoEntity>> getAllSubRequestInfo(SubWfArchiveSetEntity archiveSet) {
        Map<String,List<SubRequestInfoEntity>> subRequestInfoMap = new HashMap<>();
        // A blank scope yields an empty map, which ends getPageData with an empty page.
        if (Strings.isNullOrEmpty(archiveSet.getScope())){
            return subRequestInfoMap;
        }
        List<String> scopes = Arrays.asList(archiveSet.getScope().split(","));

        List<SubRequestInfoEntity> subRequesInfo = new ArrayList<>();
        // At most one entry comes from this node-specific lookup, and it is added before the
        // module-filtered list.
        SubRequestInfoEntity etSubRequestInfo = subRequestDao.getETSubRequestInfo(requestId, DataTransUtil.getLongValue(nodeId), user.getTenantKey());
        if (etSubRequestInfo != null) {
            subRequesInfo.add(etSubRequestInfo);
        }

        // Filtered by the comma-split scope values and by the command's moduleType.
        List<SubRequestInfoEntity> e10SubRequest = subRequestDao.getSubRequestInfoByModule(requestId, scopes, user.getTenantKey(), moduleType);
        if (!CollectionUtils.isEmpty(e10SubRequest)) {
            subRequesInfo.addAll(e10SubRequest);
        }

        if (subRequesInfo==null || subRequesInfo.isEmpty()){
            return subRequestInfoMap;
        }
        // 把subSetDetailId相同的子流程放到一起
        subRequestInfoMap = subRequesInfo.stream().collect(Collectors.groupingBy(d -> Strings.nullToEmpty(d.getSubSetDetailId())));
        return subRequestInfoMap;
    }



    /**
     * Limits the query to four flow statuses, draft, approval, reject and pending approval, whose
     * codes are parsed into integers.
     */
    private Page getUnArchiveSubRequestList(Page page, Set<String> allSubRequestId){
        // An empty id set skips the query and keeps the previous page.
        if (allSubRequestId.isEmpty()){
            return page;
        }
        List<Integer> flowStatus = new ArrayList<>();
        flowStatus.add(Integer.valueOf(RequestFlowStatusEnum.DRAFT.getCode()));
        flowStatus.add(Integer.valueOf(RequestFlowStatusEnum.APPROVAL.getCode()));
        flowStatus.add(Integer.valueOf(RequestFlowStatusEnum.REJECT.getCode()));
        flowStatus.add(Integer.valueOf(RequestFlowStatusEnum.PENDING_APPROVE.getCode()));
        page = subRequestUtil.getUnArchiveSubRequestList(page, allSubRequestId, flowStatus, user, moduleType);
        return page;
    }

    private Page getUnFlowToNodeSubRequestList(Page page, Set<String> allSubRequestId){
        if (allSubRequestId.isEmpty()){
            return page;
        }
        // Passes no status list, so the query is narrowed only by the given ids.
        page = subRequestUtil.getUnArchiveSubRequestList(page, allSubRequestId, null, user, moduleType);
        return page;
    }


}
