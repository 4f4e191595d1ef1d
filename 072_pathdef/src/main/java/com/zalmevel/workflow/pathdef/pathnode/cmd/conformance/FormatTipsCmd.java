/*
 * Turns a conformance tip template into display text by replacing each $_..._$ placeholder with a
 * label, a form value, a function result or a system value. execute finds placeholders with a
 * regex, strips the prefix to get a numeric id, and notes whether a label or a value is wanted. It
 * passes both to repalceData, which reads form data (remapped through public condition data when
 * srcType is 2), stored function results, or system fields via getSystemFieldValue. Detail values
 * are bracketed per row, and noPassRowNum narrows them to one row. All inputs come through the
 * constructor, so execute only reads them.
 */
package com.zalmevel.workflow.pathdef.pathnode.cmd.conformance;

import com.alibaba.fastjson.JSON;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.workflow.common.cfg.org.OrgConfig;
import com.zalmevel.workflow.common.constant.comformance.ConformanceSystemContext;
import com.zalmevel.workflow.common.constant.formdef.SystemContext;
import com.zalmevel.workflow.common.entity.formdef.WfFieldValueEntity;
import com.zalmevel.workflow.common.entity.formdef.WfFormFieldEntity;
import com.zalmevel.workflow.common.entity.formdef.WfpContextFieldEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.base.WfpNodeBaseEntity;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.NodeUtil;
import com.zalmevel.workflow.pathdef.formdef.util.WfpContextUtil;
import com.zalmevel.workflow.pathdef.formdef.util.WfpFormUtil;
import com.zalmevel.workflow.pathdef.pathnode.dao.base.FreeNodeBaseDao;
import com.zalmevel.workflow.pathdef.pathnode.dao.base.NodeBaseDao;
import com.zalmevel.workflow.pathdef.pathnode.util.WfpConformanceSetUtil;
import com.zalmevel.workflow.rule.common.cfg.RuleSystemFunc;
import com.zalmevel.workflow.rule.common.constant.ConditionSystemVariable;
import com.zalmevel.workflow.rule.common.constant.ConditionTypeHrm;
import com.zalmevel.workflow.rule.condition.dao.ConditionDao;
import com.zalmevel.workflow.rule.condition.util.ConditionSetUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * 格式化达标的提示语
 *
 */
public class FormatTipsCmd extends PubConformanceCmd<String> {
    /**
     * Logs the raw template and the system context map per node before substitution, and records
     * the exceptions that are swallowed so one bad placeholder does not stop the rest.
     */
    Logger logger = LoggerFactory.getLogger(FormatTipsCmd.class);

    /**
     * 数据来源类型
     */
    private int srcType;
    /**
     * 节点Id
     */
    private long nodeId;
    /**
     * 提示语
     */
    private String tips;
    /**
     * 表单数据
     */
    private List<WfFieldValueEntity> requestData;
    /**
     * 操作人信息
     */
    private WeaUser currentUser;
    /**
     * 条件Id
     */
    private long conditionKey;
    /**
     * 函数返回值
     */
    private Map<Long, List<Object>> conditionFunctionValueMap;
    /**
     * 所匹配表单字段为明细字段Id集合
     */
    private List<Long> detailValueBaseIdList;

    /**
     * 达标需要报错的明细行号: -1无需处理
     */
    private int noPassRowNum = -1;
    /**
     * 规则类别
     */
    private int ruleType = 0;
    /**
     * 系统字段取值
     */
    private Map<SystemContext, WfFieldValueEntity> systemContexts;

    /**
     * 未操作人
     */
    private List<WeaUser> allUnOperatorList;

    public FormatTipsCmd(int srcType, long nodeId, String tips, List<WfFieldValueEntity> requestData, Map<SystemContext, WfFieldValueEntity> systemContexts, List<WeaUser> allUnOperatorList, WeaUser currentUser, long conditionKey,
                         Map<Long, List<Object>> conditionFunctionValueMap, List<Long> detailValueBaseIdList, int noPassRowNum, int ruleType) {
        this.srcType = srcType;
        this.nodeId = nodeId;
        this.tips = tips;
        this.requestData = requestData;
        this.systemContexts = systemContexts;
        this.allUnOperatorList = allUnOperatorList;
        this.currentUser = currentUser;
        // conditionKey is also the key under which conditionFunctionValueMap holds the ESB call
        // results read by the ESB_* system cases.
        this.conditionKey = conditionKey;
        this.conditionFunctionValueMap = conditionFunctionValueMap;
        this.detailValueBaseIdList = detailValueBaseIdList;
        this.noPassRowNum = noPassRowNum;
        this.ruleType = ruleType;
    }

    /**
     * Used by getSystemFieldValue for ordinary nodes; freeNodeBaseDao is used instead when
     * NodeUtil.isFree reports the node id as free.
     */
    @Autowired
    NodeBaseDao nodeBaseDao;


    @Autowired
    FreeNodeBaseDao freeNodeBaseDao;

    /**
     * 流程上下文
     */
    @Autowired
    private WfpContextUtil wfpContextUtil;
    /**
     * 表单定义
     */
    @Autowired
    protected WfpFormUtil wfpFormUtil;

    /**
     * Supplies the public context map used to remap variable ids, and the public value and
     * function name maps used for labels.
     */
    @Autowired
    private ConditionSetUtil conditionSetUtil;

    /**
     * Used only to fetch the map id list for conditionKey when public variables are remapped.
     */
    @Autowired
    private ConditionDao conditionDao;

    /**
     * Resolves the public condition id from the tenant key and conditionKey for the two label
     * helpers.
     */
    @Autowired
    private WfpConformanceSetUtil wfpConformanceSetUtil;

    /**
     * Returns tips unchanged when it is null or has no "$_" marker. Otherwise each match is
     * resolved and replaced in the working copy values, while the matcher keeps scanning the
     * original tips.
     */
    @Override
    public String execute(CommandContext commandContext) {
        String values = tips;
        if (tips != null && tips.indexOf("$_") != -1) {
            // Matches $_, an optional ~, one or more alphanumerics, an optional single hyphen, one
            // or more alphanumerics, an optional ~, then _$. The body needs at least two
            // characters, and the hyphen lets a body such as field-3 through.
            String reg = "(\\$\\_\\~?[0-9a-zA-Z]+-?[0-9a-zA-Z]+\\~?\\_\\$)";
            logger.info(nodeId + "=======================================================" + tips);
            logger.info(nodeId + "systemContexts：" + JSON.toJSONString(systemContexts));
            try {
                Pattern pattern = Pattern.compile(reg);
                Matcher matcher = pattern.matcher(tips);
                // Each match has its own try, so a failure leaves that placeholder text as written
                // and scanning moves on to the next match.
                while (matcher.find()) {
                    try {
                        String oldParams = matcher.group();
                        String params = matcher.group();
                        //将$_fieldLabel3-158_$截取得到字段的fieldLabel3-158
                        params = params.replace("$_", "").replace("_$", "");
                        // A body containing Label or Name asks for the display name rather than
                        // the value. For example, $_fieldLabel12_$ gives label=true with id 12,
                        // while $_field12_$ gives label=false with id 12.
                        boolean label = params.indexOf("Label") != -1 || params.indexOf("Name") != -1;
                        String desc = "";
                        if (label) {
                            //将带有Label|Name的参数去掉，得到fieldLabel|variableName|functionName|esbName对应的ID
                            params = params.replace("fieldLabel", "").replace("variableName", "").replace("functionName", "").replace("esbName", "");
                            long contextId = DataTransUtil.getLongValue(params);
                            desc = repalceData(contextId, true, oldParams);
                        } else {
                            //去掉field|variable|function|esb前缀，得到对应的ID
                            params = params.replace("field", "").replace("variable", "").replace("function", "").replace("esb", "");
                            long contextId = DataTransUtil.getLongValue(params);
                            desc = repalceData(contextId, false, oldParams);
                        }
                        // replace swaps every occurrence, so a placeholder repeated in the
                        // template is fully replaced on its first match; later matches of the same
                        // text find nothing left to change.
                        values = values.replace(oldParams, desc);
                    } catch (Exception e) {
                        logger.error("err", e);
                    }//try_end
                }//while_end
            } catch (Exception e) {
                // Covers failures outside the per-match try; values keeps whatever replacements
                // had already completed.
                logger.error("err", e);
            }//try_end
        }//if_end
        return values;
    }//function_end

    /**
     * 根据parmas传入的上下文Id值获取替换的内容
     *
     * @param contextId 上下文Id
     * @param label     true:字段标签false:字段具体值
     * @param oldParams 原始占位符
     * @return
     */
    private String repalceData(long contextId, boolean label, String oldParams) {
        // The empty string is the result in every case that no branch fills, for example a
        // function id with no stored values.
        String result = "";
        // Positive ids are form contexts or functions; zero and negative ids are system fields,
        // handled at the bottom.
        if (contextId > 0) {
            // Starts as the placeholder id and may be replaced below by an id remapped through the
            // public context map.
            long pubConditionTextId = contextId;
            // Any placeholder containing "function", which includes functionName, takes the
            // function-result branch at the end; all others are looked up in form data.
            if (oldParams.indexOf("functionName") == -1 && oldParams.indexOf("function") == -1) {
                //处理后缀
                boolean isTotalRemark = false;
                boolean maxLevel = false;
                boolean minLevel = false;
                // Remapping applies only when srcType is 2, the placeholder names a variable and
                // conditionKey is positive; otherwise the placeholder id is matched against form
                // data directly.
                if (srcType == 2 && (oldParams.indexOf("variableName") != -1 || oldParams.indexOf("variable") != -1) && conditionKey > 0) {
                    if (label) {
                        //公共匹配字段从公共条件中取名称
                        result = getPubFieldLabelInfo(contextId, result);
                        return result;
                    }
                    // Only the first map id in the list is used to build the public context map.
                    List<Long> mapIdList = conditionDao.getMapIdList(conditionKey, currentUser.getTenantKey());
                    if (mapIdList != null && mapIdList.size() > 0) {
                        Map<String, String> pubContextMap = conditionSetUtil.getPubContextMap(contextId, mapIdList.get(0), currentUser);
                        // The map is keyed by the id in string form.
                        String pubContextStr = pubContextMap.get(DataTransUtil.null2String(contextId));
                        // The mapped text may carry one suffix: _total, _levelMax or _levelMin,
                        // checked in that order, and only the first one found is removed. For
                        // example, 45_levelMax sets maxLevel and leaves 45 as the remapped id;
                        // text that does not parse becomes 0.
                        if (pubContextStr.indexOf("_total") != -1) {
                            isTotalRemark = true;
                            pubContextStr = pubContextStr.replace("_total", "");
                        } else if (pubContextStr.indexOf("_levelMax") != -1) {
                            maxLevel = true;
                            pubContextStr = pubContextStr.replace("_levelMax", "");
                        } else if (pubContextStr.indexOf("_levelMin") != -1) {
                            minLevel = true;
                            pubContextStr = pubContextStr.replace("_levelMin", "");
                        }
                        pubConditionTextId = DataTransUtil.getLongValue(pubContextStr, 0);
                    }
                }
                //从表单参数中获取数据
                long finalContextId = pubConditionTextId;
                // Collects every form value entry whose context id equals the possibly remapped
                // id; for a detail field these entries are its rows.
                List<WfFieldValueEntity> wfFieldValueList = this.requestData.stream().filter(i -> DataTransUtil.getLongValue(i.getContextId()) == finalContextId).collect(Collectors.toList());
                if (wfFieldValueList != null && wfFieldValueList.size() > 0) {
                    WfFieldValueEntity wfFieldValueEntity = wfFieldValueList.get(0);
                    // Label requests use the name of the first matching entry.
                    if (label) {
                        result = DataTransUtil.null2String(wfFieldValueEntity.getName());
                    } else {
                        // getDetail marks the matched entries as detail rows, which are rendered
                        // in brackets.
                        if (wfFieldValueEntity.getDetail()) {
                            //如果为明细
                            StringBuffer values = new StringBuffer();
                            List<String> detailFormDetailList = new ArrayList<>();
                            // Rows are ordered by row index, so noPassRowNum counts positions in
                            // that order.
                            List<WfFieldValueEntity> sourtList = wfFieldValueList.stream().sorted(Comparator.comparing(WfFieldValueEntity::getRowIndex)).collect(Collectors.toList());
                            int i = 0;
                            boolean isHaveRowNum = false;
                            // Walks the rows with counter i. With noPassRowNum -1, every row is
                            // added as [value]; with noPassRowNum n, only row n is added and the
                            // loop stops. For rows a, b, c, -1 gives [a],[b],[c] and 1 gives [b].
                            for (WfFieldValueEntity detailFormDetail : sourtList) {
                                //处理提示语，若noPassRowNum不小于0 说明只取未达标明细提示语
                                if (noPassRowNum >= 0 && noPassRowNum == i) {
                                    StringBuffer detalVal = new StringBuffer();
                                    detalVal.append("[");
                                    detalVal.append(DataTransUtil.null2String(detailFormDetail.getValue()));
                                    detalVal.append("]");
                                    detailFormDetailList.add(detalVal.toString());
                                    isHaveRowNum = true;
                                    break;
                                } else {
                                    if (noPassRowNum < 0) {
                                        StringBuffer detalVal = new StringBuffer();
                                        detalVal.append("[");
                                        detalVal.append(DataTransUtil.null2String(detailFormDetail.getValue()));
                                        detalVal.append("]");
                                        detailFormDetailList.add(detalVal.toString());
                                    }
                                    i++;
                                }
                            }
                            // When noPassRowNum equals the row count (one past the last row), all
                            // values go into a single bracket: rows a, b, c with noPassRowNum 3
                            // give [a,b,c]. A larger noPassRowNum matches nothing and leaves the
                            // result empty, which the fallback below may turn into [].
                            if (isHaveRowNum == false && noPassRowNum >= 0 && noPassRowNum == i) {
                                List<String> detailList = sourtList.stream().map(WfFieldValueEntity::getValue).map(s -> {
                                    return DataTransUtil.null2String(s);
                                }).collect(Collectors.toList());
                                if (detailList != null && detailList.size() > 0) {
                                    StringBuffer detalVal = new StringBuffer();
                                    detalVal.append("[");
                                    detalVal.append(StringUtils.join(detailList, ","));
                                    detalVal.append("]");
                                    values.append(detalVal);
                                }
                            } else {
                                values.append(StringUtils.join(detailFormDetailList, ","));
                            }
                            result = DataTransUtil.null2String(values);
                        } else {
                            //其他字段数据
                            result = DataTransUtil.null2String(wfFieldValueEntity.getValue());
                            if (maxLevel || minLevel) {
                                String idValues = wfFieldValueEntity.getIdValues();
                                // An empty idValues string keeps the plain value.
                                if (!"".equals(idValues)) {
                                    result = DataTransUtil.null2String(RuleSystemFunc.getTypeHrmValue(idValues, maxLevel ? ConditionTypeHrm.LEVEL_MAX.getType() : ConditionTypeHrm.LEVEL_MIN.getType()));
                                }
                            }
                        }
                    }
                } else {
                    // A negative id can reach this point only through public remapping, because
                    // placeholder ids here are positive; it is looked up as a condition system
                    // variable.
                    if (finalContextId < 0) {
                        //达标系统变量取值
                        ConditionSystemVariable conditionSystemVariable = ConditionSystemVariable.getConditionSystemVariable(DataTransUtil.getIntValue(finalContextId));
                        if (conditionSystemVariable != null) {
                            List<ConformanceSystemContext> conformanceSystemContextList = Arrays.asList(ConformanceSystemContext.values());
                            if (conformanceSystemContextList != null && conformanceSystemContextList.size() > 0) {
                                for (ConformanceSystemContext conformanceSystemContext : conformanceSystemContextList) {
                                    // The variable is matched by name to a conformance system
                                    // context whose isOpen is 3, then resolved the same way as a
                                    // system placeholder.
                                    if (conformanceSystemContext.getIsOpen() == 3 && conformanceSystemContext.getName().equals(DataTransUtil.null2String(conditionSystemVariable.getName()))) {
                                        result = getSystemFieldValue(result, conformanceSystemContext);
                                        break;
                                    }
                                }
                            }
                        }
                    }
                }
                //未取到值时从表单字段定义中取
                if ("".equals(result)) {
                    WfpContextFieldEntity wfpContextField = wfpContextUtil.getContextField(contextId, this.currentUser);
                    if (wfpContextField != null) {
                        long fieldKey = DataTransUtil.getLongValue(wfpContextField.getFieldKey());
                        WfFormFieldEntity wfFormFieldEntity = wfpFormUtil.getField(fieldKey, this.currentUser);
                        if (wfFormFieldEntity != null) {
                            if (label) {
                                result = DataTransUtil.null2String(wfFormFieldEntity.getName());
                            } else {
                                if (wfFormFieldEntity.isDetail()) {
                                    result = "[]";
                                }
                            }
                        }
                    }
                }
            } else {
                // Function labels come from the public function names for this condition and
                // return immediately.
                if (label) {
                    //公共函数从公共条件中取名称
                    result = getPubFunctionLabelInfo(contextId, result);
                    return result;
                }
                // Function results are keyed by the placeholder id; a missing or empty list leaves
                // the result empty.
                List<Object> functionValueList = conditionFunctionValueMap.get(contextId);
                if (functionValueList != null && functionValueList.size() > 0) {
                    boolean isDetail = false;
                    // Results count as per-row only when the id appears in detailValueBaseIdList;
                    // otherwise every value is joined without brackets and noPassRowNum is
                    // ignored.
                    if (detailValueBaseIdList != null && detailValueBaseIdList.size() > 0) {
                        isDetail = detailValueBaseIdList.stream().filter(valueBaseId -> DataTransUtil.getLongValue(valueBaseId) == contextId).findAny().isPresent();
                    }
                    List<String> functionList = new ArrayList<>();
                    int i = 0;
                    boolean isHaveRowNum = false;
                    for (Object functionObj : functionValueList) {
                        // Booleans become the localized labels 58951 and 58950, with 是 and 否 as
                        // defaults; other objects use their string form.
                        if (functionObj instanceof Boolean) {
                            if (isDetail) {
                                //判断如果是明细匹配则获取匹配节点的结果
                                if (noPassRowNum >= 0 && noPassRowNum == i) {
                                    functionList.add(DataTransUtil.null2String(((Boolean) functionObj) ? ("[" + SystemEnv.getHtmlLabelName(58951, "是") + "]") : ("[" + SystemEnv.getHtmlLabelName(58950, "否") + "]")));
                                    isHaveRowNum = true;
                                    break;
                                } else {
                                    if (noPassRowNum < 0) {
                                        functionList.add(DataTransUtil.null2String(((Boolean) functionObj) ? ("[" + SystemEnv.getHtmlLabelName(58951, "是") + "]") : ("[" + SystemEnv.getHtmlLabelName(58950, "否") + "]")));
                                    }
                                }
                            } else {
                                // Outside detail mode, each value is added bare and every value is
                                // kept.
                                functionList.add(DataTransUtil.null2String(((Boolean) functionObj) ? SystemEnv.getHtmlLabelName(58951, "是") : SystemEnv.getHtmlLabelName(58950, "否")));
                            }
                        } else {
                            if (isDetail) {
                                if (noPassRowNum >= 0 && noPassRowNum == i) {
                                    functionList.add("[" + DataTransUtil.null2String(functionObj) + "]");
                                    isHaveRowNum = true;
                                    break;
                                } else {
                                    if (noPassRowNum < 0) {
                                        functionList.add("[" + DataTransUtil.null2String(functionObj) + "]");
                                    }
                                }
                            } else {
                                functionList.add(DataTransUtil.null2String(functionObj));
                            }
                        }
                        // i counts every value, so after a full pass it equals the list size.
                        i++;
                    }
                    // When noPassRowNum equals the list size, every value is shown but each gets
                    // its own bracket: true, false give [是],[否] with the default labels, unlike
                    // the single bracket used for detail form fields.
                    if (isDetail && !isHaveRowNum && noPassRowNum >= 0 && noPassRowNum == i) {
                        result = StringUtils.join(getFunctionAllValue(functionValueList, isDetail), ",");
                        if (result == null || "".equals(result)) {
                            result = "[]";
                        }
                    } else {
                        result = StringUtils.join(functionList, ",");
                    }
                }
            }
        } else {
            //值不大于0时取系统字段
            ConformanceSystemContext conformanceSystemContext = ConformanceSystemContext.getConformanceSystemContext(DataTransUtil.getIntValue(contextId));
            // Zero and negative ids map to a conformance system context by their int value; labels
            // use its localized label id, with its default description as fallback.
            if (label) {
                result = SystemEnv.getHtmlLabelName(conformanceSystemContext.getLabelId(), conformanceSystemContext.getDefaultLabelDesc());
            } else {
                result = getSystemFieldValue(result, conformanceSystemContext);
            }
        }
        return result;
    }

    /**
     * 获取达标函数结果
     *
     * @param functionValueList
     * @param isDetail
     * @return
     */
    private List<String> getFunctionAllValue(List<Object> functionValueList, boolean isDetail) {
        // Formats every value with no row selection. Booleans become the localized yes/no labels,
        // and each entry is bracketed when isDetail is set, so the caller's comma join yields
        // [x],[y].
        List<String> functionList = new ArrayList<>();
        for (Object functionObj : functionValueList) {
            if (functionObj instanceof Boolean) {
                functionList.add(DataTransUtil.null2String(((Boolean) functionObj) ? (isDetail ? "[" + SystemEnv.getHtmlLabelName(58951, "是") + "]" : SystemEnv.getHtmlLabelName(58951, "是")) : (isDetail ? "[" + SystemEnv.getHtmlLabelName(58950, "否") + "]" : SystemEnv.getHtmlLabelName(58950, "否"))));
            } else {
                if (isDetail) {
                    functionList.add("[" + DataTransUtil.null2String(functionObj) + "]");
                } else {
                    functionList.add(DataTransUtil.null2String(functionObj));
                }
            }
        }
        return functionList;
    }

    /**
     * 获取系统字段值
     *
     * @param result
     * @param conformanceSystemContext
     * @return
     */
    private String getSystemFieldValue(String result, ConformanceSystemContext conformanceSystemContext) {
        //节点基本信息
        String tenantKey = getTenantKey(currentUser);
        // Node base info is loaded on every call, from the free-node DAO when NodeUtil.isFree says
        // so and otherwise from the regular DAO in the user's language. Only the workflow id and
        // node name cases read it, and a null record leaves those cases unchanged.
        WfpNodeBaseEntity wfpNodeBase = NodeUtil.isFree(this.nodeId) ? freeNodeBaseDao.getNodeBaseInfoById(this.nodeId, tenantKey) : nodeBaseDao.getNodeBaseInfoById(this.nodeId, tenantKey, currentUser.getLanguageId());
        // Cases not listed, and cases whose source is missing, return the incoming result
        // untouched; the callers pass in an empty string.
        switch (conformanceSystemContext) {
            case VAR_REQUEST_NAME:
                // The request name prefers REQ_REQUEST_NAME and falls back to REQUEST_NAME only
                // when the first entry exists but is empty; if the first key is absent, no
                // fallback is tried.
                WfFieldValueEntity wfFieldValueEntity = systemContexts.get(SystemContext.REQ_REQUEST_NAME);
                if (wfFieldValueEntity != null) {
                    result = DataTransUtil.null2String(wfFieldValueEntity.getValue());
                    if ("".equals(result)) {
                        wfFieldValueEntity = systemContexts.get(SystemContext.REQUEST_NAME);
                        if (wfFieldValueEntity != null) {
                            result = DataTransUtil.null2String(wfFieldValueEntity.getValue());
                        }
                    }
                }
                break;
            case REQUESTID:
                wfFieldValueEntity = systemContexts.get(SystemContext.REQUEST_ID);
                if (wfFieldValueEntity != null) {
                    result = DataTransUtil.null2String(wfFieldValueEntity.getValue());
                }
                break;
            case WORKFLOWTYPEID:
                if (wfpNodeBase != null) {
                    // The workflow id comes from the node record, not from the system context map.
                    long workflowId = wfpNodeBase.getWorkflowId();
                    result = DataTransUtil.null2String(workflowId);
                }
                break;
            case CURRENTNODE:
                if (wfpNodeBase != null) {
                    result = DataTransUtil.null2String(wfpNodeBase.getNodeName());
                }
                break;
            case VAR_CURRENTOPERATOR:
            case CURRENTOPERATOR:
                // Both current-operator variants return the acting user's name.
                result = DataTransUtil.null2String(currentUser.getUserName());
                break;
            case CURRENT_OPERATOR_MANAGER:
                //当前操作人上级
                long currentUserId = DataTransUtil.getLongValue(currentUser.getUserId());
                // The manager lookup needs a positive user id. A manager whose user id is 0 counts
                // as none, and lookup errors are logged at info level, leaving the result empty.
                if (currentUserId > 0) {
                    try {
                        WeaUser weaUser = OrgConfig.getUserService().getManager(currentUserId);
                        if (weaUser != null) {
                            if (weaUser.getUserId() != 0) {
                                result = DataTransUtil.null2String(weaUser.getUserName());
                            }
                        }
                    } catch (Exception e) {
                        logger.info("err", e);
                    }
                }
                break;
            case CURRENTUNOPERATOR:
                // Users whose id is null are skipped and the rest are joined by commas, which
                // gives an empty string when none remain.
                result = StringUtils.join(this.allUnOperatorList.stream().filter(i -> i.getUserId() != null).map(WeaUser::getUserName).collect(Collectors.toList()), ",");
                break;
            case VAR_CREATEUSER:
            case CREATEUSER:
                // The creator fields are copied straight from the systemContexts map passed to the
                // constructor.
                wfFieldValueEntity = systemContexts.get(SystemContext.CREATE_USER);
                if (wfFieldValueEntity != null) {
                    result = DataTransUtil.null2String(wfFieldValueEntity.getValue());
                }
                break;
            case VAR_CREATEDEPT:
            case CREATEDEPT:
                wfFieldValueEntity = systemContexts.get(SystemContext.CREATE_DEPT);
                if (wfFieldValueEntity != null) {
                    result = DataTransUtil.null2String(wfFieldValueEntity.getValue());
                }
                break;
            case VAR_CREATESUB:
            case CREATESUB:
                wfFieldValueEntity = systemContexts.get(SystemContext.CREATE_SUB);
                if (wfFieldValueEntity != null) {
                    result = DataTransUtil.null2String(wfFieldValueEntity.getValue());
                }
                break;
            case VAR_CREATEJOB:
            case CREATEJOB:
                wfFieldValueEntity = systemContexts.get(SystemContext.CREATE_JOB);
                if (wfFieldValueEntity != null) {
                    result = DataTransUtil.null2String(wfFieldValueEntity.getValue());
                }
                break;
            case VAR_CREATERANK:
            case CREATERANK:
                wfFieldValueEntity = systemContexts.get(SystemContext.CREATE_RANK);
                if (wfFieldValueEntity != null) {
                    result = DataTransUtil.null2String(wfFieldValueEntity.getValue());
                }
                break;
            case VAR_CREATEDATE:
            case CREATEDATE:
                wfFieldValueEntity = systemContexts.get(SystemContext.CREATE_DATE);
                if (wfFieldValueEntity != null) {
                    result = DataTransUtil.null2String(wfFieldValueEntity.getValue());
                }
                break;
            case CREATETIME:
                wfFieldValueEntity = systemContexts.get(SystemContext.CREATE_TIME);
                if (wfFieldValueEntity != null) {
                    result = DataTransUtil.null2String(wfFieldValueEntity.getValue());
                }
                break;
            case VAR_EMERGENCYDEGREE:
                wfFieldValueEntity = systemContexts.get(SystemContext.REQUEST_LEVEL);
                if (wfFieldValueEntity != null) {
                    result = DataTransUtil.null2String(wfFieldValueEntity.getValue());
                }
                break;
            case VAR_CREATOR_MANAGER:
                //创建人上级
                wfFieldValueEntity = systemContexts.get(SystemContext.CREATE_USER);
                if (wfFieldValueEntity != null) {
                    // The creator's manager is resolved from the first id in the CREATE_USER
                    // entry's id values; a non-positive id, or a manager with user id 0, gives no
                    // name.
                    List<Long> creatorList = wfFieldValueEntity.getIdValuesAsList();
                    if(creatorList!=null && creatorList.size() > 0){
                        try {
                            Long creator = DataTransUtil.getLongValue(creatorList.get(0));
                            if (creator > 0) {
                                WeaUser weaUser = OrgConfig.getUserService().getManager(creator);
                                if (weaUser != null) {
                                    if (weaUser.getUserId() != 0) {
                                        result = DataTransUtil.null2String(weaUser.getUserName());
                                    }
                                }
                            }
                        } catch (Exception e) {
                            logger.info("err", e);
                        }
                    }
                }
                break;
            case ESB_FAIL_INFO:
                //接口调用失败信息
                if (this.conditionFunctionValueMap != null && this.conditionFunctionValueMap.size() > 0 && this.conditionFunctionValueMap.get(this.conditionKey) != null) {
                    List<Object> errorInfoList = this.conditionFunctionValueMap.get(this.conditionKey);
                    if (errorInfoList.size() > 0) {
                        result = DataTransUtil.null2String(errorInfoList.get(0));
                    }
                }
                break;
            case ESB_STATUS_INFO:
                //接口调用状态信息
                if (this.conditionFunctionValueMap != null && this.conditionFunctionValueMap.size() > 0 && this.conditionFunctionValueMap.get(this.conditionKey) != null) {
                    List<Object> errorInfoList = this.conditionFunctionValueMap.get(this.conditionKey);
                    if (errorInfoList.size() > 0) {
                        result = DataTransUtil.null2String(errorInfoList.get(2));
                    }
                }
                break;
            case ESB_TYPE_INFO:
                //接口调用错误类型
                if (this.conditionFunctionValueMap != null && this.conditionFunctionValueMap.size() > 0 && this.conditionFunctionValueMap.get(this.conditionKey) != null) {
                    List<Object> errorInfoList = this.conditionFunctionValueMap.get(this.conditionKey);
                    if (errorInfoList.size() > 0) {
                        result = DataTransUtil.null2String(errorInfoList.get(1));
                    }
                }
                break;
            default:
                break;
        }
        return result;
    }

    /**
     * 根据传入的contextId从公共条件值中取名称
     *
     * @param contextId
     * @param result
     * @return
     */
    private String getPubFieldLabelInfo(long contextId, String result) {
        //查询公共条件
        long conditionId = this.wfpConformanceSetUtil.getPubConditionId(this.currentUser.getTenantKey(), this.conditionKey);
        //公共条件数据
        Map<String, String> pubValuesMap = this.conditionSetUtil.getPubValueBaseMap(conditionId, this.currentUser);
        // Scans the public value map, fetched for the condition id derived from the tenant key and
        // conditionKey, for the first key whose numeric value equals contextId. With no map, an
        // empty map or no match, the passed-in result comes back unchanged.
        if (pubValuesMap != null && pubValuesMap.size() > 0) {
            Iterator<String> pubValueIterator = pubValuesMap.keySet().iterator();
            while (pubValueIterator.hasNext()) {
                String fieldId = DataTransUtil.null2String(pubValueIterator.next());
                // Keys are compared as numbers after conversion, not as strings.
                if (contextId == DataTransUtil.getLongValue(fieldId)) {
                    result = DataTransUtil.null2String(pubValuesMap.get(fieldId));
                    break;
                }
            }
        }
        return result;
    }

    /**
     * 根据传入的contextId从公共函数值中取名称
     *
     * @param contextId
     * @param result
     * @return
     */
    private String getPubFunctionLabelInfo(long contextId, String result) {
        //查询公共条件
        long conditionId = this.wfpConformanceSetUtil.getPubConditionId(this.currentUser.getTenantKey(), this.conditionKey);
        //公共条件数据
        Map<String, String> pubValuesMap = this.conditionSetUtil.getPubFucValueBaseMap(conditionId, this.currentUser);
        // Same scan as getPubFieldLabelInfo, but over the public function name map, so function
        // placeholders get their configured names.
        if (pubValuesMap != null && pubValuesMap.size() > 0) {
            Iterator<String> pubValueIterator = pubValuesMap.keySet().iterator();
            while (pubValueIterator.hasNext()) {
                String fieldId = DataTransUtil.null2String(pubValueIterator.next());
                if (contextId == DataTransUtil.getLongValue(fieldId)) {
                    result = DataTransUtil.null2String(pubValuesMap.get(fieldId));
                    break;
                }
            }
        }
        return result;
    }


}
