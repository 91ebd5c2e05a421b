/*
 * Hosts one WebView that shows the server's pages and bridges them to native features. onCreate
 * registers a broadcast receiver; init then reads the homeUrl, currentAccessUrl and isMsg extras
 * and checks the logged-in user, sending the user to LoginActivity if any field is missing.
 * setView, which relies on the views init gathered, wires the clients and the JavaScript bridge
 * and makes the first load. Every navigation, whether the first load, the reload panel, the
 * receiver or webViewLoadUrl, goes through YxWebViewClient.shouldOverrideUrlLoading. Page start
 * updates currentAccessUrl and the title bar through setPageTitle, and page finish replays a
 * pending push message once. Native results go back to the page as javascript: URLs such as
 * setDate and uploadBase64MedicalRecord.
 */
package com.yx129.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.webkit.DownloadListener;
import android.webkit.JavascriptInterface;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.android.pushservice.PushManager;
import com.yx129.R;
import com.yx129.bean.BaiduKeyEntity;
import com.yx129.bean.PushMessageEntity;
import com.yx129.bean.User;
import com.yx129.bean.UserManager;
import com.yx129.bean.YxAppCfg;
import com.yx129.context.GetLocation;
import com.yx129.context.YxApplication;
import com.yx129.handler.IWebViewLoad;
import com.yx129.handler.YxJsonHttpResponseHandler;
import com.yx129.net.YxHttpUtil;
import com.yx129.push.PushUtils;
import com.yx129.util.ImageDownLoad;
import com.yx129.util.SystemProp;
import com.yx129.util.YxLog;
import com.yx129.util.YxUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

import org.apache.http.entity.StringEntity;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 应用程序主Activity
 *
 */
public class MainActivity extends Activity implements View.OnClickListener, IWebViewLoad {
    private static final String TAG = "MainActivity";
    private final static int FILE_SELECTED = 0;
    /**
     * Holds the view references; it is created and filled in init, so every method that touches it
     * needs init to have run first.
     */
    private ContentView cView;
    private YxWebViewClient webViewClient;
    // 首页接口地址
    private String homeUrl = "";
    // 当前接口地址
    private String currentAccessUrl = "";
    /**
     * True only until the first setPageTitle call, so the patient_fill_detail.php rule there
     * applies to the first page started and to no later one.
     */
    private boolean isLogin = true;
    private boolean isMsg = false;
    private String address = "";
    private ArrayList<String> urlList;
    // 开始请求/结束时间
    private long endTime;
    private long startTime;
    /**
     * Main-thread handler; it runs the push-binding runnable posted from init and the photo upload
     * script from onActivityResult.
     */
    protected Handler handler = new Handler();
    /**
     * Supplies the stored push key JSON for pushBaiduKey and the hospital id for
     * commintAppVersion.
     */
    private final YxAppCfg appCfg = new YxAppCfg();
    /**
     * Screen size, captured in init only when a valid user is logged in; it stays 0 otherwise and
     * is handed to page scripts as is.
     */
    private int displayWidth;
    private int displayHeight;
    private Activity mContext ;
    /**
     * The application object, set in initExitActivity; the confirm action in exit uses it to
     * finish every registered activity.
     */
    private YxApplication mExitAllActivity;
    private GetLocation getLocation;
    /**
     * A long press on the top back button opens the exit confirmation; returning false reports the
     * long press as not consumed.
     */
    private View.OnLongClickListener longClickListener = new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View v) {
            exit();
            return false;
        }
    };

    /**
     * Plain holder for the views that init looks up once.
     */
    private class ContentView {
        private Button btn_pubtop_back;
        private TextView txt_pubtop_title;
        private Button btn_main_exit;
        private WebView web_main_web;
        private ProgressBar progressbar;
        private View ll_reload;
        private TextView tv_error;
    }

    /**
     * Navigation client; activity code also calls shouldOverrideUrlLoading directly, so it is the
     * single load path for the screen.
     */
    private class YxWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView webview, String url) {
            YxLog.d(TAG, "shouldOverrideUrlLoading url : " + url);
            try {
                if (YxUtil.isNetworkAvailable(mContext)) {
                    cView.ll_reload.setVisibility(View.GONE);
                    cView.web_main_web.setVisibility(View.VISIBLE);
                    cView.progressbar.setVisibility(View.VISIBLE);
                    if (url.contains("?action=getClientPhoto")) {
                        PhotoActivity.start(mContext, currentAccessUrl,0);
                    } else {
                        webview.loadUrl(url);
                    }
                } else {
                    cView.ll_reload.setVisibility(View.VISIBLE);
                    cView.ll_reload.setOnClickListener(new Reload(url));
                    cView.tv_error.setText(getResources().getString(R.string.netWorkUnWork));
                }
            } catch (Exception e) {
                Log.d("", e.getMessage());
            }
            return true;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            // Start time for the load duration that onPageFinished logs.
            startTime = System.currentTimeMillis();
            if (YxUtil.isNetworkAvailable(mContext)) {
                // setPageTitle also records the URL as currentAccessUrl; offline page starts skip
                // it, so currentAccessUrl keeps the last page started with a network.
                setPageTitle(view, url);
                super.onPageStarted(view, url, favicon);
            } else {
                YxUtil.showToast(mContext, "无法与服务器通讯，请连接到移动数据或wifi");
            }
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            // The bar is shown in shouldOverrideUrlLoading and hidden here or in the error
            // callbacks.
            cView.progressbar.setVisibility(View.GONE);
            super.onPageFinished(view, url);
            endTime = System.currentTimeMillis();
            // Logs the elapsed time, e.g. a start at 1000 ms and a finish at 1350 ms prints 350ms.
            Log.d("com.yx129", "=====time=====" + (endTime - startTime) + "ms");
            //推送消息处理
            msgMethod();

        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            cView.progressbar.setVisibility(View.GONE);
            // The panel is bound to the failing URL, and the WebView is hidden so the error text
            // replaces the broken page.
            cView.ll_reload.setVisibility(View.VISIBLE);
            cView.ll_reload.setOnClickListener(new Reload(failingUrl));
            cView.tv_error.setText(getResources().getString(R.string.errorWork));
            cView.web_main_web.setVisibility(View.GONE);
            super.onReceivedError(view, errorCode, description, failingUrl);
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // On an SSL error the load is cancelled and only the progress bar is hidden; no reload
            // panel is shown.
            cView.progressbar.setVisibility(View.GONE);
            handler.cancel();
            super.onReceivedSslError(view, handler, error);
        }

        @Override
        public void onLoadResource(WebView view, final String url) {
            super.onLoadResource(view, url);
        }
    }

    /**
     * Wires both top buttons to onClick, applies the shared WebView settings, installs both
     * clients and the bridge, then starts the first load if the network is up.
     */
    private void setView() {
        try {
            cView.txt_pubtop_title.setText("首页");
            cView.btn_main_exit.setVisibility(View.VISIBLE);


            cView.btn_pubtop_back.setOnClickListener(this);
            cView.btn_main_exit.setOnClickListener(this);
            webViewClient = new YxWebViewClient();
            YxHttpUtil.setWebViewSettings(cView.web_main_web.getSettings(), this);
            cView.web_main_web.setWebViewClient(webViewClient);
            cView.web_main_web.setWebChromeClient(new MYWebChromeClient());
            // Page scripts reach JsInterface methods through the global object named partner4java.
            cView.web_main_web.addJavascriptInterface(new JsInterface(), "partner4java");
            if (YxUtil.isNetworkAvailable(mContext)) {

                // init turns a missing currentAccessUrl extra into "", so an empty value falls
                // back to homeUrl.
                if (currentAccessUrl != null && !currentAccessUrl.equals("")) {
                    YxLog.d(TAG, "url : " + currentAccessUrl);
                    // The load goes through shouldOverrideUrlLoading instead of loadUrl, so the
                    // panel, progress bar and photo-action handling apply to the first page as
                    // well.
                    webViewClient.shouldOverrideUrlLoading(cView.web_main_web, currentAccessUrl);
                } else {
                    webViewClient.shouldOverrideUrlLoading(cView.web_main_web, homeUrl);
                }
            } else {
                YxUtil.showToast(mContext, "请检查网络链接是否正常，稍后再试");

            }

        } catch (Exception e) {
            Log.d("", e.getMessage());
        }
    }

    /**
     * Click listener that keeps the URL that failed. Each retry clears the WebView and goes back
     * through shouldOverrideUrlLoading, which hides the panel if the network is back or binds a
     * new Reload if it is still offline.
     */
    public class Reload implements View.OnClickListener {
        public String url;

        public Reload(String failingUrl) {
            url = failingUrl;
        }


        @Override
        public void onClick(View view) {
            cView.web_main_web.clearView();
            webViewClient.shouldOverrideUrlLoading(cView.web_main_web, url);
        }
    }

    /**
     * Builds the view holder and reads the launch extras. homeUrl is taken as given, while
     * currentAccessUrl becomes "" when absent and isMsg defaults to false.
     */
    private void init() {
        mContext = this;
        urlList = new ArrayList<String>();
        cView = new ContentView();
        cView.txt_pubtop_title = (TextView) this.findViewById(R.id.txt_pubtop_title);
        cView.btn_pubtop_back = (Button) this.findViewById(R.id.btn_pubtop_back);
        cView.btn_pubtop_back.setOnLongClickListener(longClickListener);
        cView.btn_main_exit = (Button) this.findViewById(R.id.btn_main_exit);
        cView.web_main_web = (WebView) this.findViewById(R.id.web_main_web);
        cView.progressbar = (ProgressBar) this.findViewById(R.id.progressbar);
        cView.ll_reload = this.findViewById(R.id.ll_reload);
        cView.tv_error = (TextView) this.findViewById(R.id.tv_error);
        homeUrl = getIntent().getStringExtra("homeUrl");
        currentAccessUrl = getIntent().getStringExtra("currentAccessUrl") != null ? getIntent().getStringExtra("currentAccessUrl") : "";
        isMsg = getIntent().getBooleanExtra("isMsg", false);

        // A user counts as valid only with non-null acc_id and is_doctor; onClick and setPageTitle
        // later call getIs_doctor without their own null check.
        if (UserManager.getLoginUserInfo() != null && UserManager.getLoginUserInfo().getAcc_id() != null && UserManager.getLoginUserInfo().getIs_doctor() != null) {
            handler.post(runnable);

            try {
                // getWidth and getHeight report pixels; if this throws, the size fields stay 0.
                Display display = mContext.getWindowManager().getDefaultDisplay();
                displayWidth = display.getWidth();
                displayHeight = display.getHeight();
            } catch (Exception e) {
            }
            initExitActivity();
        } else {
            YxLog.d(TAG, "accid is invalidate ,need to login!");
            // Without a valid user it opens the login screen, shows the relogin toast and finishes
            // this activity.
            startActivity(new Intent(mContext, LoginActivity.class));
            YxUtil.showToast(mContext, getString(R.string.need_relogin));
            finish();
        }
    }

    /**
     * Registers this activity in the application's list so that finishAll in exit closes it too.
     */
    private void initExitActivity() {
        ((YxApplication) getApplication()).addActivity(mContext);
        mExitAllActivity = ((YxApplication) this.getApplicationContext());
    }

    /**
     * Posted once from init. If the device is not yet bound to the push service, it only starts
     * binding with the api_key meta-data value. The key upload runs only on a later activity
     * creation, once hasBind reports a binding.
     */
    private Runnable runnable = new Runnable() {

        // Parses the stored key JSON into a BaiduKeyEntity and posts acc_id, channel_id, user_id,
        // app_id and request_id as a JSON body to the host's baidu_get_key action; a parse error
        // is only printed.
        private void pushBaiduKey() {
            StringBuffer apiUrl = new StringBuffer();
            apiUrl.append(YxApplication.getInstance().getHostName());
            apiUrl.append("api/index.php?action=base&fun=baidu_get_key");
            YxLog.d(TAG,"-----pusbBaidukey  apiUrl : "+apiUrl.toString());
            JSONObject inputJson = new JSONObject();
            try {
                BaiduKeyEntity entity = new BaiduKeyEntity(new JSONObject(appCfg.getBaiduKey()));
                if (entity == null) {
                    YxLog.d(TAG, "get baidu key fail!");
                } else {
                    inputJson.put("acc_id", UserManager.getLoginUserInfo().getAcc_id());
                    inputJson.put("channel_id", entity.getChannelId());
                    inputJson.put("user_id", entity.getUserId());
                    inputJson.put("app_id", entity.getAppid());
                    inputJson.put("request_id", entity.getRequestId());
                    StringEntity params = new StringEntity(inputJson.toString());
                    YxHttpUtil.getClient().post(mContext,apiUrl.toString(),params,"UTF-8", new YxJsonHttpResponseHandler(mContext));
                }
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void run() {
            // 以apikey的方式登录
            if (!PushUtils.hasBind(getApplicationContext())) {
                PushManager.startWork(getApplicationContext(), 0, PushUtils.getMetaValue(mContext, "api_key"));
            } else {
                // A missing user or an empty acc_id only logs, so nothing is uploaded on this run.
                if (UserManager.getLoginUserInfo() == null || UserManager.getLoginUserInfo().getAcc_id() == null || UserManager.getLoginUserInfo().getAcc_id().equals("")) {
                    YxLog.d(TAG, "get baidu key faile, relogin");
                } else {
                    pushBaiduKey();
                }
            }
        }
    };

    /**
     * Posts hospital id, app version code, Android release, type "1" and acc_id. It needs a
     * logged-in user, because getLoginUserInfo() is dereferenced directly and only JSON and
     * encoding exceptions are caught.
     */
    private void commintAppVersion() {
        int mVersionCode = YxUtil.getAppVersion(mContext);
        StringBuffer url = new StringBuffer();
        url.append(YxApplication.getInstance().getHostName());
        url.append("api/index.php?action=register&fun=get_system_version");
        JSONObject json = new JSONObject();
        try {
            json.put("hospital_id", appCfg.getHospitalId());
            json.put("app_version", mVersionCode);
            json.put("system_version", android.os.Build.VERSION.RELEASE);
            json.put("type", "1");
            json.put("acc_id", UserManager.getLoginUserInfo().getAcc_id());
            StringEntity entity = new StringEntity(json.toString());
            YxHttpUtil.post(mContext, url.toString(), entity, new YxJsonHttpResponseHandler(mContext));

        } catch (JSONException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends the URL-encoded text of the JSON, not plain JSON, as the body. Any exception, such as
     * a missing location, is printed and nothing is sent.
     */
    private void commitLocationInfo() {
        StringBuffer url = new StringBuffer();
        url.append(YxApplication.getInstance().getHostName());
        url.append("api/index.php?action=base&fun=get_location");
        JSONObject json = new JSONObject();
        try {
            json.put("acc_address", YxApplication.getInstance().getLocation().getDetailAdr());
            json.put("acc_id", UserManager.getLoginUserInfo().getAcc_id());
            StringEntity entity = new StringEntity(URLEncoder.encode(json.toString(), "UTF-8"));
            YxHttpUtil.getClient().post(mContext, url.toString(), entity, "UTF-8", new YxJsonHttpResponseHandler(mContext));
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 处理推送消息
     */
    private void msgMethod() {
        try {
            if (!getIntent().hasExtra("isMsg")) return;
            if (getIntent().getBooleanExtra("isMsg", false)) {
                // 推送消息只处理一次，避免每次页面加载完成后重复打开
                getIntent().removeExtra("isMsg");
                String jsonString = getIntent().getStringExtra("data");
                JSONObject json = new JSONObject(jsonString);
                PushMessageEntity entity = new PushMessageEntity(json);
                if (entity.getUrl().equals("")) {
                    String contentUrl = "javascript:" + entity.getCallback() + "(" + JSONObject.quote(jsonString) + ")";
                    YxLog.i("PushMessageEntity", contentUrl);
                    cView.web_main_web.loadUrl(contentUrl);
                } else {
                    YxLog.i("PushMessageEntity", entity.getUrl());
                    cView.web_main_web.loadUrl(entity.getUrl());
                }
            }
        } catch (Exception e) {
            YxLog.d(TAG, "----push msgMethod has Exception");
        }
    }

    // 点击事件处理区
    @Override
    public void onClick(View v) {
        // The back button reloads only when it shows 刷新, which setPageTitle sets for doctors on
        // the home page; otherwise it steps back in history. The exit button opens
        // MoreDialogActivity titled 更多.
        switch (v.getId()) {
            case R.id.btn_pubtop_back:
                if (cView.btn_pubtop_back.getText().equals("刷新") && User.DOCTOR.equals(UserManager.getLoginUserInfo().getIs_doctor())) {
                    cView.web_main_web.reload();
                } else {
                    cView.web_main_web.goBack();
                }
                break;
            case R.id.btn_main_exit:
                MoreDialogActivity.start(mContext, "更多", MainActivity.this);
                break;
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // requestFeature must come before setContentView, or Android throws.
        super.onCreate(savedInstanceState);
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.main_activity);

        mContext = this;
        // PACKAGE_ADDED is in the filter, but mRecevier acts only on the custom message action.
        IntentFilter filter = new IntentFilter(Intent.ACTION_PACKAGE_ADDED);
        filter.addAction("com.baiud.pushdemo.action.MESSAGE");
        // From Android 13 on, the receiver is registered as not exported, which keeps other apps'
        // broadcasts out; older versions use the plain overload.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(mRecevier, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(mRecevier, filter);
        }
        init();
        setView();
        // The final-version check runs 2000 ms after creation, on mHandler.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                YxUtil.getFinalAppVersion(mContext);
            }
        },2000);



    }


    /**
     * Main-thread handler; JsInterface methods run on a WebView background thread, so the ones
     * that touch UI post their work here.
     */
    public Handler mHandler = new Handler();



    /**
     * Last date chosen in the picker, formatted year-month-day without zero padding, e.g.
     * 1990-3-5.
     */
    public String birthDay = "";

    // 返回键处理
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only a back key press is handled, and it is always consumed. homePageUrl is homeUrl cut
        // after ".php", e.g. a/index.php?x=1 gives a/index.php. On a page containing it, the key
        // asks to exit; otherwise it goes back in history, or asks to exit when there is no
        // history. If homeUrl has no ".php" or starts with it, homePageUrl is "" and contains("")
        // is always true, so back always asks to exit.
        boolean result = false;
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getAction() == KeyEvent.ACTION_DOWN)) {
            int homePageEnd = homeUrl.indexOf(".php");
            String homePageUrl = "";
            if (homePageEnd > 0) {
                homePageUrl = homeUrl.substring(0, homePageEnd + 4);
            }
            if (currentAccessUrl.contains(homePageUrl)) {
                cView.btn_pubtop_back.setVisibility(View.GONE);
                exit();
            } else if (cView.web_main_web.canGoBack()) {
                cView.web_main_web.goBack();
            } else {
                exit();
            }
            result = true;
        } else {
            result = super.onKeyDown(keyCode, event);
        }
        return result;
    }

    // 这里退出是自己写的一个方法用来处理退出时的事件
    public void exit() {
        YxUtil.promptDialog(mContext, getString(R.string.exit_warning), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface arg0, int arg1) {
                try {
                    //手机中软件退出的做法
                    mExitAllActivity.finishAll();
                    android.os.Process.killProcess(android.os.Process.myPid());
                    System.exit(10);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

    }

    /**
     * Methods page scripts call through the partner4java object; the UI work inside them is posted
     * to mHandler.
     */
    public class JsInterface {
        @JavascriptInterface
        public String getDeviceVesion() {
            return Build.VERSION.RELEASE;
        }

        @JavascriptInterface
        public void toCamera(final byte camera) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    PhotoActivity.start(mContext, "api/index.php?action=getClientPhoto", camera);
                }
            });
        }

        @JavascriptInterface
        public int getDisplayWidth() {
            return displayWidth;
        }

        @JavascriptInterface
        public int getDisplayHeigth() {
            return displayHeight;
        }


        @JavascriptInterface
        public void getDatePicker(final String birthDay) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    getDatePiker(birthDay);
                }
            });
        }


        @JavascriptInterface
        public void downLoad(final String url, final byte isBase64) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    ImageDownLoad imageLoad = new ImageDownLoad();
                    imageLoad.setImageDownLoad(MainActivity.this, isBase64);
                    imageLoad.showDownLoadDialog(url);
                }
            });
        }

        @JavascriptInterface
        public void downLoadApk(final String url, byte isMarket) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    SystemProp system = new SystemProp();
                    system.setSystemPropActivity(mContext);
                    system.update("0", url);
                }
            });
        }

        @JavascriptInterface
        public void startMipcaCapture() {
            MipcaActivityCapture.start(mContext, MainActivity.this);
        }

        @JavascriptInterface
        public void toBrowser(String url){
            Intent intent= new   Intent();
            intent.setAction("android.intent.action.VIEW");
            Uri content_url = Uri.parse(url);
            intent.setData(content_url);
            startActivity(intent);

        }
    }



    /**
     * The picker defaults to 1990, month index 0 (January), day 1. A y-M-d string overrides these
     * until the first bad part, e.g. "2001-x" keeps year 2001 and the default month and day. The
     * chosen date is sent to the page through setDate.
     */
    public void getDatePiker(String birthDay) {
        // Captured when the dialog opens, so "today" in the check below is the time of opening.
        Calendar ca = Calendar.getInstance(Locale.CHINESE);
        DatePickerDialog.OnDateSetListener callBack = new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                // DatePicker months are 0-based; adding one gives the calendar month used in the
                // check and the output.
                monthOfYear = monthOfYear + 1;
                try {
                    // Accepts dates up to and including today by comparing year, then month, then
                    // day; if today is the 10th of this month, the 10th passes and the 11th shows
                    // the toast.
                    if ((ca.get(Calendar.YEAR) > year) || (ca.get(Calendar.YEAR) == year && ca.get(Calendar.MONTH) + 1 > monthOfYear) || (ca.get(Calendar.YEAR) == year && ca.get(Calendar.MONTH) + 1 == monthOfYear && ca.get(Calendar.DAY_OF_MONTH) >= dayOfMonth)) {
                        MainActivity.this.birthDay = year + "-" + monthOfYear + "-" + dayOfMonth;
                        cView.web_main_web.loadUrl("javascript:" + "setDate('" + MainActivity.this.birthDay + "')");
                    } else {
                        Toast.makeText(mContext, "日期超过今天，请重新输入！",Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        try {
            int year = 1990;
            int month = 0;
            int day = 1;
            // A null birthDay throws here and is caught by the outer catch, so no dialog is shown.
            if (birthDay.length() > 0) {
                try {
                    String[] tmpStr = birthDay.split("-");
                    year = Integer.parseInt(tmpStr[0]);
                    month = Integer.parseInt(tmpStr[1]) - 1;
                    day = Integer.parseInt(tmpStr[2]);
                } catch (Exception e) {
                    Log.e(this.getClass().getName(), "", e);
                }
            }
            DatePickerDialog dialog = new DatePickerDialog(this, callBack, year, month, day);
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

//处理设备返回数据
    @Override
    protected void onActivityResult(int requestCode, int resultCode, final Intent data) {
        if (resultCode == RESULT_OK) {
            try {
                Runnable runnable = new Runnable() {
                    public void run() {
                        try {
                            String photo = data.getStringExtra("photo");
                            String url = "javascript:" + "uploadBase64MedicalRecord('" + photo + "')";
                            cView.web_main_web.loadUrl(url);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                };
                if (data != null) {
                    if (data.hasExtra("photo")) {
                        handler.post(runnable);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onDestroy() {
        // Matches the registerReceiver call in onCreate.
        unregisterReceiver(mRecevier);
        super.onDestroy();
    }

    /**
     * 设置页面标题
     *
     * @param view
     * @param webUrl
     */
    public void setPageTitle(WebView view, String webUrl) {
        try {
            currentAccessUrl = webUrl;
            int titleIndex = webUrl.indexOf("title=");
            if (titleIndex > 0) {
                String title = "";
                int index = titleIndex + "title=".length();
                try {
                    title = webUrl.substring(index, webUrl.length());
                    if (title!=null){
                        int urlIndex = title.indexOf("&");
                        if (urlIndex > 0) {
                            title = title.substring(0,urlIndex);
                        }
                        title = URLDecoder.decode(title,"UTF-8");
                        cView.txt_pubtop_title.setText(title);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // Same homeUrl-to-".php" cut as in onKeyDown, so an empty result matches every page.
            int homePageEnd = homeUrl.indexOf(".php");
            String homePageUrl = "";
            if (homePageEnd > 0) {
                homePageUrl = homeUrl.substring(0, homePageEnd + 4);
            }
            //医生账号在首页时左上角按钮显示为刷新
            if (UserManager.getLoginUserInfo().getIs_doctor().equals(User.DOCTOR) && "首页".equalsIgnoreCase(cView.txt_pubtop_title.getText().toString())) {
                cView.btn_pubtop_back.setText("刷新");
                cView.btn_pubtop_back.setVisibility(View.VISIBLE);
            } else {
                if (currentAccessUrl.contains(homePageUrl)) {
                    cView.btn_pubtop_back.setVisibility(View.GONE);
                } else {
                    cView.btn_pubtop_back.setVisibility(View.VISIBLE);
                    cView.btn_pubtop_back.setText("返回");
                }
            }
            // Only on the first page started, the back button is hidden on
            // patient_fill_detail.php.
            if (isLogin) {
                if (currentAccessUrl.contains("patient_fill_detail.php")) {
                    cView.btn_pubtop_back.setVisibility(View.GONE);
                }
                isLogin = false;
            }
            view.loadUrl("javascript:setCookie('yxApp','topShow')");
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 页面加载出错处理
     */
    public void errorCase(int errorCode, String address) {
        String content;
        switch (errorCode) {
            case 404: {
                content = "找不到页面，确定要重新加载吗？";
                break;
            }
            case 501:
                content = "网络出现异常，确定要重新加载吗？";
                break;
            default:
                content = "加载出错，确定要重新加载吗？";

        }
        YxUtil.promptDialog(this, content, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface arg0, int arg1) {
                cView.web_main_web.reload();
            }
        });
    }

    /**
     * Replaces the page's alert and confirm with native dialogs. Returning true tells the WebView
     * the dialog is handled, so each button must confirm or cancel the result, or the page script
     * stays blocked. The dialogs can't be cancelled, so a button must be pressed.
     */
    class MYWebChromeClient extends WebChromeClient {
        @Override
        public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
            AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
            builder.setTitle("提示");
            builder.setMessage(message);
            builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    result.confirm();
                }
            });
            builder.setCancelable(false);
            builder.create();
            builder.show();
            return true;
        }

        @Override
        public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
            AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
            builder.setTitle("提示");
            String ok = "确认";
            String cancel = "取消";
            if (message != null) {
                // A message in the form ok|cancel|text sets both labels, e.g. "Yes|No|Delete?"
                // gives buttons Yes and No with text Delete?. With fewer than three parts the
                // message is shown as is with the default labels, and parts after the third are
                // dropped.
                String[] confirmStr = message.split("\\|");
                if (confirmStr.length > 2) {
                    ok = confirmStr[0];
                    cancel = confirmStr[1];
                    message = confirmStr[2];
                }
            }
            builder.setMessage(message);
            builder.setPositiveButton(ok, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    result.confirm();
                }
            });
            // Cancel is on the neutral button; it still calls result.cancel, so the page's confirm
            // returns false.
            builder.setNeutralButton(cancel, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    result.cancel();
                }
            });
            builder.setCancelable(false);
            builder.create();
            builder.show();

            return true;
        }

        @Override
        public boolean onJsPrompt(WebView view, String url, String message,
                                  String defaultValue, JsPromptResult result) {
            return super.onJsPrompt(view, url, message, defaultValue, result);
        }
    }

    /**
     * For the custom message action, it takes the extra's URL as currentAccessUrl and loads it
     * through shouldOverrideUrlLoading, so the network and photo-action checks apply.
     */
    BroadcastReceiver mRecevier = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if(intent.getAction().equals("com.baiud.pushdemo.action.MESSAGE")){
                String newUrl = intent.getStringExtra("currentAccessUrl");

                currentAccessUrl = newUrl;
                webViewClient.shouldOverrideUrlLoading(cView.web_main_web,newUrl);
            }

        }
    };


    /**
     * IWebViewLoad entry for other screens. When offline it only shows a toast, so the reload
     * panel from shouldOverrideUrlLoading's offline branch never appears on this path.
     */
    public void webViewLoadUrl(String url) {
        if (YxUtil.isNetworkAvailable(mContext)) {
            webViewClient.shouldOverrideUrlLoading(cView.web_main_web, url);
        } else {
            YxUtil.showToast(mContext, getString(R.string.netWorkUnWorkWarning));
        }
    }
}
