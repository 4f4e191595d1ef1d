/*
 * Builds the sort-settings view for one request-list dimension: the columns the list can be
 * ordered by, and the user's chosen order with directions. The system-name and module-name columns
 * are dropped when the other-system display settings say they are not needed. The chosen order
 * comes from the user's own saved rows, else from the tenant default stored under user id 0, else
 * from a built-in default. A "more" menu whose entries depend on the user's menu permission is
 * attached as well.
 */
package com.zalmevel.workflow.list.cmd.orderset;

import com.zalmevel.common.component.menu.Menu;
import com.zalmevel.common.component.menu.MenuItem;
import com.zalmevel.common.component.menu.MenuType;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.workflow.common.constant.list.requestlist.RequestListDimensionEnum;
import com.zalmevel.workflow.common.constant.list.requestlist.RequestListSystemColumnEnum;
import com.zalmevel.workflow.common.entity.list.orderset.OrderResultEntity;
import com.zalmevel.workflow.common.entity.list.orderset.OrderSetEntity;
import com.zalmevel.workflow.common.entity.list.orderset.UserOrderSetEntity;
import com.zalmevel.workflow.common.entity.ofs.RequestIutSettingEntity;
import com.zalmevel.workflow.common.entity.ofs.RequestJudgeOfsDto;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.ModuleUtil;
import com.zalmevel.workflow.list.dao.orderset.OrderSetDao;
import com.zalmevel.workflow.list.services.RequestListAuthService;
import com.zalmevel.workflow.list.util.RequestListOrderUtil;
import com.zalmevel.workflow.list.util.ofs.OfsDataUtil;
import com.zalmevel.workflow.menu.constant.MenuPermissionCodeEnum;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.util.CollectionUtils;

/**
 *   获取排序设置数据
 */
public class GetOrderSetCmd extends AbstractCommand<OrderResultEntity> {
    /**
     * Carries the requested dimension as input. The result is returned in a new entity and is not
     * written back here.
     */
    private OrderResultEntity orderResultEntity;

    @Autowired
    OrderSetDao orderSetDao;

    @Autowired
    RequestListAuthService requestListAuthService;

    /**
     * user is an inherited field, and it drives the lookups, the permission check and the label
     * language.
     */
    public GetOrderSetCmd(OrderResultEntity orderResultEntity, WeaUser user) {
        this.orderResultEntity = orderResultEntity;
        this.user = user;
    }

    private Logger logger = LoggerFactory.getLogger(GetOrderSetCmd.class);

    @Override
    public OrderResultEntity execute(CommandContext commandContext) {
       // A missing dimension yields null instead of a result entity, and callers must handle that.
       if (StringUtils.isEmpty(orderResultEntity.getDimension())) {
            //不支持的排序维度
            return null;
        }
        // The entity is built up front so that, if the settings lookup below throws, the flags of
        // a freshly built entity decide which columns are hidden.
        RequestIutSettingEntity iutSettingEntity = new RequestIutSettingEntity();
        RequestListDimensionEnum dimensionEnum = RequestListDimensionEnum.getDimensionByStr(orderResultEntity.getDimension());
        // 获取其他信息设置显示
        try {
            RequestJudgeOfsDto judgeOfsDto = new RequestJudgeOfsDto();
            judgeOfsDto.setDimensionEnum(dimensionEnum);
            judgeOfsDto.setWfpSdkShowSetRpcDTO(OfsDataUtil.getSdkSetting(user));
            judgeOfsDto.setUser(user);
            iutSettingEntity = OfsDataUtil.judgeOfs(judgeOfsDto);
        } catch (Exception e) {
            logger.error("获取默认排序设置-系统列判断：err:", e);
        }
        List<OrderSetEntity> leftDatas = new ArrayList<>();
        List<OrderSetEntity> destDatas = new ArrayList<>();
        OrderResultEntity resultEntity = new OrderResultEntity();
        List<RequestListSystemColumnEnum> supportedOrderColumn = RequestListSystemColumnEnum.getSupportedOrderColumn(dimensionEnum);
        // Saved rows are scoped by user, dimension and the current module.
        List<UserOrderSetEntity> userOrderSets = orderSetDao.getUserOrderSet(user, dimensionEnum.getDimension(), ModuleUtil.getModule());

        //不需要系统名称列
        if (!iutSettingEntity.isNeedSysNameCol()) {
            supportedOrderColumn.remove(RequestListSystemColumnEnum.SYSTEMNAME);
            userOrderSets.removeIf(child -> RequestListSystemColumnEnum.SYSTEMNAME.getOrderkey().equals(child.getOrderKey()));
        }
        //无SDK版本
        if (!iutSettingEntity.isNeedSdk()) {
            supportedOrderColumn.remove(RequestListSystemColumnEnum.MODULENAME);
            userOrderSets.removeIf(child -> RequestListSystemColumnEnum.MODULENAME.getOrderkey().equals(child.getOrderKey()));
        }
        
        // This fallback runs only when the user has no saved rows left after the removals above.
        // The tenant default is the set the make-default command writes under user id 0 in the
        // same tenant.
        if (CollectionUtils.isEmpty(userOrderSets)) {
            WeaUser defUser = new WeaUser();
            defUser.setUserId(0L);
            defUser.setTenantKey(user.getTenantKey());
            List<UserOrderSetEntity> defOrderSet = orderSetDao.getUserOrderSet(defUser, dimensionEnum.getDimension(), ModuleUtil.getModule());
            if (!iutSettingEntity.isNeedSysNameCol()) {

                defOrderSet.removeIf(child -> RequestListSystemColumnEnum.SYSTEMNAME.getOrderkey().equals(child.getOrderKey()));
            }
            if (!iutSettingEntity.isNeedSdk()) {
                defOrderSet.removeIf(child -> RequestListSystemColumnEnum.MODULENAME.getOrderkey().equals(child.getOrderKey()));
            }
            // If the tenant default is also empty after the same filtering, a single built-in
            // default order row is used.
            if (CollectionUtils.isEmpty(defOrderSet)) {
                userOrderSets.add(RequestListOrderUtil.getDefaultOrderSet(user, dimensionEnum));
            } else {
                userOrderSets.addAll(defOrderSet);
            }
        }
        Map<String, UserOrderSetEntity> userOrderSetMap = new HashMap<>();

        // Keys must be unique, because Collectors.toMap throws IllegalStateException when two
        // saved rows share an order key.
        userOrderSetMap = userOrderSets.stream().collect(Collectors.toMap(UserOrderSetEntity::getOrderKey, userOrderSet -> userOrderSet));
        // Every supported column goes to the left list. Its direction comes from a saved row with
        // the same key when one exists, and is asc otherwise. A sort type of "1" maps to desc, and
        // any other value, such as "0", maps to asc.
        for (RequestListSystemColumnEnum systemColumnEnum : supportedOrderColumn) {
            OrderSetEntity orderSetEntity = new OrderSetEntity(systemColumnEnum.getOrderkey(), SystemEnv.getHtmlLabelName(systemColumnEnum.getLabelid(), user.getLanguageId(), systemColumnEnum.getDefaultLabel()));
            UserOrderSetEntity userOrderSetEntity = userOrderSetMap.get(systemColumnEnum.getOrderkey());
            if (userOrderSetEntity == null) {
                orderSetEntity.setSortType("asc");
            } else {
                orderSetEntity.setSortType("1".equals(userOrderSetEntity.getSortType())?"desc":"asc");
            }
            leftDatas.add(orderSetEntity);
        }
        if (!CollectionUtils.isEmpty(userOrderSets)) {
            // Chosen columns keep the order of the saved rows, and each saved key is resolved back
            // to its column enum to get the label.
            for (UserOrderSetEntity userOrderSetEntity : userOrderSets) {
                RequestListSystemColumnEnum systemColumnEnum = RequestListSystemColumnEnum.getSystemColumnByOrderKey(userOrderSetEntity.getOrderKey());
                OrderSetEntity orderSetEntity = new OrderSetEntity(systemColumnEnum.getOrderkey(), SystemEnv.getHtmlLabelName(systemColumnEnum.getLabelid(), user.getLanguageId(), systemColumnEnum.getDefaultLabel()),"1".equals(userOrderSetEntity.getSortType())?"desc":"asc");
                destDatas.add(orderSetEntity);
            }
        }
        // Empty lists are left unset on the result rather than set as empty lists.
        if (!CollectionUtils.isEmpty(leftDatas)) {
            resultEntity.setLeftDatas(leftDatas);
        }
        if (!CollectionUtils.isEmpty(destDatas)) {
            resultEntity.setDestDatas(destDatas);
        }

        resultEntity.setMoreMenu(getMoreMenu());
        return resultEntity;
    }

    /**
     * Builds a select-type menu with the value "orderSet". The make-default item is added to its
     * data list only when the user holds the PERSONSET_MKDEFAULT menu permission.
     */
    private Menu getMoreMenu() {
        boolean hasRight = requestListAuthService.hasMenuPermission(MenuPermissionCodeEnum.PERSONSET_MKDEFAULT, user);
        //更多
        Menu moreMenu = new Menu();
        moreMenu.setValue("orderSet");
        moreMenu.setType(MenuType.select);
        List<MenuItem> menuItemList = new ArrayList<>();
        MenuItem restoreDefaultSetItem = new MenuItem();
        restoreDefaultSetItem.setId("restoreDefaultSetItem");
        restoreDefaultSetItem.setGroupId("orderSet");
        restoreDefaultSetItem.setContent(SystemEnv.getHtmlLabelName(57852L, user.getLanguageId(), user.getTenantKey(), "恢复默认设置"));
        restoreDefaultSetItem.setTitle(restoreDefaultSetItem.getContent());
        restoreDefaultSetItem.setIcon("");
        if (hasRight) {
            MenuItem syncSetItem = new MenuItem();
            syncSetItem.setId("syncSetItem");
            syncSetItem.setGroupId("orderSet");
            syncSetItem.setContent(SystemEnv.getHtmlLabelName(66120L, user.getLanguageId(), user.getTenantKey(), "同步设置"));
            syncSetItem.setTitle(syncSetItem.getContent());
            syncSetItem.setIcon("");

            MenuItem makeDefaultSetItem = new MenuItem();
            makeDefaultSetItem.setId("makeDefaultSetItem");
            makeDefaultSetItem.setGroupId("orderSet");
            makeDefaultSetItem.setContent(SystemEnv.getHtmlLabelName(57854L, user.getLanguageId(), user.getTenantKey(), "设为默认设置"));
            makeDefaultSetItem.setTitle(makeDefaultSetItem.getContent());
            makeDefaultSetItem.setIcon("");
            menuItemList.add(makeDefaultSetItem);
        }
        MenuItem operateLogItem = new MenuItem();
        operateLogItem.setId("operateLogItem");
        operateLogItem.setGroupId("orderSet");
        operateLogItem.setContent(SystemEnv.getHtmlLabelName(56163L, user.getLanguageId(), user.getTenantKey(), "操作日志"));
        operateLogItem.setTitle(operateLogItem.getContent());
        operateLogItem.setIcon("");
        MenuItem helpItem = new MenuItem();
        helpItem.setId("helpItem");
        helpItem.setGroupId("orderSet");
        helpItem.setContent(SystemEnv.getHtmlLabelName(56164L, user.getLanguageId(), user.getTenantKey(), "帮助"));
        helpItem.setTitle(helpItem.getContent());
        helpItem.setIcon("");
        moreMenu.setData(menuItemList);
        return moreMenu;
    }
}
