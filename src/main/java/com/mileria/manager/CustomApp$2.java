package com.mileria.manager;

import android.util.Log;

import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.wearable.MessageApi;

class CustomApp$2
    implements ResultCallback<MessageApi.SendMessageResult> {

    final CustomApp app;

    CustomApp$2(CustomApp app) {
        this.app = app;
    }

    @Override
    public void onResult(MessageApi.SendMessageResult sendMessageResult) {
        if(!sendMessageResult.getStatus().isSuccess())
            Log.e("myapp", (new StringBuilder()).append("--- wear to send message with status code: ").append(sendMessageResult.getStatus().getStatusCode()).toString());
    }
    
}
