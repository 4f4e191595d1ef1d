/*
 * Static helpers for the workflow list. The converters turn any object into an int, long, boolean,
 * double or trimmed string and fall back to a default when that fails. The sorters order beans in
 * memory by a list of order entities. Each sorter reads a bean through beanToMap and translates
 * every order key into a bean property name via transOrderKeyMappingEntityKey. It then compares
 * the two property values by the runtime type of whichever side is non-empty. The request-list
 * sorter also drops duplicate request/user pairs and cuts the result to one page; the generic
 * sorter does neither.
 */
package com.zalmevel.workflow.list.base.util;

import cn.hutool.core.util.NumberUtil;
import cn.hutool.core.util.ObjectUtil;
import cn.hutool.json.JSONUtil;

import com.zalmevel.workflow.common.constant.list.requestlist.RequestListSystemColumnEnum;
import com.zalmevel.workflow.common.entity.list.requestlist.RequestListDataEntity;
import com.zalmevel.workflow.common.entity.list.requestlist.RequestListOrderEntity;

import java.math.BigDecimal;
import java.time.LocalDateTime;
import java.time.ZoneOffset;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.cglib.beans.BeanMap;

/**
 * 流程列表通用方法
 */
public class WflCommonUtil {

    private static Logger logger = LoggerFactory.getLogger(WflCommonUtil.class);

    /**
     * 获取int值
     *
     * @param data 待处理数据
     * @return
     */
    public static int parseInt(Object data) {
        // Delegates with 0 as the fallback, so null, "" and "abc" all give 0.
        return parseInt(data, 0);
    }

    /**
     * 获取int值
     *
     * @param data 待处理数据
     * @param def  默认值
     * @return
     */
    public static int parseInt(Object data, int def) {
        if (data != null) {
            try {
                // Number values are narrowed with intValue, which drops the fraction and wraps on
                // overflow: 3.9 gives 3, and a Long of 2^32 + 5 gives 5.
                if (data instanceof Number) {
                    return ((Number) data).intValue();
                }
                // Strings must be plain integers; "3.9", " 7" with a space, or "2147483648" fail
                // to parse and fall through to the default.
                return Integer.parseInt(String.valueOf(data));
            } catch (Exception ignore) {
                return def;
            }
        }
        return def;
    }

    /**
     * 最大值限制
     *
     * @param data 数据
     * @param def  默认值
     * @param max  最大值
     * @return
     */
    public static int parseIntMax(Object data, int def, int max) {
        // The cap is applied after the default is chosen, so a default above max is capped too:
        // parseIntMax("x", 50, 20) returns 20.
        int ret = parseInt(data, def);
        if (ret > max) {
            return max;
        }
        return ret;
    }

    /**
     * 最小值限制
     *
     * @param data 数据
     * @param def  默认值
     * @param min  最小值
     * @return
     */
    public static int parseIntMin(Object data, int def, int min) {
        // As with the max variant, the default is clamped as well: parseIntMin("x", -5, 0) returns
        // 0.
        int ret = parseInt(data, def);
        if (ret < min) {
            return min;
        }
        return ret;
    }

    /**
     * 区间值限定
     *
     * @param data 数据
     * @param def  默认值
     * @param min  最小值
     * @param max  最大值
     * @return
     */
    public static int parseIntRange(Object data, int def, int min, int max) {
        // The min test runs first, then the max test: parseIntRange("120", 10, 1, 100) returns 100
        // and parseIntRange("x", 0, 1, 100) returns 1.
        int ret = parseInt(data, def);
        if (ret < min) {
            return min;
        }
        if (ret > max) {
            return max;
        }
        return ret;
    }

    /**
     * bool转int,默认0，false-0，true-1
     *
     * @param bool 待转数据
     * @return
     */
    public static int booleanToInt(Boolean bool) {
        return booleanToInt(bool, 0);
    }

    /**
     * bool转int,null时返回默认值，false-0，true-1
     *
     * @param bool 待转数据
     * @param def  默认值
     * @return
     */
    public static int booleanToInt(Boolean bool, int def) {
        if (bool != null) {
            return bool ? 1 : 0;
        }
        return def;
    }

    /**
     * 判断是否为null，null-0 ，else-1
     *
     * @param data
     * @return
     */
    public static int nullToInt(Object data) {
        return data == null ? 0 : 1;
    }

    /**
     * 获取boolean值
     *
     * @param data 数据
     * @return
     */
    public static boolean parseBoolean(Object data) {
        return parseBoolean(data, false);
    }

    /**
     * 获取boolean值
     *
     * @param data 数据
     * @param def  默认值
     * @return
     */
    public static boolean parseBoolean(Object data, boolean def) {
        if (data != null) {
            try {
                if (data instanceof Boolean) {
                    return (Boolean) data;
                }
                // Boolean.parseBoolean yields true only for "true" in any letter case; any other
                // non-null input, such as "1" or "yes", gives false rather than def.
                return Boolean.parseBoolean(String.valueOf(data));
            } catch (Exception ignore) {
                return def;
            }
        }
        return def;
    }

    /**
     * 获取Long值
     *
     * @param data
     * @return
     */
    public static long parseLong(Object data) {
        return parseLong(data, 0L);
    }

    /**
     * 获取Long值
     *
     * @param data
     * @param def
     * @return
     */
    public static long parseLong(Object data, long def) {
        if (data != null) {
            try {
                if (data instanceof Number) {
                    // Number.longValue truncates fractions, so 12.9 becomes 12; strings must be
                    // plain integers, or the default is returned.
                    return ((Number) data).longValue();
                }
                return Long.parseLong(String.valueOf(data));
            } catch (Exception ignore) {
                return def;
            }
        }
        return def;
    }

    public static double parseDouble(Object data) {
        return parseDouble(data, 0D);
    }

    /**
     * 获取Double值，保留4位小数
     *
     * @param data
     * @param def
     * @return
     */
    public static double parseDouble(Object data, double def) {
        // Starting from the default means a failed parse leaves value equal to def.
        double value = def;
        if (data != null) {
            try {
                if (data instanceof BigDecimal) {
                    value = ((BigDecimal) data).doubleValue();
                } else if (data instanceof Number) {
                    value = ((Number) data).doubleValue();
                } else {
                    // Double.valueOf trims surrounding whitespace and accepts exponents, so " 2.5
                    // " and "1e3" both parse here.
                    value = Double.valueOf(String.valueOf(data));
                }
            } catch (Exception ignore) {

            }
        }
        // Any result other than the default is rounded to four decimal places, e.g. "1.23456"
        // becomes 1.2346. A value equal to def, including one left by a failed parse, is returned
        // unrounded.
        return value == def ? def : NumberUtil.round(value, 4).doubleValue();
    }

    /**
     * 获取String值
     *
     * @param input 数据
     * @return
     */
    public static String emptyIfNull(String input) {
        // Trims as well as replacing null, so "  a " becomes "a".
        return input == null ? "" : input.trim();
    }

    /**
     * 获取String值
     *
     * @param input 数据
     * @return
     */
    public static String emptyIfNull(Object input) {
        // Uses the object's toString before trimming, so the number 5 gives "5".
        return input == null ? "" : input.toString().trim();
    }

    /**
     * 获取String值
     *
     * @param input 数据
     * @param def
     * @return
     */
    public static String emptyIfNull(String input, String def) {
        input = emptyIfNull(input);
        // Blank input counts as empty after trimming: "   " returns def, and def itself is
        // returned as given, untrimmed.
        return input.isEmpty() ? def : input;
    }

    /**
     * 根据排序条件进行数据排序
     *
     * @param dataList
     * @param pageSize
     * @param orderEntityList
     * @param <T>
     * @return
     */
    public static <T extends RequestListDataEntity> List<T> orderByRequestListData(List<T> dataList, int pageSize, List<RequestListOrderEntity> orderEntityList) {
        //进行排序
        if (ObjectUtil.isNotEmpty(dataList) && ObjectUtil.isNotEmpty(orderEntityList)) {
            // Deduplication, sorting and the page cut all run only when both lists are non-empty;
            // otherwise dataList comes back unchanged and with no limit applied.
            logger.info("Order List By Params: {}", JSONUtil.toJsonStr(orderEntityList));
            //先根据requestid和userMasterId去重
            Map<String, T> dedupedDataMap = dataList.stream().collect(Collectors.toMap(
                    child -> child.getRequestid() + "_" + child.getUserMasterId(), item -> item, (e1, e2) -> e1));
            // Duplicates keyed by requestid + "_" + userMasterId keep their first occurrence. The
            // survivors come out of a HashMap, so their order no longer follows the input, and
            // rows that tie on every key stay in that map order.
            dataList = dedupedDataMap.values().stream().collect(Collectors.toList());
            logger.info(">>>>>>>>>> Before Sort RequestIdList : {}", JSONUtil.toJsonStr(dedupedDataMap.keySet()));
            // Stream.sorted keeps tied rows in encounter order, then limit keeps the first
            // pageSize rows. A pageSize of 0 returns an empty list, and a negative one makes limit
            // throw IllegalArgumentException.
            dataList = dataList.stream().sorted(new Comparator<T>() {
                @Override
                public int compare(T o1, T o2) {
                    int compareVal = 0;
                    try {
                        Map<String, Object> firstMap = beanToMap(o1);
                        Map<String, Object> lastMap = beanToMap(o2);
                        for (RequestListOrderEntity listOrderEntity : orderEntityList) {
                            // A key containing a dot keeps only its last segment, e.g.
                            // "ext.amount" becomes "amount". The result is then translated through
                            // the mapping table; keys absent from the table are used directly as
                            // property names.
                            String orderKey = listOrderEntity.getOrderKey();
                            //这边需要区分下系统排序，orderKey与实体对应的key不一致
                            if (orderKey.contains(".")) {
                                //扩展字段子表需要特殊处理
                                orderKey = StringUtils.substringAfterLast(orderKey, ".");
                            }
                            if (transOrderKeyMappingEntityKey().containsKey(orderKey)) {
                                //转一下
                                orderKey = transOrderKeyMappingEntityKey().get(orderKey);
                            }
                            //有可能排序不存在
                            Object firstValue = firstMap.get(orderKey);
                            // A key that names no property gives null on both sides, which counts
                            // as equal and moves on to the next key.
                            Object lastValue = lastMap.get(orderKey);
                            if (ObjectUtil.equal(firstValue, lastValue)) {
                                continue;
                            }

                            //只要有一个不为空就按这个类型走
                            Object nonEmptyValue = ObjectUtil.isNotEmpty(firstValue) ? firstValue : lastValue;
                            // With null on one side, the non-empty side decides the type. Numbers
                            // go through parseLong, which maps null to 0 and truncates, so 1.2 and
                            // 1.7 both become 1 and tie.
                            if (nonEmptyValue instanceof Number) {
                                compareVal = ObjectUtil.compare(parseLong(firstValue), parseLong(lastValue));
                            } else if (nonEmptyValue instanceof Date) {
                                // An empty date counts as epoch 0, so it sorts first on an
                                // ascending key and last on a descending one.
                                long firstMillis = ObjectUtil.isEmpty(firstValue) ? 0 : ((Date) firstValue).getTime();
                                long lastMillis = ObjectUtil.isEmpty(lastValue) ? 0 : ((Date) lastValue).getTime();
                                compareVal = ObjectUtil.compare(firstMillis, lastMillis);
                            } else if (nonEmptyValue instanceof LocalDateTime) {
                                // Both sides are converted at the same fixed UTC+8 offset, so only
                                // their relative order matters.
                                long firstMillis = ObjectUtil.isEmpty(firstValue) ? 0 : ((LocalDateTime) firstValue).toInstant(ZoneOffset.of("+8")).toEpochMilli();
                                long lastMillis = ObjectUtil.isEmpty(lastValue) ? 0 : ((LocalDateTime) lastValue).toInstant(ZoneOffset.of("+8")).toEpochMilli();
                                compareVal = ObjectUtil.compare(firstMillis, lastMillis);
                            } else {
                                // All other types are compared as strings after empty values
                                // become "", so "10" sorts before "9" and an empty value sorts
                                // first.
                                firstValue = ObjectUtil.isNotEmpty(firstValue) ? firstValue : "";
                                lastValue = ObjectUtil.isNotEmpty(lastValue) ? lastValue : "";
                                compareVal = ObjectUtil.compare(ObjectUtil.toString(firstValue), ObjectUtil.toString(lastValue));
                            }
                            // Values that compare as equal (e.g. null and "") leave the order to
                            // the next key.
                            if (compareVal == 0) {
                                continue;
                            }
                            // Otherwise the result is reduced to 1 or -1 and returned at once. For
                            // a descending key the sign is flipped.
                            if (!listOrderEntity.isAsc()) {
                                compareVal = compareVal > 0 ? -1 : 1;
                                return compareVal;
                            } else {
                                compareVal = compareVal > 0 ? 1 : -1;
                                return compareVal;
                            }
                        }
                    } catch (Exception e) {
                        // A failure such as a null order key, or a ClassCastException when the two
                        // sides hold different types, is logged. The comparator then returns
                        // compareVal, which is still 0 unless a key had already decided.
                        logger.error("Order List Has Error:", e);
                    }
                    // Reached when every order key ties, which yields 0.
                    return compareVal;
                }
            }).limit(pageSize).collect(Collectors.toList());
        }
        // Logs the request ids in their final order whether or not sorting ran.
        logger.info(">>>>>>>>>> After Sort RequestIdList : {}", JSONUtil.toJsonStr(dataList.stream().map(child -> child.getRequestId()).collect(Collectors.toList())));
        return dataList;
    }

    /**
     * 通用列表数据排序
     *
     * @param dataList
     * @param orderEntityList
     * @param <T>
     * @return
     */
    public static <T> List<T> orderByListData(List<T> dataList, List<RequestListOrderEntity> orderEntityList) {
        //进行排序
        if (ObjectUtil.isNotEmpty(dataList) && ObjectUtil.isNotEmpty(orderEntityList)) {

            // Uses the same comparator as orderByRequestListData but with no deduplication and no
            // page limit. A newly collected list is returned, and tied rows keep their input
            // order.
            dataList = dataList.stream().sorted(new Comparator<T>() {
                @Override
                public int compare(T o1, T o2) {
                    int compareVal = 0;
                    try {
                        Map<String, Object> firstMap = beanToMap(o1);
                        Map<String, Object> lastMap = beanToMap(o2);
                        for (RequestListOrderEntity listOrderEntity : orderEntityList) {
                            String orderKey = listOrderEntity.getOrderKey();
                            //这边需要区分下系统排序，orderKey与实体对应的key不一致
                            if (orderKey.contains(".")) {
                                //扩展字段子表需要特殊处理
                                orderKey = StringUtils.substringAfterLast(orderKey, ".");
                            }
                            if (transOrderKeyMappingEntityKey().containsKey(orderKey)) {
                                //转一下
                                orderKey = transOrderKeyMappingEntityKey().get(orderKey);
                            }
                            //有可能排序不存在
                            Object firstValue = firstMap.get(orderKey);
                            Object lastValue = lastMap.get(orderKey);
                            if (ObjectUtil.equal(firstValue, lastValue)) {
                                continue;
                            }

                            //只要有一个不为空就按这个类型走
                            Object nonEmptyValue = ObjectUtil.isNotEmpty(firstValue) ? firstValue : lastValue;
                            if (nonEmptyValue instanceof Number) {
                                compareVal = ObjectUtil.compare(parseLong(firstValue), parseLong(lastValue));
                            } else if (nonEmptyValue instanceof Date) {
                                long firstMillis = ObjectUtil.isEmpty(firstValue) ? 0 : ((Date) firstValue).getTime();
                                long lastMillis = ObjectUtil.isEmpty(lastValue) ? 0 : ((Date) lastValue).getTime();
                                compareVal = ObjectUtil.compare(firstMillis, lastMillis);
                            } else if (nonEmptyValue instanceof LocalDateTime) {
                                long firstMillis = ObjectUtil.isEmpty(firstValue) ? 0 : ((LocalDateTime) firstValue).toInstant(ZoneOffset.of("+8")).toEpochMilli();
                                long lastMillis = ObjectUtil.isEmpty(lastValue) ? 0 : ((LocalDateTime) lastValue).toInstant(ZoneOffset.of("+8")).toEpochMilli();
                                compareVal = ObjectUtil.compare(firstMillis, lastMillis);
                            } else {
                                firstValue = ObjectUtil.isNotEmpty(firstValue) ? firstValue : "";
                                lastValue = ObjectUtil.isNotEmpty(lastValue) ? lastValue : "";
                                compareVal = ObjectUtil.compare(ObjectUtil.toString(firstValue), ObjectUtil.toString(lastValue));
                            }
                            if (compareVal == 0) {
                                continue;
                            }
                            if (!listOrderEntity.isAsc()) {
                                compareVal = compareVal > 0 ? -1 : 1;
                                return compareVal;
                            } else {
                                compareVal = compareVal > 0 ? 1 : -1;
                                return compareVal;
                            }
                        }
                    } catch (Exception e) {
                        logger.error("Order List Has Error:", e);
                    }
                    return compareVal;
                }
            }).collect(Collectors.toList());
        }
        return dataList;
    }

    /**
     * Copies every property that cglib's BeanMap exposes into a plain HashMap keyed by property
     * name, null values included, so the sorters can look values up by the mapped key.
     */
    public static <T> Map<String, Object> beanToMap(T bean) {
        BeanMap beanMap = BeanMap.create(bean);
        Map<String, Object> map = new HashMap<>();
        beanMap.forEach((key, value) -> map.put(String.valueOf(key), value));
        return map;
    }

    /**
     * orderKey和entity的key映射表
     *
     * @return
     */
    private static Map<String, String> transOrderKeyMappingEntityKey() {
        // A new map is built on every call, and each comparator step calls this twice. Keys are
        // the order keys sent for list columns; values are bean property names, either the
        // column's dataIndex or a fixed name where the two differ. If two constants shared an
        // order key, the later put would win.
        Map<String, String> mappingMap = new HashMap<>();
        mappingMap.put(RequestListSystemColumnEnum.DEFAULT.getOrderkey(), RequestListSystemColumnEnum.DEFAULT.getDataIndex());
        mappingMap.put(RequestListSystemColumnEnum.SYSTEMNAME.getOrderkey(), "sysId");
        mappingMap.put(RequestListSystemColumnEnum.MODULENAME.getOrderkey(), "module");
        //**请求名称的排序，前端排序使用的字段不一致
        mappingMap.put(RequestListSystemColumnEnum.REQUESTNAMEORDER.getOrderkey(), RequestListSystemColumnEnum.REQUESTNAMEORDER.getDataIndex());
        mappingMap.put(RequestListSystemColumnEnum.CREATER.getOrderkey(), "creater");
        mappingMap.put(RequestListSystemColumnEnum.CREATEDATETIME.getOrderkey(), RequestListSystemColumnEnum.CREATEDATETIME.getDataIndex());
        mappingMap.put(RequestListSystemColumnEnum.REQUESTLEVEL.getOrderkey(), "requestlevel");
        mappingMap.put(RequestListSystemColumnEnum.RECEIVEDATETIME.getOrderkey(), RequestListSystemColumnEnum.RECEIVEDATETIME.getDataIndex());
        mappingMap.put(RequestListSystemColumnEnum.FEEDBACK_DATE.getOrderkey(), "lastCommonDateTime");
        mappingMap.put(RequestListSystemColumnEnum.NODE_OVER_DATE.getOrderkey(), "minOverDateTime");
        mappingMap.put(RequestListSystemColumnEnum.REQUESTMARK.getOrderkey(), RequestListSystemColumnEnum.REQUESTMARK.getDataIndex());
        mappingMap.put(RequestListSystemColumnEnum.WORKFLOWNAME.getOrderkey(), "workflowid");
        mappingMap.put(RequestListSystemColumnEnum.CURRENTNODE.getOrderkey(), "currentNodeId");
        mappingMap.put(RequestListSystemColumnEnum.STATUS.getOrderkey(), RequestListSystemColumnEnum.STATUS.getDataIndex());
        mappingMap.put(RequestListSystemColumnEnum.OPERATEDATETIME.getOrderkey(), RequestListSystemColumnEnum.OPERATEDATETIME.getDataIndex());
        mappingMap.put(RequestListSystemColumnEnum.ATTENTION_TIME.getOrderkey(), RequestListSystemColumnEnum.ATTENTION_TIME.getDataIndex());
        //额外属性
        mappingMap.put("user_master_id", "userMasterId");
        return mappingMap;
    }
}
