package vallanex.apnname.trial;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
