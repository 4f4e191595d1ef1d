/*
 * File and classpath helpers for HTML export: encoding a stream as base64, reading a classpath
 * text file into a string, opening a classpath resource, and stripping characters that are not
 * allowed in file names. Failures are logged rather than thrown, so callers get null, an empty
 * string or the partial text read so far.
 */
package com.zalmevel.workflow.core.util.tohtml;

import com.zalmevel.workflow.common.util.DataTransUtil;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Base64;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.io.IOUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.core.io.ClassPathResource;
import org.springframework.stereotype.Component;

/**
 * 工作流文件处理相关工具类
 */
@Component
public class WfcFileUtil {

    private static final Logger logger = LoggerFactory.getLogger(WfcFileUtil.class);

    //文件名称非法字符校验
    private static Pattern filenameRegx = Pattern.compile("[\\s\\\\/:\\*\\?\\\"<>\\|]");

    /**
     * 获取文件内容的base64
     *
     * @param in
     * @return
     */
    public String fileToBase64(InputStream in) {
        // A null stream gives "", but a read failure returns null.
        if (in == null)
            return "";
        String base64 = null;
        try {
            byte[] bytes = IOUtils.toByteArray(in); //1、读取输入流的字节数组
            base64 = Base64.getEncoder().encodeToString(bytes);//2、使用Base64的基本类型编码
        } catch (Exception e) {
            logger.error("err", e);
        } finally {
            try {
                // The stream is always closed here, so the caller must not use it afterwards.
                in.close();
            } catch (IOException e) {
                logger.error("err", e);
            }
        }
        return base64;
    }


    /**
     * 读取classpath指定文件下内容，作为字符串返回
     *
     * @param path classpath一致路径（开头不要添加/）
     * @return 指定路径文件里面的内容
     */
    public String getFileContentStr(String path) {
        if (DataTransUtil.null2String(path).equals("")) return "";
        StringBuffer buffer = new StringBuffer();
        BufferedReader bf = null;
        try {
            ClassPathResource resource = new ClassPathResource(path);
            InputStream in = resource.getInputStream();
            String line = "";
            // No charset is given, so the platform default charset decodes the file.
            bf = new BufferedReader(new InputStreamReader(in));
            while ((line = bf.readLine()) != null) {
                // Every line is trimmed and followed by "\n", so indentation is lost and the
                // result ends with a newline.
                buffer.append(DataTransUtil.null2String(line).trim()).append("\n");
            }
        } catch (Exception e) {
            // Errors are logged only at info level, and the text read up to that point is
            // returned.
            logger.info("err", e);
        } finally {
            if (bf != null) {
                try {
                    bf.close();
                } catch (Exception e) {
                    logger.info("err", e);
                }
            }
        }
        return buffer.toString();
    }

    /**
     * 获取classpath下指定路径文件
     *
     * @param path classpath一致路径（开头不要添加/）
     * @return 指定路径文件的输入流
     */
    public InputStream getClassPathResource(String path) {
        // Returns null if the resource cannot be opened; otherwise the caller owns the stream and
        // must close it.
        InputStream resultInputStream = null;
        try {
            ClassPathResource resource = new ClassPathResource(path);
            resultInputStream = resource.getInputStream();
        } catch (Exception e) {
            logger.error("err", e);
        }
        return resultInputStream;
    }

    /**
     * 移除文件名称中的非法字符：空白字符、/\:*?"<>|以及&
     *
     * @param fileName
     * @return
     */
    public static String repalceIllegalFileName(String fileName) {
        // Removes whitespace and \ / : * ? " < > |, then removes "&"; e.g. "a b/c&d.txt" becomes
        // "abcd.txt". A null name throws.
        Matcher matcher = filenameRegx.matcher(fileName);
        fileName = matcher.replaceAll("");
        fileName = fileName.replace("&", "");
        fileName = fileName.replace("\n", "");
        return fileName;
    }
}
