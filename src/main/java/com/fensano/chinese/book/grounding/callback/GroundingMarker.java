/*
 * Declares an empty interface with no methods, so implementing it adds no members.
 */
package com.fensano.chinese.book.grounding.callback;

public interface GroundingMarker {
}
