/*
 * Turns mall API replies into beans, reading payloads under result. List parsers keep whatever was
 * read before an error. Single-object parsers return null, or empty strings for payment data.
 * Goods parsing is lenient and defaults missing fields.
 */
package com.android.yi.jgsc.util;

import com.android.yi.jgsc.bean.AllGoodsData;
import com.android.yi.jgsc.bean.GoodsData;
import com.android.yi.jgsc.bean.OrderInfo;
import com.android.yi.jgsc.bean.PayOrderItem;
import com.android.yi.jgsc.bean.PicsItem;
import com.android.yi.jgsc.bean.PosterItem;
import com.android.yi.jgsc.bean.SalesItem;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 解析商城接口返回的 JSON，正确的返回都放在 "result" 中
 */
public class JsonUtils {

	/** 返回内容不是 JSON 或带有 error 时为 true */
	public static boolean checkError(String result) {
		try {
			// Any parse failure counts as an error, so only a JSON object without an error key
			// passes.
			return new JSONObject(result).has("error");
		} catch (Exception e) {
			return true;
		}
	}

	public static ArrayList<PosterItem> parsePoster(String result) {
		ArrayList<PosterItem> list = new ArrayList<PosterItem>();
		try {
			JSONArray array = new JSONObject(result).getJSONArray("result");
			for (int i = 0; i < array.length(); i++) {
				JSONObject o = array.getJSONObject(i);
				// An entry without url throws and ends the loop, keeping the posters read before
				// it; sizes default to 0.
				list.add(new PosterItem(o.getString("url"), o.optInt("width"), o.optInt("height")));
			}
		} catch (Exception e) {
			MLog.i("推广图解析失败: " + e);
		}
		return list;
	}

	/** 解析失败时各列表为空 */
	public static AllGoodsData parseHomeGoods(String result) {
		// Starts as an empty object so a failed parse still yields four empty lists instead of
		// null.
		JSONObject o = new JSONObject();
		try {
			o = new JSONObject(result).getJSONObject("result");
		} catch (Exception e) {
			MLog.i("首页商品解析失败: " + e);
		}
		return new AllGoodsData(parseGoodsList(o.optJSONArray("new")), parseGoodsList(o.optJSONArray("sell")),
				parseGoodsList(o.optJSONArray("sale")), parseGoodsList(o.optJSONArray("seckill")));
	}

	public static GoodsData parseGoodsData(String result) {
		try {
			JSONObject o = new JSONObject(result).getJSONObject("result");
			// total and list are both required; if either is missing, the method returns null.
			return new GoodsData(o.getInt("total"), parseGoodsList(o.getJSONArray("list")));
		} catch (Exception e) {
			return null;
		}
	}

	public static SalesItem parseProductDetailHeader(String result) {
		try {
			// Null comes only from an unparsable reply or a missing result object, since
			// parseGoods defaults missing fields.
			return parseGoods(new JSONObject(result).getJSONObject("result"));
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * Renames the token fields to the keys callers look up; absent fields become empty strings.
	 */
	public static HashMap<String, String> parseQqToken(JSONObject values) {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("qqexpires", values.optString("expires_in"));
		map.put("qzone_token", values.optString("access_token"));
		map.put("qzone_uid", values.optString("openid"));
		return map;
	}

	/** 一级分类名称 */
	public static ArrayList<String> parseCategories(String result) {
		ArrayList<String> list = new ArrayList<String>();
		try {
			JSONArray array = new JSONObject(result).getJSONArray("result");
			for (int i = 0; i < array.length(); i++) {
				// A category without a name stops parsing and keeps the ones read before it.
				list.add(array.getJSONObject(i).getString("name"));
			}
		} catch (Exception e) {
			MLog.i("分类解析失败: " + e);
		}
		return list;
	}

	public static OrderInfo parseOrderInfo(String result) {
		try {
			return parseOrder(new JSONObject(result).getJSONObject("result"));
		} catch (Exception e) {
			return null;
		}
	}

	public static ArrayList<OrderInfo> parseOrderList(String result) {
		ArrayList<OrderInfo> list = new ArrayList<OrderInfo>();
		try {
			JSONArray array = new JSONObject(result).getJSONArray("result");
			for (int i = 0; i < array.length(); i++) {
				// An order missing a required field ends the list at that point.
				list.add(parseOrder(array.getJSONObject(i)));
			}
		} catch (Exception e) {
			MLog.i("订单列表解析失败: " + e);
		}
		return list;
	}

	/** 解析失败时签名数据为空 */
	public static PayOrderItem parsePayOrder(String result) {
		try {
			JSONObject o = new JSONObject(result).getJSONObject("result");
			return new PayOrderItem(o.getString("sign_data"), o.getString("sign"));
		} catch (Exception e) {
			return new PayOrderItem("", "");
		}
	}

	private static OrderInfo parseOrder(JSONObject o) throws Exception {
		// Every field except bill is required and throws if missing; bill defaults to an empty
		// string.
		return new OrderInfo(o.getString("order_number"), o.getString("price"), o.getString("consignee"),
				o.getString("phone"), o.getString("address"), o.optString("bill"), parseGoodsList(o.getJSONArray("goods")));
	}

	private static ArrayList<SalesItem> parseGoodsList(JSONArray array) {
		ArrayList<SalesItem> list = new ArrayList<SalesItem>();
		// A missing array gives an empty list.
		for (int i = 0; array != null && i < array.length(); i++) {
			list.add(parseGoods(array.optJSONObject(i)));
		}
		return list;
	}

	private static SalesItem parseGoods(JSONObject o) {
		ArrayList<PicsItem> pics = new ArrayList<PicsItem>();
		JSONArray array = o.optJSONArray("pics");
		for (int i = 0; array != null && i < array.length(); i++) {
			JSONObject p = array.optJSONObject(i);
			// Picture fields default to an empty url and 0 sizes.
			pics.add(new PicsItem(p.optString("url"), p.optInt("width"), p.optInt("height")));
		}
		SalesItem item = new SalesItem(o.optString("id"), o.optString("name"), o.optString("introduce"),
				o.optString("price"), pics);
		item.setCount(o.optInt("count"));
		// The seckill price is set only when the key exists, so ordinary goods keep a null seckill
		// price. Missing times and count default to 0.
		if (o.has("seckill_price")) {
			item.setSeckill(o.optString("seckill_price"), o.optLong("seckill_start"), o.optLong("seckill_end"));
		}
		return item;
	}
}
