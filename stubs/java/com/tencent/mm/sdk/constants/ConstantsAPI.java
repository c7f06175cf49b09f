/*
 * Stand-in for the WeChat SDK (not served by a registry): the command types the project reads.
 */
package com.tencent.mm.sdk.constants;

public final class ConstantsAPI {
	public static final int COMMAND_SENDMESSAGE_TO_WX = 1;
	public static final int COMMAND_GETMESSAGE_FROM_WX = 2;
	public static final int COMMAND_SHOWMESSAGE_FROM_WX = 3;
	public static final int COMMAND_PAY_BY_WX = 4;
}
