/*
 * Contract for receiving activity results and for initializing plugins with two references.
 */
package unnamed;

import android.content.Intent;

public interface PluginHost
{
	void onActivityResult(int requestCode, int resultCode, Intent intent);

	void initPlugins(long eventRef, long nativeRef);
}
