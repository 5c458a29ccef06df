/*
 * An abstract base that makes subclasses Serializable and Cloneable without adding any state.
 */
package org.cj.bean;

import java.io.Serializable;

public abstract class _AbstractObject implements Serializable, Cloneable {

	private static final long serialVersionUID = 1L;
}
