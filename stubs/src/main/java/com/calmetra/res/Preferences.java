// Stand-in of the CalmeTra host: its preferences, here read from the Java system properties (-Dkey=value).
package com.calmetra.res;

public class Preferences
{
    private static final Preferences SYSTEM_STORE = new Preferences();

    public static Preferences getSystemStore()
    {
        return SYSTEM_STORE;
    }

    public double getDouble(String key, double def)
    {
        try
        {
            return Double.parseDouble(System.getProperty(key, Double.toString(def)));
        }
        catch (NumberFormatException e)
        {
            return def;
        }
    }
}
