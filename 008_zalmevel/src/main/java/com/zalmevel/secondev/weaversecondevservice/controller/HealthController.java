/*
 * Serves a public health snapshot over two URL prefixes. One GET request gathers JVM memory in
 * megabytes, Druid pool usage, a live "select 1" probe on a borrowed connection, and the JVM
 * thread count. Each value is put into one map as a string, and the map is wrapped in WeaResult.
 * Failures in the database section are handled separately, so a missing dataSource bean still
 * gives a partial result. Any other exception turns the whole response into a failure.
 */
package com.zalmevel.secondev.weaversecondevservice.controller;

import com.alibaba.druid.pool.DruidDataSource;
import com.google.common.collect.Maps;
import com.zalmevel.common.authority.annotation.WeaPermission;
import com.zalmevel.common.base.entity.result.WeaResult;

import java.lang.management.ManagementFactory;
import java.lang.management.ThreadMXBean;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.springframework.beans.BeansException;
import org.springframework.context.ApplicationContext;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;
import org.springframework.web.context.support.WebApplicationContextUtils;

/**
 * 服务健康状态: 内存、数据库连接池、数据库连接状态及线程数
 */
@RestController
@RequestMapping({ "/api/secondev/health", "/papi/secondev/health" })
public class HealthController {

    @GetMapping("")
    @WeaPermission(publicPermission = true)
    public WeaResult<Map<String, Object>> index(HttpServletRequest request) {

        Map<String, Object> result = Maps.newHashMap();

        try {

            // The context is looked up from the request's servlet context on every call rather
            // than injected.
            ApplicationContext applicationContext = WebApplicationContextUtils
                    .getWebApplicationContext(request.getServletContext());

            // 内存
            Runtime runtime = Runtime.getRuntime();
            long maxMemory = runtime.maxMemory() / 1024 / 1024;// 虚拟机最大内存
            long totalMemory = runtime.totalMemory() / 1024 / 1024;// 虚拟机当前已申请的内存
            long freeMemory = runtime.freeMemory() / 1024 / 1024;// 虚拟机空闲的内存
            // Estimates the share of the maximum heap still available, using values already
            // truncated to whole megabytes. For example, max 4096, total 1024 and free 256 gives
            // 100*(4096-1024+256)/4096 = 81, since integer division truncates.
            long memoryFreeRate = 100 * (maxMemory - totalMemory + freeMemory) / maxMemory;
            result.put("maxMemory", maxMemory + "M");
            result.put("totalMemory", totalMemory + "M");
            result.put("freeMemory", freeMemory + "M");
            result.put("memoryFreeRate", memoryFreeRate + "");

            // Only BeansException is caught here, so a missing "dataSource" bean records "NONE"
            // and reporting goes on, while a ClassCastException or SQLException reaches the outer
            // catch.
            try {
                // 数据库数据
                DruidDataSource druidDataSource = (DruidDataSource) applicationContext.getBean("dataSource");
                int activeConnectCount = druidDataSource.getActiveCount(); // 已经借出去的连接数
                int maxActive = druidDataSource.getMaxActive(); // 最大连接数
                // For example, maxActive 20 with 5 connections borrowed gives 100*15/20 = 75. A
                // maxActive of 0 throws ArithmeticException, which the outer catch turns into a
                // failure.
                int poolConnectCountIdleRate = 100 * (maxActive - activeConnectCount) / maxActive; // 空闲的百分比
                result.put("activeConnectCount", activeConnectCount + "");
                result.put("maxActive", maxActive + "");
                result.put("poolConnectCountIdleRate", poolConnectCountIdleRate + "");

                // 数据库链接状态
                Connection connection = null;
                PreparedStatement ps = null;
                ResultSet rs = null;
                boolean databaseConnectStatus = true;
                // Any failure while borrowing the connection, preparing the statement or running
                // the query marks the status false instead of failing the request.
                try {
                    connection = druidDataSource.getConnection();
                    String sql = "select 1";
                    ps = connection.prepareStatement(sql);
                    rs = ps.executeQuery();
                } catch (Exception e) {
                    databaseConnectStatus = false;
                } finally {
                    if (rs != null && !rs.isClosed()) {
                        rs.close();
                    }
                    if (ps != null && !ps.isClosed()) {
                        ps.close();
                    }
                    if (connection != null && !connection.isClosed()) {
                        connection.close();
                    }
                }
                result.put("databaseConnectStatus", databaseConnectStatus + "");
            } catch (BeansException e) {
                result.put("databaseMap", "NONE");
            }

            // 线程数
            ThreadMXBean threadBean = ManagementFactory.getThreadMXBean();
            int threadCount = threadBean.getThreadCount();
            result.put("threadCount", threadCount + "");

            // Thread count comes from the platform ThreadMXBean and counts live threads, daemon
            // threads included.
            return WeaResult.success(result);
        } catch (Exception e) {
            return WeaResult.fail("system error", e);
        }
    }
}
