// Stand-in for the Zendesk SDK's contact screen (com.zendesk.sdk.feedback.ui.ContactZendeskActivity):
// a text field and a send button; sending a non-empty message sends a request with the subject of
// the contact configuration set in ZendeskConfig, then closes the screen.
package com.zendesk.sdk.feedback.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.zendesk.sdk.feedback.impl.BaseZendeskFeedbackConfiguration;
import com.zendesk.sdk.network.impl.ZendeskConfig;

public class ContactZendeskActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        final EditText message = new EditText(this);
        message.setHint("How can we help you?");
        Button send = new Button(this);
        send.setText("Send");
        send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String text = message.getText().toString().trim();
                if (text.isEmpty()) {
                    message.setError("Please enter a message");
                    return;
                }
                BaseZendeskFeedbackConfiguration config = ZendeskConfig.INSTANCE.getContactConfiguration();
                ZendeskConfig.INSTANCE.sendRequest(config == null ? null : config.getRequestSubject(), text);
                finish();
            }
        });
        layout.addView(message);
        layout.addView(send);
        setContentView(layout);
    }
}
