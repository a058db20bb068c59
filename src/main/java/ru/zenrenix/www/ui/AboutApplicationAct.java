/*
 * Shows the about screen. A privacy-policy button opens a link, and an update button runs an
 * update check only when a resource flag allows it; otherwise the button is hidden. Other screens
 * open it through show, which reports whether the activity could be started.
 */
package ru.zenrenix.www.ui;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import ru.zenrenix.www.Core;
import ru.zenrenix.www.R;
import ru.zenrenix.www.utils.UpdateApplication;

/**
 * Активити Об Приложении.
 */
public class AboutApplicationAct extends CommonAct
{    
    /**
     * Ссылка на конфиденциальность.
     */
    private final static String CONF_POLICE = "http://www.vendor.example/confpolicy.pdf";
    
    /**
     * При создании.
     */
    @Override
    protected void onCreate(Bundle icicle)
    {
        super.onCreate(icicle);
        // setControl looks up views in this layout, so setContentView must run first.
        setContentView(R.layout.about_app);
        setControl();
    }
    
    /**
     * Устанавливает контролы.
     */
    private void setControl()
    {    	
    	findViewById(R.id.btn_confpolicy).setOnClickListener(new View.OnClickListener()
    	{
    		@Override
    		public void onClick(View view)
    		{
    			String privacyPolicy = getApplicationContext().getResources().getString(R.string.privacy_policy);
    			// An empty privacy_policy string resource falls back to the built-in CONF_POLICE
    			// link, so a build can change the policy address by setting that string.
    			Core.openUri(AboutApplicationAct.this, (privacyPolicy.equals("")) ? CONF_POLICE : privacyPolicy);
    		}
    	});
    	
    	if (getResources().getBoolean(R.bool.is_available_update))
		{
    		findViewById(R.id.btn_update).setOnClickListener(new View.OnClickListener()
        	{
        		@Override
        		public void onClick(View view)
        		{
        			UpdateApplication.checkUpdate(AboutApplicationAct.this);
        		}
        	});
		}
    	else
    	{
    		findViewById(R.id.btn_update).setVisibility(View.GONE);
    	}
    }
    
    /**
     * Отображает активити.
     * 
     * @param ctx
     *            - контекст приложения.
     * @return успешно или нет.
     */
    public static boolean show(Context ctx)
    {
        try
        {        	
        	Intent intent = new Intent(ctx, AboutApplicationAct.class);
        	// REORDER_TO_FRONT brings an already open about screen forward instead of stacking a
        	// second copy.
        	intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        	ctx.startActivity(intent);
        	return true;
        }
        catch (ActivityNotFoundException e)
        {
            return false;
        }
    }
}
