// Stand-in for the old WeChat SDK's request types sent from WeChat.
package com.tencent.mm.sdk.openapi;

public interface ConstantsAPI {
	int COMMAND_GETMESSAGE_FROM_WX = 3;
	int COMMAND_SHOWMESSAGE_FROM_WX = 4;
}
