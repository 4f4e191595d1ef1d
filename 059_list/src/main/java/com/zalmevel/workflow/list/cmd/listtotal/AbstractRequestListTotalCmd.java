/*
 * Counts the requests a list view would show and returns the count under the key "total".
 * executionProcess runs a fixed pipeline: beforeExecute, then the subclass builds a QueryWrapper
 * and adds advanced-search and other parameter conditions, batch conditions are added when a batch
 * type is set, a form filter SQL string is derived from one workflow or a custom query, an
 * extension hook may swap the wrapper, and the subclass's DAO call turns wrapper and filter SQL
 * into the number. Subclasses share state through the protected fields, which must be set before
 * executionProcess runs, since listParamVoEntity is read without a null check.
 */
package com.zalmevel.workflow.list.cmd.listtotal;

import cn.hutool.core.exceptions.ExceptionUtil;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.zalmevel.common.form.stat.domain.search.FilterFormDataParam;
import com.zalmevel.workflow.common.constant.list.requestlist.RequestListBatchOptTypeEnum;
import com.zalmevel.workflow.common.dto.list.hook.RequestListTotalHookDTO;
import com.zalmevel.workflow.common.entity.list.requestlist.RequestListParamVoEntity;
import com.zalmevel.workflow.common.entity.list.searchad.RequestListBrowserSearchData;
import com.zalmevel.workflow.common.entity.list.searchad.RequestListSearchParams;
import com.zalmevel.workflow.common.entity.list.searchad.RequestListSystemSearchParams;
import com.zalmevel.workflow.common.hook.constant.WfCommonHookSceneEnum;
import com.zalmevel.workflow.common.hook.util.WfCommonBackHookUtil;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.list.base.util.RequestListUtil;
import com.zalmevel.workflow.list.cmd.AbstractListCmd;
import com.zalmevel.workflow.list.util.RequestListBatchOptConditionUtil;
import com.zalmevel.workflow.list.util.RequestListDataUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.util.CollectionUtils;

public abstract class AbstractRequestListTotalCmd extends AbstractListCmd<Map<String,Long>> {

    private Logger logger = LoggerFactory.getLogger(AbstractRequestListTotalCmd.class);
    /**
     * Carries the single "total" entry. If any step after the batch conditions throws, the error
     * is logged and rethrown.
     */
    protected Map<String,Long> listTotal = new HashMap<>();

    /**
     * 列表页参数实体
     */
    protected RequestListParamVoEntity listParamVoEntity;
    /**
     * 是否为批量操作型的统计
     */
    protected RequestListBatchOptTypeEnum batchOptType;

    /**
     * Workflow filter: a positive value selects that workflow's form filter SQL; executionProcess
     * may fill it from the search form when it is negative.
     */
    protected long workflowid;
    /**
     * Custom query id, used for the form filter SQL only when workflowid is not positive.
     */
    protected long queryId;

    /**
     * Runs extension hooks that receive the wrapper before the total query and may hand back a
     * replacement.
     */
    @Autowired
    protected WfCommonBackHookUtil<RequestListTotalHookDTO> wfCommonBackHookUtil;

    /**
     * 在获取列表总数之前的一些逻辑，比如统计归档数据需要处理的业务，放在这个方法里
     */
    public void beforeExecute(){
    }
    /**
     * beforeExecute comes first so a subclass can prepare state its getQueryWrapper reads, and the
     * DAO call comes last so it sees every condition, including a wrapper swapped in by the hook.
     */
    @Override
    public Map<String, Long> executionProcess() {
        //特殊需要处理的业务逻辑
        beforeExecute();
        //获取queryWrapper
        QueryWrapper<Long> queryWrapper = getQueryWrapper();
        //解析高级搜索条件到queryWrapper
        parseSearchAdCondition(queryWrapper);
        //解析其他参数
        parseOtherParams(queryWrapper);
        //批量操作特殊处理
        if (batchOptType != null) {
            RequestListBatchOptConditionUtil.handleBatchOptCondition(queryWrapper, batchOptType, user,"t1",dimension);
        }
        try {
            // Only a negative workflowid triggers this fallback; zero stays zero. If the form's
            // workflowid condition has exactly one entry with exactly one browser value, e.g. id
            // 123, workflowid becomes 123. Failures here are only logged.
            if(workflowid<0 ){
                try {
                    RequestListSearchParams formDatas = this.listParamVoEntity.getSearchParams().getFormDatas();
                    if (formDatas != null  ) {
                        List<RequestListSystemSearchParams> workflowidList = formDatas.getWorkflowid();
                        if(workflowidList != null && workflowidList.size()==1){
                            List<RequestListBrowserSearchData> browserDatas = workflowidList.get(0).getBrowserDatas();
                            if(browserDatas != null && browserDatas.size()==1){
                                this.workflowid = browserDatas.get(0).getIdLong();
                            }
                        }
                    }
                }catch (Exception e){
                    logger.error("err", e);
                }
            }

            //wfid大于0 说明选择了指定工作流
            String formFilterSql="";
            // Workflow wins over custom query: with workflowid 123 and queryId 7 only the workflow
            // filter is built; when neither is positive the filter SQL stays empty.
            if(workflowid > 0 ){
                formFilterSql = RequestListDataUtil.getFormFilterSql(getFilterFormDatas(), workflowid, listParamVoEntity.getSearchParams().getType(),user);
            }else if(queryId > 0 ){
                formFilterSql = RequestListDataUtil.getFormFiletrSqlByQueryId(getFilterFormDatas(), queryId,  listParamVoEntity.getSearchParams().getType(),user);
            }

            //二开钩子
            try {
                logger.info("list-total接口执行二开钩子原始QueryWrapper:{}",RequestListUtil.getSqlWhereStrByQueryWrapper(queryWrapper));

                RequestListTotalHookDTO hookParamsDTO = new RequestListTotalHookDTO();
                hookParamsDTO.setListParamVoEntity(this.listParamVoEntity);
                hookParamsDTO.setQueryWrapper(queryWrapper);
                hookParamsDTO.setDimension(dimension);
                hookParamsDTO.setUser(user);
                // A non-null result replaces the wrapper; on a null result or a caught exception,
                // logged at info level, counting goes on with the current wrapper.
                RequestListTotalHookDTO hookResult = wfCommonBackHookUtil.execute(WfCommonHookSceneEnum.WflBeforeQueryListTotal, hookParamsDTO);
                if(hookResult != null){
                    queryWrapper = hookResult.getQueryWrapper();
                    logger.info("list-total接口执行二开钩子拿到的结果：listHookDTO:{}",RequestListUtil.getSqlWhereStrByQueryWrapper(hookResult.getQueryWrapper()));
                }else {
                    logger.info("list-total接口执行二开钩子拿到的结果，返回为空");
                }
            }catch (Exception e){
                logger.info("list-total接口执行二开钩子异常",e);
            }

            //调用dao方法获得总数
            listTotal.put("total", getListTotalFromDao(queryWrapper,formFilterSql));
        } catch (Exception e) {
            logger.error("err", e);
            // Failures from the filter SQL or the DAO reach the caller as unchecked exceptions,
            // after logging.
            throw ExceptionUtil.wrapRuntime(e);
        }
        // Returns the field itself, so a second run on the same instance overwrites "total".
        return listTotal;
    }

    /**
     * 获取查询对象
     */
    public abstract  QueryWrapper<Long> getQueryWrapper();

    /**
     * 解析高级搜索条件到queryWrapper
     */
    public abstract void parseSearchAdCondition(QueryWrapper<Long> queryWrapper);

    /**
     * 解析list传过来高级搜索条件以外的其他参数
     */
    public abstract void parseOtherParams(QueryWrapper<Long> queryWrapper);

    /**
     * 调用dao归档需要sql和拼装好的queryWrapper，返回获取列表的总数
     * @param queryWrapper
     * @param filterSql 从表单附加查询中构造出的sql
     * @return
     */
    public abstract long getListTotalFromDao(QueryWrapper<Long> queryWrapper,String filterSql);


    /**
     * Returns the form-field filters minus entries with no field id, removed through the iterator
     * of the list the getter returned. Gives an empty list without search params or form data, and
     * null if the form data holds a null list.
     */
    protected List<FilterFormDataParam> getFilterFormDatas(){
        List<FilterFormDataParam> filterFormDatas = new ArrayList<>();
        if (listParamVoEntity.getSearchParams() !=null && listParamVoEntity.getSearchParams().getFormDatas() !=null){
            filterFormDatas = listParamVoEntity.getSearchParams().getFormDatas().getFilterFormDatas();
        }
        if(!CollectionUtils.isEmpty(filterFormDatas)){
            Iterator<FilterFormDataParam> iterator = filterFormDatas.iterator();
            while (iterator.hasNext()){
                FilterFormDataParam object = iterator.next();
                if ("".equals(DataTransUtil.null2String(object.getFieldId()))){
                    iterator.remove();
                }
            }
        }
        return filterFormDatas;
    }
}
