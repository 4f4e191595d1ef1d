package com.zalmevel.workflow.list.cmd.smartprocess;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.zalmevel.common.form.stat.domain.search.FilterFormDataParam;
import com.zalmevel.workflow.common.entity.list.requestlist.RequestListParamVoEntity;
import com.zalmevel.workflow.common.entity.list.requestlist.RequestListTreeCountEntity;
import com.zalmevel.workflow.common.entity.list.searchad.RequestListBrowserSearchData;
import com.zalmevel.workflow.common.entity.list.searchad.RequestListSearchParams;
import com.zalmevel.workflow.common.entity.list.searchad.RequestListSystemSearchParams;
import com.zalmevel.workflow.common.entity.list.smartprocess.SmartProcessStatEntity;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.list.cmd.AbstractListCmd;
import com.zalmevel.workflow.list.util.RequestListDataUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.util.CollectionUtils;

/**
 * 待办智能数字小方格-获取各种类型提醒数量
 */
public abstract class AbstractRequestListSmartProcessStatCmd extends AbstractListCmd<List<SmartProcessStatEntity>> {


    private Logger logger = LoggerFactory.getLogger(AbstractRequestListSmartProcessStatCmd.class);

    // 前端传递入参
    protected long workflowid;

    // 各类提醒列表
    protected List<SmartProcessStatEntity> statInfo = new ArrayList<>();

    /**
     * Must be set, normally by the subclass constructor, before executionProcess runs, because
     * getSearchParams is read from it without a null check.
     */
    protected RequestListParamVoEntity listParamVoEntity;

    @Override
    public List<SmartProcessStatEntity> executionProcess() {

        QueryWrapper<RequestListTreeCountEntity> queryWrapper = this.getQueryWrapper();

        // Advanced-search conditions go onto the wrapper before the other parameters. Subclasses
        // receive the same wrapper in that order.
        parseSearchAdCondition(queryWrapper);
        parseOtherParams(queryWrapper);

        try {
            // The fallback runs only for a negative id. It takes a value only when there is
            // exactly one workflow condition with exactly one selected entry; one condition with
            // two selections leaves the id unchanged.
            if(workflowid < 0){
                try {
                    RequestListSearchParams formDatas = listParamVoEntity.getSearchParams().getFormDatas();
                    if(formDatas != null){
                        List<RequestListSystemSearchParams> workflowIdList = formDatas.getWorkflowid();
                        if(workflowIdList != null && workflowIdList.size() == 1){
                            List<RequestListBrowserSearchData> browserDatas = workflowIdList.get(0).getBrowserDatas();
                            if (browserDatas != null && browserDatas.size() == 1) {
                                workflowid = browserDatas.get(0).getIdLong();
                            }
                        }
                    }
                } catch (Exception e) {
                    logger.error("err",e);
                }
            }

            String formFilterSql = "";
            // formFilterSql stays empty unless a positive workflow id exists and search params are
            // present.
            if (workflowid > 0 && listParamVoEntity.getSearchParams() != null) {
                formFilterSql = RequestListDataUtil.getFormFilterSql(this.getFilterFormDatas(), workflowid, listParamVoEntity.getSearchParams().getType(), this.user);
            }
            // Replaces statInfo with the subclass result. If getStatInfo throws, statInfo keeps
            // whatever it held before the call.
            statInfo = this.getStatInfo(queryWrapper, formFilterSql);
        } catch (Exception e) {
            logger.error("err",e);
        }
        return statInfo;
    }

    /**
     * 获取查询条件queryWrapper
     *
     * @return
     */
    public abstract QueryWrapper<RequestListTreeCountEntity> getQueryWrapper();

    /**
     * 处理统计show的条件
     *
     * @param queryWrapper
     */
    public abstract void parseSearchAdCondition(QueryWrapper<RequestListTreeCountEntity> queryWrapper);

    /**
     * 处理其他的逻辑条件
     *
     * @param queryWrapper
     */
    public abstract void parseOtherParams(QueryWrapper<RequestListTreeCountEntity> queryWrapper);

    /**
     * 获取各种类型的智能待办数量
     *
     * @param queryWrapper
     * @return
     */
    protected abstract List<SmartProcessStatEntity> getStatInfo(QueryWrapper<RequestListTreeCountEntity> queryWrapper, String formFilterSql);


    /**
     * 获取过滤字段的信息
     *
     * @return
     */
    protected List<FilterFormDataParam> getFilterFormDatas() {
        // When there are no search params or no form data, a new empty list is returned.
        List<FilterFormDataParam> filterFormDatas = new ArrayList<>();
        if (listParamVoEntity.getSearchParams() == null || listParamVoEntity.getSearchParams().getFormDatas() == null) {
            return filterFormDatas;
        }
        filterFormDatas = listParamVoEntity.getSearchParams().getFormDatas().getFilterFormDatas();

        // A null list from the form data passes this check unchanged and is returned as null.
        if (!CollectionUtils.isEmpty(filterFormDatas)) {
            Iterator<FilterFormDataParam> iterator = filterFormDatas.iterator();
            while (iterator.hasNext()) {
                FilterFormDataParam object = iterator.next();
                // Removes, through the list's own iterator, every entry whose field id becomes an
                // empty string after null2String, so only entries naming a field reach the filter
                // SQL.
                if ("".equals(DataTransUtil.null2String(object.getFieldId()))) {
                    iterator.remove();
                }
            }
        }
        return filterFormDatas;
    }

}
