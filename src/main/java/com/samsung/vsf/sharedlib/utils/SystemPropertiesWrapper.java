/*
 * A lazily created singleton that reaches a platform system-properties class by reflection,
 * looking it up by name once in the constructor and storing it in a static field. On every call,
 * each getter looks up the matching static method by name and parameter types, invokes it, and
 * casts the result. Reflection failures are logged and turned into a fallback value instead of
 * being thrown to the caller.
 */
package com.samsung.vsf.sharedlib.utils;

import com.samsung.android.util.SemLog;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public final class SystemPropertiesWrapper {
    private static final String TAG = "SystemPropertiesWrapper";
    /**
     * Created on the first getInstance call; the check has no locking.
     */
    private static SystemPropertiesWrapper sInstance = null;
    private static Class<?> semSystemPropertiesClass;
    private SystemPropertiesWrapper()
    {
        try {
            // If the class cannot be found, the failure is only logged and the field stays null.
            semSystemPropertiesClass = Class.forName("android.os.SemSystemProperties");
        } catch (ClassNotFoundException e) {
            SemLog.d(TAG,"ClassNotFoundException "+e.toString());
        }
    }
    public static SystemPropertiesWrapper getInstance(){
        if(sInstance == null){
            sInstance = new SystemPropertiesWrapper();
        }
        return sInstance;
    }

    public String get(String key)
    {
        try {
            Method method = semSystemPropertiesClass.getMethod("get", String.class);
            // The Class object is passed as the receiver, which reflection ignores when the target
            // method is static.
            Object ret = method.invoke(semSystemPropertiesClass, key);
            return (String) ret;
        } catch (NoSuchMethodException e) {
            SemLog.d(TAG,"NoSuchMethodException "+e.toString());
        } catch (IllegalAccessException e) {
            SemLog.d(TAG,"IllegalAccessException "+e.toString());
        } catch (IllegalArgumentException e) {
            SemLog.d(TAG,"IllegalArgumentException "+e.toString());
        } catch (InvocationTargetException e) {
            SemLog.d(TAG,"InvocationTargetException "+e.toString());
        }
        // Reached only after a logged reflection failure, so null here means the lookup failed,
        // not that the property is empty.
        return null;
    }

    public String get(String key, String def)
    {
        try {
            Method method = semSystemPropertiesClass.getMethod("get", String.class, String.class);
            Object ret = method.invoke(semSystemPropertiesClass, key, def);
            return (String) ret;
        } catch (NoSuchMethodException e) {
            SemLog.d(TAG,"NoSuchMethodException "+e.toString());
        } catch (IllegalAccessException e) {
            SemLog.d(TAG,"IllegalAccessException "+e.toString());
        } catch (IllegalArgumentException e) {
            SemLog.d(TAG,"IllegalArgumentException "+e.toString());
        } catch (InvocationTargetException e) {
            SemLog.d(TAG,"InvocationTargetException "+e.toString());
        }
        // On failure this returns null, not the given default.
        return null;
    }

    public int getInt(String key, int def)
    {
        try {
            Method method = semSystemPropertiesClass.getMethod("getInt", String.class, int.class);
            Object ret = method.invoke(semSystemPropertiesClass, key, def);
            // The boxed Integer from invoke is unboxed by the cast; on failure -1 is returned
            // instead of def.
            return (int) ret;
        } catch (NoSuchMethodException e) {
            SemLog.d(TAG,"NoSuchMethodException "+e.toString());
        } catch (IllegalAccessException e) {
            SemLog.d(TAG,"IllegalAccessException "+e.toString());
        } catch (IllegalArgumentException e) {
            SemLog.d(TAG,"IllegalArgumentException "+e.toString());
        } catch (InvocationTargetException e) {
            SemLog.d(TAG,"InvocationTargetException "+e.toString());
        }
        return -1;
    }

    public boolean getBoolean(String key, boolean def)
    {
        boolean flagToBeReturned = false;
        try {
            Method method = semSystemPropertiesClass.getMethod("getBoolean", String.class, boolean.class);
            Object ret = method.invoke(semSystemPropertiesClass, key, def);
            // A null result, and any caught failure, leave the flag false whatever def was.
            if(ret!=null)
                flagToBeReturned = (boolean) ret;
         }
        catch (NoSuchMethodException e) {
            SemLog.d(TAG,"NoSuchMethodException "+e.toString());
        } catch (IllegalAccessException e) {
            SemLog.d(TAG,"IllegalAccessException "+e.toString());
        } catch (IllegalArgumentException e) {
            SemLog.d(TAG,"IllegalArgumentException "+e.toString());
        } catch (InvocationTargetException e) {
            SemLog.d(TAG,"InvocationTargetException "+e.toString());
        }
        return flagToBeReturned;
    }
}
