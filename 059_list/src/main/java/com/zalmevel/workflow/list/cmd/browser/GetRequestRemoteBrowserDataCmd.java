/*
 * Turns per-browser-type lists of request ids into display entities grouped by browser type. For
 * each parameter, execute reads two display flags from its custom map and builds a query limited
 * to the user's tenant, non-test rows and the current module. It filters by request id, and one
 * browser type is further limited to three flow statuses. It loads the rows through the DAO and
 * asks the assist for a parsed title and HTML name per request. Each row becomes a BrowserEntity
 * built from those names, its status, deletion and finish time. The lists are stored under the
 * browser type key, and parameters sharing a type are concatenated.
 */
package com.zalmevel.workflow.list.cmd.browser;

import com.alibaba.fastjson.JSONObject;
import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.zalmevel.common.component.browser.entity.BrowserEntity;
import com.zalmevel.common.component.browser.entity.BrowserParam;
import com.zalmevel.workflow.common.constant.core.flow.RequestFlowStatusEnum;
import com.zalmevel.workflow.common.dto.titleparse.RequestNameHtmlParseDto;
import com.zalmevel.workflow.common.entity.core.flow.RequestBaseInfoEntity;
import com.zalmevel.workflow.common.entity.list.titleparse.RequestTitleParseResultVoEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.DateTimeUtil;
import com.zalmevel.workflow.common.util.ModuleUtil;
import com.zalmevel.workflow.common.util.page.WorkflowPageUtil;
import com.zalmevel.workflow.list.base.dao.request.RequestBaseInfoDao;

import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.util.CollectionUtils;

/**
 * @description: 根据给定的id获取对应的选择框数据...
 */
public class GetRequestRemoteBrowserDataCmd extends AbstractCommand<Map<String, List<BrowserEntity>>>  {

    /**
     * Logs each parameter before its query, the duplicate warning and the final map.
     */
    private final Logger logger = LoggerFactory.getLogger(GetRequestRemoteBrowserDataCmd.class);


    /**
     * Set by the constructor; each entry carries a browser type, request ids or data ids, and a
     * custom parameter map read by the display flags.
     */
    private List<BrowserParam> browserParams;


    /**
     * Injected helper consulted for the two display flags read from each parameter's custom map.
     */
    @Autowired
    protected RequestBrowserServiceAssist browserServiceAssist;

    /**
     * Runs the batch request query built per parameter.
     */
    @Autowired
    RequestBaseInfoDao baseInfoDao;

    /**
     * The user is kept on the inherited field and supplies the tenant key for the query and the
     * argument to the flag and parse calls.
     */
    public GetRequestRemoteBrowserDataCmd(WeaUser user, List<BrowserParam> browserParams) {
        this.browserParams = browserParams;
        this.user = user;
    }

    @Override
    public Map<String, List<BrowserEntity>> execute(CommandContext commandContext) {
        // A null or empty parameter list returns an empty map without any query.
        if(browserParams == null || browserParams.isEmpty()){
            return new HashMap<>();
        }
        Map<String, List<BrowserEntity>> browserEntityListMap = new HashMap<>();
        // Used only for the finish time: 24-hour clock, second precision.
        DateTimeFormatter formatter = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

        for(BrowserParam browserParam : browserParams){
            // A parameter with neither ids nor data ids is skipped and adds no key to the result.
            if(CollectionUtils.isEmpty(browserParam.getIds()) && CollectionUtils.isEmpty(browserParam.getDataIds())){
                continue;
            }
            //是否需要富文本内容
            boolean needRichContent = browserServiceAssist.getNeedRichContentParam(browserParam.getCustomParam(), user);
            boolean onlyNeedName = browserServiceAssist.getOnlyNeedName(browserParam.getCustomParam(), user);

            // Ids win when present; data ids are converted to longs only when ids is empty, e.g.
            // ids empty and data ids ["5","7"] give [5L, 7L].
            List<Long> ids = !CollectionUtils.isEmpty(browserParam.getIds()) ? browserParam.getIds() : browserParam.getDataIds().stream().map(DataTransUtil::getLongValue).collect(Collectors.toList());
            if(CollectionUtils.isEmpty(ids)){
                ids.add(-11L);
            }
            logger.info("流程浏览按钮根据id获取数据-queryBrowserByParam--user: {}, module: {}, param:{}", user.getUserId(), ModuleUtil.getModule(), JSONObject.toJSONString(browserParam));
            // Every query is limited to the current tenant, rows with istest 0 and the current
            // module.
            QueryWrapper<RequestBaseInfoEntity> queryWrapper = new QueryWrapper<>();
            queryWrapper.eq("tenant_key",user.getTenantKey());
            queryWrapper.eq("istest", 0);
            queryWrapper.eq("module",ModuleUtil.getModule());
            WorkflowPageUtil.wrapperIn(!CollectionUtils.isEmpty(ids), queryWrapper, "requestid", ids, true);
            // The wfcRequest and wflRequest types add no condition; only wflFinRequest narrows to
            // normal archive, mandatory archive and out-of-date statuses.
            if("wfcRequest".equals(browserParam.getBrowserType())){
            } else if("wflRequest".equals(browserParam.getBrowserType())){

            } else if ("wflFinRequest".equals(browserParam.getBrowserType())) {
                queryWrapper.in("flowstatus", Arrays.asList(RequestFlowStatusEnum.NORMAL_ARCHIVE.getCode(), RequestFlowStatusEnum.MANDATORY_ARCHIVE.getCode(), RequestFlowStatusEnum.OUT_OF_DATE.getCode()));
            }
            List<RequestBaseInfoEntity> requestInfoList  = baseInfoDao.getRequestInfoBatch(queryWrapper);
            List<BrowserEntity> browserEntityList = new ArrayList<>(requestInfoList.size());
            RequestBrowserServiceAssist browserServiceAssist = new RequestBrowserServiceAssist();

            // One parse request per loaded row, pairing request id with workflow id, so titles are
            // parsed in one batch call keyed by request id.
            List<RequestNameHtmlParseDto> nameHtmlParseDtoList = requestInfoList.stream().map(item -> new RequestNameHtmlParseDto(item.getRequestId(), item.getWorkflowId())).collect(Collectors.toList());
            Map<Long, RequestTitleParseResultVoEntity> nameHtmlResults = browserServiceAssist.getBrowserNameHtmlResults(
                    params, needRichContent, onlyNeedName, nameHtmlParseDtoList, user);


            for (RequestBaseInfoEntity baseInfoEntity : requestInfoList) {
                BrowserEntity browserEntity = new BrowserEntity();
                browserEntity.setId(baseInfoEntity.getRequestId());
                // Computed once and used both as the rich content "finished" flag and as the
                // completion flag.
                boolean isArchive = RequestFlowStatusEnum.isArchive(baseInfoEntity.getFlowStatus().getCode());
                String requestName = baseInfoEntity.getRequestName();

                // Fallback order for both values: parsed result for this request id, then the
                // row's own HTML or title column, then the plain request name; a missing parse
                // entry is replaced by an empty result object.
                String requestNameHtml = DataTransUtil.null2String(
                        Optional.ofNullable(nameHtmlResults.get(baseInfoEntity.getRequestId())).orElse(new RequestTitleParseResultVoEntity()).getRequestNameHtml());
                String requestNameTitle = DataTransUtil.null2String(
                        Optional.ofNullable(nameHtmlResults.get(baseInfoEntity.getRequestId())).orElse(new RequestTitleParseResultVoEntity()).getRequestNameTitle());

                if(StringUtils.isEmpty(requestNameHtml)){
                    requestNameHtml = org.apache.commons.lang3.StringUtils.isEmpty(baseInfoEntity.getRequestNameHtml()) ? baseInfoEntity.getRequestName() : baseInfoEntity.getRequestNameHtml();
                }
                if(StringUtils.isEmpty(requestNameTitle)){
                    requestNameTitle = org.apache.commons.lang3.StringUtils.isEmpty(baseInfoEntity.getRequestNameTitle()) ? baseInfoEntity.getRequestName() : baseInfoEntity.getRequestNameTitle();
                }

                // Content and title default to the plain request name and are replaced by the
                // resolved title unless only the name is wanted.
                browserEntity.setContent(requestName);
                browserEntity.setTitle(requestName);
                if(!onlyNeedName) {
                    browserEntity.setContent(requestNameTitle);
                    browserEntity.setTitle(requestNameTitle);
                }


                // Rich content is built only when it is requested and not limited to the name;
                // custom parameters are copied after "finished", so a "finished" key in them
                // overrides the computed value.
                if (needRichContent && !onlyNeedName) {
                    Map<String, Object> browserNameParams = new HashMap<>();
                    browserNameParams.put("finished", isArchive);
                    browserNameParams.putAll(browserParam.getCustomParam());
                    browserEntity.setRichContent(browserServiceAssist.handleBrowserRequestNameHtmlShow(requestNameHtml, browserNameParams));
                }
                // Any nonzero delete type marks the entity deleted.
                browserEntity.setIsDelete(baseInfoEntity.getDeleteType() != 0);
                browserEntity.setIsComplete(isArchive);
                // A missing finish time leaves the end time null instead of formatting.
                browserEntity.setEndTime(baseInfoEntity.getFinishDateTime() == null ? null : formatter.format(baseInfoEntity.getFinishDateTime()));
                // Keeps any custom map already on the entity and adds the source module and
                // formatted creation time.
                HashMap<String, Object> custom = browserEntity.getCustom() == null ? new HashMap<>() : browserEntity.getCustom();
                custom.put("srcType", ModuleUtil.getModule());
                custom.put("createDateTime", DateTimeUtil.format(baseInfoEntity.getCreateDateTime()));
				browserEntity.setCustom(custom);
                browserEntityList.add(browserEntity);
            }
            // The first parameter of a browser type stores its list; later ones with the same type
            // are appended, and entries whose data id already exists are only logged, not dropped.
            if(!browserEntityListMap.containsKey(browserParam.getBrowserType())){
                browserEntityListMap.put(browserParam.getBrowserType(), browserEntityList);
            }else{
                List<BrowserEntity> browserEntities = browserEntityListMap.get(browserParam.getBrowserType());
                List<String> existingReqId = browserEntities.stream().map(BrowserEntity::getDataId).collect(Collectors.toList());
                List<BrowserEntity> abandonBrowserEntityList = browserEntityList.stream().filter(item -> existingReqId.contains(item.getDataId())).collect(Collectors.toList());
                if (!CollectionUtils.isEmpty(abandonBrowserEntityList)){
                    logger.warn("流程浏览按钮根据id获取数据-queryBrowserByParam--获取到的结果中有重复的数据，请检查参数！{}",JSONObject.toJSONString(abandonBrowserEntityList));
                }
                browserEntities.addAll(browserEntityList);
                browserEntityListMap.put(browserParam.getBrowserType(), browserEntities);
            }
        }
        logger.info("流程浏览按钮根据id获取数据-queryBrowserByParam--获取到的最终结果为：{}",  JSONObject.toJSONString(browserEntityListMap));
        return browserEntityListMap;
    }


}
