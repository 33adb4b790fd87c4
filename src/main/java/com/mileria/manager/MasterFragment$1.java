package com.mileria.manager;

import android.view.View;

import com.google.android.gms.ads.AdListener;

class MasterFragment$1 extends AdListener {

    final MasterFragment fragment;

    MasterFragment$1(MasterFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onAdFailedToLoad(int errorCode)
    {
        if(fragment.pubLayout != null)
        {
            fragment.pubLayout.removeAllViews();
            fragment.pubLayout.setVisibility(8);
        }
    }

    @Override
    public void onAdLoaded()
    {
        try
        {
            if(fragment.pubLayout != null && fragment.isPubVisible)
                fragment.pubLayout.setVisibility(View.VISIBLE);
        }
        catch(Exception exception)
        {
            exception.printStackTrace();
        }
    }
}
