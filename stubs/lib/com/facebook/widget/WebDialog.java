package com.facebook.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.FacebookException;
import com.facebook.FacebookOperationCanceledException;
import com.facebook.HttpMethod;
import com.facebook.Request;
import com.facebook.Response;
import com.facebook.Session;

/**
 * Stand-in for the Facebook SDK web dialog (the Facebook web pages are not available here): the
 * requests dialog shows the message with a Send button, which posts the parameters to the
 * Graph path "me/apprequests"; the answer's "request" (and "to") come back as the values.
 * Cancelling it reports FacebookOperationCanceledException.
 */
public class WebDialog extends Dialog {

    public interface OnCompleteListener {
        void onComplete(Bundle values, FacebookException error);
    }

    private final Session session;
    private final Bundle params;
    private OnCompleteListener listener;
    private boolean completed;
    final Button sendButton;

    WebDialog(Context context, Session session, Bundle params) {
        super(context);
        this.session = session;
        this.params = params;
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        TextView message = new TextView(context);
        message.setText(params.getString("message"));
        layout.addView(message);
        sendButton = new Button(context);
        sendButton.setText("Send");
        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                send();
            }
        });
        layout.addView(sendButton);
        setContentView(layout);
        setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                complete(null, new FacebookOperationCanceledException("User canceled the dialog"));
            }
        });
    }

    private void send() {
        sendButton.setEnabled(false);
        new Request(session, "me/apprequests", new Bundle(params), HttpMethod.POST, new Request.Callback() {
            @Override
            public void onCompleted(Response response) {
                if (response.getError() != null) {
                    complete(null, new FacebookException(response.getError().getErrorMessage()));
                } else {
                    Bundle values = new Bundle();
                    values.putString("request", response.getGraphObject().getInnerJSONObject().optString("request", null));
                    // The recipients come back here under the single key "to", whereas the SDK's
                    // requests dialog returns them as separate values "to[0]", "to[1]" and so on.
                    values.putString("to", response.getGraphObject().getInnerJSONObject().optString("to", null));
                    complete(values, null);
                }
                dismiss();
            }
        }).executeAsync();
    }

    private void complete(Bundle values, FacebookException error) {
        if (completed)
            return;
        completed = true;
        if (listener != null)
            listener.onComplete(values, error);
    }

    public static class RequestsDialogBuilder {
        private final Context context;
        private final Session session;
        private final Bundle params;
        private OnCompleteListener listener;

        public RequestsDialogBuilder(Context context, Session session, Bundle params) {
            this.context = context;
            this.session = session;
            this.params = params == null ? new Bundle() : params;
        }

        public RequestsDialogBuilder setOnCompleteListener(OnCompleteListener listener) {
            this.listener = listener;
            return this;
        }

        public WebDialog build() {
            WebDialog dialog = new WebDialog(context, session, params);
            dialog.listener = listener;
            return dialog;
        }
    }
}
