// Stand-in for the support library's Fragment (Google Maven only), which ARouter's fragment navigation tests instances against.
package android.support.v4.app;

/**
 * No page is one: ARouter's check is false and it hands back the androidx page it built.
 */
public class Fragment {
}
