/*
 * Builds one page of to-do items for a single user, or for a whole tenant when no positive creator
 * id is given, and turns them into WorkWaitDTO records for the to-do center sync. execute fills
 * two query wrappers side by side with the same user, time range, tenant and module filters. One
 * targets list data under alias t1, the other integration data under alias iutdata, whose columns
 * have different names (create_time, sdk_module). The integration wrapper is rendered to a SQL
 * string inside a RequestListDataQueryDto, while the main wrapper and the page go straight to
 * selectTodoListData. The request object must be supplied through the constructor before execute
 * runs.
 */
package com.zalmevel.workflow.list.cmd.api.list.listofattention;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.zalmevel.common.component.table.page.Page;
import com.zalmevel.common.mybatis.util.DatabaseUtil;
import com.zalmevel.my.api.workwait.entity.SynWorkWaitDTO;
import com.zalmevel.my.api.workwait.entity.WorkWaitDTO;
import com.zalmevel.workflow.common.cfg.org.OrgConfig;
import com.zalmevel.workflow.common.constant.common.DataSrcEnum;
import com.zalmevel.workflow.common.constant.core.flow.OperateRemarkEnum;
import com.zalmevel.workflow.common.constant.list.RequestOfsDefOrderEnum;
import com.zalmevel.workflow.common.constant.list.requestlist.RequestListDimensionEnum;
import com.zalmevel.workflow.common.constant.right.ModuleStrEnum;
import com.zalmevel.workflow.common.dto.list.listdata.RequestListDataQueryDto;
import com.zalmevel.workflow.common.entity.list.requestlist.RequestListDataVoEntity;
import com.zalmevel.workflow.common.entity.list.requestlist.RequestListOrderEntity;
import com.zalmevel.workflow.common.entity.list.requestlist.RequestOrderDaoParams;
import com.zalmevel.workflow.common.entity.ofs.RequestIutSettingEntity;
import com.zalmevel.workflow.common.entity.ofs.RequestJudgeOfsDto;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.DateTimeUtil;
import com.zalmevel.workflow.common.util.ModuleUtil;
import com.zalmevel.workflow.list.base.dao.operate.RequestListOperateBaseDao;
import com.zalmevel.workflow.list.base.util.RequestListTimeUtil;
import com.zalmevel.workflow.list.base.util.RequestListUtil;
import com.zalmevel.workflow.list.customset.util.RequestListDimensionUtil;
import com.zalmevel.workflow.list.dao.attentionlist.ApiRequestListOfAttentionDao;
import com.zalmevel.workflow.list.dao.listdata.RequestListDataDao;
import com.zalmevel.workflow.list.util.RequestListOrderUtil;
import com.zalmevel.workflow.list.util.RequestListSecLevelUtil;
import com.zalmevel.workflow.list.util.ofs.OfsDataUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * 提供给关注模块使用的
 * 待办中心人员处理同步数据接口
 * 处理自己安全级别
 */
public class WflAttentionSyncWorkWaitRestCmd extends AbstractCommand<List<WorkWaitDTO>> {
    /**
     * 请求参数
     */
    private SynWorkWaitDTO synWorkWaitDTO;
    @Autowired
    ApiRequestListOfAttentionDao requestListOfAttentionDao;
    @Autowired
    RequestListOperateBaseDao operateBaseDao;
    @Autowired
    RequestListDataDao requestListDataDao;

    /**
     * Returns one page of items, mapped in the order the DAO returns them; an empty query result
     * yields an empty list.
     */
    @Override
    public List<WorkWaitDTO> execute(CommandContext commandContext) {
        List<WorkWaitDTO> workWaitDTOS = new ArrayList<>();
        //参数
        String tenantKey = synWorkWaitDTO.getTenantKey();
        QueryWrapper<RequestListDataVoEntity> queryWrapper = new QueryWrapper<>();
        // Left untyped because its conditions are only rendered to a string later and never passed
        // to a DAO as a wrapper.
        QueryWrapper ofsQueryWrapper = new QueryWrapper();

        String tableAlias = "t1.";
        String iutDataTableAlias = "iutdata.";
        //传入人员id,按照此人id操作,否则查询所有的人的待办
        if (synWorkWaitDTO.getCreator() != null && synWorkWaitDTO.getCreator() > 0) {
            // With a positive creator id, the looked-up user becomes the command's user and both
            // wrappers are restricted to that user's master id. The security-level filter goes on
            // the main wrapper only, with an empty alias prefix.
            this.user = OrgConfig.getUserService().getUserById(synWorkWaitDTO.getCreator());
            queryWrapper.eq(tableAlias + "user_master_id", user.getUserId());
            ofsQueryWrapper.eq(iutDataTableAlias + "user_master_id", user.getUserId());
            RequestListSecLevelUtil.secLevelFlagQW(queryWrapper, "", user);
        } else {
            // Without a creator, a bare user holding only the tenant key stands in, so no per-user
            // filter is added and the later dimension and integration checks run with this user.
            WeaUser user = new WeaUser();
            user.setTenantKey(tenantKey);
            this.user = user;
            logger.info("获取租户数据");
        }
        // The time filter applies only when both bounds are given, and each bound is then added
        // only if its formatted string is non-empty.
        if (synWorkWaitDTO.getStartTime() != null && synWorkWaitDTO.getEndTime() != null) {
            //时间：按开始、结束时间筛选创建时间
            String startTime = RequestListTimeUtil.formatDateToStr(synWorkWaitDTO.getStartTime());
            String endTime = RequestListTimeUtil.formatDateToStr(synWorkWaitDTO.getEndTime());

            // On Oracle the string bound is converted with TO_DATE; other databases compare the
            // column against the string directly.
            if ("oracle".equals(DatabaseUtil.getDatabaseId())) {
                queryWrapper.apply(StringUtils.isNotEmpty(startTime), tableAlias + "createdatetime >= TO_DATE({0}, 'yyyy/MM/dd HH24:mi:ss')", startTime);
                queryWrapper.apply(StringUtils.isNotEmpty(endTime), tableAlias + "createdatetime <= TO_DATE({0}, 'yyyy/MM/dd HH24:mi:ss')", endTime);

                ofsQueryWrapper.apply(StringUtils.isNotEmpty(startTime), iutDataTableAlias + "create_time >= TO_DATE({0}, 'yyyy/MM/dd HH24:mi:ss')", startTime);
                ofsQueryWrapper.apply(StringUtils.isNotEmpty(endTime), iutDataTableAlias + "create_time <= TO_DATE({0}, 'yyyy/MM/dd HH24:mi:ss')", endTime);
            } else {
                queryWrapper.ge(StringUtils.isNotEmpty(startTime), tableAlias + "createdatetime", startTime);
                queryWrapper.le(StringUtils.isNotEmpty(endTime), tableAlias + "createdatetime", endTime);

                ofsQueryWrapper.ge(StringUtils.isNotEmpty(startTime), iutDataTableAlias + "create_time", startTime);
                ofsQueryWrapper.le(StringUtils.isNotEmpty(endTime), iutDataTableAlias + "create_time", endTime);
            }
        }

        Page page = new Page<Map<String, Object>>(synWorkWaitDTO.getStart(), synWorkWaitDTO.getPageSize());
        // The tenant filter is added outside the user branch, so it also applies to per-user
        // queries.
        queryWrapper.eq(tableAlias + "tenant_key", tenantKey);
        //有效请求
        queryWrapper.eq(tableAlias + "delete_type", 0);
        queryWrapper.apply(RequestListDimensionUtil.getDimensionSql(RequestListDimensionEnum.TODO, user));


        ofsQueryWrapper.eq(iutDataTableAlias + "tenant_key", tenantKey);
        // Drops integration rows whose reqbase.flowstatus is 0.
        ofsQueryWrapper.ne("reqbase.flowstatus", 0);
        OfsDataUtil.handleBaseSqlWhere(ofsQueryWrapper, this.user);


        // Both sources are limited to the same current module.
        queryWrapper.eq(tableAlias + "module", ModuleUtil.getModule());
        ofsQueryWrapper.eq(iutDataTableAlias + "sdk_module", ModuleUtil.getModule());


        //接收时间、请求ID 排序
        long start = System.currentTimeMillis();

        //流程和基础表的排序规则都支持
        List<RequestListOrderEntity> orderList = RequestListOrderUtil.addDefReqIdOrder(new ArrayList<>());
        //判断集成表是否需要使用去
        RequestJudgeOfsDto judgeOfsDto = new RequestJudgeOfsDto();
        judgeOfsDto.setUser(this.user);
        //判断集成表是否需要使用去
        RequestIutSettingEntity iutSettingEntity = OfsDataUtil.judgeOfs(judgeOfsDto);
        RequestOrderDaoParams requestOrderDaoParams = new RequestOrderDaoParams();
        // Order parameters carry the literal strings "-1" and "null", not Java null.
        requestOrderDaoParams.setCurrentNode("-1");
        requestOrderDaoParams.setReceiveDateTime("null");
        //生成ofs 的where 的sql
        String ofsSqlStr = RequestListUtil.getSqlWhereStrByQueryWrapper(ofsQueryWrapper);
        RequestListDataQueryDto queryDataDto = new RequestListDataQueryDto("", ofsSqlStr, orderList, iutSettingEntity.isNeedOfs(), user, RequestOfsDefOrderEnum.TODO_RECEIVEDATETIME.getOrderKey(), requestOrderDaoParams);
        List<RequestListDataVoEntity> waitTodoReqList = requestListDataDao.selectTodoListData(page, queryWrapper, queryDataDto);

        // Elapsed time is measured from before the order setup, so it includes judgeOfs as well as
        // the query.
        logger.info("待办中心同步-历史数据同步-查询SQL耗时：{},qw:{}", System.currentTimeMillis() - start, RequestListUtil.getSqlWhereStrByQueryWrapper(queryWrapper));
        //返回的这个模块的
        String moduleFlag = ModuleStrEnum.getModuleNameByType(ModuleUtil.getModule()).getName();
        List<Integer> pendingIsRemarkList = OperateRemarkEnum.getPendingIsRemarkList();
        for (RequestListDataVoEntity reqEntity : waitTodoReqList) {
            //遍历并且放入数据
            WorkWaitDTO waitDTO = new WorkWaitDTO();
            // Read status is 0 when isremark is in the pending list and 1 otherwise; for example,
            // an isremark found in that list gives 0.
            waitDTO.setReadStatue(pendingIsRemarkList.contains(reqEntity.getIsremark()) ? 0 : 1);
            waitDTO.setId(DataTransUtil.null2String(reqEntity.getRequestid()));
            // Create time is taken from the receive time, not from the request's creation time.
            waitDTO.setCreateTime(DateTimeUtil.localDateTimeToDate(reqEntity.getReceivedatetime()));
            waitDTO.setCreator(reqEntity.getUserMasterId());
            waitDTO.setModuleFlag(moduleFlag);
            waitDTO.setTenantKey(tenantKey);
            waitDTO.setUpdateTime(DateTimeUtil.localDateTimeToDate(reqEntity.getUpdateTime()));
            // Rows with datasrc 3 get a fixed module flag in place of the module name and an exts
            // map holding their sysCode and the OFS data source value as a string.
            if (reqEntity.getDatasrc() == 3) {
                waitDTO.setModuleFlag("intunifytodoclient");
                Map<String, String> exts = new HashMap<>();
                exts.put("sysCode", reqEntity.getSysCode());
                exts.put("dataSrc", DataTransUtil.null2String(DataSrcEnum.OFS.getValue()));
                waitDTO.setExts(exts);
            }
            workWaitDTOS.add(waitDTO);
        }
        logger.info("待办中心同步-历史数据同步-返回结果集size:{},数据：{}", workWaitDTOS.size(), workWaitDTOS.stream().map(WorkWaitDTO::getId).collect(Collectors.toList()));
        return workWaitDTOS;
    }

    /**
     * 初始化必要参数
     *
     * @param synWorkWaitDTO
     */
    public WflAttentionSyncWorkWaitRestCmd(SynWorkWaitDTO synWorkWaitDTO) {
        // Stores the request object that execute reads for tenant, creator, time range and paging.
        this.synWorkWaitDTO = synWorkWaitDTO;
    }

    private Logger logger = LoggerFactory.getLogger(WflAttentionSyncWorkWaitRestCmd.class);
}
