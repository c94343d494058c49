/*
 * Connects a native host to the Facebook Android SDK. Native code calls the __N methods and passes
 * long event handles. The class runs the session, posting, dialog or Graph request, then reports
 * back through fireEvent. Each report carries the chosen handle, a JSON text payload or null, and
 * all the handles of that call. The methods share the session, the cached user, the openingSession
 * pair and the pending share handles. The constructor must run first to load the native library.
 * Every action except openSession__N expects an open session, and the host must forward activity
 * results to onActivityResult so that login and share flows can finish.
 */
package com.facebook.android.smartfaceplugin;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.location.Location;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Base64;

import com.facebook.FacebookException;
import com.facebook.FacebookOperationCanceledException;
import com.facebook.HttpMethod;
import com.facebook.Request;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.SessionState;
import com.facebook.model.GraphUser;
import com.facebook.widget.FacebookDialog;
import com.facebook.widget.WebDialog;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.security.MessageDigest;
import java.util.List;
import java.util.Vector;

import unnamed.PluginHost;

public class PluginImp implements PluginHost{
	/**
	 * Set in the constructor, so it refers to the most recently created instance.
	 */
	static PluginImp instance;
	
	private static final String PERMISSION = "publish_actions";
	
    /**
     * Request codes let onActivityResult tell results apart; 2001 is the code put on the share
     * dialog built below.
     */
    private final static int REQUESTCODE_FOR_POSTMESSAGE = 2001;
    /**
     * Passed when the friend picker is launched; onActivityResult has no branch for this code.
     */
    private final static int REQUESTCODE_FOR_PICKFRIENDS = 2002;
    
    private boolean canPresentShareDialog;
	FragmentActivity activity;
	Session session;
	GraphUser user;
	/**
	 * Handles reported on a share-dialog result, then reset to 0 in onActivityResult.
	 */
	private long requestReturnEvent_OnSuccess;
	private long requestReturnEvent_OnFail;
    private List<GraphUser> tags;
	
	/**
	 * The library is loaded here, so the native methods below resolve only after a PluginImp
	 * exists.
	 */
	public PluginImp(FragmentActivity activity)
	{
		this.activity = activity;
		instance = this;
		System.loadLibrary("facebook-plugin");
	}
	
	@Override
	public void initPlugins(long handle,long callback)
	{
		initNative(handle,callback);
	}
	
	public native void initNative(long handle,long callback);
	
	/**
	 * refList holds every handle registered for the call, not only the one being fired, e.g.
	 * {onSuccess, onError}.
	 */
	public native void fireEvent(long eventNo,String jsonString,long[] refList);
	
	/**
	 * The request code ties the dialog's result to the REQUESTCODE_FOR_POSTMESSAGE branch of
	 * onActivityResult.
	 */
	private FacebookDialog.ShareDialogBuilder createShareDialogBuilder(String name,String description,String link) {
        return new FacebookDialog.ShareDialogBuilder(this.activity)
                .setName(name)
                .setDescription(description)
                .setLink(link).setRequestCode(REQUESTCODE_FOR_POSTMESSAGE);
    }
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		try
		{
			if(requestCode==REQUESTCODE_FOR_POSTMESSAGE)// request code for posting message
			{
				if (resultCode == Activity.RESULT_OK) {
					fireEvent(requestReturnEvent_OnSuccess,null,new long[]{requestReturnEvent_OnSuccess,requestReturnEvent_OnFail});
				}
				else
				{
					// The Intent's string form is used as the message; a null data gives "null",
					// which escapeJsonString turns into "", so the payload becomes {"message":""}.
					String serror = "{ \"message\":\"" + escapeJsonString(""+data) + "\" }";
					
					fireEvent(requestReturnEvent_OnFail,serror,new long[]{requestReturnEvent_OnSuccess,requestReturnEvent_OnFail});
				}
				// Cleared after one report, so a later result with the same code fires handle 0
				// rather than the old ones.
				requestReturnEvent_OnFail = 0;
				requestReturnEvent_OnSuccess = 0;
			}
			else if(requestCode==Session.DEFAULT_AUTHORIZE_ACTIVITY_CODE)// request code for session
			{
				// openingSessionInstance is set by openSession__N while login or a permission
				// request is running; it is cleared before forwarding, so only the first such
				// result reaches the session.
				if(openingSessionInstance!=null)
				{
					Session sess = openingSessionInstance;
					openingSessionInstance = null;
					sess.onActivityResult(activity,requestCode, resultCode, data);
				}
			}
		} catch (Exception e) {
			// Any exception during result handling is printed and swallowed, so no event fires for
			// it.
			e.printStackTrace();
		}
	}
	
	boolean isSessionActive__N() {
		return session != null && session.isOpened();
	}
	
	static String escapeJsonString(String val) {
		if (val == null || val.length()==0 || val.equals("null"))
			return "";
		
		int len = val.length();
		StringBuilder sb = new StringBuilder( len + 4 );
		
		for (int i = 0; i < len; i++) {
			char ch = val.charAt(i);
			
			switch (ch) {
			case '"':
			case '\\':
				sb.append('\\');
				sb.append(ch);
				break;
			case '/':
				sb.append('\\');
				sb.append(ch);
				break;
			case '\b':
				sb.append("\\b");
				break;
			case '\t':
				sb.append("\\t");
				break;
			case '\n':
				sb.append("\\n");
				break;
			case '\f':
				sb.append("\\f");
				break;
			case '\r':
				sb.append("\\r");
				break;
			default:
				if (ch < ' ') {
					String t = "000" + Integer.toHexString(ch);
					sb.append("\\u" + t.substring(t.length() - 4));
				} else {
					sb.append(ch);
				}
				break;
			}
		}
		return sb.toString();
	}
	
	/**
	 * Clears the stored token while the session is open, closes it if it is still open after that,
	 * and always drops the reference so openSession__N can start again.
	 */
	void closeSession__N() {
		if(session!=null && session.isOpened())
		{
			session.closeAndClearTokenInformation();
		}
		
		if(session!=null && session.isOpened())
		{
			session.close();
		}
		
		session = null;
	}
	
	void openSession__N(final long onSuccess,final long onError,final Vector permissions) {
		// A one-element array lets the anonymous callbacks flip the flag from inside, so at most
		// one of onSuccess or onError fires per call even when the status callback runs several
		// times.
		final boolean eventFired[] = new boolean[1];
		
		// Login starts only when there is no session and none is opening; the other branches each
		// report the reason through onError.
		if(session==null && openingSession == false)
		{
			openingSession=true;
			canPresentShareDialog = FacebookDialog.canPresentShareDialog(activity,FacebookDialog.ShareDialogFeature.SHARE_DIALOG);
			openingSessionInstance = null;
			// Passing true allows the login UI to show; the callback then runs once for each state
			// change.
			Session.openActiveSession(activity, true, new Session.StatusCallback() {
				
				@Override
				public void call(Session sess, SessionState state, Exception exception) {
					// Any callback ends the opening phase, so a new openSession__N call is
					// accepted afterwards.
					openingSession=false;
					
					if(exception!=null)
					{
						if(!eventFired[0])
						{
							eventFired[0]=true;
							String serror = "{ \"message\":\"" + escapeJsonString(exception.getMessage()) + "\" }";
							fireEvent(onError,serror,new long[]{onSuccess,onError});
						}
					}
					else
						if(sess!=null && state==SessionState.OPENING)
						{
							// The session is kept so that onActivityResult can forward the login
							// activity's result to it.
							openingSessionInstance = sess;
						}
						else
							if(sess!=null && state==SessionState.OPENED)
							{
								
								// With requested permissions, the granted list is checked first;
								// without any, the session is stored and success fires at once.
								if(permissions.size()>0)
								{
									session = sess;
									List<String> sessPermissions = session.getPermissions();
						            if (!isSubsetOf(permissions, sessPermissions)) {
						            	// Stored again so the permission dialog's result is also
						            	// forwarded through onActivityResult.
						            	openingSessionInstance = sess;
						            	Session.NewPermissionsRequest newPermissionsRequest = new Session.NewPermissionsRequest(activity, permissions)
						            	.setCallback(new Session.StatusCallback() {
													@Override
													public void call(Session session,
															SessionState state,
															Exception exception) {
														// Replaces the stored session with the one passed to
														// the permission callback before the outcome is
														// checked.
														PluginImp.this.session = session;
														if(!eventFired[0])
														{
															eventFired[0]=true;
															// An exception, or any requested permission still
															// missing, sends onError; otherwise the payload
															// carries the access token under 'data'.
															if(exception!=null || !isSubsetOf(permissions, session.getPermissions()))
															{
																String serror = "{ \"message\":\"" + escapeJsonString(exception!=null ? exception.getMessage() : "Permissions were not granted.") + "\" }";
																fireEvent(onError,serror,new long[]{onSuccess,onError});
															}
															else
																fireEvent(onSuccess,"{ 'data':'" + session.getAccessToken() + "' }",new long[]{onSuccess,onError});
														}
													}
												});
						            	session.requestNewPublishPermissions(newPermissionsRequest);
						            }
						            else
						            {
						            	if(!eventFired[0])
										{
											eventFired[0]=true;
											fireEvent(onSuccess,"{ 'data':'" + session.getAccessToken() + "' }",new long[]{onSuccess,onError});
										}
						            }
								}
								else
								{
									session = sess;
									if(!eventFired[0])
									{
										eventFired[0]=true;
										fireEvent(onSuccess,"{ 'data':'" + session.getAccessToken() + "' }",new long[]{onSuccess,onError});
									}
								}
							}
				}
			});
		}
		else if(openingSession==true)
		{
			if(!eventFired[0])
			{
				eventFired[0]=true;
				String serror = "{";
				serror += "\"message\":\"Session is opening now.\"";
				serror += "}";
				fireEvent(onError,serror,new long[]{onSuccess,onError});
			}
		}
		else if(session!=null)
		{
			if(!eventFired[0])
			{
				eventFired[0]=true;
				String serror = "{";
				serror += "\"message\":\"Session is open already.\"";
				serror += "}";
				fireEvent(onError,serror,new long[]{onSuccess,onError});
			}
		}
		else
		{
			if(!eventFired[0])
			{
				eventFired[0]=true;
				String serror = "{";
				serror += "\"message\":\"Session cannot be opened.\"";
				serror += "}";
				fireEvent(onError,serror,new long[]{onSuccess,onError});
			}
		}
	}
	
	/**
	 * Returns true for an empty subset; for subset ["a","b"] and superset ["b"] it stops at "a"
	 * and returns false.
	 */
	static boolean isSubsetOf(List<String> subset, List<String> superset) {
        for (String string : subset) {
            if (!superset.contains(string)) {
                return false;
            }
        }
        return true;
    }
	
	/**
	 * True from the moment openActiveSession is called until its first callback arrives.
	 */
	boolean openingSession;
	/**
	 * The session whose pending activity result onActivityResult should forward; null when none is
	 * pending.
	 */
	Session openingSessionInstance;
	
	/**
	 * Reads the SDK's active session rather than the session field.
	 */
	private boolean hasPublishPermission() {
        Session session = Session.getActiveSession();
        return session != null && session.getPermissions().contains(PERMISSION);
    }
	
	/**
	 * Needs an open session and the publish_actions permission, then posts the status text
	 * asynchronously with the tags list; success fires with a null payload and failure carries the
	 * Graph error message.
	 */
	void sendPostStatus__N(final String msg,final long onSuccess,final long onError) {
		if(session!=null && session.isOpened())
		{
			if(hasPublishPermission()){
				Request.newStatusUpdateRequest(session, msg, null, tags, new Request.Callback() {
					
					@Override
					public void onCompleted(Response response) 
					{
						if (response.getError() == null) {
							fireEvent(onSuccess,null,new long[]{onSuccess,onError});
						}
						else
						{
							String serror = "{ \"message\":\"" + escapeJsonString(""+response.getError().getErrorMessage()) + "\" }";
							
							fireEvent(onError,serror,new long[]{onSuccess,onError});
						}
					}
				}).executeAsync();
			}
			else
			{
				String serror = "{";
				serror += "\"message\":\"You dont have publish_actions permission.\"";
				serror += "}";
				fireEvent(onError,serror,new long[]{onSuccess,onError});
			}
		}
		else
		{
			String serror = "{";
			serror += "\"message\":\"Session is not open.\"";
			serror += "}";
			fireEvent(onError,serror,new long[]{onSuccess,onError});
		}
	}
	
	/**
	 * Opens the SDK requests web dialog with to, message and link parameters; prefixing with ""
	 * turns a null argument into the text "null".
	 */
	void sendPostToFriend__N(final String to,final String msg,final String link,final long onSuccess,final long onCancel,final long onError) {
		
		if(session!=null && session.isOpened())
		{
			Bundle params = new Bundle();
			params.putString("to", "" + to);
			params.putString("message", "" + msg);
			params.putString("link", "" + link);
			
			
			WebDialog requestsDialog = (new WebDialog.RequestsDialogBuilder(activity, session, params))
					.setOnCompleteListener(new WebDialog.OnCompleteListener() {

						@Override
						public void onComplete(Bundle values, FacebookException error) {
							if (error != null) {
								
								// A cancellation error goes to onCancel; any other error is sent
								// to onError with its string form as the message.
								if (error instanceof FacebookOperationCanceledException)
								{
									// user cancelled the request
									fireEvent(onCancel,null,new long[]{onSuccess,onCancel,onError});
								} 
								else
								{
									// some other error
									String serror = "{";
									serror += "\"message\":\"" + escapeJsonString(""+error) + "\"";
									serror += "}";
									fireEvent(onError,serror,new long[]{onSuccess,onCancel,onError});
								}
							} 
							else
							{
								// A dialog that closes without a request id is also reported as a
								// cancel.
								final String request = values.getString("request");
								if (request != null)
								{
									// request sent
									fireEvent(onSuccess,null,new long[]{onSuccess,onCancel,onError});
								} 
								else
								{
									// user cancelled the request
									fireEvent(onCancel,null,new long[]{onSuccess,onCancel,onError});
								}
							}
						}
					}).build();
			requestsDialog.show();
		}
		else
		{
			String serror = "{";
			serror += "\"message\":\"Session is not open.\"";
			serror += "}";
			fireEvent(onError,serror,new long[]{onSuccess,onCancel,onError});
		}
	}
	
	/**
	 * For each signing certificate, takes a SHA digest and Base64-encodes it, then joins the
	 * results with commas. Base64.DEFAULT ends each entry with a line break, so the last two
	 * characters are cut off. For example, two signatures give "A\n,B\n,", which becomes "A\n,B".
	 * If the lookup fails, the result is "" or whatever was built before the failure.
	 */
	String getKeyHash__N()
	{
		String keyHash = "";
        try {
            PackageInfo info = activity.getPackageManager().getPackageInfo(activity.getPackageName(), PackageManager.GET_SIGNATURES);
            for (Signature signature : info.signatures) {
                MessageDigest md = MessageDigest.getInstance("SHA");
                md.update(signature.toByteArray());
                keyHash += Base64.encodeToString(md.digest(), Base64.DEFAULT);
                keyHash += ",";
            }
        } catch (Exception e) 
        {
        	
        }
        // drop the trailing line break and comma
        return keyHash.endsWith(",") ? keyHash.substring(0, keyHash.length() - 2) : keyHash;
	}
	
	void userDetails__N(final long onSuccess,final long onError) {
		if(session!=null && session.isOpened())
		{
			// A cached user is answered directly; otherwise a "me" request fetches it, caches it
			// in user and reports it.
			if(user!=null)
			{
				String userDet = "{ ";
				userDet+="\"id\":\"" + escapeJsonString(user.getId()) + "\",";
				userDet+="\"name\":\"" + escapeJsonString(user.getName()) + "\",";
				userDet+="\"firstName\":\"" + escapeJsonString(user.getFirstName()) + "\",";
				userDet+="\"middleName\":\"" + escapeJsonString(user.getMiddleName()) + "\",";
				userDet+="\"lastName\":\"" + escapeJsonString(user.getLastName()) + "\",";
				userDet+="\"birthday\":\"" + escapeJsonString(user.getBirthday()) + "\"";
				userDet+="}";
				fireEvent(onSuccess,userDet,new long[]{onSuccess,onError});
			}
			else
			{
				// Request for user data and report it on success
				Request.executeBatchAsync(Request.newMeRequest(session, new Request.GraphUserCallback() {
	
					// callback after Graph API response with user object
					@Override
					public void onCompleted(GraphUser graphUser,Response response) 
					{
						if (response.getError() != null) {
							// A Graph error fires onError with a null payload.
							fireEvent(onError,null,new long[]{onSuccess,onError});
						}
						else
						{
							user = graphUser;
							String userDet = "{ ";
							userDet+="\"id\":\"" + escapeJsonString(user.getId()) + "\",";
							userDet+="\"name\":\"" + escapeJsonString(user.getName()) + "\",";
							userDet+="\"firstName\":\"" + escapeJsonString(user.getFirstName()) + "\",";
							userDet+="\"middleName\":\"" + escapeJsonString(user.getMiddleName()) + "\",";
							userDet+="\"lastName\":\"" + escapeJsonString(user.getLastName()) + "\",";
							userDet+="\"birthday\":\"" + escapeJsonString(user.getBirthday()) + "\"";
							userDet+="}";
							fireEvent(onSuccess,userDet,new long[]{onSuccess,onError});
						}
					}
				}));
			}
		}
		else
		{
			String serror = "{";
			serror += "\"message\":\"Session is not open.\"";
			serror += "}";
			fireEvent(onError,serror,new long[]{onSuccess,onError});
		}
	}
	
	/**
	 * Builds a Graph request for path; the field strings are joined with no separator into one "q"
	 * parameter, and that parameter is added only when at least one field is given. When no
	 * session is open, no request is made.
	 */
	void requestWithPath__N(final long onSuccess,final long onError,final String path,final Vector<String> fields,final String httpMethod)
	{
		String jsonFields = null;
		if(fields!=null && fields.size()>0)
			jsonFields = "";
		
		// For example, fields ["SELECT ", "name FROM user"] give "SELECT name FROM user".
		for (int i = 0; fields != null && i < fields.size(); i++) {
			jsonFields += fields.get(i);
		}
		
		HttpMethod method = null;
		
		// The method stays null when httpMethod matches none of GET, POST or DELETE.
		if(httpMethod.equals("GET"))
			method = HttpMethod.GET;
		else
			if(httpMethod.equals("POST"))
				method = HttpMethod.POST;
			else
				if(httpMethod.equals("DELETE"))
					method = HttpMethod.DELETE;
		
		if(session!=null && session.isOpened())
		{
			Bundle params = null;
			if(jsonFields!=null)
			{
		        params = new Bundle();
		        params.putString("q",jsonFields);
			}
			
			Request request = new Request(session, path, params, method, new Request.Callback() {
			    @Override
			    public void onCompleted(Response response) {
			    	try
			    	{
				    	// Success needs a "data" array in the response; a missing graph object or
				    	// key throws, and the error message then prefers the Graph error text over
				    	// the exception.
				    	JSONArray data = response.getGraphObject().getInnerJSONObject().getJSONArray("data");
				    	
				    	fireEvent(onSuccess,data.toString(),new long[]{onSuccess,onError});
			    	}
			    	catch (Exception e) {
			    		String sjson = "{";
						sjson += "\"message\":\"" + escapeJsonString(""+(response.getError() != null ? response.getError().getErrorMessage() : e)) + "\"";
						sjson += "}";
						
						fireEvent(onError,sjson,new long[]{onSuccess,onError});
						
			    	}
			    }
			});
			Request.executeBatchAsync(request);
		}
	}
	
	/**
	 * Runs an FQL query for the user's friends and rewrites each row with the keys id, name,
	 * firstName, middleName, lastName and birthday, the same shape userDetails__N produces.
	 */
	void getAllFriendList__N(final long onSuccess,final long onError)
	{
		if(session!=null && session.isOpened())
		{
			Bundle params = new Bundle();
		    params.putString("q", "SELECT uid,name,first_name, middle_name, last_name, birthday FROM user WHERE uid IN (SELECT uid2 FROM friend WHERE uid1 = me())");
		    Request getFriendsRequest = new Request(session, "/fql", params, HttpMethod.GET, new Request.Callback() {
			    @Override
			    public void onCompleted(Response response) {
			    	try
			    	{
				    	JSONArray friends = response.getGraphObject().getInnerJSONObject().getJSONArray("data");
				    	
				    	String friendDet = "[";
						for (int i = 0; i < friends.length(); i++) {
							JSONObject friend = friends.getJSONObject(i);
							// Adds a comma before every element except the first, so zero rows
							// give "[]".
							if(i!=0)
								friendDet += ",";
							friendDet+="{";
							// getString throws when a key is absent, which turns the whole reply
							// into an onError.
							friendDet+="\"id\":\"" + escapeJsonString(friend.getString("uid")) + "\",";
							friendDet+="\"name\":\"" + escapeJsonString(friend.getString("name")) + "\",";
							friendDet+="\"firstName\":\"" + escapeJsonString(friend.getString("first_name")) + "\",";
							friendDet+="\"middleName\":\"" + escapeJsonString(friend.getString("middle_name")) + "\",";
							friendDet+="\"lastName\":\"" + escapeJsonString(friend.getString("last_name")) + "\",";
							friendDet+="\"birthday\":\"" + escapeJsonString(friend.getString("birthday")) + "\"";
							friendDet+="}";
						}
						friendDet += "]";
						
						fireEvent(onSuccess,friendDet,new long[]{onSuccess,onError});
			    	}
			    	catch (Exception e) {
			    		String sjson = "{";
						sjson += "\"message\":\"" + escapeJsonString(""+e) + "\"";
						sjson += "}";
						
						fireEvent(onError,sjson,new long[]{onSuccess,onError});
						
			    	}
			    }
			});
			Request.executeBatchAsync(getFriendsRequest);
		}
		else
		{
			String serror = "{";
			serror += "\"message\":\"Session is not open.\"";
			serror += "}";
			fireEvent(onError,serror,new long[]{onSuccess,onError});
		}
	}
	
	/**
	 * Launches PickFriendsActivity for result and passes the three handles as the ONSELECTEVENT,
	 * ONCANCELEVENT and ONERROREVENT extras; without an open session, onError fires at once.
	 */
	void selectFriendPicker__N(boolean multiSelect,final long onSelect,final long onCancel,final long onError) {
		if(session!=null && session.isOpened())
		{
			Intent intent = new Intent(activity, PickFriendsActivity.class);
			PickFriendsActivity.populateParameters(intent, null, multiSelect, true);
			intent.putExtra("ONSELECTEVENT", onSelect);
			intent.putExtra("ONCANCELEVENT", onCancel);
			intent.putExtra("ONERROREVENT", onError);
			activity.startActivityForResult(intent, REQUESTCODE_FOR_PICKFRIENDS);
		}
		else
		{
			String serror = "{";
			serror += "\"message\":\"Session is not open.\"";
			serror += "}";
			fireEvent(onError,serror,new long[]{onSelect,onCancel,onError});
		}
	}
	
	private static final Location SEATTLE_LOCATION = new Location("") {
		{
			setLatitude(47.6097);
			setLongitude(-122.3331);
		}
	};
}
