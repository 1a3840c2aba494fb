/*
 * Detects at runtime whether Android support can be used. isAndroidPresent and createInstance look
 * up looper.AndroidComponentsImpl by name, and hasMainLooper calls Looper.getMainLooper through
 * reflection, so this class itself never links against Android types.
 */
package looper;

import java.lang.reflect.InvocationTargetException;


public class AndroidSupportLoader {
    public static boolean isAndroidPresent() {
        try {
            // loading the class by name tells whether the Android AndroidComponentsImpl is present
            Class.forName("looper.AndroidComponentsImpl");
            return true;
        } catch (ClassNotFoundException ex) {
            return false;
        }
    }

    public static ThreadSupport createInstance() {
        try {
            Class<?> loaded = Class.forName("looper.AndroidComponentsImpl");
            // Needs a public no-argument constructor; any failure, including a loaded class that
            // is not a ThreadSupport, yields null.
            return (ThreadSupport) loaded.getConstructor().newInstance();
        }
        catch (Throwable th) {
            return null;
        }
    }

    public static boolean hasMainLooper() {
        try {
            Class<?> clazz = Class.forName("android.os.Looper");
            // getMainLooper is static, so invoke is given a null target.
            Object looper = clazz.getDeclaredMethod("getMainLooper").invoke(null);
            return looper != null;
        } catch (ClassNotFoundException ex) {
            return false;
        } catch (NoSuchMethodException ex) {
            return false;
        } catch (IllegalAccessException ex) {
            return false;
        } catch (InvocationTargetException ex) {
            return false;
        }
    }
}
