/*
 * Shared helpers for path-definition code: parameter-limited bulk inserts, cache cleanup per
 * workflow version, pass-throughs to WfGlobalDao for column lookup and dynamic select or update,
 * and status/msg result maps. batchInsert picks its strategy from the database id that
 * DatabaseUtil reports. On Oracle it inserts row by row; otherwise it issues one or more multi-row
 * inserts kept below 2000 bound parameters. sortMap turns row maps into LinkedHashMaps whose key
 * order follows a given column list. The static helpers use no injected state.
 */
package com.zalmevel.workflow.pathdef.global.util;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.alibaba.fastjson.serializer.SimplePropertyPreFilter;
import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.zalmevel.common.cache.base.BaseCache;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.common.mybatis.util.DatabaseUtil;
import com.zalmevel.common.util.Pinyin4jUtil;
import com.zalmevel.workflow.common.constant.cache.WfpModuleCacheKey;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.version.DBTableColumnEntity;
import com.zalmevel.workflow.common.util.page.WorkflowPageUtil;
import com.zalmevel.workflow.pathdef.global.dao.WfGlobalDao;
import com.zalmevel.workflow.pathdef.global.util.version.WorkflowNewVersionUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * 核心全局类
 */
@Component("wfGlobalUtil")
public class WfGlobalUtil {

    private static Logger log = LoggerFactory.getLogger( WfGlobalUtil.class );

    @Autowired
    private BaseCache baseCache;
    @Autowired
    private WfGlobalDao wfGlobalDao;
    /**
     * Bound-parameter ceiling used to split multi-row inserts; batches are sized so that rows
     * times columns stays below this number.
     */
    private static final int SQLSERVER_MAX_PARAM_SIZE = 2000;
    @Autowired
    private WorkflowNewVersionUtil workflowNewVersionUtil;

    /**
     * sqlserver单次插入参数限定
     * @param tableName
     * @param columnList
     * @param dataList
     * @return
     * @throws Exception
     */
    public boolean batchInsert( String tableName , List<String> columnList , List<LinkedHashMap<String, Object>> dataList ) throws Exception {
        // dataList must not be null; an empty list takes the single multi-row insert branch below
        // with no rows.
        int size = dataList.size();
        String databaseId = DatabaseUtil.getDatabaseId();
        // On Oracle each row is inserted on its own and the first failed insert throws; rows
        // inserted before it are not undone here.
        if("oracle".equals(databaseId)) {
            for(LinkedHashMap<String, Object> line:dataList) {
                boolean result = wfGlobalDao.singleInsert(tableName, columnList, line);
                if(!result) {
                    throw new Exception("表数据插入异常，tableName:" + tableName +"==columnList:" + columnList +"==line:" + line);
                }
            }
            return true;
        }
        int paramSize = size * columnList.size();
        if(paramSize >= SQLSERVER_MAX_PARAM_SIZE) {
            // Example: 10 columns give onceSize 200, reduced to 199 because 2000 divides evenly,
            // so each batch binds 1990 parameters; with 3 columns onceSize is 666, binding 1998.
            int onceSize = SQLSERVER_MAX_PARAM_SIZE / columnList.size();
            // 2000的倍数
            if(SQLSERVER_MAX_PARAM_SIZE % columnList.size() == 0) {
                onceSize --;
            }
            // The extra one covers the remainder: 250 rows at 199 per chunk give 2 chunks, [0,199)
            // and [199,250), while 398 rows give 3, the last being the empty [398,398) that the
            // check below skips.
            int times = size / onceSize + 1;
            for(int i=0;i<times;i++) {
                int start = onceSize * i;
                int end = start + onceSize;
                if(end > size) {
                    end = size;
                }
                List<LinkedHashMap<String, Object>> dataTempList = dataList.subList(start, end);
                // 结束点跟开始点相同，或者当前list长度小于0不处理
                if(start == end || dataTempList.size() <= 0) {
                    continue;
                }
                // Any batch reporting false throws, and batches already inserted stay in the
                // table.
                boolean result = wfGlobalDao.batchInsert(tableName, columnList, dataTempList);
                if(!result) {
                    throw new Exception("表数据插入异常，tableName:" + tableName +"==columnList:" + columnList +"==dataTempList:" + dataTempList);
                }
            }
        } else {
            boolean result = wfGlobalDao.batchInsert(tableName, columnList, dataList);
            if(!result) {
                throw new Exception("表数据插入异常，tableName:" + tableName +"==columnList:" + columnList +"==dataList:" + dataList);
            }
        }

        return true;
    }

    /**
     * 将工作流相关缓存清除
     *
     * @param workflowId
     * @param user
     */
    public void cleanVersionCache( long workflowId, WeaUser user ) {
        // All version ids linked to workflowId are looked up first, then each id's entry is
        // removed from the module cache under a key built from the lower-cased tenant key, so no
        // version keeps a stale entry; user must not be null.
        List<Long> wfIds = workflowNewVersionUtil.getAllVersionWfId( workflowId , user, false );
        for ( Long wfId : wfIds ) {
            baseCache.del( WfpModuleCacheKey.getModuleCacheKey(), "PATH_ALL_VERSION_WORKFLOWID_" + user.getTenantKeyLower(), wfId + "" );
        }
    }

    /**
     * 查询表所有字段
     * @param tableName
     * @return
     */
    public List<DBTableColumnEntity> selectTableColumn(String tableName) {
        return wfGlobalDao.selectTableColumn(tableName);
    }

    /**
     * 数组字段按照某个顺序排序
     * @param mapList
     * @param list
     * @return
     */
    public List<LinkedHashMap<String, Object>> sortMap( List<Map<String,Object>> mapList, List<String> list ) {
        List<LinkedHashMap<String, Object>> result = new ArrayList<>();

        // Each row becomes a LinkedHashMap with exactly the keys in list, in that order; a column
        // missing from the row is stored with a null value and keys not in list are dropped.
        for(Map<String,Object> map:mapList) {
            LinkedHashMap<String, Object> linkedHashMap = new LinkedHashMap<>();
            for(String column:list) {
                linkedHashMap.put(column, map.get(column));
            }
            result.add(linkedHashMap);
        }

        return result;
    }

    /**
     * 查询表数据（通过多个id,支持强制租户key区隔）
     * @param tableName
     * @param columnStr
     * @param conditionColumn
     * @param conditionValueList
     * @param tenantKey
     * @param otherCondition
     * @return
     */
    public List<Map<String, Object>> selectByConditions( String tableName , String columnStr , String conditionColumn,
                                                         List<Long> conditionValueList, String tenantKey, String otherCondition) {
        // Pure pass-through: WfGlobalDao builds the query, including how tenantKey and
        // otherCondition are applied.
        return wfGlobalDao.selectByConditions(tableName, columnStr, conditionColumn, conditionValueList, tenantKey, otherCondition);
    }

    /**
     * 查询表数据(通过QueryWrapper)
     * @param tableName
     * @param columnStr
     * @param queryWrapper
     * @return
     */
    public List<Map<String,Object>> selectByCustom(String tableName, String columnStr, QueryWrapper<Map<String, Object>> queryWrapper ) {
        // Passes a null order-by string, leaving ordering to how the DAO treats null.
        return selectByCustom(tableName, columnStr, queryWrapper, null);
    }


    public List<Map<String,Object>> selectByCustom(String tableName, String columnStr, QueryWrapper<Map<String, Object>> queryWrapper, String oderByString) {
        return wfGlobalDao.selectByCustom(tableName, columnStr, queryWrapper, oderByString);
    }

    /**
     * 通过id修改自定义字字段（需要传入租户key进行区隔）
     * @param tableName
     * @param columnValue
     * @param id
     * @param tenantKey
     * @return
     */
    public boolean updateCustomColumnsById(String tableName, String columnValue , long id, String tenantKey) {
        return wfGlobalDao.updateCustomColumnsById(tableName, columnValue, id, tenantKey);
    }

    /**
     * 成功Map返回实体
     * @param msg
     * @return
     */
    public static Map<String, Object> getSuccessResult(String msg) {
        // Result maps always hold a boolean status and a msg; getFailedResult builds the same
        // shape with status false.
        Map<String, Object> result = new HashMap<String, Object>();
        result.put("status", true);
        result.put("msg", msg);

        return result;
    }

    /**
     * 失败Map返回实体
     * @param msg
     * @return
     */
    public static Map<String, Object> getFailedResult( String msg ) {
        Map<String, Object> result = new HashMap<String, Object>();
        result.put("status", false);
        result.put("msg", msg);

        return result;
    }

    /**
     * 参数错误
     * @return
     */
    public static Map<String, Object> getParamsExceptionResult() {
        return getFailedResult(SystemEnv.getHtmlLabelName(211131L,"参数异常，请检查参数！"));
    }
    /**
     * 保存失败
     * @return
     */
    public static Map<String, Object> getSaveFailedResult() {
        return getFailedResult(SystemEnv.getHtmlLabelName(53781L,"保存失败！"));
    }

    /**
     * 保存成功
     * @return
     */
    public static Map<String, Object> getSaveSuccessResult() {
        return getSuccessResult(SystemEnv.getHtmlLabelName(53537L,"保存成功！"));
    }

    public static void wrapperIn(QueryWrapper<?> queryWrapper, String column, List<Long> columValues) {
        WorkflowPageUtil.wrapperIn(queryWrapper, column, columValues);
    }

    /**
     * 转首字母
     * @param target
     * @return
     */
    public static String convertToFirstPinYin(String target) {
        // A null target gives an empty string, and so does any conversion exception, which is
        // logged, so callers never receive null.
        if (target == null) {
            return "";
        }

        try {
            return Pinyin4jUtil.converterToFirstSpell(target);
        } catch (Exception e) {
            log.error("Exception",e);
            return "";
        }
    }

    /**
     * 比较两个对象，判断是否有改变
     * @param oldValue
     * @param newValue
     * @return
     */
    public static boolean hasChanged(Object oldValue, Object newValue) {
        // Both objects are serialized to JSON by fastjson with any updateTime property excluded,
        // and the two strings are compared; objects differing only in updateTime count as
        // unchanged, as do two nulls.
        SimplePropertyPreFilter filter = new SimplePropertyPreFilter(new String[0]);
        filter.getExcludes().add("updateTime");
        if(JSONObject.toJSONString(oldValue,filter,new SerializerFeature[0]).equals(JSONObject.toJSONString(newValue,filter,new SerializerFeature[0]))) {
            return false;
        } else {
            return true;
        }
    }


}
