package in.galvador.android.atroveran.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import in.galvador.android.atroveran.R;

/**
 * The social tab: a web page shown inside the app. MainActivity walks its history on Back.
 */
public class MainSocialFragment extends Fragment {

    private WebView mWebView;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mWebView = new WebView(getActivity());
        // Links open in this view, so they join its history.
        mWebView.setWebViewClient(new WebViewClient());
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.loadUrl(getString(R.string.social_url));
        return mWebView;
    }

    public WebView getmWebView() {
        return mWebView;
    }
}
