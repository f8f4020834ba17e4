/*
 * Starts login through an installed game box app and waits for that app's reply broadcast.
 * startLogin drops any receiver left from an earlier attempt, stores the listener and uuid,
 * registers a receiver guarded by BOX_LOGIN_PERMISSION, and then launches the box's login action
 * with the uuid. The receiver reports status 0 as a cancel and status 1 with a code, then
 * unregisters itself, so each login takes one reply. startPay only launches the box's pay action
 * and receives no result.
 */
package com.hn669.sdk.inner.ui.assist;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.util.Log;
import android.widget.Toast;

import com.hn669.sdk.inner.WanSDK;
import com.hn669.sdk.inner.utils.ToolsUtils;

public class ThirdLoginUtil {
	private String mUuid;
	private Context mycontext;
	  private static volatile ThirdLoginUtil instance;

	  /**
	   * Double-checked lazy singleton. instance is volatile so that other threads see a fully
	   * built object, and the lock taken is WanSDK.class.
	   */
	  public static ThirdLoginUtil getInstance() {
	    if (instance == null) {
	      synchronized (WanSDK.class) {
	        if (instance == null) {
	          instance = new ThirdLoginUtil();
	        }
	      }
	    }
	    return instance;
	  }

	  private ThirdLoginUtil() {

	  }
	  private static final String BOX_LOGIN_PERMISSION = "com.gamebox.hnssn.permission.LOGIN";
	  private OnThirdLoginListener mlistener;
	  private MyBroadCastReciver	myReciver;
	  private void registr(Context context) {
		  Log.e("ThirdLogin","start registr ");
		  IntentFilter intentFilter = new IntentFilter();
		  intentFilter.addAction("com.lysy.broad");
		  myReciver = new MyBroadCastReciver();
		  // Only an app holding the game box's signature permission may send this reply.
		  if (Build.VERSION.SDK_INT >= 26) {
			  context.registerReceiver(myReciver, intentFilter, BOX_LOGIN_PERMISSION, null, Context.RECEIVER_EXPORTED);
		  } else {
			  context.registerReceiver(myReciver, intentFilter, BOX_LOGIN_PERMISSION, null);
		  }
	  }
	  /**
	   * Safe to call with a null context on the first login, because myReciver is still null then
	   * and the context is never touched.
	   */
	  private void unRegistr(Context context){
		  if(myReciver != null){
			  context.unregisterReceiver(myReciver);
			  myReciver = null;
		  }
	  }


	  public void startLogin(Context context, String uuid, OnThirdLoginListener listener){
		  unRegistr(mycontext); // a login still waiting for the box gives way to this one
		  mycontext = context.getApplicationContext(); // the reply outlives the screen that asked
		  mlistener = listener;
		  mUuid = uuid;
		  // When the box app is missing, the listener is stored but never called. Only the toast
		  // is shown.
		  if(ToolsUtils.isInstallApp(context,"com.gamebox.hnssn")) {
			  Log.e("ThirdLogin", "start thirdLogin");
			  registr(mycontext);
			  Intent intent = new Intent();
			  intent.putExtra("uuid",mUuid);
			  intent.setAction("com.gamebox.hnssn.login");
			  context.startActivity(intent);
		  }else{
			  Toast.makeText(context,"您还未安装游戏盒子",Toast.LENGTH_SHORT).show();
		  }
	  }


	  class MyBroadCastReciver extends BroadcastReceiver{
		  @Override
		  public void onReceive(Context context, Intent intent) {
			  // A missing status reads as 0 and is treated as a cancel. Other values, such as 2,
			  // produce neither a callback nor a toast, but the receiver is still unregistered.
			  int status  = intent.getIntExtra("status",0);
			  Log.e("ThirdLogin",intent.getAction()+"status"+status);
			  if(status == 0){
				  if(mlistener != null){
					  mlistener.doLoginFinish(0,null);
				  }
				  Toast.makeText(context,"登录取消",Toast.LENGTH_SHORT).show();
			  }else if(status == 1){
				  String code = intent.getStringExtra("code");
				  if(mlistener != null){
					  mlistener.doLoginFinish(1,code);
				  }
			  }
			  // Unregisters through the stored application context, the same one it was registered
			  // with.
			  unRegistr(mycontext);
		  }
	  }

	  //充值返回结果没有
	  public void startPay(Context context){
		  // Only an installed box app is launched. Nothing reports whether the payment finished.
		  if(ToolsUtils.isInstallApp(context,"com.gamebox.hnssn")) {
			  Intent intent = new Intent();
			  intent.putExtra("isPay",true);
			  intent.setAction("com.gamebox.hnssn.pay");
			  context.startActivity(intent);
		  }else{
			  Toast.makeText(context,"您还未安装游戏盒子",Toast.LENGTH_SHORT).show();
		  }
	  }
}
