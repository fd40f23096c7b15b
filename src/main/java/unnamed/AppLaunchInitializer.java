package unnamed;

/**
 * What the home screen starts once it is up (after consent): the vendor push registration.
 */
public class AppLaunchInitializer {

    public static void init() {
        PushHelper.initPush();
    }
}
