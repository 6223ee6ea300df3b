/*
 * Binds SalesItem objects to rows showing name, price and first picture. Goods with a seckill
 * price also show that price and the time left, and their normal price is struck through. Pictures
 * go through an AsyncImageLoader: the public constructor makes one per adapter, and the protected
 * one lets subclasses share a loader. NotifyDataChanged appends a further page to the same list.
 */
package com.android.yi.jgsc.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.yi.jgsc.R;
import com.android.yi.jgsc.bean.SalesItem;
import com.android.yi.jgsc.ui.view.ListViewEx;
import com.android.yi.jgsc.util.AsyncImageLoader;
import com.android.yi.jgsc.util.Utils;

import java.util.ArrayList;

/**
 * 商品列表：图片、名称、价格，秒杀商品另有秒杀价和剩余时间
 */
public class GoodsAdapter extends BaseAdapter {
	ListViewEx listView;
	ArrayList<SalesItem> list;
	Context context;
	AsyncImageLoader loader;
	/**
	 * Subclasses may swap the layout before any row is built; it must contain every id that
	 * getView looks up.
	 */
	int layoutId = R.layout.goods_list_item;

	public GoodsAdapter(ListViewEx listView, ArrayList<SalesItem> list, Context context) {
		this(context, list, new AsyncImageLoader());
		this.listView = listView;
	}

	protected GoodsAdapter(Context context, ArrayList<SalesItem> list, AsyncImageLoader loader) {
		this.context = context;
		this.list = list;
		this.loader = loader;
	}

	/** 追加一页数据 */
	public void NotifyDataChanged(ArrayList<SalesItem> more) {
		list.addAll(more);
		// listView is set only by the public constructor; this hides its loading footer once the
		// new page is in the list.
		listView.getFootView().setVisibility(View.GONE);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView != null ? convertView : LayoutInflater.from(context).inflate(layoutId, parent, false);
		SalesItem item = list.get(position);
		((TextView) view.findViewById(R.id.goods_name)).setText(item.getName());
		TextView priceTv = (TextView) view.findViewById(R.id.goods_price);
		priceTv.setText(context.getString(R.string.price_prefix) + item.getPrice());
		TextView seckillTv = (TextView) view.findViewById(R.id.goods_seckill);
		// Both branches reset visibility and the strike-through flag because a recycled row may
		// still carry the other state.
		if (item.getSeckillPrice() == null) {
			seckillTv.setVisibility(View.GONE);
			priceTv.setPaintFlags(priceTv.getPaintFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);
		} else {
			// Clamped at zero so an ended seckill never shows negative time; an end 5000 ms after
			// now gives left = 5000.
			long left = Math.max(0, item.getSeckillEndTime() - System.currentTimeMillis());
			seckillTv.setText(context.getString(R.string.miaosha_price, item.getSeckillPrice()) + "  "
					+ context.getString(R.string.seckill_left, Utils.formateTime(left)));
			seckillTv.setVisibility(View.VISIBLE);
			priceTv.setPaintFlags(priceTv.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
		}
		ImageView img = (ImageView) view.findViewById(R.id.goods_img);
		if (item.getPics().isEmpty()) {
			img.setImageResource(R.drawable.photo_default);
		} else {
			loader.showImage(context, img, item.getPics().get(0).getUrl());
		}
		return view;
	}
}
