// Stand-in of the CalmeTra host: a panel that builds itself in four steps.
package com.calmetra.window;

import javax.swing.JPanel;

public abstract class UIComponent extends JPanel
{
    protected void initComponents()
    {
        createAllComponents();
        layoutAllComponents();
        initValues();
        validateAllComponents();
    }

    protected abstract void createAllComponents();

    protected abstract void layoutAllComponents();

    protected abstract void initValues();

    protected abstract void validateAllComponents();
}
