package com.syrerio.util.configuration;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyVetoException;
import java.beans.VetoableChangeListener;

/**
 * The vetoableChangeClass that sample-configuration.xml names: it vetoes the value "slow".
 */
public class SlowModeVetoer implements VetoableChangeListener {
    public void vetoableChange(PropertyChangeEvent e) throws PropertyVetoException {
        if ("slow".equals(e.getNewValue()))
            throw new PropertyVetoException("slow is not allowed", e);
    }
}
