/*
 * Stand-in for React Native, which cannot run on the JVM (see README): the activity that hosts a
 * React component through the delegate it creates, and hands its life to it.
 */
package unnamed;

import android.app.Activity;
import android.os.Bundle;

public abstract class ReactBaseActivity extends Activity {
    private ActivityDelegate delegate;

    public abstract ActivityDelegate createReactActivityDelegate();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        delegate = createReactActivityDelegate();
        delegate.onCreate();
    }

    @Override
    protected void onResume() {
        super.onResume();
        delegate.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        delegate.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        delegate.onDestroy();
    }
}
