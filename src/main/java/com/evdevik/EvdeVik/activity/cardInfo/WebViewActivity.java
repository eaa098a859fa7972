/*
 * Shows the page named by the "url" extra under the "title" extra, with JavaScript enabled. A
 * loading indicator stays up until a page finishes. Links followed inside the page load in the
 * same WebView. The back key and destruction both set result 0.
 */
package com.evdevik.EvdeVik.activity.cardInfo;

import android.os.Bundle;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.evdevik.EvdeVik.BaseActivity;
import com.evdevik.EvdeVik.R;

public class WebViewActivity extends BaseActivity{
	
	WebView webView;
	String titleString;
	String url;

	@Override
	public int setLayout() {
		return R.layout.webview;
	}

	@Override
	public void initViews() {
		
	}

	@Override
	public void getDatas() {
		
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setBack();
		titleString=getIntent().getStringExtra("title");
		url=getIntent().getStringExtra("url");
		showTitle(titleString);
		webView=(WebView) findViewById(R.id.webview);
		webView.getSettings().setJavaScriptEnabled(true);
		showLoading();
		webView.loadUrl(url);
		webView.setWebViewClient(new WebViewClient()
		{
			 // Loading each followed URL in this view and returning true keeps navigation inside
			 // this screen rather than passing the link to another app.
			 @Override
			 public boolean shouldOverrideUrlLoading(WebView view, String url)
			 {
			  view.loadUrl(url);
			  return true;
			  }
			@Override 
			public void onPageFinished(WebView view, String url) {
				// onPageFinished fires for every page load, including followed links, so the
				// indicator is only cancelled while it is still showing.
				if(loadingDialog.isShowing())
					cancelLoading();
			}

			});

	}
	
	  @Override
	    public boolean onKeyDown(int keyCode, KeyEvent event) {
	        // Back closes the screen rather than stepping back through WebView history.
	        if(keyCode==KeyEvent.KEYCODE_BACK){
	        	setResult(0);
	        	finishActivityByAniamtion();
	        	return false;
	        }
	        return super.onKeyDown(keyCode, event);  
	    }
	  
	  @Override
	protected void onDestroy() {
		setResult(0);
		super.onDestroy();
	}

}
