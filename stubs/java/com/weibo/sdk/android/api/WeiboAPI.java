// Stand-in for the old Sina Weibo SDK's API base class (the app only loads it by name).
package com.weibo.sdk.android.api;

public abstract class WeiboAPI {
}
