// Stand-in of the CalmeTra host: a component shown in a non-modal dialog with OK and Cancel buttons.
package com.calmetra.window;

import com.calmetra.util.StandardEvent;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;

public abstract class OkCancelOptionComponent extends UIComponent
{
    protected JButton _okButton;
    protected JButton _cancelButton;
    protected final EventNotifier _eventNotifier = new EventNotifier();

    private String _displayName = "";

    @Override
    protected void createAllComponents()
    {
        _okButton = new JButton("OK");
        _cancelButton = new JButton("Cancel");
    }

    protected void setDisplayName(String displayName)
    {
        _displayName = displayName;
    }

    protected abstract JPanel getOkCancelButtonPanel();

    protected abstract boolean validateAllValues();

    public boolean okActionPerformed(ActionEvent e)
    {
        return validateAllValues();
    }

    public boolean cancelActionPerformed(ActionEvent e)
    {
        return true;
    }

    public JDialog constructDialog(Window owner)
    {
        JDialog dialog = new JDialog(owner, _displayName, Dialog.ModalityType.MODELESS);
        dialog.setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
        dialog.add(this, BorderLayout.CENTER);
        dialog.add(getOkCancelButtonPanel(), BorderLayout.SOUTH);
        _okButton.addActionListener(e ->
        {
            if (okActionPerformed(e))
            {
                dialog.dispose();
            }
        });
        _cancelButton.addActionListener(e ->
        {
            if (cancelActionPerformed(e))
            {
                dialog.dispose();
            }
        });
        dialog.addWindowListener(new WindowAdapter()
        {
            @Override
            public void windowClosing(WindowEvent e)
            {
                _cancelButton.doClick();
            }
        });
        dialog.pack();
        dialog.setLocationRelativeTo(owner);
        return dialog;
    }

    /** Tells the host of the component's events; the stand-in host listens to none. */
    public static class EventNotifier
    {
        public void fireEvent(StandardEvent event)
        {
        }
    }
}
