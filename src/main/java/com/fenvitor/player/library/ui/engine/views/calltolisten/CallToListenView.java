/*
 * Inflates a message layout whose button opens the phone dialer with the configured listening
 * number already filled in. ACTION_DIAL only fills in the number, so the user still places the
 * call. When no activity can handle the intent, the click is logged and nothing else happens.
 */
package com.fenvitor.player.library.ui.engine.views.calltolisten;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;

import com.fenvitor.player.library.R;
import com.fenvitor.player.library.ui.engine.UIComponent;
import com.fenvitor.player.library.ui.engine.UIObject;

/** Shown when the app could not load: a message and a button that dials the listening line. */
public class CallToListenView extends UIComponent {

    public static final String TYPENAME = "call_to_listen_view";

    public CallToListenView(AppCompatActivity activity, UIComponent parent, FragmentManager fm,
                            UIObject uiObject, UIObject sharedUI) {
        super(activity, parent, fm, uiObject, sharedUI);
    }

    @Override
    protected View generateView() {
        View view = getLayoutInflater().inflate(R.layout.an_call_to_listen, null);
        view.findViewById(R.id.call_to_listen_button).setOnClickListener(v -> {
            try {
                // The URI is built on each click as "tel:" followed by the cfg_listen_phone_number
                // string resource, so it always reflects the current resources.
                getContext().startActivity(new Intent(Intent.ACTION_DIAL,
                        Uri.parse("tel:" + getContext().getString(R.string.cfg_listen_phone_number))));
            } catch (ActivityNotFoundException e) {
                log("no dialer", e);
            }
        });
        return view;
    }

    @Override
    public String getTYPENAME() {
        return TYPENAME;
    }
}
