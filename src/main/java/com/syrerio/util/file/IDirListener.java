package com.syrerio.util.file;

import java.util.EventListener;

/**
 * The listener interface for receiving <code>DirEvent</code>s from a
 * <code>DirWatcher</code> when a watched directory changes.
 */
public interface IDirListener extends EventListener {

    /**
     * Called when a child of a watched directory has been created,
     * deleted or modified.
     */
    void dirChange(DirEvent de);
}
