/*
 * An empty interface with no members; it only marks the types that implement it.
 */
package org.cj;

public interface _IService {
}
