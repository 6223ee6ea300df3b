/*
 * Static helpers for an Android app: a connectivity check, dp-to-px conversion, formatting a
 * millisecond duration, hiding the soft keyboard, reading a login flag, shrinking and
 * JPEG-compressing an image file, checking external storage, sizing an ImageView to the screen
 * width, and loading a bitmap. The methods share no state and need no call order. createBitmap
 * looks for a cached copy in the app cache directory, under a name derived from the URL the same
 * way WeiboTools derives it, and downloads the image when no such file exists.
 */
package com.android.yi.jgsc.util;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.view.Gravity;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.entity.BufferedHttpEntity;
import org.apache.http.impl.client.DefaultHttpClient;

public class Utils {
	public static ArrayList<String> urlCache = new ArrayList<String>();

	/**
	 * Scans every network the system reports and returns true at the first one whose type name is
	 * "WIFI" or "mobile" and is connected; other network types are ignored, and a null array gives
	 * false.
	 */
	public static boolean isNetWrokAvaible(Context context) {
		ConnectivityManager connectMag = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info[] = connectMag.getAllNetworkInfo();
		if(info !=null){
			for(int i=0; i<info.length; i++){
				if(info[i].getTypeName().equals("WIFI") && info[i].isConnected()
						|| info[i].getTypeName().equals("mobile") && info[i].isConnected()){
					return true;
				}
			}
		}
		return false;
	}

	public static int dip2px(Context context,int dipValue){
		//将dip或dp值转换为px值，保证尺寸大小不变 
        float scale = context.getResources().getDisplayMetrics().density; 
        // Adding 0.5 before the int cast rounds to the nearest pixel for non-negative input, e.g.
        // 3 dp at density 1.5 gives 4.5 + 0.5 = 5.
        return (int) (dipValue * scale + 0.5f); 
	}
	public static String formateTime(long time){
		// Integer division drops milliseconds, e.g. 3,725,000 ms is 3725 s, so hour 1, minute
		// (3725-3600)/60 = 2, second 5, giving "01：02：05"; hours do not wrap at 24.
		long hour = (time/1000)/3600;
		long minute =(time/1000-hour*60*60)/60;
		long second = (time/1000-hour*60*60-minute*60);
		String hh = String.valueOf(hour);
		String mm = String.valueOf(minute);
		String ss = String.valueOf(second);
		if(hour<10){
			hh="0"+hh;
		}
		if(minute<10){
			mm="0"+mm;
		}
		if(second<10){
			ss="0"+ss;
		}
		
		
		// The separator is the full-width colon character, not ASCII ':'.
		return hh+"："+mm+"："+ss;
	}
	public static void hideInputMethod(Activity context) {
		try {
			InputMethodManager imm = (InputMethodManager) context
			.getSystemService(Context.INPUT_METHOD_SERVICE);
			// Any exception is swallowed, including the one thrown when no view has focus.
			imm.hideSoftInputFromWindow(context.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		} catch (Exception e) {
		}

	}
	
	
	/**
	 * 强制关闭输入法
	 * 
	 * @param act
	 */
	public static void editForceHideInput(Activity act, EditText editText) {
		InputMethodManager imm = (InputMethodManager) act
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
	}

	/**
	 * 检测登录状态
	 * 
	 * @return
	 */
	public static boolean checkLogin(SharedPreferences pre) {
		// Returns false when the "login" key was never stored.
		return pre.getBoolean("login", false);
	}
	public static byte[] getCompressImage(String filePath) {

		if (filePath.startsWith("file://")) {
			filePath = filePath.substring(7);
		}
		BitmapFactory.Options options = new BitmapFactory.Options();
		// This first pass reads only the dimensions into options and allocates no pixels.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(filePath, options);
		options.inJustDecodeBounds = false;
		int w = options.outWidth;
		int h = options.outHeight;
		int size = 0;
		float ww = 150f;
		if (w > ww) {
			// Sample size depends only on width, truncated, e.g. a 1000 px wide image gives
			// 1000/150 = 6; widths of 150 px or less keep size 1.
			size = (int) (options.outWidth / ww);
		}
		if (size <= 0)
			size = 1;
		options.inSampleSize = size;
		Bitmap bitmap = BitmapFactory.decodeFile(filePath, options);
		return compressImage(bitmap);
	}
	
	private static byte[] compressImage(Bitmap image) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		image.compress(Bitmap.CompressFormat.JPEG, 100, baos);
		int options = 100;
		// Integer KB division lets up to 1000 KB plus 1023 bytes pass; the first retry compresses
		// at quality 100 again, then 90, 80 and so on.
		while (baos.toByteArray().length / 1024 > 1000) { // 循环判断如果压缩后图片是否大于1000kb,大于继续压缩
			baos.reset();// 重置baos即清空baos
			image.compress(Bitmap.CompressFormat.JPEG, options, baos);// 这里压缩options%，把压缩后的数据存放到baos中
			options -= 10;// 每次都减少10
		}
		return baos.toByteArray();
	}

	public static boolean checkSDState() {
		// Only MEDIA_MOUNTED counts; a read-only mount returns false.
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			return true;
		} else {
			return false;
		}
	}
	

	/**
	 * 动态改变LinearLayout控件的大小
	 * 根据传递的参数动态改变对象的大小
	 * @param width
	 * @param height
	 * @param imageView
	 * @param screenWidth
	 */
	public void setParams(int width, int height, ImageView imageView, int screenWidth) {
		// Height keeps the source aspect ratio at full screen width, e.g. a 400x300 image on a
		// 1080 px screen gets 1080x810; margins are raw pixels, and this is an instance method.
		int w = screenWidth;
		int h = (int)(((float)height/width)*w);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(w, h);
		lp.gravity = Gravity.CENTER;
		lp.leftMargin = 5;
		lp.topMargin = 5;
		lp.rightMargin = 5;
		lp.bottomMargin = 5;
		imageView.setLayoutParams(lp);
	}
	
	public static Bitmap createBitmap(Context cxt,String url){
		Bitmap thumb=null;
		BitmapFactory.Options opt =new BitmapFactory.Options();
		String subUrl="";
		//将url的协议头去掉;
		if(url != null && url.length() != 0){
			subUrl = url.substring(7);
			subUrl = subUrl.replace("/", "-");
		}
		File file=new File(cxt.getCacheDir(),subUrl);
		int inSize=1;
		long contentLength=32;
		double dsize=0;
		
		if(file.exists()){
			opt.inJustDecodeBounds =true; //只读取图片大小
			BitmapFactory.decodeFile(file.getPath(), opt);
			try{
				FileInputStream  fis=new FileInputStream(file);
				// Sample size is the file size in KB divided by 32, rounded up and made even, then
				// doubled below, e.g. 100 KB gives 4, so inSampleSize becomes 8.
				dsize = fis.available()/1024;
				if(dsize%contentLength==0)
					inSize=(int)(dsize/contentLength);
				else{
					inSize=(int)(dsize/contentLength)+1;
				}
				if(inSize%2!=0) inSize++;
				fis.close();
			}catch(Exception ex){}
		}
			opt.inJustDecodeBounds=false;
			// RGB_565 stores two bytes per pixel and no alpha channel.
			opt.inPreferredConfig =Bitmap.Config.RGB_565;
			opt.inPurgeable = true;
			opt.inInputShareable = true;
		// On a cache miss the image is downloaded; BufferedHttpEntity holds the whole body in
		// memory so its length is known, and the download is not written to the cache.
		if(!file.exists()){
			try{
				DefaultHttpClient httpClient = new DefaultHttpClient();
				HttpGet   httpGet = new HttpGet(url);
				HttpResponse httpResp = httpClient.execute(httpGet);
				HttpEntity httpEntity = httpResp.getEntity();
				BufferedHttpEntity   bufferHttp = new BufferedHttpEntity(httpEntity);
				InputStream  in = bufferHttp.getContent();
				dsize = bufferHttp.getContentLength()/1024;
					if(dsize%contentLength==0)
						inSize=(int)(dsize/contentLength);
					else{
						inSize=(int)(dsize/contentLength)+1;
					}
				if(inSize%2!=0) inSize++;
				opt.inSampleSize=inSize*2;
				thumb=BitmapFactory.decodeStream(in, null, opt);
				httpClient.getConnectionManager().shutdown();
			}catch(Exception exx){}
			
		}
		else{
			opt.inSampleSize=inSize*2;
			thumb=BitmapFactory.decodeFile(file.getPath(), opt);
		}
		return thumb;
	}
}
