/*
 * Compile-time feature flags copied into the remote config defaults.
 */
package com.nortarix.global_module;

public class RemoteConfigGloablDefinition
{
	public static final boolean OUT_OF_MOVES_VIDEO_FOCUSED_ACTIVE = false;
	public static final boolean PROMOTIONAL_DIALOG_ACTIVE = false;
}
