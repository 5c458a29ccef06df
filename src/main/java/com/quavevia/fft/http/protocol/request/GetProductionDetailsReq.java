/*
 * Builds the request for the details of one activity. The session, activity id and the c_s, r_key,
 * checksum values become attributes of a req element, and getSubUrl selects the activity_info
 * action with a nocache value from Config.
 */
package com.quavevia.fft.http.protocol.request;

import android.util.Xml;

import com.quavevia.fft.config.Config;

import java.io.IOException;
import java.io.StringWriter;

import org.cj.http.protocol.XmlRequest;
import org.xmlpull.v1.XmlSerializer;

public class GetProductionDetailsReq extends XmlRequest {
    String sid;
    String activity_id;
    String c_s;
    String r_key;
    String checksum;

     /**
      * All five values are stored as given. The fields are package-visible with no setters.
      */
     public GetProductionDetailsReq(String sid,String activity_id,String c_s,String r_key,String checksum){
        this.sid = sid;
        this.activity_id = activity_id;
        this.c_s = c_s;
        this.r_key = r_key;
        this.checksum = checksum;

    }
    @Override
    public String getRequestXML() {
        XmlSerializer serializer = Xml.newSerializer();//生成xml用的序列化器
        StringWriter writer = new StringWriter();

        // The serializer appends to the StringWriter as each call runs, so the document is
        // complete only after endDocument.
        try {
            serializer.setOutput(writer);
            // null as standalone omits the standalone attribute from the declaration.
            serializer.startDocument("utf-8", null);
            serializer.startTag(null,"req");
            serializer.attribute(null,"sid",sid);
            serializer.attribute(null,"activity_id",activity_id);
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
        return "?a=activity_info&nocache="+ Config.get().getRandom();
    }
}
