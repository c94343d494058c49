/*
 * Connects a native script engine to the Google Analytics library. The constructor loads the
 * "ga-plugin" native library, initPlugins hands the engine's handles to native code, and the __N
 * methods forward tracking calls. Each method first fetches the shared GoogleAnalytics instance if
 * it has not been fetched yet. gaInitTracker__N creates the Tracker that all hit-sending methods
 * share, so hits sent before it are skipped. The opt-out, dry-run and dispatch calls act on the
 * analytics instance and need no tracker.
 */
package com.google.analytic.smartfaceplugin;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.google.android.gms.analytics.ExceptionReporter;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import unnamed.PluginHost;

public class PluginImp implements PluginHost {
    /**
     * Used to obtain the analytics instance and passed to the exception reporter.
     */
    private Context context;
    /**
     * Fetched on first use by initGoogleAnalytics and then kept for the life of this object.
     */
    private GoogleAnalytics googleAnalytics;
    /**
     * Set only by gaInitTracker__N, and a later call replaces it; while it is null, every
     * hit-sending method does nothing.
     */
    private Tracker gaTracker;
    
    public PluginImp(Context context){
        this.context=context;
        // The library is loaded here, before anything can call initPlugins, so the native
        // initNative is bound by the time it is called.
        System.loadLibrary("ga-plugin");
    }
    
    public native void initNative(long scriptHandle, long engineHandle);


    /* Google Analytics Plugin */
    

    @Override
    public void initPlugins(long eventRef, long nativeRef) {
    	// Passes both handles to native code unchanged.
    	initNative(eventRef, nativeRef);
    }
    
    /**
     * Called at the top of every public method, so callers need no separate setup step before
     * using the analytics instance.
     */
    private void initGoogleAnalytics(){
    	if (googleAnalytics == null) {
    		googleAnalytics = GoogleAnalytics.getInstance(context);
		}
    }

    
    /**
     * dispatchLocalHits sends queued hits now instead of waiting for the dispatch period.
     */
    public void gaDispatch__N() {
    	initGoogleAnalytics();
		if(googleAnalytics != null) {
    		googleAnalytics.dispatchLocalHits();
    	}
    }
    
    public boolean gaGetOptOut__N(){
    	initGoogleAnalytics();
    	return googleAnalytics.getAppOptOut();
    }
    
    public void gaInitTracker__N(String trackingID, int dispatchPeriod, int logLevel, boolean uncaughtExceptions) {
    	initGoogleAnalytics();
    	
    	// Maps the caller's level onto the logger's scale: zero or negative gives 0, 1 and 2 pass
    	// through, and any higher value, for example 5, becomes 3.
    	int androidLogLevel = 3;
    	if(logLevel <= 0) {
    		androidLogLevel = 0;
    	} else if(logLevel == 1) {
    		androidLogLevel = 1;
    	} else if(logLevel == 2) {
    		androidLogLevel = 2;
    	}
    	googleAnalytics.getLogger().setLogLevel(androidLogLevel);
    	// Sets how often, in seconds, the library sends queued hits on its own.
    	googleAnalytics.setLocalDispatchPeriod(dispatchPeriod);
    	
    	gaTracker = googleAnalytics.newTracker(trackingID);
    	if(uncaughtExceptions){
    		Thread.UncaughtExceptionHandler oldHandler = Thread.getDefaultUncaughtExceptionHandler();
    		// The reporter wraps the previous default handler, so an uncaught exception is
    		// reported to the tracker and then still passed on to the handler installed before.
    		Thread.setDefaultUncaughtExceptionHandler(new ExceptionReporter(gaTracker, oldHandler, context));
    	}   	
    }
    
    /**
     * The page address only carries the query string: setCampaignParamsFromUrl reads the utm_
     * parameters from it. Uri.encode escapes each value, so characters such as & or = in a
     * campaign name cannot split a parameter.
     */
    public void gaSendCampaign__N(String campaignName, String campaignSource,
			String campaignMedium, String campaignTerm, String campaignContent) {
    	initGoogleAnalytics();
		
    	// Build the campaign URL.
    	String campaignData = "http://my.site.com/index.html?" 
    							+ "utm_campaign=" + Uri.encode(campaignName) + "&"
    							+ "utm_source=" + Uri.encode(campaignSource) + "&"
    							+ "utm_medium=" + Uri.encode(campaignMedium) + "&"
    							+ "utm_term=" + Uri.encode(campaignTerm) + "&"
    							+ "utm_content=" + Uri.encode(campaignContent);

    	if(gaTracker != null) {
	    	// Campaign data sent with this hit.
	    	gaTracker.send(new HitBuilders.AppViewBuilder()
	    		.setCampaignParamsFromUrl(campaignData)
	    		.build());
    	}
    }
    
    public void gaSendEvent__N(String category, String action, String label, long value) {
    	initGoogleAnalytics();
		
    	if(gaTracker != null) {
	    	gaTracker.send(new HitBuilders.EventBuilder()
			.setCategory(category)
			.setAction(action)
			.setLabel(label)
			.setValue(value)
			.build());
    	}
    }
    
    /**
     * itemCode is used as the transaction id, which ties the item to the transaction sent with the
     * same code by gaSendInAppTransaction__N.
     */
    public void gaSendInAppItem__N(String itemCode, String name, String sku, String category,
    		double price, long quantity, String currencyCode) {
    	initGoogleAnalytics();
    	
    	if(gaTracker != null) {
	    	gaTracker.send(new HitBuilders.ItemBuilder()
	    		.setTransactionId(itemCode)
	    		.setName(name)
	    		.setSku(sku)
	    		.setCategory(category)
	    		.setCurrencyCode(currencyCode)
	    		.setPrice(price)
	    		.setQuantity(quantity)
	    		.build());
    	}
    }
    
    /**
     * price is reported as the transaction's revenue, and storeName as its affiliation.
     */
    public void gaSendInAppTransaction__N(String itemCode, String storeName, double price,
    		double tax, double shippingCost, String currencyCode) {
    	initGoogleAnalytics();
		
    	if(gaTracker != null) {
	    	gaTracker.send(new HitBuilders.TransactionBuilder()
	    		.setTransactionId(itemCode)
	    		.setAffiliation(storeName)
	    		.setRevenue(price)
	    		.setTax(tax)
	    		.setShipping(shippingCost)
	    		.setCurrencyCode(currencyCode)
	    		.build());
    	}
    }
    
    public void gaSendScreen__N(String screenName) {
    	initGoogleAnalytics();
		
    	if(gaTracker != null) {
	    	// This screen name value will remain set on the tracker and 
    		// sent with hits until it is set to a new value or to null.
    		gaTracker.setScreenName(screenName);
    		
    		// Send a screen view.
    		gaTracker.send(new HitBuilders.AppViewBuilder().build());
    	}
    }
    
    public void gaSendSocial__N(String network, String action, String target) {
    	initGoogleAnalytics();
		
    	if(gaTracker != null) {
	    	gaTracker.send(new HitBuilders.SocialBuilder()
	    		.setNetwork(network)
	    		.setAction(action)
	    		.setTarget(target)
	    		.build());
    	}
    }
    
    /**
     * The interval becomes the timing value and name becomes the timing variable.
     */
    public void gaSendTiming__N(String category, long intervalInMilliseconds, String name, String label) {
    	initGoogleAnalytics();
    	
    	if(gaTracker != null) {
	    	// Build and send timing.
	    	gaTracker.send(new HitBuilders.TimingBuilder()
	    		.setCategory(category)
	    		.setValue(intervalInMilliseconds)
	    		.setVariable(name)
	    		.setLabel(label)
	    		.build());
    	}
    }
    
    public void gaSetDryRun__N(boolean dryRunEnabled) {    
    	initGoogleAnalytics();
    	
    	googleAnalytics.setDryRun(dryRunEnabled);
    }

    public void gaSetOptOut__N(boolean optOut) {
    	initGoogleAnalytics();
    	
    	googleAnalytics.setAppOptOut(optOut);
    }
    
    public void gaSetSessionControl__N(String command) {
    	initGoogleAnalytics();
    	
    	if(gaTracker != null) {
	    	// "&sc" is the session control field; set() keeps it on the tracker, so it goes out
	    	// with every later hit until it is changed.
	    	gaTracker.set("&sc", command);
    	}
    }

	/**
	 * Activity results are not used here.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}
}
