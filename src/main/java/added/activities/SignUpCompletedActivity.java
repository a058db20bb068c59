/*
 * Builds a screen in code that shows the driver id held in the shared SignUpState after a sign-up,
 * with one button that goes back to LoginActivity.
 */
package added.activities;

import added.model.SignUpState;
import added.util.UIUtils;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Tells the driver that the sign-up is done and which driver id the server gave.
 */
public class SignUpCompletedActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int padding = UIUtils.convertDpToPixel(this, 8);

        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setPadding(padding, padding, padding, padding);

        TextView doneLabel = new TextView(this);
        // The id is read once, when the screen is created, so later changes to the shared state
        // are not shown here.
        doneLabel.setText("Регистрация завершена. Ваш позывной: " + SignUpState.getInstance().getDriverId());
        layout.addView(doneLabel);

        Button loginButton = new Button(this);
        loginButton.setText("Ко входу");
        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Finishing first keeps this screen off the back stack, so Back from the login
                // screen does not return to it.
                finish();
                startActivity(new Intent(SignUpCompletedActivity.this, LoginActivity.class));
            }
        });
        layout.addView(loginButton);

        setContentView(layout);
    }
}
