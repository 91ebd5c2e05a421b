/*
 * Splash screen that waits a fixed delay and then decides where the app starts. onCreate shows the
 * welcome layout and posts a Runnable on a Handler. After the delay, the Runnable runs
 * welcomeActFinished once. That method stores the hospital id and host name on the application
 * singleton, then opens the user guide on first launch, posts an auto-login request when
 * configured, or otherwise opens LoginActivity. onDestroy removes the pending callback, so leaving
 * early starts nothing.
 */
package com.yx129.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.Window;

import com.yx129.R;
import com.yx129.bean.YxAppCfg;
import com.yx129.bean.YxCfgManager;
import com.yx129.context.YxApplication;
import com.yx129.handler.YxAutoLoginJsonHttpResponseHandler;
import com.yx129.net.YxHttpUtil;

import java.io.UnsupportedEncodingException;

import org.apache.http.entity.StringEntity;
import org.json.JSONObject;

public class EntryActivity extends Activity {
    private static final String TAG = "EntryActivity";
    private Activity context;
    /**
     * Delay in milliseconds before routing begins.
     */
    private int ACTION_DELAY=2000;
    /**
     * Guards the Runnable so routing runs at most once per posting; welcomeActFinished clears it
     * again.
     */
    private boolean isRuned=false;
    private Handler runActHandler=new Handler();
    private final Runnable actRunable = new Runnable() {
        public void run() {
            if(!isRuned)
            {
                isRuned=true;
                welcomeActFinished();
            }
        }
    };

    private void startAct()
    {
        runActHandler.postDelayed(actRunable, ACTION_DELAY);
    };

    private void stopAct()
    {
        runActHandler.removeCallbacks(actRunable);
    };

    private void welcomeActFinished(){
    	stopAct();
    	isRuned=false;
        YxAppCfg cfg = new YxAppCfg();
        String hospitalId = getResources().getString(R.string.hospital_id);
        // Integer.valueOf throws NumberFormatException if the hospital_id string resource is not a
        // decimal integer, and nothing here catches it.
        YxApplication.getInstance().setHospitalId(Integer.valueOf(hospitalId));
        // Only when the version string contains "t" is the host read from saved config, falling
        // back to the built-in default if the stored value is null. Every other version uses the
        // default directly.
        if(YxApplication.getInstance().getVersion().contains("t")){
            Object obj=YxCfgManager.getYxCfgInstance().read("host", "http://m.sample.example/api/minisite/");
            if(obj!=null){
                String hostName=String.valueOf(obj);
                YxApplication.getInstance().setHostName(hostName);
            }else{
                YxApplication.getInstance().setHostName("http://m.sample.example/api/minisite/");
            }
        }else{
            YxApplication.getInstance().setHostName("http://m.sample.example/api/minisite/");
        }
        if(cfg.getIsFirst()){
            Intent intent = new Intent(context, UserGuideActivity.class);
            startActivity(intent);
            cfg.setIsFirst(false);
            this.finish();
        }else if(cfg.getIsAutoLogin()) {
            // This branch neither starts nor finishes an activity; what follows is left to the
            // response handler, which receives this activity.
            String url = YxApplication.getInstance().getHostName()+"api/index.php?action=login&fun=phone_login";
            JSONObject json = new JSONObject();
            try {
                json.put("phone", cfg.getAccount());
                json.put("password", cfg.getPassword());
                json.put("hospital_id", YxApplication.getInstance().getHospitalId());
                json.put("addrStr", YxApplication.getInstance().getLocation().getDetailAdr());
                json.put("province", YxApplication.getInstance().getLocation().getProvince());
                json.put("city", YxApplication.getInstance().getLocation().getCity());
                StringEntity se = new StringEntity(json.toString(), "UTF-8");
                YxHttpUtil.getClient().post(context, url, se, "UTF-8", new YxAutoLoginJsonHttpResponseHandler(this));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }else{
            Intent intent = new Intent(this, LoginActivity.class);
            startActivity(intent);
            this.finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.welcome_activity);
        startAct();
        this.context=this;
     }

    @Override
    protected void onDestroy() {
        stopAct();
        super.onDestroy();
    }
}
