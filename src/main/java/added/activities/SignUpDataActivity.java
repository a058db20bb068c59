/*
 * Collects a driver's registration details on a form built in code, checks them, stores them in
 * the shared SignUpState singleton and sends them through TmApi on a background task. On creation,
 * setupLayout starts GetColorsAndMarks, whose result fills colorsMarksResponse so that touching
 * the mark and color fields can open pick lists. The sign-up button runs signUp, which validates
 * the fields, copies them into SignUpState and then starts SignUpAsyncTask. On success the
 * activity finishes and opens SignUpCompletedActivity in a cleared task, and a TmApiException from
 * either task reaches the user through lastErrorMessage and the error dialog.
 */
package added.activities;

import added.model.ColorsMarksResponse;
import added.model.OrderParam;
import added.model.SignUpState;
import added.model.TmApi;
import added.model.TmApiException;
import added.util.DebugLog;
import added.util.UIUtils;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.method.PasswordTransformationMethod;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class SignUpDataActivity extends Activity {
    /**
     * Ids passed to showDialog and dispatched in onCreateDialog, so each value must differ from
     * the others.
     */
    private static final int DIALOG_CANCEL = 1;
    private static final int DIALOG_ERROR = 2;
    private static final int DIALOG_COLORS_ITEMS = 3;
    private static final int DIALOG_MODELS_ITEMS = 4;

    /**
     * Written just before the error dialog is rebuilt and read by onCreateDialog when it builds
     * that dialog's message.
     */
    private String lastErrorMessage;
    /**
     * Assigned on the background thread by GetColorsAndMarks and read on the UI thread by the list
     * dialogs; it stays null if the fetch has not finished or has failed.
     */
    private ColorsMarksResponse colorsMarksResponse;

    private EditText fioEditText;
    private EditText passwordEditText;
    private EditText carMarkEditText;
    private EditText carColorEditText;
    private EditText gosNumberEditText;
    /**
     * Holds one CheckBox per OrderParam, each tagged with its OrderParam; signUp casts every child
     * to CheckBox, so nothing else may be added here.
     */
    private LinearLayout orderParamsLinearLayout;
    private Button signUpButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupLayout();
        DebugLog.i("State", SignUpState.getInstance().toString());
    }

    @Override
    public void onBackPressed() {
        // Back does not close the screen directly but asks first; only the positive answer leaves
        // for the login screen.
        showDialog(DIALOG_CANCEL);
    }

    /**
     * showDialog calls this only the first time an id is shown and then reuses the cached dialog
     * until removeDialog drops it; a null return shows nothing and caches nothing, so a later
     * touch retries.
     */
    @Override
    protected Dialog onCreateDialog(final int id) {
        switch (id) {
            case DIALOG_CANCEL:
                return new AlertDialog.Builder(this)
                        .setMessage("Отменить регистрацию?").setCancelable(true)
                        .setPositiveButton("Да", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dlg, int which) {
                                finish();
                                Intent intent = new Intent(SignUpDataActivity.this, LoginActivity.class);
                                // NEW_TASK with CLEAR_TASK empties the back stack, so the login
                                // screen becomes the only activity and Back cannot return to this
                                // form.
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                startActivity(intent);
                            }
                        }).setNegativeButton("Нет", null).create();
            case DIALOG_ERROR:
                return new AlertDialog.Builder(this).setCancelable(true)
                        .setMessage(lastErrorMessage).setPositiveButton("ОК", null).create();
            case DIALOG_COLORS_ITEMS: {
                // The adapter reads the color list from colorsMarksResponse. Until GetColorsAndMarks
                // has stored one, no list is shown and the field is left to typing.
                if (colorsMarksResponse == null) return null;
                ArrayAdapter<String> colors = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_dropdown_item, colorsMarksResponse.getColor());
                return new AlertDialog.Builder(this).setCancelable(true)
                        .setSingleChoiceItems(colors, -1, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dlg, int which) {
                                dlg.dismiss();
                                // The checked position indexes the same list the adapter shows, so
                                // position 2 puts the third color from getColor() into the field.
                                carColorEditText.setText(colorsMarksResponse.getColor().get(((AlertDialog) dlg).getListView().getCheckedItemPosition()));
                            }
                        }).create();
            }
            case DIALOG_MODELS_ITEMS: {
                // Same guard as the color list: without a fetched response the mark field stays
                // free text.
                if (colorsMarksResponse == null) return null;
                ArrayAdapter<String> models = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_dropdown_item, colorsMarksResponse.getMark());
                return new AlertDialog.Builder(this).setCancelable(true)
                        .setSingleChoiceItems(models, -1, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dlg, int which) {
                                dlg.dismiss();
                                // The checked position maps straight to getMark(), the list the
                                // adapter was built from.
                                carMarkEditText.setText(colorsMarksResponse.getMark().get(((AlertDialog) dlg).getListView().getCheckedItemPosition()));
                            }
                        }).create();
            }
            default:
                return super.onCreateDialog(id);
        }
    }

    private void setupLayout() {
        // The fetch is started before any view exists; its onPreExecute runs at once on this
        // thread and puts up the progress dialog over the new screen.
        new GetColorsAndMarks().execute();

        // 8 dp converted to pixels for the current screen density, used as padding on all four
        // sides.
        int padding = UIUtils.convertDpToPixel(this, 8);

        ScrollView scrollView = new ScrollView(this);

        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setPadding(padding, padding, padding, padding);

        TextView fioLabel = new TextView(this);
        fioLabel.setText("ФИО:");
        layout.addView(fioLabel);
        fioEditText = new EditText(this);
        fioEditText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_WORDS);
        layout.addView(fioEditText);

        TextView passwordLabel = new TextView(this);
        passwordLabel.setText("Придумайте пароль:");
        layout.addView(passwordLabel);
        passwordEditText = new EditText(this);
        // The password is digits only, capped at 6 and masked, and signUp accepts exactly 6, so a
        // shorter entry is the only way it can fail.
        passwordEditText.setInputType(InputType.TYPE_CLASS_NUMBER);
        passwordEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(6)});
        passwordEditText.setTransformationMethod(PasswordTransformationMethod.getInstance());
        layout.addView(passwordEditText);

        TextView carMarkLabel = new TextView(this);
        carMarkLabel.setText("Марка и модель машины:");
        layout.addView(carMarkLabel);
        carMarkEditText = new EditText(this);
        // Every touch event opens the model list; returning false lets the EditText still take
        // focus and keyboard input, so a mark can also be typed.
        carMarkEditText.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                showDialog(DIALOG_MODELS_ITEMS);
                return false;
            }
        });
        carMarkEditText.setInputType(InputType.TYPE_CLASS_TEXT);
        layout.addView(carMarkEditText);

        TextView carColorLabel = new TextView(this);
        carColorLabel.setText("Цвет машины:");
        layout.addView(carColorLabel);
        carColorEditText = new EditText(this);
        carColorEditText.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                showDialog(DIALOG_COLORS_ITEMS);
                return false;
            }
        });
        carColorEditText.setInputType(InputType.TYPE_CLASS_TEXT);
        layout.addView(carColorEditText);

        TextView gosNumberLabel = new TextView(this);
        gosNumberLabel.setText("Гос. номер:");
        layout.addView(gosNumberLabel);
        final ImageView gosNumberHintImageView = new ImageView(this);
        try {
            // The hint picture comes from the app's assets; on IOException only a stack trace is
            // printed and the image view stays empty.
            InputStream is = getAssets().open("gos_number_hint.jpg");
            Bitmap bitmap = BitmapFactory.decodeStream(is);
            gosNumberHintImageView.setImageBitmap(bitmap);
            is.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        gosNumberHintImageView.setMinimumWidth(UIUtils.convertDpToPixel(this, 150));
        // Starts hidden and is revealed by the focus listener below.
        gosNumberHintImageView.setVisibility(View.GONE);
        layout.addView(gosNumberHintImageView);
        gosNumberEditText = new EditText(this);
        gosNumberEditText.setInputType(InputType.TYPE_CLASS_NUMBER);
        // Input is capped at 5 digits, and signUp() accepts only 3 or 5.
        gosNumberEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(5)});
        // The hint image is shown only while the number field has focus
        gosNumberEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                gosNumberHintImageView.setVisibility(hasFocus ? View.VISIBLE : View.GONE);
            }
        });
        layout.addView(gosNumberEditText);

        TextView orderParamsLabel = new TextView(this);
        orderParamsLabel.setText("Категории машины:");
        layout.addView(orderParamsLabel);
        orderParamsLinearLayout = new LinearLayout(this);
        orderParamsLinearLayout.setOrientation(LinearLayout.VERTICAL);
        // One CheckBox per entry of OrderParam.ALL, in that order; the tag carries the OrderParam
        // back to signUp.
        for (OrderParam orderParam : OrderParam.ALL) {
            CheckBox checkBox = new CheckBox(this);
            checkBox.setText(orderParam.getName());
            checkBox.setTag(orderParam);
            orderParamsLinearLayout.addView(checkBox);
        }
        layout.addView(orderParamsLinearLayout);

        signUpButton = new Button(this);
        signUpButton.setText("Регистрация");
        signUpButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                signUp();
            }
        });
        layout.addView(signUpButton);

        scrollView.addView(layout);

        setContentView(scrollView);
    }

    /**
     * Checks fields in a fixed order and reports only the first failure as a toast, so an empty
     * name with a 4-digit password shows just the name message; a name of only spaces passes the
     * isEmpty check.
     */
    private void signUp() {
        String fio = fioEditText.getText().toString();
        String password = passwordEditText.getText().toString();
        String carMark = carMarkEditText.getText().toString();
        String carColor = carColorEditText.getText().toString();
        String gosNumber = gosNumberEditText.getText().toString();

        String error = null;
        if (TextUtils.isEmpty(fio)) {
            error = "Введите ФИО";
        } else if (password.length() != 6) {
            error = "Пароль должен состоять из 6 цифр";
        } else if (carMark.length() == 0) {
            error = "Введите марку и модель машины";
        } else if (carColor.length() == 0) {
            error = "Введите цвет машины";
        } else if (gosNumber.length() != 3 && gosNumber.length() != 5) {
            error = "Гос. номер должен состоять из 3 или 5 цифр";
        }

        if (error != null) {
            Toast.makeText(this, error, Toast.LENGTH_SHORT).show();
        } else {
            // The values go into the singleton before the request starts because SignUpAsyncTask
            // sends SignUpState itself rather than these locals.
            SignUpState.getInstance().setDriverFio(fio);
            SignUpState.getInstance().setPassword(password);
            SignUpState.getInstance().setCarMark(carMark);
            SignUpState.getInstance().setCarColor(carColor);
            SignUpState.getInstance().setGosNumber(gosNumber);
            List<OrderParam> selectedOrderParams = new ArrayList<OrderParam>();
            // Collects the checked categories in layout order, which is the order of
            // OrderParam.ALL; none checked gives an empty list, which is still stored.
            for (int i = 0; i < orderParamsLinearLayout.getChildCount(); i++) {
                CheckBox checkBox = (CheckBox) orderParamsLinearLayout.getChildAt(i);
                if (checkBox.isChecked()) {
                    selectedOrderParams.add((OrderParam) checkBox.getTag());
                }
            }
            SignUpState.getInstance().setSelectedOrderParams(selectedOrderParams);

            new SignUpAsyncTask().execute();
        }
    }

    /**
     * Loads the color and mark lists for the selected server; the String parameters are never
     * read, and execute is called with none.
     */
    private class GetColorsAndMarks extends AsyncTask<String, Void, Throwable> {
        private ProgressDialog progressDialog;

        @Override
        protected void onPreExecute() {
            showLoadingDialog();
        }

        @Override
        protected Throwable doInBackground(String... params) {
            try {
                // The selected server must already be set in SignUpState before this screen opens,
                // since its API URL is read here.
                colorsMarksResponse = TmApi.colorsMarksResponse(SignUpState.getInstance().getSelectedServer().getApiUrl());
                return null;
            } catch (TmApiException e) {
                e.printStackTrace();
                // The exception is returned rather than thrown so that onPostExecute can show it
                // on the UI thread.
                return e;
            }
        }

        @Override
        protected void onPostExecute(Throwable exception) {
            hideLoadingDialog();
            if (exception != null) {
                // Any message of a failed fetch is shown, but the form stays usable with typed
                // marks and colors.
                lastErrorMessage = exception.getMessage();
                // The error dialog is built anew each time, so it shows this error's text.
                removeDialog(DIALOG_ERROR);
                showDialog(DIALOG_ERROR);
            }
        }

        private void showLoadingDialog() {
            // Indeterminate and not cancelable, so the form cannot be used until the task
            // dismisses it.
            progressDialog = ProgressDialog.show(SignUpDataActivity.this, null, "Подождите...", true, false);
        }

        private void hideLoadingDialog() {
            // progressDialog was set in onPreExecute, which always runs before onPostExecute, so
            // it is not null here.
            progressDialog.dismiss();
        }
    }

    /**
     * Sends the whole SignUpState to the server and routes the outcome either to the completed
     * screen or to the error dialog.
     */
    private class SignUpAsyncTask extends AsyncTask<Void, Void, Throwable> {
        private ProgressDialog progressDialog;

        @Override
        protected void onPreExecute() {
            showLoadingDialog();
        }

        @Override
        protected Throwable doInBackground(Void... params) {
            try {
                TmApi.signUp(SignUpState.getInstance());
                return null;
            } catch (TmApiException e) {
                e.printStackTrace();
                return e;
            }
        }

        @Override
        protected void onPostExecute(Throwable exception) {
            hideLoadingDialog();
            // The selected server is marked unavailable for sign-up after every attempt,
            // successful or failed, before the result is checked.
            SignUpState.getInstance().getSelectedServer().makeNotAvailableForSignUp();
            if (exception == null) {
                // Finishing first and clearing the task means the completed screen cannot go back
                // to this form.
                finish();
                Intent intent = new Intent(SignUpDataActivity.this, SignUpCompletedActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
            } else {
                lastErrorMessage = exception.getMessage();
                removeDialog(DIALOG_ERROR);
                showDialog(DIALOG_ERROR);
            }
        }

        private void showLoadingDialog() {
            // Same blocking dialog as the fetch task, so the button cannot start a second request
            // while one runs.
            progressDialog = ProgressDialog.show(SignUpDataActivity.this, null, "Подождите...", true, false);
        }

        private void hideLoadingDialog() {
            progressDialog.dismiss();
        }
    }
}
