/*
 * Works out the sort order for request list queries and keeps the stored per-tenant default sort
 * settings. getOrderList picks one source of order by priority: the first quick-sort parameter,
 * then the user's saved settings, then the tenant default saved under user id 0, then the tab's
 * taborder text, then a fixed per-dimension default. It always appends requestid descending as the
 * final tie-breaker. The result either feeds a MyBatis-Plus QueryWrapper or is turned into SQL
 * subquery fragments for computed sort columns. Static methods reach the database through the
 * Spring bean that replaces the static instance at startup.
 */
package com.zalmevel.workflow.list.util;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.zalmevel.common.component.table.page.Page;
import com.zalmevel.common.distribution.genid.IdGenerator;
import com.zalmevel.common.mybatis.util.DatabaseUtil;
import com.zalmevel.workflow.common.constant.list.requestlist.RequestListDefaultOrderEnum;
import com.zalmevel.workflow.common.constant.list.requestlist.RequestListDimensionEnum;
import com.zalmevel.workflow.common.constant.list.requestlist.RequestListSystemColumnEnum;
import com.zalmevel.workflow.common.entity.list.orderset.OrderSetEntity;
import com.zalmevel.workflow.common.entity.list.orderset.UserOrderSetEntity;
import com.zalmevel.workflow.common.entity.list.reqentity.RequestListSortParamEntity;
import com.zalmevel.workflow.common.entity.list.requestlist.RequestListDimensionEntity;
import com.zalmevel.workflow.common.entity.list.requestlist.RequestListOrderEntity;
import com.zalmevel.workflow.common.entity.list.requestlist.RequestOrderDaoParams;
import com.zalmevel.workflow.common.entity.ofs.RequestIutSettingEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.DateTimeUtil;
import com.zalmevel.workflow.common.util.ModuleUtil;
import com.zalmevel.workflow.list.customset.util.RequestListDimensionUtil;
import com.zalmevel.workflow.list.dao.orderset.OrderSetDao;
import com.zalmevel.workflow.list.util.ofs.OfsDataUtil;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;

import javax.annotation.PostConstruct;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;
import org.springframework.util.CollectionUtils;

/**
 * 排序工具
 *
 */
@Component
public class RequestListOrderUtil {

    private static final String REQUESTID = "requestid";

    /**
     * Static holder for the bean. It starts as a plain instance with no injected DAO, so any
     * static method that calls orderSetDao only works after init has run.
     */
    private static RequestListOrderUtil orderUtil = new RequestListOrderUtil();

    @Autowired
    OrderSetDao orderSetDao;

    /**
     * Runs once Spring has injected orderSetDao and swaps in the managed bean, so static callers
     * then share its DAO.
     */
    @PostConstruct
    public void init() {
        orderUtil = this;
    }


    /**
     * Logs failures while loading the integration settings that decide whether the systemname sort
     * column stays in the order list.
     */
    private static final Logger logger = LoggerFactory.getLogger(RequestListOrderUtil.class);


    /**
     * @param dimension       :维度
     * @param user
     * @param tabid           : 自定义
     * @param quickSortParams : 快捷排序参数
     * @return
     */
    public static List<RequestListOrderEntity> getOrderList(RequestListDimensionEnum dimension, WeaUser user, int tabid, List<RequestListSortParamEntity> quickSortParams) {
        // Passes null integration settings, so they are loaded on demand inside the full overload.
        return getOrderList(dimension, user, tabid, quickSortParams, null);
    }

    /**
     * @param dimension        :维度
     * @param user
     * @param tabid            : 自定义
     * @param quickSortParams  : 快捷排序参数
     * @param iutSettingEntity
     * @return
     */
    public static List<RequestListOrderEntity> getOrderList(RequestListDimensionEnum dimension, WeaUser user, int tabid, List<RequestListSortParamEntity> quickSortParams, RequestIutSettingEntity iutSettingEntity) {
        // 最终返回的排序集合
        List<RequestListOrderEntity> orderList = new ArrayList<RequestListOrderEntity>();

        // Starts true and nothing sets it false, so every list returned by this method ends with a
        // requestid descending entry.
        boolean conTainRequestidOrder = true;

        // 快捷排序
        if (!CollectionUtils.isEmpty(quickSortParams) && !quickSortParams.stream().map(RequestListSortParamEntity::getOrderkey).collect(Collectors.toList()).contains(RequestListSystemColumnEnum.DEFAULT.getKey() + "")) {
            // 获取系统列-系统接入来源
            boolean needSysName = false;
            // Settings passed in by the caller allow the systemname column only when both the
            // needOfs and needSysNameCol flags are set. Loaded settings need only needSysNameCol.
            if (iutSettingEntity != null) {
                if (iutSettingEntity.isNeedOfs()) {
                    needSysName = iutSettingEntity.isNeedSysNameCol();
                }
            } else {
                // If loading the integration settings throws, the error is logged and needSysName
                // stays false, so any systemname sort is dropped rather than the request failing.
                try {
                    iutSettingEntity = OfsDataUtil.getIutInfoData(null, user, dimension, false, null);
                    if (iutSettingEntity != null && iutSettingEntity.isNeedSysNameCol()) {
                        needSysName = true;
                    }
                } catch (Exception e) {
                    logger.error("获取默认排序设置-系统列判断：" + "err:", e);
                }
            }

            RequestListOrderEntity order = new RequestListOrderEntity();
            // Only the exact string "asc" gives ascending order. Null or any other value, such as
            // "ASC", gives descending.
            order.setAsc("asc".equals(quickSortParams.get(0).getSortType()) ? true : false);

            // 根据排序key获取对应系统列
            RequestListSystemColumnEnum orderColumn = RequestListSystemColumnEnum.getOrderKeyByKey(DataTransUtil.getLongValue(quickSortParams.get(0).getOrderkey()));

            // 按创建人排序时，部分维度使用userid排序
            if ("creater".equals(quickSortParams.get(0).getOrderkey())) {
                switch (dimension) {
                    case TODO:
                        order.setOrderKey(orderColumn.getOrderkey());
                        break;
                    case DONE:
                        order.setOrderKey(orderColumn.getOrderkey());
                        break;
                    case MINE:
                        order.setOrderKey(orderColumn.getOrderkey());
                        break;
                    case MONITOR:
                        order.setOrderKey("userid");
                        break;
                    case SHARE:
                        order.setOrderKey("userid");
                        break;
                    case ATTENTION:
                        order.setOrderKey("userid");
                        break;
                    case SUBORDINATE:
                        order.setOrderKey("userid");
                        break;
                    case SUPERVISE:
                        order.setOrderKey("userid");
                        break;
                    default:
                        order.setOrderKey(orderColumn.getOrderkey());
                        break;
                }
            } else {
                order.setOrderKey(orderColumn.getOrderkey());
            }

            // The single quick-sort entry takes position 0. The requestid tie-breaker added later
            // gets position 1.
            order.setSortOrder(0);
            orderList.add(order);



            // Drops the entry when it targets the systemname column and integration settings do
            // not allow that column. The list can then be empty before requestid is appended.
            if (!needSysName) {
                // 去除 systemname 排序
                orderList = orderList.stream().filter(child -> !String.valueOf(RequestListSystemColumnEnum.SYSTEMNAME.getOrderkey()).equals(child.getOrderKey())).collect(Collectors.toList());
            }
        } else {
            // 获取系统列-系统接入来源
            boolean needSysName = false;
            if (iutSettingEntity != null) {
                if (iutSettingEntity.isNeedOfs()) {
                    needSysName = iutSettingEntity.isNeedSysNameCol();
                }
            } else {
                try {
                    iutSettingEntity = OfsDataUtil.getIutInfoData(null, user, dimension, false, null);
                    if (iutSettingEntity != null && iutSettingEntity.isNeedSysNameCol()) {
                        needSysName = true;

                    }
                } catch (Exception e) {
                    logger.error("获取默认排序设置-系统列判断：" + "err:", e);
                }
            }
            // 用户排序设置：先找用户自定义设置，再找全局默认设置
            List<UserOrderSetEntity> userOrderSet = orderUtil.orderSetDao.getUserOrderSet(user, dimension.getDimension(), ModuleUtil.getModule());
            // The systemname filter runs before the emptiness check. If a user saved only a
            // systemname sort and it is filtered out, the tenant default is used instead.
            if (!needSysName) {
                // 去除 systemname 排序
                userOrderSet = userOrderSet.stream().filter(child -> !RequestListSystemColumnEnum.SYSTEMNAME.getOrderkey().equals(child.getOrderKey())).collect(Collectors.toList());
            }

            // Falls back to the tenant-wide default, which is stored as the sort settings of a
            // user with id 0 in the same tenant.
            if (CollectionUtils.isEmpty(userOrderSet)) {
                //获取全局默认设置
                WeaUser defUser = new WeaUser();
                defUser.setUserId(0L);
                defUser.setTenantKey(user.getTenantKey());
                List<UserOrderSetEntity> defOrderSet = orderUtil.orderSetDao.getUserOrderSet(defUser, dimension.getDimension(), ModuleUtil.getModule());
                if (!needSysName && defOrderSet != null) {
                    // 去除 systemname 排序
                    defOrderSet = defOrderSet.stream().filter(child -> !RequestListSystemColumnEnum.SYSTEMNAME.getOrderkey().equals(child.getOrderKey())).collect(Collectors.toList());
                }
                if (!CollectionUtils.isEmpty(defOrderSet)) {
                    // Default rows are appended to the user's filtered list, so that list object
                    // now holds the defaults used below.
                    userOrderSet.addAll(defOrderSet);
                }
            }

            if (!CollectionUtils.isEmpty(userOrderSet)) {
                for (UserOrderSetEntity order : userOrderSet) {
                    String orderKey = order.getOrderKey();
                    String sortType = order.getSortType();
                    int sortOrder = order.getDspOrder();
                    // Stored sortType "1" means descending, and any other value means ascending.
                    // dspOrder becomes the entry's position.
                    orderList.add(new RequestListOrderEntity(orderKey, "1".equals(sortType) ? false : true, sortOrder));
                }

            } else {
                // With no saved settings at all, the tab's configured order is used. An unknown
                // tabid yields an empty entity whose taborder is empty, which leads to the fixed
                // dimension default.
                RequestListDimensionEntity dimensionEntity = RequestListDimensionUtil.getSystemDimensionTabList(dimension, user, false, "").stream()
                        .filter(tab -> tab.getTabid() == tabid).findFirst().orElse(new RequestListDimensionEntity());
                dimensionEntity.setTabid(tabid);
                String tabOrder = dimensionEntity.getTaborder();
                if (StringUtils.isEmpty(tabOrder)) {
                    orderList.add(getDefaultOrder(dimension));
                } else {
                    // taborder is a comma-separated list of "column [asc|desc]". For example,
                    // "createdate desc,requestname" gives createdate descending at position 0 and
                    // requestname ascending at position 1. Requestid descending then follows at
                    // position 2.
                    String[] orderStrArr = tabOrder.split(",");
                    for (int i = 0; i < orderStrArr.length; i++) {
                        RequestListOrderEntity orderItem = new RequestListOrderEntity();
                        String orderStr = orderStrArr[i];
                        String[] orderDetail = orderStr.trim().split(" ");
                        String orderKey = orderDetail[0];
                        if (REQUESTID.equals(orderKey)) {
                            conTainRequestidOrder = true;
                        }
                        orderItem.setOrderKey(orderKey);
                        // Only a final token of exactly "desc" gives descending, so an entry
                        // without a direction, or ending in "DESC", sorts ascending.
                        orderItem.setAsc("desc".equals(orderDetail[orderDetail.length - 1]) ? false : true);
                        orderItem.setSortOrder(i);
                        orderList.add(orderItem);
                    }
                }

            }
        }

        if (conTainRequestidOrder) {
            // The tie-breaker takes the next free position. It is added even when requestid
            // already appears, for example from taborder.
            RequestListOrderEntity requestidOrderItem = new RequestListOrderEntity(REQUESTID, false, orderList.size());
            orderList.add(requestidOrderItem);
        }
        return orderList;
    }

    public static List<RequestListOrderEntity> getOrderList(RequestListDimensionEnum dimension, WeaUser user, int tabid) {
        return getOrderList(dimension, user, tabid, null);
    }

    /**
     * Appends one ORDER BY clause per entry, in list order, so earlier entries take precedence.
     * Entries with an empty key are skipped by orderBy's condition flag.
     */
    public static <T> void injectOrderToWrapper(RequestListDimensionEnum dimension, WeaUser user, int tabid, QueryWrapper<T> queryWrapper, List<RequestListSortParamEntity> quickSortParams) {
        List<RequestListOrderEntity> orderList = new ArrayList<RequestListOrderEntity>();
        orderList = getOrderList(dimension, user, tabid, quickSortParams);
        for (RequestListOrderEntity order : orderList) {
            queryWrapper.orderBy(!"".equals(order.getOrderKey()), order.isAsc(), order.getOrderKey());
        }
    }

    /**
     * 获取维度默认排序
     */
    public static List<RequestListOrderEntity> getDimensionDefOrderList(RequestListDimensionEnum dimension) {
        // Builds the fixed dimension default at position 0, followed by requestid descending at
        // position 1. No saved settings are consulted.
        List<RequestListOrderEntity> dimensionDefOrderList = new ArrayList<>();
        dimensionDefOrderList.add(getDefaultOrder(dimension));
        dimensionDefOrderList.add(new RequestListOrderEntity(REQUESTID, false, dimensionDefOrderList.size()));
        return dimensionDefOrderList;
    }

    /**
     * 获取浏览按钮相关的排序
     */
    public static List<RequestListOrderEntity> getRequestBrowserOrderList(WeaUser user) {
        List<RequestListOrderEntity> browserDefOrderList = new ArrayList<>();
        //获取全局默认设置
        WeaUser defUser = new WeaUser();
        defUser.setUserId(0L);
        defUser.setTenantKey(user.getTenantKey());
        List<UserOrderSetEntity> defOrderSet = orderUtil.orderSetDao.getUserOrderSet(defUser, RequestListDimensionEnum.ALL.getDimension(), ModuleUtil.getModule());
        // The tenant's ALL default is kept only when it is exactly one row sorting on
        // FEEDBACK_DATE descending. Any other saved default is ignored in favour of the fixed ALL
        // default.
        if (!CollectionUtils.isEmpty(defOrderSet) && defOrderSet.size() == 1 && RequestListSystemColumnEnum.FEEDBACK_DATE.getOrderkey().equals(defOrderSet.get(0).getOrderKey()) && "1".equals(defOrderSet.get(0).getSortType())) {
            for (UserOrderSetEntity order : defOrderSet) {
                String orderKey = order.getOrderKey();
                String sortType = order.getSortType();
                int sortOrder = order.getDspOrder();
                browserDefOrderList.add(new RequestListOrderEntity(orderKey, "1".equals(sortType) ? false : true, sortOrder));
            }
        } else {
            browserDefOrderList.add(getDefaultOrder(RequestListDimensionEnum.ALL));
        }
        // The requestid descending tie-breaker is always appended after the one chosen entry, at
        // position 1.
        browserDefOrderList.add(new RequestListOrderEntity(REQUESTID, false, browserDefOrderList.size()));
        return browserDefOrderList;
    }


    /**
     * 获取默认排序
     *
     * @param dimension 维度
     */
    public static List<RequestListOrderEntity> getDefaultOrder(RequestListDimensionEnum dimension, String tenantKey) {
        List<RequestListOrderEntity> results = new ArrayList<>();

        //获取全局默认设置
        WeaUser defUser = new WeaUser();
        defUser.setUserId(0L);
        defUser.setTenantKey(tenantKey);
        List<UserOrderSetEntity> defOrderSet = orderUtil.orderSetDao.getUserOrderSet(defUser, dimension.getDimension(), ModuleUtil.getModule());
        if (!CollectionUtils.isEmpty(defOrderSet)) {
            for (UserOrderSetEntity order : defOrderSet) {
                // Uses the same encoding as the saved-settings path: sortType "1" gives
                // descending, anything else ascending.
                results.add(new RequestListOrderEntity(order.getOrderKey(), !"1".equals(order.getSortType()), order.getDspOrder()));
            }
        }
        if (!CollectionUtils.isEmpty(results)) {
            return results;
        }

        // With no tenant rows, it returns a one-element immutable list holding the fixed dimension
        // default, so callers must not add to it.
        return Collections.singletonList(getDefaultOrder(dimension));
    }

    /**
     * 获取维度默认的排序规则
     */
    public static RequestListOrderEntity getDefaultOrder(RequestListDimensionEnum dimension) {
        if (RequestListDimensionEnum.TODO == dimension) {
            return new RequestListOrderEntity(RequestListDefaultOrderEnum.DEFAULT_ORDER_TODO);
        } else if (RequestListDimensionEnum.DONE == dimension) {
            return new RequestListOrderEntity(RequestListDefaultOrderEnum.DEFAULT_ORDER_DONE);
        } else if (RequestListDimensionEnum.MINE == dimension) {
            return new RequestListOrderEntity(RequestListDefaultOrderEnum.DEFAULT_ORDER_MINE);
        } else if (RequestListDimensionEnum.DRAFT == dimension) {
            return new RequestListOrderEntity(RequestListDefaultOrderEnum.DEFAULT_ORDER_DRAFT);
        } else if (RequestListDimensionEnum.SUBORDINATE == dimension) {
            return new RequestListOrderEntity(RequestListDefaultOrderEnum.DEFAULT_ORDER_SUBORDINATE);
        } else if (RequestListDimensionEnum.RECYCLE == dimension) {
            return new RequestListOrderEntity(RequestListDefaultOrderEnum.DEFAULT_ORDER_RECYCLE);
        } else if (RequestListDimensionEnum.ALL == dimension) {
            return new RequestListOrderEntity(RequestListDefaultOrderEnum.DEFAULT_ORDER_ALL);
        } else if (RequestListDimensionEnum.MONITOR == dimension) {
            return new RequestListOrderEntity(RequestListDefaultOrderEnum.DEFAULT_ORDER_MONITOR);
        } else if (RequestListDimensionEnum.INTERVENE == dimension) {
            return new RequestListOrderEntity(RequestListDefaultOrderEnum.DEFAULT_ORDER_CREATE_TIME);
        } else if (RequestListDimensionEnum.SHARE == dimension) {
            return new RequestListOrderEntity(RequestListDefaultOrderEnum.DEFAULT_ORDER_SHARE);
        } else if (RequestListDimensionEnum.SUPERVISE == dimension) {
            return new RequestListOrderEntity(RequestListDefaultOrderEnum.DEFAULT_ORDER_SUPERVISE);
        } else if (RequestListDimensionEnum.ATTENTION == dimension) {
            return new RequestListOrderEntity(RequestListDefaultOrderEnum.DEFAULT_ORDER_ATTENTION);
        } else if (RequestListDimensionEnum.BATCH_PRINT == dimension) {
            return new RequestListOrderEntity(RequestListDefaultOrderEnum.DEFAULT_ORDER_BATCHPRINT);
        } else if (RequestListDimensionEnum.BATCH_TODOC == dimension) {
            return new RequestListOrderEntity(RequestListDefaultOrderEnum.DEFAULT_ORDER_BATCHTODOC);
        } else if (RequestListDimensionEnum.SMART_PROCESS == dimension) {
            return new RequestListOrderEntity(RequestListDefaultOrderEnum.DEFAULT_ORDER_SMARTPROCESS);
        } else if (RequestListDimensionEnum.COMING == dimension) {
            return new RequestListOrderEntity(RequestListDefaultOrderEnum.DEFAULT_ORDER_ARRIVETIME);
        } else {
            // 默认待办排序
            return new RequestListOrderEntity(RequestListDefaultOrderEnum.DEFAULT_ORDER_TODO);
        }
    }

    /**
     * 获取需要特殊排序字段的数据库查询条件
     *
     * @param orderParams 排序参数
     */
    public static RequestOrderDaoParams getSpecialOrderStrByOrderParams(List<RequestListOrderEntity> orderParams, WeaUser user, String tableAlias) {
        String databaseId = DatabaseUtil.getDatabaseId();
        String defNulVal = "";
        // PostgreSQL gets a null cast to timestamp, so the receive-time expression keeps a
        // timestamp type. Other databases get a bare null.
        if ("postgresql".equals(databaseId)) {
            defNulVal = " cast(null as timestamp) ";
        } else {
            defNulVal = " null ";
        }

        List<RequestListSystemColumnEnum> specialOrderColumns = getNeedSpecialOrderColumns();
        // With no sort entries, both placeholders are filled: receive time gets the typed or plain
        // null and current node gets the constant -1.
        if (CollectionUtils.isEmpty(orderParams)) {
            RequestOrderDaoParams daoParams = new RequestOrderDaoParams();
            daoParams.setReceiveDateTime(defNulVal);
            daoParams.setCurrentNode("-1");
            return daoParams;
        }

        orderParams = Optional.ofNullable(orderParams).orElse(new ArrayList<>());
        RequestOrderDaoParams orderDaoParams = new RequestOrderDaoParams();
        List<String> orderKeyList = orderParams.stream().map(RequestListOrderEntity::getOrderKey).collect(Collectors.toList());
        for (RequestListSystemColumnEnum column : specialOrderColumns) {
            switch (column) {
                case CURRENTNODE:
                    if (orderKeyList.contains(RequestListSystemColumnEnum.CURRENTNODE.getOrderkey())) {
                        // Sorting on current node uses the highest nodeid among the request's
                        // non-deleted current-node rows in the user's tenant. tableAlias must be
                        // the alias of the outer query's request table.
                        orderDaoParams.setCurrentNode(" (select max(nodeid) from wfc_currentnode where requestid = " + tableAlias + ".requestid and tenant_key = '" + user.getTenantKey() + "' and delete_type = 0) ");
                        break;
                    }
                    // When current node is not sorted on, the constant -1 keeps the SQL valid
                    // without running a subquery.
                    orderDaoParams.setCurrentNode("-1");
                    break;
                case RECEIVEDATETIME:
                    if (orderKeyList.contains(RequestListSystemColumnEnum.RECEIVEDATETIME.getOrderkey())) {
                        // Sorting on receive time uses the latest receivedatetime from the current
                        // user's operate rows for the request in the tenant, so different users
                        // can get different orders.
                        orderDaoParams.setReceiveDateTime(" (select max(receivedatetime) from wfc_operate where requestid = " + tableAlias + ".requestid and userid = " + user.getUserId() + " and tenant_key='" + user.getTenantKey() + "' ) ");
                        break;
                    }
                    orderDaoParams.setReceiveDateTime(defNulVal);
                    break;
                default:
                    break;
            }
        }

        return orderDaoParams;
    }

    private static List<RequestListSystemColumnEnum> getNeedSpecialOrderColumns() {

        // Lists the columns that need the computed expressions above. A new list is returned on
        // each call, so callers may modify it.
        return new ArrayList<>(Arrays.asList(RequestListSystemColumnEnum.CURRENTNODE, RequestListSystemColumnEnum.RECEIVEDATETIME));
    }

    /**
     * Turns ordered column choices into saved sort rows for the given user and dimension. A row's
     * position in the input becomes its dspOrder, starting at 0.
     */
    public static List<UserOrderSetEntity> convertData(List<OrderSetEntity> destDatas, WeaUser user, String dimension) {
        List<UserOrderSetEntity> results = new ArrayList<>();
        for (int i = 0; i < destDatas.size(); i++) {
            OrderSetEntity orderSetEntity = destDatas.get(i);
            // The entity's id field is used as the order key to look up the system column, which
            // supplies both dataIndex and orderkey.
            RequestListSystemColumnEnum systemColumnEnum = RequestListSystemColumnEnum.getSystemColumnByOrderKey(orderSetEntity.getId());
            UserOrderSetEntity userOrderSetEntity = new UserOrderSetEntity();
            // Each row draws its own single id from the generator, one generator call per row.
            userOrderSetEntity.setId(IdGenerator.generateRangeId(1)[0]);
            userOrderSetEntity.setUserId(user.getUserId());
            userOrderSetEntity.setUserType(0);
            userOrderSetEntity.setCreator(user.getUserId());
            userOrderSetEntity.setDeleteType(0);
            userOrderSetEntity.setCreateDateTime(DateTimeUtil.getCurrentDate());
            userOrderSetEntity.setUpdateDateTime(DateTimeUtil.getCurrentDate());
            userOrderSetEntity.setDimension(dimension);
            userOrderSetEntity.setDspOrder(i);
            userOrderSetEntity.setOrderColumn(systemColumnEnum.getDataIndex());
            userOrderSetEntity.setOrderKey(systemColumnEnum.getOrderkey());
            // Only "desc" is stored as "1" (descending). Every other value, including null, is
            // stored as "0".
            userOrderSetEntity.setSortType("desc".equals(orderSetEntity.getSortType()) ? "1" : "0");
            userOrderSetEntity.setTenantKey(user.getTenantKey());
            userOrderSetEntity.setSetModule(ModuleUtil.getModule());
            results.add(userOrderSetEntity);
        }
        return results;
    }

    /**
     * 将维度默认排序转为排序设置
     *
     * @param user          操作人
     * @param dimensionEnum 维度
     */
    public static UserOrderSetEntity getDefaultOrderSet(WeaUser user, RequestListDimensionEnum dimensionEnum) {
        // Maps the fixed dimension default to a saved-setting row. Ascending is stored as "0" and
        // descending as "1", matching how getOrderList reads sortType back.
        RequestListOrderEntity defaultOrder = getDefaultOrder(dimensionEnum);

        return new UserOrderSetEntity(0L, user.getUserId().longValue(), 0, RequestListSystemColumnEnum.getSystemColumnByOrderKey(defaultOrder.getOrderKey()).getDataIndex()
                , defaultOrder.getOrderKey(), defaultOrder.isAsc() ? "0" : "1", 0, dimensionEnum.getDimension(), null, null, null, 0, user.getTenantKey());
    }


    /**
     * 处理默认设置：为所有租户重建支持排序设置的维度的默认排序
     */
    public static void handleDefOrderSet() {
        //1、删除已有默认设置
        orderUtil.orderSetDao.delDefOrderSet(LocalDateTime.now(), ModuleUtil.getModule());

        //2、获取需要新增排序设置的维度
        List<RequestListDimensionEnum> supportedOrderSetDimensions = RequestListDimensionEnum.getSupportedOrderSetDimensions();


        //3、获取所有租户，进行新增排序设置
        int curPage = 1, pageSize = 500;
        // Pages through tenant keys 500 at a time until an empty page is returned. Each page's
        // rows are inserted before the next page is fetched.
        while (true) {
            //分页获取所有的租户标识
            List<String> allTenantKeys = orderUtil.orderSetDao.getAllTenantKeys(new Page(curPage, pageSize));
            if (CollectionUtils.isEmpty(allTenantKeys)) {
                curPage = 1;
                break;
            }

            List<UserOrderSetEntity> userOrderSetEntities = new ArrayList<>();
            // One id block is requested per page, sized tenants × dimensions. With 3 dimensions,
            // for example, a page of 500 tenants asks for 1500 ids.
            long[] orderIds = IdGenerator.generateRangeId(allTenantKeys.size() * supportedOrderSetDimensions.size());
            for (int i = 0; i < allTenantKeys.size(); i++) {
                String curTenantKey = allTenantKeys.get(i);

                for (int j = 0; j < supportedOrderSetDimensions.size(); j++) {
                    RequestListDimensionEnum curDimension = supportedOrderSetDimensions.get(j);

                    UserOrderSetEntity curOrderSet = new UserOrderSetEntity();
                    // The row id is an offset from the block's first id: tenant index × dimension
                    // count + dimension index. With 3 dimensions, tenant 2 and dimension 1 get
                    // first id + 7.
                    curOrderSet.setId(orderIds[0] + i * supportedOrderSetDimensions.size() + j);
                    curOrderSet.setUserId(0L);
                    curOrderSet.setTenantKey(curTenantKey);
                    curOrderSet.setDspOrder(0);
                    curOrderSet.setOrderKey("last_comment_time");
                    curOrderSet.setOrderColumn("last_comment_time");
                    curOrderSet.setDimension(curDimension.getDimension());
                    // "1" stores descending, the same encoding getOrderList reads.
                    curOrderSet.setSortType("1");
                    curOrderSet.setCreator(0L);
                    curOrderSet.setCreateDateTime(DateTimeUtil.getCurrentDate());
                    curOrderSet.setUpdateDateTime(DateTimeUtil.getCurrentDate());
                    curOrderSet.setDeleteType(0);
                    curOrderSet.setSetModule(ModuleUtil.getModule());
                    userOrderSetEntities.add(curOrderSet);


                }
            }

            if (!CollectionUtils.isEmpty(userOrderSetEntities)) {
                orderUtil.orderSetDao.addUserOrderSet(userOrderSetEntities);
            }


            curPage += 1;
        }
    }


    /**
     * Makes sure a list ends with a requestid tie-breaker. An empty or null input returns an
     * immutable one-element list holding requestid descending at position 0.
     */
    public static List<RequestListOrderEntity> addDefReqIdOrder(List<RequestListOrderEntity> orginOrderList) {
        if (CollectionUtils.isEmpty(orginOrderList)) {
            RequestListOrderEntity orderEntity = new RequestListOrderEntity(REQUESTID, false, 0);
            return Collections.singletonList(orderEntity);
        }
        // The check is case-insensitive and matches any key that contains requestid, so a key such
        // as t.requestid counts as present and nothing is added.
        if (CollectionUtils.isEmpty(orginOrderList.stream().filter(child -> child.getOrderKey() != null && child.getOrderKey().toLowerCase().contains(REQUESTID)).collect(Collectors.toList()))) {
            // Appends requestid descending to the caller's own list, so the input must be
            // modifiable and is changed in place.
            orginOrderList.add(new RequestListOrderEntity(REQUESTID, false, orginOrderList.size()));
        }
        return orginOrderList;
    }
}
