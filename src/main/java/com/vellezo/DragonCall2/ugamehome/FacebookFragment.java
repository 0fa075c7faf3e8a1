/*
 * Connects game script calls to the Facebook Android SDK for login, app request (invite) dialogs,
 * feed sharing and reading an incoming request. Every entry point uses the static Cocos2dxActivity
 * stored by setContext, so setContext must run before any other method here. Dialog work is posted
 * to the UI thread with runOnUiThread, and results go back to Lua through
 * LuaJavaBridge.callLuaFunctionWithString using the integer callback handle the caller passed in.
 * Login chains several steps: it opens a session, runs a /me request, runs an /me/ids_for_business
 * request, then makes a background HTTP call to the game's login server and hands that server's
 * reply string to Lua. getRequestData takes request ids from the launch intent's data URI, keeps
 * the last one in the static requestId, fetches that request and sends its payload fields to Lua.
 */
package com.vellezo.DragonCall2.ugamehome;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.widget.Toast;

import com.Ugamehome.StillandWar.R;
import com.vellezo.DragonCall2.DragonCall2;
import com.vellezo.DragonCall2.HttpClientUtil;
import com.vellezo.DragonCall2.util.LuaJavaBridge;
import com.facebook.FacebookException;
import com.facebook.FacebookOperationCanceledException;
import com.facebook.FacebookRequestError;
import com.facebook.HttpMethod;
import com.facebook.Request;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.SessionState;
import com.facebook.model.GraphObject;
import com.facebook.model.GraphUser;
import com.facebook.widget.WebDialog;

import java.util.HashMap;
import java.util.Map;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FacebookFragment extends Fragment {
	/**
	 * Shared by all static methods; it is null until setContext runs, and each method dereferences
	 * it without a check.
	 */
	static Cocos2dxActivity context;
	/**
	 * Set only by getRequestData and kept across calls, so a later call whose intent has no
	 * request_ids fetches the same request again; the dialog callbacks declare their own local
	 * requestId and leave this field unchanged.
	 */
	public static String requestId;
	private static String default_email = "player@mail.example";
	public static String uid = "";
	
	public static void setContext(Cocos2dxActivity context_) {
		context = context_;
	}
	
	//facebook发送邀请
	public static void sendRequest(String game) {
		Log.i("SDK", game);
		Log.i("SDK", "开始邀请");
		// The game argument is only logged; the dialog is built and shown on the UI thread because
		// Android dialogs must be shown there.
		context.runOnUiThread(new Runnable(){
			@Override
			public void run() {
				sendRequestDialog();
			}
			
		});
	}
	
	/**
	 * Shows the same kind of request dialog as sendRequest, but puts the player's uid, sid and
	 * role into the request's data field, which getRequestData later reads back on the invitee's
	 * side.
	 */
	public static void sendRequest1(String uid_, String sid_, String role_) {
		
		// Copied into final locals so the anonymous Runnable can capture them; this local uid is
		// separate from the static uid field.
		final String uid = uid_;
		final String sid = sid_;
		final String role = role_;
		
		Log.i("SDK", "-" + uid + "-" + sid + "-" + role);
		
		context.runOnUiThread(new Runnable(){
			@Override
			public void run() {
				sendRequestDialog1(uid, sid, role);
			}
			
		});
	}
	
	/**
	 * Opens the feed dialog on the UI thread; sharecallback is handed to the dialog listener,
	 * which decides whether Lua is told anything.
	 */
	public static void share(String game, final int sharecallback) {
		Log.i("SDK", game);
		Log.i("SDK", "开始分享");
		context.runOnUiThread(new Runnable(){
			@Override
			public void run() {
				shareDialog(sharecallback);
			}
			
		});
	}
	
	/**
	 * game and server are not read. The session is opened or reused with the login UI allowed;
	 * callback later receives the login server's reply, or "" if reading the business ids fails.
	 */
	public static void facebookLogin(String game, String server, final int callback) {
		Log.i("SDK", "openActiveSession");
		Session.openActiveSession(context, true, new Session.StatusCallback() {
			
			@Override
			public void call(Session sessionTemp, SessionState state, Exception exception) {
				Log.i("SDK", "facebook sesseion statuss:"+state.isOpened());
				//判断Session是否打开
				final Session session = sessionTemp;
				
				// If the reported state is not opened, this status callback does nothing and Lua
				// gets no answer for that state change.
				if(session.isOpened()) {
					//获取facebook用户信息
					Request.executeMeRequestAsync(session, new Request.GraphUserCallback() {
						@Override
						public void onCompleted(GraphUser user,
								Response response) {
							// The user object is only logged, and is null when the request
							// failed. The ids come from the ids_for_business request below.
							Log.i("SDK", "user:"+(user == null ? null : user.getInnerJSONObject()));
							
							// Asks for the user's ids across the apps of the same business; each
							// entry in data carries the user's id and an app object with that
							// app's id.
							Request request1 = new Request(session, "/me/ids_for_business", null, HttpMethod.GET, new Request.Callback()
						        {
						            public void onCompleted(Response response) 
						            {
						                try{  
						        			 
						        			 // A missing graph object or data property throws here
						        			 // and is caught below, where Lua gets "", as when the
						        			 // login server cannot be reached.
						        			 String userIds = response.getGraphObject().getProperty("data").
						        			 toString();
						        			 Log.i("SDK", "facebookLogin-userIds:" + userIds);
						        			 
						        			 //传送各个域下用户的id
						        	JSONArray jsonArray = new JSONArray(userIds);
						    		
						    		// Reshapes each entry into an appid/fbid pair, e.g. data
						    		// [{"id":"11","app":{"id":"A"}}] becomes
						    		// [{"appid":"A","fbid":"11"}], which is sent as one string
						    		// parameter.
						    		final JSONArray joa_appid_fbid = new JSONArray();
						    		for (int i = 0; i < jsonArray.length(); i++) {
										JSONObject temp = new JSONObject();
										temp.put("appid", jsonArray.getJSONObject(i).getJSONObject("app").getString("id"));
										temp.put("fbid", jsonArray.getJSONObject(i).getString("id"));
										joa_appid_fbid.put(temp);
									}
						    		
						    		// The HTTP call runs on a new thread, away from the SDK
						    		// callback's thread, and the Lua callback is then made from
						    		// this new thread.
						    		new Thread(new Runnable() {
										@Override
										public void run() {
											Map<String, Object> paramMap = new HashMap<String, Object>();
							    			paramMap.put("fbids", joa_appid_fbid.toString());
							    			HttpClientUtil httpClientUtil=new HttpClientUtil();
							    			// The login URL comes from the login_fb string
							    			// resource; rs goes unparsed to setPayUser and to Lua.
							    			String rs = httpClientUtil.getRequest(context.getString(R.string.login_fb), paramMap);
							    			Log.i("SDK", "rs:"+rs);
							    			DragonCall2.chartboostDemo.setPayUser(rs);
											LuaJavaBridge.callLuaFunctionWithString(callback, rs);
										}
									}).start();
						        			 }
						      catch(Exception e){
						          // Also reached when data is not a JSON array, or when an entry
						          // lacks its id or its app id.
						          Log.e("SDK", "获取uid失败", e);
						          LuaJavaBridge.callLuaFunctionWithString(callback, "");
						      }
						            }
						        });
						        // The ids request starts once the /me request completes, whatever
						        // that request's result.
						        request1.executeAsync();
						}	
					});
				}
			}
		});
	}
	
	//弹出发送邀请框
	private static void sendRequestDialog() {
		
	    // The same fixed text is used as both the invite message and its data payload.
	    Bundle params = new Bundle();
	    params.putString("message", "Stilland War Needs You!");
		params.putString("data", "Stilland War Needs You!");
	    // Uses whatever session is active at this moment; no session is opened here.
	    WebDialog requestsDialog = (
	        new WebDialog.RequestsDialogBuilder(context,
	            Session.getActiveSession(),
	            params))
	            .setOnCompleteListener(new WebDialog.OnCompleteListener() {

	                @Override
	                public void onComplete(Bundle values,
	                    FacebookException error) {
	                    // Each outcome only shows a toast and nothing reaches Lua:
	                    // FacebookOperationCanceledException and a result without a request id
	                    // both count as cancelled, and any other error is shown as a network
	                    // error.
	                    if (error != null) {
	                        if (error instanceof FacebookOperationCanceledException) {
	                            Toast.makeText(context.getApplicationContext(), 
	                                "Request cancelled", 
	                                Toast.LENGTH_SHORT).show();
	                        } else {
	                            Toast.makeText(context.getApplicationContext(), 
	                                "Network Error", 
	                                Toast.LENGTH_SHORT).show();
	                        }
	                    } else {
	                        // This local shadows the static requestId, which stays unchanged.
	                        final String requestId = values.getString("request");
	                        if (requestId != null) {
	                            Toast.makeText(context.getApplicationContext(), 
	                                "Request sent", 
	                                Toast.LENGTH_SHORT).show();
	                        } else {
	                            Toast.makeText(context.getApplicationContext(), 
	                                "Request cancelled", 
	                                Toast.LENGTH_SHORT).show();
	                        }
	                    }   
	                }

	            })
	            .build();
	    requestsDialog.show();
	}
	
	private static void shareDialog(final int sharecallback) {
		// The post content is fixed; only the active session comes from outside.
		Bundle postParams = new Bundle();
	    postParams.putString("name", "Human!");
	    postParams.putString("caption", "Summon Hot Elf, Ride Dragon, Bring Peace to Stilland!");
	    postParams.putString("description", "The First Fantasy MMORPG For 18+ Only! Play Free Now!");
	    postParams.putString("link", "https://www.game.example/page");
	    postParams.putString("picture", "http://www.game.example/images/share.jpg");

	    WebDialog feedDialog = (
	        new WebDialog.FeedDialogBuilder(context,
	            Session.getActiveSession(),
	            postParams))
	        .setOnCompleteListener(new WebDialog.OnCompleteListener() {

	            @Override
	            public void onComplete(Bundle values,
	                FacebookException error) {
	                if (error == null) {
	                    // When the story is posted, echo the success
	                    // and the post Id.
	                    final String postId = values.getString("post_id");
	                    if (postId != null) {
	                        Toast.makeText(context,
	                            "Posted story, id: "+postId,
	                            Toast.LENGTH_SHORT).show();
	                        // Lua hears only of a post that returned a post_id; a cancel or an
	                        // error just shows a toast.
	                        LuaJavaBridge.callLuaFunctionWithString(sharecallback, "true");
	                    } else {
	                        // User clicked the Cancel button
	                        Toast.makeText(context.getApplicationContext(), 
	                            "Publish cancelled", 
	                            Toast.LENGTH_SHORT).show();
	                    }
	                } else if (error instanceof FacebookOperationCanceledException) {
	                    // User clicked the "x" button
	                    Toast.makeText(context.getApplicationContext(), 
	                        "Publish cancelled", 
	                        Toast.LENGTH_SHORT).show();
	                } else {
	                    // Generic, ex: network error
	                    Toast.makeText(context.getApplicationContext(), 
	                        "Error posting story", 
	                        Toast.LENGTH_SHORT).show();
	                }
	            }

	        })
	        .build();
	    feedDialog.show();
	}
	
	private static void sendRequestDialog1(String uid, String sid, String role) {
		//设备的android_id
		String android_id = Settings.Secure.getString(context.getContentResolver(),
				Settings.Secure.ANDROID_ID);
		//邀请礼物值
		String giftvalue = "0";
			
		Bundle params = new Bundle();
		params.putString("message", " The First Fantasy MMORPG For 18+ Only! Join me!");	//邀请消息
		// The payload getRequestData reads back: android_id, uid, sid and role, plus giftvalue
		// "0", which getRequestData does not read.
		JSONObject dataObject = new JSONObject();
		try {
			// String.valueOf(Object) turns a null argument into the text "null", so every key is
			// put with a non-null value.
			dataObject.put("android_id", String.valueOf(android_id));
			dataObject.put("uid", String.valueOf(uid));
			dataObject.put("sid", String.valueOf(sid));
			dataObject.put("role", String.valueOf(role));
			dataObject.put("giftvalue", giftvalue);
		} catch (JSONException e) {
			// After a JSON error the request is still sent, with the keys put before the failure.
			Log.e("SDK", "data", e);
		}
		params.putString("data", dataObject.toString());	//传递给用户端的消息
	
	    // Results are handled as in sendRequestDialog: toasts only, with no Lua callback.
	    WebDialog requestsDialog = (
	        new WebDialog.RequestsDialogBuilder(context,
	            Session.getActiveSession(),
	            params))
	            .setOnCompleteListener(new WebDialog.OnCompleteListener() {

	                @Override
	                public void onComplete(Bundle values,
	                    FacebookException error) {
	                    if (error != null) {
	                        if (error instanceof FacebookOperationCanceledException) {
	                            Toast.makeText(context.getApplicationContext(), 
	                                "Request cancelled", 
	                                Toast.LENGTH_SHORT).show();
	                        } else {
	                            Toast.makeText(context.getApplicationContext(), 
	                                "Network Error", 
	                                Toast.LENGTH_SHORT).show();
	                        }
	                    } else {
	                        final String requestId = values.getString("request");
	                        if (requestId != null) {
	                            Toast.makeText(context.getApplicationContext(), 
	                                "Request sent", 
	                                Toast.LENGTH_SHORT).show();
	                        } else {
	                            Toast.makeText(context.getApplicationContext(), 
	                                "Request cancelled", 
	                                Toast.LENGTH_SHORT).show();
	                        }
	                    }   
	                }

	            })
	            .build();
	    
	    Log.i("FacebookFragment", "OK1");
	    requestsDialog.show();
	    Log.i("FacebookFragment", "OK2");
	}
	
	//获取邀请信息，并回调lua
	public static void getRequestData(final int callback) {
		
        // Reads the data URI of the intent that started the activity; request_ids, when present,
        // is a comma-separated list of ids.
        Intent intent = context.getIntent();  
        Uri intentUri = intent.getData();  
        Log.i("SDK", ""+intentUri);
        if (intentUri != null) {
        	Log.i("SDK", "22222222222222222222222222");
            String requestIdParam = intentUri.getQueryParameter("request_ids");  
            Log.i("SDK", "requestIdParam="+requestIdParam);
            if (requestIdParam != null) {
            	Log.i("SDK", "3333333333333333333333333");
                String array[] = requestIdParam.split(",");  
                // Only the last id is kept, e.g. "111,222,333" gives requestId "333".
                requestId = array[array.length-1];
                
                Log.i("SDK", "requestId="+requestId);
            }
        }
        // Runs when an id was found now or kept from an earlier call; otherwise nothing happens
        // and Lua gets no callback.
        if (requestId != null && !"".equals(requestId)) {
        	Log.i("SDK", "4444444444444444444444444444444");
            // The Graph path is the request id itself, fetched with the active session.
            Request request = new Request(
                Session.getActiveSession(),
                requestId,
                null,
                HttpMethod.GET,
                new Request.Callback() {
                    public void onCompleted(Response response) {
                        GraphObject graphObject = response.getGraphObject();
                        FacebookRequestError error = response.getError();
                        
                        Log.i("SDK", "5555555555555555555555555555555555");
                        
                        // The toast defaults to this text; it changes on a JSON error, or on a
                        // response error when there is no graph object.
                        String message = "Incoming request";
                        if (graphObject != null) {
                            // Without data, only the toast shows and Lua is not called.
                            if (graphObject.getProperty("data") != null) {
                        		try {
                        			JSONObject jsonObject = new JSONObject(
                        				(String) graphObject.getProperty("data"));
                                    String android_id = jsonObject.getString("android_id");
                                    String from_uid = jsonObject.getString("uid");
                                    String sid = jsonObject.getString("sid");
                                    String role = jsonObject.getString("role");
                                    
                                    // A from or to object without an id throws JSONException, so
                                    // Lua is not called and the toast switches to the error text.
                                    JSONObject from = (JSONObject)graphObject.getProperty("from");
                                    JSONObject to = (JSONObject)graphObject.getProperty("to");
                                    String from_fb_id = from.getString("id");
                                    String to_fb_id = to.getString("id");
                                    
                                    // Seven fields joined by the fixed separator shown, in this
                                    // order: android_id, sender uid, sid, role, sender Facebook
                                    // id, invitee Facebook id and request id; the Lua side has to
                                    // split on that same separator.
                                    String rs = android_id + "@123321@"
                                    		+ from_uid + "@123321@"  //发起人的uid
                                    		+ sid + "@123321@"
                                    		+ role + "@123321@"
                                    		+ from_fb_id + "@123321@"  //发起人的fb_id
                                    		+ to_fb_id + "@123321@"	//被邀请人的fb_id
                                    		+ requestId;
                                    
                                    LuaJavaBridge.callLuaFunctionWithString(callback, rs);
                                    
                                    Log.i("SDK", "OK!!!!!!!!!!!!!!!!!");
                            	} catch (JSONException e) {
                                    message = "Error getting request info";
                                }
	                        }
                        } else if (error != null) {
                            message = "Error getting request info";
                        }
                        // Shown on every completion, after the Lua call as well.
                        Toast.makeText(context.getApplicationContext(), message, Toast.LENGTH_LONG).show();
                    }
                });
            // Sent as a one-request asynchronous batch; the callback above runs when it completes.
            Request.executeBatchAsync(request);
        }
	}
}
