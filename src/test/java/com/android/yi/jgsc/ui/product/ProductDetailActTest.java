/*
 * Robolectric tests for the product detail screen, each starting from an activity opened on goods
 * id 4 by the open helper after Host.setUp. They drive the screen through its click handlers,
 * called with a null view, then check its views, the activity result, the latest dialog, toasts
 * and the saved sign-in record. The sign-in tests depend on Tencent.login and SsoHandler.authorize
 * posting their success to the main looper, so each test waits for the toast before its second
 * click. The WeChat test reads the requests that WXAPIFactory's StandIn keeps in its sent list.
 */
package com.android.yi.jgsc.ui.product;

import static com.android.yi.jgsc.Host.toast;
import static com.android.yi.jgsc.Host.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.android.yi.jgsc.Host;
import com.android.yi.jgsc.R;
import com.android.yi.jgsc.bean.SalesItem;
import com.android.yi.jgsc.bean.WeiBoitem;
import com.android.yi.jgsc.util.WeiboTools;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.mm.sdk.openapi.WXTextObject;
import com.tencent.tauth.Tencent;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ProductDetailActTest {
    /**
     * Reopened for every test by setUp; the seckill case opens a second activity beside it and
     * checks that both finish.
     */
    ProductDetailAct act;

    @Before
    public void setUp() throws Exception {
        Host.setUp();
        act = open(new Intent().putExtra("id", "4"));
    }

    /**
     * Shared by setUp and the seckill case: setup() takes the activity through create, start and
     * resume, and the helper returns only once item is non-null, so callers assert on the loaded
     * goods.
     */
    static ProductDetailAct open(Intent intent) throws Exception {
        ProductDetailAct act = Robolectric.buildActivity(ProductDetailAct.class, intent).setup().get();
        waitFor(() -> act.item != null);
        return act;
    }

    @Test
    public void detailShowsGoodsAndBigPicture() throws Exception {
        assertEquals(View.VISIBLE, act.contentLayout.getVisibility());
        assertEquals("原味坚果礼盒", act.productName.getText().toString());
        assertTrue(act.productContent.getText().length() > 0);
        assertEquals("¥88.00", act.marketMoney.getText().toString());
        assertEquals(3, act.productImageLayout.getChildCount());
        // Tapping the second of the three thumbnails must open a dialog that holds the large image
        // view.
        act.productImageLayout.getChildAt(1).performClick();
        Dialog big = ShadowDialog.getLatestDialog();
        assertTrue(big.isShowing() && big.findViewById(R.id.product_detail_img) != null);

        // With a seckillPrice extra, the market line shows the seckill text and price, and the
        // normal price moves to productMoney.
        ProductDetailAct seckill = open(new Intent().putExtra("id", "4").putExtra("seckillPrice", "49.90"));
        assertEquals("秒杀价：¥49.90", seckill.marketMoney.getText().toString());
        assertEquals("¥88.00", seckill.productMoney.getText().toString());
        // Only homeClick is called on the seckill activity, yet by the end it must be finishing
        // and must have left result code 5; backClick must finish the first one.
        seckill.homeClick(null);
        assertEquals(5, shadowOf(seckill).getResultCode());
        act.backClick(null);
        assertTrue(act.isFinishing() && seckill.isFinishing());
    }

    @Test
    public void addToCartOnlyOnce() {
        act.addCartClick(null);
        assertEquals(act.getString(R.string.add_cart_success), toast());
        // Adding the same goods a second time must be refused with the failure message.
        act.addCartClick(null);
        assertEquals(act.getString(R.string.add_cart_failed), toast());
    }

    @Test
    public void tencentSignsInThenShares() throws Exception {
        act.qqShareClick(null);
        waitFor(() -> "授权成功".equals(toast()));
        WeiBoitem saved = act.weiboDb.queryWeibo();
        // 7776000 is the expires_in that Tencent.login answers, so the activity must store it
        // unchanged, with a non-empty token and open id.
        assertEquals("7776000", saved.getQq_expires());
        assertFalse(saved.getQq_token().isEmpty() || saved.getQq_openid().isEmpty());
        // The second click, now signed in, must end in the share toast.
        act.qqShareClick(null);
        waitFor(() -> "分享成功".equals(toast()));
    }

    @Test
    public void sinaAuthorizesThenShares() throws Exception {
        act.sinaShareClick(null);
        waitFor(() -> "授权成功".equals(toast()));
        WeiBoitem saved = act.weiboDb.queryWeibo();
        // 157679999 is the expires_in from SsoHandler.authorize, and the saved token must equal
        // the one the activity holds.
        assertEquals("157679999", saved.getSina_expires());
        assertEquals(act.accessToken.getToken(), saved.getSina_token());
        act.sinaShareClick(null);
        waitFor(() -> "分享成功".equals(toast()));
    }

    @Test
    public void weixinSendsTextCappedAt100() {
        act.weixinShareClick(null);
        // StandIn records every request in sent, so the requests are read back by index in call
        // order.
        List<?> sent = ((WXAPIFactory.StandIn) act.wxApi).sent;
        assertEquals("原味坚果礼盒 " + act.item.getIntroduce(), text(sent.get(0)));
        // A one-character name plus a space plus 200 repeated characters makes 202 characters,
        // which must be cut to 100.
        act.item = new SalesItem("9", "长", new String(new char[200]).replace('\0', '好'), "1", new ArrayList<>());
        act.weixinShareClick(null);
        assertEquals(100, text(sent.get(1)).length());
    }

    /**
     * Unwraps the text from a recorded request; a request that is not a text message fails the
     * cast.
     */
    static String text(Object req) {
        return ((WXTextObject) ((SendMessageToWX.Req) req).message.mediaObject).text;
    }

    @Test
    public void qzoneSharesOrAsksForAuth() throws Exception {
        List<Integer> results = new ArrayList<>();
        // WeiboTools is used directly, with a main-looper handler that collects the what code of
        // each message it posts.
        WeiboTools tools = new WeiboTools(act, new Handler(Looper.getMainLooper()) {
            public void handleMessage(android.os.Message msg) {
                results.add(msg.what);
            }
        });
        // A fresh Tencent instance, with no token or open id set.
        Tencent tencent = Tencent.createInstance("", act);
        tools.shareByQzone("", "", "", tencent);
        // With all-empty arguments no message may arrive; the sleep and the following wait give
        // any stray message time to be handled before the check.
        Thread.sleep(300);
        waitFor(() -> true);
        assertTrue(results.isEmpty());
        tools.shareByQzone("", "原味坚果礼盒", "", tencent);
        tools.shareByQzone("", "", "", tencent);
        waitFor(() -> results.size() == 2);
        // The titled call and the second empty call must between them post both codes, in either
        // order.
        assertTrue(results.contains(1115) && results.contains(1116));
    }
}
