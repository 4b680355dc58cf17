/*
 * Stand-in for the support library's page adapter (obfuscated name f), which no registry
 * serves under this name. ViewPager asks it for the pages.
 */
package android.support.v4.view;

import android.view.View;

public abstract class f {

	/** Number of pages. */
	public abstract int a();

	/** Makes the page at position inside container and returns its key. */
	public abstract Object a(View container, int position);

	/** Whether view is the page that key stands for. */
	public abstract boolean a(View view, Object key);

	/** Drops the page at position from container. */
	public abstract void b(View container, int position);
}
