/*
 * Builds request-list statistics through a fixed sequence: executionProcess runs the beforeExecute
 * hook, takes a QueryWrapper from the subclass, and lets the subclass add advanced-search and
 * other conditions to it. It then works out a form-filter SQL fragment from a workflow id or a
 * query id, and passes the wrapper and fragment to the subclass's getListStatFromDao. The result
 * is stored under "statData" in statResult, which is returned. Subclasses share state through
 * statResult, listParamVoEntity, workflowid and queryId. Exceptions from the filter and DAO step
 * are logged rather than thrown, so on failure the map comes back without a fresh "statData".
 */
package com.zalmevel.workflow.list.cmd.statistics;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.zalmevel.common.form.stat.domain.search.FilterFormDataParam;
import com.zalmevel.workflow.common.entity.list.requestlist.RequestListParamVoEntity;
import com.zalmevel.workflow.common.entity.list.searchad.RequestListBrowserSearchData;
import com.zalmevel.workflow.common.entity.list.searchad.RequestListSearchParams;
import com.zalmevel.workflow.common.entity.list.searchad.RequestListSystemSearchParams;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.list.cmd.AbstractListCmd;
import com.zalmevel.workflow.list.util.RequestListDataUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.util.CollectionUtils;

public abstract class AbstractRequestListStatisticsCmd extends AbstractListCmd<Map<String, Object>> {
	private Logger logger = LoggerFactory.getLogger(AbstractRequestListStatisticsCmd.class);
	/**
	 * 统计结果
	 */
	protected Map<String,Object> statResult = new HashMap<>();
	/**
	 * 请求参数
	 */
	protected RequestListParamVoEntity listParamVoEntity;

    /**
     * A negative value means no workflow is set, and executionProcess may then fill it in from the
     * search params. Zero is neither inferred nor used for filtering, so with queryId 0 as well
     * the fragment stays "".
     */
    protected long workflowid;
    protected long queryId;

    @Override
	public  Map<String,Object> executionProcess(){
		// The hook runs before getQueryWrapper and the parse steps, so anything a subclass
		// prepares there is visible to them; the default does nothing.
		beforeExecute();
		QueryWrapper  queryWrapper = getQueryWrapper();
		parseSearchAdCondition(queryWrapper);
		parseOtherParams(queryWrapper);
		try {
            // 未指定流程时，若高级搜索中只选了一个流程，则取该流程
            if (workflowid < 0) {
                // This inner catch keeps a malformed search-param tree from aborting the
                // statistics: workflowid keeps its old value and the query still runs.
                try {
                    RequestListSearchParams formDatas = listParamVoEntity.getSearchParams().getFormDatas();
                    if (formDatas != null) {
                        List<RequestListSystemSearchParams> workflowParams = formDatas.getWorkflowid();
                        if (workflowParams != null && workflowParams.size() == 1) {
                            List<RequestListBrowserSearchData> browserDatas = workflowParams.get(0).getBrowserDatas();
                            // Inference needs exactly one workflow condition holding exactly one
                            // chosen entry; picking two workflows leaves workflowid negative and
                            // falls through to queryId.
                            if (browserDatas != null && browserDatas.size() == 1) {
                                workflowid = browserDatas.get(0).getIdLong();
                            }
                        }
                    }
                } catch (Exception e) {
                    logger.error("err", e);
                }
            }
            String formFilterSql = "";
            // workflowid wins over queryId: with workflowid 12 and queryId 7, only the
            // workflow-based filter is built.
            if (workflowid > 0l) {
                formFilterSql = RequestListDataUtil.getFormFilterSql(getFilterFormDatas(),
                        workflowid,
                        listParamVoEntity.getSearchParams().getType(),
                        user);
            } else if (queryId > 0) {
                formFilterSql = RequestListDataUtil.getFormFiletrSqlByQueryId(getFilterFormDatas(),
                        queryId,
                        listParamVoEntity.getSearchParams().getType(),
                        user);
            }
			//默认的列表数据处理
            statResult.put("statData", getListStatFromDao(queryWrapper,formFilterSql));
		} catch (Exception e) {
			logger.error("err",e);
		}
		return statResult;
	}

	public abstract QueryWrapper<Long> getQueryWrapper();

	public void beforeExecute(){
	}

	public abstract void parseSearchAdCondition(QueryWrapper<Long> queryWrapper);

	public abstract void parseOtherParams(QueryWrapper<Long> queryWrapper);

	/**
	 * 查询列表统计数据
	 */
	public abstract Object getListStatFromDao(QueryWrapper<Long> queryWrapper, String tempAppendSql);

    /**
     * Returns the filter entries from the search form data, dropping each one whose field id
     * converts to an empty string. Returns a new empty list when searchParams or formDatas is
     * absent, and returns null as-is if the getter yields null. listParamVoEntity must be
     * non-null.
     */
    protected List<FilterFormDataParam> getFilterFormDatas(){
        List<FilterFormDataParam> filterFormDatas = new ArrayList<FilterFormDataParam>();
        if (listParamVoEntity.getSearchParams() != null && listParamVoEntity.getSearchParams().getFormDatas()!= null) {
            filterFormDatas = listParamVoEntity.getSearchParams().getFormDatas().getFilterFormDatas();

        }
        if (!CollectionUtils.isEmpty(filterFormDatas)) {
            // An explicit Iterator is used because removing through it is allowed while looping,
            // unlike removing from the list inside a for-each.
            Iterator<FilterFormDataParam> iterator = filterFormDatas.iterator();
            while (iterator.hasNext()) {
                FilterFormDataParam filterFormData = iterator.next();
                String fieldId = DataTransUtil.null2String(filterFormData.getFieldId());
                if ("".equals(fieldId)) {
                    iterator.remove();
                }
            }
        }
        return filterFormDatas;
    }
}
