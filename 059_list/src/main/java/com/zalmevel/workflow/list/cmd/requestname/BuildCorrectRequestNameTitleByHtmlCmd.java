/*
 * Recomputes the plain-text request title from the stored HTML title for requests whose title
 * column still equals the request name, and returns how many rows it read. execute builds one
 * query from the tenant, istest and delete_type filters plus the caller's params.
 * getParseInfoListByQW then fetches matching rows page by page in descending requestid order and
 * hands each page to updateRequestNameTitle. That method writes the HTML-stripped title for each
 * request under a sharding thread variable and queues two delayed list updates for it. The
 * injected DAOs and config beans must be filled by the container before execute runs.
 */
package com.zalmevel.workflow.list.cmd.requestname;

import cn.hutool.core.util.ObjectUtil;

import com.alibaba.fastjson.JSONObject;
import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.zalmevel.common.component.table.page.Page;
import com.zalmevel.workflow.common.cfg.sharding.ShardingTableUtil;
import com.zalmevel.workflow.common.constant.list.delaycomp.WflDelayCompTypeEnum;
import com.zalmevel.workflow.common.dto.list.builddata.WflUpdateBaseInfoConditionDto;
import com.zalmevel.workflow.common.dto.titleparse.RequestNameHtmlParseDto;
import com.zalmevel.workflow.common.entity.core.flow.RequestBaseInfoEntity;
import com.zalmevel.workflow.common.entity.list.builddata.RequestListUpdateBaseInfoEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.DateTimeUtil;
import com.zalmevel.workflow.list.base.cfg.WflCommonConfig;
import com.zalmevel.workflow.list.base.cfg.WflDelayCompConfig;
import com.zalmevel.workflow.list.base.dao.request.RequestBaseInfoDao;
import com.zalmevel.workflow.list.base.util.WflCommonUtil;
import com.zalmevel.workflow.list.base.util.delaycomp.WflDelayCompCommonUtil;
import com.zalmevel.workflow.list.base.util.delaycomp.WflDelayCompUpdateUtil;
import com.zalmevel.workflow.list.requestname.dao.RequestTitleParseDao;
import com.zalmevel.workflow.list.requestname.util.RequestTitleParseUtil;
import com.zalmevel.workflow.list.util.paramcondition.RequestParamQwGeneratorUtil;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.util.CollectionUtils;

/**
 * 描述 ：根据requestnamehtml 重新解析标题title
 */
public class BuildCorrectRequestNameTitleByHtmlCmd extends AbstractCommand<Integer> {
    private Logger logger = LoggerFactory.getLogger(BuildCorrectRequestNameTitleByHtmlCmd.class);
    @Resource
    private RequestBaseInfoDao baseInfoDao;
    @Resource
    private RequestTitleParseDao titleParseDao;
    @Autowired
    private WflCommonConfig wflCommonConfig;
    @Autowired
    private WflDelayCompConfig wflDelayCompConfig;
    @Autowired
    private WflDelayCompCommonUtil wflDelayCompCommonUtil;
    @Autowired
    private WflDelayCompUpdateUtil wflDelayCompUpdateUtil;

    /**
     * Stores the filter params and the acting user; execute reads the user's id for logging and
     * the page updates take its tenant key, so user must be set before execute runs.
     */
    public BuildCorrectRequestNameTitleByHtmlCmd(Map<String, Object> params, WeaUser user) {
        this.user = user;
        this.params = params;
    }

    @Override
    public Integer execute(CommandContext commandContext) {
        Long allStartTime = System.currentTimeMillis();
        logger.info("标题title根据html重算cmd开始:入参：{},当前操作用户：{}", JSONObject.toJSONString(params), user.getUserId());
        List<RequestNameHtmlParseDto> requestNameHtmlParseDtoList = new ArrayList<>();
        // An empty alias means every column name below is used unqualified.
        String tableAlias = "";
        QueryWrapper queryWrapper = getBaseRequestNameQueryWrapper();
        // Appends conditions derived from params and user onto the same wrapper, after the base
        // filters.
        RequestParamQwGeneratorUtil.fillQwByParam(queryWrapper, tableAlias, params, user, false, true);

        queryWrapper.isNotNull(tableAlias+"requestnamehtml");
        // apply inserts raw SQL, so this keeps only rows whose requestnametitle is still identical
        // to requestname.
        queryWrapper.apply(tableAlias+"requestname = "+tableAlias+ "requestnametitle");
        // Descending requestid gives the pages a fixed order for the requestid-bounded paging in
        // getParseInfoListByQW.
        queryWrapper.orderByDesc(tableAlias+"requestid");
        // The returned total is the number of rows fetched across all pages, not a count of
        // confirmed database updates.
        Integer totalResult = getParseInfoListByQW(requestNameHtmlParseDtoList,queryWrapper);
        logger.info("标题title根据html重算cmd结束:总计重算数量：{}，总耗时：{}ms",totalResult,System.currentTimeMillis()-allStartTime);
        return totalResult;
    }

    /**
     * Handles one page: for each entity the new title is requestNameHtml with the HTML stripped,
     * written to the base table and then queued as list updates. It returns false only for a null
     * or empty page and true otherwise, and the caller only logs that value.
     */
    private boolean updateRequestNameTitle(List<RequestBaseInfoEntity> browserDataList, WeaUser user) {
        if(CollectionUtils.isEmpty(browserDataList)){
            return false;
        }
        for (RequestBaseInfoEntity browserInfo : browserDataList){
            long requestId = browserInfo.getRequestId();
            String requestNameTitle = RequestTitleParseUtil.delHtml(browserInfo.getRequestNameHtml());
            String tenantKey = user.getTenantKey();
            // One timestamp is shared by the direct update and the queued update entity, so both
            // carry the same update time.
            LocalDateTime currentTime = DateTimeUtil.getCurrentDate();
            long startTime = System.currentTimeMillis();
            //设置分表变量
            boolean hasSetShardingTableVariable = Boolean.FALSE;
            // The sharding key is set only when none is present, and the flag records that this
            // iteration set it, so the removal below never clears a value placed by a caller.
            if (ShardingTableUtil.getKeyWfcRequestId() == null){
                ShardingTableUtil.setKeyWfcRequestId(ObjectUtil.toString(requestId));
                hasSetShardingTableVariable = Boolean.TRUE;
            }
            titleParseDao.onlyUpdateRequestnametitle(requestId, tenantKey, requestNameTitle, currentTime);// 更新为解析后的请求标题

            RequestListUpdateBaseInfoEntity updateBaseInfo=new RequestListUpdateBaseInfoEntity();
            updateBaseInfo.setRequestId(requestId);
            updateBaseInfo.setTenantKey(tenantKey);
            updateBaseInfo.setRequestNameTitle(requestNameTitle);
            updateBaseInfo.setUpdateTime(currentTime);

            WflUpdateBaseInfoConditionDto conditionDto=new WflUpdateBaseInfoConditionDto();
            if (user != null && WflCommonUtil.parseLong(user.getMainUserId()) > 0  && WflCommonUtil.parseBoolean(wflDelayCompConfig.getOpenDelayComponent()) && !wflDelayCompCommonUtil.isDisabledDelayType(WflDelayCompTypeEnum.DELAY_UPDATE_TODO_OR_DONE.name())){
                conditionDto.setUserMasterId(user.getMainUserId());
            }
            // The same entity is sent twice, first with updateTodo true and then false, so both
            // the to-do and the done variant receive the new title.
            updateBaseInfo.setUpdateTodo(true);
            wflDelayCompUpdateUtil.sendDelayUpdateMQForTodoOrDone(updateBaseInfo,user);

            updateBaseInfo.setUpdateTodo(false);
            wflDelayCompUpdateUtil.sendDelayUpdateMQForTodoOrDone(updateBaseInfo,user);


            logger.info("DoUpdateTitleCmd====>更新requestnameHtml,requestNameTitle耗时:{}ms,requestid:{},tenantKey:{}",System.currentTimeMillis()-startTime,requestId,tenantKey);
            // Clears only the key this iteration set, so the next request in the loop can set its
            // own id.
            if (hasSetShardingTableVariable){
                ShardingTableUtil.removeKeyWfcRequestId();
            }
        }
        return true;
    }


    /**
     * 获取全量请求标题搜索的基础条件
     */
    private QueryWrapper getBaseRequestNameQueryWrapper(){
        String tableAlias = "";
        QueryWrapper queryWrapper = new QueryWrapper();
        // The tenant filter is added only when the params map contains the tenantKey key; without
        // it the query spans every tenant the other conditions allow.
        if(params.containsKey("tenantKey")){
            queryWrapper.eq(tableAlias + "tenant_key", DataTransUtil.null2String(params.get("tenantKey")));
        }
        // Excludes test requests and rows whose delete_type is not 0.
        queryWrapper.eq(tableAlias+ "istest", 0);
        queryWrapper.eq(tableAlias + "delete_type", 0);
        queryWrapper.isNotNull(tableAlias+"requestnamehtml");
        queryWrapper.apply(tableAlias+"requestname = "+tableAlias+ "requestnametitle");
        queryWrapper.orderByDesc(tableAlias+"requestid");
        return queryWrapper;
    }

    /**
     * 根据QueryWrapper 分页获取并重算所有需要重算的数据
     */
    private Integer getParseInfoListByQW(List<RequestNameHtmlParseDto> requestNameHtmlParseDtoList,QueryWrapper queryWrapper){
        // The page size comes from config; each fetch reads the first page below the last requestid seen.
        int buildPageCount = DataTransUtil.getIntValue(wflCommonConfig.getCanBuildCorrectReqNamePageCount());
        int totalResult = 0;
        // current only counts pages for the log line; the fetch itself always asks for page 1.
        int current = 1;
        int size = buildPageCount;
        long start = System.currentTimeMillis();
        // Starting at 0 means the first fetch runs with no requestid bound.
        long lastRequestId = 0;

        while(true){
            long cycleTime = System.currentTimeMillis();
            // Always page 1 of the given size, because the lt bound below, not the page number,
            // moves the window forward.
            Page page = new Page(1,size);
            // A copy of the base wrapper, bounded below the smallest requestid of the previous page.
            QueryWrapper pageQueryWrapper = ObjectUtil.clone(queryWrapper);
            if (lastRequestId > 0) {
                pageQueryWrapper.lt("requestid", lastRequestId);
            }
            // The page is updated before the emptiness check; an empty page yields false, which
            // appears only in the final log.
            List<RequestBaseInfoEntity> pageResult = baseInfoDao.getRequestInfoBatch(page,pageQueryWrapper);
            boolean pageUpdateResult = updateRequestNameTitle(pageResult,user);
            // The loop ends only when a fetch returns no rows.
            if(CollectionUtils.isEmpty(pageResult)){
                logger.info("标题title根据html重算::结果：{}:总数量:{}，耗时:{}",pageUpdateResult,totalResult,System.currentTimeMillis()-start);
                return totalResult;
            }else{
                logger.info("标题title根据html重算:::本次分页查询-current:{},结果：{}, size:{}, 本次查询结果数量：{}, 当前已计算数量：{}, 本次计算耗时：{}",new Object[]{current,pageUpdateResult,size,pageResult.size(),totalResult,System.currentTimeMillis()-cycleTime});
                current++;
                // Rows come in descending requestid order, so the last row holds the smallest id.
                // For example, a page of 500 ids from 9000 down to 8501 sets lastRequestId to
                // 8501, and the next query asks for requestid < 8501.
                lastRequestId = pageResult.get(pageResult.size() - 1).getRequestId();
                totalResult += pageResult.size();
            }
        }
    }
}
