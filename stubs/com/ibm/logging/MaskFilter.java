/*
 * Stand-in for the outside com.ibm.logging toolkit, which no registry serves.
 * Written only from how this project calls it.
 */
package com.ibm.logging;

import java.util.Properties;

/**
 * Passes a record whose type shares a bit with the mask. Key mask: hex "0x..", decimal, or
 * values joined by "+".
 */
public class MaskFilter extends Filter {
    private long mask = -1L;

    public MaskFilter() { }

    public long getMaskValue() { return mask; }

    public void setMaskValue(long mask) { this.mask = mask; }

    public boolean isLoggable(ILogRecord record) {
        return (record.getType() & mask) != 0;
    }

    public void setConfig(Properties config) {
        super.setConfig(config);
        if (config.getProperty("mask") != null)
            setMaskValue(maskLongValue(config.getProperty("mask")));
    }
}
