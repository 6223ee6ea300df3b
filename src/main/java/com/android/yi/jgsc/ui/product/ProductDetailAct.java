/*
 * Shows one product's details and lets the user add the product to the cart or share it. The
 * product is fetched using the id passed in the launching Intent. onCreate builds the helpers and
 * views, then, when a network is available, issues a GET tagged with request id 16. The network
 * callbacks turn that id into handler message 17 or 18, and message 17 parses the JSON into the
 * item field and fills the views. The share buttons read saved tokens from WeiboDB and either
 * share at once or start authorization, whose callbacks post messages that store the new token. A
 * single ProgressDialog field serves loading, sharing and authorization, and every handler message
 * dismisses it.
 */
package com.android.yi.jgsc.ui.product;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.yi.jgsc.R;
import com.android.yi.jgsc.bean.PicsItem;
import com.android.yi.jgsc.bean.SalesItem;
import com.android.yi.jgsc.bean.WeiBoitem;
import com.android.yi.jgsc.database.CartDB;
import com.android.yi.jgsc.database.WeiboDB;
import com.android.yi.jgsc.listenerEx.OnDataCallBack;
import com.android.yi.jgsc.ui.OauthWeiboBaseAct;
import com.android.yi.jgsc.ui.sales.SalesDetailListAdapter;
import com.android.yi.jgsc.util.AsyncImageLoader;
import com.android.yi.jgsc.util.AsyncImageLoader.ImageCallback;
import com.android.yi.jgsc.util.JsonUtils;
import com.android.yi.jgsc.util.NetWorkUtils;
import com.android.yi.jgsc.util.Utils;
import com.android.yi.jgsc.util.WeiXinTools;
import com.android.yi.jgsc.util.WeiboTools;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.weibo.sdk.android.Oauth2AccessToken;
import com.weibo.sdk.android.Weibo;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

public class ProductDetailAct extends OauthWeiboBaseAct implements OnDataCallBack{

	/**
	 * Holds this activity so that anonymous classes and the handler can use it as a Context.
	 */
	ProductDetailAct instance;
	int page = 1;
	String id = "";
	RelativeLayout contentLayout;
	TextView productName,productContent,productMoney,marketMoney;
	LinearLayout productImageLayout;
	int screenWidth;
	AsyncImageLoader loader;
	NetWorkUtils netWorkUtils;
	ProgressDialog dialog;
	SalesItem item;
	
	SalesDetailListAdapter adapter;
	Oauth2AccessToken accessToken;
	
	RelativeLayout backBtn,homeBtn;
	WeiboDB weiboDb;
	WeiboTools weiboTools;
	WeiBoitem weiboItem;
	IWXAPI wxApi;
	/**
	 * Optional price from the launching Intent; when it is non-empty, initDetailData shows it as
	 * the seckill price and moves the regular price to productMoney.
	 */
	String seckillPrice;
	TextView salesBarTv;
	RelativeLayout classifyLayout;
	/**
	 * Cleared both when a request starts and when it fails; nothing in this class reads it.
	 */
	boolean isLoadMoreing = false;
	
	/**
	 * 请求网络、授权及分享返回后回调Handler
	 */
	Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Runs first for every message code, so whichever step opened the shared progress
			// dialog (loading, sharing or authorizing) has it closed when its result arrives.
			if(dialog!=null&&dialog.isShowing())dialog.dismiss();
			switch(msg.what){
			case 18:
				Toast.makeText(instance,"\u83b7\u53d6\u6570\u636e\u5931\u8d25",Toast.LENGTH_SHORT).show();
				break;
			case 17:
				// The product is kept in the item field because the share and add-to-cart handlers
				// later read its name, introduction and pictures.
				item = JsonUtils.parseProductDetailHeader(msg.obj.toString());
				if(item!=null){
					contentLayout.setVisibility(View.VISIBLE);
					initDetailData(item);
				}else{
					Toast.makeText(instance,"\u6682\u65e0\u66f4\u591a\u6570\u636e",Toast.LENGTH_SHORT).show();
				}
				break;
			case 1111:
				Toast.makeText(instance, "\u6388\u6743\u6210\u529f", Toast.LENGTH_SHORT).show();
				// onComplete(JSONObject) posts the map returned by JsonUtils.parseQqToken under
				// code 1111, so the cast matches what is sent.
				@SuppressWarnings("unchecked")
				HashMap<String, String> wmap = (HashMap<String, String>)msg.obj;
				// Persists the QQ token, its expiry and the open id under the "qq" tag, so the
				// next qqShareClick finds a non-empty token and shares instead of authorizing
				// again.
				weiboDb.addWeibo(wmap.get("qqexpires"), wmap.get("qzone_token"),wmap.get("qzone_uid"),"qq");
				break;
			case 1117:
				Toast.makeText(instance, "\u6388\u6743\u5931\u8d25", Toast.LENGTH_SHORT).show();
				break;
			// No code in this class posts 1115 or 1116; the handler is given to WeiboTools in
			// initObject.
			case 1115:
				Toast.makeText(instance, "\u5206\u4eab\u6210\u529f", Toast.LENGTH_SHORT).show();
				break;
			case 1116:
				Toast.makeText(instance, "\u5206\u4eab\u5931\u8d25", Toast.LENGTH_SHORT).show();
				break;
			case 1112:
				Toast.makeText(instance, "\u6388\u6743\u6210\u529f", Toast.LENGTH_SHORT).show();
				// onComplete(Bundle) posts the bundle under code 1112 only when it is non-null, so
				// values is never null here.
				Bundle values = (Bundle)msg.obj;
				String token = values.getString("access_token");
				String expires_in = values.getString("expires_in");
				String oauthUid = values.getString("uid");
				// Builds the Sina access token from the returned token and expiry, then attaches
				// the uid.
				accessToken = new Oauth2AccessToken(token,expires_in);
				accessToken.setUid(oauthUid);
				
				Weibo mWeibo = Weibo.getInstance("YOUR_SINA_APP_KEY", "http://api.shop.example/sinaCallback.php");
				mWeibo.accessToken = accessToken;
				// Saves the Sina token with the "sina" tag; sinaShareClick checks this saved token
				// to decide between sharing and authorizing.
				weiboDb.addWeibo(expires_in, token, oauthUid,"sina");
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_product_detail);
		instance = this;
		// The display width in pixels, used to size both the thumbnails and the enlarged image.
		screenWidth = getWindowManager().getDefaultDisplay().getWidth();
		
		// initObject must run before the request, because initMainListData uses netWorkUtils and
		// the id that it reads from the Intent.
		initObject();
		initMainViews();

		// Without a network no request is made and the content layout stays hidden.
		if(Utils.isNetWrokAvaible(this)){
			dialog = ProgressDialog.show(instance, "","\u6b63\u5728\u52a0\u8f7d\u5546\u54c1\u8be6\u7ec6\u4fe1\u606f", true, true);
			initMainListData();
		}else{
			Toast.makeText(this, R.string.no_net,Toast.LENGTH_SHORT).show();
		}
	}
	
	private void initObject() {
		weiboTools = new WeiboTools(this,handler);
		weiboDb = new WeiboDB(this);
		netWorkUtils = new NetWorkUtils(this, this);
		loader = new AsyncImageLoader();
		// Becomes part of the request URL, so a missing extra leaves no id value in the query.
		id = getIntent().getStringExtra("id");
		seckillPrice = getIntent().getStringExtra("seckillPrice");
	}

	private void initMainViews() {
		contentLayout = (RelativeLayout)findViewById(R.id.product_detail_layout);
		productName = (TextView)findViewById(R.id.product_detail_name_tv);		
		productContent = (TextView)findViewById(R.id.product_detail_content_tv);
		productImageLayout = (LinearLayout)findViewById(R.id.product_detail_image_layout);
		productMoney = (TextView)findViewById(R.id.product_detail_money_tv);
		marketMoney = (TextView)findViewById(R.id.product_seckill_money_tv);
		// Hidden until message 17 delivers a non-null product.
		contentLayout.setVisibility(View.GONE);
		
		backBtn = (RelativeLayout)findViewById(R.id.header_title_back);
		homeBtn = (RelativeLayout)findViewById(R.id.header_title_home);
		
		backBtn.setVisibility(View.VISIBLE);
		homeBtn.setVisibility(View.VISIBLE);
		
		classifyLayout = (RelativeLayout)findViewById(R.id.classify_layout);
		classifyLayout.setVisibility(View.VISIBLE);
		salesBarTv = (TextView)findViewById(R.id.classify_title_tv);
		
		salesBarTv.setText(R.string.product_detail_title);
	}
	
	public void btnHome$Click(View view) {
    	// Result code 5 tells the calling activity that the home button was pressed, as homeClick
    	// also does.
    	setResult(5);
		finish();
    }
	
	public void qqShareClick(View v){
    	if(!Utils.isNetWrokAvaible(getApplicationContext())){
			Toast.makeText(this, R.string.no_net,Toast.LENGTH_SHORT).show();
		}else{
			// The stored QQ token decides the path: when it is present the item is shared at once,
			// and when it is empty a login starts whose result arrives in onComplete or onError.
			weiboItem = weiboDb.queryWeibo();
			if(!TextUtils.isEmpty(weiboItem.getQq_token())){
				dialog = ProgressDialog.show(instance, "","\u6b63\u5728\u5206\u4eab\u5230\u817e\u8baf\u5fae\u535a...", true, true);
				String content = item.getName()+" "+item.getIntroduce();
				// Name plus introduction is capped at 100 characters for QQ; for example, a
				// 130-character string keeps only its first 100.
				if(content.length()>100)content = content.substring(0, 100) ;
				// The Tencent instance is created once, from a key read from preferences, and
				// reused on later clicks.
				if(mTencent == null){
					String qzoneKey = preference.getString("101012160", "");
					mTencent = Tencent.createInstance(qzoneKey, instance);
				}
				mTencent.setAccessToken(weiboItem.getQq_token(),weiboItem.getQq_expires());
				mTencent.setOpenId(weiboItem.getQq_openid());
				// Only the first picture's URL is shared; without pictures an empty URL is passed.
				if(item.getPics()!=null&&!item.getPics().isEmpty()){
					String picUrl = item.getPics().get(0).getUrl();
					weiboTools.shareByTencent(content,picUrl,mTencent);
				}else weiboTools.shareByTencent(content,"",mTencent);
			}else{
				dialog = ProgressDialog.show(instance, "","\u5f00\u59cb\u6388\u6743...", true, true);
				mTencent.login(this, "get_simple_userinfo,add_t,add_pic_t" , instance);
			}
		}
    }
    
    public void sinaShareClick(View v){
    	if(!Utils.isNetWrokAvaible(getApplicationContext())){
			Toast.makeText(this, R.string.no_net,Toast.LENGTH_SHORT).show();
		}else{
			weiboItem = weiboDb.queryWeibo();
			if(!TextUtils.isEmpty(weiboItem.getSina_token())){
				dialog = ProgressDialog.show(instance, "","\u6b63\u5728\u5206\u4eab\u5230\u65b0\u6d6a\u5fae\u535a...", true, true);
				String content = item.getName()+" "+item.getIntroduce();
				// Sina allows up to 140 characters here, more than the 100 used for QQ and the
				// chat share.
				if(content.length()>140)content = content.substring(0, 140) ;
				if(item.getPics()!=null&&!item.getPics().isEmpty()){
					String picUrl = item.getPics().get(0).getUrl();
					weiboTools.share(content,picUrl,weiboItem.getSina_token(),weiboItem.getSina_expires());
				}else weiboTools.share(content,"",weiboItem.getSina_token(),weiboItem.getSina_expires());
			}else{
				dialog = ProgressDialog.show(instance, "","\u5f00\u59cb\u6388\u6743...", true, true);
				// Starts Sina SSO authorization; the bundle it returns reaches onComplete(Bundle)
				// and then handler code 1112.
				mSsoHandler.authorize( this );
			}
		}
    }

	public void addCartClick(View v) {
		CartDB db = new CartDB(instance);
		if(item!=null){
			// The count is always set to 1 before insertion, so each tap adds a single unit.
			item.setCount(1);
			if(db.insertCart(item)){
				Toast.makeText(instance, R.string.add_cart_success, Toast.LENGTH_SHORT).show();
			}else{
				Toast.makeText(instance, R.string.add_cart_failed, Toast.LENGTH_SHORT).show();
			}
		}
		
	}
	
	public void weixinShareClick(View v){
		if(!Utils.isNetWrokAvaible(getApplicationContext())){
			Toast.makeText(this, "\u7f51\u7edc\u4e0d\u53ef\u7528", Toast.LENGTH_SHORT).show();
		}else{
			// The API is created and registered once; later clicks reuse it.
			if(wxApi==null){
				String wxKey = preference.getString("WEIXIN_KEY", "");
				wxApi = WXAPIFactory.createWXAPI(this, wxKey, true);
				wxApi.registerApp(wxKey);
			}
			
			if(!wxApi.isWXAppInstalled())
				Toast.makeText(this, "\u4f60\u8fd8\u672a\u5b89\u88c5\u5fae\u4fe1\u7248\uff0c\u6682\u4e0d\u652f\u6301\u53d1\u9001\u6d88\u606f", Toast.LENGTH_SHORT).show();
			else{
				boolean isSupported = true;
				int wxSdkVersion = wxApi.getWXAppSupportAPI();
				// Clients that report a supported API level below this minimum get a toast instead
				// of the share page.
				if (wxSdkVersion < 0x21020001) {
					isSupported = false;
				}
				if(isSupported){
					String content = item.getName()+" "+item.getIntroduce();
					if(content.length()>100)content = content.substring(0, 100) ;
					WeiXinTools.startWxPage(content,SendMessageToWX.Req.WXSceneSession, wxApi);
				}else{
					Toast.makeText(instance, "\u5fae\u4fe1\u7248\u672c\u8fc7\u4f4e\uff0c\u6682\u4e0d\u652f\u6301\u53d1\u9001\u6d88\u606f", Toast.LENGTH_SHORT).show();
				}
			}
		}
	}
	
	/**
	 * 请求网络获取商品数据
	 */
	private void initMainListData(){
		// The product id is appended directly to the query string.
		String url = "http://api.shop.example/app.php?action=goods&app_id=YOUR_APP_ID&id="+id;
		// Tag 16 links the response to onCallbackSuccessed and onCallbackFailed.
		netWorkUtils.requestDoGet(url, 16);
		isLoadMoreing = false;
	}
	
	private void initDetailData(SalesItem item){
		if(item.getName()!=null){
			// A null name leaves the view's existing text unchanged.
			productName.setText(item.getName().isEmpty()?"":item.getName());
		}
		productContent.setText(item.getIntroduce());
		// With no seckill price only marketMoney is set, showing the regular price; otherwise
		// marketMoney shows the seckill price and productMoney shows the regular one.
		if(TextUtils.isEmpty(seckillPrice)){
			marketMoney.setText(getString(R.string.price_prefix)+item.getPrice());
		}else{
			marketMoney.setText(getString(R.string.miaosha_price,seckillPrice));
			productMoney.setText(getString(R.string.price_prefix)+item.getPrice());
		}
		if(item.getPics()!=null&&item.getPics().size()>0){
			setImageData(item.getPics());
		}
	}
	
	private void setImageData(final ArrayList<PicsItem> pics){
		// The strip is fixed at 156 dp tall and fills the width.
		LinearLayout.LayoutParams ll = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, Utils.dip2px(instance, 156));
		ll.gravity  = Gravity.CENTER;
		productImageLayout.setLayoutParams(ll);
		
		for(int i = 0;i<pics.size();i++){
			String imageUrl = pics.get(i).getUrl();
			final PicsItem picsItem = pics.get(i);
			
			final ImageView imageView = new ImageView(instance);
			// The URL is stored as the view's tag so a late async callback only sets its bitmap if
			// the tag still matches.
			imageView.setTag(imageUrl);
			
			// Only the ratio of these values matters: setParams recomputes the width, giving a
			// height of 1.2 times that width.
			int w = Utils.dip2px(this, 150);
			float h = w*1.2f;
			setParams(w,(int)h,imageView);
			
			Bitmap bitmap = loader.loadImageBitmap(instance, imageUrl, new ImageCallback() {
				@Override
				public void imageLoaded(Bitmap bitmap, String imageUrl) {
					if (bitmap != null&&imageView.getTag().equals(imageUrl)) {
						imageView.setImageBitmap(bitmap);
					}
				}
			}); 
			// A bitmap returned at once is shown right away; otherwise a default image is shown
			// until the callback delivers one.
			if(bitmap!=null)imageView.setImageBitmap(bitmap);
			else imageView.setImageResource(R.drawable.photo_default);
			
			imageView.setOnClickListener(new OnClickListener(){
				@Override
				public void onClick(View v) {
					showBigImg(picsItem);
				}
			});
			productImageLayout.addView(imageView);
		}
	}
	
	public void showBigImg(PicsItem picsItem){
		String url = picsItem.getUrl();
		int width = picsItem.getWidth();
		int height = picsItem.getHeight();
		// Scales the picture to full screen width while keeping its aspect ratio; for example, an
		// 800x600 picture on a 720-pixel screen gets a height of 600/800*720 = 540.
		float screenHeight = ((float)height/width)*screenWidth;
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(screenWidth, (int)screenHeight);
		final Dialog dialog = new Dialog(instance,R.style.ProductDialog);
		View contentView = instance.getLayoutInflater().inflate(R.layout.product_detail_big_img, null);
		final ProgressBar pbar = (ProgressBar)contentView.findViewById(R.id.product_detail_loading);
		final ImageView iv = (ImageView)contentView.findViewById(R.id.product_detail_img);
		iv.setLayoutParams(params);
		// While the bitmap loads, the progress bar shows; the callback hides it and shows the
		// image.
		Bitmap bitmap = loader.loadImageBitmap(instance, url,  new ImageCallback() {
			@Override
			public void imageLoaded(Bitmap bitmap, String imageUrl) {
				if (bitmap != null) {
					pbar.setVisibility(View.GONE);
					iv.setImageBitmap(bitmap);
				}
			}
		});
		 if (bitmap!=null){
			 pbar.setVisibility(View.GONE);
			 iv.setImageBitmap(bitmap);
		}else{
			pbar.setVisibility(View.VISIBLE);
			iv.setImageResource(android.R.color.transparent);
		}
		dialog.setCanceledOnTouchOutside(true);
		dialog.setContentView(contentView);
		dialog.show();
		// Tapping the image area, or outside the dialog, closes it.
		contentView.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
	}
	
	public void setParams(int width,int height,ImageView imageView){
		// Three thumbnails fit across the screen after a 20 dp margin; with a 720-pixel screen and
		// 20 dp equal to 40 pixels, w = 680/3 = 226 and, at a 1.2 ratio, h = 271.
		int w = (screenWidth-Utils.dip2px(instance, 20))/3;
		float h = ((float)height/width)*w;
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(w,(int)h);
		lp.gravity = Gravity.CENTER;
		imageView.setLayoutParams(lp);
		// FIT_XY stretches the bitmap to exactly w by h, whatever its own shape.
		imageView.setScaleType(ScaleType.FIT_XY);
	}
	
	@Override
	public void onCallbackSuccessed(int callBackId, String result) {
		// The result is sent to the handler, so parsing and view updates run on the handler's
		// thread.
		if(callBackId == 16){
			Message msg = handler.obtainMessage();
			msg.obj = result;
			msg.what = 17;
			handler.sendMessage(msg);
		}
	}

	@Override
	public void onCallbackFailed(int callBackId) {
		if(callBackId == 16){
			isLoadMoreing = false;
			// Decrementing page has no further effect, since nothing else here reads it.
			page--;
			handler.sendEmptyMessage(18);
		}
	}
	
    public void homeClick(View v){
    	setResult(5);
		finish();
    }
    
    public void backClick(View v){
    	// Unlike homeClick, no result code is set.
    	finish();
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    	super.onActivityResult(requestCode, resultCode, data);
		// Closes the progress dialog left open when authorization started.
		if(resultCode == RESULT_CANCELED){
			if (dialog!=null) {
				dialog.cancel();
			}
		}
	}

	@Override
    public void onComplete(JSONObject values) {
        super.onComplete(values);
        // Passes the parsed token map to code 1111, which stores it in WeiboDB.
        HashMap<String, String> wmap = JsonUtils.parseQqToken(values);
        Message msg = handler.obtainMessage(1111,wmap);
        handler.sendMessage(msg);
    }

	@Override
	public void onError(UiError e) {
		super.onError(e);
		// Shows the SDK's error code, message and detail directly, then posts 1117 to close the
		// dialog and show a second toast.
		String s = "code:" + e.errorCode + ", msg:"
				+ e.errorMessage + ", detail:" + e.errorDetail;
		Toast.makeText(instance,s,Toast.LENGTH_SHORT).show();
		handler.sendEmptyMessage(1117);
	}


    @Override
    public void onComplete(Bundle values){
		// A null bundle posts nothing, so the authorization progress dialog stays until it is
		// cancelled or onActivityResult cancels it.
		if(values != null) {
            Message msg = handler.obtainMessage(1112,values);
            handler.sendMessage(msg);
		}
	}
    
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
    	// Only delegates to the superclass.
    	super.onConfigurationChanged(newConfig);
    }
}
