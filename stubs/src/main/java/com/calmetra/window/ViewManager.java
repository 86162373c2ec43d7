// Stand-in of the CalmeTra host: the open views, by type.
package com.calmetra.window;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ViewManager
{
    private final Map<String, List<View>> _views = new HashMap<String, List<View>>();

    public List<View> getViews(String type)
    {
        return new ArrayList<View>(_views.getOrDefault(type, new ArrayList<View>()));
    }

    public void addView(String type, View view)
    {
        _views.computeIfAbsent(type, t -> new ArrayList<View>()).add(view);
    }

    public void removeView(String type, View view)
    {
        _views.getOrDefault(type, new ArrayList<View>()).remove(view);
    }
}
