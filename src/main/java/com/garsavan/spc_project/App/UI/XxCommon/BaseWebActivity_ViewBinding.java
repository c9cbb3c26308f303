/*
 * Looks up the WebView and the loading progress bar by resource id and writes them into
 * BaseWebActivity's public fields; unbind clears them. setWebUrl and onDestroy dereference
 * mWebView, so they need this binding to be in place.
 */
package com.garsavan.spc_project.App.UI.XxCommon;

import android.webkit.WebView;
import android.widget.ProgressBar;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.garsavan.spc_project.R;

public class BaseWebActivity_ViewBinding<T extends BaseWebActivity>
        implements Unbinder {
    protected T target;

    public BaseWebActivity_ViewBinding(T target, Finder finder, Object source) {
        this.target = target;

        target.mWebView = finder.findRequiredViewAsType(source, R.id.mwebView, "field 'mWebView'", WebView.class);


        target.processBar =finder.findRequiredViewAsType(source,
                R.id.mpb_loading, "field 'processBar'", ProgressBar.class);

    }


    @Override
    public void unbind() {
        T t = this.target;
        // The target is set to null after the first unbind, so any later call throws here.
        if (t == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }

        t.mWebView = null;
        t.processBar = null;
        this.target = null;
    }
}
