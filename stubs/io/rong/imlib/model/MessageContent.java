/* Stand-in for RongCloud IM 2.x's MessageContent: the content of an IM message. */
package io.rong.imlib.model;

public abstract class MessageContent {
}
