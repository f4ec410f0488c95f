/*
 * Starts the manifest's launch activity under Robolectric with MediaStoreStub registered as media,
 * and prints its screen; shown renders a view tree as the text the tests compare against.
 */
package com.chen.lullabyforbaby;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The start, standing in for the launcher that would host the app: run under Robolectric by
 * `mvn -q test -Dtest=Launch`, it registers the media store stand-in, resolves the package's
 * launch intent from the manifest, starts that activity and prints what its screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class Launch {

	@Test
	public void start() throws Exception {
		Robolectric.setupContentProvider(MediaStoreStub.class, "media");
		Context context = RuntimeEnvironment.getApplication();
		Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		Class<? extends Activity> screen =
				Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		Activity activity = Robolectric.buildActivity(screen, intent).setup().get();
		System.out.println(screen.getSimpleName() + ":" + shown(activity.findViewById(android.R.id.content)));
	}

	/** The words that a view shows, in order: a button's in brackets, a list's rows one a line. */
	static String shown(View view) {
		String text = "";
		if(view instanceof ListView)
		{
			ListView list = (ListView)view;
			for(int i = 0; i < list.getCount(); i++)
			{
				text += "\n  " + shown(list.getAdapter().getView(i, null, list)).trim();
			}
		}
		else if(view instanceof ViewGroup)
		{
			for(int i = 0; i < ((ViewGroup)view).getChildCount(); i++)
			{
				text += shown(((ViewGroup)view).getChildAt(i));
			}
		}
		else if(view instanceof CheckBox)
		{
			text = ((CheckBox)view).isChecked() ? " [x]" : " [ ]";
		}
		else if(view instanceof Button)
		{
			text = " [" + ((Button)view).getText() + "]";
		}
		else if(view instanceof TextView)
		{
			text = " " + ((TextView)view).getText();
		}
		return text;
	}
}
