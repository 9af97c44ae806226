/*
 * Dialog that asks for the password of one Wi-Fi network and then connects through
 * WifiConfigManager. onCreate inflates the layout, binds the views, sets the SSID as the title and
 * installs the listeners, in that order, because the later steps use the fields that bindViews
 * fills. For WPA/WPS or WEP types, a TextWatcher lets the confirm button be clicked only once the
 * password reaches that type's minimum length. On confirm, a saved configuration for the SSID is
 * reused if one is found; otherwise a new one is built from the typed password. Either way the
 * connection is started and the dialog dismissed.
 */
package app.wifi.link;

import android.app.Dialog;
import android.content.Context;
import android.net.wifi.WifiConfiguration;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.StyleRes;

import com.valvotra.app.printerplugin.R;

public class WifiPasswordDialog extends Dialog implements View.OnClickListener {

    /**
     * ssid is both the title text and the key used to look up a saved configuration.
     */
    public String ssid = null;
    /**
     * Matched by substring in the password watcher, and passed to getCipherType when a new
     * configuration is built.
     */
    public String securityType;
    public Context context;
    /**
     * The view fields stay null until bindViews runs inside onCreate.
     */
    public TextView titleView;
    public EditText passwordEdit;
    public Button cancelButton;
    public Button confirmButton;

    public WifiPasswordDialog(@NonNull Context context, @StyleRes int themeResId, String ssid, String securityType) {
        super(context, themeResId);
        this.ssid = ssid;
        this.securityType = securityType;
        this.context = context;

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.cofirm_button) {
            // A saved configuration wins, so whatever was typed is ignored whenever one exists for
            // this SSID.
            WifiConfiguration configuration = WifiConfigManager.getSavedConfig(ssid,getContext());
            if (configuration == null) {
                configuration = WifiConfigManager.createConfig(ssid, passwordEdit.getText().toString(), WifiConfigManager.getCipherType(securityType));
                WifiConfigManager.connectWithConfig(configuration, getContext(), ssid);
            } else {
                WifiConfigManager.connectWithConfig(configuration, getContext(), ssid);
            }
            // Dismisses right after starting the connection; nothing here waits for or reports its
            // result.
            dismiss();
        } else if (id == R.id.cancel_button) {
            dismiss();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View rootView = LayoutInflater.from(context).inflate(R.layout.setting_wifi_link_dialog, null);
        setContentView(rootView);
        bindViews(rootView);
        titleView.setText(ssid);
        setupListeners();
    }

    private void setupListeners() {
        cancelButton.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
        // Runs on every edit and, through the setText call below, once at setup.
        passwordEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Minimum lengths are 8 characters when the type contains WPA or WPS and 5 when it
                // contains WEP. For example, with "WPA2" a 7-character password leaves confirm
                // unclickable, and typing an 8th character makes it clickable. A type matching
                // none of these, such as an open network, never changes the button's clickable
                // state.
                if (securityType.contains("WPA") || securityType.contains("WPA2") || securityType.contains("WPS")) {
                    if (passwordEdit.getText() == null || passwordEdit.getText().toString().length() < 8) {
                        confirmButton.setClickable(false);
                    } else {
                        confirmButton.setClickable(true);
                    }
                } else if (securityType.contains("WEP")) {
                    if (passwordEdit.getText() == null || passwordEdit.getText().toString().length() < 5) {
                        confirmButton.setClickable(false);
                    } else {
                        confirmButton.setClickable(true);
                    }
                }
            }

        });
        // Applies the rule above to the empty password too, before the first edit.
        passwordEdit.setText("");
    }

    /**
     * Must run before setupListeners and before the title is set, since both use these fields;
     * each ID has to exist in setting_wifi_link_dialog for its lookup to find a view.
     */
    private void bindViews(View rootView) {
        titleView = (TextView) rootView.findViewById(R.id.wifi_title);
        passwordEdit = (EditText) rootView.findViewById(R.id.password_edit);
        cancelButton = (Button) rootView.findViewById(R.id.cancel_button);
        confirmButton = (Button) rootView.findViewById(R.id.cofirm_button);


    }
}
