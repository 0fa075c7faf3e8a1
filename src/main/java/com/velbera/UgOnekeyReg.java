/*
 * Shows a one-key registration result. The account and password come from the private
 * "oneKeyRegiest" preferences when all three cached values exist; otherwise they are fetched from
 * a server on a background thread behind a progress dialog. The thread leaves the raw reply in
 * GetAccount and signals handle_getaccount, which parses, caches and displays it. Every outcome is
 * posted to velbeRaManager.CallBackHander_OneKeyReg as what 1 with uid, username and password, or
 * as what 0 on failure.
 */
package com.velbera;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.velbera.control.velbeRaManager;

import org.json.JSONObject;

public class UgOnekeyReg extends Activity{

    TextView tv_account, tv_psw;
    Button goGame;

    Activity act = this;

    String GetAcc = "";
    String GetPsw = "";
    String GetUid = "";

    /**
     * Raw server reply, written by the fetch thread and read by handle_getaccount after its
     * signal; it stays null if the request threw before assigning it.
     */
    String GetAccount;
    Handler handle_getaccount;
    ProgressDialog MyDialog;
    SharedPreferences sharedPreferences;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ug_onekey_reg);

        tv_account = (TextView)findViewById(R.id.account);
        tv_psw     = (TextView)findViewById(R.id.psw);
        goGame     = (Button)findViewById(R.id.go_game);

        goGame.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                act.finish();
            }
        });

        sharedPreferences = act.getSharedPreferences("oneKeyRegiest", Context.MODE_PRIVATE);
        GetAcc = sharedPreferences.getString("account", "");
        GetPsw = sharedPreferences.getString("password", "");
        GetUid = sharedPreferences.getString("uid", "");

        // All three cached values must be non-empty; a single missing one triggers a fresh fetch
        // that overwrites all three.
        if(!GetAcc.equals("") && !GetPsw.equals("") && !GetUid.equals("")){
            tv_account.setText(GetAcc);
            tv_psw.setText(GetPsw);
            sendAccountAndpassword();
        }else{
            GetAccountPsw();
        }
    }

    /**
     * Relies on velbeRaManager.StartOneKeyReg having set the static handler first; the bundle keys
     * match those velbeRaManager sends.
     */
    public void sendAccountAndpassword(){
        Message msg = new Message();
        msg.what = 1;
        Bundle bd1 = new Bundle();
        bd1.putString("uid", GetUid);
        bd1.putString("username", GetAcc);
        bd1.putString("password", GetPsw);
        msg.setData(bd1);
        velbeRaManager.CallBackHander_OneKeyReg.sendMessage(msg);
    }

    public void GetAccountPsw(){
        // Created before the thread starts, so the thread never signals a null handler; it binds
        // to the looper of the thread running onCreate, which lets it dismiss the dialog and
        // update views.
        handle_getaccount = new Handler(){
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                MyDialog.dismiss();
                // A reply of "-1" is treated like no reply.
                if(GetAccount==null || GetAccount.equals("") || GetAccount.equals("-1")){
                        Toast.makeText(act, act.getResources().getString(R.string.get_account_fail), Toast.LENGTH_SHORT).show();
                        velbeRaManager.CallBackHander_OneKeyReg.sendEmptyMessage(0);
                }else{
                    try {
                        // A parse error or missing key leaves the fields at their previous values,
                        // and the emptiness check below catches those still empty.
                        JSONObject obj = new JSONObject(GetAccount);
                        GetUid = obj.get("uid").toString();
                        GetAcc = obj.get("username").toString();
                        GetPsw = obj.get("password").toString();
                    } catch (Exception e) {
                    }

                    if(GetAcc.equals("") || GetPsw.equals("") || GetUid.equals("")){
                        Toast.makeText(act, act.getResources().getString(R.string.get_account_fail), Toast.LENGTH_SHORT).show();
                        Message msg1 = new Message();
                        msg1.what = 0;
                        velbeRaManager.CallBackHander_OneKeyReg.sendMessage(msg1);
                    }else{
                        tv_account.setText(GetAcc);
                        tv_psw.setText(GetPsw);
                        // Each put is committed separately, so the three keys are written one at a
                        // time.
                        sharedPreferences = act.getSharedPreferences("oneKeyRegiest", Context.MODE_PRIVATE);
                        sharedPreferences.edit().putString("account", GetAcc).commit();
                        sharedPreferences.edit().putString("password", GetPsw).commit();
                        sharedPreferences.edit().putString("uid", GetUid).commit();
                        sendAccountAndpassword();
                    }
                }
            }
        };

        MyDialog = ProgressDialog.show(act,
                                       act.getResources().getString(R.string.get_account_title),
                                       act.getResources().getString(R.string.get_account_loading),
                                       true);

        Thread thread = new Thread(){
            @Override
            public void run() {
                try {
                    sleep(500);
                    long curTime = System.currentTimeMillis();
                    String time = String.valueOf(curTime);
                    // token is the MD5 of the timestamp followed by the shared key
                    String token = HttpUtils.MD5(time + HttpUtils.KEY);

                    String url = "https://www.game-sdk.example/mobile/login_keyreg.php?time=" + time + "&token=" + token;

                    GetAccount = HttpUtils.http1(url);
                } catch (Exception e) {
                }
                // Sent outside the try so the dialog is always dismissed, even when sleep or the
                // request throws.
                handle_getaccount.sendEmptyMessage(0);
            };
        };
        thread.start();
    }
}
