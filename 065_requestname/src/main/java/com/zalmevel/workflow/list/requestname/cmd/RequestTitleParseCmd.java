/*
 * Builds both the display form and the stored form of one request's title. Without a template it
 * returns the plain request name. Otherwise it re-parses the template through
 * RequestCustomTitleParseCmd only when the incoming title or html is empty, falls back to the
 * request name when the html has no text, adapts the browser styles, and keeps that value as the
 * one to store. Level colouring and an optional bracketed prefix are then added to the display
 * value only, and the level show and title fields are filled on requestData. When a write-back is
 * needed and ModuleUtil gives a positive module, the update values are also sent as an SDK
 * message.
 */
package com.zalmevel.workflow.list.requestname.cmd;

import com.zalmevel.workflow.common.dto.level.WfpLevelListDisplayRpcDto;
import com.zalmevel.workflow.common.dto.level.WfpLevelListTitleRpcDto;
import com.zalmevel.workflow.common.dto.ofs.RequestSDKBaseInfoDto;
import com.zalmevel.workflow.common.dto.titleparse.RequestLevelParseResultDto;
import com.zalmevel.workflow.common.entity.list.requestlist.RequestListDataVoEntity;
import com.zalmevel.workflow.common.entity.list.titleparse.RequestTitleParseResultVoEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.path.titleconfig.WfpTitleConfigEntity;
import com.zalmevel.workflow.common.framework.impl.CommandExecutorUtil;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.ModuleUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.list.base.cfg.WflCommonConfig;
import com.zalmevel.workflow.list.requestname.util.RequestTitleParseUtil;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * 标题解析命令类
 */
public class RequestTitleParseCmd extends AbstractCommand<RequestTitleParseResultVoEntity> {
    /**
     * Read for the ids, titles, user id and isremark. It is also written with the level show and
     * title fields when a level display style is given.
     */
    private RequestListDataVoEntity requestData;
    // 基础标题配置
    private WfpTitleConfigEntity wfpTitleConfigEntity;
    // 自定义item配置
    private WfpLevelListTitleRpcDto wfpCustomLevelConfig;
    // 等级配置
    private WfpLevelListDisplayRpcDto wfpCustomLevelEntity;
    // 标题前缀
    private String wfpPreTitle;
    // 流程配置
    @Autowired
    private WflCommonConfig wflCommonConfig;

    // 重新计算标题，不回刷到数据库
    private boolean reCalcRequestTitle;
    // 原始标题
    private String orginRequestNameTitle;
    // 原始html标题
    private String orginRequestNameHtml;

    private static Logger logger = LoggerFactory.getLogger(RequestTitleParseCmd.class);

    // 构造方法
    public RequestTitleParseCmd(RequestListDataVoEntity requestData, WfpTitleConfigEntity wfpTitleConfigEntity, WfpLevelListTitleRpcDto wfpCustomLevelConfig,
                                WfpLevelListDisplayRpcDto wfpCustomLevelEntity, String wfpPreTitle, WeaUser user) {
        // This form leaves reCalcRequestTitle false and both originals null, so any non-empty
        // re-parse result is flagged for write-back.
        this.requestData = requestData;
        this.wfpTitleConfigEntity = wfpTitleConfigEntity;
        this.wfpCustomLevelConfig = wfpCustomLevelConfig;
        this.wfpCustomLevelEntity = wfpCustomLevelEntity;
        this.wfpPreTitle = wfpPreTitle;
        this.user = user;
    }

    // 构造方法
    public RequestTitleParseCmd(RequestListDataVoEntity requestData, WfpTitleConfigEntity wfpTitleConfigEntity, WfpLevelListTitleRpcDto wfpCustomLevelConfig,
                                WfpLevelListDisplayRpcDto wfpCustomLevelEntity, String wfpPreTitle, WeaUser user, boolean reCalcRequestTitle, String orginRequestNameTitle, String orginRequestNameHtml) {
        // The batch command passes empty strings as the originals unless a recalculation or
        // refresh was asked for, in which case it passes the stored values.
        this.requestData = requestData;
        this.wfpTitleConfigEntity = wfpTitleConfigEntity;
        this.wfpCustomLevelConfig = wfpCustomLevelConfig;
        this.wfpCustomLevelEntity = wfpCustomLevelEntity;
        this.wfpPreTitle = wfpPreTitle;
        this.user = user;
        this.reCalcRequestTitle = reCalcRequestTitle;
        this.orginRequestNameTitle = orginRequestNameTitle;
        this.orginRequestNameHtml = orginRequestNameHtml;
    }

    @Override
    public RequestTitleParseResultVoEntity execute(CommandContext commandContext) {
        RequestTitleParseResultVoEntity titleParseResultVoEntity = new RequestTitleParseResultVoEntity();
        // Without a template, every title field, stored and displayed, is the plain request name,
        // and nothing is written back. No level colouring or prefix is added.
        if (wfpTitleConfigEntity == null) {
            logger.warn("RequestTitleParseCmd当前获取到了空的模板！直接返回默认标题，请检查逻辑！");
            titleParseResultVoEntity.setRequestId(requestData.getRequestid());
            titleParseResultVoEntity.setRequestNameHtml(requestData.getRequestname());
            titleParseResultVoEntity.setUpdateRequestNameHtml(requestData.getRequestname());
            titleParseResultVoEntity.setRequestNameTitle(requestData.getRequestname());
            titleParseResultVoEntity.setUpdateRequestNameTitle(requestData.getRequestname());
            titleParseResultVoEntity.setNeedUpdate(false);
            return titleParseResultVoEntity;
        }
        String requestNameHtml = requestData.getRequestnamehtml();

        // 标题是否需要更新
        boolean needUpdateRequestName = false;

        // title或html为空的时候，按自定义标题模板重新解析
        if (StringUtils.isEmpty(requestData.getRequestnametitle()) || StringUtils.isEmpty(requestNameHtml)) {
            // The re-parse runs only when the title or html is empty, which the batch command
            // forces for a recalculation or refresh. Otherwise the stored html is used as is and
            // no update is flagged.
            try {
                if (wfpTitleConfigEntity != null) {
                    String listCustomContent = wfpTitleConfigEntity.getListCustomContent();
                    // An empty result from the template parse leaves the stored html in place and
                    // the update flag false.
                    String result = CommandExecutorUtil.execute(new RequestCustomTitleParseCmd(requestData.getRequestid(), user, requestData, listCustomContent));

                    // 正常解析
                    if (!StringUtils.isEmpty(result)) {
                        requestNameHtml = result;
                        // 需要更新到数据库
                        needUpdateRequestName = true;

                        //  标题值、html值跟原始值一致时不需要回刷
                        if (RequestTitleParseUtil.delHtml(result).equals(orginRequestNameTitle) && result.equals(orginRequestNameHtml)) {
                            // Both values must match. A result whose html equals the original
                            // html, but whose delHtml form differs from the original title, is
                            // still written back.
                            needUpdateRequestName = false;
                        }

                        // 重新计算标题时不要回刷标题到数据库
                        if (reCalcRequestTitle) {
                            // A recalculation overrides the checks above, so the new title is
                            // shown but never flagged for storing.
                            needUpdateRequestName = false;
                        }

                        if (needUpdateRequestName) {
                            logger.info("标题计算是否需要回刷判断--reCalcRequestTitle：{}，orginRequestNameTitle：{}，orginRequestNameHtml：{}，result：{}", reCalcRequestTitle, orginRequestNameTitle, orginRequestNameHtml, result);
                        }
                    }
                }
            } catch (Exception e) {
                // A failure is logged and the method goes on to the fallback below instead of
                // returning early.
                logger.error("err", e);
                logger.error("标题解析异常：requestData：" + requestData.toString());
            }
        }


        // 如果目前为空，直接使用默认的请求名称
        if (StringUtils.isEmpty(RequestTitleParseUtil.delHtml(requestNameHtml))) {
            // Html that is empty after delHtml is replaced by the plain request name before the
            // style adaptation.
            requestNameHtml = requestData.getRequestname();
        }

        // 适配浏览器样式
        requestNameHtml = RequestTitleParseUtil.adapterBrowserStyle(requestNameHtml);
        // 更新时处理后的请求名称
        String updateRequestNameHtml = requestNameHtml;

        // 处理对象层配置的着色展示
        requestNameHtml = CommandExecutorUtil.execute(new RequestCusLevelTitleParseCmd(wfpCustomLevelConfig, wfpCustomLevelEntity, requestNameHtml, user));

        // 当前用户且isremark为0或1时拼接标题前缀
        StringBuilder requestNameHtmlBuilder = new StringBuilder();
        // The prefix goes in full-width brackets before the coloured title. This happens only when
        // the session user from OrgUtil is the request's user, isremark is 0 or 1, and a prefix is
        // present.
        String requestIsRemark = DataTransUtil.null2String(requestData.getIsremark());
        WeaUser currentUser = OrgUtil.getCurrentUser();
        if (currentUser != null && currentUser.getUserId() != null
                && currentUser.getUserId() == requestData.getUserid()
                && ("0".equals(requestIsRemark) || "1".equals(requestIsRemark))
                && !StringUtils.isEmpty(wfpPreTitle)) {
            requestNameHtmlBuilder.append("（").append(RequestTitleParseUtil.convertToHtmlSpace(wfpPreTitle)).append("）");
        }
        // updateRequestNameHtml was copied before the colouring and the prefix, so neither of them
        // reaches the stored title.
        requestNameHtmlBuilder.append(requestNameHtml);
        requestNameHtml = requestNameHtmlBuilder.toString();

        // 更新对象层字段
        if (wfpCustomLevelEntity != null) {
            // The level fields are written onto requestData in place, so a caller that holds that
            // entity sees them after execute.
            RequestLevelParseResultDto levelParseResultDto = CommandExecutorUtil.execute(new RequestLevelParseCmd(requestData.getRequestlevel(), wfpCustomLevelEntity, user));
            requestData.setRequestlevelShow(levelParseResultDto.getRequestlevelShow());
            requestData.setRequestlevelTitle(levelParseResultDto.getRequestlevelTitle());
        }


        titleParseResultVoEntity.setNeedUpdate(needUpdateRequestName);

        // 解析结果保存各个标题起来
        titleParseResultVoEntity.setRequestId(requestData.getRequestid());
        titleParseResultVoEntity.setRequestNameHtml(requestNameHtml);
        titleParseResultVoEntity.setUpdateRequestNameHtml(updateRequestNameHtml);
        // Each plain-text title is the delHtml form of its matching html, so the display title
        // contains the prefix and the update title does not.
        titleParseResultVoEntity.setRequestNameTitle(RequestTitleParseUtil.delHtml(requestNameHtml));
        titleParseResultVoEntity.setUpdateRequestNameTitle(RequestTitleParseUtil.delHtml(updateRequestNameHtml));

        // 标题需要更新时通知sdk模块
        try {
            // The SDK notice is sent only for write-backs and only when ModuleUtil returns a
            // positive module. A failure is logged and does not change the returned result.
            if (titleParseResultVoEntity.isNeedUpdate()) {
                // 获取sdk模块
                int module = ModuleUtil.getModule();
                if (module > 0) {
                    RequestSDKBaseInfoDto baseInfoDto = new RequestSDKBaseInfoDto();
                    baseInfoDto.setNeedUpdateReqName(titleParseResultVoEntity.isNeedUpdate());
                    baseInfoDto.setRequestNameTitle(titleParseResultVoEntity.getUpdateRequestNameTitle());
                    baseInfoDto.setRequestNameHtml(titleParseResultVoEntity.getUpdateRequestNameHtml());
                    baseInfoDto.setRequestCode(String.valueOf(titleParseResultVoEntity.getRequestId()));
                    RequestTitleParseUtil.sendSdkReqNameMsg(baseInfoDto, module);
                }
            }
        } catch (Exception e) {
            logger.error("sdk聚合，更新标题异常:", e);
        }

        // needUpdate on the result tells the batch command whether to queue the database write.
        return titleParseResultVoEntity;
    }

}
