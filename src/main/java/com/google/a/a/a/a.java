/*
 * Holds one string field numbered 1, sized and written only when not empty; the inherited part
 * starts the size total and is written after the field.
 */
package com.google.a.a.a;

import com.google.android.gms.e.js;
import com.google.android.gms.e.jy;

public interface a {
    final class a_2 extends jy {
        public String a = "";

        public a_2() {
            S = -1;
        }

        @Override
        protected final int a() {
            int size = super.a();
            return !a.equals("") ? size + js.b(1, a) : size;
        }

        @Override
        public final void a(js output) throws js.a {
            if (!a.equals("")) {
                output.a(1, a);
            }
            super.a(output);
        }
    }
}
