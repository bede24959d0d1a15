// Stand-in for the maker's fork of TUICallKit's call screen (com.tencent.qcloud.tuikit.tuicallkit.base),
// which is not served: no media; it names the other party, hangs up (TUICallingAction.hangup),
// posts IMVideoSendEvent from its gift button and lends its gift animation container to
// IMCallKitHelper.rlSVGA while open.
package com.tencent.qcloud.tuikit.tuicallkit.base;

import android.os.Bundle;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.spg.common.CommonConfig;
import com.tencent.qcloud.tuikit.tuicallkit.IMCallKitHelper;
import com.tencent.qcloud.tuikit.tuicallkit.IMVideoSendEvent;

import org.greenrobot.eventbus.EventBus;

public class BaseCallActivity extends AppCompatActivity {
    public static final String EXTRA_USER_ID = "userId";
    private static BaseCallActivity open;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        TextView title = new TextView(this);
        title.setText((CommonConfig.isVideoCall ? "视频通话 " : "语音通话 ") + getIntent().getStringExtra(EXTRA_USER_ID));
        root.addView(title);
        Button hangup = new Button(this);
        hangup.setText("挂断");
        hangup.setOnClickListener(v -> new TUICallingAction().hangup(null));
        root.addView(hangup);
        Button gift = new Button(this);
        gift.setText("礼物");
        gift.setOnClickListener(v -> EventBus.getDefault().post(new IMVideoSendEvent()));
        root.addView(gift);
        RelativeLayout svga = new RelativeLayout(this);
        root.addView(svga, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        setContentView(root);
        IMCallKitHelper.rlSVGA = svga;
        open = this;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (open == this) {
            open = null;
            IMCallKitHelper.rlSVGA = null;
        }
    }

    /** Closes the open call screen, if any (the call has ended). */
    public static void finishOpen() {
        if (open != null) open.finish();
    }
}
