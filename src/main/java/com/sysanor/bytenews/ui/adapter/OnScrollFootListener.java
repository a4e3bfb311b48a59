/*
 * A callback for when a scrolling list reaches its footer.
 */
package com.sysanor.bytenews.ui.adapter;

public interface OnScrollFootListener {
       void onFoot();
}
