/*
 * Declares an abstract XmlRequest subtype that adds no members of its own.
 */
package com.quavevia.fft.http.protocol.request;

import org.cj.http.protocol.XmlRequest;

public abstract class AbXmlRequest extends XmlRequest {
}
