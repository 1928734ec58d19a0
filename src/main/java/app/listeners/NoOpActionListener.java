/*
 * Implements ActionListener with an empty handler, so every action event is ignored.
 */
package app.listeners;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

public final class NoOpActionListener implements ActionListener {

    @Override
    public void actionPerformed(ActionEvent e) {

    }
}
