package com.fenvitor.player.library.ui.engine.views.calltolisten;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;

import com.fenvitor.player.library.R;
import com.fenvitor.player.library.ui.engine.UIComponent;
import com.fenvitor.player.library.ui.engine.UIObject;

/**
 * Shown when the app could not load: a message and one button that dials the station's listening
 * line (cfg_listen_phone_number). Needs no UIObject and no parent.
 */
public class CallToListenView extends UIComponent {

    public static final String TYPENAME = "call_to_listen_view";

    public CallToListenView(AppCompatActivity activity, UIComponent parent, FragmentManager fm,
                            UIObject uiObject, UIObject sharedUI) {
        super(activity, parent, fm, uiObject, sharedUI);
    }

    @Override
    protected View generateView() {
        View view = getLayoutInflater().inflate(R.layout.an_call_to_listen, null);
        TextView message = view.findViewById(R.id.call_to_listen_message);
        message.setText(R.string.an_call_to_listen_message);
        Button button = view.findViewById(R.id.call_to_listen_button);
        button.setText(R.string.an_call_to_listen_button);
        button.setOnClickListener(v -> dial());
        return view;
    }

    /** Opens the dialer with the listening line's number. */
    private void dial() {
        String number = getContext().getString(R.string.cfg_listen_phone_number);
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + number));
        log("dial", number);
        try {
            getContext().startActivity(intent);
        } catch (ActivityNotFoundException e) {
            log("no dialer", e);
        }
    }

    @Override
    public String getTYPENAME() {
        return TYPENAME;
    }
}
