/*
 * Main screen: inflates park_list and wires its preferences and about buttons to open those
 * screens on top of it.
 */
package ru.zenrenix.www.ui;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import ru.zenrenix.www.R;
import ru.zenrenix.www.ui.Preferences.PreferencesAct;

/**
 * Главный экран.
 */
public class ParkListAct extends CommonAct
{
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.park_list);
        findViewById(R.id.btn_preferences).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                PreferencesAct.show(ParkListAct.this);
            }
        });
        findViewById(R.id.btn_about).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                AboutApplicationAct.show(ParkListAct.this);
            }
        });
    }

    /**
     * Отображает активити.
     * 
     * @param ctx
     *            - контекст.
     * @return успешно или нет.
     */
    public static boolean show(Context ctx)
    {
        try
        {
            Intent intent = new Intent(ctx, ParkListAct.class);
            // Reorder-to-front brings an existing instance forward instead of stacking a second
            // one.
            intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            ctx.startActivity(intent);
            return true;
        }
        catch (ActivityNotFoundException e)
        {
            // Only a missing activity gives false; any other failure of startActivity is not
            // caught here.
            return false;
        }
    }
}
