/*
 * Builds the request for the caller's collected welfare activities. Five strings become attributes
 * of one req element written by an XmlPull serializer, and getSubUrl selects the
 * get_my_welfareactivity action with a nocache value from Config.
 */
package com.quavevia.fft.http.protocol.request;

import android.util.Xml;

import com.quavevia.fft.config.Config;

import java.io.IOException;
import java.io.StringWriter;

import org.cj.http.protocol.XmlRequest;
import org.xmlpull.v1.XmlSerializer;

public class GetMyCollectActivityReq extends XmlRequest {
    String sid;
    String c_s;
    String version;
    String r_key;
    String checksum;

    /**
     * version comes third, before r_key and checksum, and the attributes are written in this same
     * parameter order.
     */
    public GetMyCollectActivityReq(String sid,String c_s,String version,String r_key,String checksum){
        this.sid = sid;
        this.c_s = c_s;
        this.version = version;
        this.r_key = r_key;
        this.checksum = checksum;
    }

    @Override
    public String getRequestXML() {
        XmlSerializer serializer = Xml.newSerializer();//生成xml用的序列化器
        StringWriter writer = new StringWriter();

        // Attribute order follows the attribute calls. The serializer escapes special characters
        // in the values, so they need no quoting by the caller.
        try {
            serializer.setOutput(writer);
            serializer.startDocument("utf-8",true);
            serializer.startTag(null,"req");
            serializer.attribute(null,"sid",sid);
            serializer.attribute(null,"c_s",c_s);
            serializer.attribute(null,"version",version);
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
        return "?a=get_my_welfareactivity&nocache="+Config.get().getRandom();
    }
}
