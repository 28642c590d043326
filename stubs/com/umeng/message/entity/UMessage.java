// Stand-in for Umeng push's UMessage (com.umeng.umsdk:push 6.3+, not on Maven Central): one pushed message.
package com.umeng.message.entity;

public class UMessage {

    public String title;
    public String text;
    public String custom;

    @Override
    public String toString() {
        return "UMessage{title='" + title + "', text='" + text + "', custom='" + custom + "'}";
    }
}
