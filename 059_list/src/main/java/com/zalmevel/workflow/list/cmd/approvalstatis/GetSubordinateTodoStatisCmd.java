/*
 * Builds one page of the current user's subordinates who have to-do requests, with a count for
 * each, for the subordinate to-do statistics view. The constructor reads startIndex and pageSize
 * from the parameters. execute loads the underlings, but only when the apply base setting's
 * viewUnderTodo equals 1, indexes them by id, and calls getSubordinateTodoList. That method walks
 * the underling list in windows of pageSize + 1, queries to-do counts per window and drops
 * subordinates with none, until it holds pageSize + 1 entries or the underlings run out. It also
 * moves startIndex forward as shared state, which execute then returns as the next start index
 * after trimming the list and filling in names and avatars.
 */
package com.zalmevel.workflow.list.cmd.approvalstatis;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.zalmevel.common.hrm.costant.enums.HrmBrowserTypeEnums;
import com.zalmevel.common.hrm.entity.BrowserDataDto;
import com.zalmevel.common.hrm.util.HrmBrowserDataFormat;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.workflow.common.cfg.org.OrgConfig;
import com.zalmevel.workflow.common.constant.list.listdimension.RequestListInitDimensionTabEnum;
import com.zalmevel.workflow.common.constant.list.requestlist.RequestListDimensionEnum;
import com.zalmevel.workflow.common.entity.list.requestlist.RequestSubordinateTodoEntity;
import com.zalmevel.workflow.common.entity.list.requestlist.RequestSubordinateTodoStatisEntity;
import com.zalmevel.workflow.common.entity.ofs.RequestIutSettingEntity;
import com.zalmevel.workflow.common.entity.ofs.RequestJudgeOfsDto;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.applyset.WfpApplyBaseSetEntity;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.ModuleUtil;
import com.zalmevel.workflow.common.util.page.WorkflowPageUtil;
import com.zalmevel.workflow.list.base.util.RequestListUtil;
import com.zalmevel.workflow.list.base.util.pathdef.WflPathDefCommonUtil;
import com.zalmevel.workflow.list.customset.util.RequestListDimensionUtil;
import com.zalmevel.workflow.list.dao.requestlist.RequestListDao;
import com.zalmevel.workflow.list.util.RequestListSecLevelUtil;
import com.zalmevel.workflow.list.util.ofs.OfsDataUtil;
import com.zalmevel.workflow.pathdef.api.rest.path.WfpPathRest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.util.CollectionUtils;

/**
 * 描述: 下属待办接口
 */
public class GetSubordinateTodoStatisCmd extends AbstractCommand<RequestSubordinateTodoStatisEntity> {


    /**
     * Keeps the raw parameter map and user for later lookups of workflowId, workflowids and
     * customFlowName.
     */
    public GetSubordinateTodoStatisCmd(Map<String, Object> params, WeaUser user) {
        this.user = user;
        this.params = params;
        this.startIndex = DataTransUtil.getIntValue(this.params.get("startIndex"));
        this.pageSize = DataTransUtil.getIntValue(this.params.get("pageSize"));
        // One more than pageSize: if 11 entries are collected for a page of 10, the eleventh
        // proves that a further page exists and is cut off in execute.
        this.pageSizeInner = this.pageSize + 1;
    }

    /**
     * Ordered underlings of the current user; it stays empty when viewing subordinate to-dos is
     * off, so every window is empty and hasSubordinate ends false.
     */
    private List<WeaUser> allSubordinate = new ArrayList<>();
    /**
     * Lookup from subordinate id to user, filled once in execute and used to put names and avatars
     * onto the result rows.
     */
    private Map<Long, WeaUser> subordinateId2User = new HashMap<>();
    private int pageSize;
    /**
     * Index into allSubordinate where the next window starts; getSubordinateTodoList advances it,
     * and execute reports its final value as nextStartIndex.
     */
    private int startIndex;
    private int pageSizeInner;

    @RpcReference(group = "workflow_engine")
    private WfpPathRest wfpPathRest;

    @Autowired
    private WflPathDefCommonUtil wflPathDefCommonUtil;

    @Override
    public RequestSubordinateTodoStatisEntity execute(CommandContext commandContext) {

        WfpApplyBaseSetEntity baseSetSimpleConfig = wflPathDefCommonUtil.getBaseSetSimpleConfig(user);
        if (baseSetSimpleConfig.getViewUnderTodo() == 1) {
            this.allSubordinate = OrgConfig.getUserService().getAllOrgUnderlingsIds(user.getUserId(), user.getTenantKey(), false);
        }
        // Must run after allSubordinate is loaded, since it indexes only what that list holds.
        this.generateSubordinateId2User();
        RequestSubordinateTodoStatisEntity subordinateTodoStatis = new RequestSubordinateTodoStatisEntity();
        // Starts with an empty accumulator; the call recurses over windows and changes startIndex
        // as it goes.
        List<RequestSubordinateTodoEntity> subordinateTodoList = this.getSubordinateTodoList(new ArrayList<>());
        // Default title is label 58764; when a customFlowName is passed, label 57721 with that
        // name appended replaces it.
        String title = SystemEnv.getHtmlLabelName(58764L, user.getLanguageId(), user.getTenantKey(), "下属待办申请");
        String customFlowName = DataTransUtil.null2String(this.params.get("customFlowName"));
        if (StringUtils.isNotEmpty(customFlowName)) {
            title = SystemEnv.getHtmlLabelName(57721L, user.getLanguageId(), user.getTenantKey(), "下属待办") + customFlowName;
        }
        subordinateTodoStatis.setSubordinateStatisTitle(title);
        // The collected list may hold pageSize + 1 entries; only the first pageSize are returned,
        // and the extra one only sets hasMore.
        subordinateTodoStatis.setSubordinateTodoList(subordinateTodoList.size() > this.pageSize ? subordinateTodoList.subList(0, this.pageSize) : subordinateTodoList);
        subordinateTodoStatis.setHasMore(subordinateTodoList.size() > this.pageSize);
        // Read after getSubordinateTodoList has moved startIndex, so the next request begins at
        // the subordinate of the cut-off entry, or past the end once the list ran out.
        subordinateTodoStatis.setNextStartIndex(this.startIndex);
        subordinateTodoStatis.setHasSubordinate(allSubordinate.size() > 0);
        for (RequestSubordinateTodoEntity subordinateTodoEntity : subordinateTodoStatis.getSubordinateTodoList()) {
            subordinateTodoEntity.setSubordinateName(subordinateId2User.get(subordinateTodoEntity.getSubordinateId()).getUserName());
            subordinateTodoEntity.setAvatar(DataTransUtil.getLongValue(subordinateId2User.get(subordinateTodoEntity.getSubordinateId()).getAvatar()));
            subordinateTodoEntity.setAvatarUrl(subordinateId2User.get(subordinateTodoEntity.getSubordinateId()).getAvatarUrl());
            List<Long> subordinateIdList = new ArrayList<>();
            subordinateIdList.add(subordinateTodoEntity.getSubordinateId());
            // Formats one subordinate at a time as an HRM resource to get avatar info; an empty
            // result leaves avatarInfo unset.
            List<BrowserDataDto> hrmBrowserDataList = HrmBrowserDataFormat.format(HrmBrowserTypeEnums.RESOURCE, subordinateIdList, user.getTenantKey());
            if (!CollectionUtils.isEmpty(hrmBrowserDataList)) {
                subordinateTodoEntity.setAvatarInfo(hrmBrowserDataList.get(0).getAvatar());
            }
        }
        return subordinateTodoStatis;
    }

    /**
     * Queries one window of pageSizeInner underlings at a time, appends its matches to the
     * accumulator and recurses until the accumulator holds at least pageSizeInner entries or the
     * underlings run out.
     */
    private List<RequestSubordinateTodoEntity> getSubordinateTodoList(List<RequestSubordinateTodoEntity> subordinateTodoList) {
        List<WeaUser> currentPageSuboridate = getNextPageSuboridate(this.startIndex, this.pageSizeInner);
        if (currentPageSuboridate.size() > 0) {
            // Remembers each window member's position so the query results can be sorted back into
            // underling order.
            Map<Long, Integer> subordinateId2Order = new LinkedHashMap<>();
            for (int i = 0; i < currentPageSuboridate.size(); i++) {
                subordinateId2Order.put(currentPageSuboridate.get(i).getUserId(), i);
            }
            QueryWrapper<Map<String, Long>> queryWrapper = new QueryWrapper<>();
            queryWrapper.apply(RequestListDimensionUtil.getDimensionSql(RequestListDimensionEnum.TODO, user));
            // A single subordinate is matched with eq and several with an in condition; both take
            // the same size test as their condition flag.
            queryWrapper.eq(currentPageSuboridate.size() == 1, "userid", currentPageSuboridate.get(0).getUserId());
            WorkflowPageUtil.wrapperIn(currentPageSuboridate.size() > 1, queryWrapper, "userid",
                    currentPageSuboridate.stream().map(weaUser -> weaUser.getUserId()).collect(Collectors.toList()), true);
            // Restricts to rows that are not deleted, in the user's tenant, within the user's
            // security level and in the current module.
            queryWrapper.eq("t1.delete_type", 0);
            queryWrapper.eq("t1.tenant_key", user.getTenantKey());
            RequestListSecLevelUtil.secLevelFlagQW(queryWrapper, "t1.", user);
            queryWrapper.eq("t1.module", ModuleUtil.getModule());
            String workflowId = DataTransUtil.null2String(this.params.get("workflowId"));
            // workflowId wins over workflowids; either may be a comma-separated list, and the ids
            // are widened to every version of each workflow before filtering.
            String workflowids = StringUtils.isNotEmpty(workflowId) ? workflowId : DataTransUtil.null2String(this.params.get("workflowids"));
            WorkflowPageUtil.wrapperIn(StringUtils.isNotEmpty(workflowids), queryWrapper, "workflowid",
                    this.wfpPathRest.getAllVersionWfId(Stream.of(workflowids.split(",")).map(DataTransUtil::getLongValue).collect(Collectors.toList()), user.getUserId()), true);
            RequestJudgeOfsDto judgeOfsDto = new RequestJudgeOfsDto();
            judgeOfsDto.setTabEnum(RequestListInitDimensionTabEnum.TODO_FLOWALL);
            judgeOfsDto.setUser(user);
            judgeOfsDto.setNeedDimensionTabCondition(false);
            judgeOfsDto.setWfpSdkShowSetRpcDTO(OfsDataUtil.getSdkSetting(user));
            // Decides whether external (OFS) requests must be counted alongside the normal to-do
            // data.
            RequestIutSettingEntity requestOfsInfoData = OfsDataUtil.judgeOfs(judgeOfsDto);
            //ofs
            String ofsSqlStr = "";
            if (requestOfsInfoData.isNeedOfs()) {
                QueryWrapper<Map<String, Long>> ofsQueryWrapper = new QueryWrapper<>();
                ofsQueryWrapper.eq(currentPageSuboridate.size() == 1, "iutdata.userid", currentPageSuboridate.get(0).getUserId());
                WorkflowPageUtil.wrapperIn(currentPageSuboridate.size() > 1, ofsQueryWrapper, "iutdata.userid",
                        currentPageSuboridate.stream().map(weaUser -> weaUser.getUserId()).collect(Collectors.toList()), true);
                OfsDataUtil.handleBaseSqlWhere(ofsQueryWrapper, user);
                // needIut is cleared on the settings object before the shared conditions are
                // applied to both wrappers.
                requestOfsInfoData.setNeedIut(false);
                OfsDataUtil.handleSdkAndIutCommonCondition(ofsQueryWrapper, queryWrapper, requestOfsInfoData, null);
                // The OFS filter uses the workflow ids as given, without the version expansion
                // used for the main query.
                WorkflowPageUtil.wrapperIn(StringUtils.isNotEmpty(workflowids), ofsQueryWrapper, "reqbase.workflow_id",
                        Stream.of(workflowids.split(",")).map(DataTransUtil::getLongValue).collect(Collectors.toList()), true);
                ofsQueryWrapper.ne("reqbase.flowstatus", 0);
                // The OFS conditions reach the DAO as a SQL where string rather than as a wrapper.
                ofsSqlStr = RequestListUtil.getSqlWhereStrByQueryWrapper(ofsQueryWrapper);
            }
            List<RequestSubordinateTodoEntity> currentPageSubordinateTodoList = requestListDao.getSubordinateTodoList(queryWrapper, this.getWorkFlowStatus(), user.getTenantKey(), requestOfsInfoData.isNeedOfs(), ofsSqlStr);
            // Subordinates with a zero or negative count are dropped, so a window can yield fewer
            // entries than it has members.
            currentPageSubordinateTodoList.removeIf(subordinateTodo -> subordinateTodo.getCount() <= 0);
            currentPageSubordinateTodoList.sort((sub1, sub2) ->
                    subordinateId2Order.get(sub1.getSubordinateId()) < subordinateId2Order.get(sub2.getSubordinateId()) ? -1 : 1);
            subordinateTodoList.addAll(currentPageSubordinateTodoList);
            // Not enough yet, so skip to the next window: with pageSize 10 and startIndex 0, if
            // the first 11 underlings give only 4 entries, startIndex becomes 11 and the next 11
            // are queried.
            if (subordinateTodoList.size() < this.pageSizeInner) {
                this.startIndex += this.pageSizeInner;
                return this.getSubordinateTodoList(subordinateTodoList);
            } else {
                // the next page starts at the subordinate of the first entry beyond this page
                long subordinateIdTemp = subordinateTodoList.get(this.pageSize).getSubordinateId();
                // Continuing the example, if the second window adds 8 entries (12 in total), entry
                // 10 is the one beyond the page. It belongs to this window, because earlier
                // windows held at most 10 entries. If its subordinate sits at position 6,
                // startIndex becomes 17.
                int index = 0;
                for (WeaUser weaUser : currentPageSuboridate) {
                    if (subordinateIdTemp == weaUser.getUserId()) {
                        break;
                    }
                    index++;
                }
                this.startIndex += index;
                return subordinateTodoList;
            }
        }
        // An empty window means the underlings are exhausted; the collected list, holding at most
        // pageSize entries, is returned, so hasMore ends false.
        return subordinateTodoList;
    }

    /**
     * Returns a new empty list, which is passed to the DAO as the workflow status list.
     */
    private List<Integer> getWorkFlowStatus() {
        return new ArrayList<>();
    }

    /**
     * Returns a copy of allSubordinate from startIndex to startIndex + pageSize, clipped at the
     * list end, or an empty list once startIndex reaches the end; with 25 underlings, start 22 and
     * size 11 give positions 22 to 24.
     */
    private List<WeaUser> getNextPageSuboridate(int startIndex, int pageSize) {

        int endIndex = startIndex + pageSize;
        if (this.allSubordinate.size() <= startIndex) {
            return new ArrayList<>();
        }
        return new ArrayList<>(this.allSubordinate.subList(startIndex, this.allSubordinate.size() >= endIndex ? endIndex : this.allSubordinate.size()));
    }

    @Autowired
    RequestListDao requestListDao;


    /**
     * A later underling with the same id overwrites an earlier one in the map.
     */
    private void generateSubordinateId2User() {
        for (WeaUser user : this.allSubordinate) {
            this.subordinateId2User.put(user.getUserId(), user);
        }
    }
}
