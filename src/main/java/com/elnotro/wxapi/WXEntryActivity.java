package com.elnotro.wxapi;

/**
 * WeChat's callback screen: WeChat opens com.elnotro.wxapi.WXEntryActivity, and the article
 * screen answers its onReq and onResp.
 */
public class WXEntryActivity extends NewsDetailActivity {
}
