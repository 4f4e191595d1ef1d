/*
 * Returns one page of the user's destinations as a table, with each record carrying its detail
 * rows. Paging comes from current and pageSize in params, and the filters in searchParams are
 * built into a QueryWrapper. The dao is called with that wrapper plus the user id, the workflow id
 * from the authority data and the tenant key. The page's records then get their details through
 * one dao call each before they are placed in the table.
 */
package com.zalmevel.workflow.core.cmd.flow.selectflow.destination;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.core.metadata.IPage;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.zalmevel.common.component.table.WeaTable;
import com.zalmevel.common.component.table.type.WeaTableTypeEnum;
import com.zalmevel.workflow.common.entity.core.flow.RequestUserAuthorityDataEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.ModuleUtil;
import com.zalmevel.workflow.core.dao.flow.SelectFlowDestinationDao;
import com.zalmevel.workflow.core.entity.flow.selectflow.SelectFlowDestinationEntity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.util.CollectionUtils;

/**
 * 查询去向列表
 */
public class GetDestinationListDataCmd extends AbstractCommand<WeaTable<SelectFlowDestinationEntity>> {
    private static Logger logger = LoggerFactory.getLogger(GetDestinationListDataCmd.class);
    private long userId;
    private long workflowId;
    private long requestId;
    @Autowired
    SelectFlowDestinationDao selectFlowDestinationDao;
    private RequestUserAuthorityDataEntity userAuth;

    public GetDestinationListDataCmd(RequestUserAuthorityDataEntity userAuth,Map<String, Object> params,WeaUser user) {
        this.userAuth = userAuth;
        this.params = params;
        this.user = user;
        this.userId = user.getUserId();
        this.workflowId = DataTransUtil.getLongValue(params.get("workflowId"));
        this.requestId = DataTransUtil.getLongValue(params.get("requestId"));
    }

    @Override
    public WeaTable<SelectFlowDestinationEntity> execute(CommandContext commandContext) {
        WeaTable<SelectFlowDestinationEntity> weaTable = new WeaTable<>();
        //准备分页参数，若不传直接给默认值
        int currentPage = DataTransUtil.getIntValue(DataTransUtil.null2String(params.get("current")), 1);
        int pageSize = DataTransUtil.getIntValue(DataTransUtil.null2String(params.get("pageSize")), 10);

        // Page takes the current page and the page size; for example, current 3 with size 10 asks
        // for records 21 to 30 of the filtered total.
        IPage<SelectFlowDestinationEntity> page = new Page<>(currentPage, pageSize);
        //解析查询数据库的数据
        QueryWrapper<SelectFlowDestinationEntity> queryWrapper = parseAdSearchParams();
        // The wrapper is null when no filter applied, and the dao receives it as given.
        IPage<SelectFlowDestinationEntity> destinationData = selectFlowDestinationDao.getDestinationData(page, queryWrapper, user.getUserId(), userAuth.getWorkflowId(), user.getTenantKey());

        weaTable.setCurrent(currentPage);
        weaTable.setPageSize(pageSize);
        // total counts every matching row, not just the rows on this page.
        weaTable.setTotal(destinationData.getTotal());
        weaTable.setData(getDetail(destinationData.getRecords()));
        weaTable.setTableType(WeaTableTypeEnum.NONE);
        weaTable.setModule(ModuleUtil.getModuleName());
        return weaTable;
    }

    /**
     * 获取表详情
     */
    private List<SelectFlowDestinationEntity> getDetail(List<SelectFlowDestinationEntity> selectFlowDestinationEntities) {
       // A null or empty record list is returned unchanged.
       if(!CollectionUtils.isEmpty(selectFlowDestinationEntities)){
           // One detail query runs per record, scoped to the user's tenant, so a page of 10
           // records makes 10 extra dao calls.
           for(SelectFlowDestinationEntity selectFlowDestinationEntity:selectFlowDestinationEntities){
               //查询表详情
               selectFlowDestinationEntity.setDestinationDetails(selectFlowDestinationDao.getDetailByDestinationId(selectFlowDestinationEntity.getId(),user.getTenantKey()));
           }
       }
        return selectFlowDestinationEntities;
    }

    /**
     * 解析查询数据库数据
     */
    @SuppressWarnings("unchecked")
    private QueryWrapper<SelectFlowDestinationEntity> parseAdSearchParams() {
        // Form conditions are added first and quick-search conditions second, which matters for
        // how or() joins them.
        QueryWrapper<SelectFlowDestinationEntity> queryWrapper = new QueryWrapper<>();

        // searchParams is optional; when it is absent, nothing is added and the method returns
        // null.
        Map<String, Object> searchParams = (Map<String, Object>) params.get("searchParams");
        if (searchParams != null) {
            // 获取弹窗type类型
            String type = DataTransUtil.null2String(searchParams.get("type"));
            Map<String, Object> formDatas = (Map<String, Object>) searchParams.get("formDatas");
            Map<String, Object> quickSearchDatas = (Map<String, Object>) searchParams.get("quickSearchDatas");

            // The form value is serialized to JSON and read back as a list whose first element
            // must be an object holding destinationNameDatas; for example,
            // [{"destinationNameDatas":" abc "}] gives a like on "abc".
            if (formDatas != null && formDatas.get("destinationName") != null) {
                JSONObject requestIdDatas = (JSONObject) JSON.parseObject(JSON.toJSONString(formDatas.get("destinationName")), ArrayList.class).get(0);
                String destinationName = DataTransUtil.null2String(requestIdDatas.get("destinationNameDatas"));
                if (!"".equals(destinationName)) {
                    // or() is inserted only when a condition already exists and type is "or", so a
                    // single condition never starts with OR.
                    if (!queryWrapper.isEmptyOfWhere() && "or".equals(type)) {
                        queryWrapper.or();
                    }
                    queryWrapper.like("destination_name", destinationName.trim());
                }
            }

            // 处理快捷搜索
            if (quickSearchDatas != null) {
                String destinationNameQuick = DataTransUtil.null2String(quickSearchDatas.get("destinationName"));
                if (!"".equals(destinationNameQuick)) {
                    // With type "or" and both names given, this yields destination_name LIKE '%a%'
                    // OR destination_name LIKE '%b%'; with any other type, the two conditions are
                    // joined with AND.
                    if (!queryWrapper.isEmptyOfWhere() && "or".equals(type)) {
                        queryWrapper.or();
                    }
                    queryWrapper.like("destination_name", destinationNameQuick.trim());
                }
            }
        }
        // Every call logs, at info level, whether the wrapper is empty and what its SQL fragment
        // is.
        logger.info("~~~~~~~~~~~~~selectFlowDestinationSearchAd~~~~~~~~~" + queryWrapper.isEmptyOfWhere() + "~~" + queryWrapper.getSqlSegment());

        // An empty wrapper is turned into null, so the dao gets null instead of a wrapper with no
        // conditions.
        if (queryWrapper.isEmptyOfWhere()) {
            return null;
        } else {
            return queryWrapper;
        }
    }

}
