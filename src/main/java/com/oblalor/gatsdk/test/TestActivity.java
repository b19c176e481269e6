/*
 * Test screen that initialises GatSDK when created and, on each button click, runs one randomly
 * chosen Killer method.
 */
package com.oblalor.gatsdk.test;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.widget.Button;

import com.oblalor.android.dingdong.R;
import com.oblalor.gatsdk.GatSDK;

import java.util.Random;

/**
 * 集成测试界面
 * 
 * 
 */

public class TestActivity extends Activity {

    Button btn_click;
    Context mcontext;
    Application mapplication;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gatsdk_test);

        btn_click = (Button) findViewById(com.oblalor.android.R.id.lvjiao);

        mapplication = this.getApplication();
        mcontext = this;
        // "story" is one of the exact keys CommonUtil.checkAppState accepts; init runs before the
        // listener is attached, so no click reaches goCrash first.
        GatSDK.init(mapplication, "story");
        btn_click.setOnClickListener(new CrashClickListener(this));
    }

    protected void goCrash() {
        Random rand = new Random();
        // nextInt(5) yields 0 to 4 and 0 falls to default, so each of the five Killer methods has
        // a one-in-five chance.
        int i = rand.nextInt(5);
        switch (i) {
        case 1:
            Killer.nullPoint();
            break;
        case 2:
            Killer.outofbound();
            break;
        case 3:
            Killer.parseError();
            break;
        case 4:
            Killer.devicZero();
            break;
        default:
            Killer.nullPoint2();
            break;
        }

    }
}
