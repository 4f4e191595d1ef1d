/*
 * Reads a local PDF file and posts it as a multipart upload to a parsing endpoint on localhost,
 * then prints the response body.
 */
package com.zalmevel.eteams.im;

import com.zalmevel.eteams.im.httpclient.HttpUtil;

import java.io.FileInputStream;
import java.io.FileNotFoundException;

public class Test {
    public static void main(String args[]) throws FileNotFoundException {
        FileInputStream fi = new FileInputStream("/home/demo/Downloads/03100190031100188205.pdf");
        String content = HttpUtil.uploadMD5("http://127.0.0.1:28299/PdfParse/parseFile",fi);
        System.out.println(content);
    }
}
