/*
 * Stand-in for the support library's activity base class (obfuscated name e), which no
 * registry serves under this name. MainActivity uses only platform Activity members.
 */
package android.support.v4.a;

import android.app.Activity;

public class e extends Activity {
}
