/*
 * Static helpers for the request list. They add id-list conditions to MyBatis-Plus wrappers, turn
 * a wrapper into literal SQL text, flatten entities into maps, size and reset table header
 * columns, build page URLs for each SDK module, convert between request base info and list value
 * objects, and build identity titles from org data. The Spring bean stores itself in a static
 * field at init, so getFlowPageUrl, batchGetUrlMap and buildRequestBaseInfoEntity can reach its
 * injected services; they need that init to have run. getFlowPageUrl ties the parts together: a
 * batched external-form lookup, then an integration-URL lookup, then a fallback to the module URL
 * builders that share buildUrlParamsStr.
 */
package com.zalmevel.workflow.list.base.util;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.zalmevel.common.component.table.column.WeaTableColumn;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.common.mybatis.util.DatabaseUtil;
import com.zalmevel.common.security.util.StringUtil;
import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.multipath.utils.WeaMultipathConfigUtil;
import com.zalmevel.workflow.common.cfg.org.OrgConfig;
import com.zalmevel.workflow.common.constant.ModuleType;
import com.zalmevel.workflow.common.constant.core.flow.RequestFlowStatusEnum;
import com.zalmevel.workflow.common.constant.list.requestlist.RequestListBatchOptTypeEnum;
import com.zalmevel.workflow.common.constant.list.requestlist.RequestListDimensionEnum;
import com.zalmevel.workflow.common.constant.list.requestlist.RequestListParamConstant;
import com.zalmevel.workflow.common.constant.list.requestlist.RequestListSystemColumnEnum;
import com.zalmevel.workflow.common.constant.sdk.SdkModuleEnum;
import com.zalmevel.workflow.common.dto.list.listdata.RequestListIdentityTitleParseDto;
import com.zalmevel.workflow.common.dto.list.pageurl.WflGetFlowPageUrlParamsDto;
import com.zalmevel.workflow.common.dto.list.url.WflFlowPageUrlResult;
import com.zalmevel.workflow.common.dto.pathdef.externalform.ExternalFormBatchParamDTO;
import com.zalmevel.workflow.common.dto.pathdef.externalform.ExternalFormParamDTO;
import com.zalmevel.workflow.common.dto.pathdef.externalform.ExternalFormQueryResult;
import com.zalmevel.workflow.common.entity.core.flow.RequestBaseInfoEntity;
import com.zalmevel.workflow.common.entity.list.component.WeaTableColumnEntity;
import com.zalmevel.workflow.common.entity.list.reqentity.RequestListSortParamEntity;
import com.zalmevel.workflow.common.entity.list.requestlist.RequestListDataVoEntity;
import com.zalmevel.workflow.common.entity.ofs.WflGetIutUrlParamsDto;
import com.zalmevel.workflow.common.entity.org.WeaDepartMent;
import com.zalmevel.workflow.common.entity.org.WeaJob;
import com.zalmevel.workflow.common.entity.org.WeaSubCompany;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.common.util.WorkflowSqlUtil;
import com.zalmevel.workflow.common.util.deploy.WfDeployUtil;
import com.zalmevel.workflow.common.util.nodeoperator.WfUsePartTimeUtil;
import com.zalmevel.workflow.core.api.rest.form.WfcExternalFormRest;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.lang.reflect.Field;
import java.math.BigDecimal;
import java.text.NumberFormat;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.function.Function;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import javax.annotation.PostConstruct;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;
import org.springframework.util.CollectionUtils;

/**
 * Every public method except init is static. The bean instance only holds the injected services,
 * which some static methods read through listUtil.
 */
@Component
public class RequestListUtil {


    /**
     * Runs once after injection and publishes this bean in listUtil. A static method that reads
     * listUtil before this has run finds null.
     */
    @PostConstruct
    public void init() {
        listUtil = this;
    }
    /**
     * Static handle to the Spring-managed instance, set by init. The static methods use it to
     * reach the injected fields below.
     */
    private static RequestListUtil listUtil;
    /**
     * Separator between title segments in getIdentityTitleMap. A trailing copy is stripped when
     * the title is finished.
     */
    private static String JOB_TITLE_CONCAT = "/";
    /**
     * Upper bound on chunk size for the split methods; any larger requested size is lowered to it.
     * It is public and non-final, so its value is read at call time.
     */
    public static int MAX_OFF_SET = 999;
    private static final Logger logger = LoggerFactory.getLogger(RequestListUtil.class);

    /**
     * Used by buildRequestBaseInfoEntity to look up the creator's subcompany as an Optional.
     */
    @Autowired
    private WflHrCommonUtil wflHrCommonUtil;
    @Autowired
    private WfUsePartTimeUtil wfUsePartTimeUtil;
    @Autowired
    private WfDeployUtil wfDeployUtil;

    /**
     * Remote client for the engine service group. It serves the batched external-form URL lookups
     * in getFlowPageUrl and batchGetUrlMap.
     */
    @RpcReference(group = "workflow_engine")
    private WfcExternalFormRest wfcExternalFormRest;
    /**
     * Supplies integration URLs for requests from other systems in getFlowPageUrl.
     */
    @Autowired
    WflIutSettingUtil wflIutSettingUtil;
    /**
     * 深度拷贝list
     * @param src
     * @return
     */
    public static <T> List<T> deepCopyList(List<T> src) {
        // Copies through Java serialization: the whole list is written to an in-memory byte stream
        // and read back. The list and every element it reaches must be Serializable. On any
        // failure the error is logged and the empty ArrayList created here is returned, never a
        // partial copy.
        ByteArrayOutputStream byteOut = new ByteArrayOutputStream();
        ObjectOutputStream out = null;
        List<T> dest = new ArrayList<>();
        try {
            out = new ObjectOutputStream(byteOut);
            out.writeObject(src);

            ByteArrayInputStream byteIn = new ByteArrayInputStream(byteOut.toByteArray());
            ObjectInputStream in = new ObjectInputStream(byteIn);
            // The object read back has the same runtime class as the source list, so an ArrayList
            // stays an ArrayList.
            dest = (List<T>) in.readObject();
        } catch (Exception e) {
            logger.error("error---------------------------");
            logger.error("err", e);
        }
        return dest;
    }

    /**
     * Adds one nested group with an IN condition on tableAlias + columns for each chunk that
     * DataListSplit yields from listData. A null or empty list adds nothing. The column name is
     * plain concatenation, so the alias must carry its own dot: alias "t." and column "id" give
     * t.id.
     */
    public static <T> void splitListData(QueryWrapper<T> queryWrapper, List< Long> listData, int maxOffSet, String tableAlias, String columns){
        if (CollectionUtils.isEmpty(listData)) {
            return ;
        }
        // The cap means a request for 5000 ids per chunk is split with 999 instead.
        if (maxOffSet > MAX_OFF_SET) {
            maxOffSet = MAX_OFF_SET;
        }
        DataListSplit<Long> splitData = new DataListSplit<>(listData, maxOffSet );
        // nested puts the group in parentheses, so the ORs between chunks stay inside it and don't
        // mix with the wrapper's other conditions.
        queryWrapper.nested(child ->{
            for (List<Long> data : splitData) {
                child.in(tableAlias + columns, data);
                // The or() after each IN makes the chunk conditions alternatives: a row matches if
                // its id is in any chunk.
                child.or();
            }
        });
    }

    /**
     * Same as the five-argument form, with the chunk size set to MAX_OFF_SET.
     */
    public static <T> void splitListData(QueryWrapper<T> queryWrapper, List< Long> listData, String tableAlias, String columns) {
        splitListData(queryWrapper, listData, MAX_OFF_SET, tableAlias, columns);
    }


    /**
     * Adds one NOT IN per chunk inside a nested group. No or() is called, so the wrapper's default
     * AND joins them and a row is excluded if its id is in any chunk. A null or empty list adds
     * nothing.
     */
    public static <T> void splitListDataWithNotIn(QueryWrapper<T> queryWrapper, List< Long> listData, int maxOffSet, String tableAlias, String columns){
        if (CollectionUtils.isEmpty(listData)) {
            return ;
        }
        if (maxOffSet > MAX_OFF_SET) {
            maxOffSet = MAX_OFF_SET;
        }
        DataListSplit<Long> splitData = new DataListSplit<>(listData, maxOffSet );
        queryWrapper.nested(child ->{
            for (List<Long> data : splitData) {
                child.notIn(tableAlias + columns, data);
            }
        });
    }

    /**
     * Same as the five-argument NOT IN form, with the chunk size set to MAX_OFF_SET.
     */
    public static <T> void splitListDataWithNotIn(QueryWrapper<T> queryWrapper, List< Long> listData, String tableAlias, String columns) {
        splitListDataWithNotIn(queryWrapper, listData, MAX_OFF_SET, tableAlias, columns);
    }

    /**
     * Maps each list dimension to a fixed page identifier string. A dimension not listed in the
     * switch gives an empty string. The dimension must not be null, because switching on a null
     * enum throws.
     */
    @Deprecated
    public static String getRequestListPageUid(RequestListDimensionEnum dimension) {
        switch (dimension) {
            case TODO:
                return "0f57de4d-89bb-4b96-ac78-48ce9b834592";
            case DONE:
                return "a789a53d-942d-4c88-85c4-4b95976cb2bb";
            case MINE:
                return "71f4907f-1842-4c33-a3bb-337c397b57ea";
            case DRAFT:
                return "3feb909a-4f14-4239-82ee-d41cf245204e";
            case SUBORDINATE:
                return "fd2bd62d-74d4-41b6-950c-093b370ad58f";
            case ALL:
                return "129d9056-0fba-4b9c-9f14-05bdcd4e2b4f" ;
            case RECYCLE:
                return "6641dac6-8e0b-4725-8276-22e88f8aea77";
            case SHARE:
                return "527f87c3-6c67-46ba-bfb5-35338c2bef0c";
            case MONITOR:
                return "e2224e2f-09f6-402d-aa52-b792d1827f9a";
            case ATTENTION:
                return "8c7aa31c-741b-4e66-9d2d-82a45d65e1b6";
            case INTERVENE:
                return "c6e8d801-ca49-4ba2-b85a-82082ee5e265";
            case BATCH_PRINT:
                return "224db007-5d2f-4808-8161-264a6f075715";
            case BATCH_TODOC:
                return "3ae7877a-fc70-4adc-8367-332617ec48fe";
            case SUPERVISE:
                return "04e64b3e-a07a-408b-81df-b4ccfcfbb430";
            case SMART_PROCESS:
                return "0c6305a8-a6b6-486e-835a-dbe89c1a858c";
            case COMING:
                return "07bed4bb-d16d-4e92-be3e-5246db4494d1";
            default:
                return "";
        }
    }
    /**
     * Builds literal SQL from the wrapper's segment by replacing each placeholder
     * #{ew.paramNameValuePairs.KEY} with its value. Long values are inserted bare. Every other
     * value, including other numeric types, becomes a single-quoted literal with inner quotes
     * doubled. For example, a parameter holding a'b becomes 'a''b'.
     */
    public static <T> String getConditionSql(QueryWrapper<T> queryWrapper, String formFilterSql) {

        String sqlSegment = queryWrapper.getSqlSegment();
        // Each key is matched together with its closing brace. Key MPGENVAL1 therefore never hits
        // the placeholder for MPGENVAL10.
        for (String s : queryWrapper.getParamNameValuePairs().keySet()) {
            Object param = queryWrapper.getParamNameValuePairs().get(s);
            if( !(param instanceof Long)) {
                // 单引号转义，避免拼接出的 SQL 被注入
                param = "'" + String.valueOf(param).replace("'", "''") + "'";
            }
            // quoteReplacement stops $ or \ in a value from being read as group references by
            // replaceAll.
            sqlSegment = sqlSegment.replaceAll(String.format("#\\{ew.paramNameValuePairs.%s}", s), Matcher.quoteReplacement(param.toString()));
        }
        return sqlSegment;
    }

    /**
     * 获取继续查询的key
     * @param user
     * @return
     */
    public static String getContinueCacheKey(WeaUser user, RequestListDimensionEnum dimensionEnum) {
        // The parts are joined with no separator: "continue", then the dimension value, the user
        // id and the tenant key. The key is therefore per dimension, user and tenant.
        return "continue" + dimensionEnum.getDimension() + user.getUserId() + user.getTenantKey();
    }

    /**
     * Appends "_" and the batch type to the dimension's page identifier when a batch type is
     * given; otherwise it returns the plain identifier.
     */
    @Deprecated
    public static String getRequestListPageUid(RequestListDimensionEnum dimension, RequestListBatchOptTypeEnum batchType) {
        String pageUid = getRequestListPageUid(dimension);
        if (batchType != null) {
            pageUid  = pageUid + "_" + batchType.getBatchType();
        }
        return pageUid;
    }

    /**
     * Flattens each non-null object into a field-name map by reflection. It walks from the runtime
     * class up through every superclass. Long and long fields become strings, and LocalDateTime
     * fields become formatted text only when formatDate is set. Null elements are skipped. A field
     * that fails to read is logged and skipped, and the rest of the object is still mapped.
     */
    public static List<Map<String, Object>> entityToMap(List objectList, boolean formatDate){
        List<Map<String, Object>> propertyMapList = new ArrayList<>();
        // Pattern used for LocalDateTime values when formatDate is true; otherwise the
        // LocalDateTime object itself is stored.
        DateTimeFormatter formatter = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
        for (Object obj : objectList) {
            if (obj == null) {
                continue;
            }
            try {
                Class<?> objClass = obj.getClass();
                Map<String, Object> propertyMap = new HashMap<>();
                // Subclass fields are read first. A superclass field with the same name is put
                // later and replaces the subclass value in the map.
                while (objClass != null) {
                    for (Field field : objClass.getDeclaredFields()) {
                        try {
                            field.setAccessible(true);
                            Object fieldValue = field.get(obj);
                            // These two names go into the map even when their value is null. Every
                            // other null field, and serialVersionUID, is left out by the next
                            // check.
                            if (field.getName().equals("tagData") || field.getName().equals("printTemplateData")) {
                                propertyMap.put(field.getName(), fieldValue);
                            }
                            if (fieldValue == null || field.getName().equals("serialVersionUID")) {
                                continue;
                            }
                            if (field.getType() == long.class || field.getType() == Long.class) {
                                // Converting Long and long values to strings means the map carries
                                // the id as text, not as a number.
                                propertyMap.put(field.getName() , DataTransUtil.null2String(fieldValue));
                            } else if (field.getType() == LocalDateTime.class && formatDate) {
                                propertyMap.put(field.getName(), formatter.format((LocalDateTime) fieldValue));
                            } else {
                                propertyMap.put(field.getName(), fieldValue);
                            }
                            // Access is reset only after a successful read. A field whose read
                            // throws keeps the accessibility set above.
                            field.setAccessible(false);
                        } catch (Exception e) {
                            logger.error("err", e);
                            logger.error("数据解析异常：{};field:{};obj:{}", objClass.toString(), field.toString(), obj.toString());
                        }
                    }
                    objClass = objClass.getSuperclass();
                }
                propertyMapList.add(propertyMap);
            } catch (Exception e) {
                logger.error("err", e);
                logger.error("数据解析异常:{};objectList:{}", obj.toString(), objectList);
            }
        }
        return propertyMapList;
    }

    /**
     * 获取流程类型ID
     * @param workflowTypeId
     * @return
     */

    public static long getWorkflowTypeId(Long workflowTypeId) {
        // Ids of zero or below are grouped under RequestListParamConstant.OTHER_WORKFLOW_TYPE_ID.
        // The argument must not be null, since the comparison unboxes it.
        return workflowTypeId <= 0 ? RequestListParamConstant.OTHER_WORKFLOW_TYPE_ID : workflowTypeId;
    }

    /**
     * 获取流程名称
     * @param workflowTypeId
     * @param workflowTypeName
     * @param user
     * @return
     */
    public static String getWorkflowTypeName(long workflowTypeId, String workflowTypeName, WeaUser user) {
        // For the catch-all type id, returns the label looked up for the user's language and
        // tenant, with the built-in text as default. Any other id keeps the name it was given.
        return workflowTypeId == RequestListParamConstant.OTHER_WORKFLOW_TYPE_ID ? SystemEnv.getHtmlLabelName(55634L, user.getLanguageId(), user.getTenantKey(), "其它") : workflowTypeName;
    }

    /**
     * 获取流程类型排序
     * @param workflowTypeId
     * @param workflowTypeOrder
     * @param user
     * @return
     */
    public static float getWorkflowTypeOrder(long workflowTypeId, float workflowTypeOrder, WeaUser user) {
        // The catch-all type always gets the fixed order 99999. Other types keep their own order
        // value.
        return workflowTypeId == RequestListParamConstant.OTHER_WORKFLOW_TYPE_ID ? 99999 : workflowTypeOrder;
    }

    /**
     * 重置固定表头宽度
     * 所有的列都按百分比处理
     * 如果列宽大于 100% 且表头连续滚动，则保持原百分比
     * 否则按 expectPercent 与总列宽的比例缩放，再把与 100% 的差额逐列补齐
     * @param columns 表头列
     * @param expectPercent 期望的总宽度百分比
     * @param xScrollTable xScrollTable  表头连续滚动
     * @param <T>
     * @return
     */
    public static <T extends WeaTableColumn> List<T> handleColumnWidth(List<T> columns, int expectPercent, boolean xScrollTable) {
        // Widths are parsed as integers after stripping "%", with 10 used when a width can't be
        // parsed. Hidden columns are left out of the sums.
        try {
            // An expectPercent outside 0..100 is treated as 100.
            if (expectPercent < 0 || expectPercent > 100) {
                expectPercent = 100;
            }
            //所有显示列的宽度百分比
            Map<String, Integer> columnWidths = columns.stream().filter(column -> !column.isHide()).collect(Collectors.toMap(WeaTableColumn::getDataIndex, column -> DataTransUtil.getIntValue(column.getWidth().replace("%", ""), 10)));
            //计算所有列的总宽度
            int allColumnWidth = columnWidths.values().stream().mapToInt(aa -> aa).sum();
            // When all visible widths add to zero, the columns are returned untouched. Because of
            // this, the padding loop below never runs on a list with no columns.
            if (allColumnWidth == 0) {
                return columns;
            }
            // Scaling is skipped only when the widths already exceed 100 and the table scrolls
            // horizontally; in that case the sum stays above 100 and no padding happens.
            if (allColumnWidth <= 100 || !xScrollTable) {
                //转换比例 期望值除以所有列总宽度
                double conversionRatio = BigDecimal.valueOf(expectPercent / (allColumnWidth * 1.0)).setScale(2, BigDecimal.ROUND_DOWN).doubleValue();
                for (WeaTableColumn column : columns){
                    // Hidden columns are not in the map, so they keep their original width text.
                    column.setWidth(columnWidths.get(column.getDataIndex()) == null ? column.getWidth(): ((int)(columnWidths.get(column.getDataIndex()) * conversionRatio))  + "%");
                }
            }
            //重新计算所有列的总宽度
            Map<String, Integer> columnWidthsNew = columns.stream().filter(column -> !column.isHide()).collect(Collectors.toMap(WeaTableColumn::getDataIndex, column -> DataTransUtil.getIntValue(column.getWidth().replace("%", ""), 10)));
            //计算所有列的总宽度
            int allColumnWidthNew = columnWidthsNew.values().stream().mapToInt(aa -> aa).sum();
            // The padding always targets 100, whatever expectPercent was. In the example above,
            // dValue is 2.
            int dValue = 100 - allColumnWidthNew;
            // Adds 1% to columns in list order, starting again from the first column, until dValue
            // reaches 0. Hidden columns are included here. In the example, 33 and 49 become 34 and
            // 50.
            while ( dValue > 0 ) {
                for (WeaTableColumn columnEntity : columns) {
                    int oldWidth = DataTransUtil.getIntValue(columnEntity.getWidth().replace("%", "") );
                    oldWidth++;
                    dValue--;
                    columnEntity.setWidth(oldWidth + "%");
                    // 修正跳出循环
                    if (dValue <= 0) {
                        break;
                    }
                }
            }
            return columns;
        }  catch (Exception e) {
            // Any exception, such as two visible columns sharing a dataIndex, which makes toMap
            // throw, is logged. The list is returned with whatever widths it had when the failure
            // happened.
            logger.error("err", e);
            return columns;
        }
    }

    /**
     * Converts the numeric id to a string and delegates to the String overload.
     */
    public static String getFlowPagePcUrl(long requestid, Map<String, String> urlParams) {
        return getFlowPagePcUrl(String.valueOf(requestid), urlParams);
    }

    /**
     * Builds the PC view URL from the configured front URL. For id 123 and parameters {a=1} it
     * ends in /sp/workflow/flowpage/view/123?a=1, and with no parameters the "?" is left out.
     */
    public static String getFlowPagePcUrl(String requestid, Map<String, String> urlParams) {
        String urlParamsStr = buildUrlParamsStr(urlParams);
        String frontUrl = WeaMultipathConfigUtil.getFrontUrl();
        return frontUrl + "/sp/workflow/flowpage/view/" + requestid +  (StringUtils.isEmpty(urlParamsStr) ? "" : "?" + urlParamsStr);
    }

    /**
     * Converts the numeric id to a string and delegates to the String overload.
     */
    public static String getFlowPagePcUrlBySdkModule(long requestid, Map<String, String> urlParams, int sdkModule) {
        return getFlowPagePcUrlBySdkModule(String.valueOf(requestid), urlParams, sdkModule);
    }

    /**
     * Chooses the PC view path by SDK module. An unknown module code is logged and gives "".
     * WORKFLOW delegates to getFlowPagePcUrl. FORM ignores urlParams. A module not named in the
     * switch gives "".
     */
    public static String getFlowPagePcUrlBySdkModule(String requestid, Map<String, String> urlParams, int sdkModule) {
        String urlParamsStr = buildUrlParamsStr(urlParams);
        String url = "";
        SdkModuleEnum sdkModuleEnum = SdkModuleEnum.getSdkModuleEnum(sdkModule);
        if (sdkModuleEnum == null) {
            logger.info("统一待办数据推送，获取地址异常：requestid:{}, sdkMoudle:{}", requestid, sdkModuleEnum);
            return "";
        }
        String frontUrl = WeaMultipathConfigUtil.getFrontUrl();
        switch (sdkModuleEnum) {
            case WORKFLOW:
                url = getFlowPagePcUrl(requestid, urlParams);
                break;
            case ODOC:
                url = frontUrl + "/sp/odoc/flowForm/newPage/view/" + requestid +  (StringUtils.isEmpty(urlParamsStr) ? "" : "?" + urlParamsStr);
                break;
            case FNA:
                url = frontUrl + "/sp/fna/flowpage/centerDialog/view/" + requestid +  (StringUtils.isEmpty(urlParamsStr) ? "" : "?" + urlParamsStr);
                break;
            case EBULDER:
                url = frontUrl + "/sp/ebdfpage/ebflowpage/view/" + requestid +  (StringUtils.isEmpty(urlParamsStr) ? "" : "?" + urlParamsStr);
                break;
            case FORM:
                url = frontUrl + "/sp/formreport/flow/view/" + requestid;
                break;
        }
        return url;
    }

    /**
     * Converts the numeric id to a string and delegates to the String overload.
     */
    public static String getFlowPageAppUrl(long requestid, Map<String, String> urlParams) {
        return getFlowPageAppUrl(String.valueOf(requestid), urlParams);
    }

    /**
     * Same layout as the PC view URL, but under the /mobile/workflow path.
     */
    public static String getFlowPageAppUrl(String requestid, Map<String, String> urlParams) {
        String urlParamsStr = buildUrlParamsStr(urlParams);
        String frontUrl = WeaMultipathConfigUtil.getFrontUrl();
        return frontUrl + "/mobile/workflow/flowpage/view/" + requestid +  (StringUtils.isEmpty(urlParamsStr) ? "" : "?" + urlParamsStr);
    }

    /**
     * Builds the adapter view URL under /sp/workflow/adapter, adding "?" and the parameters only
     * when there are any.
     */
    public static String getFlowPageAdapterUrl(long requestid, Map<String, String> urlParams) {
        String urlParamsStr = buildUrlParamsStr(urlParams);
        String frontUrl = WeaMultipathConfigUtil.getFrontUrl();
        return frontUrl + "/sp/workflow/adapter/flowpage/view/" + requestid +  (StringUtils.isEmpty(urlParamsStr) ? "" : "?" + urlParamsStr);
    }

    /**
     * Only WORKFLOW has an adapter URL. Any other known module gives "", and an unknown code is
     * logged and also gives "".
     */
    public static String getFlowPageAdapterUrlBySdkModule(long requestid, Map<String, String> urlParams,int sdkModule) {
        SdkModuleEnum sdkModuleEnum = SdkModuleEnum.getSdkModuleEnum(sdkModule);
        if (sdkModuleEnum == null) {
            logger.info("统一待办数据推送，获取地址异常：requestid:{}, sdkMoudle:{}", requestid, sdkModuleEnum);
            return "";
        }
        String url = "";
        switch (sdkModuleEnum) {
            case WORKFLOW:
                url = getFlowPageAdapterUrl(requestid, urlParams);
                break;
        }
        return url;
    }

    /**
     * Converts the numeric id to a string and delegates to the String overload.
     */
    public static String getFlowPageAppUrlBySdkModule(long requestid, Map<String, String> urlParams, int sdkModule) {
        return getFlowPageAppUrlBySdkModule(String.valueOf(requestid), urlParams, sdkModule);
    }

    /**
     * Mobile counterpart of getFlowPagePcUrlBySdkModule, with the same rules. WORKFLOW delegates,
     * FORM drops urlParams and uses the same path as on PC, and any module not listed gives "".
     */
    public static String getFlowPageAppUrlBySdkModule(String requestid, Map<String, String> urlParams, int sdkModule) {
        String urlParamsStr = buildUrlParamsStr(urlParams);
        String url = "";
        SdkModuleEnum sdkModuleEnum = SdkModuleEnum.getSdkModuleEnum(sdkModule);
        if (sdkModuleEnum == null) {
            logger.info("统一待办数据推送，获取地址异常：requestid:{}, sdkMoudle:{}", requestid, sdkModuleEnum);
            return "";
        }
        String frontUrl = WeaMultipathConfigUtil.getFrontUrl();
        switch (sdkModuleEnum) {
            case WORKFLOW:
                url = getFlowPageAppUrl(requestid, urlParams);
                break;
            case ODOC:
                url = frontUrl + "/mobile/odoc/flowForm/view/" + requestid +  (StringUtils.isEmpty(urlParamsStr) ? "" : "?" + urlParamsStr);
                break;
            case FNA:
                url = frontUrl + "/mobile/fna/home/flowpage/sideDialog/view/" + requestid +  (StringUtils.isEmpty(urlParamsStr) ? "" : "?" + urlParamsStr);
                break;
            case EBULDER:
                url = frontUrl + "/mobile/ebdfpage/ebflowpage/view/" + requestid +  (StringUtils.isEmpty(urlParamsStr) ? "" : "?" + urlParamsStr);
                break;
            case FORM:
                url = frontUrl + "/sp/formreport/flow/view/" + requestid;
                break;
        }
        return url;
    }

    /**
     * Builds a mobile create URL from the workflow id. Only ODOC, FNA, EBULDER and FORM have a
     * path, so WORKFLOW and other modules give "", and an unknown code is logged.
     */
    public static String getNewFlowPageAppUrlBySdkModule(long workflowid, int sdkModule) {
        SdkModuleEnum sdkModuleEnum = SdkModuleEnum.getSdkModuleEnum(sdkModule);
        if (sdkModuleEnum == null) {
            logger.info("统一待办数据推送，获取地址异常：workflowid:{}, sdkMoudle:{}", workflowid, sdkModuleEnum);
            return "";
        }
        String url = "";
        String frontUrl = WeaMultipathConfigUtil.getFrontUrl();
        switch (sdkModuleEnum) {
            case ODOC:
                url = frontUrl + "/mobile/odoc/flowForm/create/" + workflowid;
                break;
            case FNA:
                url = frontUrl + "/mobile/fna/flowpage/sideDialog/create/" + workflowid;
                break;
            case EBULDER:
                url = frontUrl + "/mobile/ebdfpage/ebflowpage/create/" + workflowid;
                break;
            case FORM:
                url = frontUrl + "/sp/formreport/flow/create/" + workflowid;
                break;
        }
        return url;
    }

    /**
     * PC counterpart of getNewFlowPageAppUrlBySdkModule. Only the same four modules give a path,
     * and FORM uses the same path as on mobile.
     */
    public static String getNewFlowPageUrlBySdkModule(long workflowid, int sdkModule) {
        SdkModuleEnum sdkModuleEnum = SdkModuleEnum.getSdkModuleEnum(sdkModule);
        if (sdkModuleEnum == null) {
            logger.info("统一待办数据推送，获取地址异常：workflowid:{}, sdkMoudle:{}", workflowid, sdkModuleEnum);
            return "";
        }
        String url = "";
        String frontUrl = WeaMultipathConfigUtil.getFrontUrl();
        switch (sdkModuleEnum) {
            case ODOC:
                url = frontUrl + "/sp/odoc/flowForm/newPage/create/" + workflowid;
                break;
            case FNA:
                url = frontUrl + "/sp/fna/flowpage/centerDialog/create/" + workflowid;
                break;
            case EBULDER:
                url = frontUrl + "/sp/ebdfpage/ebflowpage/create/" + workflowid;
                break;
            case FORM:
                url = frontUrl + "/sp/formreport/flow/create/" + workflowid;
                break;
        }
        return url;
    }

    /**
     * Resolves PC, mobile and, where it applies, adapter URLs for each input item, keeping input
     * order. Items from other systems get an integration URL. Other items use an external-form URL
     * when the engine returns one, and otherwise fall back to the module URL builders. It returns
     * an empty list when the input is empty or the user is missing, has a null or negative id, or
     * has no tenant key.
     */
    public static List<WflFlowPageUrlResult> getFlowPageUrl(List<WflGetFlowPageUrlParamsDto> wflGetFlowPageUrlParamsDtos,
                                                            WeaUser user){
        if (CollectionUtils.isEmpty(wflGetFlowPageUrlParamsDtos) || user == null || user.getUserId() == null || user.getUserId() < 0 ||  StringUtils.isEmpty(user.getTenantKey())){
            return new ArrayList<>();
        }
        List<WflFlowPageUrlResult> urlResults = new ArrayList<>();
        //1.获取外部url
        ExternalFormBatchParamDTO externalFormBatchParamDTO = new ExternalFormBatchParamDTO();
        externalFormBatchParamDTO.setRequestList(new ArrayList<>());
        // Only items whose SDK module equals the WORKFLOW module type go into the batch
        // external-form request.
        externalFormBatchParamDTO.setClient(2);
        wflGetFlowPageUrlParamsDtos.forEach(child -> {
            if (ModuleType.WORKFLOW.getType() == child.getSdkModule()) {
                ExternalFormParamDTO externalFormParamDTO = new ExternalFormParamDTO();
                externalFormParamDTO.setDisplayType(0);
                externalFormParamDTO.setClient(2);
                externalFormParamDTO.setRequestId(child.getRequestId());
                externalFormParamDTO.setWorkflowId(child.getWorkflowId());
                externalFormParamDTO.setNodeId(child.getNodeId());
                externalFormBatchParamDTO.getRequestList().add(externalFormParamDTO);
            }
        });

        Map<Long, ExternalFormQueryResult> externalFormQueryResultHashMap =new HashMap<>();
        try {
            // A failed remote call is logged and leaves the map empty. Every non-integration item
            // then gets the fallback module URLs.
            Map<Long, ExternalFormQueryResult> longExternalFormQueryResultMap = listUtil.wfcExternalFormRest.batchGetExternalFormUrl(externalFormBatchParamDTO, user);
            if (!CollectionUtils.isEmpty(longExternalFormQueryResultMap)) {
                externalFormQueryResultHashMap.putAll(longExternalFormQueryResultMap);
            }
        } catch (Exception e) {
            logger.error("批量获取外部表单url异常", e);
        }

        //2.获取全局集成url
        WflGetIutUrlParamsDto getIutUrlParamsDto = new WflGetIutUrlParamsDto();
        // Request codes and system codes are collected from the integration items only, in the
        // same order. Both lists can be empty.
        getIutUrlParamsDto.setRequestCodes(wflGetFlowPageUrlParamsDtos.stream().filter(WflGetFlowPageUrlParamsDto::isOfsFlow).map(WflGetFlowPageUrlParamsDto::getRequestCode).collect(Collectors.toList()));
        getIutUrlParamsDto.setSysCodes(wflGetFlowPageUrlParamsDtos.stream().filter(WflGetFlowPageUrlParamsDto::isOfsFlow).map(WflGetFlowPageUrlParamsDto::getSysCode).collect(Collectors.toList()));
        // The lookup covers every account id that belongs to the current user, so an integration
        // URL can match an item held under any of them.
        getIutUrlParamsDto.setUserMasterIds(OrgUtil.getAllBelongtoUserIds(user,true));
        Map<String, WflFlowPageUrlResult> iutUrlMap = new HashMap<>();
        List<WflFlowPageUrlResult> iutDataUrl = listUtil.wflIutSettingUtil.getIutDataUrl(user,getIutUrlParamsDto);
        if (!CollectionUtils.isEmpty(iutDataUrl)){
            // Keyed by request id and user master id joined with "_". When two results share a
            // key, the first one is kept.
            iutUrlMap.putAll(iutDataUrl.stream().collect(Collectors.toMap(child->DataTransUtil.null2String(child.getRequestId()+"_"+child.getUserMasterId()),Function.identity(),(map1,map2)->map1)));
        }

        wflGetFlowPageUrlParamsDtos.forEach(child->{
            WflFlowPageUrlResult wflFlowPageUrlResult = new WflFlowPageUrlResult();
            // Integration items first get default URLs from getOfsFlowUrl. A matching integration
            // result then replaces the PC or mobile URL only when its own value is not empty. The
            // loop returns early, so these items never get an adapter URL.
            if (child.isOfsFlow()){
                wflFlowPageUrlResult.setRequestId(child.getRequestCode());
                wflFlowPageUrlResult.setUserMasterId(child.getUserMasterId());
                wflFlowPageUrlResult.setOfsFlow(child.isOfsFlow());
                wflFlowPageUrlResult.setPcUrl(getOfsFlowUrl(child.getSysCode(), child.getRequestCode() , child.getUserId(),  child.getUrlParams(), true));
                wflFlowPageUrlResult.setAppUrl(getOfsFlowUrl(child.getSysCode(), child.getRequestCode(), child.getUserId(), child.getUrlParams() ,false));
                //ofs流程处理全局集成url
                String reqIdAndUidKey = child.getRequestCode()+"_"+child.getUserMasterId();
                if (!CollectionUtils.isEmpty(iutUrlMap) && iutUrlMap.containsKey(reqIdAndUidKey)){
                    WflFlowPageUrlResult pageUrlResult = iutUrlMap.get(reqIdAndUidKey);
                    if (pageUrlResult != null){
                        if (!StringUtils.isEmpty(pageUrlResult.getPcUrl())){
                            wflFlowPageUrlResult.setPcUrl(pageUrlResult.getPcUrl());
                        }
                        if (!StringUtils.isEmpty(pageUrlResult.getAppUrl())){
                            wflFlowPageUrlResult.setAppUrl(pageUrlResult.getAppUrl());
                        }
                    }
                }
                urlResults.add(wflFlowPageUrlResult);
                return;
            }
            // The lookup is by the numeric request id. An item left out of the batch because of
            // its module finds nothing here and takes the fallback branch.
            ExternalFormQueryResult externalFormQueryResult = externalFormQueryResultHashMap.get(child.getRequestId());
            wflFlowPageUrlResult.setRequestId(String.valueOf(child.getRequestId()));
            if (externalFormQueryResult != null){
                String buildUrlParamsStr = buildUrlParamsStr(child.getUrlParams());
                // The parameter string is appended directly, with no "?" or "&" added by this
                // method.
                wflFlowPageUrlResult.setPcUrl(externalFormQueryResult.getUrlPc()+buildUrlParamsStr);
                wflFlowPageUrlResult.setAppUrl(externalFormQueryResult.getUrlMobile()+buildUrlParamsStr);
            }else {
                // The fallback fills all three URLs from the module builders. Any of them is ""
                // when the module has no path for it.
                wflFlowPageUrlResult.setPcUrl(getFlowPagePcUrlBySdkModule(child.getRequestId(), child.getUrlParams(), child.getSdkModule()));
                wflFlowPageUrlResult.setAppUrl(getFlowPageAppUrlBySdkModule(String.valueOf(child.getRequestId()), child.getUrlParams(), child.getSdkModule()));
                wflFlowPageUrlResult.setAdapterUrl(getFlowPageAdapterUrlBySdkModule(child.getRequestId(), child.getUrlParams(), child.getSdkModule()));
            }
            urlResults.add(wflFlowPageUrlResult);
        });
        return urlResults;
    }



    /**
     * Delegates a batched URL-map lookup to the engine. It returns an empty map when the input is
     * empty, the user or main user id is missing, the main user id is not positive, or the call
     * throws.
     */
    public static Map<String, ExternalFormQueryResult> batchGetUrlMap(Map<String, String> jsonMap,
                                                                      WeaUser user){
        if (CollectionUtils.isEmpty(jsonMap) || user == null || user.getMainUserId() == null || user.getMainUserId() <=0L ){
            return  new HashMap<>();
        }
        try {
            return listUtil.wfcExternalFormRest.batchGetUrlMap(jsonMap, user, new HashMap<>());
        }catch (Exception e){
            logger.error("批量获取外部表单urlMap异常",e);
        }
        return new HashMap<>();
    }

    /**
     * Builds the integration redirect URL: type is 0 for PC and 1 for mobile, and extra parameters
     * follow with "&". Example: system S, request R, user 5, PC and no parameters end in
     * sysinfourl?sys_code=S&type=0&request_id=R&user_id=5.
     */
    public static String getOfsFlowUrl(String sysCode, String requestCode ,long userId, Map<String, String> urlParams ,boolean isPc) {
        String urlParamsStr = buildUrlParamsStr(urlParams);
        String frontUrl = WeaMultipathConfigUtil.getFrontUrl();
        return frontUrl + "/sp/integration/sysinfourl?sys_code=" + sysCode + "&type=" + (isPc ?0:1) + "&request_id=" + requestCode + "&user_id=" + userId + (StringUtils.isEmpty(urlParamsStr) ? "" : "&" + urlParamsStr);

    }

    /**
     * Joins the entries as key=value pairs separated by "&", in the map's iteration order, without
     * encoding. {a=1, b=2} gives a=1&b=2, and an empty map gives "". The map must not be null.
     */
    public static String buildUrlParamsStr(Map<String, String> urlParams) {
        StringBuilder urlParamsStr = new StringBuilder();
        for (Map.Entry<String, String> entry : urlParams.entrySet()) {
            urlParamsStr.append("&").append(entry.getKey()).append("=").append(entry.getValue());
        }
        // Each pair was written with a leading "&", so the first character is dropped.
        return urlParamsStr.length() > 0 ? urlParamsStr.substring(1) : "";
    }

    /**
     * 重置表头列的排序状态与主键标记，流程标题列设为必须显示
     * @param orginColumns
     * @param sortParams
     * @return
     */
    public static List<WeaTableColumn> resetTableColmnWidth(List<WeaTableColumn> orginColumns, List<RequestListSortParamEntity> sortParams, String pageUid, WeaUser user, boolean needPx) {
        // Widths are not changed here. Every column loses its sort direction and primary-key flag,
        // the request-name column is marked must-show, and then the sort params set the direction
        // again. A null or empty list is returned as it is.
        if (CollectionUtils.isEmpty(orginColumns)) {
            return orginColumns;
        }
        for (WeaTableColumn weaTableColumn : orginColumns) {
            weaTableColumn.setOrderType("");
            weaTableColumn.setIsPrimaryKey(false);
        }
        for (WeaTableColumn orginColumn : orginColumns) {
            RequestListSystemColumnEnum systemColumnEnum = RequestListSystemColumnEnum.getSystemColumnByDataindex(orginColumn.getDataIndex());
            if (systemColumnEnum != null) {
                // The cast works only when the column is a WeaTableColumnEntity. For any other
                // column type the ClassCastException is logged and that column is left as it is.
                if (RequestListSystemColumnEnum.REQUESTNAME == systemColumnEnum) {
                    try {
                        ((WeaTableColumnEntity)(Object)orginColumn).setMustShow(true);
                    } catch (Exception e) {
                        logger.error("err", e);
                    }
                }
            }
            orginColumn.setOrderType("");
        }
        // Each sort param sets its sort type on every column whose order key equals it. A later
        // param with the same key overwrites an earlier one. Every column must have a non-null
        // order key.
        if (!CollectionUtils.isEmpty(sortParams)) {
            for (RequestListSortParamEntity sortParam : sortParams) {
                for (WeaTableColumn column : orginColumns) {
                    if (column.getOrderKey().equals(sortParam.getOrderkey())) {
                        column.setOrderType(sortParam.getSortType());
                    }
                }
            }
        }
        return orginColumns;
    }

    /**
     * Copies base info into a new list value object. The request name title is written through
     * both of its setters. The input's flow status must be non-null, because its code is read.
     */
    public static RequestListDataVoEntity buildRequestListDataVoEntity(RequestBaseInfoEntity requestBaseInfoEntity) {
        RequestListDataVoEntity requestListDataVoEntity = new RequestListDataVoEntity();
        requestListDataVoEntity.setCreater(requestBaseInfoEntity.getUserId());
        requestListDataVoEntity.setWorkflowid(requestBaseInfoEntity.getWorkflowId());
        requestListDataVoEntity.setRequestname(requestBaseInfoEntity.getRequestName());
        requestListDataVoEntity.setRequestmark(requestBaseInfoEntity.getRequestMark());
        requestListDataVoEntity.setRequestid(requestBaseInfoEntity.getRequestId());
        requestListDataVoEntity.setCreatedatetime(requestBaseInfoEntity.getCreateDateTime());
        requestListDataVoEntity.setCreatordept(requestBaseInfoEntity.getCreatorDept());
        // When no subcompany is found, an empty one is used, so the subcompany fields get whatever
        // an empty WeaSubCompany holds.
        WeaSubCompany userSubCompany = OrgUtil.getUserSubCompany(requestBaseInfoEntity.getUserId());
        if (userSubCompany == null) {
            userSubCompany = new WeaSubCompany();
        }
        // The subcompany name is written onto the input entity; only the subcompany id goes onto
        // the new value object.
        requestBaseInfoEntity.setCreatorSubComName(userSubCompany.getSubCompanyName());
        requestListDataVoEntity.setCreatorsubcom(userSubCompany.getSubCompanyId());
        requestListDataVoEntity.setStatus(requestBaseInfoEntity.getStatus());
        requestListDataVoEntity.setFlowstatus(requestBaseInfoEntity.getFlowStatus().getCode());
        requestListDataVoEntity.setFinishdatetime(requestBaseInfoEntity.getFinishDateTime());
        requestListDataVoEntity.setRequestlevel(requestBaseInfoEntity.getRequestLevel());
        requestListDataVoEntity.setRequestnametitle(requestBaseInfoEntity.getRequestNameTitle());
        requestListDataVoEntity.setRequestnamehtml(requestBaseInfoEntity.getRequestNameHtml());
        requestListDataVoEntity.setRequestnameTitle(requestBaseInfoEntity.getRequestNameTitle());
        requestListDataVoEntity.setLimitTime(requestBaseInfoEntity.getLimitTime());
        return requestListDataVoEntity;
    }

    /**
     * Reverse of buildRequestListDataVoEntity. It needs init to have run, because the subcompany
     * lookup goes through listUtil.
     */
    public static RequestBaseInfoEntity buildRequestBaseInfoEntity(RequestListDataVoEntity dataEntity) {
        RequestBaseInfoEntity requestBaseInfoEntity = new RequestBaseInfoEntity();
        requestBaseInfoEntity.setUserId(dataEntity.getCreater());
        requestBaseInfoEntity.setWorkflowId(dataEntity.getWorkflowid());
        requestBaseInfoEntity.setRequestName(dataEntity.getRequestname());
        requestBaseInfoEntity.setRequestMark(dataEntity.getRequestmark());
        requestBaseInfoEntity.setRequestId(dataEntity.getRequestid());
        requestBaseInfoEntity.setCreateDateTime(dataEntity.getCreatedatetime());
        requestBaseInfoEntity.setCreatorDept(dataEntity.getCreatordept());
        // When the creator has no subcompany, the subcompany name and id stay unset on the result.
        Optional<WeaSubCompany> userSubCompanyByUserId = listUtil.wflHrCommonUtil.getUserSubCompanyByUserId(dataEntity.getCreater());
        if (userSubCompanyByUserId.isPresent()) {
            requestBaseInfoEntity.setCreatorSubComName(userSubCompanyByUserId.get().getSubCompanyName());
            requestBaseInfoEntity.setCreatorSubCom(userSubCompanyByUserId.get().getSubCompanyId());
        }
        requestBaseInfoEntity.setStatus(dataEntity.getStatus());
        // The stored flow status code is turned back into its enum.
        requestBaseInfoEntity.setFlowStatus(RequestFlowStatusEnum.getFlowStatus(dataEntity.getFlowstatus()));
        requestBaseInfoEntity.setFinishDateTime(dataEntity.getFinishdatetime());
        requestBaseInfoEntity.setRequestLevel(dataEntity.getRequestlevel());
        requestBaseInfoEntity.setLimitTime(dataEntity.getLimitTime());
        return requestBaseInfoEntity;
    }

    /**
     * Delegates unchanged to WorkflowSqlUtil.
     */
    public static <T> String getSqlWhereStrByQueryWrapper(QueryWrapper<T> queryWrapper) {
        return WorkflowSqlUtil.getSqlWhereStrByQueryWrapper(queryWrapper);
    }

    /**
     * A null input gives "".
     */
    public static String convertTimeStr(String orginTimeStr) {
        if (orginTimeStr == null) {
            return "";
        }
        // On Oracle, a time string v is wrapped as TO_DATE('v', 'YYYY-MM-DD HH24:MI:SS') so it
        // compares as a date. Other databases get the string back unchanged.
        if ("oracle".equals(DatabaseUtil.getDatabaseId())) {
            return "TO_DATE('"+ orginTimeStr +"', 'YYYY-MM-DD HH24:MI:SS')";
        }
        return orginTimeStr;
    }

    /**
     * True only when userId is zero or more and equals userMasterId. (5, 5) is true, while (5, 6)
     * and (-1, -1) are false.
     */
    public static Boolean isMasterRequest(long userId, long userMasterId) {
        if (userId >= 0 && userId == userMasterId) {
            return true;
        }
        return false;
    }

    /**
     * True when the ids differ or a negative id makes it not a master request, or when the master
     * id is among the belonging ids. For (5, 5) with list [5] it is true, and for (5, 5) with an
     * empty list it is false.
     */
    public static Boolean isBelongToOrPartTimeUser(long userId, long userMasterId, List<Long> allBeLongUserId){
        return !isMasterRequest(userId, userMasterId) || isBelongToUser(userMasterId,allBeLongUserId);
    }

    /**
     * Needs a positive master id and a non-empty list that contains it.
     */
    public static Boolean isBelongToUser( long userMasterId, List<Long> allBeLongUserId){
        return userMasterId >0 && !CollectionUtils.isEmpty(allBeLongUserId) && allBeLongUserId.contains(userMasterId);
    }

    /**
     * Asks for department and job segments. The user-name flag and prefix are left at the DTO's
     * defaults.
     */
    public static Map<Long, String> getJobTitleMapByUserIds(List<Long> userIds) {
        RequestListIdentityTitleParseDto titleParseDto = new RequestListIdentityTitleParseDto();
        titleParseDto.setUserIds(userIds);
        titleParseDto.setNeedDepartMentName(true);
        titleParseDto.setNeedJobName(true);
        return getIdentityTitleMap(titleParseDto);
    }

    /**
     * 以 (/) 拼接格式化标题，例如：张三/部门名称/岗位名称
     * @param titleParseDto
     * @return
     */
    public static Map<Long, String> getIdentityTitleMap(RequestListIdentityTitleParseDto titleParseDto) {
        // Returns an empty map for a null DTO or an empty id list. It also returns an empty map
        // when no users are found or any step throws, and that error is logged.
        if (titleParseDto == null || CollectionUtils.isEmpty(titleParseDto.getUserIds())) {
            return new HashMap<>();
        }
        try {
            List<Long> userIds = titleParseDto.getUserIds();
            //处理标题数据
            List<WeaUser> users = OrgUtil.getUserList(userIds);
            if (CollectionUtils.isEmpty(users)) {
                return new HashMap<>();
            }
            Map<Long, String> departmentNames = new HashMap<>();
            // Department ids are positive, non-null and de-duplicated before one batch lookup.
            // When two results share an id, the first one is kept, and a null name becomes the
            // null2String result.
            if (titleParseDto.isNeedDepartMentName()) {
                departmentNames.putAll(Optional.ofNullable(OrgConfig.getDepService().getDepartMentListByIds(
                        users.stream().filter( child -> child.getDepartMentId() != null && child.getDepartMentId() > 0).map(WeaUser::getDepartMentId).distinct().collect(Collectors.toList()))).orElse(new ArrayList<>()).stream().collect(Collectors.toMap(WeaDepartMent::getDepartMentId, child-> DataTransUtil.null2String(child.getDepartMentName()), (map1,map2)->map1)));
            }
            Map<Long, String> jobNames = new HashMap<>();
            // Job ids are filtered the same way but not de-duplicated. Duplicate results keep the
            // first.
            if (titleParseDto.isNeedJobName()) {
                jobNames.putAll(Optional.ofNullable(OrgConfig.getJobService().getJobListByIds( users.stream().filter( child -> child.getJobId() != null && child.getJobId() > 0).map(WeaUser::getJobId).collect(Collectors.toList()))).orElse(new ArrayList<>()).stream().collect(Collectors.toMap(WeaJob::getJobId, child-> DataTransUtil.null2String(child.getJobName()), (map1,map2)->map1)));
            }
            //处理用户
            Map<Long, String> titleMap = new HashMap<>();
            // Segments are the prefix with no separator after it, then the user name, department
            // name and job name, each followed by "/". For a user named U in department D with job
            // J and no prefix, the title is U/D/J. A user whose department or job wasn't found
            // simply has no segment for it.
            users.stream().forEach(user ->{
                StringBuilder titleBuilder = new StringBuilder();
                if (!StringUtils.isEmpty(titleParseDto.getPrefix())) {
                    titleBuilder.append(titleParseDto.getPrefix());
                }
                if (titleParseDto.isNeedUserName()) {
                    titleBuilder.append(user.getUserName());
                    titleBuilder.append(JOB_TITLE_CONCAT);
                }
                if (departmentNames.containsKey(user.getDepartMentId())) {
                    titleBuilder.append(DataTransUtil.null2String(departmentNames.get(user.getDepartMentId())));
                    titleBuilder.append(JOB_TITLE_CONCAT);
                }
                if (jobNames.containsKey(user.getJobId())) {
                    titleBuilder.append(DataTransUtil.null2String(jobNames.get(user.getJobId())));
                    titleBuilder.append(JOB_TITLE_CONCAT);
                }
                // Only the last separator is removed. A title made of the prefix alone is left as
                // it is.
                if (titleBuilder.toString().endsWith(JOB_TITLE_CONCAT)) {
                    titleBuilder = new StringBuilder(titleBuilder.substring(0, titleBuilder.length() - JOB_TITLE_CONCAT.length()));
                }
                titleMap.put(user.getUserId(), titleBuilder.toString());
            });
            return titleMap;
        }  catch (Exception e) {
            logger.error("解析主次账号/兼岗 title名称异常", e);
            return new HashMap<>();
        }
    }

    /**
     * Returns true for every user; the argument is not read.
     */
    public static boolean needPartJob(WeaUser user) {
        return true;
    }

    /**
     * Returns null for a null or empty map.
     */
    public static <T> T getKeyOfMaxValue(Map<T, Integer> suggestStatistic) {
        if (CollectionUtils.isEmpty(suggestStatistic)) {
            return null;
        }
        List<Map.Entry<T, Integer>> list = new ArrayList<>(suggestStatistic.entrySet());
        // Sorts by count, highest first. The sort is stable, so among tied counts the key met
        // first in the map's iteration order wins; for example, {a=3, b=7, c=7} in that order
        // gives b.
        list.sort((e1, e2) -> e2.getValue() - e1.getValue());
        return list.get(0).getKey();
    }

    /**
     * 清除或者替换 sql中的关键字
     * @param sqlSegment
     * @return
     */
    public static String clearSqlSegmentKeyWord(String sqlSegment) {
        // A null or empty segment is returned as it is.
        if (StringUtils.isEmpty(sqlSegment)) {
            return sqlSegment;
        }
        return StringUtil.replace(sqlSegment, "(?<=([^a-z0-9_]))(insert|" +
                "drop|" +
                "delete|" +
                "update|" +
                "truncate|" +
                "exec|" +
                "WAITFOR|" +
                "ascii|" +
                "CHR|" +
                "DBMS_LOCK|" +
                "DBMS_PIPE|" +
                "xp_cmdshell|" +
                "xp_dirtree|" +
                "UTL_HTTP|" +
                "USER_LOCK|" +
                "EXTRACTVALUE|" +
                "UPDATEXML|" +
                "SLEEP|" +
                "net user|" +
                "--|" +
                "/\\*.*?\\*/)(?=([^_a-z0-9\"]))");
    }


    /**
     * 对文本信息中的附带的数字进行格式化，最多保留5位小数
     * @param text
     * @return
     */
    public static String formatNumbersInText(String text) {
        // Any exception is logged and the original text is returned.
        try {
            if (StringUtils.isEmpty(text)) {
                return text;
            }
            // Matches runs of digits with an optional fractional part, so signs and existing
            // grouping commas are not part of a match.
            String numberPattern = "(\\d+(\\.\\d+)?)";
            Pattern pattern = Pattern.compile(numberPattern);
            Matcher matcher = pattern.matcher(text);
            StringBuffer sb = new StringBuffer();
            // The formatter follows the default locale. Example: in a locale that groups with ","
            // and uses "." for decimals, "total 1234567.123456" becomes "total 1,234,567.12346",
            // and "12.50" becomes "12.5".
            NumberFormat formatter = NumberFormat.getNumberInstance();
            formatter.setGroupingUsed(true);  // 启用分组
            formatter.setMaximumFractionDigits(5);  // 设置最大小数位数为 5
            formatter.setMinimumFractionDigits(0);  // 设置最小小数位数为 0

            // Each match is parsed as a double, so digit runs beyond double precision lose their
            // low digits when formatted.
            while (matcher.find()) {
                String numberStr = matcher.group();
                double number = Double.parseDouble(numberStr);
                String formattedNumber = formatter.format(number);
                // appendReplacement copies the text between matches and then the formatted number;
                // appendTail then adds whatever follows the last match.
                matcher.appendReplacement(sb, formattedNumber);
            }
            matcher.appendTail(sb);
            return sb.toString();
        } catch (Exception e) {
            logger.error("err", e);
            return text;
        }
    }
}
