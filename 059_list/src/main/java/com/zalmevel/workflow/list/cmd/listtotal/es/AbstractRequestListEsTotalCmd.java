/*
 * Computes the total count of a request list through a search-engine query, as a template whose
 * subclasses build the search entity, fill it with advanced conditions, dimension and other
 * parameters, and run the count. executionProcess reads the isFromEs flag and calls beforeExecute.
 * It then runs the three parse steps in that order on one shared entity and derives a workflow id
 * from the form data when none is set. Finally it pins paging, lets the registered hook swap the
 * entity, and stores the count under "total" in the inherited listTotal map.
 */
package com.zalmevel.workflow.list.cmd.listtotal.es;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.zalmevel.esearch.search.api.entity.quicksearch.docsearch.DocSearchSearchEntity;
import com.zalmevel.workflow.common.dto.list.hook.RequestListTotalHookDTO;
import com.zalmevel.workflow.common.entity.list.searchad.RequestListBrowserSearchData;
import com.zalmevel.workflow.common.entity.list.searchad.RequestListSearchParams;
import com.zalmevel.workflow.common.entity.list.searchad.RequestListSystemSearchParams;
import com.zalmevel.workflow.common.hook.constant.WfCommonHookSceneEnum;
import com.zalmevel.workflow.list.base.util.RequestListUtil;
import com.zalmevel.workflow.list.base.util.WflCommonUtil;
import com.zalmevel.workflow.list.cmd.listtotal.AbstractRequestListTotalCmd;

import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class AbstractRequestListEsTotalCmd<T> extends AbstractRequestListTotalCmd {

    private Logger logger = LoggerFactory.getLogger(AbstractRequestListEsTotalCmd.class);

    //是否根据es此次的请求依然从es获取数据
    protected Boolean isFromEs = false;

    /**
     * Cleared when batchOptType is set, or when workflowid or queryId ends up positive;
     * getListTotalFromEs implementations can read it to choose their source.
     */
    protected Boolean searchByEs = true;//是否使用es，此处与isFromEs的区别是如果根据workflowid或queryId查询，会自动置为走db

    @Override
    public Map<String, Long> executionProcess() {
        // This only ever sets the flag to true; a missing or false parameter leaves the default
        // false.
        if (params.containsKey("isFromEs")&&WflCommonUtil.parseBoolean(params.get("isFromEs"))) {
            isFromEs = true;
        }
        beforeExecute();
        //拿到searchEntity
        DocSearchSearchEntity searchEntity = this.getSearchEntity();
        //解析高级查询条件
        this.parseSearchAdCondition(searchEntity);
        //解析维度
        this.parseDimension(searchEntity);
        //解析其他参数
        this.parseOtherParams(searchEntity);

        // Checked after the parse steps, so a subclass that sets batchOptType while parsing still
        // disables the search engine here.
        if (batchOptType != null) {
            searchByEs = false;
        }
        try{
            //未设置workflowid时，从查询条件中获取唯一选中的流程id
            if(workflowid < 0l){
                try{
                    RequestListSearchParams formDatas = this.listParamVoEntity.getSearchParams().getFormDatas();
                    if(formDatas != null){
                        List<RequestListSystemSearchParams> workflowIdList = formDatas.getWorkflowid();
                        if(workflowIdList != null && workflowIdList.size() == 1){
                            List<RequestListBrowserSearchData> browserDatas = workflowIdList.get(0).getBrowserDatas();
                            if(browserDatas != null && browserDatas.size() == 1){
                                this.workflowid = browserDatas.get(0).getIdLong();
                            }
                        }
                    }
                }catch (Exception e){
                    logger.error("err",e);
                }
            }

            // 指定流程或查询时，不走ES
            String formFilterSql = "";
            // A workflowid of exactly zero is neither resolved above nor treated as specified
            // here, so with queryId also zero searchByEs keeps its earlier value.
            if (workflowid > 0) {
                searchByEs = false;
            } else if (queryId > 0) {
                searchByEs = false;
            }

            //其他配置
            searchEntity.setPageSize(1);
            // Set before the hook runs, so a hook may still change the paging it receives.
            searchEntity.setPageNo(1);

            //执行二开钩子
            try{
                logger.info("list-total接口执行二开钩子-ES原始searchEntity:{}", JSONObject.toJSONString(searchEntity, SerializerFeature.DisableCircularReferenceDetect));
                //构建钩子参数
                RequestListTotalHookDTO hookParamsDTO = new RequestListTotalHookDTO();
                hookParamsDTO.setListParamVoEntity(this.listParamVoEntity);
                hookParamsDTO.setSearchEntity(searchEntity);
                hookParamsDTO.setDimension(this.dimension);
                hookParamsDTO.setUser(this.user);
                // A non-null result replaces the local entity with the hook's entity. A failure
                // while building, running or logging the hook is logged at info level and does not
                // stop the count.
                RequestListTotalHookDTO hookResult = this.wfCommonBackHookUtil.execute(WfCommonHookSceneEnum.WflBeforeQueryListTotal, hookParamsDTO);
                if(hookResult != null){
                    searchEntity = hookResult.getSearchEntity();
                    logger.info("list-total接口执行二开钩子拿到的结果：listHookDTO:{}", RequestListUtil.getSqlWhereStrByQueryWrapper(hookResult.getQueryWrapper()));
                }else{
                    logger.info("list-total接口执行二开钩子拿到的结果，返回为空");
                }

            }catch (Exception e){
                logger.info("list-total接口执行二开钩子异常", e);
            }

            //执行对应语句
            listTotal.put("total", this.getListTotalFromEs(searchEntity, formFilterSql));
        }catch (Exception e) {
            // Any failure from id resolution or counting is rethrown wrapped, so no partial
            // listTotal is returned.
            logger.error("err", e);
            throw new RuntimeException(e);
        }

        return listTotal;
    }

    /**
     * A no-op by default; subclasses can override it to prepare state before getSearchEntity is
     * called.
     */
    @Override
    public void beforeExecute(){
    }

    /**
     * 拿到searchEntity
     * @return
     */
    public abstract DocSearchSearchEntity getSearchEntity();

    /**
     * 解析高级查询条件
     * @param searchEntity
     */
    public abstract void parseSearchAdCondition(DocSearchSearchEntity searchEntity);

    /**
     * 解析其他参数
     * @param searchEntity
     */
    public abstract void parseOtherParams(DocSearchSearchEntity searchEntity);

    /**
     * 解析维度
     * @param searchEntity
     */
    public abstract void parseDimension(DocSearchSearchEntity searchEntity);

    /**
     * 通过ES获取条数
     * @return
     */
    public abstract long getListTotalFromEs(DocSearchSearchEntity searchEntity, String customBenchSql);

}
