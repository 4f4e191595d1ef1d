package com.zalmevel.workflow.pathdef.global.util;

import com.zalmevel.workflow.common.constant.pathdef.MultiDataSceneEnum;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.pathdef.global.util.multi.MultiDataUtilNew;

import java.lang.reflect.Method;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 功能描述:   用来处理储存数据的公共方法
 *
 */

public class HandleMultiUtil {

    static Logger logger = LoggerFactory.getLogger(HandleMultiUtil.class);

    /**
     *
     * @key                 多人员、多行、多客户标识，为多选的主键id
     * @selects             保存的数据 为[{"id":2,"_entityType":"emp"},{"id":1,"_entityType":"emp"}]
     * @keyFieldName        字段对象和表单建模传入控件信息里的后台名称对应，方便给key赋值
     * @clazz               传入的值对应的Class类
     * @obj                 传入对应的值
     */
    public static Object updateHelper(Long workflowId, Long key, String selects, String keyFieldName, Class<?> clazz, Object obj, MultiDataSceneEnum multiDataSceneEnum) throws Exception {
        // The key setter is looked up with a Long parameter.
        return updateHelper(workflowId, key, selects, keyFieldName, Long.class, clazz, obj, multiDataSceneEnum);
    }

    /**
     *
     * 用户选中多个用户、客户、多行的保存处理，返回值是表单传给后台的值，如果没有创建就是id为0，如果创建了就是创建的对应table的id
     * @param workflowId     流程id
     * @param key            多人员、多行、多客户标识，为多选的主键id
     * @param selects        保存的数据 为[{"id":2,"_entityType":"emp"},{"id":1,"_entityType":"emp"}]
     * @param keyFieldName   字段对象和表单建模传入控件信息里的后台名称对应
     * @param keyClass       Long 或者 String
     * @param clazz          传入的值对应的Class类，比如wfpBase
     * @param obj            传入对应的值,比如wfpParam
     * @return
     * @throws Exception
     */
    public static Object updateHelper(Long workflowId, Long key, String selects, String keyFieldName, Class<?> keyClass, Class<?> clazz, Object obj, MultiDataSceneEnum multiDataSceneEnum) throws Exception {
        // If obj is not a clazz instance, entity is null and null is returned.
        Object entity = HandleMultiUtil.get(clazz, obj);
        try {
            //根据传入的字段名称获取到对应的方法,这里注意需要传入key对应的类型，Long或者String
            Method setKey = clazz.getMethod("set" + HandleMultiUtil.initcap(keyFieldName), keyClass);

            // 如果key不为空，说明已经有保存过数据；此处为更新逻辑（更新/新增/删除）
            if(key!=null && key!=0){
                long result = MultiDataUtilNew.updataData(workflowId, key,selects, multiDataSceneEnum, OrgUtil.getCurrentUser());
                // result>0,说明成功返回了table表的id（之前没有创建，首次新增），否则不用管
                if (result>0){
                    // result is passed in the setter's key type, Long or String.
                    setKey.invoke(entity, keyClass == String.class ? String.valueOf(result) : result);
                }
            }
            // 执行新增逻辑
            else if(!"".equals(selects)){
                long result = MultiDataUtilNew.addData(workflowId, selects, multiDataSceneEnum, OrgUtil.getCurrentUser());
                //key为0的时候，是需要创建一个table表，所以返回key给表单
                if (result>0){
                    setKey.invoke(entity, keyClass == String.class ? String.valueOf(result) : result);
                }
            }
        } catch (Exception e) {
            // Every failure is logged at error level and passed on to the caller.
            logger.error(e.getMessage(), e);
            throw e;
        }

        //这个类返回后，根据传入值，把key赋值后返回给表单保存
        return entity;
    }

    /**
     * 字符串的首个字符小写转换为大写
     * @param str
     * @return
     */
    public static String initcap(String str) {
        // str must be non-empty. "" throws StringIndexOutOfBoundsException.
        return str.substring(0,1).toUpperCase()+str.substring(1);
    }
    /**
     * Casts the provided iObject to the generic type
     * @param tClass class to cast
     * @param object object to cast
     * @param <T> type to cast to
     * @return provided iObject as T
     */
    public static <T> T get(Class<T> tClass, Object object) {
        // A null object is never an instance, so null is returned.
        if(tClass.isInstance(object)) {
            return tClass.cast(object);
        }
        return null;
    }
}
