// Stand-in for the platform framework's monitor entry; not this product's code.
package com.zalmevel.framework.abstraction;

/** One monitor entry: a title and its body. */
public class MonitorResult {
    private String title;
    private Object body;

    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }
    public Object getBody() { return body; }
    public void setBody(Object body) { this.body = body; }
}
