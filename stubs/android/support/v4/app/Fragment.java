package android.support.v4.app;

/**
 * Stand-in for the Android support library's Fragment: the SDK uses no fragment; this type only
 * lets Glide's with(...) overloads resolve when the SDK compiles.
 */
public class Fragment {
}
