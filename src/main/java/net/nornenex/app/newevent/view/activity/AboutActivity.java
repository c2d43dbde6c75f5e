/*
 * Shows a bundled HTML about page in a WebView, with the back button and the hardware back key
 * both closing the screen.
 */
package net.nornenex.app.newevent.view.activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;

import net.nornenex.app.core.view.activity.BaseActivity;
import net.nornenex.app.newevent.R;

/**
 * 关于我们
 *
 */
public class AboutActivity extends BaseActivity implements View.OnClickListener {


    private Button back;
    private WebView webview;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.aboutactivity);

        back = (Button) findViewById(R.id.back);
        back.setOnClickListener(this);


        webview=(WebView) findViewById(R.id.webView1);

        // Sets the charset used to read the bundled page's bytes when the page itself declares
        // none.
        webview.getSettings().setDefaultTextEncodingName("UTF-8");

        webview.loadUrl("file:///android_asset/AboutMF.html");
       
        // The client below returns false, which keeps link clicks loading inside this WebView
        // instead of handing them to another app.
        webview.setWebViewClient(new webViewClient ());
        
    }

    @Override
    public void onClick( View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;

            default:
                break;
        }
    }

  @Override  
 public boolean onKeyDown(  
     int keyCode,   
    KeyEvent event)  
  {  
      if (   
          keyCode == KeyEvent.KEYCODE_BACK ) {  
          // The screen is finished here, and the event still goes on to the base class afterwards.
          finish();  
      }  
      return super.onKeyDown(keyCode,   event)
  ;  
  } 

    private class webViewClient extends WebViewClient {  
        
        @Override  
        public boolean shouldOverrideUrlLoading(WebView view, String url) {  
            return false;  
        }  
     
  }  
}
