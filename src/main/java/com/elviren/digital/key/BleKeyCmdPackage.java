/*
 * Keeps a thread-safe FIFO queue of byte-array commands; add appends a list's arrays in order.
 */
package com.elviren.digital.key;

import java.util.List;
import java.util.Queue;
import java.util.concurrent.LinkedBlockingQueue;

public class BleKeyCmdPackage {
    private Queue<Byte[]> cmdPackages = new LinkedBlockingQueue<>();

    public void add(List<Byte[]> cmds) {
        cmdPackages.addAll(cmds);
    }

}
