package com.zaldevo.card;

import android.app.Application;

import com.zaldevo.card.net.ServiceApi;
import com.zaldevo.card.tool.Toaster;
import com.zaldevo.card.tool.area.AreaManager;

/**
 * The application start: connects the backend and hands the context to the static helpers.
 */
public class CardApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        Toaster.init(this);
        AreaManager.init(this);
        ServiceApi.initialize(this);
    }
}
