package com.sysanor.bytenews.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.elnotro.AppSupport;
import com.sysanor.bytenews.constants.ElnoTroURI;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

/** How the list threads' GETs reach the server: params after the URL's own query, encoded; failures throw. */
@RunWith(RobolectricTestRunner.class)
public class HttpRequestTest {

	@Test
	public void joinsEncodedParamsToTheTrimmedUrl() throws Exception {
		AppSupport.online();
		// 信息化's list URL starts with a space and already holds "?apiId=90".
		JSONObject page = new JSONObject(HttpRequest.sendGetRequest(ElnoTroURI.getActileListUri(5),
				Collections.singletonMap("pageNo", "2"), "UTF-8"));
		assertEquals("90021", page.getJSONArray("list").getJSONObject(0).getString("id"));
		JSONArray found = new JSONObject(HttpRequest.sendGetRequest("http://i.api.newsapp.example/cms/search.php",
				Collections.singletonMap("keyword", "信息化 21"), "UTF-8")).getJSONArray("list");
		assertEquals(1, found.length());
		assertEquals("90021", found.getJSONObject(0).getString("id"));
		assertNull(HttpUtils.getURIData("http://i.api.newsapp.example/cms/nothing.php", null));
	}
}
