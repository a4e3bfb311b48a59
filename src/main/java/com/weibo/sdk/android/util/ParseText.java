/*
 * Converts JSON responses into bean objects for two areas: a product library (price ranges,
 * recommended brands, introductions, specification tables, image lists, filter properties, product
 * and catalog lists) and article or topic feeds. All methods are static and share no state, and
 * each builds fresh lists or maps from one JSONObject or raw JSON string. The article and topic
 * parsers use one image fallback order (image1, image2, image3, sometimes articlePics.url) that
 * ends in getRondomPic, which names a numbered default picture. A parse failure prints its
 * JSONException, and the caller then gets null, an empty value or whatever was built before the
 * failure, depending on the method.
 */
package com.weibo.sdk.android.util;

import com.sysanor.bytenews.bean.Actile;
import com.sysanor.bytenews.bean.Band;
import com.sysanor.bytenews.bean.DaHuaItem;
import com.sysanor.bytenews.bean.Price;
import com.sysanor.bytenews.bean.ProducLibChild;
import com.sysanor.bytenews.bean.ProductLibCatalogListChild;
import com.sysanor.bytenews.bean.ProductLibProduct;
import com.sysanor.bytenews.bean.ProductOption;
import com.sysanor.bytenews.bean.ProductProp;
import com.sysanor.bytenews.bean.Product_lib_Article;
import com.sysanor.bytenews.bean.PropResult;
import com.sysanor.bytenews.bean.RecommendBrand;
import com.sysanor.bytenews.bean.ZhuanTiItem;
import com.sysanor.bytenews.bean.Zhuanti;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ParseText {

	/*
	 * 获取商品价格列表
	 */
	public static List<Price> getPRoductPrice(JSONObject result) {
		// The list is created before the try, so a failure part-way returns the prices read so far
		// rather than null. A missing "price" array gives an empty list.
		List<Price> returnedPriceList = new ArrayList<Price>();
		try {
			JSONArray jsonArray = result.getJSONArray("price");
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject jsonObject = jsonArray.getJSONObject(i);
				Price price = new Price();
				// Both "id" and "name" are required; getString throws JSONException when either
				// key is absent, which ends the loop.
				price.setId(jsonObject.getString("id"));
				price.setName(jsonObject.getString("name"));
				returnedPriceList.add(price);
			}
			return returnedPriceList;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return returnedPriceList;
	}


	/*
	 * 获取推荐品牌列表
	 */
	public static List<RecommendBrand> getRecommendBandList(JSONArray jsonArray) {

		List<RecommendBrand> return_list = new ArrayList<RecommendBrand>();
		// The try sits inside the loop, so a malformed entry is skipped and later brands are still
		// read. For three entries where the second lacks "catalogId", the result holds the first
		// and the third.
		for (int i = 0; i < jsonArray.length(); i++) {
			try {
				JSONObject jsonObject = jsonArray.getJSONObject(i);
				RecommendBrand band = new RecommendBrand();
				band.setBrand_name(jsonObject.getString("name"));
				band.setBrandid(jsonObject.getString("brandId"));
				band.setCatalogId(jsonObject.getString("catalogId"));
				return_list.add(band);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		return return_list;
	}

	/*
	 * 获取商品介绍
	 */

	public static Map<String, Object> getProductIntroduce(JSONObject result) {
		Map<String, Object> result_map = new HashMap<String, Object>();
		// Every top-level key is copied into the map; "maininfo" and "articles" get special
		// handling and all others are stored via getString.
		JSONArray names = result.names();
		try {
			for (int i = 0; i < names.length(); i++) {
				if ("maininfo".equals(names.getString(i))) {
					String maininfo = result.getString("maininfo");

					// Turns an HTML list into plain lines. "<li>a</li>\n<li>b</li>" loses its
					// opening tags and newlines to become "a</li>b</li>", and splitting on "</li>"
					// yields {"a","b"}, since String.split drops trailing empty strings.
					maininfo = maininfo.replaceAll("<li>", "");
					maininfo = maininfo.replaceAll("\n", "");
					String[] maininfos = maininfo.split("</li>");
					result_map.put("maininfo", maininfos);

				} else if ("articles".equals(names.getString(i))) {
					// Each article needs "id", "title" and "url"; if one is missing, the whole
					// method returns null.
					JSONArray mJsonArray = result.getJSONArray("articles");
					List<Product_lib_Article> articles = new ArrayList<Product_lib_Article>();
					for (int j = 0; j < mJsonArray.length(); j++) {
						JSONObject mObject = mJsonArray.getJSONObject(j);
						Product_lib_Article article = new Product_lib_Article();
						article.setId(mObject.getString("id"));
						article.setTitle(mObject.getString("title"));
						article.setUrl(mObject.getString("url"));
						articles.add(article);
					}
					result_map.put("articles", articles);

				} else {
					result_map.put(names.getString(i),
							result.getString(names.getString(i)));
				}
			}
			return result_map;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Unlike the list parsers, any failure discards the partly filled map.
		return null;
	}

	/*
	 * 获取商品参数
	 */
	public static Map<String, String> getProductConfig(JSONObject jsonObject) {
		Map<String, String> returnMap = new HashMap<String, String>();
		try {
			// Expected shape: "spaceparam" is an array of group objects, each holding one key that
			// maps to an array of single-pair objects. Group names are dropped and the pairs
			// flattened, so {"spaceparam":[{"Basic":[{"Weight":"1kg"},{"Color":"red"}]}]} becomes
			// {Weight=1kg, Color=red}.
			JSONArray spaceparamArray = jsonObject.getJSONArray("spaceparam");
			for (int i = 0; i < spaceparamArray.length(); i++) {
				JSONObject childObject = spaceparamArray.getJSONObject(i);
				// Only the first name reported by names() is read, so any further keys in a group
				// object are ignored.
				String key = childObject.names().getString(0);

				JSONArray childJsonArray = childObject.getJSONArray(key);

				for (int j = 0; j < childJsonArray.length(); j++) {
					JSONObject child_child_JsonObject = childJsonArray
							.getJSONObject(j);

					// Entries with no keys are skipped; the names() checks matter because names()
					// returns null for an object with no keys.
					if (child_child_JsonObject != null
							&& child_child_JsonObject.names() != null
							&& child_child_JsonObject.names().length() > 0) {
						String childKey = child_child_JsonObject.names()
								.getString(0);
						String value = child_child_JsonObject.getString(childKey);
						// A label repeated across groups keeps only the value seen last, since
						// HashMap.put overwrites.
						returnMap.put(childKey, value);
					}
				}
			}

			return returnMap;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return returnMap;
	}

	/*
	 * 获取商品图集
	 */
	public static List<String> getProductImages(JSONObject jsonObject) {
		List<String> pictures = new ArrayList<String>();
		try {
			JSONArray jsonArray = jsonObject.getJSONArray("pictureList");
			for (int i = 0; i < jsonArray.length(); i++) {
				pictures.add(jsonArray.getJSONObject(i).getString("imageUrl"));
			}
			return pictures;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Returns null on failure, so a caller can tell a parse error (null) from a product with
		// no pictures (empty list).
		return null;
	}

	/*
	 * 获取商品品牌属性参数
	 */
	public static PropResult getPropResult(JSONObject result) {
		try {
			PropResult result1 = new PropResult();
			// optJSONArray yields null instead of throwing, so any of the three sections may be
			// absent. The matching list on the result is then set empty rather than left unset.
			JSONArray jsonBands = result.optJSONArray("bands");
			JSONArray jsonPrices = result.optJSONArray("price");
			JSONArray jsonProps = result.optJSONArray("props");
			List<Band> bands = new ArrayList<Band>();
			if (jsonBands != null) {
				for (int i = 0; i < jsonBands.length(); i++) {
					Band band = new Band();
					band.setId(jsonBands.getJSONObject(i).getString("id"));
					band.setName(jsonBands.getJSONObject(i).getString("name"));
					bands.add(band);
				}
			}
			result1.setBands(bands);
			List<Price> prices = new ArrayList<Price>();
			if (jsonPrices != null) {
				for (int i = 0; i < jsonPrices.length(); i++) {
					Price price = new Price();
					price.setId(jsonPrices.getJSONObject(i).getString("id"));
					price.setName(jsonPrices.getJSONObject(i).getString("name"));
					prices.add(price);
				}
			}
			result1.setPrices(prices);
			List<ProductProp> props = new ArrayList<ProductProp>();
			if (jsonProps != null) {
				for (int i = 0; i < jsonProps.length(); i++) {
					ProductProp prop = new ProductProp();
					prop.setId(jsonProps.getJSONObject(i).getString("id"));
					prop.setName(jsonProps.getJSONObject(i).getString("name"));
					// Unlike the top-level sections, each property must carry an "options" array;
					// without it the whole result is dropped and null is returned.
					JSONArray jsonArray = jsonProps.getJSONObject(i)
							.getJSONArray("options");
					List<ProductOption> options = new ArrayList<ProductOption>();
					for (int j = 0; j < jsonArray.length(); j++) {
						ProductOption option = new ProductOption();
						option.setId(jsonArray.getJSONObject(j).getString("id"));
						option.setName(jsonArray.getJSONObject(j).getString(
								"name"));
						options.add(option);
					}
					prop.setOptions(options);
					props.add(prop);
				}
			}
			result1.setProps(props);
			return result1;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * 获取产品列表
	 * 
	 * result json串
	 * **/
	public static List<ProductLibProduct> getProducts(JSONObject result) {
		List<ProductLibProduct> products = new ArrayList<ProductLibProduct>();
		try {
			// Every product must have id, logo, price and name. A missing field stops the loop,
			// and the products parsed before it are returned.
			JSONArray jsonArray = result.getJSONArray("products");
			for (int i = 0; i < jsonArray.length(); i++) {
				ProductLibProduct product = new ProductLibProduct();
				product.setId(jsonArray.getJSONObject(i).getString("id"));
				product.setLogo(jsonArray.getJSONObject(i).getString("logo"));
				product.setPrice(jsonArray.getJSONObject(i).getString("price"));
				product.setName(jsonArray.getJSONObject(i).getString("name"));
				products.add(product);

			}
			return products;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return products;
	}

	/*
	 * 商品库目录列表 2级目录
	 */
	public static List<ProductLibCatalogListChild> get_catalogList_Child(
			JSONObject jsonObject) {

		try {
			List<ProductLibCatalogListChild> list_productLibCatalogList_chhild = new ArrayList<ProductLibCatalogListChild>();

			JSONArray jsonArray = jsonObject.getJSONArray("catalogList");
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject jsonObject_catalogList_child = jsonArray
						.getJSONObject(i);

				ProductLibCatalogListChild catalogList_Child = new ProductLibCatalogListChild();
				catalogList_Child.setName(jsonObject_catalogList_child
						.getString("name"));

				JSONArray children_array = jsonObject_catalogList_child
						.getJSONArray("children");

				List<ProducLibChild> list1 = new ArrayList<ProducLibChild>();
				for (int j = 0; j < children_array.length(); j++) {
					JSONObject child_object = children_array.getJSONObject(j);

					ProducLibChild child = new ProducLibChild();

					// optString returns "" for a missing id, so children without an id are left
					// out of the list instead of failing the parse.
					String id = child_object.optString("id");

					if (!"".equals(id)) {
						// The id is read as an int although it was tested as a string; a
						// non-numeric id throws, and the method returns null.
						child.setId(child_object.getInt("id"));
						child.setName(child_object.getString("name"));
						child.setUrlCode(child_object.getString("urlCode"));
						child.setDefault_(child_object.getString("default"));
						// Keep is filled from the same "default" field as default_, so both start
						// with equal values.
						child.setKeep(child_object.getString("default"));
						child.setFatherIndex(child_object
								.getString("fatherIndex"));
						child.setBrandid(child_object.optString("brandId"));

						// Each child records its parent's name, so it can be shown without a
						// reference back to the parent object.
						child.setFatherName(jsonObject_catalogList_child
								.getString("name"));
						// kw is optional and defaults to "", while fatherIndex and urlCode are
						// required.
						String kw = child_object.optString("kw", "");
						child.setKw(kw);

						list1.add(child);
					}

				}

				catalogList_Child.setChildren(list1);
				list_productLibCatalogList_chhild.add(catalogList_Child);

			}

			return list_productLibCatalogList_chhild;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}

	/*
	 * 获取文集列表
	 */
	public static List<Actile> parserResult2(JSONObject actileListJson, int type) {
		// The caller-supplied type is attached to every article entry but not to the leading
		// ad-style entry.
		List<Actile> actiles = new ArrayList<Actile>();
		try {

			JSONArray array = actileListJson.getJSONArray("list");
			for (int i = 0; i < array.length(); i++) {
				JSONObject obj = (JSONObject) array.get(i);
				Actile actile = new Actile();
				// Only index 0 may be the link entry; it keeps just a_link and img_link. An object
				// with a_link at a later index goes to the article branch and must have id, title1
				// and the other article fields.
				if (i == 0 && obj.has("a_link")) {
					actile.setA_link(obj.getString("a_link"));
					actile.setImg_link(obj.getString("img_link"));
					actiles.add(actile);
				} else {
					actile.setActileId(obj.getString("id"));
					actile.setTitle1(obj.getString("title1"));
					actile.setDigest(obj.getString("digest"));
					// articlePics is fetched before the image checks, so it is required even when
					// image1 is set.
					JSONObject articlePics = obj.getJSONObject("articlePics");

					// Picks the first non-empty image: image1, then image2, then image3, then
					// articlePics.url. The && short-circuits, so later keys are read only when
					// earlier ones are empty, but each key consulted must exist or getString
					// throws. If all are empty, the URL ends with a random file name from
					// getRondomPic.
					if (obj.getString("image1") != null
							&& obj.getString("image1").length() > 0) {
						actile.setImage1(obj.getString("image1"));
					} else if (obj.getString("image2") != null
							&& obj.getString("image2").length() > 0) {
						actile.setImage1(obj.getString("image2"));
					} else if (obj.getString("image3") != null
							&& obj.getString("image3").length() > 0) {
						actile.setImage1(obj.getString("image3"));
					} else if (articlePics.getString("url") != null
							&& articlePics.getString("url").length() > 0) {
						actile.setImage1(articlePics.getString("url"));
					} else {
						actile.setImage1("http://www.elnotro.com/TLimages2009/elnotro/images/ipad/newsimg/"
								+ getRondomPic());
					}

					actile.setDisplayTime(obj.getString("displayTime"));
					actile.setType(type);
					actiles.add(actile);
				}

			}
			return actiles;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return actiles;
	}

	/**
	 * Uses the same article fields and image fallback as parserResult2, but every element is an
	 * article with no link slot. Each entry also gets an optional url and content-type.
	 */
	public static List<Actile> parserResult3(JSONObject actileListJson,
			int type) {
		List<Actile> actiles = new ArrayList<Actile>();
		try {

			JSONArray array = actileListJson.getJSONArray("list");
			for (int i = 0; i < array.length(); i++) {
				JSONObject obj = (JSONObject) array.get(i);
				Actile actile = new Actile();
				actile.setActileId(obj.getString("id"));
				actile.setTitle1(obj.getString("title1"));
				actile.setDigest(obj.getString("digest"));
				JSONObject articlePics = obj.getJSONObject("articlePics");

				if (obj.getString("image1") != null
						&& obj.getString("image1").length() > 0) {
					actile.setImage1(obj.getString("image1"));
				} else if (obj.getString("image2") != null
						&& obj.getString("image2").length() > 0) {
					actile.setImage1(obj.getString("image2"));
				} else if (obj.getString("image3") != null
						&& obj.getString("image3").length() > 0) {
					actile.setImage1(obj.getString("image3"));
				} else if (articlePics.getString("url") != null
						&& articlePics.getString("url").length() > 0) {
					actile.setImage1(articlePics.getString("url"));
				} else {
					actile.setImage1("http://www.elnotro.com/TLimages2009/elnotro/images/ipad/newsimg/"
							+ getRondomPic());
				}

				actile.setDisplayTime(obj.getString("displayTime"));
				actile.setType(type);
				if (obj.has("url")) {
					actile.setUrl(obj.getString("url"));
				}

				// content-type is checked as a non-empty string and then read with getInt. A value
				// such as "abc" passes the check but throws, so parsing stops and the list built
				// so far is returned.
				if (obj.has("content-type")
						&& obj.getString("content-type") != null
						&& obj.getString("content-type").length() > 0) {
					actile.setContentTtype(obj.getInt("content-type"));
				}
				actiles.add(actile);
			}
			return actiles;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return actiles;
	}

	/**
	 * Unlike parserResult2 and parserResult4, a link entry may appear at any index: any element
	 * with a "link" key becomes an entry with only a_link and the ad flag set.
	 */
	public static List<Actile> parseNewsList(JSONObject articleList) {
		List<Actile> mResultList = new ArrayList<Actile>();
		try {
			JSONArray mJsonaArray = articleList.getJSONArray("list");
			for (int i = 0; i < mJsonaArray.length(); i++) {
				JSONObject obj = mJsonaArray.getJSONObject(i);
				Actile actile = new Actile();
				if (obj.has("link")) {
					actile.setA_link(obj.getString("link"));
					actile.setIsAd(true);
					mResultList.add(actile);
				} else {
					actile.setActileId(obj.getString("id"));
					actile.setTitle1(obj.getString("title1"));
					actile.setDigest(obj.getString("digest"));
					JSONObject articlePics = obj.getJSONObject("articlePics");

					if (obj.getString("image1") != null
							&& obj.getString("image1").length() > 0) {
						actile.setImage1(obj.getString("image1"));
					} else if (obj.getString("image2") != null
							&& obj.getString("image2").length() > 0) {
						actile.setImage1(obj.getString("image2"));
					} else if (obj.getString("image3") != null
							&& obj.getString("image3").length() > 0) {
						actile.setImage1(obj.getString("image3"));
					} else if (articlePics.getString("url") != null
							&& articlePics.getString("url").length() > 0) {
						actile.setImage1(articlePics.getString("url"));
					} else {
						actile.setImage1("http://www.elnotro.com/TLimages2009/elnotro/images/ipad/newsimg/"
								+ getRondomPic());
					}

					// No type is assigned in this parser, unlike parserResult2 and parserResult3.
					actile.setDisplayTime(obj.getString("displayTime"));
					if (obj.has("url")) {
						actile.setUrl(obj.getString("url"));
					}
					if (obj.has("content-type")
							&& obj.getString("content-type") != null
							&& obj.getString("content-type").length() > 0) {
						actile.setContentTtype(obj.getInt("content-type"));
					}
					mResultList.add(actile);
				}
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return mResultList;
	}

	/*
	 * 解析文章列表，首项可为广告图
	 */
	public static List<Actile> parserResult4(JSONObject actileListJson) {
		// Combines the index-0 link rule of parserResult2 with the url and content-type handling
		// of parserResult3, and assigns no type.
		List<Actile> actiles = new ArrayList<Actile>();
		try {

			JSONArray array = actileListJson.getJSONArray("list");
			for (int i = 0; i < array.length(); i++) {
				JSONObject obj = (JSONObject) array.get(i);
				Actile actile = new Actile();
				if (i == 0 && obj.has("a_link")) {
					actile.setA_link(obj.getString("a_link"));
					actile.setImg_link(obj.getString("img_link"));
					actiles.add(actile);
				} else {
					actile.setActileId(obj.getString("id"));
					actile.setTitle1(obj.getString("title1"));
					actile.setDigest(obj.getString("digest"));
					JSONObject articlePics = obj.getJSONObject("articlePics");

					if (obj.getString("image1") != null
							&& obj.getString("image1").length() > 0) {
						actile.setImage1(obj.getString("image1"));
					} else if (obj.getString("image2") != null
							&& obj.getString("image2").length() > 0) {
						actile.setImage1(obj.getString("image2"));
					} else if (obj.getString("image3") != null
							&& obj.getString("image3").length() > 0) {
						actile.setImage1(obj.getString("image3"));
					} else if (articlePics.getString("url") != null
							&& articlePics.getString("url").length() > 0) {
						actile.setImage1(articlePics.getString("url"));
					} else {
						actile.setImage1("http://www.elnotro.com/TLimages2009/elnotro/images/ipad/newsimg/"
								+ getRondomPic());
					}

					actile.setDisplayTime(obj.getString("displayTime"));
					if (obj.has("url")) {
						actile.setUrl(obj.getString("url"));
					}
					if (obj.has("content-type")
							&& obj.getString("content-type") != null
							&& obj.getString("content-type").length() > 0) {
						actile.setContentTtype(obj.getInt("content-type"));
					}
					actiles.add(actile);
				}

			}
			return actiles;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return actiles;
	}

	/*
	 * 专题解析
	 */
	public static Zhuanti parserZhuanti(String json) {
		// Stays null when json is null, when "result" is not "succ", or when parsing throws before
		// the Zhuanti is created.
		Zhuanti zhuanti = null;
		if (json != null) {
			try {

				JSONObject object = new JSONObject(json);
				// The object must have a "result" key; without one getString throws and null is
				// returned.
				if (object.getString("result").equals("succ")) {
					zhuanti = new Zhuanti();
					JSONArray jsonArray = object.getJSONArray("list");
					try {
						// The inner catch takes any Exception, so a missing or malformed header
						// object at index 0 only sets mark to 1, and parsing goes on with the
						// sections.
						zhuanti.setA_link(jsonArray.getJSONObject(0).getString(
								"a_link"));
						zhuanti.setImg_link(jsonArray.getJSONObject(0)
								.getString("img_link"));
					} catch (Exception e) {
						e.printStackTrace();
						zhuanti.setMark(1);
					}

					// The list is positional: index 0 is the header object, and indexes 1, 2 and 3
					// are arrays of items tagged with flag 1, 2 and 3 respectively.
					JSONArray dahua = jsonArray.getJSONArray(1);
					List<ZhuanTiItem> daHualist = new ArrayList<ZhuanTiItem>();
					for (int i = 0; i < dahua.length(); i++) {
						ZhuanTiItem tiItem = new ZhuanTiItem();
						JSONObject dahuaObject = dahua.getJSONObject(i);
						tiItem.setId(dahuaObject.getString("id"));
						tiItem.setTitle1(dahuaObject.getString("title1"));
						String image1 = "";
						if (dahuaObject.getString("image1") != null
								&& dahuaObject.getString("image1").length() > 0) {
							image1 = dahuaObject.getString("image1");
						} else if (dahuaObject.getString("image2") != null
								&& dahuaObject.getString("image2").length() > 0) {
							image1 = dahuaObject.getString("image2");
						} else if (dahuaObject.getString("image3") != null
								&& dahuaObject.getString("image3").length() > 0) {
							image1 = dahuaObject.getString("image3");
						} else {
							image1 = "http://www.elnotro.com/TLimages2009/elnotro/images/ipad/newsimg/"
									+ getRondomPic();
						}
						tiItem.setImage1(image1);
						tiItem.setFlag(1);
						// Only flag-1 items read url, and here it is required.
						tiItem.setUrl(dahuaObject.getString("url"));
						tiItem.setDigest(dahuaObject.getString("digest"));
						tiItem.setDisplayTime(dahuaObject
								.getString("displayTime"));
						daHualist.add(tiItem);
					}
					zhuanti.setDahuaItem(daHualist);

					// A failure in this section or the next still returns the Zhuanti with the
					// earlier sections set, because the outer catch does not reset it.
					JSONArray qiye = jsonArray.getJSONArray(2);
					List<ZhuanTiItem> qiyeList = new ArrayList<ZhuanTiItem>();
					for (int i = 0; i < qiye.length(); i++) {
						ZhuanTiItem tiItem = new ZhuanTiItem();
						JSONObject dahuaObject = qiye.getJSONObject(i);
						tiItem.setId(dahuaObject.getString("id"));
						tiItem.setTitle1(dahuaObject.getString("title1"));
						String image1 = "";
						if (dahuaObject.getString("image1") != null
								&& dahuaObject.getString("image1").length() > 0) {
							image1 = dahuaObject.getString("image1");

							String s = dahuaObject.getString("image1");
							// Prints the chosen image path to standard output for each flag-2
							// item.
							System.out.println("s:" + s);
						} else if (dahuaObject.getString("image2") != null
								&& dahuaObject.getString("image2").length() > 0) {
							image1 = dahuaObject.getString("image2");
							String s = dahuaObject.getString("image2");
							System.out.println("s:" + s);
						} else if (dahuaObject.getString("image3") != null
								&& dahuaObject.getString("image3").length() > 0) {
							image1 = dahuaObject.getString("image3");
							String s = dahuaObject.getString("image3");
							System.out.println("s:" + s);
						} else {
							image1 = "http://www.elnotro.com/TLimages2009/elnotro/images/ipad/newsimg/"
									+ getRondomPic();
						}
						tiItem.setImage1(image1);
						tiItem.setFlag(2);
						tiItem.setDigest(dahuaObject.getString("digest"));
						tiItem.setDisplayTime(dahuaObject
								.getString("displayTime"));
						qiyeList.add(tiItem);
					}

					zhuanti.setQiyeItem(qiyeList);

					// The third section is read like the second, without url, and tagged with flag
					// 3.
					JSONArray jilu = jsonArray.getJSONArray(3);
					List<ZhuanTiItem> jiluList = new ArrayList<ZhuanTiItem>();
					for (int i = 0; i < jilu.length(); i++) {
						ZhuanTiItem tiItem = new ZhuanTiItem();
						JSONObject dahuaObject = jilu.getJSONObject(i);
						tiItem.setId(dahuaObject.getString("id"));
						tiItem.setTitle1(dahuaObject.getString("title1"));
						String image1 = "";
						if (dahuaObject.getString("image1") != null
								&& dahuaObject.getString("image1").length() > 0) {
							image1 = dahuaObject.getString("image1");
						} else if (dahuaObject.getString("image2") != null
								&& dahuaObject.getString("image2").length() > 0) {
							image1 = dahuaObject.getString("image2");
						} else if (dahuaObject.getString("image3") != null
								&& dahuaObject.getString("image3").length() > 0) {
							image1 = dahuaObject.getString("image3");
						} else {
							image1 = "http://www.elnotro.com/TLimages2009/elnotro/images/ipad/newsimg/"
									+ getRondomPic();
						}
						tiItem.setImage1(image1);
						tiItem.setFlag(3);
						tiItem.setDigest(dahuaObject.getString("digest"));
						tiItem.setDisplayTime(dahuaObject
								.getString("displayTime"));
						jiluList.add(tiItem);
					}
					zhuanti.setJiluItem(jiluList);
				}

			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return zhuanti;
	}

	/*
	 * 专题解析2
	 */
	public static List<DaHuaItem> getZhauntiItemList(String json) {
		// Returns null when the text does not parse or "result" is not "succ". After that point
		// the list exists, so a later failure yields an empty list, and success yields exactly one
		// DaHuaItem holding all items plus paging data.
		List<DaHuaItem> dahua = null;

		try {
			JSONObject jsonObject = new JSONObject(json);

			if (jsonObject.getString("result").equals("succ")) {

				DaHuaItem daHuaItem = new DaHuaItem();

				dahua = new ArrayList<DaHuaItem>();
				JSONArray array = jsonObject.getJSONArray("list");
				List<ZhuanTiItem> zhuanTiItems = new ArrayList<ZhuanTiItem>();
				for (int i = 0; i < array.length(); i++) {
					ZhuanTiItem tiItem = new ZhuanTiItem();
					JSONObject dahuaObject = array.getJSONObject(i);

					tiItem.setId(dahuaObject.getString("id"));
					tiItem.setTitle1(dahuaObject.getString("title1"));
					String urlImage = "";

					if (dahuaObject.getString("image1") != null
							&& dahuaObject.getString("image1").length() > 0) {
						urlImage = dahuaObject.getString("image1");
					} else if (dahuaObject.getString("image2") != null
							&& dahuaObject.getString("image2").length() > 0) {
						urlImage = dahuaObject.getString("image2");
					} else if (dahuaObject.getString("image3") != null
							&& dahuaObject.getString("image3").length() > 0) {
						urlImage = dahuaObject.getString("image3");
					} else {
						urlImage = "http://www.elnotro.com/TLimages2009/elnotro/images/ipad/newsimg/"
								+ getRondomPic();
					}
					tiItem.setImage1(urlImage);

					// Unlike parserZhuanti, url, digest and displayTime are optional here; only
					// id, title1 and the image keys consulted are required.
					if (dahuaObject.has("url")) {
						tiItem.setUrl(dahuaObject.getString("url"));
					}

					if (dahuaObject.has("digest")) {
						tiItem.setDigest(dahuaObject.getString("digest"));
					}

					if (dahuaObject.has("displayTime")) {
						tiItem.setDisplayTime(dahuaObject
								.getString("displayTime"));
					}

					zhuanTiItems.add(tiItem);
				}

				daHuaItem.setZhuanTiItemList(zhuanTiItems);

				// Without top_img the item is marked 1, which records that there is no ad image.
				if (jsonObject.has("top_img")) {
					JSONObject js = jsonObject.getJSONObject("top_img");
					daHuaItem.setA_link(js.getString("a_link"));
					daHuaItem.setImg_link(js.getString("img_link"));
				} else {
					// 没有广告图
					daHuaItem.setMark(1);
				}

				// num, pageNo and totalSize are required integers. If any is missing, the parsed
				// items are discarded and the empty list is returned.
				daHuaItem.setNum(jsonObject.getInt("num"));
				daHuaItem.setPageNo(jsonObject.getInt("pageNo"));
				daHuaItem.setTotalSize(jsonObject.getInt("totalSize"));

				dahua.add(daHuaItem);

			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return dahua;
	}
	/*
	 * 
	 * 查看左侧表
	 */

	public static List<Actile> parseJsonLeftMenuByteWatch(String json2) {
		List<Actile> list = null;
		try {

			JSONObject object = new JSONObject(json2);

			// The constructor either returns an object or throws, so the length check only filters
			// "{}", which leaves the result null.
			if (object != null && object.length() > 0) {
				list = new ArrayList<Actile>();
				JSONArray array = object.getJSONArray("list");
				for (int i = 0; i < array.length(); i++) {
					Actile actile = new Actile();
					JSONObject object2 = array.getJSONObject(i);
					// totalSize on every entry is the top-level "num" value, repeated for each
					// item.
					actile.setTotalSize(object.getInt("num"));
					// Fills id and title rather than the actileId and title1 fields that the other
					// parsers set.
					actile.setId(object2.getString("id"));
					actile.setTitle(object2.getString("title"));
					actile.setDigest(object2.getString("digest"));
					actile.setUrl(object2.getString("url"));
					actile.setDisplayTime(object2.getString("displayTime"));
					list.add(actile);
				}
				return list;
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}

		// On a failure inside the loop, the items parsed so far are returned; on a failure before
		// the list exists, the result is null.
		return list;
	}

	/*
	 * 随机获取一个默认图片文件名，如 096.jpg
	 */
	private static String getRondomPic() {
		// nextInt(100) gives 0 to 99, and the padding makes three digits: 7 becomes "007.jpg" and
		// 42 becomes "042.jpg". A new Random is created on each call.
		Random rondom = new Random();
		String strN = "";
		int n = rondom.nextInt(100);
		if (n > 9) {
			strN = "0" + n + ".jpg";
		} else {
			strN = "00" + n + ".jpg";
		}
		return strN;
	}
}
