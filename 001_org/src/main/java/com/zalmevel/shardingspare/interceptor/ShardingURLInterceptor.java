/*
 * Tags requests whose path and query contain a configured fragment by setting the
 * DatabaseThreadLocalTool value to "slave", and clears it when the request ends. urlList is bound
 * from the separation prefix. preHandle sets the thread-local value, and afterCompletion removes
 * it together with the DDLTableThreadLocalTool value.
 */
package com.zalmevel.shardingspare.interceptor;

import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.lang3.StringUtils;
import org.apache.shardingsphere.core.route.router.masterslave.DDLTableThreadLocalTool;
import org.apache.shardingsphere.core.route.router.masterslave.DatabaseThreadLocalTool;
import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.stereotype.Component;
import org.springframework.web.servlet.HandlerInterceptor;

/**
 * 根据接口URL判断查询规则
 **/
@Component
@ConfigurationProperties(prefix = "separation")
public class ShardingURLInterceptor implements HandlerInterceptor {

    /**
     * Bound by Spring from the separation prefix; when it is null or empty, no request is tagged.
     */
    private List<String> urlList;
    public List<String> getUrlList() {
        return urlList;
    }
    public void setUrlList(List<String> urlList) {
        this.urlList = urlList;
    }
    @Override
    public boolean preHandle(HttpServletRequest request, HttpServletResponse response, Object handler) throws Exception {
        if(urlList != null && urlList.size() > 0){
            // Path and query are joined with "?", so a fragment can match either part;
            // /api/report/list with type=1 becomes "/api/report/list?type=1", which contains
            // "list?type=1".
            String path = request.getServletPath();
            String queryString = request.getQueryString();
            String realPath = "";
            if(StringUtils.isNotEmpty(queryString)){
                realPath = path + "?" + queryString;
            }else{
                realPath = path;
            }
            if(StringUtils.isNotEmpty(realPath)){
                for(String url : urlList){
                    // A plain substring match in list order; the first hit sets the value and ends
                    // the search.
                    if(realPath.contains(url)){
                        DatabaseThreadLocalTool.getStringThreadLocal().set("slave");
                        return true;
                    }
                }
            }
        }

        // Returns true on every path, so the interceptor only tags requests and never blocks one.
        return true;
    }

    @Override
    public void afterCompletion(HttpServletRequest request, HttpServletResponse response, Object handler, Exception ex) throws Exception {
        // Removing both values stops a pooled thread from carrying this request's routing into the
        // next request.
        DatabaseThreadLocalTool.getStringThreadLocal().remove();
        DDLTableThreadLocalTool.getStringThreadLocal().remove();
    }
}
