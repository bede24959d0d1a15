package com.torteren.secondmoveliveproject.base;

import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.torteren.secondmoveliveproject.R;

/**
 * The plainest screen, for screens the app starts whose own code is not in the tree: a bar with
 * back and a title made from the class name, then the extras it was handed, one per line.
 */
public class PlainActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_plain);
        // Every "Activity" in the name is removed, not only a trailing one. Then a space goes
        // before each capital that follows a lower-case letter, e.g. "EditDataActivity" becomes
        // "Edit Data".
        String name = getClass().getSimpleName().replace("Activity", "");
        ((TextView) findViewById(R.id.tv_plain_title)).setText(name.replaceAll("(?<=[a-z])(?=[A-Z])", " "));
        findViewById(R.id.tv_plain_back).setOnClickListener(v -> finish());
        StringBuilder extras = new StringBuilder();
        // Null when the screen was started without extras; the list is then empty.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // One "key: value" line per extra.
            for (String key : bundle.keySet()) extras.append(key).append(": ").append(bundle.get(key)).append('\n');
        }
        ((TextView) findViewById(R.id.tv_plain_extras)).setText(extras);
    }
}
