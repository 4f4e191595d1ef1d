package com.zalmevel.workflow.verification.services;

import com.zalmevel.teams.domain.comment.Comment;
import com.zalmevel.workflow.common.dto.conformance.NodeFieldVerifyByListDto;
import com.zalmevel.workflow.common.entity.org.WeaUser;

import java.util.List;
import java.util.Map;

/**
 * 校验节点字段
 */
public interface VerificationNodeFieldService {

    /**
     * 通过流程请求id获取流程拟办节点字段值
     *
     * @param requestId
     * @param wfId
     * @return
     */
    Map<String, Object> getRequestDataByRequestId(long requestId, long wfId);

    /**
     * 获取流程归档从流程签批意见sheetId取缓存
     *
     * @param commentList
     * @param user
     * @return
     */
    List<Comment> getReBootNodePrintRemark(List<Comment> commentList, WeaUser user);

    /**
     * 根据业务添加校验字段值
     * @param nodeFieldVerifyByListDto
     * @param user
     * @return
     */
    Boolean verifyNodeFieldByList(NodeFieldVerifyByListDto nodeFieldVerifyByListDto, WeaUser user);
}
