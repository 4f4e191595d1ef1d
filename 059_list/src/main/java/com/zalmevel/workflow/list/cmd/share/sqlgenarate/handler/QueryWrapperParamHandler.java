/*
 * Scans an SQL string for #{...} placeholders and, for each one whose last dotted segment names a
 * parameter held by the given QueryWrapper, adds a one-entry map of that name to its value, in
 * placeholder order. A null wrapper gives an empty list.
 */
package com.zalmevel.workflow.list.cmd.share.sqlgenarate.handler;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class QueryWrapperParamHandler {

    public static List<Map<String,Object>> handler(String sql, QueryWrapper queryWrapper) {
        List<Map<String,Object>> queryWrapperParamList = new ArrayList<>();
        if(queryWrapper!=null){
            Map paramValue = queryWrapper.getParamNameValuePairs();
            // The lazy group stops at the first closing brace, so "#{a} and #{b}" gives two
            // matches rather than one that spans both.
            String regex = "#\\{(.*?)}";
            // 创建匹配器
            Pattern pattern = Pattern.compile(regex);
            Matcher matcher = pattern.matcher(sql);

            // 使用 while 循环遍历找到的所有匹配项
            while (matcher.find()) {
                String key = matcher.group();
                if(key.startsWith("#{")){
                    // Strips "#{" and "}". For example, "#{ew.x.k}" becomes "ew.x.k", and the next
                    // step keeps only "k".
                    key = key.substring(2,key.length()-1);
                    if(key.contains(".")){
                        key = key.substring(key.lastIndexOf(".")+1);
                    }
                    // A placeholder with no matching parameter is skipped. A repeated placeholder
                    // adds one map per occurrence, so the list can hold duplicates.
                    if(paramValue.containsKey(key)){
                        Map<String,Object> queryWrapperParam = new HashMap<>();
                        queryWrapperParam.put(key,paramValue.get(key));
                        queryWrapperParamList.add(queryWrapperParam);
                    }
                }

            }
        }
        return queryWrapperParamList;
    }
}
