/*
 * Decides whether a right-side menu button is allowed by handing the check to a Spring bean chosen
 * by the menu's type. The constructor stores the menu, the user authority data, the request data
 * and the params. execute builds a bean name from the type, looks the bean up in the application
 * context and returns that service's judgeBtnRight result. A missing bean, a null bean or any
 * exception gives false, so the button is hidden instead of the call failing.
 */
package com.zalmevel.workflow.core.cmd.flow.rightmenu;

import com.zalmevel.workflow.common.constant.pathdef.pathnode.WfpMenuType;
import com.zalmevel.workflow.common.entity.core.flow.RequestCommonEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestUserAuthorityDataEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.menu.WfpNodeMenuEntity;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.SpringBeanUtil;
import com.zalmevel.workflow.core.services.JudgeFlowPageMenuRightService;

import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.ApplicationContext;

/**
 * 根据菜单类型查找对应的 RightBtnService(JudgeFlowPageMenuRightService) 判断右侧按钮权限
 */
public class JudgeRightBtnRightCmd extends AbstractCommand<Boolean> {

    private static Logger logger = LoggerFactory.getLogger(JudgeRightBtnRightCmd.class);

    private WfpNodeMenuEntity nodeMenu ;
    private RequestUserAuthorityDataEntity userAuth;
    private RequestCommonEntity requestCommonEntity;

    public JudgeRightBtnRightCmd(WfpNodeMenuEntity nodeMenu, RequestUserAuthorityDataEntity userAuth,RequestCommonEntity requestCommonEntity,
            Map<String, Object> params) {
        this.nodeMenu = nodeMenu;
        this.userAuth = userAuth;
        this.requestCommonEntity = requestCommonEntity;
        this.params = params;
        // user is read from userAuth, so a null userAuth makes the constructor throw a
        // NullPointerException.
        this.user = userAuth.getUser();
    }

    @Override
    public Boolean execute(CommandContext commandContext) {

        WfpMenuType menuType = nodeMenu.getMenutype();

        // The name is the type value plus a fixed suffix: a type value of X gives the bean name
        // X|RightBtnService.
        String serviceName = menuType.getType() + "|RightBtnService";
        try {
            ApplicationContext applicationContext = SpringBeanUtil.getContext();
            // Checking containsBean first means a menu type with no registered service returns
            // false instead of getBean throwing.
            if (!applicationContext.containsBean(serviceName)) {
                return false;
            }
            JudgeFlowPageMenuRightService menuRightBizService = applicationContext.getBean(serviceName, JudgeFlowPageMenuRightService.class);
            if (menuRightBizService == null) {
                return false;
            }
            return menuRightBizService.judgeBtnRight(nodeMenu,userAuth,requestCommonEntity,params);
        }catch (Exception e){
            // The exception is only logged, and execution falls through to the final return false.
            logger.error("judgeRightBtn error ",e);
        }
        return false;
    }
}
