// Stand-in for the operator number authentication SDK: the app's part of the login page.
package com.mobile.auth.gatewayauth.ui;

import android.view.View;

public abstract class AbstractPnsViewDelegate {
    private View view;

    public void attach(View view) {
        this.view = view;
        onViewCreated(view);
    }

    public View findViewById(int id) {
        return view.findViewById(id);
    }

    public abstract void onViewCreated(View view);
}
