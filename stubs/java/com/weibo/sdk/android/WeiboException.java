// Stand-in for the old Sina Weibo SDK's API exception.
package com.weibo.sdk.android;

public class WeiboException extends Exception {
}
