/*
 * Builds the login screen in code as one vertical column: a note shown only when the launching
 * intent carries "authFailed" as true, a spinner over Server.LIST, a phone field and two buttons.
 * The login button does not read the fields; it finishes this screen and opens MainAct. The
 * sign-up button goes through startSignUp, which checks the input and then hands the chosen server
 * and phone to the shared SignUpState before opening SignUpDataActivity. The login screen stays
 * under the sign-up screens.
 */
package added.activities;

import added.model.Server;
import added.model.SignUpState;
import added.util.UIUtils;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import ru.zenrenix.www.ui.MainAct;

/**
 * Choice of the dispatch server and the phone; from here the driver signs in or signs up.
 */
public class LoginActivity extends Activity {
    private Spinner serverSpinner;
    private EditText phoneEditText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Eight dp turned into pixels for the current density, used as the same padding on all
        // four sides.
        int padding = UIUtils.convertDpToPixel(this, 8);

        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setPadding(padding, padding, padding, padding);

        // The default of false means a normal launch shows no note; when the note is added, it is
        // the first TextView, above the server label.
        if (getIntent().getBooleanExtra("authFailed", false)) {
            TextView authFailedLabel = new TextView(this);
            authFailedLabel.setText("Ошибка авторизации. Войдите снова.");
            layout.addView(authFailedLabel);
        }

        TextView serverLabel = new TextView(this);
        serverLabel.setText("Город:");
        layout.addView(serverLabel);
        serverSpinner = new Spinner(this);
        // ArrayAdapter shows each Server through its toString, and startSignUp casts the selected
        // item back to Server.
        serverSpinner.setAdapter(new ArrayAdapter<Server>(this, android.R.layout.simple_spinner_dropdown_item, Server.LIST));
        layout.addView(serverSpinner);

        TextView phoneLabel = new TextView(this);
        phoneLabel.setText("Телефон:");
        layout.addView(phoneLabel);
        phoneEditText = new EditText(this);
        phoneEditText.setInputType(InputType.TYPE_CLASS_PHONE);
        layout.addView(phoneEditText);

        Button loginButton = new Button(this);
        loginButton.setText("Войти");
        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Finishing removes this screen from the back stack, so Back from MainAct does not
                // come back to login.
                finish();
                startActivity(new Intent(LoginActivity.this, MainAct.class));
            }
        });
        layout.addView(loginButton);

        Button signUpButton = new Button(this);
        signUpButton.setText("Регистрация");
        signUpButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startSignUp();
            }
        });
        layout.addView(signUpButton);

        setContentView(layout);
    }

    /**
     * Checks in a fixed order: an empty phone is refused before the server is looked at, so with
     * no phone the availability toast never shows. The phone is passed on exactly as typed, with
     * no cleanup. Only when both checks pass is the shared state changed and a screen started; a
     * refused click starts nothing.
     */
    private void startSignUp() {
        String phone = phoneEditText.getText().toString();
        Server server = (Server) serverSpinner.getSelectedItem();
        if (TextUtils.isEmpty(phone)) {
            Toast.makeText(this, "Введите номер телефона", Toast.LENGTH_SHORT).show();
        } else if (!server.isAvailableForSignUp()) {
            Toast.makeText(this, "С этого устройства уже была регистрация в этом городе", Toast.LENGTH_SHORT).show();
        } else {
            // The reset runs before the setters, so the server and phone set here are what
            // SignUpDataActivity reads from the shared state.
            SignUpState.reset();
            SignUpState.getInstance().setSelectedServer(server);
            SignUpState.getInstance().setPhone(phone);
            startActivity(new Intent(this, SignUpDataActivity.class));
        }
    }
}
