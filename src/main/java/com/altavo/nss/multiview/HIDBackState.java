/*
 * Lists three back states: none, enabled and disabled.
 */
package com.altavo.nss.multiview;

public enum HIDBackState
{
	kNone,
	kEnable,
	kDisable;
}
