// Stand-in for the design library's R (not served): the id of a Snackbar's text.
package android.support.design;

public final class R {

    public static final class id {
        public static final int snackbar_text = 0x7e010001;
    }
}
