package com.example.air;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREExtension;
import com.adobe.fre.FREObject;
import com.evrovan.gamecenter.sdk.ane.AndroidSougouAneExtension;

/**
 * Plays the AIR runtime's part for an AIR game: loads the SDK's extension, creates its context, calls its
 * functions by name with FREObjects as ActionScript would, and prints the status events they send back.
 */
public class AneExample extends Activity {

    /**
     * Set in onCreate; every call goes through this one context.
     */
    private FREContext context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FREExtension extension = new AndroidSougouAneExtension();
        extension.initialize();
        context = extension.createContext("");
        // The context gets the activity before any of its functions is called.
        context.setActivity(this);
        context.setStatusEventListener(new FREContext.StatusEventListener() {
            @Override
            public void onStatusEvent(String code, String level) {
                print("status event " + code + " " + level);
                // setSid and pay are sent only after the loginSuccess status event, never before.
                if ("loginSuccess".equals(code)) {
                    call("setSid", FREObject.newObject("1"));
                    call("pay", FREObject.newObject("金币"), FREObject.newObject(10), FREObject.newObject("金币礼包"),
                            FREObject.newObject(6), FREObject.newObject("air-order-1"));
                }
            }
        });
        // setDebugMode goes first, then init, in the order an AIR game would call them.
        call("setDebugMode", FREObject.newObject(false));
        call("init", FREObject.newObject("1001"), FREObject.newObject("example-app-key"),
                FREObject.newObject("Example AIR Game"));
        // ActionScript calls login in a later frame, once init has returned
        new Handler(getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                call("login");
            }
        });
    }

    void call(String function, FREObject... args) {
        print("call " + function);
        // A name that has no function makes get return null, and the call then throws
        // NullPointerException.
        context.getFunctions().get(function).call(context, args);
    }

    static void print(String line) {
        // The prefix tells the AIR side's lines apart from the other output.
        System.out.println("[air] " + line);
    }
}
