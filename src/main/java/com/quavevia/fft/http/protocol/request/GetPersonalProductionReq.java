/*
 * Builds the request for one user's activity list page. Seven strings from the constructor become
 * attributes of a single req element written with an XmlPull serializer. getSubUrl selects the
 * user_activity_list action with a nocache value from Config. The fields have no setters, so each
 * instance describes exactly one page request.
 */
package com.quavevia.fft.http.protocol.request;

import android.util.Xml;

import com.quavevia.fft.config.Config;

import java.io.IOException;
import java.io.StringWriter;

import org.cj.http.protocol.XmlRequest;
import org.xmlpull.v1.XmlSerializer;

public class GetPersonalProductionReq extends XmlRequest {

    String sid;
    String user_id;
    String start_id;
    String sum;
    String c_s;
    String r_key;
    String checksum;

    /**
     * user_id, start_id and sum are passed through as strings with no check. For example, start_id
     * "0" with sum "20" is sent unchanged as start_id="0" sum="20".
     */
    public GetPersonalProductionReq(String sid,String user_id,String start_id,String sum,String c_s,String r_key,String checksum){
        this.sid = sid;
        this.user_id = user_id;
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
            // true adds standalone='yes' to the XML declaration.
            serializer.startDocument("utf-8",true);
            serializer.startTag(null,"req");
            serializer.attribute(null,"sid",sid);
            serializer.attribute(null,"user_id",user_id);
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
        return "?a=user_activity_list&nocache="+ Config.get().getRandom();
    }
}
