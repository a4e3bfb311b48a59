/*
 * Callback interface that reports a change at an int position to its implementer.
 */
package com.sysanor.bytenews.inter;

public interface MenuIntemClickListener {

	public void onChange(int position);
}
