/*
 * Builds the story-list request for one course. The constructor stores the session, c_s, course
 * id, r_key and checksum, getRequestXML serializes them as req attributes, and getSubUrl selects
 * the course_list_story action with a nocache value from Config.
 */
package com.quavevia.fft.http.protocol.request;

import android.util.Log;
import android.util.Xml;

import com.quavevia.fft.config.Config;

import java.io.IOException;
import java.io.StringWriter;

import org.cj.http.protocol.XmlRequest;
import org.xmlpull.v1.XmlSerializer;

public class GetStoryReq extends XmlRequest {


    /**
     * Fields are declared after the constructor; Java allows this, and it has no effect on
     * initialization here.
     */
    public GetStoryReq(String sid, String c_s, String course_id, String r_key, String checksum) {
        this.sid = sid;
        this.c_s = c_s;
        this.course_id = course_id;
        this.r_key = r_key;
        this.checksum = checksum;
    }

    private String sid;
    private String c_s;
    private String course_id;
    private String r_key;
    private String checksum;

    @Override
    public String getRequestXML() {
        XmlSerializer serializer = Xml.newSerializer();//生成xml用的序列化器
        StringWriter writer = new StringWriter();

        // Only IOException is caught and logged; other serializer exceptions propagate to the
        // caller.
        try {
            serializer.setOutput(writer);
            // true writes standalone='yes'.
            serializer.startDocument("UTF-8", true);
            serializer.startTag(null, "req");
            serializer.attribute(null, "c_s", c_s);
            serializer.attribute(null, "sid", sid);
            serializer.attribute(null, "course_id", course_id);
            serializer.attribute(null, "r_key", r_key);
            serializer.attribute(null, "checksum", checksum);
            serializer.endTag(null, "req");
            serializer.endDocument();

        } catch (IOException e) {
            Log.i("", e.getMessage());
        }
        return writer.toString();
    }

    @Override
    protected String getSubUrl() {
        return "?a=course_list_story&nocache=" + Config.get().getRandom();
    }

}
