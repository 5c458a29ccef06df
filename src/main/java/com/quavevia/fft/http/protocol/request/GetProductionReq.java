/*
 * Builds the paged activity-list request for one activity. Eight strings from the constructor
 * (session, activity id, start position, count, c_s, r_key, a randomize flag and checksum) become
 * attributes of one req element. getSubUrl selects the activity_getlist action with a nocache
 * value from Config.
 */
package com.quavevia.fft.http.protocol.request;

import android.util.Xml;

import com.quavevia.fft.config.Config;

import java.io.IOException;
import java.io.StringWriter;

import org.cj.http.protocol.XmlRequest;
import org.xmlpull.v1.XmlSerializer;

public class GetProductionReq extends XmlRequest {

    String sid;
    String activityid;
    String start_id;
    String sum;
    String c_s;
    String r_key;
    String randomize;
    String checksum;

    /**
     * Parameter order matches the attribute order written below. randomize sits between r_key and
     * checksum in both, so callers must pass it seventh.
     */
    public GetProductionReq(String sid, String activityid, String start_id, String sum, String c_s, String r_key, String randomize, String checksum) {
        this.sid = sid;
        this.activityid = activityid;
        this.start_id = start_id;
        this.sum = sum;
        this.c_s = c_s;
        this.r_key = r_key;
        this.randomize = randomize;
        this.checksum = checksum;
    }

    @Override
    public String getRequestXML() {
        XmlSerializer serializer = Xml.newSerializer();//生成xml用的序列化器
        StringWriter writer = new StringWriter();

        try {
            serializer.setOutput(writer);
            // true writes standalone='yes' into the declaration.
            serializer.startDocument("utf-8", true);
            serializer.startTag(null, "req");
            serializer.attribute(null, "sid", sid);
            serializer.attribute(null, "activityid", activityid);
            serializer.attribute(null, "start_id", start_id);
            serializer.attribute(null, "sum", sum);
            serializer.attribute(null, "c_s", c_s);
            serializer.attribute(null, "r_key", r_key);
            serializer.attribute(null, "randomize", randomize);
            serializer.attribute(null, "checksum", checksum);
            serializer.endTag(null, "req");
            serializer.endDocument();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return writer.toString();
    }

    /**
     * nocache is fetched anew on every call, separately from any r_key the caller passed in.
     */
    @Override
    protected String getSubUrl() {
        return "?a=activity_getlist&nocache=" + Config.get().getRandom();
    }
}
