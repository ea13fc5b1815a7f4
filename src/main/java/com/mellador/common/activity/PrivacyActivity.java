/*
 * Shows the privacy and terms agreement as tappable links and waits for an answer. Agreeing calls
 * CommonSdk.privacyListener.onAccept and closes this screen; disagreeing closes this screen and
 * the game activity and ends the process.
 */
package com.mellador.common.activity;

import android.app.Activity;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.TextView;

import com.mellador.common.CommonSdk;
import com.mellador.common.R;
import com.mellador.common.utils.ActivityUtils;

/**
 * The privacy agreement: agreeing goes on with the start, disagreeing closes the game.
 */
public class PrivacyActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_privacy);
        // Links come from the starting intent; a missing or empty extra falls back to the
        // CommonSdk defaults.
        String privacyLink = getIntent().getStringExtra("PRIVACY_LINK_KEY");
        String termsLink = getIntent().getStringExtra("TERMS_LINK_KEY");
        if (TextUtils.isEmpty(privacyLink)) privacyLink = CommonSdk.DEFAULT_PRIVACY_LINK;
        if (TextUtils.isEmpty(termsLink)) termsLink = CommonSdk.DEFAULT_TERMS_LINK;

        TextView content = findViewById(R.id.tv_privacy_content);
        // Html.fromHtml turns the anchors into link spans.
        content.setText(Html.fromHtml("欢迎来到本游戏！在开始游戏前，请您仔细阅读"
                + "<a href=\"" + privacyLink + "\">《隐私政策》</a>和"
                + "<a href=\"" + termsLink + "\">《用户协议》</a>。"
                + "我们将按照上述协议收集和使用您的设备信息，用于游戏运行、统计分析和广告服务。"
                + "点击“同意”即表示您已阅读并同意上述协议。"));
        // Without this movement method the link spans would not respond to taps.
        content.setMovementMethod(LinkMovementMethod.getInstance());

        findViewById(R.id.btn_agree).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is told before this activity finishes.
                CommonSdk.privacyListener.onAccept();
                finish();
            }
        });
        findViewById(R.id.btn_disagree).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The process is ended after both activities are asked to finish.
                finish();
                Activity game = ActivityUtils.getActivity();
                if (game != null) game.finish();
                android.os.Process.killProcess(android.os.Process.myPid());
            }
        });
    }
}
