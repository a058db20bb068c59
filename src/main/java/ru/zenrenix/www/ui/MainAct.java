/*
 * Acts as the launch screen. It gathers the location and storage permissions, then the overlay
 * permission, and only after that starts the core service; it also forwards any payment return
 * link in the launching intent. Each step can stop at a system dialog, so the chain carries on in
 * onRequestPermissionsResult or onActivityResult, which repeat the next step of onCreate. The
 * activity also places phone calls for other code, asking for the call permission first and
 * holding the number in a field until the answer arrives. A static flag marks the first pause, and
 * after it resumes send the user on to the park list.
 */
package ru.zenrenix.www.ui;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.view.KeyEvent;

import com.flurry.android.FlurryAgent;

import ru.zenrenix.www.Core;
import ru.zenrenix.www.PaymentInfoStorage;
import ru.zenrenix.www.R;
import ru.zenrenix.www.utils.DialogMsg;
import ru.zenrenix.www.utils.Logger;
import ru.zenrenix.www.utils.Utils;

public class MainAct extends Activity
{
    /**
     * Код для диалога оверлея.
     */
    private final static int REQUEST_OVERLAY_PERMISSION_CODE = 10101;

    /**
     * Код для разрешения.
     */
    private static final int REQUEST_BASE_PERMISSION = 608;

    /**
     * Код для разрешения.
     */
    private static final int REQUEST_PERMISSION_CALL = 609;

    /**
     * Номер телефона для звонка.
     */
    private String number = null;

    /**
     * Был ли старт ранее.
     */
    private static boolean secondStart;
    
    /**
     * При создании активити.
     */
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.loading);
        
        // requestPermission returns false when it has just opened the permission dialog, and
        // checkDrawOverlayPermission returns false when it has shown its own dialog. In both cases
        // the service start waits for the matching callback instead of running here.
        if (requestPermission())
        	if (checkDrawOverlayPermission())
            {
                startService(getIntent().getExtras());
            }
        // Runs whether or not the permissions are in place, so a payment return link is handled
        // even while permission dialogs are pending.
        recvLifePayData(getIntent());
    }

    /**
     * При восстановлении.
     */
    @Override
    protected void onResume()
    {
        super.onResume();
        // The first resume after launch sees secondStart false and stays on the loading screen.
        // After any pause, a running service and an open app send the user to the park list.
        if (secondStart & Core.getTMService() != null && !Core.isClosedApp())
        {
            ParkListAct.show(this);
        }
    }
    
    /**
     * При получении интента.
     */
    @Override
    protected void onNewIntent(Intent intent)
    {
        super.onNewIntent(intent);

        recvLifePayData(intent);

        // getIntent still returns the launching intent after onNewIntent, so the new extras are
        // handed to Core rather than read later from this activity.
        if (intent != null && intent.getExtras() != null)
        {
            Core.setMainActBundle(intent.getExtras());
        }
    }

    /**
     * При паузе.
     */
    @Override
    protected void onPause()
    {
        super.onPause();
        // secondStart is static, so once any pause sets it, later resumes of this or a recreated
        // MainAct take the park-list branch until the process ends.
        secondStart = true;
    }
    
    /**
     * При старте.
     */
    @Override
    protected void onStart()
    {
        Core.setMainActivity(this);
        super.onStart();
        FlurryAgent.onStartSession(this, "YOUR_FLURRY_API_KEY");
    }
    
    /**
     * При остановке.
     */
    @Override
    protected void onStop()
    {
        super.onStop();
        FlurryAgent.onEndSession(this);
    }

    /**
     * При уничтожении активити.
     */
    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        // Ending the process here also clears static state such as secondStart, so the next launch
        // starts from the first-resume case again.
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    /**
     * Обработка нажатий.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        if (keyCode == KeyEvent.KEYCODE_BACK)
        {
            // Back finishes this screen instead of the default handling, and finishing leads to
            // onDestroy, which ends the process.
            finish();
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    /**
     * При возврате из диалога оверлея.
     */
    @TargetApi(Build.VERSION_CODES.M)
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // The result code is ignored: the service starts whether or not the overlay was granted,
        // as in the cancel branch of the overlay dialog.
        if (requestCode == REQUEST_OVERLAY_PERMISSION_CODE)
        {
            startService(getIntent().getExtras());
        }
    }
    
    /**
     * При изменении разрешений.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults)
    {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_BASE_PERMISSION)
        {
            // The three results follow the order of the array in requestPermission. Fewer than
            // three results, as when the request is interrupted, count as a refusal and close the
            // app.
            if (grantResults.length > 2 && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED
                    && grantResults[2] == PackageManager.PERMISSION_GRANTED)
            {
                // As in onCreate, the overlay dialog comes before the service start.
                if (checkDrawOverlayPermission())
                {
                    startService(getIntent().getExtras());
                }
            }
            else
            {
                Core.closeApplication();
            }
        }
        else
            if (requestCode == REQUEST_PERMISSION_CALL && grantResults.length > 0)
            {
                // A granted answer retries call, which now passes the permission check and dials;
                // the parked number is cleared either way. An empty result array leaves the number
                // parked.
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED)
                {
                    call(number);
                }
                number = null;
            }
    }

    /**
     * Получает данные для лайф пэя.
     * 
     * @param intent
     *            - интент, который содержит ссылку на информацию для лайф пэя.
     */
    private void recvLifePayData(Intent intent)
    {
        if (intent != null && intent.getData() != null)
        {
            Logger.debug("recvLifePayData " + intent.getData());
            PaymentInfoStorage.responseLifePay(intent.getData());
        }
    }
    
    /**
     * Проверяет наличие тразрешения.
     * 
     * @param permissionName
     *            - имя разрешения.
     * @return нужно ли спросить разрешение.
     */
    public boolean notPermission(String permissionName)
    {
        return ActivityCompat.checkSelfPermission(this, permissionName) != PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Запрашивает разрешения.
     */
    private boolean requestPermission()
    {
        // Any single missing permission re-requests all three, so a completed answer has three
        // entries in the order onRequestPermissionsResult checks.
        if (notPermission(Manifest.permission.ACCESS_FINE_LOCATION) || notPermission(Manifest.permission.ACCESS_COARSE_LOCATION)
                || notPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE))
        {
            ActivityCompat.requestPermissions(this, new String[] { Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE }, REQUEST_BASE_PERMISSION);
            return false;
        }
        return true;
    }
    
    /**
     * Запускает сервис.
     * 
     * @param bundle
     *            - данные для запуска.
     */
    private void startService(final Bundle bundle)
    {
        // The Handler is bound to the calling thread's looper, the main thread here, so
        // Core.startService runs on a later pass of the message loop rather than inside the
        // current lifecycle or dialog callback.
        Handler handler = new Handler()
        {
            @Override
            public void handleMessage(Message msg)
            {
                Core.startService(MainAct.this, bundle);
            }
        };
        handler.sendEmptyMessage(0);
    }
    
    /**
     * Делает звонок.
     * 
     * @param phoneNumber
     *            - номер телефона.
     */
    public void call(String phoneNumber)
    {
        try
        {
            Logger.info("call " + phoneNumber);

            // Without CALL_PHONE the number is parked in the number field and the request goes
            // out; onRequestPermissionsResult calls back into call once the user answers.
            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED)
            {
                this.number = phoneNumber;
                Logger.info("requestPermissions ");
                ActivityCompat.requestPermissions(this, new String[] { Manifest.permission.CALL_PHONE }, REQUEST_PERMISSION_CALL);
            }
            else
            {
                makeCall(phoneNumber);
            }
        }
        catch (Exception e)
        {
            Logger.error(e);
            this.number = null;
        }
    }
    
    /**
     * Выполняет звонок. Если все разрешения уже есть.
     * 
     * @param phoneNumber
     *            - номер телефона.
     */
    private void makeCall(String phoneNumber)
    {
        if (TextUtils.isEmpty(phoneNumber))
        {
            return;
        }

        // Null or empty input, or a number that getValidNumberPhone reduces to empty, ends without
        // dialing.
        String resultNumber = Utils.getValidNumberPhone(phoneNumber);

        if (TextUtils.isEmpty(resultNumber))
        {
            return;
        }

        Uri uri = Uri.parse(getString(R.string.tel) + resultNumber);
        // NEW_TASK is needed because the call is started from the application context, which is
        // not an activity.
        Intent callIntent = new Intent(Intent.ACTION_CALL).setData(uri).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        getApplication().startActivity(callIntent);
    }

    /**
     * Проверяет разрешение для оверлея.
     * 
     * @return все нормально или нет.
     */
    public boolean checkDrawOverlayPermission()
    {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M)
        {
            return true;
        }

        // When overlays are blocked, a dialog offers the settings screen and this method returns
        // false. OK opens the system overlay page for this package with a request code handled in
        // onActivityResult; Cancel starts the service without the overlay.
        if (!Settings.canDrawOverlays(this))
        {

            final DialogMsg dlgMsg = new DialogMsg(this);

            dlgMsg.showMessageWithOkAndCancel(R.string.attention, getString(R.string.screen_overlay_turned_off), R.string.btn_setting,
                    new DialogMsg.IDialogQuestionListener()
                    {
                        @Override
                        public void onResult(boolean isOK)
                        {
                            if (isOK)
                            {
                                Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                                        Uri.parse("package:" + getPackageName()));
                                MainAct.this.startActivityForResult(intent, REQUEST_OVERLAY_PERMISSION_CODE);
                            }
                            else
                            {                            	
                                startService(MainAct.this.getIntent().getExtras());
                            }
                        }
                    });
            return false;
        }
        return true;
    }
}
