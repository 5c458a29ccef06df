/*
 * Builds the collect-list request. Six strings from the constructor become attributes of one req
 * element, written through an XmlPull serializer into a StringWriter. getSubUrl selects the
 * user_activity_collectlist action with a nocache value from Config. The fields are
 * package-visible and have no setters, so the body is fixed at construction unless code in the
 * same package writes them.
 */
package com.quavevia.fft.http.protocol.request;

import android.util.Xml;

import com.quavevia.fft.config.Config;

import java.io.IOException;
import java.io.StringWriter;

import org.cj.http.protocol.XmlRequest;
import org.xmlpull.v1.XmlSerializer;

public class GetCollectReq extends XmlRequest {
    String sid;
    String start_id;
    String sum;
    String c_s;
    String r_key;
    String checksum;
    /**
     * start_id and sum are taken as strings and passed through without any range or number check
     * here.
     */
    public GetCollectReq(String sid,String start_id,String sum,String c_s,String r_key,String checksum){
        this.sid = sid;
        this.start_id = start_id;
        this.sum = sum;
        this.c_s = c_s;
        this.r_key = r_key;
        this.checksum = checksum;
    }
    @Override
    public String getRequestXML() {
        XmlSerializer serializer = Xml.newSerializer();//生成xml用的序列化器
        StringWriter writer = new StringWriter();

        try {
            serializer.setOutput(writer);
            // Passing null as standalone leaves the standalone attribute out of the XML
            // declaration, unlike the requests here that pass true.
            serializer.startDocument("utf-8", null);
            serializer.startTag(null,"req");
            serializer.attribute(null,"sid",sid);
            serializer.attribute(null,"start_id",start_id);
            serializer.attribute(null,"sum",sum);
            serializer.attribute(null,"c_s",c_s);
            serializer.attribute(null,"r_key",r_key);
            serializer.attribute(null,"checksum",checksum);
            serializer.endTag(null,"req");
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

    @Override
    protected String getSubUrl() {
        return "?a=user_activity_collectlist&nocache="+ Config.get().getRandom();

    }

}
