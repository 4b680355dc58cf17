/*
 * Three nested classes of nullable fields, each bound to a tag number, where null means the field
 * is left out. Each class's a() starts from the inherited size and adds js.b for every set field,
 * and a(js) writes the same fields in ascending tag order before calling the inherited writer.
 * Class a holds most fields plus a repeated list of a_2 pairs under tag 43, a b_2 under tag 38 and
 * a c under tag 201.
 */
package com.google.a.a.a;

import com.google.android.gms.e.js;
import com.google.android.gms.e.jx;
import com.google.android.gms.e.jy;

public interface b {
    /**
     * Field names do not follow tag numbers past t: L is tag 21, M 24, Q 25, N 26, w 27, O 28, x
     * 29, P 30, then y through J run 31 to 42, K is 43 and R is 201; go by the tag in each call,
     * not the letter.
     */
    final class a extends jy {
        /**
         * Tags 1 and 2 hold strings that are left out only when null, unlike the empty-string test
         * in interface a's class, so an empty string here is still sized and written.
         */
        public String a_4 = null;
        public String b_3 = null;
        public Long c = null;
        public Long d = null;
        public Long e = null;
        public Long f = null;
        public Long g = null;
        public Long h = null;
        public Long i = null;
        public Long j = null;
        public Long k = null;
        public Long l = null;
        public String m = null;
        public Long n = null;
        public Long o = null;
        public Long p = null;
        public Long q = null;
        public Long r = null;
        public Long s = null;
        public Long t = null;
        public Long u = null;
        public Long v = null;
        public String w = null;
        public String x = null;
        public Long y = null;
        public Long z = null;
        public Long A = null;
        public String B = null;
        public Long C = null;
        public Long D = null;
        public Long E = null;
        /**
         * A nested b_2 under tag 38; when set, the object itself is passed to js.b and output.a.
         */
        public b_2 F = null;
        public Long G = null;
        public Long H = null;
        public Long I = null;
        public Long J = null;
        /**
         * Defaults to the shared zero-length array from a_2.a_(), so an unset list adds nothing to
         * size or output; null entries are skipped.
         */
        public a_2[] K = a_2.a_();
        public Long L = null;
        public String M = null;
        /**
         * The one Integer field at this level, sized and written through intValue under tag 26.
         */
        public Integer N = null;
        public Boolean O = null;
        public String P = null;
        public Long Q = null;
        /**
         * A nested c under tag 201, the highest tag, so it is the last field written.
         */
        public c R = null;

        public a() {
            S = -1;
        }

        /**
         * Sums the size of each set field; every branch here pairs with one in a(js output) below
         * with the same null test and tag, so a field added to or removed from one method must
         * change in the other too.
         */
        @Override
        protected final int a() {
            int size = super.a();
            if (a_4 != null) {
                size += js.b(1, a_4);
            }
            if (b_3 != null) {
                size += js.b(2, b_3);
            }
            if (c != null) {
                size += js.b(3, c.longValue());
            }
            if (d != null) {
                size += js.b(4, d.longValue());
            }
            if (e != null) {
                size += js.b(5, e.longValue());
            }
            if (f != null) {
                size += js.b(6, f.longValue());
            }
            if (g != null) {
                size += js.b(7, g.longValue());
            }
            if (h != null) {
                size += js.b(8, h.longValue());
            }
            if (this.i != null) {
                size += js.b(9, this.i.longValue());
            }
            if (j != null) {
                size += js.b(10, j.longValue());
            }
            if (k != null) {
                size += js.b(11, k.longValue());
            }
            if (l != null) {
                size += js.b(12, l.longValue());
            }
            if (m != null) {
                size += js.b(13, m);
            }
            if (n != null) {
                size += js.b(14, n.longValue());
            }
            if (o != null) {
                size += js.b(15, o.longValue());
            }
            if (p != null) {
                size += js.b(16, p.longValue());
            }
            if (q != null) {
                size += js.b(17, q.longValue());
            }
            if (r != null) {
                size += js.b(18, r.longValue());
            }
            if (s != null) {
                size += js.b(19, s.longValue());
            }
            if (t != null) {
                size += js.b(20, t.longValue());
            }
            if (L != null) {
                size += js.b(21, L.longValue());
            }
            if (u != null) {
                size += js.b(22, u.longValue());
            }
            if (v != null) {
                size += js.b(23, v.longValue());
            }
            if (M != null) {
                size += js.b(24, M);
            }
            if (Q != null) {
                size += js.b(25, Q.longValue());
            }
            if (N != null) {
                size += js.b(26, N.intValue());
            }
            if (w != null) {
                size += js.b(27, w);
            }
            // A boolean adds js.b(28) plus a fixed 1, whether it is true or false.
            if (O != null) {
                O.booleanValue();
                size += js.b(28) + 1;
            }
            if (x != null) {
                size += js.b(29, x);
            }
            if (P != null) {
                size += js.b(30, P);
            }
            if (y != null) {
                size += js.b(31, y.longValue());
            }
            if (z != null) {
                size += js.b(32, z.longValue());
            }
            if (A != null) {
                size += js.b(33, A.longValue());
            }
            if (B != null) {
                size += js.b(34, B);
            }
            if (C != null) {
                size += js.b(35, C.longValue());
            }
            if (D != null) {
                size += js.b(36, D.longValue());
            }
            if (E != null) {
                size += js.b(37, E.longValue());
            }
            if (F != null) {
                size += js.b(38, F);
            }
            if (G != null) {
                size += js.b(39, G.longValue());
            }
            if (H != null) {
                size += js.b(40, H.longValue());
            }
            if (I != null) {
                size += js.b(41, I.longValue());
            }
            if (J != null) {
                size += js.b(42, J.longValue());
            }
            // Each non-null entry is counted separately under tag 43, so a list of three pairs
            // with one null adds two tag-43 entries; an empty array skips the loop.
            if (K != null && K.length > 0) {
                for (int i = 0; i < K.length; i++) {
                    a_2 element = K[i];
                    if (element != null) {
                        size += js.b(43, element);
                    }
                }
            }
            // R is counted last with tag 201, matching its place after the list in a(js output).
            return R != null ? size + js.b(201, R) : size;
        }

        /**
         * Writes set fields in ascending tag order, 1 through 43 and then 201, and only then the
         * inherited part.
         */
        @Override
        public final void a(js output) throws js.a {
            if (a_4 != null) {
                output.a(1, a_4);
            }
            if (b_3 != null) {
                output.a(2, b_3);
            }
            if (c != null) {
                output.a(3, c.longValue());
            }
            if (d != null) {
                output.a(4, d.longValue());
            }
            if (e != null) {
                output.a(5, e.longValue());
            }
            if (f != null) {
                output.a(6, f.longValue());
            }
            if (g != null) {
                output.a(7, g.longValue());
            }
            if (h != null) {
                output.a(8, h.longValue());
            }
            if (this.i != null) {
                output.a(9, this.i.longValue());
            }
            if (j != null) {
                output.a(10, j.longValue());
            }
            if (k != null) {
                output.a(11, k.longValue());
            }
            if (l != null) {
                output.a(12, l.longValue());
            }
            if (m != null) {
                output.a(13, m);
            }
            if (n != null) {
                output.a(14, n.longValue());
            }
            if (o != null) {
                output.a(15, o.longValue());
            }
            if (p != null) {
                output.a(16, p.longValue());
            }
            if (q != null) {
                output.a(17, q.longValue());
            }
            if (r != null) {
                output.a(18, r.longValue());
            }
            if (s != null) {
                output.a(19, s.longValue());
            }
            if (t != null) {
                output.a(20, t.longValue());
            }
            if (L != null) {
                output.a(21, L.longValue());
            }
            if (u != null) {
                output.a(22, u.longValue());
            }
            if (v != null) {
                output.a(23, v.longValue());
            }
            if (M != null) {
                output.a(24, M);
            }
            if (Q != null) {
                output.a(25, Q.longValue());
            }
            if (N != null) {
                output.a(26, N.intValue());
            }
            if (w != null) {
                output.a(27, w);
            }
            if (O != null) {
                output.a(28, O.booleanValue());
            }
            if (x != null) {
                output.a(29, x);
            }
            if (P != null) {
                output.a(30, P);
            }
            if (y != null) {
                output.a(31, y.longValue());
            }
            if (z != null) {
                output.a(32, z.longValue());
            }
            if (A != null) {
                output.a(33, A.longValue());
            }
            if (B != null) {
                output.a(34, B);
            }
            if (C != null) {
                output.a(35, C.longValue());
            }
            if (D != null) {
                output.a(36, D.longValue());
            }
            if (E != null) {
                output.a(37, E.longValue());
            }
            if (F != null) {
                output.a(38, F);
            }
            if (G != null) {
                output.a(39, G.longValue());
            }
            if (H != null) {
                output.a(40, H.longValue());
            }
            if (I != null) {
                output.a(41, I.longValue());
            }
            if (J != null) {
                output.a(42, J.longValue());
            }
            // Writes one tag-43 entry per non-null element in array order, so the order of K is
            // kept in the output.
            if (K != null && K.length > 0) {
                for (int i = 0; i < K.length; i++) {
                    a_2 element = K[i];
                    if (element != null) {
                        output.a(43, element);
                    }
                }
            }
            if (R != null) {
                output.a(201, R);
            }
            super.a(output);
        }

        /**
         * One entry of the tag-43 list: two optional longs under tags 1 and 2.
         */
        public static final class a_2 extends jy {
            /**
             * Cached zero-length array handed out by a_(); volatile so a thread that sees it
             * non-null also sees the finished array.
             */
            private static volatile a_2[] c;
            public Long a = null;
            public Long b = null;

            public a_2() {
                S = -1;
            }

            // Lazily creates the shared empty array.
            public static a_2[] a_() {
                // The unlocked test skips locking once the array exists; the second test under the
                // jx.a lock keeps two racing threads from each creating one, so all callers share
                // one instance, which no caller can change since it has no slots.
                if (c == null) {
                    synchronized (jx.a) {
                        if (c == null) {
                            c = new a_2[0];
                        }
                    }
                }
                return c;
            }

            @Override
            protected final int a() {
                int size = super.a();
                if (a != null) {
                    size += js.b(1, a.longValue());
                }
                return b != null ? size + js.b(2, b.longValue()) : size;
            }

            @Override
            public final void a(js output) throws js.a {
                if (a != null) {
                    output.a(1, a.longValue());
                }
                if (b != null) {
                    output.a(2, b.longValue());
                }
                // As in the outer class, the inherited part is written after both fields.
                super.a(output);
            }
        }
    }

    /**
     * Four optional fields under tags 1 to 4 with no constructor, so each starts null and is left
     * out until set.
     */
    final class b_2 extends jy {
        public Long a;
        public Integer b;
        public Boolean c;
        public Integer d;

        @Override
        protected final int a() {
            int size = super.a();
            if (a != null) {
                size += js.b(1, a.longValue());
            }
            if (b != null) {
                size += js.b(2, b.intValue());
            }
            // As in class a, a boolean adds its tag size plus a fixed 1 regardless of value.
            if (c != null) {
                c.booleanValue();
                size += js.b(3) + 1;
            }
            return d != null ? size + js.b(4, d.intValue()) : size;
        }

        @Override
        public final void a(js output) throws js.a {
            if (a != null) {
                output.a(1, a.longValue());
            }
            if (b != null) {
                output.a(2, b.intValue());
            }
            if (c != null) {
                output.a(3, c.booleanValue());
            }
            if (d != null) {
                output.a(4, d.intValue());
            }
            super.a(output);
        }
    }

    /**
     * Three optional fields under tags 1, 3 and 4; tag 2 is not used, and the byte array at tag 4
     * is sized and written whenever it is non-null, even if empty.
     */
    final class c extends jy {
        public Long a;
        public String b;
        public byte[] c;

        @Override
        protected final int a() {
            int size = super.a();
            if (a != null) {
                size += js.b(1, a.longValue());
            }
            if (b != null) {
                size += js.b(3, b);
            }
            return c != null ? size + js.b(4, c) : size;
        }

        @Override
        public final void a(js output) throws js.a {
            if (a != null) {
                output.a(1, a.longValue());
            }
            if (b != null) {
                output.a(3, b);
            }
            if (c != null) {
                output.a(4, c);
            }
            super.a(output);
        }
    }
}
