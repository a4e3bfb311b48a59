// Stand-in for the old Sina Weibo SDK's Weibo: only the handle SsoHandler is given.
package com.weibo.sdk.android;

public class Weibo {
}
