/* Stand-in for the Vivo push SDK's notification message (title, content and the skip content a click carries). */
package com.vivo.push.model;

import java.io.Serializable;

public class UPSNotificationMessage implements Serializable {
    private String title;
    private String content;
    private String skipContent;

    public String getTitle() { return title; }

    public void setTitle(String title) { this.title = title; }

    public String getContent() { return content; }

    public void setContent(String content) { this.content = content; }

    public String getSkipContent() { return skipContent; }

    public void setSkipContent(String skipContent) { this.skipContent = skipContent; }

    @Override
    public String toString() {
        return "UPSNotificationMessage{" + title + ", " + content + ", " + skipContent + "}";
    }
}
