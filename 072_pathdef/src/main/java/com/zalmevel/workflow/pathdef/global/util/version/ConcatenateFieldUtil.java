/*
 * A Spring component whose replaceConcatenateField hands back the very list it receives, with
 * every map in it left untouched.
 */
package com.zalmevel.workflow.pathdef.global.util.version;

import java.util.List;
import java.util.Map;

import org.springframework.stereotype.Component;

@Component
public class ConcatenateFieldUtil {

    /**
     * 返回未做修改的数据列表
     */
    public List<Map<String, Object>> replaceConcatenateField(
        List<Map<String, Object>> dataList,
        String tableName,
        String saveType,
        Map<Long,Long> multiDataMap) {
        return dataList;
    }

}
