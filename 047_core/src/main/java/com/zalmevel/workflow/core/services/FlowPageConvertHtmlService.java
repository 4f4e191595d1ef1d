package com.zalmevel.workflow.core.services;

import com.zalmevel.teams.domain.comment.Comment;
import com.zalmevel.workflow.common.dto.tohtml.WfFlowPageToHtmlParamDto;
import com.zalmevel.workflow.common.dto.tohtml.WfFlowPageToHtmlResultDto;
import com.zalmevel.workflow.common.entity.core.flow.RequestViewParamEntity;
import com.zalmevel.workflow.common.entity.pathdef.path.comment.WfpCommentSetInfoEntity;

import java.util.List;

/**
 * 流程页面转换html
 * 主要是对对接移动端提供静态HTML
 *
 */
public interface FlowPageConvertHtmlService {

    /**
     * 获取请求日志的通用html
     * 移动端查看请求日志使用此方法，默认不展示数据并收起流转意见
     *
     * @return html
     */
    WfFlowPageToHtmlResultDto getRequestLogListHtml(WfFlowPageToHtmlParamDto params,
                                                    boolean hideAttach,
                                                    WfpCommentSetInfoEntity requestLogSetBtnParams,
                                                    List<Comment> requestLogList,
                                                    List<Comment> requestReplyList);

    /**
     * 获取流程页面底部系统字段信息，主要是移动端用，模仿pc端
     *
     * @param params 参数
     * @return 底部系统字段信息
     */
    WfFlowPageToHtmlResultDto getFlowPageSysFieldHtml(RequestViewParamEntity params);

    /**
     * 获取流程页面相关筛选条件信息
     * 对接移动端，需要跟移动端配置的相关筛选条件保持一致
     *
     * @param params 参数
     * @return 条件
     */
    WfFlowPageToHtmlResultDto getFlowPageRelevanceHtml(WfFlowPageToHtmlParamDto params);
}
