/*
 * Decides whether annotation-type buttons are shown, based on the menu type and the user's
 * isRemark. Archived history requests return false for every menu type. POSTIL_FORWARD shows for
 * forward operators and their agents. INSTRUCTION shows for CC operators and their agents, and for
 * CC co-operators, who may need a count of unsubmitted organisers from OperateDao. Any other menu
 * type returns false.
 */
package com.zalmevel.workflow.core.cmd.flow.rightmenu;

import com.zalmevel.workflow.common.constant.core.flow.OperateRemarkEnum;
import com.zalmevel.workflow.common.constant.pathdef.pathnode.WfpMenuType;
import com.zalmevel.workflow.common.entity.core.flow.OperateEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestCommonEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestUserAuthorityDataEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.menu.WfpNodeMenuEntity;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.core.dao.flow.OperateDao;
import com.zalmevel.workflow.core.dao.flow.OperateElDao;
import com.zalmevel.workflow.core.util.flow.CoOperateUtil;
import com.zalmevel.workflow.core.util.subtable.RequestShardingTableUtil;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

public class JudgeAnnotationBtnRightCmd extends AbstractCommand<Boolean> {

    private Logger logger = LoggerFactory.getLogger(getClass());
    private RequestUserAuthorityDataEntity userAuth;
    private WfpNodeMenuEntity nodeMenu;

    @Autowired
    OperateElDao operateElDao;
    @Autowired
    OperateDao operateDao;

    private RequestCommonEntity requestCommonEntity;

    public JudgeAnnotationBtnRightCmd(RequestUserAuthorityDataEntity userAuth, WfpNodeMenuEntity nodeMenu, RequestCommonEntity requestCommonEntity) {
        this.userAuth = userAuth;
        this.nodeMenu = nodeMenu;
        this.requestCommonEntity = requestCommonEntity;
        // The user is kept so that its tenant key can be used in the organiser count query.
        this.user = userAuth.getUser();
    }

    @Override
    public Boolean execute(CommandContext commandContext) {
        OperateRemarkEnum isRemark = userAuth.getIsRemark();
        WfpMenuType menuType = nodeMenu.getMenutype();
        // The archive check comes before the switch, so it blocks every menu type and logs the
        // user and request ids.
        if (RequestShardingTableUtil.isArchiveHistoryData(requestCommonEntity.getRequestBaseInfo())) {
            logger.info("userId:{},requestId：{}，为历史归档数据，不允许批注", userAuth.getUser().getUserId(), requestCommonEntity.getRequestBaseInfo().getRequestId());
            return false;
        }
        // A null menu type throws NullPointerException here.
        switch (menuType) {
            case POSTIL_FORWARD:
                boolean showBtn = isRemark == OperateRemarkEnum.FORWARD_OPERATOR || isRemark == OperateRemarkEnum.FORWARD_OPERATOR_AGENT;
                return showBtn;
            case INSTRUCTION:
                if(isRemark==OperateRemarkEnum.CC_CO_OPERATOR){
                    OperateEntity userCurrentOperate = userAuth.getCurrentOperate();
                    // A co-operator with empty co-permissions skips the sponsor check and gets the
                    // button.
                    if (StringUtils.isNotEmpty(userCurrentOperate.getCoPermissions())) {
                        List<String> coPermissions = Arrays.stream(StringUtils.split(userCurrentOperate.getCoPermissions(), ",")).collect(Collectors.toList());
                        // For example, with 2 unsubmitted organisers the count is greater than 0
                        // and the button shows; with 0 it is hidden.
                        if (CoOperateUtil.canSubmitOnlyBeforeSponsor(userCurrentOperate)) {
                            //第一个人参与征询的时候允许转发，征询处理后续人后，不允许看到转发，  未提交数量用于判断当前人是否是第一个
                            int count = operateDao.countOrganiserUnSubmit(userAuth.getRequestId(), user.getTenantKey(), userCurrentOperate.getDetailGroupId(), userAuth.getUserCurrentNodeId());
                            return count > 0;
                        }
                    }
                    // A co-operator not limited to submitting before the sponsor always sees the
                    // button.
                    return true;
                }
                // Non-co-operators see INSTRUCTION only as a CC operator or a CC operator's agent.
                return isRemark == OperateRemarkEnum.CC_OPERATOR || isRemark == OperateRemarkEnum.CC_OPERATOR_AGENT;
        }
        return false;
    }
}
