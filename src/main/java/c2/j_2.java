package c2;

import android.graphics.drawable.Drawable;

public interface j_2<R> extends x1.h_2 {

    void a(h_2 cb);

    void b(a2.b_2 ob);

    void d(Exception e, Drawable ErrorDrawable);

    void e(R resource, b2.c_2<? super R> transition);

    void g(Drawable placeholder);

    a2.b_2 h();

    void i(Drawable placeholder);
}
